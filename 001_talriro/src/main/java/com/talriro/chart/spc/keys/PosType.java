package com.talriro.chart.spc.keys;

/**
 * The enum defines the type of the point in a chart, which can be upper, lower
 * or center. It should be used to handle context in which the same type of
 * object setting, or whatever, can express values for upper, lower or center
 * points.
 * 
 */
public enum PosType {

	/**
	 * The upper pos
	 */
	UPPER,

	/**
	 * The lower pos
	 */
	LOWER,

	/**
	 * The center pos
	 */
	CENTER
}
