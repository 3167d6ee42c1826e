package com.talriro.space.statcalc;

import com.talriro.caps.exceptions.ApplicationException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Base class of the statistical calculations. Results are looked up by process index key; each key is
 * dispatched to the calculation that produces it, and the results are kept for later lookups.
 */
public abstract class AbstractStatCalculation {

	private static Logger log4j = Logger.getLogger(AbstractStatCalculation.class);

	private static final String DEF_PROP_FLAGGED_CAT_LIMITS = "5,10";
	private static final String PROP_FLAGGED_CAT_LIMITS = "FlaggedCategoryLimits";

	private static final String DEF_PROP_STABILITY_TEST_LEVEL = "0.01";
	private static final String PROP_STABILITY_TEST_LEVEL = "StabilityTestLevel";

	private static final Result R_NO_COMMENT = new Result("-");

	private static final double SQRT_2 = Math.sqrt(2.0);
	private static final double SQRT_PI = Math.sqrt(Math.PI);

	private static final double DEF_PCT_VIOL_LIMIT = 5.0;
	private static final double DEF_CPK_TARGET = 1.33;
	private static final String PROP_VIOL_LIMIT_DEFAULT = "ViolLimitDefault";
	private static final String DEF_PROP_VIOL_LIMIT_CFNAME = "%OOC target";
	private static final String PROP_VIOL_LIMIT_CFNAME = "ViolLimitCFName";
	private static final String DEF_PROP_CRITICALITY_CFNAME = "Criticality";
	private static final String PROP_CRITICALITY_CFNAME = "CriticalityCFName";
	private static final String DEF_PROP_DEF_CRITICALITY = "Critical";
	private static final String PROP_DEF_CRITICALITY = "default.criticality";
	private static final String PROP_CPK_TARGET_DEFAULT = "CpkTargetDefault";
	private static final String DEF_PROP_CPK_TARGET_CFNAME = "Cpk target";
	private static final String PROP_CPK_TARGET_CFNAME = "CpkTargetCFName";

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
	public static final int K_STDEV_OF_STDEVS = 2121;
	public static final int K_STDEV_OF_RANGES = 2123;
	public static final int K_RANGE = 2300;
	public static final int K_SIGMA_1_S2 = 2601;
	public static final int K_SIGMA_2_S = 2602;
	public static final int K_SIGMA_3_R = 2603;
	public static final int K_SIGMA_4_TOT = 2604;
	public static final int K_SKEWNESS = 3000;
	public static final int K_KURTOSIS = 3200;
	public static final int K_EXCESS = 3400;

	public static final int K_ATT_N_TOT = 3511;
	public static final int K_ATT_N_BAR = 3512;
	public static final int K_ATT_N_MIN = 3513;
	public static final int K_ATT_N_MAX = 3514;
	public static final int K_ATT_SUM_X = 3515;
	public static final int K_ATT_P_BAR = 3520;
	public static final int K_ATT_P_CONF = 13520;
	public static final int K_ATT_P_MIN = 3521;
	public static final int K_ATT_P_MAX = 3522;

	public static final int K_ANOVA_F_TEST = 4611;
	public static final int K_VAR_WITHIN = 4710;
	public static final int K_PCT_VAR_WITHIN = 4711;
	public static final int K_VAR_BETWEEN = 4720;
	public static final int K_PCT_VAR_BETWEEN = 4721;
	public static final int K_CP = 5210;
	public static final int K_CPK = 5220;

	public static final int K_CPL = 5010;
	public static final int K_CPU = 5110;
	public static final int K_NUM_OOS_LSL = 5001;
	public static final int K_P_TOT = 5005;
	public static final int K_NUM_OOS_USL = 5101;

	public static final int K_PCT_OOS_LSL = 5506;
	public static final int K_PCT_OOS_USL = 5516;

	public static final int K_NUM_IN_SPEC = 5520;
	public static final int K_PCT_IN_SPEC = 5526;
	public static final int K_NUM_OUT_OF_SPEC = 5530;
	public static final int K_PCT_OUT_OF_SPEC = 5536;

	public static final int K_TOTAL_NO_INDIVIDUALS = 6301;
	public static final int K_EVAL_NO_INDIVIDUALS = 6302;
	public static final int K_ELIM_NO_INDIVIDUALS = 6309;

	public static final int K_SAMPLE_SIZE = 6400;
	public static final int K_TOTAL_NO_SAMPLES = 6401;
	public static final int K_EVAL_NO_SAMPLES = 6402;
	public static final int K_ELIM_NO_SAMPLES = 6409;

	public static final int K_TARGET = 7243;
	public static final int K_LSL = 7244;
	public static final int K_USL = 7245;

	public static final int K_UNSTABLE = 8910;

	public static final int K_CP_C = 15210; // corrected Cp
	public static final int K_CP_CU = 15213; // upper confidence bound of corrected Cp
	public static final int K_CP_CL = 15214; // lower confidence bound of corrected Cp

	public static final int K_CPK_C = 15220; // corrected Cpk
	public static final int K_CPK_CU = 15223; // upper confidence bound of corrected Cpk
	public static final int K_CPK_CL = 15224; // lower confidence bound of corrected Cpk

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
	 * Custom-field keys form two inclusive ranges, 00 to 19 and 20 to 49, which map to context
	 * attributes rather than calculations.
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
	public static final int K_CAP_CAT = 50210;
	public static final int K_CAP_COM = 50211;
	public static final int K_STAB_CAT = 50212;
	public static final int K_STAB_COM = 50213;
	public static final int K_FLAG_CAT = 50214;

	public static final int K_CPK_TARGET = 50215;
	public static final int K_CRITICALITY = 50216;
	public static final int K_PCT_VIOL_LIMIT = 50217;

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

	public static final int K_PCT_OOA = 51030;

	public static final int K_DEF_MATCH_DEF_ID = 51040;
	public static final int K_CURR_MATCH_DEF_ID = 51041;

	public static final int DB_CAT_GOOD = 0;
	public static final int DB_CAT_WARN = 1;
	public static final int DB_CAT_BAD = 2;

	/**
	 * Both of these show "NA", but they are separate instances.
	 */
	public static final Result R_NO_SAMPLES = new Result("NA");
	public static final Result R_NOT_APPLICABLE = new Result("NA");
	public static final Result R_NO_SPEC = new Result("[3]");
	public static final Result R_S_NULL = new Result("[2]");

	public static final short AP_CALC_CLASS = 71;
	public static final short APLEVEL = 1;

	public static final double LOG_10 = Math.log(10.0);

	private static final Sample[] EMPTY_SAMPLE_ARRAY = new Sample[0];
	private static SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	private static DecimalFormat twoDigits = new DecimalFormat("00");

	// String Constants
	public static String N = "N";
	public static String Y = "Y";
	public static String DASH = "-";

	// Data Elements
	private DecimalFormat cpValueFormatter = new DecimalFormat("#0.00");
	private static double confidenceLevelDefault = .95;

	protected Sample[] sampleArray;
	private Sample[] sampleArrayIntPi;
	private Sample[] sampleArrayExtPi;
	protected Context context;
	protected Spec spec;
	private Spec intSpec;
	private Spec extSpec;
	/**
	 * Cache of computed results keyed by process index key; filled by the calculation groups and
	 * read by getResult.
	 */
	private Hashtable<Integer, Result> privateResults = new Hashtable<Integer, Result>();
	private double sigmaOfMM = 0;
	private Map<String, List<Object>> pluginMap = new HashMap<String, List<Object>>();

	final void setSamples(Sample[] pSampleArray) {
		// The internal array is kept separately so that the external phase can swap sampleArray
		// and still restore it afterwards.
		sampleArrayIntPi = pSampleArray;
		sampleArray = pSampleArray;
	}

	final void setSamplesExtPi(Sample[] pSampleArrayExtPi) {
		sampleArrayExtPi = pSampleArrayExtPi;
	}

	/**
	 * Points the calculations at the external samples and spec. It must be followed by
	 * endCalculateExternalProcessIndexes, or later internal lookups would run on the external
	 * data. The result cache is not cleared by the swap; external results are kept apart only by
	 * their own K_EXT_ keys.
	 */
	final void startCalculateExternalProcessIndexes() {
		sampleArray = sampleArrayExtPi;
		spec = getExtSpec();
	}

	/**
	 * Restores the internal samples and spec saved by setSamples.
	 */
	final void endCalculateExternalProcessIndexes() {
		sampleArray = sampleArrayIntPi;
		spec = getSpec();
	}

	final void setContext(Context p) {
		context = p;
	}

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
	 * Keys already present are overwritten by the new results.
	 */
	private void setPrivateResults(Map<Integer, Result> res) {
		privateResults.putAll(res);
	}

	public Result getResult(String key) throws ApplicationException {
		// Context keys are checked first, so a key known to the context shadows a numeric process
		// index key with the same text.
		if (context.isValid(key)) {
			return context.getResult(key);
		}
		int procIndKey = -1;
		try {
			procIndKey = Integer.parseInt(key);
		} catch (NumberFormatException ex) {
			// A non-numeric key yields a message result instead of an exception, so the caller
			// still gets a printable value.
			return new Result("Invalid process index key: " + key);
		}
		return getResult(procIndKey);
	}

	/**
	 * Each calculation fills every key of its group in one pass, so asking for one key of a group
	 * caches its siblings as well. Cached results are returned without recomputation, even after
	 * the samples or spec change.
	 */
	protected Result getResult(int procIndKey) {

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
			calculateBasicStatistics();
			break;

		case K_MEDIAN:
		case K_RAW_Q1:
		case K_RAW_Q3:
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
			calculateViolPercentages();
			break;

		case K_LSL: // values set from Spec class
		case K_TARGET: // values set from Spec class
		case K_USL: // values set from Spec class
			// All three spec keys are set in one pass whichever one was asked for; the final
			// lookup below then reads the requested one.
			setPrivateResult(K_USL, getSpec().getSpecUpper(), DASH);
			setPrivateResult(K_LSL, getSpec().getSpecLower(), DASH);
			setPrivateResult(K_TARGET, getSpec().getSpecTarget(), DASH);
			break;

		case K_CRITICALITY: // mapped
		case K_CPK_TARGET: // mapped
		case K_PCT_VIOL_LIMIT: // mapped
		case K_NUM_FLAGGED: // mapped
			calculateMappedIndexes();
			break;

		case K_CPK_CU:
		case K_CPK_CL:
		case K_CP_CU:
		case K_CP_CL:
		case K_CP_C:
		case K_CPK_C:
			calculateProcessCapabilitiesConfidenceRegion();
			break;

		case K_FIRST_SAMPLE_DATE:
			return getFirstSampleDate();

		case K_LAST_SAMPLE_DATE:
			return getLastSampleDate();

		case K_CHART_NAME:
			return getContextAttributeAsResult("CHART_NAME");
		case K_CHART_DESCRIPTION:
			return getContextAttributeAsResult("CHART_DESCRIPTION");
		case K_CHART_ID:
			return getContextAttributeAsResult("CHART_ID");
		case K_CHART_STATE:
			return getContextAttributeAsResult("CHART_STATE");

		case K_CAP_CAT:
		case K_CAP_COM:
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
			// Counts samples present internally but absent from the external set, e.g. 120
			// internal and 100 external samples give 20. Both arrays must already be set, or this
			// throws a NullPointerException.
			return new Result(sampleArrayIntPi.length - sampleArrayExtPi.length);
		case K_EXT_LSL:
		case K_EXT_USL:
			// Only the external limits are set here; the external target key is not handled by
			// this branch.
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
			calculateProcessCapabilitiesExt();
			break;

		case K_DEF_MATCH_DEF_ID:
			return getContextAttributeAsResult("DEF_MATCH_DEF_ID");
		case K_CURR_MATCH_DEF_ID:
			return getContextAttributeAsResult("CURR_MATCH_DEF_ID");

		default:
			if (procIndKey >= K_CF_00 && procIndKey <= K_CF_19) {
				// The offset is padded to two digits, e.g. key 50185 reads attribute QU_CUSTOM_05.
				// Both range checks include their ends.
				return getContextAttributeAsResult("QU_CUSTOM_" + twoDigits.format(procIndKey - K_CF_00));
			}
			if (procIndKey >= K_CF_20 && procIndKey <= K_CF_49) {
				// The second custom-field range continues the numbering at 20, e.g. key 50725
				// gives 50725 - 50720 + 20 = 25, so the attribute is QU_CUSTOM_25.
				return getContextAttributeAsResult("QU_CUSTOM_" + twoDigits.format(procIndKey - K_CF_20 + 20));
			}
			// Unknown keys get a visible marker rather than null, and it is not cached.
			return new Result("n.s.");
		}
		// Whatever the called calculation stored is read back here; if it stored nothing under the
		// requested key, the result is null. Keys answered by the early returns above are never
		// stored in the cache and are rebuilt on every call.
		return privateResults.get(procIndKey);

	}

	/**
	 * Returns a cached value, or null when the caller should compute the index itself; throws for
	 * an external index that should have been cached but was not.
	 */
	protected final Result checkResult(int procIndKey) {
		// Before the end-of-row phase no cached value is consulted, and the caller computes the
		// index itself.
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
		// A key with no external mapping may just be computed normally. A mapped key must already
		// be in the context cache by this phase, so its absence is reported as an error rather
		// than silently recomputed.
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
	 * Wraps a context attribute as a result without caching it, so the current attribute value is
	 * read on every call.
	 */
	private Result getContextAttributeAsResult(String attr) {
		String s = context.getAttribute(attr);
		// A missing or empty attribute becomes a single space, so the result is never empty.
		if (s == null || s.length() == 0) {
			s = " ";
		}
		return new Result(s);
	}
}
