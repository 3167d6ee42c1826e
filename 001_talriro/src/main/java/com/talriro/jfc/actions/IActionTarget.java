package com.talriro.jfc.actions;

/**
 * A component whose actions are shown in the menus of its frame while it is selected.
 */
public interface IActionTarget
{
	/**
	 * @return the actions of the target
	 */
	IActions getIActions();
}
