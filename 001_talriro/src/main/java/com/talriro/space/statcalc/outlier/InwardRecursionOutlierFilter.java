/*
 * Applies TrimmedValues repeatedly: each pass computes bounds from the current mean and sigma,
 * keeps the values inside them, and builds a new TrimmedValues from those.
 */
package com.talriro.space.statcalc.outlier;

import org.apache.commons.math3.distribution.NormalDistribution;
import org.apache.log4j.Logger;

/**
 * Removes outliers by inward recursion: with the mean m and standard deviation s of the values,
 * every value outside [m + s * z(alphaLower), m + s * z(alphaUpper)] is dropped, z being the
 * standard normal quantile; then m and s are computed again from the values left, and so on until
 * no value is dropped or the number of recursions is reached.
 */
public class InwardRecursionOutlierFilter {

  private static Logger log4j = Logger.getLogger(InwardRecursionOutlierFilter.class);

  private static final NormalDistribution STANDARD_NORMAL = new NormalDistribution(0, 1);

  /**
   * Filters the values.
   *
   * @param values the values, left unchanged
   * @param maxIterations the most recursions done
   * @param alphaLower probability of the lower bound, e.g. PHI(-3) for m - 3s
   * @param alphaUpper probability of the upper bound, e.g. 1 - PHI(-3) for m + 3s
   * @return the values left with their mean and standard deviation
   */
  public TrimmedValues filter(double[] values, int maxIterations, double alphaLower, double alphaUpper) {
    // Quantiles are computed once; an alpha of 0 or 1 gives an infinite z, so no bound on that
    // side, and an alpha outside [0, 1] makes commons-math throw.
    double zLower = STANDARD_NORMAL.inverseCumulativeProbability(alphaLower);
    double zUpper = STANDARD_NORMAL.inverseCumulativeProbability(alphaUpper);
    TrimmedValues current = new TrimmedValues(values.clone());
    // Requiring sigma > 0 stops once all values are equal or fewer than two remain, and keeps an
    // infinite z from meeting a zero sigma. With maxIterations 0 the statistics of all values are
    // returned.
    for (int iteration = 0; iteration < maxIterations && current.getSigma() > 0; iteration++) {
      double lower = current.getMean() + current.getSigma() * zLower;
      double upper = current.getMean() + current.getSigma() * zUpper;
      double[] vals = current.getValues();
      double[] kept = new double[vals.length];
      int n = 0;
      for (double v : vals) {
        if (v >= lower && v <= upper) {
          kept[n++] = v;
        }
      }
      // Stop if nothing was dropped, or if everything would be, keeping the previous set. Example
      // with z = ±1: {1, 2, 3, 4, 100} has mean 22 and sigma about 43.6, so 100 goes; {1, 2, 3, 4}
      // (mean 2.5, sigma 1.29) loses 1 and 4; {2, 3} keeps both and ends.
      if (n == vals.length || n == 0) {
        break;
      }
      log4j.debug("recursion " + (iteration + 1) + " dropped " + (vals.length - n) + " of " + vals.length + " values");
      double[] left = new double[n];
      System.arraycopy(kept, 0, left, 0, n);
      current = new TrimmedValues(left);
    }
    return current;
  }
}
