/*
 * Wraps a data point and forwards every read and write to it, while a holder with no point acts as
 * an empty gap. Subclasses can override single getters to change what a chart sees, and
 * getOriginalDataPoint walks nested holders back to the real point.
 */
package com.talriro.chart.base;

/**
 * Wraps a data point; every call goes to the wrapped point unless a subclass answers it.
 */
public class DataPointHolder implements IDataPoint {

	/** The wrapped point; may be <code>null</code>, then the holder is a gap. */
	protected IDataPoint dataPoint;

	/**
	 * @param theDataPoint the point to wrap
	 */
	public DataPointHolder(IDataPoint theDataPoint) {
		dataPoint = theDataPoint;
	}

	/**
	 * Unwraps the holders around a point.
	 *
	 * @param dp a point, possibly wrapped several times
	 * @return the innermost point that is no holder
	 */
	public static IDataPoint getOriginalDataPoint(IDataPoint dp) {
		IDataPoint result = dp;
		// The walk stops at the first holder whose point is null and returns that holder itself;
		// for holder(holder(p)), where p is no holder, the result is p.
		while (result instanceof DataPointHolder && ((DataPointHolder) result).dataPoint != null) {
			result = ((DataPointHolder) result).dataPoint;
		}
		return result;
	}

	/** {@inheritDoc} */
	public Object get(Object key) {
		return dataPoint != null ? dataPoint.get(key) : null;
	}

	/** {@inheritDoc} */
	public void put(Object key, Object value) {
		// A write to a holder without a point is dropped without notice.
		if (dataPoint != null) {
			dataPoint.put(key, value);
		}
	}

	/** {@inheritDoc} */
	public Double getXValue() {
		return dataPoint != null ? dataPoint.getXValue() : null;
	}

	/** {@inheritDoc} */
	public Double getYValue() {
		return dataPoint != null ? dataPoint.getYValue() : null;
	}

	/** {@inheritDoc} */
	public Double getAValue() {
		return dataPoint != null ? dataPoint.getAValue() : null;
	}

	/** {@inheritDoc} */
	public Double getBValue() {
		return dataPoint != null ? dataPoint.getBValue() : null;
	}

	/** {@inheritDoc} */
	public long getId() {
		// A holder without a point reports id 0.
		return dataPoint != null ? dataPoint.getId() : 0L;
	}

	/** A holder without a point is a gap, else the wrapped point tells. */
	public boolean isGap() {
		// A wrapped point still decides for itself, so a holder around a Gap is a gap as well.
		return dataPoint == null || dataPoint.isGap();
	}

	@Override
	public String toString() {
		return String.valueOf(dataPoint);
	}
}
