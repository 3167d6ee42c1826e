/*
 * Edits one CKC object in a tabbed Swing panel, reading its values together with those of its
 * parent SPC channel and that channel's LDS. beginEdit fills six sub-panels from the target,
 * falling back from CKC to channel to LDS wherever a level holds -1 or null. Before saving,
 * isInputValidated and checkBeforeApplyEdit can stop the save; applyEdit then writes the
 * sub-panels back through applyEditTo. The state helper is created in beginEdit, so
 * enableChangeState, changeState and updateGUIAfterTargetUpdate need beginEdit to have run first,
 * and dispose releases the sub-panels.
 */
package com.talriro.space.navigator;

import com.talriro.chart.spc.FixedScalingLimits;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.SpaceProperties;
import com.talriro.space.data.ChannelStates;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataCKCkey;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataSPCChannel;
import com.talriro.space.data.DataSpaceStatSetup;
import com.talriro.space.data.PasteAttributesErrorEntry;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * <p>
 * CKC Editor Panel.
 * </p>
 *
 */
public class DataCKCEditorPanel extends SpaceEditorPanel implements IStatePanel {

	/**
	 * Used only to log failed fetches of the statistical chart setups in beginEdit, which do not
	 * stop editing.
	 */
	private static Logger log4j = Logger.getLogger(DataCKCEditorPanel.class);
	
	private static final long serialVersionUID = 0;

	private SPCCkcHeaderEditPanel spcCkcHeaderEditPanel = new SPCCkcHeaderEditPanel(true);

	private SPCSettingsEditPanel settingsEditPanel = new SPCSettingsEditPanel();

	private CommonChartRoutingEditPanel commonEditPanel = new CommonChartRoutingEditPanel(true, true);

	private ControlLimitsEditPanel2 limitsEditPanel = new ControlLimitsEditPanel2();

	private ValuationsEditPanel valuationsEditPanel = new ValuationsEditPanel();

	private PrerunEditPanel prerunEditPanel;
	
	/**
	 * Null until beginEdit creates it for the current target, and null again after dispose;
	 * enableChangeState and changeState use it without a null check.
	 */
	private transient StatePanelImpl statePanelHelper;
	
	/**
	 * Constructor for DataCKCEditorPanel.
	 */
	public DataCKCEditorPanel() {

		super();
		
		mainEditorTabbedPane.setToolTipText("");

		// Tabs are added in this order, so their indices follow it: header first, prerun last.
		mainEditorTabbedPane.addTab(Localizer.localize(this, "label.spc_ckc", "SPC CKC"), spcCkcHeaderEditPanel); //$NON-NLS-1$ //$NON-NLS-2$
		mainEditorTabbedPane.addTab(Localizer.localize(this, "label.settings", "Settings"), settingsEditPanel); //$NON-NLS-1$ //$NON-NLS-2$
		mainEditorTabbedPane.addTab(Localizer.localize(this, "label.control_limits", "Control Limits"), limitsEditPanel); //$NON-NLS-1$ //$NON-NLS-2$
		mainEditorTabbedPane.addTab(Localizer.localize(this, "label.valuations_events", "Valuations & Events"), //$NON-NLS-1$ //$NON-NLS-2$
			valuationsEditPanel);
		mainEditorTabbedPane.addTab(Localizer.localize(this, "label.charts_routing", "Charts & Routing"), commonEditPanel); //$NON-NLS-1$ //$NON-NLS-2$

		prerunEditPanel = new PrerunEditPanel(PrerunEditPanel.SPC_CKC);
		mainEditorTabbedPane.addTab(Localizer.localize(this, "label.prerun", "Prerun"), prerunEditPanel); //$NON-NLS-1$ //$NON-NLS-2$

		addRevisionsPanel();

		setPreferredSize(new Dimension(815, 550));

		setLayout(new BorderLayout());
		add(mainEditorTabbedPane, BorderLayout.CENTER);

		validate();

	}

	/*
	 * (non-Javadoc)
	 * @see com.talriro.navigator.abstractions.EditorPanel#beginEdit()
	 */
	@Override
	public void beginEdit() {

		// The target must be a DataCKC whose channel and parent LDS are both set, or the cast or
		// the later calls fail.
		DataCKC myCKC = (DataCKC) getTarget();
		DataSPCChannel mySPCChannel = myCKC.getChannel();
		DataLDS myDataLDS = mySPCChannel.getParentLds();
		
		// A new helper is built on every beginEdit, bound to the current target.
		statePanelHelper = new StatePanelImpl(myCKC, this);

		SpcChartSetup spcChartSetup = myCKC.getSpcChartSetup();
		limitsEditPanel.setSetup(spcChartSetup);

		// This changes the target object itself before any field is read. NEW and INSERT both
		// reset the id to -1, and INSERT also starts with an empty name.
		if (getMode() == EditorMode.NEW) {

			// modify id of DO
			myCKC.setId(-1);
		} else if (getMode() == EditorMode.INSERT) {
			myCKC.setId(-1);
			myCKC.setName(""); // $NON-NLS-1$
		}

		// update Header
		spcCkcHeaderEditPanel.setId(myCKC.getId());
		spcCkcHeaderEditPanel.setDescription(myCKC.getDescription());
		spcCkcHeaderEditPanel.setChannelName(myCKC.getName());
		spcCkcHeaderEditPanel.setEmail(myCKC.getEmail());
		spcCkcHeaderEditPanel.setParentEmail(myCKC.getParentEmail());
		spcCkcHeaderEditPanel.setInheritEmail(myCKC.isInheritEmail());

		// A null CKC state means the CKC inherits the channel's state. The choices are then
		// computed from the channel's state, and the inherit box is ticked exactly in that case.
		// The first available state is shown as current; a null or empty list leaves the header
		// state untouched.
		String ckcState = myCKC.getState();
		String parentState = mySPCChannel.getState();
		String[] availStates = null;
		if (ckcState == null) {
			availStates = mySPCChannel.getAvailableStates(parentState, true);
		} else {
			availStates = mySPCChannel.getAvailableStates(ckcState, true);
		}

		if (availStates != null && availStates.length > 0) {
			spcCkcHeaderEditPanel.setChannelState(availStates[0], availStates, parentState);
			spcCkcHeaderEditPanel.setInheritChannelState(ckcState == null);
		}

		spcCkcHeaderEditPanel.setResetDate(myCKC.getResetDate());

		// all keys
		List<DataChannelExkey> channelKeys = mySPCChannel.getExkeyCamVector();
		// The header panel gets a new list of cloned keys rather than the channel's own list.
		List<DataChannelExkey> copy = new CamVector(channelKeys.size());
		for (int i = 0; i < channelKeys.size(); i++) {
			copy.add(channelKeys.get(i).clone());
		}
		spcCkcHeaderEditPanel.setAllKeys(myDataLDS.getExKeys(), copy, myCKC.getCkckeyList());
		// Keys are locked only in UPDATE mode; other modes leave the panel's default editability.
		if (getMode() == EditorMode.UPDATE) {
			spcCkcHeaderEditPanel.setEditableKeys(false);
		}
		spcCkcHeaderEditPanel.setParameterName(mySPCChannel.getParameterName());
		spcCkcHeaderEditPanel.setUnit(mySPCChannel.getParameterUnit());

		// update everything

		settingsEditPanel.setAllFieldsEnabled(false);
		settingsEditPanel.setCollIntervalEnabled(true);
		settingsEditPanel.setAddAlwaysToDefCKC(myCKC.getAddAlwaysToDef());

		settingsEditPanel.setCkcHandlingVisible(false);
		settingsEditPanel.setMatchingVisible(false);

		// -1 means "not set at this level". The inherited value comes from the channel, or from
		// the LDS when the channel holds -1, and the CKC's own value is passed beside it. For
		// example, LDS 3, channel -1 and CKC 2 show 3 as inherited and 2 as own.
		short ldsDigits = myDataLDS.getDigits();
		short chDigits = mySPCChannel.getOwnDigits();
		short ckcDigits = myCKC.getOwnDigits();
		settingsEditPanel.setDigits(chDigits == -1 ? ldsDigits : chDigits, ckcDigits);
		// The same -1 fallback is applied to chart samples, sample window, TSG display mode and
		// control limit mode. Samples offline is taken from the channel with no LDS fallback.
		settingsEditPanel.setChartSamples(mySPCChannel.getExtChartSamples() == -1 ? myDataLDS.getExtChartSamples() : mySPCChannel
			.getExtChartSamples(), myCKC.getExtChartSamples());
		settingsEditPanel.setSamplesOffline(mySPCChannel.getSamplesOffline(), myCKC.getOwnSamplesOffline());
		settingsEditPanel.setSampleWindow(mySPCChannel.getExtSampleWindow() == -1 ? myDataLDS.getExtSampleWindow() : mySPCChannel
			.getExtSampleWindow(), myCKC.getExtSampleWindow());
		settingsEditPanel.setTsgDisplayMode(mySPCChannel.getTsgDisplayMode() == -1 ? myDataLDS.getTsgDisplayMode() : mySPCChannel
			.getTsgDisplayMode(), myCKC.getTsgDisplayMode());
		settingsEditPanel.setControlLimitMode(mySPCChannel.getExtClMode() == -1 ? myDataLDS.getExtClMode() : mySPCChannel.getExtClMode(), myCKC
			.getExtClMode());
		settingsEditPanel.setCollIntervalInherit(myCKC.isInheritCollInterval());
		settingsEditPanel.setCollIntervalInheritedValue(myCKC.getParentCollInterval());
		settingsEditPanel.setCollInterval(myCKC.getCollInterval());

		settingsEditPanel.setNormalizationMode(mySPCChannel.getNormalizationMode());
		settingsEditPanel.setNormalizationModeEnabled(false);

		// If the templates can't be fetched, an error dialog is shown and editing goes on without
		// the template list being set.
		try {
			settingsEditPanel.setViolTemplates(myDataLDS.getAvailableViolTemplates());
		} catch (UserException ex) {
			Navigator.getErrorCode().displayException(ex, "errors", null, CommonLocalizedTexts.getErrLabel(),
				Navigator.getNavigator());
		}
		settingsEditPanel.setViolTemplate(myCKC.getViolTemplate(), myCKC.getParentViolTemplate(), myCKC.isInheritViolTemplate());

		// For new objects this overrides the inherit flag loaded above, so collection interval
		// always starts as inherited.
		if (getMode() == EditorMode.NEW || getMode() == EditorMode.INSERT) {
			settingsEditPanel.setCollIntervalInherit(true);
		}

		limitsEditPanel.setAttributive(myCKC.isAttributive());
		// whether the chart is an np chart
		limitsEditPanel.setNpChart("@np".equals(myCKC.getParameterUnit()));

		limitsEditPanel.setInheritVisible(true);
		limitsEditPanel.setInheritLimits(myCKC.isInheritLimits());
		limitsEditPanel.setParentLimits(mySPCChannel.getLimits());

		// Precision goes CKC, then channel, then LDS, taking the first that is not -1: CKC -1,
		// channel 4 and LDS 3 give 4.
		limitsEditPanel.setPrecision(ckcDigits == -1 ? (chDigits == -1 ? ldsDigits : chDigits) : ckcDigits);
		limitsEditPanel.setLimits(myCKC.getLimits());

		limitsEditPanel.setExternalSpec(myCKC.getExtSpec(), myCKC.getParentExtSpec(), myCKC.isInheritExtSpec());

		// valuations
		valuationsEditPanel.beginEdit(myCKC);

		// common panel
		commonEditPanel.setLimitsPanel(limitsEditPanel);
		commonEditPanel.setAttributive(myCKC.isAttributive());
		commonEditPanel.setInheritVSEnable(false);
		commonEditPanel.setInheritSSEnable(false);
		commonEditPanel.setInheritSLVisible(true);
		commonEditPanel.setBtSalceLimitsVisible(true);

		commonEditPanel.setInheritRoutingVisible(true);
		commonEditPanel.setInheritRouting(myCKC.isInheritRouting());
		commonEditPanel.setRouting(myCKC.getRouting(), myCKC.getParentRouting());

		commonEditPanel.setInheritSSVisible(true, false);
		commonEditPanel.setInheritSS(myCKC.isInheritChartDesignId(), false);

		commonEditPanel.setInheritVS(myCKC.isInheritSpcChartSetup());
		commonEditPanel.setInheritSL(myCKC.isInheritScaleLimits());
		commonEditPanel.setInheritChartsVisible(true);
		
		// This modifies the setup object returned by getParentSpcChartSetup, giving it the
		// parent's fixed scale limits built by FixedScalingLimits before it is passed on as the
		// parent setup.
		SpcChartSetup par = myCKC.getParentSpcChartSetup();
		par.setFixedScaleLimits(FixedScalingLimits.getFixedScaleLimits(myCKC.getParentFixedScaleLimits()));
		commonEditPanel.setInheritVSVisible(true);
		commonEditPanel.setChartSetup(spcChartSetup, par, myDataLDS);
		
		// Same CKC, then channel, then LDS order as the limits precision, used for the chart
		// display rules.
		short digits = ckcDigits == -1 ? 
				(chDigits == -1 ? ldsDigits : chDigits) : ckcDigits;
		commonEditPanel.setInheritCharts(myCKC.isInheritCharts());
		commonEditPanel.setCharts(myCKC.getChartDisplayRules(), myCKC.getParentChartDisplayRules(), digits);
		// The parent design is always fetched again rather than taken from the cache. A failed
		// fetch is only logged, and the unfetched object is still passed to the panel.
		DataSpaceStatSetup tmpParentStat = new DataSpaceStatSetup(myCKC.getParentChartDesignId());
		tmpParentStat.setDetailsCached(false);
		try {
			tmpParentStat.fetchDetails();
		} catch (UserException e) {
			log4j.error("Fatal error fetching parent statistical chart setup", e);
		}
		DataSpaceStatSetup tmpOwnStat;
		// When the design is inherited, the own setup starts as a clone of the parent with setup
		// id 0. Otherwise it is loaded fresh from the CKC's own design id.
		if (myCKC.isInheritChartDesignId()) {
			tmpOwnStat = tmpParentStat.clone();
			tmpOwnStat.setSetupId(0);
		} else {
			tmpOwnStat = new DataSpaceStatSetup(myCKC.getChartDesignId());
			tmpOwnStat.setDetailsCached(false);
			try {
				tmpOwnStat.fetchDetails();
			} catch (UserException e) {
				log4j.error("fatal error fetching own statistical chart setup", e);
			}
		}
		commonEditPanel.setStatSetup(tmpOwnStat, tmpParentStat);
		
		// Read back from the common panel after setStatSetup, so the panel's current setup
		// decides. FXS can be enabled only if the sample size range is not empty: min 1 and max 5
		// give true, min 5 and max 5 give false.
		DataSpaceStatSetup sss = commonEditPanel.getStatSetup();
		limitsEditPanel.setFxsCanBeEnabled(sss.getMaxSampleSize() > sss.getMinSampleSize());
		
		limitsEditPanel.updateGui();

		limitsEditPanel.setNormalizationMode(myCKC.getNormalizationMode());

		// Prerun pane
		if (getMode() == EditorMode.NEW || getMode() == EditorMode.INSERT) {
			prerunEditPanel.setInsertMode();
		}
		prerunEditPanel.setPrerunStart(myCKC.getPrerunStart());
		prerunEditPanel.setPrerunLength(myCKC.getParentPrerunLength(), myCKC.getPrerunLength(), myCKC.isInheritPrerunLength());
		prerunEditPanel.setInheritSendPrerunMail(myCKC.isInheritSendPrerunMail());
		prerunEditPanel.setSendPrerunMail(myCKC.isSendPrerunMail(), myCKC.isParentSendPrerunMail());
		prerunEditPanel.setAutostartPrerun2(myCKC.isParentAutostartPrerun());

		try {
			prerunEditPanel.setPrerunTemplates(myDataLDS.getAvailablePrerunTemplates());
		} catch (UserException ex) {
			Navigator.getErrorCode().displayException(ex, "errors", null, CommonLocalizedTexts.getErrLabel(),
				Navigator.getNavigator());
		}

		prerunEditPanel.setPrerunTemplate(myCKC.getPrerunTemplate(), myCKC.getParentPrerunTemplate(), myCKC.isInheritPrerunTemplate());
		// The prerun template choice is always disabled on this panel.
		prerunEditPanel.setEnabledPrerunTemplate(false);
		
		/*
		 * Suspend prerun in LDS ?
		 */
		prerunEditPanel.setAllFieldsEnabled(!myDataLDS.isDisablePrerun());

		// read-only in view mode
		if (getMode() == EditorMode.VIEW) {
			// In VIEW mode only the header and limits panels are locked explicitly here.
			spcCkcHeaderEditPanel.setAllFieldsEnabled(false);
			limitsEditPanel.setReadOnly();
		}

		// This registration is undone in dispose.
		ValueService.addProvider(settingsEditPanel);

	}

	/*
	 * (non-Javadoc)
	 * @see com.talriro.navigator.abstractions.EditorPanel#checkBeforeApplyEdit()
	 */
	@Override
	public boolean checkBeforeApplyEdit() {
		// The edit is applied to a clone so the target stays unchanged. compare lists the changed
		// attributes, and a non-null entry from isChangeAllowed blocks the save and shows its
		// reason.
		if (getMode() == EditorMode.UPDATE) {
			DataCKC myCKC = (DataCKC) getTarget();
			DataCKC newCKC = myCKC.clone();
			applyEditTo(newCKC, (DataSPCChannel) myCKC.getParent());
			String[] chgs = myCKC.compare(newCKC);
			PasteAttributesErrorEntry paee = myCKC.isChangeAllowed(newCKC, chgs);
			if (paee != null) {
				JOptionPane.showMessageDialog(this,  paee.getReason());
				return false;
			}
		}
		// Filter keys are trimmed only for new objects and only when the whitespace warning
		// property is on; a false result stops the save.
		if ((getMode() == EditorMode.NEW || getMode() == EditorMode.INSERT) && 
				SpaceProperties.getNavigatorProperties().isWhitespacesWarn()) {
			boolean ok = spcCkcHeaderEditPanel.trimFilterKeys();
			if (!ok) {
				return false;
			}
		}
		// Only YES saves; closing the dialog counts as NO.
		String chartNameAllZero = limitsEditPanel.areAllLimitsZero(((DataCKC)getTarget()).getLimits());
		// areAllLimitsZero returns a chart name when that chart's limits are all zero, or null
		// when none are. The name fills {0} in the message.
		if (chartNameAllZero != null) {
			String title = Localizer.localize(this, "lbl.limits_not_set", "Limits are not set?"); //$NON-NLS-1$ //$NON-NLS-2$
			String txt = Localizer.localize(this, "msg.limits_all_zero", "{0} : all control limits are zero. Save anyway?",  //$NON-NLS-1$ //$NON-NLS-2$
				chartNameAllZero);
			if (JOptionPane.showConfirmDialog(this, txt, title, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return false;
			}
		}
		// The base class check runs only after every check here has passed.
		return super.checkBeforeApplyEdit();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.talriro.navigator.abstractions.EditorPanel#applyEdit()
	 */
	@Override
	public void applyEdit() {

		// The CKC's parent must be a DataSPCChannel for the cast to succeed.
		DataCKC myCKC = (DataCKC) getTarget();
		DataSPCChannel myDataSPCChannel = (DataSPCChannel) myCKC.getParent();

		applyEditTo(myCKC, myDataSPCChannel);
	}

	/**
	 * Writes every edited value into the given CKC. It is used both for the real target and for
	 * the clone in checkBeforeApplyEdit, and it reads getMode() itself, so it must be called while
	 * the panel's mode is set.
	 */
	private void applyEditTo(DataCKC myCKC, DataSPCChannel myDataSPCChannel) {
		myCKC.setId(spcCkcHeaderEditPanel.getId());
		myCKC.setCkckeyList(spcCkcHeaderEditPanel.getCkcKeys());
		myCKC.setDescription(spcCkcHeaderEditPanel.getDescription());
		myCKC.setName(spcCkcHeaderEditPanel.getChannelName());
		myCKC.setResetDate(spcCkcHeaderEditPanel.getResetDate());
		myCKC.setEmail(spcCkcHeaderEditPanel.getEmail());
		myCKC.setInheritEmail(spcCkcHeaderEditPanel.isInheritEmail());

		// The settings panel writes its own fields into the CKC.
		settingsEditPanel.applyEdit(myCKC);

		// Stores null when the state is inherited, the same meaning beginEdit gives to a null
		// state.
		if (spcCkcHeaderEditPanel.isInheritChannelState()) {
			myCKC.setState(null);
		} else {
			myCKC.setState(spcCkcHeaderEditPanel.getChannelState());
		}

		// A clone is stored rather than the panel's own limits object.
		myCKC.setLimits(limitsEditPanel.getLimits().clone());
		myCKC.setInheritLimits(limitsEditPanel.getInheritLimits());
		myCKC.setExtSpec(limitsEditPanel.getExternalSpec());
		myCKC.setInheritExtSpec(limitsEditPanel.getInheritExternalSpec());

		myCKC.setInheritValuations(valuationsEditPanel.isInheritValuations());
		// Inherited valuations are stored as null rather than as a copy of the parent's list.
		if (valuationsEditPanel.isInheritValuations()) {
			myCKC.setValuations(null);
		} else {
			myCKC.setValuations(valuationsEditPanel.getLeftDataCamVector());
		}

		myCKC.setInheritRouting(commonEditPanel.isInheritRouting());
		myCKC.setRouting(commonEditPanel.getRouting());
		myCKC.setInheritCharts(commonEditPanel.isInheritCharts());
		myCKC.setInheritScaleLimits(commonEditPanel.isInheritSL());
		myCKC.setChartDisplayRules(commonEditPanel.getCharts());
		myCKC.setFixedScaledLimits(commonEditPanel.getScaleLimitsSetup().getFixedScaleLimits().toString());

		myCKC.setInheritPrerunLength(prerunEditPanel.isInheritPrerunLength());
		myCKC.setPrerunLength(prerunEditPanel.getPrerunLength());
		myCKC.setInheritSendPrerunMail(prerunEditPanel.isInheritSendPrerunMail());
		myCKC.setSendPrerunMail(prerunEditPanel.getSendPrerunMail());

		// Autostart of prerun is written only for new objects; an update leaves the stored prerun
		// unchanged.
		if (getMode() == EditorMode.NEW || getMode() == EditorMode.INSERT) {
			myCKC.setPrerun(prerunEditPanel.getAutostartPrerun2());
		}

		// update this after the new inheritChartDesignId
		myCKC.computeChartDesignUpdateMode(getMode() == EditorMode.INSERT, myCKC.isInheritChartDesignId(), commonEditPanel.isInheritSS());

		// if the chart design is not inherited,
		// take the current edited version
		if (!commonEditPanel.isInheritSS()) {
			myCKC.setStatSetup(commonEditPanel.getStatSetup());
		} else {
			myCKC.setStatSetup(null);
		}

		// inherit whatever comes from channel
		myCKC.setOwner(myDataSPCChannel.getOwner());
		myCKC.setDivision(myDataSPCChannel.getDivision());

		// Set to true on every apply, whatever was edited.
		myCKC.setInheritChartSetupBlob(true);
	}

	/*
	 * (non-Javadoc)
	 * @see com.talriro.navigator.abstractions.EditorPanel#isInputValidated()
	 */
	@Override
	public boolean isInputValidated() {

		// Checks run in order and only the first failure's message is shown.
		if (spcCkcHeaderEditPanel.getResetDate() == null) {
			setErrorText(Localizer.localize(this, "msg.moving_charts_reset_date_invalid", "Moving Chart Reset Date invalid")); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}

		String tmpText = settingsEditPanel.isInputValidated();
		if (tmpText != null) {
			setErrorText(tmpText);
			return false;
		}

		tmpText = limitsEditPanel.getInputValidatedMsg();
		if (tmpText != null) {
			setErrorText(tmpText);
			return false;
		}

		tmpText = commonEditPanel.getInputValidatedMsg();
		if (tmpText != null) {
			setErrorText(tmpText);
			return false;
		}

		List<DataCKCkey> tmpCkcKeyVec = spcCkcHeaderEditPanel.getCkcKeys();

		// every CKC key filter must be set
		for (int i = 0; i < tmpCkcKeyVec.size(); i++) {
			DataCKCkey tmpCkcKey = tmpCkcKeyVec.get(i);
			if (tmpCkcKey.getFilter().equals("*") || tmpCkcKey.getFilter().length() == 0) { //$NON-NLS-1$
				setErrorText(Localizer.localize(this, "msg.ckc_key_must_be_set", "CKC key in line {0} of the key list must be set", i)); //$NON-NLS-1$ //$NON-NLS-2$
				return false;
			}
		}

		// Header file and setup name are checked only when the chart design is not inherited.
		if (!commonEditPanel.isInheritSS()) {
			DataSpaceStatSetup statSetup = commonEditPanel.getStatSetup();
			// header file and setup name must be set
			if (statSetup.getQsBlob() == null) {
				setErrorText(Localizer.localize(this, "msg.value_in_charts_stat_design_not_valid", "value in Charts / Statistical Design <Header-File> is not valid ")); //$NON-NLS-1$ //$NON-NLS-2$
				return false;
			}
			if (statSetup.getSetupName() == null || statSetup.getSetupName().length() == 0) {
				setErrorText(Localizer.localize(this, "msg.input_required_incharts_stat_design", "input required in Charts / Statistical Design <QsSetupName:>")); //$NON-NLS-1$ //$NON-NLS-2$
				return false;
			}
		}

		return true;
	}

	// -----------------------------------------------------------------------------
	/**
	 * enable / disable the change state function of this panel.
	 *
	 * @param enabled
	 *            - true : enable , false disable the state change functionality
	 */
	@Override
	public void enableChangeState(boolean enabled) {
		// Fails if beginEdit has not run yet or dispose has already run.
		statePanelHelper.enableChangeState(enabled);
	}

	/**
	 * interface implementation <code>changeState</code>, changes the channel state.
	 *
	 * @param newState
	 *            - new state for the target we are editing
	 */
	@Override
	public void changeState(String newState) {
		statePanelHelper.changeState(newState);
	}

	@Override
	public void dispose() {
		// Calls super first, then unregisters the settings provider. The state helper is disposed
		// only if beginEdit created it. Header, settings, common and valuations panels are
		// disposed and dropped, while limits and prerun panels are only dropped. Any later call
		// that reaches these fields fails.
		super.dispose();
		
		ValueService.removeProvider(settingsEditPanel);
		
		if (statePanelHelper != null) {
			statePanelHelper.dispose();
			statePanelHelper = null;
		}
		settingsEditPanel.dispose();
		settingsEditPanel = null;
		commonEditPanel.dispose();
		commonEditPanel = null;
		limitsEditPanel = null;
		valuationsEditPanel.dispose();
		valuationsEditPanel = null;
		prerunEditPanel = null;
		spcCkcHeaderEditPanel.dispose();
		spcCkcHeaderEditPanel = null;
	}

	@Override
	public void updateGUIAfterTargetUpdate() {
		// If the CKC holds no own state, it takes the parent channel's state. ChannelStates then
		// decides from that state whether changing settings is enabled.
		DataCKC myCKC = (DataCKC) getTarget();

		String chState = myCKC.getState();
		if (chState == null) {
			chState = myCKC.getParentChannelState();
		}

		enableChangeState(ChannelStates.isChangeSettingsEnabled(chState));
		spcCkcHeaderEditPanel.setId(myCKC.getId()); // a new CKC's id, given by the server
	}
}
