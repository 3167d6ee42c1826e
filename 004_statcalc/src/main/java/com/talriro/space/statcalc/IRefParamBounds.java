package com.talriro.space.statcalc;

/**
 * Provides the minimum and maximum number of reference sample parameters
 * supported by a specific calculation. IStatCalculation classes implement
 * this interface if they accept or have a reference number boundary.
 *
 */
public interface IRefParamBounds {
    /**
     * Provides the minimum reference sample parameters supported by
     * a specific calculation.
     *
     * @return the minimum number of sample size of reference parameters.
     */
    int getMinRefSamples(int refArraySize);

    /**
     * Provides the maximum reference sample parameters supported by
     * a specific calculation.
     *
     * @return the maximum number of sample size of reference parameters .
     */
    int getMaxRefSamples(int refArraySize);
}
