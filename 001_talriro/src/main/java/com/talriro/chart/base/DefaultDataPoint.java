/*
 * A basic point with nullable x and y, a property map, and an id that is unique within the run,
 * assigned at creation. It never carries normalization values, and it counts as a gap only when it
 * is a Gap.
 */
package com.talriro.chart.base;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A data point that keeps its properties in a map and its coordinates in two fields.
 */
public class DefaultDataPoint implements IDataPoint {

	/**
	 * Shared by all points; incrementAndGet is atomic, so points created on several threads still
	 * get distinct ids, starting at 1.
	 */
	private static final AtomicLong ID_COUNTER = new AtomicLong();

	private final Map<Object, Object> properties = new HashMap<Object, Object>();
	private final long id = ID_COUNTER.incrementAndGet();
	private Double xValue;
	private Double yValue;

	/**
	 * Creates a point without coordinates.
	 */
	public DefaultDataPoint() {
		this(null, null);
	}

	/**
	 * Creates a point at the given coordinates.
	 *
	 * @param x the x value, may be <code>null</code>
	 * @param y the y value, may be <code>null</code>
	 */
	public DefaultDataPoint(Double x, Double y) {
		xValue = x;
		yValue = y;
	}

	/** {@inheritDoc} */
	public Object get(Object key) {
		return properties.get(key);
	}

	/** {@inheritDoc} */
	public void put(Object key, Object value) {
		// A null value removes the key, so a property is either present with a value or absent.
		if (value == null) {
			properties.remove(key);
		} else {
			properties.put(key, value);
		}
	}

	/** {@inheritDoc} */
	public Double getXValue() {
		return xValue;
	}

	/** {@inheritDoc} */
	public Double getYValue() {
		return yValue;
	}

	/** A plain point is not normalized. */
	public Double getAValue() {
		return null;
	}

	/** A plain point is not normalized. */
	public Double getBValue() {
		return null;
	}

	/** A point made with this class is a value; {@link Gap} is the gap. */
	public boolean isGap() {
		// This is decided by class, not by the coordinates: a DefaultDataPoint with a null y still
		// reports false.
		return this instanceof Gap;
	}

	/** @return an identifier unique among the points of this run */
	public long getId() {
		return id;
	}
}
