/*
 * Holds one sample's summary statistics and box-plot quartiles as a handler in the RootHandler
 * chain. init sets mean, s, range, min, median and max, and setBPW sets the quartiles. get answers
 * StatisticKey lookups, returning plain values boxed and normalized values through the matching
 * inherited converter. Other keys go to the successor.
 */
package com.talriro.chart.spc.sample;

import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.chart.spc.keys.StatisticKey;

final class StatisticsHandler extends RootHandler {

	private double mean; // the mean
	private double s; // the standard deviation s
	private double r; // the range r

	private double min; // the minimum measured value of this sample
	private double median; // the median measured value of this sample
	private double max; // the maximum measured value of this sample
	
	/**
	 * The quartiles stay null until setBPW is called, while the primitive statistics read 0 until
	 * init is called.
	 */
	private Double q1;
	private Double q3;

	StatisticsHandler(NormalizationMode theNormMode) {
		super(theNormMode);
	}

	public void init(double extMean, double extSigma, double extRange,
			double extMin, double extMedian, double extMax) {
		this.mean = extMean;
		this.s = extSigma;
		this.r = extRange;
		this.min = extMin;
		this.median = extMedian;
		this.max = extMax;
	}
	
	void setBPW(double aQ1, double aQ3) {
		this.q1 = new Double(aQ1);
		this.q3 = new Double(aQ3);
	}

	@Override
	public Object get(Object key) {

		if (key instanceof StatisticKey) {
			final StatisticKey spcK = (StatisticKey) key;

			switch (spcK) {
			case MV:
				return new Double(mean);
			case SV:
				return new Double(s);
			case RV:
				return new Double(r);
			case MIN:
				return new Double(min);
			case MAX:
				return new Double(max);
			case MEDIAN:
				return new Double(median);
			// Mean, s and range each have their own converter. NORM_MV_RAW, min, max and median
			// all use the raw converter, and a missing converter gives null.
			case NORM_MV:
				return (meanNormConverter != null) ? new Double(
						meanNormConverter.getNormalizedValue(mean)) : null;
			case NORM_SV:
				return (sigmaNormConverter != null) ? new Double(
						sigmaNormConverter.getNormalizedValue(s)) : null;
			case NORM_RV:
				return (rangeNormConverter != null) ? new Double(
						rangeNormConverter.getNormalizedValue(r)) : null;
			case NORM_MV_RAW:
				return (rawNormConverter != null) ? new Double(
						rawNormConverter.getNormalizedValue(mean)) : null;
			case NORM_MIN:
				return (rawNormConverter != null) ? new Double(
						rawNormConverter.getNormalizedValue(min)) : null;
			case NORM_MAX:
				return (rawNormConverter != null) ? new Double(
						rawNormConverter.getNormalizedValue(max)) : null;
			case NORM_MEDIAN:
				return (rawNormConverter != null) ? new Double(
						rawNormConverter.getNormalizedValue(median)) : null;
			case BP_Q1:
				return q1;
			// The second quartile is the median, boxed from the stored double.
			case BP_Q2:
				return median;
			case BP_Q3:
				return q3;
			default:
				break;
			}
		}
		// Unhandled keys go down the chain, with null at its end.
		return (successor != null) ? successor.get(key) : null;
	}

}
