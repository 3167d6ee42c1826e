/*
 * Lists the standard Help actions and ties each one to its menu group, localization key, English
 * default label, mnemonic and icon name. StandardAction reads these to build its menu entries and
 * toolbar button. getLocalizedMenu builds a fresh item on every call, so the main entry and the
 * context entry are separate widgets.
 */
package com.talriro.jfc.actions;

import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * The standard actions every application has, with their menu group, texts and icon name.
 */
public enum ActionId
{
	ABOUT(ActionGroup.HELP, "mn.about", "About...", 'A', "about"),
	CONTENTS(ActionGroup.HELP, "mn.contents", "Contents...", 'C', "help"),
	SHORTCUTS(ActionGroup.HELP, "mn.shortcuts", "Shortcuts...", 'S', "shortcuts");

	private final IActionGroup group;
	private final String key;
	private final String label;
	private final char mnemonic;
	private final String iconName;

	ActionId(IActionGroup aGroup, String aKey, String aLabel, char aMnemonic, String anIconName)
	{
		group = aGroup;
		key = aKey;
		label = aLabel;
		mnemonic = aMnemonic;
		iconName = anIconName;
	}

	/**
	 * @return the menu group of the action
	 */
	public IActionGroup getGroup()
	{
		return group;
	}

	/**
	 * @return a new localized menu item of the action
	 */
	public JMenuItem getLocalizedMenu()
	{
		return Localizer.localizeMenu(ActionId.class, key, new LocalizedMenuText(label, mnemonic, "", "", LocalizedMenuText.TYPE_MENU_ITEM));
	}

	/**
	 * @param size the size of the icon
	 * @return the icon of the action
	 */
	public Icon getIcon(Icons.Size size)
	{
		// Always asks for the enabled variant with a null toggle state; the icon does not depend
		// on whether the action is selected.
		return Icons.getIcon(ActionId.class, iconName, size, Icons.State.ENABLED, null);
	}
}
