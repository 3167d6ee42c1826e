package com.talriro.utility.export;

import java.io.BufferedReader;

/**
 * Takes the parts of a table that a CSVTableImporter reads.
 */
public interface ITableImportModel
{
	/**
	 * Reads the lines before the rows (fixed values, column names) from the reader.
	 * @param reader the table text, at its start
	 */
	void readHeaderLines(BufferedReader reader);

	/**
	 * Takes the column headers; called after readHeaderLines, before the first row.
	 * @param reader the table text, after the header lines
	 */
	void readColumnHeaders(BufferedReader reader);

	/**
	 * @param elements the values of one row, without quotes
	 */
	void readRowValues(Object[] elements);
}
