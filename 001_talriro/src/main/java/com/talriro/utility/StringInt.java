/*
 * Pairs a caption with an int. Equality and hash use both, and toString returns the caption alone,
 * which may be null.
 */
package com.talriro.utility;

import java.io.Serializable;

/**
 * A text with a int value, e.g. the caption of an item and its id; shown as its text.
 */
public class StringInt implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String stringValue;
	private final int intValue;

	/**
	 * @param stringValue the text
	 * @param intValue the value
	 */
	public StringInt(String stringValue, int intValue)
	{
		this.stringValue = stringValue;
		this.intValue = intValue;
	}

	/** @return the text */
	public String getStringValue()
	{
		return stringValue;
	}

	/** @return the value */
	public int getIntValue()
	{
		return intValue;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof StringInt))
			return false;
		StringInt other = (StringInt) o;
		// A null caption equals only another null caption that has the same value.
		return intValue == other.intValue && (stringValue == null ? other.stringValue == null : stringValue.equals(other.stringValue));
	}

	@Override
	public int hashCode()
	{
		// Objects that are equal under equals get the same hash: the caption hash times 31 plus
		// the value. For example, a null caption with value 7 hashes to 7.
		return 31 * (stringValue == null ? 0 : stringValue.hashCode()) + intValue;
	}

	@Override
	public String toString()
	{
		return stringValue;
	}
}
