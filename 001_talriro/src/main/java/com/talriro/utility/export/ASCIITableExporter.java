/*
 * Formats each row as one text line of tab-separated values for TableExporter to print.
 */
package com.talriro.utility.export;

import java.io.PrintWriter;

/**
 * Writes a table as plain text: values separated by tabs, without quotes.
 */
public class ASCIITableExporter extends TableExporter
{
	/**
	 * @param out where the table is written
	 * @param model the table
	 */
	public ASCIITableExporter(PrintWriter out, ITableExportModel model)
	{
		super(out, model);
	}

	@Override
	protected String formatRow(Object[] row)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < row.length; i++)
		{
			if (i > 0)
				sb.append('\t');
			// Tabs and line breaks inside a value become blanks, so a row stays on one line with
			// one tab between columns; {"a\tb", null} gives "a b" followed by a tab.
			sb.append(text(row[i]).replace('\t', ' ').replace('\n', ' ').replace('\r', ' '));
		}
		return sb.toString();
	}
}
