/*
 * Keeps a data source's rows by name and its properties in a map, and holds two listener lists
 * that it notifies only when asked. Rows arrive only through addRow, so reinit has nothing to
 * rebuild, and the caller announces a change afterwards with fireDataSourceChanged. Both listener
 * lists are copy-on-write, so a listener may add or remove listeners while an event is being
 * delivered without disturbing that loop. After dispose the source has no rows and no properties,
 * and it tells no one of anything.
 */
package com.talriro.chart.base;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the data sources that hold their rows themselves.
 */
public abstract class AbstractDataSource implements IDataSource {

	private String name;
	private final Map<Object, Object> properties = new HashMap<Object, Object>();
	/**
	 * LinkedHashMap keeps the rows in the order their names were first added; a row that replaces
	 * one of the same name keeps the old position.
	 */
	private final Map<String, IDataRow> rows = new LinkedHashMap<String, IDataRow>();
	private final List<IDataSourceListener> listeners = new CopyOnWriteArrayList<IDataSourceListener>();
	private final List<IChartViewListener> chartViewListeners = new CopyOnWriteArrayList<IChartViewListener>();

	/**
	 * @param theName the name of the data source
	 */
	protected AbstractDataSource(String theName) {
		name = theName;
	}

	/** {@inheritDoc} */
	public String getName() {
		return name;
	}

	/** {@inheritDoc} */
	public Object get(Object key) {
		return properties.get(key);
	}

	/** {@inheritDoc} */
	public void put(Object key, Object value) {
		// A null value removes the key, so nothing stored is ever null and get returning null
		// always means absent.
		if (value == null) {
			properties.remove(key);
		} else {
			properties.put(key, value);
		}
	}

	/**
	 * Adds a row, replacing a row of the same name.
	 *
	 * @param row the row
	 */
	public void addRow(IDataRow row) {
		// No event is fired here; the caller fires one once all its rows are in place.
		rows.put(row.getName(), row);
	}

	/** {@inheritDoc} */
	public IDataRow getDataRow(String rowName) {
		return rows.get(rowName);
	}

	/** {@inheritDoc} */
	public Collection<String> getRowNames() {
		// The names are copied, so the caller gets a snapshot in row order that later addRow or
		// dispose calls do not change.
		return Collections.unmodifiableCollection(new ArrayList<String>(rows.keySet()));
	}

	/** Nothing of an own data source depends on settings. */
	public void reinit(ChDsChangeEvent.ChDsEffectType effectType) {
		// the rows of an own data source are built by its owner
	}

	/** {@inheritDoc} */
	public void fireDataSourceChanged(ChDsChangeEvent e) {
		for (IDataSourceListener l : listeners) {
			l.dataSourceChanged(e);
		}
	}

	/** {@inheritDoc} */
	public void addDataSourceListener(IDataSourceListener listener) {
		// Null and repeated listeners are ignored, so each listener is called at most once per
		// event.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** {@inheritDoc} */
	public void removeDataSourceListener(IDataSourceListener listener) {
		listeners.remove(listener);
	}

	/**
	 * @param listener the listener to add to the events of the views showing this source
	 */
	public void addChartViewListener(IChartViewListener listener) {
		if (listener != null && !chartViewListeners.contains(listener)) {
			chartViewListeners.add(listener);
		}
	}

	/**
	 * @param listener the listener to remove
	 */
	public void removeChartViewListener(IChartViewListener listener) {
		chartViewListeners.remove(listener);
	}

	/**
	 * Hands an event of a view showing this source to the chart view listeners.
	 *
	 * @param e the event
	 */
	public void fireChartViewChanged(ChartViewEvent e) {
		for (IChartViewListener l : chartViewListeners) {
			l.chartViewChanged(e);
		}
	}

	/** {@inheritDoc} */
	public boolean hasSameRootDs(IDataSource ds) {
		// True when ds is this source itself or any stack of holders wrapping it, because
		// getOriginalDataSourceOf unwraps ds down to its root.
		return DataSourceHolder.getOriginalDataSourceOf(ds) == this;
	}

	/** {@inheritDoc} */
	public void dispose() {
		listeners.clear();
		chartViewListeners.clear();
		rows.clear();
		properties.clear();
	}
}
