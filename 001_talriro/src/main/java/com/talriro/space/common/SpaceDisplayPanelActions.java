/*
 * Builds and organises every user action for one chart display panel, such as refresh, print,
 * sample flagging, matching, chart selection, histograms, limit calculation and window handling.
 * The constructor creates each action once and picks variants by three tests: offline or online
 * panel, CKC/channel or query configuration, and MPC or single-chart mode. Actions that do not
 * apply to the current mode stay null. getGroupActions then puts the existing actions into ordered
 * menu groups, again using the offline and MPC tests, so it relies on the same modes the
 * constructor saw. targetChanged refreshes state, key bindings and icons when the panel's target
 * changes, and updateRecentTags rebuilds the recent sample tag entries.
 */
package com.talriro.space.common;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.jfc.actions.AbstractActions;
import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.ComposedAction;
import com.talriro.jfc.actions.IActionDescriptor;
import com.talriro.jfc.actions.IActionGroup;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.chart.actions.AcceptNewLimitsForCKC;
import com.talriro.space.chart.actions.AcceptNewLimitsForQuery;
import com.talriro.space.chart.actions.AppendComment;
import com.talriro.space.chart.actions.CaclPiWithStrategyAction;
import com.talriro.space.chart.actions.CalcCLWithStrategyAction;
import com.talriro.space.chart.actions.CalculateLimitsForCKC;
import com.talriro.space.chart.actions.CalculateLimitsForCKCWithStrategy;
import com.talriro.space.chart.actions.CalculateLimitsForQuery;
import com.talriro.space.chart.actions.CalculateLimitsForQueryWithStrategy;
import com.talriro.space.chart.actions.CalculateProcessIndexes;
import com.talriro.space.chart.actions.CalculateProcessIndexesWithStrategy;
import com.talriro.space.chart.actions.CancelControlLimitsCalculation;
import com.talriro.space.chart.actions.CascadeWindows;
import com.talriro.space.chart.actions.ChartTypeMpcActions;
import com.talriro.space.chart.actions.CloseFrame;
import com.talriro.space.chart.actions.CloseInternalFrame;
import com.talriro.space.chart.actions.CopyChartToClipboard;
import com.talriro.space.chart.actions.CustomizeToolbar;
import com.talriro.space.chart.actions.DecreaseHistogramClasses;
import com.talriro.space.chart.actions.EditMatching;
import com.talriro.space.chart.actions.EditSampleTags;
import com.talriro.space.chart.actions.EditSelectionInterval;
import com.talriro.space.chart.actions.EnableControlLimits;
import com.talriro.space.chart.actions.ExitMonitor;
import com.talriro.space.chart.actions.ExportSamplesFromCKC;
import com.talriro.space.chart.actions.ExportSamplesFromQuery;
import com.talriro.space.chart.actions.GoToCKC;
import com.talriro.space.chart.actions.GoToChannel;
import com.talriro.space.chart.actions.GotoChartsList;
import com.talriro.space.chart.actions.GotoHistoryChart;
import com.talriro.space.chart.actions.HideAllMatchingCombinations;
import com.talriro.space.chart.actions.IncreaseHistogramClasses;
import com.talriro.space.chart.actions.KeepOldLimitsForCKC;
import com.talriro.space.chart.actions.KeepOldLimitsForQuery;
import com.talriro.space.chart.actions.LaunchComposed;
import com.talriro.space.chart.actions.LaunchExtProgram;
import com.talriro.space.chart.actions.LaunchExtProgramForMenu;
import com.talriro.space.chart.actions.LaunchExtProgramForToolbar;
import com.talriro.space.chart.actions.OverwriteCAForCKC;
import com.talriro.space.chart.actions.OverwriteCAForQuery;
import com.talriro.space.chart.actions.Print;
import com.talriro.space.chart.actions.PrintPreview;
import com.talriro.space.chart.actions.RawChartModeComposed;
import com.talriro.space.chart.actions.RecentSampleTags;
import com.talriro.space.chart.actions.RecentSampleTagsAction;
import com.talriro.space.chart.actions.RefreshAllCharts;
import com.talriro.space.chart.actions.RefreshAllSelectionIntervals;
import com.talriro.space.chart.actions.RefreshChartsForCKC;
import com.talriro.space.chart.actions.RefreshChartsForQuery;
import com.talriro.space.chart.actions.RefreshComposed;
import com.talriro.space.chart.actions.RefreshSelection;
import com.talriro.space.chart.actions.RejectNewLimits;
import com.talriro.space.chart.actions.ResetMovingCharts;
import com.talriro.space.chart.actions.ResetMovingComposed;
import com.talriro.space.chart.actions.ResetZoomAndLayout;
import com.talriro.space.chart.actions.SaveExcludedMatchingCombinations;
import com.talriro.space.chart.actions.SaveVisualChartSetupComposed;
import com.talriro.space.chart.actions.SaveVisualSetupToCKC;
import com.talriro.space.chart.actions.SaveVisualSetupToFolder;
import com.talriro.space.chart.actions.SaveVisualSetupToLds;
import com.talriro.space.chart.actions.SaveVisualSetupToQuery;
import com.talriro.space.chart.actions.ScaleByCL;
import com.talriro.space.chart.actions.ScaleByComposed;
import com.talriro.space.chart.actions.ScaleByFixedLimits;
import com.talriro.space.chart.actions.ScaleBySpecs;
import com.talriro.space.chart.actions.ScaleByValues;
import com.talriro.space.chart.actions.SelectAllMatchingCombinations;
import com.talriro.space.chart.actions.SetExcludeFlag;
import com.talriro.space.chart.actions.SetInternalFlag;
import com.talriro.space.chart.actions.SetInternalFlagInMPC;
import com.talriro.space.chart.actions.ShowAlarms;
import com.talriro.space.chart.actions.ShowAllCharts;
import com.talriro.space.chart.actions.ShowCKCOverview;
import com.talriro.space.chart.actions.ShowChart;
import com.talriro.space.chart.actions.ShowExternalSpecs;
import com.talriro.space.chart.actions.ShowFixedLimitsDialog;
import com.talriro.space.chart.actions.ShowFlaggedSamples;
import com.talriro.space.chart.actions.ShowHelp;
import com.talriro.space.chart.actions.ShowHelpAbout;
import com.talriro.space.chart.actions.ShowHistoryCriteria;
import com.talriro.space.chart.actions.ShowHotkeys;
import com.talriro.space.chart.actions.ShowMpcProperties;
import com.talriro.space.chart.actions.ShowMpcSetup;
import com.talriro.space.chart.actions.ShowNavigator;
import com.talriro.space.chart.actions.ShowParameter;
import com.talriro.space.chart.actions.ShowRawValuesInBPWClassic;
import com.talriro.space.chart.actions.ShowRawValuesInBPWTufte;
import com.talriro.space.chart.actions.ShowRawValuesInRowMode;
import com.talriro.space.chart.actions.ShowRawValuesInStackedMode;
import com.talriro.space.chart.actions.ShowSampleComments;
import com.talriro.space.chart.actions.ShowSampleRawValues;
import com.talriro.space.chart.actions.ShowSpecs;
import com.talriro.space.chart.actions.ShowViolatedCharts;
import com.talriro.space.chart.actions.ShowViolatedParameters;
import com.talriro.space.chart.actions.ShowVisualChartSetup;
import com.talriro.space.chart.actions.ShowZones;
import com.talriro.space.chart.actions.SortAlignMPC;
import com.talriro.space.chart.actions.TileWindowsHorizontally;
import com.talriro.space.chart.actions.TileWindowsVertically;
import com.talriro.space.chart.actions.ToggleAdditionalAnnotationsOnOff;
import com.talriro.space.chart.actions.ToggleCkcLimitsOnOff;
import com.talriro.space.chart.actions.ToggleCkcViolationsOnOff;
import com.talriro.space.chart.actions.ToggleCursorInfoOnOff;
import com.talriro.space.chart.actions.ToggleHistogramsContinuousDiscrete;
import com.talriro.space.chart.actions.ToggleHistogramsHorizVert;
import com.talriro.space.chart.actions.ToggleHistogramsOnOff;
import com.talriro.space.chart.actions.ToggleLinearLogarithmic;
import com.talriro.space.chart.actions.ToggleMatchingMode;
import com.talriro.space.chart.actions.ToggleNormOrigScaleOnOff;
import com.talriro.space.chart.actions.ToggleOverlayOnOff;
import com.talriro.space.chart.actions.ToggleSampleModeDateMode;
import com.talriro.space.chart.actions.ToggleSortedMatchingMode;
import com.talriro.space.common.BasicChartProperties.ResetMovingChartsType;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.core.SampleTag;
import com.talriro.space.core.SampleTagManager;
import com.talriro.space.core.SampleTagType;
import com.talriro.space.data.QSEvaluationStrategy;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.omg.CORBA.UserException;

/**
 * Container for all actions available for <code>SpaceDisplayPanel</code>.
 * 
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class SpaceDisplayPanelActions extends AbstractActions {

	// Created only for offline panels; it is listed first among the file actions.
	private TAction editSelectionInterval;

	// Holds either the CKC or the query export variant, chosen in the constructor by isTypeCKC; it
	// stays null for online panels.
	private TAction exportSamples;

	private TAction showNavigator;

	// Groups the refresh sub-actions under one menu entry; it stays null online, which
	// targetChanged checks before setting its icons.
	private ComposedAction refreshComposed;

	// The plain refresh sub-action, also returned on its own by getRefreshAction.
	private TAction refreshCharts;

	private TAction print;

	private TAction printPreview;
	
	// Wraps launchSubActions; the constructor always creates it, whatever the panel mode.
	private ComposedAction launchComposed;

	// Holds the common programs first and then the programs specific to this panel's LDS, one menu
	// action each.
	private List<TAction> launchSubActions;
	
	// Toolbar button that starts the most recently launched program for this LDS.
	private TAction launchExtProgramForToolbar;

	// Composed save entry with CKC-or-query, folder and LDS targets; it exists only offline.
	private ComposedAction saveVisualChartSetupComposed;

	private TAction closeInternalFrame;

	// closeFrame exists only offline, while gotoChartList and exitMonitor exist only online;
	// getGroupActions uses the same test to pick between them.
	private TAction closeFrame;

	private TAction gotoChartList;

	private TAction exitMonitor;

	private TAction copyChartToClipboard;

	// A second ShowNavigator instance built with its flag set to true; it exists only offline.
	private TAction showChartProperties;
	
	private TAction showMpcProperties;

	private TAction editMpcSetup;

	private TAction editVisualChartSetup;

	// A single shared instance; getShowFixedLimitsAction sets its chart type before handing it
	// out, so the last chart type requested stays set.
	private ShowFixedLimitsDialog editFixedLimits;

	private TAction toggleFlaggedSamples;

	private TAction showSpecs;

	private TAction showExternalSpecs;

	private TAction showAlarms;

	private TAction showZones;

	private ComposedAction scaleByComposed;

	private TAction toggleOverlayModeOnOff;

	private TAction toggleLinearLog;

	private TAction toggleSampleModeDateMode;

	// Created only when a data source is normalized and the chart properties enable the button;
	// otherwise it stays null and is left out of the view group.
	private TAction toggleOrigScaleOnOff;

	private TAction toggleAnnotationsOnOff;

	// The three CKC-related view toggles and both navigation targets below exist only for offline
	// panels.
	private TAction toggleCkcLimitsOnOff;

	private TAction toggleCkcViolationsOnOff;

	private TAction showChannel;

	private TAction showCKC;

	private TAction showCKCOverview;

	private ComposedAction rawComposed;

	private ComposedAction resetMovingComposed;

	private TAction toggleCursorInfoOnOff;

	private TAction resetZoomAndLayout;

	private TAction customizeToolbar;

	private TAction sortAlignMPC;

	// Parent menu given to the sample actions; initRecentSampleTags also passes it to each
	// recent-tag action, so it must be set before that method runs.
	private JMenu mnuSample;

	private TAction showSampleComments;

	private TAction showSampleRawValues;

	private TAction setInternalFlag;

	private TAction setInternalFlagInMPC;
	
	private TAction clearInternalFlagInMPC;
	
	private TAction setExcludeFlag;

	private TAction appendComment;

	private TAction attachDetachSampleTags;

	// Its sub-actions are replaced as a whole each time initRecentSampleTags runs.
	private ComposedAction recentSampleTagsComposed;
	
	// Holds the CKC or the query variant, chosen by isTypeCKC.
	private TAction overwriteCA;

	private TAction toggleMatchingMode;

	private TAction toggleSortedMatchingMode;

	private TAction saveExcludedMatchings;

	private TAction editMatching;

	private TAction selectAllMatchings;

	private TAction deselectAllMatchings;

	// Filled only outside MPC mode, keyed by every chart type except COMMON in enum order.
	private Map<ChartType, TAction> showCharts;
	
	// Filled only in MPC mode, with one composed action per chart type except COMMON.
	private List<TAction> mpcChartTypeActions;

	// Filled only in MPC mode: the violated-parameters action first, then one action per parameter
	// menu name.
	private List<TAction> mpcParameterActions;

	private TAction toggleHistogramsOnOff;

	private TAction toggleHistogramHorizVert;

	private TAction toggleHistogramsContDis;

	private TAction increaseHistogramClasses;

	private TAction decreaseHistogramClasses;

	private TAction calculateControlLimits;
	
	// Stays null when no evaluation strategies are available or the panel is online;
	// getGroupActions adds it only when it is non-null.
	private ComposedAction calculateCLWithStrategy;
	
	private TAction acceptNewLimits;

	private TAction rejectNewLimits;

	private TAction calculateProcessIndexes;

	// Stays null when no evaluation strategies could be loaded.
	private ComposedAction calculatePiWithStrategy;
	
	private TAction keepOldLimits;

	private TAction cancelCLCalculation;

	private TAction enableControlLimits;

	private TAction showHistoryCriteria;
	
	// A second ShowHistoryCriteria instance that differs from showHistoryCriteria only in its
	// boolean constructor flag.
	private TAction showHistoryCriteriaToolbar;

	private TAction gotoHistoryChart;

	private TAction cascade;

	private TAction tileHorizontal;

	private TAction tileVertical;

	private TAction helpAbout;

	private TAction helpContents;

	private TAction viewHotkeys;

	// The panel that every action is built for and that the mode tests read.
	private SpaceDisplayPanel sdp;

	// True when the configuration is a CKC or a channel, which selects the CKC variants; false
	// selects the query variants.
	private boolean isTypeCKC = true;

	/**
	 * Constructor.
	 * 
	 * @param theSdp
	 * @param configProvider
	 */
	public SpaceDisplayPanelActions(final SpaceDisplayPanel theSdp, IChartConfigProvider configProvider) {

		sdp = theSdp;
		// A null configProvider gives false, so the query variants are used. The initial value of
		// true is always overwritten here.
		isTypeCKC = (configProvider != null) && (configProvider.isCkc() || configProvider.isChannel());
		GroupChartSetup gcs = sdp.getGroupChartSetup();
		// The selection interval, navigator, export and refresh actions are built only for offline
		// panels.
		if (sdp.isOffline()) {
			editSelectionInterval = new EditSelectionInterval(sdp);
			showNavigator = new ShowNavigator(sdp, false);
			if (isTypeCKC) {
				exportSamples = new ExportSamplesFromCKC(sdp, mnuSample);
			} else {
				exportSamples = new ExportSamplesFromQuery(sdp, mnuSample);
			}

			// Refresh charts
			{
				List<TAction> refreshSubActions = new ArrayList<TAction>();
				if (isTypeCKC) {
					refreshCharts = new RefreshChartsForCKC(sdp);
				} else {
					refreshCharts = new RefreshChartsForQuery(sdp);
				}
				TAction refreshSelection = new RefreshSelection(sdp);
				refreshSubActions.add(refreshCharts);
				refreshSubActions.add(refreshSelection);
				// In MPC mode the refresh menu gets two more entries after refreshCharts and
				// refreshSelection, for four sub-actions in total.
				if (gcs.isMPCMode()) {
					TAction refreshAllCharts = new RefreshAllCharts(sdp);
					TAction refreshAllSelectionIntervals = new RefreshAllSelectionIntervals(sdp);
					refreshSubActions.add(refreshAllCharts);
					refreshSubActions.add(refreshAllSelectionIntervals);
				}
				refreshComposed = new RefreshComposed(refreshSubActions);
			}
		}
		// Launch External Application
		Properties appProperties = SpaceDisplayFrame.getAppProperties();
		Integer ldsId = sdp.getLdsId();
		LaunchExtProgramProperties launchExtProgramsProps = SpaceDisplayFrame.getLaunchExtProgramProperties();
		// update list of external applications
		launchExtProgramsProps.appendLdsPrograms(appProperties, ldsId);
		
		// Common external applications
		List<Program> commonPrograms = launchExtProgramsProps.getCommonPrograms();
		launchSubActions = new ArrayList<TAction>();
		// Common programs come first, so they appear above the LDS programs in the launch menu.
		for (int i = 0; i < commonPrograms.size(); i++) {
			TAction action = new LaunchExtProgramForMenu(sdp, ldsId, commonPrograms.get(i), launchExtProgramsProps);
			launchSubActions.add(action);
		}
		
		// LDS specific external applications
		List<Program> ldsPrograms = launchExtProgramsProps.getLdsPrograms(ldsId);
		for (int i = 0; i < ldsPrograms.size(); i++) {
			TAction action = new LaunchExtProgramForMenu(sdp, ldsId, ldsPrograms.get(i), launchExtProgramsProps);
			launchSubActions.add(action);
		}

		launchComposed = new LaunchComposed(launchSubActions);
		print = new Print(sdp);
		printPreview = new PrintPreview(sdp);
		// init the Toolbar button with the most recent launched application if any
		launchExtProgramForToolbar = new LaunchExtProgramForToolbar(sdp, ldsId, launchExtProgramsProps.getLastLaunchedProgram(ldsId), launchExtProgramsProps);

		// Save Visual Chart Setup
		if (sdp.isOffline()) {
			List<TAction> saveSubActions = new ArrayList<TAction>();
			TAction saveVisualSetup;
			if (isTypeCKC) {
				saveVisualSetup = new SaveVisualSetupToCKC(sdp);
			} else {
				saveVisualSetup = new SaveVisualSetupToQuery(sdp);
			}

			TAction saveVisualSetupToFolder = new SaveVisualSetupToFolder(sdp);
			TAction saveVisualSetupToLds = new SaveVisualSetupToLds(sdp);

			saveSubActions.add(saveVisualSetup);
			saveSubActions.add(saveVisualSetupToFolder);
			saveSubActions.add(saveVisualSetupToLds);
			saveVisualChartSetupComposed = new SaveVisualChartSetupComposed(saveSubActions);

			closeFrame = new CloseFrame(sdp);
		}

		closeInternalFrame = new CloseInternalFrame(sdp);

		// Chart-list navigation and monitor exit only apply online, which matches the non-offline
		// branch in getGroupActions.
		if (!sdp.isOffline()) { 
			gotoChartList = new GotoChartsList(sdp);
			exitMonitor = new ExitMonitor(sdp);
		}

		copyChartToClipboard = new CopyChartToClipboard(sdp);
		if (sdp.isOffline()) {
			// The same ShowNavigator class as showNavigator, built with the flag set to true.
			showChartProperties = new ShowNavigator(sdp, true);
			showMpcProperties = new ShowMpcProperties(sdp);
		}

		editVisualChartSetup = new ShowVisualChartSetup(sdp, (short) 0);
		editFixedLimits = new ShowFixedLimitsDialog(sdp);
		editMpcSetup = new ShowMpcSetup(sdp);
	
		// The first three reset actions are built with the flag set to false and the next three
		// with it set to true, one of each for now, last sample and cursor.
		TAction rmc2Now = new ResetMovingCharts(sdp, false, ResetMovingChartsType.RESET_MOV_CHART_2_NOW);
		TAction rmc2Sample = new ResetMovingCharts(sdp, false, ResetMovingChartsType.RESET_MOV_CHART_2_LAST);
		TAction rmc2Cursor = new ResetMovingCharts(sdp, false, ResetMovingChartsType.RESET_MOV_CHART_2_CURSOR);

		TAction singleRmc2Now = new ResetMovingCharts(sdp, true, ResetMovingChartsType.RESET_MOV_CHART_2_NOW);
		TAction singleRmc2Sample = new ResetMovingCharts(sdp, true, ResetMovingChartsType.RESET_MOV_CHART_2_LAST);
		TAction singleRmc2Cursor = new ResetMovingCharts(sdp, true, ResetMovingChartsType.RESET_MOV_CHART_2_CURSOR);


		List<TAction> resetSubActions = new ArrayList<TAction>();

		// Offline panels always get all three false-flag resets. Online panels take their choice
		// from the configured reset type: RESET_MOV_CHART_ALL gives the same three, and each
		// single type gives only its true-flag variant.
		if (sdp.isOffline()) {
			resetSubActions.add(rmc2Now);
			resetSubActions.add(rmc2Sample);
			resetSubActions.add(rmc2Cursor);
		} else {
			BasicChartProperties basicChartProps = SpaceDisplayFrame.getChartProperties();

			ResetMovingChartsType resetType = basicChartProps.getResetType();

			// Any reset type other than the four listed cases adds nothing, which leaves the
			// composed reset action with no sub-actions.
			switch(resetType) {
			case RESET_MOV_CHART_ALL :
				resetSubActions.add(rmc2Now);
				resetSubActions.add(rmc2Sample);
				resetSubActions.add(rmc2Cursor);
				break;
			case RESET_MOV_CHART_2_NOW :
				resetSubActions.add(singleRmc2Now);
				break;
			case RESET_MOV_CHART_2_LAST :
				resetSubActions.add(singleRmc2Sample);
				break;
			case RESET_MOV_CHART_2_CURSOR :
				resetSubActions.add(singleRmc2Cursor);
				break;
			}
		}

		resetMovingComposed = new ResetMovingComposed(resetSubActions);
		toggleFlaggedSamples = new ShowFlaggedSamples(sdp);
		showSpecs = new ShowSpecs(sdp);
		showExternalSpecs = new ShowExternalSpecs(sdp);
		showAlarms = new ShowAlarms(sdp);
		showZones = new ShowZones(sdp);

		// These CKC overview and navigation actions are offline only; getGroupActions adds them to
		// the view group under the same test.
		if (sdp.isOffline()) {
			showCKCOverview = new ShowCKCOverview(sdp);
			showChannel = new GoToChannel(sdp);
			toggleCkcLimitsOnOff = new ToggleCkcLimitsOnOff(sdp);
			toggleCkcViolationsOnOff = new ToggleCkcViolationsOnOff(sdp);
			showCKC =new GoToCKC(sdp);
		}

		{
			// The order here, values, specs, control limits and fixed limits, is the order of the
			// scale sub-actions.
			List<TAction> scaleSubActions = new ArrayList<TAction>();


			scaleSubActions.add(new ScaleByValues(sdp));
			scaleSubActions.add(new ScaleBySpecs(sdp));
			scaleSubActions.add(new ScaleByCL(sdp));
			scaleSubActions.add(new ScaleByFixedLimits(sdp));

			scaleByComposed = new ScaleByComposed(scaleSubActions);
		}

		toggleLinearLog = new ToggleLinearLogarithmic(sdp);
		toggleSampleModeDateMode = new ToggleSampleModeDateMode(sdp);

		// Raw Chart mode
		JMenu mnuRawChartMode = (JMenu) Localizer.localizeMenu(
		        SpaceDisplayPanelActions.class,
		        "mn.raw_chart_mode",
		        new LocalizedMenuText("Raw Chart Mode", '\0',
		                "Displays Raw Chart in a specified mode", "", 0));

		List<TAction> rawSubActions = new ArrayList<TAction>();

		// Each mode action gets the menu above and is also reused for the context submenu built
		// further down.
		rawSubActions.add(new ShowRawValuesInBPWClassic(sdp, mnuRawChartMode));
		rawSubActions.add(new ShowRawValuesInBPWTufte(sdp, mnuRawChartMode));
		rawSubActions.add(new ShowRawValuesInRowMode(sdp, mnuRawChartMode));
		rawSubActions.add(new ShowRawValuesInStackedMode(sdp, mnuRawChartMode));

		toggleOverlayModeOnOff = new ToggleOverlayOnOff(sdp);

		// The four raw mode actions become one composed view entry.
		rawComposed = new RawChartModeComposed(rawSubActions);

		toggleCursorInfoOnOff = new ToggleCursorInfoOnOff(sdp);
		toggleAnnotationsOnOff = new ToggleAdditionalAnnotationsOnOff(sdp);

		{ // Raw chart mode in the same context menu
			// Adds the popup menu item of each raw mode action to a second, context-menu submenu.
			// The same action objects back both menus.
			JMenu mnuCtxRawChartMode = (JMenu) Localizer.localizeMenu(
                SpaceDisplayPanelActions.class, "mn.ctx_menu_raw_chart_mode",
                new LocalizedMenuText("Display Raw Chart in ", '\0',
                        "Displays Raw Chart in a specified mode", "", 0));

			for (TAction tAction : rawSubActions) {
		        mnuCtxRawChartMode.add(tAction.getPopupMenuItem());
	        }
		}

		resetZoomAndLayout = new ResetZoomAndLayout(sdp);
		// Receives this actions container rather than the panel.
		customizeToolbar = new CustomizeToolbar(this);
		sortAlignMPC = new SortAlignMPC(sdp);

		// The following items are in the menu "Sample".
		mnuSample = (JMenu) Localizer.localizeMenu(
		        SpaceDisplayPanelActions.class, "mn.menu_sample",
		        new LocalizedMenuText("Sample", 'S', "", "", 0));
		showSampleComments = new ShowSampleComments(sdp,
		        SpecialActionGroup.SAMPLE, false, mnuSample);

		showSampleRawValues = new ShowSampleRawValues(sdp,
		        SpecialActionGroup.SAMPLE, true, mnuSample);

		// Setting the internal flag is offline only. The MPC set and clear variants share one
		// class and differ by their boolean flag.
		if (sdp.isOffline()) {
			setInternalFlag = new SetInternalFlag(sdp, mnuSample);
			if (gcs.isMPCMode()) {
				setInternalFlagInMPC = new SetInternalFlagInMPC(sdp, true, mnuSample);
				clearInternalFlagInMPC = new SetInternalFlagInMPC(sdp, false, mnuSample);
			}
		}

		// The exclude flag exists only offline; getGroupActions adds it under the same test.
		if (sdp.isOffline()) {
			setExcludeFlag = new SetExcludeFlag(sdp, mnuSample);
		}

		attachDetachSampleTags = new EditSampleTags(sdp, true, mnuSample);

		{
			List<TAction> recentSampleTags = new ArrayList<TAction>();
			// Starts with an empty list; the actions are enabled only when the panel is offline.
			recentSampleTagsComposed = new RecentSampleTagsAction(sdp, recentSampleTags, mnuSample);
			recentSampleTagsComposed.setEnabled(sdp.isOffline());
			// to load the initial list
			initRecentSampleTags(new ArrayList<SampleTag>());
		}

		appendComment = new AppendComment(sdp, mnuSample);

		// CKC and channel panels overwrite through the CKC variant; any other configuration uses
		// the query variant.
		if (isTypeCKC) {
			overwriteCA = new OverwriteCAForCKC(sdp, mnuSample);
		} else {
			overwriteCA = new OverwriteCAForQuery(sdp, mnuSample);
		}

		JMenu mnuMatching = (JMenu) Localizer.localizeMenu(
		        SpaceDisplayPanelActions.class, "mn.menu_matching",
		        new LocalizedMenuText("Matching", 'M', "", "", 0));

		// Editing the matching is offline only, while both matching mode toggles below are always
		// built.
		if (sdp.isOffline()) {
			editMatching = new EditMatching(sdp, mnuMatching);
			
		}

		toggleMatchingMode = new ToggleMatchingMode(sdp, mnuMatching);
		toggleSortedMatchingMode = new ToggleSortedMatchingMode(sdp, mnuMatching);

		// Select all, hide all and save excluded combinations exist only offline.
		if (sdp.isOffline()) {
			selectAllMatchings = new SelectAllMatchingCombinations(sdp, mnuMatching);
			deselectAllMatchings = new HideAllMatchingCombinations(sdp, mnuMatching);
			saveExcludedMatchings = new SaveExcludedMatchingCombinations(sdp, mnuMatching);
		}

		JMenu mnuCharts = (JMenu) Localizer.localizeMenu(SpaceDisplayPanelActions.class, "mn.charts", new LocalizedMenuText("Charts", 'C', "", "", 0));

		// Outside MPC mode there is one ShowChart per chart type except COMMON, stored in a
		// LinkedHashMap so the menu keeps the enum order.
		if (!gcs.isMPCMode()) {
			// Show Chart X, 'X' over all Chart Types except 'COMMON'
			showCharts = new LinkedHashMap<ChartType, TAction>();

			for (ChartType ct : ChartType.values()) {
				if (ct != ChartType.COMMON) {
					TAction showChart = new ShowChart(sdp, ct, mnuCharts);
					showCharts.put(ct, showChart);
				}
			}
		} else {
			// MPC mode
			// Show All X Charts, 'X' over all Chart Types except 'COMMON'
			mpcChartTypeActions = new ArrayList<TAction>();

			// In MPC mode each chart type except COMMON gets its own submenu. It holds show-all
			// with the flag true and false, show violated, and one ShowChart per parameter index.
			// For example, three parameter names give six sub-actions per chart type.
			for (ChartType ct : ChartType.values()) {
				if (ct != ChartType.COMMON) {
					List<TAction> mpcCtActions = new ArrayList<TAction>();
					JMenu mnuCt = new JMenu(ct.name());
					mpcCtActions.add(new ShowAllCharts(sdp, ct, true, mnuCt));
					mpcCtActions.add(new ShowAllCharts(sdp, ct, false, mnuCt));
					mpcCtActions.add(new ShowViolatedCharts(sdp, ct, mnuCt));
					// The parameter names are read again for each chart type; only the array
					// length is used here, as the ShowChart index.
					String[] paramNames = sdp.getParamMenuNames();
					for (int i = 0; i < paramNames.length; i++) {
						mpcCtActions.add(new ShowChart(sdp, ct, mnuCharts, i));
					}
					ComposedAction composedCtMpcAction = new ChartTypeMpcActions(sdp, ct, mpcCtActions, mnuCharts);
					((List) mpcChartTypeActions).add(composedCtMpcAction);
				}
			}

			// The parameter list puts ShowViolatedParameters first, followed by one ShowParameter
			// per name with its index, for example three names giving four actions.
			mpcParameterActions = new ArrayList<TAction>();

			mpcParameterActions.add(new ShowViolatedParameters(sdp, mnuCharts));
			String[] paramNames = sdp.getParamMenuNames();
			for (int i = 0; i < paramNames.length; i++) {
				mpcParameterActions.add(new ShowParameter(sdp, mnuCharts, paramNames[i], i));
			}
		}

		// The following 5 items are in the menu "Histograms".
		JMenu mnuHistograms = (JMenu) Localizer.localizeMenu(
		        SpaceDisplayPanelActions.class, "mn.menu_histograms",
		        new LocalizedMenuText("Histograms", 'H', "", "", 0));
		// The five histogram actions share one localized menu, and getGroupActions keeps this
		// order.
		toggleHistogramsOnOff = new ToggleHistogramsOnOff(sdp, mnuHistograms);
		toggleHistogramHorizVert = new ToggleHistogramsHorizVert(sdp, mnuHistograms);
		toggleHistogramsContDis = new ToggleHistogramsContinuousDiscrete(sdp, mnuHistograms);
		increaseHistogramClasses = new IncreaseHistogramClasses(sdp, mnuHistograms);
		decreaseHistogramClasses = new DecreaseHistogramClasses(sdp, mnuHistograms);

		Vector<QSEvaluationStrategy> strategies;
		
		// A UserException while loading the strategies is handled as an empty list, so every
		// with-strategy calculate menu below is skipped.
		try {
			strategies = QSEvaluationStrategy.getQSStrategies();
		} catch (UserException e) {
			strategies = new Vector<QSEvaluationStrategy>();
		}
		
		// The following items are in the menu "Calculate".
		JMenu mnuCalculate = (JMenu) Localizer.localizeMenu(
		        SpaceDisplayPanelActions.class, "mn.calculate",
		        new LocalizedMenuText("Calculate", 'u', "", "", 0));

		// The process index action is always built with null as its last argument, whatever the
		// panel mode.
		calculateProcessIndexes = new CalculateProcessIndexes(sdp, mnuCalculate, null);
		
		// One process-index action is added per strategy, named by the strategy's toString; with
		// no strategies calculatePiWithStrategy stays null.
		if ( strategies.size() > 0 ) {
			List<TAction> calcPIWithStrategyActions = new ArrayList<TAction>();
			
			for (int i = 0; i < strategies.size(); i++) {
				calcPIWithStrategyActions.add(new CalculateProcessIndexesWithStrategy(sdp, null, strategies.get(i).toString()));
			}

			calculatePiWithStrategy = new CaclPiWithStrategyAction(calcPIWithStrategyActions, mnuCalculate);
		}
		
		BasicChartProperties basicChartProps = SpaceDisplayFrame.getChartProperties();

		// Reads the data source normalization and the chart property together; if either is false,
		// toggleOrigScaleOnOff stays null.
		if (isNormalizedChart() && basicChartProps.isNormOrigScaleButton()) {
			toggleOrigScaleOnOff = new ToggleNormOrigScaleOnOff(sdp);
		}

		// All control-limit actions exist only offline, matching the calculate group, which
		// getGroupActions adds only for offline panels.
		if (sdp.isOffline()) {
			enableControlLimits = new EnableControlLimits(sdp, mnuCalculate);

			if (isTypeCKC) {
				calculateControlLimits = new CalculateLimitsForCKC(sdp, mnuCalculate, null);
			} else {
				calculateControlLimits = new CalculateLimitsForQuery(sdp, mnuCalculate, null);
			}
			
			// Each strategy adds a CKC or query limit action, named by its toString, to one shared
			// list.
			if ( strategies.size() > 0 ) {
				List<TAction> calcCLWithStrategyActions = new ArrayList<TAction>();
				for (int i = 0; i < strategies.size(); i++) {
					if (isTypeCKC) {
						TAction cclForCkc = new CalculateLimitsForCKCWithStrategy(sdp, null, strategies.get(i).toString());
						calcCLWithStrategyActions.add(cclForCkc);
						// The composed action is replaced on each loop pass, so the one left after
						// the loop wraps the list holding every strategy.
						calculateCLWithStrategy = new CalcCLWithStrategyAction(calcCLWithStrategyActions, mnuCalculate);
					} else {
						TAction cclForQuery = new CalculateLimitsForQueryWithStrategy(sdp, null, strategies.get(i).toString());
						calcCLWithStrategyActions.add(cclForQuery);
						calculateCLWithStrategy = new CalcCLWithStrategyAction(calcCLWithStrategyActions, mnuCalculate);
					}
				}
			}

			// Accept and keep use CKC or query variants, while reject and cancel, below, have one
			// form each.
			if (isTypeCKC) {
				acceptNewLimits = new AcceptNewLimitsForCKC(sdp, mnuCalculate);
				keepOldLimits = new KeepOldLimitsForCKC(sdp, mnuCalculate);
			} else {
				acceptNewLimits = new AcceptNewLimitsForQuery(sdp, mnuCalculate);
				keepOldLimits = new KeepOldLimitsForQuery(sdp, mnuCalculate);
			}
			
			rejectNewLimits = new RejectNewLimits(sdp, mnuCalculate);
			cancelCLCalculation = new CancelControlLimitsCalculation(sdp, mnuCalculate);
		}

		// The following 3 items are in the menu "Search".
		JMenu mnuSearch = (JMenu) Localizer.localizeMenu(
		        SpaceDisplayPanelActions.class, "mn.menu_search",
		        new LocalizedMenuText("Search", 'M', "", "", 0));
		// The menu and toolbar entries are two ShowHistoryCriteria instances that differ only in
		// their boolean flag.
		showHistoryCriteria = new ShowHistoryCriteria(sdp, true, mnuSearch);
		showHistoryCriteriaToolbar = new ShowHistoryCriteria(sdp, false, mnuSearch);
		gotoHistoryChart = new GotoHistoryChart(sdp, mnuSearch);

		// The following 3 items are in the menu "Window".
		cascade = new CascadeWindows(sdp);
		// The window actions are always created; the search group uses the same actions online and
		// offline.
		tileHorizontal = new TileWindowsHorizontally(sdp);
		tileVertical = new TileWindowsVertically(sdp);

		// The following 3 items are in the menu "Help".
		helpAbout = new ShowHelpAbout(sdp);
		viewHotkeys = new ShowHotkeys(sdp);
		// In getGroupActions the help group orders these as contents, hotkeys, about.
		helpContents = new ShowHelp(sdp, true);
	}

	/**
	 * @return The <code>SpaceDisplayPanel</code> instance
	 */
	public SpaceDisplayPanel getSpaceDisplayPanel() {
		// Returns the panel passed to the constructor; CustomizeToolbar, which receives this
		// container, can reach the panel through it.
		return sdp;
	}

	/**
	 * @return true if one of datasources of the sdp is normalized.
	 */
	private boolean isNormalizedChart() {

		// Returns true on the first data source whose normalization mode is anything but
		// NOT_NORMALIZED, a missing value included. An empty array returns false.
		ISpcDataProvider[] dss = sdp.getDataSources();
		for (ISpcDataProvider ds : dss) {
			NormalizationMode normMode = (NormalizationMode) ds
			.get(DsKey.NORMALIZATION_MODE);
			if (normMode != NormalizationMode.NOT_NORMALIZED) {
				return true;
			}

		}
		return false;
	}

	// Takes the actions from getAllActions in its order and casts each one unchecked to the
	// caller's descriptor type.
	@Override
	public <T extends IActionDescriptor> List<T> getActions() {
		List<T> allActionDescriptors = new ArrayList<T>();
		for (TAction action : getAllActions()) {
			allActionDescriptors.add((T) action);
		}
		return allActionDescriptors;
	}

	public Map<IActionGroup, List<TAction>> getGroupActions() {

		// Builds a new map on every call from the already constructed fields, reading the offline
		// and MPC modes again. These must match the constructor's view, because only the matching
		// branch's actions exist.
		GroupChartSetup gcs = sdp.getGroupChartSetup();
		boolean mpcMode = gcs.isMPCMode();

		List<TAction> fileActions = new ArrayList<TAction>();

		// for online we should NOT show this actions
		if (sdp.isOffline()) {
			fileActions.add(editSelectionInterval);
			((List) fileActions).add(refreshComposed);
			fileActions.add(showNavigator);
			((List) fileActions).add(launchComposed);
			fileActions.add(launchExtProgramForToolbar);
			fileActions.add(exportSamples);
			fileActions.add(print);
			fileActions.add(printPreview);
			
		}
		// Setup displays “Print Setup” button in the toolbar even for
		// read-only mode.
		// For “Disable Printing” it must disappear again in any case.
		BasicChartProperties basicChartProps = SpaceDisplayFrame
		        .getChartProperties();
		// Online panels show print and print preview only when printing is not disabled; offline
		// panels already added both above.
		if (!sdp.isOffline() && !basicChartProps.isPrintingDisabled()) {

			fileActions.add(print);
			fileActions.add(printPreview);
		}

		if (sdp.isOffline()) {
			((List) fileActions).add(saveVisualChartSetupComposed);
		}

		// Close internal frame is the one file action common to both modes; it is followed by
		// close frame offline, or by chart list and exit online.
		fileActions.add(closeInternalFrame);

		if (sdp.isOffline()) {
			fileActions.add(closeFrame);

		} else {
			fileActions.add(gotoChartList);
			fileActions.add(exitMonitor);
		}
		// Copy, visual setup and fixed limits are always listed; chart properties is offline only,
		// and the MPC setup entries need offline plus MPC mode.
		List<TAction> editActions = new ArrayList<TAction>();
		editActions.add(copyChartToClipboard);
		if (sdp.isOffline()) {
			editActions.add(showChartProperties);
		}
		editActions.add(editVisualChartSetup);
		editActions.add(editFixedLimits);
		if (sdp.isOffline()) {
			// in the ReadOnly Mode we should NOT show this actions
			if (mpcMode) {
				editActions.add(showMpcProperties);
				editActions.add(editMpcSetup);
			}
		}

		((List) editActions).add(resetMovingComposed);

		// The flagged, specs, external specs, alarms and zones actions come first in the view
		// group in every mode.
		List<TAction> viewActions = new ArrayList<TAction>();
		viewActions.add(toggleFlaggedSamples);
		viewActions.add(showSpecs);
		viewActions.add(showExternalSpecs);
		viewActions.add(showAlarms);
		viewActions.add(showZones);

		if (sdp.isOffline()) {
			// in the ReadOnly Mode we should NOT show this actions
			viewActions.add(showCKCOverview);
			viewActions.add(showCKC);
			viewActions.add(toggleCkcLimitsOnOff);
			viewActions.add(toggleCkcViolationsOnOff);
			viewActions.add(showChannel);
		}
		viewActions.add(toggleSampleModeDateMode);
		viewActions.add(toggleLinearLog);
		((List) viewActions).add(scaleByComposed);
		// Null when the constructor skipped it, so the optional toggle is added only if it exists.
		if (toggleOrigScaleOnOff != null) {
			viewActions.add(toggleOrigScaleOnOff);
		}
		// The sort and align action is shown only in MPC mode, though it is built in every mode.
		if (mpcMode) {
			viewActions.add(sortAlignMPC);
		}
		viewActions.add(toggleAnnotationsOnOff);
		viewActions.add(toggleOverlayModeOnOff);
		((List) viewActions).add(rawComposed);
		viewActions.add(resetZoomAndLayout);
		viewActions.add(toggleCursorInfoOnOff);
		viewActions.add(customizeToolbar);

		// Comments and raw values appear in both modes; flag editing and overwrite are offline
		// only, and the MPC flag pair also needs MPC mode.
		List<TAction> sampleActions = new ArrayList<TAction>();
		sampleActions.add(showSampleComments);
		sampleActions.add(showSampleRawValues);
		if (sdp.isOffline()) {
			// in the ReadOnly Mode we should NOT show this actions
			sampleActions.add(setInternalFlag);
			if (mpcMode) {
				sampleActions.add(setInternalFlagInMPC);
				sampleActions.add(clearInternalFlagInMPC);
			}
			sampleActions.add(setExcludeFlag);
		}
		sampleActions.add(attachDetachSampleTags);
		((List) sampleActions).add(recentSampleTagsComposed);
		sampleActions.add(appendComment);
		if (sdp.isOffline()) {
			// in the ReadOnly Mode we should NOT show this actions
			sampleActions.add(overwriteCA);
		}

		// In online mode only the two matching mode toggles are listed.
		List<TAction> matchingActions = new ArrayList<TAction>();
		if (sdp.isOffline()) {
			// in the ReadOnly Mode we should NOT show this actions
			matchingActions.add(editMatching);
		} 
		matchingActions.add(toggleMatchingMode);
		matchingActions.add(toggleSortedMatchingMode);
		if (sdp.isOffline()) {
			// in the ReadOnly Mode we should NOT show this actions
			matchingActions.add(selectAllMatchings);
			matchingActions.add(deselectAllMatchings);
			matchingActions.add(saveExcludedMatchings);
		} 
		List<TAction> chartActions = new ArrayList<TAction>();
		// MPC mode lists the per-chart-type composed actions before the parameter actions;
		// otherwise the show-chart map's values are listed in map order.
		if (mpcMode) {
			chartActions.addAll(mpcChartTypeActions);
			chartActions.addAll(mpcParameterActions);
		} else {
			chartActions.addAll(showCharts.values());
		}

		List<TAction> histoActions = new ArrayList<TAction>();
		histoActions.add(toggleHistogramsOnOff);
		histoActions.add(toggleHistogramHorizVert);
		histoActions.add(toggleHistogramsContDis);
		histoActions.add(increaseHistogramClasses);
		histoActions.add(decreaseHistogramClasses);

		// The calculate list is only filled, and only placed in the map, when the panel is
		// offline.
		List<TAction> calculateActions = new ArrayList<TAction>();
		if (sdp.isOffline()) {
			// in the ReadOnly Mode we should NOT show this actions
			calculateActions.add(calculateProcessIndexes);
			((List) calculateActions).add(calculatePiWithStrategy);
			calculateActions.add(enableControlLimits);
			calculateActions.add(calculateControlLimits);
			// Added only when it exists; this list depends on the strategies having loaded.
			if ( calculateCLWithStrategy != null ) {
				((List) calculateActions).add(calculateCLWithStrategy);
			}
			calculateActions.add(acceptNewLimits);
			calculateActions.add(keepOldLimits);
			calculateActions.add(rejectNewLimits);
			calculateActions.add(cancelCLCalculation);
		} 
		List<TAction> searchActions = new ArrayList<TAction>();
		searchActions.add(showHistoryCriteria);
		searchActions.add(showHistoryCriteriaToolbar);
		searchActions.add(gotoHistoryChart);

		List<TAction> windowActions = new ArrayList<TAction>();
		windowActions.add(cascade);
		windowActions.add(tileHorizontal);
		windowActions.add(tileVertical);

		List<TAction> helpActions = new ArrayList<TAction>();
		helpActions.add(helpContents);
		helpActions.add(viewHotkeys);
		helpActions.add(helpAbout);

		// The insertion order below sets the group order: file, edit, sample, view, matching,
		// charts, histograms, calculate when offline, search, window, help.
		Map<IActionGroup, List<TAction>> groupActionsMap = new LinkedHashMap<IActionGroup, List<TAction>>();

		groupActionsMap.put(ActionGroup.FILE, fileActions);
		groupActionsMap.put(ActionGroup.EDIT, editActions);
		groupActionsMap.put(SpecialActionGroup.SAMPLE, sampleActions);
		groupActionsMap.put(ActionGroup.VIEW, viewActions);
		groupActionsMap.put(SpecialActionGroup.MATCHING, matchingActions);
		groupActionsMap.put(SpecialActionGroup.CHARTS, chartActions);
		groupActionsMap.put(SpecialActionGroup.HISTOGRAMS, histoActions);
		if (sdp.isOffline()) {
			// in the ReadOnly Mode we should NOT show this actions
			groupActionsMap.put(SpecialActionGroup.CALCULATE, calculateActions);
		} 
		groupActionsMap.put(SpecialActionGroup.SEARCH, searchActions);
		groupActionsMap.put(ActionGroup.WINDOW, windowActions);
		groupActionsMap.put(ActionGroup.HELP, helpActions);

		return groupActionsMap;
	}

	/**
	 * @return the refresh actions - could be null if targets is NOT offline
	 */
	public TAction getRefreshAction() {
		// Online panels never created the refresh actions, so null is returned without reading the
		// field.
		if (!sdp.isOffline()) {
			return null;
		}
		return refreshCharts;
	}

	/**
	 * @return the show sample properties action.
	 */
	public TAction getSamplePropertiesAction() {
		// The sample comments action doubles as the sample properties action.
		return showSampleComments;
	}

	/**
	 * @return the raw values action.
	 */
	public TAction getRawValuesAction() {
		return showSampleRawValues;
	}

	public ShowFixedLimitsDialog getShowFixedLimitsAction(ChartType aCt) {
		// Changes the shared action, so the chart type set here stays in place for any later
		// caller of the same instance.
		editFixedLimits.setChartType(aCt);
		return editFixedLimits;
	}

	public TAction getCloseInternalFrame() {
		return closeInternalFrame;
	}

	/**
	 * Update the list of recent sample tags - if the user modify a sample tag.
	 *
	 * @param currentSampleTags
	 *            The current sample tags of the sample.
	 */
	public void updateRecentTags(List<SampleTag> currentSampleTags) {
		// Rebuilds the recent entries from the given tags, then has the parent frame reselect this
		// panel so its toolbar shows the new list.
		initRecentSampleTags(currentSampleTags);
		// ensure the Recent Used Sample Tags in the Tool Bar are updated
		SpaceDisplayFrame sdf = sdp.getParentFrame();
		sdf.targetSelected(sdp);
	}
	
	private void initRecentSampleTags(List<SampleTag> currentSampleTags) {
		// Asks the tag manager for at most ten standard tags, built from the given current tags,
		// with false as its last argument.
		int max = 10;
		List<SampleTag> recentUsedSampleTags = SampleTagManager
				.fillSampleTagsRecentUsed(currentSampleTags,
						SampleTagType.STANDARD, max, false);
		List<TAction> recentSampleTags = new ArrayList<TAction>();
		for (SampleTag sampleTag : recentUsedSampleTags) {
			// A new action is built per tag; contains compares it with those already kept using
			// the action's equals, so repeated tags are added once.
			TAction a = new RecentSampleTags(sdp, sampleTag, mnuSample);
			// skip duplicate entries
			if (!recentSampleTags.contains(a)) {
				recentSampleTags.add(a);
			}
		}
		// Clearing first makes the new list replace the old entries instead of being appended to
		// them.
		recentSampleTagsComposed.clearActions();
		recentSampleTagsComposed.addActions(recentSampleTags);		
	}
	
	@Override
	public void targetChanged() {

		// Walks every action known to the container. Entries can be null when the mode skipped
		// them; those are passed over.
		List<TAction> actions = getAllActions();
		for (TAction action : actions) {

			if (action == null) {
				continue;
			}
			// Writes each action's current enabled and selected state back through its setters and
			// registers its key bindings on the panel.
			action.setEnabled(action.isEnabled());
			action.setSelected(action.isSelected());
			sdp.registerKeysFor(action);
		}
		// set the icon of the menu and popup entries
		if (launchComposed != null) {
			JMenuItem mnuLaunch = launchComposed.getMenuItem();
			JMenuItem ctxMnuLaunch = launchComposed.getPopupMenuItem();
			Icon launchIcon = Icons.getIcon(LaunchExtProgram.class, "launch_ext_app", 
					Icons.Size.SMALL, Icons.State.ENABLED, null);
			if (mnuLaunch != null) {
				mnuLaunch.setIcon(launchIcon);
			}
			if (ctxMnuLaunch != null) {
				ctxMnuLaunch.setIcon(launchIcon);
			}
		}
		
		// set the icon of the menu and popup entries
		if (refreshComposed != null) {
			JMenuItem mnuRefresh = refreshComposed.getMenuItem();
			JMenuItem ctxMnuRefresh = refreshComposed.getPopupMenuItem();
			
			Icon refreshIcon = Icons.getIcon(RefreshChartsForCKC.class, "refresh", Icons.Size.SMALL, Icons.State.ENABLED, null);

			if (mnuRefresh != null) {
				mnuRefresh.setIcon(refreshIcon);
			}
			if (ctxMnuRefresh != null) {
				ctxMnuRefresh.setIcon(refreshIcon);
			}
		}
		// Last of all, the panel updates the state of its raw values button.
		sdp.setRawValuesBtState();
	}
}
