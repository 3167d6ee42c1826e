/*
 * Loads a DataQuery, together with its query template and that template's LDS, into six tab panels
 * and writes the edited values back into the same query object. beginEdit resolves the template
 * and LDS, fetches the parent, channel and own statistical chart setups, and then fills the
 * header, settings, limits, charts, customer field and security panels. applyEdit reads those
 * panels back in UPDATE, NEW and INSERT modes. It relies on the target set by beginEdit, so
 * beginEdit must run first. The limits and charts panels share state: the charts panel holds a
 * reference to the limits panel, and every tab switch copies the chart setup from the charts panel
 * into the limits panel. After dispose the panel fields are null, so the editor cannot be used
 * again.
 */
package com.talriro.space.qr.navigator;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.input.validators.IValidator;
import com.talriro.input.validators.StringLengthValidator;
import com.talriro.jfc.utility.customerFields.CustomField;
import com.talriro.jfc.utility.customerFields.CustomerFieldsViewer;
import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.SecurityEditPanel;
import com.talriro.space.core.ChartDisplayMode;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.LimitTable;
import com.talriro.space.data.CustomFieldsManager;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataMatchingDefinition;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataSpaceStatSetup;
import com.talriro.space.navigator.CommonChartRoutingEditPanel;
import com.talriro.space.navigator.ControlLimitsEditPanel2;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.qr.data.DataQueryParameter;
import com.talriro.space.qr.data.DataQueryTemplate;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * This panel shows all the necessary infomation to edit an existing data query.
 */
public class DataQueryEditorPanel extends EditorPanel {

    /**
     * Used when fetching chart setups or template parameters fails; such failures are only logged,
     * and the editor goes on with whatever data it already has.
     */
    private static Logger log4j =    Logger.getLogger(DataQueryEditorPanel.class);

    private static final long serialVersionUID = 0L;

    /**************************************************************************
     *                    Attributes                                          *
     **************************************************************************/

    /** tabbed pane holding the panels for the data query */
    private JTabbedPane mainEditorTabbedPane = new JTabbedPane();

    /** header panel for the data query*/
    private QueryHeaderEditPanel headerEditPanel = new QueryHeaderEditPanel();

    /** settings panel for the data query */
    private    SettingsEditorPanel             settingsEditorPanel            = new SettingsEditorPanel();

    /** panel setting up the control limits */
    ControlLimitsEditPanel2 limitsEditPanel = new ControlLimitsEditPanel2(true);

    /** panel setting up the common settings (scaling, statistical setup, display rules, ...) */
    private CommonChartRoutingEditPanel commonEditPanel = new CommonChartRoutingEditPanel(false, false);

    /** panel to enter values for the customer fields */
    private CustomerFieldsViewer customerFieldsPanel = new CustomerFieldsViewer();

    /**
     * Receives the query in beginEdit and commits its own changes when applyEdit runs.
     */
    private SecurityEditPanel securityEditPanel = new SecurityEditPanel();

    /** LDS the data query belongs to */
    private DataLDS myDataLds = null;

    /** data query used (instead of generic target) */
    private DataQuery myTarget = null;

    /** query template the data query belongs to */
    private DataQueryTemplate myParentTarget = null;

    /**************************************************************************
     *                   Constructors                                         *
     **************************************************************************/
    /**
     * Creates a new {@link DataQueryEditorPanel} instance.
     */
    public DataQueryEditorPanel() {
        super();
        // Fixed preferred size; the charts panel below gets its own preferred dimension that fits
        // inside this width.
        this.setPreferredSize(new Dimension(720, 550));
        this.setLayout(new BorderLayout());
        this.add(mainEditorTabbedPane, BorderLayout.CENTER);
        // Tab order is header, settings, control limits, charts, customer fields, security; the
        // change listener below reacts to any switch between them.
        this.mainEditorTabbedPane.addTab(Localizer.localize(this, "label.query", "Query"), this.headerEditPanel);
        this.mainEditorTabbedPane.addTab(Localizer.localize(this, "label.settings", "Settings"), this.settingsEditorPanel);
        this.mainEditorTabbedPane.addTab(Localizer.localize(this, "label.control_limits", "Control Limits"),limitsEditPanel);
        this.mainEditorTabbedPane.addTab(Localizer.localize(this, "label.charts", "Charts"), this.commonEditPanel);
        this.mainEditorTabbedPane.addTab(Localizer.localize(this, "label.customer_fields", "Customer Fields"), this.customerFieldsPanel);
        this.mainEditorTabbedPane.addTab(Localizer.localize(this, "label.security", "Security"), this.securityEditPanel);
        commonEditPanel.setPreferredDim(new Dimension(700, 215));

        // Routes every tab change to selectedTabChanged, so the limits tab picks up the chart
        // setup currently edited on the Charts tab.
        mainEditorTabbedPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
               selectedTabChanged(e);
            }
        });
        this.validate();
    }

    /**************************************************************************
     *                    Methods                                             *
     **************************************************************************/

    /**
     * Fill the panels with the values of the original data query. {@inheritDoc}
     *
     * @see com.talriro.navigator.abstractions.EditorPanel#beginEdit()
     */
    @Override
    public void beginEdit() {
        // The target must be a DataQuery whose template and LDS are non-null; otherwise the cast
        // or the following calls fail before any panel is filled.
        myTarget = (DataQuery) getTarget();
        myParentTarget = myTarget.getQueryTemplate();
        myDataLds = myParentTarget.getParentLds();

        // New and inserted queries are detached from any channel (channel id -1). Later steps read
        // -1 as "no channel": the channel chart design is not fetched and all limit fields stay
        // editable. Channel-based chart design inheritance falls back to the template, because no
        // channel exists.
        if (getMode() == EditorMode.NEW || getMode() == EditorMode.INSERT) {
            myTarget.setChId(-1);
            myTarget.setCkcId(0);
            if (myTarget.getInheritChartDesignId() == DataQuery.INHERIT_FROM_CHANNEL) {
                myTarget.setInheritChartDesignId(DataQuery.INHERIT_FROM_QT);    // reset to "chart design of data source unit"
            }
        }

        // get charts design upfront because they are needed in serveral
        // places of this method
        DataSpaceStatSetup tmpParentStat = new  DataSpaceStatSetup(myTarget.getParentChartDesignId());
        tmpParentStat.setDetailsCached(false);
        try {
            // On failure the error is only logged, and the parent setup is used as constructed
            // without fetched details.
            tmpParentStat.fetchDetails();
        }
        catch (Exception e) {
            log4j.error("Fatal error fetching parent statistical chart setup", e);
        }
        DataSpaceStatSetup tmpChannelStat = null;
        // The channel chart design exists only for channel-bound queries; otherwise tmpChannelStat
        // stays null and is passed on as null to the charts panel.
        if (myTarget.getChId() != -1) {
            tmpChannelStat = new DataSpaceStatSetup(myTarget.getChannelChartDesignId());
            tmpChannelStat.setDetailsCached(false);
            try {
                tmpChannelStat.fetchDetails();
            }
            catch (Exception je) {
                log4j.error("Fatal error fetching parent statistical chart setup", je);
            }
        }
        DataSpaceStatSetup tmpOwnStat = null;
        // When the query inherits its chart design from either source, its own setup starts as a
        // copy of the parent setup with setup id 0 instead of being fetched. Only a non-inheriting
        // query loads its own design by id.
        if (myTarget.getInheritChartDesignId() != DataQuery.INHERIT_NONE) {
            tmpOwnStat = tmpParentStat.clone();
            tmpOwnStat.setSetupId(0);
        } else {
            tmpOwnStat = new DataSpaceStatSetup(myTarget.getOwnChartDesignId());
            tmpOwnStat.setDetailsCached(false);
            try {
                tmpOwnStat.fetchDetails();
            }
            catch (UserException e) {
                log4j.error("Fatal error fetching own statistical chart setup", e);
            }
        }

        // now we set up the different tab panels...
        //
        // get control limits
        SpcChartSetup spcChartSetup = myTarget.getSpcChartSetup();
        // The query's own SPC setup goes to the limits panel first; selectedTabChanged later
        // replaces it with the setup edited on the Charts tab.
        limitsEditPanel.setSetup(spcChartSetup);


        // query specific settings
        this.headerEditPanel.setParentTarget(this.myParentTarget);
        this.headerEditPanel.setId(this.myTarget.getId());
        this.headerEditPanel.setQueryName(this.myTarget.getName());
        this.headerEditPanel.setDescription(this.myTarget.getDescription());
        this.headerEditPanel.setSampleCount(this.myTarget.getSampleCount());
        this.headerEditPanel.setParentSampleCount(myTarget.getInheritedSampleCount());
        this.headerEditPanel.setSampleCountInherited(this.myTarget.isInheritSampleCount());

        // New and inserted queries start without a parameter; existing queries show their stored
        // one.
        if ((getMode() == EditorMode.NEW) || (getMode() == EditorMode.INSERT)) {
            this.headerEditPanel.setParameter(null);
        }
        else {
            this.headerEditPanel.setParameter(this.myTarget.getParameter());
        }

        // only query exkeys shall be visible (overwriting exkeys from query template)
        List<DataChannelExkey> qtqExkeys = new CamVector<DataChannelExkey>();
        List<DataExkeyValueExclude> qtExkeys = myParentTarget.getExkeyVector();
        List<DataChannelExkey> qExkeys       = myTarget.getExkeyVector();
        for (int i = 0; i < qtExkeys.size(); i++) {
            DataExkeyValueExclude qtElem = qtExkeys.get(i);
            boolean addedQElem = false;
            if (qtElem.getFilter().equals("*")) {        //$NON-NLS-1$
                for (int j = 0; j < qExkeys.size(); j++) {
                    DataChannelExkey qElem = qExkeys.get(j);
                    if (qtElem.getId() == qElem.getId()) {
                        qtqExkeys.add(qElem);
                        addedQElem = true;
                        break;
                    }
                }
            }
            if (!addedQElem) {
                qtqExkeys.add(qtElem);
            }
        }

        // The edit mode is passed along so the header panel can adapt its key editing; the
        // template's exclude list is handed over as a clone.
        this.headerEditPanel.setAllKeys(myDataLds.getExKeys(),
                                        qtqExkeys,
                                        (List<DataChannelExkey>)myParentTarget.getExcludeVector().clone(),
                                        getMode());
        this.headerEditPanel.setUndefKeyValues(myParentTarget.getUndefinedExkeys());
        /*
         * set parameters from query template ony, since empty query
         * cannot contain any parameters
         */
        List<DataQueryParameter> parameters = new CamVector<DataQueryParameter>();
        try {
            List<DataObject> params = myParentTarget.getParametersNode().getChildren();
            for (DataObject param : params) {
                parameters.add((DataQueryParameter)param);
            }
        }
        catch (UserException ex) {
            log4j.warn("Corba exception: ", ex); //$NON-NLS-1$
        }
        this.headerEditPanel.setParameters(parameters);

        // query settings
        this.settingsEditorPanel.setMatchDefList(myDataLds.getMatchDefList());

        DataMatchingDefinition defaultMatchDefParent = myDataLds.getMatchingDefinition(myTarget.getDefaultMatchDefIdParent());
        DataMatchingDefinition defaultMatchDef = myDataLds.getMatchingDefinition(myTarget.getDefaultMatchDefId());
        // Both the inherited and the query's own default matching definition are given, together
        // with the inherit flag, so the panel can show either one.
        settingsEditorPanel.setDefaultMatchDef(defaultMatchDefParent, defaultMatchDef, myTarget.isInheritDefaultMatchDefId());

        // The display mode is reduced to 1 for MATCHING and 0 for any other mode. applyEdit maps 1
        // back to MATCHING and everything else to NORMAL.
        int showChartInitiallyInParent = (myTarget.getMatchModeFlagParent() == ChartDisplayMode.MATCHING)? 1:0;
        int showChartInitiallyIn = (myTarget.getMatchModeFlag() == ChartDisplayMode.MATCHING)? 1:0;
        this.settingsEditorPanel.setShowChartInitiallyIn(showChartInitiallyInParent, showChartInitiallyIn, myTarget.isInheritMatchModeFlag());

        // control limits
        this.limitsEditPanel.setAttributive(this.myTarget.isAttributive());
        // The np chart variant is chosen only when the parameter unit is exactly "@np".
        limitsEditPanel.setNpChart("@np".equals(myTarget.getParameterUnit()));   //$NON-NLS-1$
        limitsEditPanel.setInheritVisible(true);
        // Limit fields are editable only when the query has no channel (channel id -1).
        limitsEditPanel.setAllFieldsEnabled(this.myTarget.getChId() == -1);

        this.limitsEditPanel.setInheritLimits(this.myTarget.isInheritLimits());
        // The limits are edited on a clone, so the query's table stays unchanged until applyEdit.
        // Only NEW mode, not INSERT, enables all limit flags except the master flag, depending on
        // the attributive setting.
        LimitTable limits = this.myTarget.getLimits().clone();
        if (this.getMode() == EditorMode.NEW) {
            limits.enableAllButMasterFlag(this.myTarget.isAttributive());
        }
        // Gives the table the own chart design for now; after the charts panel is filled, it is
        // replaced with that panel's setup.
        limits.setChartDesignInfo(tmpOwnStat);
        this.limitsEditPanel.setPrecision(myDataLds.getDigits());
        this.limitsEditPanel.setLimits(limits);
        this.limitsEditPanel.setExternalSpec(this.myTarget.getExtSpec(), null, false);

        // charts (common) tab
        this.commonEditPanel.setLimitsPanel(this.limitsEditPanel);
        this.commonEditPanel.setEnabled(true, false);
        this.commonEditPanel.setInheritChartsVisible(true);
        this.commonEditPanel.setInheritVSVisible(true);
        // The second argument tells the panel whether the query has a channel, which decides if
        // the channel-based inherit option applies.
        this.commonEditPanel.setInheritSSVisible(true, myTarget.getChId() != -1);
        this.commonEditPanel.setInheritSSEnable(true);
        this.commonEditPanel.setInheritVSEnable(true);
        this.commonEditPanel.setBtSalceLimitsVisible(true);
        this.commonEditPanel.setAttributive(this.myTarget.isAttributive());
        SpcChartSetup par = this.myTarget.getInheritedSpcChartSetup();
        this.commonEditPanel.setChartSetup(spcChartSetup, par, myDataLds);
        this.commonEditPanel.setInheritVS(this.myTarget.isInheritSpcChartSetup());
        this.commonEditPanel.setCharts(this.myTarget.getChartDisplayRules(), this.myTarget.getInheritedCharts(), myDataLds.getDigits());
        this.commonEditPanel.setInheritCharts(this.myTarget.isInheritCharts());
        // INHERIT_FROM_QT selects the first inherit option and INHERIT_FROM_CHANNEL the second, matching getChartDesignId.
        this.commonEditPanel.setInheritSS(this.myTarget.getInheritChartDesignId() == DataQuery.INHERIT_FROM_QT,
                                          this.myTarget.getInheritChartDesignId() == DataQuery.INHERIT_FROM_CHANNEL);
        // Own, parent and channel setups are handed over; the channel setup is null for queries
        // without a channel.
        this.commonEditPanel.setStatSetup(tmpOwnStat, tmpParentStat, tmpChannelStat);

        // Parent limits come from the stored parameter. setParameter reads the charts panel's stat
        // setup, so this must follow setStatSetup.
        if ((getMode() != EditorMode.NEW) && (getMode() != EditorMode.INSERT)) {
            setParameter(this.myTarget.getParameter());
        }
        // VIEW mode makes the header, charts and limits panels read-only after they were filled.
        if (this.getMode() == EditorMode.VIEW) {
            this.headerEditPanel.setAllFieldsEnabled(false);
            this.commonEditPanel.setEnabled(false);
            this.limitsEditPanel.setReadOnly();
        }


        // This comes after the statistical setups were handed to the charts panel, so the table
        // uses the setup that panel finally chose instead of the own design set earlier.
        limits.setChartDesignInfo(this.commonEditPanel.getStatSetup()); // needed by sample count based control limits
        limitsEditPanel.updateGui();

        // The security tab works on the query itself, not on a copy.
        securityEditPanel.setTarget(myTarget);

        /*
         * now customer field
         */
        JDialog d = null;
        // The enclosing dialog, if any, becomes the parent of the error message; outside a
        // JDialog, d stays null.
        Container cParent = SwingUtilities.getAncestorOfClass(JDialog.class, this);
        if (cParent instanceof JDialog) {
            d = (JDialog)cParent;
        }
        try {
            String[] values = this.myTarget.getCFValues();
            CustomField[] cfs;
            // Channel-based queries show the channel's custom fields, and those cannot be edited
            // (setEnabled false below).
            if (!myTarget.isChannelBasedQuery()) {
                cfs = CustomFieldsManager.getCustomFieldsFor(values, CustomFieldsManager.OBJ_TYPE_QUERY);
            } else {
                cfs = CustomFieldsManager.getCustomFieldsFor(values, CustomFieldsManager.OBJ_TYPE_SPC_CHANNEL);            }
            // The validator array has the same length as the field array. Only fields of type 3 or
            // 4 get a length check from 0 to 160; the other slots stay null.
            IValidator[] validators = new IValidator[cfs.length];
            for (int i = 0; i < cfs.length; i++) {
                // string typed custom fields are limited in length
                if ((cfs[i].getType() == 3) || (cfs[i].getType() == 4)) {
                    validators[i] = new StringLengthValidator(0, 160);
                }
            }
            this.customerFieldsPanel.setCustomFields(cfs, validators);
            this.customerFieldsPanel.setEnabled(!myTarget.isChannelBasedQuery());
        }
        catch(UserException e) {
            // A failure to load custom fields is shown to the user instead of being logged, and
            // the panel keeps its previous fields.
            JOptionPane.showMessageDialog(
                    d,
                    e.getMessage(),
                    CommonLocalizedTexts.getErrLabel(),
                    JOptionPane.ERROR_MESSAGE);
        }

        // Edit mode is switched on last, after all header values were loaded.
        if (this.getMode() == EditorMode.UPDATE) {
            headerEditPanel.setEditMode();
        }


    }

    /**
     * Apply changes to the original data query. {@inheritDoc}
     *
     * @see com.talriro.navigator.abstractions.EditorPanel#applyEdit()
     */
    @Override
    public void applyEdit() {
        // In VIEW mode or any other mode nothing is written back.
        if ((getMode() != EditorMode.UPDATE) &&
                (getMode() != EditorMode.NEW) &&
                (getMode() != EditorMode.INSERT)) {
            return;
        }

        // Template and LDS are read again from the current target rather than reused from
        // beginEdit.
        myParentTarget = myTarget.getQueryTemplate();
        myDataLds = myParentTarget.getParentLds();

        // description
        this.myTarget.setDescription(this.headerEditPanel.getDescription());

        // QT Ex. keys + value exclude list
        CamVector<DataChannelExkey> qExkeys = new CamVector<DataChannelExkey>();
        List<DataExkeyValueExclude> qtqExkeys = headerEditPanel.getQTExKeys();
        List<DataExkeyValueExclude> qtExkeys = myParentTarget.getExkeyVector();
        for (int i = 0; i < qtqExkeys.size(); i++) {
            DataChannelExkey qtqElem = (DataChannelExkey)qtqExkeys.get(i);
            for (int j = 0; j < qtExkeys.size(); j++) {
                DataExkeyValueExclude qtElem = qtExkeys.get(j);
                if (qtElem.getFilter().equals("*")) {        //$NON-NLS-1$
                    if (qtElem.getId() == qtqElem.getId()) {
                        qExkeys.add(qtqElem);
                    }
                }
            }
        }
        this.myTarget.setExkeyVector(qExkeys);

        // Name
        String queryName = this.headerEditPanel.getQueryName();
        this.myTarget.setName(queryName);
        // Either the inherit flag or an explicit sample count is stored, never both.
        if (this.headerEditPanel.isSampleCountInherited()) {
            this.myTarget.setInheritSampleCount();
        } else {
            this.myTarget.setSampleCount(this.headerEditPanel.getSampleCount());
        }
        // The header must return a parameter; its name and unit are copied, and it is added to the
        // template's parameter pool.
        DataQueryParameter param = this.headerEditPanel.getParameter();
        this.myTarget.setParameterName(param.getName());
        this.myTarget.setParameterUnit(param.getUnit());
        try {
        	myParentTarget.getParametersNode().addParameter(param);
        }
        catch (Exception ex) {
        	// If the pool update fails, the error is shown, but the remaining fields are still
        	// applied.
        	Navigator.getErrorCode().displayException(ex,
        												"errors",
        												null,
        												Localizer.localize(this, "label.cannot_store_parameters_in_pool", "Cannot store parameters in pool"),
        												Navigator.getNavigator());
        }

        // The inherit flag is always stored; the explicit id is written only when not inheriting,
        // so the previous explicit id stays otherwise.
        this.myTarget.setInheritDefaultMatchDefId(this.settingsEditorPanel.isDefaultMatchDefInherit());
        if (!this.settingsEditorPanel.isDefaultMatchDefInherit()){
            this.myTarget.setDefaultMatchDefId(this.settingsEditorPanel.getDefaultMatchDefId());
        }
        this.myTarget.setInheritMatchModeFlag(this.settingsEditorPanel.isShowChartInitiallyInInherit());
        if (!this.settingsEditorPanel.isShowChartInitiallyInInherit()){
            this.myTarget.setMatchModeFlag(
                    this.settingsEditorPanel.getShowChartInitiallyIn() == 1 ? ChartDisplayMode.MATCHING : ChartDisplayMode.NORMAL);
        }

        LimitTable limits = this.limitsEditPanel.getLimits();
        this.myTarget.setInheritLimits(this.limitsEditPanel.getInheritLimits());
        // Own limits are stored only for non-inheriting queries; inherited limits leave the stored
        // table untouched.
        if (!this.myTarget.isInheritLimits()) {
            this.myTarget.setLimits(limits);
        }

        this.myTarget.setExtSpec( this.limitsEditPanel.getExternalSpec());

        // charts
        this.myTarget.setInheritCharts(this.commonEditPanel.isInheritCharts());
        this.myTarget.setCharts(this.commonEditPanel.getCharts());

        // A null chart setup is what is stored when the Charts tab inherits its value settings.
        if (!this.commonEditPanel.isInheritVS()) {
            this.myTarget.setSpcChartSetup(this.commonEditPanel.getChartSetup());
        }  else {
            this.myTarget.setSpcChartSetup(null);
        };

        // The fixed scale limits are stored in their string form.
        this.myTarget.setFixedScaledLimits(this.commonEditPanel.getScaleLimitsSetup().getFixedScaleLimits().toString());

        // setup statistics...
        if (getMode() == EditorMode.UPDATE) {
            // The old inherit state must be read before setInheritChartDesignId overwrites it
            // below. The update mode is 3 when inheriting before and after, 1 when inheriting only
            // before, 2 when inheriting only after, and 0 when inheriting neither time.
            boolean oldInherit = (myTarget.getInheritChartDesignId() != DataQuery.INHERIT_NONE);
            boolean newInherit = (commonEditPanel.isInheritSS() || commonEditPanel.isInheritSS2());
            if (oldInherit) {
                if (newInherit)
                {myTarget.setChartDesignUpdateMode(3);}
                else
                {myTarget.setChartDesignUpdateMode(1);}
            } else {
                if (newInherit)
                {myTarget.setChartDesignUpdateMode(2);}
                else
                {myTarget.setChartDesignUpdateMode(0);}
            }
        }

        // Stores the inheritance code from the charts panel: first option, second option or none.
        this.myTarget.setInheritChartDesignId(getChartDesignId());


        // The own statistical setup is saved only when neither inherit option is selected.
        if (!(this.commonEditPanel.isInheritSS() || this.commonEditPanel.isInheritSS2())) {
            this.myTarget.setStatSetup(this.commonEditPanel.getStatSetup());
        }

        // customer fields
        CustomField[] cfs = customerFieldsPanel.getCustomFields();
        // Custom field values are stored on the query as strings.
        String[] customFieldValues = CustomFieldsManager.getStringValuesFor(cfs);
        myTarget.setCFValues(customFieldValues);

        // Security changes are committed together with the other tabs.
        securityEditPanel.applyEdit();

        if (getMode() == EditorMode.NEW ||
            getMode() == EditorMode.INSERT) {
            // The author is set only when the query is created, from the current user's login
            // name.
            myTarget.setAuthor(myTarget.getCurrentUser().getLoginName());
        }
    }

    /* (non-Javadoc)
     * @see com.talriro.navigator.abstractions.EditorPanel#isInputValidated()
     */
    @Override
    public boolean isInputValidated() {
        // Checks run in a fixed order and stop at the first failure, which sets the error text.
        // Null or empty values fail; a value of only blanks passes.
        String text = this.headerEditPanel.getParameter().getName();
        if ((text == null) || (text.equals(""))) { //$NON-NLS-1$
            setErrorText(Localizer.localize(this, "msg.input_required_in_input_field_parameter_name", "Enter a value in the input field <Parameter Name>"));   //$NON-NLS-1$
            return false;
        }

        text = this.headerEditPanel.getParameter().getUnit();
        if ((text == null) || (text.equals(""))) { //$NON-NLS-1$
            setErrorText(Localizer.localize(this, "msg.input_required_in_input_field_parameter_unit", "Enter a value in the input field  <Parameter Unit>"));   //$NON-NLS-1$
            return false;
        }

        // Every exkey filter in the header must be non-empty; "*" counts as a value.
        List<DataExkeyValueExclude> exkeys = headerEditPanel.getQTExKeys();
        for (int i = 0; i < exkeys.size(); i++) {
            DataExkeyValueExclude entry = exkeys.get(i);
            if (entry.getFilter().equals("")) {  //$NON-NLS-1$
                setErrorText(Localizer.localize(this, "msg.input_required_in_input_field_extractor_key_filter", "Enter a value in the input field <Extractor Key Filter>")); //$NON-NLS-1$
                return false;
            }
        }

        // The charts panel returns null when its input is valid, and otherwise the message to
        // show.
        text = this.commonEditPanel.getInputValidatedMsg();
        if (text != null) {
            setErrorText(text);
            return false;
        }

        return true;
    }

    /**
     * Set the parent limits from the given query parameter
     *
     * @param queryParameter new {@link DataQueryParameter} instance
     */
    void setParameter(DataQueryParameter queryParameter) {
        // New and inserted queries have no parameter, so a null parameter leaves the parent limits
        // unchanged.
        if (queryParameter == null) {
            return;
        }
        LimitTable limits =  queryParameter.getLimits();
        // The charts panel's current stat setup is attached to the parameter's limit table before
        // the parameter's limits become the parent limits.
        limits.setChartDesignInfo(this.commonEditPanel.getStatSetup());
        this.limitsEditPanel.setParentLimits(queryParameter.getLimits());
    }

    /**
     * Get the correct value for the chart design id depending on the selections of the
     * chart design inheritance config panels of the commonEditPanel.
     *
     * valid chart design Id must be set before, inherit flags passed on to entity classes ...
     *
     * @return chart design inheritance code
     */
    private int getChartDesignId() {
        // The first inherit option wins when both are set: -1 for the first, -2 for the second, 0
        // for none.
        if (this.commonEditPanel.isInheritSS()) {
            return -1;
        }
        if (this.commonEditPanel.isInheritSS2()) {
            return -2;
        }
        return 0;
    }

    void selectedTabChanged(ChangeEvent event) {
        // The guard handles calls after dispose has cleared the panels.
        if (this.limitsEditPanel == null) {
            return;
        }
        if (this.commonEditPanel != null) {
            // Runs on every tab switch, not just for the limits tab, so the limits panel always
            // sees the chart setup from the Charts tab.
            this.limitsEditPanel.setSetup(this.commonEditPanel.getChartSetup());
        }
        this.limitsEditPanel.revalidate();
    }

    /* (non-Javadoc)
     * @see com.talriro.navigator.abstractions.EditorPanel#dispose()
     */
    @Override
    public void dispose() {
        // Each panel is disposed and its field set to null, so this editor must not be used again
        // afterwards.
        super.dispose();
        headerEditPanel.dispose();
        headerEditPanel = null;
        settingsEditorPanel = null;
        commonEditPanel.dispose();
        commonEditPanel = null;
        securityEditPanel.dispose();
        securityEditPanel = null;
        limitsEditPanel.dispose();
        limitsEditPanel = null;


        customerFieldsPanel.dispose();
        customerFieldsPanel = null;
        // Removing the listeners drops the tab pane's reference back to this editor.
        ChangeListener[] el = mainEditorTabbedPane.getChangeListeners();
        if (el != null) {
            for (int i = 0; i < el.length; i++) {
                mainEditorTabbedPane.removeChangeListener(el[i]);
            }
        }
        this.mainEditorTabbedPane = null;
    }

}
