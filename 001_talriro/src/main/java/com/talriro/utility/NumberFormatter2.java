/*
 * Rounds doubles to significant digits through BigDecimal and writes them without trailing zeros.
 */
package com.talriro.utility;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Formats numbers to a number of significant digits.
 */
public final class NumberFormatter2
{
	private NumberFormatter2()
	{
	}

	/**
	 * Rounds a value to significant digits and writes it without trailing zeros, e.g.
	 * shapeValue(2.0 / 3, 4) gives "0.6667" and shapeValue(1234567, 3) gives "1230000"; values
	 * below 1e-6 or from 1e15 on are written in scientific notation (1.23E-7).
	 * @param value the value
	 * @param digits the significant digits, 1 or more
	 * @return the text of the value
	 */
	public static String shapeValue(double value, int digits)
	{
		if (Double.isNaN(value) || Double.isInfinite(value))
			return Double.toString(value);
		if (value == 0)
			return "0";
		// new BigDecimal(value) holds the exact binary value, so half-up rounding applies to it. A
		// digits value below 1 is taken as 1. stripTrailingZeros turns 1230000 into 1.23E+6, which
		// toPlainString writes back out in full.
		BigDecimal bd = new BigDecimal(value).round(new MathContext(Math.max(1, digits), RoundingMode.HALF_UP))
			.stripTrailingZeros();
		double abs = Math.abs(value);
		return abs < 1e-6 || abs >= 1e15 ? bd.toString() : bd.toPlainString();
	}
}
