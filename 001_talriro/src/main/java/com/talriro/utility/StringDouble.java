/*
 * Pairs a caption with a double. Equality and hash use both, and toString returns the caption
 * alone, which may be null.
 */
package com.talriro.utility;

import java.io.Serializable;

/**
 * A text with a double value, e.g. the caption of an item and its id; shown as its text.
 */
public class StringDouble implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String stringValue;
	private final double doubleValue;

	/**
	 * @param stringValue the text
	 * @param doubleValue the value
	 */
	public StringDouble(String stringValue, double doubleValue)
	{
		this.stringValue = stringValue;
		this.doubleValue = doubleValue;
	}

	/** @return the value */
	public double getDoubleValue()
	{
		return doubleValue;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof StringDouble))
			return false;
		StringDouble other = (StringDouble) o;
		// Double.compare makes NaN equal to NaN and makes 0.0 differ from -0.0, which matches
		// Double.hashCode.
		return Double.compare(doubleValue, other.doubleValue) == 0 && (stringValue == null ? other.stringValue == null : stringValue.equals(other.stringValue));
	}

	@Override
	public int hashCode()
	{
		// Double.valueOf(...).hashCode() mixes both halves of the bit pattern, consistent with the
		// Double.compare test in equals.
		return 31 * (stringValue == null ? 0 : stringValue.hashCode()) + Double.valueOf(doubleValue).hashCode();
	}

	@Override
	public String toString()
	{
		return stringValue;
	}
}
