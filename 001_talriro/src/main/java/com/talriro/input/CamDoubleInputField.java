/*
 * A CamInputField for doubles. A DoubleRangeValidator with an AutomaticDecimalFormat checks and
 * converts the text, and values are written back through a format that may fix the number of
 * fraction digits. Range and precision can change later, and each change re-checks or rewrites the
 * text.
 */
package com.talriro.input;

import com.talriro.input.validators.DoubleRangeValidator;
import com.talriro.input.validators.IValidator;

import java.text.NumberFormat;

/**
 * An input field for decimal numbers within a range, shown with a number of fraction digits.
 */
public class CamDoubleInputField extends CamInputField
{
	private static final long serialVersionUID = 0L;

	private double min;
	private double max;
	/** The fraction digits shown, or -1 for as many as needed. */
	private int precision = -1;
	private DoubleRangeValidator validator;

	/**
	 * Creates a field for any double.
	 */
	public CamDoubleInputField()
	{
		// The full double range, from the most negative to the most positive value.
		this(-Double.MAX_VALUE, Double.MAX_VALUE);
	}

	/**
	 * @param aMin the smallest valid value
	 * @param aMax the largest valid value
	 */
	public CamDoubleInputField(double aMin, double aMax)
	{
		setHorizontalAlignment(RIGHT);
		setRange(aMin, aMax);
	}

	@Override
	protected IValidator getTextValidator()
	{
		return validator;
	}

	private NumberFormat format()
	{
		// A new format on each call picks up the current precision.
		AutomaticDecimalFormat f = new AutomaticDecimalFormat();
		if (precision >= 0)
		{
			// Fixing both minimum and maximum makes 1.5 show as "1.50" and 1.23456 as "1.23" with
			// precision 2.
			f.setMinimumFractionDigits(precision);
			f.setMaximumFractionDigits(precision);
		}
		return f;
	}

	/**
	 * @param aMin the smallest valid value
	 * @param aMax the largest valid value
	 */
	public void setRange(double aMin, double aMax)
	{
		min = aMin;
		max = aMax;
		// The validator reads with the automatic format whatever the precision, so typed text with
		// more digits is still accepted.
		validator = new DoubleRangeValidator(min, max, true, new AutomaticDecimalFormat());
		// Text that was valid may fall outside the new range, so the colors are refreshed.
		showValidity();
	}

	/**
	 * @param digits the fraction digits shown
	 */
	public void setPrecision(int digits)
	{
		// The value is read before the precision changes and written back with the new digits; an
		// empty or invalid text stays unchanged.
		Double v = getValue();
		precision = digits;
		if (v != null)
			setValue(v);
	}

	/**
	 * @return the value, or null if the text is empty or not valid
	 */
	@Override
	public Double getValue()
	{
		return (Double) super.getValue();
	}

	/**
	 * @return the value, 0 if the text is empty (as an empty value of its callers' settings files
	 *         reads, and as CamIntInputField.intValue answers), NaN if it is not valid
	 */
	public double doubleValue()
	{
		Double v = getValue();
		// Example: "2.5" gives 2.5, "" gives 0, and "abc" gives NaN.
		return v != null ? v.doubleValue() : getText().trim().length() == 0 ? 0 : Double.NaN;
	}

	/**
	 * @param v the value, or null to empty the field
	 */
	public void setValue(Double v)
	{
		// NaN empties the field, as null does.
		setText(v != null && !v.isNaN() ? format().format(v.doubleValue()) : "");
	}

	/**
	 * @param v the value
	 */
	public void setValue(double v)
	{
		setValue(Double.valueOf(v));
	}

	/**
	 * @param v the value, or null to empty the field
	 */
	public void setValue(CamDouble v)
	{
		setValue(v != null ? v.doubleValueObject() : null);
	}
}
