package com.talriro.chart.base;

/**
 * A counted item of a Pareto analysis, described by a value per category key.
 */
public interface IParetoValue {

	/** @return how often the item was counted */
	int getCount();

	/**
	 * @param key a category key
	 * @return the value of the item for the category
	 */
	Object getValue(Object key);

	/** @return a text naming the item */
	Object getItem();
}
