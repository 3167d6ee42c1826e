/*
 * Edits text whose length is checked by a StringLengthValidator, which getTextValidator gives to
 * CamInputField. setRange installs the validator and makes an empty text valid exactly when the
 * minimum length is 0, so it overrides an earlier setEmptyIsValidState call. getValue tells blank
 * input apart from invalid input.
 */
package com.talriro.input;

import com.talriro.input.validators.IValidator;
import com.talriro.input.validators.StringLengthValidator;

/**
 * An input field for texts of limited length.
 */
public class CamStringInputField extends CamInputField
{
	private static final long serialVersionUID = 0L;

	private StringLengthValidator validator;

	/**
	 * Creates a field for texts of any length.
	 */
	public CamStringInputField()
	{
		this(0, Integer.MAX_VALUE);
	}

	/**
	 * @param minLength the shortest valid length
	 * @param maxLength the longest valid length
	 */
	public CamStringInputField(int minLength, int maxLength)
	{
		// setRange must run here so that validator is never null and the empty state matches the
		// minimum.
		setRange(minLength, maxLength);
	}

	@Override
	protected IValidator getTextValidator()
	{
		return validator;
	}

	/**
	 * @param minLength the shortest valid length
	 * @param maxLength the longest valid length
	 */
	public void setRange(int minLength, int maxLength)
	{
		validator = new StringLengthValidator(minLength, maxLength);
		setEmptyIsValidState(minLength == 0);
	}

	/**
	 * @return the text, "" if it is empty (the callers keep it as a text, e.g. a search's revision
	 *         comment), or null if it is not valid
	 */
	@Override
	public String getValue()
	{
		String value = (String) super.getValue();
		// When the base gives null, blank or all-space text maps to "" and any other text stays
		// null; for example "  " gives "".
		return value == null && getText().trim().isEmpty() ? "" : value;
	}

	/**
	 * @param v the text, or null to empty the field
	 */
	public void setValue(String v)
	{
		setText(v != null ? v : "");
	}

	/**
	 * @param v the text, or null to empty the field
	 */
	public void setValue(CamString v)
	{
		setText(v != null ? v.toString() : "");
	}
}
