/*
 * A point whose y value is always null; DefaultDataPoint.isGap reports true for this class, and an
 * optional x keeps the gap's place on the axis.
 */
package com.talriro.chart.base;

/**
 * A point without a y value. It breaks the line of its row; when it has an x value it still takes
 * its place on the x axis.
 */
public class Gap extends DefaultDataPoint {

	/**
	 * Creates a gap without position.
	 */
	public Gap() {
		super(null, null);
	}

	/**
	 * Creates a gap at an x position.
	 *
	 * @param x the x position
	 */
	public Gap(double x) {
		super(Double.valueOf(x), null);
	}
}
