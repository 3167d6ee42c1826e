/*
 * Defines SPC keys outside the CKC group, each holding an integer code from SpcConstants.
 * getKeyFor turns a raw integer code back into one of these keys, and getName looks up a localized
 * label through SpcConstants using the chart setup.
 */
package com.talriro.chart.spc.keys;

import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.SpcChartSetup;

public enum MiscKey implements ISpcK {
	SAMPLE_ID(SpcConstants.K_SAMPLE_ID),
	RAW_AVAIL(SpcConstants.K_RAW_AVAIL),
	NUM_RAW_VALUES(SpcConstants.K_NUM_RAW_VALUES),
	RAW_VALUES(SpcConstants.K_RAW_VALUES),
	HAS_ADDITIONAL_ANNOTATIONS(SpcConstants.K_HAS_ADDITIONAL_ANNOTATIONS),
	ADDITIONAL_ANNOTATIONS(SpcConstants.K_ADDITIONAL_ANNOTATIONS),
	COUNTS(SpcConstants.K_COUNTS),
	GROUP_ATTRIBUTE(SpcConstants.K_GROUP_ATTRIBUTE),
	ATTR_ENTRY_COUNT(SpcConstants.K_ATTR_ENTRY_COUNT),
	/**
	 * Has no integer code, so getSpcK returns null for it and getKeyFor never returns it.
	 */
	CURRENT_INDEXES(null)
	;

	private Integer spcK;

	private MiscKey(Integer theSpcK) {

		spcK = theSpcK;
	}

	@Override
	public Integer getSpcK() {

		return spcK;
	}

	@Override
	public boolean isCkcKey() {

		return false;
	}

	@Override
	public String getName(IDataSource ds, SpcChartSetup setup) {

		// The data source is not queried; the name comes from the constants.
		return SpcConstants.getLocalizedPropertyName(spcK, setup);
	}

	/**
	 * Always returns null, since no key here has a counterpart key.
	 */
	@Override
	public ISpcK getCorrespondentKey() {

		return null;
	}

	// Maps a plain SpcK value to its key, null if there is none.
	public static ISpcK getKeyFor(int oldSpcK) {
		// -1 is handled before the switch and gives null, the same result as the default branch.
		if(oldSpcK == -1)
			return null;
		switch (oldSpcK) {
		case 11011:
			return SAMPLE_ID;
		case 30028:
			return RAW_AVAIL;
		case 11001:
			return NUM_RAW_VALUES;
		case 11028:
			return RAW_VALUES;
		case 10013:
			return ADDITIONAL_ANNOTATIONS;
		case 10014:
			return HAS_ADDITIONAL_ANNOTATIONS;
		case 11040:
			return COUNTS;
		case 11042:
			return GROUP_ATTRIBUTE;
		case 11043:
			return ATTR_ENTRY_COUNT;
		default:
			return null;
		}
	}
}
