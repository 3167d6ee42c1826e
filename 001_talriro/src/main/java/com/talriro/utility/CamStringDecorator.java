/*
 * Converts single field values to and from their CSV form; eliminateEscapeAndQuote undoes
 * encodeCSV's steps in reverse order.
 */
package com.talriro.utility;

/**
 * Writes and reads the fields of CSV lines.
 */
public final class CamStringDecorator
{
	/** encodeCSV mode: the field is always put in quotes */
	public static final int QUOTE_ALWAYS = 0;

	private CamStringDecorator()
	{
	}

	/**
	 * @param s the field
	 * @param mode QUOTE_ALWAYS or QUOTE_NEEDED
	 * @param separator the separator of the fields
	 * @return the field as written in a CSV line, quotes inside doubled
	 */
	public static String encodeCSV(String s, int mode, char separator)
	{
		// Backslashes are doubled first so eliminateEscapeAndQuote, which drops one backslash
		// before any character, gives them back; null is written as an empty field.
		String v = s == null ? "" : s.replace("\\", "\\\\");
		boolean needed = v.indexOf('"') >= 0 || v.indexOf(separator) >= 0 || v.indexOf('\n') >= 0 || v.indexOf('\r') >= 0;
		// Any other mode quotes only when a quote, separator or line break is present: ab stays
		// ab, a,b becomes "a,b".
		if (mode != QUOTE_ALWAYS && !needed)
			return v;
		return "\"" + v.replace("\"", "\"\"") + "\"";
	}

	/**
	 * The reverse of encodeCSV: removes the enclosing quotes and turns doubled quotes and
	 * backslash escapes back into the characters, e.g. "\"a\"\"b\"" gives a"b.
	 * @param s the field as written, or null
	 * @return the field, or null for null
	 */
	public static String eliminateEscapeAndQuote(String s)
	{
		if (s == null)
			return null;
		// Trimming first drops spaces around the quotes; a lone trailing backslash has no
		// following character and is kept.
		String v = s.trim();
		if (v.length() >= 2 && v.charAt(0) == '"' && v.charAt(v.length() - 1) == '"')
			v = v.substring(1, v.length() - 1).replace("\"\"", "\"");
		StringBuilder sb = new StringBuilder(v.length());
		for (int i = 0; i < v.length(); i++)
		{
			char c = v.charAt(i);
			if (c == '\\' && i + 1 < v.length())
				c = v.charAt(++i);
			sb.append(c);
		}
		return sb.toString();
	}
}
