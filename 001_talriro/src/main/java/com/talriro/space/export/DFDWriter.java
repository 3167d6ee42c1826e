package com.talriro.space.export;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Hashtable;

final class DFDWriter extends PrintWriter
{
	/*
	 * Writes the file header: block count (K0100), K1001, header (K1002),
	 * start date (K1204) and end date (K1205).
	 */
	public DFDWriter(String fname, int cnt, String header, int startDate, int endDate) throws IOException
	{
		// ".dfd" is always appended, so "out" is written as "out.dfd".
		super(new FileWriter(fname+".dfd"));

		println("K0100 "+cnt);
		println("K1001 "+1);
		println("K1002 "+header);
		println("K1204 "+startDate);
		println("K1205 "+endDate);
	}

	/*
	 * Writes the blob lines, skipping K0/K1 keys, with the key suffixed by the
	 * 1-based block number; values found in keys replace the blob's value.
	 */
	public void writeBlob(int no, String blob, Hashtable<String, String> keys) throws IOException
	{
		BufferedReader reader = new BufferedReader(new StringReader(blob));

		// Block numbers in the file are 1-based, so no 0 writes suffix "/1".
		no++;
		String line;
		while (null != (line = reader.readLine()))
		{
			String key = "";
			// K0 and K1 lines and lines shorter than five characters are dropped. For example,
			// "K2001 abc" becomes "K2001/1 abc".
			if (!line.startsWith("K1") && !line.startsWith("K0") && line.length() >= 5)
			{
				key = line.substring(0, 5);
				String value = keys.get(key);
				if (value != null)
				{
					println(key+"/"+no+" "+value);
					continue;
				}
				println(key+"/"+no+line.substring(5));
			}
		}
	}


}
