/*
 * Reads and writes a table layout as four preferences, keyed by the names of enum constants.
 * readFrom builds a new object from the provider and takes each value only if it has the expected
 * type. Missing or mistyped entries therefore leave the defaults: null, and ascending for the sort
 * order. writeTo stores the same four values under the same keys and skips nulls. The two
 * IS_SAVE_SETTINGS keys are not handled by this class.
 */
package com.talriro.jfc.utility;

/**
 * The layout of a CamTableViewPanel as kept in an IPreferenceProvider: column order and widths,
 * hidden columns and sorting.
 */
public class CTVPPreferences
{
	/** The keys of the layout in the provider. */
	public enum CtrlKeys
	{
		/** Boolean: save the layout when the panel is disposed. */
		IS_SAVE_SETTINGS_ON_DISPOSE,
		/** Boolean: the layout is being saved now. */
		IS_SAVE_SETTINGS_NOW,
		/** ColNamePos[]: the columns in view order. */
		COLUMNS,
		/** JTableColumnSelector.ColumnSelectorSettings: the hidden columns. */
		COLUMN_SELECTOR,
		/** String: the sorted column. */
		SORTED_COLUMN,
		/** Boolean: ascending sort. */
		SORT_ASC
	}

	private ColNamePos[] cnp;
	private JTableColumnSelector.ColumnSelectorSettings columnSelectorSettings;
	private String sortedColumnName;
	/**
	 * Ascending unless the provider holds a Boolean under SORT_ASC.
	 */
	private boolean sortAsc = true;

	/**
	 * @param provider the holder of the preferences
	 * @return the layout stored in the provider
	 */
	public static CTVPPreferences readFrom(IPreferenceProvider provider)
	{
		CTVPPreferences p = new CTVPPreferences();
		// Keys are the enum names from toString, for example "COLUMNS"; renaming a constant leaves
		// layouts stored under the old name unread.
		Object o = provider.getPreference(CtrlKeys.COLUMNS.toString());
		// instanceof is false for null and for other types, so such values are ignored rather than
		// cast.
		if (o instanceof ColNamePos[])
			p.cnp = (ColNamePos[]) o;
		o = provider.getPreference(CtrlKeys.COLUMN_SELECTOR.toString());
		if (o instanceof JTableColumnSelector.ColumnSelectorSettings)
			p.columnSelectorSettings = (JTableColumnSelector.ColumnSelectorSettings) o;
		o = provider.getPreference(CtrlKeys.SORTED_COLUMN.toString());
		if (o instanceof String)
			p.sortedColumnName = (String) o;
		o = provider.getPreference(CtrlKeys.SORT_ASC.toString());
		if (o instanceof Boolean)
			p.sortAsc = ((Boolean) o).booleanValue();
		return p;
	}

	/**
	 * Stores a layout in a provider; a value that is null is not stored (the provider's table
	 * takes no null).
	 * @param provider the holder of the preferences
	 * @param columns the columns in view order
	 * @param css the hidden columns
	 * @param sortedColumn the sorted column, or null
	 * @param asc true for ascending order
	 */
	public static void writeTo(IPreferenceProvider provider, ColNamePos[] columns, JTableColumnSelector.ColumnSelectorSettings css, String sortedColumn,
		boolean asc)
	{
		// values and keys are parallel arrays and their order must match. asc is boxed, so it is
		// never null and is always written.
		Object[] values = {columns, css, sortedColumn, Boolean.valueOf(asc)};
		CtrlKeys[] keys = {CtrlKeys.COLUMNS, CtrlKeys.COLUMN_SELECTOR, CtrlKeys.SORTED_COLUMN, CtrlKeys.SORT_ASC};
		for (int i = 0; i < keys.length; i++)
		{
			// No call is made for a null value, so the provider keeps whatever it held under that
			// key. Example: saving with no sorted column leaves an earlier SORTED_COLUMN in place.
			if (values[i] != null)
			{
				provider.setPreference(keys[i].toString(), values[i]);
			}
		}
	}

	/**
	 * @return the columns in view order, or null
	 */
	public ColNamePos[] getCnp()
	{
		return cnp;
	}

	/**
	 * @return the hidden columns, or null
	 */
	public JTableColumnSelector.ColumnSelectorSettings getColumnSelectorSettings()
	{
		return columnSelectorSettings;
	}

	/**
	 * @return the sorted column, or null
	 */
	public String getSortedColumnName()
	{
		return sortedColumnName;
	}

	/**
	 * @return true for ascending order
	 */
	public boolean isSortAsc()
	{
		return sortAsc;
	}
}
