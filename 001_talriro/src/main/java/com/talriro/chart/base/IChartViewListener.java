package com.talriro.chart.base;

/**
 * Listens to the events of the chart views that show a data source.
 */
public interface IChartViewListener {

	/**
	 * Called when a view showing the data source fires an event.
	 *
	 * @param e the event
	 */
	void chartViewChanged(ChartViewEvent e);
}
