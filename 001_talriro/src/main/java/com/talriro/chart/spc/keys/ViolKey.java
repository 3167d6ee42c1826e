/*
 * Lists the violation-related chart properties, each bound to an integer key from SpcConstants.
 * Every constant reports itself as a non-CKC key, asks KeyTranslator for its counterpart, and gets
 * its display name from a localized lookup of that integer.
 */
package com.talriro.chart.spc.keys;

import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.SpcChartSetup;

public enum ViolKey implements ISpcK {
	HAS_VIOLATIONS(SpcConstants.K_HAS_VIOLATIONS),
	ALL_VIOL_IDS(SpcConstants.K_ALL_VIOL_IDS),
	ALL_VIOL_TEXTS(SpcConstants.K_ALL_VIOL_TEXTS),
	TOP_VIOL_ID(SpcConstants.K_TOP_VIOL_ID),
	TOP_VIOL_TEXT(SpcConstants.K_TOP_VIOL_TEXT),
	ADDITIONAL_VIOL_IDS(SpcConstants.K_ADDITIONAL_VIOL_IDS),
	ADDITIONAL_VIOL_TEXTS(SpcConstants.K_ADDITIONAL_VIOL_TEXTS),
	CA_ID_SELECTED(SpcConstants.K_CA_ID_SELECTED);

	private Integer spcK;

	private ViolKey(Integer theSpcK) {
		this.spcK = theSpcK;
	}

	@Override
    public Integer getSpcK() {
		return this.spcK;
	}

	@Override
	public boolean isCkcKey() {
		return false;
	}
	
	@Override
	public ISpcK getCorrespondentKey() {
		return KeyTranslator.getCkcKeyFor(this);
	}

	@Override
	public String getName(IDataSource ds, SpcChartSetup setup) {
		return SpcConstants.getLocalizedPropertyName(this.spcK, setup);
	}

	/**
	 * Maps a legacy numeric key to its constant; -1 and any number outside the eight cases both
	 * give null. For example, 11004 gives TOP_VIOL_ID.
	 */
	public static ISpcK getKeyFor(int oldSpcK) {

		if (oldSpcK == (-1))
			return null;

		switch (oldSpcK) {

		case 10004: return HAS_VIOLATIONS;
		case 11004: return TOP_VIOL_ID;
		case 11003: return TOP_VIOL_TEXT;
		case 11018: return ALL_VIOL_TEXTS;
		case 11019: return ALL_VIOL_IDS;
		case 11020: return ADDITIONAL_VIOL_TEXTS;
		case 11021: return ADDITIONAL_VIOL_IDS;
		case 11016: return CA_ID_SELECTED;

		}

		return null;
	}

}
