/*
 * Wraps a ChartDisplayPanel in a Swing panel and serves as the action target, cursor listener and
 * history-support provider for one chart window. Most queries, such as selection, data sources,
 * chart setup, digits and the user permission manager, are forwarded to the embedded
 * ChartDisplayPanel. Permission checks go through PermissionProxy when online; when offline they
 * use the user permission manager that is already set. The constructor needs a non-empty array of
 * data sources with no null entries, and the first entry seeds the panel's actions. dispose must
 * be the last call, because it releases and nulls the chart panel that nearly every method
 * forwards to.
 */
package com.talriro.space.common;

import com.talriro.browser.HelpManager;
import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.cursor.CursorChangedEvent;
import com.talriro.chart.cursor.ICursorChangedListener;
import com.talriro.chart.spc.ChartDisplayPanel;
import com.talriro.chart.spc.DsEventType;
import com.talriro.chart.spc.ExportSupplier;
import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.GroupDataSource;
import com.talriro.chart.spc.IExportSupplier;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.jfc.actions.IActionTarget;
import com.talriro.jfc.actions.IActions;
import com.talriro.jfc.actions.TAction;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.chart.statusbar.ChartStatusBarPanel;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.core.SampleTag;
import com.talriro.space.navigator.SpaceCAPSFactory;
import com.talriro.space.navigator.SpaceIterator;
import com.talriro.space.navigator.SpaceNavigatorProperties;
import com.talriro.space.navigator.offrk.CalcLimitsState;
import com.talriro.space.servers.SpaceAdminServer;
import com.talriro.space.servers.SpaceAdminServerSettings;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.space.visualization.MultipleParamTitleBuilder;
import com.talriro.space.visualization.PermissionProxy;
import com.talriro.ua.CapsUserPermissionManager;
import com.talriro.ua.Division;
import com.talriro.ua.IOwnedObject;
import com.talriro.ua.UserPermissionManager;
import com.talriro.ua.exceptions.InvalidPasswordException;
import com.talriro.ua.exceptions.NoSuchUserException;
import com.talriro.ua.exceptions.PermissionServerException;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * Panel for displaying charts.
 * This panel will be inserted into an internal frame for displaying.
 *
 */
public class SpaceDisplayPanel extends JPanel
                      implements IActionTarget, ICursorChangedListener, IHistorySupportProvider {

  static private final long serialVersionUID = 0;

  static private final Logger logger = Logger.getLogger(SpaceDisplayPanel.class);

  /**
   * The parent frame.
   */
  private SpaceDisplayFrame parentFrame;

  @Override
public SpaceDisplayFrame getParentFrame() {
    return this.parentFrame;
  }

  /**
   * The parent internal frame.
   */
  private SpaceInternalFrame internalFrame;
  
  /**
   * The list with results panel (tables) which displays the history list
   */
  private List<HistoryResultPanel> historyResultsPanels = new ArrayList<HistoryResultPanel>();
  
  /**
   * The embedded display component.
   */
  private ChartDisplayPanel cdp;

  /**
   * Pointer to the error code unit.
   */
  private com.talriro.errcod.ErrorCode errcod = new com.talriro.errcod.ErrorCode(true, Locale.getDefault());

  /**
   * Specific actions for this panel.
   */
  private SpaceDisplayPanelActions sdpActions;
  
  /**
   * Stays NO_CL_WIZARD_CHART until setCalcLimitsState assigns another state; this class only
   * stores it and hands it back.
   */
  private CalcLimitsState calcLimitsState = CalcLimitsState.NO_CL_WIZARD_CHART; 
  
  /**
   * If the app is running in offline mode(from navigator)
   */
  private boolean offline = false;
  
  /**
   * Constructor.
   * @param theParentFrame The parent frame.
   * @param theGCS The GroupChartsSetup.
   * @param theDSS The DataSources. This array must not
   *               be null or empty!
   */
  public SpaceDisplayPanel(SpaceDisplayFrame theParentFrame,
      GroupChartSetup theGCS, ISpcDataProvider[] theDSS, HelpManager aHm, boolean isOffline, ChartStatusBarPanel pnStatusBar) {
    super();
    // Stored first because the permission, author and history-lookup methods branch on it through
    // isOffline.
    this.offline = isOffline;
    /*
     * Initialize the embedded error code facility.
     */
    final String errCat = "com.talriro.space.common.sv_err";
    final String aplErrCat = "com.talriro.space.common.aplerr";
    // Registers two error categories under the keys "errors" and "aplerr"; setSelectionInterval
    // reports failures under "errors". A missing bundle is only logged at debug level, and
    // construction continues.
    com.talriro.errcod.ErrorRessourceBundle erbErr = this.errcod.addCategory("errors", errCat);
    com.talriro.errcod.ErrorRessourceBundle erbAplErr = this.errcod.addCategory("aplerr", aplErrCat);
    if (logger.isDebugEnabled()) {
      if (erbErr == null) {
        logger.debug(errCat + " not found!");
      }
      if (erbAplErr == null) {
        logger.debug(aplErrCat + " not found!");
      }
    }

    this.parentFrame = theParentFrame;
    // The chart panel gets the same setup and data sources plus the status bar, and fills the
    // centre of the BorderLayout.
    this.cdp = new ChartDisplayPanel(theGCS, theDSS, aHm, this.parentFrame, pnStatusBar);

    this.setLayout(new BorderLayout());
    this.add(cdp, BorderLayout.CENTER);

    theGCS.synchronizeViewFlaggedSamples();
    // A null or empty array, or any null entry, throws IllegalArgumentException. Only the first
    // provider's data object is used to build the actions.
    if ((theDSS != null) && (theDSS.length != 0)) {
      for (ISpcDataProvider dsProvider : theDSS) {
        if (dsProvider == null) {
          throw new IllegalArgumentException("Expected data sources not null. Found null!");
        }
      }
      ISpcDataProvider firstDs = theDSS[0];
      this.sdpActions = new SpaceDisplayPanelActions(this, firstDs.getDataObject());
      // Installs the panel-specific actions on the chart panel, so its toolbar and menus act on
      // this panel as target.
      cdp.setActions(this.sdpActions);
    } else {
      throw new IllegalArgumentException("Expected datasources array not null and not empty. Found null or empty!");
    }
  }

  /**
   * Set the internal frame.
   * @param theInternalFrame The internal frame.
   */
  public void setInternalFrame(SpaceInternalFrame theInternalFrame) {
    this.internalFrame = theInternalFrame;
  }

  /**
   * Get the internal frame.
   * @return The internal frame.
   */
  public SpaceInternalFrame getInternalFrame() {
    return this.internalFrame;
  }

  public void setCalcLimitsState(CalcLimitsState clChart){
	  this.calcLimitsState = clChart;
  }
  
  public CalcLimitsState getCalcLimitsState(){
	  return this.calcLimitsState;
  }
  
  @Override
public boolean isOffline(){
    return this.offline;
  }

  @Override
  public IActions getIActions() {
    return sdpActions;
  }

  /**
   * Internal state changed.
   */
  public void internalStateChanged() {
    cdp.internalStateChanged();
  }

  public void refreshCharts(){
    // Runs the refresh action directly with a null event when the actions supply one; otherwise
    // nothing happens.
    TAction refreshAction = this.sdpActions.getRefreshAction();
    if(refreshAction != null){
      refreshAction.actionPerformed(null);
    }
  }
  
  /**
   * Returns the error code unit.
   * @return The error code unit.
   */
  @Override
final public com.talriro.errcod.ErrorCode getErrorCode() {
    return this.errcod;
  }

  public HelpManager getHelpManager() {
    return cdp.getHelpManager();
  }

  /**
   * Prepare State for performing action.
   */
  public void beginAction() {
    this.cdp.beginAction();
  }

  /**
   * Prepare State for the end of action.
   */
  public void endAction() {
    this.cdp.endAction();
  }
  
  public JDialog rmcBeginAction() {
    // Opens no dialog and returns null; rmcEndAction below only logs whatever dialog it is given.
    return null;
  }
  
  public void rmcEndAction(JDialog openedDialog) {
    logger.debug(openedDialog);
  }

  /**
   * Register a specific action.
   * @param tAction The action to be registered.
   */
  public void registerKeysFor(TAction tAction) {
    // Each keystroke is unregistered before it is bound again, so the new action replaces any
    // earlier binding for that key. The binding is active whenever the window has focus, and the
    // panel's name is the action command.
    final KeyStroke[] kss = tAction.getKeyStrokes();
    for (int i = 0; i < kss.length; i++) {
      unregisterKeyboardAction(kss[i]);
      registerKeyboardAction(tAction, getName(), kss[i], JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
  }

  /**
   * If is possible to append comment, check if user has permission to do this
   * actions. If this is not permitted returns null.
   * 
   * @return The permission manager of the permitted user, or null.
   */
  @Override
public UserPermissionManager getUpmWhenIsAppendCommentPermitted() {

    // Offline, the current manager is returned as it is, with no check. Online, the stored manager
    // is cleared first, so a denied check leaves none set; on success the proxy's manager is
    // stored and returned.
    if (this.isOffline()) {
      return getUserPermissionManager();
    }
    this.setUserPermissionManager(null);

    SpaceDisplayFrame frame = this.getParentFrame();
    boolean isPermitted = PermissionProxy.isPermittedAppendComment(frame, Division.NO_DIVISION);
    UserPermissionManager upm = null;
    if (isPermitted) {
      upm = PermissionProxy.getPermissionManager();
      this.setUserPermissionManager(upm);
    }

    return upm;
  }

  public boolean loginForMovingChartReset(ChartObjectDivision[] divs) {
    // Offline, every division must grant WRITE or RESET_MOVING_CHART to the current manager.
    // Example: with two divisions, the first granting only RESET_MOVING_CHART and the second
    // granting neither, the loop stops at the second, shows the error dialog and returns false. An
    // empty array passes. Online, the result comes from PermissionProxy, which works like the
    // append-comment check above.
    if (this.isOffline()) {
      UserPermissionManager upm = getUserPermissionManager();
      boolean isPermitted = true;
      for (int i = 0; isPermitted && i < divs.length; i++) {
        if (!divs[i].isPermitted(upm, ChartObjectPermission.WRITE)
            && !divs[i].isPermitted(upm, ChartObjectPermission.RESET_MOVING_CHART)) {
          isPermitted = false;
          break;
        }
      }
      if(!isPermitted) {
        JOptionPane.showMessageDialog(this, Localizer.localize(this,
            "msg.no_perm_reset_mov_chart", "You are not allowed to reset the date for moving chart"), CommonLocalizedTexts.getUserAuthLabel(),
            JOptionPane.ERROR_MESSAGE);  
      }
      
      return isPermitted;
    }
    this.setUserPermissionManager(null);

    SpaceDisplayFrame frame = this.getParentFrame();
    boolean isPermitted = PermissionProxy.isPermittedMovingChartReset(frame, divs);
    if (isPermitted) {
      this.setUserPermissionManager(PermissionProxy.getPermissionManager());
    }

    return isPermitted;
  }

  public static String getCommentForMovingChartReset() {
    // Reads the revision comment from the chart properties shared by the frame; it does not depend
    // on any panel instance.
    BasicChartProperties basicChartProps = SpaceDisplayFrame.getChartProperties();
    return basicChartProps.getMovingChartResetRevComment();
  }

  @Override
public String getAuthor() {
    return this.getAuthor(null);
  }

  public String getAuthor(UserPermissionManager _upm) {
    // An explicit manager is used first, then the stored one. Online with no manager, the result
    // is null; offline with no manager, an IllegalStateException is thrown. A null login name also
    // throws.
    UserPermissionManager upm = _upm;
    if (upm == null) {
      upm = this.getUserPermissionManager();
      if (!this.isOffline() && upm == null) {
        return null;
      }
    }

    if (this.isOffline() && upm == null) {
      throw new IllegalStateException("Expected user permission manager not null. Found null!");
    }

    String author;
    if (upm == null)
      author = com.talriro.ev.Consumer.getTcpIpAddressOrLogicalName();
    else {
      author = upm.getCurrentUser().getLoginName();
    }

    if (author == null) {

      throw new IllegalStateException("Expected author not null. Found null!");

    }

    if (logger.isDebugEnabled()) {
      logger.debug("Current author is " + author);
    }

    return author;
  }

  @Override
public boolean isRevisioningEnabled() {
    // Asks the application server's admin settings on every call; the flag is not cached here.
    SpaceAdminServer spaceAdminServer = SpaceServersWrapper.getAppServer();
    SpaceAdminServerSettings adminServerSettings = spaceAdminServer.getAdminSettings();

    return adminServerSettings.isRevisioningEnabled();
  }

  public static boolean isSigningEnabled() {
    SpaceAdminServer spaceAdminServer = SpaceServersWrapper.getAppServer();
    SpaceAdminServerSettings adminServerSettings = spaceAdminServer.getAdminSettings();
    return adminServerSettings.isSignaturesEnabled();
  }

  @Override
  public UserPermissionManager getUserPermissionManager() {
    // The manager is held by the chart panel, not by this class; the setter below logs the current
    // user at info level before storing it.
    return this.cdp.getUserPermissionManager();
  }

  public void setUserPermissionManager(UserPermissionManager anUpm) {
    if (logger.isInfoEnabled()) {
      logger.info("Set upm " + (anUpm != null ? anUpm.getCurrentUser() : null));
    }
    this.cdp.setUserPermissionManager(anUpm);
  }

  @Override
public java.util.Properties getAppProperties() {
    return SpaceDisplayFrame.getAppProperties();
  }
  
  @Override
public LaunchExtProgramProperties getLaunchExtProgramProps() {
    return SpaceDisplayFrame.getLaunchExtProgramProperties();
  }

  @Override
  public void setDataToTarget(ISampleChart sampleChart, String internalComm, Boolean flag,
      String violComm) {
    // A null argument means that value is left unchanged. Each non-null value is set on the sample
    // and then pushed through the frame to all data sources, keyed by the sample's characteristic
    // id; the flag update is keyed by sample id only.
    SpaceDisplayFrame frame = this.getParentFrame();
    SampleChCkcId smplChCkc = sampleChart.getSampleChCkcId();
    
    if (internalComm != null) {
      sampleChart.setInternalComment(internalComm);
      frame.updateCaCommInDSs(CommentType.INTERNAL, null, internalComm, smplChCkc);
    }
    if (violComm != null) {
      sampleChart.setViolationComment(violComm);
      frame.updateCaCommInDSs(CommentType.VIOLATION, null, violComm, smplChCkc);
    }
    if (flag != null) {
      sampleChart.setInternalFlag(flag);
      long smplId = smplChCkc.getSampleId();
      frame.updateIntFlagInDSs(new Long[] { smplId }, flag);
    }
  }
  
  @Override
  public void setSampleTagsToTarget(Collection<ISampleChart> samples, List<SampleTag> attachedTags, List<SampleTag> detachedTags, String internalComment) {
    // attach tags in the differential sense to the samples
    GroupDataSource gds = this.getGroupDataSource();
    gds.updateSampleTags(this.getParentFrame(), samples, attachedTags, detachedTags, internalComment);
}
  
  public final String getTitle() {
    // With no data sources the title is empty. Otherwise it is built from the master setup's
    // internal frame title and the first data source, and the MPC name is added when the setup is
    // in MPC mode.
    ISpcDataProvider[] allDss = this.getDataSources();
    if ((allDss == null) || (allDss.length == 0)) {
      return "";
    }

    GroupChartSetup gcs = this.getGroupChartSetup();
    SpcChartSetup masterSetup = gcs.getMasterSetup();
    MultipleParamTitleBuilder mptb = new MultipleParamTitleBuilder(masterSetup.getInternalFrameTitle(), allDss[0]);
    if (gcs.isMPCMode()) {
      mptb.setMPCName(gcs.getMpcName());
    }

    return mptb.buildTitle();
  }
  
  /**
   * Check if in any chart display panels there are samples displayed.
   */
  public boolean isAnyChartDisplayed(){
    return this.cdp.isAnyChartDisplayed();
  }

  public boolean isAnySampleSelected(){
    return this.cdp.isAnySampleSelected();
  }
  
  /**
   * Get current selected sample 
   */
public SpcSample getCurrentSelectedSample() {
    return this.cdp.getCurrentSelectedSample();
  }

  /**
   * Gets all selected samples
   */
  public List<SpcSample> getSelectedSamples() {
    // Arrays.asList returns a fixed-size list backed by the chart panel's array, so callers cannot
    // add to it or remove from it.
    return Arrays.asList(this.cdp.getSelectedSamples());
  }

  @Override
  public ISampleChart getSelectedChartSample() {
    final SpcSample spcSample = this.getCurrentSelectedSample();

    // Null when no sample is selected.
    return spcSample != null ? spcSample.getSampleChart() : null;
  }

  /**
   * Get the sample charts of all selected samples in charts, skipping null samples.
   * The parameters are not used here.
   */
  @Override
  public List<ISampleChart> getSelectedSamplesInCharts(List<Long> orphanSampleIds, boolean testOnlyOne) {
    // Both parameters are ignored. Null selections are skipped, so the result can be shorter than
    // the selection.
    final List<SpcSample> selectedSamples = this.getSelectedSamples();
    final List<ISampleChart> selSampleCharts = new ArrayList<ISampleChart>();
    for (SpcSample spcSample : selectedSamples) {
      if (spcSample == null) {
        continue;
      }
      selSampleCharts.add(spcSample.getSampleChart());
    }
    return selSampleCharts;
  }

  /**
   * Gets all selected sample inside all chart display panel
   */
  public Map<SpcSample, Boolean> getAllSelectedSamples() {
    return this.cdp.getAllSelectedSamples();
  }

  /**
   * Select a sample.
   * 
   * @param sampleId
   *          The sample id.
   * @return <code>true</code> if the sample was selected here.
   */
  public boolean selectSample(Long sampleId) {
    return this.cdp.selectSample(sampleId);
  }

  /**
   * Get the GroupChartSetup.
   * @return GroupChartSetup The GroupChartSetup.
   */
  public GroupChartSetup getGroupChartSetup() {
    return this.cdp.getGroupChartSetup();
  }

  /**
   * Get the DataSources.
   * @return The DataSources.
   */
  public ISpcDataProvider[] getDataSources() {
    return this.cdp.getDataSources();
  }
  
  public GroupDataSource getGroupDataSource() {
    // Built fresh on each call, so it reflects the data sources at that moment.
    return new GroupDataSource(getDataSources());
  }

  /**
   * Get the active DataSource index.
   * @return The active DataSource index.
   */
  public int getCrtDatasourceIdx() {
    return this.cdp.getCrtDatasourceIdx();
  }

  /**
   * Get the active DataSource.
   * @return The active DataSource.
   */
  public ISpcDataProvider getSelectedDataSource() {
    final int crtParamIdx = this.cdp.getCrtDatasourceIdx();
    // The chart panel reports -1 when no data source is active; any other value indexes the array
    // from getDataSources.
    if (crtParamIdx == -1) {
      return null;
    }
    ISpcDataProvider[] dss = this.getDataSources();
    return dss[crtParamIdx];
  }

  void setRawValuesBtState() {
    this.cdp.setRawValuesBtState();
  }

  /**
   * Get the Export supplier.
   * @return The Export supplier.
   */
  public IExportSupplier getExportSupplier() {
    // A new supplier over the current chart panel on each call.
    return new ExportSupplier(this.cdp);
  }
 
  /**
   * Handle the specified PopupMenu.
   * @param newPopupMenu The new PopupMenu.
   */
  public void setPopupMenu(JPopupMenu newPopupMenu) {
    this.cdp.setPopupMenu(newPopupMenu);
  }

	public void resetZoomAndSync() {
		this.cdp.resetZoomAndSync();
	}

	public void resetZoomAndLayout() {
		// Resets the group setup directly, while resetZoomAndSync above goes through the chart
		// panel.
		GroupChartSetup gcs = this.cdp.getGroupChartSetup();
		gcs.resetZoomAndLayout();
	}

	/**
	 * Cursor changed.
	 * 
	 * @param e
	 *          The ChangeEvent.
	 */
	final public void cursorChanged(CursorChangedEvent e) {
		this.cdp.cursorChanged(e);
	}

	/**
	 * Returns the number of digits to be displayed for float values.
	 * 
	 * @return The number of digits to be displayed for float values.
	 */
	@Override
	public int getDigits() {
		return this.cdp.getDigits();
	}

  /**
   * Return the ChartDisplayPanel used for internal display.
   * @return The ChartDisplayPanel.
   */
  public ChartDisplayPanel getChartDisplayPanel() {
    return this.cdp;
  }

  public void refreshCursorInfoPanel() {
    this.cdp.evaluateCursorInfoPanel();
  }

  @Override
  public String getHistSerializationFileBaseName() {
    // Needs an active data source, because getSelectedDataSource returns null otherwise. The
    // directory is the navigator config directory when offline, or the serialization directory
    // from the chart properties when online; a separator is added if it is missing. Example:
    // directory "/data/ser" and folder id 7 give "/data/ser/ldsfolder7" on a system using "/".
    final Integer folderId = (Integer)getSelectedDataSource().get(DsKey.FOLDER_ID);
    String serDirName = null;
    if (isOffline()) {
      serDirName = Navigator.getConfigDirectory();
    } else {
      final BasicChartProperties basicChartProps = SpaceDisplayFrame.getChartProperties();
      serDirName = basicChartProps.getSerializationDir();
    }
    if (serDirName != null && !serDirName.endsWith(File.separator)) {
      serDirName += File.separator;
    }
    return serDirName + "ldsfolder" + folderId.intValue();
  }
  
  @Override
  public SpaceAdminServer getAppServer(SpcSelectionInterval si) {
    final ISpcDataProvider[] dss = getDataSources();
    // Only the first data source is asked for the server of the interval.
    return dss[0].getAppServer(si);
  }

  @Override
  public int[] getAllLdsIds() {
    // These LDS lookups are answered only offline, from SpaceIterator; online they return null.
    if (isOffline()) {
      return SpaceIterator.getAllLdsIds();
    }

    return null;
  }

  @Override
  public Integer getLdsId() {
    final ISpcDataProvider[] dss = getDataSources();
    // Taken from the first data source only.
    return (Integer)dss[0].get(DsKey.LDS_ID);
  }

  @Override
  public String[] getLdsExkeyNames(int ldsId) {
    if (isOffline()) {
      return SpaceIterator.getLdsExkeyNames(ldsId);
    }

    return null;
  }

  @Override
  public String[] getLdsDakeyNames(int ldsId) {
    if (isOffline()) {
      return SpaceIterator.getLdsDakeyNames(ldsId);
    }

    return null;
  }

  @Override
  public void removeHistResultPanel(HistoryResultPanel hrp) {
    // The null check covers calls made after dispose, which sets the list to null.
    if (historyResultsPanels != null) {
      historyResultsPanels.remove(hrp);
    }
  }

  /**
   * Adds a HistoryResultPanel to the list used by this
   * @param hrp
   */
  public void addHistResultPanel(HistoryResultPanel hrp) {
    // Null panels are ignored, and so are calls made after dispose.
    if (historyResultsPanels != null && hrp != null) {
      historyResultsPanels.add(hrp);
    }
  }

  @Override
  public String getContextFileName() {
    final BasicChartProperties basicChartProps = SpaceDisplayFrame.getChartProperties();
    return basicChartProps.getContextOutputFileName();
  }

  public final String[] getParamMenuNames() {
    // One entry per data source, in the same order. Example: parameter "Diameter" with CH_ID 12
    // and CKC_ID 3 gives "Diameter (12/3)".
    final ISpcDataProvider[] dss = this.getDataSources();
    final String[] paramMenuNames = new String[dss.length];
    String paramName = null;
    for (int i = 0; i < dss.length; i++) {
      paramName = (String)dss[i].get(DsKey.PARAM_NAME);
      // display parameter names together with variableId and characteristicId
      paramMenuNames[i] = paramName + " (" + dss[i].get(DsKey.CH_ID) + "/" + dss[i].get(DsKey.CKC_ID) + ")";
    }
    return paramMenuNames;
  }

  /**
   * Is this particular chart supposed to be displayed for current parameter?
   * @param paramIndex  the index of currently selected parameter
   * @param ct  the ChartType to test
   * @return  true if given chart type is foreseen and should be displayed
   */
  public boolean isChartAllowed(int paramIndex, ChartType ct) {
    // A null chart type is never allowed. Otherwise the setup's array of enabled flags for the
    // parameter index is read at the chart type's SPC key.
    if (ct == null) {
      return false;
    }
    final GroupChartSetup gcs = cdp.getGroupChartSetup();
    return gcs.isCharts2BEnabled(paramIndex)[ct.getSpcK()];
  }

  private static List<ChCkcId> getParamIndexes(List<ChCkcId> chCkcIds, UserPermissionManager upm) throws UserException {
    // Keeps, in input order, the ids whose owned sample grants ADD_COMMENT to the manager. An
    // exception from any lookup ends the whole filter and reaches the caller.
    List<ChCkcId> idxs = new ArrayList<ChCkcId>(chCkcIds.size());
    for (int i = 0; i < chCkcIds.size(); i++) {
      final IOwnedObject s = SamplePermission.getOwnedSample(chCkcIds.get(i));
      if (SamplePermission.ADD_COMMENT.isPermitted(s, upm)) {
        idxs.add(chCkcIds.get(i));
      }
    }

    return idxs;
  }

  @Override
  public List<ChCkcId> getChCkcListWhereAppendCommentIsPermitted(List<ChCkcId> ids, UserPermissionManager upm,
      List<String> authors) {
    // The given manager must not be null, because its login name is added to authors. If the
    // filter throws, the list stays empty. Online, that filter is the result. Offline, when some
    // ids are denied (for example two of three permitted), a fast login with another user is
    // attempted: a refused login returns null; otherwise authors is replaced by that user's login,
    // the filter is rerun with that manager, and the user is logged out. When all ids pass, a
    // signature check is needed instead, and a failed check returns null.
    List<ChCkcId> idxs = new ArrayList<ChCkcId>();

    try {
      idxs = getParamIndexes(ids, upm);
    } catch (UserException e1) {
      logger.debug("", e1);
    }
    authors.add(upm.getCurrentUser().getLoginName());

    if (!this.isOffline()) {
      return idxs;
    }

    if (idxs.size() < ids.size()) {
      final SpaceCAPSFactory spaceFactory = (SpaceCAPSFactory) Navigator.getFactory();
      final SpaceNavigatorProperties navProps = spaceFactory.getSpaceNavigatorProperties();
      CapsUserPermissionManager newUpm = navProps.getUpm4FastLogin();
      newUpm.setLoginFailAction(1);
      try {
        if (!newUpm.login(getParentFrame())) {
          return null;
        }
        this.setUserPermissionManager(newUpm);
        authors.clear();
        authors.add(newUpm.getCurrentUser().getLoginName());
        idxs = getParamIndexes(ids, newUpm);
        newUpm.logout();
      } catch (NoSuchUserException e) {
        logger.debug("", e);
      } catch (PermissionServerException e) {
        logger.debug("", e);
      } catch (InvalidPasswordException e) {
        logger.debug("", e);
      } catch (UserException e) {
        logger.debug("", e);
      } finally {
        // Runs on every exit, including the early null return and caught exceptions, so the
        // temporary login never stays as the panel's manager.
        this.setUserPermissionManager(upm);
      }
    } else {
      if (!Navigator.checkSignature(getParentFrame())) {
        return null;
      }
    }

    return idxs;
  }

  public void setSelectionInterval(SpcSelectionInterval si) {
    // For each data source, the current selection is remembered, the interval is applied and a
    // change event is fired. Only the last source fires CHANGE_THIS_AND_SYNC_ALL, so with three
    // sources the first two use CHANGE_THIS and syncing happens once, after all are updated. A
    // single source syncs at once.
    long start = System.currentTimeMillis();
    ISpcDataProvider[] dss = this.getDataSources();
    
    GroupChartSetup gcs = this.getGroupChartSetup();

    try {
      ChDsChangeEvent dsEvent = null;
      
      SpcSample selSample = null;
      
      for (int i = 0; i < dss.length; i++) {
        ISpcDataProvider ds = dss[i];
        
        selSample = this.getCurrentSelectedSample();
        ds.updateSelection(si);        
        
        if (i < dss.length - 1) {
          dsEvent = new ChDsChangeEvent(ds, ChDsChangeEvent.ChDsEffectType.CHANGE_THIS, 
              DsEventType.DS_SELECTION_INTERVAL_CHANGED);
        } else {
          dsEvent = new ChDsChangeEvent(ds, ChDsChangeEvent.ChDsEffectType.CHANGE_THIS_AND_SYNC_ALL, 
              DsEventType.DS_SELECTION_INTERVAL_CHANGED);
        }
        ds.fireDataSourceChanged(dsEvent);
        
        // Applied per source index, after that source's event; the message that follows reports
        // the setup's resulting state.
        gcs.forceBpw(i, dss);
        
        CommonLocalizedComponents.displayBpwMessage(getParentFrame(), gcs);
        
        // Selects the sample remembered before this source's update again, by its id.
        if (selSample != null) {
          this.selectSample(selSample.getId());
        }
      }
    } catch (UserException e) {
      // A UserException ends the loop and is shown under the "errors" category; the state refresh
      // and timing log below run in either case.
      this.getErrorCode().displayException(e, "errors", null, 
          Localizer.localize(this, "msg.refresh_data_source", "Error refreshing data source."), this.getParentFrame());
    }

    this.internalStateChanged();
    
    long end = System.currentTimeMillis();
    logger.info((end - start) + " msec");
  }

	public void dispose() {
		// After the chart panel is disposed it is set to null, so a second dispose skips this
		// step. History panels are disposed and removed from the head until the list is empty, and
		// the list is then nulled. The panel is removed from its parent frame's history charts
		// last.
		if (cdp != null) {
			remove(cdp);
			this.cdp.dispose();
			this.cdp = null;
		}
		if (historyResultsPanels != null) {
			while (historyResultsPanels.size() > 0) {
				HistoryResultPanel hrp = historyResultsPanels.get(0);
				hrp.dispose();
				historyResultsPanels.remove(hrp);
			}
			historyResultsPanels = null;
		}
		parentFrame.removeHistoryChart(this);
	}
}
