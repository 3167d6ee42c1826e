package com.talriro.utility.export;

/**
 * The table a TableExporter writes: header lines, column header lines and the rows.
 */
public interface ITableExportModel
{
	/** @return the lines written first, as they are */
	String[] getHeaderLines();

	/** @return the lines naming the columns, written after the header lines as they are */
	String[] getColumnHeaders();

	/**
	 * @return the values of the next row, or null after the last row
	 * @throws Exception where the row cannot be read
	 */
	Object[] getRowValues() throws Exception;
}
