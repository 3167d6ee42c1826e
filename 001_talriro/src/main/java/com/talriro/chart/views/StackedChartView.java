/*
 * Draws Pareto values as stacked bars by wrapping the given source in a stacked-mode
 * StackedDataSource. Every change event clears the rows built by that wrapper before the base view
 * handles the event, so they are rebuilt on the next use.
 */
package com.talriro.chart.views;

import com.talriro.chart.base.IChartProperties;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.base.IScaleController;

import javax.swing.event.ChangeEvent;

/**
 * A view that draws the Pareto values of a data source as stacked bars: per point a bar per group, stacked by group size.
 */
public class StackedChartView extends ChartView {

	private static final long serialVersionUID = 1L;

	/**
	 * @param theId the identifier of the view
	 * @param theDataSource the data source whose Pareto values are drawn
	 * @param theProps the properties the view is drawn with, with the Pareto properties
	 * @param theScaleController computes the ranges of the scales
	 */
	public StackedChartView(int theId, IDataSource theDataSource, IChartProperties theProps,
			IScaleController theScaleController) {
		// The false flag selects stacked mode rather than Pareto mode for the wrapper.
		super(theId, new StackedDataSource(theDataSource, theProps, false), theProps, theScaleController);
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		((StackedDataSource) getDataSource()).clear();
		super.stateChanged(e);
	}

	@Override
	public void dispose() {
		// The wrapper is disposed only after the base view has released it.
		super.dispose();
		((StackedDataSource) getDataSource()).dispose();
	}
}
