/*
 * Base of the per-column filters: subclasses decide matching, the default value and the editing
 * component, while this class holds the column's name and index, the enabled flag and the filter
 * value. setFilterValue reports real changes through fireColumnFilterValueChanged to the owning
 * TableFilter, which only this package can attach through setTableFilter. setEnableEvents lets a
 * subclass set a value without reporting it, as the constructors do.
 */
package com.talriro.jfc.utility;

import java.io.Serializable;

import javax.swing.JComponent;

/**
 * The filter of one column of a table: it holds a value, tells whether a cell value matches it
 * and shows the value in a component of its own. A change of the value is reported to the
 * TableFilter the filter belongs to.
 */
public abstract class ColumnFilter
{
	private String columnName;
	private int columnIndex = -1;
	private boolean enabled = true;
	private boolean enableEvents = true;
	/**
	 * Typed Serializable, so subclasses store values such as strings or SelectionInterval objects.
	 */
	private Serializable filterValue;
	private TableFilter tableFilter;

	/**
	 * @param o the value of a cell of the column
	 * @return true if the value passes the filter
	 */
	public abstract boolean match(Object o);

	/**
	 * @return true if the filter lets every value pass
	 */
	public abstract boolean isDefault();

	/**
	 * Sets the value that lets every value pass.
	 */
	public abstract void reset();

	/**
	 * @return the component that shows and edits the value of the filter
	 */
	public abstract JComponent getRendererComponent();

	/**
	 * @param isEditable true if the value may be typed in
	 */
	public abstract void setEditable(boolean isEditable);

	/**
	 * @return the name of the filtered column
	 */
	public String getColumnName()
	{
		return columnName;
	}

	/**
	 * @param name the name of the filtered column
	 */
	public void setColumnName(String name)
	{
		columnName = name;
	}

	/**
	 * @return the index of the filtered column, -1 if only its name is known
	 */
	public int getColumnIndex()
	{
		return columnIndex;
	}

	/**
	 * @param index the index of the filtered column
	 */
	public void setColumnIndex(int index)
	{
		columnIndex = index;
	}

	/**
	 * @return true if the filter takes part in filtering
	 */
	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * @param isEnabled true if the filter takes part in filtering
	 */
	public void setEnabled(boolean isEnabled)
	{
		enabled = isEnabled;
	}

	/**
	 * @return the value of the filter
	 */
	public Serializable getFilterValue()
	{
		return filterValue;
	}

	/**
	 * Sets the value and reports it to the table filter if it differs from the old one.
	 * @param newValue the new value
	 */
	public void setFilterValue(Serializable newValue)
	{
		Serializable old = filterValue;
		filterValue = newValue;
		// The comparison uses equals and handles null: null to null or "a" to "a" reports nothing,
		// and null to "*" reports once. The field already holds the new value when the table
		// filter is told.
		if (old == null ? newValue != null : !old.equals(newValue))
			fireColumnFilterValueChanged();
	}

	/**
	 * @return the table filter the filter belongs to, or null
	 */
	public TableFilter getTableFilter()
	{
		return tableFilter;
	}

	/**
	 * Package-private, so only code in this package attaches a filter to its table filter.
	 */
	void setTableFilter(TableFilter tf)
	{
		tableFilter = tf;
	}

	/**
	 * @param enable false to keep value changes from being reported, e.g. while the component is
	 *            built
	 */
	public void setEnableEvents(boolean enable)
	{
		enableEvents = enable;
	}

	/**
	 * Reports the value to the table filter.
	 */
	protected void fireColumnFilterValueChanged()
	{
		// The value is stored either way; a change made while events are off or before a table
		// filter is attached is never reported later by this class.
		if (enableEvents && tableFilter != null)
			tableFilter.columnFilterValueChanged(this);
	}
}
