/*
 * Wraps an int so that toString prints its decimal text, which
 * CamIntInputField.setValue(CamInteger) writes into the field.
 */
package com.talriro.input;

/**
 * An integer value of an input field.
 */
public class CamInteger
{
	private Integer value;

	/**
	 * @param v the value
	 */
	public CamInteger(int v)
	{
		value = Integer.valueOf(v);
	}

	@Override
	public String toString()
	{
		return value.toString();
	}
}
