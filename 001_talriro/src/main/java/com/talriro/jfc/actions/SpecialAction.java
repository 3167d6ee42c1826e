/*
 * Places an action in a group made from a name alone, which is not standard and builds its own
 * unlocalized menu titled with that name.
 */
package com.talriro.jfc.actions;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * An action outside the standard menu groups: it belongs to a group named by its caller.
 */
public abstract class SpecialAction extends TAction
{
	private static final long serialVersionUID = 0L;

	/**
	 * @param aGroupName the localized name of the group of the action
	 * @param theMenuItem the main menu entry, or null
	 * @param thePopupMenuItem the context menu entry, or null
	 * @param theButton the toolbar button, or null
	 */
	public SpecialAction(final String aGroupName, JMenuItem theMenuItem, JMenuItem thePopupMenuItem, AbstractButton theButton)
	{
		// Each action makes a new group object. Because equals and hashCode go by the name,
		// actions with the same group name count as one group, for example as keys of a map.
		super(new NamedGroup(aGroupName), aGroupName, theMenuItem, thePopupMenuItem, theButton);
	}

	/** A group known only by its name. */
	private static final class NamedGroup implements IActionGroup
	{
		private final String name;

		NamedGroup(String aName)
		{
			name = aName;
		}

		public boolean isStandard()
		{
			return false;
		}

		public JMenu getMenu()
		{
			// Returns a new JMenu on each call, titled with the raw name and without localization.
			return new JMenu(name);
		}

		public String getMenuLabel()
		{
			return name;
		}

		@Override
		public boolean equals(Object o)
		{
			// String.valueOf turns a null name into "null", so two null names compare equal
			// instead of throwing.
			return o instanceof NamedGroup && String.valueOf(name).equals(String.valueOf(((NamedGroup) o).name));
		}

		@Override
		public int hashCode()
		{
			return String.valueOf(name).hashCode();
		}
	}
}
