/*
 * Enum keys for five normalizers, all flagged as CKC keys. Each is linked by getC2CKey to the
 * same-named NormKey, whose name, prefixed with "CKC ", labels it. They report no chart type, k
 * value or twin key, returning null for each.
 */
package com.talriro.chart.spc.keys;

import com.talriro.chart.spc.SpcChartSetup;

public enum CkcNormKey implements ISpcK {

	CKC_MEAN_NORMALIZER,
	CKC_RANGE_NORMALIZER,
	CKC_SIGMA_NORMALIZER,
	CKC_RAW_NORMALIZER,
	CKC_MS_NORMALIZER;

	@Override
	public ChartType getChartType() {
		return null;
	}

	@Override
	public Integer getSpcK() {
		return null;
	}

	@Override
	public boolean isCkcKey() {
		return true;
	}

	@Override
	public String getName(SpcChartSetup setup) {
		return "CKC " + this.getC2CKey().getName(setup);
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
		switch (this) {
		case CKC_MEAN_NORMALIZER: return NormKey.MEAN_NORMALIZER;
		case CKC_RANGE_NORMALIZER: return NormKey.RANGE_NORMALIZER;
		case CKC_SIGMA_NORMALIZER: return NormKey.SIGMA_NORMALIZER;
		case CKC_RAW_NORMALIZER: return NormKey.RAW_NORMALIZER;
		case CKC_MS_NORMALIZER: return NormKey.MS_NORMALIZER;
		default:
			return null;
		}
	}

}
