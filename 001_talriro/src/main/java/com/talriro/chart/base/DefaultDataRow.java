/*
 * A row backed by its own ArrayList copy of the points it was given; sort and removeLast change
 * that copy in place.
 */
package com.talriro.chart.base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A data row that holds its points in a list.
 */
public class DefaultDataRow extends AbstractDataRow {

	private final List<IDataPoint> dataPoints;

	/**
	 * @param theName the name of the row
	 * @param thePoints the points; the row keeps its own copy of this list
	 */
	public DefaultDataRow(String theName, List<IDataPoint> thePoints) {
		super(theName);
		// Because of the copy, later changes to the caller's list do not reach the row; a null
		// list gives an empty row.
		dataPoints = thePoints != null ? new ArrayList<IDataPoint>(thePoints) : new ArrayList<IDataPoint>();
	}

	/** {@inheritDoc} */
	public int getCount() {
		return dataPoints.size();
	}

	/** {@inheritDoc} */
	public IDataPoint getDataPoint(int index) {
		// An index outside 0 to getCount() - 1 makes the list throw IndexOutOfBoundsException.
		return dataPoints.get(index);
	}

	/**
	 * Sorts the points of this row.
	 *
	 * @param comparator the order
	 */
	public void sort(Comparator<? super IDataPoint> comparator) {
		// Collections.sort is stable, so points that the comparator rates equal keep their
		// relative order; no change event is fired.
		Collections.sort(dataPoints, comparator);
	}

	/**
	 * Removes the last point; an empty row stays empty.
	 */
	public void removeLast() {
		if (!dataPoints.isEmpty()) {
			dataPoints.remove(dataPoints.size() - 1);
		}
	}
}
