/*
 * Edits a whole number as right-aligned text and checks it against an IntegerRangeValidator, which
 * the field hands to CamInputField through getTextValidator. The typed value comes back from the
 * base class's getValue, cast to Integer, and intValue turns a missing value into 0. setRange
 * swaps in a new validator and calls showValidity, so text already typed is judged against the new
 * bounds at once. The setValue overloads only write text, so the value is always read back through
 * the same validator.
 */
package com.talriro.input;

import com.talriro.input.validators.IValidator;
import com.talriro.input.validators.IntegerRangeValidator;

/**
 * An input field for whole numbers within a range.
 */
public class CamIntInputField extends CamInputField
{
	private static final long serialVersionUID = 0L;

	/**
	 * Replaced, not changed, by setRange, so getValidator gives whichever validator is in use at
	 * the time of the call.
	 */
	private IntegerRangeValidator validator;

	/**
	 * Creates a field for any int.
	 */
	public CamIntInputField()
	{
		this(Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	/**
	 * @param min the smallest valid value
	 * @param max the largest valid value
	 */
	public CamIntInputField(int min, int max)
	{
		this(min, max, true);
	}

	/**
	 * @param min the smallest valid value
	 * @param max the largest valid value
	 * @param emptyIsValid true if an empty field is valid
	 */
	public CamIntInputField(int min, int max, boolean emptyIsValid)
	{
		validator = new IntegerRangeValidator(min, max);
		setHorizontalAlignment(RIGHT);
		setEmptyIsValidState(emptyIsValid);
	}

	@Override
	protected IValidator getTextValidator()
	{
		return validator;
	}

	/**
	 * @return the range validator of the field
	 */
	public IntegerRangeValidator getValidator()
	{
		return validator;
	}

	/**
	 * @param min the smallest valid value
	 * @param max the largest valid value
	 */
	public void setRange(int min, int max)
	{
		validator = new IntegerRangeValidator(min, max);
		showValidity();
	}

	/**
	 * @return the value, or null if the text is empty or not valid
	 */
	@Override
	public Integer getValue()
	{
		return (Integer) super.getValue();
	}

	/**
	 * @return the value, 0 if the text is empty or not valid
	 */
	public int intValue()
	{
		Integer v = getValue();
		// A typed 0 and an empty or invalid field both give 0 here; use getValue to tell them
		// apart.
		return v != null ? v.intValue() : 0;
	}

	/**
	 * @param v the value, or null to empty the field
	 */
	public void setValue(Integer v)
	{
		setText(v != null ? v.toString() : "");
	}

	/**
	 * @param v the value
	 */
	public void setValue(int v)
	{
		setText(String.valueOf(v));
	}

	/**
	 * @param v the value, or null to empty the field
	 */
	public void setValue(CamInteger v)
	{
		setText(v != null ? v.toString() : "");
	}
}
