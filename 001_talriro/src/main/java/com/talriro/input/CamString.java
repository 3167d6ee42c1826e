/*
 * Holds a text value that sorts by its characters; String.valueOf makes a null value compare as
 * the text "null", while toString shows it as "".
 */
package com.talriro.input;

/**
 * A text value of an input field or table cell.
 */
public class CamString implements Comparable<CamString>
{
	private String value;

	/**
	 * @param v the value
	 */
	public CamString(String v)
	{
		value = v;
	}

	public int compareTo(CamString o)
	{
		return String.valueOf(value).compareTo(String.valueOf(o.value));
	}

	@Override
	public String toString()
	{
		return value == null ? "" : value;
	}
}
