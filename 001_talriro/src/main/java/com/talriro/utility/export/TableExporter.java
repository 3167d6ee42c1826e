/*
 * export prints the model's header lines and column headers unchanged, then asks for rows until
 * getRowValues gives null, and the subclass turns each row into a line; text gives subclasses one
 * rendering of values, dates included.
 */
package com.talriro.utility.export;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes a table model line by line: its header lines, its column headers, then one line per
 * row, formatted by the subclass.
 */
public abstract class TableExporter
{
	/** the format of date values */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private final PrintWriter out;
	private final ITableExportModel model;
	/**
	 * Each exporter keeps its own SimpleDateFormat, which holds state while formatting, so one
	 * exporter must not export on two threads at once.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);

	/**
	 * @param out where the table is written
	 * @param model the table
	 */
	protected TableExporter(PrintWriter out, ITableExportModel model)
	{
		this.out = out;
		this.model = model;
	}

	/**
	 * Writes the whole table.
	 * @throws Exception where the model cannot give a row
	 */
	public void export() throws Exception
	{
		for (String line : model.getHeaderLines())
			out.println(line);
		for (String line : model.getColumnHeaders())
			out.println(line);
		Object[] row;
		// getRowValues is called once more after the last row and returns null; an exception from
		// it stops the export, and the lines printed so far stay printed.
		while ((row = model.getRowValues()) != null)
			out.println(formatRow(row));
		// Flushes but does not close out; the caller owns the writer.
		out.flush();
	}

	/**
	 * @param row the values of a row
	 * @return the line of the row
	 */
	protected abstract String formatRow(Object[] row);

	/**
	 * @param v a value
	 * @return its text: "" for null, dates as yyyy-MM-dd HH:mm:ss
	 */
	protected String text(Object v)
	{
		if (v == null)
			return "";
		if (v instanceof Date)
			return dateFormat.format((Date) v);
		return v.toString();
	}
}
