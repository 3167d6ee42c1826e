/*
 * Passes a locale on to Localizer.setLocal through a single static method, and the private
 * constructor keeps the class from being instantiated.
 */
package com.talriro.jfc.utility;

import com.talriro.utility.Localizer;

import java.util.Locale;

/**
 * Sets the locale of the texts of the table and dialog components.
 */
public final class UtilityLocalization
{
	private UtilityLocalization()
	{
	}

	/**
	 * @param loc the locale of the texts
	 */
	public static void setLocale(Locale loc)
	{
		Localizer.setLocal(loc);
	}
}
