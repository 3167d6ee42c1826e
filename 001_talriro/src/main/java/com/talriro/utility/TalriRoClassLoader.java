/*
 * Instantiates a class by its full name through the no-argument constructor and returns null on
 * failure. The flag that chooses whether a dialog is shown is shared static state.
 */
package com.talriro.utility;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Makes instances of classes named at run time (factories found by naming convention).
 */
public final class TalriRoClassLoader
{
	private static Logger log4j = Logger.getLogger(TalriRoClassLoader.class);

	private static boolean useErrorDisplay;

	private TalriRoClassLoader()
	{
	}

	/** @param display true to show a message box where a class cannot be instantiated */
	public static void setUseErrorDisplay(boolean display)
	{
		useErrorDisplay = display;
	}

	/**
	 * @param className the full name of a class with a public constructor without arguments
	 * @return a new instance, or null where the class cannot be loaded or instantiated
	 */
	public static Object getInstanceFor(String className)
	{
		try
		{
			// Class.forName uses this class's loader and initializes the class. A missing or
			// inaccessible constructor lands in the second catch.
			return Class.forName(className).getDeclaredConstructor().newInstance();
		}
		catch (ClassNotFoundException e)
		{
			log4j.debug("no class " + className);
			return null;
		}
		catch (Exception e)
		{
			log4j.error("cannot instantiate " + className, e);
			// The dialog has no parent window; without the flag, a failure is only logged.
			if (useErrorDisplay)
				JOptionPane.showMessageDialog(null, Localizer.localize(TalriRoClassLoader.class, "msg.cannot_instantiate",
					"Cannot create {0}", className) + "\n" + e, Localizer.localize(TalriRoClassLoader.class, "label.error", "Error"),
					JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}
}
