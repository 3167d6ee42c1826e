/*
 * Binds one action to up to three Swing controls, any of which may be null. The constructor
 * registers the action as listener on each control that is not a JMenu, so a click on any of them
 * reaches the subclass's actionPerformed. State goes the other way through setEnabled and
 * setSelected, which push one value to every control. isSelected, getName, getKeyStrokes and
 * getIcon read state back from the first suitable control, preferring the main menu entry.
 * getHotkey and toString are built on getKeyStrokes and getName.
 */
package com.talriro.jfc.actions;

import com.talriro.utility.Icons;

import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * An action of a target shown as a menu item, a popup menu item and a toolbar button. The
 * subclasses run the action in actionPerformed and compute their state in isEnabled and
 * isSelected; setEnabled and setSelected pass the state to the menu items and the button.
 */
public abstract class TAction extends AbstractAction implements IActionDescriptor
{
	private static final long serialVersionUID = 0L;

	/**
	 * Shared by all actions; only setOnOffImageToButton writes to it, at debug level.
	 */
	private static Logger log4j = Logger.getLogger(TAction.class);

	/** The menu group of the action. */
	private IActionGroup group;

	/** The section of the action within its menu; sections are separated in menus and toolbar. */
	private String section;

	/** The entry of the main menu, or null. */
	protected JMenuItem menuItem;

	/** The entry of the context menu, or null. */
	protected JMenuItem popupMenuItem;

	/** The toolbar button, or null. */
	protected AbstractButton button;

	/**
	 * @param aGroup the menu group
	 * @param aSection the section within the menu
	 * @param theMenuItem the main menu entry, or null
	 * @param thePopupMenuItem the context menu entry, or null
	 * @param theButton the toolbar button, or null
	 */
	public TAction(IActionGroup aGroup, String aSection, JMenuItem theMenuItem, JMenuItem thePopupMenuItem, AbstractButton theButton)
	{
		group = aGroup;
		section = aSection;
		menuItem = theMenuItem;
		popupMenuItem = thePopupMenuItem;
		button = theButton;
		// Listeners are attached here only, so controls assigned later to the protected fields get
		// no listener from this class.
		listen(menuItem, this);
		listen(popupMenuItem, this);
		listen(button, this);
	}

	/**
	 * Also adds the menu entry to the given menu.
	 * @param aGroup the menu group
	 * @param aSection the section within the menu
	 * @param theMenu the menu that holds the entry, or null
	 * @param theMenuItem the main menu entry, or null
	 * @param thePopupMenuItem the context menu entry, or null
	 * @param theButton the toolbar button, or null
	 */
	public TAction(IActionGroup aGroup, String aSection, JMenu theMenu, JMenuItem theMenuItem, JMenuItem thePopupMenuItem, AbstractButton theButton)
	{
		this(aGroup, aSection, theMenuItem, thePopupMenuItem, theButton);
		// The entry is added only when both menu and entry are given; the delegated constructor
		// has already attached the listener.
		if (theMenu != null && theMenuItem != null)
			theMenu.add(theMenuItem);
	}

	/**
	 * Null controls are skipped, which is what lets every control be optional.
	 */
	private static void listen(AbstractButton b, ActionListener l)
	{
		// a menu only opens its entries, it does not run the action
		if (b != null && !(b instanceof JMenu))
			b.addActionListener(l);
	}

	/**
	 * @return the section of the action within its menu
	 */
	public String getSection()
	{
		return section;
	}

	/**
	 * @return the main menu entry, or null
	 */
	public JMenuItem getMenuItem()
	{
		return menuItem;
	}

	/**
	 * @return the context menu entry, or null
	 */
	public JMenuItem getPopupMenuItem()
	{
		return popupMenuItem;
	}

	/**
	 * @return the toolbar button, or null
	 */
	public AbstractButton getButton()
	{
		return button;
	}

	/**
	 * @return the text of the menu entry or the tool tip of the button
	 */
	public String getName()
	{
		// Preference order is main menu text, then context menu text, then tool tip, then section.
		// Empty texts are skipped, but a tool tip is taken as long as it is not null. Example: a
		// menu entry with text "" and a button with tool tip "Open" give "Open". The result is
		// null only when all are missing and the section is null.
		if (menuItem != null && menuItem.getText() != null && menuItem.getText().length() > 0)
			return menuItem.getText();
		if (popupMenuItem != null && popupMenuItem.getText() != null && popupMenuItem.getText().length() > 0)
			return popupMenuItem.getText();
		if (button != null && button.getToolTipText() != null)
			return button.getToolTipText();
		return section;
	}

	/**
	 * Enables or disables the action together with its menu entries and button.
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		// super comes first so AbstractAction fires its enabled property change; each control is
		// then set directly.
		super.setEnabled(enabled);
		if (menuItem != null)
			menuItem.setEnabled(enabled);
		if (popupMenuItem != null)
			popupMenuItem.setEnabled(enabled);
		if (button != null)
			button.setEnabled(enabled);
	}

	/**
	 * @return the selection of the main menu entry, else of the button
	 */
	public boolean isSelected()
	{
		// The context menu entry is never consulted, and a JMenu entry's selection is ignored.
		// Example: with no menu entry and a pressed toggle button this returns true.
		if (menuItem != null && !(menuItem instanceof JMenu))
			return menuItem.isSelected();
		return button != null && button.isSelected();
	}

	/**
	 * Selects or clears the menu entries and the button.
	 * @param selected the new selection
	 */
	public void setSelected(boolean selected)
	{
		// JMenu entries are left out here, matching isSelected and listen.
		if (menuItem != null && !(menuItem instanceof JMenu))
			menuItem.setSelected(selected);
		if (popupMenuItem != null && !(popupMenuItem instanceof JMenu))
			popupMenuItem.setSelected(selected);
		if (button != null)
			button.setSelected(selected);
	}

	/**
	 * @return the accelerator of the menu entry, or an empty array
	 */
	public KeyStroke[] getKeyStrokes()
	{
		// At most one key stroke, the main menu entry's accelerator; a new array is returned on
		// each call and it is never null.
		if (menuItem != null && !(menuItem instanceof JMenu) && menuItem.getAccelerator() != null)
			return new KeyStroke[] { menuItem.getAccelerator() };
		return new KeyStroke[0];
	}

	/** {@inheritDoc} */
	public KeyStroke getHotkey()
	{
		KeyStroke[] kss = getKeyStrokes();
		// The null check covers subclasses that override getKeyStrokes; the first stroke is
		// returned, or null when there is none.
		return kss != null && kss.length > 0 ? kss[0] : null;
	}

	/**
	 * @return the category of the action; null unless a subclass sets one
	 */
	public IActionCategory getCategory()
	{
		return null;
	}

	/**
	 * @return the position within the category; 0 unless a subclass sets one
	 */
	public int getOrdinal()
	{
		return 0;
	}

	/**
	 * @param size the size of the icon
	 * @param state enabled or disabled
	 * @param toggleState the toggle state, or null
	 * @return the icon of the action: the button's icon in medium size, the menu entry's in small
	 *         size, or null
	 */
	public Icon getIcon(Icons.Size size, Icons.State state, Icons.ToggleState toggleState)
	{
		// Only SMALL reads the menu entry; every other size reads the button. The toggle state is
		// not used in this class.
		AbstractButton b = size == Icons.Size.SMALL ? menuItem : button;
		if (b == null)
			return null;
		// The disabled icon is used only when it is asked for and set; otherwise the normal icon
		// is returned.
		return state == Icons.State.DISABLED && b.getDisabledIcon() != null ? b.getDisabledIcon() : b.getIcon();
	}

	/** {@inheritDoc} */
	public void setOnOffImageToButton(boolean isSelected)
	{
		if (button == null)
			return;
		// Goes through the overridable getIcon with a toggle state. In this class the toggle state
		// is ignored, so the button gets its own current icon back unless a subclass overrides
		// getIcon. A null icon leaves the button's icon as it was.
		Icon icon = getIcon(Icons.Size.MEDIUM, Icons.State.ENABLED, isSelected ? Icons.ToggleState.SELECTED : Icons.ToggleState.UNSELECTED);
		if (icon != null)
			button.setIcon(icon);
		log4j.debug(getName() + " on/off: " + isSelected);
	}

	@Override
	public String toString()
	{
		// Lists and combo boxes that show the action therefore show the same label as getName.
		return getName();
	}
}
