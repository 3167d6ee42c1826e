/*
 * Holds an upper and a lower bound, each with its own flag saying whether it applies, as a plain
 * mutable value object used for the external specification and acceptance limits of sample inputs
 * and hit charts.
 */
package com.talriro.space.integration.struct;

public class ExtSpecAndAcceptLimit {

    private double upper;
    private double lower;

    /**
     * Both flags default to false and both bounds to 0.0, so a fresh object has no active bound.
     */
    private boolean upperEnabled;
    private boolean lowerEnabled;

    public double getUpper() {
        return this.upper;
    }

    public void setUpper(double theUpper) {
        this.upper = theUpper;
    }

    public double getLower() {
        return this.lower;
    }

    public void setLower(double theLower) {
        this.lower = theLower;
    }

    public boolean isUpperEnabled() {
        return this.upperEnabled;
    }

    public void setUpperEnabled(boolean isUpperEnabled) {
        this.upperEnabled = isUpperEnabled;
    }

    public boolean isLowerEnabled() {
        return this.lowerEnabled;
    }

    public void setLowerEnabled(boolean isLowerEnabled) {
        this.lowerEnabled = isLowerEnabled;
    }

    /**
     * Prints each bound followed by its flag in parentheses, upper first.
     */
    @Override
    public String toString() {
        return new StringBuilder().append("upper(enabled) = ").append(this.upper).append("(").append(this.upperEnabled)
                .append(")").append(", lower(enabled = ").append(this.lower).append("(").append(this.lowerEnabled)
                .append(")").toString();
    }

}
