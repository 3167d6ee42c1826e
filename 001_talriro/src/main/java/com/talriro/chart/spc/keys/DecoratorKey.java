/*
 * Lists decorator keys, each pairing an integer id with a z-order for Space5-compatible sorting.
 * valueOf(Integer) turns an id back into its constant, and getKey translates the older 10000-range
 * numbers; both return null for null or unknown input. Several constants share a z-order, such as
 * the comment keys at 10, so their relative order comes from the caller's sort.
 */
package com.talriro.chart.spc.keys;

/**
 * Field keys for the DecoratorEngine to work with data points.
 * 
 */
public enum DecoratorKey {

	// standard keys for the different blocks and fonts
	BASIC(0, 0),
	// *** Logical block : false, true ***
	HAS_VIOLATIONS(1, 2),
	WE_VIOL(2, 6),
	OUT_OF_ORD(3, 7),
	FLAGGED(4, 8),
	EXCLUDED(5, 9),
	COMMENTED(6, 10),
	UNCOMMENTED(7, 11),
	NOT_FILTER(8, 12),
	/**
	 * Ids 10 and 11 have no constant, so valueOf returns null for them.
	 */
	CURSOR(12, 14),
	
	OVERLAY_EWMA(13, 1),
	
	VIOL_IN_CHART(14, 2),
	VIOL_IN_OTHER_CHART(15, 3),
	
	VIOL_IN_CKC_SAME_STAT_VALUE(16, 4),
	VIOL_IN_CKC_OTHER_STAT_VALUE(17, 5),
	
	SAMPLE_TAGS(9, 15),

	ADDITIONAL_ANNOTATIONS(18, 13),

	COMMENT_INTERN(19, 10),
	COMMENT_EXTERN(20, 10),
	COMMENT_VIOL(21, 10),
	;

	/** Integer id of the key **/
	private int spcK;

	/** z-order for Space5 compatible sorting **/
	private int zOrder5;
	

	DecoratorKey(int anId, int theZOrder5) {
		this.spcK = anId;
		this.zOrder5 = theZOrder5;
	}

	public int getISpcK() {
		return this.spcK;
	}
	
	public Integer getSpcK() {
		return this.spcK;
	}

	// reverse lookup
	public static DecoratorKey valueOf(Integer serializationId) {
		if (serializationId == null) {
			return null;
		}
		int aSmallId = (int) serializationId;
		switch (aSmallId) {
		case 0:
			return BASIC;
		case 1:
			return HAS_VIOLATIONS;
		case 2:
			return WE_VIOL;
		case 3:
			return OUT_OF_ORD;
		case 4:
			return FLAGGED;
		case 5:
			return EXCLUDED;
		case 6:
			return COMMENTED;
		case 7:
			return UNCOMMENTED;
		case 8:
			return NOT_FILTER;
		case 12:
			return CURSOR;
		case 13:
			return OVERLAY_EWMA;
		case 14:
			return VIOL_IN_CHART;
		case 15:
			return VIOL_IN_OTHER_CHART;
		case 16:
			return VIOL_IN_CKC_SAME_STAT_VALUE;
		case 17:
			return VIOL_IN_CKC_OTHER_STAT_VALUE;
		case 9:
			return SAMPLE_TAGS;
		case 18:
			return ADDITIONAL_ANNOTATIONS;
		case 19:
			return COMMENT_INTERN;
		case 20:
			return COMMENT_EXTERN;
		case 21:
			return COMMENT_VIOL;
		default:
			return null;
		}
	}

	/** Maps the old numeric keys to decorator keys **/
	public static DecoratorKey getKey(Integer oldK) {
		if (oldK == null) {
			return null;
		}
		int aSmallId = (int) oldK;
		switch (aSmallId) {
		case 10000:
			return FLAGGED;
		case 10001:
			return COMMENTED;
		case 10002:
			return UNCOMMENTED;
		case 10003:
			return EXCLUDED;
		case 10004:
			return HAS_VIOLATIONS;
		case 10005:
			return WE_VIOL;
		case 10006:
			return OUT_OF_ORD;
		case 10007:
			return NOT_FILTER;
		case 10008:
			return OVERLAY_EWMA;
		case 10009:
			return VIOL_IN_CHART;
		case 10010:
			return VIOL_IN_OTHER_CHART;
		case 10011:
			return VIOL_IN_CKC_SAME_STAT_VALUE;
		case 10012:
			return VIOL_IN_CKC_OTHER_STAT_VALUE;
		case 10014:
			return ADDITIONAL_ANNOTATIONS;
		case 11106:
			return COMMENT_INTERN;
		case 11107:
			return COMMENT_EXTERN;
		case 11108:
			return COMMENT_VIOL;
		default:
			return null;
		}
	}

	/**
	 * Package-private; read by the z-order comparator in DecoratorCategory.
	 */
	int getSpace5ZOrder() {
		return this.zOrder5;
	}
}
