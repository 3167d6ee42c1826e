/*
 * Gives ICamTableEntry implementations read-only defaults: nothing is editable, there are no
 * settings, filter or validator, and the column width comes from the header length. Subclasses
 * supply the column names and values and override what they need. The model-aware setColumnValue
 * forwards to the two-argument form, so overriding that form alone is enough for edits that change
 * one cell.
 */
package com.talriro.jfc.utility;

import com.talriro.input.validators.IValidator;

/**
 * Base of the table entries: read-only columns of default width and look.
 */
public abstract class DefaultCamTableEntry implements ICamTableEntry
{
	private boolean left;

	/**
	 * @return true if the entry stands in the left (selected) table of a TableAddMovePanel
	 */
	public boolean isLeft()
	{
		return left;
	}

	/**
	 * @param isLeft true if the entry stands in the left (selected) table of a TableAddMovePanel;
	 *            the panel sets it when it moves the entry
	 */
	public void setLeft(boolean isLeft)
	{
		left = isLeft;
	}

	/**
	 * Ignores the value: the columns are read-only unless a subclass overrides this.
	 */
	public void setColumnValue(Object value, int col)
	{
		// read-only entry
	}

	/**
	 * Stores an edited value; the model calls this form, so an entry may update other rows of the
	 * model. By default it stores the value as {@link #setColumnValue(Object, int)} does.
	 * @param <T> the type of the entries of the model
	 * @param value the new value
	 * @param col the column index
	 * @param ctm the model the entry is a row of
	 */
	public <T extends ICamTableEntry> void setColumnValue(Object value, int col, CamTableModel<T> ctm)
	{
		// The model argument is dropped here; only an override of this form can reach other rows.
		setColumnValue(value, col);
	}

	/**
	 * @return false: read-only unless a subclass overrides this
	 */
	public boolean isColumnValueEditable(int col)
	{
		return false;
	}

	/**
	 * @return the width that fits the header of the column
	 */
	public int getDefaultColumnWidth(int col)
	{
		String name = getColumnName(col);
		// Uses 7 pixels per character plus 16, but at least 50: "Name" gives 44 and so gets 50,
		// "Description" gives 93, and a null name gives 0.
		return name == null ? 0 : Math.max(50, 7 * name.length() + 16);
	}

	/**
	 * @return null: the default look
	 */
	public TableSettings getTableSettings()
	{
		return null;
	}

	/**
	 * @return null: the default look
	 */
	public ColumnSettings getColumnSettingsFor(int col)
	{
		return null;
	}


	/**
	 * @return null: the table is not filtered unless a subclass offers filters
	 */
	public TableFilter getTableFilter()
	{
		return null;
	}

	/**
	 * @return null: values are not checked
	 */
	public IValidator getValidator(int col, Object value)
	{
		return null;
	}
}
