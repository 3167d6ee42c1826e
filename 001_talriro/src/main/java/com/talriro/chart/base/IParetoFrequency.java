package com.talriro.chart.base;

import com.talriro.jfc.utility.styles.BarStyle;

/**
 * The total count of a Pareto group and the bar style it is drawn with.
 */
public interface IParetoFrequency {

	/** @return the style of the bars of the group */
	BarStyle getBarStyle();
}
