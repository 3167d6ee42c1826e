/*
 * Enumerates the specification-limit keys (upper, lower and target limits, their normalized
 * mean-chart and raw-chart variants, and extended limits), each optionally carrying an integer
 * spcK code. getChartType places a key on the MEAN or RAW chart, and getName builds its localized
 * label, inserting the chart name for the normalized keys. The static getKeyFor and getExtKeyFor
 * pick a key from chart type, position and normalization mode, and getKeyFor(int) maps an integer
 * code back to a key. getN2NKey and getC2CKey return a key's partner key; they return null where
 * no partner is listed.
 */
package com.talriro.chart.spc.keys;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.utility.Localizer;

public enum SpecKey implements ISpcK {
	UPPER(SpcConstants.K_USL),
	LOWER(SpcConstants.K_LSL),
	TARGET(SpcConstants.K_TARGET),
	TARGET_CALC(null),
	NORM_MEAN_UPPER(SpcConstants.K_NORM_USL),
	NORM_MEAN_LOWER(SpcConstants.K_NORM_LSL),
	NORM_MEAN_TARGET(SpcConstants.K_NORM_TARGET),
	NORM_MEAN_TARGET_CALC(null),
	NORM_RAW_UPPER(SpcConstants.K_NORM_USL_RAW),
	NORM_RAW_LOWER(SpcConstants.K_NORM_LSL_RAW),
	NORM_RAW_TARGET(SpcConstants.K_NORM_TARGET_RAW),
	NORM_RAW_TARGET_CALC(null),
	SPEC_TARGET_ORIGIN(SpcConstants.K_SPEC_TARGET_ORIGIN),
	RAW_EXT_UPPER(SpcConstants.K_RAW_EXT_UPPER),
	RAW_EXT_LOWER(SpcConstants.K_RAW_EXT_LOWER),
	NORM_RAW_EXT_UPPER(SpcConstants.K_NORM_RAW_EXT_UPPER),
	NORM_RAW_EXT_LOWER(SpcConstants.K_NORM_RAW_EXT_LOWER),
	MEAN_EXT_UPPER(SpcConstants.K_MEAN_EXT_UPPER),
	MEAN_EXT_LOWER(SpcConstants.K_MEAN_EXT_LOWER),
	NORM_MEAN_EXT_UPPER(SpcConstants.K_NORM_MEAN_EXT_UPPER),
	NORM_MEAN_EXT_LOWER(SpcConstants.K_NORM_MEAN_EXT_LOWER);

	/**
	 * Null for TARGET_CALC, NORM_MEAN_TARGET_CALC and NORM_RAW_TARGET_CALC, so getSpcK returns
	 * null for them, and unboxing that result to int throws NullPointerException.
	 */
	private Integer spcK;

	SpecKey(Integer theSpcK) {
		spcK = theSpcK;
	}

	@Override
	public ChartType getChartType() {
		// Every constant is listed here: the plain limits, SPEC_TARGET_ORIGIN and the mean
		// variants map to MEAN, and the raw-chart normalized and extended keys map to RAW.
		switch (this) {
			case UPPER:
			case LOWER:
			case TARGET:
			case TARGET_CALC:
			case SPEC_TARGET_ORIGIN:
			case NORM_MEAN_UPPER:
			case NORM_MEAN_LOWER:
			case NORM_MEAN_TARGET:
			case NORM_MEAN_TARGET_CALC:
			case MEAN_EXT_UPPER:
			case MEAN_EXT_LOWER:
			case NORM_MEAN_EXT_UPPER:
			case NORM_MEAN_EXT_LOWER:
				return ChartType.MEAN;
			case NORM_RAW_UPPER:
			case NORM_RAW_LOWER:
			case NORM_RAW_TARGET:
			case NORM_RAW_TARGET_CALC:
			case RAW_EXT_UPPER:
			case RAW_EXT_LOWER:
			case NORM_RAW_EXT_UPPER:
			case NORM_RAW_EXT_LOWER:
				return ChartType.RAW;
			default:
				return null;
		}
	}

	@Override
	public Integer getSpcK() { return spcK; }

	@Override
	public boolean isCkcKey() { return false; }

	@Override
	public String getName(SpcChartSetup setup) {
		ChartType ct = getChartType();
		// Only the normalized keys put chLabel into their text, through the {0} slot of the
		// fallback string; the plain and extended-mean labels ignore it.
		String chLabel = ct != null ? ct.getName(setup) : "";
		switch (this) {
			case UPPER:
				return Localizer.localize(SpcConstants.class, "label.upper_spec", "Upper Spec");
			case LOWER:
				return Localizer.localize(SpcConstants.class, "label.lower_spec", "Lower Spec");
			case TARGET:
				return Localizer.localize(SpcConstants.class, "label.spec_target", "Spec Target");
			case NORM_MEAN_UPPER:
			case NORM_RAW_UPPER:
				return Localizer.localize(SpcConstants.class, "label.norm_upper_spec", "Normalized USL [{0}]", chLabel);
			case NORM_MEAN_LOWER:
			case NORM_RAW_LOWER:
				return Localizer.localize(SpcConstants.class, "label.norm_lower_spec", "Normalized LSL [{0}]", chLabel);
			case NORM_MEAN_TARGET:
			case NORM_RAW_TARGET:
				return Localizer.localize(SpcConstants.class, "label.norm_spec_target", "Normalized Target [{0}]", chLabel);

			case RAW_EXT_UPPER:
				return Localizer.localize(SpcConstants.class, "label.raw_upper_ext_spec", "Raw Ext. USL");
			case RAW_EXT_LOWER:
				return Localizer.localize(SpcConstants.class, "label.raw_lower_ext_spec", "Raw Ext. LSL");
			case NORM_RAW_EXT_UPPER:
				return Localizer.localize(SpcConstants.class, "label.norm_upper_ext_spec", "Normalized Ext. USL [{0}]", chLabel);
			case NORM_RAW_EXT_LOWER:
				return Localizer.localize(SpcConstants.class, "label.norm_lower_ext_spec", "Normalized Ext. LSL [{0}]", chLabel);
			case MEAN_EXT_UPPER:
				return Localizer.localize(SpcConstants.class, "label.mean_upper_ext_spec", "Mean Ext. USL");
			case MEAN_EXT_LOWER:
				return Localizer.localize(SpcConstants.class, "label.mean_lower_ext_spec", "Mean Ext. LSL");
			case NORM_MEAN_EXT_UPPER:
				return Localizer.localize(SpcConstants.class, "label.mean_norm_upper_ext_spec", "Mean Normalized Ext. USL [{0}]", chLabel);
			case NORM_MEAN_EXT_LOWER:
				return Localizer.localize(SpcConstants.class, "label.mean_norm_lower_ext_spec", "Mean Normalized Ext. LSL [{0}]", chLabel);
			// The *_TARGET_CALC keys and SPEC_TARGET_ORIGIN have no localized label and show their
			// enum constant name.
			default:
				return this.name();
		}
	}

	/**
	 * Resolves a limit key in two steps: chart type first, then position, with normalization
	 * choosing the plain or normalized variant; any chart type other than MEAN or RAW yields null.
	 */
	public static ISpcK getKeyFor(ChartType aCt, PosType posType, NormalizationMode normMode) {
		// A null aCt, or a null posType once its switch is reached, throws NullPointerException.
		switch (aCt) {
			case MEAN:
				switch (posType) {
					case UPPER:
						// Only NOT_NORMALIZED selects the plain key; every other mode, and also a
						// null normMode, selects the normalized one.
						return normMode == NormalizationMode.NOT_NORMALIZED ? UPPER : NORM_MEAN_UPPER;
					case LOWER:
						return normMode == NormalizationMode.NOT_NORMALIZED ? LOWER : NORM_MEAN_LOWER;
					case CENTER:
						return normMode == NormalizationMode.NOT_NORMALIZED ? TARGET : NORM_MEAN_TARGET;
					default:
						return null;
				}
			case RAW:
				switch (posType) {
					case UPPER:
						// The plain UPPER, LOWER and TARGET serve both chart types, so an
						// unnormalized RAW request returns the same keys as an unnormalized MEAN
						// request even though getChartType reports them as MEAN.
						return normMode == NormalizationMode.NOT_NORMALIZED ? UPPER : NORM_RAW_UPPER;
					case LOWER:
						return normMode == NormalizationMode.NOT_NORMALIZED ? LOWER : NORM_RAW_LOWER;
					case CENTER:
						return normMode == NormalizationMode.NOT_NORMALIZED ? TARGET : NORM_RAW_TARGET;
					default:
						return null;
				}
		}
		return null;
	}

	/**
	 * Same scheme as getKeyFor but for extended limits, of which only upper and lower exist, so
	 * CENTER yields null; for example (RAW, LOWER, NOT_NORMALIZED) gives RAW_EXT_LOWER.
	 */
	public static ISpcK getExtKeyFor(ChartType aCt, PosType posType, NormalizationMode normMode) {
		switch (aCt) {
			case MEAN:
				switch (posType) {
					case UPPER:
						return normMode == NormalizationMode.NOT_NORMALIZED ? MEAN_EXT_UPPER : NORM_MEAN_EXT_UPPER;
					case LOWER:
						return normMode == NormalizationMode.NOT_NORMALIZED ? MEAN_EXT_LOWER : NORM_MEAN_EXT_LOWER;
					default:
						return null;
				}
			case RAW:
				switch (posType) {
					case UPPER:
						return normMode == NormalizationMode.NOT_NORMALIZED ? RAW_EXT_UPPER : NORM_RAW_EXT_UPPER;
					case LOWER:
						return normMode == NormalizationMode.NOT_NORMALIZED ? RAW_EXT_LOWER : NORM_RAW_EXT_LOWER;
					default:
						return null;
				}
		}
		return null;
	}

	/**
	 * Maps an integer code to a key; the *_TARGET_CALC keys are never returned, since no code is
	 * listed for them.
	 */
	public static ISpcK getKeyFor(int oldSpcK) {
		// -1 returns null, as does any code not listed below.
		if (oldSpcK == -1)
			return null;

		switch (oldSpcK) {
			case 20009:
				return LOWER;
			case 20010:
				return UPPER;
			case 20011:
				return TARGET;
			case 20015:
				return SPEC_TARGET_ORIGIN;
			case 20150:
				return NORM_MEAN_LOWER;
			case 20151:
				return NORM_MEAN_UPPER;
			case 20152:
				return NORM_MEAN_TARGET;
			case 20305:
				return NORM_RAW_LOWER;
			case 20306:
				return NORM_RAW_UPPER;
			case 20307:
				return NORM_RAW_TARGET;
			case 20532:
				return RAW_EXT_UPPER;
			case 20533:
				return RAW_EXT_LOWER;
			case 20534:
				return NORM_RAW_EXT_UPPER;
			case 20535:
				return NORM_RAW_EXT_LOWER;
			case 20537:
				return MEAN_EXT_UPPER;
			case 20538:
				return MEAN_EXT_LOWER;
			case 20539:
				return NORM_MEAN_EXT_UPPER;
			case 20540:
				return NORM_MEAN_EXT_LOWER;
			default:
				return null;
		}
	}

	@Override
	public ISpcK getN2NKey() {
		// Switches between a key and its normalized or unnormalized partner. A plain limit's
		// normalized partner is the raw-chart one, e.g. UPPER gives NORM_RAW_UPPER, while both
		// NORM_MEAN_UPPER and NORM_RAW_UPPER map back to UPPER.
		switch (this) {
			case UPPER:
				return NORM_RAW_UPPER;
			case LOWER:
				return NORM_RAW_LOWER;
			case TARGET:
				return NORM_RAW_TARGET;
			case TARGET_CALC:
				return NORM_RAW_TARGET_CALC;

			// SPEC_TARGET_ORIGIN has no partner.
			case SPEC_TARGET_ORIGIN:
				return null;

			case NORM_MEAN_UPPER:
				return UPPER;
			case NORM_MEAN_LOWER:
				return LOWER;
			case NORM_MEAN_TARGET:
				return TARGET;
			case NORM_MEAN_TARGET_CALC:
				return TARGET_CALC;

			case NORM_RAW_UPPER:
				return UPPER;
			case NORM_RAW_LOWER:
				return LOWER;
			case NORM_RAW_TARGET:
				return TARGET;
			case NORM_RAW_TARGET_CALC:
				return TARGET_CALC;

			case RAW_EXT_UPPER:
				return NORM_RAW_EXT_UPPER;
			case RAW_EXT_LOWER:
				return NORM_RAW_EXT_LOWER;
			case NORM_RAW_EXT_UPPER:
				return RAW_EXT_UPPER;
			case NORM_RAW_EXT_LOWER:
				return RAW_EXT_LOWER;

			case MEAN_EXT_UPPER:
				return NORM_MEAN_EXT_UPPER;
			case MEAN_EXT_LOWER:
				return NORM_MEAN_EXT_LOWER;
			case NORM_MEAN_EXT_UPPER:
				return MEAN_EXT_UPPER;
			case NORM_MEAN_EXT_LOWER:
				return MEAN_EXT_LOWER;

			default:
				return null;
		}
	}

	@Override
	public ISpcK getC2CKey() {
		// Only the six normalized mean and raw limit keys have a counterpart in CkcSpecKey; every
		// other key, the extended ones included, returns null.
		switch (this) {
			case NORM_MEAN_UPPER:
				return CkcSpecKey.CKC_NORM_MEAN_UPPER;
			case NORM_MEAN_LOWER:
				return CkcSpecKey.CKC_NORM_MEAN_LOWER;
			case NORM_MEAN_TARGET:
				return CkcSpecKey.CKC_NORM_MEAN_TARGET;
			case NORM_RAW_UPPER:
				return CkcSpecKey.CKC_NORM_RAW_UPPER;
			case NORM_RAW_LOWER:
				return CkcSpecKey.CKC_NORM_RAW_LOWER;
			case NORM_RAW_TARGET:
				return CkcSpecKey.CKC_NORM_RAW_TARGET;
			default:
				return null;
		}
	}

	@Override
	public KeyCategory getCategory() {
		return KeyCategory.SPECIFICATION_LIMITS;
	}
}
