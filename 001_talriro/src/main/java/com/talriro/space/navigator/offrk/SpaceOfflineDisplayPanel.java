/*
 * Drives offline SPC chart displays for one data object with one data source per parameter;
 * getCrtDatasourceIdx names the current parameter and -1 means none. Edits such as control limit
 * decisions, selection intervals and exclusion flags are applied to a data source and announced by
 * firing a ChDsChangeEvent on it. Flag and comment edits go to the server after a permission
 * check: a permitted user must pass the electronic signature, and a denied user may let a second
 * user log in through a temporary CapsUserPermissionManager. The login name that passed the check
 * is kept in author and sent with each server call.
 */
package com.talriro.space.navigator.offrk;

import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.DsEventType;
import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.filter.MatchSelCombsWrapper;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.keys.MiscKey;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.chart.spc.keys.SpcConstants;
import com.talriro.chart.spc.keys.ViolKey;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.jfc.actions.IActions;
import com.talriro.jfc.utility.CamDialog;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorBatch;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.chart.ui.ControlLimitsEnablePanel;
import com.talriro.space.common.ChCkcId;
import com.talriro.space.common.IViolationDataProvider;
import com.talriro.space.core.LimitTable;
import com.talriro.space.common.SampleChCkcId;
import com.talriro.space.common.SampleInfoPanel;
import com.talriro.space.common.ServerFnctWrapper;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.common.SpcSelectionIntervalPanel;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.IMatchingProvider;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLdsFolder;
import com.talriro.space.data.DataMPCDef;
import com.talriro.space.data.DataMatchingDefinition;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataSPCChannel;
import com.talriro.space.export.ExportOrder;
import com.talriro.space.export.ExportSamplesEditorPanel;
import com.talriro.space.navigator.CLCalcWizardAction;
import com.talriro.space.navigator.DataMatchingSelectEditorPanel;
import com.talriro.space.navigator.GotoChartAction;
import com.talriro.space.navigator.SpaceCAPSFactory;
import com.talriro.space.navigator.SpaceIterator;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.qr.navigator.offrk.ISpaceOfflineQueryDataSource;
import com.talriro.ua.CapsUserPermissionManager;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;
import com.talriro.ua.UserPermissionManager;
import com.talriro.ua.exceptions.InvalidPasswordException;
import com.talriro.ua.exceptions.NoSuchUserException;
import com.talriro.ua.exceptions.PermissionServerException;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;
import com.talriro.utility.Utilities;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.text.ChoiceFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.InternalFrameEvent;

import org.apache.log4j.Logger;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * Subclasses supply the parameter-specific work: control limit and process index calculation,
 * sample export, the comment and flag permission rules, chart refresh and saving the visual setup
 * to the data object.
 */
public abstract class SpaceOfflineDisplayPanel extends SpaceDisplayPanel {

    private static final long serialVersionUID = 7063450530939113608L;
    /**
     * Used for the elapsed-time lines written by the editing methods and for login failures, which
     * are logged at debug level instead of being shown to the user.
     */
    private static Logger logger4j = Logger.getLogger(SpaceOfflineDisplayPanel.class);

    /**
     * states for calculate control limits process sample displays
     */
    public enum CalcLimitsState {
        /**
         * The state starts at NO_CL_CHART; internalFrameClosed moves CL_CHART_DISPLAYED to
         * CL_CHART_CLOSED, and while it is CL_CHART_DISPLAYED rejectNewLimitsForCurrentParameter
         * only runs doDoneAction.
         */
        NO_CL_CHART, CL_CHART_DISPLAYED, CL_CHART_CLOSED
    }

    /** the current underlined data object this panel displays */
    private DataObject currDataObject = null;

    /**
     * One entry per data source, indexed like getDataSources(); the constructor sizes it from the
     * provider array and clears it, and only setWritePermision changes entries afterwards.
     */
    private boolean[] writePermision;

    /**
     * Changed only through setCalcLimitsState and internalFrameClosed.
     */
    private CalcLimitsState calcLimitsState = CalcLimitsState.NO_CL_CHART;

    /**
     * Login name of the user who last passed a permission check; each check overwrites it, so
     * after a second user logs in it names that user, and call_w_flg_com sends it with every flag
     * or comment call.
     */
    private String author;

    public abstract void refreshCharts();

    /**
     * The superclass receives the navigator help manager and the user permission manager of the
     * hierarchy permission adapter, which is the default manager for the permission checks in this
     * class.
     */
    public SpaceOfflineDisplayPanel(SpaceOfflineDisplayFrame theParentFrame, GroupChartSetup theGCS,
                                    ISpcDataProvider[] theDSS, DataObject theDataObject) {
        super(theParentFrame, theGCS, theDSS, Navigator.getHelpManager(), PermissionAdapter
                        .getHierarchyPermissionAdapter().getUserPermissionManager());
        // A null data object is refused at once because isMatchingModeAllowed, the matching dialog
        // and saveCurrentMatchingExcludedCombinations use currDataObject without a null check.
        if (theDataObject == null) {
            throw new IllegalArgumentException("data object = null");
        }
        // Runs before currDataObject is assigned; forceBPW reads only the data sources and the
        // group chart setup, so the box-and-whisker switch and its message can already appear
        // while the panel is being built.
        forceBPW();
        currDataObject = theDataObject;
        // Every data source starts without write permission; an empty provider array gives an
        // empty array, which hasWritePermision treats as no permission.
        writePermision = new boolean[theDSS.length];
        for (int i = 0; i < theDSS.length; i++) {
            writePermision[i] = false;
        }
    }

    /**
     * Refreshes every data source in order and then runs forceBPW, since a refresh can change
     * whether raw values were fetched. Every source must be a SpaceOfflineDataSource. A
     * UserException from one refresh stops the loop, so later sources keep their old data and
     * forceBPW is not called; the error is shown against the offline frame instance.
     */
    public void refreshSelection() {
        IDataSource dataSources[] = getDataSources();
        SpaceOfflineDataSource currDS = null;
        try {
            for (int i = 0; i < dataSources.length; i++) {
                currDS = (SpaceOfflineDataSource) dataSources[i];
                currDS.refresh();
            }
            forceBPW();
        }
        catch (UserException e) {
            getErrorCode()
            .displayException(e, "errors", null,
                              Localizer.localize(this, "msg.creating_data_source",
                                                 "Error creating data source."),
                              SpaceOfflineDisplayFrame.getInstance());
        }
    }

    public abstract void calculateControlLimits(int paramIndex, String strategyName);

    public abstract void acceptNewLimitsForCurrentParameter();

    /**
     * Puts the original limit table back as the calculated data and fires
     * DS_OLD_CONTROL_LIMITS_KEPT; unlike rejectNewLimitsForCurrentParameter it shows no progress
     * display and ignores the calculate-limits state. With no current parameter nothing happens.
     */
    public void keepOldLimitsForCurrentParameter() {
        int paramIndex = getCrtDatasourceIdx();
        if (paramIndex == -1) {
            return;
        }
        IDataSource dss[] = getDataSources();
        ISpcDataProvider dsProvider = (ISpcDataProvider) dss[paramIndex];
        dsProvider.setCalculatedData(dsProvider.getOriginalLimitTable(), null);
        ChDsChangeEvent dsEvent = new ChDsChangeEvent(dsProvider, DsEventType.DS_OLD_CONTROL_LIMITS_KEPT);
        dsProvider.fireDataSourceChanged(dsEvent);
    }

    /**
     * Discards freshly calculated limits for the current parameter. While a calculate-limits chart
     * is displayed the whole job is left to doDoneAction; otherwise the original limit table is
     * restored inside a progress display and DS_CONTROL_LIMITS_REJECTED is fired, so listeners can
     * tell a rejection from keeping the old limits.
     */
    public void rejectNewLimitsForCurrentParameter() {
        int paramIndex = getCrtDatasourceIdx();
        if (paramIndex == -1) {
            return;
        }
        if (getCalcLimitsState() == CalcLimitsState.CL_CHART_DISPLAYED) {
            doDoneAction();
            return;
        }
        String msg = Localizer.localize(this, "msg.control_limits_rejected",
                                        "Please wait...the control limits are rejected.");
        getParentFrame().startProgressDisplay(msg);
        IDataSource dss[] = getDataSources();
        ISpcDataProvider dsProvider = (ISpcDataProvider) dss[paramIndex];
        dsProvider.setCalculatedData(dsProvider.getOriginalLimitTable(), null);
        ChDsChangeEvent dsEvent = new ChDsChangeEvent(dsProvider, DsEventType.DS_CONTROL_LIMITS_REJECTED);
        dsProvider.fireDataSourceChanged(dsEvent);
        getParentFrame().stopProgressDisplay();
    }

    /**
     * Shows the control limit flags dialog for the current parameter and applies the edited limit
     * table. The settings are read right after setVisible returns, so the dialog must block until
     * it is closed. A null result from getLimitEnableSettings leaves the data source untouched;
     * otherwise the table becomes the calculated data and DS_CONTROL_LIMITS_ENABLED is fired.
     */
    void enableControlLimits() {
        CamDialog cled = new CamDialog(getParentFrame(), Localizer.localize(SpaceOfflineDisplayPanel.class,
                                                                            "label.cl_flags",
                                                                            "Control Limit Flags"), true);
        cled.getContentPane().removeAll();
        int paramIndex = getCrtDatasourceIdx();
        if (paramIndex == -1) {
            return;
        }
        IDataSource dss[] = getDataSources();
        SpaceOfflineDataSource ds = (SpaceOfflineDataSource) dss[paramIndex];
        // The chart setup is taken from the group setup at the same current index, so limit table
        // and chart setup belong to one parameter.
        ControlLimitsEnablePanel clep = new ControlLimitsEnablePanel(cled, ds.getLimitTable(),
                                                                     getGroupChartSetup()
                                                                     .getSpcChartSetups()[getCrtDatasourceIdx()]);
        cled.getContentPane().add(clep);
        cled.pack();
        SomeUtilities.centerDialog(cled);
        cled.setVisible(true);
        LimitTable changedLimitTable = clep.getLimitEnableSettings();
        // Panel and dialog are disposed only after the settings are read, because the result is
        // held by the panel.
        clep.dispose();
        clep = null;
        cled.dispose();
        cled = null;
        if (changedLimitTable != null) {
            ds.setCalculatedData(changedLimitTable, null);
            ChDsChangeEvent dsEvent = new ChDsChangeEvent(ds, DsEventType.DS_CONTROL_LIMITS_ENABLED);
            ds.fireDataSourceChanged(dsEvent);
        }
    }

    public abstract void calculateProcessIndexes(String strategyName);

    /**
     * Raw values are made available for every data source, not just the current one, because the
     * dialog receives the whole wrapper array plus the current index. A UserException is shown and
     * leaves only that source's entry null; the calculation and the cleanup loop skip it.
     */
    public void calculateProcessIndexes(String strategyName, int chartDesignId) {
        // Nothing is calculated without a current parameter; the index also picks the attributive
        // flag, normalization mode and chart setup handed to the dialog.
        int crtParamIdx = getCrtDatasourceIdx();
        if (crtParamIdx == -1) {
            return;
        }
        IDataSource dss[] = getDataSources();
        // One wrapper per data source in data source order, so the dialog can reach every
        // parameter while the current index says which one it works on.
        MatchSelCombsWrapper msc[] = new MatchSelCombsWrapper[dss.length];
        getParentFrame().startProgressDisplay(Localizer.localize(this, "label.selecting_from_database", "Selecting from database..."));
        for (int i = 0; i < dss.length; i++) {
            try {
                ISpcDataProvider locDs = (ISpcDataProvider) dss[i];
                // Raw values are loaded and the data source informed before it is wrapped, because
                // the wrapper is built from the source together with the current matching flag,
                // key ids and excluded combinations.
                locDs.makeAllRawValuesAvailableAndInformDs();
                msc[i] = new MatchSelCombsWrapper(dss[i], isMatchingEnabled(), getMatchingKeyIds(),
                                                  getMatchingExcludedCombinations());
            }
            catch (UserException e) {
                getErrorCode()
                .displayException(e, "errors", null,
                                  Localizer.localize(this, "msg.refresh_data_source",
                                                     "Error refreshing data source."),
                                  SpaceOfflineDisplayFrame.getInstance());
            }
        }
        // The progress display stops before the dialog opens, even when some sources failed.
        getParentFrame().stopProgressDisplay();
        ISpcDataProvider dsProvider = (ISpcDataProvider) dss[crtParamIdx];
        // The two casts assume the current provider holds a Boolean under K_ATTRIBUTIVE and a
        // NormalizationMode under K_NORMALIZATION_MODE.
        ProcessIndexCalculationDialog dialog = new ProcessIndexCalculationDialog(getParentFrame(), this,
                                                                                 (Boolean) dsProvider
                                                                                 .get(SpcConstants.K_ATTRIBUTIVE), 
                                                                                 (NormalizationMode) dsProvider .get(SpcConstants.K_NORMALIZATION_MODE),
                                                                                 getGroupChartSetup()
                                                                                 .getSpcChartSetup(crtParamIdx));
        // Strategy name, wrappers and chart design id are set before setVisible, because the
        // dialog does its work while setVisible blocks.
        dialog.setStrategyName(strategyName);
        dialog.setDataSources(msc, crtParamIdx);
        dialog.setChartDesignId(chartDesignId);
        SomeUtilities.centerDialog(dialog);
        dialog.setVisible(true);
        dialog.dispose();
        // Wrappers are disposed only after the dialog is gone; null entries left by failed sources
        // are skipped.
        for (int i = 0; i < msc.length; i++) {
            if (msc[i] != null) {
                msc[i].dispose();
                msc[i] = null;
            }
        }
    }

    public abstract void exportSamples();

    protected abstract boolean canEditComment(IDataSource ds, UserPermissionManager upm);

    public abstract boolean canFlag(IDataSource ds, UserPermissionManager upm);

    /**
     * Delegates to the navigator signature check; every caller abandons its edit when this returns
     * false.
     */
    boolean checkSignature(Frame frame) {
        return Navigator.checkSignature(frame);
    }

    /**
     * Checks flag permission for each selected sample whose flag state differs from setFlag, using
     * the data source at the same index as the sample. Samples that would not change are skipped,
     * so an empty or unchanged selection returns true, and the loop stops at the first denial.
     * Example: setFlag true, sample 0 already has K_FLAG_INT, sample 1 has none: only dss[1] is
     * checked.
     */
    private boolean canMpcFlag(boolean setFlag, UserPermissionManager upm) {
        // sign the transaction only once
        setAuthor(upm.getCurrentUser().getLoginName());
        SpcSample[] selectedPoints = getSelectedSamples();
        IDataSource[] dss = getDataSources();
        boolean canFlag = true;
        for (int i = 0; canFlag && i < selectedPoints.length; i++) {
            if (selectedPoints[i] != null
                    && setFlag != (selectedPoints[i].get(SpcConstants.K_FLAG_INT) != null)) {
                canFlag = canFlag(dss[i], upm);
            }
        }
        return canFlag;
    }

    // overwrite this next method in order to verify the special
    // permission for this kind of operation
    public int[] canAppendComment(Frame frame, ChCkcId[] ids) {
        int[] idxs = super.canAppendComment(frame, ids);
        UserPermissionManager upm = getUserPermissionManager();
        // sign the transaction only once
        setAuthor(upm.getCurrentUser().getLoginName());
        // Fewer permitted indexes than ids means at least one id was denied, for example 2
        // permitted out of 3.
        if (idxs.length < ids.length) {
            // login the permitted user
            UserPermissionManager newUpm = new CapsUserPermissionManager(SpaceCAPSFactory.properties.getUaHost(),
                                                                         SpaceCAPSFactory.properties.getUaPort());
            newUpm.setLoginFailAction(1);
            try {
                // After a successful login the new manager is swapped in before re-checking,
                // because the superclass check reads it through getUserPermissionManager.
                if (!newUpm.login(getParentFrame())) {
                    return null;
                }
                // change the upm
                setUserPermissionManager(newUpm);
                // re-evaluate the permissions
                idxs = super.canAppendComment(frame, ids);
                // sign the transaction only once
                setAuthor(newUpm.getCurrentUser().getLoginName());
                newUpm.logout();
            }
            catch (NoSuchUserException e) {
                logger4j.debug("", e);
            }
            catch (PermissionServerException e) {
                logger4j.debug("", e);
            }
            catch (InvalidPasswordException e) {
                logger4j.debug("", e);
            }
            finally {
                // Restores the original manager on every exit, including the null return after a
                // cancelled login and the logged login exceptions.
                setUserPermissionManager(upm);
            }
        }
        else {
            // start electronic signature procedure
            // if permissions are ok
            if (!checkSignature(frame)) {
                return null;
            }
        }
        return idxs;
    }

    /**
     * @return the current underlined data object this panel displays
     */
    public DataObject getDataObject() {
        return currDataObject;
    }

    /**
     * @return if the underlined data object is DataSPCChannel or DataMPCDef
     */
    boolean isChannelOrMpc() {
        return currDataObject instanceof DataSPCChannel
        || currDataObject instanceof DataMPCDef;
    }

    /**
     * @return the mpc name if the underlined data object is DataMPCDef otherwise
     *         empty String
     */
    public String getMpcName() {
        return currDataObject instanceof DataMPCDef ? currDataObject.getName()
                : "";
    }

    /** to be overwritten by subclasses having a source dataobject */
    public DataObject getSourceDataObject() {
        // With this null result gotoChannel, gotoCKC, the hasWritePermissionOn methods and the
        // save-visual-setup methods return early or answer false.
        return null;
    }

    public IActions getIActions() {
        // The actions object is a shared singleton, so it is reconfigured with this panel's LDS
        // id, MPC mode and parameter names on every call and reflects whichever panel asked last.
        SpaceOfflineDisplayPanelActions actions = SpaceOfflineDisplayPanelActions.getInstance();
        actions.setLdsId(getLdsId());
        actions.setMPCMode(isMPCMode());
        actions.setParametersNames(getParamMenuNames());
        return actions;
    }

    public void internalFrameClosed(InternalFrameEvent e) {
        // Closing the frame while a calculate-limits chart is shown marks that chart closed before
        // the superclass handles the event.
        if (getCalcLimitsState() == CalcLimitsState.CL_CHART_DISPLAYED) {
            setCalcLimitsState(CalcLimitsState.CL_CHART_CLOSED);
        }
        super.internalFrameClosed(e);
    }

    /**
     * Toggles the excluded flag of the currently selected sample.
     */
    public void setExcludeFlag() {
        // Works on the current parameter's provider and the currently selected sample; without
        // either nothing happens.
        int crtParamIdx = getCrtDatasourceIdx();
        if (crtParamIdx == -1) {
            return;
        }
        long start = System.currentTimeMillis();
        IDataSource[] dss = getDataSources();
        ISpcDataProvider dsProvider = (ISpcDataProvider) dss[crtParamIdx];
        SpcSample currentPoint = getCurrentSelectedSample();
        if (currentPoint == null) {
            return;
        }
        // An absent K_EXCLUDED entry becomes TRUE and a present entry is replaced by FALSE. The
        // change stays in the sample map: nothing is sent to the server and no permission check or
        // signature is made.
        Boolean valToSet = (currentPoint.get(SpcConstants.K_EXCLUDED) == null ? Boolean.TRUE : Boolean.FALSE);
        currentPoint.put(SpcConstants.K_EXCLUDED, valToSet);
        ChDsChangeEvent dsEvent = new ChDsChangeEvent(dsProvider, DsEventType.DS_SAMPLE_EXCLUDED);
        // DS_SAMPLE_EXCLUDED is fired on the current provider so its charts follow the change.
        dsProvider.fireDataSourceChanged(dsEvent);
        long end = System.currentTimeMillis();
        logger4j.info((end - start) + " msec");
    }

    /**
     * @return true if the currently selected sample is excluded
     */
    public boolean isExcludedFlagSet() {
        SpcSample currentPoint = getCurrentSelectedSample();
        if (currentPoint == null) {
            return false;
        }
        return currentPoint.get(SpcConstants.K_EXCLUDED) != null;
    }

    /**
     * Toggles the internal flag of the currently selected sample.
     */
    public void setInternalFlag() {
        // Changes the flag on the server and then in every data source holding the sample. A
        // permitted user must pass the electronic signature; a denied user may log in as someone
        // else, whose permission decides and whose name becomes the author. A cancelled login or
        // signature returns quietly; a final denial shows an error.
        IDataPoint currentPoint = getCurrentSelectedSample();
        if (currentPoint == null) {
            return;
        }
        IDataSource source = getSelectedDataSource();
        UserPermissionManager upm = getUserPermissionManager();
        boolean canFlag = canFlag(source, upm);
        // sign the transaction only once
        setAuthor(upm.getCurrentUser().getLoginName());
        // permissions?
        if (!canFlag) {
            // permissions denied
            // try with user and password if
            // necessary and if we like
            upm = new CapsUserPermissionManager(SpaceCAPSFactory.properties.getUaHost(),
                                                SpaceCAPSFactory.properties.getUaPort());
            upm.setLoginFailAction(1);
            try {
                if (!upm.login(getParentFrame())) {
                    return;
                }
                canFlag = canFlag(source, upm);
                // sign the transaction only once
                setAuthor(upm.getCurrentUser().getLoginName());
                // The temporary manager is logged out right after the check; the author name it
                // supplied stays in use for the server call below.
                upm.logout();
            }
            catch (NoSuchUserException e) {
                logger4j.debug("", e);
            }
            catch (PermissionServerException e) {
                logger4j.debug("", e);
            }
            catch (InvalidPasswordException e) {
                logger4j.debug("", e);
            }
        }
        else { // permissions allowed
            // start electronic signature procedure
            // if permissions are ok
            if (!checkSignature(getParentFrame())) {
                return;
            }
        }
        // Also reached when a login exception left canFlag false.
        if (!canFlag) {
            JOptionPane.showMessageDialog(getParentFrame(),
                                          Localizer.localize(this, "msg.no_perm_flag_sample",
                                                             "You are not allowed to edit the internal flag"),
                                          CommonLocalizedTexts.getUserAuthLabel(),
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }
        long start = System.currentTimeMillis();
        Integer sampleId = (Integer) currentPoint.get(SpcConstants.K_SAMPLE_ID);
        // getChartId gives the channel and CKC ids that, together with the sample id, address the
        // sample in the server call.
        ChCkcId id = getChartId(source);
        SampleChCkcId smp = new SampleChCkcId(sampleId.intValue(), id.getCh(), id.getCkc());
        // The new state is the opposite of the current one: set when K_FLAG_INT is absent, cleared
        // when it is present.
        boolean flagSet = currentPoint.get(SpcConstants.K_FLAG_INT) == null;
        if (flagSample(smp, flagSet)) {
            // Local data sources are updated only when the server call succeeded.
            getParentFrame().updateIntFlagInDSs(new Integer[] { sampleId }, flagSet);
        }
        long end = System.currentTimeMillis();
        logger4j.info((end - start) + " msec");
    }

    /**
     * @return true if the currently selected sample has the internal flag set
     */
    public boolean isInternalFlagSet() {
        SpcSample currentPoint = getCurrentSelectedSample();
        if (currentPoint == null) {
            return false;
        }
        return currentPoint.get(SpcConstants.K_FLAG_INT) != null;
    }

    /**
     * Sets or clears the internal flag of all selected samples.
     * 
     * @param flagged
     *            true to set the flag, false to clear it
     */
    public void setMPCInternalFlags(boolean flagged) {
        // Sets or clears the flag for the selected samples of all parameters at once; canMpcFlag
        // combines the permission checks over the samples that would change.
        boolean canFlag = canMpcFlag(flagged, getUserPermissionManager());
        // permissions?
        if (!canFlag) {
            // permissions denied
            UserPermissionManager upm = new CapsUserPermissionManager(SpaceCAPSFactory.properties.getUaHost(),
                                                                      SpaceCAPSFactory.properties.getUaPort());
            upm.setLoginFailAction(1);
            try {
                if (!upm.login(getParentFrame())) {
                    return;
                }
                // canMpcFlag also stores the second user's login name as author, which the flag
                // calls below send.
                canFlag = canMpcFlag(flagged, upm);
                upm.logout();
            }
            catch (NoSuchUserException e) {
                logger4j.debug("", e);
            }
            catch (PermissionServerException e) {
                logger4j.debug("", e);
            }
            catch (InvalidPasswordException e) {
                logger4j.debug("", e);
            }
        }
        else { // permissions allowed
            // start electronic signature
            if (!checkSignature(getParentFrame())) {
                return;
            }
        }
        if (!canFlag) {
            JOptionPane.showMessageDialog(getParentFrame(),
                                          Localizer.localize(this, "msg.no_perm_flag_samples",
                                                             "Your are not allowed to edit the internal flag for all samples"),
                                          CommonLocalizedTexts.getUserAuthLabel(),
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }
        long start = System.currentTimeMillis();
        boolean flagApplied = false;
        IDataSource[] dss = getDataSources();
        SpcSample[] selectedPoints = getSelectedSamples();
        // Parallel to the selection: entry i holds sample i's id only when its flag was changed on
        // the server, otherwise it stays null.
        Integer sampleIds[] = new Integer[selectedPoints.length];
        for (int i = 0; i < selectedPoints.length; i++) {
            // flag only the selected points
            if (selectedPoints[i] != null
                    && flagged != (selectedPoints[i].get(SpcConstants.K_FLAG_INT) != null)) {
                // Only samples not already in the requested state reach here, the same rule
                // canMpcFlag used for the permission check.
                Integer sampleId = (Integer) selectedPoints[i].get(SpcConstants.K_SAMPLE_ID);
                ISpcDataProvider ds = (ISpcDataProvider) dss[i];
                ChCkcId chId = getChartId(ds);
                SampleChCkcId smp = new SampleChCkcId(sampleId.intValue(), chId.getCh(), chId.getCkc());
                // Each sample has its own server call; a failure shows an error but later samples
                // are still tried.
                if (flagSample(smp, flagged)) {
                    flagApplied = true;
                    sampleIds[i] = sampleId;
                }
            }
        }
        // Local data sources are touched only when at least one server call worked; the id array
        // may still contain null entries.
        if (flagApplied) {
            getParentFrame().updateIntFlagInDSs(sampleIds, flagged);
        }
        long end = System.currentTimeMillis();
        logger4j.info((end - start) + " msec");
    }

    boolean flagSample(SampleChCkcId sample, boolean set) {
        // Unlike saveSampleComment, which passes Y in the slot of the comment it sends, both
        // comment slots here get N with violation id 0 and empty text, and spc_flag gets Y or N
        // from set.
        return call_w_flg_com(sample, "N", new Integer(0), "", set ? "Y" : "N", "N", "");
    }

    /**
     * Call server function WFLGCOM
     * 
     * @param smp
     *            the sample object holding the database key data of the sample
     * @return false if the server function failed
     */
    private boolean call_w_flg_com(SampleChCkcId smp, String set_viol_comment, Integer viol_id, String viol_comment, String spc_flag, String set_com_intern, String spc_com_intern) {
        // All flag and comment writes pass through here; getAuthor supplies the signer, so a
        // permission check must have called setAuthor first. CORBA system and user exceptions are
        // logged, reported in a dialog and turned into false, and callers update local data
        // sources only on true.
        boolean retval = true;
        try {
            ServerFnctWrapper.call_w_flg_com(smp, set_viol_comment, viol_id, viol_comment, spc_flag, set_com_intern, spc_com_intern, getAuthor());
        }
        catch (SystemException e) {
            handle(e);
            retval = false;
        }
        catch (UserException e) {
            handle(e);
            retval = false;
        }
        return retval;
    }

    /**
     * Logs the exception and displays a server function failure message.
     * 
     * @param e
     */
    private void handle(Exception e) {
        // Logged at warning level, unlike the debug logging of login failures; the message comes
        // from the SpaceDisplayPanel texts.
        logger4j.warn("", e);
        JOptionPane.showMessageDialog(getParentFrame(),
                                      Localizer.localize(SpaceDisplayPanel.class,
                                                         "msg.srv_fnc_failed",
                                                         "Server function failed"),
                                      CommonLocalizedTexts.getErrLabel(),
                                      JOptionPane.ERROR_MESSAGE);
    }

    void saveSampleComment(IDataPoint sample, String comment, int commentType, ChCkcId chId) {
        // Sends one comment for a sample inside a progress display and mirrors it into the local
        // data sources when the server call succeeds.
        long start = System.currentTimeMillis();
        String msg = Localizer.localize(SpaceDisplayPanel.class, "msg.save_sample_comment",
                                        "Please wait...the comments of the sample are saved.");
        getParentFrame().startProgressDisplay(msg);
        // The sample id is read under MiscKey.SAMPLE_ID here, while the flag paths read
        // SpcConstants.K_SAMPLE_ID.
        Integer sampleId = (Integer) sample.get(MiscKey.SAMPLE_ID);
        SampleChCkcId smp = new SampleChCkcId(sampleId.intValue(), chId.getCh(), chId.getCkc());
        // Type 0 is the violation comment, sent with the sample's top violation id; type 1 is the
        // internal comment. Any other value sends nothing but still shows and stops the progress
        // display.
        if (commentType == 0) {
            // Both comment calls pass * as spc_flag, where flagSample passes Y or N.
            if (call_w_flg_com(smp, "Y", (Integer) sample.get(ViolKey.TOP_VIOL_ID), comment, "*", "N", "")) {
                getParentFrame().updateCaCommInDSs(commentType, null, comment,
                                                   new SampleChCkcId(sampleId.intValue(), chId.getCh(), chId.getCkc()));
            }
        }
        else if (commentType == 1) {
            if (call_w_flg_com(smp, "N", new Integer(0), "", "*", "Y", comment)) {
                // For the internal comment the local update gets channel and CKC ids 0, while the
                // violation comment update carries the chart's ids.
                getParentFrame().updateCaCommInDSs(commentType, null, comment,
                                                   new SampleChCkcId(sampleId.intValue(), 0, 0));
            }
        }
        getParentFrame().stopProgressDisplay();
        // Timing is logged only with debug on, unlike the info-level timing of the flag methods.
        if (logger4j.isDebugEnabled()) {
            long end = System.currentTimeMillis();
            logger4j.debug((end - start) + " msec");
        }
    }

    /**
     * Decides which permissions an edit needs; null means that part was not edited. No comment and
     * no flag gives false; flag only needs canFlag; one or both comments without a flag need
     * canEditComment; a comment plus a flag needs both. It also records the checked user as
     * author, so a re-check with a second user's manager moves the author to that user.
     */
    private boolean canEdit(SampleInfoPanel p, IDataSource ds, UserPermissionManager upm) {
        // sign the transaction only once
        setAuthor(upm.getCurrentUser().getLoginName());
        String intComment = p.getEditedInternalComment();
        String violComment = p.getEditedViolationComment();
        Boolean flag = p.getEditedFlag();
        boolean canEditSample = false;
        if ((intComment == null && violComment == null) || flag == null) {
            if (intComment == null && violComment == null) {
                if (flag != null) {
                    canEditSample = canFlag(ds, upm);
                }
            }
            else {
                canEditSample = canEditComment(ds, upm);
            }
        }
        else {
            canEditSample = (canEditComment(ds, upm) && canFlag(ds, upm));
        }
        return canEditSample;
    }

    /**
     * Perform an action given from a dialog
     */
    protected boolean applySampleInfo(SampleInfoPanel p) {
        // Nothing edited returns true at once, with no permission check or signature.
        IDataPoint sample = p.getEditedSample();
        String intComm = p.getEditedInternalComment();
        String violComm = p.getEditedViolationComment();
        Boolean flag = p.getEditedFlag();
        if (intComm == null && violComm == null && flag == null) {
            return true;
        }
        IDataSource ds = getSelectedDataSource();
        UserPermissionManager upm = getUserPermissionManager();
        // Checks against the selected data source; the chart ids for every save below come from
        // the same source.
        boolean canEdit = canEdit(p, ds, upm);
        // permissions?
        if (!canEdit) {
            // permissions denied
            // try with user and password if
            // necessary and if we like
            upm = new CapsUserPermissionManager(SpaceCAPSFactory.properties.getUaHost(),
                                                SpaceCAPSFactory.properties.getUaPort());
            upm.setLoginFailAction(1);
            try {
                if (!upm.login(getParentFrame())) {
                    return false;
                }
                // Exceptions from the second login leave canEdit false, which leads to the warning
                // below.
                canEdit = canEdit(p, ds, upm);
                upm.logout();
            }
            catch (NoSuchUserException ex) {
                logger4j.debug("", ex);
            }
            catch (PermissionServerException ex) {
                logger4j.debug("", ex);
            }
            catch (InvalidPasswordException ex) {
                logger4j.debug("", ex);
            }
        }
        else {
            // start electronic signature procedure
            // if permissions are ok
            if (!checkSignature(getParentFrame())) {
                return false;
            }
        }
        if (!canEdit) {
            JOptionPane.showMessageDialog(getParentFrame(),
                                          Localizer.localize(this, "msg.no_permission_edit_sample",
                                                             "You are not allowed to edit this sample.\n({0} and/or {1})",
                                                             new Object[] { SAMPLE_SET_FLAG_PERMISSION.getSymbol(),
                                                                            SAMPLE_EDIT_COMM_PERMISSION.getSymbol() }),
                                          CommonLocalizedTexts.getUserAuthLabel(),
                                          JOptionPane.WARNING_MESSAGE);
            return false;
        }
        ChCkcId chId = getChartId(ds);
        // Internal comment, violation comment and flag are written in this order, each with its
        // own server call; a failed call shows an error but does not stop the others, and true is
        // returned anyway.
        if (intComm != null) {
            saveSampleComment(sample, intComm, 1, chId);
        }
        if (violComm != null) {
            saveSampleComment(sample, violComm, 0, chId);
        }
        if (flag != null) {
            Integer sampleId = (Integer) sample.get(SpcConstants.K_SAMPLE_ID);
            SampleChCkcId smp = new SampleChCkcId(sampleId.intValue(), chId.getCh(), chId.getCkc());
            if (flagSample(smp, flag)) {
                getParentFrame().updateIntFlagInDSs(new Integer[] { sampleId }, flag);
            }
        }
        return true;
    }

    /**
     * Display the matching definition dialog
     */
    public void displayMatchingDialog() {
        // The dialog is modal, so setVisible below blocks until it closes, after which panel and
        // dialog are released.
        final JDialog dialog = new JDialog(getParentFrame(), Localizer.localize(this,
                                                                                "label.edit_matching",
                                                                                "Edit Matching"), true);
        DataMatchingSelectEditorPanel panel = new DataMatchingSelectEditorPanel(currDataObject,
                                                                                getDataSources(),
                                                                                getGroupChartSetup());
        // Escape is bound while any component in the dialog window has focus, and the quit action
        // sends WINDOW_CLOSING, so Escape closes the dialog the same way as the window's close
        // button.
        InputMap im = panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "quit");
        Action quitAction = new AbstractAction() {

            private static final long serialVersionUID = 0L;

            public void actionPerformed(ActionEvent e) {
                dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            }
        };
        panel.getActionMap().put("quit", quitAction);
        panel.setDefaultButton(dialog);
        // DISPOSE_ON_CLOSE makes that closing event end the dialog; the explicit dispose below
        // covers the other ways out.
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.getContentPane().add(panel);
        dialog.pack();
        SomeUtilities.centerDialog(dialog);
        dialog.setVisible(true);
        panel.dispose();
        dialog.removeAll();
        dialog.dispose();
    }

    /**
     * Is matching mode for the currently selected parameter allowed ? (Are
     * there matching entries for the selected parameter ?)
     * 
     * @return true when allowed
     */
    public boolean isMatchingModeAllowed() {
        // The matching definition list of the parent LDS is read even without a current parameter;
        // the answer needs both a current index and a non-empty list.
        int crtParamIdx = getCrtDatasourceIdx();
        CamVector<DataMatchingDefinition> matchingList = currDataObject .getParentLds().getMatchDefList();
        return (crtParamIdx != -1 && matchingList != null && matchingList
                .size() != 0);
    }

    public void toggleMatching(boolean isEnabled) {
        // Enabling without a matching definition opens the matching dialog, and if the user leaves
        // it without creating one matching stays off; enabling also needs isMatchingModeAllowed.
        // Disabling goes straight to the superclass. Example: true requested, no definition,
        // dialog cancelled, so super.toggleMatching(false) is called.
        boolean enabled = isEnabled;
        GroupChartSetup gcs = getGroupChartSetup();
        if (enabled) {
            if (!gcs.isMatchingDefinition()) {
                // no matching definition exists so far
                // ask to create one
                displayMatchingDialog();
                if (!gcs.isMatchingDefinition()) {
                    // the definition creation is canceled
                    // do not toggle
                    enabled = false;
                }
            }
        }
        if (enabled) {
            if (!isMatchingModeAllowed()) {
                enabled = false;
            }
        }
        super.toggleMatching(enabled);
    }

    /**
     * @return true if the current combination of the key ids values was
     *         explicitly excluded from matching
     */
    public boolean isCurrExcludedCombination() {
        // Answers from the group chart setup's state alone, without looking at the data sources.
        GroupChartSetup gcs = getGroupChartSetup();
        return gcs.isMatchingCombinationsExcluded();
    }

    private DataMPCDef.Type getMpcElementIds(int[] ids) {
        // Fills ids[k] with the channel id of data source k, or its query id when the channel id
        // is absent, so ids needs one slot per data source and each source must carry one of the
        // two ids. The returned type comes from the last data source only and is null when there
        // are no data sources.
        IDataSource dss[] = getDataSources();
        DataMPCDef.Type mpcType = null;
        for (int k = 0; k < dss.length; k++) {
            Integer chId = (Integer) dss[k].get(SpcConstants.K_CH_ID);
            Integer quId = (Integer) dss[k].get(SpcConstants.K_QU_ID);
            ids[k] = (chId != null ? chId.intValue() : quId.intValue());
            mpcType = (chId != null ? DataMPCDef.Type.CKC : DataMPCDef.Type.QUERY);
        }
        return mpcType;
    }

    /**
     * saves all modifications for current matching excluded combinations
     */
    public void saveCurrentMatchingExcludedCombinations() {
        // The progress display is shown even when there is no matching definition and nothing is
        // saved.
        String msg = Localizer.localize(this, "msg.matching_excl_combinations_saved",
                                        "Please wait... matching excluded combinations are saved.");
        getParentFrame().startProgressDisplay(msg);
        GroupChartSetup gcs = getGroupChartSetup();
        if (gcs.isMatchingDefinition()) {
            // Saving needs the displayed data object to be an IMatchingProvider.
            IMatchingProvider matchingProvider = (IMatchingProvider) currDataObject;
            int[] ids = new int[getDataSources().length];
            // The ids array is filled in place, one id per data source, and saved together with
            // the element type.
            DataMPCDef.Type mpcType = getMpcElementIds(ids);
            gcs.saveExcludedMatchingCombinations(matchingProvider, ids, mpcType);
        }
        getParentFrame().stopProgressDisplay();
    }

    /**
     * An index of -1 asks for the current parameter; with none, or with an empty array, the answer
     * is false. Other indexes are used as given.
     */
    boolean hasWritePermision(int aParamIndex) {
        int paramIndex = aParamIndex;
        if (paramIndex == -1) {
            paramIndex = getCrtDatasourceIdx();
            if (paramIndex == -1) {
                return false;
            }
        }
        if (writePermision == null || writePermision.length == 0) {
            return false;
        }
        return writePermision[paramIndex];
    }

    /**
     * Here -1 is ignored instead of being mapped to the current parameter as hasWritePermision
     * does.
     */
    public void setWritePermision(int paramIndex, boolean b) {
        if (paramIndex == -1) {
            return;
        }
        if (writePermision == null || writePermision.length == 0) {
            return;
        }
        writePermision[paramIndex] = b;
    }

    public boolean isControlLimitsCalculated(int aParamIndex) {
        // An index of -1 means the current parameter and gives false when none is selected; the
        // answer comes from the provider's isCalcControlLimits.
        int paramIndex = aParamIndex;
        if (paramIndex == -1) {
            paramIndex = getCrtDatasourceIdx();
            if (paramIndex == -1) {
                return false;
            }
        }

        IDataSource dss[] = getDataSources();
        ISpcDataProvider dsProvider = (ISpcDataProvider) dss[paramIndex];
        return dsProvider.isCalcControlLimits();
    }

    protected void displayExportSamplesEditorPanel(ExportOrder expOrd) {
        // Modal: the editor works while setVisible blocks, then content, dialog and editor are
        // released.
        final JDialog dialog = new JDialog(getParentFrame(), Localizer.localize(this,
                                                                                "label.export_samples",
                                                                                "Export Samples"), true);
        ExportSamplesEditorPanel expSampEditor = new ExportSamplesEditorPanel(expOrd, dialog,
                                                                              getParentFrame());
        dialog.getContentPane().add(expSampEditor);
        dialog.pack();
        SomeUtilities.centerDialog(dialog);
        dialog.setVisible(true);
        dialog.getContentPane().removeAll();
        dialog.dispose();
        expSampEditor.dispose();
    }

    public void internalStateChanged() {
        // Tells the shared actions singleton that its target changed so the action states are
        // recomputed.
        final SpaceOfflineDisplayPanelActions actions = SpaceOfflineDisplayPanelActions.getInstance();
        actions.targetChanged();
    }

    public void editSelectionInterval() {
        // Before the dialog opens, getMPCSelectionInterval merges the intervals of all data
        // sources and reinitializes each source with the result.
        final JDialog dialog = new JDialog(getParentFrame(), Localizer.localize(this,
                                                                                "label.selection_interval",
                                                                                "Selection Interval"), true);
        final SpcSelectionIntervalPanel panel = new SpcSelectionIntervalPanel(dialog);
        panel.addActionListener(new ActionListener() {

            // Runs on each apply while the dialog is open. With apply-to-all the frame spreads the
            // interval further; otherwise only this panel's data sources are updated.
            public void actionPerformed(ActionEvent e) {
                String msg = Localizer.localize(SpaceOfflineDisplayPanel.this, "msg.please_wait",
                                                "Please wait... Data is loaded from the server.");
                getParentFrame().startProgressDisplay(msg);
                SpcSelectionInterval si = panel.getSelectionInterval();
                if (si.isApplyToAllCharts()) {
                    setSelectionIntervalToAll(si);
                    getParentFrame().stopProgressDisplay();
                    return;
                }
                setSelectionInterval(si);
                getParentFrame().stopProgressDisplay();
            }
        });
        SpcSelectionInterval si = getMPCSelectionInterval();
        panel.setSelectionInterval(si);
        dialog.getContentPane().add(panel);
        dialog.pack();
        SomeUtilities.centerDialog(dialog);
        dialog.setVisible(true);
        dialog.getContentPane().removeAll();
        dialog.dispose();
        panel.dispose();

        // Called once more after the dialog closes, whether or not an apply happened.
        getParentFrame().stopProgressDisplay();
    }

    /**
     * Apply BPW-mode on ALL parameters if necessary for MPC
     */
    protected void forceBPW() {
        // For every data source whose DS_HAS_RAWS_FETCHED is not TRUE, null included, the raw
        // chart is switched to box-and-whisker style with that parameter's own style. One message
        // covers all affected parameters, and the progress display is stopped before it appears.
        IDataSource dss[] = getDataSources();
        boolean areRawValueFetched;
        GroupChartSetup gcs = getGroupChartSetup();
        boolean showMessage = false;
        for (int i = 0; i < dss.length; i++) {
            areRawValueFetched = Boolean.TRUE.equals(dss[i].get(DsKey.DS_HAS_RAWS_FETCHED));
            if (!areRawValueFetched) {
            	gcs.displayRawValuesInBPW(i, gcs.getBwpStyle(i));
                showMessage = true;
            }
        }
        if (showMessage) {
            getParentFrame().stopProgressDisplay();
            // The {0} placeholder is filled with the max raw values in chart setting from the
            // SPACE properties.
            String msg = "The total number of raw values is greater then max_raw_values_in_chart ({0})\n - The Raw chart for the corresponding parameter is forced in box and whisker plot style.\n - The Raw chart histogram for the corresponding parameter is not available.\n - The process indexes and the control limits will be calculated from compressed values.";
            String locMsg = Localizer.localize(this, "msg.force_BPW_in_MPC", msg,
                                               SpaceCAPSFactory.properties.getMaxRawValuesInChart());
            JOptionPane.showMessageDialog(getParentFrame(), locMsg);
        }
    }

    /**
     * Apply BPW-mode on one of the parameters if necessary
     */
    protected void forceBPW(int paramIdx) {
        // Same check for a single parameter; here the style comes from getBwpStyle() without an
        // index, and the message appears on every call that switches.
        IDataSource[] dss = getDataSources();
        boolean areRawValueFetched = Boolean.TRUE.equals(dss[paramIdx].get(DsKey.DS_HAS_RAWS_FETCHED));
        GroupChartSetup gcs = getGroupChartSetup();
        if (!areRawValueFetched) {
            gcs.displayRawValuesInBPW(paramIdx, gcs.getBwpStyle());
            getParentFrame().stopProgressDisplay();
            String msg = "The total number of raw values is greater then max_raw_values_in_chart ({0})\n - The Raw chart for the corresponding parameter is forced in box and whisker plot style.\n - The Raw chart histogram for the corresponding parameter is not available.\n - The process indexes and the control limits will be calculated from compressed values.";
            String locMsg = Localizer.localize(this, "msg.force_BPW_in_MPC", msg,
                                               SpaceCAPSFactory.properties.getMaxRawValuesInChart());
            JOptionPane.showMessageDialog(getParentFrame(), locMsg);
        }
    }

    private SpcSelectionInterval getMPCSelectionInterval() {
        // Merges the intervals of all sources: start is the earliest processed start among limited
        // intervals, or 0 if any interval is unlimited; end is the latest non-zero end, or 0 if
        // any end is 0. Example: starts 100 and 50, ends 500 and 300 give 50 to 500; adding an
        // unlimited source gives 0 to 500.
        int minMPCStartDate = Integer.MAX_VALUE;
        int maxMPCEndDate = Integer.MIN_VALUE;
        boolean hasUnlimited = false;
        boolean hasNow = false;
        ISpcDataProvider dsProvider = null;
        SpcSelectionInterval si = null;
        ISpcDataProvider dsProviders[] = (ISpcDataProvider[]) getDataSources();
        for (int i = 0; i < dsProviders.length; i++) {
            dsProvider = dsProviders[i];
            si = (SpcSelectionInterval) dsProvider.get(SpcConstants.K_SELECTION_INTERVAL);
            if (!si.isUnlimited()) {
                minMPCStartDate = (si.getProcessedStart() < minMPCStartDate ? si.getProcessedStart()
                                   : minMPCStartDate);
            }
            else {
                hasUnlimited = true;
            }
            if (si.getEnd() != 0) {
                maxMPCEndDate = (si.getEnd() > maxMPCEndDate ? si.getEnd()
                                 : maxMPCEndDate);
            }
            else {
                hasNow = true;
            }
        }
        // The first data source's interval receives the merged bounds and is then passed to
        // initSelectionInterval of every source, so at least one data source is required.
        si = (SpcSelectionInterval) dsProviders[0].get(SpcConstants.K_SELECTION_INTERVAL);
        si.setStart(hasUnlimited ? 0 : minMPCStartDate);
        si.setEnd(hasNow ? 0 : maxMPCEndDate);
        for (int i = 0; i < dsProviders.length; i++) {
            dsProvider = dsProviders[i];
            dsProvider.initSelectionInterval(si);
        }
        return si;
    }

    /**
     * Applies the selection interval to all data sources.
     * 
     * @param si
     *            the selection interval.
     */
    public void setSelectionInterval(SpcSelectionInterval si) {
        // Updates each source and fires DS_SELECTION_INTERVAL_CHANGED; all but the last use
        // CHANGE_THIS and the last uses CHANGE_THIS_AND_SYNC_ALL, so charts sync once after every
        // source is updated. With three sources, 0 and 1 change alone and 2 syncs all; a single
        // source syncs at once.
        long start = System.currentTimeMillis();
        IDataSource[] dss = getDataSources();
        try {
            SpaceOfflineDataSource dsProvider = null;
            ChDsChangeEvent dsEvent = null;
            for (int i = 0; i < dss.length; i++) {
                dsProvider = (SpaceOfflineDataSource) dss[i];
                dsProvider.updateSelection(si);
                if (i < dss.length - 1) {
                    // fire the event only on the current chart
                    dsEvent = new ChDsChangeEvent(dsProvider, ChDsChangeEvent.ChDsEffectType.CHANGE_THIS, DsEventType.DS_SELECTION_INTERVAL_CHANGED);
                }
                else {
                    // the last data source syncs all charts
                    dsEvent = new ChDsChangeEvent(dsProvider, ChDsChangeEvent.ChDsEffectType.CHANGE_THIS_AND_SYNC_ALL, DsEventType.DS_SELECTION_INTERVAL_CHANGED);
                }
                dsProvider.fireDataSourceChanged(dsEvent);
            }
            // After reloading, the raw value situation may differ, so the box-and-whisker check
            // runs again.
            forceBPW();
        }
        catch (UserException e) {
            // A UserException stops the loop and skips forceBPW; internalStateChanged and the
            // timing log still run.
            getErrorCode()
            .displayException(e, "errors", null,
                              Localizer.localize(this, "msg.refresh_data_source",
                                                 "Error refreshing data source."),
                              SpaceOfflineDisplayFrame.getInstance());
        }
        internalStateChanged();
        long end = System.currentTimeMillis();
        logger4j.info((end - start) + " msec");
    }

    /**
     * Needs the parent frame to be a SpaceOfflineDisplayFrame, which applies the interval beyond
     * this panel.
     */
    void setSelectionIntervalToAll(SpcSelectionInterval si) {
        ((SpaceOfflineDisplayFrame) getParentFrame()).setSelectionIntervalToAll(si);
    }

    protected ChCkcId getChartId(IDataSource ds) {
        // CKC data sources hold channel and CKC ids under the QT and QU keys; any other source is
        // taken as a query data source. A query CKC id of -1 becomes 0, for example channel 12
        // with CKC -1 gives ChCkcId(12, 0).
        int ch_id, ckc_id;
        if (ds instanceof SpaceOfflineCKCDataSource) {
            ch_id = ((Integer) ds.get(SpcConstants.K_QT_CH_ID)).intValue();
            ckc_id = ((Integer) ds.get(SpcConstants.K_QU_CKC_ID)).intValue();
        }
        else { // instanceof ISpaceOfflineQueryDataSource
            DataQuery dq = ((ISpaceOfflineQueryDataSource) ds).getQuery();
            ch_id = dq.getChId();
            ckc_id = dq.getCkcId();
            ckc_id = (ckc_id == -1 ? 0 : ckc_id);
        }
        return new ChCkcId(ch_id, ckc_id);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.common.SpaceDisplayPanel#getCommentProperties()
     */
    public Properties getCommentProperties() {
        // Without a property base URL the comment file is read from its local path; otherwise it
        // is loaded relative to that URL. A read failure is logged at debug level and whatever was
        // loaded, possibly nothing, is returned.
        Properties commProps = new Properties();
        String propFileName = SpaceCAPSFactory.properties.getCommentFile();
        final NavigatorBatch navBatch = Navigator.getNavBatch();
        URL baseURL = navBatch.getPropertyBaseURL();
        if (baseURL == null) {
            try {
                FileInputStream is = new FileInputStream(propFileName);
                commProps.load(is);
                is.close();
            }
            catch (IOException e) {
                logger4j.debug(e);
            }
        }
        else {
            Utilities.loadClientPropertiesFromURL(commProps, baseURL, propFileName);
        }
        return commProps;
    }

    /* (non-Javadoc)
     * @see com.talriro.space.common.SpaceDisplayPanel#loginForMovingChartReset(com.talriro.space.common.SpaceDisplayPanel.ChartObjectDivision[])
     */
    public boolean loginForMovingChartReset(ChartObjectDivision[] divs) {
        // Rechecks the current user with the stored password for each chart's division; the
        // permission object type follows the chart object type. A division fails only when both
        // the write check and the reset check deny, and any login exception counts as denied. The
        // loop stops at the first failure, and one error message reports it.
        UserPermissionManager upm = getUserPermissionManager();
        User user = upm.getCurrentUser();
        String pwd = user.getPassword();
        Permission permWrite = DataObject.PERMISSION_WRITE;
        Permission permReset = DataCKC.RESET_MOVING_CHART_PERMISSION;
        boolean ret = true;
        for (int i = 0; ret && i < divs.length; i++) {
            PermissionObject po = null;
            switch (divs[i].getChartObjectType()) {
            case CHANNEL:
            case CHANNEL_QUERY:
                po = new PermissionObject("SPACE_DataSPCChannel", new Permission[] { permWrite, permReset });
                break;
            case CKC:
            case CKC_QUERY:
                po = new PermissionObject("SPACE_DataCKC", new Permission[] { permWrite, permReset });
                break;
            case FREE_QUERY:
                po = new PermissionObject("SPACE_DataQuery", new Permission[] { permWrite, permReset });
                break;
            default:
                break;
            }
            try {
                if (!upm.isPermittedLogin(user, pwd, po, divs[i].getDivision(), permWrite)
                        && !upm.isPermittedLogin(user, pwd, po, divs[i].getDivision(), permReset)) {
                    ret = false;
                }
            }
            catch (NoSuchUserException ex) {
                ret = false;
            }
            catch (PermissionServerException ex) {
                ret = false;
            }
            catch (InvalidPasswordException ex) {
                ret = false;
            }
        }
        if (!ret) {
            JOptionPane.showMessageDialog(this, Localizer.localize(this, "msg.no_perm_reset_mov_chart",
                                                                   "You are not allowed to reset the date for moving chart"),
                                          CommonLocalizedTexts.getUserAuthLabel(), JOptionPane.ERROR_MESSAGE);
        }
        return ret;
    }

    /* (non-Javadoc)
     * @see com.talriro.space.common.SpaceDisplayPanel#resetMovingCharts(com.talriro.space.common.SpaceDisplayPanel.ResetMovingChartsType)
     */
    public void resetMovingCharts(ResetMovingChartsType type) {
        // sign the transaction only once
        setAuthor(getUserPermissionManager().getCurrentUser().getLoginName());
        // The author is recorded first so getAuthor returns the current user's name while the
        // superclass resets the charts.
        super.resetMovingCharts(type);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.common.SpaceDisplayPanel#resetMovingChartsForViolations(java.awt.Window, java.util.Date, com.talriro.space.common.IViolationDataProvider[])
     */
    public void resetMovingChartsForViolations(Window parent, Date resetDate, IViolationDataProvider[] eventProviders) {
        // sign the transaction only once
        setAuthor(getUserPermissionManager().getCurrentUser().getLoginName());
        super.resetMovingChartsForViolations(parent, resetDate, eventProviders);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.common.SpaceDisplayPanel#getCommentForMovingChartReset()
     */
    public String getCommentForMovingChartReset() {
        // Offline panels supply an empty comment for moving chart resets.
        return "";
    }

    public int[] getAllLdsIds() {
    	// Delegates to SpaceIterator; the two LDS key name methods below do the same for a given
    	// LDS id.
    	return SpaceIterator.getAllLdsIds();
	}

	public String[] getLdsExkeyNames(final int ldsId) {
		return SpaceIterator.getLdsExkeyNames(ldsId);
	}

	public String[] getLdsDakeyNames(final int ldsId) {
		return SpaceIterator.getLdsDakeyNames(ldsId);
	}

	/* (non-Javadoc)
	 * @see com.talriro.space.common.SpaceDisplayPanel#isOfflinePanel()
	 */
	public boolean isOfflinePanel() {
		// Always true here.
		return true;
	}
	
	public void gotoChannel() {
		// Finds the channel for the source data object: a CKC's parent, or for a query with a
		// channel id above -1, the channel looked up by id with CKC 0. Other sources, an unknown
		// channel or no selected sample end without any action.
		DataObject obj = getSourceDataObject();
		DataSPCChannel spc = null;
		if (obj instanceof DataCKC) {
			spc = (DataSPCChannel) obj.getParent();
		}
		else if (obj instanceof DataQuery) {
			DataQuery query = (DataQuery) obj;
			if (query.getChId() <= -1) {
				// free query without channel and CKC definition selected
				return;
			}
			// free query with channel selected, go to that one
			GotoChartAction act = new GotoChartAction("");
			// getCKC with CKC id 0 is expected to return the channel object itself, hence the
			// cast.
			spc = (DataSPCChannel) act.getCKC(query.getChId(), 0);
			if (spc == null) {
				// channel not found
				return;
			}
		}
		else {
			return;
		}
		SpcSample currentPoint = getCurrentSelectedSample();
		if (currentPoint == null) {
			return;
		}
		Integer sampleId = (Integer) currentPoint.get(SpcConstants.K_SAMPLE_ID);
		try {
			// A null result means the channel's chart did not show the sample, which the user is
			// told.
			if (GotoChartAction.showSampleInChart(spc, sampleId) == null) {
				JOptionPane.showMessageDialog(getParentFrame(), 
						Localizer.localize(this, "msg.sample_did_not_hit_channel", "Sample {0, number, #} did not hit the channel", new Object[] {sampleId}),
						Localizer.localize(this, "label.goto_channel", "Go to Channel"), JOptionPane.INFORMATION_MESSAGE);
			}
		}
		catch (UserException ex) {
			getErrorCode().displayException(ex, "errors", null, CommonLocalizedTexts.getErrLabel(), this);
		}
	}

	public void gotoCKC() {
		// Starts from the source channel, or the channel of a query, and tries each child CKC in
		// order until one shows the selected sample.
		DataObject obj = getSourceDataObject();
		DataSPCChannel spc = null;
		if (obj instanceof DataSPCChannel) {
			spc = (DataSPCChannel) obj;
		}
		else if (obj instanceof DataQuery) {
			DataQuery query = (DataQuery) obj;
			if (query.getChId() <= -1) {
				// free query without channel and CKC definition selected
				return;
			}
			// free query with channel selected, go to that one
			GotoChartAction act = new GotoChartAction("");
			spc = (DataSPCChannel) act.getCKC(query.getChId(), 0);
			if (spc == null) {
				// channel not found
				return;
			}
		}
		else {
			return;
		}
		SpcSample currentPoint = getCurrentSelectedSample();
		if (currentPoint == null) {
			return;
		}
		Integer sampleId = (Integer) currentPoint.get(SpcConstants.K_SAMPLE_ID);
		// Only DataCKC children are tried; other children are skipped.
		CamVector<IHierarchy> ckcs = spc.getChildrenExt();
		SpaceOfflineDisplayPanel sampleDisplayed = null;
		for (Iterator<IHierarchy> iter = ckcs.iterator(); iter.hasNext();) {
			Object child = iter.next();
			if (child instanceof DataCKC) {
				// A UserException for any CKC shows the error and ends the search without the
				// not-found message.
				try {
					sampleDisplayed = GotoChartAction.showSampleInChart((DataCKC) child, sampleId);
					if (sampleDisplayed != null) {
						break;
					}
				}
				catch (UserException ex) {
					getErrorCode().displayException(ex, "errors", null, CommonLocalizedTexts.getErrLabel(), this);
					return;
				}
			}
		}
		if (sampleDisplayed == null) {
			JOptionPane.showMessageDialog(getParentFrame(), 
					Localizer.localize(this, "msg.sample_did_not_hit_any_ckc", "Sample {0, number, #} did not hit any child CKC", new Object[] {sampleId}),
					Localizer.localize(this, "label.goto_ckc", "Go to CKC"), JOptionPane.INFORMATION_MESSAGE);
		}
	}

	public SpaceDisplayPanel showChart(final int chId, final int ckcId, final Integer sampleId, final boolean openPath) {
		final GotoChartAction act = new GotoChartAction("");
		return act.displayChartForCKC(chId, ckcId, sampleId, openPath, true);
	}

	/**
	 * This method is called by the corresponding action. It toggles the
	 * on/off status for CKC overview of the current parameter.
	 */
	public void toggleOnOffCKCOverview() {
		GroupChartSetup gcs = getGroupChartSetup();
		int paramIdx = getCrtDatasourceIdx();
        String msg = Localizer.localize(this, "msg.ckc_overview_on_off",
                                        "Please wait...the ckc overview is switched on/off.");
        // The group setup toggles the overview for the current index inside a progress display.
        getParentFrame().startProgressDisplay(msg);
		gcs.toggleCKCOverview(paramIdx);
		getParentFrame().stopProgressDisplay();
	}

	public String getHistSerializationFileBaseName() {
		// The base name is the config directory, a separator, ldsfolder and the selected source's
		// folder id, for example folder 7 gives <config>/ldsfolder7 on Unix.
		final String s = Navigator.getConfigDirectory() + File.separator + "ldsfolder" + getSelectedDataSource().get(SpcConstants.K_FOLDER_ID);
		return s;
	}

	public String getAuthor() {
		return author;
	}

	protected void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * Gets the isRevisioningEnabled
	 * 
	 * @return Returns true if revisioning is enabled.
	 */
	protected boolean isRevisioningEnabled() {
		return Navigator.isRevisioningEnabled();
	}

	/**
	 * Gets the isSigningEnabled
	 * 
	 * @return Returns true if signing is enabled.
	 */
	protected boolean isSigningEnabled() {
		return Navigator.isSignaturesSupportEnabled();
	}

	public void setCalcLimitsState(CalcLimitsState clChart) {
		calcLimitsState = clChart;
	}

	public CalcLimitsState getCalcLimitsState() {
		return calcLimitsState;
	}

	public void dispose() {
		// After dispose currDataObject is null, so the methods that read it must not run on a
		// disposed panel.
		super.dispose();
		currDataObject = null;
	}

	public boolean isOverwriteCAEnabled() {
		// isOverwriteCAEnabled answers false here and overwriteCA does nothing.
		return false;
	}

	public void overwriteCA() {
	}

	public final boolean hasWritePermissionOnLds() {
		// Write permission is judged on the parent LDS of the source data object, and no source
		// object means false; the folder and data object variants below follow the same pattern.
		final DataObject obj = getSourceDataObject();
		if(obj == null) {
			return false;
		}
		final DataLDS lds = obj.getParentLds();
		final PermissionAdapter permAdapter = PermissionAdapter.getHierarchyPermissionAdapter();
		return permAdapter.isWriteAllowed(lds);		
	}
	
	public final boolean hasWritePermissionOnFolder() {
		final DataObject obj = getSourceDataObject();
		if(obj == null) {
			return false;
		}
		final DataLdsFolder folder = obj.getParentLdsFolder();
		final PermissionAdapter permAdapter = PermissionAdapter.getHierarchyPermissionAdapter();
		return permAdapter.isWriteAllowed(folder);		
	}

	public final boolean hasWritePermissionOnDataObject() {
		final DataObject obj = getSourceDataObject();
		if(obj == null) {
			return false;
		}
		final PermissionAdapter permAdapter = PermissionAdapter.getHierarchyPermissionAdapter();
		return permAdapter.isWriteAllowed(obj);		
	}

	/**
	 * Saves the current visual setup in the LDS.
	 */
	public final void saveCurrentVisualSetupLDS() {
		// Writes the current parameter's chart setup bytes into the parent LDS, or null when the
		// setup is missing; no current parameter or no source object does nothing.
		final int crtIdx = getCrtDatasourceIdx();
		if (crtIdx == -1) {
			return;
		}
		
		final DataObject obj = getSourceDataObject();
		if(obj == null) {
			return;
		}
		final DataLDS lds = obj.getParentLds();
		// Details are dropped and fetched again before the blob is set, so updateExt writes onto
		// the details as currently stored rather than onto older cached ones.
		lds.forgetDetails();
		lds.fetchDetailsExt();
		GroupChartSetup gcs = getGroupChartSetup();
		final SpcChartSetup currentSetup = gcs.getSpcChartSetup(crtIdx);
		lds.setChartSetupBlob(currentSetup != null ? currentSetup.getBytesArray() : null);
		lds.updateExt();
	}

	/**
	 * Saves the current visual setup in the LDS folder
	 */
	public final void saveCurrentVisualSetupFolder() {
		final int crtIdx = getCrtDatasourceIdx();
		if (crtIdx == -1) {
			return;
		}
		
		final DataObject obj = getSourceDataObject();
		if(obj == null) {
			return;
		}
		final DataLdsFolder folder = obj.getParentLdsFolder();
		folder.forgetDetails();
		folder.fetchDetailsExt();

		GroupChartSetup gcs = getGroupChartSetup();
		final SpcChartSetup currentSetup = gcs.getSpcChartSetup(crtIdx);
		folder.setChartSetupBlob(currentSetup != null ? currentSetup.getBytesArray() : null);
		// The inherit flag is cleared only when it is set, and updateExt then writes it together
		// with the new blob.
		if (folder.isInheritChartSetupBlob()){
			folder.setInheritChartSetupBlob(false);
		}
		folder.updateExt();
	}

	/**
	 * Saves the current visual setup to the data object.
	 */
	public abstract void saveCurrentVisualSetupObject();
	
	public static String getAdditionalInfo(final Hashtable<Integer, Object> additionalCalcData) {
		// Builds a five-line summary of the calculation data: first and last sample date and time,
		// sample count, strategy name and the raw-values choice. The MessageFormat is built from
		// defaultStr. Argument 4 uses a ChoiceFormat with limits 0.0 and 1.0, so 0 gives the raw
		// values text and 1 or more the all samples text. A missing key formats as null.
		final String defaultStr = "First sample date: {0,date} {0,time}" + "\n" + "Last sample date: {1,date} {1,time}" + "\n" + "Number of samples: {2,number,integer}" + "\n" + "Evaluation strategy: {3}" + "\n" + "Raw values or all samples: {4,choice}";
		String additionalComment = Localizer.localize(CLCalcWizardAction.class, "msg.cl_additional_info", defaultStr);
		MessageFormat form = new MessageFormat(defaultStr);
		final double [] fromRawInt = new double [] {0.0, 1.0};
		final String [] fromRawStr = new String [] {Localizer.localize(CLCalcWizardAction.class, "label.from_raw_values", "raw values"), Localizer.localize(CLCalcWizardAction.class, "label.from_all_samples", "all samples")};
		final ChoiceFormat fromRawFormat = new ChoiceFormat(fromRawInt, fromRawStr);
		form.setFormatByArgumentIndex(4, fromRawFormat);
		additionalComment = form.format(new Object[] {additionalCalcData.get(SpaceCalculator.K_FIRST_SAMPLE_DATE), 
										              additionalCalcData.get(SpaceCalculator.K_LAST_SAMPLE_DATE),
										              additionalCalcData.get(SpaceCalculator.K_SAMPLE_COUNT),
										              additionalCalcData.get(SpaceCalculator.K_EVALUATION_STRATEGY), 
										              additionalCalcData.get(SpaceCalculator.K_FROM_RAW_VALUES)});
		return additionalComment;
	}

}
