/*
 * Immutable value for where the cursor of one chart view stands: the row, the point and its index,
 * or a null row, a null point and -1 when the cursor is hidden.
 */
package com.talriro.chart.cursor;

import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.views.IChartView;

/**
 * Where the cursor of a chart view stands: a point of a row of the view.
 */
public class CursorPosition {

	private final IChartView cv;
	private final IDataRow dr;
	private final IDataPoint dp;
	private final int index;

	/**
	 * @param theCv the view
	 * @param theDr the row, <code>null</code> when the cursor is hidden
	 * @param theDp the point, <code>null</code> when the cursor is hidden
	 * @param theIndex the index of the point in the row, -1 when the cursor is hidden
	 */
	public CursorPosition(IChartView theCv, IDataRow theDr, IDataPoint theDp, int theIndex) {
		cv = theCv;
		dr = theDr;
		dp = theDp;
		index = theIndex;
	}

	/** @return the view */
	public IChartView getCv() {
		return cv;
	}

	/** @return the row */
	public IDataRow getDr() {
		return dr;
	}

	/** @return the point */
	public IDataPoint getDp() {
		return dp;
	}

	/** @return the index of the point in the row */
	public int getIndex() {
		return index;
	}

	/** @return whether the cursor stands on a point */
	public boolean isValid() {
		// All three parts must be set; a position with a row and a point but an index of -1, for
		// example, does not count as standing on a point.
		return dr != null && dp != null && index >= 0;
	}

	@Override
	public String toString() {
		// Shows only the row name and the index, so a hidden cursor prints as CursorPosition[null,
		// -1].
		return "CursorPosition[" + (dr != null ? dr.getName() : null) + ", " + index + "]";
	}
}
