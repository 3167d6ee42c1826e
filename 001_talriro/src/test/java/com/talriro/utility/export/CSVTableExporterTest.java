/*
 * Exports two rows through CSVTableExporter, using an anonymous model that hands out rows one by
 * one. It then reads the text back with CSVTableImporter into a list. The import model reads the
 * header line and the column header line itself, so only the data rows reach readRowValues. Values
 * come back as strings, and a null comes back as empty text.
 */
package com.talriro.utility.export;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.talriro.utility.CamStringDecorator;

/**
 * A table written as CSV reads back to the same values, texts with commas and quotes included.
 */
public class CSVTableExporterTest
{
	@Test
	public void exportThenImport() throws Exception
	{
		final List<Object[]> rows = new ArrayList<Object[]>();
		rows.add(new Object[] { "a,b", Double.valueOf(1.5), "say \"hi\"" });
		rows.add(new Object[] { "x", Integer.valueOf(2), null });
		StringWriter sw = new StringWriter();
		new CSVTableExporter(new PrintWriter(sw), new ITableExportModel()
		{
			int i;

			public String[] getHeaderLines()
			{
				return new String[] { "\"LDS\",\"7\"" };
			}

			public String[] getColumnHeaders()
			{
				return new String[] { "\"NAME\",\"VALUE\",\"NOTE\"" };
			}

			public Object[] getRowValues()
			{
				// Hands out each row once and then null, the model's end of data.
				return i < rows.size() ? rows.get(i++) : null;
			}
		}).export();

		final List<Object[]> read = new ArrayList<Object[]>();
		final String[] header = new String[2];
		new CSVTableImporter(new BufferedReader(new StringReader(sw.toString())), new ITableImportModel()
		{
			public void readHeaderLines(BufferedReader r)
			{
				try
				{
					// Reads the header line and then the column header line, so header[1] holds
					// the column headers.
					header[0] = r.readLine();
					header[1] = r.readLine();
				}
				catch (java.io.IOException e)
				{
					throw new IllegalStateException(e);
				}
			}

			// Left empty because readHeaderLines has already read the column header line.
			public void readColumnHeaders(BufferedReader r)
			{
			}

			public void readRowValues(Object[] elements)
			{
				read.add(elements);
			}
		}).importFile();

		assertEquals("\"NAME\",\"VALUE\",\"NOTE\"", header[1]);
		assertEquals(2, read.size());
		// The comma and the embedded quotes survive, and the number comes back as its text.
		assertArrayEquals(new Object[] { "a,b", "1.5", "say \"hi\"" }, read.get(0));
		assertArrayEquals(new Object[] { "x", "2", "" }, read.get(1));
	}

	/** A text with backslashes, such as a file path, reads back as written. */
	@Test
	public void backslashesReadBack()
	{
		String path = "C:\\lots\\4";
		// Encodes with quotes always and a comma separator, then strips the quoting and escapes;
		// the backslashes must come out unchanged.
		assertEquals(path, CamStringDecorator.eliminateEscapeAndQuote(CamStringDecorator.encodeCSV(path, CamStringDecorator.QUOTE_ALWAYS, ',')));
	}
}
