/*
 * Matches a whole text against a pattern in one pass, with '?' for one character and '*' for any
 * run. When a later character fails, it steps back to the last star.
 */
package com.talriro.jfc.utility;

/**
 * Matches texts against patterns with '*' (any characters) and '?' (one character).
 */
public final class WildCard
{
	private WildCard()
	{
	}

	/**
	 * @param value the text, or an object whose toString is matched
	 * @param pattern the pattern
	 * @return true if the whole text matches the pattern
	 */
	public static boolean match(Object value, String pattern)
	{
		return match(value == null ? null : value.toString(), pattern);
	}

	/**
	 * @param text the text
	 * @param pattern the pattern
	 * @return true if the whole text matches the pattern; a null text or pattern never matches
	 */
	public static boolean match(String text, String pattern)
	{
		if (text == null || pattern == null)
			return false;
		int t = 0;
		int p = 0;
		// star holds the pattern position of the last '*', and mark holds the text position that
		// star has absorbed up to.
		int star = -1;
		int mark = 0;
		while (t < text.length())
		{
			if (p < pattern.length() && (pattern.charAt(p) == '?' || pattern.charAt(p) == text.charAt(t)))
			{
				t++;
				p++;
			}
			else if (p < pattern.length() && pattern.charAt(p) == '*')
			{
				star = p++;
				mark = t;
			}
			else if (star >= 0)
			{
				// The star takes one more character: for text abc and pattern a*c, b fails against
				// c, so the star takes b and c then matches.
				p = star + 1;
				t = ++mark;
			}
			else
			{
				return false;
			}
		}
		// Trailing stars match the empty rest, so abc matches abc*.
		while (p < pattern.length() && pattern.charAt(p) == '*')
			p++;
		return p == pattern.length();
	}
}
