/*
 * Holds sub-actions under one sub-menu of the main menu and, optionally, one of the context menu,
 * and adds each sub-action's entries to those sub-menus. When exclusive, the entries also join
 * ButtonGroups, so only one stays selected. The composed action counts as enabled while any
 * sub-action is, and running it runs the first enabled one. AbstractActions reads getActions to
 * list the sub-actions alongside it.
 */
package com.talriro.jfc.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * An action whose menu entry is a sub-menu holding the entries of its sub-actions.
 */
public abstract class ComposedAction extends TAction
{
	private static final long serialVersionUID = 0L;

	private final List<TAction> subActions = new ArrayList<TAction>();

	/** True if only one sub-action can be selected at a time. */
	private final boolean exclusive;

	private ButtonGroup menuGroup;
	private ButtonGroup popupGroup;

	/**
	 * @param theSubActions the sub-actions
	 * @param isExclusive true if the sub-entries form a radio group
	 * @param aGroup the menu group
	 * @param aSection the section within the menu
	 * @param theMenu the menu that holds the sub-menu, or null
	 * @param theMenuItem the sub-menu of the main menu
	 * @param thePopupMenuItem the sub-menu of the context menu, or null
	 */
	public ComposedAction(List<TAction> theSubActions, boolean isExclusive, IActionGroup aGroup, String aSection, JMenu theMenu, JMenuItem theMenuItem,
		JMenuItem thePopupMenuItem)
	{
		// No toolbar button is passed. The sub-actions are added only after super, because
		// addActions uses the inherited menuItem and popupMenuItem.
		super(aGroup, aSection, theMenu, theMenuItem, thePopupMenuItem, null);
		// Must be set before addActions runs, or no radio groups would be created for the initial
		// sub-actions.
		exclusive = isExclusive;
		addActions(theSubActions);
	}

	/**
	 * @param theSubActions the sub-actions
	 * @param aGroup the menu group
	 * @param aSection the section within the menu
	 * @param theMenu the menu that holds the sub-menu, or null
	 * @param theMenuItem the sub-menu of the main menu
	 * @param thePopupMenuItem the sub-menu of the context menu, or null
	 */
	public ComposedAction(List<TAction> theSubActions, IActionGroup aGroup, String aSection, JMenu theMenu, JMenuItem theMenuItem, JMenuItem thePopupMenuItem)
	{
		this(theSubActions, false, aGroup, aSection, theMenu, theMenuItem, thePopupMenuItem);
	}

	/**
	 * Adds sub-actions and their entries to the sub-menus.
	 * @param actions the sub-actions to add
	 */
	public void addActions(List<TAction> actions)
	{
		if (actions == null)
			return;
		// The groups are created on the first add and then reused, so later addActions calls join
		// the same radio group.
		if (exclusive && menuGroup == null)
		{
			menuGroup = new ButtonGroup();
			popupGroup = new ButtonGroup();
		}
		for (TAction a : actions)
		{
			subActions.add(a);
			add(menuItem, a.getMenuItem(), menuGroup);
			add(popupMenuItem, a.getPopupMenuItem(), popupGroup);
		}
	}

	private static void add(JMenuItem menu, JMenuItem item, ButtonGroup bg)
	{
		// Entries are added only when the holder is a JMenu; with a plain JMenuItem or null, the
		// sub-action is still recorded but its entry is not placed.
		if (menu instanceof JMenu && item != null)
		{
			((JMenu) menu).add(item);
			if (bg != null)
				bg.add(item);
		}
	}

	/**
	 * Removes all sub-actions and their entries.
	 */
	public void clearActions()
	{
		// Entries leave the same sub-menus and groups they joined; the ButtonGroups themselves are
		// kept for later additions.
		for (TAction a : subActions)
		{
			remove(menuItem, a.getMenuItem(), menuGroup);
			remove(popupMenuItem, a.getPopupMenuItem(), popupGroup);
		}
		subActions.clear();
	}

	private static void remove(JMenuItem menu, AbstractButton item, ButtonGroup bg)
	{
		if (menu instanceof JMenu && item != null)
		{
			((JMenu) menu).remove(item);
			if (bg != null)
				bg.remove(item);
		}
	}

	/**
	 * @return the sub-actions
	 */
	public List<TAction> getActions()
	{
		// Returns a copy, so callers can't change the list of sub-actions.
		return new ArrayList<TAction>(subActions);
	}

	/**
	 * @return true if any sub-action is enabled
	 */
	@Override
	public boolean isEnabled()
	{
		// An empty list yields false, so a composed action with no sub-actions is disabled.
		for (TAction a : subActions)
			if (a != null && a.isEnabled())
				return true;
		return false;
	}

	/**
	 * Runs the first enabled sub-action.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// The order of addition decides which sub-action runs: the first enabled one, and nothing
		// when none is enabled.
		for (TAction a : subActions)
		{
			if (a != null && a.isEnabled())
			{
				a.actionPerformed(e);
				return;
			}
		}
	}
}
