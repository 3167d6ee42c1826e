/*
 * Draws a data source through the base view as it is, without wrapping it. Unlike the histogram
 * and Pareto views, it keeps no derived rows, so it does not override stateChanged or dispose.
 */
package com.talriro.chart.views;

import com.talriro.chart.base.IChartProperties;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.base.IScaleController;

/**
 * A view that draws the rows of a data source as lines with decorated points.
 */
public class NormalChartView extends ChartView {

	private static final long serialVersionUID = 1L;

	/**
	 * @param theId the identifier of the view
	 * @param theDataSource the data source drawn
	 * @param theProps the properties the view is drawn with
	 * @param theScaleController computes the ranges of the scales
	 */
	public NormalChartView(int theId, IDataSource theDataSource, IChartProperties theProps,
			IScaleController theScaleController) {
		// The given source is handed on directly, so the drawn rows are exactly the source's rows.
		super(theId, theDataSource, theProps, theScaleController);
	}
}
