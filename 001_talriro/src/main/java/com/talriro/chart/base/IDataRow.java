package com.talriro.chart.base;

/**
 * A named sequence of data points with properties of its own.
 */
public interface IDataRow extends IDataObject {

	/** @return the name of the row, unique in its data source */
	String getName();

	/** @return the number of points */
	int getCount();

	/**
	 * @param index the index of the point, from 0 to {@link #getCount()} - 1
	 * @return the point
	 */
	IDataPoint getDataPoint(int index);

	/** @return the smallest x value, or <code>Double.MAX_VALUE</code> when there is none */
	double getMinX();

	/** @return the largest x value, or <code>-Double.MAX_VALUE</code> when there is none */
	double getMaxX();

	/** @return the smallest y value, or <code>Double.MAX_VALUE</code> when there is none */
	double getMinY();

	/** @return the largest y value, or <code>-Double.MAX_VALUE</code> when there is none */
	double getMaxY();

	/** @return <code>true</code> when no point of the row has a y value */
	boolean hasOnlyGaps();
}
