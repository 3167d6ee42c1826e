package com.talriro.jfc.actions;

/**
 * A category that groups actions, e.g. in the list of hot keys.
 */
public interface IActionCategory
{
	/**
	 * @return the localized name of the category
	 */
	String getName();
}
