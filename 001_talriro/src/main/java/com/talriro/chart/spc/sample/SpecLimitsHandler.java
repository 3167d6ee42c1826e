/*
 * Answers SpecKey lookups for a sample from its spec limits and extended spec limits, as one
 * handler in a chain built on RootHandler. Normalized keys are scaled with the mean or raw
 * converter inherited from RootHandler. A missing limit, bound or converter yields null.
 * initSpecLimit also records the target origin, and the nominal counts as the target only when
 * that origin equals the sent marker. Keys this handler does not handle are passed to the
 * successor.
 */
package com.talriro.chart.spc.sample;

import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.chart.spc.keys.SpecKey;
import com.talriro.space.core.Limit;

final class SpecLimitsHandler extends RootHandler {

	/**
	 * This is the origin marker meaning the target was sent, and it is the only origin for which
	 * TARGET returns the nominal.
	 */
	private static final String SPEC_TARGET_SENT = "V";

	private Limit specLimits;
	private String specTargetOrigin;
	private Limit extSpecLimits;

	SpecLimitsHandler(NormalizationMode theNormMode) {
		super(theNormMode);
	}

	/**
	 * The origin decides whether TARGET and the NORM_*_TARGET keys return the nominal or null.
	 */
	public void initSpecLimit(Limit theSpecLimit, String theSpecTargetOrigin) {
		this.specLimits = theSpecLimit;
		this.specTargetOrigin = theSpecTargetOrigin;
	}

	public void initExtSpecLimit(Limit theExtSpecLimit) {
		this.extSpecLimits = theExtSpecLimit;
	}

	@Override
	public Object get(Object key) {

		if (key instanceof SpecKey) {
			final SpecKey spcK = (SpecKey) key;

			switch (spcK) {
			case UPPER:
				return (specLimits != null) ? specLimits.getHigh() : null;
			case LOWER:
				return (specLimits != null) ? specLimits.getLow() : null;
			case TARGET:
				return getSpecTarget();
			// Unlike TARGET, this returns the nominal whatever its origin.
			case TARGET_CALC:
				return (specLimits != null) ? specLimits.getNominal() : null;
			case RAW_EXT_UPPER:
				return getExtSpecValue(true, false);
			case RAW_EXT_LOWER:
				return getExtSpecValue(false, false);
			case MEAN_EXT_UPPER:
				return getExtSpecValue(true, false);
			case MEAN_EXT_LOWER:
				return getExtSpecValue(false, false);
			// A normalized value needs three things: limits set, the bound present, and the mean
			// converter. If any one is missing, the result is null.
			case NORM_MEAN_UPPER:
				return (specLimits != null) ? ((specLimits.getHigh() != null) ? ((meanNormConverter != null) ? meanNormConverter
						.getNormalizedValue(specLimits.getHigh()) : null)
						: null)
						: null;
			case NORM_MEAN_LOWER:
				return (specLimits != null) ? ((specLimits.getLow() != null) ? ((meanNormConverter != null) ? meanNormConverter
						.getNormalizedValue(specLimits.getLow()) : null)
						: null)
						: null;
			case NORM_MEAN_TARGET_CALC:
				return (specLimits != null) ? ((specLimits.getNominal() != null) ? ((meanNormConverter != null) ? meanNormConverter
						.getNormalizedValue(specLimits.getNominal()) : null)
						: null)
						: null;
			case NORM_MEAN_TARGET:
				return (getSpecTarget() != null) ? ((meanNormConverter != null) ? meanNormConverter
						.getNormalizedValue(getSpecTarget()) : null) : null;
			// These raw cases mirror the mean cases above but scale with the raw converter.
			case NORM_RAW_UPPER:
				return (specLimits != null) ? ((specLimits.getHigh() != null) ? ((rawNormConverter != null) ? rawNormConverter
						.getNormalizedValue(specLimits.getHigh()) : null)
						: null)
						: null;
			case NORM_RAW_LOWER:
				return (specLimits != null) ? ((specLimits.getLow() != null) ? ((rawNormConverter != null) ? rawNormConverter
						.getNormalizedValue(specLimits.getLow()) : null)
						: null)
						: null;
			case NORM_RAW_TARGET_CALC:
				return (specLimits != null) ? ((specLimits.getNominal() != null) ? ((rawNormConverter != null) ? rawNormConverter
						.getNormalizedValue(specLimits.getNominal()) : null)
						: null)
						: null;
			case NORM_RAW_TARGET:
				return (getSpecTarget() != null) ? ((rawNormConverter != null) ? rawNormConverter
						.getNormalizedValue(getSpecTarget()) : null) : null;
			case SPEC_TARGET_ORIGIN:
				return (specTargetOrigin != null) ? specTargetOrigin : null;

			// Normalized ext keys return the stored ext limit unchanged, so the raw and mean
			// variants give the same value.
			case NORM_RAW_EXT_LOWER:
			case NORM_MEAN_EXT_LOWER:
				return getExtSpecValue(false, true);
			case NORM_RAW_EXT_UPPER:
			case NORM_MEAN_EXT_UPPER:
				return getExtSpecValue(true, true);

			default:
				break;
			}
		}
		// Unhandled keys pass down the chain, and the last handler answers null.
		return (successor != null) ? successor.get(key) : null;
	}

	private Double getExtSpecValue(boolean upper, boolean normalized) {

		if (extSpecLimits == null)
			return null;

		if (upper)
			if (extSpecLimits.getHigh() == null)
				return null;

		if (!upper)
			if (extSpecLimits.getLow() == null)
				return null;

		final Double dbl = (upper) ? extSpecLimits.getHigh() : extSpecLimits
				.getLow();

		// Plain ext values go through getRealValue whenever a normalization mode is active, and
		// are null without a raw converter. Example: with mode NOT_NORMALIZED and a stored low of
		// 2.5, a plain lower lookup returns 2.5.
		if (normalized != true) {
			if (normMode != NormalizationMode.NOT_NORMALIZED) {
				if (rawNormConverter != null)
					return rawNormConverter.getRealValue(dbl);
				else
					return null;
			}
		}
		return dbl;
	}

	/**
	 * Returns the nominal only when the origin equals the sent marker. A null origin gives null,
	 * because equals is called on the constant.
	 */
	private Double getSpecTarget() {

		// check if target was sent
		if (specLimits != null)
			if (SPEC_TARGET_SENT.equals(specTargetOrigin))
				return specLimits.getNominal();

		return null;
	}

	@Override
	void dispose() {
		specLimits = null;
		super.dispose();
	}

}
