/*
 * Pairs a caption with a short. Equality and hash use both, and toString returns the caption
 * alone, which may be null.
 */
package com.talriro.utility;

import java.io.Serializable;

/**
 * A text with a short value, e.g. the caption of an item and its id; shown as its text.
 */
public class StringShort implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String stringValue;
	private final short shortValue;

	/**
	 * @param stringValue the text
	 * @param shortValue the value
	 */
	public StringShort(String stringValue, short shortValue)
	{
		this.stringValue = stringValue;
		this.shortValue = shortValue;
	}

	/** @return the text */
	public String getStringValue()
	{
		return stringValue;
	}

	/** @return the value */
	public short getShortValue()
	{
		return shortValue;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof StringShort))
			return false;
		StringShort other = (StringShort) o;
		// Both shorts are widened to int before the comparison, so the values compare numerically.
		return shortValue == other.shortValue && (stringValue == null ? other.stringValue == null : stringValue.equals(other.stringValue));
	}

	@Override
	public int hashCode()
	{
		// The short is widened with its sign, so a value of -1 with a null caption hashes to -1.
		return 31 * (stringValue == null ? 0 : stringValue.hashCode()) + shortValue;
	}

	@Override
	public String toString()
	{
		return stringValue;
	}
}
