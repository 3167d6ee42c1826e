/*
 * Splits delimited text into trimmed parts appended to a caller's list, and turns such a list back
 * into an array.
 */
package com.talriro.utility;

import java.util.List;
import java.util.StringTokenizer;

/**
 * Helpers for lists of texts.
 */
public final class TextUtilities
{
	private TextUtilities()
	{
	}

	/**
	 * Adds the parts of a text to a list, e.g. "A, B" with "," adds "A" and "B".
	 * @param s the text
	 * @param delimiters the characters between the parts
	 * @param target the list the trimmed parts are added to
	 * @return the number of parts added
	 */
	public static int stringIntoVector(String s, String delimiters, List<String> target)
	{
		if (s == null)
			return 0;
		int n = 0;
		// StringTokenizer treats each character of delimiters as a separator and skips empty
		// parts, so "A,,B" adds only "A" and "B", while "A, ,B" also adds "".
		StringTokenizer st = new StringTokenizer(s, delimiters);
		while (st.hasMoreTokens())
		{
			target.add(st.nextToken().trim());
			n++;
		}
		return n;
	}

	/**
	 * @param v a list of texts
	 * @return its texts as an array
	 */
	public static String[] vectorToArray(List<String> v)
	{
		return v.toArray(new String[v.size()]);
	}
}
