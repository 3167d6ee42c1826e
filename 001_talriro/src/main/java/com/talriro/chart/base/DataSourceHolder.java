/*
 * Sits over a data source as a filter: it forwards queries and settings to the wrapped source, and
 * at construction it registers as that source's listener. A change fired by the wrapped source
 * arrives in dataSourceChanged and goes unchanged to this holder's own listeners, so holders can
 * be stacked and an event climbs the whole chain. dispose unhooks the holder; until it runs, the
 * wrapped source keeps a reference to the holder.
 */
package com.talriro.chart.base;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A filter over a data source: every call goes to the wrapped source unless a subclass answers
 * it. The holder listens to the wrapped source and hands its changes on to its own listeners.
 */
public class DataSourceHolder implements IDataSource, IDataSourceListener {

	/** The wrapped data source. */
	protected IDataSource dataSource;

	/**
	 * Copy-on-write, so listeners may add or remove themselves while an event is being handed on.
	 */
	private final List<IDataSourceListener> listeners = new CopyOnWriteArrayList<IDataSourceListener>();

	/**
	 * @param theDataSource the source to wrap; the holder registers itself as its listener
	 */
	public DataSourceHolder(IDataSource theDataSource) {
		dataSource = theDataSource;
		if (dataSource != null) {
			dataSource.addDataSourceListener(this);
		}
	}

	/**
	 * Unwraps the holders around a data source.
	 *
	 * @param ds a source, possibly wrapped several times
	 * @return the innermost source that is no holder
	 */
	public static IDataSource getOriginalDataSourceOf(IDataSource ds) {
		IDataSource result = ds;
		// The walk stops at a holder whose source is null and returns that holder; for a holder
		// around a holder around a source s that is no holder, the result is s.
		while (result instanceof DataSourceHolder && ((DataSourceHolder) result).dataSource != null) {
			result = ((DataSourceHolder) result).dataSource;
		}
		return result;
	}

	/** @return the wrapped source */
	public IDataSource getDataSource() {
		return dataSource;
	}

	/** {@inheritDoc} */
	public String getName() {
		return dataSource.getName();
	}

	/** {@inheritDoc} */
	public Object get(Object key) {
		return dataSource.get(key);
	}

	/** {@inheritDoc} */
	public void put(Object key, Object value) {
		dataSource.put(key, value);
	}

	/** {@inheritDoc} */
	public IDataRow getDataRow(String rowName) {
		return dataSource.getDataRow(rowName);
	}

	/** {@inheritDoc} */
	public Collection<String> getRowNames() {
		return dataSource.getRowNames();
	}

	/** Hands the request on to the wrapped source. */
	public void reinit(ChDsChangeEvent.ChDsEffectType effectType) {
		dataSource.reinit(effectType);
	}

	/**
	 * A change of the wrapped source is handed on to the listeners of this holder.
	 */
	public void dataSourceChanged(ChDsChangeEvent e) {
		// The event object is passed on as is, so listeners see the event source that the wrapped
		// source set, not this holder.
		fireDataSourceChanged(e);
	}

	/** {@inheritDoc} */
	public void fireDataSourceChanged(ChDsChangeEvent e) {
		for (IDataSourceListener l : listeners) {
			l.dataSourceChanged(e);
		}
	}

	/** {@inheritDoc} */
	public void addDataSourceListener(IDataSourceListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** {@inheritDoc} */
	public void removeDataSourceListener(IDataSourceListener listener) {
		listeners.remove(listener);
	}

	/** {@inheritDoc} */
	public boolean hasSameRootDs(IDataSource ds) {
		// Both sides are unwrapped to their roots, so two different holders over the same source
		// answer true.
		return getOriginalDataSourceOf(this) == getOriginalDataSourceOf(ds);
	}

	/** Stops listening to the wrapped source and forgets the listeners. */
	public void dispose() {
		// Null when the holder was made without a source; in that case nothing was registered.
		if (dataSource != null) {
			dataSource.removeDataSourceListener(this);
		}
		listeners.clear();
	}

	@Override
	public String toString() {
		return String.valueOf(dataSource);
	}
}
