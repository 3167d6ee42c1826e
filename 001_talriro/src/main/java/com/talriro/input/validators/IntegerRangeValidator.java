/*
 * Parses trimmed text as a decimal int and accepts it only between min and max, both inclusive,
 * returning an Integer. The bounds are readable through the getters.
 */
package com.talriro.input.validators;

import com.talriro.input.InvalidValueException;
import com.talriro.utility.Localizer;

/**
 * Accepts whole numbers within a range.
 */
public class IntegerRangeValidator implements IValidator
{
	private int min;
	private int max;

	/**
	 * @param aMin the smallest valid value
	 * @param aMax the largest valid value
	 */
	public IntegerRangeValidator(int aMin, int aMax)
	{
		min = aMin;
		max = aMax;
	}

	/**
	 * @return the smallest valid value
	 */
	public int getMin()
	{
		return min;
	}

	/**
	 * @return the largest valid value
	 */
	public int getMax()
	{
		return max;
	}

	/**
	 * @return the value as Integer
	 */
	public Object validate(String text) throws InvalidValueException
	{
		int v;
		try
		{
			// parseInt rejects decimals, grouping separators and values beyond the int range, and
			// each of these is reported as not a whole number.
			v = Integer.parseInt(text.trim());
		}
		catch (NumberFormatException e)
		{
			throw new InvalidValueException(Localizer.localize(IntegerRangeValidator.class, "msg.not_an_integer", "Not a whole number: ") + text);
		}
		// Both bounds are valid: with 1..10, the values 1 and 10 pass and 11 fails.
		if (v < min || v > max)
			throw new InvalidValueException(Localizer.localize(IntegerRangeValidator.class, "msg.out_of_range", "The value must lie between ") + min + " - " + max);
		return Integer.valueOf(v);
	}
}
