/*
 * Turns an integer group index into an ActionGroup constant and passes it, with the main menu
 * entry, the context menu entry and the toolbar button, on to StandardAction. The three-argument
 * constructor is the same call without a context menu entry.
 */
package com.talriro.jfc.actions;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

/**
 * An action of one of the standard menu groups, given by its index in ActionGroup.
 */
public abstract class StandardGroupAction extends StandardAction
{
	private static final long serialVersionUID = 0L;

	/**
	 * @param groupIdx the index of the group in ActionGroup (0 File ... 4 Help)
	 * @param theMenuItem the main menu entry, or null
	 * @param thePopupMenuItem the context menu entry, or null
	 * @param theButton the toolbar button, or null
	 */
	public StandardGroupAction(int groupIdx, JMenuItem theMenuItem, JMenuItem thePopupMenuItem, AbstractButton theButton)
	{
		// The index selects by declaration order of ActionGroup; an index outside 0 to
		// values().length - 1 throws ArrayIndexOutOfBoundsException before the superclass
		// constructor runs.
		super(ActionGroup.values()[groupIdx], theMenuItem, thePopupMenuItem, theButton);
	}

	/**
	 * @param groupIdx the index of the group in ActionGroup (0 File ... 4 Help)
	 * @param theMenuItem the main menu entry, or null
	 * @param theButton the toolbar button, or null
	 */
	public StandardGroupAction(int groupIdx, JMenuItem theMenuItem, AbstractButton theButton)
	{
		this(groupIdx, theMenuItem, null, theButton);
	}
}
