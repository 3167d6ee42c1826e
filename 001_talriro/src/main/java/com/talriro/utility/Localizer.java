/*
 * Resolves UI texts per owner class. lookup turns an owner object or class into a class; bundle
 * loads and caches that class's properties bundle for the current locale; localize falls back to
 * the caller's default when the key or the bundle is absent. localizeText reads the four keys of a
 * menu or button entry into a LocalizedMenuText, which localizeMenu and localizeButton turn into
 * Swing components through apply. The locale and the bundle cache are shared static state guarded
 * by the class lock, and changing the locale empties the cache so later lookups reload.
 */
package com.talriro.utility;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * Looks up the UI texts of a class. The texts of class a.b.C stand in the resource bundle a.b.C
 * (a.b.C.properties, a.b.C_de.properties, ...); a key without an entry, or a class without a
 * bundle, gives the default text that the caller hands in. A menu or button entry KEY is read
 * from KEY (label), KEY.mnemonic, KEY.tooltip and KEY.keystroke.
 */
public final class Localizer
{
	private static Logger log4j = Logger.getLogger(Localizer.class);

	private static Locale locale = Locale.getDefault();

	/** bundles found per class name; a null value stands for "no bundle" */
	private static final Map<String, ResourceBundle> bundles = new HashMap<String, ResourceBundle>();

	/** reads .properties files only, so that the owner class itself is never taken for a bundle */
	private static final ResourceBundle.Control PROPERTIES_ONLY =
		ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES);

	private Localizer()
	{
	}

	/**
	 * Sets the locale of all texts looked up from now on.
	 * @param loc the locale
	 */
	public static synchronized void setLocal(Locale loc)
	{
		locale = loc == null ? Locale.getDefault() : loc;
		// The cached bundles were loaded for the old locale, so the cache is dropped; each class
		// reloads its bundle on its next lookup.
		bundles.clear();
	}

	/** @return the locale of the texts */
	public static synchronized Locale getLocale()
	{
		return locale;
	}

	/**
	 * @param owner the class, or an instance of the class, whose texts are read
	 * @param key the key of the text
	 * @param def the text used when the bundle has none
	 * @return the localized text
	 */
	public static String localize(Object owner, String key, String def)
	{
		String s = lookup(owner, key);
		// Only a missing entry falls back to def; an entry that is present with an empty value is
		// returned as it is.
		return s != null ? s : def;
	}

	/**
	 * Fills the placeholders {0}, {1}, ... of the localized text with the arguments.
	 * @param owner the class, or an instance of the class, whose texts are read
	 * @param key the key of the text
	 * @param def the text used when the bundle has none
	 * @param args the values of the placeholders
	 * @return the localized text with the values filled in
	 */
	public static String localize(Object owner, String key, String def, Object... args)
	{
		String s = localize(owner, key, def);
		// Without arguments the text is returned unformatted, so quotes and braces in it stay
		// literal. With arguments, MessageFormat applies its quoting rules, e.g. "Cannot create
		// {0}" with "a.B" gives "Cannot create a.B".
		if (args == null || args.length == 0 || s == null)
			return s;
		return new MessageFormat(s, locale).format(args);
	}

	/**
	 * @param owner the class, or an instance of the class, whose texts are read
	 * @param key the key of the accelerators
	 * @param def the accelerators used when the bundle has none, e.g. "CONTROL Z"
	 * @return the localized accelerators
	 */
	public static KeyStroke[] localizeKey(Object owner, String key, String def)
	{
		// A missing key falls back to def, e.g. "CONTROL Z", which is parsed exactly like a bundle
		// text; parts that cannot be parsed are left out.
		return LocalizedMenuText.parseKeyStrokes(localize(owner, key, def));
	}

	/**
	 * @param owner the class, or an instance of the class, whose texts are read
	 * @param key the key of the entry
	 * @param label the default label
	 * @param mnemonic the default mnemonic
	 * @param toolTip the default tool tip
	 * @param keyStroke the default accelerators
	 * @param type the kind of component (LocalizedMenuText.TYPE_ constants)
	 * @return the localized texts of the entry
	 */
	public static LocalizedMenuText localizeMenu(Object owner, String key, String label, char mnemonic,
		String toolTip, String keyStroke, int type)
	{
		return localizeText(owner, key, new LocalizedMenuText(label, mnemonic, toolTip, keyStroke, type));
	}

	/**
	 * @param owner the class, or an instance of the class, whose texts are read
	 * @param key the key of the entry
	 * @param def the default texts of the entry
	 * @return the localized texts of the entry
	 */
	private static LocalizedMenuText localizeText(Object owner, String key, LocalizedMenuText def)
	{
		String label = localize(owner, key, def.getLabel());
		// The mnemonic is read with lookup rather than localize because its default is a char.
		// Only the first character of a non-empty entry is used, e.g. KEY.mnemonic=Save gives 'S'.
		String m = lookup(owner, key + ".mnemonic");
		char mnemonic = m != null && m.length() > 0 ? m.charAt(0) : def.getMnemonic();
		String toolTip = localize(owner, key + ".tooltip", def.getToolTip());
		String keyStroke = localize(owner, key + ".keystroke", def.getKeyStrokeText());
		// Icon and type are never localized; they pass through unchanged from the default.
		return new LocalizedMenuText(label, mnemonic, toolTip, keyStroke, def.getIcon(), def.getType());
	}

	/**
	 * Makes the menu entry of the localized texts: a JMenu (type 0), JCheckBoxMenuItem (2),
	 * JRadioButtonMenuItem (3) or JMenuItem (any other type).
	 * @param owner the class, or an instance of the class, whose texts are read
	 * @param key the key of the entry
	 * @param def the default texts of the entry
	 * @return the menu entry with label, mnemonic, tool tip, icon and accelerator set
	 */
	public static JMenuItem localizeMenu(Object owner, String key, LocalizedMenuText def)
	{
		LocalizedMenuText lmt = localizeText(owner, key, def);
		JMenuItem item;
		switch (lmt.getType())
		{
		case LocalizedMenuText.TYPE_MENU:
			item = new JMenu();
			break;
		case LocalizedMenuText.TYPE_CHECKBOX_MENU_ITEM:
			item = new JCheckBoxMenuItem();
			break;
		case LocalizedMenuText.TYPE_RADIO_MENU_ITEM:
			item = new JRadioButtonMenuItem();
			break;
		default:
			item = new JMenuItem();
		}
		apply(item, lmt);
		KeyStroke[] ks = lmt.getKeyStroke();
		// getKeyStroke always returns at least one element, and only the first accelerator is set.
		// JMenu is skipped because Swing's JMenu rejects setAccelerator with an Error.
		if (ks.length > 0 && !(item instanceof JMenu))
			item.setAccelerator(ks[0]);
		return item;
	}

	/**
	 * Makes the button of the localized texts: a JToggleButton (type 4), JRadioButton (6),
	 * JCheckBox (7) or JButton (any other type).
	 * @param <T> the kind of button the caller takes
	 * @param owner the class, or an instance of the class, whose texts are read
	 * @param key the key of the entry
	 * @param def the default texts of the entry
	 * @return the button with label, mnemonic, tool tip and icon set
	 */
	@SuppressWarnings("unchecked")
	public static <T extends AbstractButton> T localizeButton(Object owner, String key, LocalizedMenuText def)
	{
		LocalizedMenuText lmt = localizeText(owner, key, def);
		AbstractButton b;
		switch (lmt.getType())
		{
		case LocalizedMenuText.TYPE_TOGGLE_BUTTON:
			b = new JToggleButton();
			break;
		case LocalizedMenuText.TYPE_RADIO_BUTTON:
			b = new JRadioButton();
			break;
		case LocalizedMenuText.TYPE_CHECKBOX:
			b = new JCheckBox();
			break;
		default:
			b = new JButton();
		}
		apply(b, lmt);
		// The cast is unchecked: asking for a JCheckBox while the type builds a JButton fails with
		// a ClassCastException at the caller's assignment.
		return (T) b;
	}

	/**
	 * Sets the localized label, mnemonic, tool tip and icon on an existing button.
	 * @param <T> the kind of button
	 * @param owner the class, or an instance of the class, whose texts are read
	 * @param key the key of the entry
	 * @param def the default texts of the entry
	 * @param button the button relabelled
	 * @return the button
	 */
	public static <T extends AbstractButton> T localizeButton(Object owner, String key, LocalizedMenuText def, T button)
	{
		apply(button, localizeText(owner, key, def));
		return button;
	}

	private static void apply(AbstractButton b, LocalizedMenuText lmt)
	{
		b.setText(lmt.getLabel());
		// A zero mnemonic, an empty tool tip or a null icon means "none", and the button's current
		// value for it is left untouched; this matters for the overload that relabels an existing
		// button.
		if (lmt.getMnemonic() != 0)
			b.setMnemonic(lmt.getMnemonic());
		if (lmt.getToolTip().length() > 0)
			b.setToolTipText(lmt.getToolTip());
		if (lmt.getIcon() != null)
			b.setIcon(lmt.getIcon());
	}

	/** @return the text of the key in the owner's bundle, or null */
	private static String lookup(Object owner, String key)
	{
		if (owner == null || key == null)
			return null;
		// A Class owner is used directly, and any other object stands for its runtime class, so
		// the texts for a subclass instance are read from the subclass's bundle.
		ResourceBundle rb = bundle(owner instanceof Class ? (Class<?>) owner : owner.getClass());
		if (rb == null)
			return null;
		try
		{
			return rb.getString(key);
		}
		catch (MissingResourceException e)
		{
			return null;
		}
	}

	private static synchronized ResourceBundle bundle(Class<?> c)
	{
		String name = c.getName();
		// containsKey is tested rather than get, so the null stored for a class without a bundle
		// also counts as cached and is not searched for again.
		if (bundles.containsKey(name))
			return bundles.get(name);
		ResourceBundle rb = null;
		try
		{
			// Classes of the bootstrap loader report a null class loader, so the system loader is
			// used for them.
			ClassLoader cl = c.getClassLoader() != null ? c.getClassLoader() : ClassLoader.getSystemClassLoader();
			rb = ResourceBundle.getBundle(name, locale, cl, PROPERTIES_ONLY);
		}
		catch (MissingResourceException e)
		{
			log4j.debug("no texts for " + name);
		}
		// The result is stored even when it is null, so a missing bundle costs one failed search
		// and one debug line per class and locale.
		bundles.put(name, rb);
		return rb;
	}
}
