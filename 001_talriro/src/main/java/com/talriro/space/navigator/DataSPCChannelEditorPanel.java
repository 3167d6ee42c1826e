/*
 * Builds a tabbed Swing editor for an SPC channel: it loads the channel's own values and its
 * parents' inherited values into seven tabs, checks the input, and writes the edited values back
 * onto the channel. beginEdit fills every tab from the target channel and its fetched LDS.
 * isInputValidated and checkBeforeApplyEdit decide whether a save may go ahead, and applyEdit
 * copies the tab values onto the target. checkBeforeApplyEdit runs the same copy on a clone so it
 * can compare old and new values first. The limits panel is shared with the settings and charts
 * panels. State changes go through a StatePanelImpl that beginEdit creates, so beginEdit must run
 * before enableChangeState or changeState.
 */
package com.talriro.space.navigator;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.input.validators.IValidator;
import com.talriro.input.validators.StringLengthValidator;
import com.talriro.jfc.utility.customerFields.CustomField;
import com.talriro.jfc.utility.customerFields.CustomerFieldsViewer;
import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.api.MailTemplate;
import com.talriro.space.core.AutocreateCkc;
import com.talriro.space.core.ChartDisplayMode;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.SpaceProperties;
import com.talriro.space.data.ChannelStates;
import com.talriro.space.data.CustomFieldsManager;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataDashboard;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.space.data.DataSPCChannel;
import com.talriro.space.data.DataSpaceStatSetup;
import com.talriro.space.data.PasteAttributesErrorEntry;
import com.talriro.space.data.SPACEChangeLegendUtils;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * Editor Panel for DataSPCChannel objects.
 *
 */
public class DataSPCChannelEditorPanel extends SpaceEditorPanel
	implements IStatePanel {
	/**
	 * Used only to log failed fetches of the statistical chart setups in beginEdit.
	 */
	private static Logger log4j = Logger.getLogger(DataSPCChannelEditorPanel.class);

    static final private long serialVersionUID = 0;
    
	/**
	 * Header tab: id, names, unit, email, state, reset date and the filter and exclude keys.
	 * beginEdit loads it and applyEditTo reads it back.
	 */
	private SPCChannelHeaderEditPanel		spcChannelHeaderEditPanel=new SPCChannelHeaderEditPanel(true);

    /**
     * Settings tab. It is registered with ValueService in beginEdit and removed from it in
     * dispose.
     */
    private SPCSettingsEditPanel               settingsEditPanel=new SPCSettingsEditPanel();
	/**
	 * Charts & Routing tab. beginEdit hands it the limits panel, and tabChanged reads its current
	 * chart setup back into that limits panel.
	 */
	private CommonChartRoutingEditPanel         commonEditPanel=new CommonChartRoutingEditPanel(true,true);
    /**
     * Control limits tab, shared by reference with commonEditPanel and, for new or inserted
     * channels, with settingsEditPanel.
     */
    private ControlLimitsEditPanel2		limitsEditPanel=new ControlLimitsEditPanel2();
    private ValuationsEditPanel			valuationsEditPanel=new ValuationsEditPanel();
	/**
	 * Created in the constructor in SPC-channel mode, so it is null only before construction
	 * finishes and after dispose.
	 */
	private	PrerunEditPanel 			prerunEditPanel=null;
	private CustomerFieldsViewer customerFieldsPanel=new CustomerFieldsViewer();
    
    /**
     * Created anew by each beginEdit and set to null by dispose; enableChangeState and changeState
     * dereference it without a check.
     */
    private StatePanelImpl stf;
    
    /**
    * Constructs GUI objects.
    */
    public DataSPCChannelEditorPanel() {
        setPreferredSize(new Dimension(810, 560));
        setLayout(new BorderLayout());
        // The tabbed pane from the superclass fills the whole panel; each sub-editor below becomes
        // one tab.
        add(mainEditorTabbedPane, BorderLayout.CENTER);
        mainEditorTabbedPane.setToolTipText("");
        mainEditorTabbedPane.addTab(Localizer.localize(this, "label.spc_channel","SPC Channel"),  spcChannelHeaderEditPanel);
        mainEditorTabbedPane.addTab(Localizer.localize(this, "label.settings","Settings"), settingsEditPanel);
        mainEditorTabbedPane.addTab(Localizer.localize(this, "label.control_limits","Control Limits"), limitsEditPanel);
        mainEditorTabbedPane.addTab(Localizer.localize(this, "label.valuations_events","Valuations & Events"), valuationsEditPanel);
        mainEditorTabbedPane.addTab(Localizer.localize(this, "label.charts_routing","Charts & Routing"), commonEditPanel);
        // Tabs appear in the order of the addTab calls, so adding a tab here shifts the index of
        // every later tab.
        prerunEditPanel = new PrerunEditPanel(PrerunEditPanel.SPC_CHANNEL);
        mainEditorTabbedPane.addTab(Localizer.localize(this, "label.prerun","Prerun"), prerunEditPanel);
		mainEditorTabbedPane.addTab(Localizer.localize(this, "label.customer_fields","Customer Fields"), customerFieldsPanel);
		
		// Dashboard and security tabs from the superclass follow the seven channel tabs.
		addDashboardSecurityRevPanels();
        }
    
    /**
     * Requires the target to be a DataSPCChannel whose fetched LDS is not null, because the LDS is
     * dereferenced without a check. The first dereference is at the digits read, so the earlier
     * header setup does not yet depend on it.
     */
    public void beginEdit(){
        DataSPCChannel mySPCChannel = (DataSPCChannel) getTarget();
        DataLDS myDataLDS = mySPCChannel.getFetchedLDS();
        // A fresh state helper is bound to this channel on each edit.
        stf = new StatePanelImpl(mySPCChannel,this);
        SpcChartSetup spcChartSetup = mySPCChannel.getSpcChartSetup();
		// The limits tab first gets the channel's own chart setup; tabChanged later replaces it
		// with the setup currently edited on the Charts tab.
		limitsEditPanel.setSetup(spcChartSetup);
        // The parameter name is editable only for NEW and INSERT. Otherwise filter keys are
        // editable only with CHANGE_FILTER_PERMISSION outside VIEW, and the second flag depends on
        // VIEW alone.
        if(getMode() == EditorMode.NEW || getMode() == EditorMode.INSERT){
        	spcChannelHeaderEditPanel.setParameterNameEditable(true);
		}
		else{
			spcChannelHeaderEditPanel.setParameterNameEditable(false);
			boolean chFilter = mySPCChannel.isPermitted(DataSPCChannel.CHANGE_FILTER_PERMISSION);
			spcChannelHeaderEditPanel.setKeysEditable(chFilter && getMode() != EditorMode.VIEW, getMode() != EditorMode.VIEW);
			}
			
        //set up spcChannelHeaderEditPanel
        spcChannelHeaderEditPanel.setId(mySPCChannel.getId());
        spcChannelHeaderEditPanel.setDescription(mySPCChannel.getDescription());
        spcChannelHeaderEditPanel.setChannelName(mySPCChannel.getName());
        spcChannelHeaderEditPanel.setParameterName(mySPCChannel.getParameterName());
        spcChannelHeaderEditPanel.setUnit(mySPCChannel.getParameterUnit());
        spcChannelHeaderEditPanel.setEmail(mySPCChannel.getEmail());
        spcChannelHeaderEditPanel.setParentEmail(mySPCChannel.getParentEmail());
        spcChannelHeaderEditPanel.setInheritEmail(mySPCChannel.isInheritEmail());
		String [] availStates;
		// A new channel has no current state, so null is passed. Otherwise the list is offered
		// relative to the channel's present state.
		if(getMode() == EditorMode.NEW)
        	availStates = mySPCChannel.getAvailableStates(null,true);
		else
        	availStates = mySPCChannel.getAvailableStates(mySPCChannel.getState(),true);
        // The first available state becomes the selection and state inheritance is switched off.
        // If the list is null or empty the state field is left as it was.
        if(availStates != null && availStates.length>0){
            spcChannelHeaderEditPanel.setChannelState(availStates[0],availStates);
            spcChannelHeaderEditPanel.setInheritChannelState(false);
        	}
        spcChannelHeaderEditPanel.setResetDate(mySPCChannel.getResetDate());
		
		
		// Only keys whose reference-only flag is exactly "N" are offered for selection; "Y" or any
		// other value is left out.
		List<DataLDSExKey> tmpExkeysOrg = mySPCChannel.getExKeys();
		List<DataLDSExKey> tmpUsableExkeys = new CamVector();
		
		for (int i = 0; i < tmpExkeysOrg.size(); i++)
			{
				DataLDSExKey tmpKey = tmpExkeysOrg.get(i);
				if( tmpKey.getReferenceOnly().equals("N"))
					{
						tmpUsableExkeys.add(tmpKey);
					}
			}

		// The exclude keys are cloned one by one. The header panel then edits copies, and the
		// channel's list changes only when applyEditTo sets it.
		List <DataChannelExkey> excludeCamVector = mySPCChannel.getExcludeCamVector();
		List <DataChannelExkey> tmpExcludeList = new CamVector (excludeCamVector.size());
		
		for(int i=0;i<excludeCamVector.size();i++)
		{
			tmpExcludeList.add(excludeCamVector.get(i).clone());
		}

		spcChannelHeaderEditPanel.setAllKeys(tmpUsableExkeys, mySPCChannel.getExkeyCamVector(), tmpExcludeList);

        //set up settingsEditPanel
		
                settingsEditPanel.setAddAlwaysToDefCKC(mySPCChannel.getAddAlwaysToDef());
				// A channel digits value of -1 means "use the LDS digits". For example, chDigits
				// -1 with ldsDigits 3 gives precision 3 later, while chDigits 2 gives 2.
				short ldsDigits = myDataLDS.getDigits();
                short chDigits = mySPCChannel.getOwnDigits();
				
                settingsEditPanel.setCkcHandlingVisible(true);
				
                settingsEditPanel.setDigits(ldsDigits,chDigits);

                // Each of these setters takes the parent (LDS or folder) value first and the
                // channel's own value second, so the panel can show what inheritance would yield.
                settingsEditPanel.setChartSamples(
                    myDataLDS.getExtChartSamples(),//parent samples
                    mySPCChannel.getExtChartSamples() //own samples
                    );
                settingsEditPanel.setSamplesOffline(
                	mySPCChannel.getParentLdsFolder().getSamplesOfflineInherited(),
                	mySPCChannel.getOwnSamplesOffline());
                settingsEditPanel.setSampleWindow(
                    myDataLDS.getExtSampleWindow(),  //parent
                    mySPCChannel.getExtSampleWindow() //own
                    );
                settingsEditPanel.setTsgDisplayMode(
                        myDataLDS.getTsgDisplayMode(), // parent value
                        mySPCChannel.getTsgDisplayMode() // own value
                );
                settingsEditPanel.setControlLimitMode(
                        myDataLDS.getExtClMode(),//parent value
                        mySPCChannel.getExtClMode() // own value
                );

				
				// The match definition list always comes from the LDS; the channel only picks a
				// default from it.
				settingsEditPanel.setMatchDefList(myDataLDS.getMatchDefList());
				
				settingsEditPanel.setDefaultMatchDef(
					myDataLDS,
                    mySPCChannel.getDefaultMatchDefIdParent(),
					mySPCChannel.getDefaultMatchDefId(),
                    mySPCChannel.isInheritDefaultMatchDefId());
				
				// Display modes become 1 for MATCHING and 0 for anything else. applyEditTo maps 1
				// back to MATCHING and 0 to NORMAL, or to INHERITED when inheritance is ticked.
				final boolean parentShowChartInitiallyIn = (mySPCChannel.getMatchModeFlagParent() == ChartDisplayMode.MATCHING);
        final boolean showChartInitiallyIn = (mySPCChannel.getMatchModeFlag() == ChartDisplayMode.MATCHING);
				settingsEditPanel.setShowChartInitiallyIn(
                    (parentShowChartInitiallyIn ? 1 : 0) , // parent value
                    (showChartInitiallyIn ? 1 : 0), // own value
                    mySPCChannel.isInheritMatchModeFlag()
                    );
				
				settingsEditPanel.setAutocreateCKCInherit(mySPCChannel.isInheritAutocreateCKC());
				// Only YES counts as true, so NO and INH both show as an unticked box; the inherit
				// flag is carried separately.
				settingsEditPanel.setAutocreateCKCInheritedValue(AutocreateCkc.YES.equals(mySPCChannel.getParentAutocreateCKC()));
				settingsEditPanel.setAutocreateCKC(AutocreateCkc.YES.equals(mySPCChannel.getAutocreateCKC()));

                settingsEditPanel.setCollIntervalInherit(mySPCChannel.isInheritCollInterval());
				settingsEditPanel.setCollIntervalInheritedValue(mySPCChannel.getParentCollInterval());
				settingsEditPanel.setCollInterval(mySPCChannel.getCollInterval());

                settingsEditPanel.setNormalizationMode(mySPCChannel.getNormalizationMode());
                // Normalization can be chosen only while creating a channel, and never for
                // attributive channels.
                if((getMode() == EditorMode.NEW || getMode() == EditorMode.INSERT)
                        && !mySPCChannel.isAttributive()
                ) settingsEditPanel.setNormalizationModeEnabled(true);
                else settingsEditPanel.setNormalizationModeEnabled(false);

                // If fetching the templates fails, the error is shown through the server exception
                // handler and loading continues. The channel's template choice is still passed to
                // the panel below.
                try {
                    List<MailTemplate> violMailTemplates = myDataLDS.getAvailableViolTemplates();
                    settingsEditPanel.setViolTemplates(violMailTemplates);
                    } catch(UserException ex) {
                        ServerExceptionHandler.handle("\n"+ CommonLocalizedTexts.couldNotGetViolMailTemplates(), ex, Navigator.getNavigator());
                    }
                settingsEditPanel.setViolTemplate(mySPCChannel.getViolTemplate(),
                    mySPCChannel.getParentViolTemplate(),
                    mySPCChannel.isInheritViolTemplate());
				
		//set up limitsEditPanel
        limitsEditPanel.setAttributive(mySPCChannel.isAttributive());
        // The np chart mode is used only when the unit is exactly "@np".
        limitsEditPanel.setNpChart("@np".equals(mySPCChannel.getParameterUnit()));
        // A channel has no limit inheritance here, so the option is hidden and switched off.
        limitsEditPanel.setInheritVisible(false);
        limitsEditPanel.setInheritLimits(false);
        // Same rule as above: -1 falls back to the LDS digits.
        limitsEditPanel.setPrecision((int) (chDigits == -1 ? ldsDigits : chDigits));
        limitsEditPanel.setLimits(mySPCChannel.getLimits());
		
	// set external spec limit
	limitsEditPanel.setExternalSpec(mySPCChannel.getExtSpec(),null,false); //false -> no "Inherit external limits"

                       
        //set up valuationsEditPanel
        valuationsEditPanel.beginEdit(mySPCChannel);
				
        //set up  commonEditPanel
        commonEditPanel.setLimitsPanel(limitsEditPanel);
        // Every inherit checkbox on the Charts & Routing tab is shown. The second argument of the
        // scale-setup call is false in both places.
        commonEditPanel.setInheritChartsVisible(true);
        commonEditPanel.setInheritRoutingVisible(true);
        commonEditPanel.setInheritVSVisible(true);
        commonEditPanel.setInheritSSVisible(true, false);
        commonEditPanel.setInheritSSEnable(true);
        commonEditPanel.setInheritVSEnable(true);
        commonEditPanel.setBtSalceLimitsVisible(true);
        commonEditPanel.setInheritCharts(mySPCChannel.isInheritCharts());
        commonEditPanel.setInheritRouting(mySPCChannel.isInheritRouting());
        commonEditPanel.setInheritVS(mySPCChannel.isInheritSpcChartSetup());
        commonEditPanel.setInheritSS(mySPCChannel.isInheritChartDesignId(), false);
        commonEditPanel.setAttributive(mySPCChannel.isAttributive());
        SpcChartSetup par = mySPCChannel.getParentSpcChartSetup();
        // Passes the own setup, the parent setup and the LDS, so the panel can show the inherited
        // setup.
        commonEditPanel.setChartSetup(spcChartSetup, par, myDataLDS);
        // Chart display rules use the same precision as the limits tab.
        commonEditPanel.setCharts(mySPCChannel.getChartDisplayRules(), mySPCChannel.getParentChartDisplayRules(),
          (int) (chDigits == -1 ? ldsDigits : chDigits));
        commonEditPanel.setRouting(mySPCChannel.getRouting(), mySPCChannel.getParentRouting());

			// set charts
			DataSpaceStatSetup tmpParentStat = new DataSpaceStatSetup(mySPCChannel.getParentChartDesignId());
			// The parent statistical setup is built from the parent design id and fetched with
			// caching off. A failed fetch is only logged, and the object is used as it stands.
			tmpParentStat.setDetailsCached(false);
			try {
				tmpParentStat.fetchDetails();
			} catch (UserException e) {
				log4j.error("Fatal error fetching parent statistical chart setup", e);
			}
			DataSpaceStatSetup tmpOwnStat;
			// When inheriting, the own setup is a clone of the parent with setup id 0, so no
			// second fetch is needed. Otherwise the channel's own design id is fetched the same
			// way.
			if (mySPCChannel.isInheritChartDesignId()) {
				tmpOwnStat = tmpParentStat.clone();
				tmpOwnStat.setSetupId(0);
			} else {
				tmpOwnStat = new DataSpaceStatSetup(mySPCChannel.getChartDesignId());
				tmpOwnStat.setDetailsCached(false);
				try {
					tmpOwnStat.fetchDetails();
				} catch (UserException e) {
					log4j.error("Fatal error fetching own statistical chart setup", e);
				}
			}
			commonEditPanel.setStatSetup(tmpOwnStat, tmpParentStat);
			// Refreshed only after limits, setups and the Charts tab have been loaded.
			limitsEditPanel.updateGui();
			
		  // Set after updateGui, so the normalization mode is applied to the already refreshed
		  // limits view.
		  limitsEditPanel.setNormalizationMode(mySPCChannel.getNormalizationMode());

        
        // Only new and inserted channels link the settings tab to the limits tab.
        if(getMode() == EditorMode.NEW || getMode() == EditorMode.INSERT) 
            settingsEditPanel.setLimitsPanel(limitsEditPanel);
	
		// A new channel has no prerun start yet, so null is shown.
		if(getMode() == EditorMode.NEW || getMode() == EditorMode.INSERT){
			prerunEditPanel.setInsertMode();
			prerunEditPanel.setPrerunStart(null);
			}
		else {
			prerunEditPanel.setPrerunStart(mySPCChannel.getPrerunStart());
			}
		prerunEditPanel.setPrerunLength(mySPCChannel.getParentPrerunLength(),
			mySPCChannel.getPrerunLength(),
			mySPCChannel.isInheritPrerunLength());
		prerunEditPanel.setInheritSendPrerunMail(mySPCChannel.isInheritSendPrerunMail());
		prerunEditPanel.setSendPrerunMail(mySPCChannel.isSendPrerunMail(),mySPCChannel.isParentSendPrerunMail());
		prerunEditPanel.setInheritAutostartPrerun(mySPCChannel.isInheritAutostartPrerun());
		prerunEditPanel.setAutostartPrerun(mySPCChannel.isAutostartPrerun(),mySPCChannel.isParentAutostartPrerun());
		// The parent autostart value is loaded separately here. applyEditTo reads it back through
		// getAutostartPrerun2 only for NEW and INSERT, to set the prerun flag.
		prerunEditPanel.setAutostartPrerun2(mySPCChannel.isParentAutostartPrerun());

                try {
                    List<MailTemplate> prerunMailTemplates = myDataLDS.getAvailablePrerunTemplates();
                    prerunEditPanel.setPrerunTemplates(prerunMailTemplates);
                    } catch(UserException ex) {
                        // As with violation templates, a failure is reported and the channel's
                        // template choice is still set below.
                        ServerExceptionHandler.handle("\n"+ CommonLocalizedTexts.couldNotGetPrerunMailTemplates(), ex, Navigator.getNavigator());
                    }
                prerunEditPanel.setPrerunTemplate(mySPCChannel.getPrerunTemplate(),
                    mySPCChannel.getParentPrerunTemplate(),
                    mySPCChannel.isInheritPrerunTemplate());

		// If the LDS disables prerun, the whole tab is greyed out.
		prerunEditPanel.setAllFieldsEnabled(! mySPCChannel.getFetchedLDS().isDisablePrerun());

		
		// The enclosing dialog, if there is one, becomes the parent of the error box. If none is
		// found d stays null and JOptionPane falls back to its default frame.
		JDialog d = null;
		Container cParent = SwingUtilities.getAncestorOfClass(JDialog.class, this);
		if(cParent instanceof JDialog)
		{
			d = (JDialog)cParent;
		}
		
		try
		{
			String[] values = mySPCChannel.getCFValues();
			CustomField[] cfs = CustomFieldsManager.getCustomFieldsFor(values, CustomFieldsManager.OBJ_TYPE_SPC_CHANNEL);
			// There is one validator slot per custom field. Only fields of types 3 and 4 get a
			// 0–160 character length check; the other slots stay null.
			IValidator[] validators = new IValidator[cfs.length];
			for(int i=0;i<cfs.length;i++) {
				if(cfs[i].getType() == 3
				|| cfs[i].getType() == 4 ) {
					validators[i] = new StringLengthValidator(0, 160);
				}
			}			
			customerFieldsPanel.setCustomFields(cfs, validators);
		}
		catch(UserException e)
		{
			// On failure an error box is shown and the custom fields are not set.
			JOptionPane.showMessageDialog(d, e.getMessage(), CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
		}

		// VIEW disables every tab after all values are loaded, so none of the earlier setters
		// re-enables a field.
		if(getMode() == EditorMode.VIEW){
			spcChannelHeaderEditPanel.setAllFieldsEnabled(false);
			commonEditPanel.setEnabled(false);
			settingsEditPanel.setAllFieldsEnabled(false);
			limitsEditPanel.setReadOnly();
			valuationsEditPanel.setAllFieldsEnabled(false);
			prerunEditPanel.setAllFieldsEnabled(false);
			customerFieldsPanel.setEnabled(false);
			}
		
        // Paired with removeProvider in dispose.
        ValueService.addProvider(settingsEditPanel);

		init(mySPCChannel);

		// Passes the channel's own dashboard and then, as a second array, the dashboards of the
		// parent folder and of the LDS, in that order.
		setDashboardData((DataDashboard)mySPCChannel.getDashboard(),
						new DataDashboard[]{(DataDashboard)mySPCChannel.getParentLdsFolder().getDashboard(),
											(DataDashboard)myDataLDS.getDashboard()
											});
    }//beginEdit
    
    /**
     * Copies the edits onto a clone, so the target stays unchanged until every check passes. Any
     * false return aborts the save.
     */
    public boolean checkBeforeApplyEdit() {
		DataSPCChannel mySPCChannel = (DataSPCChannel)getTarget();
		DataSPCChannel newCh = mySPCChannel.clone();
		applyEditTo(newCh);
		// chgs holds the change codes between the stored channel and the edited clone.
		String[] chgs = mySPCChannel.compare(newCh);
		// Only updates of existing channels ask the channel whether these changes are allowed. A
		// non-null entry carries the reason it is refused, and a server exception also refuses.
		if(getMode() == EditorMode.UPDATE) {
			Hashtable<String, Object> mementoHolder = new Hashtable<String, Object>();
			try {
				PasteAttributesErrorEntry paee=mySPCChannel.isChangeAllowed(newCh, chgs,false, mementoHolder,this);
				if(paee != null) {
					JOptionPane.showMessageDialog(this, paee.getReason(), CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
					return false;
					}
				} catch(UserException ex) {
					Navigator.getErrorCode().displayException(ex,"errors",null,CommonLocalizedTexts.getErrLabel(),this);
					return false;
					}
			}
		// Arrays.binarySearch relies on chgs being sorted; a result of 0 or more means the filter
		// code F is among the changes. The whitespace check runs only when that property is on and
		// the filter keys changed.
		if(SpaceProperties.getNavigatorProperties().isWhitespacesWarn()
			&& Arrays.binarySearch(chgs,SPACEChangeLegendUtils.F)>=0) {
				boolean ok = spcChannelHeaderEditPanel.trimFilterKeys();
				if(!ok) return false;
				}
			//check whether all limits are set to zero
			String chartNameAllZero = limitsEditPanel.areAllLimitsZero(((DataCKC) getTarget()).getLimits());
			// The call returns the name of a chart whose control limits are all zero, or null when
			// at least one limit is set.
			if(chartNameAllZero != null)
			{
				String title = Localizer.localize(this, "lbl.limits_not_set", "Limits are not set?");
				String txt = Localizer.localize(this, "msg.limits_all_zero", "{0} : all control limits are zero. Save anyway?", chartNameAllZero);
				int res = JOptionPane.showConfirmDialog(this, txt, title, JOptionPane.YES_NO_OPTION);
				// Only Yes saves; closing the dialog counts as No.
				if(res!=JOptionPane.YES_OPTION)
				{
				  // The same text is kept as the error text, so the refusal stays visible after
				  // the box closes.
				  setErrorText(txt);
				  return false;
				}
			}
			// The superclass checks run last, only after every channel-specific check has passed.
			return super.checkBeforeApplyEdit();
		}

    /**
     * Writes the edits onto the real target, unlike checkBeforeApplyEdit, which writes them onto a
     * clone.
     */
    public void applyEdit(){
        DataSPCChannel mySPCChannel = (DataSPCChannel)getTarget();
		applyEditTo(mySPCChannel);
    }
	/**
	 * Shared by applyEdit and checkBeforeApplyEdit. The parameter name is written only outside
	 * UPDATE; during UPDATE the header's id is written instead.
	 */
	private void applyEditTo(DataSPCChannel mySPCChannel){
		if(getMode() != EditorMode.UPDATE) mySPCChannel.setParameterName(spcChannelHeaderEditPanel.getParameterName());
		else mySPCChannel.setId(spcChannelHeaderEditPanel.getId());
        mySPCChannel.setParameterUnit(spcChannelHeaderEditPanel.getUnit());
        mySPCChannel.setDescription(spcChannelHeaderEditPanel.getDescription());
        // The key list is wrapped in a new CamVector rather than stored as the list the panel
        // returned.
        mySPCChannel.setExkeyCamVector(new CamVector(spcChannelHeaderEditPanel.getChannelExKeys()));
		mySPCChannel.setExcludeCamVector(spcChannelHeaderEditPanel.getExcludeKeys());

        mySPCChannel.setName(spcChannelHeaderEditPanel.nameDescriptionEditPanel.getTextName());
        mySPCChannel.setState(spcChannelHeaderEditPanel.getChannelState());
        mySPCChannel.setResetDate(spcChannelHeaderEditPanel.getResetDate());
        mySPCChannel.setEmail(spcChannelHeaderEditPanel.getEmail());
        mySPCChannel.setInheritEmail(spcChannelHeaderEditPanel.isInheritEmail());
        
        // The settings panel writes its own fields first. The default match definition is then
        // overwritten with -1 when inherited, or with the chosen id.
        settingsEditPanel.applyEdit(mySPCChannel);
				mySPCChannel.setDefaultMatchDefId(settingsEditPanel.isDefaultMatchDefInherit() ? -1
						: settingsEditPanel.getDefaultMatchDefId());
				
		// Three-way mapping: inherit wins, otherwise 1 is MATCHING and any other value is NORMAL.
		mySPCChannel.setMatchModeFlag(
            settingsEditPanel.isShowChartInitiallyInInherit()
                ? ChartDisplayMode.INHERITED
                : (settingsEditPanel.getShowChartInitiallyIn()==1
                    ? ChartDisplayMode.MATCHING
                     : ChartDisplayMode.NORMAL)
                );
        // Three-way mapping as above: inherit gives INH, otherwise the checkbox gives YES or NO.
        mySPCChannel.setAutocreateCKC(
                settingsEditPanel.isAutocreateCKCInherited()
                    ? AutocreateCkc.INH
                    : (settingsEditPanel.isAutocreateCKC() ? AutocreateCkc.YES : AutocreateCkc.NO)
        );

        mySPCChannel.setNormalizationMode(settingsEditPanel.getNormalizationMode());

        mySPCChannel.setInheritViolTemplate(settingsEditPanel.isInheritViolTemplate());
        // -1 marks an inherited violation template; the same convention is used for the prerun
        // template below.
        if(settingsEditPanel.isInheritViolTemplate()) {
            mySPCChannel.setViolTemplate(-1);
            }
        else {
            mySPCChannel.setViolTemplate(settingsEditPanel.getViolTemplate());
            }

        // The limits are cloned, so later edits in the still-open limits tab do not change the
        // channel's object.
        mySPCChannel.setLimits(limitsEditPanel.getLimits().clone());

        // set external spec limit
        mySPCChannel.setExtSpec(limitsEditPanel.getExternalSpec());

        // The channel's valuations are the entries in the left-hand list of the valuations tab.
        mySPCChannel.setValuations(valuationsEditPanel.getLeftDataCamVector());
        mySPCChannel.setInheritRouting(commonEditPanel.isInheritRouting());
        mySPCChannel.setRouting(commonEditPanel.getRouting());
        mySPCChannel.setInheritCharts(commonEditPanel.isInheritCharts());
        mySPCChannel.setInheritScaleLimits(commonEditPanel.isInheritSL());
        mySPCChannel.setChartDisplayRules(commonEditPanel.getCharts());
        mySPCChannel.setInheritChartSetupBlob(commonEditPanel.isInheritVS());
        // The own chart setup is replaced only when not inheriting. When inheriting, only the
        // inherit flag changes.
        if(!commonEditPanel.isInheritVS()) mySPCChannel.setSpcChartSetup(commonEditPanel.getChartSetup());

	// The fixed scale limits are stored in their string form.
	mySPCChannel.setFixedScaledLimits(commonEditPanel.getScaleLimitsSetup().getFixedScaleLimits().toString());
	
        mySPCChannel.setInheritPrerunLength(prerunEditPanel.isInheritPrerunLength());
        mySPCChannel.setPrerunLength(prerunEditPanel.getPrerunLength());
        mySPCChannel.setInheritSendPrerunMail(prerunEditPanel.isInheritSendPrerunMail());
        mySPCChannel.setSendPrerunMail(prerunEditPanel.getSendPrerunMail());
        mySPCChannel.setInheritAutostartPrerun(prerunEditPanel.isInheritAutostartPrerun());
        mySPCChannel.setAutostartPrerun(prerunEditPanel.getAutostartPrerun());
        mySPCChannel.setInheritPrerunTemplate(prerunEditPanel.isInheritPrerunTemplate());
        if(prerunEditPanel.isInheritPrerunTemplate()) {
            mySPCChannel.setPrerunTemplate(-1);
            }
        else {
           mySPCChannel.setPrerunTemplate(prerunEditPanel.getPrerunTemplate());
            }
        // Only a new or inserted channel takes the prerun flag from the autostart choice.
        if(getMode() == EditorMode.NEW || getMode() == EditorMode.INSERT)
            mySPCChannel.setPrerun(prerunEditPanel.getAutostartPrerun2());

		// Computed before the stat setup is replaced. It uses whether this is an INSERT, the
		// channel's present inherit flag and the newly chosen one.
		mySPCChannel.computeChartDesignUpdateMode(getMode()==EditorMode.INSERT,
                                                  mySPCChannel.isInheritChartDesignId(),
                                                  commonEditPanel.isInheritSS());
		// An inherited setup is stored as null; otherwise the setup edited on the Charts tab is
		// stored.
		if(commonEditPanel.isInheritSS()) {
			mySPCChannel.setStatSetup(null);
			}
		else {
			mySPCChannel.setStatSetup(commonEditPanel.getStatSetup());
			}
			
      	// The custom field objects are turned back into the string array that the channel stores.
      	CustomField[] cfs = customerFieldsPanel.getCustomFields();
		String[] customFieldValues = CustomFieldsManager.getStringValuesFor(cfs);
		mySPCChannel.setCFValues(customFieldValues);
		mySPCChannel.setDashboard(getDashboard());
		// Ends the edit as the last step, after all values are written.
		endEdit();        
        }//applyEdit()
        
    /**
    *  Checks the user's input on all tabs and sets the error text of the first failing check.
    */
    public boolean isInputValidated() {
         // The superclass checks run first.
         if(! super.isInputValidated() ) {
             return false;
         	}

		String errText = spcChannelHeaderEditPanel.getErrorText();
		if(errText != null) {
			setErrorText(errText);
			return false;
		}
		// During an update, a parameter that the header reports as not attributive may not have a
		// unit starting with "@". For example, "@np" on such a channel is rejected.
		if(getMode() == EditorMode.UPDATE && ! spcChannelHeaderEditPanel.isAttributiveParam()) {
			if(spcChannelHeaderEditPanel.getUnit().startsWith("@")) {
				setErrorText(Localizer.localize(this,"msg.parameter_type_not_change_after_creation", "The parameter type cannot be changed after channel creation"));
				return false;
				}
			}
        // The tabs are checked in a fixed order: header, settings, prerun, limits, charts. Only
        // the first failing message is shown.
        errText = settingsEditPanel.isInputValidated();
        if(errText != null) {
            setErrorText(errText);
            return false;
            }
        errText = prerunEditPanel.getInputValidatedMsg();
        if(errText != null) {
            setErrorText(errText);
            return false;
            }
        errText = limitsEditPanel.getInputValidatedMsg();
        if(errText != null) {
            setErrorText(errText);
            return false;
            }
		errText = commonEditPanel.getInputValidatedMsg();
        if(errText != null) {
            setErrorText(errText);
            return false;
            }
        
        return true;
    }//isInputValidated()


  	
  	/**
  	 * Delegates to the state helper, so it requires a prior beginEdit.
  	 */
  	public void enableChangeState(boolean enabled){
		stf.enableChangeState(enabled);
	}//enableChangeState
	
	public void changeState(String newState){
		stf.changeState(newState);
	}//changeState
	
	/**
	* Disposes/frees all components and variables.
	*/
	public void dispose(){
                // The settings panel is removed from ValueService before it is disposed and set to
                // null.
                ValueService.removeProvider(settingsEditPanel);
		// Each part is disposed and set to null. The null checks keep a second dispose call from
		// failing.
		if (stf != null) {
            stf.dispose();
		    stf = null;
		}
		if(spcChannelHeaderEditPanel != null){
			spcChannelHeaderEditPanel.dispose();
			spcChannelHeaderEditPanel = null;
		}
		if(settingsEditPanel != null){
			settingsEditPanel.dispose();
			settingsEditPanel = null;
		}
		if(commonEditPanel != null){
			commonEditPanel.dispose();
			commonEditPanel = null;
		}
		if(limitsEditPanel != null){
			limitsEditPanel.dispose();
			limitsEditPanel = null;
		}
		if(valuationsEditPanel !=  null){
			valuationsEditPanel.dispose();
			valuationsEditPanel = null;
		}
		prerunEditPanel = null;
		if(customerFieldsPanel !=  null){
			customerFieldsPanel.dispose();
			customerFieldsPanel = null;
		}

		// The superclass is disposed after all sub-panels.
		super.dispose();
   	} // dispose()

    /**
     * Runs after the target was updated on the server. It re-enables state changes if the
     * channel's current state allows setting changes.
     */
    public void updateGUIAfterTargetUpdate(){
		DataSPCChannel mySPCChannel = (DataSPCChannel) getTarget();
		enableChangeState(ChannelStates.isChangeSettingsEnabled(mySPCChannel.getState()));
		spcChannelHeaderEditPanel.setId(mySPCChannel.getId()); // a new channel's id, given by the server
	}//updateGUIAfterTargetUpdate

	/**
	 * When the limits tab is selected, it takes the chart setup currently edited on the Charts
	 * tab, so unsaved chart changes show there. The null check covers calls after dispose.
	 */
	void tabChanged()
	{
		super.tabChanged();
		if (mainEditorTabbedPane.getSelectedComponent ()==limitsEditPanel)
		{
			if (commonEditPanel!=null) limitsEditPanel.setSetup (commonEditPanel.getChartSetup ());
			limitsEditPanel.revalidate();
		}
	}
}
