package com.talriro.jfc.actions;

import javax.swing.KeyStroke;

/**
 * Describes an action: its name, menu entry, button, keys and category.
 */
public interface IActionDescriptor
{
	/**
	 * @return the localized name of the action
	 */
	String getName();

	/**
	 * @return the key strokes that trigger the action; may be null
	 */
	KeyStroke[] getKeyStrokes();

	/**
	 * Shows the on or off image on the button of the action.
	 * @param isSelected true for the on image
	 */
	void setOnOffImageToButton(boolean isSelected);

	/**
	 * @return the main key stroke of the action, or null
	 */
	KeyStroke getHotkey();

	/**
	 * @return the category of the action; may be null
	 */
	IActionCategory getCategory();

	/**
	 * @return the position of the action within its category
	 */
	int getOrdinal();
}
