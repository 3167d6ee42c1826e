/*
 * A Swing action whose enable() only switches it on; subclasses override enable() with their own
 * checks.
 */
package com.talriro.jfc.utility.abstractions;

import javax.swing.AbstractAction;

/**
 * The base of the actions of the views: a Swing action that is enabled unless a subclass checks
 * otherwise in {@link #enable()}.
 */
public abstract class CamAbstractAction extends AbstractAction implements IAction
{
	private static final long serialVersionUID = 0L;

	/**
	 * Enables the action; subclasses that depend on the selection or on permissions override it.
	 */
	public void enable()
	{
		// setEnabled fires the enabled property change, so bound buttons and menu items follow it.
		setEnabled(true);
	}
}
