package com.talriro.chart.base;

import com.talriro.chart.views.IChartView;

/**
 * Computes the range of the scales of a chart view.
 */
public interface IScaleController {

	/**
	 * Computes the range of one scale of a view.
	 *
	 * @param chartView the view
	 * @param sa the scale
	 * @param doX whether the X range is computed
	 * @param doY whether the Y range is computed
	 */
	void scale(IChartView chartView, Const.Scale sa, boolean doX, boolean doY);

	/** @return the lower end of the X range */
	double getMinX();

	/** @return the upper end of the X range */
	double getMaxX();

	/** @return the lower end of the Y range */
	double getMinY();

	/** @return the upper end of the Y range */
	double getMaxY();

	/** @return whether the X range is a default because no data gave one */
	boolean isXDefault();

	/** @return whether the Y range is a default because no data gave one */
	boolean isYDefault();
}
