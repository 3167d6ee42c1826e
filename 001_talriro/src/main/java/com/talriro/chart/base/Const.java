/*
 * Holds shared chart constants: the two scale assignments, a row property key, the area flags and
 * the representation codes. The area flags are distinct powers of two, so they combine with
 * bitwise OR; for example AREA_LEFT_Y | AREA_BOTTOM_X is 5.
 */
package com.talriro.chart.base;

/**
 * Constants of the chart framework.
 */
public final class Const {

	/** The two scales of a chart: left Y with bottom X, and right Y with top X. */
	public enum Scale {
		/** Left Y axis and bottom X axis. */
		SA_LEFT_BOTTOM,
		/** Right Y axis and top X axis. */
		SA_RIGHT_TOP
	}

	/**
	 * Row key: <code>Boolean.TRUE</code> on the row of a histogram that holds the normal
	 * distribution curve.
	 */
	public static final Integer K_HIST_NDISTR = Integer.valueOf(2147483640);

	/** Area flag: the left Y axis is shown. */
	public static final int AREA_LEFT_Y = 1;
	/** Area flag: the bottom X axis is shown. */
	public static final int AREA_BOTTOM_X = 4;
	/** Area flag: the right Y axis is shown. */
	public static final int AREA_RIGHT_Y = 32;

	/** Representation: linear Y axis. */
	public static final int REPR_LINEAR = 1;
	/** Representation: logarithmic Y axis. */
	public static final int REPR_LOG = 2;

	/**
	 * The private constructor keeps the class from being instantiated or subclassed.
	 */
	private Const() {
	}
}
