/*
 * Holds five moving statistics set together by init and answers MovingKey queries as one link in a
 * chain of handlers. Plain keys return the stored value directly when the mode is NOT_NORMALIZED.
 * Otherwise the value is passed through the matching converter installed by setConvertersMap,
 * giving null when that converter is absent. NORM_ keys always return the stored value, and every
 * other key goes to the successor.
 */
package com.talriro.chart.spc.sample;

import com.talriro.chart.spc.keys.MovingKey;
import com.talriro.chart.spc.keys.NormalizationMode;

/**
 * Implementation for moving statistics such as EWMA mean, EWMA sigma and EWMA range and Moving Average and Moving Sigma.
 */
final class MovingsHandler extends RootHandler {

	/** EWMA Mean **/
	private Double ewmaMean;
	/** EWMA Sigma **/
	private Double ewmaSigma;
	/** EWMA Range **/
	private Double ewmaRange;
	/** Moving Average **/
	private Double ma;
	/** Moving Sigma **/
	private Double ms;

	/**
	 * The statistics fields stay null until init runs, so earlier queries return null or hand null
	 * to a converter.
	 */
	MovingsHandler(NormalizationMode theNormMode) {
		super(theNormMode);
	}

	/***************************************************************************************************************************************************************************************************************************
	 ****** Class specific API
	 **************************************************************************************************************************************************************************************************************************/

	/**
	 * Set EWMA values and moving statistics
	 * 
	 * @param extEWMAMean
	 * @param extEWMASigma
	 * @param extEWMARange
	 * @param extMA
	 * @param extMS
	 */
	public void init(double extEWMAMean, double extEWMASigma, double extEWMARange, double extMA, double extMS) {
		// Each double is boxed into its field; get treats these stored values as the normalized
		// ones and returns them unchanged for NORM_ keys.
		this.ewmaMean = extEWMAMean;
		this.ewmaSigma = extEWMASigma;
		this.ewmaRange = extEWMARange;
		this.ma = extMA;
		this.ms = extMS;
	}

	/***************************************************************************************************************************************************************************************************************************
	 ****** Overridden API ...
	 **************************************************************************************************************************************************************************************************************************/

	@Override
	public Object get(Object key) {
		// Keys of any other type skip the switch and go straight to the successor.
		if (key instanceof MovingKey) {
			MovingKey spcK = (MovingKey) key;
			switch (spcK) {
			case EWMA_MEAN:
				return (normMode == NormalizationMode.NOT_NORMALIZED) ? ewmaMean : ((meanNormConverter != null) ? meanNormConverter.getRealValue(ewmaMean) : null);
			case EWMA_S:
				return (normMode == NormalizationMode.NOT_NORMALIZED) ? ewmaSigma : ((sigmaNormConverter != null) ? sigmaNormConverter.getRealValue(ewmaSigma) : null);
			case EWMA_R:
				return (normMode == NormalizationMode.NOT_NORMALIZED) ? ewmaRange : ((rangeNormConverter != null) ? rangeNormConverter.getRealValue(ewmaRange) : null);
			case MA:
				// The moving average is converted with the mean converter, the same as EWMA_MEAN,
				// while MS has its own converter.
				return (normMode == NormalizationMode.NOT_NORMALIZED) ? ma : ((meanNormConverter != null) ? meanNormConverter.getRealValue(ma) : null);
			case MS:
				return (normMode == NormalizationMode.NOT_NORMALIZED) ? ms : ((msNormConverter != null) ? msNormConverter.getRealValue(ms) : null);
			// The NORM_ cases ignore the normalization mode and never use a converter.
			case NORM_EWMA_MEAN:
				return ewmaMean;
			case NORM_EWMA_S:
				return ewmaSigma;
			case NORM_EWMA_R:
				return ewmaRange;
			case NORM_MA:
				return ma;
			case NORM_MS:
				return ms;
			default:
			}
		}
		// Reached for non-MovingKey keys and unmatched constants; super.get is not called, so the
		// normalization mode key is answered only if a successor answers it, and null ends the
		// chain.
		return (successor != null) ? successor.get(key) : null;
	}
}
