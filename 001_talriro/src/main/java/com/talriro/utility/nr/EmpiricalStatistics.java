/*
 * Feeds a fixed array of values once into a commons-math SummaryStatistics and reads mean,
 * extremes and standard deviation back from it; no values can be added later.
 */
package com.talriro.utility.nr;

import org.apache.commons.math3.stat.descriptive.SummaryStatistics;

/**
 * Mean, extremes and standard deviation of a set of values, computed once when it is made.
 */
public class EmpiricalStatistics
{
	private final SummaryStatistics stats = new SummaryStatistics();

	/**
	 * @param values the values; null or empty gives NaN for every statistic
	 */
	public EmpiricalStatistics(double[] values)
	{
		// A null array adds nothing, so every getter returns NaN as for an empty array.
		if (values != null)
		{
			for (double v : values)
				stats.addValue(v);
		}
	}

	/** @return the arithmetic mean */
	public double getMean()
	{
		return stats.getMean();
	}

	/** @return the smallest value */
	public double getMin()
	{
		return stats.getMin();
	}

	/** @return the largest value */
	public double getMax()
	{
		return stats.getMax();
	}

	/** @return the sample standard deviation (divisor n - 1); 0 for a single value */
	public double getStdev()
	{
		return stats.getStandardDeviation();
	}
}
