/*
 * Enum keys naming the sample series of five moving chart kinds, one plain and one normalized key
 * per kind, and all flagged as CKC keys. getKeyFor picks a key from chart type and normalization
 * mode, and getN2NKey switches between the two members of a pair. getC2CKey links each key to the
 * same-named MovingKey, whose name, prefixed with "CKC ", labels it.
 */
package com.talriro.chart.spc.keys;

import com.talriro.chart.spc.SpcChartSetup;

public enum CkcMovingKey implements ISpcK {

	CKC_EWMA_MEAN,
	CKC_NORM_EWMA_MEAN,
	CKC_EWMA_S,
	CKC_NORM_EWMA_S,
	CKC_EWMA_R,
	CKC_NORM_EWMA_R,
	CKC_MA,
	CKC_NORM_MA,
	CKC_MS,
	CKC_NORM_MS;

	@Override
	public ChartType getChartType() {
		switch (this) {
		case CKC_EWMA_MEAN:
		case CKC_NORM_EWMA_MEAN:
			return ChartType.EWMA_MEAN;
		case CKC_EWMA_S:
		case CKC_NORM_EWMA_S:
			return ChartType.EWMA_S;
		case CKC_EWMA_R:
		case CKC_NORM_EWMA_R:
			return ChartType.EWMA_R;
		case CKC_MA:
		case CKC_NORM_MA:
			return ChartType.MA;
		case CKC_MS:
		case CKC_NORM_MS:
			return ChartType.MS;
		default:
			return null;
		}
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
	
	/**
	 * NOT_NORMALIZED selects the plain key, and any other mode, null included, selects the NORM_
	 * key. For example, (EWMA_S, NOT_NORMALIZED) gives CKC_EWMA_S. Unlisted chart types return
	 * null, and a null aCt throws NullPointerException from the switch.
	 */
	public static ISpcK getKeyFor(ChartType aCt, NormalizationMode normMode) {
		switch (aCt) {
		case EWMA_MEAN:
			return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_EWMA_MEAN   : CKC_NORM_EWMA_MEAN;
		case EWMA_S:
			return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_EWMA_S   : CKC_NORM_EWMA_S;
		case EWMA_R:
			return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_EWMA_R   : CKC_NORM_EWMA_R;
		case MA:
			return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_MA     : CKC_NORM_MA;
		case MS:
			return (normMode == NormalizationMode.NOT_NORMALIZED) ? CKC_MS     : CKC_NORM_MS;
		default:
			return null;
		}
	}

	@Override
	public ISpcK getN2NKey() {
		switch (this) {
		case CKC_EWMA_MEAN: return CKC_NORM_EWMA_MEAN;
		case CKC_NORM_EWMA_MEAN: return CKC_EWMA_MEAN;
		case CKC_EWMA_S: return CKC_NORM_EWMA_S;
		case CKC_NORM_EWMA_S: return CKC_EWMA_S;
		case CKC_EWMA_R: return CKC_NORM_EWMA_R;
		case CKC_NORM_EWMA_R: return CKC_EWMA_R;
		case CKC_MA: return CKC_NORM_MA;
		case CKC_NORM_MA: return CKC_MA;
		case CKC_MS: return CKC_NORM_MS;
		case CKC_NORM_MS: return CKC_MS;
		default:
			return null;
		}
	}

	@Override
	public ISpcK getC2CKey() {
		switch (this) {
		case CKC_EWMA_MEAN: return MovingKey.EWMA_MEAN;
		case CKC_NORM_EWMA_MEAN: return MovingKey.NORM_EWMA_MEAN;
		case CKC_EWMA_S: return MovingKey.EWMA_S;
		case CKC_NORM_EWMA_S: return MovingKey.NORM_EWMA_S;
		case CKC_EWMA_R: return MovingKey.EWMA_R;
		case CKC_NORM_EWMA_R: return MovingKey.NORM_EWMA_R;
		case CKC_MA: return MovingKey.MA;
		case CKC_NORM_MA: return MovingKey.NORM_MA;
		case CKC_MS: return MovingKey.MS;
		case CKC_NORM_MS: return MovingKey.NORM_MS;
		default:
			return null;
		}
	}

	@Override
	public KeyCategory getCategory() {
		return KeyCategory.SAMPLE;
	}
}
