/*
 * Wraps the bundle of one category and turns a missing key into null, so ErrorCode can try other
 * categories or fall back to the number.
 */
package com.talriro.errcod;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of one error category: error number to text.
 */
public class ErrorRessourceBundle
{
	private final ResourceBundle bundle;

	ErrorRessourceBundle(ResourceBundle bundle)
	{
		this.bundle = bundle;
	}

	/**
	 * @param code the error number
	 * @return its text, or null where the bundle has none
	 */
	public String getText(int code)
	{
		try
		{
			// The key is the code in decimal, so -5 reads the key "-5".
			return bundle.getString(String.valueOf(code));
		}
		catch (MissingResourceException e)
		{
			return null;
		}
	}
}
