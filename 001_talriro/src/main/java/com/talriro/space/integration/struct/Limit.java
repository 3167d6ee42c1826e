/*
 * Holds upper, target and lower double limits, each with its own enabled flag, and prints them for
 * logging or debugging.
 */
package com.talriro.space.integration.struct;

public class Limit{

	/**
	 * Each value is kept whether or not its flag is set; nothing here checks that lower, target
	 * and upper are ordered.
	 */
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
		upper = theUpper;
	}

	public double getTarget() {
		return target;
	}

	public void setTarget(double theTarget) {
		target = theTarget;
	}

	public double getLower() {
		return lower;
	}

	public void setLower(double theLower) {
		lower = theLower;
	}

	public boolean isUpperEnabled() {
		return upperEnabled;
	}

	public void setUpperEnabled(boolean isUpperEnabled) {
		upperEnabled = isUpperEnabled;
	}

	public boolean isTargetEnabled() {
		return targetEnabled;
	}

	public void setTargetEnabled(boolean isTargetEnabled) {
		targetEnabled = isTargetEnabled;
	}

	public boolean isLowerEnabled() {
		return lowerEnabled;
	}

	public void setLowerEnabled(boolean isLowerEnabled) {
		lowerEnabled = isLowerEnabled;
	}

	@Override
	public String toString() {
		// Each value is followed by its flag in parentheses, e.g. upper 10.0 enabled prints
		// "upper(enabled) = 10.0(true)".
		return "upper(enabled) = "+upper+"("+upperEnabled+")"
			+", target(enabled) = "+target+"("+targetEnabled+")"
			+", lower(enabled = "+lower+"("+lowerEnabled+")";
	}

}
