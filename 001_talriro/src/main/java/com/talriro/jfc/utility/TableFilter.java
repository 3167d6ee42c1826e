/*
 * Holds the filters of a table's columns, decides for each row whether it passes, and keeps the
 * filter values so they can be restored. initFrom picks where they are kept, a preference provider
 * or a file, and restores the values found there into the column filters by column name.
 * columnFilterValueChanged writes all values back and then tells the change listeners. match skips
 * every filter that is disabled or at its default and finds each other filter's column by name,
 * falling back to its index.
 */
package com.talriro.jfc.utility;

import com.talriro.utility.CamVector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * The filters of the columns of a table. A row passes when each enabled filter that is not at its
 * default lets the value of its column pass. The values can be restored from and are then kept in
 * a preference provider or a file.
 */
public class TableFilter
{
	private static Logger log4j = Logger.getLogger(TableFilter.class);

	/** The key of the filter values in a preference provider. */
	public static final String PREFERENCE_KEY = "TABLE_FILTER";

	private CamVector<ColumnFilter> columnFilters = new CamVector<ColumnFilter>();
	private boolean enabled = true;
	/**
	 * At most one of provider and fileName is set, since each initFrom clears the other; with
	 * neither set, nothing is stored.
	 */
	private IPreferenceProvider provider;
	private String fileName;
	private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();

	/**
	 * @param cf the filter of one column, which then belongs to this table filter
	 */
	public void addColumnFilter(ColumnFilter cf)
	{
		cf.setTableFilter(this);
		columnFilters.add(cf);
	}

	/**
	 * @return the filters of the columns, by reference
	 */
	public CamVector<ColumnFilter> getColumnFilters()
	{
		return columnFilters;
	}

	/**
	 * @return true if there is no column filter
	 */
	public boolean isEmpty()
	{
		return columnFilters.isEmpty();
	}

	/**
	 * @return true if the table is filtered at all
	 */
	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * @param isEnabled false to let every row pass
	 */
	public void setEnabled(boolean isEnabled)
	{
		// Listeners are told only on a real change, not when the same state is set again.
		if (enabled != isEnabled)
		{
			enabled = isEnabled;
			fireChanged();
		}
	}

	/**
	 * @param name the column name
	 * @return the filter of the column, or null
	 */
	public ColumnFilter getColumnFilter(String name)
	{
		for (ColumnFilter cf : columnFilters)
		{
			// Filters without a column name never match by name, and the first filter with the
			// name wins.
			if (cf.getColumnName() != null && cf.getColumnName().equals(name))
				return cf;
		}
		return null;
	}

	/**
	 * @param entry a row
	 * @return true if the row passes all enabled filters that are not at their default
	 */
	public boolean match(ICamTableEntry entry)
	{
		// A disabled table filter lets every row pass, whatever the column filters hold.
		if (!enabled)
			return true;
		for (ColumnFilter cf : columnFilters)
		{
			if (!cf.isEnabled() || cf.isDefault())
				continue;
			// A column that cannot be found gives -1, and the filter is then ignored for this row
			// instead of rejecting it.
			int col = indexOf(entry, cf);
			if (col >= 0 && !cf.match(entry.getColumnValue(col)))
				return false;
		}
		return true;
	}

	private static int indexOf(ICamTableEntry entry, ColumnFilter cf)
	{
		// The name is tried against every column of the entry first, and the stored index is only
		// the fallback. A filter named Size with index 3, checked against an entry with two
		// columns of other names, gets -1.
		for (int i = 0; i < entry.getColumnCount(); i++)
		{
			if (cf.getColumnName() != null && cf.getColumnName().equals(entry.getColumnName(i)))
				return i;
		}
		return cf.getColumnIndex() < entry.getColumnCount() ? cf.getColumnIndex() : -1;
	}

	/**
	 * Restores the filter values kept in a provider and keeps later values there.
	 * @param aProvider the holder of the preferences
	 */
	public void initFrom(IPreferenceProvider aProvider)
	{
		provider = aProvider;
		fileName = null;
		// A value that is not a Map, or no value, leaves the filters as they are, but the provider
		// is still used for storing.
		Object o = aProvider.getPreference(PREFERENCE_KEY);
		if (o instanceof Map)
			apply((Map<?, ?>) o);
	}

	/**
	 * Restores the filter values kept in a file and keeps later values there.
	 * @param aFileName the file
	 */
	public void initFrom(String aFileName)
	{
		fileName = aFileName;
		provider = null;
		File f = new File(aFileName);
		// A missing file leaves the filters unchanged, but later values are still written to that
		// file.
		if (!f.isFile())
			return;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f)))
		{
			Object o = in.readObject();
			if (o instanceof Map)
				apply((Map<?, ?>) o);
		}
		catch (IOException | ClassNotFoundException e)
		{
			// A read failure is only logged, and the filters keep the values they had.
			log4j.info(aFileName + " could not be read: " + e);
		}
	}

	private void apply(Map<?, ?> values)
	{
		for (ColumnFilter cf : columnFilters)
		{
			// Filters whose column name is not a key keep their current value.
			if (values.containsKey(cf.getColumnName()))
			{
				cf.setEnableEvents(false);
				cf.setFilterValue((Serializable) values.get(cf.getColumnName()));
				cf.setEnableEvents(true);
			}
		}
	}

	private void store()
	{
		// Before any initFrom call, changes are only reported to the listeners, not kept.
		if (provider == null && fileName == null)
			return;
		// Keyed by column name, so filters that share a name keep only the last one's value; the
		// whole map is written every time.
		HashMap<String, Serializable> values = new HashMap<String, Serializable>();
		for (ColumnFilter cf : columnFilters)
			values.put(cf.getColumnName(), cf.getFilterValue());
		if (provider != null)
		{
			provider.setPreference(PREFERENCE_KEY, values);
			return;
		}
		// The file is rewritten on every change; a write failure is only logged, and the change
		// still reaches the listeners.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileName)))
		{
			out.writeObject(values);
		}
		catch (IOException e)
		{
			log4j.info(fileName + " could not be written: " + e);
		}
	}

	/**
	 * Keeps the new value and tells the listeners.
	 * @param cf the filter whose value changed
	 */
	void columnFilterValueChanged(ColumnFilter cf)
	{
		// All values are kept before the listeners hear of the change.
		store();
		fireChanged();
	}

	/**
	 * @param l told when a value or the enabled state changes
	 */
	public void addChangeListener(ChangeListener l)
	{
		listeners.add(l);
	}

	/**
	 * @param l the listener to remove
	 */
	public void removeChangeListener(ChangeListener l)
	{
		listeners.remove(l);
	}

	private void fireChanged()
	{
		ChangeEvent e = new ChangeEvent(this);
		// A copy of the list is walked, so a listener may remove itself while it is being told.
		for (ChangeListener l : new ArrayList<ChangeListener>(listeners))
			l.stateChanged(e);
	}
}
