/*
 * Reads a CSV table from one reader in a fixed order: the model first takes its header lines and
 * column headers from the reader, then CamCSVParser reads the rest as rows. Each field is stripped
 * of quotes and escapes and handed to the model as an Object[]. The reader is not closed here.
 */
package com.talriro.utility.export;

import java.io.BufferedReader;
import java.io.IOException;

import com.talriro.utility.CamCSVParser;
import com.talriro.utility.CamStringDecorator;
import com.talriro.utility.ExceptionWrapper;

/**
 * Reads a CSV table into a model: the model reads the header lines and takes the column
 * headers, then every further non-empty line is handed to it as the values of a row.
 */
public class CSVTableImporter
{
	private final BufferedReader reader;
	private final ITableImportModel model;

	/**
	 * @param reader the CSV text
	 * @param model takes the table
	 */
	public CSVTableImporter(BufferedReader reader, ITableImportModel model)
	{
		this.reader = reader;
		this.model = model;
	}

	/**
	 * Reads the whole table.
	 * @throws ExceptionWrapper around an IOException of the reader
	 */
	public void importFile()
	{
		try
		{
			// Both header calls read from the same reader before the parser starts, so the parser
			// sees only what the model left unread.
			model.readHeaderLines(reader);
			model.readColumnHeaders(reader);
			CamCSVParser parser = new CamCSVParser(reader);
			String[] fields;
			while ((fields = parser.getLine()) != null)
			{
				// A blank line arrives as one blank field and is skipped rather than becoming a
				// row.
				if (fields.length == 1 && fields[0].trim().length() == 0)
					continue;
				Object[] row = new Object[fields.length];
				for (int i = 0; i < fields.length; i++)
					row[i] = CamStringDecorator.eliminateEscapeAndQuote(fields[i]);
				model.readRowValues(row);
			}
		}
		catch (IOException e)
		{
			// A read error ends the import; rows already handed to the model stay there.
			throw new ExceptionWrapper(e);
		}
	}
}
