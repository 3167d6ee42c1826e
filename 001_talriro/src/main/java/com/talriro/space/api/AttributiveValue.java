package com.talriro.space.api;

import com.talriro.chart.spc.AttributeCount;
import com.talriro.chart.spc.Category;

/**
 * An instance of this class represents an attributive valuation of a sample.
 * 
 * @see Valuation
 */
public final class AttributiveValue {

	/** Undefined category. */
	public static final String UNKNOWN = "-";

	private AttributeCount attrCount = null;

	AttributiveValue (AttributeCount defects) {
		// A null count is rejected here, so attrCount is never null in the getters.
		if (defects == null) {
			throw new IllegalArgumentException("defects = null");
		}

		// Copies the count and the three category values into a new AttributeCount, so later
		// changes to the passed object do not show here. Each category value must be a String, or
		// the cast fails.
		attrCount = new AttributeCount(defects.getCount(),
									   (String)defects.getValue(Category.TYPE),
									   (String)defects.getValue(Category.LOCATION),
									   (String)defects.getValue(Category.CAUSE));
	}

	/**
	 * Returns the cause of this attributive valuation.
	 */
	public String getCause () {
		return (String)attrCount.getValue(Category.CAUSE);
	}

	/** Returns how frequently this defect was counted. */
	public int getCount () {
		return attrCount.getCount();
	}

	/**
	 * Returns the location of this attributive valuation.
	 */
	public String getLocation () {
		return (String)attrCount.getValue(Category.LOCATION);
	}

	/**
	 * Returns the type of this attributive valuation.
	 */
	public String getType () {
		return (String)attrCount.getValue(Category.TYPE);
	}

	/**
	 * Returns a copy of this AttributiveValue.
	 *
	 * @return a copy of this AttributiveValue.
	 */
	@Override
	protected Object clone () {
		// Goes through the constructor, which copies again, instead of calling super.clone.
		return new AttributiveValue(new AttributeCount(getCount(), getType(), getLocation(), getCause()));
	}

}
