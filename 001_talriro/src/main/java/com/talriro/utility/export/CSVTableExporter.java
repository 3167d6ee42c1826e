/*
 * Formats each row as one CSV line for TableExporter, passing texts and dates through
 * CamStringDecorator.encodeCSV with QUOTE_ALWAYS.
 */
package com.talriro.utility.export;

import java.io.PrintWriter;

import com.talriro.utility.CamStringDecorator;

/**
 * Writes a table as CSV: values separated by commas, texts and dates in quotes, numbers bare.
 */
public class CSVTableExporter extends TableExporter
{
	/**
	 * @param out where the table is written
	 * @param model the table
	 */
	public CSVTableExporter(PrintWriter out, ITableExportModel model)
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
				sb.append(',');
			Object v = row[i];
			// Numbers and booleans go in as their toString, and null leaves the field empty, so
			// {1, null, true} gives "1,,true".
			if (v instanceof Number || v instanceof Boolean)
				sb.append(v);
			else if (v != null)
				sb.append(CamStringDecorator.encodeCSV(text(v), CamStringDecorator.QUOTE_ALWAYS, ','));
		}
		return sb.toString();
	}
}
