/*
 * Holds one locale for the whole process, replaced through setLocale; a null argument falls back
 * to the JVM default locale.
 */
package com.talriro.utility;

import java.util.Locale;

/**
 * The locale of the texts and numbers of the utility package (error texts, number formats).
 */
public final class UtLocalization
{
	private static Locale locale = Locale.getDefault();

	private UtLocalization()
	{
	}

	/** @param loc the locale; null selects the default locale */
	public static synchronized void setLocale(Locale loc)
	{
		locale = loc == null ? Locale.getDefault() : loc;
	}
}
