/*
 * Holds the texts of one menu entry or button as an immutable value. Localizer fills it from the
 * bundle, falling back to the values of a default instance, and then builds the Swing component
 * that the type code names. The accelerator text is kept raw and parsed again on every
 * getKeyStroke call, by the same parser Localizer uses for plain key texts. Null texts become
 * empty strings at construction, so only the icon can ever be null.
 */
package com.talriro.utility;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * The localized texts of one menu entry or button: label, mnemonic, tool tip, key strokes, icon
 * and the kind of component that is made from it (see the TYPE_ constants).
 */
public class LocalizedMenuText
{
	/** a JMenu */
	public static final int TYPE_MENU = 0;
	/** a JMenuItem */
	public static final int TYPE_MENU_ITEM = 1;
	/** a JCheckBoxMenuItem */
	public static final int TYPE_CHECKBOX_MENU_ITEM = 2;
	/** a JRadioButtonMenuItem */
	public static final int TYPE_RADIO_MENU_ITEM = 3;
	/** a JToggleButton */
	public static final int TYPE_TOGGLE_BUTTON = 4;
	/** a JRadioButton */
	public static final int TYPE_RADIO_BUTTON = 6;
	/** a JCheckBox */
	public static final int TYPE_CHECKBOX = 7;

	private final String label;
	private final char mnemonic;
	private final String toolTip;
	private final String keyStrokeText;
	private final Icon icon;
	private final int type;

	/**
	 * @param label the text shown
	 * @param mnemonic the mnemonic, 0 for none
	 * @param toolTip the tool tip, "" for none
	 * @param keyStroke the accelerators, as KeyStroke.getKeyStroke texts separated by ',' or ';'
	 * @param type the kind of component (TYPE_ constants)
	 */
	public LocalizedMenuText(String label, char mnemonic, String toolTip, String keyStroke, int type)
	{
		this(label, mnemonic, toolTip, keyStroke, null, type);
	}

	/**
	 * @param label the text shown
	 * @param mnemonic the mnemonic, 0 for none
	 * @param toolTip the tool tip, "" for none
	 * @param keyStroke the accelerators, as KeyStroke.getKeyStroke texts separated by ',' or ';'
	 * @param icon the icon, or null
	 * @param type the kind of component (TYPE_ constants)
	 */
	public LocalizedMenuText(String label, char mnemonic, String toolTip, String keyStroke, Icon icon, int type)
	{
		// Empty strings instead of null let Localizer test the tool tip length and parse the key
		// text without null checks.
		this.label = label == null ? "" : label;
		this.mnemonic = mnemonic;
		this.toolTip = toolTip == null ? "" : toolTip;
		this.keyStrokeText = keyStroke == null ? "" : keyStroke;
		this.icon = icon;
		this.type = type;
	}

	/** @return the text shown */
	public String getLabel()
	{
		return label;
	}

	/** @return the mnemonic, 0 for none */
	public char getMnemonic()
	{
		return mnemonic;
	}

	/** @return the tool tip, "" for none */
	public String getToolTip()
	{
		return toolTip;
	}

	/** @return the accelerator text as given */
	public String getKeyStrokeText()
	{
		return keyStrokeText;
	}

	/** @return the accelerators; where none is given, null as the first and only value */
	public KeyStroke[] getKeyStroke()
	{
		KeyStroke[] keyStrokes = parseKeyStrokes(keyStrokeText);
		// Callers take the first element without a length check, so an entry without accelerators
		// yields {null}, and setAccelerator then receives null.
		return keyStrokes.length > 0 ? keyStrokes : new KeyStroke[] {null};
	}

	/** @return the icon, or null */
	public Icon getIcon()
	{
		return icon;
	}

	/** @return the kind of component (TYPE_ constants) */
	public int getType()
	{
		return type;
	}

	/**
	 * Turns "CONTROL A;F4" into key strokes; parts that are no key stroke are left out.
	 * @param text the key stroke texts separated by ',' or ';'
	 * @return the key strokes
	 */
	static KeyStroke[] parseKeyStrokes(String text)
	{
		List<KeyStroke> list = new ArrayList<KeyStroke>();
		if (text != null)
		{
			// Both separators are accepted, so "CONTROL A;F4" and "CONTROL A, F4" give the same
			// two strokes. Empty parts from doubled or trailing separators are skipped.
			for (String part : text.split("[,;]"))
			{
				String s = part.trim();
				if (s.length() == 0)
					continue;
				// KeyStroke.getKeyStroke returns null for text it cannot parse, e.g. "Alt A" with
				// a capitalized modifier; the second try rewrites it as "alt A".
				KeyStroke ks = KeyStroke.getKeyStroke(s);
				if (ks == null)
					ks = KeyStroke.getKeyStroke(upperKeys(s));
				// A part that fails both tries is dropped silently, so a bad entry gives fewer
				// accelerators rather than an error.
				if (ks != null)
					list.add(ks);
			}
		}
		return list.toArray(new KeyStroke[list.size()]);
	}

	/** "Alt A" -> "alt A", "Shift H" -> "shift H": modifiers lower case, key upper case. */
	private static String upperKeys(String s)
	{
		String[] words = s.trim().split("\\s+");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < words.length; i++)
		{
			if (i > 0)
				sb.append(' ');
			// Every word but the last is treated as a modifier, e.g. "Ctrl Shift s" becomes "ctrl
			// shift S".
			sb.append(i < words.length - 1 ? words[i].toLowerCase() : words[i].toUpperCase());
		}
		return sb.toString();
	}

	@Override
	public String toString()
	{
		return label;
	}
}
