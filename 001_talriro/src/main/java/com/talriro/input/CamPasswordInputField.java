/*
 * Keeps a password's length between a minimum and a maximum. check reads the characters and throws
 * InvalidValueException with a localized message when the length falls outside the range. An empty
 * password passes while empty-is-valid is set; that state starts true only when the minimum is 0
 * and can be changed later.
 */
package com.talriro.input;

import com.talriro.utility.Localizer;

import javax.swing.JPasswordField;

/**
 * A password field whose length must lie within a range.
 */
public class CamPasswordInputField extends JPasswordField implements IValidatable
{
	private static final long serialVersionUID = 0L;

	private int minLength;
	private int maxLength;
	private boolean emptyIsValid;

	/**
	 * @param aMinLength the shortest valid length
	 * @param aMaxLength the longest valid length
	 */
	public CamPasswordInputField(int aMinLength, int aMaxLength)
	{
		minLength = aMinLength;
		maxLength = aMaxLength;
		emptyIsValid = aMinLength == 0;
	}

	/** {@inheritDoc} */
	public void check() throws InvalidValueException
	{
		int len = getPassword().length;
		if (len == 0 && emptyIsValid)
			return;
		// For example, with 6 and 20 a length of 4 or 25 fails, and a length of 0 fails unless
		// empty is valid.
		if (len < minLength || len > maxLength)
			throw new InvalidValueException(Localizer.localize(CamPasswordInputField.class, "msg.length", "The password must have between ") + minLength + " - "
				+ maxLength + Localizer.localize(CamPasswordInputField.class, "msg.characters", " characters"));
	}

	/** {@inheritDoc} */
	public boolean isEmptyIsValidState()
	{
		return emptyIsValid;
	}

	/** {@inheritDoc} */
	public void setEmptyIsValidState(boolean b)
	{
		emptyIsValid = b;
	}
}
