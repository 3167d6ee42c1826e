/*
 * Forwards a locale to Localizer, which the action groups and ids here consult for their menu
 * texts.
 */
package com.talriro.jfc.actions;

import com.talriro.utility.Localizer;

import java.util.Locale;

/**
 * Sets the locale of the texts of the action menus.
 */
public final class Localization
{
	private Localization()
	{
	}

	/**
	 * @param loc the locale of the menu texts
	 */
	public static void setLocale(Locale loc)
	{
		Localizer.setLocal(loc);
	}
}
