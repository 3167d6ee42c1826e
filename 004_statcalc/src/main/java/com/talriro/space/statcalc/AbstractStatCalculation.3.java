package com.talriro.space.statcalc;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.utility.nr.NrException;
import com.talriro.utility.nr.NrLib;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

public abstract class AbstractStatCalculation {
	public final static Result R_NO_SAMPLES = new Result("NA");
	public final static Result R_NOT_APPLICABLE = new Result("NA");
	public final static Result R_NO_SPEC = new Result("[3]");
	public final static Result R_S_NULL = new Result("[2]");
	private DecimalFormat cpValueFormatter = new DecimalFormat("#0.00");

	private static double confidenceLevelDefault = 0.95;

	protected Context context;

	private Hashtable<Integer, Result> privateResults = new Hashtable<Integer, Result>();

	/**
	 * Fills keys 5210, 5220, 5010, 5110 and 5005. Attributive data yields NA for all of them, and
	 * zero sigma yields "[2]" for all of them, which avoids dividing by zero.
	 */
	private Map<Integer, Result> calculateProcessCapabilities(Spec theSpec, double sigma, double meanValue) {

		Map<Integer, Result> res = new HashMap<Integer, Result>();

		if (context.isAttributive()) {
			res.put(5210, R_NOT_APPLICABLE);
			res.put(5220, R_NOT_APPLICABLE);
			res.put(5010, R_NOT_APPLICABLE);
			res.put(5110, R_NOT_APPLICABLE);
			res.put(5005, R_NOT_APPLICABLE);
			return res;
		}
		if (sigma == 0.0) {
			res.put(5210, R_S_NULL);
			res.put(5220, R_S_NULL);
			res.put(5010, R_S_NULL);
			res.put(5110, R_S_NULL);
			res.put(5005, R_S_NULL);
			return res;
		}

		Result cp, cpl, cpu, cpk, pTot;

		// Both limits are required. With upper 10, lower 4 and sigma 1 the result is 6 / 6 = 1.0.
		if (theSpec.isSpecUpperEnabled() && theSpec.isSpecLowerEnabled())
			cp = new Result((theSpec.getSpecUpper() - theSpec.getSpecLower()) / (6d * sigma));
		else
			cp = R_NO_SPEC;

		cpl = R_NO_SPEC;
		cpu = R_NO_SPEC;
		// Starting at MAX_VALUE lets a lower-only spec take its own distance as the minimum.
		double cpkMin = Double.MAX_VALUE;

		if (theSpec.isSpecUpperEnabled() || theSpec.isSpecLowerEnabled()) {
			double dPTot = 0.0;
			// With upper 10, mean 7 and sigma 1 the upper value is 3 / 3 = 1.0.
			double d = 3d * sigma;
			if (theSpec.isSpecUpperEnabled()) {
				cpkMin = theSpec.getSpecUpper() - meanValue;
				cpu = new Result(cpkMin / d);

				dPTot += NrLib.phi((meanValue - theSpec.getSpecUpper()) / sigma);
			}

			if (theSpec.isSpecLowerEnabled()) {
				double tmp = meanValue - theSpec.getSpecLower();
				dPTot += NrLib.phi((theSpec.getSpecLower() - meanValue) / sigma);

				cpl = new Result(tmp / d);
				// Both distances share the divisor d, so comparing them before dividing picks the
				// smaller index for 5220.
				if (tmp < cpkMin)
					cpkMin = tmp;
			}
			cpk = new Result(cpkMin / d);

			// The summed phi values are scaled by 100 before they are stored under 5005.
			pTot = new Result(100d * dPTot);
		} else {
			cpk = R_NO_SPEC;
			pTot = R_NO_SPEC;
		}

		res.put(5220, cpk);
		res.put(5210, cp);
		res.put(5010, cpl);
		res.put(5110, cpu);
		res.put(5005, pTot);

		return res;
	}

	/**
	 * Needs 2100, 5210, 5220 and 6301 already stored. Values in the context under 15210 and 15220
	 * take precedence over computing.
	 */
	protected void calculateProcessCapabilitiesConfidenceRegion() {

		Result totalStdevResult = getResult(2100);
		double totalStdev = totalStdevResult.getValue();
		Result cp = getResult(5210);
		Result cpk = getResult(5220);
		double nTot = getResult(6301).getValue();
		Result cpc = context.getResult(Integer.toString(15210));
		Result cpkc = context.getResult(Integer.toString(15220));

		Map<Integer, Result> res = calculateProcessCapabilitiesConfidenceRegion(totalStdev, cp, cpk, nTot, cpc, cpkc);

		setPrivateResults(res);
	}

	private Map<Integer, Result> calculateProcessCapabilitiesConfidenceRegion(double totalStdev, Result cp, Result cpk,
			double nTot, Result cpc, Result cpkc) {

		Map<Integer, Result> res = new HashMap<Integer, Result>();

		if (context.isAttributive()) {
			res.put(15210, R_NOT_APPLICABLE);
			res.put(15214, R_NOT_APPLICABLE);
			res.put(15213, R_NOT_APPLICABLE);
			res.put(15220, R_NOT_APPLICABLE);
			res.put(15224, R_NOT_APPLICABLE);
			res.put(15223, R_NOT_APPLICABLE);
			return res;
		}
		if (totalStdev == 0.0) {
			res.put(15210, R_S_NULL);
			res.put(15214, R_S_NULL);
			res.put(15213, R_S_NULL);
			res.put(15220, R_S_NULL);
			res.put(15224, R_S_NULL);
			res.put(15223, R_S_NULL);
			return res;
		}

		double alpha = 1d - confidenceLevelDefault;

		// A missing context value is replaced so the parse below can fail and fall through to
		// computing. It is computed only when that text is not numeric.
		if (cpc == null)
			cpc = R_NOT_APPLICABLE;
		double[] cpcInterval = parseIntervalFromString(cpc);
		Result cpcu = R_NOT_APPLICABLE;
		Result cpcl = R_NOT_APPLICABLE;
		if (cpcInterval != null) {
			cpcl = new Result(cpcInterval[0]);
			cpcu = new Result(cpcInterval[1]);
		} else {
			try {
				// The chi-square quantiles use nTot - 1 degrees of freedom. With the default 0.95
				// level they are taken at 0.025 and 0.975.
				double mL = Math.sqrt(NrLib.chi2inv(0.5 * alpha, nTot - 1.0) / (nTot - 1.0));
				double mU = Math.sqrt(NrLib.chi2inv(1.0 - 0.5 * alpha, nTot - 1.0) / (nTot - 1.0));

				if (cp.isNumeric()) {
					cpcl = new Result(cp.getValue() * mL);
					cpcu = new Result(cp.getValue() * mU);
					// The interval is also stored as text with two decimals, for example
					// "0.85;1.15".
					cpc = new Result(cpValueFormatter.format(cpcl.getValue()) + ";"
							+ cpValueFormatter.format(cpcu.getValue()));
				}
			} catch (NrException e1) {
				StatCalc.logger.error("Could not calculate Cp confidence region", e1);
			}
		}

		if (cpkc == null)
			cpkc = R_NOT_APPLICABLE;
		double[] cpkcInterval = parseIntervalFromString(cpkc);
		Result cpkcu = R_NOT_APPLICABLE;
		Result cpkcl = R_NOT_APPLICABLE;
		if (cpkcInterval != null) {
			cpkcl = new Result(cpkcInterval[0]);
			cpkcu = new Result(cpkcInterval[1]);
		} else {
			// If cpk is not numeric, both bounds stay NA and cpkc keeps the value it had.
			if (cpk.isNumeric())
				try {
					double cpkV = cpk.getValue();
					// With nTot 50 and cpk 1.0 this is sqrt(1/450 + 1/98), which is about 0.111.
					double sig = Math.sqrt(1.0 / (9.0 * nTot) + cpkV * cpkV / (2.0 * (nTot - 1.0)));
					double delta = NrLib.z(0.5 * alpha) * sig;
					cpkcl = new Result(cpkV + delta);
					cpkcu = new Result(cpkV - delta);
					cpkc = new Result(cpValueFormatter.format(cpkcl.getValue()) + ";"
							+ cpValueFormatter.format(cpkcu.getValue()));
				} catch (NrException e) {
					StatCalc.logger.error("Could not calculate Cpk confidence region", e);
				}
		}

		res.put(15210, cpc);
		res.put(15214, cpcl);
		res.put(15213, cpcu);
		res.put(15220, cpkc);
		res.put(15224, cpkcl);
		res.put(15223, cpkcu);

		return res;
	}

	/*
	 * Reads up to two comma separated numbers from the result's text; returns null if a token is not a number.
	 */
	private static double[] parseIntervalFromString(Result cpc) {
		// Text with no tokens yields {0, 0}, not null. A single number leaves the second entry at
		// 0.
		double[] cpcInterval = null;
		if (cpc != null) {
			String cpcs = cpc.getErrorText();
			StringTokenizer st = new StringTokenizer(cpcs, ",", false);
			int t = 0;
			cpcInterval = new double[2];
			try {
				// Tokens after the second are ignored.
				while (st.hasMoreTokens() && t < 2)
					cpcInterval[t++] = Double.parseDouble(st.nextToken().toString());
			} catch (NumberFormatException e) {
				cpcInterval = null;
			}
		}
		return cpcInterval;
	}

	public void calculateCommonStatistics() {
		// Only drops results from the previous run.
		privateResults.clear();
	}

	private void calculateBasicStatistics() {
		Sample[] sArray = getSamples();
		Map<Integer, Result> res = calculateBasicStatistics(sArray);
		setPrivateResults(res);
	}

	private static Map<Integer, Result> calculateBasicStatistics(Sample[] sArray) {

		Map<Integer, Result> res = new HashMap<Integer, Result>();

		// Counts stay numeric zeros so later arithmetic on them still works. All other keys get
		// NA.
		if (sArray == null || sArray.length <= 0) {
			res.put(1000, R_NO_SAMPLES);
			res.put(1200, R_NO_SAMPLES);
			res.put(1300, R_NO_SAMPLES);
			res.put(1023, R_NO_SAMPLES);
			res.put(1021, R_NO_SAMPLES);
			res.put(1020, R_NO_SAMPLES);
			res.put(2100, R_NO_SAMPLES);
			res.put(2604, R_NO_SAMPLES);
			res.put(2110, R_NO_SAMPLES);
			res.put(2121, R_NO_SAMPLES);
			res.put(2123, R_NO_SAMPLES);
			res.put(2300, R_NO_SAMPLES);

			res.put(6301, new Result(0d));
			res.put(6401, new Result(0d));
			res.put(6302, new Result(0d));
			res.put(6402, new Result(0d));
			res.put(6309, new Result(0d));
			res.put(6409, new Result(0d));

			res.put(50001, R_NO_SAMPLES);
			res.put(50002, R_NO_SAMPLES);
			res.put(3000, R_NO_SAMPLES);
			res.put(3200, R_NO_SAMPLES);
			res.put(3400, R_NO_SAMPLES);
			res.put(6400, R_NO_SAMPLES);
			return res;
		}

		double sumMean = 0.0;
		double sumMeanMean = 0.0;
		double sumStdev = 0.0;
		double sumVar = 0.0;
		double sumRange = 0.0;

		// Totals
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;
		int minSS = Integer.MAX_VALUE;
		int maxSS = Integer.MIN_VALUE;
		long numValues = 0;

		int numSamples = sArray.length;

		/*
		 * Preprocess samples: collect min/max and sample size limits, sum up the weighted means, the sample stdevs,
		 * their squares and the ranges, and count the total number of values
		 */
		for (int i = 0; i < numSamples; i++) {
			Sample s = sArray[i];
			// Means are weighted by sample size, while ranges and stdevs below are averaged per
			// sample. If every sample size is 0, numValues is 0 and the totals become NaN.
			sumMeanMean += s.getSampleSize() * s.getMeanMean();
			sumMean += s.getSampleSize() * s.getMean();

			double t = s.getSigmaSigma();
			sumStdev += t;
			sumVar += t * t;
			sumRange += s.getRange();

			numValues += s.getSampleSize();

			if (s.getMin() < min)
				min = s.getMin();
			if (s.getMax() > max)
				max = s.getMax();
			if (s.getSampleSize() < minSS)
				minSS = s.getSampleSize();
			if (s.getSampleSize() > maxSS)
				maxSS = s.getSampleSize();
		}
		double meanRange = sumRange / numSamples;
		double meanStdev = sumStdev / numSamples;
		double totalMeanMean = sumMeanMean / numValues;
		double totalMean = sumMean / numValues;

		double sumTotalStdev = 0.0;
		double sumStdevOfMean = 0.0;
		double sumStdevOfStdevs = 0.0;
		double sumStdevOfRanges = 0.0;

		double sumSkew = 0.0;
		double sumKurt = 0.0;

		/*
		 * Calculate standard deviations and related skewness and kurtosis: use the individual sample's means (and
		 * standard deviations if available) to calculate the total standard deviation
		 */
		boolean isCompressed = Sample.isCompressed(sArray);
		for (int i = 0; i < numSamples; i++) {
			Sample s = sArray[i];

			// total stdev from differences of means
			double mi = s.getMeanMean() - totalMeanMean;
			double mi2 = mi * mi;
			sumStdevOfMean += mi2;

			double mi_raw = s.getMean() - totalMean;
			double mi2_raw = mi_raw * mi_raw;

			// total stdev from stdev of sigma
			double msi = s.getSigmaSigma() - meanStdev;
			sumStdevOfStdevs += msi * msi;

			// total stdev from stdev of range
			double mri = s.getRange() - meanRange;
			sumStdevOfRanges += mri * mri;

			if (isCompressed) {
				// total stdev from sample's individual stdev's and means
				int ni = s.getSampleSize();
				double si = s.getSigma();
				// Pooled sum of squares about the grand mean. With n 5, sigma 2 and a mean offset
				// of 1 this adds 4*4 + 5*1 = 21.
				sumTotalStdev += (ni - 1) * si * si + ni * mi2_raw;
			} else {
				// get means and stdevs for raw data
				double[] x = s.getRawValues();
				for (int j = 0; j < x.length; j++) {
					double d = x[j] - totalMean;
					double d2 = d * d;
					sumTotalStdev += d2;
					// d2 is reused as the cube and then the fourth power of the deviation.
					d2 *= d;
					sumSkew += d2;
					d2 *= d;
					sumKurt += d2;
				}
			}
		}

		// all values are equal: there is no spread
		if (Double.compare(max, min) == 0) {
			sumTotalStdev = 0.0;
			sumStdevOfMean = 0.0;
			sumStdevOfStdevs = 0.0;
			sumStdevOfRanges = 0.0;
			totalMean = min;
			meanStdev = 0.0;
			meanRange = 0.0;
		}

		// Calc statistical properties
		double totalVariance = numValues > 1 ? sumTotalStdev / (numValues - 1) : 0.0;
		double varianceOfMean = numSamples > 1 ? sumStdevOfMean / (numSamples - 1) : 0.0;
		double varianceOfStdevs = numSamples > 1 ? sumStdevOfStdevs / (numSamples - 1) : 0.0;
		double varianceOfRanges = numSamples > 1 ? sumStdevOfRanges / (numSamples - 1) : 0.0;

		double stdev = Math.sqrt(totalVariance);

		double skewness = 0.0;
		double kurtosis = 0.0;

		// Skewness and kurtosis exist only for raw data; compressed input reports 0 for both. Both
		// are moment ratios: m3 / m2^1.5 and m4 / m2^2.
		if (stdev > 0.0 && !isCompressed) {
			skewness = sumSkew / (sumTotalStdev * Math.sqrt(sumTotalStdev / numValues));
			kurtosis = (sumKurt * numValues) / (sumTotalStdev * sumTotalStdev);
		}

		res.put(1000, new Result(totalMean));
		res.put(50220, new Result(totalMeanMean));
		res.put(1200, new Result(min));
		res.put(1300, new Result(max));
		res.put(2300, new Result(max - min));
		// The squared sigma of each sample is averaged over the samples, without weighting by
		// size.
		res.put(1020, new Result(sumVar / numSamples));
		res.put(1023, new Result(meanRange));
		res.put(1021, new Result(meanStdev));
		res.put(2100, new Result(stdev));
		res.put(2604, new Result(stdev));
		res.put(2110, new Result(Math.sqrt(varianceOfMean)));
		res.put(2121, new Result(Math.sqrt(varianceOfStdevs)));
		res.put(2123, new Result(Math.sqrt(varianceOfRanges)));

		res.put(6301, new Result(numValues));
		res.put(6401, new Result(numSamples));
		res.put(6302, new Result(numValues));
		res.put(6402, new Result(numSamples));
		res.put(6309, new Result(0d));
		res.put(6409, new Result(0d));

		res.put(50001, new Result(minSS));
		res.put(50002, new Result(maxSS));
		res.put(3000, new Result(skewness));
		res.put(3200, new Result(kurtosis));
		// Excess kurtosis, which is 0 for a normal distribution.
		res.put(3400, new Result(kurtosis - 3.0));
		res.put(6400, new Result(maxSS));
		return res;
	}

	public abstract void getLimits(boolean isLimitCalculated, CalcLimitsResult limitsResult)
			throws ApplicationException, NrException, FormulaException;

	public void beginReport() throws SkipReportException, DownPrioritizeReportException {
		StatCalc.logger.debug("beginReport : ReportId = " + context.getReportId());
	}

	public void beginReportRow() throws SkipRowException, SkipAllRowsException, SkipReportException,
			DownPrioritizeReportException {
		StatCalc.logger.debug("beginReportRow : ReportId = " + context.getReportId());
	}

	public void endReportRow() throws SkipRowException, SkipAllRowsException, SkipReportException,
			DownPrioritizeReportException {
		StatCalc.logger.debug("endReportRow : ReportId = " + context.getReportId());
	}

	public void endReport() throws SkipReportException, DownPrioritizeReportException {
		StatCalc.logger.debug("endReport : ReportId = " + context.getReportId());
	}

	public void deleteReports(int[] repIds) {
		// Each id is logged as a separate info line.
		StatCalc.logger.info("DeleteReports: reportIds= ");
		for (int i = 0; i < repIds.length; i++) {
			if (i > 0)
				StatCalc.logger.info(", ");
			StatCalc.logger.info("" + repIds[i]);
		}
	}

}
