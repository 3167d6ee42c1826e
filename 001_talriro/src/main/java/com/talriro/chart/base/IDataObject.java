/*
 * Common property interface of sources, rows and points: values live under keys of any type, and
 * null means none.
 */
package com.talriro.chart.base;

/**
 * An object of the chart data model that holds properties under keys: data sources, rows and
 * points.
 */
public interface IDataObject {

	/**
	 * Marker for a property that is known but has no value. Readers treat it like
	 * <code>null</code>.
	 */
	Object NULL = new Object() {
		// NULL is one shared instance that does not override equals, so it is recognized by
		// identity; toString only names it for printing.
		@Override
		public String toString() {
			return "NULL";
		}
	};

	/**
	 * Returns the property stored under the key.
	 *
	 * @param key the property key
	 * @return the value, or <code>null</code> if there is none
	 */
	Object get(Object key);

	/**
	 * Stores a property.
	 *
	 * @param key the property key
	 * @param value the value; <code>null</code> removes the property
	 */
	void put(Object key, Object value);
}
