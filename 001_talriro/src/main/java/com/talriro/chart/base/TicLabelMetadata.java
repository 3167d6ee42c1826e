/*
 * Immutable pair of a row name and a point property key that together tell which property of which
 * row labels the axis tics.
 */
package com.talriro.chart.base;

/**
 * Tells which property of the points of which row labels the tics of a point axis.
 */
public class TicLabelMetadata {

	private final String rowName;
	private final Object key;

	/**
	 * @param theRowName the name of the row whose points give the labels
	 * @param theKey the key of the point property shown as label
	 */
	public TicLabelMetadata(String theRowName, Object theKey) {
		rowName = theRowName;
		key = theKey;
	}

	/** @return the key of the point property shown as label */
	public Object getKey() {
		return key;
	}
}
