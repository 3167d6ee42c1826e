/*
 * Enumerates the keys for the local normalizers. They carry no chart type or spc K value and
 * belong to the CHART category, and getC2CKey maps each one to its CKC counterpart.
 */
package com.talriro.chart.spc.keys;

import com.talriro.chart.spc.SpcChartSetup;

// keys for the local normalizers
public enum NormKey implements ISpcK {
	MEAN_NORMALIZER,
	RANGE_NORMALIZER,
	SIGMA_NORMALIZER,
	RAW_NORMALIZER,
	MS_NORMALIZER;

	@Override
	public ChartType getChartType() { return null; }
	@Override
	public Integer getSpcK() { return null; }
	@Override
	public boolean isCkcKey() { return false; }
	@Override
	public String getName(SpcChartSetup setup) { return name(); }
	@Override
	public KeyCategory getCategory() { return KeyCategory.CHART; }

	/**
	 * There is no raw or normalized counterpart for a normalizer key, so this returns null for
	 * every constant.
	 */
	@Override
	public ISpcK getN2NKey() { return null; }
	@Override
	public ISpcK getC2CKey() {
		// Each constant maps to the CkcNormKey of the same name, for example RAW_NORMALIZER to
		// CKC_RAW_NORMALIZER.
		switch(this) {
			case MEAN_NORMALIZER: return CkcNormKey.CKC_MEAN_NORMALIZER;
			case RANGE_NORMALIZER: return CkcNormKey.CKC_RANGE_NORMALIZER;
			case SIGMA_NORMALIZER: return CkcNormKey.CKC_SIGMA_NORMALIZER;
			case RAW_NORMALIZER: return CkcNormKey.CKC_RAW_NORMALIZER;
			case MS_NORMALIZER: return CkcNormKey.CKC_MS_NORMALIZER;
			default: return null;
		}
	}
}
