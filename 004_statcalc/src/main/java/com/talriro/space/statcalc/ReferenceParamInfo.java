/*
 * Adds a maximum age and minimum and maximum sample counts to CalcParamInfo; only package code can
 * set them, and they default to -1, 0 and 1.
 */
package com.talriro.space.statcalc;

public class ReferenceParamInfo extends CalcParamInfo {

  private int refParamMaxAge = -1;
  private int minSamples = 0;
  private int maxSamples = 1;

  void setParamMaxAge(int referenceParamMaxAge) {
    this.refParamMaxAge = referenceParamMaxAge;
  }

  public int getParamMaxAge() {
    return refParamMaxAge;
  }

  int getMinSamples() {
    return minSamples;
  }

  void setMinSamples(int minSamples) {
    this.minSamples = minSamples;
  }

  int getMaxSamples() {
    return maxSamples;
  }

  void setMaxSamples(int maxSamples) {
    this.maxSamples = maxSamples;
  }
  
}
