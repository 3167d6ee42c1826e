package com.talriro.space.statcalc;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.types.double_sequenceHolder;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.longlong_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.chart.spc.NormConverter;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.server.space.offline.functions;
import com.talriro.space.common.ValuationConstants;
import com.talriro.space.core.MsChartType;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.space.statcalc.outlier.InwardRecursionOutlierFilter;
import com.talriro.space.statcalc.outlier.TrimmedValues;
import com.talriro.utility.ExceptionWrapper;
import com.talriro.utility.Localizer;
import com.talriro.utility.NumberFormatter2;
import com.talriro.utility.jdbc.PreparedStatementSupport;
import com.talriro.utility.nr.NrException;
import com.talriro.utility.nr.NrLib;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import org.apache.log4j.Logger;
import org.omg.CORBA.DoubleHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.UserException;


/**
 * Base class of the statistical calculations. Results are looked up by process index key; each key is
 * dispatched to the calculation that produces it, and the results are kept for later lookups.
 *
 * Base for statistical calculations that store results under integer ids. Several calculations
 * read results stored by earlier ones, so their order matters.
 *
 * Base for statistic calculations. It stores each value under a numeric result id through
 * setPrivateResult and reads its selection and attributes from context.
 *
 * Base for the statistical limit calculations. Subclasses fill sampleArray and context, and the
 * methods here post-process context.getNewLimits() in place.
 *
 * Base for statistic calculations that hold samples, a context and per-key results, and that
 * delegate limit calculation to the remote stat server.
 *
 * Base for statistical calculations. It selects samples from the sample cache or the database and
 * can normalize them. The context must be set before selectSamples runs, because it is used
 * without a null check.
 */
public abstract class AbstractStatCalculation implements IStatCalculation {

	/**
	 * Logger used only by the two property-parsing helpers and by checkLimits; every other message
	 * of this class goes to StatCalc.logger.
	 */
	private static Logger log4j = Logger.getLogger(AbstractStatCalculation.class);

	private static final String DEF_PROP_FLAGGED_CAT_LIMITS = "5,10";
	/**
	 * Name and default of the StatCalc property holding two comma-separated percentages that split
	 * the share of flagged samples into good, warning and bad; "5,10" means the thresholds 5 and
	 * 10 percent, which calculateFlaggedCategory also uses as its fallback values.
	 */
	private static final String PROP_FLAGGED_CAT_LIMITS = "FlaggedCategoryLimits";

	private static final String DEF_PROP_STABILITY_TEST_LEVEL = "0.01";
	/**
	 * Property and default for the significance level of the binomial test in
	 * calculateStabilityCategory; a probability below this level, 0.01 unless configured, marks
	 * too many out-of-control samples.
	 */
	private static final String PROP_STABILITY_TEST_LEVEL = "StabilityTestLevel";

	/**
	 * Shared result holding the text "-", written into a comment key when a category needs no
	 * explanation and into K_VIOL_STR when no valuation type occurred.
	 */
	private static final Result R_NO_COMMENT = new Result("-");

  /**
   * see {@link #calculateD1SigmaAndCl}
   */
	private static final double SQRT_2 = Math.sqrt(2.0);
  /**
   * the square-root of the Pi
   */
	private static final double SQRT_PI = Math.sqrt(Math.PI);

	/**
	 * Fallback percentage of out-of-control samples (5.0) and Cpk target (1.33), used when neither
	 * the customer field nor the default property yields a number.
	 */
	private static final double DEF_PCT_VIOL_LIMIT = 5.0;
	private static final double DEF_CPK_TARGET = 1.33;
	private static final String PROP_VIOL_LIMIT_DEFAULT = "ViolLimitDefault";
	private static final String DEF_PROP_VIOL_LIMIT_CFNAME = "%OOC target";
	/**
	 * Each *CFName property names the customer field to read, each *Default property overrides the
	 * hard-coded fallback, and the DEF_ strings are the field names used when no property is set.
	 */
	private static final String PROP_VIOL_LIMIT_CFNAME = "ViolLimitCFName";
	private static final String DEF_PROP_CRITICALITY_CFNAME = "Criticality";
	private static final String PROP_CRITICALITY_CFNAME = "CriticalityCFName";
	private static final String DEF_PROP_DEF_CRITICALITY = "Critical";
	private static final String PROP_DEF_CRITICALITY = "default.criticality";
	private static final String PROP_CPK_TARGET_DEFAULT = "CpkTargetDefault";
	private static final String DEF_PROP_CPK_TARGET_CFNAME = "Cpk target";
	private static final String PROP_CPK_TARGET_CFNAME = "CpkTargetCFName";

	/**
	 * Process index keys: every result of this class is cached under one of these integers, and
	 * getResult(int) maps each key to the method that fills it. K_MEAN_MEAN has no case in that
	 * switch and only appears as a side effect of the basic-statistics group, so it must be read
	 * after some key of that group, as the EWMA and MA center methods do after
	 * calculateVarianceComponents.
	 */
	public static final int K_MEAN_VALUE = 1000;
	public static final int K_MEAN_MEAN = 50220;
	public static final int K_MEDIAN = 1100;
	public static final int K_MEAN_VAR = 1020;
	public static final int K_MEAN_STD_DEVIATION = 1021;
	public static final int K_MEAN_RANGES = 1023;
	public static final int K_MINIMUM = 1200;
	public static final int K_MAXIMUM = 1300;
	public static final int K_STDEV = 2100;
	public static final int K_STDEV_OF_MEAN = 2110;
	/**
	 * K_STDEV_OF_STDEVS and K_STDEV_OF_RANGES also have no switch case; calculateModelParameters
	 * reads them only after calculateVarianceComponents has requested K_STDEV or K_STDEV_OF_MEAN,
	 * which stores them along with the rest of the basic statistics.
	 */
	public static final int K_STDEV_OF_STDEVS = 2121;
	public static final int K_STDEV_OF_RANGES = 2123;
	public static final int K_RANGE = 2300;
	/**
	 * The first three sigma keys are pooled within-sample estimates from calculateANOVA, while
	 * K_SIGMA_4_TOT is the overall standard deviation from the basic statistics and always equals
	 * K_STDEV.
	 */
	public static final int K_SIGMA_1_S2 = 2601;
	public static final int K_SIGMA_2_S = 2602;
	public static final int K_SIGMA_3_R = 2603;
	public static final int K_SIGMA_4_TOT = 2604;
	public static final int K_SKEWNESS = 3000;
	public static final int K_KURTOSIS = 3200;
	public static final int K_EXCESS = 3400;

	/**
	 * Attributive keys filled together by calculateAttributiveIndexes: unit counts, defect total,
	 * proportions per sample, and the confidence interval K_ATT_P_CONF, which is stored as text.
	 */
	public static final int K_ATT_N_TOT = 3511;
	public static final int K_ATT_N_BAR = 3512;
	public static final int K_ATT_N_MIN = 3513;
	public static final int K_ATT_N_MAX = 3514;
	public static final int K_ATT_SUM_X = 3515;
	public static final int K_ATT_P_BAR = 3520;
	public static final int K_ATT_P_CONF = 13520;
	public static final int K_ATT_P_MIN = 3521;
	public static final int K_ATT_P_MAX = 3522;

	/**
	 * K_PCT_VAR_WITHIN and K_PCT_VAR_BETWEEN hold shares between 0 and 1 of the summed variance,
	 * for example 0.75 and 0.25, not values scaled to 100.
	 */
	public static final int K_ANOVA_F_TEST = 4611;
	public static final int K_VAR_WITHIN = 4710;
	public static final int K_PCT_VAR_WITHIN = 4711;
	public static final int K_VAR_BETWEEN = 4720;
	public static final int K_PCT_VAR_BETWEEN = 4721;
	/**
	 * Cp and Cpk are requested through the overridable calculateProcessCapabilities, while K_CPL,
	 * K_CPU and K_P_TOT go straight to calculateProcessCapabilities2; with the default hook both
	 * paths store all five keys at once.
	 */
	public static final int K_CP = 5210;
	public static final int K_CPK = 5220;

	public static final int K_CPL = 5010;
	public static final int K_CPU = 5110;
	/**
	 * Counts of individual values outside the internal spec limits; the matching K_PCT_ keys are
	 * the same counts as percentages of all individual values.
	 */
	public static final int K_NUM_OOS_LSL = 5001;
	public static final int K_P_TOT = 5005;
	public static final int K_NUM_OOS_USL = 5101;

	public static final int K_PCT_OOS_LSL = 5506;
	public static final int K_PCT_OOS_USL = 5516;

	public static final int K_NUM_IN_SPEC = 5520;
	public static final int K_PCT_IN_SPEC = 5526;
	public static final int K_NUM_OUT_OF_SPEC = 5530;
	public static final int K_PCT_OUT_OF_SPEC = 5536;

	/**
	 * Value and sample counts from the basic statistics; the evaluated counts equal the totals,
	 * and the eliminated counts are 0 in both branches of calculateBasicStatistics.
	 */
	public static final int K_TOTAL_NO_INDIVIDUALS = 6301;
	public static final int K_EVAL_NO_INDIVIDUALS = 6302;
	public static final int K_ELIM_NO_INDIVIDUALS = 6309;

	public static final int K_SAMPLE_SIZE = 6400;
	public static final int K_TOTAL_NO_SAMPLES = 6401;
	public static final int K_EVAL_NO_SAMPLES = 6402;
	public static final int K_ELIM_NO_SAMPLES = 6409;

	/**
	 * Spec values are read from getSpec() when first requested; an infinite limit is stored as
	 * DASH instead of a number.
	 */
	public static final int K_TARGET = 7243;
	public static final int K_LSL = 7244;
	public static final int K_USL = 7245;

	/**
	 * K_UNSTABLE has no case in getResult, so unless a plug-in stores it with setResult it
	 * resolves to the "n.s." result and checkLimits sets the stability check to false.
	 */
	public static final int K_UNSTABLE = 8910;

	/**
	 * The corrected Cp and Cpk keys normally hold the interval as text "lower;upper", and the CU
	 * and CL keys its numeric bounds, all stored together by
	 * calculateProcessCapabilitiesConfidenceRegion.
	 */
	public static final int K_CP_C = 15210; // corrected Cp
	public static final int K_CP_CU = 15213; // upper confidence bound of corrected Cp
	public static final int K_CP_CL = 15214; // lower confidence bound of corrected Cp

	public static final int K_CPK_C = 15220; // corrected Cpk
	public static final int K_CPK_CU = 15223; // upper confidence bound of corrected Cpk
	public static final int K_CPK_CL = 15224; // lower confidence bound of corrected Cpk

	/**
	 * Summary keys of the selection: sample-size extremes from the basic statistics, dates
	 * formatted from the FIRST_DATE and LAST_DATE attributes, and the violation percentages and
	 * per-type counts that calculateViolPercentages computes in one pass.
	 */
	public static final int K_MIN_SAMPLE_SIZE = 50001;
	public static final int K_MAX_SAMPLE_SIZE = 50002;
	public static final int K_FIRST_SAMPLE_DATE = 50004;
	public static final int K_LAST_SAMPLE_DATE = 50005;
	public static final int K_PCT_VIOL = 50102;
	public static final int K_PCT_OOS = 50103;
	public static final int K_PCT_OOC = 50104;
	public static final int K_PCT_SRV = 50105;
	public static final int K_PCT_NC = 50106;
	public static final int K_PCT_OOS_OOC = 50107;
	public static final int K_PCT_OOC_SRV = 50218;
	public static final int K_VIOL_STR = 50108;
	public static final int K_NUM_FLAGGED = 50109;
	public static final int K_NUM_EXT_PI = 50221;
	/**
	 * Each K_NUM_Vn receives how many distinct selected samples carry at least one recorded
	 * violation of valuation type id n.
	 */
	public static final int K_NUM_V1 = 50110;
	public static final int K_NUM_V2 = 50111;
	public static final int K_NUM_V3 = 50112;
	public static final int K_NUM_V4 = 50113;
	public static final int K_NUM_V5 = 50114;
	public static final int K_NUM_V6 = 50115;
	public static final int K_NUM_V7 = 50116;
	public static final int K_NUM_V8 = 50117;
	public static final int K_NUM_V9 = 50118;
	public static final int K_NUM_V10 = 50119;
	public static final int K_NUM_V11 = 50120;
	public static final int K_NUM_V12 = 50121;
	public static final int K_NUM_V13 = 50122;
	public static final int K_NUM_V14 = 50123;
	public static final int K_NUM_V15 = 50124;
	public static final int K_NUM_V16 = 50125;
	public static final int K_NUM_V17 = 50126;
	public static final int K_NUM_V18 = 50127;
	public static final int K_NUM_V19 = 50128;
	public static final int K_NUM_V20 = 50129;
	public static final int K_NUM_V21 = 50130;
	public static final int K_NUM_V22 = 50131;
	public static final int K_NUM_V23 = 50132;
	public static final int K_NUM_V24 = 50133;
	public static final int K_NUM_V25 = 50134;
	public static final int K_NUM_V26 = 50135;
	public static final int K_NUM_V27 = 50136;
	public static final int K_NUM_V28 = 50137;
	public static final int K_NUM_V30 = 50139;
	public static final int K_NUM_V31 = 50140;
	public static final int K_NUM_V32 = 50141;
	public static final int K_NUM_V33 = 50142;
	public static final int K_NUM_V34 = 50143;
	public static final int K_NUM_V35 = 50144;
	public static final int K_NUM_V36 = 50145;
	public static final int K_NUM_V37 = 50146;
	public static final int K_NUM_V38 = 50147;
	public static final int K_NUM_V39 = 50148;
	public static final int K_NUM_V40 = 50149;
	public static final int K_NUM_V41 = 50150;
	public static final int K_NUM_V42 = 50151;
	public static final int K_NUM_V43 = 50152;
	public static final int K_NUM_V44 = 50153;
	public static final int K_NUM_V45 = 50154;
	public static final int K_NUM_V46 = 50155;
	public static final int K_NUM_V47 = 50156;
	public static final int K_NUM_V48 = 50157;
	public static final int K_NUM_V49 = 50158;
	public static final int K_NUM_V50 = 50159;
	public static final int K_NUM_V51 = 50160;
	public static final int K_NUM_V52 = 50161;
	public static final int K_NUM_V53 = 50162;
	public static final int K_NUM_V54 = 50163;
	public static final int K_NUM_V55 = 50164;
	public static final int K_NUM_V56 = 50165;
	public static final int K_NUM_V57 = 50166;
	public static final int K_NUM_V58 = 50167;
	public static final int K_NUM_V60 = 50169;
	public static final int K_NUM_V61 = 50170;
	public static final int K_NUM_V62 = 50171;
	public static final int K_NUM_V63 = 50172;

	/**
	 * Custom-field key ranges: K_CF_00 to K_CF_19 map to the attributes QU_CUSTOM_00 to
	 * QU_CUSTOM_19, and K_CF_20 to K_CF_49 to QU_CUSTOM_20 to QU_CUSTOM_49, so 50725 reads
	 * QU_CUSTOM_25.
	 */
	public static final int K_CF_00 = 50180;
	public static final int K_CF_19 = 50199;

	public static final int K_CF_20 = 50720;
	public static final int K_CF_49 = 50749;

	public static final int K_ANOVA_MSB = 50200;
	public static final int K_ANOVA_MSE = 50201;
	public static final int K_ANOVA_SIGMA_E = 50202;
	public static final int K_ANOVA_SIGMA_L = 50203;
	public static final int K_RAW_Q1 = 50204;
	public static final int K_RAW_Q3 = 50205;
	public static final int K_CHART_NAME = 50206;
	public static final int K_CHART_DESCRIPTION = 50207;
	public static final int K_CHART_ID = 50208;
	public static final int K_CHART_STATE = 50209;
	/**
	 * Each *_CAT key holds a DB_CAT_ code or a non-numeric result explaining why no rating exists,
	 * and each *_COM key holds the localized reason text.
	 */
	public static final int K_CAP_CAT = 50210;
	public static final int K_CAP_COM = 50211;
	public static final int K_STAB_CAT = 50212;
	public static final int K_STAB_COM = 50213;
	public static final int K_FLAG_CAT = 50214;

	public static final int K_CPK_TARGET = 50215;
	public static final int K_CRITICALITY = 50216;
	public static final int K_PCT_VIOL_LIMIT = 50217;

	/**
	 * External keys are computed on the external sample set against getExtSpec(), which falls back
	 * to the internal spec copy when no external limit is enabled.
	 */
	public static final int K_EXT_LSL = 51001;
	public static final int K_EXT_TGT = 51002;
	public static final int K_EXT_USL = 51003;
	public static final int K_EXT_CP = 51004;
	public static final int K_EXT_CPK = 51005;

	public static final int K_EXT_P_TOT = 51008;

	public static final int K_EXT_CP_C = 51009; // corrected Cp
	public static final int K_EXT_CP_CU = 51010; // upper confidence bound of corrected Cp
	public static final int K_EXT_CP_CL = 51011; // lower confidence bound of corrected Cp

	public static final int K_EXT_CPK_C = 51012; // corrected Cpk
	public static final int K_EXT_CPK_CU = 51013; // upper confidence bound of corrected Cpk
	public static final int K_EXT_CPK_CL = 51014; // lower confidence bound of corrected Cpk

	public static final int K_EXT_NUM_OOS_LSL = 51020;
	public static final int K_EXT_PCT_OOS_LSL = 51021;
	public static final int K_EXT_NUM_OOS_USL = 51022;
	public static final int K_EXT_PCT_OOS_USL = 51023;
	public static final int K_EXT_NUM_IN_SPEC = 51024;
	public static final int K_EXT_PCT_IN_SPEC = 51025;
	public static final int K_EXT_NUM_OUT_OF_SPEC = 51026;
	public static final int K_EXT_PCT_OUT_OF_SPEC = 51027;
	public static final int K_EXT_PCT_OOS = 51028;

	/**
	 * Percentage of samples with at least one action-limit violation, as recognised by
	 * isOoaValuation.
	 */
	public static final int K_PCT_OOA = 51030;

	public static final int K_DEF_MATCH_DEF_ID = 51040;
	public static final int K_CURR_MATCH_DEF_ID = 51041;

	/**
	 * Category codes written by the three category calculations: 0 good, 1 warning, 2 bad.
	 */
	public static final int DB_CAT_GOOD = 0;
	public static final int DB_CAT_WARN = 1;
	public static final int DB_CAT_BAD = 2;

    /**
     * Result object which describes that no samples are available for the
     * calculation.
     */
	public static final Result R_NO_SAMPLES = new Result("NA");
    /**
     * Result object which describes that a result is not applicable.
     */
	public static final Result R_NOT_APPLICABLE = new Result("NA");
	/**
	 * Text results for capability indexes: R_NO_SPEC when the spec limits a value needs are not
	 * enabled, R_S_NULL when the standard deviation is exactly zero.
	 */
	public static final Result R_NO_SPEC = new Result("[3]");
	public static final Result R_S_NULL = new Result("[2]");

	/**
	 * Fixed codes carried by the ApplicationExceptions that skipRow and its siblings and
	 * getCLFormula throw.
	 */
	public static final short AP_CALC_CLASS = 71;
	public static final short APLEVEL = 1;

	public static final double LOG_10 = Math.log(10.0);

	
	
	/**
	 * Assigned by cleanup so the sample fields stay non-null once a calculation is finished.
	 */
	private static final Sample[] EMPTY_SAMPLE_ARRAY = new Sample[0];
	/**
	 * Static and shared by all instances; formats FIRST_DATE and LAST_DATE, which hold seconds,
	 * after conversion to milliseconds.
	 */
	private static SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	
	/**
	 * Pads an index to two digits for attribute names, so 5 becomes "05" in QU_CUSTOM_05 or
	 * QU_FILTER_05.
	 */
	private static DecimalFormat twoDigits = new DecimalFormat("00");

	// String Constants
	public static String N = "N";
	/**
	 * Y and N are concatenated into the two-character spec flag sent to the stat server; DASH
	 * replaces an infinite spec limit among the results.
	 */
	public static String Y = "Y";
	public static String DASH = "-";

	// Data Elements
	private DecimalFormat cpValueFormatter = new DecimalFormat("#0.00");
	/**
	 * Static and not final, so one value applies to every instance; with 0.95 the confidence
	 * regions use alpha 0.05, split as 0.025 per tail.
	 */
	private static double confidenceLevelDefault = .95;

	/**
	 * Active sample set returned by getSamples(); it points to the internal set except between
	 * startCalculateExternalProcessIndexes and endCalculateExternalProcessIndexes.
	 */
	protected Sample[] sampleArray;
	/**
	 * Internal sample set remembered so endCalculateExternalProcessIndexes can restore
	 * sampleArray.
	 */
	private Sample[] sampleArrayIntPi;
    /**
     * For extended PI calculation.
     */
	private Sample[] sampleArrayExtPi;
    /**
     * Holds the current context.
     */
    /**
     * Typesafe calculation configuration context. Used internally in statistical algorithms.
     */
    /**
     * The context connects the algorithm with the host system
     */
	protected Context context;
	/**
	 * Active spec, swapped together with sampleArray during the external index calculation.
	 */
	protected Spec spec;
	/**
	 * Spec built by setSpec from the passed limits; restored as spec after the external
	 * calculation and returned by getExtSpec when no external limit is enabled.
	 */
	private Spec intSpec;
	/**
	 * External spec as set; getExtSpec ignores it unless at least one of its limits is enabled.
	 */
	private Spec extSpec;
	/**
	 * Result cache keyed by process index key; getResult checks it first, so a stored value wins
	 * over recalculation until calculateCommonStatistics or cleanup clears it. Hashtable rejects
	 * null keys and values, so storing a null Result throws NullPointerException.
	 */
	private Hashtable<Integer, Result> privateResults = new Hashtable<Integer, Result>();
    /**
     * Sigma of mm, only used if moving median is configured.
     */
	private double sigmaOfMM = 0;
	/**
	 * Plugin lists cached per property key by getPluginsFor; a failed load is not stored, so it is
	 * retried on the next call.
	 */
	private Map<String, List<Object>> pluginMap = new HashMap<String, List<Object>>();

	/**
	 * Points the internal and the active set to the same array; several calculations read
	 * sampleArray without a null check, so call this before any result lookup.
	 */
	final void setSamples(Sample[] pSampleArray) {
		sampleArrayIntPi = pSampleArray;
		sampleArray = pSampleArray;
	}

	/**
	 * Stores the external sample set; K_NUM_EXT_PI and the external capability keys read it
	 * directly, so it must be set before they are requested.
	 */
	final void setSamplesExtPi(Sample[] pSampleArrayExtPi) {
		sampleArrayExtPi = pSampleArrayExtPi;
	}

	/**
	 * Switches the active samples and spec to the external ones; every calculation that runs
	 * before the matching end call reads these and stores its results in the same cache under the
	 * same keys.
	 */
	final void startCalculateExternalProcessIndexes() {
		sampleArray = sampleArrayExtPi;
		spec = getExtSpec();
	}

	/**
	 * Restores the internal samples and sets spec to intSpec, the spec built in setSpec rather
	 * than the object originally passed in.
	 */
	final void endCalculateExternalProcessIndexes() {
		sampleArray = sampleArrayIntPi;
		spec = intSpec;
	}

	/**
	 * Must run before any other call, since nearly every method reads context without a null check
	 * and cleanup sets it back to null.
	 */
	final void setContext(Context p) {
		context = p;
	}

	/**
	 * The setPrivateResult overloads wrap a number or a text in a Result and replace any value
	 * already cached under the key.
	 */
	private void setPrivateResult(int key, double value) {
		privateResults.put(key, new Result(value));
	}

	private void setPrivateResult(int key, String value) {
		privateResults.put(key, new Result(value));
	}

	private void setPrivateResult(int key, Result value) {
		privateResults.put(key, value);
	}

	/**
	 * Merges a whole map produced by a static helper into the cache, overwriting keys already
	 * present.
	 */
	private void setPrivateResults(Map<Integer, Result> res) {
		privateResults.putAll(res);
	}

	/**
	 * The context is asked first, so it can answer any key, numeric or not; otherwise the key must
	 * parse as an integer, for example "5220" resolves to K_CPK, and an unparsable key yields a
	 * text result instead of an exception.
	 */
	public Result getResult(String key) throws ApplicationException {
		if (context.isValid(key)) {
			return context.getResult(key);
		}
		int procIndKey = -1;
		try {
			procIndKey = Integer.parseInt(key);
		} catch (NumberFormatException ex) {
			return new Result("Invalid process index key: " + key);
		}
		return getResult(procIndKey);
	}

	/**
	 * Answers from the cache when possible; otherwise the switch runs the group owning the key,
	 * which stores all its keys at once, and the final lookup reads the requested one back. Keys
	 * that return inside the switch (dates, chart attributes, custom fields, K_NUM_EXT_PI, unknown
	 * keys) are never cached and are rebuilt on every call.
	 */
	public Result getResult(int procIndKey) {

		Result r = privateResults.get(procIndKey);
		if (r != null) {
			return r;
		}
		switch (procIndKey) {
		case K_MEAN_VALUE:
		case K_MEAN_VAR:
		case K_MEAN_STD_DEVIATION:
		case K_MEAN_RANGES:
		case K_MINIMUM:
		case K_MAXIMUM:
		case K_STDEV:
		case K_STDEV_OF_MEAN:
		case K_RANGE:
		case K_SIGMA_4_TOT:
		case K_SKEWNESS:
		case K_KURTOSIS:
		case K_EXCESS:
		case K_TOTAL_NO_INDIVIDUALS:
		case K_EVAL_NO_INDIVIDUALS:
		case K_ELIM_NO_INDIVIDUALS:
		case K_SAMPLE_SIZE:
		case K_TOTAL_NO_SAMPLES:
		case K_EVAL_NO_SAMPLES:
		case K_ELIM_NO_SAMPLES:
		case K_MIN_SAMPLE_SIZE:
		case K_MAX_SAMPLE_SIZE:
			// One pass of calculateBasicStatistics over the active samples fills all of these keys
			// together, plus K_MEAN_MEAN and the two spread-of-spread keys.
			calculateBasicStatistics();
			break;

		case K_MEDIAN:
		case K_RAW_Q1:
		case K_RAW_Q3:
			// Median and quartiles need raw values and are only computed for uncompressed samples.
			calculateRawQuartiles();
			break;

		case K_SIGMA_1_S2:
		case K_SIGMA_2_S:
		case K_SIGMA_3_R:
		case K_ANOVA_F_TEST:
		case K_VAR_WITHIN:
		case K_PCT_VAR_WITHIN:
		case K_VAR_BETWEEN:
		case K_PCT_VAR_BETWEEN:
		case K_ANOVA_MSB:
		case K_ANOVA_MSE:
		case K_ANOVA_SIGMA_E:
		case K_ANOVA_SIGMA_L:
			// calculateANOVA reads K_STDEV, K_MEAN_VALUE and K_TOTAL_NO_INDIVIDUALS through
			// getResult, so the basic statistics are computed first when not cached.
			calculateANOVA();
			break;

		case K_ATT_N_TOT:
		case K_ATT_N_BAR:
		case K_ATT_N_MIN:
		case K_ATT_N_MAX:
		case K_ATT_SUM_X:
		case K_ATT_P_BAR:
		case K_ATT_P_CONF:
		case K_ATT_P_MIN:
		case K_ATT_P_MAX:
			calculateAttributiveIndexes();
			break;

		case K_CP:
		case K_CPK:
			// Goes through the protected hook so a subclass can change how Cp and Cpk are
			// produced; the default also fills K_CPL, K_CPU and K_P_TOT.
			calculateProcessCapabilities();
			break;

		case K_P_TOT:
		case K_CPL:
		case K_CPU:
			calculateProcessCapabilities2();
			break;

		case K_NUM_OOS_LSL:
		case K_NUM_OOS_USL:
		case K_NUM_IN_SPEC:
		case K_NUM_OUT_OF_SPEC:
		case K_PCT_IN_SPEC:
		case K_PCT_OUT_OF_SPEC:
		case K_PCT_OOS_LSL:
		case K_PCT_OOS_USL:
		case K_PCT_VIOL:
		case K_PCT_OOS:
		case K_PCT_OOC:
		case K_PCT_SRV:
		case K_PCT_OOC_SRV:
		case K_PCT_NC:
		case K_PCT_OOA:
		case K_PCT_OOS_OOC:
		case K_VIOL_STR:
		case K_NUM_V1:
		case K_NUM_V2:
		case K_NUM_V3:
		case K_NUM_V4:
		case K_NUM_V5:
		case K_NUM_V6:
		case K_NUM_V7:
		case K_NUM_V8:
		case K_NUM_V9:
		case K_NUM_V10:
		case K_NUM_V11:
		case K_NUM_V12:
		case K_NUM_V13:
		case K_NUM_V14:
		case K_NUM_V15:
		case K_NUM_V16:
		case K_NUM_V17:
		case K_NUM_V18:
		case K_NUM_V19:
		case K_NUM_V20:
		case K_NUM_V21:
		case K_NUM_V22:
		case K_NUM_V23:
		case K_NUM_V24:
		case K_NUM_V25:
		case K_NUM_V26:
		case K_NUM_V27:
		case K_NUM_V28:
		case K_NUM_V30:
		case K_NUM_V31:
		case K_NUM_V32:
		case K_NUM_V33:
		case K_NUM_V34:
		case K_NUM_V35:
		case K_NUM_V36:
		case K_NUM_V37:
		case K_NUM_V38:
		case K_NUM_V39:
		case K_NUM_V40:
		case K_NUM_V41:
		case K_NUM_V42:
		case K_NUM_V43:
		case K_NUM_V44:
		case K_NUM_V45:
		case K_NUM_V46:
		case K_NUM_V47:
		case K_NUM_V48:
		case K_NUM_V49:
		case K_NUM_V50:
		case K_NUM_V51:
		case K_NUM_V52:
		case K_NUM_V53:
		case K_NUM_V54:
		case K_NUM_V55:
		case K_NUM_V56:
		case K_NUM_V57:
		case K_NUM_V58:
		case K_NUM_V60:
		case K_NUM_V61:
		case K_NUM_V62:
		case K_NUM_V63:
		case K_EXT_NUM_OOS_LSL:
		case K_EXT_NUM_OOS_USL:
		case K_EXT_NUM_IN_SPEC:
		case K_EXT_NUM_OUT_OF_SPEC:
		case K_EXT_PCT_IN_SPEC:
		case K_EXT_PCT_OUT_OF_SPEC:
		case K_EXT_PCT_OOS_LSL:
		case K_EXT_PCT_OOS_USL:
		case K_EXT_PCT_OOS:
			// Counts spec violations from raw values and reads recorded violations from the
			// database in one call; the external spec counts belong to this group too.
			calculateViolPercentages();
			break;

		case K_LSL: // values set from Spec class
		case K_TARGET: // values set from Spec class
		case K_USL: // values set from Spec class
			// All three spec values are stored together whichever one was asked for.
			setPrivateResult(K_USL, getSpec().getSpecUpper(), DASH);
			setPrivateResult(K_LSL, getSpec().getSpecLower(), DASH);
			setPrivateResult(K_TARGET, getSpec().getSpecTarget(), DASH);
			break;

		case K_CRITICALITY: // mapped
		case K_CPK_TARGET: // mapped
		case K_PCT_VIOL_LIMIT: // mapped
		case K_NUM_FLAGGED: // mapped
			// Reads NUM_FLAGGED from the context and the Cpk target, criticality and OOC limit
			// from customer fields, storing all four keys.
			calculateMappedIndexes();
			break;

		case K_CPK_CU:
		case K_CPK_CL:
		case K_CP_CU:
		case K_CP_CL:
		case K_CP_C:
		case K_CPK_C:
			// The confidence region needs K_CP, K_CPK, K_STDEV and K_TOTAL_NO_INDIVIDUALS and
			// pulls them through getResult first.
			calculateProcessCapabilitiesConfidenceRegion();
			break;

		case K_FIRST_SAMPLE_DATE:
			// Formatted from the context attribute on every request rather than cached.
			return getFirstSampleDate();

		case K_LAST_SAMPLE_DATE:
			return getLastSampleDate();

		case K_CHART_NAME:
			// Chart attributes pass through as text; a missing or empty attribute becomes a single
			// space.
			return getContextAttributeAsResult("CHART_NAME");
		case K_CHART_DESCRIPTION:
			return getContextAttributeAsResult("CHART_DESCRIPTION");
		case K_CHART_ID:
			return getContextAttributeAsResult("CHART_ID");
		case K_CHART_STATE:
			return getContextAttributeAsResult("CHART_STATE");

		case K_CAP_CAT:
		case K_CAP_COM:
			// The category methods depend on other groups: capability reads the Cpk target and the
			// Cpk upper confidence bound, stability the violation percentages, flagged the flagged
			// count and the sample total.
			calculateCapabilityCategory();
			break;
		case K_STAB_CAT:
		case K_STAB_COM:
			calculateStabilityCategory();
			break;
		case K_FLAG_CAT:
			calculateFlaggedCategory();
			break;
		// external process indexes:
		case K_NUM_EXT_PI:
			// Samples present in the internal set but not in the external one, for example 120
			// internal and 115 external give 5; both sets must have been set.
			return new Result(sampleArrayIntPi.length - sampleArrayExtPi.length);
		case K_EXT_LSL:
		case K_EXT_USL:
			// Only the external upper and lower limits are stored here; K_EXT_TGT has no case and
			// falls to the default branch.
			setPrivateResult(K_EXT_USL, getExtSpec().getSpecUpper(), DASH);
			setPrivateResult(K_EXT_LSL, getExtSpec().getSpecLower(), DASH);
			break;
		case K_EXT_CP:
		case K_EXT_CPK:
		case K_EXT_P_TOT:
		case K_EXT_CP_C:
		case K_EXT_CP_CU:
		case K_EXT_CP_CL:
		case K_EXT_CPK_C:
		case K_EXT_CPK_CU:
		case K_EXT_CPK_CL:
			// Runs basic statistics, capability and confidence region on the external samples
			// without touching the cached internal statistics.
			calculateProcessCapabilitiesExt();
			break;

		case K_DEF_MATCH_DEF_ID:
			return getContextAttributeAsResult("DEF_MATCH_DEF_ID");
		case K_CURR_MATCH_DEF_ID:
			return getContextAttributeAsResult("CURR_MATCH_DEF_ID");

		default:
			if (procIndKey >= K_CF_00 && procIndKey <= K_CF_19) {
				// Maps the first range onto the attribute name, for example 50185 gives
				// QU_CUSTOM_05.
				return getContextAttributeAsResult("QU_CUSTOM_" + twoDigits.format(procIndKey - K_CF_00));
			}
			if (procIndKey >= K_CF_20 && procIndKey <= K_CF_49) {
				// The second range continues the numbering at 20, so 50720 gives QU_CUSTOM_20 and
				// 50749 gives QU_CUSTOM_49.
				return getContextAttributeAsResult("QU_CUSTOM_" + twoDigits.format(procIndKey - K_CF_20 + 20));
			}
			// Unknown keys get the text result "n.s." rather than null or an exception.
			return new Result("n.s.");
		}
		// Returns what the group stored; if the group could not store this key, for example when
		// the violation query raised an SQL error, the result is null.
		return privateResults.get(procIndKey);

	}

	/**
	 * Before the END_REPORT_ROW phase it returns null. Afterwards a result cached in the context
	 * wins; a key without an external mapping gives null, while a mapped key that was not cached
	 * throws IllegalStateException because the caller skipped Context.addCachedResult.
	 */
	protected final Result checkResult(int procIndKey) {
		if (context.getProcIndexCalculationPhase()
				.isBefore(Context.ProcIndCalculationPhase.END_REPORT_ROW)
		) {
			return null;
		}
		String pik = Integer.toString(procIndKey);
		Result r = context.getCachedResult(pik);
		if (r != null) {
			return r;
		}
		String p = StatCalc.getExternalProcIndKeyMapped(pik);
		if (p == null) {
			return null;
		}
		throw new IllegalStateException("external process index " + pik
				+ " was not added"
				+ "to the cache using Context.addCachedResult()"
		);
	}

	/**
	 * A null or empty attribute becomes a single space, so the result never carries an empty text.
	 */
	private Result getContextAttributeAsResult(String attr) {
		String s = context.getAttribute(attr);
		if (s == null || s.length() == 0) {
			s = " ";
		}
		return new Result(s);
	}

    /**
     * Rates the share of flagged samples: above the second threshold is bad, from the first
     * threshold up to and including the second is warning, below is good. With 5 and 10, 12
     * flagged of 150 samples is 8 percent and gives warning, exactly 10 percent still gives
     * warning, and 16 of 150 (10.7 percent) gives bad.
     */
    private void calculateFlaggedCategory() {
        // Read the category limits from the properties
        String flaggedPctLimitStr = StatCalc.getStatCalcProperty("FlaggedCategoryLimits", "5,10");
        StringTokenizer st = new StringTokenizer(flaggedPctLimitStr, ",");
        double limit1 = 5.0;
        double limit2 = 10.0;

        // Fewer than two tokens keeps both defaults; tokens after the second are ignored.
        if (st.countTokens() < 2) {
            StatCalc.logger.warn("Too few limits in STAT_CALC property FlaggedCategoryLimits=" + flaggedPctLimitStr
                    + ", using default");
        }
        else {

            // The first limit is assigned before the second is parsed, so "7,x" leaves limit1 at 7
            // and limit2 at the default 10.
            try {
                String lowerLimitStr = st.nextToken();
                limit1 = Double.parseDouble(lowerLimitStr);
                String upperLimitStr = st.nextToken();
                limit2 = Double.parseDouble(upperLimitStr);
            }
            catch (NumberFormatException ex) {
                StatCalc.logger.warn(
                        "Invalid number format in FlaggedCategoryLimits=" + flaggedPctLimitStr + ", using default");
            }
            catch (NoSuchElementException ex) {
                StatCalc.logger
                        .warn("Too few tokens in FlaggedCategoryLimits=" + flaggedPctLimitStr + ", using default");
            }
        }

        // Fetch results which have been calculated previously.
        double numberSamples = getResult(K_TOTAL_NO_SAMPLES).getValue();

        // With no samples nothing can be flagged, so the category is good and no division by zero
        // happens.
        if (numberSamples == 0) {
            setPrivateResult(K_FLAG_CAT, DB_CAT_GOOD);
            return;
        }

        // K_NUM_FLAGGED comes from calculateMappedIndexes, which takes it from the NUM_FLAGGED
        // context attribute.
        double flaggedPct = (getResult(K_NUM_FLAGGED).getValue()) / numberSamples * 100.0;

        if (flaggedPct > limit2) { // Category C
            setPrivateResult(K_FLAG_CAT, DB_CAT_BAD);
        }
        else if (flaggedPct >= limit1) { // Category B
            setPrivateResult(K_FLAG_CAT, DB_CAT_WARN);
        }
        else { // Category A
            setPrivateResult(K_FLAG_CAT, DB_CAT_GOOD);
        }
    }

    /**
     * Classifies stability from violation percentages turned back into sample counts: no violation
     * is good, any violation at least warning, and repeat violations, a failed binomial test on
     * out-of-control samples or any spec violation make it bad, each adding its reason to the
     * comment.
     */
    private void calculateStabilityCategory() {
        // Fetch results which have been calculated previously.
        int numSamples = (int) getResult(K_TOTAL_NO_SAMPLES).getValue();

        // No samples gives the NA result plus a localized comment instead of a category code.
        if (numSamples <= 0) {
            setPrivateResult(K_STAB_CAT, R_NO_SAMPLES);
            setPrivateResult(K_STAB_COM, Localizer.localize(this, "db_no_samples", "no samples"));
            return;
        }

        // Turns the percentage back into a count, for example 4 percent of 50 samples rounds to 2
        // violating samples.
        int numViol = (int) Math.round(getResult(K_PCT_VIOL).getValue() / 100.0 * (double) numSamples);

        if (numViol == 0) {
            // No violations, we are very stable!
            setPrivateResult(K_STAB_CAT, DB_CAT_GOOD);
            setPrivateResult(K_STAB_COM, R_NO_COMMENT);
            return;
        }

        // At least one violation, no 0 or A category possible. Search which
        // violations occurred.
        StringBuffer comBuf = new StringBuffer(100);
        int stabCat = DB_CAT_WARN;
        // Sum of the per-type counts for valuation type ids 60 to 63; any of them makes the
        // category bad.
        double repeatViolNum = getResult(K_NUM_V60).getValue() + getResult(K_NUM_V61).getValue() + getResult(K_NUM_V62).getValue()
                + getResult(K_NUM_V63).getValue();

        if (repeatViolNum > 0) {
            // Some of the repeat violations occurred => C category
            stabCat = DB_CAT_BAD;
            comBuf.append(Localizer.localize(this, "db_repeat_violations", "repeat violations"));
        }

        // Out-of-control samples counted the same way; the test runs only with at least one of
        // them and a target percentage between 0 and 100 inclusive.
        int numOoc = (int) Math.round(getResult(K_PCT_OOC).getValue() / 100.0 * (double) numSamples);
        double pctViolLimit = getResult(K_PCT_VIOL_LIMIT).getValue();

        if ((numOoc > 0) && (pctViolLimit >= 0) && (pctViolLimit <= 100)) {

            try {
                // One minus NrLib.binomial evaluated at numOoc - 1 out of numSamples with the
                // target fraction; a value below the test level means the observed count is
                // unlikely under the target and makes the category bad.
                double binomialProb = 1.0 - NrLib.binomial(numOoc - 1, numSamples, pctViolLimit / 100.0);
                // Starts from 0.01 and keeps it when the StabilityTestLevel property is not a
                // number.
                double binomialProbLimit = Double.parseDouble("0.01");

                try {
                    binomialProbLimit = Double.parseDouble(StatCalc.getStatCalcProperty("StabilityTestLevel", "0.01"));
                }
                catch (NumberFormatException ex) {
                    StatCalc.logger.warn("Wrong format in ", ex);
                }

                if (binomialProb < binomialProbLimit) {
                    stabCat = DB_CAT_BAD;

                    if (comBuf.length() > 0) {
                        comBuf.append(',');
                    }

                    comBuf.append(Localizer.localize(this, "db_to_many_ooc", "too many OOC"));
                }
            }
            catch (NrException ex) {
                // A failing binomial evaluation is logged and skips only this test; the remaining
                // checks still decide the category.
                StatCalc.logger.error(ex);
            }
        }

        double pctSpecViol = getResult(K_PCT_OOS).getValue();

        // Any out-of-spec share above zero makes the category bad regardless of the other tests.
        if (pctSpecViol > 0.0) {
            stabCat = DB_CAT_BAD;

            if (comBuf.length() > 0) {
                comBuf.append(',');
            }

            comBuf.append(Localizer.localize(this, "db_spec_violations", "spec violations"));
        }

        setPrivateResult(K_STAB_CAT, stabCat);

        // Warning survives only when no bad test fired, so nothing was appended before and the
        // generic violations text is the whole comment.
        if (stabCat == DB_CAT_WARN) {
            comBuf.append(Localizer.localize(this, "db_violations_occured", "violations occured"));
        }

        if (comBuf.length() == 0) {
            setPrivateResult(K_STAB_COM, R_NO_COMMENT);
        }
        else {
            setPrivateResult(K_STAB_COM, comBuf.toString());
        }
    }

    /**
     * Resolves a numeric setting in three steps: the hard-coded default, replaced by the default
     * property when that parses, replaced by the customer field when it is present, non-empty and
     * parses. With no property and the field set to 1.67 the result is 1.67; with the field set to
     * text a warning is logged and the default stays.
     */
    private double getDoubleCF(String cfNameProperty, String cfNameDefault, String defaultValueProperty,
            double defaultValue) {
        String cfName = StatCalc.getStatCalcProperty(cfNameProperty, cfNameDefault);
        String valStr = context.getCustomerFieldValue(cfName);
        String defaultValStr = StatCalc.getStatCalcProperty(defaultValueProperty);

        if (defaultValStr != null) {

            try {
                defaultValue = Double.parseDouble(defaultValStr);
            }
            catch (NumberFormatException ex) {
                StatCalc.logger.warn("Wrong format in property " + defaultValueProperty + "=" + defaultValStr, ex);
            }
        }

        double val = defaultValue;

        if ((valStr != null) && !valStr.equals("")) {

            try {
                val = Double.parseDouble(valStr);
            }
            catch (NumberFormatException ex) {
                StatCalc.logger.warn("Wrong format in customer field " + cfName + "=" + valStr, ex);
            }
        }

        return val;
    }

    /**
     * Fills the four mapped keys together; K_NUM_FLAGGED stays NA when the NUM_FLAGGED attribute
     * is missing or not an integer.
     */
    private void calculateMappedIndexes() {
        // At first, we initialize all indexes are not applicable
        setPrivateResult(K_NUM_FLAGGED, R_NOT_APPLICABLE);

        String numFlaggedStr = context.getAttribute("NUM_FLAGGED");

        if (numFlaggedStr != null) {

            try {
                int numFlagged = Integer.parseInt(numFlaggedStr);
                setPrivateResult(K_NUM_FLAGGED, numFlagged);
            }
            catch (NumberFormatException ex) {
                StatCalc.logger.warn("Wrong format in attribute NUM_FLAGGED=" + numFlaggedStr, ex);
            }
        }

        // Get Cpk target
        double cpkTarget = getDoubleCF("CpkTargetCFName", "Cpk target", "CpkTargetDefault", 1.33);
        // Cpk target from the customer field named by CpkTargetCFName, 1.33 when neither field nor
        // property gives a number.
        setPrivateResult(K_CPK_TARGET, cpkTarget);

        // Read Criticality from customer field and set it as mapped index
        String criticalityCFName = StatCalc.getStatCalcProperty("CriticalityCFName", "Criticality");
        // Criticality stays text; a missing or empty customer field falls back to the
        // default.criticality property and then to "Critical".
        String criticality = context.getCustomerFieldValue(criticalityCFName);

        if ((criticality == null) || "".equals(criticality)) {
            criticality = StatCalc.getStatCalcProperty("default.criticality", "Critical");
        }

        setPrivateResult(K_CRITICALITY, new Result(criticality));

        // get target value of % OOC in stab. analysis
        double pctViolLimit = getDoubleCF("ViolLimitCFName", "%OOC target", "ViolLimitDefault", 5.0);
        // Target percentage of out-of-control samples that calculateStabilityCategory tests
        // against, 5.0 unless configured.
        setPrivateResult(K_PCT_VIOL_LIMIT, pctViolLimit);
    }

    /**
     * Rates capability against the Cpk target: Cpk at or above target is good; below target, an
     * upper confidence bound still below target is bad, otherwise warning. With target 1.33, Cpk
     * 1.40 is good, Cpk 1.20 with upper bound 1.45 is warning, and Cpk 1.10 with upper bound 1.25
     * is bad.
     */
    private void calculateCapabilityCategory() {
        // Placeholder while later steps run; each path below overwrites it.
        setPrivateResult(K_CAP_CAT, R_NOT_APPLICABLE);

        // Fetch results which have been calculated previously.
        Result cpkTargetRes = getResult(K_CPK_TARGET);
        Result cpkRes = getResult(K_CPK);

        // A non-numeric Cpk such as R_NO_SPEC or R_S_NULL is copied into the category so its text
        // shows why no rating exists.
        if (!cpkRes.isNumeric()) {
            // Cpk not calculated => lets NA
            setPrivateResult(K_CAP_CAT, cpkRes);
            setPrivateResult(K_CAP_COM, Localizer.localize(this, "db_cpk_not_computed", "Cpk could not be computed"));
            return;
        }

        double cpk = cpkRes.getValue();
        double cpkTarget = cpkTargetRes.getValue();

        if (cpkTarget <= cpk) {
            // Very capable: Cpk above target
            setPrivateResult(K_CAP_CAT, DB_CAT_GOOD);
            setPrivateResult(K_CAP_COM, R_NO_COMMENT);
            return;
        }

        // If cpk < cpkTarget, we have to test where the confidence limit
        // below it or not?
        Result cpkConfUpperRes = getResult(K_CPK_CU);

        // Requesting K_CPK_CU above runs the confidence-region calculation if needed; a
        // non-numeric bound passes through like a non-numeric Cpk.
        if (!cpkConfUpperRes.isNumeric()) {
            setPrivateResult(K_CAP_CAT, cpkConfUpperRes);
            setPrivateResult(K_CAP_COM,
                    Localizer.localize(this, "db_cpk_conf_not_computed", "Cpk confidence interval could not be computed"));
            return;
        }

        double cpkConfUpper = cpkConfUpperRes.getValue();

        if (cpkConfUpper < cpkTarget) {
            // Category C: not capable
            setPrivateResult(K_CAP_CAT, DB_CAT_BAD);
            setPrivateResult(K_CAP_COM,
                    Localizer.localize(this, "db_cpk_conf_below_target", "Cpk confidence interval below target"));
            return;
        }

        // Category B: not sufficient capable
        setPrivateResult(K_CAP_CAT, DB_CAT_WARN);
        setPrivateResult(K_CAP_COM, Localizer.localize(this, "db_cpk_below_target",
                "Cpk below target, but target still included in confidence interval"));
    }

    /**
     * Pools the raw values of all samples, sorts them and takes quartiles 1, 2 and 3 with
     * NrLib.quartile; compressed or missing samples store NA and empty samples the no-samples
     * result.
     */
    private void calculateRawQuartiles() {
        Sample[] sArray = getSamples();

        if ((sArray == null) || (Sample.isCompressed(sArray))) {
            setPrivateResult(K_MEDIAN, R_NOT_APPLICABLE);
            setPrivateResult(K_RAW_Q1, R_NOT_APPLICABLE);
            setPrivateResult(K_RAW_Q3, R_NOT_APPLICABLE);
            return;
        }

        int ntot = 0;

        for (int i = 0; i < sArray.length; i++) {
            ntot = ntot + sArray[i].getSampleSize();
        }

        // Samples can exist and still hold no values, which gives the no-samples result for all
        // three keys.
        if (ntot == 0) {
            setPrivateResult(K_MEDIAN, R_NO_SAMPLES);
            setPrivateResult(K_RAW_Q1, R_NO_SAMPLES);
            setPrivateResult(K_RAW_Q3, R_NO_SAMPLES);
            return;
        }

        double[] rawValues = new double[ntot];
        int rawIndex = 0;

        for (int i = 0; i < sArray.length; i++) {
            Sample s = sArray[i];
            // Copies exactly getSampleSize values from each sample, so the pooled array is laid
            // out sample after sample.
            System.arraycopy(s.getRawValues(), 0, rawValues, rawIndex, s.getSampleSize());
            rawIndex += s.getSampleSize();
        }

        // NrLib.quartile receives the values in ascending order.
        Arrays.sort(rawValues);

        // Median and quartiles of the sorted raw values
        double median = NrLib.quartile(2, rawValues);
        double q1 = NrLib.quartile(1, rawValues);
        double q3 = NrLib.quartile(3, rawValues);

        setPrivateResult(K_MEDIAN, median);
        setPrivateResult(K_RAW_Q1, q1);
        setPrivateResult(K_RAW_Q3, q3);
    }

    /**
     * One-way analysis of variance with the samples as groups: pooled within-sample spread from
     * each sample's sigma and range, between-sample spread from size-weighted squared deviations
     * of sample means, and the F-test value. Two samples of size 2 with means 1 and 3 around mean
     * 2 give ssb 4, n 4 and sumNi2 8, so the between variance is (4 - within) / 2, which is 1.75
     * for a within variance of 0.5.
     */
    private void calculateANOVA() {
        Sample[] sArray = getSamples();

        try {
            // A null array would fail here; an empty one stores the no-samples result for all
            // twelve keys.
            int k = sArray.length;

            if (k <= 0) {
                setPrivateResult(K_VAR_BETWEEN, R_NO_SAMPLES);
                setPrivateResult(K_VAR_WITHIN, R_NO_SAMPLES);
                setPrivateResult(K_PCT_VAR_BETWEEN, R_NO_SAMPLES);
                setPrivateResult(K_PCT_VAR_WITHIN, R_NO_SAMPLES);
                setPrivateResult(K_ANOVA_F_TEST, R_NO_SAMPLES);
                setPrivateResult(K_ANOVA_MSB, R_NO_SAMPLES);
                setPrivateResult(K_ANOVA_MSE, R_NO_SAMPLES);
                setPrivateResult(K_ANOVA_SIGMA_L, R_NO_SAMPLES);
                setPrivateResult(K_ANOVA_SIGMA_E, R_NO_SAMPLES);
                setPrivateResult(K_SIGMA_1_S2, R_NO_SAMPLES);
                setPrivateResult(K_SIGMA_2_S, R_NO_SAMPLES);
                setPrivateResult(K_SIGMA_3_R, R_NO_SAMPLES);
                return;
            }

            double stdev = getResult(K_STDEV).getValue();
            int n = (int) Math.round(getResult(K_TOTAL_NO_INDIVIDUALS).getValue());
            // c4 for the number of samples corrects the between sigma estimate below.
            double c4k = NrLib.c4(k);
            double mean = getResult(K_MEAN_VALUE).getValue();
            double sigma_e = 0;
            double sigma_e2 = 0;
            double sigma_l = 0;
            double sigma_l2 = 0;
            double sigma_r = 0;
            double ssb = 0;
            double sumNi2 = 0;

            for (int i = 0; i < sArray.length; i++) {
                Sample s = sArray[i];
                int ni = s.getSampleSize();

                // Samples of size 1 add nothing to the within sums but still count in ssb and
                // sumNi2.
                if (ni > 1) {
                    double si = s.getSigma(); // here stdev has to be calculated with divisor ni - 1 !
                    // Each sample adds ni - 1 times its c4-corrected sigma, its variance and its
                    // d2-scaled range; dividing by n - k afterwards turns these into averages
                    // weighted by degrees of freedom.
                    sigma_e += (ni - 1) * si / NrLib.c4(ni);
                    sigma_e2 += (ni - 1) * si * si;
                    sigma_r += (ni - 1) * (s.getMax() - s.getMin()) / NrLib.d2(ni);
                }

                double dm = s.getMean() - mean;
                ssb += ni * dm * dm;
                sumNi2 += ni * ni;
            }

            // Divide only if there are degrees of freedom left
            if (n > k) {
                // n - k is the pooled degrees of freedom; when every sample has size 1, n equals k
                // and the within estimates are set to zero instead.
                sigma_e = sigma_e / (n - k);
                sigma_e2 = sigma_e2 / (n - k);
                sigma_r = sigma_r / (n - k);
            }
            else {
                sigma_e = 0.0;
                sigma_e2 = 0.0;
                sigma_r = 0.0;
            }

            // The mean square error is the pooled within variance.
            double mse = sigma_e2;

            setPrivateResult(K_ANOVA_MSE, mse);
            setPrivateResult(K_VAR_WITHIN, sigma_e2);
            setPrivateResult(K_ANOVA_SIGMA_E, sigma_e);

            // K_SIGMA_1_S2 is the root of the pooled variance, K_SIGMA_2_S the pooled c4-corrected
            // sigma and K_SIGMA_3_R the pooled range estimate.
            setPrivateResult(K_SIGMA_1_S2, Math.sqrt(sigma_e2));
            setPrivateResult(K_SIGMA_2_S, sigma_e);
            setPrivateResult(K_SIGMA_3_R, sigma_r);

            // With one sample there is no between component: the within share is 1 and the between
            // keys get the no-samples result.
            if (k == 1) {
                // only one level, there is no between variance
                setPrivateResult(K_VAR_BETWEEN, R_NO_SAMPLES);
                setPrivateResult(K_PCT_VAR_BETWEEN, R_NO_SAMPLES);
                setPrivateResult(K_PCT_VAR_WITHIN, 1);
                setPrivateResult(K_ANOVA_F_TEST, R_NO_SAMPLES);
                setPrivateResult(K_ANOVA_MSB, R_NO_SAMPLES);
                setPrivateResult(K_ANOVA_SIGMA_L, R_NO_SAMPLES);
                return;
            }

            // More than one level available, find estimates for the between variance

            sigma_l = (ssb / (c4k * c4k) - (k - 1) * sigma_e * sigma_e) / (n - (sumNi2 / n));

            // sumNi2 / n adjusts for unequal sample sizes; with equal sizes m it reduces to m, so
            // the divisor becomes m(k - 1).
            sigma_l2 = (ssb - (k - 1) * sigma_e2) / (n - (sumNi2 / n));

            // A negative estimate sets both between values to zero and replaces the within value
            // used for the shares by K_STDEV.
            if (sigma_l < 0 || sigma_l2 < 0) {
                // esimated between variance was negative
                sigma_e2 = stdev;
                sigma_l = 0.0;
                sigma_l2 = 0.0;
            }
            else {
                // Only sigma_l is rooted; sigma_l2 stays a variance.
                sigma_l = Math.sqrt(sigma_l);
            }

            // Shares are fractions of the summed variance and add up to 1 when the total is
            // positive.
            double totalVar = sigma_e2 + sigma_l2;

            setPrivateResult(K_VAR_BETWEEN, sigma_l2);
            // Mean square between is ssb over k - 1 degrees of freedom.
            setPrivateResult(K_ANOVA_MSB, ssb / (k - 1));
            setPrivateResult(K_ANOVA_SIGMA_L, sigma_l);

            if (totalVar > 0.0) {
                setPrivateResult(K_PCT_VAR_BETWEEN, sigma_l2 / totalVar);
                setPrivateResult(K_PCT_VAR_WITHIN, sigma_e2 / totalVar);
            }
            else {
                setPrivateResult(K_PCT_VAR_BETWEEN, R_NOT_APPLICABLE);
                setPrivateResult(K_PCT_VAR_WITHIN, R_NOT_APPLICABLE);
            }

            if (mse > 0) {
                // F ratio of the mean squares with k - 1 and n - k degrees of freedom, turned into
                // the stored value by NrLib.fisher.
                double f = ssb / (k - 1) / mse;
                double p = NrLib.fisher(f, k - 1, n - k);
                setPrivateResult(K_ANOVA_F_TEST, p);
            }
            else {
                setPrivateResult(K_ANOVA_F_TEST, R_NOT_APPLICABLE);
            }
        }
        catch (NrException ex) {
            // An NrException from c4, d2 or fisher turns all twelve keys into NA, including those
            // already set above.
            StatCalc.logger.warn("Could not calculate ANOVA, setting results to error code.", ex);
            setPrivateResult(K_VAR_BETWEEN, R_NOT_APPLICABLE);
            setPrivateResult(K_VAR_WITHIN, R_NOT_APPLICABLE);
            setPrivateResult(K_PCT_VAR_BETWEEN, R_NOT_APPLICABLE);
            setPrivateResult(K_PCT_VAR_WITHIN, R_NOT_APPLICABLE);
            setPrivateResult(K_ANOVA_F_TEST, R_NOT_APPLICABLE);
            setPrivateResult(K_ANOVA_MSB, R_NOT_APPLICABLE);
            setPrivateResult(K_ANOVA_MSE, R_NOT_APPLICABLE);
            setPrivateResult(K_ANOVA_SIGMA_L, R_NOT_APPLICABLE);
            setPrivateResult(K_ANOVA_SIGMA_E, R_NOT_APPLICABLE);
            setPrivateResult(K_SIGMA_1_S2, R_NOT_APPLICABLE);
            setPrivateResult(K_SIGMA_2_S, R_NOT_APPLICABLE);
            setPrivateResult(K_SIGMA_3_R, R_NOT_APPLICABLE);
        }
    }

    /**
     * Sums units and defects over all samples and records per-sample extremes of size and
     * proportion, then asks NrLib for a 99 percent interval of the pooled proportion, Poisson for
     * U and C charts and binomial for P and NP charts.
     */
    private void calculateAttributiveIndexes() {
        Sample[] sArray = getSamples();

        if ((sArray == null) || (sArray.length <= 0)) {
            setPrivateResult(K_ATT_N_TOT, R_NO_SAMPLES);
            setPrivateResult(K_ATT_N_BAR, R_NO_SAMPLES);
            setPrivateResult(K_ATT_N_MIN, R_NO_SAMPLES);
            setPrivateResult(K_ATT_N_MAX, R_NO_SAMPLES);
            setPrivateResult(K_ATT_SUM_X, R_NO_SAMPLES);
            setPrivateResult(K_ATT_P_BAR, R_NO_SAMPLES);
            setPrivateResult(K_ATT_P_CONF, R_NO_SAMPLES);
            setPrivateResult(K_ATT_P_MIN, R_NO_SAMPLES);
            setPrivateResult(K_ATT_P_MAX, R_NO_SAMPLES);
            return;
        }

        boolean isNPChart = context.isNPChart();
        int numUnits = 0;
        double sumX = 0;
        // The extremes start at the infinities so that the first sample replaces them.
        double minN = Double.POSITIVE_INFINITY;
        double maxN = Double.NEGATIVE_INFINITY;
        double minP = Double.POSITIVE_INFINITY;
        double maxP = Double.NEGATIVE_INFINITY;
        int numSamples = sArray.length;

        for (int i = 0; i < numSamples; i++) {
            Sample s = sArray[i];
            int ni = s.getSampleSize();
            double xi, pi;

            // An NP sample holds its defect count in the mean, so the proportion is count over
            // size: mean 3 with size 50 gives 0.06. Other charts hold the proportion, so the count
            // is recovered as 0.06 times 50, giving 3.
            if (isNPChart) {
                xi = s.getMean(); // This is not the sample size!
                pi = xi / (double) ni;
            }
            else {
                pi = s.getMean(); // Also for U and C charts, pi represents directly the frequency
                xi = pi * (double) ni;
            }

            sumX += xi;
            numUnits += ni;

            if (ni < minN) {
                minN = ni;
            }

            if (ni > maxN) {
                maxN = ni;
            }

            if (pi < minP) {
                minP = pi;
            }

            if (pi > maxP) {
                maxP = pi;
            }
        }

        // Calculate the confidence region
        double[] pconf = { Double.NaN, Double.NaN };
        // alpha 0.01 gives a 99 percent interval.
        double alpha = 0.01;
        boolean isPoisson = context.isUChart() || context.isCChart();
        boolean isBinomial = context.isPChart() || context.isNPChart();
        // Defect total rounded to an integer for the NrLib interval functions.
        int xTot = (int) Math.round(sumX);

        try {

            // For a chart that is neither Poisson nor binomial, or when the calculation fails,
            // both bounds stay NaN.
            if (isPoisson) {
                pconf = NrLib.confPPoisson(xTot, numUnits, alpha);
            }

            if (isBinomial) {
                pconf = NrLib.confPBinom(xTot, numUnits, alpha);
            }
        }
        catch (NrException ex) {
            StatCalc.logger.warn("Could not calculate attributive confidence regions.", ex);
        }

        setPrivateResult(K_ATT_N_TOT, numUnits);
        // Average units per sample, and below the pooled proportion sumX / numUnits, which weights
        // each sample by its size.
        setPrivateResult(K_ATT_N_BAR, (double) numUnits / (double) numSamples);
        setPrivateResult(K_ATT_N_MIN, minN);
        setPrivateResult(K_ATT_N_MAX, maxN);
        setPrivateResult(K_ATT_SUM_X, sumX);
        setPrivateResult(K_ATT_P_BAR, sumX / (double) numUnits);
        // The interval is stored as text "lower;upper", each bound shaped to 4 digits by
        // NumberFormatter2.
        setPrivateResult(K_ATT_P_CONF, new Result(NumberFormatter2.shapeValue(new Double(pconf[0]), 4) + ";"
                + NumberFormatter2.shapeValue(new Double(pconf[1]), 4)));
        setPrivateResult(K_ATT_P_MIN, minP);
        setPrivateResult(K_ATT_P_MAX, maxP);
    }

    /**
     * Method to calculate the basic process capability results.
     */
    protected void calculateProcessCapabilities() {
        // Overridable hook behind K_CP and K_CPK; the default computes all five capability keys
        // from the cached total sigma and mean.
        calculateProcessCapabilities2();
    }

    /**
     * Capability of the external samples against getExtSpec(), with their statistics computed on
     * the spot so the cached internal statistics are neither reused nor overwritten. The
     * confidence region is recomputed each time, since null is passed for the supplied intervals.
     */
    private void calculateProcessCapabilitiesExt() {
        // Calculate Cp/Cpk results for features of external spec
        Spec theSpec = getExtSpec();

        // Calculate basic statistics for integrated sampling
        Map<Integer, Result> resBasic = calculateBasicStatistics(getSamplesExtPi());
        // Total sigma and mean of the external samples; with none these come from the no-samples
        // results.
        double sigma = resBasic.get(K_SIGMA_4_TOT).getValue();
        double meanValue = resBasic.get(K_MEAN_VALUE).getValue();

        Map<Integer, Result> res = calculateProcessCapabilities(theSpec, sigma, meanValue);
        Result extCp = res.get(K_CP);
        Result extCpk = res.get(K_CPK);

        setPrivateResult(K_EXT_CP, extCp);
        setPrivateResult(K_EXT_CPK, extCpk);
        setPrivateResult(K_EXT_P_TOT, res.get(K_P_TOT));

        double totalStdev = resBasic.get(K_STDEV).getValue();
        double nTot = resBasic.get(K_TOTAL_NO_INDIVIDUALS).getValue();
        res = calculateProcessCapabilitiesConfidenceRegion(totalStdev, extCp, extCpk, nTot, null, null);
        setPrivateResult(K_EXT_CP_C, res.get(K_CP_C));
        setPrivateResult(K_EXT_CP_CL, res.get(K_CP_CL));
        setPrivateResult(K_EXT_CP_CU, res.get(K_CP_CU));
        setPrivateResult(K_EXT_CPK_C, res.get(K_CPK_C));
        setPrivateResult(K_EXT_CPK_CL, res.get(K_CPK_CL));
        setPrivateResult(K_EXT_CPK_CU, res.get(K_CPK_CU));
    }

    private void calculateProcessCapabilities2() {
        // Calculate general Cp/Cpk results for spec
        Spec theSpec = getSpec();
        // K_SIGMA_4_TOT, equal to K_STDEV, serves as the process sigma.
        double sigma = getResult(K_SIGMA_4_TOT).getValue();
        double meanValue = getResult(K_MEAN_VALUE).getValue();
        setPrivateResults(calculateProcessCapabilities(theSpec, sigma, meanValue));
    }

	/**
	 * Cp from both limits, CPU and CPL from the distance of the mean to each enabled limit in
	 * units of 3 sigma, Cpk as the smaller of the two, and pTot as 100 times the summed NrLib.phi
	 * values of the standardized distances. With USL 10, LSL 4, mean 7.5 and sigma 0.5: Cp 6 / 3 =
	 * 2.0, CPU 2.5 / 1.5 = 1.67, CPL 3.5 / 1.5 = 2.33, Cpk 1.67.
	 */
	private Map<Integer, Result> calculateProcessCapabilities(Spec theSpec, double sigma, double meanValue) {

		Map<Integer, Result> res = new HashMap<Integer, Result>();

		// Attributive charts get NA for every capability key.
		if (context.isAttributive()) {
			res.put(K_CP, R_NOT_APPLICABLE);
			res.put(K_CPK, R_NOT_APPLICABLE);
			res.put(K_CPL, R_NOT_APPLICABLE);
			res.put(K_CPU, R_NOT_APPLICABLE);
			res.put(K_P_TOT, R_NOT_APPLICABLE);
			return res;
		}
		// Only an exactly zero sigma is caught; the keys then carry R_S_NULL instead of
		// infinities.
		if (sigma == 0.0) {
			res.put(K_CP, R_S_NULL);
			res.put(K_CPK, R_S_NULL);
			res.put(K_CPL, R_S_NULL);
			res.put(K_CPU, R_S_NULL);
			res.put(K_P_TOT, R_S_NULL);
			return res;
		}

		Result cp, cpl, cpu, cpk, pTot;

		// Cp needs both limits; with one limit it is R_NO_SPEC while Cpk is still computed from
		// that limit.
		if (theSpec.isSpecUpperEnabled() && theSpec.isSpecLowerEnabled())
			cp = new Result((theSpec.getSpecUpper() - theSpec.getSpecLower()) / (6d * sigma));
		else
			cp = R_NO_SPEC;

		cpl = R_NO_SPEC;
		cpu = R_NO_SPEC;
		// Starts at MAX_VALUE so the first enabled limit's distance replaces it; the branch below
		// is entered only with at least one limit enabled.
		double cpkMin = Double.MAX_VALUE;

		if (theSpec.isSpecUpperEnabled() || theSpec.isSpecLowerEnabled()) {
			double dPTot = 0.0;
			double d = 3d * sigma;
			if (theSpec.isSpecUpperEnabled()) {
				cpkMin = theSpec.getSpecUpper() - meanValue;
				cpu = new Result(cpkMin / d);

				dPTot += NrLib.phi((meanValue - theSpec.getSpecUpper()) / sigma);
			}

			if (theSpec.isSpecLowerEnabled()) {
				double tmp = meanValue - theSpec.getSpecLower();
				dPTot += NrLib.phi((theSpec.getSpecLower() - meanValue) / sigma);

				cpl = new Result(tmp / d);
				// Keeps the smaller distance; a mean beyond a limit gives a negative distance and
				// so a negative Cpk.
				if (tmp < cpkMin)
					cpkMin = tmp;
			}
			cpk = new Result(cpkMin / d);

			pTot = new Result(100d * dPTot);
		} else {
			cpk = R_NO_SPEC;
			pTot = R_NO_SPEC;
		}

		res.put(K_CPK, cpk);
		res.put(K_CP, cp);
		res.put(K_CPL, cpl);
		res.put(K_CPU, cpu);
		res.put(K_P_TOT, pTot);

		return res;
	}

	/**
	 * Collects the inputs from the cache plus any supplied K_CP_C and K_CPK_C intervals from the
	 * context, then stores all six keys.
	 */
	protected void calculateProcessCapabilitiesConfidenceRegion() {

		Result totalStdevResult = getResult(K_STDEV);
		double totalStdev = totalStdevResult.getValue();
		Result cp = getResult(K_CP);
		Result cpk = getResult(K_CPK);
		double nTot = getResult(K_TOTAL_NO_INDIVIDUALS).getValue();
		Result cpc = context.getResult(Integer.toString(K_CP_C));
		Result cpkc = context.getResult(Integer.toString(K_CPK_C));

		setPrivateResults(calculateProcessCapabilitiesConfidenceRegion(totalStdev, cp, cpk, nTot, cpc, cpkc));
	}

	/**
	 * Cp bounds scale Cp by roots of chi-square quantiles over nTot - 1 degrees of freedom; Cpk
	 * bounds add NrLib.z(alpha / 2) times an approximate standard error. A supplied interval text
	 * that parses is used directly. For nTot 101 and Cpk 1.5 the standard error is sqrt(1/909 +
	 * 2.25/200) = 0.111.
	 */
	private Map<Integer, Result> calculateProcessCapabilitiesConfidenceRegion(double totalStdev, Result cp, Result cpk,
			double nTot, Result cpc, Result cpkc) {

		Map<Integer, Result> res = new HashMap<Integer, Result>();

		if (context.isAttributive()) {
			res.put(K_CP_C, R_NOT_APPLICABLE);
			res.put(K_CP_CL, R_NOT_APPLICABLE);
			res.put(K_CP_CU, R_NOT_APPLICABLE);
			res.put(K_CPK_C, R_NOT_APPLICABLE);
			res.put(K_CPK_CL, R_NOT_APPLICABLE);
			res.put(K_CPK_CU, R_NOT_APPLICABLE);
			return res;
		}
		// A zero total standard deviation stores R_S_NULL for all six keys.
		if (totalStdev == 0.0) {
			res.put(K_CP_C, R_S_NULL);
			res.put(K_CP_CL, R_S_NULL);
			res.put(K_CP_CU, R_S_NULL);
			res.put(K_CPK_C, R_S_NULL);
			res.put(K_CPK_CL, R_S_NULL);
			res.put(K_CPK_CU, R_S_NULL);
			return res;
		}

		double alpha = 1d - confidenceLevelDefault;

		// A missing supplied interval is treated like the NA result.
		if (cpc == null)
			cpc = R_NOT_APPLICABLE;
		double[] cpcInterval = parseIntervalFromString(cpc);
		Result cpcu = R_NOT_APPLICABLE;
		Result cpcl = R_NOT_APPLICABLE;
		// A parsed interval supplies both bounds and the corrected value keeps the supplied
		// result.
		if (cpcInterval != null) {
			cpcl = new Result(cpcInterval[0]);
			cpcu = new Result(cpcInterval[1]);
		} else {
			try {
				// Lower and upper multipliers from the chi-square quantiles at alpha / 2 and 1 -
				// alpha / 2 with nTot - 1 degrees of freedom, divided by those degrees and rooted.
				double mL = Math.sqrt(NrLib.chi2inv(0.5 * alpha, nTot - 1.0) / (nTot - 1.0));
				double mU = Math.sqrt(NrLib.chi2inv(1.0 - 0.5 * alpha, nTot - 1.0) / (nTot - 1.0));

				if (cp.isNumeric()) {
					cpcl = new Result(cp.getValue() * mL);
					cpcu = new Result(cp.getValue() * mU);
					// The corrected value is rewritten as both bounds with two decimals, for
					// example "1.45;1.89".
					cpc = new Result(cpValueFormatter.format(cpcl.getValue()) + ";"
							+ cpValueFormatter.format(cpcu.getValue()));
				}
			} catch (NrException e1) {
				// A failing quantile leaves both Cp bounds NA and the corrected value as it came
				// in.
				StatCalc.logger.error("Could not calculate Cp confidence region", e1);
			}
		}

		if (cpkc == null)
			cpkc = R_NOT_APPLICABLE;
		double[] cpkcInterval = parseIntervalFromString(cpkc);
		Result cpkcu = R_NOT_APPLICABLE;
		Result cpkcl = R_NOT_APPLICABLE;
		if (cpkcInterval != null) {
			cpkcl = new Result(cpkcInterval[0]);
			cpkcu = new Result(cpkcInterval[1]);
		} else {
			if (cpk.isNumeric())
				try {
					double cpkV = cpk.getValue();
					// Approximate standard error of Cpk for nTot values.
					double sig = Math.sqrt(1.0 / (9.0 * nTot) + cpkV * cpkV / (2.0 * (nTot - 1.0)));
					double delta = NrLib.z(0.5 * alpha) * sig;
					cpkcl = new Result(cpkV + delta);
					cpkcu = new Result(cpkV - delta);
					cpkc = new Result(cpValueFormatter.format(cpkcl.getValue()) + ";"
							+ cpValueFormatter.format(cpkcu.getValue()));
				} catch (NrException e) {
					StatCalc.logger.error("Could not calculate Cpk confidence region", e);
				}
		}

		// All six keys are stored even when parts failed, so later lookups find NA instead of
		// calculating again.
		res.put(K_CP_C, cpc);
		res.put(K_CP_CL, cpcl);
		res.put(K_CP_CU, cpcu);
		res.put(K_CPK_C, cpkc);
		res.put(K_CPK_CL, cpkcl);
		res.put(K_CPK_CU, cpkcu);

		return res;
	}

	/*
	 * Reads up to two comma separated numbers from the result's text; returns null if a token is not a number.
	 */
	private static double[] parseIntervalFromString(Result cpc) {
		// A single token leaves the upper bound at 0.0, so "1.2" gives {1.2, 0.0}, while "1.2,1.8"
		// gives {1.2, 1.8}; a null argument also returns null.
		double[] cpcInterval = null;
		if (cpc != null) {
			String cpcs = cpc.getErrorText();
			StringTokenizer st = new StringTokenizer(cpcs, ",", false);
			int t = 0;
			cpcInterval = new double[2];
			try {
				while (st.hasMoreTokens() && t < 2)
					cpcInterval[t++] = Double.parseDouble(st.nextToken().toString());
			} catch (NumberFormatException e) {
				cpcInterval = null;
			}
		}
		return cpcInterval;
	}

	/**
	 * Only clears the cache; each result is computed again on its next getResult call.
	 */
	public void calculateCommonStatistics() {
		privateResults.clear();
	}

	/**
	 * Stores the basic statistics of the active samples.
	 */
	private void calculateBasicStatistics() {
		Sample[] sArray = getSamples();
		setPrivateResults(calculateBasicStatistics(sArray));
	}

	/**
	 * Two passes: the first sums size-weighted means and per-sample spreads, the second squared,
	 * cubed and fourth-power deviations from the overall mean. Two samples with values {1,3} and
	 * {5,7} and sample means 2 and 6 give mean 4, squared deviations 9 + 1 + 1 + 9 = 20, variance
	 * 20 / 3, stdev 2.58, skewness 0 and kurtosis 4 * 164 / 400 = 1.64.
	 */
	private static Map<Integer, Result> calculateBasicStatistics(Sample[] sArray) {

		Map<Integer, Result> res = new HashMap<Integer, Result>();

		// A null or empty array stores zero counts and the no-samples result for every other key.
		if (sArray == null || sArray.length <= 0) {
			res.put(K_MEAN_VALUE, R_NO_SAMPLES);
			res.put(K_MINIMUM, R_NO_SAMPLES);
			res.put(K_MAXIMUM, R_NO_SAMPLES);
			res.put(K_MEAN_RANGES, R_NO_SAMPLES);
			res.put(K_MEAN_STD_DEVIATION, R_NO_SAMPLES);
			res.put(K_MEAN_VAR, R_NO_SAMPLES);
			res.put(K_STDEV, R_NO_SAMPLES);
			res.put(K_SIGMA_4_TOT, R_NO_SAMPLES);
			res.put(K_STDEV_OF_MEAN, R_NO_SAMPLES);
			res.put(K_STDEV_OF_STDEVS, R_NO_SAMPLES);
			res.put(K_STDEV_OF_RANGES, R_NO_SAMPLES);
			res.put(K_RANGE, R_NO_SAMPLES);

			res.put(K_TOTAL_NO_INDIVIDUALS, new Result(0d));
			res.put(K_TOTAL_NO_SAMPLES, new Result(0d));
			res.put(K_EVAL_NO_INDIVIDUALS, new Result(0d));
			res.put(K_EVAL_NO_SAMPLES, new Result(0d));
			res.put(K_ELIM_NO_INDIVIDUALS, new Result(0d));
			res.put(K_ELIM_NO_SAMPLES, new Result(0d));

			res.put(K_MIN_SAMPLE_SIZE, R_NO_SAMPLES);
			res.put(K_MAX_SAMPLE_SIZE, R_NO_SAMPLES);
			res.put(K_SKEWNESS, R_NO_SAMPLES);
			res.put(K_KURTOSIS, R_NO_SAMPLES);
			res.put(K_EXCESS, R_NO_SAMPLES);
			res.put(K_SAMPLE_SIZE, R_NO_SAMPLES);
			return res;
		}

		double sumMean = 0.0;
		double sumMeanMean = 0.0;
		double sumStdev = 0.0;
		double sumVar = 0.0;
		double sumRange = 0.0;

		// Totals
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;
		int minSS = Integer.MAX_VALUE;
		int maxSS = Integer.MIN_VALUE;
		long numValues = 0;

		int numSamples = sArray.length;

		/*
		 * Preprocess samples: collect min/max and sample size limits, sum up the weighted means, the sample stdevs,
		 * their squares and the ranges, and count the total number of values
		 */
		for (int i = 0; i < numSamples; i++) {
			Sample s = sArray[i];
			// Means are weighted by sample size, so the totals are per value rather than per
			// sample.
			sumMeanMean += s.getSampleSize() * s.getMeanMean();
			sumMean += s.getSampleSize() * s.getMean();

			// getSigmaSigma feeds the mean of the per-sample spreads, K_MEAN_VAR as the mean of
			// their squares, and the spread of spreads in the second pass.
			double t = s.getSigmaSigma();
			sumStdev += t;
			sumVar += t * t;
			sumRange += s.getRange();

			numValues += s.getSampleSize();

			if (s.getMin() < min)
				min = s.getMin();
			if (s.getMax() > max)
				max = s.getMax();
			if (s.getSampleSize() < minSS)
				minSS = s.getSampleSize();
			if (s.getSampleSize() > maxSS)
				maxSS = s.getSampleSize();
		}
		// Ranges and spreads are averaged per sample, means per value.
		double meanRange = sumRange / numSamples;
		double meanStdev = sumStdev / numSamples;
		double totalMeanMean = sumMeanMean / numValues;
		double totalMean = sumMean / numValues;

		double sumTotalStdev = 0.0;
		double sumStdevOfMean = 0.0;
		double sumStdevOfStdevs = 0.0;
		double sumStdevOfRanges = 0.0;

		double sumSkew = 0.0;
		double sumKurt = 0.0;

		/*
		 * Calculate standard deviations and related skewness and kurtosis: use the individual sample's means (and
		 * standard deviations if available) to calculate the total standard deviation
		 */
		boolean isCompressed = Sample.isCompressed(sArray);
		for (int i = 0; i < numSamples; i++) {
			Sample s = sArray[i];

			// total stdev from differences of means
			double mi = s.getMeanMean() - totalMeanMean;
			double mi2 = mi * mi;
			sumStdevOfMean += mi2;

			double mi_raw = s.getMean() - totalMean;
			double mi2_raw = mi_raw * mi_raw;

			// total stdev from stdev of sigma
			double msi = s.getSigmaSigma() - meanStdev;
			sumStdevOfStdevs += msi * msi;

			// total stdev from stdev of range
			double mri = s.getRange() - meanRange;
			sumStdevOfRanges += mri * mri;

			// Compressed samples lack raw values, so the total sum of squares is pooled from each
			// sample's sigma and mean, and skewness and kurtosis stay 0.
			if (isCompressed) {
				// total stdev from sample's individual stdev's and means
				int ni = s.getSampleSize();
				double si = s.getSigma();
				// (ni - 1) si^2 is the sample's own sum of squares and ni times the squared mean
				// deviation its offset from the overall mean; together they give the sum of
				// squares of its values.
				sumTotalStdev += (ni - 1) * si * si + ni * mi2_raw;
			} else {
				// get means and stdevs for raw data
				double[] x = s.getRawValues();
				// Powers of the deviation come from repeated multiplication: d^2 for variance, d^3
				// for skewness, d^4 for kurtosis.
				for (int j = 0; j < x.length; j++) {
					double d = x[j] - totalMean;
					double d2 = d * d;
					sumTotalStdev += d2;
					d2 *= d;
					sumSkew += d2;
					d2 *= d;
					sumKurt += d2;
				}
			}
		}

		// all values are equal: there is no spread
		if (Double.compare(max, min) == 0) {
			// When max equals min every value is the same, so the sums are forced to zero and the
			// mean set to min, discarding rounding residue from the divisions.
			sumTotalStdev = 0.0;
			sumStdevOfMean = 0.0;
			sumStdevOfStdevs = 0.0;
			sumStdevOfRanges = 0.0;
			totalMean = min;
			meanStdev = 0.0;
			meanRange = 0.0;
		}

		// Calc statistical properties
		double totalVariance = numValues > 1 ? sumTotalStdev / (numValues - 1) : 0.0;
		// Variances divide by count - 1; a single value or a single sample gives 0 instead of
		// dividing by zero.
		double varianceOfMean = numSamples > 1 ? sumStdevOfMean / (numSamples - 1) : 0.0;
		double varianceOfStdevs = numSamples > 1 ? sumStdevOfStdevs / (numSamples - 1) : 0.0;
		double varianceOfRanges = numSamples > 1 ? sumStdevOfRanges / (numSamples - 1) : 0.0;

		double stdev = Math.sqrt(totalVariance);

		double skewness = 0.0;
		double kurtosis = 0.0;

		if (stdev > 0.0 && !isCompressed) {
			// Skewness is m3 / m2^1.5 and kurtosis m4 / m2^2 with population moments, so a normal
			// distribution gives about 3 and K_EXCESS subtracts that.
			skewness = sumSkew / (sumTotalStdev * Math.sqrt(sumTotalStdev / numValues));
			kurtosis = (sumKurt * numValues) / (sumTotalStdev * sumTotalStdev);
		}

		res.put(K_MEAN_VALUE, new Result(totalMean));
		res.put(K_MEAN_MEAN, new Result(totalMeanMean));
		res.put(K_MINIMUM, new Result(min));
		res.put(K_MAXIMUM, new Result(max));
		res.put(K_RANGE, new Result(max - min));
		res.put(K_MEAN_VAR, new Result(sumVar / numSamples));
		res.put(K_MEAN_RANGES, new Result(meanRange));
		res.put(K_MEAN_STD_DEVIATION, new Result(meanStdev));
		res.put(K_STDEV, new Result(stdev));
		res.put(K_SIGMA_4_TOT, new Result(stdev));
		res.put(K_STDEV_OF_MEAN, new Result(Math.sqrt(varianceOfMean)));
		res.put(K_STDEV_OF_STDEVS, new Result(Math.sqrt(varianceOfStdevs)));
		res.put(K_STDEV_OF_RANGES, new Result(Math.sqrt(varianceOfRanges)));

		res.put(K_TOTAL_NO_INDIVIDUALS, new Result(numValues));
		res.put(K_TOTAL_NO_SAMPLES, new Result(numSamples));
		res.put(K_EVAL_NO_INDIVIDUALS, new Result(numValues));
		res.put(K_EVAL_NO_SAMPLES, new Result(numSamples));
		res.put(K_ELIM_NO_INDIVIDUALS, new Result(0d));
		res.put(K_ELIM_NO_SAMPLES, new Result(0d));

		res.put(K_MIN_SAMPLE_SIZE, new Result(minSS));
		res.put(K_MAX_SAMPLE_SIZE, new Result(maxSS));
		res.put(K_SKEWNESS, new Result(skewness));
		res.put(K_KURTOSIS, new Result(kurtosis));
		res.put(K_EXCESS, new Result(kurtosis - 3.0));
		// K_SAMPLE_SIZE reports the largest sample size.
		res.put(K_SAMPLE_SIZE, new Result(maxSS));
		return res;
	}

	public abstract void getLimits(boolean isLimitCalculated, CalcLimitsResult limitsResult)
			throws ApplicationException, NrException, FormulaException;

	/**
	 * The report lifecycle hooks only log the report id here; subclasses can override them to
	 * throw the declared skip or down-prioritize exceptions.
	 */
	public void beginReport() throws SkipReportException, DownPrioritizeReportException {
		StatCalc.logger.debug("beginReport : ReportId = " + context.getReportId());
	}

	public void beginReportRow() throws SkipRowException, SkipAllRowsException, SkipReportException,
			DownPrioritizeReportException {
		StatCalc.logger.debug("beginReportRow : ReportId = " + context.getReportId());
	}

	public void endReportRow() throws SkipRowException, SkipAllRowsException, SkipReportException,
			DownPrioritizeReportException {
		StatCalc.logger.debug("endReportRow : ReportId = " + context.getReportId());
	}

	public void endReport() throws SkipReportException, DownPrioritizeReportException {
		StatCalc.logger.debug("endReport : ReportId = " + context.getReportId());
	}

	/**
	 * Logs each id and separator with its own info call; nothing is deleted here.
	 */
	public void deleteReports(int[] repIds) {
		StatCalc.logger.info("DeleteReports: reportIds= ");
		for (int i = 0; i < repIds.length; i++) {
			if (i > 0)
				StatCalc.logger.info(", ");
			StatCalc.logger.info("" + repIds[i]);
		}
	}

	/**
	 * Counts individual values beyond the internal and external spec limits, then reads the
	 * recorded violations of the selected samples from t_ext_samples_viol and derives per-sample
	 * percentages and per-type counts. A sample counts at most once per category however many
	 * violation rows it has.
	 */
	private void calculateViolPercentages() {
		Sample samples[] = getSamples();

		PreparedStatement pstmt = null;
		Statement stmt = null;

		if ( samples != null && samples.length != 0 ) { 	// If there are no selected samples then all is zero.
			// Compressed samples have no raw values, so the spec counts are NA, but the violation
			// query below still runs.
			if ( Sample.isCompressed(samples) ) {
				setPrivateResult(K_NUM_OOS_LSL,	R_NOT_APPLICABLE);
				setPrivateResult(K_PCT_OOS_LSL,	R_NOT_APPLICABLE);
				setPrivateResult(K_NUM_OOS_USL,	R_NOT_APPLICABLE);
				setPrivateResult(K_PCT_OOS_USL, 	R_NOT_APPLICABLE);
				setPrivateResult(K_NUM_IN_SPEC,	R_NOT_APPLICABLE);
				setPrivateResult(K_PCT_IN_SPEC, 	R_NOT_APPLICABLE);
				setPrivateResult(K_NUM_OUT_OF_SPEC, 	R_NOT_APPLICABLE);
				setPrivateResult(K_PCT_OUT_OF_SPEC,	R_NOT_APPLICABLE);
				// External spec limits
				setPrivateResult(K_EXT_NUM_OOS_LSL, 	R_NOT_APPLICABLE);
				setPrivateResult(K_EXT_PCT_OOS_LSL, 	R_NOT_APPLICABLE);
				setPrivateResult(K_EXT_NUM_OOS_USL, 	R_NOT_APPLICABLE);
				setPrivateResult(K_EXT_PCT_OOS_USL, 	R_NOT_APPLICABLE);
				setPrivateResult(K_EXT_NUM_IN_SPEC, 	R_NOT_APPLICABLE);
				setPrivateResult(K_EXT_PCT_IN_SPEC, 	R_NOT_APPLICABLE);
				setPrivateResult(K_EXT_NUM_OUT_OF_SPEC, 	R_NOT_APPLICABLE);
				setPrivateResult(K_EXT_PCT_OUT_OF_SPEC, 	R_NOT_APPLICABLE);
			}
			else {
				int n_usl = 0, n_lsl = 0;
				int ext_n_lsl = 0, ext_n_usl = 0;
				Spec specLm = getSpec();
				Spec extSpecLm = getExtSpec();
				for ( int i = 0; i < samples.length; i++ ) {
					double values[] = samples[i].getRawValues();
					for ( int j = 0; j < values.length; j++ ) {
						// Each value is tested against both specs independently, so one value can
						// count for the internal and the external limits.
						if ( specLm.isSpecUpperEnabled() && values[j] > specLm.getSpecUpper() ) {
							n_usl++;
						}
						if ( specLm.isSpecLowerEnabled() && values[j] < specLm.getSpecLower() ) {
							n_lsl++;
						}
						if ( extSpecLm.isSpecUpperEnabled() && values[j] > extSpecLm.getSpecUpper() ) {
							ext_n_usl++;
						}
						if ( extSpecLm.isSpecLowerEnabled() && values[j] < extSpecLm.getSpecLower() ) {
							ext_n_lsl++;
						}
					}
				}
				// n is the number of individual values, so these percentages are per value: 3
				// values below LSL out of 200 give 1.5.
				double n = getResult(K_TOTAL_NO_INDIVIDUALS).getValue();
				setPrivateResult(K_NUM_OOS_LSL, n_lsl);
				setPrivateResult(K_PCT_OOS_LSL, 100*n_lsl/n);
				setPrivateResult(K_NUM_OOS_USL, n_usl);
				setPrivateResult(K_PCT_OOS_USL, 100*n_usl/n);

				setPrivateResult(K_NUM_IN_SPEC, n - (n_usl + n_lsl));
				setPrivateResult(K_PCT_IN_SPEC, 100 - (100*(n_usl + n_lsl)/n));
				setPrivateResult(K_NUM_OUT_OF_SPEC, n_usl + n_lsl);
				setPrivateResult(K_PCT_OUT_OF_SPEC, 100*(n_usl + n_lsl)/n);

				setPrivateResult(K_EXT_NUM_OOS_LSL, 	ext_n_lsl);
				setPrivateResult(K_EXT_PCT_OOS_LSL, 	100*ext_n_lsl/n);
				setPrivateResult(K_EXT_NUM_OOS_USL, 	ext_n_usl);
				setPrivateResult(K_EXT_PCT_OOS_USL, 	100*ext_n_usl/n);
				setPrivateResult(K_EXT_NUM_IN_SPEC, 	n - (ext_n_usl + ext_n_lsl));
				setPrivateResult(K_EXT_PCT_IN_SPEC, 	100 - (100*(ext_n_usl + ext_n_lsl)/n));
				setPrivateResult(K_EXT_NUM_OUT_OF_SPEC, 	ext_n_usl + ext_n_lsl);
				setPrivateResult(K_EXT_PCT_OUT_OF_SPEC, 	100*(ext_n_usl + ext_n_lsl)/n);
			}

			try {
				// Read the recorded violations of the samples in the date range
				String sql = "SELECT sample_id, val_type_id, viol_comment_flag FROM t_ext_samples_viol WHERE\n"
					+ " sample_date >= ?\n"
					+ " AND sample_date <= ?\n";

				// A chart id of 0 or more restricts the query to that chart, a positive ckc id
				// also to that ckc; otherwise the sample ids are staged in t_id_tmp and the query
				// selects by them.
				Integer chId = context.getChId();
				Integer ckcId = context.getCkcId();				
				if ( chId != null && chId.intValue() >= 0 ) { // check if single chart
					sql += " AND ch_id = ?";
					if ( ckcId != null && ckcId.intValue() > 0 ) { // check if single ckc
						sql += " AND ckc_id = ?";
					}
				}
				else { // multiple charts
					stmt = context.getSpaceConn().createStatement();
					// The staging table is emptied before being filled, so ids left by an earlier
					// run cannot enter the result.
					stmt.execute("DELETE FROM t_id_tmp");
					sql += " AND sample_id IN (SELECT id FROM t_id_tmp)";
					pstmt = context.getSpaceConn().prepareStatement("INSERT INTO t_id_tmp VALUES (?)"); 
					for (int i=0;i<samples.length;i++) {
						pstmt.setLong(1, samples[i].getId());
						pstmt.addBatch();
					}
					// All ids go in as one batch.
					pstmt.executeBatch();
					pstmt.close();
				}
				sql += "\nORDER BY sample_id";
				pstmt = context.getSpaceConn().prepareStatement(sql);

				// The date attributes hold seconds; multiplying by 1000 gives the milliseconds
				// Timestamp expects.
				long l = Long.parseLong(context.getAttribute("FIRST_DATE"));
				Timestamp from = new Timestamp(l*1000);
				pstmt.setTimestamp(1, from);
				l = Long.parseLong(context.getAttribute("LAST_DATE"));
				Timestamp to = new Timestamp(l*1000);
				pstmt.setTimestamp(2, to);
				// Parameters 3 and 4 exist only in the single-chart form of the query, and their
				// order must match the appended conditions.
				if ( chId != null && chId.intValue() >= 0 ) { // check if single chart
					pstmt.setInt(3,chId);
					if ( ckcId != null && ckcId.intValue() > 0 ) { // check if single ckc
						pstmt.setInt(4,ckcId);
					}
				}

				ResultSet rset = pstmt.executeQuery();
				if (stmt != null) {
					// The staging table is emptied again as soon as the query has executed.
					stmt.execute("DELETE FROM t_id_tmp");
				}
				double viol = 0;
				double oos = 0;
				double ooc = 0;
				double srv = 0;
				double nc = 0;
				double oosOoc = 0;
				double oocSrv = 0;
				int ooa = 0;
				int extOos = 0;
				long lastSampleId = -1;
				long lastSampleIdOos = -1;
				long lastSampleIdExtOos = -1;
				long lastSampleIdOoc = -1;
				long lastSampleIdSrv = -1;
				long lastSampleIdOoa = -1;
				long lastSampleIdOosOoc = -1;
				long lastSampleIdOocSrv = -1;
				// One counter and one last-seen sample id per valuation type id; the ids must lie
				// between 0 and 63.
				int violCountsPerValType[] = new int[64];
				long lastSampleIdPerValType[] = new long[violCountsPerValType.length];
				for (int i = 0; i < lastSampleIdPerValType.length; i++) {
					lastSampleIdPerValType[i] = -1;
					violCountsPerValType[i] = 0;
				}

				// Rows are ordered by sample_id; walk the sorted samples alongside to skip unselected ones
				int idx = 0;
				int numSamples = samples.length;
				// Sorted copy so the caller's sample order stays untouched; the merge below needs
				// ascending ids to match the query's ORDER BY sample_id.
				Sample[] sa = samples.clone();
				Arrays.sort(sa);
				while ( rset.next() ) {
					long sampleId = rset.getLong(1);
					// Advances through the selection to the row's sample id; rows of unselected
					// samples are skipped and the loop ends once the selection is exhausted. With
					// selected ids 10, 20, 30, rows for 5 and 15 are skipped, 10 and 20 count, and
					// a row for 40 ends the loop.
					if (sampleId > sa[idx].getId()) {
						for (; idx < numSamples && sa[idx].getId() < sampleId; idx++);
						if (idx >= numSamples)
							break;
					}
					if (sampleId < sa[idx].getId())
						continue;
					int valTypeId = rset.getInt(2);
					ValuationConstants valType = ValuationConstants.getConstFor(valTypeId);

					// A type is counted once per sample, however many rows of that type the sample
					// has.
					if (sampleId != lastSampleIdPerValType[valTypeId]) {
						violCountsPerValType[valTypeId]++;
						lastSampleIdPerValType[valTypeId] = sampleId;
					}
					// viol counts samples with any recorded violation; each category below keeps
					// its own last sample id so a sample counts once per category.
					if (sampleId != lastSampleId) viol++;

					// Out of Spec
					if (sampleId != lastSampleIdOos
							&& valType.isInCategory(ValuationConstants.Category.SPEC)) {
						lastSampleIdOos = sampleId;
						oos++;
					}

					// Out of Control
					if (sampleId != lastSampleIdOoc
							&& valType.isInCategory(ValuationConstants.Category.CL)) {
						lastSampleIdOoc = sampleId;
						ooc++;
					}

					// Out of Spec or Out of Control
					if (sampleId != lastSampleIdOosOoc 
							&& (valType.isInCategory(ValuationConstants.Category.CL) 
							|| valType.isInCategory(ValuationConstants.Category.SPEC))) {
						lastSampleIdOosOoc = sampleId;
						oosOoc++;
					}
					// Out of Control or Other
					if ( sampleId != lastSampleIdOocSrv
							&& (valType.isInCategory(ValuationConstants.Category.CL) 
							|| valType.isInCategory(ValuationConstants.Category.OTHER))) {
						lastSampleIdOocSrv = sampleId;
						oocSrv++;
					}
					
					// Neither spec nor control limit violations
					if (sampleId != lastSampleIdSrv 
							&& !valType.isInCategory(ValuationConstants.Category.SPEC) && !valType
							.isInCategory(ValuationConstants.Category.CL)) {
						lastSampleIdSrv = sampleId;
						srv++;
					}
					
					// Out Of Action
					if (sampleId != lastSampleIdOoa && isOoaValuation(valType)) {
						lastSampleIdOoa = sampleId;
						ooa++;
					}

					// Out of External Spec
					if (sampleId != lastSampleIdExtOos && isExtOosValuation(valType)) {
						lastSampleIdExtOos = sampleId;
						extOos++;
					}

					String violCommentFlag = rset.getString(3);
					// Only the first row of each sample is checked for the comment flag, because
					// lastSampleId is updated after this test.
					if ("Y".equals(violCommentFlag) && sampleId != lastSampleId) {
						nc++;
					}
					lastSampleId = sampleId;
				}

				// Building violation string
				Iterator<ValuationConstants> it = ValuationConstants.getAllConstants().iterator();
				StringBuffer violStrBuf = new StringBuffer(50);
				while (it.hasNext()) {
					ValuationConstants vc = it.next();
					int cnt = violCountsPerValType[vc.getId()];
					if (cnt > 0) {
						if ( violStrBuf.length() > 0 ) { // add separator if not first
							violStrBuf.append(',');
						}
						violStrBuf.append('(').append(vc.getId()).append(':').append(cnt).append(')');
					}
				}

				// Category percentages are per selected sample, not per value: 3 violating samples
				// out of 60 give 5.0.
				setPrivateResult(K_PCT_VIOL,		100*viol/numSamples);
				setPrivateResult(K_PCT_OOS, 	100*oos/numSamples);
				setPrivateResult(K_PCT_OOC, 	100*ooc/numSamples);
				setPrivateResult(K_PCT_OOS_OOC, 	100*oosOoc/numSamples);
				setPrivateResult(K_PCT_OOC_SRV, 	100*oocSrv/numSamples);
				setPrivateResult(K_PCT_SRV,		100*srv/numSamples);
				setPrivateResult(K_PCT_OOA,		100.0*ooa/numSamples);
				setPrivateResult(K_EXT_PCT_OOS,		100.0*extOos/numSamples);

				setPrivateResult(K_PCT_NC, 	100*nc/numSamples);

				// Violation counts per valuation type id
				setPrivateResult(K_NUM_V1, violCountsPerValType[1]);
				setPrivateResult(K_NUM_V2, violCountsPerValType[2]);
				setPrivateResult(K_NUM_V3, violCountsPerValType[3]);
				setPrivateResult(K_NUM_V4, violCountsPerValType[4]);
				setPrivateResult(K_NUM_V5, violCountsPerValType[5]);
				setPrivateResult(K_NUM_V6, violCountsPerValType[6]);
				setPrivateResult(K_NUM_V7, violCountsPerValType[7]);
				setPrivateResult(K_NUM_V8, violCountsPerValType[8]);
				setPrivateResult(K_NUM_V9, violCountsPerValType[9]);
				setPrivateResult(K_NUM_V10, violCountsPerValType[10]);
				setPrivateResult(K_NUM_V11, violCountsPerValType[11]);
				setPrivateResult(K_NUM_V12, violCountsPerValType[12]);
				setPrivateResult(K_NUM_V13, violCountsPerValType[13]);
				setPrivateResult(K_NUM_V14, violCountsPerValType[14]);
				setPrivateResult(K_NUM_V15, violCountsPerValType[15]);
				setPrivateResult(K_NUM_V16, violCountsPerValType[16]);
				setPrivateResult(K_NUM_V17, violCountsPerValType[17]);
				setPrivateResult(K_NUM_V18, violCountsPerValType[18]);
				setPrivateResult(K_NUM_V19, violCountsPerValType[19]);
				setPrivateResult(K_NUM_V20, violCountsPerValType[20]);
				setPrivateResult(K_NUM_V21, violCountsPerValType[21]);
				setPrivateResult(K_NUM_V22, violCountsPerValType[22]);
				setPrivateResult(K_NUM_V23, violCountsPerValType[23]);
				setPrivateResult(K_NUM_V24, violCountsPerValType[24]);
				setPrivateResult(K_NUM_V25, violCountsPerValType[25]);
				setPrivateResult(K_NUM_V26, violCountsPerValType[26]);
				setPrivateResult(K_NUM_V27, violCountsPerValType[27]);
				setPrivateResult(K_NUM_V28, violCountsPerValType[28]);
				setPrivateResult(K_NUM_V30, violCountsPerValType[30]);
				setPrivateResult(K_NUM_V31, violCountsPerValType[31]);
				setPrivateResult(K_NUM_V32, violCountsPerValType[32]);
				setPrivateResult(K_NUM_V33, violCountsPerValType[33]);
				setPrivateResult(K_NUM_V34, violCountsPerValType[34]);
				setPrivateResult(K_NUM_V35, violCountsPerValType[35]);
				setPrivateResult(K_NUM_V36, violCountsPerValType[36]);
				setPrivateResult(K_NUM_V37, violCountsPerValType[37]);
				setPrivateResult(K_NUM_V38, violCountsPerValType[38]);
				setPrivateResult(K_NUM_V39, violCountsPerValType[39]);
				setPrivateResult(K_NUM_V40, violCountsPerValType[40]);
				setPrivateResult(K_NUM_V41, violCountsPerValType[41]);
				setPrivateResult(K_NUM_V42, violCountsPerValType[42]);
				setPrivateResult(K_NUM_V43, violCountsPerValType[43]);
				setPrivateResult(K_NUM_V44, violCountsPerValType[44]);
				setPrivateResult(K_NUM_V45, violCountsPerValType[45]);
				setPrivateResult(K_NUM_V46, violCountsPerValType[46]);
				setPrivateResult(K_NUM_V47, violCountsPerValType[47]);
				setPrivateResult(K_NUM_V48, violCountsPerValType[48]);
				setPrivateResult(K_NUM_V49, violCountsPerValType[49]);
				setPrivateResult(K_NUM_V50, violCountsPerValType[50]);
				setPrivateResult(K_NUM_V51, violCountsPerValType[51]);
				setPrivateResult(K_NUM_V52, violCountsPerValType[52]);
				setPrivateResult(K_NUM_V53, violCountsPerValType[53]);
				setPrivateResult(K_NUM_V54, violCountsPerValType[54]);
				setPrivateResult(K_NUM_V55, violCountsPerValType[55]);
				setPrivateResult(K_NUM_V56, violCountsPerValType[56]);
				setPrivateResult(K_NUM_V57, violCountsPerValType[57]);
				setPrivateResult(K_NUM_V58, violCountsPerValType[58]);
				setPrivateResult(K_NUM_V60, violCountsPerValType[60]);
				setPrivateResult(K_NUM_V61, violCountsPerValType[61]);
				setPrivateResult(K_NUM_V62, violCountsPerValType[62]);
				setPrivateResult(K_NUM_V63, violCountsPerValType[63]);

				if ( violStrBuf.length() > 0 ) {
					setPrivateResult(K_VIOL_STR, new Result(violStrBuf.toString()));
				} else {
					setPrivateResult(K_VIOL_STR, R_NO_COMMENT);
				}

			} catch (SQLException ex) {
				// The error is only logged; keys not stored before it stay absent, so their
				// lookups return null.
				StatCalc.logger.warn("SQL exception : ",ex);
			} finally {
				// The statements are closed only when pstmt was created.
				if (pstmt != null) {
					try {
						pstmt.close();
						if (stmt !=null) stmt.close();
					} catch (SQLException ex) {
						StatCalc.logger.warn("SQL exception : ",ex);
					}
				}
			}
		} else {
			// No selected samples: every percentage and count is 0 and the violation string is
			// "-".
			setPrivateResult(K_PCT_VIOL,		0);
			setPrivateResult(K_PCT_OOS,		0);
			setPrivateResult(K_PCT_OOC,		0);
			setPrivateResult(K_PCT_OOS_OOC,		0);
			setPrivateResult(K_PCT_OOC_SRV,		0);
			setPrivateResult(K_PCT_SRV, 	0);
			setPrivateResult(K_PCT_NC, 	0);
			setPrivateResult(K_PCT_OOA, 	0);
			setPrivateResult(K_EXT_PCT_OOS, 	0);

			setPrivateResult(K_NUM_OOS_LSL, 		0);
			setPrivateResult(K_PCT_OOS_LSL, 		0);
			setPrivateResult(K_NUM_OOS_USL, 		0);
			setPrivateResult(K_PCT_OOS_USL, 		0);
			setPrivateResult(K_NUM_IN_SPEC, 		0);
			setPrivateResult(K_PCT_IN_SPEC, 		0);
			setPrivateResult(K_NUM_OUT_OF_SPEC, 		0);
			setPrivateResult(K_PCT_OUT_OF_SPEC, 		0);

			setPrivateResult(K_EXT_NUM_OOS_LSL, 	0);
			setPrivateResult(K_EXT_PCT_OOS_LSL, 	0);
			setPrivateResult(K_EXT_NUM_OOS_USL, 	0);
			setPrivateResult(K_EXT_PCT_OOS_USL, 	0);
			setPrivateResult(K_EXT_NUM_IN_SPEC, 	0);
			setPrivateResult(K_EXT_PCT_IN_SPEC, 	0);
			setPrivateResult(K_EXT_NUM_OUT_OF_SPEC, 	0);
			setPrivateResult(K_EXT_PCT_OUT_OF_SPEC, 	0);

			setPrivateResult(K_NUM_V1, 	0);
			setPrivateResult(K_NUM_V2, 	0);
			setPrivateResult(K_NUM_V3, 	0);
			setPrivateResult(K_NUM_V4, 	0);
			setPrivateResult(K_NUM_V5, 	0);
			setPrivateResult(K_NUM_V6, 	0);
			setPrivateResult(K_NUM_V7, 	0);
			setPrivateResult(K_NUM_V8, 	0);
			setPrivateResult(K_NUM_V9, 	0);
			setPrivateResult(K_NUM_V10, 	0);
			setPrivateResult(K_NUM_V11, 	0);
			setPrivateResult(K_NUM_V12, 	0);
			setPrivateResult(K_NUM_V13, 	0);
			setPrivateResult(K_NUM_V14, 	0);
			setPrivateResult(K_NUM_V15, 	0);
			setPrivateResult(K_NUM_V16, 	0);
			setPrivateResult(K_NUM_V17, 	0);
			setPrivateResult(K_NUM_V18, 	0);
			setPrivateResult(K_NUM_V19, 	0);
			setPrivateResult(K_NUM_V20, 	0);
			setPrivateResult(K_NUM_V21, 	0);
			setPrivateResult(K_NUM_V22, 	0);
			setPrivateResult(K_NUM_V23, 	0);
			setPrivateResult(K_NUM_V24, 	0);
			setPrivateResult(K_NUM_V25, 	0);
			setPrivateResult(K_NUM_V26, 	0);
			setPrivateResult(K_NUM_V27, 	0);
			setPrivateResult(K_NUM_V28, 	0);
			setPrivateResult(K_NUM_V30, 	0);
			setPrivateResult(K_NUM_V31, 	0);
			setPrivateResult(K_NUM_V32, 	0);
			setPrivateResult(K_NUM_V33, 	0);
			setPrivateResult(K_NUM_V34, 	0);
			setPrivateResult(K_NUM_V35, 	0);
			setPrivateResult(K_NUM_V36, 	0);
			setPrivateResult(K_NUM_V37, 	0);
			setPrivateResult(K_NUM_V38, 	0);
			setPrivateResult(K_NUM_V39, 	0);
			setPrivateResult(K_NUM_V40, 	0);
			setPrivateResult(K_NUM_V41, 	0);
			setPrivateResult(K_NUM_V42, 	0);
			setPrivateResult(K_NUM_V43, 	0);
			setPrivateResult(K_NUM_V44, 	0);
			setPrivateResult(K_NUM_V45, 	0);
			setPrivateResult(K_NUM_V46, 	0);
			setPrivateResult(K_NUM_V47, 	0);
			setPrivateResult(K_NUM_V48, 	0);
			setPrivateResult(K_NUM_V49, 	0);
			setPrivateResult(K_NUM_V50, 	0);
			setPrivateResult(K_NUM_V51, 	0);
			setPrivateResult(K_NUM_V52, 	0);
			setPrivateResult(K_NUM_V53, 	0);
			setPrivateResult(K_NUM_V54, 	0);
			setPrivateResult(K_NUM_V55, 	0);
			setPrivateResult(K_NUM_V56, 	0);
			setPrivateResult(K_NUM_V57, 	0);
			setPrivateResult(K_NUM_V58, 	0);
			setPrivateResult(K_NUM_V60, 	0);
			setPrivateResult(K_NUM_V61, 	0);
			setPrivateResult(K_NUM_V62, 	0);
			setPrivateResult(K_NUM_V63, 	0);
			setPrivateResult(K_VIOL_STR, R_NO_COMMENT);

		}
	}

	/**
	 * Membership test for the eight action-limit valuation types; the id array is rebuilt and
	 * sorted on every call because binarySearch needs sorted input.
	 */
	private static final boolean isOoaValuation(ValuationConstants valType) {
		final int ooaValuationTypes[] = { ValuationConstants.C_MV_UAL.getId(), ValuationConstants.C_MV_LAL.getId(),
				ValuationConstants.C_RAW_UAL.getId(), ValuationConstants.C_RAW_LAL.getId(), ValuationConstants.C_SIGMA_UAL.getId(),
				ValuationConstants.C_SIGMA_LAL.getId(), ValuationConstants.C_RANGE_UAL.getId(), ValuationConstants.C_RANGE_LAL.getId() };

		Arrays.sort(ooaValuationTypes);
		return (Arrays.binarySearch(ooaValuationTypes, valType.getId()) >= 0);
	}

	/**
	 * Same test for the two external spec valuation types.
	 */
	private static final boolean isExtOosValuation(ValuationConstants valType) {
		final int extOosValuationTypes[] = { ValuationConstants.C_RAW_USL_EXTERNAL.getId(),
				ValuationConstants.C_RAW_LSL_EXTERNAL.getId() };

		Arrays.sort(extOosValuationTypes);
		return (Arrays.binarySearch(extOosValuationTypes, valType.getId()) >= 0);
	}

	/**
	 * The attribute holds seconds since the epoch; a missing one gives NA and a non-numeric one
	 * throws NumberFormatException.
	 */
	private Result getFirstSampleDate() {
		String attr = context.getAttribute("FIRST_DATE");
		if (attr != null) {
			Date sampleDate = new Date(Long.parseLong(attr) * 1000);
			return new Result(dateFormatter.format(sampleDate));
		}
		return R_NOT_APPLICABLE;
	}

	/**
	 * Same conversion for LAST_DATE.
	 */
	private Result getLastSampleDate() {
		final String attr = context.getAttribute("LAST_DATE");
		if (attr != null) {
			final Date sampleDate = new Date(Long.parseLong(attr) * 1000);
			return new Result(dateFormatter.format(sampleDate));
		}
		return R_NOT_APPLICABLE;
	}

  // /////////////////////////////////////////////////////
  //
  //  Exceptions

  /**
   * passes the error text to the outside applications;
   */
  protected static final void skipRow(String errorText) throws ApplicationException {
    // Never returns: each of these helpers throws an ApplicationException carrying the text and
    // its own fixed code.
    String[] aptext = new String[1];
    aptext[0] = errorText;
    throw new ApplicationException((short) -206, (short) 6, APLEVEL, aptext);
  }

  /**
   * Throws with the code for skipping all rows; skipReport and downPrioritizeReport below differ
   * only in that code.
   */
  protected static final void skipAllRows(String errorText) throws ApplicationException {
    String[] aptext = new String[1];
    aptext[0] = errorText;
    throw new ApplicationException((short) -206, (short) 7, APLEVEL, aptext);
  }

  protected static final void skipReport(String errorText) throws ApplicationException {
    String[] aptext = new String[1];
    aptext[0] = errorText;
    throw new ApplicationException((short) -206, (short) 9, APLEVEL, aptext);
  }

  protected static final void downPrioritizeReport(String errorText) throws ApplicationException {
    String[] aptext = new String[1];
    aptext[0] = errorText;
    throw new ApplicationException((short) -206, (short) 8, APLEVEL, aptext);
  }

  // /////////////////////////////////////////////////////////////////////////////////////////
  //
  //  other methods

  public void calculateModelParameters(CalcLimitsResult c) throws FormulaException, NrException {
    
    // get samples
    Sample[] sArray = getSamples();
    
    // At least three samples are required, fewer throw FormulaException. Then c is filled in a
    // fixed order: subclass hook, variance components, sigma of mean, sigma of S and R, the MS, MR
    // or D1 sigma, the EWMA center, the moving-median or MA center, and the EWMA S and R centers.
    if (sArray.length <= 2) {
      throw new FormulaException(FormulaException.INVALID_INPUT_DATA,
          Localizer.localize(this, "cannot_calc_cl", "cannot calculate CL from only two samples"));
    }

    // The subclass hook runs before the built-in estimates, so values it writes into the same
    // fields of c are overwritten by them.
    calculateCustomerModelParameters(c);

    // calculate sigma_l and sigma_e
    calculateVarianceComponents(c);

    // calculate sigma of MEAN
    calculateSigmaOfMean(c);

    // These keys were stored by the basic statistics that calculateVarianceComponents already
    // triggered.
    c.setSigmaOfS(getResult(K_STDEV_OF_STDEVS).getValue());
    c.setSigmaOfR(getResult(K_STDEV_OF_RANGES).getValue());

    // The MS chart type picks the estimator: MR uses moving ranges, D1 trimmed successive
    // differences, any other type moving standard deviations with an LCL.
    if (context.getMsChartType() == MsChartType.MR.getTypeAsShort()) {

      // calculate sigma MR
      calculateMRSigma(c);

    } else if (context.getMsChartType() == MsChartType.D1.getTypeAsShort()) {

      // calculate sigma and center D1
      calculateD1SigmaAndCl(c);

    } else {

      // calculate sigma and lcl MS
      calculateMSSigmaAndLcl(c);
    }

    // EWMA, MA, moving median
    calculateEwmaCenter(c);

    // Reset so a value from an earlier call cannot reach applyAsymptoticLimits.
    sigmaOfMM = Double.NaN;

    if (context.isMovingMedianConfigured()) {
      Sample[] mmSampleArr = getSamplesForMM();

      // getSamplesForMM returns null when a sample without raw values has more than five values;
      // the MA center is then used instead.
      if (mmSampleArr != null) {
        double[] mmValueArr = calcMMValues(mmSampleArr);

        // calculates the sigma for the moving median
        sigmaOfMM = calculateSigmaOfMM(mmSampleArr, mmValueArr);

        // calculates the center of the moving median
        calculateMovingMedianCenter(mmSampleArr, mmValueArr, c);
      }
    }

    // the MA center is only needed when no moving median was calculated
    if (Double.isNaN(sigmaOfMM)) {
      calculateMaCenter(c);
    }

    calculateEwmaSCenter(c);
    calculateEwmaRCenter(c);
  }

  /**
   * Calculates the center of the EWMA chart for the mean, depending on the configured center estimator.
   *
   * @param c a {@link CalcLimitsResult}
   */
  protected void calculateEwmaCenter(CalcLimitsResult c) {

    // ewma_mv_center
    short centerEst = context.getEwmaMvCenterEst();
    // Estimator 1 uses the mean of means; estimator 2 uses the spec target when it is enabled and
    // the mean of means otherwise.
    double meanMean = getResult(K_MEAN_MEAN).getValue();
    switch (centerEst) {
      case 1:
        c.ewma_mv_center = meanMean;
        break;
      case 2:
        if (getSpec().isSpecTargetEnabled()) {
          c.ewma_mv_center = getSpec().getSpecTarget();
        } else {
          c.ewma_mv_center = meanMean;
        }
        break;
      // Estimator 3 starts from the target or the mean of means and folds the sample means from
      // the last array element to the first, so element 0 weighs most. With factor 0.2, start 10,
      // last mean 12 and first mean 11: 0.8 * 10 + 0.2 * 12 = 10.4, then 0.8 * 10.4 + 0.2 * 11 =
      // 10.52.
      case 3:
        Sample[] sArray = getSamples();
        // With no samples estimator 3 leaves ewma_mv_center as it was.
        if (sArray.length > 0) {
          if (getSpec().isSpecTargetEnabled()) {
            c.ewma_mv_center = getSpec().getSpecTarget();
          } else {
            c.ewma_mv_center = meanMean;
          }
          for (int i = sArray.length - 1; i >= 0; i--) {
            c.ewma_mv_center = (1 - context.getEwmaFactor()) * c.ewma_mv_center + context.getEwmaFactor() * sArray[i].getMean();
          }
        }
        break;
      default:
        // Any other estimator value is a configuration error and throws.
        throw new IllegalArgumentException(getExceptionText("ewma", centerEst));
    }
  }

  /**
   * Calculates the center of the EWMA chart for the sigma, depending on the configured center estimator.
   *
   * @param c a {@link CalcLimitsResult}
   */
  private void calculateEwmaSCenter(CalcLimitsResult c) {

    short centerEst = context.getEwmaSCenterEst();
    double sMean = getResult(K_MEAN_STD_DEVIATION).getValue();
    // Estimator 1 is the mean of the sample spreads; estimator 2 runs the same backward EWMA over
    // sample sigmas, starting from that mean. There is no target option here.
    switch (centerEst) {
      case 1:
        c.ewma_s_center = sMean;
        break;
      case 2:
        Sample[] sArray = getSamples();
        if (sArray.length > 0) {
          c.ewma_s_center = sMean;
          for (int i = sArray.length - 1; i >= 0; i--) {
            c.ewma_s_center = (1 - context.getEwmaSFactor()) * c.ewma_s_center + context.getEwmaSFactor() * sArray[i].getSigma();
          }
        }
        break;
      default:
        throw new IllegalArgumentException(getExceptionText("ewmaS", centerEst));
    }
  }

  /**
   * Calculates the center of the EWMA chart for the range, depending on the configured center estimator.
   *
   * @param c a {@link CalcLimitsResult}
   */
  private void calculateEwmaRCenter(CalcLimitsResult c) {

    short centerEst = context.getEwmaRCenterEst();
    double rMean = getResult(K_MEAN_RANGES).getValue();
    // Same two estimators over sample ranges.
    switch (centerEst) {
      case 1:
        c.ewma_r_center = rMean;
        break;
      case 2:
        Sample[] sArray = getSamples();
        if (sArray.length > 0) {
          c.ewma_r_center = rMean;
          for (int i = sArray.length - 1; i >= 0; i--) {
            c.ewma_r_center = (1 - context.getEwmaRFactor()) * c.ewma_r_center + context.getEwmaRFactor() * sArray[i].getRange();
          }
        }
        break;
      default:
        throw new IllegalArgumentException(getExceptionText("ewmaR", centerEst));
    }
  }

  /**
   * Calculates the center of the Moving Average chart, depending on the configured center estimator.
   *
   * @param c a {@link CalcLimitsResult}
   */
  protected void calculateMaCenter(CalcLimitsResult c) {

    short centerEst = context.getMaMvCenterEst();
    double meanMean = getResult(K_MEAN_MEAN).getValue();
    Sample[] sArray = getSamples();
    // The window is clamped to the sample count, so window 5 with 3 samples averages 3.
    int maWindow = (sArray.length < context.getMaWindow()) ? sArray.length : (int) context.getMaWindow();

    switch (centerEst) {
      case 1:
        c.ma_mv_center = meanMean;
        break;
      case 2:
        if (getSpec().isSpecTargetEnabled()) {
          c.ma_mv_center = getSpec().getSpecTarget();
        } else {
          c.ma_mv_center = meanMean;
        }
        break;
      // Estimator 3 averages the mean of means of the first maWindow array elements.
      case 3:
        c.ma_mv_center = 0;
        if (maWindow > 0) {
          for (int i = 0; i < maWindow; i++) {
            c.ma_mv_center += sArray[i].getMeanMean();
          }
          c.ma_mv_center /= (double) maWindow;
        }
        break;
      default:
        throw new IllegalArgumentException(getExceptionText("ma", centerEst));
    }
  }

  /**
   * Estimator 2 falls through to 1 when no target is enabled, and 1 falls through to 3 when the
   * window exceeds the sample count. Estimator 1 averages the first length - window + 1 moving
   * medians, 8 of them for 10 samples and window 3; estimator 3 takes the median of the sample
   * medians for window 1, else of all raw values.
   */
  private void calculateMovingMedianCenter(Sample[] samples, double[] mmValues, CalcLimitsResult c) {
    short centerEst = context.getMaMvCenterEst();
    int maWindow = context.getMaWindow();

    c.ma_mv_center = 0;

    switch (centerEst) {
      case 2: // spec target; falls through if not enabled
        if (getSpec().isSpecTargetEnabled()) {
          c.ma_mv_center = getSpec().getSpecTarget();
          break;
        }
      case 1: // average of the moving median values; falls through if the window exceeds the samples
        if (maWindow <= samples.length) {
          for (int i = 0; i <= samples.length - maWindow; i++) {
            c.ma_mv_center += mmValues[i];
          }
          c.ma_mv_center /= (double) (samples.length - maWindow + 1);
          break;
        }

      case 3:
        // median of the sample medians (window 1) or of all raw values (window n)
        c.ma_mv_center = 0; // calculate center
        double[] values = null;

        if (maWindow == 1) {
          values = new double[samples.length];

          for (int i = 0; i < samples.length; i++) {
            values[i] = samples[i].getMedian();
          }
        } else {
          int nrRaw = 0;

          for (int i = 0; i < samples.length; i++) {
            nrRaw += samples[i].getSampleSize();
          }

          values = new double[nrRaw];

          int idx = 0;
          Sample s = null;

          for (int i = 0; i < samples.length; i++) {
            s = samples[i];
            System.arraycopy(s.getRawValues(), 0, values, idx, s.getSampleSize());
            idx += s.getSampleSize();
          }
        }

        Arrays.sort(values);

        // The middle value for odd counts, the mean of the two middle ones for even counts, so
        // {1,2,3,4} gives 2.5.
        c.ma_mv_center = (values.length % 2 == 1) ? values[values.length / 2] :
            (values[values.length / 2 - 1] + values[values.length / 2]) / 2d;
        break;

      default:
        throw new IllegalArgumentException(getExceptionText("ma", centerEst));
    }
  }

  /**
   * Empty hook for subclasses; calculateModelParameters runs it before its own estimates.
   */
  protected void calculateCustomerModelParameters(CalcLimitsResult c) {
    // do nothing by default
  }

  /**
   * calculates sigma_e and sigma_l
   */
  protected void calculateVarianceComponents(CalcLimitsResult c)
      throws NrException, FormulaException {

    // Data normalized to control limits use only the spread of sample means, corrected by c4 for
    // the number of samples, and no between component.
    if (context.getNormalizedMode() == Context.NORMALIZED_TO_CL) {
      Sample[] sArray = getSamples();
      int k = sArray.length; // number of samples
      c.mv_sigma_e = getResult(K_STDEV_OF_MEAN).getValue() / NrLib.c4(k);
      c.mv_sigma_l = 0.0;
      return;
    }

    double stdev = getResult(K_STDEV).getValue(); // =sigma_ld
    int n = (int) Math.round(getResult(K_TOTAL_NO_INDIVIDUALS).getValue()); // =n

    // Model 0 treats all values as one population, so sigma_e is the total standard deviation
    // corrected by c4 for the value count; model 1 takes both components from calculateANOVA; any
    // other model throws.
    if (context.getFxsModel() == 0) {
      // sigma_e = sigma_ld / c4(n)
      c.mv_sigma_e = stdev / NrLib.c4(n);
      c.mv_sigma_l = 0.0;

    } else if (context.getFxsModel() == 1) {
      // pooled variance components

      c.mv_sigma_l = getResult(K_ANOVA_SIGMA_L).getValue(); // s.d.
      c.mv_sigma_e = getResult(K_ANOVA_SIGMA_E).getValue(); // s.d.

    } else {
      throw new FormulaException(FormulaException.INVALID_INPUT_DATA, "unknown value for variance component model");
    }
  }

  /**
   * calculates sigma of mean.
   */
  protected void calculateSigmaOfMean(CalcLimitsResult c) throws NrException {
    Sample[] sArray = getSamples();
    int k = sArray.length; // number of samples
    // Standard deviation of the sample means divided by c4 for the number of samples.
    c.mv_sigma_tot = getResult(K_STDEV_OF_MEAN).getValue() / NrLib.c4(k);
  }

  /**
   * Slides a window of m sample means, m clamped to the sample count, averages each window's
   * standard deviation and corrects by c4(m); the LCL scales that sigma by the root of a
   * chi-square quantile at half the MS alpha over m - 1 degrees. 10 samples with window 4 give 7
   * windows.
   */
  protected void calculateMSSigmaAndLcl(CalcLimitsResult c) throws NrException {

    // get samples
    Sample[] sArray = getSamples();

    // calculate mean sample values
    int k = sArray.length; // number of samples
    double[] meanValues = new double[k];

    for (int i = 0; i < meanValues.length; i++) {
      meanValues[i] = sArray[i].getMean();
    }

    int msWindow = (context.getMsMvWindow() > k) ? k : (int) context.getMsMvWindow(); // m

    double sumMs = 0;
    double[] windowArr = new double[msWindow];
    for (int i = 0; i < k - msWindow + 1; i++) {
      System.arraycopy(meanValues, i, windowArr, 0, msWindow);
      sumMs += (new Sample(-1L, windowArr)).getSigma();
    }
    sumMs /= (k - msWindow + 1);
    c.ms_mv_sigma = sumMs / NrLib.c4(msWindow);
    c.ms_mv_lcl = c.ms_mv_sigma * Math.sqrt(NrLib.chi2inv(context.getMsMvAlpha() / 2, msWindow - 1) / (msWindow - 1));
  }

  /**
   * Average absolute difference of consecutive means scaled by sqrt(pi) / 2: means 5, 7, 6 give (2
   * + 1) / 2 = 1.5 and sigma 1.5 * 0.886 = 1.33. At least two samples are needed.
   */
  protected void calculateMRSigma(CalcLimitsResult c) {
    // get samples
    Sample[] sArray = getSamples();

    // calculate c.ms_mv_sigma
    // MR
    int k = sArray.length; // number of samples
    int mrWindow = 2;
    double sumMr = 0;

    for (int i = 0; i < k - mrWindow + 1; i++) {
      sumMr += Math.abs(sArray[i + 1].getMean() - sArray[i].getMean());
    }

    c.ms_mv_sigma = sumMr * SQRT_PI / (2 * (k - mrWindow + 1));
    // don't calculate LCL for MR, as there is none
  }

  /**
   * Calculates the sigma and center for the D1 chart.
   * 
   * @param c - the result object.
   */
  protected void calculateD1SigmaAndCl(CalcLimitsResult c) {
    // get samples
    Sample[] sArray = getSamples();

    int k = sArray.length;
    double[] meanValues = new double[k];

    for (int i = 0; i < meanValues.length; i++) {
      meanValues[i] = sArray[i].getMean();
    }

    // labeled m
    int msWindow = (context.getMsMvWindow() > k) ? k : (int) context.getMsMvWindow();

    // With a window below 2 no difference exists, so sigma and center are 0.
    if (msWindow < 2) {
      c.ms_mv_sigma = 0;
      c.ms_mv_center = 0;
      return;
    }

    // k - m + 1 differences of consecutive means are taken, which is k - 1 for a window of 2.
    double[] vals = new double[k - msWindow + 1];

    for (int i = 0; i < k - msWindow + 1; i++) {
      vals[i] = meanValues[i] - meanValues[i + 1];
    }

    InwardRecursionOutlierFilter f = new InwardRecursionOutlierFilter();

    // A null strategy is passed, so only the plain d1.max_inward_recursions property applies,
    // default 3.
    int maxIterations = getIntPropertyForStrategy("d1.max_inward_recursions", null, 3);
    TrimmedValues filter = f.filter(vals, maxIterations, getD1OutlierAlphaLower(), getD1OutlierAlphaUpper());

    // Center and sigma come from the trimmed values; dividing by sqrt(2) turns the spread of a
    // difference of two independent values back into the spread of one value.
    c.ms_mv_center = filter.getMean();
    c.ms_mv_sigma = filter.getSigma() / SQRT_2;
  }

  /**
   * get alpha for outlier recursion
   * 
   * @return alpha
   */
  private double getD1OutlierAlphaLower() {
    // Lower and upper trimming levels are looked up per quality rating strategy, defaulting to
    // NrLib.PHI_3 and 1 minus it.
    return getDoublePropertyForStrategy("d1.outlier_alpha_lower", context.getQsREvStrat(), NrLib.PHI_3);
  }

  /**
   * get alpha for outlier recursion
   * 
   * @return alpha
   */
  private double getD1OutlierAlphaUpper() {
    return getDoublePropertyForStrategy("d1.outlier_alpha_upper", context.getQsREvStrat(), 1. - NrLib.PHI_3);
  }

  /**
   * get a property for a strategy, 
   * first try the property_key.strategy, then, in case it is not available, use the the property_key
   * 
   * @param key_ property-key
   * @param strategy name
   * @param defValue the default value if property can not be found
   * @return property value
   */
  private static double getDoublePropertyForStrategy(String key_, String strategy, double defValue) {
    // Tries <key>.<strategy>, then <key>, then the default; an unparsable strategy value is logged
    // and falls through to the plain key, an unparsable plain value to the default.
    String key = null;
    String strVal = null;
    double val = 0;

    if (strategy != null) {
      key = key_ + "." + strategy;

      try {
        strVal = StatCalc.getStatCalcProperty(key);

        if (strVal != null) {
          val = Double.parseDouble(strVal);
          return val;
        }
      } catch (NumberFormatException ex) {
        // ignore and try again without the strategy
        log4j.info(MessageFormat.format("error parsing a StatCalc property value for key <{0}> as double : <{1}>", key,
            strVal));
      }
    }

    key = key_;

    try {
      strVal = StatCalc.getStatCalcProperty(key);

      if (strVal == null) {
        return defValue;
      }

      val = Double.parseDouble(strVal);
      return val;
    } catch (NumberFormatException ex) {
      // ignore but log an error
      log4j.info(MessageFormat.format("error parsing a StatCalc property value for key <{0}> as double : <{1}>", key,
          strVal));
      return defValue;
    }
  }

  /**
   * get a property for a strategy, 
   * first try the property_key.strategy, then, in case it is not available, use the the property_key
   * 
   * @param key_ property-key
   * @param strategy name
   * @param defValue the default value if property can not be found
   * @return property value
   */
  private static int getIntPropertyForStrategy(String key_, String strategy, int defValue) {
    // Integer counterpart with the same lookup order and fallbacks.
    String key = null;
    String strVal = null;
    int val = 0;

    if (strategy != null) {
      key = key_ + "." + strategy;

      try {
        strVal = StatCalc.getStatCalcProperty(key);

        if (strVal != null) {
          val = Integer.parseInt(strVal);
          return val;
        }
      } catch (NumberFormatException ex) {
        // ignore and try again without the strategy
        log4j.info(MessageFormat.format("error parsing a StatCalc property value for key <{0}> as int : <{1}>", key,
            strVal));
      }
    }

    key = key_;

    try {
      strVal = StatCalc.getStatCalcProperty(key);

      if (strVal == null) {
        return defValue;
      }

      val = Integer.parseInt(strVal);
      return val;
    } catch (NumberFormatException ex) {
      // ignore but log an error
      log4j.info(MessageFormat.format("error parsing a StatCalc property value for key <{0}> as int : <{1}>", key,
          strVal));
      return defValue;
    }
  }

  /**
   * spec keeps the passed object while intSpec is a new Spec built from it;
   * endCalculateExternalProcessIndexes restores intSpec, not this object.
   */
  public void setSpec(Spec specificationLimits) {
    // the internal spec is a copy of the spec
    spec = specificationLimits;
    intSpec = new Spec(specificationLimits);
  }

  public Spec getSpec() {
    return spec;
  }

  public void setExtSpec(Spec extSpecLimits) {
    extSpec = extSpecLimits;
  }

  /**
   * Falls back to the internal copy when no external spec exists or neither of its limits is
   * enabled.
   */
  public Spec getExtSpec() {
    if ((extSpec != null) && (extSpec.isSpecLowerEnabled() || extSpec.isSpecUpperEnabled())) {
      return extSpec;
    }

    return intSpec;
  }

  /**
   * Check if any enabled mean control limits are outside the spec
   * 
   * @return true, if any enabled mean control limits are outside the spec
   */
  public boolean checkControlLimitsOutOfSpec() {

    // Gathers the enabled mean UCL, center and LCL, each at element 0, into a min and max and
    // tests them against the enabled spec limits: with USL 10 and UCL 10.2 it returns true, and
    // with no mean limit enabled it returns false.
    CalcLimitsResult limits = context.getNewLimits();

    double min = Double.POSITIVE_INFINITY;
    double max = Double.NEGATIVE_INFINITY;

    if (limits.enableMvUcl) {

      if (min > limits.mv_ucl[0]) {
        min = limits.mv_ucl[0];
      }

      if (max < limits.mv_ucl[0]) {
        max = limits.mv_ucl[0];
      }
    }

    if (limits.enableMvCenter) {

      if (min > limits.mv_center) {
        min = limits.mv_center;
      }

      if (max < limits.mv_center) {
        max = limits.mv_center;
      }
    }

    if (limits.enableMvLcl) {

      if (min > limits.mv_lcl[0]) {
        min = limits.mv_lcl[0];
      }

      if (max < limits.mv_lcl[0]) {
        max = limits.mv_lcl[0];
      }
    }

    if (Double.isInfinite(min)) {
      return false;
    }

    // ////////////////////////////////////////////////////////////
    //      
    // check the limits against the enabled spec limits
    // 
    Spec sp = getSpec();

    if (((sp.isSpecUpperEnabled() && (sp.getSpecUpper() < max)))
        || ((sp.isSpecLowerEnabled() && (sp.getSpecLower() > min)))) {

      return true;
    }

    return false;
  }

  /**
   * Counts the samples that violate any enabled mean or sigma limit. For different sample sizes
   * the limit belonging to the (clamped) sample size is used.
   * 
   * @param percent allowed percentage of violating samples, clamped to 0..100
   * @return 2 if more than the given percentage of samples violate the limits, 1 if any sample
   *         violates them, otherwise 0
   */
  public int checkViols(double percent) {
    if (percent < 0) {
      percent = 0;
    }

    if (percent > 100) {
      percent = 100;
    }

    CalcLimitsResult newLimits = context.getNewLimits();
    int minSampleSize = newLimits.min_sampleSize;
    int maxSampleSize = newLimits.max_sampleSize;
    // More than one UCL entry means limits per sample size: a sample's size is clamped to the
    // min..max range and offset by the minimum, so with sizes 3 to 7 a sample of 9 uses index 4.
    boolean fxs = (newLimits.mv_ucl.length > 1);

    int sampleSize = 0;
    int limitIdx = 0;
    Sample s = null;

    boolean mvUclEnabled = newLimits.enableMvUcl;
    boolean mvLclEnabled = newLimits.enableMvLcl;
    boolean sigmaUclEnabled = newLimits.enableSigmaUcl;
    boolean sigmaLclEnabled = newLimits.enableSigmaLcl;

    int viol = 0;

    Sample[] sArray = getSamples();

    for (int i = 0; i < sArray.length; i++) {

      s = sArray[i];
      sampleSize = s.getSampleSize();

      if (fxs) {
        if (sampleSize < minSampleSize) {
          sampleSize = minSampleSize;
        }

        if (sampleSize > maxSampleSize) {
          sampleSize = maxSampleSize;
        }

        limitIdx = sampleSize - minSampleSize;
      }

      // The else-if chain counts a sample once even when it violates several limits.
      if (mvUclEnabled && (s.getMean() > newLimits.mv_ucl[limitIdx])) {
        viol++;
      } else if (mvLclEnabled && (s.getMean() < newLimits.mv_lcl[limitIdx])) {
        viol++;
      } else if (sigmaUclEnabled && (s.getSigma() > newLimits.sigma_ucl[limitIdx])) {
        viol++;
      } else if (sigmaLclEnabled && (s.getSigma() < newLimits.sigma_lcl[limitIdx])) {
        viol++;
      }
    }

    // With 10 percent and 40 samples the threshold is 4: five violating samples return 2, four
    // return 1.
    if (viol > percent / 100 * sArray.length) {
      return 2;
    }

    if (viol > 0) {
      return 1;
    }

    return 0;
  }

  /**
   * Check if limits for mean or sigma are tighter than the existing ones,
   * return true if yes, otherwise false.
   * 
   * @return true - tighter limits exist
   *         false - tighter limits do not exist.
   */
  public boolean checkTighterLimits() {
    CalcLimitsResult newLimits = context.getNewLimits();
    CalcLimitsResult oldLimits = context.getOldLimits();

    int minSampleSize = newLimits.min_sampleSize;
    int maxSampleSize = newLimits.max_sampleSize;
    // New limits are read at the index of the old normal sample size clamped to the new size
    // range; the old limits are read only at index 0.
    boolean fxs = (newLimits.mv_ucl.length > 1);

    int normalSampleSizeOld = oldLimits.normal_sample_size;
    int limitIdx = 0;

    if (fxs) {
      limitIdx = normalSampleSizeOld;

      if (limitIdx < minSampleSize) {
        limitIdx = minSampleSize;
      }

      if (limitIdx > maxSampleSize) {
        limitIdx = maxSampleSize;
      }

      limitIdx = limitIdx - minSampleSize;
    }

    // mv_ucl
    boolean mvUclEnabled = newLimits.enableAllLimits && newLimits.enableMvUcl;
    boolean mvOldUclEnabled = oldLimits.enableAllLimits && oldLimits.enableMvUcl;

    // A new upper limit above the old one, both enabled including the all-limits switch, means the
    // old one was tighter; the tolerance of isEqual keeps near-equal values from counting.
    if (newLimits.mv_ucl[limitIdx] > oldLimits.mv_ucl[0] && mvUclEnabled && mvOldUclEnabled) {

      if (!isEqual(newLimits.mv_ucl[limitIdx], oldLimits.mv_ucl[0])) {
        return true;
      }
    }

    // mv_lcl
    boolean mvLclEnabled = newLimits.enableAllLimits && newLimits.enableMvLcl;
    boolean mvOldLclEnabled = oldLimits.enableAllLimits && oldLimits.enableMvLcl;

    if (newLimits.mv_lcl[limitIdx] < oldLimits.mv_lcl[0] && mvLclEnabled && mvOldLclEnabled) {

      if (!isEqual(newLimits.mv_lcl[limitIdx], oldLimits.mv_lcl[0])) {
        return true;
      }
    }

    // sigma_ucl
    boolean sigmaUclEnabled = newLimits.enableAllLimits && newLimits.enableSigmaUcl;
    boolean sigmaOldUclEnabled = oldLimits.enableAllLimits && oldLimits.enableSigmaUcl;

    if (newLimits.sigma_ucl[limitIdx] > oldLimits.sigma_ucl[0] && sigmaUclEnabled && sigmaOldUclEnabled) {

      if (!isEqual(newLimits.sigma_ucl[limitIdx], oldLimits.sigma_ucl[0])) {
        return true;
      }
    }

    return false;
  }

  /**
   * Compares with NrLib's tolerance instead of exact equality.
   */
  boolean isEqual(double a, double b) {
    return NrLib.isEqual(a, b);
  }



    /**
     * Check if the database holds a tighter limit for CKC 0 of this channel than the new limits.
     * <p>
     * The upper and lower location limits and the upper variation limit are compared, each only
     * if it is enabled in both the new limits and the stored limits. A stored limit is tighter if
     * <b>new_limit > stored_limit</b> (upper) or <b>new_limit < stored_limit</b> (lower).
     * <p>
     * This looks at the DB, so better only used on the server side, not in the client.
     *
     * @return <code>true</code> if at least one tighter limit exists in DB
     */
    public boolean checkTighterCkcLimits() {
        boolean res;

        CalcLimitsResult newLimits = context.getNewLimits();
        // Skipped when a QU_ID attribute is present and for ckc id 0 itself; only the mean UCL,
        // mean LCL and sigma UCL are compared.
        if (context.getAttribute("QU_ID") != null)
            return false; // skip when QU_ID is set
        if (context.getCkcId().intValue() == 0)
            return false; // ignore, only for valid CKC

        int minVP = newLimits.min_sampleSize;
        int maxVP = newLimits.max_sampleSize;
        boolean fxs = newLimits.mv_ucl.length > 1;
        // Same index rule as checkTighterLimits, with index 0 when the limits do not depend on
        // sample size.
        int vp_index = context.getOldLimits().normal_sample_size;

        if (fxs) {
            if (vp_index < minVP) vp_index = minVP;
            if (vp_index > maxVP) vp_index = maxVP;
            vp_index -= minVP;
        } else {
            vp_index = 0;
        }

        Connection conn = context.getSpaceConn();
        String sql = "SELECT ext_mv_ucl, ext_mv_lcl, ext_sigma_ucl, limit_enable" +
            " FROM t_ckc_spc_data WHERE ch_id = ? and ckc_id = 0";

        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, context.getChId());

            ResultSet rset = pstmt.executeQuery();
            if (!rset.next())
                return false; // no limits stored for CKC 0

            // Flags are read by position: position 9 equal to 'N' ends the check with false, and
            // positions 1, 0 and 4 must be 'Y' for the stored mean UCL, mean LCL and sigma UCL to
            // be compared.
            char[] limEn = rset.getString("limit_enable").toCharArray();
            if (limEn[9] == 'N') {
                // violations not enabled at all
                return false;
            }

            // location
            double mvUclCh = rset.getDouble("ext_mv_ucl");
            boolean mvUclEnabled = newLimits.enableMvUcl;
            boolean mvUclEnabledCh = limEn[1] == 'Y';
            if (newLimits.mv_ucl[vp_index] > mvUclCh && mvUclEnabled && mvUclEnabledCh
                    && !isEqual(newLimits.mv_ucl[vp_index], mvUclCh)) {
                return true;
            }

            // location
            double mvLclCh = rset.getDouble("ext_mv_lcl");
            boolean mvLclEnabled = newLimits.enableMvLcl;
            boolean mvLclEnabledCh = limEn[0] == 'Y';
            if (newLimits.mv_lcl[vp_index] < mvLclCh && mvLclEnabled && mvLclEnabledCh
                    && !isEqual(newLimits.mv_lcl[vp_index], mvLclCh)) {
                return true;
            }

            // variation
            double s_uclCh = rset.getDouble("ext_sigma_ucl");
            boolean s_uclEnabled = newLimits.enableSigmaUcl;
            boolean s_uclEnabledCh = limEn[4] == 'Y';
            if (newLimits.sigma_ucl[vp_index] > s_uclCh && s_uclEnabled && s_uclEnabledCh
                    && !isEqual(newLimits.sigma_ucl[vp_index], s_uclCh)) {
                return true;
            }

            // found no violation
            res = false;
        } catch (SQLException e) {
            // SQL errors, including those from close, are rethrown unchecked inside
            // ExceptionWrapper.
            throw new ExceptionWrapper(e);
        } finally {
            try {
                // Closing the statement also closes its result set, as JDBC specifies.
                if (pstmt != null)
                    pstmt.close();
            } catch (SQLException e) {
                throw new ExceptionWrapper(e);
            }
        }

        return res;
    }

    /**
     * Wrapper for {@link Sample#getSamples}, without ranges.
     */
    @Deprecated
    public static Sample[] createSampleArray(int[] sampleIds, int[] sampleSizes, double[] means,
                                             double[] mins, double[] maxs, double[] sigmas, double[] medians) {
        return Sample.getSamples(sampleIds, sampleSizes, means, mins, maxs, sigmas, null, medians);
    }

    /**
     * Wrapper for {@link Sample#getSamples}.
     */
    @Deprecated
    public static Sample[] createSampleArray(int[] sampleIds, int[] sampleSizes, double[] means,
                                             double[] mins, double[] maxs, double[] sigmas, double[] ranges, double[] medians) {
        return Sample.getSamples(sampleIds, sampleSizes, means, mins, maxs, sigmas, ranges, medians);
    }

    /**
     * Retrieve an exception text in case of unknown estimator.
     */
    private static String getExceptionText(String chart, short estimatorValue) {
        // For example "ewma center estimator=<4> is illegal".
        return chart + " center estimator=<" + estimatorValue + "> is illegal";
    }

    /**
     * Turns the model parameters in context.getNewLimits() into asymptotic EWMA, MA, EWMA S and R
     * and MS limits, so calculateModelParameters must have written into that same object. With
     * limits per sample size the total sigma is rebuilt for the normal size: sigma_e 2, size 4 and
     * sigma_l 0.5 give sqrt(1 + 0.25) = 1.118.
     */
    public final void applyAsymptoticLimits(boolean fxs) throws NrException {
        double d;
        CalcLimitsResult newLim = context.getNewLimits();

        // sigmas to be used
        double sigma_tot = newLim.mv_sigma_tot;
        if (fxs) {
            double sigma_e = newLim.mv_sigma_e;
            double sigma_l = newLim.mv_sigma_l;
            sigma_tot = Math.sqrt((sigma_e * sigma_e) / newLim.normal_sample_size + (sigma_l * sigma_l));
        }

        // EWMA location
        d = NrLib.z(1d - context.getEwmaMvAlpha() / 2d) * sigma_tot * Math
            .sqrt(context.getEwmaFactor() / (2d - context.getEwmaFactor()));

        // The EWMA half-width is z(1 - alpha / 2) * sigma * sqrt(lambda / (2 - lambda)); lambda
        // 0.2 gives the factor 1/3.
        newLim.ewma_mv_lcl = newLim.ewma_mv_center - d;
        newLim.ewma_mv_ucl = newLim.ewma_mv_center + d;

        // MA location
        double nrz = NrLib.z(1d - context.getMaMvAlpha()/2d);
        // A moving-median sigma already describes the moving statistic and is used as is;
        // otherwise sigma is divided by sqrt(window), halved for window 4.
        if(context.isMovingMedianConfigured() && !Double.isNaN(sigmaOfMM)) {
            d = sigmaOfMM * nrz;
        } else {
            d = nrz * sigma_tot/ Math.sqrt(context.getMaWindow());            
        }

        newLim.ma_mv_lcl = newLim.ma_mv_center - d;
        newLim.ma_mv_ucl = newLim.ma_mv_center + d;

        // EWMA Sigma
        d = context.getEwmaSK() * newLim.getSigmaOfS() *
            Math.sqrt(context.getEwmaSFactor() / (2d - context.getEwmaSFactor()));
        // EWMA S and R use a fixed multiplier K times the spread of S or R instead of a quantile.
        newLim.ewma_s_lcl = newLim.ewma_s_center - d;
        newLim.ewma_s_ucl = newLim.ewma_s_center + d;

        // EWMA Range
        d = context.getEwmaRK() * newLim.getSigmaOfR() *
            Math.sqrt(context.getEwmaRFactor() / (2d - context.getEwmaRFactor()));
        newLim.ewma_r_lcl = newLim.ewma_r_center - d;
        newLim.ewma_r_ucl = newLim.ewma_r_center + d;

        // MS location
        MsChartType msChartType = MsChartType.convertToEnum(context.getMsChartType());
        // MR: LCL 0, center 2 sigma / sqrt(pi), UCL sigma * sqrt(2) * z. D1: symmetric around its
        // trimmed center. Other types: UCL from the chi-square quantile over window - 1 and center
        // sigma * c4(window), keeping the LCL from calculateMSSigmaAndLcl.
        if (msChartType == MsChartType.MR) {
            newLim.ms_mv_lcl = 0.0d;
            newLim.ms_mv_center = 2 * newLim.ms_mv_sigma / SQRT_PI;
            newLim.ms_mv_ucl = newLim.ms_mv_sigma * SQRT_2 * NrLib.z(1d - context.getMsMvAlpha() / 2d);
        } else if (msChartType == MsChartType.D1) {
            d = newLim.ms_mv_sigma * SQRT_2 * NrLib.z(1d - context.getMsMvAlpha() / 2d);
            newLim.ms_mv_lcl = newLim.ms_mv_center - d;
            newLim.ms_mv_ucl = newLim.ms_mv_center + d;
        } else {
            // other chart types
            d = NrLib.chi2inv(1d - context.getMsMvAlpha() / 2d, context.getMsMvWindow() - 1);
            newLim.ms_mv_ucl = newLim.ms_mv_sigma * Math.sqrt(d / (context.getMsMvWindow() - 1));
            newLim.ms_mv_center = newLim.ms_mv_sigma * NrLib.c4(context.getMsMvWindow());
        }
    }

    /**
     * Widens the mean limits by their offsets, lowering LCLs and raising UCLs, unless QsStat
     * produced them or the slot holds an engineering limit; EWMA and MA limits are shifted only
     * for fixed limits. An LCL of 4.0 with offset 0.2 becomes 3.8. Engineering slots are skipped,
     * so they stay unshifted whichever of this and applyEngineeringLimits runs first.
     */
    public final void applyLimitOffsets() {
        CalcLimitsResult newLim = context.getNewLimits();

        if (!newLim.isQsStatCalled()) {
            if (!context.isEngLimitAt((short) 0)) {
                // Every per-sample-size entry receives the same offset.
                for (int i = 0; i < newLim.mv_lcl.length; i++) {
                    newLim.mv_lcl[i] -= context.getMvLclOffset();
                }
            }
            if (!context.isEngLimitAt((short) 2)) {
                for (int i = 0; i < newLim.mv_ucl.length; i++) {
                    newLim.mv_ucl[i] += context.getMvUclOffset();
                }
            }
        }

        // EWMA and MA offsets only for fixed limits
        if (newLim.fixedLimits) {
            if (!context.isEngLimitAt((short) 12)) {
                newLim.ewma_mv_lcl -= context.getEwmaMvLclOffset();
            }
            if (!context.isEngLimitAt((short) 14)) {
                newLim.ewma_mv_ucl += context.getEwmaMvUclOffset();
            }
            if (!context.isEngLimitAt((short) 15)) {
                newLim.ma_mv_lcl -= context.getMaMvLclOffset();
            }
            if (!context.isEngLimitAt((short) 17)) {
                newLim.ma_mv_ucl += context.getMaMvUclOffset();
            }
        }
    }

    /**
     * For each slot flagged as engineering limit the old value replaces the new one; arrays are
     * assigned by reference, so new and old limits then share one array.
     */
    public final void applyEngineeringLimits() {
        CalcLimitsResult newLim = context.getNewLimits();
        CalcLimitsResult oldLim = context.getOldLimits();

        // location
        if (context.isEngLimitAt((short) 0)) {
            newLim.mv_lcl = oldLim.mv_lcl;
        }
        if (context.isEngLimitAt((short) 1)) {
            newLim.mv_center = oldLim.mv_center;
        }
        if (context.isEngLimitAt((short) 2)) {
            newLim.mv_ucl = oldLim.mv_ucl;
        }

        // raw data
        if (context.isEngLimitAt((short) 3)) {
            newLim.raw_lcl = oldLim.raw_lcl;
        }
        if (context.isEngLimitAt((short) 4)) {
            newLim.raw_center = oldLim.raw_center;
        }
        if (context.isEngLimitAt((short) 5)) {
            newLim.raw_ucl = oldLim.raw_ucl;
        }

        // variation
        if (context.isEngLimitAt((short) 6)) {
            newLim.sigma_lcl = oldLim.sigma_lcl;
        }
        if (context.isEngLimitAt((short) 7)) {
            newLim.sigma_center = oldLim.sigma_center;
        }
        if (context.isEngLimitAt((short) 8)) {
            newLim.sigma_ucl = oldLim.sigma_ucl;
        }

        // range
        if (context.isEngLimitAt((short) 9)) {
            newLim.range_lcl = oldLim.range_lcl;
        }
        if (context.isEngLimitAt((short) 10)) {
            newLim.range_center = oldLim.range_center;
        }
        if (context.isEngLimitAt((short) 11)) {
            newLim.range_ucl = oldLim.range_ucl;
        }

        // EWMA mean
        if (context.isEngLimitAt((short) 12)) {
            newLim.ewma_mv_lcl = oldLim.ewma_mv_lcl;
        }
        if (context.isEngLimitAt((short) 13)) {
            newLim.ewma_mv_center = oldLim.ewma_mv_center;
        }
        if (context.isEngLimitAt((short) 14)) {
            newLim.ewma_mv_ucl = oldLim.ewma_mv_ucl;
        }

        // MA
        if (context.isEngLimitAt((short) 15)) {
            newLim.ma_mv_lcl = oldLim.ma_mv_lcl;
        }
        if (context.isEngLimitAt((short) 16)) {
            newLim.ma_mv_center = oldLim.ma_mv_center;
        }
        if (context.isEngLimitAt((short) 17)) {
            newLim.ma_mv_ucl = oldLim.ma_mv_ucl;
        }

        // EWMA sigma
        if (context.isEngLimitAt((short) 18)) {
            newLim.ewma_s_lcl = oldLim.ewma_s_lcl;
        }
        if (context.isEngLimitAt((short) 19)) {
            newLim.ewma_s_center = oldLim.ewma_s_center;
        }
        if (context.isEngLimitAt((short) 20)) {
            newLim.ewma_s_ucl = oldLim.ewma_s_ucl;
        }

        // EWMA range
        if (context.isEngLimitAt((short) 21)) {
            newLim.ewma_r_lcl = oldLim.ewma_r_lcl;
        }
        if (context.isEngLimitAt((short) 22)) {
            newLim.ewma_r_center = oldLim.ewma_r_center;
        }
        if (context.isEngLimitAt((short) 23)) {
            newLim.ewma_r_ucl = oldLim.ewma_r_ucl;
        }

        // location spike
        if (context.isEngLimitAt((short) 24)) {
            newLim.ms_mv_lcl = oldLim.ms_mv_lcl;
        }
        if (context.isEngLimitAt((short) 25)) {
            newLim.ms_mv_center = oldLim.ms_mv_center;
        }
        if (context.isEngLimitAt((short) 26)) {
            newLim.ms_mv_ucl = oldLim.ms_mv_ucl;
        }

        // ----- action limits ----

        // location
        if (context.isEngLimitAt((short) 27)) {
            newLim.mv_lal = oldLim.mv_lal;
        }
        if (context.isEngLimitAt((short) 28)) {
            newLim.mv_ual = oldLim.mv_ual;
        }

        // raw data
        if (context.isEngLimitAt((short) 29)) {
            newLim.raw_lal = oldLim.raw_lal;
        }
        if (context.isEngLimitAt((short) 30)) {
            newLim.raw_ual = oldLim.raw_ual;
        }

        // variation
        if (context.isEngLimitAt((short) 31)) {
            newLim.sigma_lal = oldLim.sigma_lal;
        }
        if (context.isEngLimitAt((short) 32)) {
            newLim.sigma_ual = oldLim.sigma_ual;
        }

        // range
        if (context.isEngLimitAt((short) 33)) {
            newLim.range_lal = oldLim.range_lal;
        }
        if (context.isEngLimitAt((short) 34)) {
            newLim.range_ual = oldLim.range_ual;
        }
    }

    /**
     * Run the required QCC checks on the new limits (Cp and Cpk against their targets,
     * control limits beyond spec, CKC repetitive, violations, tighter limits).
     * <p>
     * Results are written to <code>qcc_warning_text</code> and the rejection flags.
     */
    public final void checkLimits() {
        // Runs each required QCC check and stores its outcome in newLimits, then derives the
        // warning flags, appends texts for Cp or Cpk results that were not numeric, and derives
        // rejection from the flags, in that order.
        CalcLimitsResult newLimits = context.getNewLimits();
        newLimits.qcc_warning_text = "";

        // get Cpk(target), default value 1.33
        double cpkDemand = 1.33d;
        double cpDemand = 1.33d;
        // The Cpk demand is read from the customer field named "Cpk target" directly, default
        // 1.33; the Cp demand is fixed at 1.33.
        String s = context.getCustomerFieldValue("Cpk target");
        try {
            if (s != null) {
                cpkDemand = Double.parseDouble(s);
            }
        } catch (NumberFormatException e) {
            log4j.warn("Unable to parse Cpk target=" + s + ", using default 1.33", e);
        }

        Result r = null;
        boolean res = true;

        // pairs of check id and result key: first three Cp, last three Cpk
        int[][] cp_cpk_checks = {
            {CalcLimitsResult.C_CP_CU_LT_DEMAND, K_CP_CU},
            {CalcLimitsResult.C_CP_LT_DEMAND, K_CP},
            {CalcLimitsResult.C_CP_CL_LT_DEMAND, K_CP_CL},
            {CalcLimitsResult.C_CPK_CU_LT_DEMAND, K_CPK_CU},
            {CalcLimitsResult.C_CPK_LT_DEMAND, K_CPK},
            {CalcLimitsResult.C_CPK_CL_LT_DEMAND, K_CPK_CL}};

        int i;
        // set to false if no numeric result exists for Cp or Cpk, adds a warning text
        boolean cpOk = true;
        boolean cpkOk = true;

        // Cp
        for (i = 0; i < 3; i++) {
            // Attributive charts skip the Cp and Cpk checks entirely.
            if (newLimits.isCheckRequired(cp_cpk_checks[i][0]) && !context.isAttributive()) {
                r = getResult(cp_cpk_checks[i][1]);
                if (r == null || !r.isNumeric()) {
                    cpOk = false;
                }
                // A check fails only for a numeric value below the demand; a missing or
                // non-numeric result leaves it false but clears cpOk so a warning text is added.
                res = r != null && r.isNumeric() && r.getValue() < cpDemand;

                newLimits.setCheckResult(cp_cpk_checks[i][0], res);
            }
        }
        // Cpk
        r = null;
        for (i = 3; i < 6; i++) {
            if (newLimits.isCheckRequired(cp_cpk_checks[i][0]) && !context.isAttributive()) {
                r = getResult(cp_cpk_checks[i][1]);
                if (r == null || !r.isNumeric()) {
                    cpkOk = false;
                }
                res = r != null && r.isNumeric() && r.getValue() < cpkDemand;

                newLimits.setCheckResult(cp_cpk_checks[i][0], res);
            }
        }

        // control limits beyond spec
        if (newLimits.isCheckRequired(CalcLimitsResult.C_MV_CL_OUT_OF_SPEC)) {
            newLimits.setCheckResult(CalcLimitsResult.C_MV_CL_OUT_OF_SPEC, checkControlLimitsOutOfSpec());
        }

        // CKC repetitive
        if (newLimits.isCheckRequired(CalcLimitsResult.C_STABILITY_NOT_STABLE) && !context.isAttributive()) {
            // Any nonzero numeric K_UNSTABLE fails the stability check.
            r = getResult(K_UNSTABLE);
            res = r != null && r.isNumeric() && r.getValue() != 0.0d;

            newLimits.setCheckResult(CalcLimitsResult.C_STABILITY_NOT_STABLE, res);
        }

        // violated limits
        if (newLimits.isCheckRequired(CalcLimitsResult.C_VIOL1_VALUES_WITH_VIOLATIONS)
            || newLimits.isCheckRequired(CalcLimitsResult.C_VIOL2_10PCT_VIOLATIONS)) {
            // One violation scan serves both checks: 1 or 2 means some violation, 2 means more
            // than 10 percent of the samples.
            int v = checkViols(10.0d);

            if (newLimits.isCheckRequired(CalcLimitsResult.C_VIOL1_VALUES_WITH_VIOLATIONS)) {
                newLimits.setCheckResult(CalcLimitsResult.C_VIOL1_VALUES_WITH_VIOLATIONS, v > 0);
            }
            if (newLimits.isCheckRequired(CalcLimitsResult.C_VIOL2_10PCT_VIOLATIONS)) {
                newLimits.setCheckResult(CalcLimitsResult.C_VIOL2_10PCT_VIOLATIONS, v > 1);
            }
        }

        // tighter limits existing
        if (newLimits.isCheckRequired(CalcLimitsResult.C_TIGHTER_LIMITS)) {
            newLimits.setCheckResult(CalcLimitsResult.C_TIGHTER_LIMITS, checkTighterLimits());
        }

        // tighter CKC limits existing
        if (newLimits.isCheckRequired(CalcLimitsResult.C_TIGHTER_CKC_LIMITS)) {
            // This check queries the database.
            newLimits.setCheckResult(CalcLimitsResult.C_TIGHTER_CKC_LIMITS, checkTighterCkcLimits());
        }

        // Flags are built from the check results before the texts are appended and the rejection
        // is derived.
        newLimits.buildResultQccWarnFlags();

        if (!cpOk) {
            newLimits.qcc_warning_text += Localizer.localize
            (this, "calc_cp_test_fail", "Calculation for Cp test not successful\n");
        }
        if (!cpkOk) {
            newLimits.qcc_warning_text += Localizer.localize
            (this, "calc_cpk_test_fail", "Calculation for Cpk test not successful\n");
        }

        newLimits.calculateRejectedFromQccWarnFlags();
    }

    /**
     * Get the {@link Sample}s for this result calculation.
     *
     * @return the samples
     */
    public Sample[] getSamples() {
        // Returns the active set, which is the external one during the external index calculation.
        return sampleArray;
    }

    /**
     * Get the extended {@link Sample}s for this result calculation.
     *
     * @return the extended samples
     */
    Sample[] getSamplesExtPi() {
        return sampleArrayExtPi;
    }

    
    /**
     * True for the twelve external capability and spec keys; the external spec-count keys are not
     * among them.
     */
    public boolean isExternalProcIndKey(int procIndKey){
        switch (procIndKey) {
            case K_EXT_LSL:
            case K_EXT_TGT:
            case K_EXT_USL:
            case K_EXT_CP:
            case K_EXT_CPK:
            case K_EXT_P_TOT:
            case K_EXT_CP_C:
            case K_EXT_CP_CU:
            case K_EXT_CP_CL:
            case K_EXT_CPK_C:
            case K_EXT_CPK_CU:
            case K_EXT_CPK_CL:
                return true;
            default:
                return false;
        }
    }

    /**
     * Get the context of the calculation.
     *
     * @return the context
     */
    public Context getContext() {
        return context;
    }

    /**
     * Stores a result under its process index key, where the plug-ins of the calculation (index
     * and control limit formulas) put theirs; the lookups of the key answer it until the next
     * calculateCommonStatistics.
     */
    public void setResult(int ix, Result r) {
        // Because getResult reads the cache first, a stored value replaces the built-in
        // calculation of that key until the cache is cleared; a null Result throws
        // NullPointerException.
        setPrivateResult(ix, r);
    }

    public void setResult(int ix, double v) {
        setPrivateResult(ix, v);
    }

    /**
     * Keeps an object for the following calculations of the report (the report's user data of
     * the context, which StatCalc hands on from call to call); outside a report, for this call.
     */
    @SuppressWarnings("unchecked")
    public void setUserData(String key, Object value) {
        // Creates the map on first use and stores it in the context, so later calls of the same
        // report see it; an existing value must be a map of String to Object.
        Map<String, Object> data = (Map<String, Object>) context.getReportIdUserData();
        if (data == null) {
            data = new HashMap<String, Object>();
            context.setReportIdUserData(data);
        }
        data.put(key, value);
    }

    /**
     * Returns null while nothing has been stored.
     */
    public Object getUserData(String key) {
        Map<?, ?> data = (Map<?, ?>) context.getReportIdUserData();
        return data == null ? null : data.get(key);
    }

    /**
     * Supplies samples with raw values for the moving median: window 1 needs only medians and
     * returns the samples as they are, a sample without raw values and more than five values makes
     * it return null, and if every sample has raw values they come back unchanged. Otherwise
     * samples of size 1 to 5 get values rebuilt from mean, min, max, sigma and, for five, the
     * median.
     */
    private Sample[] getSamplesForMM() {
        Sample[] samples = this.getSamples();

        //  simple moving mean --> return original samples
        if (this.context.getMaWindow() == 1)
        {
            return samples;
        }

        // create new samples array as a copy of original samples array
        int sampleCount = samples.length;
        int sampleCountNew = sampleCount;
        Sample[] adjusted = new Sample[sampleCount];
        System.arraycopy(samples, 0, adjusted, 0, sampleCount);

        Sample sample = null;
        double mean = 0.0;

        double x1 = Double.NaN;
        double x2 = Double.NaN;
        double x3 = Double.NaN;
        double x4 = Double.NaN;
        double x5 = Double.NaN;

        double min = Double.NaN;
        double max = Double.NaN;
        double median = Double.NaN;
        double variance = Double.NaN;

        double e = Double.NaN;
        double f = Double.NaN;
        double delta = Double.NaN;

        boolean changeSampleArr = false;


        //  check all samples before calculation
        for (int i = 0; i < sampleCount; i++) {
            sample = adjusted[i];
            if (sample.getRawValues() == null && sample.getSampleSize() > 5) {
                return null;
            }
            if (sample.getRawValues() == null) {
                changeSampleArr = true;
            }
        }

        //  if not needed to change sample array list -> return old sample list
        if (changeSampleArr == false) {
            return samples;
        }


        for (int i = 0; i < sampleCount; i++) {
            sample = adjusted[i];
            if (sample == null) {
                continue;
            }

            if (sample.getRawValues() != null) {
                continue;
            }

            mean = sample.getMean();
            min = sample.getMin();
            max = sample.getMax();

            // Size 1 gives the mean, size 2 min and max, size 3 adds 3 * mean - min - max so the
            // three values sum to 3 * mean: mean 5, min 3 and max 8 give 4.
            if (sample.getSampleSize() == 1) {
                adjusted[i] = new Sample(sample.getId(), new double[] {mean});
            }
            else if (sample.getSampleSize() == 2) {
                adjusted[i] = new Sample(sample.getId(), new double[] {min, max});
            }
            else if (sample.getSampleSize() == 3) {
                adjusted[i] = new Sample(sample.getId(), new double[] {min, max, 3*mean-min-max});
            }
            else {

                // calculate original x1, x2, x3, x4 and x5 values
                x1 = min;
                x2 = max;
                variance = sample.getSigma() * sample.getSigma();

                if (sample.getSampleSize() == 4) {
                    // For four values e is 3 times the variance minus the squared deviations of
                    // min and max and f is 3 * mean - min - max; the other two values are (mean +
                    // f -/+ delta) / 2, with a negative delta squared clamped to 0.
                    e =  3*(variance) -  (mean-x1) * (mean-x1) - (mean - x2) * (mean-x2);

                    f = 3 * mean - x1 - x2;
                    delta = (mean + f) * (mean + f) - 2*(mean*mean + f*f - e);
                    if (delta < 0.0) {
                        delta = 0.0;
                    }
                    else {
                        delta = Math.sqrt(delta);
                    }

                    x3 = ((mean + f - delta)/2);
                    x4 = ((mean + f + delta)/2);
                    adjusted[i] = new Sample(sample.getId(), new double[] {x1, x2, x3, x4});
                }
                else if (sample.getSampleSize() == 5 ) {

                    // Five values take the median as fifth value and the same construction with
                    // the factor 4.
                    median = sample.getMedian();
                    x5 = median;

                    e = 4 * (variance) - (mean - x1) * (mean - x1) - (mean - x2) * (mean - x2) -
                        (mean - x5) * (mean - x5);
                    f = 4 * mean - x1 -x2 - x5;
                    delta = (mean + f) * (mean + f) - 2 * (mean * mean + f * f - e);
                    if (delta < 0.0) {
                        delta = 0.0;
                    }
                    else {
                        delta = Math.sqrt(delta);
                    }

                    x3 = (mean + f - delta) / 2;
                    x4 = (mean + f + delta) / 2;
                    adjusted[i] = new Sample(sample.getId(), new double[] {x1, x2, x3, x4, x5});
                }
            }
        }

        // Copies the non-null entries in order into a new array.
        Sample[] mmSamples = new Sample[sampleCountNew];
        int idx = 0;
        for (int i = 0; i < sampleCount; i++) {
            if (adjusted[i] == null) continue;
            mmSamples[idx++] = adjusted[i];
        }

        return mmSamples;
    }


    // calculate the sigma of the moving values
    private double calculateSigmaOfMM(Sample[] samples, double[] mmValues) {

        // Window 1: standard deviation with divisor n - 1 of the sample medians. Window at least
        // the sample count: 0. Otherwise the standard deviation of the first length - window + 1
        // moving medians, the only defined ones.
        double mvMedian = 0.0;
        double sigmaMM = 0.0;
        double sumMedian = 0.0;
        short maWindow = context.getMaWindow();
        int i = 0;

        // for window size 1 return the sigma of the sample medians
        if (maWindow == 1) {
            for (i = 0; i < samples.length; i++) {
                sumMedian += samples[i].getMedian();
            }

            mvMedian = sumMedian / samples.length;
            sigmaMM = 0.0;
            for (int j = 0; j < samples.length; j++) {
                sigmaMM += (samples[j].getMedian() - mvMedian) * (samples[j].getMedian() - mvMedian);
            }
            sigmaMM /= (samples.length - 1);
            sigmaMM = Math.sqrt(sigmaMM);

            return sigmaMM;
        }

        // sigma moving values
        if (maWindow >= samples.length) {
            return 0.0;
        }

        int endIdx = samples.length - maWindow +1;
        for (i = 0; i < endIdx; i++) {
            mvMedian += mmValues[i];
        }
        mvMedian = mvMedian / (endIdx);
        sigmaMM = 0.0;

        for (i = 0; i < endIdx; i++) {
            sigmaMM += (mmValues[i] - mvMedian) * (mmValues[i] - mvMedian);
        }

        sigmaMM = sigmaMM / (endIdx - 1);
        sigmaMM = Math.sqrt(sigmaMM);

        return sigmaMM;
    }



    // computes the moving values
    private double[] calcMMValues(Sample[] samples) {
        // Moving median over the pooled raw values of each window of maWindow consecutive samples;
        // window 1 uses sample medians. rawCount is primed with the values of the first window - 1
        // samples, each step adds the newest sample and drops the oldest, and the last window - 1
        // entries are NaN. With sizes 5 and window 3 each median covers 15 values.
        double[] values = new double[samples.length];
        short maWindow = context.getMaWindow();
        int i = 0;
        int rawCountTot = 0;
        int rawCount = 0;

        // for window size 1 return the sample medians
        if (maWindow == 1) {
            for (i = 0; i < samples.length; i++) {
                values[i] = samples[i].getMedian();
            }
            return values;
        }

        // get maximal raw data values
        for (i = 0; i < samples.length; i++) {
            rawCountTot += samples[i].getSampleSize();
            // Value count up to and including sample window - 2, the first window without its
            // newest sample.
            if (i == (maWindow-2)) {
                rawCount = rawCountTot;
            }
        }

        // raw data array including initial data
        double[] rawValues = new double[rawCountTot];
        Sample sample = null;
        int idx = 0;
        for (i = 0; i < samples.length; i++) {
            sample=samples[i];
            System.arraycopy(sample.getRawValues(), 0, rawValues, idx, sample.getSampleSize());
            idx += sample.getSampleSize();
        }

        // calculate median of moving values
        double[] tmpArr = new double[rawCountTot];

        idx = 0;
        // With a window larger than the sample count the loop does not run and every entry is NaN.
        for (i = 0; i <= (samples.length - maWindow); i++) {
            rawCount += samples[i+maWindow-1].getSampleSize();
            System.arraycopy(rawValues, idx, tmpArr, 0, rawCount);
            Arrays.sort(tmpArr, 0, rawCount);

        // Odd counts take the middle value, even counts the mean of the two middle ones.
        int idxm = rawCount >>> 1;
        if (rawCount % 2 != 0) {
                values[i] = tmpArr[idxm];
        }
        else {
            values[i] =  (tmpArr[idxm - 1] + tmpArr[idxm]) / 2.0;
        }
            idx += samples[i].getSampleSize();
            rawCount -= samples[i].getSampleSize();
        }

        // set undefined value for remaining samples
        for (; i<samples.length; i++) {
            values[i] = Double.NaN;
        } // for

        return values;
    } // calcMMValues




    /**
     * Checks if there are formulas which are specified in the config file and
     * returns an array including their instances.
     *
     * @return an array including instances of the formulas mentioned in the
     * config, or null if one of them could not be instantiated
     */
    protected final IIndexFormula[] getIndexFormulas() {
        // Property prefix ProcessIndexFormula.<strategy>; an empty array when none is configured,
        // null when one could not be instantiated.
        String strategy = this.context.getProcIndStrat();
        List<Object> lFormulas = getPluginsFor("ProcessIndexFormula" + "."
                + strategy);
        if (lFormulas == null) {
            return null;
        } else {
            IIndexFormula[] formulas = new IIndexFormula[lFormulas.size()];
            lFormulas.toArray(formulas);
            return formulas;
        }
    }

    /**
     * Checks if there are report hooks configured in the config file.
     *
     * @return an array including instances for all report hooks
     */
    protected final IReportHook[] getReportHooks() {
        // No configured or loadable hook gives an empty array, never null.
        List<Object> lFormulas = getPluginsFor("ReportHook");
        if (lFormulas == null) {
            return new IReportHook[0];
        }
        IReportHook[] formulas = new IReportHook[lFormulas.size()];
        lFormulas.toArray(formulas);
        return formulas;
    }

    /**
     * Returns a list of pre-instantiated formula pluggins for on formulaKey,
     * which would be something like "ReportHook", or "ProcessIndexFormula." +
     * strategy. The order of instantiation is from one to oo as long as properties
     * with numbers as names are available
     * 
     * @param formulaKey
     *            Key to check in the StatCalc config for instantiation
     * @return List of Objects, or null if a plugin could not be instantiated
     */
    private List<Object> getPluginsFor(String formulaKey) {
        // results are cached per formula key
        List<Object> formulas = this.pluginMap.get(formulaKey);
        // A cached list is returned as is. Otherwise <key>.1, <key>.2 and on are read until a
        // number is missing, so a gap ends the list; each class is built with its no-argument
        // constructor. Any failure returns null without caching, so the next call retries.
        if (formulas != null) {
            return formulas;
        }
        // not yet in cache
        formulas = new LinkedList<Object>();
        String className;
        int formulaIndex = 1;
        while ((className = StatCalc.getStatCalcProperty(formulaKey + "."
                + formulaIndex, null)) != null) {
            try {
                // create a new instance
                Class<?> formulaClass = Class.forName(className);
                Object formula = formulaClass.newInstance();
                formulas.add(formula);
            } catch (InstantiationException ex) {
                StatCalc.logger.error("Could not instantiate " + className, ex);
                return null;
            } catch (IllegalAccessException ex) {
                StatCalc.logger.error(
                        "Illegal access exception during instantiation: "
                                + className, ex);
                return null;
            } catch (ClassNotFoundException ex) {
                StatCalc.logger.error("Class not found exception: " + className,
                        ex);
                return null;
            }
            formulaIndex++;
        }
        this.pluginMap.put(formulaKey, formulas);
        return formulas;
    }

    /**
     * Constructs the key used to find the right control limit formula.
     * It uses the quality rating evaluation strategy to identify the entry in
     * the config, e.g. "ControlLimitFormula." followed by the strategy.
     *
     * @return the config key of the control limit formula
     */
    private String getCLFormulaKey() {
        // For example ControlLimitFormula.<strategy> followed by .variable names the class for
        // variable charts.
        return "ControlLimitFormula" + "." + this.context.getQsREvStrat();
    }

    /**
     * fetches an ICLFormula instance from the config
     * 
     * @return the configured formula, or null if none is configured
     * @throws ApplicationException if the configured formula cannot be instantiated
     */
    protected final ICLFormula getCLFormula() throws ApplicationException {
        // check if there is a special formula
        String formulaKey = this.getCLFormulaKey();
        String className;
        // A new instance is created on every call; a class that is not an ICLFormula causes
        // ClassCastException.
        if (this.context.isAttributive()) {
            className = StatCalc.getStatCalcProperty(formulaKey
                    + ".attributive");
        } else {
            className = StatCalc.getStatCalcProperty(formulaKey + ".variable");
        }
        if (className == null) {
            // no configuration for that formula
            return null;
        } else {
            try {
                // create a new instance
                Class<?> formulaClass = Class.forName(className);
                Object formula = formulaClass.newInstance();
                return (ICLFormula) formula;
            } catch (InstantiationException ex) {
                String errorText = "Could not instantiate " + className;
                StatCalc.logger.error(errorText, ex);
                throw new ApplicationException((short) -206, AP_CALC_CLASS,
                        APLEVEL, new String[] { errorText });
            } catch (IllegalAccessException ex) {
                String errorText = "Illegal access exception during instantiation: "
                        + className;
                StatCalc.logger.error(errorText, ex);
                throw new ApplicationException((short) -206, AP_CALC_CLASS,
                        APLEVEL, new String[] { errorText });
            } catch (ClassNotFoundException ex) {
                String errorText = "Class not found exception: " + className;
                StatCalc.logger.error(errorText, ex);
                throw new ApplicationException((short) -206, AP_CALC_CLASS,
                        APLEVEL, new String[] { errorText });
            }
        }
    }

    /**
     * Only the exact lower-case text "true" enables the override.
     */
    protected final boolean isCLFormulaOverridingQsStat() {
        String property = StatCalc.getStatCalcProperty(this.getCLFormulaKey()
                + ".overrideQsStat");
        return "true".equals(property);
    }

	
	
	/**
	 * Reads the chart's stored limit configuration from v_ckc_inh, packs samples, spec and context
	 * attributes into arrays, calls w_calc_limits2 on the stat server and copies its output
	 * holders into a new CalcLimitsResult. Returns null when the view has no row for the chart and
	 * ckc.
	 */
	public CalcLimitsResult callCalcLimits(Sample[] p_samples) throws UserException, SQLException {
		String attr = null;
		CalcLimitsResult limits = new CalcLimitsResult("NNNNNNNN");
		PreparedStatementSupport pstmt = null;		
		StringBuffer buf = new StringBuffer(500);
		buf.append("SELECT chart_design_id, normalize_type, limit_enable, eng_limit,\n")
		   .append("mv_lcl_offset, mv_ucl_offset, ewma_lcl_offset,\n")
		   .append("ewma_ucl_offset, ma_mv_lcl_offset, ma_mv_ucl_offset,\n")
		   .append("ext_mv_lcl, mv_lal, ext_mv_center, mv_ual, ext_mv_ucl,\n")
		   .append("ext_raw_lcl, raw_lal, ext_raw_center, raw_ual, ext_raw_ucl,\n")
		   .append("ext_sigma_lcl, sigma_lal, ext_sigma_center, sigma_ual, ext_sigma_ucl,\n")
		   .append("ext_range_lcl, range_lal, ext_range_center, range_ual, ext_range_ucl,\n")
		   .append("ext_ewma_mv_lcl, ext_ewma_mv_center, ext_ewma_mv_ucl,\n")
		   .append("ext_ma_mv_lcl, ext_ma_mv_center, ext_ma_mv_ucl,\n")
		   .append("ewma_s_lcl, ewma_s_center, ewma_s_ucl,\n")
		   .append("ewma_r_lcl, ewma_r_center, ewma_r_ucl,\n")
		   .append("ext_ms_mv_lcl, ext_ms_mv_center, ext_ms_mv_ucl,\n")
		   .append("ext_mv_sigma_e, ext_mv_sigma_l, ext_mv_sigma_tot,\n")
		   .append("ext_ms_mv_sigma, sigma_of_s, sigma_of_r\n")
		   .append("FROM v_ckc_inh\n")
		   .append("WHERE ch_id = ? AND ckc_id = ?");
		try {
			pstmt = new PreparedStatementSupport(buf.toString(), context.getSpaceConn(), StatCalc.logger, StatCalc.logger.isDebugEnabled());
			pstmt.setInt(1, this.context.getChId());
			pstmt.setInt(2, this.context.getCkcId());
			ResultSet rset = pstmt.executeQuery();
			if (rset.next() == false) return null;

			// retrieve the spec values from the Spec object
			double spec_lower = this.getSpec().getSpecLower();
			double spec_target = this.getSpec().getSpecTarget();
			double spec_upper = this.getSpec().getSpecUpper();
			// Lower flag first, then upper: "YN" means only the lower limit is enabled.
			String spec_limit_enable = (this.getSpec().isSpecLowerEnabled() ? Y : N) + (this.getSpec().isSpecUpperEnabled() ? Y : N);
			// specTargetOrigin is passed as a one-character string
			String spec_target_origin = new String (new char[] { this.getSpec().getSpecTargetOrigin() });
			
			// Always 0 here.
			short use_fxs = (short)0;

			int no_samples_l = p_samples.length;
			int[] s_sample_size = new int[no_samples_l];
			double[] s_sigma = new double[no_samples_l];
			double[] s_mv = new double[no_samples_l];
			double[] s_median = new double[no_samples_l];
			double[] s_min = new double[no_samples_l];
			double[] s_max = new double[no_samples_l];
			double[] s_range = new double[no_samples_l];
			// These arrays are sent zero-filled, and every quartile flag is "N".
			double[] norm2cl_raw_mean = new double[no_samples_l];
			double[] norm2cl_raw_sigma = new double[no_samples_l];
			double[] norm2cl_mean_sigma = new double[no_samples_l];
			double[] norm2cl_mean_range = new double[no_samples_l];
			String[] quartile_flag = new String[no_samples_l];
			double[] ext_q1 = new double[no_samples_l];
			double[] ext_q3 = new double[no_samples_l];
			
			int no_raw_values_l = 0;
			boolean allSamplesHaveRawValues = true;
			Sample ss = null;	
			int i;
			for (i = 0; i < no_samples_l; i++) {
				ss = p_samples[i];
				s_mv[i] = ss.getMean();
				s_min[i] = ss.getMin();
				s_max[i] = ss.getMax();
				s_median[i] = ss.getMedian();
				s_sigma[i] = ss.getSigma();
				s_range[i] = ss.getRange();
				s_sample_size[i] = ss.getSampleSize();
				quartile_flag[i] = "N";
				// Once a sample lacks raw values counting stops, and the count is reset to 0 below
				// so no raw values are sent.
				if (allSamplesHaveRawValues) {			
					if (ss.getRawValues() == null || ss.getRawValues().length == 0) {
						allSamplesHaveRawValues = false;
					}
					no_raw_values_l += ss.getSampleSize();					
				}
			}		
			// also if just one sample raw value is null, send to server raw value collect size set to 0
			if (allSamplesHaveRawValues == false) {
				no_raw_values_l = 0;
			}	
			
			double[] s_raw_value = new double[no_raw_values_l];
			if (allSamplesHaveRawValues) {
				int idx = 0;
				for (i = 0; i < no_samples_l; i++) {
					ss = p_samples[i];		
					System.arraycopy(ss.getRawValues(), 0, s_raw_value, idx, ss.getSampleSize());
					idx += ss.getSampleSize();
				}
			}
			
			String qs_name = "";
			StringHolder limit_enable = new StringHolder(rset.getString("limit_enable"));

			// Attributes
			int attr_cnt = 0;			
			
			Map<String, String> attrs = new HashMap<String,String>();
			// The standard attributes are always sent, null values included; QU_ID and the
			// numbered QU_FILTER_ and QU_CUSTOM_ attributes only when present.
			attrs.put("LDS_ID", this.context.getAttribute("LDS_ID"));
			attrs.put("CH_ID", this.context.getAttribute("CH_ID"));
			attrs.put("CKC_ID", this.context.getAttribute("CKC_ID"));							
			attrs.put("FIRST_DATE", this.context.getAttribute("FIRST_DATE"));
			attrs.put("LAST_DATE", this.context.getAttribute("LAST_DATE"));
			attrs.put("PARAMETER_NAME", this.context.getAttribute("PARAMETER_NAME"));
			attrs.put("PARAMETER_UNIT", this.context.getAttribute("PARAMETER_UNIT"));			
			
			attr = this.context.getAttribute("QU_ID");
			if (attr != null) attrs.put("QU_ID", attr);
			for (i = 0; i < 20; i++) {
				attr = this.context.getAttribute("QU_FILTER_" + twoDigits.format(i));
				if (attr != null) attrs.put("QU_FILTER_" + twoDigits.format(i), attr);
			}
			for (i = 0; i < 20; i++) {
				attr = this.context.getAttribute("QU_CUSTOM_" + twoDigits.format(i));
				if (attr != null) attrs.put("QU_CUSTOM_" + twoDigits.format(i), attr);
			}
			
			// additional attributes never override the standard ones
			Map<String, String> additionalAttributes = getAdditionalContextAttributes();
			if (additionalAttributes != null) {
				// Removing through keySet changes the map the subclass returned, dropping entries
				// that would override standard attributes.
				additionalAttributes.keySet().removeAll(attrs.keySet());
				attrs.putAll(additionalAttributes);
			}
			
			attr_cnt = attrs.size();
			String [] attr_name = new String[attr_cnt];
			String [] attr_value = new String[attr_cnt];

			i = 0;
			for (Map.Entry<String, String> entry : attrs.entrySet()) {
				// null names and values are passed as "<null>"
				attr = entry.getKey();
				// Null names and values are sent as the text "<null>".
				attr_name[i] = (attr == null ? "<null>" : attr);

				attr = entry.getValue();
				attr_value[i++] = (attr == null ? "<null>" : attr);					
			}

			// Size of the first sample, or 1 when there are no samples.
			int normal_smpl_size_old = 1;
			if (p_samples.length > 0) {
				normal_smpl_size_old = p_samples[0].getSampleSize();
			}
			
			// output holders for the calculated limits
			DoubleHolder ewma_mv_lcl = new DoubleHolder();
			DoubleHolder ewma_mv_center = new DoubleHolder();
			DoubleHolder ewma_mv_ucl = new DoubleHolder();
			DoubleHolder ma_mv_lcl = new DoubleHolder();
			DoubleHolder ma_mv_center = new DoubleHolder();
			DoubleHolder ma_mv_ucl = new DoubleHolder();
			DoubleHolder ewma_s_lcl = new DoubleHolder();
			DoubleHolder ewma_s_center = new DoubleHolder();
			DoubleHolder ewma_s_ucl = new DoubleHolder();
			DoubleHolder ewma_r_lcl = new DoubleHolder();
			DoubleHolder ewma_r_center = new DoubleHolder();
			DoubleHolder ewma_r_ucl = new DoubleHolder();
			DoubleHolder ms_mv_lcl = new DoubleHolder();
			DoubleHolder ms_mv_center = new DoubleHolder();
			DoubleHolder ms_mv_ucl = new DoubleHolder();
			DoubleHolder mv_sigma_e = new DoubleHolder();
			DoubleHolder mv_sigma_l = new DoubleHolder();
			DoubleHolder mv_sigma_tot = new DoubleHolder();
			DoubleHolder ms_mv_sigma = new DoubleHolder();
			DoubleHolder sigma_of_s = new DoubleHolder();
			DoubleHolder sigma_of_r = new DoubleHolder();
			ShortHolder limit_table_size = new ShortHolder();		
			StringHolder qcc_warning = new StringHolder();
			ShortHolder qcc_reject = new ShortHolder();
			StringHolder qcc_warn_flags = new StringHolder("NNNNNNNN");
			IntHolder normal_sample_size = new IntHolder();
			IntHolder min_sample_size = new IntHolder();
			IntHolder max_sample_size = new IntHolder();
			DoubleHolder mv_center = new DoubleHolder();
			DoubleHolder raw_ucl = new DoubleHolder();
			DoubleHolder raw_ual = new DoubleHolder();
			DoubleHolder raw_center = new DoubleHolder();
			DoubleHolder raw_lal = new DoubleHolder();
			DoubleHolder raw_lcl = new DoubleHolder();
			double_sequenceHolder mv_lcl = new double_sequenceHolder();
			double_sequenceHolder mv_lal = new double_sequenceHolder();
			double_sequenceHolder mv_ucl = new double_sequenceHolder();
			double_sequenceHolder mv_ual = new double_sequenceHolder();
			double_sequenceHolder range_lcl = new double_sequenceHolder();
			double_sequenceHolder range_lal = new double_sequenceHolder();
			double_sequenceHolder range_center = new double_sequenceHolder();
			double_sequenceHolder range_ual = new double_sequenceHolder();
			double_sequenceHolder range_ucl = new double_sequenceHolder();
			double_sequenceHolder sigma_lcl = new double_sequenceHolder();
			double_sequenceHolder sigma_lal = new double_sequenceHolder();
			double_sequenceHolder sigma_center = new double_sequenceHolder();
			double_sequenceHolder sigma_ual = new double_sequenceHolder();
			double_sequenceHolder sigma_ucl = new double_sequenceHolder();						
			
			SpaceServersWrapper.getStatServer().getFunctions().w_calc_limits2(
					rset.getInt("chart_design_id"), 
					spec_limit_enable,
					spec_target_origin,
					spec_upper,
					spec_target,
					spec_lower,
					use_fxs,      
					rset.getShort("normalize_type"), //normalize_type
					qs_name,
					limit_enable,
					rset.getString("eng_limit"),
					rset.getDouble("mv_lcl_offset"),
					rset.getDouble("mv_ucl_offset"),
					rset.getDouble("ewma_lcl_offset"),
					rset.getDouble("ewma_ucl_offset"),
					rset.getDouble("ma_mv_lcl_offset"),
					rset.getDouble("ma_mv_ucl_offset"),
					attr_cnt,
					normal_smpl_size_old,
					rset.getDouble("ext_mv_lcl"),
					rset.getDouble("mv_lal"),
					rset.getDouble("ext_mv_center"),
					rset.getDouble("mv_ual"),
					rset.getDouble("ext_mv_ucl"),
					rset.getDouble("ext_raw_lcl"),
					rset.getDouble("raw_lal"),
					rset.getDouble("ext_raw_center"),
					rset.getDouble("raw_ual"),
					rset.getDouble("ext_raw_ucl"),
					rset.getDouble("ext_sigma_lcl"),
					rset.getDouble("sigma_lal"),
					rset.getDouble("ext_sigma_center"),
					rset.getDouble("sigma_ual"),
					rset.getDouble("ext_sigma_ucl"),
					rset.getDouble("ext_range_lcl"),
					rset.getDouble("range_lal"),
					rset.getDouble("ext_range_center"),
					rset.getDouble("range_ual"),
					rset.getDouble("ext_range_ucl"),
					rset.getDouble("ext_ewma_mv_lcl"),
					rset.getDouble("ext_ewma_mv_center"),
					rset.getDouble("ext_ewma_mv_ucl"),
					rset.getDouble("ext_ma_mv_lcl"),
					rset.getDouble("ext_ma_mv_center"),
					rset.getDouble("ext_ma_mv_ucl"),
					rset.getDouble("ewma_s_lcl"),
					rset.getDouble("ewma_s_center"),
					rset.getDouble("ewma_s_ucl"),
					rset.getDouble("ewma_r_lcl"),
					rset.getDouble("ewma_r_center"),
					rset.getDouble("ewma_r_ucl"),                                                                       
					rset.getDouble("ext_ms_mv_lcl"),
					rset.getDouble("ext_ms_mv_center"),
					rset.getDouble("ext_ms_mv_ucl"),
					rset.getDouble("ext_mv_sigma_e"),
					rset.getDouble("ext_mv_sigma_l"),
					rset.getDouble("ext_mv_sigma_tot"),
					rset.getDouble("ext_ms_mv_sigma"),
					rset.getDouble("sigma_of_s"), 
					rset.getDouble("sigma_of_r"),
					p_samples.length,
					no_raw_values_l,
					// out limit params
					qcc_warning,
					qcc_reject,
					qcc_warn_flags,
					normal_sample_size,
					min_sample_size,
					max_sample_size,
					mv_center,
					raw_lcl,
					raw_lal,
					raw_center,
					raw_ual,
					raw_ucl,
					ewma_mv_lcl,
					ewma_mv_center,
					ewma_mv_ucl,
					ma_mv_lcl,
					ma_mv_center,
					ma_mv_ucl,
					ewma_s_lcl,
					ewma_s_center,
					ewma_s_ucl,
					ewma_r_lcl,
					ewma_r_center,
					ewma_r_ucl,
					ms_mv_lcl,
					ms_mv_center,
					ms_mv_ucl,
					mv_sigma_e,
					mv_sigma_l,
					mv_sigma_tot,
					ms_mv_sigma,
					sigma_of_s,
					sigma_of_r,
					limit_table_size,
					attr_name,
					attr_value,
					s_sample_size,
					s_sigma,
					s_mv,
					s_median,
					s_min,
					s_max,
					s_range,
					norm2cl_raw_mean,
					norm2cl_raw_sigma,
					norm2cl_mean_sigma,
					norm2cl_mean_range,
					quartile_flag,
					ext_q1,
					ext_q3,
					s_raw_value,
					mv_lcl,
					mv_lal,
					mv_ual,
					mv_ucl,
					range_lcl,
					range_lal,
					range_center,
					range_ual,
					range_ucl,
					sigma_lcl,
					sigma_lal,
					sigma_center,
					sigma_ual,
					sigma_ucl			
			);
			
			// Copies every output holder into the result; per-sample-size limits come back as
			// arrays.
			limits.mv_lcl = mv_lcl.value;
			limits.mv_lal = mv_lal.value;
			limits.mv_center = mv_center.value;
			limits.mv_ual = mv_ual.value;
			limits.mv_ucl = mv_ucl.value;
			limits.range_lcl = range_lcl.value;
			limits.range_lal = range_lal.value;
			limits.range_center = range_center.value;
			limits.range_ual = range_ual.value;
			limits.range_ucl = range_ucl.value;
			limits.sigma_lcl = sigma_lcl.value;
			limits.sigma_lal = sigma_lal.value;
			limits.sigma_center = sigma_center.value;
			limits.sigma_ual = sigma_ual.value;
			limits.sigma_ucl = sigma_ucl.value;
			limits.raw_lcl = raw_lcl.value;
			limits.raw_lal = raw_lal.value;
			limits.raw_center = raw_center.value;
			limits.raw_ual = raw_ual.value;
			limits.raw_ucl = raw_ucl.value;
			limits.ewma_mv_lcl = ewma_mv_lcl.value;
			limits.ewma_mv_center = ewma_mv_center.value;
			limits.ewma_mv_ucl = ewma_mv_ucl.value;
			limits.ma_mv_lcl = ma_mv_lcl.value;
			limits.ma_mv_center = ma_mv_center.value;
			limits.ma_mv_ucl = ma_mv_ucl.value;
			limits.ewma_s_lcl = ewma_s_lcl.value;
			limits.ewma_s_center = ewma_s_center.value;
			limits.ewma_s_ucl = ewma_s_ucl.value;
			limits.ewma_r_lcl = ewma_r_lcl.value;
			limits.ewma_r_center = ewma_r_center.value;
			limits.ewma_r_ucl = ewma_r_ucl.value;
			limits.ms_mv_lcl = ms_mv_lcl.value;
			limits.ms_mv_center = ms_mv_center.value;
			limits.ms_mv_ucl = ms_mv_ucl.value;
			limits.mv_sigma_e = mv_sigma_e.value;
			limits.mv_sigma_l = mv_sigma_l.value;
			limits.mv_sigma_tot = mv_sigma_tot.value;
			// Any nonzero reject code means rejected.
			limits.qcc_reject = (qcc_reject.value == 0 ? false : true);
			limits.qcc_warn_flags_out = qcc_warn_flags.value;		
			limits.qcc_warning_text = qcc_warning.value;
			limits.normal_sample_size = normal_sample_size.value;
			limits.min_sampleSize = min_sample_size.value;
			limits.max_sampleSize = max_sample_size.value;
			
			// The limit_enable value as it stands after the remote call is applied.
			limits.setLimitEnable(limit_enable.value);
			
			limits.min_sampleSize = min_sample_size.value;
			limits.max_sampleSize = max_sample_size.value;
			limits.normal_sample_size = normal_sample_size.value;
			
			limits.setSigmaOfS(sigma_of_s.value);
			limits.setSigmaOfR(sigma_of_r.value);
			limits.ms_mv_sigma = ms_mv_sigma.value;
	
			return limits;
		}
		finally {
			try {
				// Errors while closing are only logged.
				if (pstmt != null ) pstmt.close();
			}
			catch(SQLException e) {
				StatCalc.logger.warn("SQL exception : ",e);
			}
		}		
	}

	

	/**
	 * Hook for subclasses to add context attributes sent by callCalcLimits; null adds none.
	 */
	protected Map<String, String> getAdditionalContextAttributes() {
		return null;
	}

	
	
	/**
	 * Stores the replacement text for an infinite value and the number otherwise.
	 */
	private void setPrivateResult(int procIndKey, double limit,
			String replaceForInf) {
		if (Double.isInfinite(limit)) {
			setPrivateResult(procIndKey, replaceForInf);
		} else {
			setPrivateResult(procIndKey, limit);
		}
	}

	

	/**
	 * Releases samples, results and context, so setContext and setSamples must be called again
	 * before reuse; spec and pluginMap are kept.
	 */
	protected void cleanup(){
		sampleArrayIntPi = EMPTY_SAMPLE_ARRAY;
		sampleArrayExtPi = EMPTY_SAMPLE_ARRAY;
		sampleArray = EMPTY_SAMPLE_ARRAY;
		privateResults.clear();
		context = null;
	}

    /**
     * Selects samples for this statistical calculation.
     * @param minSamples       the minimal number of samples to select.
     * @param selEndTime       the selection end time in seconds. The samples to select have sampleTime <= selEndTime.
     * @param offlineFunctions the interface to communicate with the database server
     * @param additionalData   additional data for the selection; not used by this implementation
     * @return the list of selected samples.
     */
    protected Sample[] selectSamples(int minSamples, int selEndTime, functions offlineFunctions, Map<String, Object> additionalData)
        throws UserException // thrown by the offline functions calls
    {
        // Reads the sample cache through i_ckc_smp_cache; if at least minSamples usable samples
        // end by selEndTime it builds samples from the cache, otherwise it selects again with
        // i_ckc_smp2, then normalizes as NORMALIZE_MODE requires. CH_ID, CKC_ID, LDS_ID and
        // NORMALIZE_MODE must be numbers, otherwise parsing throws.
        Sample[] dataSmp = null;

        String s = context.getAttribute("CH_ID");
        int chId = Integer.parseInt(s);
        s = context.getAttribute("CKC_ID");
        int ckcId = Integer.parseInt(s);
        s = context.getAttribute("LDS_ID");
        int ldsId = Integer.parseInt(s);

        s = context.getAttribute("NORMALIZE_MODE");
        short normalizeMode = Short.parseShort(s); // which normalization mode?

        String select_raw_flag = "";
        int select_max_count_raw = 0;
        IntHolder samples_tot_l2 = new IntHolder();
        longlong_sequenceHolder sample_id = new longlong_sequenceHolder();
        long_sequenceHolder sample_date = new long_sequenceHolder();
        String inp_owner = "_INTERNAL_";
        short ua_read_exist = 1;
        string_sequenceHolder spc_com_extern = new string_sequenceHolder();
        string_sequenceHolder spc_flag_extern = new string_sequenceHolder();
        string_sequenceHolder spc_com_intern = new string_sequenceHolder();
        string_sequenceHolder spc_flag_intern = new string_sequenceHolder();
        string_sequenceHolder rv_store_flag = new string_sequenceHolder();
        short_sequenceHolder viol_count = new short_sequenceHolder();
        long_sequenceHolder smp_attribute_count = new long_sequenceHolder();
        long_sequenceHolder prio_val_type_id = new long_sequenceHolder();
        string_sequenceHolder viol_comment = new string_sequenceHolder();
        long_sequenceHolder viol_comment_date = new long_sequenceHolder();
        string_sequenceHolder viol_comment_flag = new string_sequenceHolder();
        string_sequenceHolder spec_limit_enable_smp = new string_sequenceHolder();
        double_sequenceHolder spec_upper_smp = new double_sequenceHolder();
        double_sequenceHolder spec_target_smp = new double_sequenceHolder();
        double_sequenceHolder spec_lower_smp = new double_sequenceHolder();
        string_sequenceHolder spec_target_origin = new string_sequenceHolder();
        string_sequenceHolder ext_spec_lim_enable_smp = new string_sequenceHolder();
        double_sequenceHolder ext_spec_upper_smp = new double_sequenceHolder();
        double_sequenceHolder ext_spec_lower_smp = new double_sequenceHolder();
        string_sequenceHolder spec_target_origin_smp = new string_sequenceHolder();
        long_sequenceHolder ext_sample_size = new long_sequenceHolder();
        string_sequenceHolder out_of_order = new string_sequenceHolder();
        double_sequenceHolder ext_mv = new double_sequenceHolder();
        double_sequenceHolder ext_min = new double_sequenceHolder();
        double_sequenceHolder ext_max = new double_sequenceHolder();
        double_sequenceHolder ext_median = new double_sequenceHolder();
        double_sequenceHolder ext_sigma = new double_sequenceHolder();
        double_sequenceHolder ext_mv_lcl = new double_sequenceHolder();
        double_sequenceHolder mv_lal = new double_sequenceHolder();
        double_sequenceHolder ext_mv_center = new double_sequenceHolder();
        double_sequenceHolder mv_ual = new double_sequenceHolder();
        double_sequenceHolder ext_mv_ucl = new double_sequenceHolder();
        double_sequenceHolder ext_raw_lcl = new double_sequenceHolder();
        double_sequenceHolder raw_lal = new double_sequenceHolder();
        double_sequenceHolder ext_raw_center = new double_sequenceHolder();
        double_sequenceHolder raw_ual = new double_sequenceHolder();
        double_sequenceHolder ext_raw_ucl = new double_sequenceHolder();
        double_sequenceHolder ext_sigma_lcl = new double_sequenceHolder();
        double_sequenceHolder sigma_lal = new double_sequenceHolder();
        double_sequenceHolder ext_sigma_center = new double_sequenceHolder();
        double_sequenceHolder sigma_ual = new double_sequenceHolder();
        double_sequenceHolder ext_sigma_ucl = new double_sequenceHolder();
        double_sequenceHolder ext_range_lcl = new double_sequenceHolder();
        double_sequenceHolder range_lal = new double_sequenceHolder();
        double_sequenceHolder ext_range_center = new double_sequenceHolder();
        double_sequenceHolder range_ual = new double_sequenceHolder();
        double_sequenceHolder ext_range_ucl = new double_sequenceHolder();
        string_sequenceHolder limit_enable_smp = new string_sequenceHolder();
        IntHolder sample_exval_tot_l2 = new IntHolder();
        IntHolder sample_datval_tot_l2 = new IntHolder();
        IntHolder tot_viol_count = new IntHolder();
        IntHolder attribute_entry_num = new IntHolder();
        string_sequenceHolder exkey_value = new string_sequenceHolder();
        string_sequenceHolder dakey_value = new string_sequenceHolder();
        IntHolder raw_tot_l2 = new IntHolder();
        IntHolder raw_exval_tot_l2 = new IntHolder();
        IntHolder raw_datval_tot_l2 = new IntHolder();
        string_sequenceHolder raw_value_flag = new string_sequenceHolder();
        long_sequenceHolder ca_id_selected = new long_sequenceHolder();
        double_sequenceHolder raw_value = new double_sequenceHolder();
        string_sequenceHolder raw_exval = new string_sequenceHolder();
        string_sequenceHolder raw_daval = new string_sequenceHolder();
        double_sequenceHolder ext_ma_mv = new double_sequenceHolder();
        double_sequenceHolder ext_ma_mv_lcl = new double_sequenceHolder();
        double_sequenceHolder ext_ma_mv_center = new double_sequenceHolder();
        double_sequenceHolder ext_ma_mv_ucl = new double_sequenceHolder();
        double_sequenceHolder ext_ewma_mv = new double_sequenceHolder();
        double_sequenceHolder ext_ewma_mv_center = new double_sequenceHolder();
        double_sequenceHolder ext_ewma_mv_lcl = new double_sequenceHolder();
        double_sequenceHolder ext_ewma_mv_ucl = new double_sequenceHolder();
        double_sequenceHolder ewma_s = new double_sequenceHolder();
        double_sequenceHolder ewma_s_lcl = new double_sequenceHolder();
        double_sequenceHolder ewma_s_center = new double_sequenceHolder();
        double_sequenceHolder ewma_s_ucl = new double_sequenceHolder();
        double_sequenceHolder ewma_r = new double_sequenceHolder();
        double_sequenceHolder ewma_r_lcl = new double_sequenceHolder();
        double_sequenceHolder ewma_r_center = new double_sequenceHolder();
        double_sequenceHolder ewma_r_ucl = new double_sequenceHolder();
        double_sequenceHolder ext_ms_mv = new double_sequenceHolder();
        double_sequenceHolder ext_ms_mv_ucl = new double_sequenceHolder();
        double_sequenceHolder ext_ms_mv_lcl = new double_sequenceHolder();
        double_sequenceHolder ext_ms_mv_center = new double_sequenceHolder();
        long_sequenceHolder val_type_id = new long_sequenceHolder();
        short_sequenceHolder cl_origin = new short_sequenceHolder();
        string_sequenceHolder attribute_type = new string_sequenceHolder();
        string_sequenceHolder attribute_location = new string_sequenceHolder();
        string_sequenceHolder attribute_cause = new string_sequenceHolder();
        long_sequenceHolder attribute_count = new long_sequenceHolder();
        IntHolder quartile_num = new IntHolder();
        double_sequenceHolder q1 = new double_sequenceHolder();
        double_sequenceHolder q3 = new double_sequenceHolder();
        long_sequenceHolder smp_tag_count = new long_sequenceHolder();
        long_sequenceHolder tag_id = new long_sequenceHolder();
        long_sequenceHolder tag_updated = new long_sequenceHolder();
        IntHolder tag_num = new IntHolder();

        // Fills the holders with the cached samples of the chart and ckc; only some of them are
        // used below.
        offlineFunctions.i_ckc_smp_cache(chId,
                                         ckcId,
                                         select_raw_flag,
                                         select_max_count_raw,
                                         inp_owner,
                                         ua_read_exist,
                                         samples_tot_l2,
                                         sample_exval_tot_l2,
                                         sample_datval_tot_l2,
                                         raw_tot_l2,
                                         raw_exval_tot_l2,
                                         raw_datval_tot_l2,
                                         tot_viol_count,
                                         attribute_entry_num,
                                         quartile_num,
                                         tag_num,
                                         sample_id,
                                         sample_date,
                                         spc_com_extern,
                                         spc_flag_extern,
                                         spc_com_intern,
                                         spc_flag_intern,
                                         rv_store_flag,
                                         viol_count,
                                         smp_attribute_count,
                                         prio_val_type_id,
                                         viol_comment,
                                         viol_comment_date,
                                         viol_comment_flag,
                                         ca_id_selected,
                                         raw_value_flag,
                                         spec_limit_enable_smp,
                                         spec_upper_smp,
                                         spec_target_smp,
                                         spec_lower_smp,
                                         spec_target_origin,
                                         ext_spec_lim_enable_smp,
                                         ext_spec_upper_smp,
                                         ext_spec_lower_smp,
                                         out_of_order,
                                         ext_sample_size,
                                         ext_mv,
                                         ext_min,
                                         ext_max,
                                         ext_median,
                                         ext_sigma,
                                         ext_ewma_mv,
                                         ext_ma_mv,
                                         ext_ms_mv,
                                         ewma_s,
                                         ewma_r,
                                         limit_enable_smp,
                                         ext_mv_lcl,
                                         mv_lal,
                                         ext_mv_center,
                                         mv_ual,
                                         ext_mv_ucl,
                                         ext_raw_lcl,
                                         raw_lal,
                                         ext_raw_center,
                                         raw_ual,
                                         ext_raw_ucl,
                                         ext_sigma_lcl,
                                         sigma_lal,
                                         ext_sigma_center,
                                         sigma_ual,
                                         ext_sigma_ucl,
                                         ext_range_lcl,
                                         range_lal,
                                         ext_range_center,
                                         range_ual,
                                         ext_range_ucl,
                                         ext_ewma_mv_lcl,
                                         ext_ewma_mv_center,
                                         ext_ewma_mv_ucl,
                                         ext_ma_mv_lcl,
                                         ext_ma_mv_center,
                                         ext_ma_mv_ucl,
                                         ewma_s_lcl,
                                         ewma_s_center,
                                         ewma_s_ucl,
                                         ewma_r_lcl,
                                         ewma_r_center,
                                         ewma_r_ucl,
                                         ext_ms_mv_lcl,
                                         ext_ms_mv_center,
                                         ext_ms_mv_ucl,
                                         smp_tag_count,
                                         exkey_value,
                                         dakey_value,
                                         raw_value,
                                         raw_exval,
                                         raw_daval,
                                         val_type_id,
                                         attribute_type,
                                         attribute_location,
                                         attribute_cause,
                                         attribute_count,
                                         q1,
                                         q3,
                                         tag_id,
                                         tag_updated);
        int sampleOkCount = 0; // number of samples that are not excluded and not after the selection end time
        for (int i = 0, count = sample_date.value.length; i < count; i++)
        {
            // A sample is usable if it is not after selEndTime, excluded by neither SPC flag, and
            // either stores no raw values or has them available.
            if (sample_date.value[i] <= selEndTime
                && !"Y".equals(spc_flag_extern.value[i])
                && !"Y".equals(spc_flag_intern.value[i])
                && ("N".equals(rv_store_flag.value[i])
                || "Y".equals(rv_store_flag.value[i])
                && "Y".equals(raw_value_flag.value[i])))
            {
                sampleOkCount++;
            }
        }
        // if at least these samples could be selected then use them for creating the resulting samples
        if (sampleOkCount >= minSamples) // e.g. for cache ok
        {
            // The cache path applies the same test again while building the samples.
            dataSmp = createSamplesFrom_i_ckc_smp_cache(
                ext_mv.value,
                ext_min.value,
                ext_max.value,
                ext_median.value,
                ext_sigma.value,
                ext_sample_size.value,
                sample_date.value,
                rv_store_flag.value,
                raw_value.value,
                raw_value_flag.value,
                spc_flag_intern.value,
                spc_flag_extern.value,
                selEndTime,
                sample_id.value);
        }
        else // too few usable samples in the cache
        {
            // get all sample data from database
            IntHolder select_from_date = new IntHolder(100000);
            // The fallback reuses the same holders and overwrites the cache data, including the
            // spec arrays the normalization reads.
            offlineFunctions.i_ckc_smp2(chId,
                                        ckcId,
                                        ldsId,
                                        0,
                                        select_from_date,
                                        selEndTime,
                                        minSamples,
                                        "Y",
                                        samples_tot_l2,
                                        sample_exval_tot_l2,
                                        sample_datval_tot_l2,
                                        raw_tot_l2,
                                        raw_exval_tot_l2,
                                        raw_datval_tot_l2,
                                        (short)0,
                                        (short)0,
                                        "Y",
                                        0,
                                        sample_id,
                                        sample_date,
                                        spc_com_extern,
                                        spc_flag_extern,
                                        spc_com_intern,
                                        spc_flag_intern,
                                        rv_store_flag,
                                        viol_count,
                                        prio_val_type_id,
                                        viol_comment,
                                        viol_comment_date,
                                        viol_comment_flag,
                                        ca_id_selected,
                                        spec_upper_smp,
                                        spec_target_smp,
                                        spec_lower_smp,
                                        spec_limit_enable_smp,
                                        ext_mv_lcl,
                                        ext_mv_center,
                                        ext_mv_ucl,
                                        ext_sigma_lcl,
                                        ext_sigma_center,
                                        ext_sigma_ucl,
                                        ext_range_lcl,
                                        ext_range_center,
                                        ext_range_ucl,
                                        limit_enable_smp,
                                        cl_origin,
                                        ext_sigma,
                                        ext_mv,
                                        ext_min,
                                        ext_max,
                                        ext_median,
                                        ext_sample_size,
                                        ext_ma_mv,
                                        ext_ewma_mv,
                                        ext_ms_mv,
                                        ext_ms_mv_ucl,
                                        ext_ms_mv_lcl,
                                        ext_ms_mv_center,
                                        ext_ewma_mv_center,
                                        ext_ewma_mv_ucl,
                                        ext_ewma_mv_lcl,
                                        ext_ma_mv_center,
                                        ext_ma_mv_ucl,
                                        ext_ma_mv_lcl,
                                        spec_target_origin_smp,
                                        out_of_order,
                                        exkey_value,
                                        dakey_value,
                                        raw_value,
                                        raw_exval,
                                        raw_daval,
                                        new short[0],
                                        new short[0]);
            // create samples from selected data
            dataSmp = createSamplesFrom_i_ckc_smp2(
                sample_id.value,
                ext_mv.value,
                ext_min.value,
                ext_max.value,
                ext_median.value,
                ext_sigma.value,
                ext_sample_size.value,
                rv_store_flag.value,
                raw_value.value);
        }

        //----- now normalize samples if a normalization mode is set ------------------------------------------------------
        dataSmp = normalizeSamplesFrom_i_ckc_smp_xxx(normalizeMode,
                                                     sample_id.value,
                                                     spec_limit_enable_smp.value,
                                                     spec_lower_smp.value,
                                                     spec_target_smp.value,
                                                     spec_upper_smp.value,
                                                     dataSmp);
        return dataSmp;
    }

    /**
     * Collects the indexes of usable cache rows with the same test as selectSamples and builds
     * samples only for them, with raw_value_flag telling which rows have raw values.
     */
    private static Sample[] createSamplesFrom_i_ckc_smp_cache(
        double[] ext_mv,
        double[] ext_min,
        double[] ext_max,
        double[] ext_median,
        double[] ext_sigma,
        int[] ext_sample_size,
        int[] sample_date,
        String[] rv_store_flag,
        double[] raw_value,
        String[] raw_value_flag,
        String[] spc_flag_intern,
        String[] spc_flag_extern,
        int selEndTime,
        long[] sample_id)
    {
        int sampleOkCount = 0; // number of samples that are not excluded and not after the selection end time
        int[] sampleOkIndexes = new int[sample_date.length];
        boolean rvStoreFlag = true;
        for (int i = 0, count = sample_date.length; i < count; i++)
        {
            if (sample_date[i] <= selEndTime
                && !"Y".equals(spc_flag_extern[i])
                && !"Y".equals(spc_flag_intern[i]))
            {
                rvStoreFlag = "Y".equals(rv_store_flag[i]);
                if (!rvStoreFlag || "Y".equals(raw_value_flag[i]))
                {
                    sampleOkIndexes[sampleOkCount++] = i;
                }
            }
        }
        return createSamplesFrom_i_ckc_xxx(// e.g. for cache ok
            sampleOkCount,
            sampleOkIndexes, sample_id, ext_mv, ext_min, ext_max, ext_median, ext_sigma, ext_sample_size, raw_value, raw_value_flag);
    }

    private static Sample[] createSamplesFrom_i_ckc_smp2(
        long[] sample_id,
        double[] ext_mv,
        double[] ext_min,
        double[] ext_max,
        double[] ext_median,
        double[] ext_sigma,
        int[] ext_sample_size,
        String[] rv_store_flag,
        double[] raw_value)
    {
        // Every row of the database selection becomes a sample; rv_store_flag tells which rows
        // have raw values.
        Sample[] sampleArr =
            createSamplesFrom_i_ckc_xxx(ext_mv.length, null, sample_id, ext_mv, ext_min, ext_max, ext_median, ext_sigma, ext_sample_size, raw_value, rv_store_flag);
        return sampleArr;
    }

    /**
     * raw_value concatenates the raw values of every row flagged "Y" in row order, so the offset
     * advances for each such row even when the row is skipped. Rows of size 3 (Y), 2 (N), 4 (Y)
     * and 5 (Y) start at 0, none, 3 and 7.
     */
    private static Sample[] createSamplesFrom_i_ckc_xxx(
        int sampleOkCount,
        int[] sampleOkIndexes,
        long[] sample_id,
        double[] ext_mv,
        double[] ext_min,
        double[] ext_max,
        double[] ext_median,
        double[] ext_sigma,
        int[] ext_sample_size,
        double[] raw_value,
        String[] rawAvail)
    {
        Sample[] sampleArr = new Sample[sampleOkCount];
        long[] sampleIdArr = new long[1];
        int[] sampleSizeArr = new int[1];
        double[] mvArr = new double[1];
        double[] minArr = new double[1];
        double[] maxArr = new double[1];
        double[] sigmaArr = new double[1];
        double[] rangeArr = new double[1];
        double[] medianArr = new double[1];
        int rawIdxSmp = 0; // start of the current sample's raw values in raw_value
        for (int i = 0, j = 0, length = ext_mv.length; j < length; j++)
        {
            // Without an index list every row becomes a sample; with one, the indexes ascend, so i
            // moves forward as rows match.
            if (sampleOkIndexes == null || sampleOkIndexes[i] == j)
            {
                sampleIdArr[0] = sample_id[j];
                sampleSizeArr[0] = ext_sample_size[j];
                Sample[] sArr;
                if ("Y".equals(rawAvail[j]))
                {
                    // Rows with raw values get a sample built from them; others one from mean,
                    // min, max, sigma and median, with the range taken as max - min.
                    double[] rawValueArr = new double[sampleSizeArr[0]];
                    System.arraycopy(raw_value, rawIdxSmp, rawValueArr, 0, rawValueArr.length);
                    sArr = Sample.getSamples(1,
                                             sampleIdArr,
                                             sampleSizeArr,
                                             rawValueArr);
                }
                else
                {
                    mvArr[0] = ext_mv[j];
                    minArr[0] = ext_min[j];
                    maxArr[0] = ext_max[j];
                    sigmaArr[0] = ext_sigma[j];
                    rangeArr[0] = ext_max[j] - ext_min[j];
                    medianArr[0] = ext_median[j];
                    sArr = Sample.getSamples(
                        sampleIdArr,
                        sampleSizeArr,
                        mvArr,
                        minArr,
                        maxArr,
                        sigmaArr,
                        rangeArr,
                        medianArr);
                }
                sampleArr[i++] = sArr[0];
            }
            if ("Y".equals(rawAvail[j]))
            {
                rawIdxSmp += ext_sample_size[j];
            }
        }
        return sampleArr;
    }

    /**
     * Only modes other than not-normalized and normalized-to-CL convert values:
     * normalized-to-target uses target converters, every other mode spec converters built from
     * each sample's limits.
     */
    private static Sample[] normalizeSamplesFrom_i_ckc_smp_xxx(
        short normMode,
        long[] sample_id,
        String[] specLimitEnable,
        double[] lsl,
        double[] target,
        double[] usl,
        Sample[] sampleArr)
    {
        if (normMode != NormalizationMode.NOT_NORMALIZED.getId()
            && normMode != NormalizationMode.NORMALIZED_TO_CL.getId())
        {
            boolean nSpec = true; // may be false => norm to target
            if (normMode == NormalizationMode.NORMALIZED_TO_TARGET.getId())
            {
                nSpec = false;
            }
            Sample s = null;
            int numCannotBeNormalized = 0;
            NormConverter convMv = null;
            NormConverter convS = null;
            NormConverter convR = null;
            NormConverter convRaw = null;
            Double lsl_ = null;
            Double target_ = null;
            Double usl_ = null;
            Sample[] sArr = null;
            long[] sampleIdArr = new long[1];
            int[] sampleSizeArr = new int[1];
            double[] mvArr = new double[1];
            double[] minArr = new double[1];
            double[] maxArr = new double[1];
            double[] sigmaArr = new double[1];
            double[] rangeArr = new double[1];
            double[] medianArr = new double[1];
            int idx = 0;
            for (int i = 0; i < sampleArr.length; i++)
            {
                // The id search continues from the previous position, so the samples must appear
                // in the same order as sample_id, and each id must be found because target is
                // indexed with the result.
                s = sampleArr[i];
                // the search continues from the previous sample's position
                while (idx < sample_id.length
                    && sample_id[idx] != s.getId())
                {
                    idx++;
                }
                target_ = new Double(target[idx]);
                try
                {
                    if (nSpec)
                    {
                        // The first flag character enables LSL and the second USL; a disabled
                        // limit is passed as null.
                        lsl_ = specLimitEnable[idx].charAt(0) == 'Y' ? new Double(lsl[idx]) : null;
                        usl_ = specLimitEnable[idx].charAt(1) == 'Y' ? new Double(usl[idx]) : null;
                        convMv = NormalizationMode.getNormToSpecConverter(ChartType.MEAN, lsl_, target_, usl_);
                        convS = NormalizationMode.getNormToSpecConverter(ChartType.SIGMA, lsl_, target_, usl_);
                        convR = NormalizationMode.getNormToSpecConverter(ChartType.RANGE, lsl_, target_, usl_);
                        convRaw = NormalizationMode.getNormToSpecConverter(ChartType.RAW, lsl_, target_, usl_);
                    }
                    else // norm to target
                    {
                        convMv = NormalizationMode.getNormToTargetConverter(ChartType.MEAN, target_);
                        convS = NormalizationMode.getNormToTargetConverter(ChartType.SIGMA, target_);
                        convR = NormalizationMode.getNormToTargetConverter(ChartType.RANGE, target_);
                        convRaw = NormalizationMode.getNormToTargetConverter(ChartType.RAW, target_);
                    }

                    // create normalized sample
                    sampleIdArr[0] = s.getId();
                    sampleSizeArr[0] = s.getSampleSize();
                    if (s.getRawValues() != null)
                    {
                        double[] rawValueArr = s.getRawValues();
                        for (int k = 0; k < rawValueArr.length; k++)
                        {
                            // Writes the normalized values back into the array returned by
                            // getRawValues before building the new sample.
                            rawValueArr[k] = convRaw.getNormalizedValue(rawValueArr[k]);
                        }
                        sArr = Sample.getSamples(1,
                                                 sampleIdArr,
                                                 sampleSizeArr,
                                                 rawValueArr);
                    }
                    else
                    {
                        mvArr[0] = convMv.getNormalizedValue(s.getMean());
                        minArr[0] = convRaw.getNormalizedValue(s.getMin());
                        maxArr[0] = convRaw.getNormalizedValue(s.getMax());
                        medianArr[0] = convRaw.getNormalizedValue(s.getMedian());
                        sigmaArr[0] = convS.getNormalizedValue(s.getSigma());
                        rangeArr[0] = convR.getNormalizedValue(s.getRange());
                        sArr = Sample.getSamples(sampleIdArr, sampleSizeArr, mvArr, minArr, maxArr, sigmaArr, rangeArr, medianArr);
                    }
                    sampleArr[i] = sArr[0];
                }
                catch (IllegalStateException ise) // cannot be normalized
                {
                    // A converter throwing IllegalStateException marks the sample null, and such
                    // samples are removed below.
                    sampleArr[i] = null; // mark it
                    numCannotBeNormalized++;
                }
            }
            // remove the samples that could not be normalized
            if (numCannotBeNormalized != 0)
            {
                // Compacts the array, keeping the order of the remaining samples.
                idx = 0;
                sArr = new Sample[sampleArr.length - numCannotBeNormalized];
                for (int i = 0; i < sampleArr.length; i++)
                {
                    if (sampleArr[i] != null)
                    {
                        sArr[idx++] = sampleArr[i];
                    }
                }
                sampleArr = sArr;
            }
            return sampleArr;
        }
        else
        {
            return sampleArr;
        }
    }
}
