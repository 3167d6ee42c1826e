/*
 * Base for data rows: holds the name and a property map. It derives the x and y bounds and the gap
 * test by scanning the points through the subclass's getCount and getDataPoint. The scanning
 * helpers are static over any IDataRow, and every call scans the row again.
 */
package com.talriro.chart.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the data rows: a name, a property map and the bounds computed from the points.
 */
public abstract class AbstractDataRow implements IDataRow {

	private final String name;
	/**
	 * Never holds a null value: put with null removes the key, so get returns null both for an
	 * absent key and for a cleared one.
	 */
	private final Map<Object, Object> properties = new HashMap<Object, Object>();

	/**
	 * @param theName the name of the row
	 */
	protected AbstractDataRow(String theName) {
		name = theName;
	}

	/** {@inheritDoc} */
	public String getName() {
		return name;
	}

	/** {@inheritDoc} */
	public Object get(Object key) {
		return properties.get(key);
	}

	/** {@inheritDoc} */
	public void put(Object key, Object value) {
		if (value == null) {
			properties.remove(key);
		} else {
			properties.put(key, value);
		}
	}

	/** {@inheritDoc} */
	public double getMinX() {
		return bound(this, true, true);
	}

	/** {@inheritDoc} */
	public double getMaxX() {
		return bound(this, true, false);
	}

	/** {@inheritDoc} */
	public double getMinY() {
		return bound(this, false, true);
	}

	/** {@inheritDoc} */
	public double getMaxY() {
		return bound(this, false, false);
	}

	/** {@inheritDoc} */
	public boolean hasOnlyGaps() {
		return hasOnlyGaps(this);
	}

	/**
	 * Computes a bound over the non-null, non-NaN values of a row.
	 *
	 * @param dr the row
	 * @param onX <code>true</code> for x values, <code>false</code> for y values
	 * @param min <code>true</code> for the minimum, <code>false</code> for the maximum
	 * @return the bound, or the opposite extreme (<code>Double.MAX_VALUE</code> for a minimum,
	 *         <code>-Double.MAX_VALUE</code> for a maximum) when the row has no value
	 */
	static double bound(IDataRow dr, boolean onX, boolean min) {
		// Starting at the opposite extreme makes an empty row return a minimum greater than its
		// maximum. Y values 3, null, NaN and 1 give minimum 1 and maximum 3, because null points
		// and NaN values are skipped.
		double result = min ? Double.MAX_VALUE : -Double.MAX_VALUE;
		for (int i = 0; i < dr.getCount(); i++) {
			IDataPoint dp = dr.getDataPoint(i);
			if (dp == null) {
				continue;
			}
			Double v = onX ? dp.getXValue() : dp.getYValue();
			if (v == null || v.isNaN()) {
				continue;
			}
			result = min ? Math.min(result, v.doubleValue()) : Math.max(result, v.doubleValue());
		}
		return result;
	}

	static boolean hasOnlyGaps(IDataRow dr) {
		for (int i = 0; i < dr.getCount(); i++) {
			IDataPoint dp = dr.getDataPoint(i);
			// Only a null y marks a gap here: a point whose y is NaN counts as a value, although
			// bound skips it. An empty row counts as only gaps.
			if (dp != null && dp.getYValue() != null) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String toString() {
		return name;
	}
}
