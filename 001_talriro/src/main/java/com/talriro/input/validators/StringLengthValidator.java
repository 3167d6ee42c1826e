/*
 * Accepts text whose length lies between the minimum and maximum, both inclusive, and returns the
 * text unchanged.
 */
package com.talriro.input.validators;

import com.talriro.input.InvalidValueException;
import com.talriro.utility.Localizer;

/**
 * Accepts texts whose length lies within a range.
 */
public class StringLengthValidator implements IValidator
{
	private int minLength;
	private int maxLength;

	/**
	 * @param aMinLength the shortest valid length
	 * @param aMaxLength the longest valid length
	 */
	public StringLengthValidator(int aMinLength, int aMaxLength)
	{
		minLength = aMinLength;
		maxLength = aMaxLength;
	}

	/**
	 * @return the text itself
	 */
	public Object validate(String text) throws InvalidValueException
	{
		// The length is measured on the untrimmed text, so surrounding spaces count. With 2..5,
		// "ab" passes and "abcdef" fails.
		if (text.length() < minLength || text.length() > maxLength)
			throw new InvalidValueException(Localizer.localize(StringLengthValidator.class, "msg.length", "The text must have between ") + minLength + " - " + maxLength
				+ Localizer.localize(StringLengthValidator.class, "msg.characters", " characters"));
		return text;
	}
}
