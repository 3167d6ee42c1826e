/*
 * Defines the CKC data point keys, some tied to an old numeric key from SpcConstants and some not.
 * getKeyFor maps old numeric keys back to constants, getName builds user-visible labels through
 * Localizer, and getC2CKey links each key to its DpKey counterpart. No constant is bound to a
 * chart type, and every constant reports the CHART category.
 */
package com.talriro.chart.spc.keys;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.utility.Localizer;

public enum CkcDpKey implements ISpcK {
	
	CKC_VIOL_IDS(SpcConstants.K_CKC_VIOL_IDS),
	CKC_VIOL_TEXTS(SpcConstants.K_CKC_VIOL_TEXTS),
	CKC_CA_SELECTED(SpcConstants.K_CKC_CA_SELECTED),
	CKC_COMMENT_INT(null),
	CKC_COMMENT_EXT(null),
	CKC_COMMENT_VIOL(SpcConstants.K_CKC_VIOL_COMMENT),
	CKC_UNCOMMENTED(null),
	VIOL_IN_CKC_SAME_STAT_VALUE(SpcConstants.K_VIOL_IN_CKC_SAME_STAT_VALUE),
	VIOL_IN_CKC_OTHER_STAT_VALUE(SpcConstants.K_VIOL_IN_CKC_OTHER_STAT_VALUE),
	;

	/**
	 * Null for constants without an old numeric key, such as CKC_COMMENT_INT and CKC_UNCOMMENTED;
	 * getSpcK returns this null unchanged.
	 */
	private Integer spcK;
	
	private CkcDpKey(Integer oldSpcK) {
		spcK = oldSpcK;
	}

	@Override
	public ChartType getChartType() {
		return null;
	}

	@Override
	public Integer getSpcK() {
		return spcK;
	}

	@Override
	public boolean isCkcKey() {
		return true;
	}

	@Override
	public String getName(SpcChartSetup setup) {
		switch (this) {
		case CKC_VIOL_IDS:
			return Localizer.localize(SpcConstants.class, "label.ckc_viol_ids", "CKC Violation IDs");
		case CKC_VIOL_TEXTS:
			return Localizer.localize(SpcConstants.class, "label.ckc_viol_texts", "CKC Violation Texts");
		case CKC_COMMENT_VIOL:
			return ("CKC "+Localizer.localize(SpcConstants.class, "label.ckc_violation_comment", "CKC Violation Comment"));
		default:
			// Constants without a localized label show their enum name, so CKC_UNCOMMENTED is
			// shown as "CKC_UNCOMMENTED".
			return name();
		}
	}

	/**
	 * Maps an old numeric spc key to its CKC data point key
	 * @param oldSpcK old numeric key
	 * @return matching key, or null if there is none
	 */
	public static ISpcK getKeyFor(int oldSpcK) {
		// Both -1 and any unmatched number give null, so callers must handle a null result.
		if(oldSpcK==-1) return null;
		switch (oldSpcK) {
		case 10011:
			return VIOL_IN_CKC_SAME_STAT_VALUE;
		case 10012:
			return VIOL_IN_CKC_OTHER_STAT_VALUE;
		case 11022:
			return CKC_VIOL_IDS;
		case 11023:
			return CKC_VIOL_TEXTS;
		case 11025:
			return CKC_COMMENT_VIOL;
		case 11027:
			return CKC_CA_SELECTED;
		}
		return null;
	}
	
	@Override
	public KeyCategory getCategory() {
		return KeyCategory.CHART;
	}

	@Override
	public ISpcK getN2NKey() {
		return null;
	}

	@Override
	public ISpcK getC2CKey() {
		// The two VIOL_IN_CKC keys fall to the default and have no counterpart.
		switch (this) {
		case CKC_VIOL_IDS:
			return DpKey.ALL_VIOL_IDS;
		case CKC_VIOL_TEXTS:
			return DpKey.ALL_VIOL_TEXTS;
		case CKC_COMMENT_VIOL:
			return DpKey.COMMENT_VIOL;
		case CKC_CA_SELECTED:
			return DpKey.CA_ID_SELECTED;
		case CKC_COMMENT_INT:
			return DpKey.COMMENT_INT;
		case CKC_COMMENT_EXT:
			return DpKey.COMMENT_EXT;
		case CKC_UNCOMMENTED:
			return DpKey.IS_UNCOMMENTED;
		default:
			return null;
		}
	}
}
