/*
 * Enumerates the per-sample statistic keys (mean, sigma and range values, min, max, median and
 * box-plot quartiles) together with normalized variants, each optionally carrying an integer spcK
 * code. getChartType assigns each key to the MEAN, SIGMA, RANGE or RAW chart, and getName builds a
 * localized label from it. The static lookups pick a key by chart type and normalization mode or
 * by integer code, and getN2NKey switches between normalized and unnormalized partners.
 */
package com.talriro.chart.spc.keys;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.views.painters.BoxPlotPainter;
import com.talriro.utility.Localizer;

public enum StatisticKey implements ISpcK {
	MV(SpcConstants.K_MV),
	NORM_MV(SpcConstants.K_NORM_MV),
	NORM_MV_RAW(SpcConstants.K_NORM_MV_RAW),
	SV(SpcConstants.K_SV),
	NORM_SV(SpcConstants.K_NORM_SV),
	RV(SpcConstants.K_RV),
	NORM_RV(SpcConstants.K_NORM_RV),

	MIN(SpcConstants.K_MIN),
	NORM_MIN(SpcConstants.K_NORM_MIN),
	MAX(SpcConstants.K_MAX),
	NORM_MAX(SpcConstants.K_NORM_MAX),
	MEDIAN(SpcConstants.K_MEDIAN),
	NORM_MEDIAN(SpcConstants.K_NORM_MEDIAN),

	/**
	 * The quartile codes come from BoxPlotPainter, not SpcConstants, and the normalized quartiles
	 * carry no code, so getSpcK returns null for NORM_BP_Q1 and NORM_BP_Q3.
	 */
	BP_Q1(BoxPlotPainter.K_BP_Q1),
	NORM_BP_Q1(null),
	BP_Q2(BoxPlotPainter.K_BP_Q2),
	BP_Q3(BoxPlotPainter.K_BP_Q3),
	NORM_BP_Q3(null);

	private Integer spcK;

	StatisticKey(Integer theSpcK) {
		spcK = theSpcK;
	}

	@Override
	public ChartType getChartType() {
		// NORM_MV_RAW is not listed, so it reaches the default and gets a null chart type.
		switch (this) {
			case MV:
			case NORM_MV:
				return ChartType.MEAN;

			case SV:
			case NORM_SV:
				return ChartType.SIGMA;

			case RV:
			case NORM_RV:
				return ChartType.RANGE;

			case MIN:
			case NORM_MIN:
			case MAX:
			case NORM_MAX:
			case MEDIAN:
			case NORM_MEDIAN:
			case BP_Q1:
			case NORM_BP_Q1:
			case BP_Q2:
			case BP_Q3:
			case NORM_BP_Q3:
				return ChartType.RAW;

			default:
				return null;
		}
	}

	@Override
	public Integer getSpcK() { return spcK; }

	@Override
	public boolean isCkcKey() { return false; }

	/**
	 * No statistic key has a counterpart in another key set.
	 */
	@Override
	public ISpcK getC2CKey() { return null; }

	@Override
	public String getName(SpcChartSetup setup) {
		ChartType ct = getChartType();
		// A null chart type, as for NORM_MV_RAW, leaves the label empty; NORM_MV_RAW then falls to
		// the default and shows its constant name.
		String chLabel = ct != null ? ct.getName(setup) : "";
		switch (this) {
			case MV:
			case SV:
			case RV:
				// MV, SV and RV share one label that differs only in the chart name put into its
				// {0} slot.
				return Localizer.localize(SpcConstants.class, "label.chartname_value", "{0} Value", chLabel);
			case NORM_MV:
			case NORM_SV:
			case NORM_RV:
				return Localizer.localize(SpcConstants.class, "label.norm_chartname_value", "Normalized {0} Value", chLabel);
			case MIN:
				return Localizer.localize(SpcConstants.class, "label.min_value", "Min Value");
			case NORM_MIN:
				return Localizer.localize(SpcConstants.class, "label.norm_min_value", "Normalized Min Value");
			case MAX:
				return Localizer.localize(SpcConstants.class, "label.max_value", "Max Value");
			case NORM_MAX:
				return Localizer.localize(SpcConstants.class, "label.norm_max_value", "Normalized Max Value");
			case MEDIAN:
				return Localizer.localize(SpcConstants.class, "label.median_value", "Median Value");
			case NORM_MEDIAN:
				return Localizer.localize(SpcConstants.class, "label.norm_median_value", "Normalized Median Value");
			case BP_Q1:
				return Localizer.localize(SpcConstants.class, "label.firstQuartile", "q(25%)");
			case NORM_BP_Q1:
				return Localizer.localize(SpcConstants.class, "label.norm_firstQuartile", "Normalized q(25%)");
			case BP_Q2:
				return Localizer.localize(SpcConstants.class, "label.secondQuartile", "q(50%)");
			case BP_Q3:
				return Localizer.localize(SpcConstants.class, "label.thirdQuartile", "q(75%)");
			case NORM_BP_Q3:
				return Localizer.localize(SpcConstants.class, "label.norm_thirdQuartile", "Normalized q(75%)");
			default:
				return this.name();
		}
	}

	/**
	 * Only MEAN, SIGMA and RANGE have a chart value key; RAW, or any other chart type, yields
	 * null, and a null aCt throws NullPointerException. Any mode other than NOT_NORMALIZED picks
	 * the normalized key.
	 */
	public static ISpcK getKeyFor(ChartType aCt, NormalizationMode normMode) {
		switch (aCt) {
			case MEAN:
				return normMode == NormalizationMode.NOT_NORMALIZED ? MV : NORM_MV;
			case SIGMA:
				return normMode == NormalizationMode.NOT_NORMALIZED ? SV : NORM_SV;
			case RANGE:
				return normMode == NormalizationMode.NOT_NORMALIZED ? RV : NORM_RV;
		}
		return null;
	}

	/**
	 * Maps an integer code to a key, and -1 or any unlisted code gives null. NORM_BP_Q1 and
	 * NORM_BP_Q3 have no code here, while NORM_MV_RAW can only be reached through this method, as
	 * the other lookup never returns it.
	 */
	public static ISpcK getKeyFor(int oldSpcK) {
		if (oldSpcK == -1)
			return null;

		switch (oldSpcK) {
			case 20012:
				return MV;
			case 20013:
				return SV;
			case 20014:
				return RV;
			case 20016:
				return MIN;
			case 20017:
				return MAX;
			case 20018:
				return MEDIAN;
			case 20100:
				return NORM_MV;
			case 20101:
				return NORM_SV;
			case 20102:
				return NORM_RV;
			case 20109:
				return NORM_MV_RAW;
			case 20153:
				return NORM_MEDIAN;
			case 20154:
				return NORM_MIN;
			case 20155:
				return NORM_MAX;
			case 80003:
				return BP_Q1;
			case 80004:
				return BP_Q2;
			case 80005:
				return BP_Q3;

			default:
				return null;
		}
	}

	/**
	 * Pairs each unnormalized key with its normalized partner in both directions, for example MIN
	 * to NORM_MIN and NORM_MIN back to MIN.
	 */
	@Override
	public ISpcK getN2NKey() {
		switch (this) {
			case MV:
				return NORM_MV;
			case NORM_MV:
				return MV;
			case SV:
				return NORM_SV;
			case NORM_SV:
				return SV;
			case RV:
				return NORM_RV;
			case NORM_RV:
				return RV;

			case MIN:
				return NORM_MIN;
			case NORM_MIN:
				return MIN;
			case MAX:
				return NORM_MAX;
			case NORM_MAX:
				return MAX;
			case MEDIAN:
				return NORM_MEDIAN;
			case NORM_MEDIAN:
				return MEDIAN;

			case BP_Q1:
				return NORM_BP_Q1;
			case NORM_BP_Q1:
				return BP_Q1;
			// The median quartile has no normalized partner.
			case BP_Q2:
				return null;
			case BP_Q3:
				return NORM_BP_Q3;
			case NORM_BP_Q3:
				return BP_Q3;

			// A one-way mapping: NORM_MV_RAW leads to MV, but MV's partner is NORM_MV, so a second
			// call does not come back to NORM_MV_RAW.
			case NORM_MV_RAW:
				return MV;

			default:
				return null;
		}
	}

	@Override
	public KeyCategory getCategory() {
		return KeyCategory.SAMPLE;
	}
}
