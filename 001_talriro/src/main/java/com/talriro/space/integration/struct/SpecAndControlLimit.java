/*
 * Plain holder of three limit values, upper, target and lower, each with its own enable flag.
 * Values and flags are independent, so a disabled limit keeps its number, and no ordering between
 * upper, target and lower is checked. SampleInput reads this type for specification, mean, sigma,
 * range and raw limits.
 */
package com.talriro.space.integration.struct;

/**
 *   Represents SPACE engine's specification and control limits structure.
 */
public class SpecAndControlLimit {
	
	private double upper;
	
	private double target;
	
	private double lower;
	
	private boolean upperEnabled;
	
	private boolean targetEnabled;
	
	private boolean lowerEnabled;
	
	public double getUpper() {
	
		return upper;
	}
	
	public void setUpper(double theUpper) {
	
		this.upper = theUpper;
	}
	
	public double getTarget() {
	
		return target;
	}
	
	public void setTarget(double theTarget) {
	
		this.target = theTarget;
	}
	
	public double getLower() {
	
		return lower;
	}
	
	public void setLower(double theLower) {
	
		this.lower = theLower;
	}
	
	public boolean isUpperEnabled() {
	
		return upperEnabled;
	}
	
	public void setUpperEnabled(boolean isUpperEnabled) {
	
		this.upperEnabled = isUpperEnabled;
	}
	
	public boolean isTargetEnabled() {
	
		return targetEnabled;
	}
	
	public void setTargetEnabled(boolean isTargetEnabled) {
	
		this.targetEnabled = isTargetEnabled;
	}
	
	public boolean isLowerEnabled() {
	
		return lowerEnabled;
	}
	
	public void setLowerEnabled(boolean isLowerEnabled) {
	
		this.lowerEnabled = isLowerEnabled;
	}
	
	/**
	 * Prints each value followed by its flag in parentheses; an upper of 5.0 that is enabled
	 * appears as "upper(enabled) = 5.0(true)".
	 */
	@Override
	public String toString() {
	
		return "upper(enabled) = "+upper+"("+upperEnabled+")"+
			   ", target(enabled) = "+target+"("+targetEnabled+")"+
			   ", lower(enabled = "+lower+"("+lowerEnabled+")";
	}
}
