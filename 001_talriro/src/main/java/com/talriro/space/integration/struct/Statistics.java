/*
 * Holds six summary figures for one set of values (count, mean, sigma, median, min, max) as plain
 * fields. It computes nothing itself, and each setter stores its argument without checks, so
 * keeping the figures consistent is up to the caller.
 */
package com.talriro.space.integration.struct;

public class Statistics {

    /**
     * Every field reads as zero until its setter is called.
     */
    private int size;
    private double mean;
    private double sigma;
    private double median;
    private double min;
    private double max;

    public int getSize() {
        return size;
    }

    public void setSize(int theSize) {
        this.size = theSize;
    }

    public double getMean() {
        return mean;
    }

    public void setMean(double theMean) {
        this.mean = theMean;
    }

    public double getSigma() {
        return sigma;
    }

    public void setSigma(double theSigma) {
        this.sigma = theSigma;
    }

    public double getMedian() {
        return median;
    }

    public void setMedian(double theMedian) {
        this.median = theMedian;
    }

    public double getMin() {
        return min;
    }

    public void setMin(double theMin) {
        this.min = theMin;
    }

    public double getMax() {
        return max;
    }

    public void setMax(double theMax) {
        this.max = theMax;
    }
}
