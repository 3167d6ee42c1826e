package com.talriro.chart.spc;

import com.talriro.browser.HelpManager;
import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.base.ChartViewEvent;
import com.talriro.chart.base.DataPointHolder;
import com.talriro.chart.base.IChartProperties;
import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.base.IDataSourceListener;
import com.talriro.chart.base.IEvent;
import com.talriro.chart.base.IParetoProperties;
import com.talriro.chart.base.IScaleController;
import com.talriro.chart.cursor.CursorChangedEvent;
import com.talriro.chart.cursor.CursorPosition;
import com.talriro.chart.cursor.ICursorChangedListener;
import com.talriro.chart.spc.filter.FFDataSource;
import com.talriro.chart.spc.filter.MAContainer;
import com.talriro.chart.spc.filter.MpxDataSource;
import com.talriro.chart.spc.filter.NZDataSource;
import com.talriro.chart.spc.filter.SAContainer;
import com.talriro.chart.spc.filter.WEDataSource;
import com.talriro.chart.spc.gui.MatchingEditPanel;
import com.talriro.chart.spc.gui.SampleTooltipProvider;
import com.talriro.chart.spc.gui.VerticalChartTitlePanel;
import com.talriro.chart.spc.gui.VisualSetupEditPanel2;
import com.talriro.chart.spc.gui.cursorinfo.CursorInfoPanel;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.chart.spc.sample.SampleContextData;
import com.talriro.chart.spc.sample.SpcDataProviderBase;
import com.talriro.chart.spc.sample.SpcRaw;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.chart.sync.CursorSynchronizer;
import com.talriro.chart.sync.LayoutSynchronizer;
import com.talriro.chart.sync.ResetSynchronizer;
import com.talriro.chart.sync.ZoomSynchronizer;
import com.talriro.chart.sync.ZoomSynchronizerHorizontal;
import com.talriro.chart.sync.ZoomSynchronizerVertical;
import com.talriro.chart.views.ChartView;
import com.talriro.chart.views.HistoChartView;
import com.talriro.chart.views.IChartView;
import com.talriro.chart.views.NormalChartView;
import com.talriro.chart.views.ParetoChartView;
import com.talriro.chart.views.StackedChartView;
import com.talriro.chart.views.StackedDataSource;
import com.talriro.jfc.actions.TAction;
import com.talriro.jfc.utility.MultiSplitPane;
import com.talriro.jfc.utility.OkApplyCancelDialog;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.chart.actions.ShowFixedLimitsDialog;
import com.talriro.space.chart.statusbar.ChartStatusBarPanel;
import com.talriro.space.chart.ui.MatchingDialog;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayPanelActions;
import com.talriro.space.core.AttributiveChart;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.core.SampleTag;
import com.talriro.space.plugins.SpacePluginsManager;
import com.talriro.space.plugins.actions.MaximizePluginView;
import com.talriro.space.plugins.actions.NormalizePluginView;
import com.talriro.space.plugins.adapters.ISpaceChartPluginAdaptee;
import com.talriro.space.plugins.adapters.SpacePluginContextAdapter;
import com.talriro.space.plugins.adapters.Ua2PluginAdapter;
import com.talriro.space.plugins.core.IPermissionManager;
import com.talriro.space.plugins.core.ISpaceChartPlugin;
import com.talriro.space.plugins.core.ISpaceChartPluginChangeListener;
import com.talriro.space.plugins.core.ISpaceChartPluginContext;
import com.talriro.space.plugins.core.ISpaceChartPluginViewState;
import com.talriro.space.plugins.core.ISpacePluginSignature;
import com.talriro.space.plugins.core.PluginDynamicProperty;
import com.talriro.space.plugins.core.PluginEvent;
import com.talriro.space.plugins.gui.PluginsContainer2;
import com.talriro.ua.UserPermissionManager;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public final class ChartDisplayPanel extends MultiSplitPane implements ICursorChangedListener,
		IDataSourceListener, ChangeListener, ISpaceChartPluginChangeListener {
	private static final long serialVersionUID = 0L;
	
	// Logger
	private static final Logger logger4j = Logger.getLogger(ChartDisplayPanel.class);

	private static final String BT_ATTRIBUTES = Localizer.localize(ChartDisplayPanel.class, "bt.attributes", "[F9] Attributes");
	private static final String BT_RAW_VALUES = Localizer.localize(ChartDisplayPanel.class, "bt.raw_values", "[F9] RawValues");
	
	// Constants
	public static final int NOTHING_DISPLAYED = -1;
	public static final int NO_DATASOURCE_FOUND = -2;
	/**
	 * Pixels taken by one divider of the right pane when preferred weights are computed.
	 */
	private static final int DIVIDER_HEIGHT = 20;

	// The group chart setup
	private GroupChartSetup gcs;

	// The datasources
	private ISpcDataProvider [] dataSources;
	/**
	 * TRUE for samples under a cursor in their own chart, FALSE for samples only matched through
	 * the align id. Iteration follows insertion order.
	 */
	private LinkedHashMap<SpcSample, Boolean> selectedSamples;
	
	// Filters
	private IDataSource [] ffDSs;
	private IDataSource [] weDSs;
	private SAContainer saContainer;
	private MAContainer maContainer;
	private IDataSource [] nzDSs;
	private MpxDataSource mpxDS;

	// Charts
	private ChartView [][] normalChartViews;
	private ChartView [][] histoChartViews;
	private IChartView crtChartView;

	// Chart properties
	private ChartProperties [][] spcChartProperties;
	private ChartProperties [][] spcHistoProperties;
	private IParetoProperties [] paretoProperties;

	// Layout
	private MultiSplitPane mspLeft;
	private MultiSplitPane mspRight;
	private JPanel leftPanel;
	private JPanel rightPanel;

	// CursorInfo panel
	private CursorInfoPanel cursorInfoPanel;

	// Matching panel
	private MatchingEditPanel matchingEditPanel;

	// Buttons
	private JButton btRawValues;
	private JButton btDone;
	
	// Vertical panel
	private VerticalChartTitlePanel verticalPanel;

	// Common X-Axis components
	private JPanel commonXAxisPanel;
	private NormalChartView commonChartView;
	private IChartProperties commonXAxisProperties;
	
	// Tooltip provider
	private SampleTooltipProvider sampleTooltipProvider;
	
	// Plugins
	private LinkedHashMap<String, ISpaceChartPluginAdaptee> pluginAdaptersMap;
	private PluginsContainer2 pnPluginsContainer;
	private MspWeights mspWeightsMemento;
	private ISpaceChartPluginViewState maxState                  = new PluginViewMaxState();
	private ISpaceChartPluginViewState normState                 = new PluginViewNormState();
	/**
	 * The plugin area starts in normal size.
	 */
	private ISpaceChartPluginViewState crtPluginState            = normState;
	private AbstractAction normalizePluginsAction = new NormalizePluginView(normState);
	private AbstractAction maximizePluginsAction = new MaximizePluginView(maxState);
	
	// Popup menu
	private JPopupMenu caPopup;
	private JPopupMenu xaPopup;

	// Zooming
	private ZoomSynchronizer [][] horizZoomSyncs;
	private ZoomSynchronizer [] vertDsZoomSyncs;
	private ZoomSynchronizer vertZoomSync;
	private ResetSynchronizer resetZoomSync;

	// Layouting
	private LayoutSynchronizer [][] horizLayoutSyncs;
	private LayoutSynchronizer vertChartsLayoutSync;
	private LayoutSynchronizer vertHistosLayoutSync;
	private CursorSynchronizer cursorSync;
	/**
	 * Last data point sent to the plugins. A cursor change is only forwarded when the selection
	 * differs from it.
	 */
	private IDataPoint oldSelectedDp;
	
	// Cursor 
	private List<CursorPosition> cursorPositions;
	private ChartType selectedCt;
	
	// Layout related
	private boolean layoutFromPreferredHeights = true;

	// Permissions
	private UserPermissionManager upm;		
	
	// Utilities
	private HelpManager helpManager;
	private SpaceDisplayFrame parentFrame;
	private SpaceDisplayPanelActions sdpActions;
	
	// Status bar panel
	private ChartStatusBarPanel pnStatusBar;

	// List of pending events
	private List<IEvent> events;
	
	/**
	 * Needs a non-null setup and a non-empty array of non-null providers; index 0 supplies the
	 * permission manager. The filter chain is built before the GUI because every chart reads from
	 * it.
	 */
	public ChartDisplayPanel(GroupChartSetup theGCS, ISpcDataProvider [] theDSS, HelpManager aHm, 
			SpaceDisplayFrame theParentFrame, ChartStatusBarPanel thePnStatusBar) {
		// Two columns and one row: the chart area in column 0 and the right panel in column 1.
		super(2, 1, true, true);
		
		// Validate input
		if (theGCS == null) 
			throw new IllegalArgumentException("Expected group chart setup not null. Found null!");
		if (theDSS == null) 
			throw new IllegalArgumentException("Expected datasources array not null. Found null!");
		// Check if the datasources are not null
		for (ISpcDataProvider dsProvider : theDSS) 
			if (dsProvider == null)
				throw new IllegalArgumentException("Expected data sources not null. Found null!");

		long start = System.currentTimeMillis();

		// Set the layout
		setLayout(new GridBagLayout());

		// Save the charts setup and the datasources
		gcs = theGCS;
		dataSources = theDSS;
		
		// Initialize the user permission manager
		IChartConfigProvider dataObj = theDSS[0].getDataObject();
		if (dataObj != null) {
			upm = dataObj.getPermissionAdapter().getUserPermissionManager();
		}
		
		// Store the help manager
		helpManager = aHm;
		parentFrame = theParentFrame;
		
		// Store the status bar
		pnStatusBar = thePnStatusBar;

		// Add listeners to the group chart setup
		gcs.addListeners(this);
		for (ISpcDataProvider dsProvider : dataSources) 
			dsProvider.addDataSourceListener(this);

		// Create the map which contains the selected samples from the displayed datasources
		selectedSamples = new LinkedHashMap<SpcSample, Boolean>();
		
		// Create the filters chain
		createFiltersChain();

		// Create the GUI
		createGUI();
		
		// Set the current chart view (the first visible)
		crtChartView = getFirstVisibleChart();
		// The multiplexer must point at the current datasource before the common x-axis is
		// created. The zoom reset needs a current chart.
		if (crtChartView != null) {
			mpxDS.setActiveDSIdx(getCrtDatasourceIdx());
			if (gcs.isCommonXAxis2BeShown(getCrtDatasourceIdx())) {
				insertCommonXAxis();
			}
			resetChartsZoom();
			crtChartView.requestFocusInWindow();
		}

		// Fire chart datasource changes
		events = new ArrayList<IEvent>();
		// Each provider fires to this panel, registered above, so the initial events end up queued
		// in events for the first plugin notification.
		for (ISpcDataProvider dsProvider : dataSources) {
			ChDsChangeEvent dsEvent = new ChDsChangeEvent(dsProvider, ChDsChangeEvent.ChDsEffectType.CHANGE_THIS, 
					DsEventType.DS_INITIALIZED);
			dsProvider.fireDataSourceChanged(dsEvent);
		}

		long end = System.currentTimeMillis();
		logger4j.info((end-start) + " msec");

	}
	
	/**
	 * Returns null until the chart area has a size. Image width is the title panel plus the chart
	 * area; height adds the common x-axis. Example: title 30, charts 800x600, axis 40 high gives
	 * 830x640.
	 */
	public Image getImage() {
		if (!isAnyChartVisible())
			return null;
		
		// Get image width and height
		int mspLeftWidth = mspLeft.getWidth();
		int mspLeftHeight = mspLeft.getHeight();
		int commonXAxisPanelWidth = 0, commonXAxisPanelHeight = 0;
		if (commonXAxisPanel != null) {
			commonXAxisPanelWidth = commonXAxisPanel.getWidth();
			commonXAxisPanelHeight = commonXAxisPanel.getHeight();
		}
		int verticalPanelWidth = verticalPanel.getWidth();
		int imgWidth = mspLeftWidth + verticalPanelWidth;
		int imgHeight = mspLeftHeight + commonXAxisPanelHeight;
		
		// Create buffered image
		BufferedImage image = new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = image.createGraphics();
		
		// Draw the vertical panel
		verticalPanel.paintTitle(g2, 0);
		
		// Draw the left panel
		g2.translate(verticalPanelWidth, 0);		
		g2.setClip(0, 0, mspLeftWidth, mspLeftHeight);
		mspLeft.paint(g2);
		
		// Draw the common x-axis
		if (commonXAxisPanel != null) {
			// Undoes the title offset and moves down by the chart height, so the axis is drawn
			// from x=0 at y=chart height.
			g2.translate(-1 * verticalPanelWidth, mspLeftHeight);
			g2.setClip(0, 0, commonXAxisPanelWidth, commonXAxisPanelHeight);
			commonXAxisPanel.paint(g2);
		}
		
		// Dispose the drawing context
		g2.dispose();
		
		return image;
	}
	
	/**
	 * The chart area has zero size before its first layout.
	 */
	private boolean isAnyChartVisible() {
		int width = mspLeft.getWidth();
		int height = mspLeft.getHeight();
		
		if ((width > 0) && (height > 0))
			return true;
		else
			return false;
	}

	public ISpcDataProvider [] getDataSources() {
		return dataSources;
	}

	public GroupChartSetup getGroupChartSetup() {
		return gcs;
	}	
		
	public UserPermissionManager getUserPermissionManager() {
		return upm;
	}

	public HelpManager getHelpManager() {
		return helpManager;
	}
	
	public SpaceDisplayFrame getParentFrame() {
		return parentFrame;
	}
	
	public void beginAction() {
	}
	
	public void endAction() {
	}

	/*
	 * Set the user permission manager.
	 */
	public void setUserPermissionManager(UserPermissionManager anUpm) {
		upm = anUpm;
	}
	
	public void setActions(SpaceDisplayPanelActions aSdpActions) {
		sdpActions = aSdpActions;
	}
	
	public void internalStateChanged() {
		if (sdpActions != null)
			sdpActions.targetChanged();
	}

	/**
	 * Exactly one vertical zoom mode is active: the global sync in sort/align mode, or one sync
	 * per datasource otherwise.
	 */
	private void activateZoomSyncs() {
		boolean sortedAndAligned = gcs.isSortAlignMode();
		vertZoomSync.setActive(sortedAndAligned);
		for (int i = 0; i < dataSources.length; i++) {
			vertDsZoomSyncs[i].setActive(!sortedAndAligned);
		}
	}

	/*
	 * Attach the common x-axis to the data source of the current chart.
	 */
	private void attachCommonXAxisToCrtDs(int prevDsIdx) {
		// Only a switch to another datasource re-attaches the axis. In sort/align mode the axis
		// stays, since it is zoomed through the global sync.
		int dsIdx = getCrtDatasourceIdx();
		if ( dsIdx != NOTHING_DISPLAYED && prevDsIdx != dsIdx ) {
			if (gcs.isSortAlignMode())
				return;
			reinitCommonXAxis(dsIdx);
			crtChartView.syncZoom(3);
			revalidate();
		}
	}
	
	/**
	 * The axis is removed and rebuilt because insertCommonXAxis does nothing while one exists. The
	 * rebuild is again skipped when the setup hides the axis.
	 */
	private void reinitCommonXAxis(int dsIdx) {
		// Recreate the common x-axis
		removeCommonXAxis();
		insertCommonXAxis();
		mpxDS.setActiveDSIdx(dsIdx);
	}

	/*
	 * Resets the zoom to the initial values.
	 */
	public void resetZoomAndSync() {
		resetChartsZoom();
	}

	/*
	 * Zooms in one level.
	 */
	private void zoomIn() {
		if (crtChartView != null) {
			crtChartView.zoomIn(true);
		}
	}

	/*
	 * Zooms out one level.
	 */
	private void zoomOut() {
		if (crtChartView != null) {
			crtChartView.zoomOut(true);
		}
	}	

	/*
	 * Return the digits for the selected primary column.
	 */
	public int getDigits() {
		int dsIdx = getCrtDatasourceIdx();		
		if (dsIdx == NOTHING_DISPLAYED)
			throw new IllegalStateException("Cannot provide accurate information in this situation!");
		
		// The provider must hold a Short under PARAM_DIGITS.
		Short digits = (Short)dataSources[dsIdx].get(DsKey.PARAM_DIGITS);
		return digits.shortValue();
	}

	/*
	 * Hide all matching combinations.
	 */
	public void hideAllMatchingCombinations() {
		maContainer.hideAllCombinations();
	}

	/*
	 * Show all matching combinations.
	 */
	public void showAllMatchingCombinations() {
		maContainer.showAllCombinations();
	}

	/*
	 * Return the index of the datasource of the current chart view.
	 */
	public int getCrtDatasourceIdx() {
		// The current chart is matched against the NZ filter or the match/assign filter of each
		// datasource. A view outside the chain throws.
		if (crtChartView  == null)
			return NOTHING_DISPLAYED;
		IDataSource crtDs = crtChartView.getDataSource();
		for (int i = 0; i < nzDSs.length; i++) {
			if ( crtDs == nzDSs[i] 
			     || crtDs == maContainer.getMatchAssignFilter(i)
			     || crtDs instanceof StackedDataSource )
				return i;
		}
		throw new IllegalStateException("No datasource associated with " + 
			crtChartView.getName() + " chart!");
	}
	
	/*
	 * Return the datasource to which the current selection is bounded.
	 */
	public IDataSource getCrtDataSource() {
		return crtChartView != null ? crtChartView.getDataSource() : null;
	}
	
	/*
	 * Get the datasource index for the specified chart view.
	 */
	private int getDataSourceIdx(IChartView cv) {
		int dsIdx = NO_DATASOURCE_FOUND;
		if (cv != commonChartView) {
			for (int i = 0; i < dataSources.length; i++) {
				for (int j = 0; j < normalChartViews[i].length; j++) {
					if (cv == normalChartViews[i][j]) {
						return i;
					}
				}
			}
		}
		return dsIdx;
	}

	/**
	 * Return the ChartType of the specified chartview.
	 * 
	 * @param cv The specified chartview.
	 * @return ChartType ChartType of the specified chartview.
	 */
	private ChartType getChartViewType(IChartView cv) {
		if (cv != commonChartView) {
			for (int i = 0; i < dataSources.length; i++) {
				for (int j = 0; j < normalChartViews[i].length; j++) {
					if ( cv == normalChartViews[i][j] ) {
						// The column index equals the chart type's spcK, so valueOf(j) maps it
						// back. Histograms yield null.
						return ChartType.valueOf(j);
					}
				}
			}
			return null;
		} else {
			return ChartType.COMMON;
		}		
	}
	
	/**
	 * Returns one slot per datasource, filled in map order rather than by datasource index.
	 * Samples registered as FALSE and unused slots stay null.
	 */
	public SpcSample [] getSelectedSamples() {
		SpcSample [] visibleSpcSamples = new SpcSample [dataSources.length];
		int i = 0;
		for (SpcSample spcSample : selectedSamples.keySet()) {
			SpcSample s = selectedSamples.get(spcSample) ? spcSample : null;
			visibleSpcSamples[i++] = s;
		}
		return visibleSpcSamples;
	}

	/**
	 * The live map is returned; it is replaced on the next cursor change.
	 */
	public Map<SpcSample, Boolean> getAllSelectedSamples() {
		return selectedSamples;
	}
	
	public SpcSample getCurrentSelectedSample() {
		if (crtChartView == null)
			return null;
		CursorPosition cp = crtChartView.getCursorPosition();
		if (!cp.isValid())
			return null;
		IDataPoint currentPoint = cp.getDp();
		if (currentPoint != null) {
			// A raw value leads to its parent sample; other point types yield null.
			IDataPoint dp = DataPointHolder.getOriginalDataPoint(currentPoint);
			if (dp instanceof SpcRaw)
				return ((SpcRaw)dp).getParentSample();
			else if (dp instanceof SpcSample)
				return (SpcSample)dp;
			else
				return null;
		}
		else
			return null;
	}

	/**
	 * Selects the specified sample in the first displayed chart of its datasource.
	 * 
	 * @param sampleId The id of the sample to be selected.
	 * @return boolean <code>true</code> if the selection is made with success;
	 * <code>false</code> if no DataPoint could be selected.
	 */
	public boolean selectSample(Long sampleId) {
		if (!isAtLeastOneChartVisible() || sampleId == null)
			return false;

		SpcSample dp = null;
		int i = 0;
		// The first non-empty datasource containing the id wins, and i keeps its index after the
		// break.
		for (i = 0; i < dataSources.length; i++) {
			ISpcDataProvider ds = dataSources[i];
			if (!ds.isEmpty()) {
				dp = ds.getSample(sampleId);
				// In at least one datasource the sample could be found
				if (dp != null)
					break;
			}
		}

		// The sample was not found in any datasource
		if (dp == null)
			return false;
		// Verify if the sample was flagged and the flagged samples are hidden
		SpcChartSetup setup = gcs.getSpcChartSetup(i);
		// A flagged sample is made visible first, so that its point can be selected.
		if (!setup.getShowFlaggedSamples() && dp.get(DpKey.FLAGGED) != null) {
			gcs.toggleViewFlaggedSamples(true);
		}

		for (ChartType ct : ChartType.values()) {
			if ( (ct == ChartType.COMMON) ||
			     (normalChartViews[i][ct.getSpcK()] == null ) ) {
				continue;
			}
			
			// Try to select the new cursor position in the first found visible chart 
			boolean isPointSelected = normalChartViews[i][ct.getSpcK()].selectPoint(DpKey.SAMPLE_ID, sampleId);
			crtChartView = isPointSelected ? normalChartViews[i][ct.getSpcK()] : crtChartView;
			
			// Give focus to selected chart
			crtChartView.requestFocusInWindow();
			// Returns after the first existing chart of the datasource, whether or not the point
			// was found there. On failure the current chart stays.
			return isPointSelected;
		}
		return false;
	}

	/**
	 * Determines whether at least one line of chart is displayed.
	 * 
	 * @return <code>true</code> if at least one data line is displayed;
	 * <code>false</code> otherwise.
	 */
	public boolean isAnyChartDisplayed() {
		return (crtChartView != null);
	}

	/**
	 * Determines whether a sample in at least one line of chart is selected.
	 * @return <code>true</code> if a sample is selected; <code>false</code>
	 * otherwise. 
	 */
	public boolean isAnySampleSelected() {
		if (crtChartView == null)
			return false;
		return crtChartView.getCursorPosition().isValid();
	}
	
	public void evaluateCursorInfoPanel() {
		if (cursorInfoPanel != null) {
			cursorInfoPanel.evaluate();
			cursorInfoPanel.repaint();
		}
	}

	/**
	 * Invoked when the target of the listener has changed its state.
	 * 
	 * @param e An event indicating the source and the cause 
	 * of the change.
	 */
	public void stateChanged(ChangeEvent e) {
		// Dispatcher for layout, chart view and group setup events. Layout events only resize and
		// return. Every other event is queued once for the plugins, handled, and then followed by
		// status bar, cursor and common x-axis updates. notifyPlugins(false) at the end delivers
		// and clears the queue.
		if (e == null)
			return;
		
		Object source = e.getSource();
		// Layout events
		if (e instanceof MultiSplitPane.MspChangeEvent) {
			// Runs on every divider move. The histogram width read back from the pane is stored in
			// the setup so that it survives a rebuild.
			resizeCommonXAxis();
			for (int i = 0; i < dataSources.length; i++) {
				for (int j = 0; j < normalChartViews[i].length; j++) {
					if (normalChartViews[i][j] != null)
						normalChartViews[i][j].stateChanged(new ChartViewEvent(this, ChartViewEvent.EventType.RESIZE));
				}
				for (int j = 0; j < histoChartViews[i].length; j++) {
					if ( histoChartViews[i][j] != null ) {
						histoChartViews[i][j].stateChanged(new ChartViewEvent(this, ChartViewEvent.EventType.RESIZE));
						// Store the new width of the histogram area
						double newPercentage = getRealHistogramAreaPercentage();
						gcs.setHistogramWidthPercentage(newPercentage, false);
					}					
				}				
			}
			return;
		}
		
		// Run before handling, and again after it, because an event such as MATCHING_SORTED_ON_OFF
		// can change the sort/align mode that decides which vertical zoom sync is active.
		activateZoomSyncs();
		
		IEvent ev = null;
		if (e instanceof IEvent) {
			ev = (IEvent)e;
			// Events are queued without duplicates, judged by contains.
			if (! events.contains(ev))
				events.add(ev);
			
			// Chart view events
			if (ev instanceof ChartViewEvent) {
				ChartViewEvent cve = (ChartViewEvent)ev;

				ChDsChangeEvent.ChDsEventType dsEventType = cve.getDsEventType();
				if (dsEventType == ChDsChangeEvent.ChDsEventType.MATCHING_FILTER_CHANGED) {
					// The matching filter has changed
					IEvent changeEvent = new SpcChangeEvent(this, SpcChangeEvent.SpcEventType.MATCHING_KC_VISIBILITY_CHANGED);
					// A change of the matching filter is reported to the plugins as a separate
					// visibility event.
					if (! events.contains(changeEvent))
						events.add(changeEvent);
				}
				
				// Update selection
				Object evType = ev.getType();				
				if (evType == ChartViewEvent.EventType.SELECT) {
					if (source instanceof IChartView) {
						// The previous index must be taken before the current chart is replaced,
						// so that a switch to another datasource can be detected and the common
						// x-axis re-attached.
						int prevDsIdx = getCrtDatasourceIdx();
						crtChartView = (IChartView)source;
						attachCommonXAxisToCrtDs(prevDsIdx);
					}
				} else {
					if (crtChartView != null) {
						crtChartView.restoreCursorSelection(getAnyValidCursorPosition());
						reinitCommonXAxis(getCrtDatasourceIdx());
					}
				}

				if (evType == ChartViewEvent.EventType.RESET_ZOOM) {
					// Reset the zoom
					resetChartsZoom();
					revalidate();
				}
				
				if ( (evType == ChartViewEvent.EventType.CHANGE_CONTENT)
					|| (evType == ChartViewEvent.EventType.RESET_LAYOUT) ) {
					// Reset layout of plugins. They should be no longer maximized
					if (crtPluginState == maxState) {
						crtPluginState.normalize();
						crtPluginState = normState;
					}
					
					// Recalculate the layout from the preferred heights
					layoutFromPreferredHeights = true;
				}
			}
			
			// Group Chart Setup events
			if (ev instanceof SpcChangeEvent) {
				SpcChangeEvent.SpcEventType spcEvType = ((SpcChangeEvent)ev).getSpcEventType();
				
				if (spcEvType == SpcChangeEvent.SpcEventType.CHART_ADDED) {
					insertNormalChartsAndHistograms();		
					resetVisibleRowCacheOfNormalCharts();
					// Charts may have been added while none was current, so one is chosen here. It
					// takes over a cursor already set in another chart.
					if (crtChartView == null) {
						crtChartView = getFirstVisibleChart();
						if (crtChartView != null) {
							// The cursor may have been set before this
							crtChartView.restoreCursorSelection(getAnyValidCursorPosition());
							crtChartView.requestFocusInWindow();
						}						
					}
					resetChartsZoom();
					
					// Recalculate the layout from the preferred heights
					layoutFromPreferredHeights = true;				
				}
				
				if (spcEvType == SpcChangeEvent.SpcEventType.CHART_REMOVED) {
					removeNormalChartsAndHistograms();		
					resetVisibleRowCacheOfNormalCharts();
					// Removing charts clears the current chart when it was one of the removed
					// ones.
					if (crtChartView == null) {
						crtChartView = getFirstVisibleChart();
						if (crtChartView != null)
							crtChartView.requestFocusInWindow();
					}
					resetChartsZoom();
					
					// Recalculate the layout from the preferred heights
					layoutFromPreferredHeights = true;				
				}
				
				if ( (spcEvType == SpcChangeEvent.SpcEventType.MANUAL_SCALE_LIMITS_CHANGED) ||
					 (spcEvType == SpcChangeEvent.SpcEventType.SPEC_LIMITS_VISIBILITY_CHANGED) ||
					 (spcEvType == SpcChangeEvent.SpcEventType.EXT_SPEC_LIMITS_VISIBILITY_CHANGED) ||
					 (spcEvType == SpcChangeEvent.SpcEventType.ZONES_VISIBILITY_CHANGED) ||
					 (spcEvType == SpcChangeEvent.SpcEventType.ALARMS_VISIBILITY_CHANGED) ||
					 (spcEvType == SpcChangeEvent.SpcEventType.CHART_HEIGHT_CHANGED) ) {
					// Clear the caches of the charts and histograms, because the scale changes
					resetChartsCache();
					resetChartsZoom();
					revalidate();
					
					// Recalculate the layout from the preferred heights
					layoutFromPreferredHeights = true;
				}
				
				if (spcEvType == SpcChangeEvent.SpcEventType.HISTO_ADDED) {
					insertHistograms();
					resetChartsZoom();

					// Recalculate the layout from the preferred heights
					layoutFromPreferredHeights = true;				
				}

				if (spcEvType == SpcChangeEvent.SpcEventType.HISTO_REMOVED) {
					removeHistograms();
					if (crtChartView == null) {
						crtChartView = getFirstVisibleChart();
						if (crtChartView != null)
							crtChartView.requestFocusInWindow();
					}
					resetChartsZoom();

					// Recalculate the layout from the preferred heights
					layoutFromPreferredHeights = true;				
				}
	
				if (spcEvType == SpcChangeEvent.SpcEventType.COMMON_X_AXIS_ADDED) {
					insertCommonXAxis();
					// Reset layout of x axis common
					layoutFromPreferredHeights = true;				
				}

				if (spcEvType == SpcChangeEvent.SpcEventType.COMMON_X_AXIS_REMOVED) {
					removeCommonXAxis();
					// Reset layout of x axis common
					layoutFromPreferredHeights = true;				
				}
				
				if ( spcEvType == SpcChangeEvent.SpcEventType.HISTO_CHANGE_WIDTH ) {
					mspLeft.setWeightX(getHistogramPercentageFromGcs());
				}

				if ( spcEvType == SpcChangeEvent.SpcEventType.CURSOR_INFO_CHANGED_WIDTH ) {
					setCursorInfoPercentage();
				}

				if ( spcEvType == SpcChangeEvent.SpcEventType.MATCHTING_CHANGED ) {
					// Reinitialize the sort/align filters
					saContainer.reinit();
					// Reset the zoom
					resetChartsZoom();
				}
				
				if ( spcEvType == SpcChangeEvent.SpcEventType.MATCHTING_ON ) {
					// Reinitialize the sort/align filters
					saContainer.reinit();
					
					// Insert matching panel to help editing matching combinations
					insertMatchingPanel();
					
					// Reset the zoom
					resetChartsZoom();
				}

				// Order matters: the combinations are reset, then row 0 is removed, then the
				// weights are recomputed for the remaining rows, and only then are the sort/align
				// filters rebuilt.
				if ( spcEvType == SpcChangeEvent.SpcEventType.MATCHTING_OFF ) {
					// Reset all matching combinations
					maContainer.resetAllKeyCombinations();
					
					// Remove matching panel from the layout
					removeMatchingPanel();

					// Recalculate weights
					double [] weightY = adjustMspRightWeightY(0.0d);
					mspRight.setWeightY(weightY);
					mspRight.revalidate();
					
					// Reinitialize the sort/align filters
					saContainer.reinit();

					// Reset the zoom
					resetChartsZoom();
					
					// Recalculate the layout from the preferred heights
					layoutFromPreferredHeights = true;				
				}
				
				// Every FF filter is reinitialised with CHANGE_THIS, and only the last one with
				// CHANGE_THIS_AND_SYNC_ALL. The cross-datasource sync then runs once, after all
				// filters are up to date. Example with 3 datasources: indices 0 and 1 use
				// CHANGE_THIS, index 2 syncs all.
				boolean sampleVisibility = (spcEvType == SpcChangeEvent.SpcEventType.FLAGGED_SAMPLES_ON_OFF);
				if (sampleVisibility) {
					// Reinit filters
					for (int i = 0; i < ffDSs.length; i++) {
						if (i < ffDSs.length - 1) {
							ffDSs[i].reinit(ChDsChangeEvent.ChDsEffectType.CHANGE_THIS);
						} else {
							ffDSs[i].reinit(ChDsChangeEvent.ChDsEffectType.CHANGE_THIS_AND_SYNC_ALL);
						}
					}
					
					// Reset the zooming
					resetChartsZoom();
				}
				
				if ( spcEvType == SpcChangeEvent.SpcEventType.X_REPRESENTATION_CHANGED ||
					 spcEvType == SpcChangeEvent.SpcEventType.MPC_ALIGN_MODE_CHANGED ||
					 spcEvType == SpcChangeEvent.SpcEventType.RAW_DISPLAY_MODE_CHANGED ||
					 spcEvType == SpcChangeEvent.SpcEventType.MATCHING_SORTED_ON_OFF ||
					 spcEvType == SpcChangeEvent.SpcEventType.ADDITIONAL_ANNOTATIONS_ON_OFF ||
					 spcEvType == SpcChangeEvent.SpcEventType.CKC_LIMITS_OR_VIOLATIONS_ON_OFF ||
					 spcEvType == SpcChangeEvent.SpcEventType.CHART_RENAMED ) {
					// Reinitialize the sort/align filters
					saContainer.reinit();

					// Reset the zoom
					resetChartsZoom();
				}

				if (spcEvType == SpcChangeEvent.SpcEventType.Y_REPREZENTATION_CHANGED) {
					// Reinit filters
					for (int i = 0; i < nzDSs.length; i++) {
						if (i <= nzDSs.length - 1) {
							nzDSs[i].reinit(ChDsChangeEvent.ChDsEffectType.CHANGE_THIS);
						} else {
							nzDSs[i].reinit(ChDsChangeEvent.ChDsEffectType.CHANGE_THIS_AND_SYNC_ALL);
						}
					}
					
					// Reset the zooming
					resetChartsZoom();
					
					// Reset every chart's layout
					layoutFromPreferredHeights = true;
				}

				if (spcEvType == SpcChangeEvent.SpcEventType.LWE_RULES_CHANGED) {
					// Notify the filters about the changed WE rules
					IDataSource currDS = null;
					ChDsChangeEvent dsEvent = null;
					for (int i = 0; i < weDSs.length; i++) {
						currDS = ffDSs[i];
						if (i < weDSs.length - 1) {
							dsEvent = new ChDsChangeEvent(currDS, ChDsChangeEvent.ChDsEffectType.CHANGE_THIS, 
								DsEventType.DS_WE_RULES_CHANGED);
						} else {
							dsEvent = new ChDsChangeEvent(currDS, ChDsChangeEvent.ChDsEffectType.CHANGE_THIS_AND_SYNC_ALL, 
								DsEventType.DS_WE_RULES_CHANGED);							
						}
						currDS.fireDataSourceChanged(dsEvent);
					}
					
					// Reset the zooming
					resetChartsZoom();
				}
			}
			
			activateZoomSyncs();				
			if (! events.contains(ev))
				events.add(ev);
			
		}
		
		// getCrtDatasourceIdx never returns NO_DATASOURCE_FOUND, so the fields are cleared only
		// when no chart is current.
		if (pnStatusBar != null) {
			int idx = getCrtDatasourceIdx();
			if (idx > ChartDisplayPanel.NOTHING_DISPLAYED) {
				IDataSource crtDs = getCrtDataSource();
				SpcChartSetup crtSetup = gcs.getSpcChartSetup(idx);
				SpcSample crtSample = getCurrentSelectedSample();
				ChartInfo chartInfo = new ChartInfo(crtSetup, crtDs, crtSample);
				pnStatusBar.stateChanged(new ChangeEvent(chartInfo));
			}
			else {
				pnStatusBar.clearTextFields();
			}
		}
				
		// After any event the current chart takes over a valid cursor from any chart, and the
		// common x-axis is rebuilt for its datasource.
		if (crtChartView != null) {
			crtChartView.restoreCursorSelection(getAnyValidCursorPosition());				
			reinitCommonXAxis(getCrtDatasourceIdx());
		}
		revalidate();
		internalStateChanged();
		
		notifyPlugins(false);
		
	}

	public void pluginChanged(ISpaceChartPlugin pluginSource, PluginEvent pluginEvent) {
		if ( (pluginEvent == PluginEvent.RESIZE) ||
		     (pluginEvent == PluginEvent.ACTIVATE) ) {
			rightPack();
		}

		// The plugin supplies a Long id; selectSample returns false for null.
		if (pluginEvent == PluginEvent.SELECT_SAMPLE) {
			Long sampleId = (Long)pluginSource.getPropertyValue(PluginDynamicProperty.SAMPLE_ID);
			selectSample(sampleId);
		}
		
		// The flag lets the next layout resize the matching panel to its new content.
		if (pluginEvent == PluginEvent.UPDATE_MATCHING) {
			// Filter matching combinations
			maContainer.filterMatchingCombinations();
			
			// Redimension the matching panel, since the content has changed
			layoutFromPreferredHeights = true;
		}
	}

	/**
	 * Data source events are only queued here. The plugins receive them at the next
	 * notifyPlugins(false).
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void dataSourceChanged(ChDsChangeEvent event) {
		if (! events.contains(event))
			((List)events).add(event);
	}

	/*
	 * Used to retrieve a valid CursorPosition. At each indexed datasource,
	 * if there is a valid cursor position, then we immediately return it.
	 */
	private CursorPosition getAnyValidCursorPosition() {
		// Scans datasource order, then chart type order. Returns null when no chart has a valid
		// cursor.
		for (int i = 0; i < dataSources.length; i++) {
			for (ChartType ct : ChartType.values()) {
				if ( (ct == ChartType.COMMON) ||
			     	(normalChartViews[i][ct.getSpcK()] == null ) ) {
					continue;
				}
				CursorPosition cp = normalChartViews[i][ct.getSpcK()].getCursorPosition();
				if (cp.isValid())
					return cp;
			}			
		}
		return null;
	}
	
	/**
	 * Assumes that every MEAN, RANGE and SIGMA chart the setup displays already has a view in its
	 * slot.
	 */
	private void resetVisibleRowCacheOfNormalCharts() {
		SpcChartSetup [] setups = gcs.getSpcChartSetups();
		for (int i = 0; i < setups.length; i++) {
			if (setups[i].isChartReally2BDisplayed(ChartType.MEAN) ) {
				normalChartViews[i][ChartType.MEAN.getSpcK()].clearVisibleRowsCache();
			}
			if (setups[i].isChartReally2BDisplayed(ChartType.RANGE) ) {
				normalChartViews[i][ChartType.RANGE.getSpcK()].clearVisibleRowsCache();					
			}
			if (setups[i].isChartReally2BDisplayed(ChartType.SIGMA) ) {
				normalChartViews[i][ChartType.SIGMA.getSpcK()].clearVisibleRowsCache();
			}
		}
	}
	
	private void resetChartsCache() {
		// Clear every chart's cache
		for (int i = 0; i < normalChartViews.length; i++) {
			for (int k = 0; k < normalChartViews[i].length; k++) {
				if ( normalChartViews[i][k] != null ) {
					normalChartViews[i][k].clearVisibleRowsCache();
				}
			}			
		}
		
		// Clear every histogram's cache
		for (int i = 0; i < histoChartViews.length; i++) {
			for (int k = 0; k < histoChartViews[i].length; k++) {
				if ( histoChartViews[i][k] != null ) {
					histoChartViews[i][k].clearVisibleRowsCache();
				}	
			}			
		}		
		
	}
	
	/**
	 * A no-op without a current chart, because the vertical syncs are driven from it. The reset
	 * runs first, then the vertical syncs, then each chart/histogram pair from its normal chart.
	 */
	private void resetChartsZoom() {
		if (crtChartView == null)
			return;
		
		// Reset the zoom of the synchronized charts
		resetZoomSync.sync();
		// Restore vertical sync between charts
		vertZoomSync.sync(11, crtChartView);
		// Restore vertical sync between the charts of each datasource
		for (int i = 0; i < vertDsZoomSyncs.length; i++) {
			vertDsZoomSyncs[i].sync(11, crtChartView);
		}
		// Restore horizontal sync between the charts of each chart colection
		for (int i = 0; i < horizZoomSyncs.length; i++) {
			for (int k = 0; k < horizZoomSyncs[i].length; k++) {
				if ( horizZoomSyncs[i][k] != null ) {
					horizZoomSyncs[i][k].sync(3, normalChartViews[i][k]);
				}
			}
		}
	}

	/**
	 * Updates the content of the local cursor in the actions when the cursor changes 
	 * its position.
	 * 
	 * @param e A <code>CursorChangedEvent</code> instance that describes the changes.
	 */
	public final void cursorChanged(CursorChangedEvent e) {
		CursorPosition oldCp = null;
		if ( (cursorPositions != null) && (cursorPositions.size() > 0) )
			oldCp = cursorPositions.get(0);
		CursorPosition newCp = null;
		List<CursorPosition> newCpList = e.getCursorPositions();
		if ( (newCpList != null) && (newCpList.size() > 0) )
			newCp = newCpList.get(0);
		
		cursorPositions = e.getCursorPositions();

		// Update the status of the raw values buttons
		setRawValuesBtState();
		
		// Register new selected samples from every displayed datasource
		setSelectedSamples();
		
		// Update the recent tags from toolbar
		List<SampleTag> currentSampleTags = getCurrentSampleTags();
		// setActions must have been called before the first cursor change; sdpActions is used here
		// without a null check.
		sdpActions.updateRecentTags(currentSampleTags);

		internalStateChanged();
		
		if (pnStatusBar != null) {
			int idx = getCrtDatasourceIdx();
			SpcChartSetup crtSetup = gcs.getSpcChartSetup(idx);
			if (cursorPositions.size() > 0) {
				ChartInfo chartInfo = new ChartInfo(crtSetup, cursorPositions.get(0));
				pnStatusBar.stateChanged(new ChangeEvent(chartInfo));
			}
		}
		
		// The code bellow notifies any attached plugin about the new selection
		if ( isCursorReallyChanged(oldCp, newCp) ) {
			notifyPlugins(true);
		}
		
	}
	
	/**
	 * Compares new and old CursorPositions.
	 * 
	 * @param oldCp The previous cursor position.
	 * @param newCp The new cursor position.
	 * @return <code>true</code> if the selection really changed.
	 */
	private static boolean isCursorReallyChanged(CursorPosition oldCp, CursorPosition newCp) {
		// No cursor before and after
		if ( (oldCp == null) && (newCp == null) )
			return false;
		
		// Test the existence of each cursor
		if ( (oldCp != null) && (newCp == null) )
			return true;
		if ( (oldCp == null) && (newCp != null) )
			return true;
		
		if ( (oldCp != null) && (newCp != null) ) {
			IDataPoint oldDp = oldCp.getDp();
			IDataPoint newDp = newCp.getDp();
			// Only the ids of the data points are compared, and both positions must carry a data
			// point.
			return (oldDp.getId() != newDp.getId());
		}
		
		return false;
	}

	/**
	 * Collects the tags of the visibly selected samples. Duplicates are kept, and null lists and
	 * null tags are skipped.
	 */
	private List<SampleTag> getCurrentSampleTags() {
		List<SampleTag> dpSampleTags = new ArrayList<SampleTag>();
		SpcSample [] spcSelectedSamples = getSelectedSamples();
		if ( (spcSelectedSamples != null) && (spcSelectedSamples.length > 0) ) {
			for (SpcSample spcSample : spcSelectedSamples) {
				if (spcSample == null)
					continue;
				@SuppressWarnings("unchecked")
				List<SampleTag> currentSampleTags = (List<SampleTag>)spcSample.get(DpKey.SAMPLE_TAGS);
				if (currentSampleTags == null)
					continue;
				for (SampleTag sampleTag : currentSampleTags) {
					if (sampleTag == null)
						continue;
					dpSampleTags.add(sampleTag);
				}
			}
		}
		return dpSampleTags;		
	}

	private void notifyPlugins(boolean cursorIsChanged) {
		if (pluginAdaptersMap == null)
			return;
		
		// The selection sent to plugins is the cursor of the current chart. selectedCt is kept in
		// a field so that later contexts reuse the last known chart type.
		CursorPosition selectedCp = getSelectedCp();
		IDataPoint selectedDp = null;
		IDataSource ds = null;
		if (selectedCp != null) {
			selectedDp = selectedCp.getDp();
			IChartView selectedCv = selectedCp.getCv();
			selectedCt = getChartViewType(selectedCv);

			ds = selectedCp.getCv().getDataSource();
		}
		
		// Plugin notification. A cursor change sends the new selection only when the selected
		// point differs from the one last sent. Any other call sends the queued events and then
		// empties the queue. The queue is not cleared on cursor notifications, so events still
		// pending are not lost.
		Set<Map.Entry<String, ISpaceChartPluginAdaptee>> entries = pluginAdaptersMap.entrySet();
		String msgNotification = Localizer.localize(this, "label.notify_plugins", "Please wait...the plugins are notified.");
		parentFrame.startProgressDisplay(msgNotification);
		for (Map.Entry<String, ISpaceChartPluginAdaptee> entry : entries) {
			String pluginShortName = entry.getKey();
			ISpaceChartPluginAdaptee pa = entry.getValue();
			IPermissionManager ua2PluginAdapter = new Ua2PluginAdapter(upm, parentFrame);
			ISpaceChartPluginContext pluginCtx = 
					new SpacePluginContextAdapter(ua2PluginAdapter, dataSources, 
					maContainer, gcs, cursorPositions, selectedCt, getCrtDatasourceIdx());

			ISpacePluginSignature pluginSignature = SpacePluginsManager.SPACE_PLUGINS_MANAGER_INSTANCE.getPluginSignatureFor(pluginShortName);
			
			// Set the plugin configuration attribute, based on the selected dataSource configuration
			if ( ds != null ) {
				// With a selected chart, the plugin is marked as configured only when that chart's
				// datasource lists its signature; the list must be non-null here.
				@SuppressWarnings("unchecked")
				List<ISpacePluginSignature> dsSignatures = (List<ISpacePluginSignature>)ds.get(DsKey.PLUGIN_SIGNATURES);
				boolean isConfigured = dsSignatures.contains(pluginSignature);
				pnPluginsContainer.setPluginConfigured(pluginShortName, isConfigured);
			}

			PluginDistributer pluginDistributer = new PluginDistributer();
			pluginDistributer.distributeFor(pluginSignature, selectedDp);
			
			if (pa.isNotificationMechanismEnabled()) {
				if (cursorIsChanged) {
					if ( (selectedDp != null) && (selectedDp != oldSelectedDp)) {
						pa.sampleSelectionChanged(pluginCtx, selectedDp, 
							pluginDistributer.getPrimaryDps(), pluginDistributer.getAssociatedDps(), selectedCt);
					}
				} else {
					if (events.size() > 0)
						pa.sendNotification(events, pluginCtx);
				}
			}
		}
		if (!cursorIsChanged)
			events.clear();
		// Updated on every call, so the next cursor notification compares against the last point
		// seen.
		oldSelectedDp = selectedDp;
		parentFrame.stopProgressDisplay();
	}
	
	/**
	 * Null when the current chart has no cursor among the positions.
	 */
	private CursorPosition getSelectedCp() {
		if (cursorPositions == null)
			return null;
		
		for (CursorPosition cp : cursorPositions) {
			if (cp.getCv() == crtChartView)
				return cp;
		}

		return null;
	}
		
    /**
     * The panel is packed from preferred heights only once per layout-changing event, and then the
     * flag is cleared. Divider positions set by the user survive later layouts until an event sets
     * the flag again.
     */
    public void doLayout() {
        if (layoutFromPreferredHeights) {
        	// Recalculate the heights of each row
        	leftPack();
        	rightPack();
        	layoutFromPreferredHeights = false;
        }
        super.doLayout();
    }

	/**
	 * Updates each row's weight from the preferred height of each row.
	 */
	void leftPack() {
		if (mspLeft == null)
			return;
		mspLeft.layoutFromPreferredHeights();
	}
	
	/**
	 * Update the heights of cursor information panel and matching panel.
	 */
	private void rightPack() {
		// Right column rows, top to bottom: matching panel (if enabled), plugins (if any), cursor
		// info (always last). Each divider takes DIVIDER_HEIGHT pixels from the height used for
		// the preferred weights. The weights sum to 1; for example, a top weight of 0.3 gives the
		// cursor info 0.7. A row count above 3 leaves every weight at 0.
		if (mspRight == null)
			return;
		
		// Top panel - matching
		// Bottom panel - cursor info
		// Rows to set weight to
		int noRows = mspRight.getRowCount();		
		double [] weightY = new double[noRows];

		// Weight depending on layout 
		switch (noRows) {
		case 1:
			weightY [0] = 1.0d;
			break;
			
		case 2:
			double y = calculatePluginWeightY(DIVIDER_HEIGHT);
			// Matching panel is in place of 0 row
			if (gcs.isMatchingEnabled())
				y = calcMatchingEditPanelWeightY(DIVIDER_HEIGHT);
			weightY[0] = y;
			weightY[1] = 1.0d-weightY[0];
			break;

		// With three rows there are two dividers, so 40 pixels are subtracted before the preferred
		// weights of the matching and plugin panels are computed.
		case 3:
			int totalDividerHeight = 2 * DIVIDER_HEIGHT;
			weightY[0] = calcMatchingEditPanelWeightY(totalDividerHeight);
			weightY[1] = calculatePluginWeightY(totalDividerHeight);
			weightY[2] = 1.0d - weightY[0] - weightY[1];
			break;
		}
		mspRight.setWeightY(weightY);
	}
		
	/*
	 * Creates the links between the datasourcs and the filters.
	 */
	private void createFiltersChain() {		
		// Builds the filter chain per datasource: provider, FF, WE, then the sort/align filters,
		// which work across all datasources, then the match/assign filters, then one NZ filter
		// each, and finally one MPX filter over all NZ filters. Normal charts and histograms read
		// from the NZ filter of their datasource; the common x-axis reads from the MPX filter. The
		// setups array is indexed in parallel with the datasources, so it must have at least as
		// many entries.
		SpcChartSetup [] setups = gcs.getSpcChartSetups();

		// Create the FF filters
		ffDSs = new FFDataSource [ dataSources.length ];
		weDSs = new WEDataSource [ dataSources.length ];
		nzDSs = new NZDataSource [ dataSources.length ];
		for (int i = 0; i < dataSources.length; i++) {
			ffDSs[i] = new FFDataSource(dataSources[i], setups[i]);
			weDSs[i] = new WEDataSource(ffDSs[i], setups[i]);
		}

		// Create the SA filters
		saContainer = new SAContainer(weDSs, gcs);
		
		// Get the resulting data sources
		IDataSource [] saFilters = saContainer.getSortAlignDataSources();
		
		// Create the MA filters
		maContainer = new MAContainer(saFilters, gcs);
		IDataSource [] maFilters = maContainer.getMatchAssignFilters(); 

		// Create and chain the NZ filters
		for (int i = 0; i < dataSources.length; i++) {
			nzDSs[i] = new NZDataSource(maFilters[i], setups[i]);
		}
		
		// Create the MPX filter
		mpxDS = new MpxDataSource(nzDSs, gcs.getMpcSetup());
	}
	
	/*
	 * Create the GUI.
	 */
	private void createGUI() {
		// Create the popup menu
		createXAxisPopup();

		// Create the SPC sample tooltip provider
		createTooltipProviders();
		
		// Create the left panel
		createLeftPanel();
		
		// Create the right panel
		createRightPanel();
		
		// Add the scrolled left panel
		add(leftPanel, 0, 0);

		// Add the right panel to the layout
		add(rightPanel, 1, 0);
	}
	
	/**
	 * Must run before the left panel is built, because every normal chart receives this provider
	 * when it is inserted.
	 */
	private void createTooltipProviders() {
		sampleTooltipProvider = new SampleTooltipProvider(gcs.getSpcChartSetups());		
	}

	/*
	 * Create the panel on the right. This panel contain the cursor
	 * information (on top) and the buttons for changing display
	 * (on bottom).
	 */
	private void createRightPanel() {
		// Create cursor info panel
		cursorInfoPanel = new CursorInfoPanel(this, gcs.getSpcChartSetups());
		// To enable a different weight for different rows
		int noRows = 1;
		// Called for its side effect too: when the plugin area is needed, it creates the plugins
		// container and the adapters map. It needs cursorSync, maContainer and the datasources, so
		// the left panel and the filter chain must already exist.
		if (isAnyPluginContainer()) {
			noRows++;
		}
		mspRight = new MultiSplitPane(1, noRows, true, true) {
			private static final long serialVersionUID = 0L;

			public Dimension getPreferredSize() {
				return new Dimension(300, 80);
			}
		};
		insertMatchingPanel();

		// The row count is fixed before insertMatchingPanel adds row 0. With matching enabled,
		// rowCount 3 minus noRows 2 gives plugin row 1; without matching, 2 minus 2 gives row 0.
		// The cursor info panel always takes the last row.
		if (pnPluginsContainer != null) {
			// Put the plugins after the matching panel, but before the cursor info panel
			int idxPlgRow = mspRight.getRowCount() - noRows; 
			mspRight.add(pnPluginsContainer, 0, idxPlgRow);
		}
		
		// Put the cursor info panel at the bottom
		int idxCursorInfoRow = mspRight.getRowCount() - 1;
		mspRight.add(cursorInfoPanel, 0, idxCursorInfoRow);
		
		setCursorInfoPercentage();		
		
		// Create the right panel
		rightPanel = new JPanel();
		rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
		rightPanel.add(mspRight);
		rightPanel.add(createButtonPanel());

		// cursorSync is created while the left panel is built, so the left panel must be created
		// before this one.
		cursorSync.addCursorChangedListener(cursorInfoPanel);
		cursorSync.addCursorChangedListener(this);
	}
	
	private void insertMatchingPanel() {
		// Create matching panel
		if (!gcs.isMatchingEnabled())
			return;
		matchingEditPanel = new MatchingEditPanel(maContainer, gcs);
		double matchingCellHeight = calcMatchingEditPanelWeightY(2 * DIVIDER_HEIGHT);
		// Adjust weights
		double [] weightY = adjustMspRightWeightY(matchingCellHeight);
		// The matching panel always occupies row 0. removeMatchingPanel and getPluginRowIdx rely
		// on this.
		mspRight.insertRow(0, weightY);
		matchingEditPanel.setAction(new AbstractAction() {
			private static final long serialVersionUID = 0L;
			public void actionPerformed(ActionEvent e) {
				MatchingDialog md = new MatchingDialog(parentFrame, getDataSources(), getGroupChartSetup());
				md.display();
				md.dispose();
			}
		});
		JScrollPane jspMatching = new JScrollPane(matchingEditPanel);
		mspRight.add(jspMatching, 0, 0);
		mspRight.revalidate();

		// Assign listeners
		cursorSync.addCursorChangedListener(matchingEditPanel);
		maContainer.addListener(matchingEditPanel);
		// This panel also listens to the matching container, so matching changes reach
		// stateChanged.
		maContainer.addListener(this);
	}
	
	/**
	 * Returns weights for one more row than the pane has now, for use when a row is inserted. With
	 * matching and 1 row the result is [m, 1-m]; with matching and 2 rows it is [m, plugin, rest].
	 * Without matching and 2 rows it is [plugin, 1-plugin, 0]. Any other case gives all zeros.
	 */
	private double [] adjustMspRightWeightY(double matchingCellHeight) {
		// Adds new row
		int noRows = mspRight.getRowCount();
		double [] weightY = new double[noRows+1];
		if (gcs.isMatchingEnabled()) {
			if (noRows == 1) {
				weightY[0] = matchingCellHeight;
				weightY[1] = 1.0d-matchingCellHeight;
			}
			if (noRows == 2) {
				int totalDividerHeight = 2 * DIVIDER_HEIGHT;
				weightY[0] = matchingCellHeight;
				weightY[1] = calculatePluginWeightY(totalDividerHeight);				
				weightY[2] = 1.0d - weightY[0] - weightY[1];
			}
		} else if (noRows == 2) {
			weightY[0] = calculatePluginWeightY(DIVIDER_HEIGHT);
			weightY[1] = 1.0d - weightY[0];			
		}
		return weightY;
	}
	
	private double calcMatchingEditPanelWeightY(int dividerHeight) {
		if ( (matchingEditPanel != null) &&
			 (mspRight != null) ) {
			int containerHeight = mspRight.getSize().height;
			// The divider is only subtracted when the pane is taller than it. Example: 500 px with
			// 40 px of dividers passes 460 px. Before the first layout the height is 0, and 0 is
			// passed as is.
			if (containerHeight > dividerHeight)
				containerHeight -= dividerHeight;
			return matchingEditPanel.getPreferredVertWeight(containerHeight);
		}
		return 0.0;
	}
	
	private double calculatePluginWeightY(int dividerHeight) {
		if ( (pnPluginsContainer != null) &&
				(mspRight != null) ) {
			int containerHeight = mspRight.getSize().height;
			if (containerHeight > dividerHeight)
				containerHeight -= dividerHeight;
			return pnPluginsContainer.getPreferredVertWeight(containerHeight);
		}
		return 0.0;
	}

	/**
	 * Removes the panel only when matching has been switched off and a panel exists. Otherwise the
	 * call is a no-op.
	 */
	private void removeMatchingPanel() {
		if (gcs.isMatchingEnabled() || 
			matchingEditPanel == null) {
			return;
		}
		// Remove any listeners and dispose the panel
		maContainer.removeListener(matchingEditPanel);
		matchingEditPanel.dispose();
		// Remove the panel
		matchingEditPanel = null;
		// Remove the first row. (Assuming the matching editor is resided on row 0)
		mspRight.removeRow(0);
	}

	private boolean isAnyPluginContainer() {
		// Collects the unique signatures and misconfigured plugin names of all datasources, in
		// first-seen order. One context is built per unique signature, parallel to the signature
		// list.
		List<ISpacePluginSignature> allSignatures = new ArrayList<ISpacePluginSignature>();
		List<String> allMisconfiguredPlugins = new ArrayList<String>();
		List<ISpaceChartPluginContext> pluginContexts = new ArrayList<ISpaceChartPluginContext>();
		for (int i = 0; i < dataSources.length; i++) {
			@SuppressWarnings("unchecked")
			List<ISpacePluginSignature> dsSignatures = (List<ISpacePluginSignature>)dataSources[i].get(DsKey.PLUGIN_SIGNATURES);
			if (dsSignatures != null) {
				for (ISpacePluginSignature signature : dsSignatures) {
					if (!allSignatures.contains(signature)) {
						allSignatures.add(signature);
						IPermissionManager ua2PluginAdapter = new Ua2PluginAdapter(upm, parentFrame);
						ISpaceChartPluginContext pluginCtx = 
								new SpacePluginContextAdapter(ua2PluginAdapter, dataSources, 
								maContainer, gcs, cursorPositions, null, getCrtDatasourceIdx());
						pluginContexts.add(pluginCtx);
					}
				}
			} 
			@SuppressWarnings("unchecked")
			List<String> dsMisconfiguredPlugins = (List<String>)dataSources[i].get(DsKey.MISCONFIG_PLUGINS);
			if (dsMisconfiguredPlugins != null) {
				for (String mp : dsMisconfiguredPlugins) {
					if (!allMisconfiguredPlugins.contains(mp)) {
						allMisconfiguredPlugins.add(mp);
					}
				}
			}
		}
		// No need for the plugins container
		if (!SpacePluginsManager.SPACE_PLUGINS_MANAGER_INSTANCE.isPluginAreaNecessary(allSignatures, allMisconfiguredPlugins)) 
			return false;
		
		// Create the plugins container
		List<AbstractAction> commonPluginActions = new ArrayList<AbstractAction>();
		commonPluginActions.add(normalizePluginsAction);
		pnPluginsContainer = new PluginsContainer2(commonPluginActions, allSignatures, allMisconfiguredPlugins, pluginContexts, this);
		pluginAdaptersMap = pnPluginsContainer.getPluginAdaptersMap();
				
		return pnPluginsContainer.isNecessary();
	}

	private MspWeights getExpandedPluginWeights(int rowIdx) {
		// Give the whole weight to the right column and to the plugin row
		double [] basicExpWeightX = new double[getColumnCount()];
		double [] rightExpWeightY = new double[mspRight.getRowCount()];
		// Index 1 is the right column. Every other column and row keeps weight 0.
		basicExpWeightX[1] = 1.0d;
		rightExpWeightY[rowIdx] = 1.0d;
		return new MspWeights(basicExpWeightX, rightExpWeightY);
	}

	void applyWeight(MspWeights mspWeights) {
		if ( (mspWeights.basicWeightX != null) &&
			 (mspWeights.rightWeightY != null) ) {
			setWeightX(mspWeights.basicWeightX);
			// Row weights are only restored if the right pane still has as many rows as when they
			// were stored. For example, after matching was toggled while maximized, only the
			// column weights come back.
			if (mspRight.getRowCount() == mspWeights.rightWeightY.length) {
				mspRight.setWeightY(mspWeights.rightWeightY);
			}
		}		
	}
	
	/*
	 * Creates the panel containing the buttons displayed at the
	 * bottom of the right panel.
	 */
	private JPanel createButtonPanel() {
		btRawValues = new JButton();
		SpcSample currentSample = getCurrentSelectedSample();
		// Disabled until a sample is selected. Text and icon are set in setRawValuesBtState.
		btRawValues.setEnabled(currentSample != null);

		ActionListener alRawValues = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The actions are looked up at click time, so setActions may come after
				// construction.
				TAction aRawValueAction = sdpActions.getRawValuesAction();
				aRawValueAction.actionPerformed(e);
			}
		};
		btRawValues.addActionListener(alRawValues);

		btDone = CommonLocalizedComponents.getDoneBtF4();
		ActionListener alDone = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TAction closeIntFrame = sdpActions.getCloseInternalFrame();
				closeIntFrame.actionPerformed(e);
			}			
		};
		btDone.addActionListener(alDone);
		
		JPanel panel = new JPanel();
		panel.setPreferredSize(new Dimension(240, 40));
		panel.setMaximumSize(new Dimension(240, 40));
		panel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.fill = GridBagConstraints.BOTH;
		panel.add(btRawValues, gbc);
		gbc.gridx = 1;
		panel.add(btDone, gbc);
		
		return panel;
	}

	/*
	 * Create the charts from the left panel.
	 */
	private void createLeftPanel() {
		// Calculate the number of chart rows
		int cntRows = 0;
		// Counts displayed non-common charts over all datasources. A histogram column is only
		// needed if one of them shows a histogram. An empty setup still gets one row, because the
		// pane needs at least one.
		boolean histoColRequired = false;
		SpcChartSetup [] setups = gcs.getSpcChartSetups();
		for (int i = 0; i < dataSources.length; i++) {
			for (ChartType ct : ChartType.values()) {
				if ( (ct != ChartType.COMMON) &&
					 (setups[i].isChartReally2BDisplayed(ct)) ) {
					cntRows++;
					if (setups[i].isHistogramVisible(ct)) {
						histoColRequired = true;
					}
				}
			}
		}

		// Create the main multisplit pane
		if (cntRows == 0) {
			// At least one row should exist
			mspLeft = new MultiSplitPane(1, cntRows+1, true, true);
		}
		else {
			mspLeft = new MultiSplitPane(histoColRequired ? 2 : 1, cntRows, true, true);
		}
		mspLeft.setContinuousLayout(false);

		// Initialize weight in x direction for potential histogram column
		mspLeft.setWeightX(getHistogramPercentageFromGcs());

		// Created scrolled panel
		JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setBorder(null);
		scrollPane.setViewportView(mspLeft);
		mspLeft.setScrollPane(scrollPane);

		// Create the vertical panel
		verticalPanel = new VerticalChartTitlePanel(mspLeft, nzDSs, gcs);
		// The title panel follows both scrolling and pane changes to stay aligned with the chart
		// rows.
		mspLeft.getScrollViewPort().addChangeListener(verticalPanel);
		mspLeft.addChangeListener(verticalPanel); 
		mspLeft.addChangeListener(this);

		// Create the left panel
		leftPanel = new JPanel();
		leftPanel.setLayout(new BorderLayout());
		leftPanel.add(scrollPane, BorderLayout.CENTER);
		leftPanel.add(verticalPanel, BorderLayout.WEST);
				
		// Create the chart views
		createNormalChartsAndHistograms();
	}

	/*
	 * Creates normal and histogram chart views.
	 */
	private void createNormalChartsAndHistograms() {
		// Create the arrays of all chart views
		normalChartViews = new ChartView [dataSources.length][ChartType.values().length];
		// All view, property and sync arrays are indexed [datasource][ChartType.getSpcK()] and
		// sized by the number of chart types. The COMMON slot stays unused.
		histoChartViews = new ChartView [dataSources.length][ChartType.values().length];

		// Create the chart properties
		spcChartProperties = new ChartProperties[dataSources.length][ChartType.values().length];
		spcHistoProperties = new ChartProperties[dataSources.length][ChartType.values().length];

		// Horizontal layout syncs
		horizLayoutSyncs = new LayoutSynchronizer[dataSources.length][ChartType.values().length];
		
		// Initialize the zoom synchronizers
		horizZoomSyncs = new ZoomSynchronizer[dataSources.length][ChartType.values().length];

		// Initialize the zoom synchronizers
		vertDsZoomSyncs = new ZoomSynchronizer[dataSources.length];
		// The zoom syncs must exist before activateZoomSyncs runs below.
		for (int i = 0; i < dataSources.length; i++) {
			vertDsZoomSyncs[i] = new ZoomSynchronizerVertical();
		}
		// Initialize the vertical zoom synchronizer
		vertZoomSync = new ZoomSynchronizerVertical();

		// Initialize the reset zoom synchronizer
		resetZoomSync = new ResetSynchronizer();
		
		// Activate the specified for the current chart constellation zoom syncs
		activateZoomSyncs();
		
		// Initialize the synchronizers
		List<Object> cursorAlignKeys = new ArrayList<Object>();
		// With several datasources, cursors move together through the shared ALIGN_ID. A single
		// datasource aligns on SAMPLE_ID.
		if (dataSources.length > 1) {
			// There are more than 1 datasource in the constellation, therefore
			// they must share the same align key
			cursorAlignKeys.add(DpKey.ALIGN_ID);
		} else {
			// Since there is only one datasource, the charts share the same sample.
			// The SAMPLE keys is used to align the charts instead of
			// the ALIGN_ID key.
			cursorAlignKeys.add(DpKey.SAMPLE_ID);
		}
		cursorSync = new CursorSynchronizer(cursorAlignKeys);
		vertChartsLayoutSync = new LayoutSynchronizer(0);
		vertHistosLayoutSync = new LayoutSynchronizer(0);

		// Rows are numbered across datasources in each setup's display order. Example: ds0 shows
		// MEAN and RANGE in rows 0 and 1, and ds1 shows MEAN in row 2.
		int rowIdx = 0;
		SpcChartSetup [] setups = gcs.getSpcChartSetups();
		for (int i = 0; i < setups.length; i++) {
			List<ChartType> chartsDisplayOrder = setups[i].getChartsDisplayOrder();
			for (ChartType ct : chartsDisplayOrder) {
				if ( setups[i].isChartReally2BDisplayed(ct) ) {
					// The RAW chart of an attributive datasource is drawn as a stacked chart with
					// a pareto histogram.
					insertNormalChart(i, ct, rowIdx, ct == ChartType.RAW && isAttributive(i));
					insertHistogram(i, ct, rowIdx, ct == ChartType.RAW && isAttributive(i));
					rowIdx++;
				}
			}
		}
	}

	private void insertNormalChart(int i, ChartType ct, int rowToInsert, boolean isPareto) {
		NormalizationMode normMode = 
			(NormalizationMode)dataSources[i].get(DsKey.NORMALIZATION_MODE);
		// Create the chart
		int j = ct.getSpcK();
		if (!isPareto) {
			spcChartProperties[i][ct.getSpcK()] = new NormalChartProperties(gcs, i, ct, normMode, isChannel(i));			
		} else {
			// Initialize pareto properties
			SpcChartSetup [] setups = gcs.getSpcChartSetups();
			// Pareto properties are created lazily, once per datasource. The stacked chart and its
			// pareto histogram share them.
			if (paretoProperties == null) {
				paretoProperties = new ParetoProperties[setups.length];
			}
			if (paretoProperties[i] == null) {
				paretoProperties[i] = new ParetoProperties(setups[i]);
			}
			spcChartProperties[i][j] = 
				new StackedChartProperties(gcs, i, ct, normMode, paretoProperties[i]);			
		}
		
		if (!isPareto) {
			normalChartViews[i][j] = new NormalChartView(ct.getSpcK(), nzDSs[i], 
				spcChartProperties[i][j], new SpcScaleController());	
		} else {
			normalChartViews[i][j] = new StackedChartView(ct.getSpcK(), nzDSs[i], 
				spcChartProperties[i][j], new StackedBarChartScaller());
		}

		// Register the common cursor synchronizer, to be able to get the
		// the cursor position in every datasource, on cursor change.
		normalChartViews[i][j].attachCursorSynchronizer(cursorSync);
		
		// Register the synchronizer, to handle the reset of zoomed layout to original layout.
		normalChartViews[i][j].setResetSynchronizer(resetZoomSync);

		// Register the synchronizers for zoom
		normalChartViews[i][j].addZoomSynchronizer(vertZoomSync);
		// Both vertical zoom syncs are registered; activateZoomSyncs decides which one acts.
		normalChartViews[i][j].addZoomSynchronizer(vertDsZoomSyncs[i]);

		// Register the common vertical layout synchronizer
		normalChartViews[i][j].addLayoutSynchronizer(vertChartsLayoutSync);

		// Register the horizontal layout synchronizer
		horizLayoutSyncs[i][j] = new LayoutSynchronizer(1);
		// Each chart gets its own horizontal layout sync, which its histogram joins later.
		normalChartViews[i][j].addLayoutSynchronizer(horizLayoutSyncs[i][j]);

		// Add the view to the left list
		mspLeft.add(normalChartViews[i][j], 0, rowToInsert);			
		normalChartViews[i][j].addChangeListener(this);

		// Assign popup
		normalChartViews[i][j].setChartAreaPopup(caPopup);

		normalChartViews[i][j].setDataPointAction(new AbstractAction() {
			private static final long serialVersionUID = 0L;			
			public void actionPerformed(ActionEvent e) {
				TAction sampleInformationAction = sdpActions.getSamplePropertiesAction();
				sampleInformationAction.actionPerformed(e);				
			}
		});
		
		normalChartViews[i][j].setChartAreaAction(new AbstractAction() {
			private static final long serialVersionUID = 0L;			
			public void actionPerformed(ActionEvent e) {
				Object evSource = e.getSource();
				if (evSource instanceof IChartView) {
					IChartView cv = (IChartView)evSource;
					showChartSetup(getChartViewType(cv));
				}
			}
		});

		normalChartViews[i][j].setBottomXAreaAction(new AbstractAction() {
			private static final long serialVersionUID = 0L;
			public void actionPerformed(ActionEvent e) {
				Object evSource = e.getSource();
				if (evSource instanceof IChartView) {
					IChartView cv = (IChartView)evSource;
					showChartSetup(getChartViewType(cv));
				}
			}
		});

		normalChartViews[i][j].setLeftYAreaMouseLeftAction(new AbstractAction() {
			private static final long serialVersionUID = 0L;
			public void actionPerformed(ActionEvent e) {
				Object evSource = e.getSource();
				if (evSource instanceof IChartView) {
					IChartView cv = (IChartView)evSource;
					showChartSetup(getChartViewType(cv));
				}
			}
		});		

		normalChartViews[i][j].setLeftYAreaMouseRightAction(new AbstractAction() {
			private static final long serialVersionUID = 0L;
			public void actionPerformed(ActionEvent e) {
				Object evSource = e.getSource();
				if (evSource instanceof IChartView) {
					IChartView cv = (IChartView)evSource;
					ChartType aCt = getChartViewType(cv);
					ShowFixedLimitsDialog showFixedLimits = 
						sdpActions.getShowFixedLimitsAction(aCt);
					showFixedLimits.actionPerformed(e);
				}
			}
		});

		normalChartViews[i][j].setDataPointTooltipProvider(sampleTooltipProvider);		
	}

	/**
	 * A missing or zero CKC_ID counts as a channel.
	 */
	private boolean isChannel(int i) {
		Integer ckcId = (Integer)dataSources[i].get(DsKey.CKC_ID);
		return (ckcId == null || ckcId == 0);
	}
	
	/**
	 * Inserts the histogram associated to the specified normal chart.
	 * 
	 * @param i - datasource index.
	 * @param ct - chart type.
	 * @param rowIdx - row where you should insert the histogram.
	 * @param isPareto - whether a pareto chart is inserted instead of a histogram.
	 */
	private void insertHistogram(int i, ChartType ct, int rowIdx, boolean isPareto) {
		// Idempotent. It does nothing without the normal chart or when the histogram already
		// exists or is hidden. The first histogram adds the histogram column, with widths taken
		// from the setup.
		SpcChartSetup [] setups = gcs.getSpcChartSetups();
		
		// Insert the histogram only if the right normal chart exists and the histogram is not already inserted 
		int j = ct.getSpcK();
		if (normalChartViews[i][j] == null) {
			return;
		}
		if ( (histoChartViews[i][j] == null) &&
			 (setups[i].isHistogramVisible(ct)) ) {
	
			// Create the histogram chart view
			if (!isPareto) {
				spcHistoProperties[i][j] = new HistoChartProperties(gcs, i, ct);
				histoChartViews[i][j] = new HistoChartView(100+ct.getSpcK(), nzDSs[i], 
					spcHistoProperties[i][j], new SpcScaleController());							
			} else {
				spcHistoProperties[i][j] = 
					new ParetoChartProperties(gcs, i, ct, paretoProperties[i]);
				histoChartViews[i][j] = new ParetoChartView(100+ct.getSpcK(), nzDSs[i], 
					spcHistoProperties[i][j], new ParetoChartScaller());
			}		

			// Only real histograms share the zoom and layout of their chart and of the other
			// histograms. A pareto view gets fresh layout syncs of its own and no zoom sync.
			if (!isPareto) {
				// Create the synchronizers for zoom
				histoChartViews[i][j].setResetSynchronizer(resetZoomSync);

				// Register the horizontal zoom synchronizer
				horizZoomSyncs[i][j] = new ZoomSynchronizerHorizontal();			
				normalChartViews[i][j].addZoomSynchronizer(horizZoomSyncs[i][j]);
				histoChartViews[i][j].addZoomSynchronizer(horizZoomSyncs[i][j]);
				// Condition needed by the zoom in/out actions, to sync zoom
				if (spcHistoProperties[i][j].isVertical()) {
					// A vertical histogram keeps the horizontal zoom sync registered but inactive.
					horizZoomSyncs[i][j].setActive(false);
				}

				histoChartViews[i][j].addLayoutSynchronizer(vertHistosLayoutSync);
				histoChartViews[i][j].addLayoutSynchronizer(horizLayoutSyncs[i][j]);
			} else {
				histoChartViews[i][j].addLayoutSynchronizer(new LayoutSynchronizer(0));
				histoChartViews[i][j].addLayoutSynchronizer(new LayoutSynchronizer(1));
			}

			// Define the associated chart
			histoChartViews[i][j].setAssociatedChart(normalChartViews[i][j]);
			// The link is mutual: the x-axis resize and removeHistogram reach the histogram
			// through the normal chart, and vice versa.
			normalChartViews[i][j].setAssociatedChart(histoChartViews[i][j]);
			
			// Check if the histogram stack needs to be added to the main MultiSplitPane
			if (mspLeft.getColumnCount() == 1)
				mspLeft.addColumn(getHistogramPercentageFromGcs());

			// Add the histogram view to the multisplit pane
			mspLeft.add(histoChartViews[i][j], 1, rowIdx);
		}
	}

	/*
	 * Removes the specified histogram. If the currently selected
	 * histogram is removed, then no chart remains selected.
	 * Preconditions:
	 *  1) every specified parameter references an existing histogram
	 *  2) the histogram is visible on screen
	 * Postconditions:
	 *  1) the histogram is no longer visible on screen
	 */
	private void removeHistogram(int i, ChartType ct) {
		// The caller must ensure the histogram exists; otherwise this throws. Removing the
		// histogram column is left to the caller.
		int j = ct.getSpcK();
		if (histoChartViews[i][j] == null) {
			throw new IllegalArgumentException("Specified histo does not exist!");
		}
		
		// Remove the histogram chart from the splitpane
		if (crtChartView == histoChartViews[i][j]) {
			// A removed histogram cannot stay the current chart.
			crtChartView = null;
		}
		mspLeft.remove(histoChartViews[i][j]);
		
		if (normalChartViews[i][j] != null) {
			// Remove the horizontal zoom synchronizer
			normalChartViews[i][j].removeZoomSynchronizer(horizZoomSyncs[i][j]);
			// Remove the associated chart
			normalChartViews[i][j].setAssociatedChart(null);
		}
				
		// Remove the vertical layout synchronizer
		vertHistosLayoutSync.removeObserver(histoChartViews[i][j]);
		
		// Null references
		spcHistoProperties[i][j] = null;
		horizZoomSyncs[i][j] = null;
		histoChartViews[i][j].dispose();
		histoChartViews[i][j] = null;
	}

	/*
	 * Create all new chart views together with their histograms.
	 */
	private void insertNormalChartsAndHistograms() {
		int rowToInsert = 0;
		SpcChartSetup [] setups = gcs.getSpcChartSetups();
		for (int i = 0; i < setups.length; i++) {
			List<ChartType> chartsDisplayOrder = setups[i].getChartsDisplayOrder();
			for (ChartType ct : chartsDisplayOrder) { 
				rowToInsert = insertNormalChartAndHisto(i, ct, rowToInsert, setups);
			}			
		}
	}
	
	/*
	 * Insert normal chart and associated histogram, if they do not already exist.
	 * The method will insert the histogram only after the charts had been inserted.
	 *  
	 * @return the row that will be inserted next.
	 */
	private int insertNormalChartAndHisto(int i, ChartType ct, int aRowToInsert, SpcChartSetup [] setups) {
		int rowToInsert = aRowToInsert;
		int j = ct.getSpcK();
		// Already inserted? Skip to the next one, but remember to update the rowToInsert variable
		if (normalChartViews[i][j] != null) {
			// An existing chart still occupies a row, so the counter advances. This keeps newly
			// inserted charts at the position their display order gives them. Example: MEAN exists
			// at row 0 and RANGE is added next, so RANGE goes to row 1.
			rowToInsert++;
		}
		
		// Create and insert the ChartView
		if ( (normalChartViews[i][j] == null) &&
			 setups[i].isChartReally2BDisplayed(ct) ) {
			
			// Create a new row if other row chart was already created
			if (isAtLeastOneChartVisible()) {
				// A new row is only inserted when the pane already holds a chart. Otherwise the
				// single placeholder row created for an empty pane is reused at index 0.
				// getChartPercentages returns one weight per existing chart plus one slot for the
				// new row.
				mspLeft.insertRow(rowToInsert, getChartPercentages());
			}
			insertNormalChart(i, ct, rowToInsert, ct == ChartType.RAW && isAttributive(i));
				
			// Insert the histogram
			insertHistogram(i, ct, rowToInsert, ct == ChartType.RAW && isAttributive(i));
			
			rowToInsert++;
		}
		return rowToInsert;
	}
	
	/*
	 * Remove every hidden normal and histogram chart from the MultiSplitPane.
	 */
	private void removeNormalChartsAndHistograms() {
		// Walks every setup in display order, keeping a row counter in step with the pane.
		// Afterwards the histogram column goes when no displayed chart shows a histogram, and the
		// common x-axis goes when no chart is left.
		int rowToRemove = 0;
		boolean allHistoHidden = true;
		SpcChartSetup [] setups = gcs.getSpcChartSetups();
		for (int i = 0; i < setups.length; i++) {
			List<ChartType> chartsDisplayOrder = setups[i].getChartsDisplayOrder();
			for (ChartType ct : chartsDisplayOrder) { 
				rowToRemove = removeNormalChartAndHisto(i, ct, rowToRemove, setups);
				if (setups[i].isHistogramVisible(ct) && setups[i].isChartReally2BDisplayed(ct))
					allHistoHidden = false;
			}
		}
		
		// Remove the histogram column if every histogram was hidden
		if (allHistoHidden && mspLeft.getColumnCount() == 2)
			mspLeft.removeColumn(1);

		// Remove the X-Axis common if not any chart is visible
		if (!isAtLeastOneChartVisible() && commonChartView != null) {
			removeCommonXAxis();
		}
	}
	
	private int removeNormalChartAndHisto(int i, ChartType ct, int aRowToRemove, SpcChartSetup [] setups) {
		int rowToRemove = aRowToRemove;
		int j = ct.getSpcK();		
		// Existing chart? Remember to update the rowToRemove variable
		if (normalChartViews[i][j] != null) {
				// Remove it from layout if needed
				if (!setups[i].isChartReally2BDisplayed(ct)) {
					// Existing charts that the setup no longer displays are removed together with
					// their histogram. The current chart is dropped if it was one of them.
					mspLeft.remove(normalChartViews[i][j]);
			
					// Remove the histogram
					if (histoChartViews[i][j] != null)
						removeHistogram(i, ct);

					// Reset the selected chart
					if (crtChartView == normalChartViews[i][j])
						crtChartView = null;
					
					// Destroy the chart
					normalChartViews[i][j].dispose();
					spcChartProperties[i][j] = null;
					horizLayoutSyncs[i][j] = null;
					normalChartViews[i][j] = null;

					// Remove the row from the list, if displayed
					if (mspLeft.getRowCount() > 1) {
						// The last remaining row is never removed, so the pane always keeps at
						// least one row.
						mspLeft.removeRow(rowToRemove);
						// The row at this index was just removed, so the counter steps back. The
						// increment below then leaves it pointing at the same index, where the
						// next chart now sits.
						rowToRemove--;
					}
				}				
				rowToRemove++;
			}
		return rowToRemove;
	}	

	/*
	 * Remove all hidden histograms.
	 */
	private void removeHistograms() {
		boolean allHistoHidden = true;
		SpcChartSetup [] setups = gcs.getSpcChartSetups();
		for (int i = 0; i < setups.length; i++) {
			for (ChartType ct : ChartType.values()) { 
				if (ct == ChartType.COMMON)
					continue;
				
				if (histoChartViews[i][ct.getSpcK()] != null) {
					if (!setups[i].isHistogramVisible(ct)) {
						removeHistogram(i, ct);
					}					
				}
				if (setups[i].isHistogramVisible(ct) && setups[i].isChartReally2BDisplayed(ct))
					allHistoHidden = false;
			}
		}
		
		// Remove the histogram column if every histogram was hidden
		if (allHistoHidden && mspLeft.getColumnCount() == 2)
			mspLeft.removeColumn(1);
	}

	/*
	 * Insert any newly selected histogram.
	 */
	private void insertHistograms() {
		// The row index counts the existing normal charts of earlier chart types and datasources.
		int idxRow = 0;
		SpcChartSetup [] setups = gcs.getSpcChartSetups();
		for (int i = 0; i < setups.length; i++) {
			for (ChartType ct : ChartType.values()) { 
				if ( ct != ChartType.COMMON &&
					 normalChartViews[i][ct.getSpcK()] != null ) {
					insertHistogram(i, ct, idxRow, ct == ChartType.RAW && isAttributive(i));
					idxRow++;
				}
			}
		}
	}
	
	/*
	 * Inserts the common x-axis.
	 */
	private void insertCommonXAxis() {
		// A no-op while an axis exists, so reinitCommonXAxis removes it first.
		if ( (commonChartView != null) || 
			 (commonXAxisPanel != null) )
			return;

		int dsIdx = getCrtDatasourceIdx();
		// Do not continue, if the common x-axis should not be added
		if (!gcs.isCommonXAxis2BeShown(dsIdx)) {
			return;
		}

		// Create the spc scale controller required by the common chart view
		IScaleController spcScaleCtrl = new SpcScaleController();
		
		// Create the properties
		Map<IChartProperties, IDataSource> props2ds = new LinkedHashMap<IChartProperties, IDataSource>();
		// The axis is built from the properties of every existing normal chart, keyed in
		// datasource then chart type order.
		for (int i = 0; i < normalChartViews.length; i++) {
			if (normalChartViews[i] != null) {
				for (int k = 0; k < normalChartViews[i].length; k++) {
					if (normalChartViews[i][k] != null) {
						props2ds.put(normalChartViews[i][k].getChartProperties(), normalChartViews[i][k].getDataSource());
					}
				}
			}
		}
		commonXAxisProperties = new CommonChartProperties(gcs, getCrtDatasourceIdx(), props2ds);
		
		// Create the common x-axis view
		commonChartView = new NormalChartView (ChartType.COMMON.getSpcK()-ChartType.values().length-1, mpxDS, 
				commonXAxisProperties, spcScaleCtrl);

		// Create the layout synchronizers
		LayoutSynchronizer horizLayoutSynch = new LayoutSynchronizer(1);
		// Register the synchronizers for zoom
		if (gcs.isSortAlignMode()) {
			// In the SORTALIGN mode, the vertical zoom is synchronized through the global sync.
			commonChartView.addZoomSynchronizer(vertZoomSync);
		}
		else {
			// Otherwise the vertical zoom is synchronized through the local (datasource) sync.
			int crtDsIdx = getCrtDatasourceIdx();
			// Outside sort/align mode, the axis follows the vertical zoom of the current
			// datasource only when that index is within range.
			if ( (vertDsZoomSyncs != null) &&
				 (crtDsIdx >= 0) && 
				 (crtDsIdx < vertDsZoomSyncs.length) )
				commonChartView.addZoomSynchronizer(vertDsZoomSyncs[crtDsIdx]);
		}
		commonChartView.setResetSynchronizer(resetZoomSync);

		// Register the common vertical layout synchronizer
		commonChartView.addLayoutSynchronizer(vertChartsLayoutSync);
		commonChartView.addLayoutSynchronizer(horizLayoutSynch);
	
		// Assign a popup menu to x-axis
		commonChartView.setBottomXAreaPopup(xaPopup);
		
		// Add actions performed when the user double clicks in common x-axis area
		commonChartView.setBottomXAreaAction(new AbstractAction() {
			private static final long serialVersionUID = 0L;
			public void actionPerformed(ActionEvent e) {
				showChartSetup(ChartType.COMMON);
			}   
		});

		// Create the panel containing it
		commonXAxisPanel = new JPanel() {
			private static final long serialVersionUID = 0L;
			public Dimension getPreferredSize() {
				return getCommonXAxisPrefSize();
			}
		};
		// Without a layout manager the chart view is placed by hand: shifted right by the title
		// panel width and narrowed by the same amount.
		commonXAxisPanel.setLayout(null);
		commonXAxisPanel.setBackground(commonXAxisProperties.getAxisBackground());

		// Determine the common x-axis dimensions
		commonChartView.setLocation(verticalPanel.getWidth(), 0);
		Dimension dim = new Dimension(commonChartView.getSize().width - verticalPanel.getWidth(),
				commonChartView.getSize().height);
		commonXAxisPanel.setSize(dim);
		// Add common x-axis
		commonXAxisPanel.add(commonChartView);

		// Add the common x-axis
		leftPanel.add(commonXAxisPanel, BorderLayout.SOUTH);
		
		// Resize common chartview, if needed
		resizeCommonXAxis();
	}
	
	/*
	 * Removes the common x-axis.
	 */
	private void removeCommonXAxis() {
		// Both parts must exist. The view is disposed and all three fields are nulled, so
		// insertCommonXAxis can build a new axis.
		if ((commonChartView == null) || (commonXAxisPanel == null)) {
			return;
		}
		leftPanel.remove(commonXAxisPanel);
		commonXAxisPanel.remove(commonChartView);
		commonXAxisPanel = null;
		commonChartView.dispose();
		commonChartView = null;
		commonXAxisProperties = null;
	}

	/*
	 * Resizes the common chartview to the width equal to the that of the displayed 
	 * horizontal chart/histogram.
	 */
	private void resizeCommonXAxis() {
		// Skipped before the first layout, when the current chart still has width 0. For a
		// histogram, the width of its normal chart is used instead.
		if (commonChartView == null) return;
		if (crtChartView == null) return;
		if (crtChartView.getWidth() == 0) return;
		int width;
		if (crtChartView.getChartProperties().isHistogram()) {
			width = ((HistoChartView)crtChartView).getAssociatedChart().getWidth();
		} else {
			width = crtChartView.getWidth();
		}
		commonChartView.setSize(width, commonChartView.getPreferredSize().height);
		commonChartView.revalidate();
		// Repaint the commonXAxisPanel
		if ( commonXAxisPanel != null ) {
			commonXAxisPanel.setBackground(commonXAxisProperties.getAxisBackground());
			commonXAxisPanel.repaint();
		}
	}
	
	/*
	 * Return the preferred size of the common x-axis.
	 */
	Dimension getCommonXAxisPrefSize() {
		return (commonChartView != null) ? commonChartView.getPreferredSize() : new Dimension(0, 0);
	}
	
	/*
	 * Sets the visual state (enabled/disabled) to the [Raw Values] button. 
	 */
	public void setRawValuesBtState() {
		if (btRawValues == null) {
			return;
		}

		if ( isAnyChartDisplayed() && isAnySampleSelected() &&
			 (crtChartView != null) &&
			 (crtChartView.getCursorPosition() != null) &&
			 (crtChartView.getCursorPosition().getDp() != null) ) {
			btRawValues.setEnabled(true);

			boolean isAttributive = false;
			IDataSource ds = getCrtDataSource();
			if (ds != null)
				isAttributive = AttributiveChart.isAttributive((String)ds.get(DsKey.PARAM_UNIT));
			// Attributive data shows the attributes label and icon; any other data shows raw
			// values.
			btRawValues.setText(isAttributive ? BT_ATTRIBUTES : BT_RAW_VALUES);
			btRawValues.setIcon(isAttributive ? 
					CommonLocalizedComponents.getAttributesIcon(Icons.Size.SMALL, Icons.State.ENABLED) : 
					CommonLocalizedComponents.getRawValuesIcon(Icons.Size.SMALL, Icons.State.ENABLED) );
		}
		else {
			btRawValues.setEnabled(false);			
		}
	}

	/*
	 * Sets the weights of the chart area and of the cursor information
	 * panel from the cursor information panel percentage.
	 */
	private void setCursorInfoPercentage() {
			// Example: a cursor info share of 25 gives {75, 25} for the chart area and the right
			// panel.
			double dPerc = gcs.getCursorInfoWidthPercentage();
			setWeightX(new double [] {100-dPerc, dPerc});
	}
	
	/*
	 * Returns an array of double numbers, each representing the 
	 * preferred height of a displayed chart.
	 */
	private double [] getChartPercentages() {
		// Returns one preferred height per existing normal chart, in datasource then chart type
		// order, plus a trailing 0 slot for the row about to be inserted.
		int chartCnt = 0;
		for (int i = 0; i < dataSources.length; i++) {
			for (int j = 0; j < normalChartViews[i].length; j++) {
				if (normalChartViews[i][j] != null) {
					chartCnt++;
				}
			}
		}
		
		double [] result = new double [chartCnt+1];
		chartCnt = 0;
		for (int i = 0; i < dataSources.length; i++) {
			for (int j = 0; j < normalChartViews[i].length; j++) {
				if (normalChartViews[i][j] != null) {
					result[chartCnt++] = gcs.getSpcChartSetup(i).getPreferredHeight(ChartType.valueOf(j));
				}
			}
		}
		
		return result;
	}
	
	/**
	 * The setup stores the histogram share as a percentage. Example: 20 gives column weights {80,
	 * 20}.
	 */
	private double [] getHistogramPercentageFromGcs() {
		double dPerc = gcs.getHistogramsWidthPercentage();
		return new double [] {100-dPerc, dPerc};
	}

	double getRealHistogramAreaPercentage() {
		double [] weightX = mspLeft.getWeightX();
		// The second column weight is only read while a histogram is visible, so the pane must
		// then have two columns.
		return gcs.isAtLeastOneHistogramVisible() ? weightX[1] : 0.0d;
	}

	private boolean isAtLeastOneChartVisible() {
		SpcChartSetup [] setups = gcs.getSpcChartSetups();
		for (int i = 0; i < setups.length; i++) {
			for (ChartType ct : ChartType.values()) { 
				if ( (ct != ChartType.COMMON) &&
					 ( normalChartViews[i][ct.getSpcK()] != null ) ) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Selects first found (going from left to right each chart type) chart from
	 * the list of charts associated with the given dataSource index. Common 
	 * chart is exclueded from the search.
	 * 
	 * @param idxDS dataSource index.
	 * @return visible chart. null, if there is no charts for the given dataSource.
	 */
	private IChartView getFirstVisibleChartIn(int idxDS) {
		// The raw chart is returned only if no other chart is visible
		int idxRaw = -1;
		// Chart types are scanned in enum order, and a RAW chart is returned only when no other
		// chart of the datasource is shown.
		for (ChartType ct : ChartType.values()) {
			if ( (ct != ChartType.COMMON) &&
				 ( normalChartViews[idxDS][ct.getSpcK()] != null ) &&
				 ( gcs.getSpcChartSetup(idxDS).isChartReally2BDisplayed(ct) ) ) {
				if (ct != ChartType.RAW)
					return normalChartViews[idxDS][ct.getSpcK()];
				else
					idxRaw = ct.getSpcK();
			}
		}
		return (idxRaw != -1) ? normalChartViews[idxDS][idxRaw] : null;
	}
	
	private IChartView getFirstVisibleChart() {
		IChartView cv = null, cvRaw = null;
		// Prefer normal chart over raw chart (if any)
		SpcChartSetup [] setups = gcs.getSpcChartSetups();
		for (int i = 0; i < setups.length; i++) {
			cv = getFirstVisibleChartIn(i);
			if (cv != null) {
				// Any non-RAW chart from any datasource wins over a RAW one. The RAW fallback
				// comes from the first datasource that has one.
				if (!cv.getName().equals(ChartType.RAW.toString()))
					return cv;
				else if (cvRaw == null)
					cvRaw = cv;
			}
		}
		
		return cvRaw;
	}
	
	/**
	 * Registers the samples selected in the chart views of each displayed datasource.
	 * For the datasources without a cursor, the sample with the same align id is
	 * registered as not visibly selected.
	 */
	private void setSelectedSamples() {
		Iterator<CursorPosition> it = cursorPositions.iterator();
		CursorPosition cp = null;
		IChartView cv = null;
		int dsIdx = NO_DATASOURCE_FOUND;
		selectedSamples = new LinkedHashMap<SpcSample, Boolean>();
		List<Integer> visibleDsIndexes = new ArrayList<Integer>();
		IDataPoint dp = null;
		while (it.hasNext()) {
			cp = it.next();
			cv = cp.getCv();
			dsIdx = getDataSourceIdx(cv);
			visibleDsIndexes.add(dsIdx);
			dp = DataPointHolder.getOriginalDataPoint(cp.getDp());
			if (dp instanceof SpcRaw) {
				selectedSamples.put(((SpcRaw)dp).getParentSample(), Boolean.TRUE);
			}
			else if (dp instanceof SpcSample) {
				selectedSamples.put((SpcSample)dp, Boolean.TRUE);
			}
		}
		
		// Without any cursor position the map stays empty.
		if (dp == null)
			return;

		Object kV = dp.get(DpKey.ALIGN_ID);
		for (int i = 0; i < dataSources.length; i++) {
			if (visibleDsIndexes.contains(i))
				continue;
			// Every provider must be a SpcDataProviderBase for the lookup by align id.
			SpcDataProviderBase dsProvider = (SpcDataProviderBase)dataSources[i];
			SpcSample spcSample = dsProvider.getSample(DpKey.ALIGN_ID, kV);
			if (spcSample != null) {
				selectedSamples.put(spcSample, Boolean.FALSE);
			}
		}
		
	}

	/*
	 * Returns the normal chart views associated to a specified datasource index.
	 */
	List<ChartView> getNormalChartViews(int dsIdx) {
		if ( normalChartViews[dsIdx] == null || 
			 normalChartViews[dsIdx].length == 0 ) {
			return null;
		}

		List<ChartView> visCharts = new ArrayList<ChartView>();
		
		SpcChartSetup setup = gcs.getSpcChartSetup(dsIdx);
		List<ChartType> chartsDisplayOrder = setup.getChartsDisplayOrder();
		for (ChartType ct : chartsDisplayOrder) {
			ChartView cv = normalChartViews[dsIdx][ct.getSpcK()];
			if (cv != null) {
				visCharts.add(cv);
			}
		}
		
		return visCharts;
	}
	
	/*
	 * Returns the commonChartView.
	 */
	NormalChartView getCommonChartView() {
		return commonChartView;
	}
	
	/**
	 * Returns the panel items from the cursor info panel.
	 * 
	 * @return List of sample context data/panel items extracted 
	 * from the cursor info panel.
	 */
	List<SampleContextData> getCursorInfo() {
		return cursorInfoPanel.getPrintItems();
	}
	
	/*
	 * Returns the matching panel.
	 */
	MatchingEditPanel getMatchingEditPanel() {
		return matchingEditPanel;
	}
	
	/*
	 * Sets a new chart area popup menu to every normal chart view.
	 */
	public void setPopupMenu(JPopupMenu newPopupMenu) {
		// Charts created later pick up caPopup in insertNormalChart.
		caPopup = newPopupMenu;
		for (int i = 0; i < normalChartViews.length; i++) {
			for (ChartType ct : ChartType.values()) {
				if ( (ct != ChartType.COMMON) &&
				     ( normalChartViews[i][ct.getSpcK()] != null ) ) 
					normalChartViews[i][ct.getSpcK()].setChartAreaPopup(caPopup);
			}
		}
	}
	
	/*
	 * Create the x-axis popup menu.
	 */
	private void createXAxisPopup() {
		// Built before the charts because insertCommonXAxis attaches xaPopup to the common x-axis.
		// The chart-area popup caPopup is still null at that point and is only assigned through
		// setPopupMenu.
		xaPopup = new JPopupMenu();

		// Zoom in
		ImageIcon iconZoomIn = Icons.getIcon(ChartDisplayPanel.class, "ZoomIn");
		JMenuItem miZoomIn = Localizer.localizeMenu(ChartDisplayPanel.class, "mn.zoom_in", 
				new LocalizedMenuText("Zoom in (x-axis)", 'Z', "", "ADD", iconZoomIn, 1));
		ImageIcon iconZoomOut = Icons.getIcon(ChartDisplayPanel.class, "ZoomOut");
		JMenuItem miZoomOut = Localizer.localizeMenu(ChartDisplayPanel.class, "mn.zoom_out", 
				new LocalizedMenuText("Zoom out (x-axis)", 'o', "", "SUBTRACT", iconZoomOut, 1));
		JMenuItem miZoomReset = Localizer.localizeMenu(ChartDisplayPanel.class, "mn.zoom_reset", 
				new LocalizedMenuText("Reset Zoom", 'R', "", "Z", null, 1));
		
		miZoomOut.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e) {
				zoomOut();
			}
		});

		miZoomIn.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e) {
				zoomIn();
			}
		});

		miZoomReset.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e) {
				resetZoomAndSync();
			}
		});

		// Setup x-axis
		JMenuItem miSetupXAxis = Localizer.localizeMenu(ChartDisplayPanel.class, "mn.setup_x_axis",
				new LocalizedMenuText("Setup X-Axis", 'x', "", "", null, 1));
		miSetupXAxis.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showChartSetup(ChartType.COMMON);
			}   
		});

		xaPopup.add(miZoomIn);
		xaPopup.add(miZoomOut);
		xaPopup.add(miZoomReset);
		xaPopup.addSeparator();
		xaPopup.add(miSetupXAxis);
		
	}

	/*
	 * Answers the question if the datasource at the specified index is attributive.
	 */
	private boolean isAttributive(int i) {
		// Units starting with '@' mark attributive data. The unit must be a non-empty string.
		String paramUnit = (String)dataSources[i].get(DsKey.PARAM_UNIT);
		return paramUnit.charAt(0) == '@';
	}
	
	/**
	 * Opens the setup frame to control several settings related to the
	 * the specified <code>cvt</code> chart.
	 * 
	 * @param cvt The type of the chart to apply the setups changed through
	 * the setup frame.
	 */
	private void showChartSetup(ChartType cvt) {
		int dsIdx = getCrtDatasourceIdx();
		if (dsIdx == NO_DATASOURCE_FOUND) {
			dsIdx = 0;
		}
		if (cvt == null) {
			throw new IllegalArgumentException("Expected chart type not null. Found null!");
		}
		
		String title = Localizer.localize(this, "label.properties", "Properties") + " " + getVCSWindowTitle(dsIdx, cvt);
		JFrame frame = (JFrame)SomeUtilities.getParentWindow(this);
		// Verify if this is called for the common x-axis
		boolean isCommon = cvt == ChartType.COMMON;
		short shownPage = 0;
		VisualSetupEditPanel2 vsep2;
		// The common x-axis edits the common setup and receives the sort/align flag. Other charts
		// edit their datasource's setup.
		if (isCommon) {
			vsep2 = new VisualSetupEditPanel2(isCommon, gcs.isSortAlignMode(), shownPage);
			vsep2.setSpcSetup(gcs.getCommonSpcChartSetup(dsIdx), new ChartType [] {cvt});
		} else {
			vsep2 = new VisualSetupEditPanel2(isCommon, false, shownPage);
			SpcChartSetup [] setups = gcs.getSpcChartSetups();
			vsep2.setSpcSetup(setups[dsIdx], new ChartType [] {cvt});
		}
		

		boolean readOnly = false;
		vsep2.setReadOnly(readOnly);
		vsep2.setHelpManager(helpManager);
		
		// Create and show dialog
		JDialog vsep2Dialog = new OkApplyCancelDialog(frame, title, vsep2, readOnly);
		vsep2Dialog.setVisible(true);
	}
	
	/*
	 * Return the tile of the visual setup frame, when a user wants to edit
	 * chart setup's properties.
	 */
	private String getVCSWindowTitle(int dsIdx, ChartType cvt) {
		// Example of a chart title: "Name [unit] (label)".
		StringBuffer sbTitle;
		if (cvt == ChartType.COMMON) {
			sbTitle = new StringBuffer(Localizer.localize(this, "label.common_x_axis", "Common X-Axis"));
		}
		else {
			ISpcDataProvider ds = getDataSources()[dsIdx];
			sbTitle = new StringBuffer((String)ds.get(DsKey.PARAM_NAME));
			sbTitle.append(" [");
			sbTitle.append((String)ds.get(DsKey.PARAM_UNIT));
			sbTitle.append("] (");
			sbTitle.append(gcs.getSpcChartSetup(dsIdx).getChartLabel(cvt));
			sbTitle.append(")");
		}

		return sbTitle.toString();
	}

	/**
	 * Call at most once: listeners are removed first, so no event reaches a half-disposed panel.
	 * The panel disposes the providers it was given, and gcs is nulled, so a second call fails.
	 */
	public synchronized void dispose() {
		// Remove the listeners from the group chart setup
		gcs.removeListeners(this);

		// Remove listeners from every button
		SomeUtilities.removeListeners(btDone);
		SomeUtilities.removeListeners(btRawValues);
		
		// Dispose the chart views and detach from the datasources
		for (int i = 0; i < dataSources.length; i++) {
			for (int j = 0; j < normalChartViews[i].length; j++) {
				if (normalChartViews[i][j] != null) {
					normalChartViews[i][j].removeChangeListener(this);
					normalChartViews[i][j].dispose();
				}
			}
			for (int j = 0; j < histoChartViews[i].length; j++) {
				if (histoChartViews[i][j] != null) {
					histoChartViews[i][j].dispose();
				}
			}
			// Stops receiving datasource events before the providers are disposed below.
			dataSources[i].removeDataSourceListener(this);
		}

		// Remove the common x-axis
		removeCommonXAxis();
		
		if (cursorSync != null) { 
			cursorSync.removeCursorChangedListener(cursorInfoPanel);
			cursorSync.removeCursorChangedListener(this);
			if (matchingEditPanel != null)
				cursorSync.removeCursorChangedListener(matchingEditPanel);
		}
		if (matchingEditPanel != null)
			matchingEditPanel.dispose();
		if (cursorInfoPanel != null) 
			cursorInfoPanel.dispose();
		if (sampleTooltipProvider != null) 
			sampleTooltipProvider.dispose();
		
		// Null references
		normalChartViews = null;
		histoChartViews = null;
		crtChartView = null;
		gcs = null;
		if (dataSources != null) {
			for (int i = 0; i < dataSources.length; i++) {
				dataSources[i].dispose();
			}
		}
		dataSources = null;
		selectedSamples = null;
		ffDSs = null;
		weDSs = null;
		maContainer = null;
		saContainer = null;
		mpxDS = null;
		if (spcChartProperties != null) {
			for (int i = 0; i < spcChartProperties.length; i++) {
				if (spcChartProperties[i] != null) {
					for (int j = 0; j < spcChartProperties[i].length; j++) {
						if (spcChartProperties[i][j] != null) {
							spcChartProperties[i][j].dispose();
							spcChartProperties[i][j] = null;
						}
					}					
				}
			}
		}
		spcChartProperties = null;
		if (spcHistoProperties != null) {
			for (int i = 0; i < spcHistoProperties.length; i++) {
				if (spcHistoProperties[i] != null) {
					for (int j = 0; j < spcHistoProperties[i].length; j++) {
						if (spcHistoProperties[i][j] != null) {
							spcHistoProperties[i][j].dispose();
							spcHistoProperties[i][j] = null;
						}
					}					
				}
			}
		}
		spcHistoProperties = null;
		mspLeft.getScrollViewPort().removeChangeListener(verticalPanel);
		mspLeft.removeChangeListener(verticalPanel);
		mspLeft.removeChangeListener(this);
		mspLeft = null;
		mspRight.removeAll();
		mspRight = null;
		leftPanel.removeAll();
		leftPanel = null;
		rightPanel.removeAll();
		rightPanel = null;
		cursorInfoPanel = null;
		matchingEditPanel = null;
		btRawValues = null;
		btDone = null;
		verticalPanel.dispose();
		verticalPanel = null;
		caPopup = null;
		xaPopup = null;
		horizLayoutSyncs = null;
		horizZoomSyncs = null;
		vertZoomSync = null;
		vertDsZoomSyncs = null;
		vertChartsLayoutSync = null;
		vertHistosLayoutSync = null;
		cursorSync = null;
		
		removeAll();
		if (pnPluginsContainer != null) {
			pnPluginsContainer.dispose();
			pnPluginsContainer = null;
		}
		
		if (pnStatusBar != null) {
			pnStatusBar.clearTextFields();
		}
	}
	
	/**
	 * Snapshot of this pane's column weights and the right pane's row weights, used to undo a
	 * maximized plugin view.
	 */
	private static class MspWeights {
		private double [] basicWeightX;
		private double [] rightWeightY;
		
		MspWeights(double [] theBasicWeightsX, double [] theRightWeightsY) {
			basicWeightX = theBasicWeightsX;
			rightWeightY = theRightWeightsY;
		}
	}
	
	private class PluginViewNormState implements ISpaceChartPluginViewState {

		PluginViewNormState() {
		}
		
		public void normalize() {
			logger4j.info("The plugin is already in normal state!");
		}

		public void maximize() {
			// Keeps the current column and right-row weights so that normalize can restore them.
			// The plugin row then gets the whole right column and the right column gets all the
			// width.
			mspWeightsMemento = new MspWeights(getWeightX(), mspRight.getWeightY());
			MspWeights expMspWeights = getExpandedPluginWeights(getPluginRowIdx());
			applyWeight(expMspWeights);
			crtPluginState = maxState;
			pnPluginsContainer.replaceAction(normalizePluginsAction, maximizePluginsAction);
		}

		private int getPluginRowIdx() {
			// The matching panel takes row 0 when enabled, which pushes the plugins to row 1.
			return gcs.isMatchingEnabled() ? 1 : 0;  
		}
	}
	
	private class PluginViewMaxState implements ISpaceChartPluginViewState {

		PluginViewMaxState() {			
		}

		public void maximize() {
			logger4j.info("The plugin is already in max state!");
		}
		
		public void normalize() {
			applyWeight(mspWeightsMemento);
			crtPluginState = normState;
			pnPluginsContainer.replaceAction(maximizePluginsAction, normalizePluginsAction);
		}

	}

	/**
	 * Splits the data points under the cursors for one plugin. Only points whose datasource lists
	 * the plugin's signature are kept, and gaps are skipped. The selected point becomes the only
	 * primary point. Other points go to primary when the plugin is the first signature of their
	 * datasource, and to associated otherwise.
	 */
	private class PluginDistributer {
		private List<IDataPoint> primaryDps;
		private List<IDataPoint> associatedDps;
		
		PluginDistributer() {
			primaryDps = new ArrayList<IDataPoint>();
			associatedDps = new ArrayList<IDataPoint>();
		}
		
		public void distributeFor(ISpacePluginSignature preparedPlugin, 
				IDataPoint selectedDp) {
			primaryDps.clear();
			associatedDps.clear();
			
			IDataPoint topPrimaryDp = null;
			if (cursorPositions != null) {
				for (CursorPosition cp : cursorPositions) {
					IDataPoint dp = cp.getDp();
					IDataSource ds = cp.getCv().getDataSource();
					@SuppressWarnings("unchecked")
					List<ISpacePluginSignature> dsSignatures = (List<ISpacePluginSignature>)ds.get(DsKey.PLUGIN_SIGNATURES);
					// Every datasource under a cursor must provide a non-null signature list; it
					// is read without a null check.
					if (dsSignatures.contains(preparedPlugin) &&
							!dp.isGap() ) {
						if (dp == selectedDp ) {
							topPrimaryDp = dp;
						} else if (dsSignatures.get(0).equals(preparedPlugin)) {
							primaryDps.add(dp);
						} else {
							associatedDps.add(dp);
						}
					}
				}				
			}
			// Place the selected dp on top
			if (topPrimaryDp != null) {
				// When the selected point was found, the earlier primary points move to the front
				// of the associated list. Example: selected A, primaries B and C, associated D
				// gives primary [A] and associated [B, C, D]. If the selected point is not among
				// the cursors, the lists stay as they were split.
				associatedDps.addAll(0, primaryDps);
				primaryDps.clear();
				primaryDps.add(topPrimaryDp);
			}			
		}

		public List<IDataPoint> getPrimaryDps() {
			return primaryDps;
		}

		public List<IDataPoint> getAssociatedDps() {
			return associatedDps;
		}

		@Override
		public String toString() {
			return " p=" + primaryDps + " a=" + associatedDps;
		}
		
	}
}
