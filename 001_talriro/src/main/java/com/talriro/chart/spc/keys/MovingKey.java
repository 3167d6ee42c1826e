package com.talriro.chart.spc.keys;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.utility.Localizer;

/**
 * Keys for the moving chart types ({@link ChartType#MA}, {@link ChartType#MS}, {@link ChartType#EWMA_MEAN},
 * {@link ChartType#EWMA_S} and {@link ChartType#EWMA_R}), each in a raw and a normalized form.
 */
public enum MovingKey implements ISpcK {
	// Exponentially Weighted Moving Averages EWMA-Mean
	EWMA_MEAN(SpcConstants.K_EWMA_MEAN),
	NORM_EWMA_MEAN(SpcConstants.K_NORM_EWMA_MEAN),
	// Exponentially Weighted Moving Averages EWMA-S
	EWMA_S(SpcConstants.K_EWMA_S),
	NORM_EWMA_S(SpcConstants.K_NORM_EWMA_S),
	// Exponentially Weighted Moving Averages EWMA-R
	EWMA_R(SpcConstants.K_EWMA_R),
	NORM_EWMA_R(SpcConstants.K_NORM_EWMA_R),
	// Moving Average
	MA(SpcConstants.K_MA),
	NORM_MA(SpcConstants.K_NORM_MA),
	// Moving Sigma
	MS(SpcConstants.K_MS),
	NORM_MS(SpcConstants.K_NORM_MS),
	;

	/**
	 * This is taken from SpcConstants. Unlike in LineType, it is an Integer.
	 */
	private Integer spcK;

	private MovingKey(Integer theSpcK) {
		spcK = theSpcK;
	}

	@Override
	public ChartType getChartType() {
		// Every constant has a case that pairs its raw and normalized forms, so the default is
		// never reached.
		switch(this) {
			case EWMA_MEAN:
			case NORM_EWMA_MEAN: return ChartType.EWMA_MEAN;
			case EWMA_S:
			case NORM_EWMA_S: return ChartType.EWMA_S;
			case EWMA_R:
			case NORM_EWMA_R: return ChartType.EWMA_R;
			case MA:
			case NORM_MA: return ChartType.MA;
			case MS:
			case NORM_MS: return ChartType.MS;
			default: return null;
		}
	}
	@Override
	public Integer getSpcK() { return spcK; }
	@Override
	public boolean isCkcKey() { return false; }

	@Override
	public KeyCategory getCategory() { return KeyCategory.SAMPLE; }

	@Override
	public String getName(SpcChartSetup setup) {
		ChartType ct = getChartType();
		// The empty fallback only applies if getChartType() returns null, which does not happen
		// for these constants.
		String chLabel = ct != null ? ct.getName(setup) : "";
		switch(this) {
			case EWMA_MEAN:
			case EWMA_S:
			case EWMA_R:
			case MA:
			case MS: return Localizer.localize(SpcConstants.class,
					"label.chartname_value", "{0} Value", chLabel);
			case NORM_EWMA_MEAN:
			case NORM_EWMA_S:
			case NORM_EWMA_R:
			case NORM_MA:
			case NORM_MS: return Localizer.localize(SpcConstants.class,
					"label.norm_chartname_value", "Normalized {0} Value", chLabel);
			// This is not reached, because every constant falls into one of the two groups above.
			default: return name();
		}
	}

	/**
	 * Returns the key depending on the chartType and the normalization mode.
	 * If the chartType doesn't match any moving chartType, the result will be {@code null}.
	 */
	public static ISpcK getKeyFor(ChartType aCt, NormalizationMode normMode) {
		// A null aCt throws NullPointerException. Any normMode other than NOT_NORMALIZED,
		// including null, selects the normalized key.
		switch(aCt) {
			case EWMA_MEAN: return normMode == NormalizationMode.NOT_NORMALIZED ? EWMA_MEAN : NORM_EWMA_MEAN;
			case EWMA_S: return normMode == NormalizationMode.NOT_NORMALIZED ? EWMA_S : NORM_EWMA_S;
			case EWMA_R: return normMode == NormalizationMode.NOT_NORMALIZED ? EWMA_R : NORM_EWMA_R;
			case MA: return normMode == NormalizationMode.NOT_NORMALIZED ? MA : NORM_MA;
			case MS: return normMode == NormalizationMode.NOT_NORMALIZED ? MS : NORM_MS;
			default : return null;
		}
	}
	/**
	 * Returns the MovingKey for the given old K value or {@code null} if the key is no MovingKey.
	 */
	public static ISpcK getKeyFor(int oldSpcK) {
		// -1 yields null before the switch is evaluated.
		if(oldSpcK == -1) { return null; }
		// The old numbers are matched literally and do not come from the spcK field. Raw keys use
		// 20019-20021, 20049 and 20050; normalized keys use 20104-20108.
		switch(oldSpcK) {
			case 20019: return EWMA_MEAN;
			case 20049: return EWMA_S;
			case 20050: return EWMA_R;
			case 20020: return MA;
			case 20021: return MS;
			case 20104: return NORM_EWMA_MEAN;
			case 20105: return NORM_EWMA_S;
			case 20106: return NORM_EWMA_R;
			case 20107: return NORM_MA;
			case 20108: return NORM_MS;
			default: return null;
		}
	}
	@Override
	public ISpcK getN2NKey() {
		switch(this) {
			case EWMA_MEAN: return NORM_EWMA_MEAN;
			case NORM_EWMA_MEAN: return EWMA_MEAN;
			case EWMA_S: return NORM_EWMA_S;
			case NORM_EWMA_S: return EWMA_S;
			case EWMA_R: return NORM_EWMA_R;
			case NORM_EWMA_R: return EWMA_R;
			case MA: return NORM_MA;
			case NORM_MA: return MA;
			case MS: return NORM_MS;
			case NORM_MS: return MS;
			default: return null;
		}
	}
	@Override
	public ISpcK getC2CKey() {
		switch(this) {
			case EWMA_MEAN: return CkcMovingKey.CKC_EWMA_MEAN;
			case NORM_EWMA_MEAN: return CkcMovingKey.CKC_NORM_EWMA_MEAN;
			case EWMA_S: return CkcMovingKey.CKC_EWMA_S;
			case NORM_EWMA_S: return CkcMovingKey.CKC_NORM_EWMA_S;
			case EWMA_R: return CkcMovingKey.CKC_EWMA_R;
			case NORM_EWMA_R: return CkcMovingKey.CKC_NORM_EWMA_R;
			case MA: return CkcMovingKey.CKC_MA;
			case NORM_MA: return CkcMovingKey.CKC_NORM_MA;
			case MS: return CkcMovingKey.CKC_MS;
			case NORM_MS: return CkcMovingKey.CKC_NORM_MS;
			default: return null;
		}
	}
}
