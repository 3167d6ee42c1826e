/*
 * Static Swing and AWT helpers that share no state. Window placement works from the window's
 * current size, so callers pack first. The parent lookups climb from a component through the
 * windows that own it. Listener removal grows in three steps: one component (removeListeners),
 * then a whole tree (removeCompListeners), then a dialog (removeAllJDialogListeners), each
 * building on the one before. The other helpers measure labels, build page formats, read system
 * properties and switch double buffering for the whole repaint manager.
 */
package com.talriro.jfc.utility;

import com.talriro.utility.LocalizedMenuText;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

/**
 * Helpers for windows and components: centering, parent windows, Escape closing, listener
 * removal on disposal, labels and pages.
 */
public final class SomeUtilities
{
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private SomeUtilities()
	{
	}

	/**
	 * Centers a window on its owner, or on the screen if it has none.
	 * @param w the window, already packed
	 */
	public static void centerDialog(Window w)
	{
		Window owner = w.getOwner();
		// An owner that is not showing gives no useful screen position, so the window is centered
		// on the screen instead.
		if (owner != null && owner.isShowing())
		{
			Rectangle o = owner.getBounds();
			// Example: an owner at x 100 with width 800 and a window of width 400 give x = 100 +
			// 200 = 300. Negative results are clamped to 0 below.
			int x = o.x + (o.width - w.getWidth()) / 2;
			int y = o.y + (o.height - w.getHeight()) / 2;
			w.setLocation(Math.max(0, x), Math.max(0, y));
		}
		else
		{
			centerFrame(w);
		}
	}

	/**
	 * Centers a window on the screen.
	 * @param w the window, already packed
	 */
	public static void centerFrame(Window w)
	{
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// On a 1920 by 1080 screen, a 400 by 300 window lands at 760, 390. A window larger than
		// the screen is pinned at 0.
		w.setLocation(Math.max(0, (screen.width - w.getWidth()) / 2), Math.max(0, (screen.height - w.getHeight()) / 2));
	}

	/**
	 * @param c a component
	 * @return the window that holds the component, or null
	 */
	public static Window getParentWindow(Component c)
	{
		return c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
	}

	/**
	 * @param c a component
	 * @return the frame that holds the component, directly or through its dialogs, or null
	 */
	public static JFrame getParentFrame(Component c)
	{
		Window w = getParentWindow(c);
		// Walks up the owners, so a dialog opened from another dialog still finds its frame. A
		// chain of owners that ends without a JFrame gives null.
		while (w != null && !(w instanceof JFrame))
			w = w.getOwner();
		return (JFrame) w;
	}

	/**
	 * Lets Escape anywhere in a window hide it.
	 * @param w the window
	 * @param c a component of the window that receives the key binding
	 */
	public static void setEscape(final Window w, JComponent c)
	{
		c.registerKeyboardAction(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				w.setVisible(false);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Lets Escape anywhere in a dialog hide it.
	 * @param d the dialog
	 */
	public static void setEscape(JDialog d)
	{
		// The root pane spans the whole dialog, so a binding placed on it covers every component.
		JRootPane rp = d.getRootPane();
		setEscape(d, rp);
	}

	/**
	 * Removes the action, item, change and mouse listeners of a button, combo box or other
	 * component.
	 * @param c the component; null (a component the panel did not build) is left alone
	 */
	public static void removeListeners(Component c)
	{
		if (c == null)
			return;
		if (c instanceof AbstractButton)
		{
			AbstractButton b = (AbstractButton) c;
			// The listener arrays are snapshots, so removing listeners inside the loop does not
			// disturb the iteration.
			for (ActionListener l : b.getActionListeners())
				b.removeActionListener(l);
			for (java.awt.event.ItemListener l : b.getItemListeners())
				b.removeItemListener(l);
			for (ChangeListener l : b.getChangeListeners())
				b.removeChangeListener(l);
		}
		else if (c instanceof JComboBox)
		{
			JComboBox<?> cb = (JComboBox<?>) c;
			for (ActionListener l : cb.getActionListeners())
				cb.removeActionListener(l);
			for (java.awt.event.ItemListener l : cb.getItemListeners())
				cb.removeItemListener(l);
		}
		// Mouse listeners are removed from every component, whatever its type.
		for (MouseListener l : c.getMouseListeners())
			c.removeMouseListener(l);
	}

	/**
	 * Removes the listeners of a component and of all components it holds, and its key
	 * bindings, so that a disposed panel keeps no references.
	 * @param c the component
	 */
	public static void removeCompListeners(Component c)
	{
		if (c == null)
			return;
		removeListeners(c);
		for (KeyListener l : c.getKeyListeners())
			c.removeKeyListener(l);
		for (FocusListener l : c.getFocusListeners())
		{
			// keep the look-and-feel listeners that Swing itself installs
			if (!l.getClass().getName().startsWith("javax.swing"))
				c.removeFocusListener(l);
		}
		for (MouseMotionListener l : c.getMouseMotionListeners())
			c.removeMouseMotionListener(l);
		for (ComponentListener l : c.getComponentListeners())
			c.removeComponentListener(l);
		// resetKeyboardActions also drops bindings made through registerKeyboardAction, such as
		// those from setEscape.
		if (c instanceof JComponent)
			((JComponent) c).resetKeyboardActions();
		// Recurses depth first into every child, so one call strips a whole panel tree.
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				removeCompListeners(child);
	}

	/**
	 * Removes the window listeners of a dialog and the listeners of its contents.
	 * @param d the dialog
	 */
	public static void removeAllJDialogListeners(JDialog d)
	{
		for (WindowListener l : d.getWindowListeners())
			d.removeWindowListener(l);
		// Only the content pane is walked. The root pane is not reached from it, so bindings
		// placed on the root pane stay.
		removeCompListeners(d.getContentPane());
	}

	/**
	 * @param text a label text
	 * @return the preferred size of a label with the text
	 */
	public static Dimension getLabelPreferredSize(String text)
	{
		// A new label is built just to measure the text with the current look and feel and font.
		return new JLabel(text).getPreferredSize();
	}

	/**
	 * @param lmt the texts of a label
	 * @return the preferred size of a label with the text
	 */
	public static Dimension getLabelPreferredSize(LocalizedMenuText lmt)
	{
		return getLabelPreferredSize(lmt.getLabel());
	}

	/**
	 * @param orientation a PageFormat orientation (0 landscape, 1 portrait)
	 * @param width the paper width in points
	 * @param height the paper height in points
	 * @return the page format, with margins of half an inch
	 */
	public static PageFormat createPageFormat(int orientation, double width, double height)
	{
		PageFormat pf = new PageFormat();
		Paper paper = new Paper();
		paper.setSize(width, height);
		// 36 points is half an inch at 72 points per inch. The printable size is clamped at 0 for
		// paper smaller than the two margins.
		double m = 36;
		paper.setImageableArea(m, m, Math.max(0, width - 2 * m), Math.max(0, height - 2 * m));
		pf.setPaper(paper);
		// The orientation is set after the paper, so width and height describe the paper held
		// upright. In landscape, the page format reports them swapped.
		pf.setOrientation(orientation);
		return pf;
	}

	/**
	 * @return true on a Java 6 runtime
	 */
	public static boolean isJava6()
	{
		// The default avoids calling startsWith on null when the property is missing.
		return System.getProperty("java.version", "").startsWith("1.6");
	}

	/**
	 * @return true on Windows
	 */
	public static boolean isWindowsOS()
	{
		// Lower-casing makes the check independent of how the name is capitalized.
		return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
	}

	/**
	 * Turns double buffering off while a component is printed.
	 * @param c the component
	 */
	public static void disableDoubleBuffering(Component c)
	{
		// The setting applies to the whole current RepaintManager, not only to this component, so
		// each call should be paired with enableDoubleBuffering.
		RepaintManager.currentManager(c).setDoubleBufferingEnabled(false);
	}

	/**
	 * Turns double buffering back on.
	 * @param c the component
	 */
	public static void enableDoubleBuffering(Component c)
	{
		RepaintManager.currentManager(c).setDoubleBufferingEnabled(true);
	}
}
