/*
 * Holds a boxed double so it can be changed in place and sorted; compareTo follows
 * Double.compareTo, which puts NaN above every number and -0.0 below 0.0.
 */
package com.talriro.input;

/**
 * A decimal value of an input field or table cell.
 */
public class CamDouble implements Comparable<CamDouble>
{
	private Double value;

	/**
	 * @param v the value
	 */
	public CamDouble(double v)
	{
		value = Double.valueOf(v);
	}

	/**
	 * @return the value
	 */
	public double doubleValue()
	{
		return value.doubleValue();
	}

	/**
	 * @return the value as object
	 */
	public Double doubleValueObject()
	{
		return value;
	}

	/**
	 * @param v the new value
	 */
	public void setValue(Double v)
	{
		value = v;
	}

	public int compareTo(CamDouble o)
	{
		return value.compareTo(o.value);
	}

	@Override
	public String toString()
	{
		return String.valueOf(value);
	}
}
