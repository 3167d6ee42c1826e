/*
 * Checks InwardRecursionOutlierFilter on a sample with one far value: given recursions, it drops
 * the value and computes mean and sigma from the rest; with zero recursions, it keeps every value.
 */
package com.talriro.space.statcalc.outlier;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InwardRecursionOutlierFilterTest {

  /**
   * Passed as the lower probability, with 1 - PHI_3 as the upper one.
   */
  private static final double PHI_3 = 0.0013498980316301;

  /**
   * A far value is dropped in the first recursion; mean and sigma then come from the rest.
   */
  @Test
  public void dropsOutlierAndRecomputes() {
    // Twenty values alternate between 1 and −1; the last value, 100, lies far from them.
    double[] vals = new double[21];
    for (int i = 0; i < 20; i++) {
      vals[i] = (i % 2 == 0) ? 1 : -1;
    }
    vals[20] = 100;
    TrimmedValues t = new InwardRecursionOutlierFilter().filter(vals, 3, PHI_3, 1 - PHI_3);
    assertEquals(20, t.getValues().length);
    assertEquals(0, t.getMean(), 1e-12);
    // After 100 is dropped, the mean is 0 and the squares add up to 20. With the n − 1 divisor,
    // sigma is sqrt(20 / 19).
    assertEquals(Math.sqrt(20.0 / 19), t.getSigma(), 1e-12);
  }

  /**
   * Without recursions nothing is dropped.
   */
  @Test
  public void zeroRecursionsKeepsAll() {
    double[] vals = { 1, -1, 1, -1, 1, -1, 1, -1, 1, -1, 100 };
    TrimmedValues t = new InwardRecursionOutlierFilter().filter(vals, 0, PHI_3, 1 - PHI_3);
    assertEquals(11, t.getValues().length);
    // Five 1s and five −1s cancel out, so the mean of all 11 values is 100 / 11.
    assertEquals(100.0 / 11, t.getMean(), 1e-12);
  }
}
