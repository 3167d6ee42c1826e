/*
 * Enumerates the five standard menu groups, each with a localization key, an English default label
 * and a mnemonic. getMenu and getMenuLabel look the key up through Localizer and pass the label as
 * the fallback.
 */
package com.talriro.jfc.actions;

import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import javax.swing.JMenu;

/**
 * The standard menu groups.
 */
public enum ActionGroup implements IActionGroup
{
	FILE("mn.file", "File", 'F'),
	EDIT("mn.edit", "Edit", 'E'),
	VIEW("mn.view", "View", 'V'),
	WINDOW("mn.window", "Window", 'W'),
	HELP("mn.help", "Help", 'H');

	private final String key;
	private final String label;
	private final char mnemonic;

	ActionGroup(String aKey, String aLabel, char aMnemonic)
	{
		key = aKey;
		label = aLabel;
		mnemonic = aMnemonic;
	}

	/** {@inheritDoc} */
	public boolean isStandard()
	{
		return true;
	}

	/** {@inheritDoc} */
	public JMenu getMenu()
	{
		// Nothing is cached: each call builds a new LocalizedMenuText and asks Localizer again, so
		// the result follows the locale current at the time of the call.
		return (JMenu) Localizer.localizeMenu(ActionGroup.class, key, new LocalizedMenuText(label, mnemonic, "", "", LocalizedMenuText.TYPE_MENU));
	}

	/** {@inheritDoc} */
	public String getMenuLabel()
	{
		return Localizer.localize(ActionGroup.class, key, label);
	}
}
