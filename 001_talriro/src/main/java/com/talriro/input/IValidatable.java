package com.talriro.input;

/**
 * An input whose value can be checked.
 */
public interface IValidatable
{
	/**
	 * @throws InvalidValueException if the value is not valid
	 */
	void check() throws InvalidValueException;

	/**
	 * @return true if an empty input is valid
	 */
	boolean isEmptyIsValidState();

	/**
	 * @param emptyIsValid true if an empty input is valid
	 */
	void setEmptyIsValidState(boolean emptyIsValid);
}
