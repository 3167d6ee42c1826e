package com.talriro.input.validators;

import com.talriro.input.InvalidValueException;

/**
 * Checks and converts the text of an input.
 */
public interface IValidator
{
	/**
	 * @param text the typed text, not empty
	 * @return the value of the text
	 * @throws InvalidValueException if the text is not a valid value
	 */
	Object validate(String text) throws InvalidValueException;
}
