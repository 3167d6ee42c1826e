package com.talriro.chart.base;

/**
 * Listens to the changes of a data source.
 */
public interface IDataSourceListener {

	/**
	 * Called after the data source changed.
	 *
	 * @param e the event
	 */
	void dataSourceChanged(ChDsChangeEvent e);
}
