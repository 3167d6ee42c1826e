package com.talriro.jfc.utility;

import com.talriro.input.validators.IValidator;

/**
 * One row of a CamTableModel: it names its columns and reads and writes their values.
 */
public interface ICamTableEntry
{
	/**
	 * @return the number of columns
	 */
	int getColumnCount();

	/**
	 * @param col the column index
	 * @return the header of the column
	 */
	String getColumnName(int col);

	/**
	 * @param col the column index
	 * @return the value shown in the column
	 */
	Object getColumnValue(int col);

	/**
	 * Stores an edited value.
	 * @param value the new value
	 * @param col the column index
	 */
	void setColumnValue(Object value, int col);

	/**
	 * @param col the column index
	 * @return true if the user may edit the column of this row
	 */
	boolean isColumnValueEditable(int col);

	/**
	 * @param col the column index
	 * @return the initial width of the column in pixels, 0 for the table's default
	 */
	int getDefaultColumnWidth(int col);

	/**
	 * @return the look of the table, or null for the default
	 */
	TableSettings getTableSettings();

	/**
	 * @param col the column index
	 * @return the look of the cell of this row in the column, or null for the default
	 */
	ColumnSettings getColumnSettingsFor(int col);

	/**
	 * @return the filters of the table this entry is the prototype of, or null for none
	 */
	TableFilter getTableFilter();


	/**
	 * @param col the column index
	 * @param value the value to check
	 * @return the validator for a value typed into the column, or null
	 */
	IValidator getValidator(int col, Object value);
}
