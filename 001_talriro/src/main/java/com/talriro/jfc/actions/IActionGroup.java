package com.talriro.jfc.actions;

import javax.swing.JMenu;

/**
 * A menu group of actions: each group becomes one menu of the menu bar.
 */
public interface IActionGroup
{
	/**
	 * @return true for the groups every application has (File, Edit, View, Window, Help)
	 */
	boolean isStandard();

	/**
	 * @return a new localized menu of the group
	 */
	JMenu getMenu();

	/**
	 * @return the localized label of the group's menu
	 */
	String getMenuLabel();
}
