package com.talriro.chart.base;

/**
 * A point of a data row. A point with a <code>null</code> x or y value is a gap: lines are broken
 * there.
 */
public interface IDataPoint extends IDataObject {

	/** @return the x value, or <code>null</code> for a gap */
	Double getXValue();

	/** @return the y value, or <code>null</code> for a gap */
	Double getYValue();

	/**
	 * @return the factor A of the point's normalization (original = A * y + B), or
	 *         <code>null</code> when the point is not normalized
	 */
	Double getAValue();

	/**
	 * @return the offset B of the point's normalization (original = A * y + B), or
	 *         <code>null</code> when the point is not normalized
	 */
	Double getBValue();

	/** @return the identifier of the point */
	long getId();

	/** @return <code>true</code> for a gap, a point that only breaks the line of its row */
	boolean isGap();
}
