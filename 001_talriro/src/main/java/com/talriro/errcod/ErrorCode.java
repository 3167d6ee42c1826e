/*
 * Builds the user text of an error and shows it in a Swing message box. Categories are registered
 * with addCategory, each backed by a properties bundle, and kept in the order they were added.
 * getText reads the public fields errcod, aplerr and aptext of the exception by reflection, looks
 * the numbers up through lookup, fills placeholders through format and joins the pieces with line
 * breaks. The displayException methods log first and then show getText's result, so categories
 * must be added before an error is shown or only the numeric fallback texts appear.
 */
package com.talriro.errcod;

import java.awt.Component;
import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Turns the errors of the servers into texts and shows them. A server exception carries an
 * error number (errcod), an application error number (aplerr) and texts (aptext); the number
 * is looked up in the bundle of the category ("errors": error numbers, "aplerr": application
 * error numbers), and the server's own texts follow.
 */
public class ErrorCode
{
	private static Logger log4j = Logger.getLogger(ErrorCode.class);

	/** the category of the application error numbers */
	public static final String APLERR = "aplerr";

	private final boolean showServerTexts;
	private final Locale locale;
	/**
	 * Keeps registration order, which is the search order of lookup when no category is named;
	 * adding a category name again replaces its bundle without moving it.
	 */
	private final Map<String, ErrorRessourceBundle> categories = new LinkedHashMap<String, ErrorRessourceBundle>();

	/**
	 * @param showServerTexts whether the texts sent by the server are shown below the error text
	 */
	public ErrorCode(boolean showServerTexts)
	{
		this(showServerTexts, Locale.getDefault());
	}

	/**
	 * @param showServerTexts whether the texts sent by the server are shown below the error text
	 * @param locale the locale of the texts
	 */
	public ErrorCode(boolean showServerTexts, Locale locale)
	{
		this.showServerTexts = showServerTexts;
		// A null locale falls back to the default, so format and getBundle always get a locale.
		this.locale = locale == null ? Locale.getDefault() : locale;
	}

	/**
	 * @param category the name of the category, e.g. "errors"
	 * @param bundleName the resource bundle of its texts
	 * @return the texts of the category, or null where the bundle does not exist
	 */
	public ErrorRessourceBundle addCategory(String category, String bundleName)
	{
		try
		{
			// Only properties files are searched, not bundle classes, and the bundle is resolved
			// once here for the locale fixed in the constructor.
			ErrorRessourceBundle erb = new ErrorRessourceBundle(ResourceBundle.getBundle(bundleName, locale,
				ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES)));
			categories.put(category, erb);
			return erb;
		}
		catch (MissingResourceException e)
		{
			// A missing bundle leaves the category unregistered, so lookups for it yield null and
			// getText shows the numeric fallback.
			log4j.debug("no error texts " + bundleName);
			return null;
		}
	}

	/**
	 * @param ex the error
	 * @param category the category of its error number; "" or null searches all categories
	 * @param args the values of the placeholders {0}, {1}, ... in the text, or null
	 * @return the text of the error
	 */
	public String getText(Throwable ex, String category, Object[] args)
	{
		// Exceptions without a numeric public errcod field, such as a SimpleTextException, are
		// shown by their own message.
		Integer errcod = shortField(ex, "errcod");
		if (errcod == null)
		{
			String msg = ex.getLocalizedMessage();
			// An empty or null message falls back to toString, which at least names the exception
			// class.
			return msg != null && msg.length() > 0 ? msg : ex.toString();
		}
		StringBuilder sb = new StringBuilder();
		String text = lookup(category, errcod.intValue());
		// Example: errcod 17 in category "errors" reads the key "17"; with no such key the line is
		// "error code = 17".
		sb.append(text != null ? format(text, args) : "error code = " + errcod);
		Integer aplerr = shortField(ex, APLERR);
		// An application error number of 0 adds no line.
		if (aplerr != null && aplerr.intValue() != 0)
		{
			String apl = lookup(APLERR, aplerr.intValue());
			// The same args fill the placeholders of both the error text and the application error
			// text.
			sb.append('\n').append(apl != null ? format(apl, args) : "application error = " + aplerr);
		}
		if (showServerTexts)
		{
			Object aptext = field(ex, "aptext");
			if (aptext instanceof String[])
			{
				for (String s : (String[]) aptext)
				{
					// Blank server texts are dropped and the others are trimmed, each on its own
					// line.
					if (s != null && s.trim().length() > 0)
						sb.append('\n').append(s.trim());
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Shows the text of the error in a message box and logs the error.
	 * @param ex the error
	 * @param category the category of its error number
	 * @param args the values of the placeholders in the text, or null
	 * @param title the title of the message box
	 * @param parent the component the box stands over, or null
	 * @return the text shown
	 */
	public String displayException(Throwable ex, String category, Object[] args, String title, Component parent)
	{
		// Logged before the box is shown, because showMessageDialog blocks until the user closes
		// it.
		log4j.error(title, ex);
		String text = getText(ex, category, args);
		displayError(title, text, parent);
		return text;
	}

	/**
	 * Shows the text of the error in a message box of the given type and logs the error.
	 * @param ex the error
	 * @param category the category of its error number
	 * @param args the values of the placeholders in the text, or null
	 * @param messageType the type of the box, a JOptionPane message type (0: error)
	 * @param parent the component the box stands over, or null
	 * @return the text shown
	 */
	public String displayException(Throwable ex, String category, Object[] args, int messageType, Component parent)
	{
		// Here the category serves as the log message, and the box title is always "Error".
		log4j.error(category, ex);
		String text = getText(ex, category, args);
		JOptionPane.showMessageDialog(parent, text, "Error", messageType);
		return text;
	}

	/**
	 * Shows an error message box.
	 * @param title the title of the box
	 * @param message the text
	 * @param parent the component the box stands over, or null
	 */
	public static void displayError(String title, String message, Component parent)
	{
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
	}

	private String lookup(String category, int code)
	{
		// A named category is searched alone: if it is not registered the result is null, with no
		// fallback to the other categories.
		if (category != null && category.length() > 0)
		{
			ErrorRessourceBundle erb = categories.get(category);
			return erb == null ? null : erb.getText(code);
		}
		// With no category given, the first bundle in registration order that has the code wins.
		for (ErrorRessourceBundle erb : categories.values())
		{
			String s = erb.getText(code);
			if (s != null)
				return s;
		}
		return null;
	}

	private String format(String text, Object[] args)
	{
		// Without args the text is returned as is, so braces and apostrophes in it stay literal;
		// with args MessageFormat treats them as pattern syntax.
		return args == null || args.length == 0 ? text : new MessageFormat(text, locale).format(args);
	}

	private static Integer shortField(Throwable ex, String name)
	{
		Object v = field(ex, name);
		// Any Number field, such as a short, is widened to Integer; a missing field or a value of
		// another type yields null.
		return v instanceof Number ? Integer.valueOf(((Number) v).intValue()) : null;
	}

	/** reads a public field of a server exception (errcod, aplerr, aptext) */
	private static Object field(Throwable ex, String name)
	{
		try
		{
			// getField finds public fields only, including inherited ones, so a non-public errcod
			// counts as absent.
			Field f = ex.getClass().getField(name);
			return f.get(ex);
		}
		catch (NoSuchFieldException e)
		{
			return null;
		}
		catch (IllegalAccessException e)
		{
			return null;
		}
	}
}
