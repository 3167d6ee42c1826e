/*
 * Builds actions of the standard groups in one of two ways: from an ActionId, which supplies the
 * group, name, menu entries and optional button, or from widgets the caller passes in. It also
 * provides two shared 16 by 16 placeholder images, drawn when the class loads.
 */
package com.talriro.jfc.actions;

import com.talriro.utility.Icons;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;

/**
 * An action of the standard menu groups, e.g. the Help actions given by an ActionId.
 */
public abstract class StandardAction extends TAction
{
	private static final long serialVersionUID = 0L;

	/** Blank image for entries without an icon, keeping the texts of a menu aligned. */
	public static final ImageIcon imgEmpty = blank(false);

	/** Image of the "edit properties" entries (a plain placeholder). */
	public static final ImageIcon imgEditProperties = blank(true);

	private static ImageIcon blank(boolean framed)
	{
		// An ARGB image starts fully transparent, so the unframed icon only takes up room.
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		if (framed)
		{
			Graphics2D g = img.createGraphics();
			g.setColor(Color.GRAY);
			// A width of 11 from x 2 covers pixels 2 to 13, leaving a two-pixel margin on every
			// side of the 16-pixel image.
			g.drawRect(2, 2, 11, 11);
			g.dispose();
		}
		return new ImageIcon(img);
	}

	/**
	 * @param id the standard action
	 * @param hasButton true if the action has a toolbar button
	 * @param hasPopupMenuItem true if the action has a context menu entry
	 */
	public StandardAction(ActionId id, boolean hasButton, boolean hasPopupMenuItem)
	{
		// getLocalizedMenu is called again for the context entry, so it gets its own item; a Swing
		// component can have only one parent menu.
		super(id.getGroup(), id.name(), id.getLocalizedMenu(), hasPopupMenuItem ? id.getLocalizedMenu() : null, hasButton ? button(id) : null);
	}

	/**
	 * @param aGroup the menu group
	 * @param theMenuItem the main menu entry, or null
	 * @param thePopupMenuItem the context menu entry, or null
	 * @param theButton the toolbar button, or null
	 */
	protected StandardAction(IActionGroup aGroup, JMenuItem theMenuItem, JMenuItem thePopupMenuItem, AbstractButton theButton)
	{
		// The group's toString fills the second slot; for ActionGroup this is the constant's name,
		// e.g. FILE.
		super(aGroup, aGroup.toString(), theMenuItem, thePopupMenuItem, theButton);
	}

	private static AbstractButton button(ActionId id)
	{
		JButton b = new JButton(id.getIcon(Icons.Size.MEDIUM));
		// The tooltip text comes from an extra menu item made only for this, so it matches the
		// localized menu text.
		b.setToolTipText(id.getLocalizedMenu().getText());
		return b;
	}
}
