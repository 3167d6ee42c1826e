/*
 * Formats doubles without grouping and with up to 15 fraction digits, switching to Double.toString
 * outside a plain range. It parses both the local separator and '.', and falls back to
 * Double.parseDouble for text the pattern cannot read completely, such as scientific notation.
 */
package com.talriro.input;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;

/**
 * A decimal format that shows as many fraction digits as the value needs (up to 15) and reads
 * both the local decimal separator and '.'.
 */
public class AutomaticDecimalFormat extends DecimalFormat
{
	private static final long serialVersionUID = 0L;

	/**
	 * Creates the format for the default locale.
	 */
	public AutomaticDecimalFormat()
	{
		super("0.###############", DecimalFormatSymbols.getInstance());
		setGroupingUsed(false);
	}

	@Override
	public StringBuffer format(double number, StringBuffer result, FieldPosition fieldPosition)
	{
		// For NaN, infinity, and magnitudes outside 1e-6 to 1e15, Java notation such as 1.5E-7 is
		// written, so tiny values are not rounded to 0.
		if (Double.isNaN(number) || Double.isInfinite(number) || Math.abs(number) >= 1e15 || (number != 0 && Math.abs(number) < 1e-6))
			return result.append(Double.toString(number));
		return super.format(number, result, fieldPosition);
	}

	@Override
	public Number parse(String text, java.text.ParsePosition pos)
	{
		char sep = getDecimalFormatSymbols().getDecimalSeparator();
		// '.' becomes the local separator only when the text holds none, so with ',' as the
		// separator "1.5" is read as 1,5.
		String t = sep != '.' && text.indexOf(sep) < 0 ? text.replace('.', sep) : text;
		int start = pos.getIndex();
		Number n = super.parse(t, pos);
		// The replacement keeps the length, so comparing against t checks whether the whole text
		// was read.
		if (n == null || pos.getIndex() < t.length())
		{
			// scientific notation such as 1.5E-7
			try
			{
				// Parses the original text, so '.' keeps its Java meaning here; if this fails too,
				// the partial or null result of the pattern is returned.
				double d = Double.parseDouble(text.substring(start).trim());
				pos.setIndex(text.length());
				pos.setErrorIndex(-1);
				return Double.valueOf(d);
			}
			catch (NumberFormatException e)
			{
				return n;
			}
		}
		return n;
	}
}
