/*
 * Turns the grouped actions of the current target into a frame's menu bar, context menu and
 * toolbar, and each buildTargetGUI call rebuilds all three from scratch. Every group fills the
 * menu its group object returns. Separators go in where the action section changes, and a listener
 * re-applies the enabled state each time a menu opens. The hidden button names outlive targets, so
 * setButtonVisible rebuilds with the stored target, while resetTarget and dispose drop the target
 * and the widgets' contents.
 */
package com.talriro.jfc.actions;

import com.talriro.utility.Icons;

import java.awt.BorderLayout;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.apache.log4j.Logger;

/**
 * Builds the menu bar, the context menu and the toolbar of a frame from the actions of its
 * current target. Each menu group becomes a menu; sections of a group are separated.
 */
public class ActionGUIGenerator
{
	private static Logger log4j = Logger.getLogger(ActionGUIGenerator.class);

	private JFrame frame;
	private JMenuBar menuBar = new JMenuBar();
	private JPopupMenu popupMenu = new JPopupMenu();
	private JToolBar toolBar = new JToolBar();
	private IActions target;

	/** Names of the actions whose buttons the user removed from the toolbar. */
	private Set<String> hiddenButtons = new HashSet<String>();

	/**
	 * @param aFrame the frame whose menus and toolbar are built
	 */
	public ActionGUIGenerator(JFrame aFrame)
	{
		frame = aFrame;
		toolBar.setFloatable(false);
		// The toolbar is added to the frame only here; later rebuilds change only its contents.
		frame.getContentPane().add(toolBar, BorderLayout.NORTH);
	}

	/**
	 * Rebuilds menu bar, context menu and toolbar from the actions of the target.
	 * @param actions the actions of the new target
	 */
	public void buildTargetGUI(IActions actions)
	{
		// The target is stored so setButtonVisible can rebuild without being handed the actions
		// again.
		target = actions;
		menuBar.removeAll();
		popupMenu.removeAll();
		toolBar.removeAll();
		Map<IActionGroup, List<TAction>> groups = actions.getGroupActions();
		for (Map.Entry<IActionGroup, List<TAction>> e : groups.entrySet())
		{
			JMenu menu = e.getKey().getMenu();
			// The section trackers restart for each group, so a group's menu never begins with a
			// separator.
			String menuSection = null;
			String popupSection = null;
			String barSection = null;
			boolean popupGroupStarted = false;
			for (TAction a : e.getValue())
			{
				if (a == null)
					continue;
				JMenuItem mi = a.getMenuItem();
				if (mi != null)
				{
					// A separator goes in only between consecutive entries of different sections:
					// sections A, A, B give one separator, before the B entry.
					if (menuSection != null && !menuSection.equals(a.getSection()))
						menu.addSeparator();
					menuSection = a.getSection();
					setIcon(mi, a.getIcon(Icons.Size.SMALL, Icons.State.ENABLED, toggle(a)));
					menu.add(mi);
				}
				JMenuItem pmi = a.getPopupMenuItem();
				if (pmi != null)
				{
					// All groups share one context menu. Besides section changes, a group's first
					// entry gets a separator when earlier groups already added entries.
					if ((popupSection != null && !popupSection.equals(a.getSection())) || (!popupGroupStarted && popupMenu.getComponentCount() > 0))
						popupMenu.addSeparator();
					popupGroupStarted = true;
					popupSection = a.getSection();
					setIcon(pmi, a.getIcon(Icons.Size.SMALL, Icons.State.ENABLED, toggle(a)));
					popupMenu.add(pmi);
				}
				AbstractButton b = a.getButton();
				// Buttons whose action name the user hid are skipped, while their menu and context
				// entries are still built.
				if (b != null && !hiddenButtons.contains(a.getName()))
				{
					// The && binds before ||, so a separator goes in on a section change, or
					// before a group's first button when the toolbar already holds buttons from
					// earlier groups.
					if (barSection != null && !barSection.equals(a.getSection()) || barSection == null && toolBar.getComponentCount() > 0)
						toolBar.addSeparator();
					barSection = a.getSection();
					setIcon(b, a.getIcon(Icons.Size.MEDIUM, Icons.State.ENABLED, toggle(a)));
					// The disabled icon is set only when the action supplies one; otherwise Swing
					// derives its own greyed version.
					Icon dis = a.getIcon(Icons.Size.MEDIUM, Icons.State.DISABLED, toggle(a));
					if (dis != null)
						b.setDisabledIcon(dis);
					toolBar.add(b);
				}
			}
			// A group with no main-menu entries adds no menu to the bar, but its context entries
			// and buttons stay.
			if (menu.getMenuComponentCount() > 0)
				menuBar.add(menu);
			refreshOnOpen(menu, e.getValue());
		}
		menuBar.revalidate();
		toolBar.revalidate();
		toolBar.repaint();
		log4j.debug("GUI built with " + groups.size() + " groups");
	}

	/**
	 * Enables the entries of a menu anew each time it opens, as the state their actions depend on
	 * (calculated limits, a wizard chart, a selection) changes without a new target.
	 */
	private static void refreshOnOpen(JMenu menu, final List<TAction> actions)
	{
		// Old enabling listeners are removed first, so reusing a menu across rebuilds does not
		// stack listeners that hold an earlier target's actions.
		for (MenuListener l : menu.getMenuListeners())
		{
			if (l instanceof EnablingListener)
				menu.removeMenuListener(l);
		}
		menu.addMenuListener(new EnablingListener(actions));
	}

	/** Re-applies the enabled state of the actions of a menu when it opens. */
	private static final class EnablingListener implements MenuListener
	{
		private final List<TAction> actions;

		EnablingListener(List<TAction> theActions)
		{
			actions = theActions;
		}

		public void menuSelected(MenuEvent e)
		{
			for (TAction a : actions)
			{
				if (a != null)
					a.setEnabled(a.isEnabled());
			}
		}

		public void menuDeselected(MenuEvent e)
		{
		}

		public void menuCanceled(MenuEvent e)
		{
		}
	}

	private static void setIcon(AbstractButton b, Icon icon)
	{
		// An icon already on the widget is kept and menus never get one, so a rebuild never
		// replaces an icon once it is set.
		if (icon != null && b.getIcon() == null && !(b instanceof JMenu))
			b.setIcon(icon);
	}

	/**
	 * @param action an action with a toolbar button
	 * @return true if the button is shown in the toolbar
	 */
	public boolean isButtonVisible(TAction action)
	{
		return !hiddenButtons.contains(action.getName());
	}

	/**
	 * Shows or hides the button of an action and rebuilds the toolbar.
	 * @param action an action with a toolbar button
	 * @param visible true to show the button
	 */
	public void setButtonVisible(TAction action, boolean visible)
	{
		if (visible)
			hiddenButtons.remove(action.getName());
		else
			hiddenButtons.add(action.getName());
		// With no target, before the first build or after resetTarget, only the hidden set
		// changes, and the change takes effect at the next build.
		if (target != null)
		{
			buildTargetGUI(target);
			target.targetChanged();
		}
	}

	/**
	 * @return the menu bar of the frame
	 */
	public JMenuBar getMenuBar()
	{
		return menuBar;
	}

	/**
	 * @return the context menu of the current target
	 */
	public JPopupMenu getPopupMenu()
	{
		return popupMenu;
	}

	/**
	 * Disables all entries once the frame has no target; opening a menu no longer asks the
	 * actions of the closed target.
	 */
	public void resetTarget()
	{
		// The menu bar keeps its menus but disables them and strips their enabling listeners, so
		// opening a menu no longer re-enables entries through the old target's actions.
		target = null;
		for (int i = 0; i < menuBar.getMenuCount(); i++)
		{
			JMenu m = menuBar.getMenu(i);
			for (MenuListener l : m.getMenuListeners())
				if (l instanceof EnablingListener)
					m.removeMenuListener(l);
			for (int j = 0; j < m.getItemCount(); j++)
				if (m.getItem(j) != null)
					m.getItem(j).setEnabled(false);
		}
		popupMenu.removeAll();
		toolBar.removeAll();
		toolBar.repaint();
	}

	/**
	 * Releases the menus and the toolbar.
	 */
	public void dispose()
	{
		menuBar.removeAll();
		popupMenu.removeAll();
		toolBar.removeAll();
		target = null;
		// Dropping the references lets the frame and the last target's actions be collected even
		// if the generator itself stays reachable.
		frame = null;
	}

	/**
	 * @param a an action
	 * @return the toggle state of the action's icon: selected while the action is
	 */
	private static Icons.ToggleState toggle(TAction a)
	{
		// The selection state is read only while the GUI is built, and setIcon keeps an icon once
		// it is set.
		return a.isSelected() ? Icons.ToggleState.SELECTED : Icons.ToggleState.UNSELECTED;
	}
}
