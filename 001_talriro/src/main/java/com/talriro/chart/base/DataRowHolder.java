/*
 * Wraps a data row and forwards its name, properties, count and points to the wrapped row. The
 * bounds and hasOnlyGaps are not forwarded; they are computed by AbstractDataRow helpers over this
 * holder. A subclass that changes getCount or getDataPoint therefore gets bounds that match the
 * points it actually serves.
 */
package com.talriro.chart.base;

/**
 * Wraps a data row; every call goes to the wrapped row unless a subclass answers it. The bounds
 * are computed from the points the holder serves.
 */
public class DataRowHolder implements IDataRow {

	/** The wrapped row. */
	protected IDataRow dataRow;

	/**
	 * @param theDataRow the row to wrap
	 */
	public DataRowHolder(IDataRow theDataRow) {
		// Must not be null, since every forwarding method dereferences it.
		dataRow = theDataRow;
	}

	/** {@inheritDoc} */
	public String getName() {
		return dataRow.getName();
	}

	/** {@inheritDoc} */
	public Object get(Object key) {
		return dataRow.get(key);
	}

	/** {@inheritDoc} */
	public void put(Object key, Object value) {
		dataRow.put(key, value);
	}

	/** {@inheritDoc} */
	public int getCount() {
		return dataRow.getCount();
	}

	/** {@inheritDoc} */
	public IDataPoint getDataPoint(int index) {
		return dataRow.getDataPoint(index);
	}

	/** {@inheritDoc} */
	public double getMinX() {
		return AbstractDataRow.bound(this, true, true);
	}

	/** {@inheritDoc} */
	public double getMaxX() {
		return AbstractDataRow.bound(this, true, false);
	}

	/** {@inheritDoc} */
	public double getMinY() {
		return AbstractDataRow.bound(this, false, true);
	}

	/** {@inheritDoc} */
	public double getMaxY() {
		return AbstractDataRow.bound(this, false, false);
	}

	/** {@inheritDoc} */
	public boolean hasOnlyGaps() {
		return AbstractDataRow.hasOnlyGaps(this);
	}

	@Override
	public String toString() {
		return getName();
	}
}
