/*
 * Defines a closed set of alarm valuation rules as shared singleton instances. Each instance pairs
 * a numeric id with the name of the class that evaluates it, localized names and descriptions, the
 * chart type it was defined for and a category bitmask. The static initializer must run after
 * every constant is built: it indexes all instances by id in a sorted map and copies them, in id
 * order, into a shared vector. Lookups by id, category queries and deserialization all go through
 * that index. Applicability to chart types is a bitmask tested by isIn and isNotIn, and display
 * text can be rewritten with chart names taken from an SpcChartSetup.
 */
package com.talriro.space.common;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * This class contains the possible valuations for which alarms can be defined.
 */
public final class ValuationConstants implements Serializable {
	
	// region constants
    public static final long serialVersionUID = -6221375387926779576L;

    /** The category of a valuation */
    public static enum Category {
        /**
         * Category ids are distinct powers of two (1, 2, 4). A constant's int category can
         * therefore hold several categories at once, and isInCategory tests each one as a single
         * bit.
         */
        SPEC(1), 
        CL(2), 
        /**
         * OTHER has the highest bit. getCategory checks it last, so it wins whenever it is set
         * together with SPEC or CL.
         */
        OTHER(4);
        private int id;
        /**
         * The id passed here is what the constants below receive through getId() as their category
         * argument, so it must stay a single bit for isInCategory to work.
         */
        private Category(int anId) {
            this.id = anId;
        }
        public int getId() {
            return this.id;
        }
    }
    
	/**
	 * Constructor arguments in order: unique id, evaluator class name, plain name, chart-specific
	 * name, plain description, chart-specific description, the chart type the rule belongs to, and
	 * the category bit. The id is the identity of the constant: equals, hashCode, getConstFor and
	 * readResolve all key on it. A new constant must use an unused id and must also be added to
	 * getAllValuationsInMap, or lookups and deserialization will throw for it.
	 */
	public static final ValuationConstants C_RAW_USL =  new ValuationConstants(1, 
		"com.talriro.space.data.ValuationsManager$ValuationRawUsl",
        Localizer.localize(ValuationConstants.class, "label.alarm.C_RAW_USL", "Raw above specification"),//$NON-NLS-1$
		Localizer.localize(ValuationConstants.class, "label.alarm.C_RAW_USL.UD", "{0} above specification",ChartType.RAW.toString()), //$NON-NLS-1$ //$NON-NLS-2$
		Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_RAW_USL", "Compares Raw value with upper specification limit"),//$NON-NLS-1$
		Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_RAW_USL.UD", "Compares {0} value with upper specification limit"),//$NON-NLS-1$ //$NON-NLS-2$
		ChartType.RAW, 
		Category.SPEC.getId());

    /**
     * The fourth argument fills {0} with the RAW chart type text. getName(SpcChartSetup) later
     * swaps that text for the setup's chart name.
     */
    public static final ValuationConstants C_RAW_LSL = new ValuationConstants(2, 
    	"com.talriro.space.data.ValuationsManager$ValuationRawLsl",
        Localizer.localize(ValuationConstants.class, "label.alarm.C_RAW_LSL", "Raw below specification"),//$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_RAW_LSL.UD", "{0} below specification",ChartType.RAW.toString()),  //$NON-NLS-1$ //$NON-NLS-2$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_RAW_LSL", "Compares Raw value with lower specification limit"),//$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_RAW_LSL.UD", "Compares {0} value with lower specification limit"),  //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.RAW, 
        Category.SPEC.getId());
    
    /**
     * CL category (2), so getValuationsInCategory(Category.CL) includes this one; the SPEC and
     * OTHER queries skip it.
     */
    public static final ValuationConstants C_MV_UCL = new ValuationConstants(3, 
        "com.talriro.space.data.ValuationsManager$ValuationMvUcl",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_MV_UCL", "Mean above control limit"),//$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_MV_UCL.UD", "{0} above control limit",ChartType.MEAN.toString()),//$NON-NLS-1$ //$NON-NLS-2$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_MV_UCL", "Compares Mean value with upper control limit"),//$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_MV_UCL.UD", "Compares {0} value with upper control limit"),//$NON-NLS-1$ //$NON-NLS-2$
        ChartType.MEAN, 
        Category.CL.getId());

    /**
     * Same shape as C_MV_UCL, but compared against the lower control limit; chart type MEAN,
     * category CL.
     */
    public static final ValuationConstants C_MV_LCL = new ValuationConstants(4, 
        "com.talriro.space.data.ValuationsManager$ValuationMvLcl",
        Localizer.localize(ValuationConstants.class, "label.alarm.C_MV_LCL", "Mean below control limit"),//$NON-NLS-1$
        Localizer.localize(ValuationConstants.class, "label.alarm.C_MV_LCL.UD", "{0} below control limit",ChartType.MEAN.toString()),//$NON-NLS-1$ //$NON-NLS-2$
        Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_MV_LCL", "Compares Mean value with lower control limit"),//$NON-NLS-1$
        Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_MV_LCL.UD", "Compares {0} value with lower control limit"),//$NON-NLS-1$ //$NON-NLS-2$
        ChartType.MEAN, 
        Category.CL.getId());

    /**
     * This description and its chart-specific form have no "value" after the chart type, unlike
     * most others. The text is shown as written, so any wording change belongs in the localization
     * resources under this key.
     */
    public static final ValuationConstants C_SIGMA_UCL = new ValuationConstants(5, 
        "com.talriro.space.data.ValuationsManager$ValuationSigmaUcl",
        Localizer.localize(ValuationConstants.class, "label.alarm.C_SIGMA_UCL", "Sigma above control limit"),//$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_SIGMA_UCL.UD", "{0} above control limit",ChartType.SIGMA.toString()), //$NON-NLS-1$ //$NON-NLS-2$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_SIGMA_UCL", "Compares Sigma with upper control limit"),//$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_SIGMA_UCL.UD", "Compares {0} with upper control limit"), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.SIGMA, 
        Category.CL.getId());
    
    /**
     * RANGE chart type, so isIn is true only for chart types whose mask overlaps the RANGE mask.
     */
    public static final ValuationConstants C_RANGE_UCL = new ValuationConstants(6, 
        "com.talriro.space.data.ValuationsManager$ValuationRangeUcl",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_RANGE_UCL", "Range above control limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_RANGE_UCL.UD", "{0} above control limit",ChartType.RANGE.toString()), //$NON-NLS-1$ //$NON-NLS-2$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_RANGE_UCL", "Compares Range value with upper control limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_RANGE_UCL.UD", "Compares {0} value with upper control limit"), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.RANGE, 
        Category.CL.getId());
   
    /**
     * The chart-specific name gets no {0} argument. getName(setup) changes it only where the
     * localized text happens to contain the MEAN chart type text; otherwise it is returned
     * unchanged.
     */
    public static final ValuationConstants C_TREND_UP = new ValuationConstants(7, 
        "com.talriro.space.data.ValuationsManager$ValuationRegTrendUp",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_TREND_UP", "Trend up (regression)"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_TREND_UP.UD", "Trend up (regression)"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_TREND_UP", "N Mean values are in an up trend"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_TREND_UP.UD", "N {0} values are in an up trend"), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.MEAN, 
        Category.OTHER.getId());
    
    /**
     * Mirror of C_TREND_UP for a falling trend; same MEAN chart type and OTHER category.
     */
    public static final ValuationConstants C_TREND_DOWN = new ValuationConstants(8, 
        "com.talriro.space.data.ValuationsManager$ValuationRegTrendDown",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_TREND_DOWN", "Trend down (regression)"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_TREND_DOWN.UD", "Trend down (regression)"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_TREND_DOWN", "N Mean values are in a down trend"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_TREND_DOWN.UD", "N {0} values are in a down trend"), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.MEAN, 
        Category.OTHER.getId());

    /**
     * The chart-specific description uses {0} twice. getDescr(setup) fills both with the chart
     * type text and then replaces both with the setup's chart name.
     */
    public static final ValuationConstants C_RUN_UP = new ValuationConstants(9, 
        "com.talriro.space.data.ValuationsManager$ValuationRunUp",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_RUN_UP", "Mean run up"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_RUN_UP.UD", "{0} run up",ChartType.MEAN.toString()), //$NON-NLS-1$ //$NON-NLS-2$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_RUN_UP", "N Mean values are above mean center line"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_RUN_UP.UD", "N {0} values are above {0} center line"), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.MEAN, 
        Category.OTHER.getId());
    
    /**
     * Counterpart of C_RUN_UP for values below the center line; the chart-specific description
     * again uses {0} twice.
     */
    public static final ValuationConstants C_RUN_DOWN = new ValuationConstants(10, 
        "com.talriro.space.data.ValuationsManager$ValuationRunDown",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_RUN_DOWN", "Mean run down"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_RUN_DOWN.UD", "{0} run down",ChartType.MEAN.toString()), //$NON-NLS-1$ //$NON-NLS-2$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_RUN_DOWN", "N Mean values are below Mean center line"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_RUN_DOWN.UD", "N {0} values are below {0} center line"), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.MEAN, 
        Category.OTHER.getId());
    
    ///////////////////////////
    // ID = 11
    ///////////////////////////
    public static final ValuationConstants C_EWMA_MV_UCL = new ValuationConstants(11, 
        "com.talriro.space.data.ValuationsManager$ValuationEwmaMvUcl",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_EWMA_MV_UCL", "EWMA(Mean) above control limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_EWMA_MV_UCL.UD", "{0} above control limit",ChartType.EWMA_MEAN.toString()), //$NON-NLS-1$ //$NON-NLS-2$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_EWMA_MV_UCL", "Compares EWMA(Mean) value with upper control limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_EWMA_MV_UCL.UD", "Compares {0} value with upper control limit"), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.EWMA_MEAN, 
        Category.CL.getId());

    ///////////////////////////
    // ID = 12
    ///////////////////////////
    public static final ValuationConstants C_EWMA_MV_LCL = new ValuationConstants(12, 
        "com.talriro.space.data.ValuationsManager$ValuationEwmaMvLcl",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_EWMA_MV_LCL", "EWMA(Mean) below control limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_EWMA_MV_LCL.UD", "{0} below control limit",ChartType.EWMA_MEAN.toString()), //$NON-NLS-1$ //$NON-NLS-2$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_EWMA_MV_LCL", "Compares EWMA(Mean) value with lower control limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_EWMA_MV_LCL.UD", "Compares {0} value with lower control limit"), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.EWMA_MEAN, 
        Category.CL.getId());
    
    ///////////////////////////
    // ID = 13
    ///////////////////////////
    public static final ValuationConstants C_MA_MV_UCL = new ValuationConstants(13, 
        "com.talriro.space.data.ValuationsManager$ValuationMaMvUcl",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_MA_MV_UCL", "MA above control limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_MA_MV_UCL.UD", "{0} above control limit",ChartType.MA.toString()), //$NON-NLS-1$ //$NON-NLS-2$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_MA_MV_UCL", "Compares MA value with upper control limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_MA_MV_UCL.UD", "Compares {0} value with upper control limit"), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.MA, 
        Category.CL.getId());

    ///////////////////////////
    // ID = 14
    ///////////////////////////
    public static final ValuationConstants C_MA_MV_LCL = new ValuationConstants(14, 
        "com.talriro.space.data.ValuationsManager$ValuationMaMvLcl",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_MA_MV_LCL", "MA below control limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_MA_MV_LCL.UD", "{0} below control limit", ChartType.MA.toString()),  //$NON-NLS-1$ //$NON-NLS-2$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_MA_MV_LCL", "Compares MA value with lower control limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_MA_MV_LCL.UD", "Compares {0} value with lower control limit"), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.MA, 
        Category.CL.getId());

    ///////////////////////////
    // ID = 15
    ///////////////////////////
    public static final ValuationConstants C_MS_UCL = new ValuationConstants(15, 
        "com.talriro.space.data.ValuationsManager$ValuationMSUcl",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_MS_UCL", "MS above control limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_MS_UCL.UD", "{0} above control limit",ChartType.MS.toString()), //$NON-NLS-1$ //$NON-NLS-2$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_MS_UCL", "Compares MS value with upper control limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_MS_UCL.UD", "Compares {0} value with upper control limit"), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.MS, 
        Category.CL.getId());

    ///////////////////////////
    // ID = 16
    ///////////////////////////
    public static final ValuationConstants C_MS_LCL = new ValuationConstants(16, 
        "com.talriro.space.data.ValuationsManager$ValuationMSLcl",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_MS_LCL", "MS below control limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_MS_LCL.UD", "{0} below control limit",ChartType.MS.toString()), //$NON-NLS-1$ //$NON-NLS-2$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_MS_LCL", "Compares MS value with lower control limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_MS_LCL.UD", "Compares {0} value with lower control limit"), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.MS, 
        Category.CL.getId());

    /**
     * Declared after id 16 but numbered 17. Declaration order does not matter, because the index
     * is a TreeMap keyed by id.
     */
    public static final ValuationConstants C_SIGMA_LCL = new ValuationConstants(17, 
        "com.talriro.space.data.ValuationsManager$ValuationSigmaLcl",
        Localizer.localize(ValuationConstants.class, "label.alarm.C_SIGMA_LCL", "Sigma below control limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_SIGMA_LCL.UD", "{0} below control limit",ChartType.SIGMA.toString()), //$NON-NLS-1$ //$NON-NLS-2$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_SIGMA_LCL", "Compares Sigma with lower control limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_SIGMA_LCL.UD", "Compares {0} with lower control limit"), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.SIGMA, 
        Category.CL.getId());
    
    /**
     * Lower-limit partner of C_RANGE_UCL (id 6); both are CL-category RANGE valuations.
     */
    public static final ValuationConstants C_RANGE_LCL = new ValuationConstants(18, 
        "com.talriro.space.data.ValuationsManager$ValuationRangeLcl",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_RANGE_LCL", "Range below control limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_RANGE_LCL.UD", "{0} below control limit",ChartType.RANGE.toString()), //$NON-NLS-1$ //$NON-NLS-2$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_RANGE_LCL", "Compares Range value with lower control limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_RANGE_LCL.UD", "Compares {0} value with lower control limit"), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.RANGE, 
        Category.CL.getId());

    ///////////////////////////
    // ID = 19
    ///////////////////////////
    public static final ValuationConstants C_S_RUN_UP = new ValuationConstants(19, 
        "com.talriro.space.data.ValuationsManager$ValuationSigmaRunUp",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_S_RUN_UP", "Sigma Run Up"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_S_RUN_UP.UD", "{0} Run Up",ChartType.SIGMA.toString()), //$NON-NLS-1$ //$NON-NLS-2$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_S_RUN_UP", "N Sigma values are above sigma center line"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_S_RUN_UP.UD", "N {0} values are above {0} center line"), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.SIGMA, 
        Category.OTHER.getId());
    
    ///////////////////////////
    // ID = 20
    ///////////////////////////
    public static final ValuationConstants C_R_RUN_UP = new ValuationConstants(20, 
        "com.talriro.space.data.ValuationsManager$ValuationRangeRunUp",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_R_RUN_UP", "Range Run Up"),//$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_R_RUN_UP.UD", "{0} Run Up",ChartType.RANGE.toString()),//$NON-NLS-1$ //$NON-NLS-2$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_R_RUN_UP", "N Range values are above Range center line"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_R_RUN_UP.UD", "N {0} values are above {0} center line"), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.RANGE, 
        Category.OTHER.getId());
    
    ///////////////////////////
    // ID = 21
    ///////////////////////////
    public static final ValuationConstants C_N_OF_M_IN_ZONE_A_UPPER = new ValuationConstants(21, 
        "com.talriro.space.data.ValuationsManager$ValuationNofMinZoneAUpper",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_N_OF_M_IN_ZONE_A_UPPER", "N of M in zone A upper"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_N_OF_M_IN_ZONE_A_UPPER.UD", "N of M in zone A upper"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_N_OF_M_IN_ZONE_A_UPPER", "N from M Mean values are in upper A zone"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_N_OF_M_IN_ZONE_A_UPPER.UD", "N from M {0} values are in upper A zone"), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.MEAN, 
        Category.OTHER.getId());
    
    ///////////////////////////
    // ID = 22
    ///////////////////////////
    public static final ValuationConstants C_N_OF_M_IN_ZONE_A_LOWER = new ValuationConstants(22, 
        "com.talriro.space.data.ValuationsManager$ValuationNofMinZoneALower",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_N_OF_M_IN_ZONE_A_LOWER", "N of M in zone A lower"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_N_OF_M_IN_ZONE_A_LOWER.UD", "N of M in zone A lower"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_N_OF_M_IN_ZONE_A_LOWER", "N from M Mean values are in lower A zone"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_N_OF_M_IN_ZONE_A_LOWER.UD", "N from M {0} values are in lower A zone"), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.MEAN, 
        Category.OTHER.getId());
    
    ///////////////////////////
    // ID = 23
    ///////////////////////////
    public static final ValuationConstants C_N_OF_M_IN_ZONE_A_OR_B_UPPER = new ValuationConstants(23, 
        "com.talriro.space.data.ValuationsManager$ValuationNofMinZoneAorBUpper",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_N_OF_M_IN_ZONE_A_OR_B_UPPER", "N of M in zone A or B upper"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_N_OF_M_IN_ZONE_A_OR_B_UPPER.UD", "N of M in zone A or B upper"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_N_OF_M_IN_ZONE_A_OR_B_UPPER", "N from M Mean values are in upper A zone or upper B zone"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_N_OF_M_IN_ZONE_A_OR_B_UPPER.UD", "N from M {0} values are in upper A zone or upper B zone"), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.MEAN, 
        Category.OTHER.getId());
    
    ///////////////////////////
    // ID = 24
    ///////////////////////////
    public static final ValuationConstants C_N_OF_M_IN_ZONE_A_OR_B_LOWER = new ValuationConstants(24, 
        "com.talriro.space.data.ValuationsManager$ValuationNofMinZoneAorBLower",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_N_OF_M_IN_ZONE_A_OR_B_LOWER", "N of M in zone A or B lower"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_N_OF_M_IN_ZONE_A_OR_B_LOWER.UD", "N of M in zone A or B lower"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_N_OF_M_IN_ZONE_A_OR_B_LOWER", "N from M Mean values are in lower A zone or lower B zone"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_N_OF_M_IN_ZONE_A_OR_B_LOWER.UD", "N from M {0} values are in lower A zone or lower B zone"), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.MEAN, 
        Category.OTHER.getId());
    
    ///////////////////////////
    // ID = 25
    ///////////////////////////
    public static final ValuationConstants C_N_IN_ZONE_C = new ValuationConstants(25, 
        "com.talriro.space.data.ValuationsManager$ValuationNinZoneC",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_N_IN_ZONE_C", "N inside zone C"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_N_IN_ZONE_C.UD", "N inside zone C"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_N_IN_ZONE_C", "N Mean values are in C zone"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_N_IN_ZONE_C.UD", "N {0} values are in C zone"), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.MEAN, 
        Category.OTHER.getId());
    
    ///////////////////////////
    // ID = 26
    ///////////////////////////
    public static final ValuationConstants C_N_OUT_ZONE_C = new ValuationConstants(26, 
        "com.talriro.space.data.ValuationsManager$ValuationNoutZoneC",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_N_OUT_ZONE_C", "N outside zone C"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_N_OUT_ZONE_C.UD", "N outside zone C"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_N_OUT_ZONE_C", "N Mean values are outside C zone"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_N_OUT_ZONE_C.UD", "N {0} values are outside C zone"), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.MEAN, 
        Category.OTHER.getId());
    
    ///////////////////////////
    // ID = 27
    ///////////////////////////
    public static final ValuationConstants C_N_RISING_IN_ROW = new ValuationConstants(27, 
        "com.talriro.space.data.ValuationsManager$ValuationNinRisingRow",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_N_RISING_IN_ROW", "N in a rising row"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_N_RISING_IN_ROW.UD", "N in a rising row"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_N_RISING_IN_ROW", "N consecutive Mean values are in a rising row"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_N_RISING_IN_ROW.UD", "N consecutive {0} values are in a rising row"), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.MEAN, 
        Category.OTHER.getId());
    
    ///////////////////////////
    // ID = 28
    ///////////////////////////
    public static final ValuationConstants C_N_FALLING_IN_ROW = new ValuationConstants(28, 
        "com.talriro.space.data.ValuationsManager$ValuationNinFallingRow",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_N_FALLING_IN_ROW", "N in a falling row"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_N_FALLING_IN_ROW.UD", "N in a falling row"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_N_FALLING_IN_ROW", "N consecutive Mean values are in a falling row"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_N_FALLING_IN_ROW.UD", "N consecutive {0} values are in a falling row"), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.MEAN, 
        Category.OTHER.getId());
    
    ///////////////////////////
    // ID = 30
    ///////////////////////////
    public static final ValuationConstants C_EWMA_S_UCL = new ValuationConstants(30, 
        "com.talriro.space.data.ValuationsManager$ValuationEwmaSUcl",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_EWMA_S_UCL", "EWMA(Sigma) above control limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_EWMA_S_UCL.UD", "{0} above control limit",ChartType.EWMA_S.toString()), //$NON-NLS-1$ //$NON-NLS-2$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_EWMA_S_UCL", "Compares EWMA(Sigma) value with upper EWMA(Sigma) control limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_EWMA_S_UCL.UD", "Compares {0} value with upper {0} control limit"), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.EWMA_S, 
        Category.CL.getId());

    ///////////////////////////
    // ID = 31
    ///////////////////////////
    public static final ValuationConstants C_EWMA_S_LCL = new ValuationConstants(31, 
        "com.talriro.space.data.ValuationsManager$ValuationEwmaSLcl",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_EWMA_S_LCL", "EWMA(Sigma) below control limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_EWMA_S_LCL.UD", "{0} below control limit",ChartType.EWMA_S.toString()), //$NON-NLS-1$ //$NON-NLS-2$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_EWMA_S_LCL", "Compares EWMA(Sigma) value with lower EWMA(Sigma) control limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_EWMA_S_LCL.UD", "Compares {0} value with lower {0} control limit"), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.EWMA_S, 
        Category.CL.getId());

    ///////////////////////////
    // ID = 32
    ///////////////////////////
    public static final ValuationConstants C_EWMA_R_UCL = new ValuationConstants(32, 
        "com.talriro.space.data.ValuationsManager$ValuationEwmaRUcl",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_EWMA_R_UCL", "EWMA(Range) above control limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_EWMA_R_UCL.UD", "{0} above control limit",ChartType.EWMA_R.toString()), //$NON-NLS-1$ //$NON-NLS-2$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_EWMA_R_UCL", "Compares EWMA(Range) value with upper EWMA(Range) control limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_EWMA_R_UCL.UD", "Compares {0} value with upper {0} control limit"), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.EWMA_R, 
        Category.CL.getId());

    ///////////////////////////
    // ID = 33
    ///////////////////////////
    public static final ValuationConstants C_EWMA_R_LCL = new ValuationConstants(33, 
        "com.talriro.space.data.ValuationsManager$ValuationEwmaRLcl",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_EWMA_R_LCL", "EWMA(Range) below control limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_EWMA_R_LCL.UD", "{0} below control limit",ChartType.EWMA_R.toString()), //$NON-NLS-1$ //$NON-NLS-2$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_EWMA_R_LCL", "Compares EWMA(Range) value with lower EWMA(Range) control limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_EWMA_R_LCL.UD", "Compares {0} value with lower {0} control limit"), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.EWMA_R, 
        Category.CL.getId());

    ///////////////////////////
    // ID = 34
    ///////////////////////////
    public static final ValuationConstants C_N_RAW_USL = new ValuationConstants(34, 
        "com.talriro.space.data.ValuationsManager$ValuationNRawUsl",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_N_RAW_USL", "N[%] Raw above specification"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_N_RAW_USL.UD", "N[%] {0} above specification",ChartType.RAW.toString()), //$NON-NLS-1$ //$NON-NLS-2$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_N_RAW_USL", "Compares N Raw values with upper specification limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_N_RAW_USL.UD", "Compares N {0} values with upper specification limit"), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.RAW, 
        Category.SPEC.getId());

    ///////////////////////////
    // ID = 35
    ///////////////////////////
    public static final ValuationConstants C_N_RAW_LSL = new ValuationConstants(35, 
        "com.talriro.space.data.ValuationsManager$ValuationNRawLsl",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_N_RAW_LSL", "N[%] Raw below specification"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_N_RAW_LSL.UD", "N[%] {0} below specification",ChartType.RAW.toString()), //$NON-NLS-1$ //$NON-NLS-2$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_N_RAW_LSL", "Compares N Raw values with lower specification limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_N_RAW_LSL.UD", "Compares N {0} values with lower specification limit"), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.RAW, 
        Category.SPEC.getId());

    ///////////////////////////
    // ID = 36
    ///////////////////////////
    public static final ValuationConstants C_N_RAW_UCL = new ValuationConstants(36, 
        "com.talriro.space.data.ValuationsManager$ValuationNRawUcl",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_N_RAW_UCL", "N[%] Raw above control limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_N_RAW_UCL.UD", "N[%] {0} above control limit",ChartType.RAW.toString()), //$NON-NLS-1$ //$NON-NLS-2$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_N_RAW_UCL", "Compares N Raw values with upper control limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_N_RAW_UCL.UD", "Compares N {0} values with upper control limit"), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.RAW, 
        Category.CL.getId());

    ///////////////////////////
    // ID = 37
    ///////////////////////////
    public static final ValuationConstants C_N_RAW_LCL = new ValuationConstants(37, 
        "com.talriro.space.data.ValuationsManager$ValuationNRawLcl",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_N_RAW_LCL", "N[%] Raw below control limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_N_RAW_LCL.UD", "N[%] {0} below control limit",ChartType.RAW.toString()), //$NON-NLS-1$ //$NON-NLS-2$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_N_RAW_LCL", "Compares N Raw values with lower control limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_N_RAW_LCL.UD", "Compares N {0} values with lower control limit"), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.RAW, 
        Category.CL.getId());
    
    ///////////////////////////
    // ID = 38
    ///////////////////////////
    public static final ValuationConstants C_RAW_UCL = new ValuationConstants(38, 
        "com.talriro.space.data.ValuationsManager$ValuationRawUcl",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_RAW_UCL", "Raw above control limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_RAW_UCL.UD", "{0} above control limit",ChartType.RAW.toString()), //$NON-NLS-1$ //$NON-NLS-2$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_RAW_UCL", "Compares Raw value with upper control limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_RAW_UCL.UD", "Compares {0} value with upper control limit"), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.RAW, 
        Category.CL.getId());

    ///////////////////////////
    // ID = 39
    ///////////////////////////
    public static final ValuationConstants C_RAW_LCL = new ValuationConstants(39, 
        "com.talriro.space.data.ValuationsManager$ValuationRawLcl",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_RAW_LCL", "Raw below control limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_RAW_LCL.UD", "{0} below control limit",ChartType.RAW.toString()), //$NON-NLS-1$ //$NON-NLS-2$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_RAW_LCL", "Compares Raw value with lower control limit"), //$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_RAW_LCL.UD", "Compares {0} value with lower control limit"), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.RAW, 
        Category.CL.getId());
    
    ///////////////////////////
    // ID = 40
    ///////////////////////////
    public static final ValuationConstants C_MV_USL = new ValuationConstants(40, 
        "com.talriro.space.data.ValuationsManager$ValuationMvUsl",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_MV_USL", "Mean above specification"),//$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_MV_USL.UD", "{0} above specification",ChartType.MEAN.toString()),//$NON-NLS-1$ //$NON-NLS-2$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_MV_USL", "Compares Mean value with upper specification limit"),//$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_MV_USL.UD", "Compares {0} value with upper specification limit"),//$NON-NLS-1$ //$NON-NLS-2$
        ChartType.MEAN, 
        Category.SPEC.getId());
    
    ///////////////////////////
    // ID = 41
    ///////////////////////////
    public static final ValuationConstants C_MV_LSL = new ValuationConstants(41, 
        "com.talriro.space.data.ValuationsManager$ValuationMvLsl",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_MV_LSL", "Mean below specification"),//$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_MV_LSL.UD", "{0} below specification",ChartType.MEAN.toString()), //$NON-NLS-1$ //$NON-NLS-2$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_MV_LSL", "Compares Mean value with lower specification limit"),//$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_MV_LSL.UD", "Compares {0} value with lower specification limit"), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.MEAN, 
        Category.SPEC.getId());
    
    ///////////////////////////
    // ID = 42
    ///////////////////////////
    public static final ValuationConstants C_N_MA_RISING_IN_ROW = new ValuationConstants(42, 
        "com.talriro.space.data.ValuationsManager$ValuationNMAinRisingRow",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_N_MA_RISING_IN_ROW", "N MA in a rising row"),//$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_N_MA_RISING_IN_ROW.UD", "N {0} in a rising row",ChartType.MA.toString()),//$NON-NLS-1$ //$NON-NLS-2$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_N_MA_RISING_IN_ROW", "N consecutive MA values are in a rising row"),//$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_N_MA_RISING_IN_ROW.UD", "N consecutive {0} values are in a rising row"),//$NON-NLS-1$ //$NON-NLS-2$
        ChartType.MA, 
        Category.OTHER.getId());
    
    ///////////////////////////
    // ID = 43
    ///////////////////////////
    public static final ValuationConstants C_N_MA_FALLING_IN_ROW = new ValuationConstants(43, 
        "com.talriro.space.data.ValuationsManager$ValuationNMAinFallingRow",
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_N_MA_FALLING_IN_ROW", "N MA in a falling row"),//$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarm.C_N_MA_FALLING_IN_ROW.UD", "N {0} in a falling row",ChartType.MA.toString()),//$NON-NLS-1$ //$NON-NLS-2$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_N_MA_FALLING_IN_ROW", "N consecutive MA values are in a falling row"),//$NON-NLS-1$
    	Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_N_MA_FALLING_IN_ROW.UD", "N consecutive {0} values are in a falling row"),//$NON-NLS-1$ //$NON-NLS-2$
        ChartType.MA, 
        Category.OTHER.getId());
    
    ///////////////////////////
    // ID = 44
    ///////////////////////////
    public static final ValuationConstants C_MS_RUN_UP = new ValuationConstants(44, 
        "com.talriro.space.data.ValuationsManager$ValuationMSRunUp",
        Localizer.localize(ValuationConstants.class, "label.alarm.C_MS_RUN_UP", "MS run up"),//$NON-NLS-1$
        Localizer.localize(ValuationConstants.class, "label.alarm.C_MS_RUN_UP.UD", "{0} run up",ChartType.MS.toString()),//$NON-NLS-1$ //$NON-NLS-2$
        Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_MS_RUN_UP", "N MS values are above MS center line"),//$NON-NLS-1$
        Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_MS_RUN_UP.UD", "N {0} values are above MS center line"),//$NON-NLS-1$ //$NON-NLS-2$
        ChartType.MS, 
        Category.OTHER.getId());

    ///////////////////////////
    // ID = 45
    ///////////////////////////
    public static final ValuationConstants C_MV_UAL = new ValuationConstants(45, 
      "com.talriro.space.data.ValuationsManager$ValuationMvUal",
      Localizer.localize(ValuationConstants.class, "label.alarm.C_MV_UAL", "Mean above alarm limit"), //$NON-NLS-1$
      Localizer.localize(ValuationConstants.class, "label.alarm.C_MV_UAL.UD", "{0} above alarm limit",ChartType.MEAN.toString()),  //$NON-NLS-1$ //$NON-NLS-2$
      Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_MV_UAL", "Compares Mean value with upper alarm limit"), //$NON-NLS-1$
      Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_MV_UAL.UD", "Compares {0} value with upper alarm limit"), //$NON-NLS-1$ //$NON-NLS-2$
      ChartType.MEAN, 
      Category.OTHER.getId());

  ///////////////////////////
  // ID = 46
  ///////////////////////////
  public static final ValuationConstants C_MV_LAL = new ValuationConstants(46, 
      "com.talriro.space.data.ValuationsManager$ValuationMvLal",
      Localizer.localize(ValuationConstants.class, "label.alarm.C_MV_LAL", "Mean below alarm limit"), //$NON-NLS-1$
      Localizer.localize(ValuationConstants.class, "label.alarm.C_MV_LAL.UD", "{0} below alarm limit",ChartType.MEAN.toString()),  //$NON-NLS-1$ //$NON-NLS-2$
      Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_MV_LAL", "Compares Mean value with lower alarm limit"), //$NON-NLS-1$
      Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_MV_LAL.UD", "Compares {0} value with lower alarm limit"), //$NON-NLS-1$ //$NON-NLS-2$
      ChartType.MEAN, 
      Category.OTHER.getId());
  
  ///////////////////////////
  // ID = 47
  ///////////////////////////
  public static final ValuationConstants C_RAW_UAL = new ValuationConstants(47, 
      "com.talriro.space.data.ValuationsManager$ValuationRawUal",
      Localizer.localize(ValuationConstants.class, "label.alarm.C_RAW_UAL", "Raw above alarm limit"), //$NON-NLS-1$
      Localizer.localize(ValuationConstants.class, "label.alarm.C_RAW_UAL.UD", "{0} above alarm limit",ChartType.RAW.toString()),  //$NON-NLS-1$ //$NON-NLS-2$
      Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_RAW_UAL", "Compares Raw value with upper alarm limit"), //$NON-NLS-1$
      Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_RAW_UAL.UD", "Compares {0} value with upper alarm limit"), //$NON-NLS-1$ //$NON-NLS-2$
      ChartType.RAW, 
      Category.OTHER.getId());

  ///////////////////////////
  // ID = 48
  ///////////////////////////
  public static final ValuationConstants C_RAW_LAL = new ValuationConstants(48, 
      "com.talriro.space.data.ValuationsManager$ValuationRawLal",
      Localizer.localize(ValuationConstants.class, "label.alarm.C_RAW_LAL", "Raw below alarm limit"), //$NON-NLS-1$
      Localizer.localize(ValuationConstants.class, "label.alarm.C_RAW_LAL.UD", "{0} below alarm limit",ChartType.RAW.toString()),  //$NON-NLS-1$ //$NON-NLS-2$
      Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_RAW_LAL", "Compares Raw value with lower alarm limit"), //$NON-NLS-1$
      Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_RAW_LAL.UD", "Compares {0} value with lower alarm limit"), //$NON-NLS-1$ //$NON-NLS-2$
      ChartType.RAW, 
      Category.OTHER.getId());

  ///////////////////////////
  // ID = 49
  ///////////////////////////
    public static final ValuationConstants C_MS_RUN_DOWN = new ValuationConstants(49, 
        "com.talriro.space.data.ValuationsManager$ValuationMSRunDown",
        Localizer.localize(ValuationConstants.class, "label.alarm.C_MS_RUN_DOWN", "MS run down"),//$NON-NLS-1$
        Localizer.localize(ValuationConstants.class, "label.alarm.C_MS_RUN_DOWN.UD", "{0} run down",ChartType.MS.toString()),//$NON-NLS-1$ //$NON-NLS-2$
        Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_MS_RUN_DOWN", "N MS values are below MS center line"),//$NON-NLS-1$
        Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_MS_RUN_DOWN.UD", "N {0} values are below {0} center line"),  //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.MS, 
        Category.OTHER.getId());

  ///////////////////////////
  // ID = 50
  ///////////////////////////
    public static final ValuationConstants C_MV_ALTERNATING = new ValuationConstants(50, 
        "com.talriro.space.data.ValuationsManager$ValuationNMeanAlternating",
        Localizer.localize(ValuationConstants.class, "label.alarm.C_MV_ALTERNATING", "N Mean alternating"),        //$NON-NLS-1$
        Localizer.localize(ValuationConstants.class, "label.alarm.C_MV_ALTERNATING.UD", "N {0} alternating",ChartType.MEAN.toString()),        //$NON-NLS-1$ //$NON-NLS-2$
        Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_MV_ALTERNATING", "N Mean values alternate up/down" ), //$NON-NLS-1$
        Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_MV_ALTERNATING.UD", "N {0} values alternate up/down" ),  //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.MEAN, 
        Category.OTHER.getId());

  ///////////////////////////
  // ID = 51
  ///////////////////////////
    public static final ValuationConstants C_S_ALTERNATING = new ValuationConstants(51, 
        "com.talriro.space.data.ValuationsManager$ValuationNSigmaAlternating",
        Localizer.localize(ValuationConstants.class, "label.alarm.C_S_ALTERNATING", "N Sigma alternating"),//$NON-NLS-1$
        Localizer.localize(ValuationConstants.class, "label.alarm.C_S_ALTERNATING.UD", "N {0} alternating",ChartType.SIGMA.toString()),  //$NON-NLS-1$ //$NON-NLS-2$
        Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_S_ALTERNATING", "N Sigma values alternate up/down"),//$NON-NLS-1$
        Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_S_ALTERNATING.UD", "N {0} values alternate up/down"),  //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.SIGMA, 
        Category.OTHER.getId());

  ///////////////////////////
  // ID = 52
  ///////////////////////////
    public static final ValuationConstants C_R_ALTERNATING = new ValuationConstants(52, 
        "com.talriro.space.data.ValuationsManager$ValuationNRangeAlternating",
        Localizer.localize(ValuationConstants.class, "label.alarm.C_R_ALTERNATING", "N Range alternating"),//$NON-NLS-1$
        Localizer.localize(ValuationConstants.class, "label.alarm.C_R_ALTERNATING.UD", "N {0} alternating",ChartType.RANGE.toString()),//$NON-NLS-1$  //$NON-NLS-2$
        Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_R_ALTERNATING", "N Range values alternate up/down"),//$NON-NLS-1$
        Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_R_ALTERNATING.UD", "N {0} values alternate up/down" ), //$NON-NLS-1$ //$NON-NLS-2$
        ChartType.RANGE, 
        Category.OTHER.getId());

    //////////////////////////////////
    // REPEATED_VIOLATION valuations 
    //////////////////////////////////
    
    public static final ValuationConstants C_REPEAT_VIOL1 = new ValuationConstants(60, 
        "com.talriro.space.data.ValuationsManager$ValuationRepeatedViol1",
        Localizer.localize(ValuationConstants.class, "label.alarm.C_REPEATED_VIOL1", "Repeated violations 1"),//$NON-NLS-1$
        Localizer.localize(ValuationConstants.class, "label.alarm.C_REPEATED_VIOL1", "Repeated violations 1"),//$NON-NLS-1$
        ChartType.COMMON, 
        Category.OTHER.getId());

    /**
     * Like C_REPEAT_VIOL1, this uses the six-argument constructor, so the chart-specific name and
     * description equal the plain ones. ChartType.COMMON makes its mask the any-chart mask instead
     * of a single type's mask.
     */
    public static final ValuationConstants C_REPEAT_VIOL2 = new ValuationConstants(61, 
        "com.talriro.space.data.ValuationsManager$ValuationRepeatedViol2",
        Localizer.localize(ValuationConstants.class, "label.alarm.C_REPEATED_VIOL2", "Repeated violations 2"),//$NON-NLS-1$
        Localizer.localize(ValuationConstants.class, "label.alarm.C_REPEATED_VIOL2", "Repeated violations 2"),//$NON-NLS-1$
        ChartType.COMMON, 
        Category.OTHER.getId());

    /**
     * Third repeated-violation constant, id 62. Ids 60 to 63 are declared before 53 to 58 in the
     * text, but sit after them in the id-ordered vector.
     */
    public static final ValuationConstants C_REPEAT_VIOL3 = new ValuationConstants(62, 
        "com.talriro.space.data.ValuationsManager$ValuationRepeatedViol3",
        Localizer.localize(ValuationConstants.class, "label.alarm.C_REPEATED_VIOL3", "Repeated violations 3"),//$NON-NLS-1$
        Localizer.localize(ValuationConstants.class, "label.alarm.C_REPEATED_VIOL3", "Repeated violations 3"),//$NON-NLS-1$
        ChartType.COMMON, 
        Category.OTHER.getId());

    /**
     * Last id in use (63). Ids 29 and 59 are never assigned, so getConstFor throws for them.
     */
    public static final ValuationConstants C_REPEAT_VIOL4 = new ValuationConstants(63, 
        "com.talriro.space.data.ValuationsManager$ValuationRepeatedViol4",
        Localizer.localize(ValuationConstants.class, "label.alarm.C_REPEATED_VIOL4", "Repeated violations 4"),//$NON-NLS-1$
        Localizer.localize(ValuationConstants.class, "label.alarm.C_REPEATED_VIOL4", "Repeated violations 4"),//$NON-NLS-1$
        ChartType.COMMON, 
        Category.OTHER.getId());
    
    // valuations for alarms of category 4 
    
  ///////////////////////////
  // ID = 53
  ///////////////////////////
    public static final ValuationConstants C_SIGMA_UAL = new ValuationConstants(53, 
      "com.talriro.space.data.ValuationsManager$ValuationSigmaUal",
      Localizer.localize(ValuationConstants.class, "label.alarm.C_SIGMA_UAL", "Sigma above alarm limit"), //$NON-NLS-1$
      Localizer.localize(ValuationConstants.class, "label.alarm.C_SIGMA_UAL.UD", "{0} above alarm limit",ChartType.SIGMA.toString()), //$NON-NLS-1$ //$NON-NLS-2$
      Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_SIGMA_UAL", "Compares Sigma with upper alarm limit"), //$NON-NLS-1$
      Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_SIGMA_UAL.UD", "Compares {0} with upper alarm limit"), //$NON-NLS-1$ //$NON-NLS-2$
      ChartType.SIGMA, 
      Category.OTHER.getId());

  ///////////////////////////
  // ID = 54
  ///////////////////////////
  public static final ValuationConstants C_SIGMA_LAL = new ValuationConstants(54, 
      "com.talriro.space.data.ValuationsManager$ValuationSigmaLal",
      Localizer.localize(ValuationConstants.class, "label.alarm.C_SIGMA_LAL", "Sigma below alarm limit"), //$NON-NLS-1$
      Localizer.localize(ValuationConstants.class, "label.alarm.C_SIGMA_LAL.UD", "{0} below alarm limit",ChartType.SIGMA.toString()), //$NON-NLS-1$ //$NON-NLS-2$
      Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_SIGMA_LAL", "Compares Sigma with lower alarm limit"), //$NON-NLS-1$
      Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_SIGMA_LAL.UD", "Compares {0} with lower alarm limit"), //$NON-NLS-1$ //$NON-NLS-2$
      ChartType.SIGMA, 
      Category.OTHER.getId());
  
  
  ///////////////////////////
  // ID = 55 
    public static final ValuationConstants C_RANGE_UAL = new ValuationConstants(55, 
      "com.talriro.space.data.ValuationsManager$ValuationRangeUal",
      Localizer.localize(ValuationConstants.class, "label.alarm.C_RANGE_UAL", "Range above alarm limit"), //$NON-NLS-1$
      Localizer.localize(ValuationConstants.class, "label.alarm.C_RANGE_UAL.UD", "{0} above alarm limit",ChartType.RANGE.toString()), //$NON-NLS-1$ //$NON-NLS-2$
      Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_RANGE_UAL", "Compares Range value with upper alarm limit"), //$NON-NLS-1$
      Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_RANGE_UAL.UD", "Compares {0} value with upper alarm limit"), //$NON-NLS-1$ //$NON-NLS-2$
      ChartType.RANGE, 
      Category.OTHER.getId());

  ///////////////////////////
  // ID = 56 
  public static final ValuationConstants C_RANGE_LAL = new ValuationConstants(56, 
      "com.talriro.space.data.ValuationsManager$ValuationRangeLal",
      Localizer.localize(ValuationConstants.class, "label.alarm.C_RANGE_LAL", "Range below alarm limit"), //$NON-NLS-1$
      Localizer.localize(ValuationConstants.class, "label.alarm.C_RANGE_LAL.UD", "{0} below alarm limit",ChartType.RANGE.toString()), //$NON-NLS-1$ //$NON-NLS-2$
      Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_RANGE_LAL", "Compares Range value with lower alarm limit"), //$NON-NLS-1$
      Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_RANGE_LAL.UD", "Compares {0} value with lower alarm limit"), //$NON-NLS-1$ //$NON-NLS-2$
      ChartType.RANGE, 
      Category.OTHER.getId());

  //////////////////////////////
  // ID = 57, EXTERNAL VALUATIONS
    public static final ValuationConstants C_RAW_USL_EXTERNAL =  new ValuationConstants(57, 
      "com.talriro.space.data.ValuationsManager$ValuationRawUslExternal",
      Localizer.localize(ValuationConstants.class, "label.alarm.C_RAW_USL_EXTERNAL", "Raw above external specification"),//$NON-NLS-1$
    Localizer.localize(ValuationConstants.class, "label.alarm.C_RAW_USL_EXTERNAL.UD", "{0} above external specification",ChartType.RAW.toString()), //$NON-NLS-1$ //$NON-NLS-2$
    Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_RAW_USL_EXTERNAL", "Compares Raw value with external upper specification limit"),//$NON-NLS-1$
    Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_RAW_USL_EXTERNAL.UD", "Compares {0} value with external upper specification limit"),//$NON-NLS-1$ //$NON-NLS-2$
    ChartType.RAW, 
    Category.OTHER.getId());

  ///////////////////////////
  // ID = 58, EXTERNAL VALUATIONS
    public static final ValuationConstants C_RAW_LSL_EXTERNAL = new ValuationConstants(58, 
      "com.talriro.space.data.ValuationsManager$ValuationRawLslExternal",
      Localizer.localize(ValuationConstants.class, "label.alarm.C_RAW_LSL_EXTERNAL", "Raw below external specification"),//$NON-NLS-1$
      Localizer.localize(ValuationConstants.class, "label.alarm.C_RAW_LSL_EXTERNAL.UD", "{0} below external specification",ChartType.RAW.toString()), //$NON-NLS-1$ //$NON-NLS-2$
      Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_RAW_LSL_EXTERNAL", "Compares Raw value with external lower specification limit"), //$NON-NLS-1$
      Localizer.localize(ValuationConstants.class, "label.alarmdescr.C_RAW_LSL_EXTERNAL.UD", "Compares {0} value with external lower specification limit"),  //$NON-NLS-1$ //$NON-NLS-2$
      ChartType.RAW, 
      Category.OTHER.getId());

    /** The id of the alarm */
    private int id;
    /** The internal descriptive name */
    private String name;
    /** The internal long description */
    private String descr;
    /** The name of the class that determines the alarm */
    private String className;
    /** The bitmask containing the chart types with which the constant can be used. */
    private int chartType;
    /** Contains all categories to which the rule belongs.
     * 1 means a rule to be configured at specification level
     * 2 means a rule to be configured at control setup level
     * 4 means a rule for all other purposes
     */
    private int category;
    /** The chart type the valuation was defined for */
    private ChartType realChartType;
    /** Name and description in which the chart type name is replaced by the chart specific name */
    private String nameCh;
    /**
     * descrCh can still contain literal {0} placeholders. getDescr(SpcChartSetup) fills them in at
     * call time rather than at construction.
     */
    private String descrCh;
    
    public static final String SERVER_POPUP_CHART = "OFF|"; //$NON-NLS-1$
	/**
	 * Keyed by id. After static initialization this field holds a read-only view, so any later put
	 * through it throws UnsupportedOperationException.
	 */
	private static transient Map<Integer, ValuationConstants> allValuationsInMap;
    /**
     * Holds the same instances as the map, in ascending id order; getAllConstants returns this
     * exact object.
     */
    private static transient CamVector<ValuationConstants> allValuations;
    
    static {
    	// A TreeMap is used so that values() comes back sorted by id, whatever order putKeyValue
    	// is called in. The map must exist before getAllValuationsInMap runs, because putKeyValue
    	// writes into this field.
    	allValuationsInMap = new TreeMap<Integer, ValuationConstants>();
    	allValuations = new CamVector<ValuationConstants>(100);
        // This block sits after every constant declaration on purpose. Static initializers run in
        // textual order, and an earlier position would hand null constants to putKeyValue, which
        // would fail on val.getId(). The method fills the TreeMap in place and returns a read-only
        // wrapper of it, which replaces the field.
        allValuationsInMap = getAllValuationsInMap();
        // Copies all 61 registered constants into the vector in id order: 1 to 28, 30 to 58 and 60
        // to 63.
        allValuations.addAll(allValuationsInMap.values());
    }
    
	/**
	 * Registers each constant by id in the shared map, then returns an unmodifiable view of that
	 * map. The call order below is free, because the TreeMap sorts by id. Leaving a constant out
	 * makes getConstFor throw IllegalArgumentException for its id, which also breaks
	 * deserialization of that constant through readResolve.
	 */
	private static Map<Integer, ValuationConstants> getAllValuationsInMap() {
    	// The first entries cover ids 1 to 28 in ascending order.
    	putKeyValue(C_RAW_USL   );
    	putKeyValue(C_RAW_LSL   );
    	putKeyValue(C_MV_UCL    );
    	putKeyValue(C_MV_LCL    );
    	putKeyValue(C_SIGMA_UCL );
    	putKeyValue(C_RANGE_UCL );
    	putKeyValue(C_TREND_UP  );
    	putKeyValue(C_TREND_DOWN);
    	putKeyValue(C_RUN_UP );
    	putKeyValue(C_RUN_DOWN  );
    	putKeyValue(C_EWMA_MV_UCL  );
    	putKeyValue(C_EWMA_MV_LCL  );
    	putKeyValue(C_MA_MV_UCL    );
    	putKeyValue(C_MA_MV_LCL    );
    	putKeyValue(C_MS_UCL    );
    	putKeyValue(C_MS_LCL    );
    	putKeyValue(C_SIGMA_LCL    );
    	putKeyValue(C_RANGE_LCL    );
    	putKeyValue(C_S_RUN_UP );
    	putKeyValue(C_R_RUN_UP );
    	putKeyValue(C_N_OF_M_IN_ZONE_A_UPPER   );
    	putKeyValue(C_N_OF_M_IN_ZONE_A_LOWER   );
    	putKeyValue(C_N_OF_M_IN_ZONE_A_OR_B_UPPER   );
    	putKeyValue(C_N_OF_M_IN_ZONE_A_OR_B_LOWER   );
    	putKeyValue(C_N_IN_ZONE_C  );
    	putKeyValue(C_N_OUT_ZONE_C  );
    	putKeyValue(C_N_RISING_IN_ROW  );
    	putKeyValue(C_N_FALLING_IN_ROW  );
    	// Ids 30 to 33, the EWMA sigma and range limits; id 29 is skipped.
    	putKeyValue(C_EWMA_S_UCL  );
    	putKeyValue(C_EWMA_S_LCL  );
    	putKeyValue(C_EWMA_R_UCL  );
    	putKeyValue(C_EWMA_R_LCL  );
    	putKeyValue(C_N_RAW_USL  );
    	putKeyValue(C_N_RAW_LSL  );
    	putKeyValue(C_N_RAW_UCL  );
    	putKeyValue(C_N_RAW_LCL  );
    	putKeyValue(C_RAW_UCL   );
    	putKeyValue(C_RAW_LCL   );
    	putKeyValue(C_MV_USL   );
    	putKeyValue(C_MV_LSL   );
    	putKeyValue(C_N_MA_RISING_IN_ROW   );
    	putKeyValue(C_N_MA_FALLING_IN_ROW   );
    	putKeyValue(C_MS_RUN_UP   );
    	putKeyValue(C_MS_RUN_DOWN);
        putKeyValue(C_MV_ALTERNATING );
        putKeyValue(C_S_ALTERNATING );
        putKeyValue(C_R_ALTERNATING );
    	// The four repeated-violation constants, ids 60 to 63. They are listed before ids 53 to
    	// 58, but the sorted map still places them last.
    	putKeyValue(C_REPEAT_VIOL1);
    	putKeyValue(C_REPEAT_VIOL2);
    	putKeyValue(C_REPEAT_VIOL3);
    	putKeyValue(C_REPEAT_VIOL4);
    	putKeyValue(C_MV_UAL);
    	putKeyValue(C_MV_LAL);
    	putKeyValue(C_RAW_UAL);
    	putKeyValue(C_RAW_LAL);
    	putKeyValue(C_SIGMA_UAL);
    	putKeyValue(C_SIGMA_LAL);
    	putKeyValue(C_RANGE_UAL);
    	putKeyValue(C_RANGE_LAL);
    	// External specification valuations, ids 58 and 57. Listing 58 first has no effect on the
    	// final order.
    	putKeyValue(C_RAW_LSL_EXTERNAL);
    	putKeyValue(C_RAW_USL_EXTERNAL);
    	
        // The returned wrapper reads through to the TreeMap filled above; the static block then
        // stores it as allValuationsInMap.
        return Collections.unmodifiableMap(allValuationsInMap);
	}
    
	/**
	 * A second constant with an id already present would silently replace the earlier one in the
	 * map. Keeping ids unique is the only guard.
	 */
	private static void putKeyValue(ValuationConstants val) {
		allValuationsInMap.put(val.getId(), val);
	}
    
    /**
     * Private, so the declared constants are the only instances, apart from transient copies made
     * by deserialization, which readResolve swaps back.
     */
    private ValuationConstants(int theId, String theClassName, String theName, String theNameCh, 
    		String theDescr, String theDescrCh, ChartType theChartType, int theCategory) {
        this.id = theId;
        this.name = theName;
        this.nameCh = theNameCh;
        this.descr = theDescr;
        this.descrCh = theDescrCh;
        this.className = theClassName;
        // COMMON stands for "any chart", so its mask is ChartType.getMaskForAnyChart() rather than
        // COMMON's own mask. Every other type stores just its own mask, which isIn and isNotIn
        // then test against.
        this.chartType = theChartType!=ChartType.COMMON?theChartType.getMask():ChartType.getMaskForAnyChart();
        this.category = theCategory;
        // The unmasked chart type is kept as well. getName(setup) and getDescr(setup) need it to
        // look up the chart type text and the setup's name for it, including for COMMON.
        this.realChartType = theChartType;
    }

    /**
     * Used by the repeated-violation constants. It copies the plain name into nameCh and the plain
     * description into descrCh, so the chart-specific and plain texts start out identical.
     */
    private ValuationConstants(int theId, String theClassName, String theName, String theDescr, ChartType theChartType, int theCategory) {
        this(theId, theClassName, theName, theName, theDescr, theDescr, theChartType, theCategory);
    }
      
    /** Special resolve function so singleton identity is honored while deserialization */
    private Object readResolve(){
    	// Returns the canonical instance registered under the deserialized id. Identity
    	// comparisons keep working after deserialization. An id missing from the map makes
    	// getConstFor throw IllegalArgumentException here.
    	return getConstFor(this.id);
    }
    
    /**
     * The numeric key used by the map, equals and hashCode.
     */
    public int getId() {
        return this.id;
    }
    
    /**
     * Returns the plain name unless both a chart type and a setup are available. In that case the
     * chart type text inside nameCh is swapped for the name the setup gives that chart type.
     */
    public String getName(SpcChartSetup setup) {
    	// A null setup is how getName() asks for the plain name. realChartType is set by both
    	// constructors, so in practice the setup decides.
    	if(this.realChartType!=null && setup!=null) {
    		String chartName = this.realChartType.toString();
    		// The chart's display name for this setup, from ChartType.getName.
    		String chartSpecificName = this.realChartType.getName(setup);
    		// String.replace changes every literal occurrence. Example: if the chart type text is
    		// T and the setup calls it S, a nameCh of "T above control limit" becomes "S above
    		// control limit". A nameCh that does not contain T comes back unchanged.
    		return this.nameCh.replace(chartName, chartSpecificName);	
    	}
        // Fallback when there is no setup: the plain localized name, with no chart-specific
        // substitution.
        return name;
    }
    
    /**
     * Delegates with a null setup, so it always returns the plain name field.
     */
    public String getName() {
    	return getName(null);
    }
    
    /**
     * Same replacement as getName(SpcChartSetup), applied to descrCh after its {0} placeholders
     * are filled with the chart type text; descriptions that mention the chart type twice get
     * both occurrences replaced.
     */
    public String getDescr(SpcChartSetup setup) {
    	// Same guard as getName(SpcChartSetup): without a setup, the plain description is
    	// returned.
    	if(this.realChartType!=null && setup!=null) {
    		String chartName = this.realChartType.toString();
    		String chartSpecificName = this.realChartType.getName(setup);
    		// Worked example: with chart type text T and setup name S, "Compares {0} value with
    		// upper {0} control limit" first becomes "Compares T value with upper T control
    		// limit", then "Compares S value with upper S control limit". The placeholder must be
    		// filled first, or the second replace would find no chart text to swap.
    		String specificDescr = this.descrCh.replace("{0}", chartName).replace(chartName, chartSpecificName); //$NON-NLS-1$
    		return specificDescr;
    	}
    	// The plain description, with no placeholder handling.
    	return this.descr;
    }
    
    /**
     * Gives the same result as getDescr(null), read straight from the field.
     */
    public String getDescr() {
    	return this.descr;
    }
    
    /**
     * The evaluator class name stored for this valuation, returned unchanged.
     */
    public String getClassName() {
        return className;
    }
    
    /**
     * Tests whether this valuation can be used with the given chart type by AND-ing the two
     * bitmasks. Example: if this constant's mask were 6 and ct's mask 4, then 6 & 4 = 4, which is
     * non-zero, so the answer is true.
     */
    public boolean isIn(ChartType ct) {
    	// A null chart type never matches.
    	if(ct == null) {
    		return false;
    	}
    	return (this.chartType&ct.getMask()) != 0;
    }

    /**
     * The exact complement of isIn for every input, including null, which returns true here and
     * false in isIn.
     */
    public boolean isNotIn(ChartType ct) {
    	if(ct == null) {
    		return true;
    	}
    	// Zero overlap between the masks means this valuation does not apply to ct.
    	return (this.chartType&ct.getMask()) == 0;
    }
    
    /**
     * Expands the stored mask back into chart types. A new HashSet with no defined order is built
     * on every call, so callers may change it freely.
     */
    public Collection<ChartType> getChartTypes(){
    	Set<ChartType> charts = new HashSet<ChartType>(); 
    	for (ChartType ct : ChartType.values()) {
    		// COMMON is skipped because it is a marker for "any chart", not a concrete chart. A
    		// valuation built with COMMON therefore reports the concrete types its any-chart mask
    		// covers.
    		if (ct != ChartType.COMMON && isIn(ct)) {
    			charts.add(ct);
    		}
		}
    	return charts;
    }
    
    /**
     * Returns one category even though the bitmask may hold several. Later checks override earlier
     * ones, so the priority is OTHER, then CL, then SPEC.
     */
    public Category getCategory(){
    	Category cat = null;
        // Example: a category value of 3 (SPEC and CL) first sets SPEC, then CL, and returns CL. A
        // value of 7 returns OTHER.
        if (isInCategory(Category.SPEC)) {
            cat = Category.SPEC;
        }
        if (isInCategory(Category.CL)) {
            cat = Category.CL;
        }
        if (isInCategory(Category.OTHER)) {
            cat = Category.OTHER;
        }
    	// No bit of 1, 2 or 4 is set, for instance a category of 0 or 8. Every constant declared
    	// here uses a single valid bit, so this only guards against a bad new constant.
    	if (cat == null) {
    		throw new IllegalStateException("The Valuation is in an undefined category");
    	}
    	return cat;
    }

    /**
     * True only when all bits of cat's id are set in this valuation's category. With single-bit
     * ids this means that one bit is present, e.g. category 3 is in SPEC (1) and CL (2) but not
     * OTHER (4).
     */
    public boolean isInCategory(Category cat) {
    	if (cat == null) {
    		return false;
    	}
    	// AND-ing and comparing with the id itself, rather than with zero, keeps the test exact
    	// even if a multi-bit id were ever passed.
    	return (this.category&cat.getId()) == cat.getId();
    }
    
    /**
     * Returns the shared static vector itself, not a copy, in ascending id order as filled by the
     * static block.
     */
    public static CamVector<ValuationConstants> getAllConstants() {
        return allValuations;
    }

    /**
     * Returns a list of all ValuationConstants found given the specified ids.
     * @param ids an array of ids
     * @return a list, null-safe
     */
    public static List<ValuationConstants> getConstsFor(int[] ids) {
    	// A new mutable list per call; null or empty input returns it empty.
    	List<ValuationConstants> subList = new ArrayList<ValuationConstants>();
    	if(ids == null || ids.length == 0) {
    		return subList;
    	}
        // One entry per input id, in input order, with duplicates kept. An unknown id throws
        // IllegalArgumentException from getConstFor, so the call returns no partial list.
        for (int i = 0; i < ids.length; i++) {
			subList.add(getConstFor(ids[i]));
		}
        return subList;
    }

    /**
     * Returns a list of all ValuationConstants found given the specified ids.
     * @param ids an array of ids
     * @return a list, null-safe
     */
    public static List<ValuationConstants> getConstsFor(Integer[] ids) {
    	// Unlike the int[] overload, a null element is allowed: getConstFor returns null for it,
    	// and that null is added to the list.
    	List<ValuationConstants> subList = new ArrayList<ValuationConstants>();
    	if(ids == null){
    		return subList;
    	}
        ValuationConstants val = null;
        // An empty array skips the loop and yields the empty list. An unknown id throws
        // IllegalArgumentException and aborts the whole call.
        for (Integer id : ids) {
			val = getConstFor(id);
        	subList.add(val);
		}
        return subList;
    }

    /**
     * Boxes the id and delegates, so a primitive id can never take the null branch of the Integer
     * overload.
     */
    public static ValuationConstants getConstFor(int id) {
        return getConstFor(Integer.valueOf(id));
    }

    /**
     * Looks up the canonical instance by id. A null id gives null; an unregistered id throws.
     */
    public static ValuationConstants getConstFor(Integer id) {
        if(id == null) {
    		return null;
    	}
    	// Reads the read-only map built during static initialization. No writes happen after that,
    	// so lookups need no locking.
    	ValuationConstants val = allValuationsInMap.get(id);
    	if(val != null) {
    		return val;
    	}
        // Example: getConstFor(29) throws with "Did not find a valuation constant with id = 29
        // where list size = 61", since 29 is one of the unused ids and 61 constants are
        // registered.
        throw new IllegalArgumentException("Did not find a valuation constant with id = " + id + " where list size = " + allValuationsInMap.size());  //$NON-NLS-1$//$NON-NLS-2$
    }

    /**
     * Gets the valuations that are in a specific category.
     * 
     * @param cat the category
     * @return a list of valuations
     */
    public static List<ValuationConstants> getValuationsInCategory(Category cat){
        // Scans the shared vector, which was filled from the id-sorted map, so the results keep
        // that order.
        CamVector<ValuationConstants> all = getAllConstants();
        List<ValuationConstants> catValuations = new ArrayList<ValuationConstants>();
        Iterator<ValuationConstants> it = all.iterator();
        while (it.hasNext()) {
			ValuationConstants val = it.next();
			// A null cat makes isInCategory false for every constant, so the result is an empty
			// list. For Category.SPEC the result holds ids 1, 2, 34, 35, 40 and 41.
			if (val.isInCategory(cat)) {
				catValuations.add(val);
			}
		}
        // The list is wrapped read-only, so callers cannot add or remove entries.
        return Collections.unmodifiableList(catValuations);
    }
    
	/**
	 * Unions getChartTypes() over the given valuations into a new unordered set.
	 */
	public static Collection<ChartType> getChartTypesFor(Collection<ValuationConstants> vals){
        Set<ChartType> charts = new HashSet<ChartType>();
        // A null collection yields an empty set instead of throwing.
        if(vals == null) {
        	return charts;
        }
        for (ValuationConstants val : vals) {
			// Null entries in the collection are skipped rather than causing a
			// NullPointerException.
			if(val == null) {
				continue;
			}
			charts.addAll(val.getChartTypes());
		}
        return charts;
    }

    /**
     * Returns the concrete chart types that none of the given valuations cover: all ChartType
     * values minus COMMON, minus the union from getChartTypesFor.
     */
    public static Set<ChartType> getOtherChartTypesFor(Collection<ValuationConstants> vals){
        Set<ChartType> otherCharts = new HashSet<ChartType>(Arrays.asList(ChartType.values()));
        // COMMON is removed because it is not a concrete chart. getChartTypes never reports it, so
        // it would otherwise always show up as "other".
        otherCharts.remove(ChartType.COMMON);
        // A null or empty collection removes nothing, so the result is every chart type except
        // COMMON.
        otherCharts.removeAll(ValuationConstants.getChartTypesFor(vals)); 
        return otherCharts;
    }

    @Override
    public String toString() {
        // Example: C_RAW_USL prints as "1," followed by its plain localized description. The
        // chart-specific forms are never used here.
        return ""+id + "," + descr;
    }

    @Override
    public boolean equals(Object obj){
        // Only the id is compared. This matches hashCode and the single-instance-per-id rule that
        // readResolve enforces.
        if (obj != null && obj instanceof ValuationConstants) {
            ValuationConstants valConst = (ValuationConstants) obj;
            return valConst.id == this.id;
        }
        return false;
    }
    
    @Override
    public int hashCode(){
    	// The id is returned directly, so equal objects (same id) always have equal hash codes.
    	return id;
    }
}
