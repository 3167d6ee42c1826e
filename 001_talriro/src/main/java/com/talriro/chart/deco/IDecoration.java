package com.talriro.chart.deco;

import com.talriro.chart.base.IDataPoint;

/**
 * A decoration that applies to the points that meet its rule.
 */
public interface IDecoration {

	/** Rule: the point property under the reference key differs from the reference value. */
	int RULE_NOT_EQUALS = 2147483636;
	/** Rule: the decoration applies to every point. */
	int RULE_ALWAYS = 2147483637;

	/**
	 * @param dp a data point
	 * @return whether the decoration applies to the point
	 */
	boolean isApplicable(IDataPoint dp);
}
