package com.talriro.chart.base;

import java.util.Collection;

/**
 * A set of named data rows with properties of its own, telling its listeners of changes.
 */
public interface IDataSource extends IDataObject {

	/** @return the name of the data source */
	String getName();

	/**
	 * @param rowName the name of the row
	 * @return the row, or <code>null</code> if there is none of that name
	 */
	IDataRow getDataRow(String rowName);

	/** @return the names of the rows, in their order */
	Collection<String> getRowNames();

	/**
	 * Asks the data source to rebuild what depends on settings that may have changed.
	 *
	 * @param effectType how far a resulting change reaches
	 */
	void reinit(ChDsChangeEvent.ChDsEffectType effectType);

	/**
	 * Tells all listeners of a change.
	 *
	 * @param e the event
	 */
	void fireDataSourceChanged(ChDsChangeEvent e);

	/** @param listener the listener to add */
	void addDataSourceListener(IDataSourceListener listener);

	/** @param listener the listener to remove */
	void removeDataSourceListener(IDataSourceListener listener);

	/**
	 * @param ds another data source
	 * @return <code>true</code> if both stand on the same original data source
	 */
	boolean hasSameRootDs(IDataSource ds);

	/** Releases the data; the source is not used afterwards. */
	void dispose();
}
