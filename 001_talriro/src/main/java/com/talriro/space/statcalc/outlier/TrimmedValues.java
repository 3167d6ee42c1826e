/*
 * Computes and holds the mean and sample standard deviation of an array in two passes, once at
 * construction.
 */
package com.talriro.space.statcalc.outlier;

/**
 * The values left by an outlier filter, with their mean and standard deviation.
 */
public class TrimmedValues {

  private final double[] values;

  private final double mean;

  private final double sigma;

  /**
   * Computes mean and standard deviation (divisor n - 1) of the values. No values give mean 0,
   * fewer than two give sigma 0.
   *
   * @param pValues the values left, not copied
   */
  public TrimmedValues(double[] pValues) {
    // The array is shared with the caller and returned as is by getValues, so changing it later
    // leaves mean and sigma out of step with it.
    values = pValues;
    int n = values.length;
    double sum = 0;
    for (double v : values) {
      sum += v;
    }
    mean = n == 0 ? 0 : sum / n;
    double sq = 0;
    for (double v : values) {
      sq += (v - mean) * (v - mean);
    }
    // Example: {2, 3} gives mean 2.5, squared deviations 0.5 and sigma sqrt(0.5), about 0.707.
    sigma = n < 2 ? 0 : Math.sqrt(sq / (n - 1));
  }

  /**
   * @return the values left
   */
  public double[] getValues() {
    return values;
  }

  /**
   * @return the mean of the values left
   */
  public double getMean() {
    return mean;
  }

  /**
   * @return the standard deviation of the values left
   */
  public double getSigma() {
    return sigma;
  }
}
