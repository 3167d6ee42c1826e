package com.talriro.jfc.utility.abstractions;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * An action offered in the menus and popups of a view: a Swing action that can check itself
 * whether it may run on the current selection.
 */
public interface IAction extends Action
{
	/**
	 * Enables or disables the action for the current selection.
	 */
	void enable();

	/**
	 * @param iconKey the key of the icon, e.g. Action.SMALL_ICON
	 * @return the icon shown while the action is disabled, or null
	 */
	Icon getDisabledIcon(String iconKey);
}
