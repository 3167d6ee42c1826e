/*
 * Declares the numeric keys of the chart code as pairs: an int compile-time constant and an
 * Integer boxed from it when the class initializes. Numbers are grouped by range: 10000s for state
 * keys, 11000s for sample keys, 12000 to 13819 for the indexed exkey and dakey families, 20000s
 * for limits and statistics, 30000s for data context and index groups, and 40000 upward for
 * raw-value positions. The indexed families are a base number plus 20-element Integer arrays whose
 * element i equals that base plus i. Every member is a static final field and there are no
 * methods. Nothing here checks that two keys never share a number, so each new key has to be put
 * on a free number by hand.
 */
package com.talriro.chart.spc.keys;

/**
 * Constants for keys, int constants are provided in addition to Integer constants.
 */
public class SpcConstants {

	// Any System:
	public final static int KI_UNUSED = -1;
	/**
	 * Minus one lies outside every positive block below, so it cannot match a real key. Autoboxing
	 * goes through Integer.valueOf, which by default caches -128 to 127. Any boxed -1 is therefore
	 * the same instance as K_UNUSED. Every other key here is above 127, so compare the K_ fields
	 * with equals or intValue, never with ==.
	 */
	public final static Integer K_UNUSED = KI_UNUSED;

	/*	
	 * No data context:
	 */
	// AFE States - int-valued keys:
	public final static int KI_FLAGGED = 10000;
	/**
	 * Each key comes as a pair. KI_ is a compile-time constant, so it can be a switch case label,
	 * and it is copied into calling classes when they compile. Changing a number here therefore
	 * means recompiling every class that reads it. The K_ twin is boxed once at class
	 * initialization and serves where an object is needed, such as a map key. Add and change both
	 * halves of a pair together.
	 */
	public final static Integer K_FLAGGED = KI_FLAGGED;
	/**
	 * The state keys run from 10000 to 10014 with no gaps, so the next free number in this block
	 * is 10015. A repeated number would make two keys collide silently in a map keyed by K_
	 * values. In a switch over KI_ values it fails to compile as a duplicate case label.
	 */
	public final static int KI_COMMENTED = 10001;
	public final static Integer K_COMMENTED = KI_COMMENTED;
	public final static int KI_UNCOMMENTED = 10002;
	public final static Integer K_UNCOMMENTED = KI_UNCOMMENTED;
	public final static int KI_EXCLUDED = 10003;
	public final static Integer K_EXCLUDED = KI_EXCLUDED;
	public final static int KI_HAS_VIOLATIONS = 10004;
	public final static Integer K_HAS_VIOLATIONS = KI_HAS_VIOLATIONS;
	public final static int KI_HAS_WE_VIOL = 10005;
	public final static Integer K_HAS_WE_VIOL = KI_HAS_WE_VIOL;

	/**
	 * The violation keys continue the same unbroken run from 10006 to 10012, each with its own
	 * number. Code that tests for one of them does not catch the others.
	 */
	public final static int KI_HAS_ORDER_VIOL = 10006;
	public final static Integer K_HAS_ORDER_VIOL = KI_HAS_ORDER_VIOL;
	public final static int KI_NOT_FILTER = 10007;
	public final static Integer K_NOT_FILTER = KI_NOT_FILTER;
	public final static int KI_OVERLAY_EWMA = 10008;
	public final static Integer K_OVERLAY_EWMA = KI_OVERLAY_EWMA;
	public final static int KI_VIOL_IN_CHART = 10009;
	public final static Integer K_VIOL_IN_CHART = KI_VIOL_IN_CHART;
	public final static int KI_VIOL_IN_OTHER_CHART = 10010;
	public final static Integer K_VIOL_IN_OTHER_CHART = KI_VIOL_IN_OTHER_CHART;
	public final static int KI_VIOL_IN_CKC_SAME_STAT_VALUE = 10011;
	public final static Integer K_VIOL_IN_CKC_SAME_STAT_VALUE = KI_VIOL_IN_CKC_SAME_STAT_VALUE;
	public final static int KI_VIOL_IN_CKC_OTHER_STAT_VALUE = 10012;
	public final static Integer K_VIOL_IN_CKC_OTHER_STAT_VALUE = KI_VIOL_IN_CKC_OTHER_STAT_VALUE;

	/**
	 * KI_ADDITIONAL_ANNOTATIONS and KI_HAS_ADDITIONAL_ANNOTATIONS are different numbers, 10013 and
	 * 10014. A value stored under one is not found by a lookup under the other. The related tags
	 * key lives in the sample block at 11030.
	 */
	public final static int KI_ADDITIONAL_ANNOTATIONS = 10013;
	public final static Integer K_ADDITIONAL_ANNOTATIONS = KI_ADDITIONAL_ANNOTATIONS;
	public final static int KI_HAS_ADDITIONAL_ANNOTATIONS = 10014;
	public final static Integer K_HAS_ADDITIONAL_ANNOTATIONS = KI_HAS_ADDITIONAL_ANNOTATIONS;


	// Sample: int-valued keys
	public final static int KI_NUM_RAW_VALUES = 11001;
	/**
	 * The sample block starts at 11001, so 11000 itself is not assigned here. KI_NUM_RAW_VALUES,
	 * KI_RAW_VALUES (11028) and KI_RAWV (40001) are three unrelated numbers.
	 */
	public final static Integer K_NUM_RAW_VALUES = KI_NUM_RAW_VALUES;
	public final static int KI_SAMPLE_SIZE = 11002;
	public final static Integer K_SAMPLE_SIZE = KI_SAMPLE_SIZE;
	/**
	 * In this pair the text key comes first, 11003, and its id key follows at 11004.
	 */
	public final static int KI_TOP_VIOL_TEXT = 11003;
	public final static Integer K_TOP_VIOL_TEXT = KI_TOP_VIOL_TEXT;
	public final static int KI_TOP_VIOL_ID = 11004;
	public final static Integer K_TOP_VIOL_ID = KI_TOP_VIOL_ID;
	public final static int KI_WE_TEXT = 11005;
	public final static Integer K_WE_TEXT = KI_WE_TEXT;
	public final static int KI_COMMENT_INT = 11006;
	public final static Integer K_COMMENT_INT = KI_COMMENT_INT;
	/**
	 * Each IS_ key is its partner plus 100: 11006 pairs with 11106, 11007 with 11107, and 11008
	 * with 11108. Those three numbers in the 11100s are taken. A key added at 11100 or higher must
	 * skip them, and a new comment key that follows this pattern must leave its own plus-100 slot
	 * free.
	 */
	public final static int KI_IS_COMMENT_INT = 11106;
	public final static Integer K_IS_COMMENT_INT = KI_IS_COMMENT_INT;
	public final static int KI_COMMENT_EXT = 11007;
	public final static Integer K_COMMENT_EXT = KI_COMMENT_EXT;	
	public final static int KI_IS_COMMENT_EXT = 11107;
	public final static Integer K_IS_COMMENT_EXT = KI_IS_COMMENT_EXT;
	public final static int KI_COMMENT_VIOL = 11008;
	public final static Integer K_COMMENT_VIOL = KI_COMMENT_VIOL;
	public final static int KI_IS_COMMENT_VIOL = 11108;
	public final static Integer K_IS_COMMENT_VIOL = KI_IS_COMMENT_VIOL;

	/**
	 * Apart from the plus-100 partners, the sample keys fill every number from 11001 to 11030 in
	 * order. The first free number near the end of this run is 11031.
	 */
	public final static int KI_FLAG_INT = 11009;
	public final static Integer K_FLAG_INT = KI_FLAG_INT;
	public final static int KI_FLAG_EXT = 11010;
	public final static Integer K_FLAG_EXT = KI_FLAG_EXT;	
	public final static int KI_SAMPLE_ID = 11011;
	public final static Integer K_SAMPLE_ID = KI_SAMPLE_ID;	
	/**
	 * These are four separate date keys, 11012 to 11015. Storing a value under one leaves the
	 * other three unset, so each must be written if a reader expects it.
	 */
	public final static int KI_ISAMPLE_DATE = 11012;
	public final static Integer K_ISAMPLE_DATE = KI_ISAMPLE_DATE;	
	public final static int KI_DSAMPLE_DATE = 11013;
	public final static Integer K_DSAMPLE_DATE = KI_DSAMPLE_DATE;		
	public final static int KI_SSAMPLE_DATE = 11014;
	public final static Integer K_SSAMPLE_DATE = KI_SSAMPLE_DATE;		
	public final static int KI_SSAMPLE_DATE_SHORT = 11015;
	public final static Integer K_SSAMPLE_DATE_SHORT = KI_SSAMPLE_DATE_SHORT;	
	/**
	 * KI_CA_ID_SELECTED (11016), KI_CKC_CA_SELECTED (11027) and KI_CA_SELECTED (20536) are three
	 * distinct numbers, so swapping one for another reads or writes a different entry.
	 */
	public final static int KI_CA_ID_SELECTED = 11016;
	public final static Integer K_CA_ID_SELECTED = KI_CA_ID_SELECTED;	
	public final static int KI_FLAG_OUT_OF_ORDER = 11017;
	public final static Integer K_FLAG_OUT_OF_ORDER = KI_FLAG_OUT_OF_ORDER;
	/**
	 * In the first two text and id pairs the TEXTS key comes first, 11018 before 11019 and 11020
	 * before 11021. In the CKC pair the IDS key comes first, 11022 before 11023. An id key
	 * therefore cannot be found by adding one to its text key in every pair.
	 */
	public final static int KI_ALL_VIOL_TEXTS = 11018;
	public final static Integer K_ALL_VIOL_TEXTS = KI_ALL_VIOL_TEXTS;
	public final static int KI_ALL_VIOL_IDS = 11019;
	public final static Integer K_ALL_VIOL_IDS = KI_ALL_VIOL_IDS;
	public final static int KI_ADDITIONAL_VIOL_TEXTS = 11020;
	public final static Integer K_ADDITIONAL_VIOL_TEXTS = KI_ADDITIONAL_VIOL_TEXTS;
	public final static int KI_ADDITIONAL_VIOL_IDS = 11021;
	public final static Integer K_ADDITIONAL_VIOL_IDS = KI_ADDITIONAL_VIOL_IDS;
	public final static int KI_CKC_VIOL_IDS = 11022;
	public final static Integer K_CKC_VIOL_IDS = KI_CKC_VIOL_IDS;
	public final static int KI_CKC_VIOL_TEXTS = 11023;
	public final static Integer K_CKC_VIOL_TEXTS = KI_CKC_VIOL_TEXTS;
	/**
	 * The three CKC comment keys sit next to each other, 11024 to 11026, between the CKC violation
	 * texts at 11023 and KI_CKC_CA_SELECTED at 11027.
	 */
	public final static int KI_CKC_VIOL_COMMENT_FLAG = 11024;
	public final static Integer K_CKC_VIOL_COMMENT_FLAG = KI_CKC_VIOL_COMMENT_FLAG;
	public final static int KI_CKC_VIOL_COMMENT = 11025;
	public final static Integer K_CKC_VIOL_COMMENT = KI_CKC_VIOL_COMMENT;
	public final static int KI_CKC_VIOL_COMMENT_DATE = 11026;
	public final static Integer K_CKC_VIOL_COMMENT_DATE = KI_CKC_VIOL_COMMENT_DATE;
	public final static int KI_CKC_CA_SELECTED = 11027;
	public final static Integer K_CKC_CA_SELECTED = KI_CKC_CA_SELECTED;	

	/**
	 * KI_RAW_VALUES, KI_SAMPLE_TAGS and KI_ADDITIONAL_ANNOTATIONS_TAGS close the unbroken run of
	 * sample keys at 11028 to 11030.
	 */
	public final static int KI_RAW_VALUES = 11028;
	public final static Integer K_RAW_VALUES = KI_RAW_VALUES;
	public final static int KI_SAMPLE_TAGS = 11029;
	public final static Integer K_SAMPLE_TAGS = KI_SAMPLE_TAGS;
	public final static int KI_ADDITIONAL_ANNOTATIONS_TAGS = 11030;
	/**
	 * The boxed twin is spelled K_ADDTIONAL_ANNOTATIONS_TAGS, unlike its int partner, so a search
	 * for the twin by the int's name finds nothing. Use the name exactly as written.
	 */
	public final static Integer K_ADDTIONAL_ANNOTATIONS_TAGS = KI_ADDITIONAL_ANNOTATIONS_TAGS;

	/**
	 * The block jumps from 11030 to 11040, leaving 11031 to 11039 unassigned. 11041 is skipped as
	 * well before KI_GROUP_ATTRIBUTE at 11042.
	 */
	public final static int KI_COUNTS = 11040;
	public final static Integer K_COUNTS = KI_COUNTS;	
	
	/**
	 * Despite its GROUP prefix this key is in the 11000 sample block, not among the index group
	 * keys that run from 30039 to 30066.
	 */
	public final static int KI_GROUP_ATTRIBUTE = 11042;
	public final static Integer K_GROUP_ATTRIBUTE = KI_GROUP_ATTRIBUTE;		

	public final static int KI_ATTR_ENTRY_COUNT = 11043;
	public final static Integer K_ATTR_ENTRY_COUNT = KI_ATTR_ENTRY_COUNT;		

	
	/*	
	 * Exnames:
	 */
	public final static int EXKEY_NUM = 20;
	/**
	 * Slot i of the exkey family is EXKEY_BASE + i for i from 0 to EXKEY_NUM - 1, so slot 0 is
	 * 12000 and slot 19 is 12019.
	 */
	public final static int EXKEY_BASE = 12000;
	/**
	 * The array lists its 20 numbers by hand rather than computing them from EXKEY_BASE and
	 * EXKEY_NUM. Changing either constant leaves the array as it is. K_EXKEYS[i] == EXKEY_BASE + i
	 * and the length equal to EXKEY_NUM hold only while the literal is edited to match.
	 */
	public final static Integer []K_EXKEYS = {12000, 12001, 12002, 12003, 12004, 12005, 12006, 12007, 12008, 12009,
		                                      12010, 12011, 12012, 12013, 12014, 12015, 12016, 12017, 12018, 12019};
	

	/**
	 * The fixed exkey base is 300 above EXKEY_BASE, which leaves 12020 to 12299 unused between the
	 * two families.
	 */
	public final static int FIX_EXKEY_BASE = 12300;	
	/**
	 * This array also holds 20 entries, with K_FIX_EXKEYS[i] equal to 12300 + i, for example index
	 * 4 giving 12304. It has no count constant of its own. Its length matches EXKEY_NUM only
	 * because both literals list 20 numbers.
	 */
	public final static Integer []K_FIX_EXKEYS = {12300, 12301, 12302, 12303, 12304, 12305, 12306, 12307, 12308, 12309,
        12310, 12311, 12312, 12313, 12314, 12315, 12316, 12317, 12318, 12319};	
	/**
	 * Only the base is declared for raw exkeys, with no array. Numbers built from it must stay
	 * below EXNAM_BASE at 12800, which leaves room for 300 slots.
	 */
	public final static int RAW_EXKEY_BASE = 12500;	
	
	/**
	 * The name key of exkey slot i is 800 above the exkey itself. K_EXKEYS[7] is 12007 and
	 * K_EXKEY_NAME_KEYS[7] is 12807, so both arrays have to keep the same slot order and length.
	 */
	public final static int EXNAM_BASE = 12800;	
	/**
	 * Like K_EXKEYS, this literal is not tied to EXNAM_BASE by code. Element i must be kept equal
	 * to 12800 + i by hand.
	 */
	public final static Integer []K_EXKEY_NAME_KEYS = {12800, 12801, 12802, 12803, 12804, 12805, 12806, 12807, 12808, 12809,
	                                                   12810, 12811, 12812, 12813, 12814, 12815, 12816, 12817, 12818, 12819};
	

	/*	
	 * Daknams:
	 */
	public final static int DAKEY_NUM = 20;
	/**
	 * The dakey family repeats the exkey layout shifted by 1000: bases 13000, 13500 and 13800
	 * match 12000, 12500 and 12800. Slot i is DAKEY_BASE + i for i below DAKEY_NUM.
	 */
	public final static int DAKEY_BASE = 13000;
	/**
	 * The 20 literal entries equal 13000 + i. There is no fixed-key array for dakeys matching
	 * K_FIX_EXKEYS.
	 */
	public final static Integer []K_DAKEYS = {13000, 13001, 13002, 13003, 13004, 13005, 13006, 13007, 13008, 13009,
        13010, 13011, 13012, 13013, 13014, 13015, 13016, 13017, 13018, 13019};

	public final static int RAW_DAKEY_BASE = 13500;	
	/**
	 * A dakey's name key is 800 above it, as for exkeys. K_DAKEYS[3] is 13003 and
	 * K_DAKEY_NAME_KEYS[3] is 13803. The raw dakey base at 13500 has no array and stays below
	 * 13800.
	 */
	public final static int DANAM_BASE = 13800;
	public final static Integer []K_DAKEY_NAME_KEYS = {13800, 13801, 13802, 13803, 13804, 13805, 13806, 13807, 13808, 13809,
                                                       13810, 13811, 13812, 13813, 13814, 13815, 13816, 13817, 13818, 13819};
	

	
	/**
	 * Control limits:
	 */
	// Limits and references : int-valued keys
	public final static int KI_MEAN_UCL = 20000;
	/**
	 * Mean, S and R each take three consecutive numbers in UCL, LCL, CENTER order: mean at 20000
	 * to 20002, S at 20003 to 20005, R at 20006 to 20008. Spec keys follow at 20009 to 20011.
	 */
	public final static Integer K_MEAN_UCL = KI_MEAN_UCL;
	public final static int KI_MEAN_LCL = 20001;
	public final static Integer K_MEAN_LCL = KI_MEAN_LCL;
	public final static int KI_MEAN_CENTER = 20002;
	public final static Integer K_MEAN_CENTER = KI_MEAN_CENTER;
	public final static int KI_S_UCL = 20003;
	public final static Integer K_S_UCL = KI_S_UCL;
	public final static int KI_S_LCL = 20004;
	public final static Integer K_S_LCL = KI_S_LCL;
	public final static int KI_S_CENTER = 20005;
	public final static Integer K_S_CENTER = KI_S_CENTER;
	public final static int KI_R_UCL = 20006;
	public final static Integer K_R_UCL = KI_R_UCL;
	public final static int KI_R_LCL = 20007;
	public final static Integer K_R_LCL = KI_R_LCL;
	public final static int KI_R_CENTER = 20008;
	public final static Integer K_R_CENTER = KI_R_CENTER;
	public final static int KI_LSL = 20009;
	public final static Integer K_LSL = KI_LSL;
	public final static int KI_USL = 20010;
	public final static Integer K_USL = KI_USL;
	public final static int KI_TARGET = 20011;
	public final static Integer K_TARGET = KI_TARGET;
	/**
	 * This key is declared between 20011 and 20012 but holds 20015. Declaration order does not
	 * follow numeric order, so find the highest used number by value. Every number from 20000 to
	 * 20029 is taken.
	 */
	public final static int KI_SPEC_TARGET_ORIGIN = 20015;
	public final static Integer K_SPEC_TARGET_ORIGIN = KI_SPEC_TARGET_ORIGIN;
	public final static int KI_MV = 20012;
	public final static Integer K_MV = KI_MV;
	public final static int KI_SV = 20013;
	public final static Integer K_SV = KI_SV;
	public final static int KI_RV = 20014;
	public final static Integer K_RV = KI_RV;	
	public final static int KI_MIN = 20016;
	public final static Integer K_MIN = KI_MIN;
	public final static int KI_MAX = 20017;
	public final static Integer K_MAX = KI_MAX;
	public final static int KI_MEDIAN = 20018;
	public final static Integer K_MEDIAN = KI_MEDIAN;	

	/**
	 * The EWMA_MEAN, MA and MS value keys (20019 to 20021) come before their limit triples, which
	 * start at 20022.
	 */
	public final static int KI_EWMA_MEAN = 20019;
	public final static Integer K_EWMA_MEAN = KI_EWMA_MEAN;
	public final static int KI_MA = 20020;
	public final static Integer K_MA = KI_MA;
	public final static int KI_MS = 20021;
	public final static Integer K_MS = KI_MS;
	public final static int KI_EWMA_MEAN_UCL = 20022;
	public final static Integer K_EWMA_MEAN_UCL = KI_EWMA_MEAN_UCL;
	public final static int KI_EWMA_MEAN_LCL = 20023;
	public final static Integer K_EWMA_MEAN_LCL = KI_EWMA_MEAN_LCL;
	public final static int KI_EWMA_MEAN_CENTER = 20024;
	public final static Integer K_EWMA_MEAN_CENTER = KI_EWMA_MEAN_CENTER;
	public final static int KI_MA_UCL = 20025;
	public final static Integer K_MA_UCL = KI_MA_UCL;
	public final static int KI_MA_LCL = 20026;
	public final static Integer K_MA_LCL = KI_MA_LCL;
	public final static int KI_MA_CENTER = 20027;
	public final static Integer K_MA_CENTER = KI_MA_CENTER;
	public final static int KI_MS_UCL = 20028;
	public final static Integer K_MS_UCL = KI_MS_UCL;
	public final static int KI_MS_CENTER = 20029;
	public final static Integer K_MS_CENTER = KI_MS_CENTER;
	/**
	 * The MS triple breaks the UCL, LCL, CENTER order used by MA. Its UCL is 20028 and its CENTER
	 * 20029, while its LCL jumps to 20039. So the MS LCL cannot be reached by an offset from its
	 * UCL, and 20030 to 20038 remain unassigned.
	 */
	public final static int KI_MS_LCL = 20039;
	public final static Integer K_MS_LCL = KI_MS_LCL;

	/**
	 * The RAW triple returns to UCL, LCL, CENTER order at 20040 to 20042.
	 */
	public final static int KI_RAW_UCL = 20040;
	public final static Integer K_RAW_UCL = KI_RAW_UCL;
	public final static int KI_RAW_LCL = 20041;
	public final static Integer K_RAW_LCL = KI_RAW_LCL;
	public final static int KI_RAW_CENTER = 20042;
	public final static Integer K_RAW_CENTER = KI_RAW_CENTER;

	/**
	 * EWMA_S and EWMA_R take two triples from 20043 to 20048 in UCL, LCL, CENTER order. Their
	 * value keys follow at 20049 and 20050, after the limits, whereas EWMA_MEAN's value key comes
	 * before its limits.
	 */
	public final static int KI_EWMA_S_UCL = 20043;
	public final static Integer K_EWMA_S_UCL = KI_EWMA_S_UCL;
	public final static int KI_EWMA_S_LCL = 20044;
	public final static Integer K_EWMA_S_LCL = KI_EWMA_S_LCL;
	public final static int KI_EWMA_S_CENTER = 20045;
	public final static Integer K_EWMA_S_CENTER = KI_EWMA_S_CENTER;	
	public final static int KI_EWMA_R_UCL = 20046;
	public final static Integer K_EWMA_R_UCL = KI_EWMA_R_UCL;
	public final static int KI_EWMA_R_LCL = 20047;
	public final static Integer K_EWMA_R_LCL = KI_EWMA_R_LCL;
	public final static int KI_EWMA_R_CENTER = 20048;
	public final static Integer K_EWMA_R_CENTER = KI_EWMA_R_CENTER;
	
	public final static int KI_EWMA_S = 20049;
	public final static Integer K_EWMA_S = KI_EWMA_S;	
	public final static int KI_EWMA_R = 20050;
	public final static Integer K_EWMA_R = KI_EWMA_R;		
	
	// values based on calculated limits
	public final static int KI_CALC_MEAN_UCL = 20051;
	/**
	 * Calculated limits fill 20051 to 20077 with nine triples in UCL, LCL, CENTER order: MEAN, S,
	 * R, RAW, EWMA_MEAN, EWMA_S, EWMA_R, MA, MS. Triple t, counting from 0, starts at 20051 + 3t.
	 * K_CALC_R_CENTER is therefore 20051 + 2*3 + 2 = 20059. Unlike the uncalculated MS keys, the
	 * calculated MS keys keep the same order.
	 */
	public final static Integer K_CALC_MEAN_UCL = KI_CALC_MEAN_UCL;
	public final static int KI_CALC_MEAN_LCL = 20052;
	public final static Integer K_CALC_MEAN_LCL = KI_CALC_MEAN_LCL;
	public final static int KI_CALC_MEAN_CENTER = 20053;
	public final static Integer K_CALC_MEAN_CENTER = KI_CALC_MEAN_CENTER;
	public final static int KI_CALC_S_UCL = 20054;
	public final static Integer K_CALC_S_UCL = KI_CALC_S_UCL;
	public final static int KI_CALC_S_LCL = 20055;
	public final static Integer K_CALC_S_LCL = KI_CALC_S_LCL;
	public final static int KI_CALC_S_CENTER = 20056;
	public final static Integer K_CALC_S_CENTER = KI_CALC_S_CENTER;
	public final static int KI_CALC_R_UCL = 20057;
	public final static Integer K_CALC_R_UCL = KI_CALC_R_UCL;
	public final static int KI_CALC_R_LCL = 20058;
	public final static Integer K_CALC_R_LCL = KI_CALC_R_LCL;
	public final static int KI_CALC_R_CENTER = 20059;
	public final static Integer K_CALC_R_CENTER = KI_CALC_R_CENTER;
	public final static int KI_CALC_RAW_UCL = 20060;
	public final static Integer K_CALC_RAW_UCL = KI_CALC_RAW_UCL;
	public final static int KI_CALC_RAW_LCL = 20061;
	public final static Integer K_CALC_RAW_LCL = KI_CALC_RAW_LCL;
	public final static int KI_CALC_RAW_CENTER = 20062;
	public final static Integer K_CALC_RAW_CENTER = KI_CALC_RAW_CENTER;
	public final static int KI_CALC_EWMA_MEAN_UCL = 20063;
	public final static Integer K_CALC_EWMA_MEAN_UCL = KI_CALC_EWMA_MEAN_UCL;
	public final static int KI_CALC_EWMA_MEAN_LCL = 20064;
	public final static Integer K_CALC_EWMA_MEAN_LCL = KI_CALC_EWMA_MEAN_LCL;
	public final static int KI_CALC_EWMA_MEAN_CENTER = 20065;
	public final static Integer K_CALC_EWMA_MEAN_CENTER = KI_CALC_EWMA_MEAN_CENTER;
	public final static int KI_CALC_EWMA_S_UCL = 20066;
	public final static Integer K_CALC_EWMA_S_UCL = KI_CALC_EWMA_S_UCL;
	public final static int KI_CALC_EWMA_S_LCL = 20067;
	public final static Integer K_CALC_EWMA_S_LCL = KI_CALC_EWMA_S_LCL;
	public final static int KI_CALC_EWMA_S_CENTER = 20068;
	public final static Integer K_CALC_EWMA_S_CENTER = KI_CALC_EWMA_S_CENTER;
	public final static int KI_CALC_EWMA_R_UCL = 20069;
	public final static Integer K_CALC_EWMA_R_UCL = KI_CALC_EWMA_R_UCL;
	public final static int KI_CALC_EWMA_R_LCL = 20070;
	public final static Integer K_CALC_EWMA_R_LCL = KI_CALC_EWMA_R_LCL;
	public final static int KI_CALC_EWMA_R_CENTER = 20071;
	public final static Integer K_CALC_EWMA_R_CENTER = KI_CALC_EWMA_R_CENTER;
	public final static int KI_CALC_MA_UCL = 20072;
	public final static Integer K_CALC_MA_UCL = KI_CALC_MA_UCL;
	public final static int KI_CALC_MA_LCL = 20073;
	public final static Integer K_CALC_MA_LCL = KI_CALC_MA_LCL;
	public final static int KI_CALC_MA_CENTER = 20074;
	public final static Integer K_CALC_MA_CENTER = KI_CALC_MA_CENTER;
	public final static int KI_CALC_MS_UCL = 20075;
	public final static Integer K_CALC_MS_UCL = KI_CALC_MS_UCL;
	public final static int KI_CALC_MS_LCL = 20076;
	public final static Integer K_CALC_MS_LCL = KI_CALC_MS_LCL;
	public final static int KI_CALC_MS_CENTER = 20077;
	public final static Integer K_CALC_MS_CENTER = KI_CALC_MS_CENTER;
		
	// Values statistics : int-valued keys
	public final static int KI_NORM_MV = 20100;
	/**
	 * Normalized value keys run from 20100 to 20109 with 20103 skipped. A plain value key and its
	 * normalized twin differ by no fixed amount: MV is 20012 and NORM_MV is 20100.
	 */
	public final static Integer K_NORM_MV = KI_NORM_MV;
	public final static int KI_NORM_SV = 20101;
	public final static Integer K_NORM_SV = KI_NORM_SV;
	public final static int KI_NORM_RV = 20102;
	public final static Integer K_NORM_RV = KI_NORM_RV;
	
	public final static int KI_NORM_EWMA_MEAN = 20104;
	public final static Integer K_NORM_EWMA_MEAN = KI_NORM_EWMA_MEAN;
	public final static int KI_NORM_EWMA_S = 20105;
	public final static Integer K_NORM_EWMA_S = KI_NORM_EWMA_S;
	public final static int KI_NORM_EWMA_R = 20106;
	public final static Integer K_NORM_EWMA_R = KI_NORM_EWMA_R;
	public final static int KI_NORM_MA = 20107;
	public final static Integer K_NORM_MA = KI_NORM_MA;
	public final static int KI_NORM_MS = 20108;
	public final static Integer K_NORM_MS = KI_NORM_MS;	
	public final static int KI_NORM_MV_RAW = 20109;
	public final static Integer K_NORM_MV_RAW = KI_NORM_MV_RAW;
	
	/**
	 * Normalized spec keys start at 20150, leaving 20110 to 20149 unassigned.
	 */
	public final static int KI_NORM_LSL = 20150;
	public final static Integer K_NORM_LSL = KI_NORM_LSL;
	public final static int KI_NORM_USL = 20151;
	public final static Integer K_NORM_USL = KI_NORM_USL;
	public final static int KI_NORM_TARGET = 20152;
	public final static Integer K_NORM_TARGET = KI_NORM_TARGET;
	
	/**
	 * The normalized order is MEDIAN, MIN, MAX (20153 to 20155), while the plain keys are MIN,
	 * MAX, MEDIAN (20016 to 20018). MIN maps up by 138 but MEDIAN by 135, so a normalized key
	 * cannot be derived from its plain key by one offset.
	 */
	public final static int KI_NORM_MEDIAN = 20153;
	public final static Integer K_NORM_MEDIAN = KI_NORM_MEDIAN;
	public final static int KI_NORM_MIN = 20154;
	public final static Integer K_NORM_MIN = KI_NORM_MIN;
	public final static int KI_NORM_MAX = 20155;
	public final static Integer K_NORM_MAX = KI_NORM_MAX;
	
	/**
	 * Normalized limit triples run from 20156 in UCL, LCL, CENTER order for MEAN, S, R, RAW,
	 * EWMA_MEAN, EWMA_S, EWMA_R and MA, through 20179.
	 */
	public final static int KI_NORM_MEAN_UCL = 20156;
	public final static Integer K_NORM_MEAN_UCL = KI_NORM_MEAN_UCL;
	public final static int KI_NORM_MEAN_LCL = 20157;
	public final static Integer K_NORM_MEAN_LCL = KI_NORM_MEAN_LCL;
	public final static int KI_NORM_MEAN_CENTER = 20158;
	public final static Integer K_NORM_MEAN_CENTER = KI_NORM_MEAN_CENTER;
	public final static int KI_NORM_S_UCL = 20159;
	public final static Integer K_NORM_S_UCL = KI_NORM_S_UCL;
	public final static int KI_NORM_S_LCL = 20160;
	public final static Integer K_NORM_S_LCL = KI_NORM_S_LCL;
	public final static int KI_NORM_S_CENTER = 20161;
	public final static Integer K_NORM_S_CENTER = KI_NORM_S_CENTER;
	public final static int KI_NORM_R_UCL = 20162;
	public final static Integer K_NORM_R_UCL = KI_NORM_R_UCL;
	public final static int KI_NORM_R_LCL = 20163;
	public final static Integer K_NORM_R_LCL = KI_NORM_R_LCL;
	public final static int KI_NORM_R_CENTER = 20164;
	public final static Integer K_NORM_R_CENTER = KI_NORM_R_CENTER;
	
	public final static int KI_NORM_RAW_UCL = 20165;
	public final static Integer K_NORM_RAW_UCL = KI_NORM_RAW_UCL;
	public final static int KI_NORM_RAW_LCL = 20166;
	public final static Integer K_NORM_RAW_LCL = KI_NORM_RAW_LCL;
	public final static int KI_NORM_RAW_CENTER = 20167;
	public final static Integer K_NORM_RAW_CENTER = KI_NORM_RAW_CENTER;
	
	public final static int KI_NORM_EWMA_MEAN_UCL = 20168;
	public final static Integer K_NORM_EWMA_MEAN_UCL = KI_NORM_EWMA_MEAN_UCL;
	public final static int KI_NORM_EWMA_MEAN_LCL = 20169;
	public final static Integer K_NORM_EWMA_MEAN_LCL = KI_NORM_EWMA_MEAN_LCL;
	public final static int KI_NORM_EWMA_MEAN_CENTER = 20170;
	public final static Integer K_NORM_EWMA_MEAN_CENTER = KI_NORM_EWMA_MEAN_CENTER;
	public final static int KI_NORM_EWMA_S_UCL = 20171;
	public final static Integer K_NORM_EWMA_S_UCL = KI_NORM_EWMA_S_UCL;
	public final static int KI_NORM_EWMA_S_LCL = 20172;
	public final static Integer K_NORM_EWMA_S_LCL = KI_NORM_EWMA_S_LCL;
	public final static int KI_NORM_EWMA_S_CENTER = 20173;
	public final static Integer K_NORM_EWMA_S_CENTER = KI_NORM_EWMA_S_CENTER;
	public final static int KI_NORM_EWMA_R_UCL = 20174;
	public final static Integer K_NORM_EWMA_R_UCL = KI_NORM_EWMA_R_UCL;
	public final static int KI_NORM_EWMA_R_LCL = 20175;
	public final static Integer K_NORM_EWMA_R_LCL = KI_NORM_EWMA_R_LCL;
	public final static int KI_NORM_EWMA_R_CENTER = 20176;
	public final static Integer K_NORM_EWMA_R_CENTER = KI_NORM_EWMA_R_CENTER;
	
	public final static int KI_NORM_MA_UCL = 20177;
	public final static Integer K_NORM_MA_UCL = KI_NORM_MA_UCL;
	public final static int KI_NORM_MA_LCL = 20178;
	public final static Integer K_NORM_MA_LCL = KI_NORM_MA_LCL;
	public final static int KI_NORM_MA_CENTER = 20179;
	public final static Integer K_NORM_MA_CENTER = KI_NORM_MA_CENTER;
	public final static int KI_NORM_MS_UCL = 20180;
	public final static Integer K_NORM_MS_UCL = KI_NORM_MS_UCL;
	public final static int KI_NORM_MS_CENTER = 20181;
	public final static Integer K_NORM_MS_CENTER = KI_NORM_MS_CENTER;
	/**
	 * The normalized MS keys again put CENTER before LCL: UCL 20180, CENTER 20181, LCL 20183.
	 * 20182 is left unassigned between them.
	 */
	public final static int KI_NORM_MS_LCL = 20183;
	public final static Integer K_NORM_MS_LCL = KI_NORM_MS_LCL;
	
	/**
	 * Each RAW spec key is exactly 155 above its normalized partner: KI_NORM_LSL 20150 maps to
	 * 20305, and KI_NORM_TARGET 20152 maps to 20307. The order LSL, USL, TARGET is the same in
	 * both groups.
	 */
	public final static int KI_NORM_LSL_RAW = 20305;
	public final static Integer K_NORM_LSL_RAW = KI_NORM_LSL_RAW;
	public final static int KI_NORM_USL_RAW = 20306;
	public final static Integer K_NORM_USL_RAW = KI_NORM_USL_RAW;
	public final static int KI_NORM_TARGET_RAW = 20307;
	public final static Integer K_NORM_TARGET_RAW = KI_NORM_TARGET_RAW;
		
	
	/**
	 * Calculated normalized limits mirror the calculated block triple for triple, each 349 higher.
	 * K_CALC_MEAN_UCL 20051 maps to 20400, and K_CALC_MS_CENTER 20077 maps to 20426.
	 */
	public final static int KI_CALC_NORM_MEAN_UCL = 20400;
	public final static Integer K_CALC_NORM_MEAN_UCL = KI_CALC_NORM_MEAN_UCL;
	public final static int KI_CALC_NORM_MEAN_LCL = 20401;
	public final static Integer K_CALC_NORM_MEAN_LCL = KI_CALC_NORM_MEAN_LCL;
	public final static int KI_CALC_NORM_MEAN_CENTER = 20402;
	public final static Integer K_CALC_NORM_MEAN_CENTER = KI_CALC_NORM_MEAN_CENTER;
	
	public final static int KI_CALC_NORM_S_UCL = 20403;
	public final static Integer K_CALC_NORM_S_UCL = KI_CALC_NORM_S_UCL;
	public final static int KI_CALC_NORM_S_LCL = 20404;
	public final static Integer K_CALC_NORM_S_LCL = KI_CALC_NORM_S_LCL;
	public final static int KI_CALC_NORM_S_CENTER = 20405;
	public final static Integer K_CALC_NORM_S_CENTER = KI_CALC_NORM_S_CENTER;
	public final static int KI_CALC_NORM_R_UCL = 20406;
	public final static Integer K_CALC_NORM_R_UCL = KI_CALC_NORM_R_UCL;
	public final static int KI_CALC_NORM_R_LCL = 20407;
	public final static Integer K_CALC_NORM_R_LCL = KI_CALC_NORM_R_LCL;
	public final static int KI_CALC_NORM_R_CENTER = 20408;
	public final static Integer K_CALC_NORM_R_CENTER = KI_CALC_NORM_R_CENTER;	
	public final static int KI_CALC_NORM_RAW_UCL = 20409;
	public final static Integer K_CALC_NORM_RAW_UCL = KI_CALC_NORM_RAW_UCL;
	public final static int KI_CALC_NORM_RAW_LCL = 20410;
	public final static Integer K_CALC_NORM_RAW_LCL = KI_CALC_NORM_RAW_LCL;
	public final static int KI_CALC_NORM_RAW_CENTER = 20411;
	public final static Integer K_CALC_NORM_RAW_CENTER = KI_CALC_NORM_RAW_CENTER;	
	public final static int KI_CALC_NORM_EWMA_MEAN_UCL = 20412;
	public final static Integer K_CALC_NORM_EWMA_MEAN_UCL = KI_CALC_NORM_EWMA_MEAN_UCL;
	public final static int KI_CALC_NORM_EWMA_MEAN_LCL = 20413;
	public final static Integer K_CALC_NORM_EWMA_MEAN_LCL = KI_CALC_NORM_EWMA_MEAN_LCL;
	public final static int KI_CALC_NORM_EWMA_MEAN_CENTER = 20414;
	public final static Integer K_CALC_NORM_EWMA_MEAN_CENTER = KI_CALC_NORM_EWMA_MEAN_CENTER;	
	public final static int KI_CALC_NORM_EWMA_S_UCL = 20415;
	public final static Integer K_CALC_NORM_EWMA_S_UCL = KI_CALC_NORM_EWMA_S_UCL;
	public final static int KI_CALC_NORM_EWMA_S_LCL = 20416;
	public final static Integer K_CALC_NORM_EWMA_S_LCL = KI_CALC_NORM_EWMA_S_LCL;
	public final static int KI_CALC_NORM_EWMA_S_CENTER = 20417;
	public final static Integer K_CALC_NORM_EWMA_S_CENTER = KI_CALC_NORM_EWMA_S_CENTER;	
	public final static int KI_CALC_NORM_EWMA_R_UCL = 20418;
	public final static Integer K_CALC_NORM_EWMA_R_UCL = KI_CALC_NORM_EWMA_R_UCL;
	public final static int KI_CALC_NORM_EWMA_R_LCL = 20419;
	public final static Integer K_CALC_NORM_EWMA_R_LCL = KI_CALC_NORM_EWMA_R_LCL;
	public final static int KI_CALC_NORM_EWMA_R_CENTER = 20420;
	public final static Integer K_CALC_NORM_EWMA_R_CENTER = KI_CALC_NORM_EWMA_R_CENTER;	
	public final static int KI_CALC_NORM_MA_UCL = 20421;
	public final static Integer K_CALC_NORM_MA_UCL = KI_CALC_NORM_MA_UCL;
	public final static int KI_CALC_NORM_MA_LCL = 20422;
	public final static Integer K_CALC_NORM_MA_LCL = KI_CALC_NORM_MA_LCL;
	public final static int KI_CALC_NORM_MA_CENTER = 20423;
	public final static Integer K_CALC_NORM_MA_CENTER = KI_CALC_NORM_MA_CENTER;	
	public final static int KI_CALC_NORM_MS_UCL = 20424;
	public final static Integer K_CALC_NORM_MS_UCL = KI_CALC_NORM_MS_UCL;
	public final static int KI_CALC_NORM_MS_LCL = 20425;
	public final static Integer K_CALC_NORM_MS_LCL = KI_CALC_NORM_MS_LCL;
	public final static int KI_CALC_NORM_MS_CENTER = 20426;
	public final static Integer K_CALC_NORM_MS_CENTER = KI_CALC_NORM_MS_CENTER;	
	

	/**
	 * The UAL/LAL keys give each statistic eight consecutive numbers from a start s: s+0 UAL, s+1
	 * LAL, s+2 NORM UAL, s+3 NORM LAL, s+4 CALC UAL, s+5 CALC LAL, s+6 CALC_NORM UAL, s+7
	 * CALC_NORM LAL. MEAN starts at 20500, SIGMA at 20508, RANGE at 20516 and RAW at 20524.
	 * K_CALC_NORM_RANGE_LAL is therefore 20516 + 7 = 20523.
	 */
	public final static int KI_MEAN_UAL = 20500;
	public final static Integer K_MEAN_UAL = KI_MEAN_UAL;
	public final static int KI_MEAN_LAL = 20501;
	public final static Integer K_MEAN_LAL = KI_MEAN_LAL;
	public final static int KI_NORM_MEAN_UAL = 20502;
	public final static Integer K_NORM_MEAN_UAL = KI_NORM_MEAN_UAL;
	public final static int KI_NORM_MEAN_LAL = 20503;
	public final static Integer K_NORM_MEAN_LAL = KI_NORM_MEAN_LAL;
	public final static int KI_CALC_MEAN_UAL = 20504;
	public final static Integer K_CALC_MEAN_UAL = KI_CALC_MEAN_UAL;
	public final static int KI_CALC_MEAN_LAL = 20505;
	public final static Integer K_CALC_MEAN_LAL = KI_CALC_MEAN_LAL;
	public final static int KI_CALC_NORM_MEAN_UAL = 20506;
	public final static Integer K_CALC_NORM_MEAN_UAL = KI_CALC_NORM_MEAN_UAL;
	public final static int KI_CALC_NORM_MEAN_LAL = 20507;
	public final static Integer K_CALC_NORM_MEAN_LAL = KI_CALC_NORM_MEAN_LAL;	
	public final static int KI_SIGMA_UAL = 20508;
	public final static Integer K_SIGMA_UAL = KI_SIGMA_UAL;
	public final static int KI_SIGMA_LAL = 20509;
	public final static Integer K_SIGMA_LAL = KI_SIGMA_LAL;
	public final static int KI_NORM_SIGMA_UAL = 20510;
	public final static Integer K_NORM_SIGMA_UAL = KI_NORM_SIGMA_UAL;
	public final static int KI_NORM_SIGMA_LAL = 20511;
	public final static Integer K_NORM_SIGMA_LAL = KI_NORM_SIGMA_LAL;
	public final static int KI_CALC_SIGMA_UAL = 20512;
	public final static Integer K_CALC_SIGMA_UAL = KI_CALC_SIGMA_UAL;
	public final static int KI_CALC_SIGMA_LAL = 20513;
	public final static Integer K_CALC_SIGMA_LAL = KI_CALC_SIGMA_LAL;
	public final static int KI_CALC_NORM_SIGMA_UAL = 20514;
	public final static Integer K_CALC_NORM_SIGMA_UAL = KI_CALC_NORM_SIGMA_UAL;
	public final static int KI_CALC_NORM_SIGMA_LAL = 20515;
	public final static Integer K_CALC_NORM_SIGMA_LAL = KI_CALC_NORM_SIGMA_LAL;	
	public final static int KI_RANGE_UAL = 20516;
	public final static Integer K_RANGE_UAL = KI_RANGE_UAL;
	public final static int KI_RANGE_LAL = 20517;
	public final static Integer K_RANGE_LAL = KI_RANGE_LAL;
	public final static int KI_NORM_RANGE_UAL = 20518;
	public final static Integer K_NORM_RANGE_UAL = KI_NORM_RANGE_UAL;
	public final static int KI_NORM_RANGE_LAL = 20519;
	public final static Integer K_NORM_RANGE_LAL = KI_NORM_RANGE_LAL;
	public final static int KI_CALC_RANGE_UAL = 20520;
	public final static Integer K_CALC_RANGE_UAL = KI_CALC_RANGE_UAL;
	public final static int KI_CALC_RANGE_LAL = 20521;
	public final static Integer K_CALC_RANGE_LAL = KI_CALC_RANGE_LAL;
	public final static int KI_CALC_NORM_RANGE_UAL = 20522;
	public final static Integer K_CALC_NORM_RANGE_UAL = KI_CALC_NORM_RANGE_UAL;
	public final static int KI_CALC_NORM_RANGE_LAL = 20523;
	public final static Integer K_CALC_NORM_RANGE_LAL = KI_CALC_NORM_RANGE_LAL;	
	public final static int KI_RAW_UAL = 20524;
	public final static Integer K_RAW_UAL = KI_RAW_UAL;
	public final static int KI_RAW_LAL = 20525;
	public final static Integer K_RAW_LAL = KI_RAW_LAL;
	public final static int KI_NORM_RAW_UAL = 20526;
	public final static Integer K_NORM_RAW_UAL = KI_NORM_RAW_UAL;
	public final static int KI_NORM_RAW_LAL = 20527;
	public final static Integer K_NORM_RAW_LAL = KI_NORM_RAW_LAL;
	public final static int KI_CALC_RAW_UAL = 20528;
	public final static Integer K_CALC_RAW_UAL = KI_CALC_RAW_UAL;
	public final static int KI_CALC_RAW_LAL = 20529;
	public final static Integer K_CALC_RAW_LAL = KI_CALC_RAW_LAL;
	public final static int KI_CALC_NORM_RAW_UAL = 20530;
	public final static Integer K_CALC_NORM_RAW_UAL = KI_CALC_NORM_RAW_UAL;
	public final static int KI_CALC_NORM_RAW_LAL = 20531;
	public final static Integer K_CALC_NORM_RAW_LAL = KI_CALC_NORM_RAW_LAL;	
	/**
	 * The EXT keys have only plain and NORM variants, with no CALC ones. RAW takes 20532 to 20535,
	 * and KI_CA_SELECTED at 20536 separates them from the MEAN EXT keys at 20537 to 20540.
	 */
	public final static int KI_RAW_EXT_UPPER = 20532;
	public final static Integer K_RAW_EXT_UPPER = KI_RAW_EXT_UPPER;
	public final static int KI_RAW_EXT_LOWER = 20533;
	public final static Integer K_RAW_EXT_LOWER = KI_RAW_EXT_LOWER;
	public final static int KI_NORM_RAW_EXT_UPPER = 20534;
	public final static Integer K_NORM_RAW_EXT_UPPER = KI_NORM_RAW_EXT_UPPER;
	public final static int KI_NORM_RAW_EXT_LOWER = 20535;
	public final static Integer K_NORM_RAW_EXT_LOWER = KI_NORM_RAW_EXT_LOWER;	
	
	/**
	 * This 20536 selection key is separate from KI_CA_ID_SELECTED at 11016 and KI_CKC_CA_SELECTED
	 * at 11027.
	 */
	public final static int KI_CA_SELECTED = 20536;
	public final static Integer K_CA_SELECTED = KI_CA_SELECTED;	
	
	public final static int KI_MEAN_EXT_UPPER = 20537;
	public final static Integer K_MEAN_EXT_UPPER = KI_MEAN_EXT_UPPER;
	public final static int KI_MEAN_EXT_LOWER = 20538;
	public final static Integer K_MEAN_EXT_LOWER = KI_MEAN_EXT_LOWER;
	public final static int KI_NORM_MEAN_EXT_UPPER = 20539;
	public final static Integer K_NORM_MEAN_EXT_UPPER = KI_NORM_MEAN_EXT_UPPER;
	public final static int KI_NORM_MEAN_EXT_LOWER = 20540;
	public final static Integer K_NORM_MEAN_EXT_LOWER = KI_NORM_MEAN_EXT_LOWER;	
	
	/*	
	 * Data context:
	 */
	// Lots and data and its attributes:
	public final static int KI_LDS_ID = 30000;
	/**
	 * The data-context block starts at 30000. KI_ILDS_ID is its own number, 30001, not an alias of
	 * KI_LDS_ID, and 30003 is unassigned.
	 */
	public final static Integer K_LDS_ID = KI_LDS_ID;
	public final static int KI_ILDS_ID = 30001;
	public final static Integer K_ILDS_ID = KI_ILDS_ID;	
	public final static int KI_LDS_NAME = 30002;
	public final static Integer K_LDS_NAME = KI_LDS_NAME;	
	/**
	 * The QU and QT ids come first at 30004 and 30005, then their names at 30006 and 30007 in the
	 * same QU-then-QT order.
	 */
	public final static int KI_QU_ID = 30004;
	public final static Integer K_QU_ID = KI_QU_ID;		
	public final static int KI_QT_ID = 30005;
	public final static Integer K_QT_ID = KI_QT_ID;
	public final static int KI_QU_NAME = 30006;
	public final static Integer K_QU_NAME = KI_QU_NAME;		
	public final static int KI_QT_NAME = 30007;
	public final static Integer K_QT_NAME = KI_QT_NAME;	

	/**
	 * CH and CKC repeat the same layout: ids at 30008 and 30009, names at 30010 and 30011.
	 */
	public final static int KI_CH_ID = 30008;
	public final static Integer K_CH_ID = KI_CH_ID;
	public final static int KI_CKC_ID = 30009;
	public final static Integer K_CKC_ID = KI_CKC_ID;
	public final static int KI_CH_NAME = 30010;
	public final static Integer K_CH_NAME = KI_CH_NAME;
	
	public final static int KI_CKC_NAME = 30011;
	public final static Integer K_CKC_NAME = KI_CKC_NAME;
	public final static int KI_PARAM_NAME = 30012;
	public final static Integer K_PARAM_NAME = KI_PARAM_NAME;
	public final static int KI_PARAM_UNIT = 30013;
	public final static Integer K_PARAM_UNIT = KI_PARAM_UNIT;

	/**
	 * 30014 is unassigned. The ALL_ keys at 30015 to 30019 are single keys, separate from the
	 * per-slot arrays K_FIX_EXKEYS, K_EXKEY_NAME_KEYS, K_DAKEYS and the others, and there is no
	 * ALL_ key for fixed dakeys.
	 */
	public final static int KI_ALL_FIX_EXKEYS = 30015;
	public final static Integer K_ALL_FIX_EXKEYS = KI_ALL_FIX_EXKEYS;

	public final static int KI_ALL_EXKEY_NAMES = 30016;
	public final static Integer K_ALL_EXKEY_NAMES = KI_ALL_EXKEY_NAMES;
	public final static int KI_ALL_DAKEY_NAMES = 30017;
	public final static Integer K_ALL_DAKEY_NAMES = KI_ALL_DAKEY_NAMES;
	public final static int KI_ALL_EXKEYS = 30018;
	public final static Integer K_ALL_EXKEYS = KI_ALL_EXKEYS;
	public final static int KI_ALL_DAKEYS = 30019;
	public final static Integer K_ALL_DAKEYS = KI_ALL_DAKEYS;

	public final static int KI_Q_QT_EXKEYS_WILDCARDS = 30020;
	public final static Integer K_Q_QT_EXKEYS_WILDCARDS = KI_Q_QT_EXKEYS_WILDCARDS;

	/**
	 * These two are declared here but hold 30080 and 30081, in the gap between the last group key
	 * at 30066 and KI_PROC_INDEXES at 30100.
	 */
	public final static int KI_SAMPLE_ALL_EXKEY_VALUES = 30080;
	public final static Integer K_SAMPLE_ALL_EXKEY_VALUES = KI_SAMPLE_ALL_EXKEY_VALUES;
	public final static int KI_SAMPLE_ALL_DAKEY_VALUES = 30081;
	public final static Integer K_SAMPLE_ALL_DAKEY_VALUES = KI_SAMPLE_ALL_DAKEY_VALUES;

	/**
	 * Back in sequence after 30020. 30022 and 30024 are unassigned around the selection range
	 * keys.
	 */
	public final static int KI_PARAM_DIGITS = 30021;
	public final static Integer K_PARAM_DIGITS = KI_PARAM_DIGITS;
	
	public final static int KI_SSELECT_FROM = 30023;
	public final static Integer K_SSELECT_FROM = KI_SSELECT_FROM;
	public final static int KI_SSELECT_TO = 30025;
	public final static Integer K_SSELECT_TO = KI_SSELECT_TO;
	public final static int KI_RESTRICTION_OPTIONS = 30026;
	public final static Integer K_RESTRICTION_OPTIONS = KI_RESTRICTION_OPTIONS;
	public final static int KI_SELECT_CNT = 30027;
	public final static Integer K_SELECT_CNT = KI_SELECT_CNT;
	public final static int KI_RAW_AVAIL = 30028;
	public final static Integer K_RAW_AVAIL = KI_RAW_AVAIL;
	
	/**
	 * The QU_CKC and QT_CH keys span 30029 to 30032. Their name half is split by the declaration
	 * of KI_OBJ_TYPE, which sits at 30070.
	 */
	public final static int KI_QU_CKC_ID = 30029;
	public final static Integer K_QU_CKC_ID = KI_QU_CKC_ID;
	public final static int KI_QT_CH_ID = 30030;
	public final static Integer K_QT_CH_ID = KI_QT_CH_ID;
	public final static int KI_QU_CKC_NAME = 30031;
	public final static Integer K_QU_CKC_NAME = KI_QU_CKC_NAME;

	public final static int KI_OBJ_TYPE = 30070;
	public final static Integer K_OBJ_TYPE = KI_OBJ_TYPE;

	public final static int KI_QT_CH_NAME = 30032;
	public final static Integer K_QT_CH_NAME = KI_QT_CH_NAME;
	
	/**
	 * Folder, division and owner keys fill 30033 to 30036 in order.
	 */
	public final static int KI_FOLDER_NAME = 30033;
	public final static Integer K_FOLDER_NAME = KI_FOLDER_NAME;
	public final static int KI_FOLDER_ID = 30034;
	public final static Integer K_FOLDER_ID = KI_FOLDER_ID;
	public final static int KI_DIVISION_ID = 30035;
	public final static Integer K_DIVISION_ID = KI_DIVISION_ID;
	public final static int KI_OWNER = 30036;
	public final static Integer K_OWNER = KI_OWNER;
	
	public final static int KI_SELECTION_INTERVAL = 30037;
	public final static Integer K_SELECTION_INTERVAL = KI_SELECTION_INTERVAL;
	public final static int KI_NORMALIZATION_MODE = 30038;
	public final static Integer K_NORMALIZATION_MODE = KI_NORMALIZATION_MODE;

	// Index groups:
	public final static int KI_GROUP_ROOT = 30039;
	/**
	 * The index group keys fill 30039 to 30066 with no gaps, starting with ROOT and COMMON.
	 */
	public final static Integer K_GROUP_ROOT = KI_GROUP_ROOT;
	public final static int KI_GROUP_COMMON = 30040;
	public final static Integer K_GROUP_COMMON = KI_GROUP_COMMON;
	public final static int KI_GROUP_MEAN = 30041;
	public final static Integer K_GROUP_MEAN = KI_GROUP_MEAN;
	public final static int KI_GROUP_RANGE = 30042;
	public final static Integer K_GROUP_RANGE = KI_GROUP_RANGE;
	public final static int KI_GROUP_SIGMA = 30043;
	public final static Integer K_GROUP_SIGMA = KI_GROUP_SIGMA;

	public final static int KI_GROUP_RAW = 30044;
	public final static Integer K_GROUP_RAW = KI_GROUP_RAW;
	public final static int KI_GROUP_EXKEY = 30045;
	public final static Integer K_GROUP_EXKEY = KI_GROUP_EXKEY;
	public final static int KI_GROUP_DATAKEY = 30046;
	public final static Integer K_GROUP_DATAKEY = KI_GROUP_DATAKEY;
	public final static int KI_GROUP_OTHERITEMS = 30047;
	public final static Integer K_GROUP_OTHERITEMS = KI_GROUP_OTHERITEMS;
	public final static int KI_GROUP_ALARM = 30048;
	public final static Integer K_GROUP_ALARM = KI_GROUP_ALARM;
	public final static int KI_GROUP_MISC = 30049;
	public final static Integer K_GROUP_MISC = KI_GROUP_MISC;
	public final static int KI_GROUP_PROCIDX = 30050;
	public final static Integer K_GROUP_PROCIDX = KI_GROUP_PROCIDX;
	public final static int KI_GROUP_EWMA_M = 30051;
	public final static Integer K_GROUP_EWMA_M = KI_GROUP_EWMA_M;
	public final static int KI_GROUP_MA = 30052;
	public final static Integer K_GROUP_MA = KI_GROUP_MA;
	public final static int KI_GROUP_MS = 30053;
	public final static Integer K_GROUP_MS = KI_GROUP_MS;
	public final static int KI_GROUP_EWMA_S = 30054;
	public final static Integer K_GROUP_EWMA_S = KI_GROUP_EWMA_S;
	public final static int KI_GROUP_EWMA_R = 30055;
	public final static Integer K_GROUP_EWMA_R = KI_GROUP_EWMA_R;

	public final static int KI_GROUP_QCC = 30056;
	public final static Integer K_GROUP_QCC = KI_GROUP_QCC;	
	
	/**
	 * The NORM groups from 30057 put EWMA_S and EWMA_R before MA and MS, whereas the plain groups
	 * use EWMA_M, MA, MS, EWMA_S, EWMA_R (30051 to 30055). The offset 16 holds only for MEAN
	 * through RAW, for example MEAN 30041 to NORM_MEAN 30057.
	 */
	public final static int KI_GROUP_NORM_MEAN = 30057;
	public final static Integer K_GROUP_NORM_MEAN = KI_GROUP_NORM_MEAN;	
	public final static int KI_GROUP_NORM_RANGE = 30058;
	public final static Integer K_GROUP_NORM_RANGE = KI_GROUP_NORM_RANGE;
	public final static int KI_GROUP_NORM_SIGMA = 30059;
	public final static Integer K_GROUP_NORM_SIGMA = KI_GROUP_NORM_SIGMA;

	public final static int KI_GROUP_NORM_RAW = 30060;
	public final static Integer K_GROUP_NORM_RAW = KI_GROUP_NORM_RAW;
	public final static int KI_GROUP_NORM_EWMA_M = 30061;
	public final static Integer K_GROUP_NORM_EWMA_M = KI_GROUP_NORM_EWMA_M;
	public final static int KI_GROUP_NORM_EWMA_S = 30062;
	public final static Integer K_GROUP_NORM_EWMA_S = KI_GROUP_NORM_EWMA_S;
	public final static int KI_GROUP_NORM_EWMA_R = 30063;
	public final static Integer K_GROUP_NORM_EWMA_R = KI_GROUP_NORM_EWMA_R;
	public final static int KI_GROUP_NORM_MA = 30064;
	public final static Integer K_GROUP_NORM_MA = KI_GROUP_NORM_MA;
	public final static int KI_GROUP_NORM_MS = 30065;
	public final static Integer K_GROUP_NORM_MS = KI_GROUP_NORM_MS;	
	
	public final static int KI_GROUP_STANDARD_SAMPLE_TAGS = 30066;
	/**
	 * The boxed twin is named K_GROUP_STANDARD_TAGS, without SAMPLE, unlike its int partner.
	 */
	public final static Integer K_GROUP_STANDARD_TAGS = KI_GROUP_STANDARD_SAMPLE_TAGS;
	
	
	/**
	 * Of the numbers 30067 to 30099 between the last group and this key, 30070, 30080 and 30081
	 * are already used by non-group keys. A new group key placed there must avoid them.
	 */
	public final static int KI_PROC_INDEXES = 30100;  // first one after all 'groups'
	public final static Integer K_PROC_INDEXES = KI_PROC_INDEXES;	
	
	/**
	 * 30101 and 30102 are unassigned between KI_PROC_INDEXES and the attributive keys.
	 */
	public final static int KI_ATTRIBUTIVE = 30103;
	public final static Integer K_ATTRIBUTIVE = KI_ATTRIBUTIVE;
	public final static int KI_ATTRIBUTIVE_UNITS = 30104;
	public final static Integer K_ATTRIBUTIVE_UNITS = KI_ATTRIBUTIVE_UNITS;
	
	// start of raw-values
	public final static int KI_RAW_VALUE_BASE = 40000;
	// this position is used as start of the "normal" raw values
	public final static int KI_RAWV = 40001;
	/**
	 * Of the three raw-value positions, only KI_RAWV and KI_NORM_RAWV have boxed twins.
	 * KI_RAW_VALUE_BASE at 40000 has none, so any Integer holding 40000 has to be boxed where it
	 * is used.
	 */
	public final static Integer K_RAWV = KI_RAWV;
	// this position is used as start (in normalized values) of the "normal" raw values
	public final static int KI_NORM_RAWV = 40004;
	/**
	 * The normalized start is three above KI_RAWV, so 40002 and 40003 lie between the two starts
	 * with no named key of their own.
	 */
	public final static Integer K_NORM_RAWV = KI_NORM_RAWV;
	
}
