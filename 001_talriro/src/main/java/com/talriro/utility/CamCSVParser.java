/*
 * Splits each line of CSV text into fields at commas outside double quotes, reading one line per
 * getLine call until the reader is exhausted.
 */
package com.talriro.utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a CSV file line by line and splits each line at the commas outside quotes. The fields
 * keep their quotes (CamStringDecorator.eliminateEscapeAndQuote removes them). A line is read
 * only when asked for, so a caller may mark and reset the reader between lines.
 */
public class CamCSVParser
{
	private final BufferedReader reader;
	private final char separator;

	/**
	 * @param file the CSV file
	 * @throws IOException where the file cannot be opened
	 */
	public CamCSVParser(File file) throws IOException
	{
		this(new BufferedReader(new FileReader(file)));
	}

	/**
	 * @param reader the CSV text
	 * @throws IOException where the reader cannot be read
	 */
	public CamCSVParser(Reader reader) throws IOException
	{
		// A BufferedReader passed in is used as is, so marks the caller sets on it stay in effect.
		this.reader = reader instanceof BufferedReader ? (BufferedReader) reader : new BufferedReader(reader);
		this.separator = ',';
	}

	/**
	 * @return the fields of the next line, or null at the end of the text
	 * @throws IOException where the text cannot be read
	 */
	public String[] getLine() throws IOException
	{
		String line = reader.readLine();
		if (line == null)
			return null;
		List<String> fields = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++)
		{
			char c = line.charAt(i);
			// The quote only flips the state and is still appended below, so a doubled quote
			// inside a field flips twice and leaves it quoted. Example: a,"b,c",d gives a, "b,c"
			// and d.
			if (c == '"')
				quoted = !quoted;
			if (c == separator && !quoted)
			{
				fields.add(sb.toString());
				sb.setLength(0);
			}
			else
				sb.append(c);
		}
		// The last field has no comma after it, so it is added here; an empty line gives one empty
		// field and a trailing comma an empty last field.
		fields.add(sb.toString());
		return fields.toArray(new String[fields.size()]);
	}
}
