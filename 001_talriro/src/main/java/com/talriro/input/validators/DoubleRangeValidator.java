/*
 * Parses trimmed text with the given NumberFormat and returns a Double. It accepts the text only
 * if the whole of it was read and the value lies within the bounds, inclusive or exclusive as
 * chosen. Both error messages are localized, with English defaults.
 */
package com.talriro.input.validators;

import com.talriro.input.InvalidValueException;
import com.talriro.utility.Localizer;

import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * Accepts decimal numbers within a range, read with a number format.
 */
public class DoubleRangeValidator implements IValidator
{
	private double min;
	private double max;
	private boolean inclusive;
	private NumberFormat format;

	/**
	 * @param aMin the lower bound
	 * @param aMax the upper bound
	 * @param isInclusive true if the bounds themselves are valid
	 * @param aFormat the format that reads the text
	 */
	public DoubleRangeValidator(double aMin, double aMax, boolean isInclusive, NumberFormat aFormat)
	{
		min = aMin;
		max = aMax;
		inclusive = isInclusive;
		format = aFormat;
	}

	/**
	 * @return the value as Double
	 */
	public Object validate(String text) throws InvalidValueException
	{
		String t = text.trim();
		ParsePosition pp = new ParsePosition(0);
		Number n = format.parse(t, pp);
		// parse stops at the first character it cannot read, so comparing the parse position with
		// the length rejects trailing text. With a format that uses a dot as decimal mark, "1.5x"
		// yields 1.5 but stops at index 3 of 4.
		if (n == null || pp.getIndex() != t.length())
			throw new InvalidValueException(Localizer.localize(DoubleRangeValidator.class, "msg.not_a_number", "Not a number: ") + text);
		double v = n.doubleValue();
		// With exclusive bounds the endpoints fail: for min 0 and max 1, the values 0 and 1 pass
		// only when inclusive is true.
		boolean ok = inclusive ? v >= min && v <= max : v > min && v < max;
		if (!ok)
			throw new InvalidValueException(Localizer.localize(DoubleRangeValidator.class, "msg.out_of_range", "The value must lie between ") + format.format(min) + " - "
				+ format.format(max));
		return Double.valueOf(v);
	}
}
