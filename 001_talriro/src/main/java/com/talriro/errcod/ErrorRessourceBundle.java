package com.talriro.errcod;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of one error category: error number to text.
 */
public class ErrorRessourceBundle
{
	private final String name;
	private final ResourceBundle bundle;

	ErrorRessourceBundle(String name, ResourceBundle bundle)
	{
		this.name = name;
		this.bundle = bundle;
	}

	/** @return the name of the bundle, e.g. com.talriro.space.navigator.sverrors */
	public String getName()
	{
		return name;
	}

	/**
	 * @param code the error number
	 * @return its text, or null where the bundle has none
	 */
	public String getText(int code)
	{
		try
		{
			return bundle.getString(String.valueOf(code));
		}
		catch (MissingResourceException e)
		{
			return null;
		}
	}
}
