package com.talriro.chart.spc;

import com.talriro.chart.DefaultDecoration;
import com.talriro.chart.LineStyle;
import com.talriro.chart.base.ChartViewEvent;
import com.talriro.chart.base.IChartProperties;
import com.talriro.chart.deco.LineDecoration;
import com.talriro.chart.deco.LineDecorator;
import com.talriro.chart.deco.PointDecoration;
import com.talriro.chart.deco.PointDecorator;
import com.talriro.chart.spc.SpcChangeEvent.SpcEventType;
import com.talriro.chart.spc.configurablechart.ConfigurableChartLabel;
import com.talriro.chart.spc.cursorinfo.CursorInfoGroup;
import com.talriro.chart.spc.cursorinfo.CursorInfoManager;
import com.talriro.chart.spc.gui.LocalWERules;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.CkcDpKey;
import com.talriro.chart.spc.keys.DecoratorKey;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.DrKey;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.keys.GroupKey;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.ItemKey;
import com.talriro.chart.spc.keys.KeyKey;
import com.talriro.chart.spc.keys.KeyTranslator;
import com.talriro.chart.spc.keys.LineType;
import com.talriro.chart.spc.keys.MovingCLKey;
import com.talriro.chart.spc.keys.MovingKey;
import com.talriro.chart.spc.keys.RawCLKey;
import com.talriro.chart.spc.keys.RawKey;
import com.talriro.chart.spc.keys.SpecKey;
import com.talriro.chart.spc.keys.StatisticCLKey;
import com.talriro.chart.spc.keys.StatisticKey;
import com.talriro.chart.spc.vtsd.ViolTypeDecoratorId;
import com.talriro.chart.utilities.annotations.MigrationOnlyMarkerField;
import com.talriro.chart.views.painters.BoxPlotPainter;
import com.talriro.jfc.utility.styles.BarStyle;
import com.talriro.jfc.utility.styles.PointStyle;
import com.talriro.jfc.utility.styles.RenderedSymbol;
import com.talriro.space.common.BasicChartProperties;
import com.talriro.space.common.ValuationConstants;
import com.talriro.space.core.MsChartType;
import com.talriro.space.core.SpaceProperties;
import com.talriro.space.data.DataSpaceStatSetup;
import com.talriro.utility.CamVector;
import com.talriro.utility.HashCodeUtil;
import com.talriro.utility.Localizer;
import com.talriro.utility.Utilities;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * Holds the setup of a SPACE chart.
 */
public class SpcChartSetup implements Serializable, IChartTypeSetup, ICommonChartTypeSetup, IGeneralSetup, Cloneable
{
	private static Logger log4j = Logger.getLogger(SpcChartSetup.class);

	/** Dark color */
	private static final Color COLOR_DARK_PINK = new Color(255, 51, 91);
    /** Medium color */
	private static final Color COLOR_MEDIUM_PINK = new Color(230, 0, 160);
	/** Dark color */
    private static final Color COLOR_DARK_RED = new Color(179, 0, 35);
    /** Light color */
    private static final Color COLOR_LIGHT_BROWN = new Color(230,185,0);
    /** Dark color */
    private static final Color COLOR_DARK_ORANGE = new Color(255, 78, 0);
    /** Medium color */
    private static final Color COLOR_MEDIUM_YELLOW = new Color(255, 230, 0);
    /** Light color */
    private static final Color COLOR_LIGHT_GREEN = new Color(160, 230, 0);
    /** Medium color */
    private static final Color COLOR_MEDIUM_GREEN = new Color(0, 230, 70);
    /** Dark color */
    private static final Color COLOR_DARK_GREEN = new Color(77, 166, 25);
    /** Light color */
    private static final Color COLOR_LIGHT_BLUE = new Color(0, 230, 185);
    /** Medium color */
    private static final Color COLOR_MEDIUM_BLUE = new Color(0, 160, 230);
    /** Dark color */
    private static final Color COLOR_DARK_BLUE = new Color(70, 0, 230);
    /** Dark color */
    private static final Color COLOR_DARK_BLUE2 = new Color(19, 117, 213);

    /** A tint color */
    private static final Color COLOR_MEDIUM_GREEN2 = new Color(76, 205, 0);

    /** Medium color */
    private static final Color COLOR_MEDIUM_INDIGO = new Color(149, 102, 255);
    private static final Color COLOR_DARK_INDIGO = new Color(185, 0, 230);

    /** Single shared instance of light gray */
	public static final Color COLOR_LIGHT_GRAY = new Color(242, 242, 242);

	/**
	 * Stored setups are read back against this value. Changing it makes Java serialization reject
	 * every previously saved byte array.
	 */
	static final long serialVersionUID = -714974401768131499L;

	/**
	 * These ids are persisted in versionId and compared numerically in getJavaObjectFrom. An
	 * existing id must never change, and a newer version needs an id above SPACE7's 7.
	 */
	private enum SpaceVersion {
		SPACE411(0),
		SPACE5(1),
		SPACE6(2),
		SPACE6_beta5(3),
		SPACE61(4),
		SPACE7(7);
		
		private int id;
		
		private SpaceVersion(int anId){
			id = anId;
		}
		
		int getId(){
			return id;
		}
		
		/**
		 * Reverse lookup by persisted id. Ids without a constant, such as 5 or 6, give null.
		 * Within this class it is used only for the debug log.
		 */
		static SpaceVersion valueOf(int anId) {
			for (SpaceVersion ver : SpaceVersion.values()){
				if (ver.getId() == anId) {
					return ver;
				}
			}
			return null;
		}
	}
	
	// Add your support versions based on SpaceVersion enum
	private int versionId = SpaceVersion.SPACE7.getId();
	
	// Magic number for inheritance flag correctness check.
	private static final long INHERIT_FLAG_MAGIC_NUMBER = 5621470009001120214L;

	// Base index of the matching line styles in the old line style array.
	@MigrationOnlyMarkerField
    private static final Integer LT_MATCH_BASE = 11;

	/**
	 * Setters queue events here instead of notifying listeners, and fireStateChanged delivers and
	 * clears them. The field is transient and has no initializer, so initEventsQueues must run
	 * after construction and after every deserialization.
	 */
	private transient Set<ChangeEvent> changeEvents;

    /** Displays if the chart setup is inherited from another one */
    private boolean inherited;
    /** Is used to provide correctness check of the inheritance flag. */
	private long inherited_magic_number;
	
	/** Utility chart setup */
	private MpcChartSetup mpcSetup;
	
	/**
     * Defines chart label template.
     */
    private ConfigurableChartLabel internalFrameTitle;
    
    /**
     * Defines label for configure SPACE button template.
     */
    private ConfigurableChartLabel monitorButtonLabel;
    
    /**
     * Defines label for the vertical chart label template.
     */
    private ConfigurableChartLabel verticalChartLabel;
    
    /**
     * Filled from the transient defaults in the SPACE7 step when absent.
     */
    private Color verticalChartLabelFgColor;
    
    private Color verticalChartLabelBgColor;
	
	/** minimal distance between two points */
	private int minPointDistance;
	
	/** width of the histogram subpanel */
	private int preferredHistogramWidth;
	
	/** width of the cursor info subpanel */
	private int preferredCursorInfoWidth = 30;
	
	/** flag if Y scale is logarithmic */
	private boolean yAxisLogarithmic;
	
	/**
	 * Defaults to true. Setting it always switches box-and-whiskers off.
	 */
	private boolean bRawStacked;

	/** flag if box and whiskers are shown */
	private boolean boxAndWhiskers;

	/** flag if the matching controlled is on */
	private boolean bMatching;

	/** flag if flagged samples are shown */
	private boolean showFlaggedSamples;
	
	private boolean showSpec;
	
	private boolean showExtSpec;
	
	private boolean showZones;
	
	private boolean showAlarms;
	
	/** Flags if particular scale is done to the values */
	private boolean[] scaleFromValues;

	/** Percent of margin (visible white space between the min/max scale and the chart line) 
		of the chart height (or width when the chart is rotated by 90)
		for the ChartType. The rest of the height (or width) is used for the actual data
	 */
	private int[] scalePercentCL;

	/** Percent of margin (visible white space between the min/max scale and the chart line) 
		of the chart height (or width when the chart is rotated by 90)
		for the ChartType. The rest of the height (or width) is used for the actual data
	 */
	private int[] scalePercentSpec;

	/** Flags if chart should be scaled from CL */
	private boolean[] scaleFromCL;

	/** Flags if chart should be scaled from spec */
	private boolean[] scaleFromSpec;
	
	/** general flag if a fixed limit scale is to be used for all charts */
    private boolean scaleFixedLimit;

    /** Preferred height of particular chart */
	private int[] preferredHeight;

	/** Private array of available chart labels */
	private String[] chartLabels;
	
	/** flag if X scale is date/time */
	private boolean xDateMode;
	
	/** color of histrogram bar */
	private Color histogramBarColor;
	
	/** color of histrogram normal distribution */
	private Color histogramNDColor;
	
	/* ---------------------
	 * Core line styles
	 */
	
	/** Line decorator for values */
	private LineDecorator valuesStyle;

	/** Line decorator for control limits */
	private LineDecorator controlLimitsStyle;
	
	/** Line decorator for control center */
	private LineDecorator controlCenterStyle;

	/** Line decorator for calculated control limits */
	private LineDecorator calcControlLimitsStyle;
	
	/** Line decorator for calculated control center */
	private LineDecorator calcControlCenterStyle;
	
	/** Line decorator for alarm limits */
	private LineDecorator alarmLimitsStyle;
	
	/** Line decorator for calculated alarm limits */
	private LineDecorator calcAlarmLimitsStyle;

	/** Line decorator for specification limits */
	private LineDecorator specificationLimitsStyle;
	
	/** Line decorator for specification target */
	private LineDecorator specificationTargetStyle;
	
	/** Line decorator for external specification limits */
	private LineDecorator extSpecificationLimitsStyle;

	/** Line decorator for zones */
	private LineDecorator zonesStyle;
	
	/** Line decorator for overlay EWMA values */
	private LineDecorator overlayEWMAValuesStyle;
	
	/** Line decorator for overlay EWMA control limits */
	private LineDecorator overlayEWMAControlLimitsStyle;
	
	/** Line decorator for overlay EWMA control center */
	private LineDecorator overlayEWMAControlCenterStyle;
	
	/** Line decorator for calculated overlay EWMA control limits */
	private LineDecorator calcOverlayEWMAControlLimitsStyle;
	
	/** Line decorator for calculated overlay EWMA control center */
	private LineDecorator calcOverlayEWMAControlCenterStyle = null;
	
	// **** Line styles

	/** Line decorators for matching */
	private LineDecorator[] matchingStyles;

	
	// **** End of Line styles

	/** Minimal width of a bar */
	private int minBarWidth = 20;
	
	/** Bar styles */
	private List<BarStyle> defectBarStyles;
	
	/** Pareto chart grouping */
	private boolean defectPerType;
	
	/** Pareto chart grouping */
	private boolean defectPerLocation;
	
	/** Pareto chart grouping */
	private boolean defectPerCause;
	
	// **** Point Decorators
	@MigrationOnlyMarkerField
	private DefaultDecoration[] decorations;
	/**
	 * Intermediate array indexed by getISpcK(). It is filled by the oldest conversion and consumed
	 * by convertPointDecoratorsToSpace5.
	 */
	@MigrationOnlyMarkerField
	private PointDecorator[] newDecorations;
	/**
	 * Keys are DecoratorKey.getSpcK() ids. Values may be null after conversion, as for
	 * HAS_VIOLATIONS.
	 */
	private Map<Integer, PointDecorator> decorationsSpace5;

    /**
     * A null map and an empty map differ in isSerializationEqual and in the hash.
     */
    private SortedMap<ViolTypeDecoratorId, PointDecorator> violTypeSpecificDecorators;

	// **** End of Point Decorators
 
	// **** Line Styles
	
    @MigrationOnlyMarkerField
    private LineStyle[] lineStyles;

    @MigrationOnlyMarkerField
    private LineStyle[] lineStylesZones;

    /**
     * Intermediate array: LineType ids index the core styles, and matching styles start at
     * LT_MATCH_BASE.
     */
    @MigrationOnlyMarkerField
    private LineDecorator[] newLineStyles;

    /**
     * Slot 0 becomes zonesStyle during the SPACE5 conversion.
     */
    @MigrationOnlyMarkerField
    private LineDecorator[] newLineStylesZones;

    // *** End Line Styles
    // **** Cursor Info
	@MigrationOnlyMarkerField
	private CamVector<CursorInfoNodeDescr> cursorInfoEntries;
	
	/**
	 * Replaces cursorInfoEntries from SPACE5 on.
	 */
	private List<CursorInfoGroup> cursorInfoList;

	// **** End of Cursor Info

	private Color[] chartBackground;
	
	private Color[] axisBackground;
	
	private Color[] foreground;
	
	private boolean[] gradient;
	
	/** flags if superimposed histogram is to be rotated */
	private boolean[] histogramVertical;
	
	/** flags if the histogram is visible */
	private boolean[] histogramVisible;
	/** flags if superimposed histogram is to be continuous (or discrete, if false) */
	private boolean[] histogramContinuous;
	/** number of classes for histo */
	private int[] histogramClasses;
	/** flags if superimposed histogram has a normal distribution */
	private boolean[] histogramNDshow;
	/** flags if the rotation is 45° */
	private boolean[] rot45;

	/** Font of the tic labels, by chart type */
	private Font[] ticFont;

	/** Font of the other texts, by chart type */
	private Font[] otherFont;
	
	private boolean xgrid;
	
	private boolean ygrid;
	
	/**
	 * Ordered display flags; isChartReally2BDisplayed applies overlay mode on top of them.
	 */
	private boolean[] charts2BDisplayed;

	/** flag if the chart is on the xaxis */
	private boolean[] xaxis;
	
	/** flag if legend is shown */
	private boolean legend;
	
	/** flag to show a scrollbar */
	private boolean scrollBar;
	
	/** flag to show a time ruler */
	private boolean timeRuler;
	
	/**
	 * Holds TicLabelSource.getIndex(), which is read back by TicLabelSource.valueOf.
	 */
	private int commonUseStatRawOrMixed;

	/** Tic label keys of the available charts */
    private Object[][] ticLabels;

	/** Private array of local WE rules */
	private LocalWERules localWERules;
	
	/** flag if the overlay EWMA mode is ON */
	private boolean overlayModeON  = false;
	
    private boolean cKCViolationsShown;

    private boolean cKCLimitsShown;
	
	/**
	 * Cannot be on together with xDateMode; each setter clears the other.
	 */
	private boolean showSortedMatching;

	/**
	 * Its initial value comes from the global chart properties in the SPACE6 step.
	 */
	private boolean additionalAnnotationsShown;
	
	/** Child transient container */
	private transient TransientSpcChartsetup transientElements;

    public static final short Y_SCALE_SPEC = 1;
    public static final short Y_SCALE_VALUES = 2;
    public static final short Y_SCALE_CONTROL = 4;

    /**
	 * Constructor
	 */
	public SpcChartSetup(BasicChartProperties basicChartProps, String[] exkeyNames, String[] dakeyNames)
	{
		// initDefaults runs while changeEvents is still null, so it and everything it calls must
		// assign fields directly rather than through event-queuing setters.
		initDefaults(basicChartProps, exkeyNames, dakeyNames);
		initEventsQueues(this);
	}

	//****************************************************************
	//		Events and listeners
	//****************************************************************

	private transient List<ChangeListener> listeners = new ArrayList<ChangeListener>();

	/**
	 * Adds a change listener.
	 */
	public void addChangeListener(ChangeListener aListener){
		// The list is transient, so it is null after deserialization and is created lazily here. A
		// listener already registered is not added twice.
		if (listeners == null){
			listeners = new CamVector<ChangeListener>();
		}
		if (!listeners.contains(aListener)){
			listeners.add(aListener);
		}
	}
	
	/**
	 * Removes a change listener.
	 */
	public void removeChangeListener(ChangeListener aListener){
		// A null listener, or a setup that never had listeners, is ignored.
		if (aListener != null && listeners != null) {
			listeners.remove(aListener);
		}
	}

	/**
     * Notifies the listeners about state changes of the object.
	 */
    public void fireStateChanged() {
		// Without a listener list the queue is left as it is, so events keep accumulating until a
		// listener is added and the next fire happens.
		if (listeners == null) {
			return;
		}
		// Events queued by the utility setup are merged in, so one fire delivers both queues.
		// mpcSetup must be non-null here; the constructor and initTransientElements always provide
		// one.
		changeEvents.addAll(mpcSetup.getChangeEventsSet());

        // changeEvents is a CopyOnWriteArraySet, so this loop walks a snapshot. Events a listener
        // queues during delivery are not delivered in this pass and are removed by the clear at
        // the end.
        for (ChangeEvent event : changeEvents) {
			// For each event, histogram listeners are called while the list is scanned, then all
			// other listeners, and ChartDisplayPanel comes last. If several ChartDisplayPanel
			// instances are registered, only the last one in the list is notified.
			ChartDisplayPanel cdp = null;
			List<ChangeListener> otherListeners = new CamVector<ChangeListener>();
			for (int i = 0; i < listeners.size(); i++){
                ChangeListener cl = listeners.get(i);
				if (cl instanceof ChartDisplayPanel){
					cdp = (ChartDisplayPanel) cl;
				} else if (cl instanceof IChartProperties && ((IChartProperties)cl).isHistogram()){
					// Histo panel reacts on changes before ChartDisplayPanel does
					cl.stateChanged(event);
				} else {
					otherListeners.add(cl);
				}
			}
			for (int i = 0; i < otherListeners.size(); i++){
				otherListeners.get(i).stateChanged(event);
			}
			// notify ChartDisplayPanel. the last
			if (cdp != null){
				cdp.stateChanged(event);
			}
		}
        // Empties this queue and the utility setup's queue, including the events merged above.
        clearEventsQueue();
	}

	/**
	 * Factory method for holding the data of a chart setup
	 * @param buffer current content
	 */
	public static SpcChartSetup getJavaObjectFrom(byte[] buffer, BasicChartProperties basicChartProps, String[] exkeyNames, String[] dakeyNames) {
        // Deserialization leaves every transient field null, including changeEvents, listeners and
        // transientElements. A null result returns here, before any transient part is built.
        SpcChartSetup spcSetup = (SpcChartSetup)Utilities.deserializeFromByteArrayNoEx(buffer);
        if (spcSetup == null) {
			return null;
		}

		// Must run before the version steps below, because the SPACE7 step reads default labels
		// and colors from transientElements.
		spcSetup.initTransientElements(basicChartProps, exkeyNames, dakeyNames);

		if (log4j.isDebugEnabled()) {
			log4j.debug("spcSetup.versionId = " + spcSetup.versionId + "; SpaceVersion is " + SpaceVersion.valueOf(spcSetup.versionId));
		}
		
		// Each converter stamps its own version id when it finishes, so the checks cascade. A
		// setup saved with id 0 passes through every step below in order.
		if (spcSetup.versionId <= SpaceVersion.SPACE411.getId()) {
			spcSetup.convertUpToSpace411();
		}
	
		// The condition includes SPACE5 itself, so a setup saved at SPACE5 runs this conversion
		// again.
		if (spcSetup.versionId <= SpaceVersion.SPACE5.getId()) {
			spcSetup.convertFromSpace411ToSpace5();
		}

        // Runs only for ids strictly below SPACE6_beta5 (3), so setups stamped SPACE6_beta5 (3) or
        // SPACE61 (4) skip it. The ids are not contiguous: SPACE7 is 7.
        if (spcSetup.versionId < SpaceVersion.SPACE6_beta5.getId()) {
			spcSetup.convertFromSpace5ToSpace6();
		}

		// Runs for every loaded setup, after the older steps and before the SPACE7 step. It does
		// nothing when the map is null or empty.
		spcSetup.correctViolSpecificDecoratorsKeys();

		// SPACE7 has the highest id, so this step runs on every load, including setups already
		// saved at SPACE7.
		if (spcSetup.versionId <= SpaceVersion.SPACE7.getId()) {
			spcSetup.convertFromSpace6ToSpace7();
		}

		// The queue exists only from this line on. Until here changeEvents is null, so the version
		// steps above must assign fields directly and never call a setter that queues an event.
		initEventsQueues(spcSetup);
		
		if (log4j.isDebugEnabled()) {
			log4j.debug("inherited_magic_number = " + spcSetup.inherited_magic_number);
		}
		return spcSetup;
	}

	/**
	 * Initializes events queue.
	 */
	private static void initEventsQueues(SpcChartSetup spcSetup)
	{
		// A fresh set replaces whatever was queued before. Its copy-on-write iteration lets
		// fireStateChanged run while listeners add events.
		spcSetup.changeEvents = new CopyOnWriteArraySet<ChangeEvent>();
	}
	
	/**
	 * Clears the events queue of this setup and of the utility setup.
	 */
	public void clearEventsQueue() {
		changeEvents.clear();
		if(mpcSetup != null){
			mpcSetup.clearEventsQueue();
		}
	}

	/**
	 * Converts the chart setup into a byte array.
	 * @return Object converted to byte array
	 */
	public byte[] getBytesArray() {
        return Utilities.serializeToByteArrayNoEx(this);
	}

    /**
     * Getter for the inherited field.
     */
	public boolean isInherited() {
		return inherited;
	}

    /**
     * Setter for the inherited field.
     */
	public void setInherit(boolean inher) {
		inherited = inher;
		// The magic number is written together with the flag so the stored flag can be checked for
		// consistency. True pairs with INHERIT_FLAG_MAGIC_NUMBER, false pairs with 0.
		inherited_magic_number = (inher)?INHERIT_FLAG_MAGIC_NUMBER:0;
	}
	
	/**
	 * Setter for the multi purpose chart setup (utility).
	 * @param mpc utility chart setup
	 */	
	public void setMpcChartSetup(MpcChartSetup mpc) {
		mpcSetup = mpc;
	}
	
	/**
	 * Getter for the multi purpose chart setup (utility).
	 * @return mpcSetup utility chart setup 
	 */	
	public MpcChartSetup getMpcChartSetup() {
		// Lazily creates an empty utility setup. initTransientElements relies on this, so every
		// loaded setup ends up with one.
		if (mpcSetup == null) {
			mpcSetup = new MpcChartSetup();
		}
		return mpcSetup;
	}

    /**
     * Getter for the minimal distance between two points.
     */
	@Override
	 public int getMinPointDistance() {
		return minPointDistance;
	}

    /**
     * Setter for the minimal distance between two points.
     */
    @Override
	 public void setMinPointDistance(int newMinPointDistance) {
        // Like most setters here, an event is queued only when the value actually changes. Nothing
        // reaches listeners until fireStateChanged is called.
        if (this.minPointDistance != newMinPointDistance) {
            this.minPointDistance = newMinPointDistance;
            changeEvents.add(new ChartViewEvent(this,
                    ChartViewEvent.EventType.CHANGE_DIST_BETWEEN_POINTS));
        }
     }
	
    /**
     * Getter for width of the Histogram Panel.
     * @return preferred width of the Histogram Panel
     */
    @Override
     public int getPreferredHistogramWidth() {
        return preferredHistogramWidth;
    }
	
    /**
     * Setter for width of the Histogram Panel.
     * @param addEvent flag whether event is to be added
     */
    @Override
     public void setPreferredHistogramWidth(int newPrefHistoWidth, boolean addEvent) {
        if (this.preferredHistogramWidth != newPrefHistoWidth) {
            this.preferredHistogramWidth = newPrefHistoWidth;
            // With addEvent false, the width changes silently and nothing is queued for it.
            if (addEvent){
				changeEvents.add(new SpcChangeEvent(this, SpcEventType.HISTO_CHANGE_WIDTH));
			}
        }
    }
	
    /**
     * Getter for width of the Cursor Information Panel..
     * @return preferred width of the Cursor Info Panel
     */
    @Override
    public int getRealPreferredCursorInfoWidth() {
        // Returns the stored width whatever the visibility. getPreferredCursorInfoWidth reports 0
        // while the cursor info is hidden.
        return preferredCursorInfoWidth;
    }
	
    /**
     * Getter for width of the Cursor Information Panel..
     * @return preferred width of the Cursor Info Panel
     */
    @Override
     public int getPreferredCursorInfoWidth() {
        // Example: a stored width of 30 with the cursor info hidden gives 0. Visibility lives in
        // the transient part, so it is not saved with the setup.
        return transientElements.isCursorInfoVisible() ? preferredCursorInfoWidth : 0;
    }
	
    /**
     * Setter for width of the Cursor Information Panel.
     */
    @Override
     public void setPreferredCursorInfoWidth(int newPrefCursorWidth) {
        if (this.preferredCursorInfoWidth != newPrefCursorWidth) {
			this.preferredCursorInfoWidth = newPrefCursorWidth;
	        changeEvents.add(new SpcChangeEvent(this, SpcEventType.CURSOR_INFO_CHANGED_WIDTH));
		}
    }

    /**
     * Getter for the cursor info visible property.
     */
    @Override
	public boolean isCursorInfoVisible(){
    	return transientElements.isCursorInfoVisible();
    }

    /**
     * Setter for the cursor info visible property. 
     */
    @Override
	public void setCursorInfoVisible(boolean visible) {
    	// Queues the width event on every call, even when the visibility did not change.
    	transientElements.setCursorInfoVisible(visible);
        changeEvents.add(new SpcChangeEvent(this, SpcEventType.CURSOR_INFO_CHANGED_WIDTH));
	}

    /**
     * Getter for the Y scale logarithmic property.
     */
    public boolean isYAxisLogarithmic() {
        return yAxisLogarithmic;
    }

    /**
     * Setter for the Y scale logarithmic property.
     */
    public void setYAxisLogarithmic(boolean newYAxisLogarithmic) {
        if (yAxisLogarithmic != newYAxisLogarithmic) {
            this.yAxisLogarithmic = newYAxisLogarithmic;
            changeEvents.add(
                    new SpcChangeEvent(this, SpcEventType.Y_REPREZENTATION_CHANGED));
        }
    }

    /**
     * Getter for the raw stacked property.
     */
    public boolean isRawStacked(){
    	return bRawStacked;
    }
    
    /**
     * Setter for the raw stacked property. 
     */
    public void setRawStacked(boolean newRawStacked){
		// isBoxAndWhiskers() is read before the flags are cleared. Leaving box-and-whiskers mode
		// therefore counts as a change even when the stacked value stays the same.
		boolean changed = bRawStacked != newRawStacked || isBoxAndWhiskers();
		// Both the stored and the forced box-and-whiskers flags are always switched off, whether
		// or not an event is queued.
		boxAndWhiskers = false;
		transientElements.setBpwByForce(false);
		if (changed){
			bRawStacked = newRawStacked;
			changeEvents.add(new SpcChangeEvent(this, SpcEventType.RAW_DISPLAY_MODE_CHANGED));
		}
    }

    /**
     * Getter for the box and whiskers property.
     */
    public boolean isBoxAndWhiskers() {
        // True when either the stored flag or the forced flag is set. The forced flag is transient
        // and is not saved.
        return boxAndWhiskers || transientElements.isBpwForced();
    }

	public BoxPlotPainter.BwpStyle getBwpStyle() {
		return transientElements.getBwpStyle();
	}

	/**
     * Setter for the box and whiskers property. 
     */
    public void setBoxAndWhiskers(boolean newBoxAndWhiskers, BoxPlotPainter.BwpStyle aBwpStyle) {
        // A new style alone, with the flag unchanged, also queues the event.
        if (this.boxAndWhiskers != newBoxAndWhiskers || transientElements.getBwpStyle() != aBwpStyle) {
            this.boxAndWhiskers = newBoxAndWhiskers;
            transientElements.setBwpStyle(aBwpStyle);
            changeEvents.add(
                    new SpcChangeEvent(this, SpcEventType.RAW_DISPLAY_MODE_CHANGED));
		}
    }

    /**
     * Forces the setup to make the summary point of a subgroup chart to be painted with a box and whiskers.
     * 
     * @param isBpwForced - forces box and whiskers
     * @return whether the setting has been changed by the method
     */
    public boolean forceBpw(boolean isBpwForced){
		// The return value tells callers whether an event was queued. The forced flag lives in the
		// transient part.
		if (transientElements.isBpwForced() != isBpwForced){
			transientElements.setBpwByForce(isBpwForced);
			changeEvents.add(new SpcChangeEvent(this, SpcEventType.X_REPRESENTATION_CHANGED));
			return true;
		} else {
			return false;
		}
	}
    
    /**
     * Checks if the setup forced a box and whisker display.
     */
	public boolean isBpwForced() {
		return transientElements.isBpwForced();
	}
	
    /**
     * Getter for the matching controlled property.
     */
    public boolean isMatching() {
        return bMatching;
    }

    /**
     * Setter for the matching controlled property. 
     */
    public void setMatching(boolean newMatchingMode){
		if (bMatching != newMatchingMode){
			bMatching = newMatchingMode;
			changeEvents.add(new SpcChangeEvent(this, bMatching?SpcEventType.MATCHTING_ON:SpcEventType.MATCHTING_OFF));
		}
    }
	
    /**
     * Signals a change of the matching.
     */
    public void changeMatching(){
        changeEvents.add(new SpcChangeEvent(this, SpcEventType.MATCHTING_CHANGED));
    }
	
    /**
     * Getter for showFlaggedSamples.
     * @return Returns the showFlaggedSamples.
     */
    public boolean getShowFlaggedSamples() {
        return showFlaggedSamples;
    }
	
    /**
     * Setter for showFlaggedSamples
     * @param newShowFlaggedSamples The showFlaggedSamples to set.
     */
    public void setShowFlaggedSamples(boolean newShowFlaggedSamples) {
        if (this.showFlaggedSamples != newShowFlaggedSamples) {
            this.showFlaggedSamples = newShowFlaggedSamples;
            changeEvents.add(
                    new SpcChangeEvent(this, SpcEventType.FLAGGED_SAMPLES_ON_OFF));
        }
    }
	
    /**
     * Getter for showSpec.
     * @return Returns the showSpec.
     */
    public boolean isSpecLimitsShown() {
        return showSpec;
    }
	
    /**
     * Setter for showSpec
     * @param newShowSpec The showSpec to set.
     */
    public void setShowSpec(boolean newShowSpec) {
        if (this.showSpec != newShowSpec) {
            this.showSpec = newShowSpec;
            changeEvents.add(
                    new SpcChangeEvent(this, SpcEventType.SPEC_LIMITS_VISIBILITY_CHANGED));
        }
    }
	
    /**
     * Getter for showExtSpec.
     * @return Returns the showExtSpec.
     */
    public boolean isExtSpecLimitsShown() {
        return showExtSpec;
    }
	
    /**
     * Setter for showExtSpec
     * @param isExtSpecShown The showExtSpec to set.
     */
    public void setShowExtSpec(boolean isExtSpecShown) {
        if (this.showExtSpec != isExtSpecShown) {
            this.showExtSpec = isExtSpecShown;
            changeEvents.add(
                    new SpcChangeEvent(this, SpcEventType.SPEC_LIMITS_VISIBILITY_CHANGED));
        }
    }
	
    /**
     * Getter for showZones.
     * @return Returns the showZones.
     */
    public boolean isZonesShown() {
        return showZones;
    }
	
    /**
     * Setter for showZones
     * @param newShowZones The showZones to set.
     */
    public void setShowZones(boolean newShowZones) {
        if (this.showZones != newShowZones) {
            this.showZones = newShowZones;
            changeEvents.add(
                    new SpcChangeEvent(this, SpcEventType.ZONES_VISIBILITY_CHANGED));
        }
    }
	
    /**
     * Checks if the chart is be scaled from values.
     */
    public boolean isScaledFromValues(ChartType ct) {
        // Every per-chart array is indexed by ChartType.getSpcK() and sized getMaxId() + 1 in
        // initDefaults.
        return scaleFromValues[ct.getSpcK()];
    }
	
    /**
     * Checks if the chart is be scaled from values.
     */
    public boolean isScaledFromValues() {
		// OR over every chart type except COMMON: true as soon as one chart is scaled from values.
		boolean scaled = false;
		for (ChartType ct : ChartType.values()) {
			if(ct == ChartType.COMMON){
				continue;
			}
			scaled = scaled || isScaledFromValues(ct);
		}
        return scaled;
    }

    /**
     * Setter for if the chart is be scaled from values. 
     */
    public void setScaleFromValues(ChartType ct,boolean newScaleFromValues) {
        if (scaleFromValues[ct.getSpcK()] != newScaleFromValues) {
            scaleFromValues[ct.getSpcK()] = newScaleFromValues;
            changeEvents.add(
                    new SpcChangeEvent(this, SpcEventType.SCALED_BY_VALUES));
        }
    }

    /**
     * Setter for if the chart is be scaled from values. 
     */
    public void setScaleFromValues(boolean newScaleFromValues) {
		// Applies to every chart type except COMMON. Each type whose flag actually changes queues
		// its own event.
		for (ChartType ct : ChartType.values()) {
			if(ct == ChartType.COMMON){
				continue;
			}
			setScaleFromValues(ct, newScaleFromValues);
		}
   }
	
    
    /**
     * Getter for percent to scale from CL.
     */
    public int getScalePercentCL(ChartType ct)
	{
        return scalePercentCL[ct.getSpcK()];
    }

    /**
     * Setter for percent to scale from CL. 
     */
    public void setScalePercentCL(ChartType ct,int newScalePercentCLVal) {
        if (scalePercentCL[ct.getSpcK()] != newScalePercentCLVal) {
            scalePercentCL[ct.getSpcK()] = newScalePercentCLVal;
            changeEvents.add(new ChartViewEvent(this, ChartViewEvent.EventType.RESCALE));
        }
    }

    /**
     * Getter for percent to scale from spec
     */
    public int getScalePercentSpec(ChartType ct)
	{
        return scalePercentSpec[ct.getSpcK()];
    }

    /**
     * Setter for percent to scale from spec. 
     */
    public void setScalePercentSpec(ChartType ct,int newScalePercentSpecVal) {
        if (scalePercentSpec[ct.getSpcK()] != newScalePercentSpecVal) {
            scalePercentSpec[ct.getSpcK()] = newScalePercentSpecVal;
            changeEvents.add(new ChartViewEvent(this, ChartViewEvent.EventType.RESCALE));
        }
    }
    
    /**
     * Checks if the chart is be scaled from CL.
     */
    public boolean isScaledFromCL(ChartType ct) {
        return scaleFromCL[ct.getSpcK()];
    }
	
    /**
     * Checks if the chart is be scaled from CL.
     */
    public boolean isScaledFromCL() {
		boolean scaled = false;
		for (ChartType ct : ChartType.values()) {
			if(ct == ChartType.COMMON){
				continue;
			}
			scaled = scaled || isScaledFromCL(ct);
		}
        return scaled;
    }

    /**
     * Setter for scaleFromCL. 
     */
    public void setScaleFromCL(ChartType ct,boolean newScaleFromCL) {
        if (scaleFromCL[ct.getSpcK()] != newScaleFromCL) {
            scaleFromCL[ct.getSpcK()] = newScaleFromCL;
            changeEvents.add(
                    new SpcChangeEvent(this, SpcEventType.SCALED_BY_CONTROL_LIMITS));
        }
    }

    /**
     * Setter for scaleFromCL. 
     */
    public void setScaleFromCL(boolean newScaleFromCL) {
		for (ChartType ct : ChartType.values()) {
			if(ct == ChartType.COMMON){
				continue;
			}
			setScaleFromCL(ct, newScaleFromCL);
		}
   }

    /**
     * Checks if the chart is be scaled from spec.
     */
    public boolean isScaledFromSpec(ChartType ct) {
        return scaleFromSpec[ct.getSpcK()];
    }
	
    /**
     * Checks if the chart is be scaled from spec.
     */
    public boolean isScaledFromSpec() {
		boolean scaled = false;
		for (ChartType ct : ChartType.values()) {
			if(ct == ChartType.COMMON){
				continue;
			}
			scaled = scaled || isScaledFromSpec(ct);
		}
        return scaled;
    }

    /**
     * Setter for scaleFromSpec. 
     */
    public void setScaleFromSpec(ChartType ct,boolean newScaleFromSpec) {
        if (scaleFromSpec[ct.getSpcK()] != newScaleFromSpec) {
            scaleFromSpec[ct.getSpcK()] = newScaleFromSpec;
            changeEvents.add(
                    new SpcChangeEvent(this, SpcEventType.SCALED_BY_SPECIFICATION_LIMITS));
        }
    }

    /**
     * Setter for scaleFromSpec. 
     */
    public void setScaleFromSpec(boolean newScaleFromSpec) {
		for (ChartType ct : ChartType.values()) {
			if(ct == ChartType.COMMON){
				continue;
			}
			setScaleFromSpec(ct, newScaleFromSpec);
		}
   }

    /**
     * Getter for scaleFixedLimit.
     */
    public boolean isScaleFixedLimit() {
        return scaleFixedLimit;
    }
	
    /**
     * Setter for the scaleFromFixedLimit
     */
    public void setScaleFromFixedLimit(boolean newScaleFixedLimit) {
        if(scaleFixedLimit != newScaleFixedLimit){
            scaleFixedLimit = newScaleFixedLimit;
            changeEvents.add(
                    new SpcChangeEvent(this, SpcEventType.SCALED_BY_MANUAL_LIMITS));
        }
    }
	
    /**
     * Getter for preferred height of the chart
     */
    public int getPreferredHeight(ChartType ct) {
        // Defaults to 100 for every chart type.
        return preferredHeight[ct.getSpcK()];
    }

    /**
     * Setter for preferred height of the chart
     */
    public void setPreferredHeight(ChartType ct,int newPreferredHeight) {
        if (preferredHeight[ct.getSpcK()] != newPreferredHeight) {
            preferredHeight[ct.getSpcK()] = newPreferredHeight;
            changeEvents.add(
                    new SpcChangeEvent(this, SpcEventType.CHART_HEIGHT_CHANGED));
        }
    }
	
    /**
     * Getter for the chart label
     */
    public String getChartLabel(ChartType ct) {
		// When the label array is absent, the enum constant name is used instead.
		return chartLabels != null ? chartLabels[ct.getSpcK()] : ct.name();
    }

	/**
     * Getter for MS chart label.
     */
	public String getMSChartLabel(DataSpaceStatSetup sss) {
		// For MsChartType MR and D1 the type name is always shown. Every other type, and a null
		// setup, use the stored MS label.
		if (sss != null) {
			MsChartType msChartType = sss.getMsChartType();
			switch (msChartType) {
				case MR:
				case D1: {
					return msChartType.name();
				}
			}
		}
		// Default case
		return chartLabels[ChartType.MS.getSpcK()];
	}

    /**
     * Getter for the chart labels
     */
    public String[] getChartLabels(){
		return chartLabels;
    }

    /**
     * Setter for the chart label
     */
    public void setChartLabel(ChartType ct, String newChartName) {
        // The stored label must be non-null. initDefaults fills every slot with the chart type
        // name.
        if (!chartLabels[ct.getSpcK()].equals(newChartName)) {
            chartLabels[ct.getSpcK()] = newChartName;
            changeEvents.add(
                    new SpcChangeEvent(this, SpcEventType.CHART_RENAMED));
        }
    }

	/**
     * Setter for MS chart label.
     */
	public void setMsChartLabel(String lbl, DataSpaceStatSetup sss) {
		// No event is queued. A default label is replaced by the current MS chart type name, which
		// needs sss to be non-null in that case.
		String msLbl = lbl;
		if (MsChartType.isDefaultLabel(lbl)) {
			msLbl = sss.getMsChartType().name();
		}
		chartLabels[ChartType.MS.getSpcK()] = msLbl;
	}
	
    /**
     * Getter for xDateMode.
     * @return Returns the xDateMode.
     */
    @Override
     public boolean isXDateMode() {
        return xDateMode;
    }
	
    /**
     * Setter for xDateMode.
     * @param newXDateMode The xDateMode to set.
     */
    @Override
     public void setXDateMode(boolean newXDateMode) {
        if (xDateMode != newXDateMode) {
            xDateMode = newXDateMode;
            // X date mode and sorted matching exclude each other. Switching date mode on clears
            // sorted matching without queuing MATCHING_SORTED_ON_OFF.
            if(xDateMode) {
                // mutually exclusive - sorted nature of matching is suppressed by X date mode
                showSortedMatching = false;
            }
            changeEvents.add(
                    new SpcChangeEvent(this, SpcEventType.X_REPRESENTATION_CHANGED));
        }
    }
	
    /**
     * Getter for histogramBarColor.
     * @return Returns the histogramBarColor.
     */
    public Color getHistogramBarColor() {
        return histogramBarColor;
    }
	
    /**
     * Setter for histogramBarColor.
     * @param newHistogramBarColor The histogramBarColor to set.
     */
    public void setHistogramBarColor(Color newHistogramBarColor) {
        // The current color must be non-null. initDefaults sets both histogram colors.
        if (!histogramBarColor.equals(newHistogramBarColor)) {
            histogramBarColor = newHistogramBarColor;
            changeEvents.add(
                    new SpcChangeEvent(this, SpcEventType.HISTO_BAR_STYLE_CHANGED));
        }
    }
	
    /**
     * Getter for histogram gaussColor
     * @return Returns the histogram gaussColor
     */
    public Color getHistogramNDColor() {
        return histogramNDColor;
    }
	
    /**
     * Setter for histogramNDColor.
     * @param newHistogramNDColor The histogramNDColor to set.
     */
    public void setHistogramNDColor(Color newHistogramNDColor) {
        if (!histogramNDColor.equals(newHistogramNDColor)) {
            histogramNDColor = newHistogramNDColor;
            changeEvents.add(
                    new SpcChangeEvent(this, SpcEventType.HISTO_NORM_DISTRIB_STYLE_CHANGED));
        }
    }

    /**
     * Getter for valuesStyle.
     */
    public LineDecorator getValuesStyle() {
		// Returns a new LineDecorator built from the stored one, not the stored instance. The
		// setters store the instance they are given.
		return new LineDecorator(valuesStyle);
	}

	/**
     * Setter for valuesStyle.
     */
	public void setValuesStyle(LineDecorator newValueStyle) {
		// The argument's equals is called here, so the argument must be non-null. The other style
		// setters call equals on the stored style, which must be non-null instead.
		if(!newValueStyle.equals(valuesStyle)){
			valuesStyle = newValueStyle;
			changeEvents.add(new SpcChangeEvent(this, SpcEventType.BASIC_LINE_STYLES_CHANGED));
		}
	}

    /**
     * Getter for controlLimitsStyle.
     */
    public LineDecorator getControlLimitsStyle() {
        return new LineDecorator(controlLimitsStyle);
    }
	
    /**
     * Setter for controlLimitsStyle.
     */
    public void setControlLimitsStyle(LineDecorator newControlLimitStyle) {
        // All style setters from here on share this pattern: compare with the stored style,
        // replace it, and queue BASIC_LINE_STYLES_CHANGED.
        if (!controlLimitsStyle.equals(newControlLimitStyle)) {
            controlLimitsStyle = newControlLimitStyle;
            changeEvents.add(new SpcChangeEvent(this, SpcEventType.BASIC_LINE_STYLES_CHANGED));
        }
    }
	
    /**
     * Getter for controlCenterStyle.
     */
    public LineDecorator getControlCenterStyle() {
        return new LineDecorator(controlCenterStyle);
    }
	
    /**
     * Setter for controlCenterStyle.
     */
    public void setControlCenterStyle(LineDecorator newControlCenterStyle) {
        if (!controlCenterStyle.equals(newControlCenterStyle)) {
            controlCenterStyle = newControlCenterStyle;
            changeEvents.add(new SpcChangeEvent(this, SpcEventType.BASIC_LINE_STYLES_CHANGED));
        }
    }
	
    /**
     * Getter for calcControlLimitsStyle.
     */
    public LineDecorator getCalcControlLimitsStyle() {
        return new LineDecorator(calcControlLimitsStyle);
    }
	
    /**
     * Setter for calcControlLimitsStyle.
     */
    public void setCalcControlLimitsStyle(LineDecorator newCalcControlLimitsStyle) {
        if (!calcControlLimitsStyle.equals(newCalcControlLimitsStyle)) {
            calcControlLimitsStyle = newCalcControlLimitsStyle;
            changeEvents.add(new SpcChangeEvent(this, SpcEventType.BASIC_LINE_STYLES_CHANGED));
        }
    }
	
    /**
     * Getter for calcAlarmLimitsStyle.
     */
    public LineDecorator getCalcAlarmLimitsStyle() {
        return new LineDecorator(calcAlarmLimitsStyle);
    }
	
    /**
     * Setter for calcAlarmLimitsStyle.
     */
    public void setCalcAlarmLimitsStyle(LineDecorator newCalcAlarmLimitStyle) {
        if (!calcAlarmLimitsStyle.equals(newCalcAlarmLimitStyle)) {
            calcAlarmLimitsStyle = newCalcAlarmLimitStyle;
            changeEvents.add(new SpcChangeEvent(this, SpcEventType.BASIC_LINE_STYLES_CHANGED));
        }
    }
	
    /**
     * Getter for alarmLimitsStyle.
     */
    public LineDecorator getAlarmLimitsStyle() {
        return new LineDecorator(alarmLimitsStyle);
    }
	
    /**
     * Setter for alarmLimitsStyle.
     */
    public void setAlarmLimitsStyle(LineDecorator newAlarmLimitsStyle) {
		if(!alarmLimitsStyle.equals(newAlarmLimitsStyle)){
			alarmLimitsStyle = newAlarmLimitsStyle;
			changeEvents.add(new SpcChangeEvent(this, SpcEventType.BASIC_LINE_STYLES_CHANGED));
		}
    }
	
    /**
     * Getter for alarm visibility
     */
    public boolean isAlarmsShown() {
        return showAlarms;
    }
	
    /**
     * Setter for showAlarms
     * @param isAlarmsShown The showAlarms to set.
     */
    public void setShowAlarms(boolean isAlarmsShown) {
        if (this.showAlarms != isAlarmsShown) {
            this.showAlarms = isAlarmsShown;
            changeEvents.add(
                    new SpcChangeEvent(this, SpcEventType.ALARMS_VISIBILITY_CHANGED));
        }
    }
	
    /**
     * Getter for calcControlCenterStyle.
     */
    public LineDecorator getCalcControlCenterStyle() {
        return new LineDecorator(calcControlCenterStyle);
    }
	
    /**
     * Setter for calcControlCenterStyle.
     */
    public void setCalcControlCenterStyle(LineDecorator newCalcControlCenterStyle) {
        if (!calcControlCenterStyle.equals(newCalcControlCenterStyle)) {
            calcControlCenterStyle = newCalcControlCenterStyle;
            changeEvents.add(new SpcChangeEvent(this, SpcEventType.BASIC_LINE_STYLES_CHANGED));
        }
    }
	
    /**
     * Getter for specificationLimitsStyle.
     */
    public LineDecorator getSpecificationLimitsStyle() {
        return new LineDecorator(specificationLimitsStyle);
    }
	
    /**
     * Setter for specificationLimitsStyle.
     */
    public void setSpecificationLimitsStyle(LineDecorator newSpecificationLimitsStyle) {
        if (!specificationLimitsStyle.equals(newSpecificationLimitsStyle)) {
            specificationLimitsStyle = newSpecificationLimitsStyle;
            changeEvents.add(new SpcChangeEvent(this, SpcEventType.BASIC_LINE_STYLES_CHANGED));
        }
    }
	
    /**
     * Getter for extSpecificationLimitsStyle.
     */
    public LineDecorator getExtSpecificationLimitsStyle() {
        return new LineDecorator(extSpecificationLimitsStyle);
    }
	
    /**
     * Setter for extSpecificationLimitsStyle.
     */
    public void setExtSpecificationLimitsStyle(LineDecorator newExtSpecificationLimitsStyle) {
		if(!extSpecificationLimitsStyle.equals(newExtSpecificationLimitsStyle)){
			extSpecificationLimitsStyle = newExtSpecificationLimitsStyle;
			changeEvents.add(new SpcChangeEvent(this, SpcEventType.BASIC_LINE_STYLES_CHANGED));
		}
    }
	
    /**
     * Getter for specificationTargetStyle.
     */
    public LineDecorator getSpecificationTargetStyle() {
        return new LineDecorator(specificationTargetStyle);
    }
	
    /**
     * Setter for specificationTargetStyle.
     */
    public void setSpecificationTargetStyle(LineDecorator newSpecificationTargetStyle) {
        if (!specificationTargetStyle.equals(newSpecificationTargetStyle)) {
            specificationTargetStyle = newSpecificationTargetStyle;
            changeEvents.add(new SpcChangeEvent(this, SpcEventType.BASIC_LINE_STYLES_CHANGED));
        }
    }
	
    /**
     * Getter for zonesStyle.
     */
    public LineDecorator getZonesStyle() {
        return new LineDecorator(zonesStyle);
    }
	
    /**
     * Setter for zonesStyle.
     */
    public void setZonesStyle(LineDecorator newZonesStyle) {
        if (!zonesStyle.equals(newZonesStyle)) {
            zonesStyle = newZonesStyle;
            changeEvents.add(new SpcChangeEvent(this, SpcEventType.BASIC_LINE_STYLES_CHANGED));
        }
    }
	
    /**
     * Getter for overlayEWMAValuesStyle.
     */
    public LineDecorator getOverlayEWMAValuesStyle() {
        return new LineDecorator(overlayEWMAValuesStyle);
    }
	
    /**
     * Setter for overlayEWMAValuesStyle.
     */
    public void setOverlayEWMAValuesStyle(LineDecorator newOverlayEWMAValuesStyle) {
        if (!overlayEWMAValuesStyle.equals(newOverlayEWMAValuesStyle)) {
            overlayEWMAValuesStyle = newOverlayEWMAValuesStyle;
            changeEvents.add(new SpcChangeEvent(this, SpcEventType.BASIC_LINE_STYLES_CHANGED));
        }
    }
	
    /**
     * Getter for overlayEWMAControlLimitsStyle.
     */
    public LineDecorator getOverlayEWMAControlLimitsStyle() {
        return new LineDecorator(overlayEWMAControlLimitsStyle);
    }
	
    /**
     * Setter for overlayEWMAControlLimitsStyle.
     */
    public void setOverlayEWMAControlLimitsStyle(LineDecorator newOverlayEWMAControlLimitsStyle) {
        if (!overlayEWMAControlLimitsStyle.equals(newOverlayEWMAControlLimitsStyle)) {
            overlayEWMAControlLimitsStyle = newOverlayEWMAControlLimitsStyle;
            changeEvents.add(new SpcChangeEvent(this, SpcEventType.BASIC_LINE_STYLES_CHANGED));
        }
    }
	
    /**
     * Getter for overlayEWMAControlCenterStyle.
     */
    public LineDecorator getOverlayEWMAControlCenterStyle() {
        return new LineDecorator(overlayEWMAControlCenterStyle);
    }
	
    /**
     * Setter for overlayEWMAControlCenterStyle.
     */
    public void setOverlayEWMAControlCenterStyle(LineDecorator newOverlayEWMAControlCenterStyle) {
        if (!overlayEWMAControlCenterStyle.equals(newOverlayEWMAControlCenterStyle)) {
            overlayEWMAControlCenterStyle = newOverlayEWMAControlCenterStyle;
            changeEvents.add(new SpcChangeEvent(this, SpcEventType.BASIC_LINE_STYLES_CHANGED));
        }
    }
	
    /**
     * Getter for calcOverlayEWMAControlLimitsStyle.
     */
    public LineDecorator getCalcOverlayEWMAControlLimitsStyle() {
        return new LineDecorator(calcOverlayEWMAControlLimitsStyle);
    }
	
    /**
     * Setter for calcOverlayEWMAControlLimitsStyle.
     */
    public void setCalcOverlayEWMAControlLimitsStyle(LineDecorator newCalcOverlayEWMAControlLimitsStyle) {
        if (!calcOverlayEWMAControlLimitsStyle.equals(newCalcOverlayEWMAControlLimitsStyle)) {
            calcOverlayEWMAControlLimitsStyle = newCalcOverlayEWMAControlLimitsStyle;
            changeEvents.add(new SpcChangeEvent(this, SpcEventType.BASIC_LINE_STYLES_CHANGED));
        }
    }
    /**
     * Getter for calcOverlayEWMAControlCenterStyle.
     */
	public LineDecorator getCalcOverlayEWMAControlCenterStyle() {
		return new LineDecorator(calcOverlayEWMAControlCenterStyle);
	}

	/**
     * Setter for calcOverlayEWMAControlCenterStyle.
     */
	public void setCalcOverlayEWMAControlCenterStyle(LineDecorator newCalcOverlayEWMAControlCenterStyle) {
		if (!calcOverlayEWMAControlCenterStyle.equals(newCalcOverlayEWMAControlCenterStyle)) {
			calcOverlayEWMAControlCenterStyle = newCalcOverlayEWMAControlCenterStyle;
			changeEvents.add(new SpcChangeEvent(this, SpcEventType.BASIC_LINE_STYLES_CHANGED));
		}
	}
	
    /**
     * Getter for matchingStyles.
     */
    public LineDecorator[] getMatchingStyles() {
		// Builds a new decorator per entry, so writes into the returned array leave the stored
		// styles alone.
		LineDecorator[] copyMatchingStyles = new LineDecorator[matchingStyles.length];
		for (int i=0; i< matchingStyles.length; i++){
			copyMatchingStyles[i] = new LineDecorator(matchingStyles[i]);
		}
        return copyMatchingStyles;
    }
	
    /**
     * Setter for matchingStyles.
     */
    public void setMatchingStyles(LineDecorator[] newMatchingStyles) {
        // These are views over the arrays, used only for the comparison.
        List<LineDecorator> oldStyles = Arrays.asList(matchingStyles);
        List<LineDecorator> newStyles = Arrays.asList(newMatchingStyles);

        boolean isChanged = isMatchingStylesChanged(oldStyles, newStyles);

        if (isChanged) {
            // The event is queued before the array is swapped, but listeners run only in
            // fireStateChanged, so they see the new array.
            changeEvents.add(new SpcChangeEvent(this, SpcEventType.MATCHING_LINE_STYLES_CHANGED));
            // The passed array is stored as is. Later writes by the caller into it change the
            // setup without an event.
            matchingStyles = newMatchingStyles;
        }
	}

    /**
     * Equal sizes plus mutual containment count as unchanged, so order and repeat counts are
     * ignored. For example, [A, B] to [B, A] and [A, A, B] to [A, B, B] both report no change.
     */
    private static boolean isMatchingStylesChanged(List<LineDecorator> oldStyles, List<LineDecorator> newStyles) {
        if (oldStyles.size() != newStyles.size()) {
            return true;
        } else if (oldStyles.containsAll(newStyles) && newStyles.containsAll(oldStyles)) {
            return false;
        }

        return true;
    }

    /**
     * Setter for minBarWidth.
     */
    public void setMinBarWidth(int newMinBarWidth) {
		if (minBarWidth != newMinBarWidth) {
			minBarWidth = newMinBarWidth;
	        changeEvents.add(
	                new ChartViewEvent(this, ChartViewEvent.EventType.CHANGE_CONTENT));
		}
    }

    /**
     * Getter for minBarWidth.
     */
    public int getMinBarWidth() {
        return minBarWidth;
    }

    /**
     * Setter for defectBarStyles.
     */
    public void setDefectBarStyles(List<BarStyle> newDefectBarStyles) {
    	// Uses the same order-ignoring comparison as the matching styles. The list is stored as
    	// passed, and getDefectsBarStyles hands out this same list.
    	if (newDefectBarStyles.size() != defectBarStyles.size() || 
    		!newDefectBarStyles.containsAll(defectBarStyles) ||
        		!defectBarStyles.containsAll(newDefectBarStyles)) {

            defectBarStyles = newDefectBarStyles;
            changeEvents.add(
                    new ChartViewEvent(this, ChartViewEvent.EventType.CHANGE_CONTENT));
        }
    }
	
    /**
     * Getter for defectBarStyles.
     */
    public List<BarStyle> getDefectsBarStyles(){
		return defectBarStyles;
	}

    /**
     * Getter for defectPerType.
     */
    public boolean isDefectPerType(){
		return defectPerType;
	}

    /**
     * Setter for defectPerType.
     */
	public void setDefectPerType(boolean newDefectPerType){
		if(defectPerType != newDefectPerType){
			defectPerType = newDefectPerType;
			changeEvents.add(new ChartViewEvent(this, ChartViewEvent.EventType.CHANGE_PARETO_GROUPING));
		}
	}

    /**
     * Getter for defectPerLocation.
     */
    public boolean isDefectPerLocation(){
		return defectPerLocation;
	}

	/**
     * Setter for defectPerLocation.
     */
	public void setDefectPerLocation(boolean newDefectPerLocation){
		if(defectPerLocation != newDefectPerLocation){
			defectPerLocation = newDefectPerLocation;
			changeEvents.add(new ChartViewEvent(this, ChartViewEvent.EventType.CHANGE_PARETO_GROUPING));
		}
	}

    /**
     * Getter for defectPerCause.
     */
    public boolean isDefectPerCause(){
		return defectPerCause;
	}	

    /**
     * Setter for defectPerCause.
     */
	public void setDefectPerCause(boolean newDefectPerCause){
		if(defectPerCause != newDefectPerCause){
			defectPerCause = newDefectPerCause;
			changeEvents.add(new ChartViewEvent(this, ChartViewEvent.EventType.CHANGE_PARETO_GROUPING));
		}
	}

	/**
	 * Queues the grouping event without changing any flag, so listeners regroup with the current
	 * settings.
	 */
	public void resetParetoGrouping() {
		changeEvents.add(new ChartViewEvent(this, ChartViewEvent.EventType.CHANGE_PARETO_GROUPING));
	}
	
	/**
     * Getter for the map of decorators.
     */
	public Map<DecoratorKey, PointDecorator> getMainDecorations(){
		// Stored integer ids are turned back into DecoratorKey values, and null decorators are
		// copied through. Each call returns a new map, but the decorator instances are the stored
		// ones.
		Map<DecoratorKey, PointDecorator> returnedMap = new HashMap<DecoratorKey, PointDecorator>();
		Set<Integer> keys = decorationsSpace5.keySet();
		DecoratorKey newKey = null;
		for (Integer oldKey : keys){
			newKey = DecoratorKey.valueOf(oldKey);
			returnedMap.put(newKey, decorationsSpace5.get(oldKey));
		}
		return returnedMap;
	}
	
	/**
     * Getter for the decorator for the given key.
     */
	public PointDecorator getMainDecoration(DecoratorKey decoKey){
		return decorationsSpace5.get(decoKey.getSpcK());
	}
	
	/**
     * Setter for the decorator for the given key. 
     */
	public void setMainDecoration(DecoratorKey decoKey, PointStyle aPointStyle) {
		// Only an existing entry is replaced. Reference key, reference value and rule come from
		// the old decorator, and only the appearance comes from aPointStyle. REDRAW is queued even
		// when the key has no entry.
		PointDecorator oldPd = decorationsSpace5.get(decoKey.getSpcK());
		if (oldPd != null){
			PointDecorator newPd = new PointDecorator(
					oldPd.getRefKey(), 
					oldPd.getRefValue(), 
					oldPd.getRule(), 
					aPointStyle.getSymbol(),
					aPointStyle.getThickness(),
					aPointStyle.getSize(),
					aPointStyle.getColor(),
					aPointStyle.getDecorationText(),
					aPointStyle.getDecorationTextDescriptor());
			decorationsSpace5.put(decoKey.getSpcK(), newPd);
		}
		changeEvents.add(
                new ChartViewEvent(this, ChartViewEvent.EventType.REDRAW));
	}

	/**
	 * Removes the main decoration entries whose decorator is null.
	 */
	public void clearStaledMainDecorations() {
		// The version steps store null values on purpose, as for HAS_VIOLATIONS, and this method
		// drops them. Keys are collected first and removed afterwards, so the key set is not
		// modified while it is being iterated.
		if(decorationsSpace5 != null){
			Set<Integer> keys = decorationsSpace5.keySet();
			Set<Integer> staledKeys = new HashSet<Integer>();
			for (Integer k : keys){
				if (decorationsSpace5.get(k) == null){
					staledKeys.add(k);
				}
			}
			for (Integer sk : staledKeys){
				decorationsSpace5.remove(sk);
			}
		}
	}
	
	/**
	 * Provides a violation type specific decorators mapping.
	 */
	public SortedMap<ViolTypeDecoratorId, PointDecorator> getViolTypeSpecificDecorators(){
		// Returns a copy with the same ordering, so changes to it leave the setup alone. Null
		// stays null, which isSerializationEqual treats as different from an empty map.
		return this.violTypeSpecificDecorators != null ? new TreeMap<ViolTypeDecoratorId, PointDecorator>(this.violTypeSpecificDecorators) : null;
	}
	
	/**
	 * Takes over a violation type specific decorators mapping from the passed object.
	 */
	public void setViolTypeSpecificDecorators(SortedMap<ViolTypeDecoratorId, PointDecorator> aSortedMap){
		// The given map is copied with its ordering. REDRAW is queued on every call, including a
		// null map.
		violTypeSpecificDecorators = (aSortedMap != null) ? new TreeMap<ViolTypeDecoratorId, PointDecorator>(aSortedMap) : null;
		changeEvents.add(
				new ChartViewEvent(this, ChartViewEvent.EventType.REDRAW));
	}
	
    /**
     * Checks whether there is a decorator.
     */
	public boolean isViolTypeSpecificDecorator(ValuationConstants val, boolean inChart, boolean inCKC, boolean isInTop){
		if(violTypeSpecificDecorators == null){
			return false;
		}
		ViolTypeDecoratorId vtd = new ViolTypeDecoratorId(val, inChart, inCKC, isInTop);
		// The TreeMap lookup goes by the ordering of ViolTypeDecoratorId. A key mapped to null
		// counts as absent.
		return this.violTypeSpecificDecorators.get(vtd) != null;
	}
	
    /**
     * Checks whether there is a decorator.
     */
	public boolean isViolTypeSpecificDecorator(ViolTypeDecoratorId vtdId){
		if (violTypeSpecificDecorators == null) {
			return false;
		}
		return this.violTypeSpecificDecorators.get(vtdId) != null;
	}

    /**
     * Checks whether there are decorators.
     */
	public boolean isViolTypeSpecificDecoratorsForAll(List<ValuationConstants> valConsts, boolean inChart, boolean inCKC, boolean isInTop){
		// An empty list gives true.
		for (int i=0; i<valConsts.size(); i++){
            if (!isViolTypeSpecificDecorator(valConsts.get(i), inChart, inCKC, isInTop)) {
                return false;
            }
		}
		return true;
	}
	
    /**
     * Checks whether there are decorators.
     */
	public boolean isViolTypeSpecificDecoratorsForAll(ValuationConstants topValConst, List<ValuationConstants> addValConsts, boolean inChart, boolean inCKC, boolean isInTop){
		// The top value is checked first, then the additional ones in list order. The caller's
		// list is not modified.
		List<ValuationConstants> allVals = new ArrayList<ValuationConstants>(addValConsts);
		allVals.add(0, topValConst);
		return isViolTypeSpecificDecoratorsForAll(allVals, inChart, inCKC, isInTop);
	}

    /**
     * Getter for chartBackground.
     */
    public Color getChartBackground(ChartType ct) {
        return chartBackground[ct.getSpcK()];
    }
	
    /**
     * Setter for chartBackground.
     */
    public void setChartBackground(ChartType ct,Color newChartBackground) {
        // The current color must be non-null; initDefaults fills every chart slot.
        if (!chartBackground[ct.getSpcK()].equals(newChartBackground)) {
            chartBackground[ct.getSpcK()] = newChartBackground;
            changeEvents.add(
                    new ChartViewEvent(this, ChartViewEvent.EventType.REDRAW));
        }
    }
	
    /**
     * Getter for axisBackground.
     */
    @Override
     public Color getAxisBackground(ChartType ct) {
        return axisBackground[ct.getSpcK()];
    }
	
    /**
     * Setter for axisBackground.
     */
    @Override
     public void setAxisBackground(ChartType ct,Color newAxisBackground) {
        if (!axisBackground[ct.getSpcK()].equals(newAxisBackground)) {
            axisBackground[ct.getSpcK()] = newAxisBackground;
            changeEvents.add(
                    new ChartViewEvent(this, ChartViewEvent.EventType.REDRAW));
        }
    }
	
    /**
     * Getter for foreground.
     */
    @Override
     public Color getForeground(ChartType ct) {
        return foreground[ct.getSpcK()];
    }
	
    /**
     * Setter for foreground.
     */
    @Override
     public void setForeground(ChartType ct,Color newForeground) {
        if (!foreground[ct.getSpcK()].equals(newForeground)) {
            foreground[ct.getSpcK()] = newForeground;
            changeEvents.add(
                    new ChartViewEvent(this, ChartViewEvent.EventType.REDRAW));
        }
    }
	
    /**
     * Getter for gradient.
     */
    public boolean isGradient(ChartType ct) {
        return gradient[ct.getSpcK()];
    }
	
    /**
     * Setter for gradient.
     */
    public void setGradient(ChartType ct,boolean newGradient) {
        if (gradient[ct.getSpcK()] != newGradient) {
            gradient[ct.getSpcK()] = newGradient;
            changeEvents.add(
                    new ChartViewEvent(this, ChartViewEvent.EventType.REDRAW));
        }
    }
	
    /**
     * Getter for histogram orientation
     */
    public HistoOrientation getHistogramOrientation(ChartType ct) {
        return histogramVertical[ct.getSpcK()] ? HistoOrientation.VERTICAL : HistoOrientation.HORIZONTAL;
    }
	
    /**
     * Setter for histogram orientation. 
     */
    public void setHistogramRotation(ChartType ct,HistoOrientation newHistogramVertical) {
		// Queues CHANGE_ORIENTATION on every call, even when the orientation is unchanged.
		histogramVertical[ct.getSpcK()] = newHistogramVertical==HistoOrientation.VERTICAL;
		changeEvents.add(new ChartViewEvent(this, ChartViewEvent.EventType.CHANGE_ORIENTATION));
    }
	
    /**
     * Getter for histogramVisible.
     */
	@Override
    public boolean isHistogramVisible(ChartType ct) {
        return histogramVisible[ct.getSpcK()];
    }

    /**
     * Setter for histogramVisible.
     */
	@Override
	public void setHistogramVisible(ChartType ct,boolean newHistogramVisible) {
		if (histogramVisible[ct.getSpcK()] != newHistogramVisible) {
			histogramVisible[ct.getSpcK()] = newHistogramVisible;
	        // The event type follows the new value: HISTO_ADDED when the histogram is shown,
	        // HISTO_REMOVED when it is hidden.
	        changeEvents.add(
	                new SpcChangeEvent(this, histogramVisible[ct.getSpcK()]?SpcEventType.HISTO_ADDED:SpcEventType.HISTO_REMOVED));
	    }
	}
	
    /**
     * Getter for histogram mode.
     */
    public HistoMode getHistogramMode(ChartType ct) {
        return histogramContinuous[ct.getSpcK()] ? HistoMode.CONTINUOUS : HistoMode.DISCRETE;
    }
	
    /**
     * Setter for histogram mode.
     */
    public void setHistogramMode(ChartType ct,HistoMode newHistoMode) {
		boolean newHistogramContinuous = (newHistoMode == HistoMode.CONTINUOUS);
		if (histogramContinuous[ct.getSpcK()] != newHistogramContinuous) {
			histogramContinuous[ct.getSpcK()] = newHistogramContinuous;
			changeEvents.add(
					new ChartViewEvent(this, ChartViewEvent.EventType.CHANGE_HISTO_TYPE));
		}
   }
	
    /**
     * Getter for number of classes for histrogram
     */
    public int getHistogramClasses(ChartType ct) {
        return histogramClasses[ct.getSpcK()];
    }
	
    /**
     * Setter for number of classes for histogram. 
     */
    public void setHistogramClasses(ChartType ct,int newHistogramClasses) {
        if (histogramClasses[ct.getSpcK()] != newHistogramClasses) {
            histogramClasses[ct.getSpcK()] = newHistogramClasses;
            changeEvents.add(
                    new ChartViewEvent(this, ChartViewEvent.EventType.CHANGE_HISTO_NUM_OF_CLASSES));
        }
    }

	/**
	 * Kept in the transient part, so the number of decimals is not saved and changing it queues no
	 * event.
	 */
	public short getTicLabelNumberOfDecimals() {
		return transientElements.getTicLabelNumberOfDecimals();
	}

	public void setTicLabelNumberOfDecimals(short theTicLabelNumberOfDecimals) {
		transientElements.setTicLabelNumberOfDecimals(theTicLabelNumberOfDecimals);
	}

	/**
     * Getter for the normal distribution visibility of the histogram
     */
    public boolean getHistogramNDshow(ChartType ct) {
        return histogramNDshow[ct.getSpcK()];
    }
	
    /**
     * Setter for the normal distribution visibility of the histogram. 
     */
    public void setHistogramNDshow(ChartType ct,boolean newHistogramNDshow) {
        if (histogramNDshow[ct.getSpcK()] != newHistogramNDshow) {
            histogramNDshow[ct.getSpcK()] = newHistogramNDshow;
            changeEvents.add(
                    new ChartViewEvent(this, ChartViewEvent.EventType.CHANGE_CONTENT));
        }
    }


    /**
     * Getter for xgrid.
     */
	@Override
	public boolean isXgrid() {
		return xgrid;
	}

    /**
     * Setter for xgrid.
     */
	@Override
	public void setXgrid(boolean newXGrid) {
		if (xgrid != newXGrid) {
			xgrid = newXGrid;
			changeEvents.add(
					new ChartViewEvent(this, ChartViewEvent.EventType.REDRAW));
		}
	}

    /**
     * Getter for ygrid.
     */
	public boolean isYgrid() {
		return ygrid;
	}

    /**
     * Setter for ygrid.
     */
	public void setYgrid(boolean newYGrid) {
		if (ygrid != newYGrid) {
			ygrid = newYGrid;
			changeEvents.add(
					new ChartViewEvent(this, ChartViewEvent.EventType.REDRAW));
		}
	}

    /**
     * Getter for label rotation status.
     */
	@Override
	public TicLabelRotation getRotation(ChartType ct) {
		// Stored as one boolean, so only ROT45 and ROT90 can be represented; any other value is
		// stored as ROT90.
		return rot45[ct.getSpcK()] ? TicLabelRotation.ROT45 : TicLabelRotation.ROT90;
	}

    /**
     * Setter for label rotation status.
     */
	@Override
	public void setRotation(ChartType ct,TicLabelRotation newRotation) {
		boolean isNewRot45 = newRotation == TicLabelRotation.ROT45;
		if (rot45[ct.getSpcK()] != isNewRot45) {
			rot45[ct.getSpcK()] = isNewRot45;
			changeEvents.add(
					new ChartViewEvent(this, ChartViewEvent.EventType.CHANGE_CONTENT));
		}
	}

    /**
     * Getter for legend status.
     */
	@Override
	public boolean hasLegend() {
		return legend;
	}

    /**
     * Setter for legend status.
     */
	@Override
	public void setLegend(boolean newLegend) {
		if (legend != newLegend) {
			legend = newLegend;
			changeEvents.add(
					new ChartViewEvent(this, ChartViewEvent.EventType.CHANGE_CONTENT));
		}
	}

    /**
     * Getter for scrollBar status.
     */
	@Override
	public boolean hasScrollBar() {
		return scrollBar;
	}

    /**
     * Setter for scrollBar status.
     */
	@Override
	public void setScrollBar(boolean newScrollBar) {
		if (scrollBar != newScrollBar) {
			scrollBar = newScrollBar;
			changeEvents.add(
					new ChartViewEvent(this, ChartViewEvent.EventType.CHANGE_CONTENT));
		}
	}

    /**
     * Getter for timeRuler status.
     */
	@Override
	public boolean hasTimeRuler() {
		return timeRuler;
	}

    /**
     * Setter for timeRuler status.
     */
	@Override
	public void setTimeRuler(boolean newTimeRuler) {
		if (timeRuler != newTimeRuler) {
			timeRuler = newTimeRuler;
			changeEvents.add(
					new ChartViewEvent(this, ChartViewEvent.EventType.CHANGE_CONTENT));
		}
	}

	@Override
	public TicLabelSource getTicLabelSource()
	{
		// The field holds TicLabelSource.getIndex(), so the index values must stay stable for
		// saved setups.
		return TicLabelSource.valueOf(commonUseStatRawOrMixed);
	}
	
	/**
	 * Setter of the flag indicating which keys are used as tic marks.
	 */
	@Override
	public void setTicLabelSource(TicLabelSource newTicLabelSource)
	{
		int newCommonUseStatRawOrMixed = newTicLabelSource.getIndex();
		if (commonUseStatRawOrMixed != newCommonUseStatRawOrMixed)
		{
			commonUseStatRawOrMixed = newCommonUseStatRawOrMixed;
			// Two events are queued: one for the content and one for a redraw.
			changeEvents.add(new ChartViewEvent(this, ChartViewEvent.EventType.CHANGE_CONTENT));
			changeEvents.add(new ChartViewEvent(this, ChartViewEvent.EventType.REDRAW));
		}
	}
	
    /**
     * Getter for ticFont.
     */
	@Override
    public Font getTicFont(ChartType ct) {
        return ticFont[ct.getSpcK()];
    }

    /**
     * Setter for ticFont.
     */
	@Override
	public void setTicFont(ChartType ct,Font newTicFont) {
		// The current font must be non-null; initDefaults gives every chart an Arial font.
		if (!ticFont[ct.getSpcK()].equals(newTicFont)) {
			ticFont[ct.getSpcK()] = newTicFont;
			changeEvents.add(
					new ChartViewEvent(this, ChartViewEvent.EventType.CHANGE_CONTENT));
		}
	}

    /**
     * Getter for otherFont.
     */
	@Override
    public Font getOtherFont(ChartType ct) {
        return otherFont[ct.getSpcK()];
    }

    /**
     * Setter for otherFont.
     */
	@Override
	public void setOtherFont(ChartType ct,Font newOtherFont) {
		if (!otherFont[ct.getSpcK()].equals(newOtherFont)) {
			otherFont[ct.getSpcK()] = newOtherFont;
			changeEvents.add(
					new ChartViewEvent(this, ChartViewEvent.EventType.CHANGE_CONTENT));
		}
	}

	/**
	 * Checks if the chart is ordered to be displayed, ignoring the current
	 * view mode (e.g. overlay mode).
	 */
	public boolean isChartOrdered2BDisplayed(ChartType ct){
		// Reads the ordered flag only; overlay mode is not considered.
		return charts2BDisplayed[ct.getSpcK()];
	}

    /**
     * Checks if the chart is really displayed, taking the overlay mode into account.
     */
	public boolean isChartReally2BDisplayed(ChartType ct){
		// In overlay mode the EWMA charts are shown over their base charts. MEAN, RANGE or SIGMA
		// is displayed when either it or its EWMA counterpart is ordered, and the EWMA charts
		// themselves report false. Example: with only EWMA_R ordered, RANGE gives true and EWMA_R
		// gives false.
		if(isOverlayModeON()){
			switch (ct) {
				case MEAN:
					return charts2BDisplayed[ct.getSpcK()] || charts2BDisplayed[ChartType.EWMA_MEAN.getSpcK()];
				case RANGE:
					return charts2BDisplayed[ct.getSpcK()] || charts2BDisplayed[ChartType.EWMA_R.getSpcK()];
				case SIGMA:
					return charts2BDisplayed[ct.getSpcK()] || charts2BDisplayed[ChartType.EWMA_S.getSpcK()];
				case EWMA_MEAN: // intentionally omitted
				case EWMA_S:	// intentionally omitted
				case EWMA_R:	// intentionally omitted
					return false;
				default:
					return charts2BDisplayed[ct.getSpcK()];
			}
		} else {
			return charts2BDisplayed[ct.getSpcK()];
		}
	}

    /**
     * Setter for charts2BDisplayed(bulk).
     */
    public void setCharts2BDisplayed(boolean[] newCharts2BDisplayed) {
        // Stores the caller's array without a copy and without an event. It needs one slot per
        // chart type id.
        charts2BDisplayed = newCharts2BDisplayed;
    }

    /**
     * Setter for charts2BDisplayed.
     */
    public void setCharts2BDisplayed(ChartType ct,boolean newCharts2BDisplayed) {
        if (charts2BDisplayed[ct.getSpcK()] == newCharts2BDisplayed) {
			return;
		}
		charts2BDisplayed[ct.getSpcK()] = newCharts2BDisplayed;
		// COMMON gets the common X axis events. Any other chart in overlay mode also queues a
		// content change, since its display can fold into a base chart.
		if (ct == ChartType.COMMON) {
			changeEvents.add(
					new SpcChangeEvent(this, isChartOrdered2BDisplayed(ct)?SpcEventType.COMMON_X_AXIS_ADDED:SpcEventType.COMMON_X_AXIS_REMOVED));
		} else {
			changeEvents.add(
					new SpcChangeEvent(this,isChartOrdered2BDisplayed(ct)? SpcEventType.CHART_ADDED:SpcEventType.CHART_REMOVED));
			if(isOverlayModeON()) {
				changeEvents.add(new ChartViewEvent(this, ChartViewEvent.EventType.CHANGE_CONTENT));
			}
		}
   }

    /**
     * Getter for charts2BDisplayed.
     */
    public boolean[] getCharts2BDisplayed()
    {
        // Returns the live array, so writes through it bypass the event queue.
        return charts2BDisplayed;
    }

	public List<ChartType> getChartsDisplayOrder()
	{
		return transientElements.getChartsDisplayOrder();
	}

	/**
	 * Returns a ChartType for the given position (0-based).
	 */
	public ChartType getChartFor(int pos)
	{
		return transientElements.getChartFor(pos);
	}

    /**
     * Returns ChartTypes for the given positions.
     */
    public ChartType[] getChartsFor(int[] positions)
    {
        List<ChartType> tmpCharts = transientElements.getChartsFor(positions);
        // The result length follows positions, not the returned list, so slots the list does not
        // fill stay null. Null positions give an empty array.
        ChartType[] charts = (positions != null) ? new ChartType[positions.length] : new ChartType[0];
    	for (int i = 0 ; i < tmpCharts.size(); i++)
    	{
    		charts[i] = tmpCharts.get(i);
    	}
        return charts;
    }
	
	/**
	 * True as soon as one chart other than COMMON is really displayed, with overlay mode taken
	 * into account.
	 */
	public boolean isDataSourceVisible()
	{
		for (ChartType ct : ChartType.values()) {
			if(ct == ChartType.COMMON){
				continue;
			}
			if(isChartReally2BDisplayed(ct)) {
				return true;
			}
		}
		return false;
	}

    /**
     * Getter for defaultCharts2BDisplayed.
     * @return Returns the defaultCharts2BDisplayed.
     */
	public boolean isDefaultCharts2BDisplayed(ChartType ct)
	{
		// Default display and enabled flags live in the transient part and are not saved with the
		// setup.
		return transientElements.isDefaultCharts2BDisplayed(ct);
	}

    /**
     * Setter for defaultCharts2BDisplayed.
     * @param isDisplayed The defaultCharts2BDisplayed to set.
     */
	public void setDefaultCharts2BDisplayed(ChartType ct, boolean isDisplayed)
	{
		transientElements.setDefaultCharts2BDisplayed(ct, isDisplayed);
	}

    /**
     * Getter for defaultCharts2BDisplayed.
     * @return Returns the defaultCharts2BDisplayed.
     */
	public boolean[] getDefaultCharts2BDisplayed()
	{
		return transientElements.getDefaultCharts2BDisplayed();
	}

    /**
     * Getter for the charts2BEnabled flag.
     */
	public boolean isCharts2BEnabled(int index)
	{
		return transientElements.isCharts2BEnabled(index);
	}

    /**
     * Setter for charts2BEnabled flags.
     * @param isEnabled The charts2BEnabled to set.
     */
	public void setCharts2BEnabled(ChartType ct, boolean isEnabled)
	{
		transientElements.setCharts2BEnabled(ct, isEnabled);
	}

	/**
	 * Getter for charts2BEnabled flags.
	 */
	public boolean[] getCharts2BEnabled() {
		return transientElements.getCharts2BEnabled();
	}

    /**
     * Getter for xaxis.
     */
	@Override
	public boolean isXAxis(ChartType ct) {
		return xaxis[ct.getSpcK()];
	}

    /**
     * Setter for xaxis.
     */
	@Override
    public void setXAxis(ChartType ct,boolean newXAxis) {
        if (xaxis[ct.getSpcK()] != newXAxis) {
            xaxis[ct.getSpcK()] = newXAxis;
            changeEvents.add(new ChartViewEvent(this, ChartViewEvent.EventType.CHANGE_CONTENT));
        }
    }

    /**
     * Setter for ticLabels. 
     */
	@Override
    public void setTicLabelKeys(ChartType ct,List<ISpcK> theNewTicLabelKeys) {
    	List<Integer> newTicLabelKeys;
    	// A null list stores an empty key list rather than null.
    	if (theNewTicLabelKeys == null){
        	newTicLabelKeys = new ArrayList<Integer>(0);
    	}else{
    		newTicLabelKeys = new ArrayList<Integer>(theNewTicLabelKeys.size());
        	for (int i=0; i < theNewTicLabelKeys.size(); i++)
        	{
        		ISpcK spcK = theNewTicLabelKeys.get(i);
        		// Keys are stored as their integer ids, the form kept in ticLabels, and
        		// getTicLabelKeys translates them back.
        		Integer oldSpcK = spcK.getSpcK();
        		newTicLabelKeys.add(oldSpcK);
        	}
    	}
    	Integer[] tmpNewTicLabelKeys = new Integer[newTicLabelKeys.size()]; 
    	newTicLabelKeys.toArray(tmpNewTicLabelKeys);
        ticLabels[ct.getSpcK()] = tmpNewTicLabelKeys;
        // Queued on every call, even when the keys are unchanged.
        changeEvents.add(
                new ChartViewEvent(this, ChartViewEvent.EventType.CHANGE_CONTENT));
    }

    /**
     * Getter for ticLabels. 
     */
	@Override
    public ISpcK[] getTicLabelKeys(ChartType ct) {
    	Object[] oldSpcKeys = ticLabels[ct.getSpcK()];
        ISpcK[] spcKeys = new ISpcK[oldSpcKeys != null ? oldSpcKeys.length : 0];
        if (oldSpcKeys != null) {
			for (int i=0; i < spcKeys.length; i++) {
				// Every entry must be an Integer. initDefaults gives each chart an empty Integer
				// array.
				Integer oldSpcKey = (Integer) oldSpcKeys[i];
				ISpcK spcK = KeyTranslator.getKeyFor(oldSpcKey);
				spcKeys[i] = spcK;
			}
		}
		return spcKeys;
	}
	
	/**
     * Getter for cursorInfoList.
     */
	public List<CursorInfoGroup> getCursorInfoList() {
		return cursorInfoList;
	}
	
	/**
     * Setter for cursorInfoList.
     */
	public void setCursorInfoList(List<CursorInfoGroup> list){
		// The list is stored as passed, and REDRAW is queued on every call.
		cursorInfoList = list;
		changeEvents.add(
                new ChartViewEvent(this, ChartViewEvent.EventType.REDRAW));
	}

    /**
     * Getter for localWERules.
     */
    public LocalWERules getWERules() {
        // Both the getter and the setter clone the rules, so neither the caller nor the setup can
        // change the other's copy later.
        return (LocalWERules) localWERules.clone();
    }
	
    /**
     * Setter for localWERules.
     */
    public void setWERules(LocalWERules newLocalWERules) {
        if (!localWERules.equals(newLocalWERules)) {
            localWERules = (LocalWERules)newLocalWERules.clone();
            changeEvents.add(
                    new SpcChangeEvent(this, SpcEventType.LWE_RULES_CHANGED));
        }
    }
	
    /**
     * Getter for the overlayModeON status
     */
	public boolean isOverlayModeON() {
		return overlayModeON;
	}

    /**
     * Setter for the overlayModeON status
     */
	public void setOverlayModeON(boolean newOverlayMode) {
        if (overlayModeON != newOverlayMode) {
            overlayModeON = newOverlayMode;
            // Overlay mode changes which charts are shown, so both CHART_ADDED and CHART_REMOVED
            // are queued along with a content change.
            changeEvents.add(new SpcChangeEvent(this, SpcEventType.CHART_ADDED));
            changeEvents.add(new SpcChangeEvent(this, SpcEventType.CHART_REMOVED));
            changeEvents.add(new ChartViewEvent(this, ChartViewEvent.EventType.CHANGE_CONTENT));
        }
    }

	public boolean isCKCViolationsShown() {
        return cKCViolationsShown;
    }

	public boolean isCKCLimitsShown() {
		return cKCLimitsShown;
	}

    public void setCKCViolationsShown(boolean newCkcViolationsShown) {
        // Both CKC flags share one event type.
        if (cKCViolationsShown != newCkcViolationsShown) {
            cKCViolationsShown = newCkcViolationsShown;
            changeEvents.add(
                    new SpcChangeEvent(this, SpcEventType.CKC_LIMITS_OR_VIOLATIONS_ON_OFF));
        }
    }

	public boolean isCKCViolationsAndLimitsShown(){
		return cKCViolationsShown && cKCLimitsShown;
	}

	public void setCKCLimitsShown(boolean newCkcLimitsShown) {
        if (cKCLimitsShown != newCkcLimitsShown) {
            cKCLimitsShown = newCkcLimitsShown;
            changeEvents.add(
                    new SpcChangeEvent(this, SpcEventType.CKC_LIMITS_OR_VIOLATIONS_ON_OFF));
        }
    }

	public boolean isShowSortedMatching() {
		return showSortedMatching;
	}

	public void setShowSortedMatching(boolean newShowSortedMatching) {
		if(showSortedMatching != newShowSortedMatching){
			showSortedMatching = newShowSortedMatching;
			// Mirror of setXDateMode. Switching sorted matching on clears X date mode without
			// queuing X_REPRESENTATION_CHANGED.
			if(showSortedMatching){
				// mutually exclusive - sorted nature of matching is suppressed by X date mode
				xDateMode = false;
			}
	        changeEvents.add(
                new SpcChangeEvent(this, SpcEventType.MATCHING_SORTED_ON_OFF));
		}
	}

	public boolean isAdditionalAnnotationsShown() {
		return additionalAnnotationsShown;
	}

	public void setAdditionalAnnotationsShown(boolean newAdditionalAnnotationsShown) {
		if(additionalAnnotationsShown != newAdditionalAnnotationsShown){
			additionalAnnotationsShown = newAdditionalAnnotationsShown;
	        changeEvents.add(new SpcChangeEvent(this, SpcEventType.ADDITIONAL_ANNOTATIONS_ON_OFF));
		}
	}

	/**
	 * Set the flag for the original scale in normalized raw mode (hidden of shown).
	 * @param isOriginalScaleHidden
	 */
	public void setOriginalScaleInNormModeHidden(boolean isOriginalScaleHidden) {
		// Kept in the transient part, so the flag is not saved with the setup.
		if (transientElements.isOriginalScaleInNormModeHidden() != isOriginalScaleHidden) {
			transientElements.setOriginalScaleInNormModeHidden(isOriginalScaleHidden);
			changeEvents.add(new ChartViewEvent(this, ChartViewEvent.EventType.CHANGE_CONTENT));
		}
	}

	public boolean isOriginalScaleInNormModeHidden() {
		return transientElements.isOriginalScaleInNormModeHidden();
	}

    //****************************************************************
	//      ConvertToSpace411
	//****************************************************************

	/**
	 * To perform necessary conversions up to space 4.11.0.
	 */
	private void convertUpToSpace411() {
		/* Obsolete code for older versions */
		boolean bOld = false;

		//*******************************************************
		//                   position changes
		//*******************************************************

		/* position changes */
		if (decorations != null) {
		    // bOld marks a setup that still carried the oldest decorations. The cursor info
		    // additions further down run only in that case.
		    bOld = true;
		    // The new array has the same length, and null slots stay null. Every converted
		    // decorator gets NORTH text orientation.
		    newDecorations = new PointDecorator[decorations.length];
		    for (int i = 0; i < newDecorations.length; i++) {
                if (decorations[i] != null) {
                    newDecorations[i] = new PointDecorator(
	                        decorations[i].getRefKey(),
	                        decorations[i].getRefValue(),
	                        decorations[i].getRule(),
	                        decorations[i].getStyle(),
	                        decorations[i].getThickness(),
	                        decorations[i].getSize(),
	                        decorations[i].getColor(),
	                        decorations[i].getDecoText(),
	                        new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));
                }
		    }

		    // Cleared so the old form is neither converted again nor saved again.
		    decorations = null; // for garbage collector
		}

		// add the not-filter decorator, if not already there
		if ((newDecorations != null) &&
		        ((DecoratorKey.NOT_FILTER.getISpcK() < newDecorations.length)&&
				(newDecorations[DecoratorKey.NOT_FILTER.getISpcK()] == null ||
						!newDecorations[DecoratorKey.NOT_FILTER.getISpcK()].getRefKey().equals(DecoratorKey.NOT_FILTER.getSpcK()))))
		{
			// Reached only when the index fits in the array and the slot is empty or refers to
			// another key. A matching decorator that already exists is kept.
			newDecorations[DecoratorKey.NOT_FILTER.getISpcK()] = new PointDecorator(DecoratorKey.NOT_FILTER.getSpcK(), Boolean.TRUE, 2147483635,
					PointStyle.Symbol.DIAMOND, RenderedSymbol.Thickness.THIN, PointStyle.Size.SMALL, Color.black, "",
					new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));
		}

		if (lineStyles != null) {
	        newLineStyles = new LineDecorator[lineStyles.length];
	        for (int i = 0; i < newLineStyles.length; i++) {
                if (lineStyles[i] != null) {
                    newLineStyles[i] = new LineDecorator(
	                        lineStyles[i].getRefKey(),
	                        lineStyles[i].getRefValue(),
	                        lineStyles[i].getRule(),
	                        lineStyles[i].getColor(),
	                        lineStyles[i].getStyle(),
	                        lineStyles[i].getThickness(),
	                        lineStyles[i].isOnTop());
				}
	        }

	        lineStyles = null; // for garbage collector
	    }

		if (lineStylesZones != null) {
		    newLineStylesZones = new LineDecorator[lineStylesZones.length];
		    for (int i = 0; i < newLineStylesZones.length; i++) {
                if (lineStylesZones[i] != null) {
                    newLineStylesZones[i] = new LineDecorator(
	                        lineStylesZones[i].getRefKey(),
	                        lineStylesZones[i].getRefValue(),
	                        lineStylesZones[i].getRule(),
	                        lineStylesZones[i].getColor(),
	                        lineStylesZones[i].getStyle(),
	                        lineStylesZones[i].getThickness(),
	                        lineStylesZones[i].isOnTop());
                } else {
                    // A missing zone style gets a dashed darker-green default, so every zone slot
                    // is non-null after this loop.
                    newLineStylesZones[i] = new LineDecorator(
                	        Color.green.darker(),
                	        com.talriro.jfc.utility.styles.LineStyle.Style.DASHED,
                	        false);
                }
		    }

	        lineStylesZones = null; // for garbage collector
		} else if (newLineStylesZones == null) {
		    /*
			 * only in the case that neither the old line styles for zones nor
			 * the new ones are found (newLineStylesZones==null)
			 */

		    newLineStylesZones = new LineDecorator[4];
            // With neither old nor new zone styles present, four dashed darker-green defaults are
            // created.
            for (int i = 0; i < newLineStylesZones.length; i++) {
                newLineStylesZones[i] = new LineDecorator(
                	        Color.green.darker(),
                	        com.talriro.jfc.utility.styles.LineStyle.Style.DASHED,
                	        false);
            }
		}

		/* position change for cursor info */
		boolean bChangeVisibility = false;
		CursorInfoNodeDescr cind = null;
		CursorInfoNodeDescr cind2 = null;
		// An old-format list is recognised by an entry whose reference is QT_CH_ID, LDS_ID or
		// QU_CKC_ID and whose chart combination lies from 1 to 200. One such entry switches
		// remapping on for all entries.
		for (int i = 0; i < cursorInfoEntries.size(); i++) {
		    cind = cursorInfoEntries.get(i);
			if (cind.getReference().equals(DsKey.QT_CH_ID.getSpcK())) {
			    if ((cind.getChartComb() <= 200) && (cind.getChartComb() > 0)) {
			        /*  Old Cursor Info View needs to be parsed for the visibility change */
			        bChangeVisibility = true;
			        break;
			    }
			} else if (cind.getReference().equals(DsKey.LDS_ID.getSpcK())) {
			    if ((cind.getChartComb() <= 200) && (cind.getChartComb() > 0)) {
			        /*  Old Cursor Info View needs to be parsed for the visibility change */
			        bChangeVisibility = true;
			        break;
			    }
			} else if (cind.getReference().equals(DsKey.QU_CKC_ID.getSpcK())) {
			    if ((cind.getChartComb() <= 200) && (cind.getChartComb() > 0)) {
			        /*  Old Cursor Info View needs to be parsed for the visibility change */
			        bChangeVisibility = true;
			        break;
			    }
			} else if (cind.getReference().equals(DsKey.QU_CKC_ID.getSpcK())) {
			    if ((cind.getChartComb() <= 200) && (cind.getChartComb() > 0)) {
			        /*  Old Cursor Info View needs to be parsed for the visibility change */
			        bChangeVisibility = true;
			        break;
			    }
			}
		}

		/** Saved old chart visibilities for mean and range. */
		int meanVis = -1, rangeVis = -1, sigmaVis = -1, rawVis = -1;

		if (bChangeVisibility) {
			log4j.debug("Old Visual Chart setup found !!!" + cursorInfoEntries.size());

			for (int i = 0; i < cursorInfoEntries.size(); i++) {
				cind = cursorInfoEntries.get(i);
				// Maps each old chart combination code to its new value. Codes 0 and 100 become
				// always-shown entries, every other listed code clears the always flag, and
				// unlisted codes keep both value and flag. Codes 1 and 200 both map to 0.
				switch (cind.getChartComb()) {
					case 0:		cind.setChartComb(65535);		cind.setAlways(true);break;
					case 1:		cind.setChartComb(0);		cind.setAlways(false);break;
					case 2:		cind.setChartComb(1);		cind.setAlways(false);break;
					case 3:		cind.setChartComb(2);		cind.setAlways(false);break;
					case 4:		cind.setChartComb(4);		cind.setAlways(false);break;
					case 5:		cind.setChartComb(8);		cind.setAlways(false);break;
					case 6:		cind.setChartComb(5);		cind.setAlways(false);break;
					case 7:		cind.setChartComb(3);		cind.setAlways(false);break;
					case 8:		cind.setChartComb(9);		cind.setAlways(false);break;
					case 9:		cind.setChartComb(6);		cind.setAlways(false);break;
					case 10:	cind.setChartComb(10);		cind.setAlways(false);break;
					case 11:	cind.setChartComb(12);		cind.setAlways(false);break;
					case 12:	cind.setChartComb(7);		cind.setAlways(false);break;
					case 13:	cind.setChartComb(13);		cind.setAlways(false);break;
					case 14:	cind.setChartComb(11);		cind.setAlways(false);break;
					case 15:	cind.setChartComb(14);		cind.setAlways(false);break;
					case 100:	cind.setChartComb(16777215);	cind.setAlways(true);break;
					case 101:	cind.setChartComb(16711680);		cind.setAlways(false);break;
					case 102:	cind.setChartComb(16711681);		cind.setAlways(false);break;
					case 103:	cind.setChartComb(16711682);		cind.setAlways(false);break;
					case 104:	cind.setChartComb(16711684);		cind.setAlways(false);break;
					case 105:	cind.setChartComb(16711688);		cind.setAlways(false);break;
					case 106:	cind.setChartComb(16711685);		cind.setAlways(false);break;
					case 107:	cind.setChartComb(16711683);		cind.setAlways(false);break;
					case 108:	cind.setChartComb(16711689);		cind.setAlways(false);break;
					case 109:	cind.setChartComb(16711686);		cind.setAlways(false);break;
					case 110:	cind.setChartComb(16711690);		cind.setAlways(false);break;
					case 111:	cind.setChartComb(16711692);		cind.setAlways(false);break;
					case 112:	cind.setChartComb(16711687);		cind.setAlways(false);break;
					case 113:	cind.setChartComb(16711693);		cind.setAlways(false);break;
					case 114:	cind.setChartComb(16711691);		cind.setAlways(false);break;
					case 115:	cind.setChartComb(16711694);		cind.setAlways(false);break;
					case 200:	cind.setChartComb(0);		cind.setAlways(false);break;
				}

				// The remapped values of the four group nodes are kept so the new entries below
				// can take the same visibility. A value of -1 means that group was not seen.
				if (cind.getReference().equals(GroupKey.GROUP_MEAN.getSpcK())) {
					meanVis = cind.getChartComb();
				} else if (cind.getReference().equals(GroupKey.GROUP_RANGE.getSpcK())) {
				    rangeVis = cind.getChartComb();
				} else if (cind.getReference().equals(GroupKey.GROUP_SIGMA.getSpcK())) {
				    sigmaVis = cind.getChartComb();
				} else if (cind.getReference().equals(GroupKey.GROUP_RAW.getSpcK())) {
				    rawVis = cind.getChartComb();
				}

				cursorInfoEntries.setElementAt(cind, i);
				cind = cursorInfoEntries.get(i);
			}
		}

		if (bOld) {   // adds new cursor info entries
		    // A list without GROUP_EWMA_M predates the EWMA groups, so the template groups are
		    // added.
		    int index = getCursorInfoEntryIndex(cursorInfoEntries, GroupKey.GROUP_EWMA_M.getSpcK());
			if (index == -1) {
                // Checked once before any insertion, so every SpecKey.LOWER entry below gets its
                // own MIN, MAX and MEDIAN entries when MEDIAN was absent.
                boolean bMedianExists = (getCursorInfoEntryIndex(cursorInfoEntries,StatisticKey.MEDIAN.getSpcK()) > -1);
			    /* add new items, because old setup */
			    log4j.debug("Adding new items to the cursor info panel because old setup. Size is " + cursorInfoEntries.size());
				List<CursorInfoNodeDescr> newCursor = new CamVector<CursorInfoNodeDescr>();
				// Builds the template of nine groups. Only its tail, from GROUP_EWMA_M onward, is
				// inserted further down.
				initCursorInfoCharts(newCursor);
				// The old visibilities are copied into the template only when an old mean group
				// was found.
				if (meanVis != -1) {
				    log4j.debug("Setting the old view of the mean/range views");
					for (int i = 0; i < newCursor.size(); i++) {
					    cind = newCursor.get(i);
						if (cind.getReference().equals(GroupKey.GROUP_MEAN.getSpcK())) {
						    cind.setChartComb(meanVis);
						} else if (cind.getReference().equals(GroupKey.GROUP_RANGE.getSpcK())) {
						    cind.setChartComb(rangeVis);
						} else if (cind.getReference().equals(GroupKey.GROUP_SIGMA.getSpcK())) {
						    cind.setChartComb(sigmaVis);
						} else if (cind.getReference().equals(GroupKey.GROUP_RAW.getSpcK())) {
						    cind.setChartComb(rawVis);
						}
					}
				}

				for (int i = 0; i < cursorInfoEntries.size(); i++) {
				    cind = cursorInfoEntries.get(i);
					if (cind.getReference().equals(GroupKey.GROUP_MEAN.getSpcK())) {
					    cind.setChartComb(meanVis);
					} else if (cind.getReference().equals(GroupKey.GROUP_RANGE.getSpcK())) {
					    cind.setChartComb(rangeVis);
					} else if (cind.getReference().equals(GroupKey.GROUP_SIGMA.getSpcK())) {
					    cind.setChartComb(sigmaVis);
					} else if (cind.getReference().equals(GroupKey.GROUP_RAW.getSpcK())) {
					    cind.setChartComb(rawVis);
					} else if (cind.getReference().equals(SpecKey.LOWER.getSpcK()) && !bMedianExists){
						// Inserting each at i + 1 in reverse order leaves the sequence LOWER, MIN,
						// MAX, MEDIAN. The loop then passes over the new entries, none of which is
						// LOWER.
						cursorInfoEntries.insertElementAt(new CursorInfoNodeDescr(StatisticKey.MEDIAN.getSpcK(), CursorInfoNodeDescr.ALWAYS), i+1);
						cursorInfoEntries.insertElementAt(new CursorInfoNodeDescr(StatisticKey.MAX.getSpcK(), CursorInfoNodeDescr.ALWAYS), i+1);
						cursorInfoEntries.insertElementAt(new CursorInfoNodeDescr(StatisticKey.MIN.getSpcK(), CursorInfoNodeDescr.ALWAYS), i+1);
					}
				}

				/* Add them to the correct spot */
				boolean bSeenRaw = false;
				for (int i = 0; i < cursorInfoEntries.size(); i++) {
				    cind = cursorInfoEntries.get(i);

					if (cind.getReference().equals(GroupKey.GROUP_RAW.getSpcK())) {
					    bSeenRaw = true;
					}
					// The insertion point is the first MEDIAN that follows the raw group.
					if (cind.getReference().equals(StatisticKey.MEDIAN.getSpcK()) && bSeenRaw) {
					    // Inserting backward at one index keeps template order. The walk stops
					    // once GROUP_EWMA_M is inserted, so only the groups from EWMA mean to the
					    // end of the template are added.
					    for (int k = newCursor.size() - 1; k >= 0; k--) {
					        cursorInfoEntries.insertElementAt(newCursor.get(k), i + 1);
					        cind2 = newCursor.get(k);
	                        if (cind2.getReference().equals(GroupKey.GROUP_EWMA_M.getSpcK())) {
	                            break;
	                        }
					    }
					    // Only the first matching MEDIAN receives the groups.
					    break;
					}
				}
			}
            /* Includes folder name on the cursor info */
            index = getCursorInfoEntryIndex(cursorInfoEntries, DsKey.FOLDER_NAME.getSpcK());
            // Folder entries are added only when FOLDER_NAME is absent. FOLDER_NAME and then
            // FOLDER_ID follow each entry whose name key points to LDS_ID.
            if (index == -1) {
                for (int i = 0; i < cursorInfoEntries.size(); i++) {
                    cind = cursorInfoEntries.get(i);
                    Object keyName = cind.getNameKey();
                    if (keyName != null) {
                        // The name key is read as an Integer and compared with LDS_ID after
                        // subtracting 100000.
                        int valKeyName = ((Integer) keyName).intValue() - 100000;
                        if (DsKey.LDS_ID.getSpcK().equals(valKeyName)) {
                            // Put folder name after the LDS_ID
                            cursorInfoEntries.add(i + 1, new CursorInfoNodeDescr(DsKey.FOLDER_NAME.getSpcK(), CursorInfoNodeDescr.NEVER));
                            // Folder ID follows the folder name
                            cursorInfoEntries.add(i + 2, new CursorInfoNodeDescr(DsKey.FOLDER_ID.getSpcK(), CursorInfoNodeDescr.NEVER));
                        }
                    }
                }
            }
		}
		// Stamped even when nothing was converted, so the SPACE5 check in getJavaObjectFrom
		// matches next.
		versionId = SpaceVersion.SPACE411.getId();
	}
	
	// **************************************************
	//	ConvertFromSpace411ToSpace5
	// **************************************************
	
	private void initNewStuffForSpace5(){
		// Line styles
		initNewLineStylesForSpace5();	
		// Point decorators
		initNewPointDecoratorsForSpace5(false);
		// Labels and corrections
		int length = ChartType.getMaxId() + 1;
		// Only missing arrays are created; present ones keep their stored entries. The length is
		// getMaxId() + 1 because the arrays are indexed by getSpcK().
		if (chartLabels == null){
			chartLabels = new String[length];
			for (ChartType ct : ChartType.values()) {
				chartLabels[ct.getSpcK()] = ct.toString();
			}
		}
		// Scalings
		if (scalePercentCL == null){
			scalePercentCL = new int[length];
			// A 15 percent margin, the same default as initDefaults.
			Arrays.fill(scalePercentCL, 15);
		}
		if (scalePercentSpec == null){
			scalePercentSpec = new int[length];
			Arrays.fill(scalePercentSpec, 15);
		}
		// cursor info
		if (cursorInfoList == null || cursorInfoList.size() == 0){
			// An empty list is rebuilt just like a null one.
			cursorInfoList = CursorInfoManager.initCursorInfoForSpace5(this);
		}
	}

	/**
	 * Stored values are converted first, and initNewStuffForSpace5 then fills only what is still
	 * null, so defaults never replace converted styles, decorators or cursor info.
	 */
	private void convertFromSpace411ToSpace5(){
		// LineStyles
		convertLineStylesToSpace5();
		// Point Decorators
		convertPointDecoratorsToSpace5();
		// Cursor Info
		cursorInfoList = CursorInfoManager.convertCursorInfoToSpace5(cursorInfoEntries, this);
		cursorInfoEntries = null; // free, since it is no longer need
		
		initNewStuffForSpace5();
		
		// Stamped so the later checks in getJavaObjectFrom see SPACE5.
		versionId = SpaceVersion.SPACE5.getId();
	}

	// **************************************************
	//	ConvertFromSpace6ToSpace7
	// **************************************************
	
	private void initNewStuffForSpace7(){
		// Cursor info
		cursorInfoList = CursorInfoManager.addCursorInfoForSpace7(this);
		
		// Line Styles
		initNewLineStylesForSpace7();

		// for the newly introduced labels initialize them with the default values
		if( internalFrameTitle == null )
		    internalFrameTitle = transientElements.getDefaultInternalFrameTitle();
		if( monitorButtonLabel == null )
		    monitorButtonLabel = transientElements.getDefaultMonitorButtonLabel();
		if( verticalChartLabel == null )
		    verticalChartLabel = transientElements.getDefaultVerticalChartLabel();
		if( verticalChartLabelFgColor == null )
			verticalChartLabelFgColor = transientElements.getDefaultVerticalChartLabelFgColor();
		if( verticalChartLabelBgColor == null )
			verticalChartLabelBgColor = transientElements.getDefaultVerticalChartLabelBgColor();
	}

	/**
	 * The setup must already have its transient part, since the init step reads default labels and
	 * colors from it. Cursor info entries are added before they are changed.
	 */
	private void convertFromSpace6ToSpace7(){
		initNewStuffForSpace7();
		CursorInfoManager.changeCursorInfoForSpace7(this);
		
		// Stamped on every load, because this step runs for all setups up to SPACE7.
		versionId = SpaceVersion.SPACE7.getId();
	}
	
	// **************************************************
	//	ConvertFromSpace5ToSpace6
	// **************************************************
	
	private void initNewStuffForSpace6(){
		// Point decorators
		initNewPointDecoratorsForSpace6();
		// Cursor info
		cursorInfoList = CursorInfoManager.addCursorInfoForSpace6(cursorInfoList, this);

		// Always off after this step, whatever was loaded. initDefaults runs this step too.
		cKCLimitsShown = false;
		// Uses the global chart properties, not the ones passed to the constructor or to
		// getJavaObjectFrom.
		BasicChartProperties basicChartProperties = SpaceProperties.getBasicChartProperties();
		additionalAnnotationsShown = basicChartProperties.isResetAnnotationsAvailable();
	}

	private void convertFromSpace5ToSpace6(){
		initNewStuffForSpace6();

		// Stamped so the later checks in getJavaObjectFrom see SPACE6.
		versionId = SpaceVersion.SPACE6_beta5.getId();
	}

	private void initNewPointDecoratorsForSpace6(){
		// Defaults apply only when no bar styles exist: ten solid, black-outlined bars, minimum
		// width 20, grouping per type and not per location. defectPerCause is left as it is.
		if (defectBarStyles == null){
			minBarWidth = 20;	// default
			defectPerType = true; // default
			defectPerLocation = false;
			defectBarStyles = new ArrayList<BarStyle>();
			defectBarStyles.add(new BarStyle("", Color.BLUE, new com.talriro.jfc.utility.styles.LineStyle(Color.black, com.talriro.jfc.utility.styles.LineStyle.Style.SOLID, RenderedSymbol.Thickness.THIN), false));
			defectBarStyles.add(new BarStyle("", Color.RED, new com.talriro.jfc.utility.styles.LineStyle(Color.black, com.talriro.jfc.utility.styles.LineStyle.Style.SOLID, RenderedSymbol.Thickness.THIN), false));
			defectBarStyles.add(new BarStyle("", Color.GREEN, new com.talriro.jfc.utility.styles.LineStyle(Color.black, com.talriro.jfc.utility.styles.LineStyle.Style.SOLID, RenderedSymbol.Thickness.THIN), false));
			defectBarStyles.add(new BarStyle("", Color.YELLOW, new com.talriro.jfc.utility.styles.LineStyle(Color.black, com.talriro.jfc.utility.styles.LineStyle.Style.SOLID, RenderedSymbol.Thickness.THIN), false));
			defectBarStyles.add(new BarStyle("", Color.MAGENTA, new com.talriro.jfc.utility.styles.LineStyle(Color.black, com.talriro.jfc.utility.styles.LineStyle.Style.SOLID, RenderedSymbol.Thickness.THIN), false));
			defectBarStyles.add(new BarStyle("", Color.BLACK, new com.talriro.jfc.utility.styles.LineStyle(Color.black, com.talriro.jfc.utility.styles.LineStyle.Style.SOLID, RenderedSymbol.Thickness.THIN), false));
			defectBarStyles.add(new BarStyle("", Color.ORANGE, new com.talriro.jfc.utility.styles.LineStyle(Color.black, com.talriro.jfc.utility.styles.LineStyle.Style.SOLID, RenderedSymbol.Thickness.THIN), false));
			defectBarStyles.add(new BarStyle("", Color.PINK, new com.talriro.jfc.utility.styles.LineStyle(Color.black, com.talriro.jfc.utility.styles.LineStyle.Style.SOLID, RenderedSymbol.Thickness.THIN), false));
			defectBarStyles.add(new BarStyle("", Color.GRAY, new com.talriro.jfc.utility.styles.LineStyle(Color.black, com.talriro.jfc.utility.styles.LineStyle.Style.SOLID, RenderedSymbol.Thickness.THIN), false));
	        defectBarStyles.add(new BarStyle("", Color.white, new com.talriro.jfc.utility.styles.LineStyle(Color.black, com.talriro.jfc.utility.styles.LineStyle.Style.SOLID, RenderedSymbol.Thickness.THIN), false));
		}
		
		// Requires decorationsSpace5 to be non-null. In initDefaults it is created by
		// initNewPointDecoratorsForSpace5 before this runs.
		PointDecorator addAnnoDeco = decorationsSpace5.get(DecoratorKey.ADDITIONAL_ANNOTATIONS.getSpcK());
		if (addAnnoDeco == null){
			addAnnoDeco = new PointDecorator(
					DpKey.HAS_ADDITIONAL_ANNOTATIONS.getSpcK(),
					Boolean.TRUE, 
					2147483635,
					PointStyle.Symbol.VERTICAL_LINE, 
					RenderedSymbol.Thickness.MEDIUM, 
					PointStyle.Size.LARGE, 
					Color.MAGENTA, 
					"A", 
					new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));
			decorationsSpace5.put(DecoratorKey.ADDITIONAL_ANNOTATIONS.getSpcK(), addAnnoDeco);
		}
		PointDecorator intCommentDeco = decorationsSpace5.get(DecoratorKey.COMMENT_INTERN.getSpcK());
		PointDecorator extCommentDeco = decorationsSpace5.get(DecoratorKey.COMMENT_EXTERN.getSpcK());
		PointDecorator violCommentDeco = decorationsSpace5.get(DecoratorKey.COMMENT_VIOL.getSpcK());
		// If any of the three comment decorators is missing, all three are rebuilt, overwriting
		// those that exist. They come either from the old COMMENTED decorator or from a
		// darker-green empty-circle default, and COMMENTED is then removed.
		if ((intCommentDeco == null) || (extCommentDeco == null) || (violCommentDeco == null)){
			//Create decorators replacing the old "commented" one
			PointDecorator commentDeco = decorationsSpace5.get(DecoratorKey.COMMENTED.getSpcK());
			if (commentDeco == null) {
				intCommentDeco = new PointDecorator(
										DpKey.IS_COMMENT_INT.getSpcK(),
										Boolean.TRUE, 
										2147483635,
										PointStyle.Symbol.CIRCLE_EMPTY, 
										RenderedSymbol.Thickness.MEDIUM, 
										PointStyle.Size.SMALL, 
										Color.green.darker(), 
										"", 
										new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));
				
				// The three comment decorators share one appearance and differ only in their
				// reference key.
				extCommentDeco = intCommentDeco.derive(DpKey.IS_COMMENT_EXT.getSpcK());
				
				violCommentDeco = intCommentDeco.derive(DpKey.IS_COMMENT_VIOL.getSpcK());
			} else {
				intCommentDeco = commentDeco.derive(DpKey.IS_COMMENT_INT.getSpcK());
				
				extCommentDeco = commentDeco.derive(DpKey.IS_COMMENT_EXT.getSpcK());
				
				violCommentDeco = commentDeco.derive(DpKey.IS_COMMENT_VIOL.getSpcK());
			}
			decorationsSpace5.put(DecoratorKey.COMMENT_INTERN.getSpcK(), intCommentDeco);
			decorationsSpace5.put(DecoratorKey.COMMENT_EXTERN.getSpcK(), extCommentDeco);
			decorationsSpace5.put(DecoratorKey.COMMENT_VIOL.getSpcK(), violCommentDeco);
			//Remove the old commented deco
			decorationsSpace5.remove(DecoratorKey.COMMENTED.getSpcK());
		}
	}
	
	// **************************************************
	//	ConvertFromSpace411ToSpace5 (support methods)
	// **************************************************

	private void convertLineStylesToSpace5(){
		// Each old slot is taken only while the new field is still null. The slot is then nulled
		// so the check at the end can tell it was consumed.
		if (this.valuesStyle == null && newLineStyles != null && newLineStyles[LineType.VALUE.getSpcK()] != null){
			this.valuesStyle = newLineStyles[LineType.VALUE.getSpcK()];
			newLineStyles[LineType.VALUE.getSpcK()] = null; // free, it is not needed anymore
		}
		if (this.controlLimitsStyle == null && newLineStyles != null && newLineStyles[LineType.UCL.getSpcK()] != null){
			this.controlLimitsStyle = newLineStyles[LineType.UCL.getSpcK()];
			newLineStyles[LineType.UCL.getSpcK()] = null; // free, it is not needed anymore
		}
		if (this.controlCenterStyle == null && newLineStyles != null && newLineStyles[LineType.CENTER.getSpcK()] != null){
			this.controlCenterStyle = newLineStyles[LineType.CENTER.getSpcK()];
			newLineStyles[LineType.CENTER.getSpcK()] = null; // free, it is not needed anymore
		}
		if (this.specificationLimitsStyle == null && newLineStyles != null && newLineStyles[LineType.USL.getSpcK()] != null){
			this.specificationLimitsStyle = newLineStyles[LineType.USL.getSpcK()];
			newLineStyles[LineType.USL.getSpcK()] = null; // free, it is not needed anymore
		}
		if (this.specificationTargetStyle == null && newLineStyles != null && newLineStyles[LineType.TARGET.getSpcK()] != null){
			this.specificationTargetStyle = newLineStyles[LineType.TARGET.getSpcK()];
			newLineStyles[LineType.TARGET.getSpcK()] = null; // free, it is not needed anymore
		}
		// LT_MATCH_BASE is 11, so offsetIdx is 100 and the zone style comes from index 0 of
		// newLineStylesZones.
		int offsetIdx = 111 - LT_MATCH_BASE;
		if (this.zonesStyle == null && newLineStylesZones != null && newLineStylesZones[offsetIdx-100] != null){
			this.zonesStyle = newLineStylesZones[offsetIdx-100];
			newLineStylesZones[offsetIdx-100] = null;
		}

		if (this.matchingStyles == null && newLineStyles != null){
			// Matching styles start at LT_MATCH_BASE. Example: 21 old styles give an array of 10,
			// filled from indices 11 to 20.
			this.matchingStyles = new LineDecorator[newLineStyles.length - LT_MATCH_BASE];
			// Copying stops at the first null. Later slots of matchingStyles stay null, and later
			// old entries stay in newLineStyles.
			for (int i = LT_MATCH_BASE; (i < newLineStyles.length) && (newLineStyles[i] != null); i++){
				this.matchingStyles[i-LT_MATCH_BASE] = newLineStyles[i];
				newLineStyles[i] = null; // free this matching style
			}
		}

		//freeing
		if (newLineStyles != null){
			// Reads indices up to LT_MATCH_BASE + 9 = 20, so at least 21 old entries are expected.
			// The old array is dropped only when every consumed slot is empty.
			boolean areOldLineStylesNull = (newLineStyles[LineType.VALUE.getSpcK()] == null) &&
				(newLineStyles[LineType.UCL.getSpcK()] == null) &&
				(newLineStyles[LineType.CENTER.getSpcK()] == null) &&
				(newLineStyles[LineType.USL.getSpcK()] == null) &&
				(newLineStyles[LineType.TARGET.getSpcK()] == null) &&
				(newLineStyles[LT_MATCH_BASE+0] == null) &&
				(newLineStyles[LT_MATCH_BASE+1] == null) &&
				(newLineStyles[LT_MATCH_BASE+2] == null) &&
				(newLineStyles[LT_MATCH_BASE+3] == null) &&
				(newLineStyles[LT_MATCH_BASE+4] == null) &&
				(newLineStyles[LT_MATCH_BASE+5] == null) &&
				(newLineStyles[LT_MATCH_BASE+6] == null) &&
				(newLineStyles[LT_MATCH_BASE+7] == null) &&
				(newLineStyles[LT_MATCH_BASE+8] == null) &&
				(newLineStyles[LT_MATCH_BASE+9] == null);

			if (areOldLineStylesNull){
				newLineStyles = null;
			}
		}
		if (newLineStylesZones != null){
			// The zone array is dropped only when slot 0 was consumed.
			if(newLineStylesZones[offsetIdx-100] == null){
				newLineStylesZones = null;
			}
		}
	}

	/**
	 * Old styles first, then newer ones. Each method fills only null fields.
	 */
	private void initLineStylesForSpace5(){
		initOldLineStylesForSpace5();
		initNewLineStylesForSpace5();
	}
	
	private void initOldLineStylesForSpace5(){
		if (this.valuesStyle == null){
			this.valuesStyle = new LineDecorator(Color.black, com.talriro.jfc.utility.styles.LineStyle.Style.SOLID);
		}
		if (this.controlLimitsStyle == null){
			this.controlLimitsStyle = new LineDecorator(COLOR_DARK_BLUE, com.talriro.jfc.utility.styles.LineStyle.Style.SOLID);
		}
		if (this.controlCenterStyle == null){
			this.controlCenterStyle = new LineDecorator(COLOR_DARK_BLUE, com.talriro.jfc.utility.styles.LineStyle.Style.DASHED);
		}
		if (this.specificationLimitsStyle == null){
			this.specificationLimitsStyle = new LineDecorator(COLOR_DARK_ORANGE, com.talriro.jfc.utility.styles.LineStyle.Style.SOLID);
		}
		if (this.specificationTargetStyle == null){
			this.specificationTargetStyle = new LineDecorator(COLOR_DARK_ORANGE, com.talriro.jfc.utility.styles.LineStyle.Style.DASHED);
		}
		if (this.zonesStyle == null) {
			this.zonesStyle = new LineDecorator(COLOR_LIGHT_BLUE, com.talriro.jfc.utility.styles.LineStyle.Style.DASHED);
		}
	}
	
	/**
	 * Called for loaded setups too, so it must keep filling only null fields.
	 */
	private void initNewLineStylesForSpace5(){
		if (this.calcControlLimitsStyle == null){
			this.calcControlLimitsStyle = new LineDecorator(COLOR_MEDIUM_GREEN, com.talriro.jfc.utility.styles.LineStyle.Style.SOLID);
		}
		if (this.calcControlCenterStyle == null){
			this.calcControlCenterStyle = new LineDecorator(COLOR_MEDIUM_GREEN, com.talriro.jfc.utility.styles.LineStyle.Style.DASHED);
		}
		if (this.overlayEWMAValuesStyle == null){
			this.overlayEWMAValuesStyle = new LineDecorator(COLOR_DARK_INDIGO, com.talriro.jfc.utility.styles.LineStyle.Style.SOLID);
		}
		if (this.overlayEWMAControlLimitsStyle == null){
			this.overlayEWMAControlLimitsStyle = new LineDecorator(COLOR_MEDIUM_PINK, com.talriro.jfc.utility.styles.LineStyle.Style.SOLID);
		}
		if (this.overlayEWMAControlCenterStyle == null){
			this.overlayEWMAControlCenterStyle = new LineDecorator(COLOR_MEDIUM_PINK, com.talriro.jfc.utility.styles.LineStyle.Style.DASHED);
		}
		if (this.calcOverlayEWMAControlLimitsStyle == null){
			this.calcOverlayEWMAControlLimitsStyle = new LineDecorator(COLOR_LIGHT_BROWN, com.talriro.jfc.utility.styles.LineStyle.Style.SOLID);
		}
		if (this.calcOverlayEWMAControlCenterStyle == null){
			this.calcOverlayEWMAControlCenterStyle = new LineDecorator(COLOR_LIGHT_BROWN, com.talriro.jfc.utility.styles.LineStyle.Style.DASHED);
		}
	}


	// **************************************************
	//	ConvertFromSpace6ToSpace7 (support methods)
	// **************************************************
	
	private void initNewLineStylesForSpace7(){
		// Only null styles get these dotted defaults, so alarm and external spec styles that were
		// loaded are kept.
		if (this.alarmLimitsStyle == null){
			this.alarmLimitsStyle = new LineDecorator(COLOR_MEDIUM_BLUE, com.talriro.jfc.utility.styles.LineStyle.Style.DOTTED, RenderedSymbol.Thickness.THIN, true);
		}
		if (this.calcAlarmLimitsStyle == null){
			this.calcAlarmLimitsStyle = new LineDecorator(COLOR_MEDIUM_GREEN, com.talriro.jfc.utility.styles.LineStyle.Style.DOTTED, RenderedSymbol.Thickness.THIN, true);
		}
		if (this.extSpecificationLimitsStyle == null){
			this.extSpecificationLimitsStyle = new LineDecorator(COLOR_DARK_ORANGE, com.talriro.jfc.utility.styles.LineStyle.Style.DOTTED, RenderedSymbol.Thickness.MEDIUM, true);
		}
	}


	// **************************************************
	//	ConvertFromSpace411ToSpace5 (support methods)
	// **************************************************

	private void convertPointDecoratorsToSpace5(){
		// Runs only when the intermediate array exists. The map is keyed by getSpcK() ids, while
		// the array is indexed by getISpcK().
		if (newDecorations != null){
			PointDecorator pdSource = null;
			PointDecorator pdTarget = null;

			decorationsSpace5 = new HashMap<Integer, PointDecorator>();

			decorationsSpace5.put(DecoratorKey.BASIC.getSpcK(),
					newDecorations[DecoratorKey.BASIC.getISpcK()]);
			// HAS_VIOLATIONS stays as a key with a null value. Its old decorator moves to
			// VIOL_IN_CHART with a VIOL_IN_CHART reference key, and clearStaledMainDecorations
			// drops such null entries.
			decorationsSpace5.put(DecoratorKey.HAS_VIOLATIONS.getSpcK(),
					null);
			// The old HAS_VIOLATIONS slot must be non-null.
			pdSource = newDecorations[DecoratorKey.HAS_VIOLATIONS.getISpcK()];
			pdTarget = new PointDecorator(DpKey.VIOL_IN_CHART.getSpcK(),
					pdSource.getRefValue(),
					pdSource.getRule(),
					pdSource.getPointDeco().getSymbol(),
					pdSource.getPointDeco().getThickness(),
					pdSource.getPointDeco().getSize(),
					pdSource.getPointDeco().getColor(),
					pdSource.getPointDeco().getDecorationText(),
					new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));
			decorationsSpace5.put(DecoratorKey.VIOL_IN_CHART.getSpcK(),
					pdTarget);
			decorationsSpace5.put(DecoratorKey.WE_VIOL.getSpcK(),
					newDecorations[DecoratorKey.WE_VIOL.getISpcK()]);
			decorationsSpace5.put(DecoratorKey.OUT_OF_ORD.getSpcK(),
					newDecorations[DecoratorKey.OUT_OF_ORD.getISpcK()]);
			decorationsSpace5.put(DecoratorKey.FLAGGED.getSpcK(),
					newDecorations[DecoratorKey.FLAGGED.getISpcK()]);
			decorationsSpace5.put(DecoratorKey.EXCLUDED.getSpcK(),
					newDecorations[DecoratorKey.EXCLUDED.getISpcK()]);
			decorationsSpace5.put(DecoratorKey.COMMENTED.getSpcK(),
					newDecorations[DecoratorKey.COMMENTED.getISpcK()]);
			decorationsSpace5.put(DecoratorKey.UNCOMMENTED.getSpcK(),
					newDecorations[DecoratorKey.UNCOMMENTED.getISpcK()]);
			decorationsSpace5.put(DecoratorKey.NOT_FILTER.getSpcK(),
					newDecorations[DecoratorKey.NOT_FILTER.getISpcK()]);
			decorationsSpace5.put(DecoratorKey.CURSOR.getSpcK(),
					newDecorations[DecoratorKey.CURSOR.getISpcK()]);

			// Dropped so this conversion does not repeat and the array is not saved again.
			newDecorations = null;	// free, not needed anymore
		}
	}

	private void initOldPointDecoratorsForSpace5(){
		final PointDecorator basicDeco = new PointDecorator("",
			"",
			2147483637,
			PointStyle.Symbol.SQUARE_FILLED,
			RenderedSymbol.Thickness.THIN,
			PointStyle.Size.EXTRASMALL,
			Color.black,
			"",
			new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));

		final PointDecorator weViolDeco = new PointDecorator(DpKey.HAS_WE_VIOL.getSpcK(),
			Boolean.TRUE,
			2147483635,
			PointStyle.Symbol.CIRCLE_EMPTY, 
			RenderedSymbol.Thickness.THICK,
			PointStyle.Size.MEDIUM, 
			COLOR_MEDIUM_INDIGO, 
			"",
			new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));

		final PointDecorator outOfOrderDeco = new PointDecorator(DpKey.HAS_ORDER_VIOL.getSpcK(),
			Boolean.TRUE,
			2147483635,
			PointStyle.Symbol.TRIANGLE2, 
			RenderedSymbol.Thickness.THICK,
			PointStyle.Size.MEDIUM, 
			COLOR_LIGHT_BROWN, 
			"",
			new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));
		
		final PointDecorator flaggedDeco = new PointDecorator(DpKey.FLAGGED.getSpcK(),
				Boolean.TRUE,
				2147483635,
				PointStyle.Symbol.NONE,
				RenderedSymbol.Thickness.THIN, 
				PointStyle.Size.SMALL, 
				Color.black, 
				"F",
				new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));

		final PointDecorator exclDeco = new PointDecorator(DpKey.EXCLUDED.getSpcK(),
				Boolean.TRUE,
				2147483635,
				PointStyle.Symbol.NONE,
				RenderedSymbol.Thickness.THIN, 
				PointStyle.Size.SMALL, 
				Color.black, 
				"X",
				new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));

		final PointDecorator commDeco = new PointDecorator(DpKey.COMMENTED.getSpcK(),
				Boolean.TRUE,
				2147483635,
				PointStyle.Symbol.SQUARE_EMPTY,
				RenderedSymbol.Thickness.MEDIUM, 
				PointStyle.Size.EXTRALARGE, 
				COLOR_MEDIUM_GREEN2, 
				"",
				new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));

		final PointDecorator uncommDeco = new PointDecorator(DpKey.IS_UNCOMMENTED.getSpcK(),
				Boolean.TRUE,
				2147483635,
				PointStyle.Symbol.NONE,
				RenderedSymbol.Thickness.THIN, 
				PointStyle.Size.SMALL, 
				Color.black, 
				"n",
				new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));

		final PointDecorator notFilterDeco = new PointDecorator(DpKey.NOT_FILTER.getSpcK(),
				Boolean.TRUE,
				2147483635,
				PointStyle.Symbol.DIAMOND,
				RenderedSymbol.Thickness.THIN, 
				PointStyle.Size.LARGE, 
				Color.black, 
				"",
				new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));

		final PointDecorator cursorDeco = new PointDecorator("",
				"",
				2147483637,
				PointStyle.Symbol.VERTICAL_LINE,
				RenderedSymbol.Thickness.THIN,
				PointStyle.Size.SMALL, 
				Color.red.darker(), 
				"",
				new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));

		decorationsSpace5.put(DecoratorKey.BASIC.getSpcK(),
				basicDeco);
		// A null-valued key, as in the conversion.
		decorationsSpace5.put(DecoratorKey.HAS_VIOLATIONS.getSpcK(),
				null);
		decorationsSpace5.put(DecoratorKey.WE_VIOL.getSpcK(),
				weViolDeco);
		decorationsSpace5.put(DecoratorKey.OUT_OF_ORD.getSpcK(),
				outOfOrderDeco);
		decorationsSpace5.put(DecoratorKey.FLAGGED.getSpcK(),
				flaggedDeco);
		decorationsSpace5.put(DecoratorKey.EXCLUDED.getSpcK(),
				exclDeco);
		decorationsSpace5.put(DecoratorKey.COMMENTED.getSpcK(),
				commDeco);
		decorationsSpace5.put(DecoratorKey.UNCOMMENTED.getSpcK(),
				uncommDeco);
		decorationsSpace5.put(DecoratorKey.NOT_FILTER.getSpcK(),
				notFilterDeco);
		decorationsSpace5.put(DecoratorKey.CURSOR.getSpcK(),
				cursorDeco);
	}

	/**
	 * newSetup is true from initDefaults and false from the conversion. Only the two CKC
	 * decorators depend on it: new setups derive them from the violation decorators, converted
	 * setups get fixed defaults.
	 */
	private void initNewPointDecoratorsForSpace5(boolean newSetup){
		// A missing map is first filled with the basic defaults, and only then are the newer
		// decorators checked.
		if (decorationsSpace5 == null){
			decorationsSpace5 = new HashMap<Integer, PointDecorator>();
			initOldPointDecoratorsForSpace5();
		}
		
		PointDecorator overlayDeco = decorationsSpace5.get(DecoratorKey.OVERLAY_EWMA.getSpcK());
		if (overlayDeco == null){
			overlayDeco = new PointDecorator(
					DrKey.OVERLAY.getSpcK(),
					Boolean.TRUE,
					2147483635,
					PointStyle.Symbol.SQUARE_FILLED, 
					RenderedSymbol.Thickness.THIN,
					PointStyle.Size.EXTRASMALL,
					COLOR_DARK_BLUE, 
					"", 
					new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));
			decorationsSpace5.put(DecoratorKey.OVERLAY_EWMA.getSpcK(), overlayDeco);
		}
		
		PointDecorator violInChartDeco = decorationsSpace5.get(DecoratorKey.VIOL_IN_CHART.getSpcK());
		if (violInChartDeco == null) {
			violInChartDeco = new PointDecorator(
					DpKey.VIOL_IN_CHART.getSpcK(),
					Boolean.TRUE,
					2147483635,
					PointStyle.Symbol.CROSS, 
					RenderedSymbol.Thickness.MEDIUM,
					PointStyle.Size.EXTRALARGE,
					COLOR_DARK_RED, 
					"", 
					new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));
			decorationsSpace5.put(DecoratorKey.VIOL_IN_CHART.getSpcK(), violInChartDeco);
		} else if (violInChartDeco.getRefKey().equals(DpKey.HAS_VIOLATIONS.getSpcK())) {
			// A VIOL_IN_CHART entry still referring to HAS_VIOLATIONS is rebuilt with the
			// VIOL_IN_CHART reference key and the same appearance.
			violInChartDeco = new PointDecorator(DpKey.VIOL_IN_CHART.getSpcK(), violInChartDeco.getRefValue(), violInChartDeco.getRule(),
						violInChartDeco.getPointDeco().getSymbol(),
						violInChartDeco.getPointDeco().getThickness(),
						violInChartDeco.getPointDeco().getSize(),
						violInChartDeco.getPointDeco().getColor(),
						violInChartDeco.getPointDeco().getDecorationText(),
						new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));
			decorationsSpace5.put(DecoratorKey.VIOL_IN_CHART.getSpcK(), violInChartDeco);
		}
		
		PointDecorator violInOtherChartDeco = decorationsSpace5.get(DecoratorKey.VIOL_IN_OTHER_CHART.getSpcK());
		if (violInOtherChartDeco == null) {
			// Must follow the VIOL_IN_CHART step. It takes reference value, rule, symbol and
			// thickness from that decorator, with its own size and color.
			violInOtherChartDeco = new PointDecorator(
					DpKey.VIOL_IN_OTHER_CHART.getSpcK(),
					violInChartDeco.getRefValue(),
					violInChartDeco.getRule(),
					violInChartDeco.getSymbol(),
					violInChartDeco.getThickness(),
					PointStyle.Size.LARGE, 
					COLOR_DARK_ORANGE, 
					"",
   			  	    new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));
			decorationsSpace5.put(DecoratorKey.VIOL_IN_OTHER_CHART.getSpcK(), violInOtherChartDeco);
		}
		

        PointDecorator violInCKCSameStatDeco =
                decorationsSpace5.get(DecoratorKey.VIOL_IN_CKC_SAME_STAT_VALUE.getSpcK());
        if (violInCKCSameStatDeco == null) {
			if (newSetup) {
                violInCKCSameStatDeco = new PointDecorator(
						CkcDpKey.VIOL_IN_CKC_SAME_STAT_VALUE.getSpcK(),
						violInChartDeco.getRefValue(),
						violInChartDeco.getRule(),
						PointStyle.Symbol.CIRCLE_EMPTY,
						violInChartDeco.getPointDeco().getThickness(),
						violInChartDeco.getPointDeco().getSize(),
						violInChartDeco.getPointDeco().getColor(),
						violInChartDeco.getPointDeco().getDecorationText(),
						new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));
			} else {
                violInCKCSameStatDeco = new PointDecorator(
                	    CkcDpKey.VIOL_IN_CKC_SAME_STAT_VALUE.getSpcK(), 
                	    Boolean.TRUE,
	                    2147483635, 
	                    PointStyle.Symbol.CIRCLE_EMPTY,
	                    RenderedSymbol.Thickness.MEDIUM,
	                    PointStyle.Size.LARGE, 
	                    COLOR_DARK_RED, 
	                    "",
            		    new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));
			}
            decorationsSpace5.put(DecoratorKey.
                    VIOL_IN_CKC_SAME_STAT_VALUE.getSpcK(), violInCKCSameStatDeco);
        }

        PointDecorator violInCKCOtherStatDeco =
                decorationsSpace5.get(DecoratorKey.VIOL_IN_CKC_OTHER_STAT_VALUE.getSpcK());
        if (violInCKCOtherStatDeco == null) {
			if (newSetup) {
                violInCKCOtherStatDeco = new PointDecorator(
						CkcDpKey.VIOL_IN_CKC_OTHER_STAT_VALUE.getSpcK(),
						violInOtherChartDeco.getRefValue(),
						violInOtherChartDeco.getRule(),
						PointStyle.Symbol.CIRCLE_EMPTY,
						RenderedSymbol.Thickness.THIN,
						PointStyle.Size.EXTRALARGE,
						violInOtherChartDeco.getPointDeco().getColor(),
						violInOtherChartDeco.getPointDeco().getDecorationText(),
						new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));
			} else {
                violInCKCOtherStatDeco = new PointDecorator(
						CkcDpKey.VIOL_IN_CKC_OTHER_STAT_VALUE.getSpcK(),
						Boolean.TRUE,
						2147483635,
						PointStyle.Symbol.CIRCLE_EMPTY,
						RenderedSymbol.Thickness.THIN,
						PointStyle.Size.EXTRALARGE,
						COLOR_DARK_ORANGE, "",
						new PointStyle.TextDescriptor(PointStyle.Orientation.NORTH));
			}
            decorationsSpace5.put(DecoratorKey.VIOL_IN_CKC_OTHER_STAT_VALUE.getSpcK(), violInCKCOtherStatDeco);
        }
	}

	// **************************************************
	//	ConvertUpToSpace411 (support methods)
	// **************************************************

	static private int getCursorInfoEntryIndex(CamVector<CursorInfoNodeDescr> entries, Integer index) {
        CursorInfoNodeDescr cind = null;
		// Returns the index of the first entry with that reference, or -1.
		for (int i = 0; i < entries.size(); i++) {
		    cind = entries.get(i);
			if (cind.getReference().equals(index)) {
			    return i;
			}
		}
		return -1;
	}

	/**
	 * Template of nine chart groups; each group node takes a third argument of 1. Used only by the
	 * oldest conversion.
	 */
	private static void initCursorInfoCharts(List<CursorInfoNodeDescr> cursorInfoVector) {
		// first chart: Mean
		cursorInfoVector.add(new CursorInfoNodeDescr(GroupKey.GROUP_MEAN.getSpcK(), CursorInfoNodeDescr.MPC_ALWAYS | CursorInfoNodeDescr.MEAN, 1)); // group-node
		cursorInfoVector.add(new CursorInfoNodeDescr(StatisticKey.MV.getSpcK(), CursorInfoNodeDescr.MPC_ALWAYS | CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(StatisticCLKey.MEAN_UPPER.getSpcK(), CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(StatisticCLKey.MEAN_CENTER.getSpcK(), CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(StatisticCLKey.MEAN_LOWER.getSpcK(), CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(SpecKey.UPPER.getSpcK(), CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(SpecKey.TARGET.getSpcK(), CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(SpecKey.LOWER.getSpcK(), CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(StatisticKey.MIN.getSpcK(), CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(StatisticKey.MAX.getSpcK(), CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(StatisticKey.MEDIAN.getSpcK(), CursorInfoNodeDescr.ALWAYS));

		// second chart: Sigma
		cursorInfoVector.add(new CursorInfoNodeDescr(GroupKey.GROUP_SIGMA.getSpcK(), CursorInfoNodeDescr.MPC_ALWAYS | CursorInfoNodeDescr.SIGMA, 1)); // group-node
		cursorInfoVector.add(new CursorInfoNodeDescr(StatisticKey.SV.getSpcK(), CursorInfoNodeDescr.MPC_ALWAYS | CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(StatisticCLKey.SIGMA_UPPER.getSpcK(), CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(StatisticCLKey.SIGMA_CENTER.getSpcK(), CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(StatisticCLKey.SIGMA_LOWER.getSpcK(), CursorInfoNodeDescr.ALWAYS));

		// third chart: Range
		cursorInfoVector.add(new CursorInfoNodeDescr(GroupKey.GROUP_RANGE.getSpcK(), CursorInfoNodeDescr.MPC_ALWAYS | CursorInfoNodeDescr.RANGE, 1)); // group-node
		cursorInfoVector.add(new CursorInfoNodeDescr(StatisticKey.RV.getSpcK(), CursorInfoNodeDescr.MPC_ALWAYS | CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(StatisticCLKey.RANGE_UPPER.getSpcK(), CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(StatisticCLKey.RANGE_CENTER.getSpcK(), CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(StatisticCLKey.RANGE_LOWER.getSpcK(), CursorInfoNodeDescr.ALWAYS));

		// fourth chart: Indiv. Mean - Raw
		cursorInfoVector.add(new CursorInfoNodeDescr(GroupKey.GROUP_RAW.getSpcK(), CursorInfoNodeDescr.MPC_ALWAYS | CursorInfoNodeDescr.RAW, 1)); // group-node
		cursorInfoVector.add(new CursorInfoNodeDescr(RawKey.RAWV.getSpcK(), CursorInfoNodeDescr.MPC_ALWAYS | CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(RawCLKey.RAW_UPPER.getSpcK(), CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(RawCLKey.RAW_CENTER.getSpcK(), CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(RawCLKey.RAW_LOWER.getSpcK(), CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(SpecKey.UPPER.getSpcK(), CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(SpecKey.TARGET.getSpcK(), CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(SpecKey.LOWER.getSpcK(), CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(StatisticKey.MIN.getSpcK(), CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(StatisticKey.MAX.getSpcK(), CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(StatisticKey.MEDIAN.getSpcK(), CursorInfoNodeDescr.ALWAYS));

		// fifth chart: EWMA Mean
		cursorInfoVector.add(new CursorInfoNodeDescr(GroupKey.GROUP_EWMA_M.getSpcK(), CursorInfoNodeDescr.MPC_ALWAYS | CursorInfoNodeDescr.EWMA_MEAN, 1)); // group-node
		cursorInfoVector.add(new CursorInfoNodeDescr(MovingKey.EWMA_MEAN.getSpcK(), CursorInfoNodeDescr.MPC_ALWAYS | CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(MovingCLKey.EWMA_MEAN_UPPER.getSpcK(), CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(MovingCLKey.EWMA_MEAN_CENTER.getSpcK(), CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(MovingCLKey.EWMA_MEAN_LOWER.getSpcK(), CursorInfoNodeDescr.ALWAYS));

		// sixth chart: EWMA Sigma
		cursorInfoVector.add(new CursorInfoNodeDescr(GroupKey.GROUP_EWMA_S.getSpcK(), CursorInfoNodeDescr.MPC_ALWAYS | CursorInfoNodeDescr.EWMA_S, 1)); // group-node
		cursorInfoVector.add(new CursorInfoNodeDescr(MovingKey.EWMA_S.getSpcK(), CursorInfoNodeDescr.MPC_ALWAYS | CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(MovingCLKey.EWMA_SIGMA_UPPER.getSpcK(), CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(MovingCLKey.EWMA_SIGMA_CENTER.getSpcK(), CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(MovingCLKey.EWMA_SIGMA_LOWER.getSpcK(), CursorInfoNodeDescr.ALWAYS));

		// seventh chart: EWMA Range
		cursorInfoVector.add(new CursorInfoNodeDescr(GroupKey.GROUP_EWMA_R.getSpcK(), CursorInfoNodeDescr.MPC_ALWAYS | CursorInfoNodeDescr.EWMA_R, 1)); // group-node
		cursorInfoVector.add(new CursorInfoNodeDescr(MovingKey.EWMA_R.getSpcK(), CursorInfoNodeDescr.MPC_ALWAYS | CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(MovingCLKey.EWMA_RANGE_UPPER.getSpcK(), CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(MovingCLKey.EWMA_RANGE_CENTER.getSpcK(), CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(MovingCLKey.EWMA_RANGE_LOWER.getSpcK(), CursorInfoNodeDescr.ALWAYS));

		// eighth chart: Moving Average
		cursorInfoVector.add(new CursorInfoNodeDescr(GroupKey.GROUP_MA.getSpcK(), CursorInfoNodeDescr.MPC_ALWAYS | CursorInfoNodeDescr.MA, 1)); // group-node
		cursorInfoVector.add(new CursorInfoNodeDescr(MovingKey.MA.getSpcK(), CursorInfoNodeDescr.MPC_ALWAYS | CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(MovingCLKey.MA_UPPER.getSpcK(), CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(MovingCLKey.MA_CENTER.getSpcK(), CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(MovingCLKey.MA_LOWER.getSpcK(), CursorInfoNodeDescr.ALWAYS));

		// ninth chart: Moving Sigma
		cursorInfoVector.add(new CursorInfoNodeDescr(GroupKey.GROUP_MS.getSpcK(), CursorInfoNodeDescr.MPC_ALWAYS | CursorInfoNodeDescr.MS, 1)); // group-node
		cursorInfoVector.add(new CursorInfoNodeDescr(MovingKey.MS.getSpcK(), CursorInfoNodeDescr.MPC_ALWAYS | CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(MovingCLKey.MS_UPPER.getSpcK(), CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(MovingCLKey.MS_CENTER.getSpcK(), CursorInfoNodeDescr.ALWAYS));
		cursorInfoVector.add(new CursorInfoNodeDescr(MovingCLKey.MS_LOWER.getSpcK(), CursorInfoNodeDescr.ALWAYS));
	}

	/**
	 * Disables the given chart and removes its groups from the cursor info.
	 * @param ct chart type to disable
	 */
	public void disableChart(ChartType ct)
	{
		// No event is queued, and the display flag is written directly. Chart types without a case
		// get their flags cleared but keep their cursor info.
		setCharts2BEnabled(ct, false);
		setDefaultCharts2BDisplayed(ct, false);
		charts2BDisplayed[ct.getSpcK()] = false;

		ISpcK[] keys = null;
		switch(ct) {
			case MEAN: {
				keys = new ISpcK[] {GroupKey.GROUP_MEAN, GroupKey.GROUP_NORM_MEAN};
				break;
			}
			case RANGE: {
				keys = new ISpcK[] {GroupKey.GROUP_RANGE, GroupKey.GROUP_NORM_RANGE};
				break;
			}
			case SIGMA: {
				keys = new ISpcK[] {GroupKey.GROUP_SIGMA, GroupKey.GROUP_NORM_SIGMA};
				break;
			}
			case EWMA_MEAN: {
				keys = new ISpcK[] {GroupKey.GROUP_EWMA_M, GroupKey.GROUP_NORM_EWMA_M};
				break;
			}
			case EWMA_S: {
				keys = new ISpcK[] {GroupKey.GROUP_EWMA_S, GroupKey.GROUP_NORM_EWMA_S};
				break;
			}
			case EWMA_R: {
				keys = new ISpcK[] {GroupKey.GROUP_EWMA_R, GroupKey.GROUP_NORM_EWMA_R};
				break;
			}
			case RAW: {
				keys = new ISpcK[] {GroupKey.GROUP_RAW, GroupKey.GROUP_NORM_RAW};
				break;
			}
			case MA: {
				keys = new ISpcK[] {GroupKey.GROUP_MA, GroupKey.GROUP_NORM_MA};
				break;
			}
			case MS: {
				keys = new ISpcK[] {GroupKey.GROUP_MS, GroupKey.GROUP_NORM_MS};
				break;
			}
			default:
				// Do nothing
		}
		
		if (keys != null) {
			for (int k = 0; k < keys.length; k++) {
				int groupIdx = CursorInfoManager.getFixedGroupIndex(cursorInfoList, keys[k]);
				// cursorInfoList must be non-null here. Both the plain and the normalised group of
				// the chart are removed when present.
				if (groupIdx > -1) {
					cursorInfoList.remove(groupIdx);
				}
			}
		}
	}
	
	/**
	 * Getter for the specific set of fixed scaling limits
	 */
	public FixedScalingLimits getFixedScaleLimits()
	{
		return transientElements.getFixedScaleLimits();
	}
	/**
	 * Setter for the specific set of fixed scaling limits
	 */
	public void setFixedScaleLimits(FixedScalingLimits newFixedScaleLimits) 
	{
		// The current limits must be non-null. They live in the transient part and are not saved.
		if (!transientElements.getFixedScaleLimits().equals(newFixedScaleLimits)) 
		{
			transientElements.setFixedScaleLimits(newFixedScaleLimits);
			changeEvents.add(
	                new SpcChangeEvent(this, SpcEventType.MANUAL_SCALE_LIMITS_CHANGED));
		}
	}
	
	/**
	 * Getter for the specific upper fixed scaling limit, for the given chart type
	 */
	public Double getUpperFixedLimit(ChartType ct)
	{
		return getFixedScaleLimits().getUpperLimitFor(ct);
	}
	/**
	 * Getter for the specific lower fixed scaling limit, for the given chart type
	 */
	public Double getLowerFixedLimit(ChartType ct) {
		return getFixedScaleLimits().getLowerLimitFor(ct);
	}
	
	/**
	 * Provides the key for the given key name.
	 */
	public KeyKey getSpcK(String keyName){
		return transientElements.getSpcK(keyName);
	}
	
	public String[] getExkeyNames(){
		return transientElements.getExkeyNames();
	}
	
	public void setExkeyNames(String[] names){
		transientElements.setExkeyNames(names);
	}
	
	public String[] getDakeyNames(){
		return transientElements.getDakeyNames();
	}
	
	public void setDakeyNames(String[] names){
		transientElements.setDakeyNames(names);
	}
	
	//*********************************************************
	//					transient parts
	//*********************************************************

	public void initTransientElements(BasicChartProperties basicChartProps, String[] exkeyNames, String[] dakeyNames){
		// Replaces the whole transient part. The utility setup is created when absent, its event
		// queue is initialised, and its cursor info is made visible.
		this.transientElements = new TransientSpcChartsetup(basicChartProps, exkeyNames, dakeyNames);
		MpcChartSetup mpc = getMpcChartSetup();
		MpcChartSetup.initEventsQueues(mpc);
		if (mpc!=null) {
			mpc.setCursorInfoVisible(true);
		}
	}
	
	/**
	  * Based on the unit nature, disables charts which are not attribute type
	  * based.
	  */
     public void disableNonAttrCharts(boolean attributive, boolean unitsChart)
     {
		// Non-attributive data leaves every chart enabled. Attributive data disables SIGMA, RANGE,
		// EWMA_R and EWMA_S, and a units chart also shows tic labels with 0 decimals.
		if (attributive)
		{
			if (unitsChart) {
				setTicLabelNumberOfDecimals((short) 0);
			}
			disableChart(ChartType.SIGMA);
			disableChart(ChartType.RANGE);
			disableChart(ChartType.EWMA_R);
			disableChart(ChartType.EWMA_S);
		}
     }
	
	// *************************************************************************
	public boolean isSerializationEqual(SpcChartSetup setup){
		// reference equality on the outside has to be checked first
		boolean result = isCKCViolationsShown() != setup.isCKCViolationsShown()
				|| isCKCLimitsShown() != setup.isCKCLimitsShown()
				|| isShowSortedMatching() != setup.isShowSortedMatching()
				|| isAdditionalAnnotationsShown() != setup.isAdditionalAnnotationsShown()
				|| getShowFlaggedSamples() != setup.getShowFlaggedSamples()
				|| isOverlayModeON() != setup.isOverlayModeON()
				|| isSpecLimitsShown() != setup.isSpecLimitsShown()
				|| isZonesShown() != setup.isZonesShown()
				|| isScaleFixedLimit() != setup.isScaleFixedLimit()
				|| isRawStacked() != setup.isRawStacked()
				|| isBoxAndWhiskers() != setup.isBoxAndWhiskers()
				|| isYAxisLogarithmic() != setup.isYAxisLogarithmic()
				|| getPreferredCursorInfoWidth() != setup.getPreferredCursorInfoWidth()
				|| getPreferredHistogramWidth() != setup.getPreferredHistogramWidth()
				|| isXDateMode() != setup.isXDateMode()
				|| isXgrid() != setup.isXgrid() 
				|| isYgrid() != setup.isYgrid() 
				|| isDefectPerCause() != setup.isDefectPerCause()
				|| isDefectPerLocation() != setup.isDefectPerLocation()
				|| isDefectPerType() != setup.isDefectPerType()
				|| getTicLabelSource() != setup.getTicLabelSource()
				|| getMinPointDistance() != setup.getMinPointDistance()
				|| getMinBarWidth() != setup.getMinBarWidth()
				|| hasLegend() != setup.hasLegend()
				|| hasScrollBar() != setup.hasScrollBar()
				|| hasTimeRuler() != setup.hasTimeRuler()
			;
		// Only the attributes read in this method take part, and the first difference returns
		// false. The cursor info width is compared as reported, so it reads 0 while the cursor
		// info is hidden.
		if(result){return false;}
		// Line styles are compared through their LineDecoration, not the decorator objects.
		result = ! getWERules().equals(setup.getWERules())
			|| ! getHistogramBarColor().equals(setup.getHistogramBarColor())
			|| ! getHistogramNDColor().equals(setup.getHistogramNDColor())
			|| ! getValuesStyle().getLineDecoration().equals(setup.getValuesStyle().getLineDecoration())
			|| ! getZonesStyle().getLineDecoration().equals(setup.getZonesStyle().getLineDecoration())
			|| ! getSpecificationLimitsStyle().getLineDecoration().equals(setup.getSpecificationLimitsStyle().getLineDecoration())
			|| ! getSpecificationTargetStyle().getLineDecoration().equals(setup.getSpecificationTargetStyle().getLineDecoration())
			|| ! getOverlayEWMAValuesStyle().getLineDecoration().equals(setup.getOverlayEWMAValuesStyle().getLineDecoration())
			|| ! getControlCenterStyle().getLineDecoration().equals(setup.getControlCenterStyle().getLineDecoration())
			|| ! getControlLimitsStyle().getLineDecoration().equals(setup.getControlLimitsStyle().getLineDecoration())
			|| ! getOverlayEWMAControlCenterStyle().getLineDecoration().equals(setup.getOverlayEWMAControlCenterStyle().getLineDecoration())
			|| ! getOverlayEWMAControlLimitsStyle().getLineDecoration().equals(setup.getOverlayEWMAControlLimitsStyle().getLineDecoration())
			|| ! getCalcControlCenterStyle().getLineDecoration().equals(setup.getCalcControlCenterStyle().getLineDecoration())
			|| ! getCalcControlLimitsStyle().getLineDecoration().equals(setup.getCalcControlLimitsStyle().getLineDecoration())
			|| ! getCalcOverlayEWMAControlCenterStyle().getLineDecoration().equals(setup.getCalcOverlayEWMAControlCenterStyle().getLineDecoration())
			|| ! getCalcOverlayEWMAControlLimitsStyle().getLineDecoration().equals(setup.getCalcOverlayEWMAControlLimitsStyle().getLineDecoration())
			|| ! getCalcAlarmLimitsStyle().getLineDecoration().equals(setup.getCalcAlarmLimitsStyle().getLineDecoration())
			|| ! getAlarmLimitsStyle().getLineDecoration().equals(setup.getAlarmLimitsStyle().getLineDecoration())
			;
		if(result){return false;}
		// Every chart type is compared, COMMON included.
		ChartType[] scTypes = ChartType.values();
		for (int i=0; i< scTypes.length; i++){
			if(!getChartLabel(scTypes[i]).equals(setup.getChartLabel(scTypes[i]))){
				return false;
			}
			if(!getTicFont(scTypes[i]).equals(setup.getTicFont(scTypes[i]))){
				return false;
			}
			if(!getOtherFont(scTypes[i]).equals(setup.getOtherFont(scTypes[i]))){
				return false;
			}
			if(!getForeground(scTypes[i]).equals(setup.getForeground(scTypes[i]))){
				return false;
			}
			if(!getAxisBackground(scTypes[i]).equals(setup.getAxisBackground(scTypes[i]))){
				return false;
			}
			if(!getChartBackground(scTypes[i]).equals(setup.getChartBackground(scTypes[i]))){
				return false;
			}
			if(isScaledFromValues(scTypes[i]) != setup.isScaledFromValues(scTypes[i])){
				return false;
			}
			if(isScaledFromCL(scTypes[i]) != setup.isScaledFromCL(scTypes[i])){
				return false;
			}
			if(isScaledFromSpec(scTypes[i]) != setup.isScaledFromSpec(scTypes[i])){
				return false;
			}
			if(getScalePercentCL(scTypes[i]) != setup.getScalePercentCL(scTypes[i])){
				return false;
			}
			if(getScalePercentSpec(scTypes[i]) != setup.getScalePercentSpec(scTypes[i])){
				return false;
			}
			if(isGradient(scTypes[i]) != setup.isGradient(scTypes[i])){
				return false;
			}
			if(getPreferredHeight(scTypes[i]) != setup.getPreferredHeight(scTypes[i])){
				return false;
			}
			if(getHistogramNDshow(scTypes[i]) != setup.getHistogramNDshow(scTypes[i])){
				return false;
			}
			if(getHistogramClasses(scTypes[i]) != setup.getHistogramClasses(scTypes[i])){
				return false;
			}
			if(getHistogramMode(scTypes[i]) != setup.getHistogramMode(scTypes[i])){
				return false;
			}
			if(getHistogramOrientation(scTypes[i]) != setup.getHistogramOrientation(scTypes[i])){
				return false;
			}
			if(isHistogramVisible(scTypes[i]) != setup.isHistogramVisible(scTypes[i])){
				return false;
			}
			if(getRotation(scTypes[i]) != setup.getRotation(scTypes[i])){
				return false;
			}
			if(isXAxis(scTypes[i]) != setup.isXAxis(scTypes[i])){
				return false;
			}
			// compare 
			Object[] arr1 = getTicLabelKeys(scTypes[i]);
			Object[] arr2 = setup.getTicLabelKeys(scTypes[i]);
			if(!Arrays.equals(arr1, arr2)){
				return false;
			}
		}
		// Groups are compared in order, so the same groups in another order are not equal.
		List<CursorInfoGroup> groups1 = getCursorInfoList();
		List<CursorInfoGroup> groups2 = setup.getCursorInfoList();
		if(groups1.size() != groups2.size()){
			return false;
		}
		for (int i=0; i< groups1.size(); i++){
			if(!groups1.get(i).equalsTo(groups2.get(i))){
				return false;
			}
		}
		// Bar styles are compared in order, unlike in setDefectBarStyles.
		BarStyle[] bs1 = getDefectsBarStyles().toArray(new BarStyle[0]);
		BarStyle[] bs2 = setup.getDefectsBarStyles().toArray(new BarStyle[0]);
		result = !Arrays.equals(bs1, bs2);
		if(result){return false;}
		LineDecorator[] arr1 = getMatchingStyles();
		LineDecorator[] arr2 = setup.getMatchingStyles();
		if(arr1.length != arr2.length){
			return false;
		}
		// Null entries become null decorations and match only null.
		LineDecoration[] decos1 = new LineDecoration[arr1.length];
		for (int i=0; i<arr1.length; i++){
			decos1[i] = arr1[i] != null? arr1[i].getLineDecoration(): null;
		}
		LineDecoration[] decos2 = new LineDecoration[arr2.length];
		for (int i=0; i<arr2.length; i++){
			decos2[i] = arr2[i] != null? arr2[i].getLineDecoration(): null;
		}
		result = !Arrays.equals(decos1, decos2);
		if(result){return false;}
		// Decorations must have the same key set, and then the same appearance per key. A null
		// value matches only a null value.
		Set<Integer> keys1 = decorationsSpace5.keySet(); 
		Set<Integer> keys2 = setup.decorationsSpace5.keySet();
		if (keys1.size() != keys2.size()){
			return false;
		}
		for (Integer key : keys1){
			PointDecorator deco1 = decorationsSpace5.get(key);
			PointDecorator deco2 = setup.decorationsSpace5.get(key);
			if((deco1 != null && deco2 == null) || (deco1 == null && deco2 != null)){
				return false;
			}
			if(deco1 != null && deco2 != null){
				if(!deco1.getPointDeco().equals(deco2.getPointDeco())) {
					return false;
				}
			}
		}
		// A null map and an empty map are different.
		result = (violTypeSpecificDecorators == null && setup.violTypeSpecificDecorators != null)
			|| (violTypeSpecificDecorators != null && setup.violTypeSpecificDecorators == null);
		if (result) {
			return false;
		}
		if (violTypeSpecificDecorators != null && setup.violTypeSpecificDecorators != null) {
			Set<ViolTypeDecoratorId> decoIds1 = violTypeSpecificDecorators.keySet();
			Set<ViolTypeDecoratorId> decoIds2 = setup.violTypeSpecificDecorators.keySet();
			if (decoIds1.size() != decoIds2.size()) {
				return false;
			}
			for (ViolTypeDecoratorId id: decoIds1){
				PointDecorator deco1 = violTypeSpecificDecorators.get(id);
				PointDecorator deco2 = setup.violTypeSpecificDecorators.get(id);
				if((deco1 != null && deco2 == null) || (deco1 == null && deco2 != null)){
					return false;
				}
				if(deco1 != null && deco2 != null){
					if(!deco1.getPointDeco().equals(deco2.getPointDeco())) {
						return false;
					}
				}
			}
		}

		return true;
	}
	
	/**
	 * Computes a hash code for the serialization. Only important attributes are needed.
	 */
	public int hashCodeForSerialization(){
		// Each step folds in the previous result, so order matters. Fields folded in here should
		// also be compared in isSerializationEqual, so that equal setups hash alike.
		int result = 17;
		result = HashCodeUtil.hash(result, isCKCViolationsShown());
		result = HashCodeUtil.hash(result, isCKCLimitsShown());
		result = HashCodeUtil.hash(result, isShowSortedMatching());
		result = HashCodeUtil.hash(result, isAdditionalAnnotationsShown());
		result = HashCodeUtil.hash(result, getShowFlaggedSamples());
		result = HashCodeUtil.hash(result, isOverlayModeON());
		result = HashCodeUtil.hash(result, isSpecLimitsShown());
		result = HashCodeUtil.hash(result, isZonesShown());
		result = HashCodeUtil.hash(result, isScaleFixedLimit());
		result = HashCodeUtil.hash(result, isRawStacked());
		result = HashCodeUtil.hash(result, isBoxAndWhiskers());
		result = HashCodeUtil.hash(result, isYAxisLogarithmic());
		result = HashCodeUtil.hash(result, getPreferredCursorInfoWidth());
		result = HashCodeUtil.hash(result, getPreferredHistogramWidth());
		result = HashCodeUtil.hash(result, isXDateMode());
		result = HashCodeUtil.hash(result, isXgrid());
		result = HashCodeUtil.hash(result, isYgrid());
		result = HashCodeUtil.hash(result, isDefectPerCause());
		result = HashCodeUtil.hash(result, isDefectPerLocation());
		result = HashCodeUtil.hash(result, isDefectPerType());
		result = HashCodeUtil.hash(result, getTicLabelSource());
		result = HashCodeUtil.hash(result, getMinPointDistance());
		result = HashCodeUtil.hash(result, getMinBarWidth());
		result = HashCodeUtil.hash(result, hasLegend());
		result = HashCodeUtil.hash(result, hasScrollBar());
		result = HashCodeUtil.hash(result, hasTimeRuler());
		result = HashCodeUtil.hash(result, getWERules());
		result = HashCodeUtil.hash(result, getHistogramBarColor());
		result = HashCodeUtil.hash(result, getHistogramNDColor());
		result = HashCodeUtil.hash(result, getValuesStyle().getLineDecoration());
		result = HashCodeUtil.hash(result, getZonesStyle().getLineDecoration());
		result = HashCodeUtil.hash(result, getSpecificationLimitsStyle().getLineDecoration());
		result = HashCodeUtil.hash(result, getSpecificationTargetStyle().getLineDecoration());
		result = HashCodeUtil.hash(result, getOverlayEWMAValuesStyle().getLineDecoration());
		result = HashCodeUtil.hash(result, getControlCenterStyle().getLineDecoration());
		result = HashCodeUtil.hash(result, getControlLimitsStyle().getLineDecoration());
		result = HashCodeUtil.hash(result, getOverlayEWMAControlCenterStyle().getLineDecoration());
		result = HashCodeUtil.hash(result, getOverlayEWMAControlLimitsStyle().getLineDecoration());
		result = HashCodeUtil.hash(result, getCalcControlCenterStyle().getLineDecoration());
		result = HashCodeUtil.hash(result, getCalcAlarmLimitsStyle().getLineDecoration());
		result = HashCodeUtil.hash(result, getAlarmLimitsStyle().getLineDecoration());
		result = HashCodeUtil.hash(result, getCalcControlLimitsStyle().getLineDecoration());
		result = HashCodeUtil.hash(result, getCalcOverlayEWMAControlCenterStyle().getLineDecoration());
		result = HashCodeUtil.hash(result, getCalcOverlayEWMAControlLimitsStyle().getLineDecoration());
		result = HashCodeUtil.hash(result, getCharts2BDisplayed());
		ChartType[] scTypes = ChartType.values();
		for (int i=0; i<scTypes.length; i++){
			result = HashCodeUtil.hash(result, getChartLabel(scTypes[i]));
			result = HashCodeUtil.hash(result, getTicFont(scTypes[i]));
			result = HashCodeUtil.hash(result, getOtherFont(scTypes[i]));
			result = HashCodeUtil.hash(result, getForeground(scTypes[i]));
			result = HashCodeUtil.hash(result, getAxisBackground(scTypes[i]));
			result = HashCodeUtil.hash(result, getChartBackground(scTypes[i]));
			result = HashCodeUtil.hash(result, isScaledFromValues(scTypes[i]));
			result = HashCodeUtil.hash(result, isScaledFromCL(scTypes[i]));
			result = HashCodeUtil.hash(result, isScaledFromSpec(scTypes[i]));
			result = HashCodeUtil.hash(result, getScalePercentCL(scTypes[i]));
			result = HashCodeUtil.hash(result, getScalePercentSpec(scTypes[i]));
			result = HashCodeUtil.hash(result, isGradient(scTypes[i]));
			result = HashCodeUtil.hash(result, getPreferredHeight(scTypes[i]));
			result = HashCodeUtil.hash(result, getHistogramNDshow(scTypes[i]));
			result = HashCodeUtil.hash(result, getHistogramClasses(scTypes[i]));
			result = HashCodeUtil.hash(result, getHistogramMode(scTypes[i]));
			result = HashCodeUtil.hash(result, getHistogramOrientation(scTypes[i]));
			result = HashCodeUtil.hash(result, isHistogramVisible(scTypes[i]));
			result = HashCodeUtil.hash(result, getRotation(scTypes[i]));
			result = HashCodeUtil.hash(result, isXAxis(scTypes[i]));
			result = HashCodeUtil.hash(result, getTicLabelKeys(scTypes[i]));
		}
		result = HashCodeUtil.hash(result, getCursorInfoList());
		result = HashCodeUtil.hash(result, getDefectsBarStyles().toArray(new BarStyle[0]));
		LineDecorator[] ldArr = getMatchingStyles();
		LineDecoration[] lDecos = new LineDecoration[ldArr.length];
		for (int i=0; i<ldArr.length; i++){
			lDecos[i] = ldArr[i] != null? ldArr[i].getLineDecoration(): null;
		}
		result = HashCodeUtil.hash(result, lDecos);
		// Null decorators are hashed as null entries.
		PointDecorator[] pdArr = decorationsSpace5.values().toArray(new PointDecorator[0]); 
		PointDecoration[] pDecos = new PointDecoration[pdArr.length];
		for (int i=0; i<pdArr.length; i++){
			pDecos[i] = pdArr[i] != null? pdArr[i].getPointDeco(): null;
		}
		result = HashCodeUtil.hash(result, pDecos);
		if (violTypeSpecificDecorators == null) {
			result = HashCodeUtil.hash(result, violTypeSpecificDecorators);
		} else {
			// TreeMap values come in key order, so equal maps give the same array.
			pdArr = violTypeSpecificDecorators.values().toArray(new PointDecorator[0]);
			pDecos = new PointDecoration[pdArr.length];
			for (int i=0; i<pdArr.length; i++){
				pDecos[i] = pdArr[i] != null? pdArr[i].getPointDeco(): null;
			}
			result = HashCodeUtil.hash(result, pDecos);
		}
		return result;
	}

    public List<ItemKey> getItemKeys() {
        List<ItemKey> itemKeys = new ArrayList<ItemKey>();
        for (int i = 0; i < ItemKey.ALL_KEYS.length; i++) {
            ISpcK spcK = ItemKey.ALL_KEYS[i];
            // ALL_EXKEYS and ALL_FIX_EXKEYS both expand to one item per exkey name. The contains
            // check keeps the second expansion from repeating the first, and the placeholder key
            // itself is still added afterwards.
            if (spcK == KeyKey.ALL_EXKEYS || spcK == KeyKey.ALL_FIX_EXKEYS) {
                for (int k = 0; k < getExkeyNames().length; k++) {
                    // Indexed by name position, so KeyKey.getExkeyVals() needs at least as many
                    // entries as there are names.
                    ItemKey ik = new ItemKey(KeyKey.getExkeyVals()[k]);
                    if (!itemKeys.contains(ik)){ itemKeys.add(ik);}
                }
            }
            if (spcK == KeyKey.ALL_DAKEYS) {
                for (int k = 0; k < getDakeyNames().length; k++) {
                    ItemKey ik = new ItemKey(KeyKey.getDakeyVals()[k]);
                    if (!itemKeys.contains(ik)){ itemKeys.add(ik);}
                }
            }
            ItemKey ik = new ItemKey(spcK);
            itemKeys.add(ik);
        }
        return itemKeys;
    }

    /**
     * Set text for the title shown in MultiSpace or SinglePacePanel's area
     */
    public void setConfWindowTitle(ConfigurableChartLabel anInternalFrameTitle) {
        internalFrameTitle = anInternalFrameTitle;
    }

    /**
     * Get text for the title shown in MultiSpace or SinglePacePanel's area
     */
    public ConfigurableChartLabel getInternalFrameTitle() {
        return internalFrameTitle;
    }

    public void setConfButtonLabel(ConfigurableChartLabel aMonitorButtonLabel) {
        monitorButtonLabel = aMonitorButtonLabel;
    }

    public ConfigurableChartLabel getConfButtonLabel() {
        return monitorButtonLabel;
    }

    public void setConfVerticalLabel(ConfigurableChartLabel aVerticalChartLabel) {
        verticalChartLabel = aVerticalChartLabel;
    }

    public ConfigurableChartLabel getVerticalChartLabel() {
        return verticalChartLabel;
    }

    public Color getVerticalChartLabelFgColor() {
        return verticalChartLabelFgColor;
    }

    public Color getVerticalChartLabelBgColor() {
        return verticalChartLabelBgColor;
    }

    public void setVerticalChartLabelFgColor(Color aVerticalChartLabelFgColor) {
        verticalChartLabelFgColor = aVerticalChartLabelFgColor;
    }

    public void setVerticalChartLabelBgColor(Color aVerticalChartLabelBgColor) {
        verticalChartLabelBgColor = aVerticalChartLabelBgColor;
    }

    public ConfigurableChartLabel getDefaultInternalFrameTitle() {
        return transientElements.getDefaultInternalFrameTitle();
    }

    public ConfigurableChartLabel getDefaultMonitorButtonLabel()
    {
        return transientElements.getDefaultMonitorButtonLabel();
    }

    public ConfigurableChartLabel getDefaultVerticalChartLabel() {
        return transientElements.getDefaultVerticalChartLabel();
    }

    public Color getDefaultVerticalChartLabelFgColor()
    {
        return transientElements.getDefaultVerticalChartLabelFgColor();
    }

    public Color getDefaultVerticalChartLabelBgColor()
    {
        return transientElements.getDefaultVerticalChartLabelBgColor();
    }

	/**
	 * Clones the SpcChartSetup object preserving the state of all its fields.
	 */
    @Override
    public SpcChartSetup clone()
    {
        // Clones through a serialization round trip. The copy goes through getJavaObjectFrom,
        // including the version steps, and starts without listeners and with an empty event queue.
        byte[] blob = this.getBytesArray();
        byte[] copyBlob = blob.clone();
        SpcChartSetup copyObj = SpcChartSetup.getJavaObjectFrom(copyBlob, SpaceProperties.getBasicChartProperties(), 
                transientElements.getExkeyNames(), transientElements.getDakeyNames());
        // The transient part is taken from this setup, because deserialization builds a fresh one
        // from the global chart properties.
        copyObj.transientElements = transientElements.clone();
        return copyObj;
    }
    
    /**
     * Replaces the violation specific decorators whose reference key is an Integer
     * by decorators referring to their ViolTypeDecoratorId.
     * To be called after deserialization.
     */
    private void correctViolSpecificDecoratorsKeys() {
        if (violTypeSpecificDecorators == null || violTypeSpecificDecorators.isEmpty()) { 
            return;
        }
        for (Map.Entry<ViolTypeDecoratorId, PointDecorator> entry : violTypeSpecificDecorators.entrySet()) {
            PointDecorator pointDeco = entry.getValue();
            Object refVal = pointDeco.getRefKey();
            // Entries whose reference key is an Integer are rebuilt to refer to their own
            // ViolTypeDecoratorId. They get TRUE as reference value and keep the same appearance.
            if (refVal instanceof Integer)  {
                PointDecorator newPd = new PointDecorator(
                        entry.getKey(),
                        Boolean.TRUE, 
                        2147483635, 
                        pointDeco.getSymbol(), 
                        pointDeco.getThickness(), 
                        pointDeco.getSize(), 
                        pointDeco.getColor(), 
                        pointDeco.getDecorationText(), 
                        pointDeco.getDecorationTextDescriptor());
                // Putting a new value for a key that is already present is not a structural change
                // to the TreeMap, so the iteration continues.
                violTypeSpecificDecorators.put(entry.getKey(), newPd);
            }
        }
    }
    
    /**
     * Causes the zoom and layout parameters to be reset to defaults. 
     */
    public void resetZoomAndLayout() {
        // Only queues events; no setup field changes.
        changeEvents.add(
                new ChartViewEvent(this, ChartViewEvent.EventType.RESET_ZOOM));
        changeEvents.add(
                new ChartViewEvent(this, ChartViewEvent.EventType.RESET_LAYOUT));
    }

    /**
     * Initialize setup attributes.
     */
	private void initDefaults(BasicChartProperties basicChartProps, String[] exkeyNames, String[] dakeyNames){
		// The transient part comes first, because the SPACE7 step at the end reads default labels
		// and colors from it.
		transientElements = new TransientSpcChartsetup(basicChartProps, exkeyNames, dakeyNames);
		this.mpcSetup = new MpcChartSetup();

		// Each per-chart array is indexed by ChartType.getSpcK(), so its length is the highest id
		// plus one.
		int length = ChartType.getMaxId() + 1;
		chartLabels = new String[length];
        foreground = new Color[length];
        chartBackground = new Color[length];
        axisBackground = new Color[length];
        gradient = new boolean[length];
		preferredHeight = new int[length];
		scaleFromValues = new boolean[length];
		scaleFromSpec = new boolean[length];
		scalePercentSpec = new int[length];
		scaleFromCL = new boolean[length];
		scalePercentCL = new int[length];
		charts2BDisplayed = new boolean[length];
		histogramClasses = new int[length];
		histogramVertical = new boolean[length];
		histogramVisible = new boolean[length];
		histogramContinuous = new boolean[length];
		histogramNDshow = new boolean[length];
		rot45 = new boolean[length];
		xaxis = new boolean[length];
		ticFont = new Font[length];
		otherFont = new Font[length];
		// Each chart starts with an empty key list rather than null.
		ticLabels = new Integer[length][0];

		for (ChartType ct : ChartType.values()) {
			// Default color scheme
			chartLabels[ct.getSpcK()] = ct.toString();
			foreground[ct.getSpcK()] = Color.black;
			chartBackground[ct.getSpcK()] = COLOR_LIGHT_GRAY;
			axisBackground[ct.getSpcK()] = Color.white;
			gradient[ct.getSpcK()] = true;
			preferredHeight[ct.getSpcK()] = 100;
			scaleFromValues[ct.getSpcK()] = true;
			scaleFromCL[ct.getSpcK()] = true;
			scaleFromSpec[ct.getSpcK()] = false;
			scalePercentCL[ct.getSpcK()] = 15;
			scalePercentSpec[ct.getSpcK()] = 15;
			histogramClasses[ct.getSpcK()] = 10;
			xaxis[ct.getSpcK()] = true;
			histogramContinuous[ct.getSpcK()] = false;
            histogramNDshow[ct.getSpcK()] = true;
			histogramVertical[ct.getSpcK()] = false;
			rot45[ct.getSpcK()] = false;
			ticFont[ct.getSpcK()] = new Font("Arial", Font.BOLD, 10);
			otherFont[ct.getSpcK()] = new Font("Arial", Font.PLAIN, 12);
			histogramVisible[ct.getSpcK()] = false;
		}

		// Ten matching styles: the first five solid, the last five dotted.
		matchingStyles = new LineDecorator[10];
		matchingStyles[0] = new LineDecorator(COLOR_DARK_BLUE,
			com.talriro.jfc.utility.styles.LineStyle.Style.SOLID);
		matchingStyles[1] = new LineDecorator(COLOR_DARK_RED,
			com.talriro.jfc.utility.styles.LineStyle.Style.SOLID);
		matchingStyles[2] = new LineDecorator(COLOR_LIGHT_BROWN,
			com.talriro.jfc.utility.styles.LineStyle.Style.SOLID);
		matchingStyles[3] = new LineDecorator(COLOR_DARK_GREEN,
			com.talriro.jfc.utility.styles.LineStyle.Style.SOLID);
		matchingStyles[4] = new LineDecorator(COLOR_MEDIUM_BLUE,
			com.talriro.jfc.utility.styles.LineStyle.Style.SOLID);
		matchingStyles[5] = new LineDecorator(COLOR_DARK_ORANGE,
			com.talriro.jfc.utility.styles.LineStyle.Style.DOTTED);
		matchingStyles[6] = new LineDecorator(COLOR_MEDIUM_YELLOW,
		        com.talriro.jfc.utility.styles.LineStyle.Style.DOTTED);
		matchingStyles[7] = new LineDecorator(COLOR_LIGHT_GREEN,
			com.talriro.jfc.utility.styles.LineStyle.Style.DOTTED);
		matchingStyles[8] = new LineDecorator(COLOR_MEDIUM_INDIGO,
		        com.talriro.jfc.utility.styles.LineStyle.Style.DOTTED);
		matchingStyles[9] = new LineDecorator(COLOR_DARK_PINK,
			com.talriro.jfc.utility.styles.LineStyle.Style.DOTTED);

		legend = true;
		timeRuler = true;
		commonUseStatRawOrMixed = TicLabelSource.MIXED.getIndex();
		histogramBarColor = COLOR_DARK_BLUE2;
		histogramNDColor = Color.red.darker();
		bRawStacked = true;
		xgrid = true;
		ygrid = true;
		scrollBar = true;
        scaleFixedLimit = false;

		preferredCursorInfoWidth = 30;
		preferredHistogramWidth = 30;

		// The WE rule arrays run in parallel, with index i of each describing one rule. Run and
		// trend take lengths 8 and 7, the two limit rules take no parameter, and all start
		// inactive.
		final int[] typesWERules = new int[] {
			LocalWERules.WE_RUN,
			LocalWERules.WE_TREND,
			LocalWERules.WE_LCLVIOLATION,
			LocalWERules.WE_UCLVIOLATION };

		final Integer[] paramsWERules = new Integer[] {8, 7, null, null};
		final boolean[] activesWERules = new boolean[] {false, false, false, false};
		final String[] namesWERules = new String[] {
			Localizer.localize(this, "label.run", "Run"),
			Localizer.localize(this, "label.trend", "Trend"), 
			Localizer.localize(this, "label.lcl_violation", "LCL Violation"), 
			Localizer.localize(this, "label.ucl_violation", "UCL Violation")};

		final String[] descrsWERules = new String[] {
			Localizer.localize(this, "label.run_length", "Run length"), Localizer.localize(this,"label.trend_length", "Trend length"), null, null};

		localWERules = new LocalWERules(typesWERules, paramsWERules, activesWERules, namesWERules, descrsWERules);

		// Order matters. Line styles come first, then point decorators, which create
		// decorationsSpace5, then cursor info. The SPACE6 step below adds to decorationsSpace5, so
		// it must come after.
		initLineStylesForSpace5();
		initNewPointDecoratorsForSpace5(true);
		cursorInfoList = CursorInfoManager.initCursorInfoForSpace5(this);
		
		// Corrections for newer Space versions
		initNewStuffForSpace6();
		// A new setup passes through the same SPACE6 and SPACE7 additions as a loaded one.
		initNewStuffForSpace7();
	}
}
