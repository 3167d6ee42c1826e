/*
 * Lays its buttons out in a right-aligned flow row and keeps one list of action listeners that
 * every button is wired to, whether it was added before or after the listener. addButton attaches
 * the stored listeners to a new button, while addActionListener and removeActionListener walk the
 * stored buttons. equalizeButtonsToMax measures the natural sizes and forces the largest on every
 * button, and dispose undoes the wiring before emptying the panel.
 */
package com.talriro.jfc.utility;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A row of buttons, right aligned, that share their action listeners and may share one size.
 */
public class JButtonPanel extends JPanel
{
	private static final long serialVersionUID = 0L;

	private final List<JButton> buttons = new ArrayList<JButton>();
	private final List<ActionListener> listeners = new ArrayList<ActionListener>();

	/**
	 * Creates an empty button row.
	 */
	public JButtonPanel()
	{
		super(new FlowLayout(FlowLayout.RIGHT));
	}

	/**
	 * Adds a button; it gets the listeners of the panel.
	 * @param b the button
	 * @return the button
	 */
	public JButton addButton(JButton b)
	{
		// Listeners registered earlier are attached here, so a button added after
		// addActionListener still reports to them.
		buttons.add(b);
		for (ActionListener l : listeners)
			b.addActionListener(l);
		add(b);
		return b;
	}

	/**
	 * Adds a button of the given size.
	 * @param b the button
	 * @param fixedSize true to give the button the size as preferred, minimum and maximum size
	 * @param size the size, or null
	 * @return the button
	 */
	public JButton addButton(JButton b, boolean fixedSize, Dimension size)
	{
		// A null size leaves the button's own sizing untouched whatever fixedSize says; without
		// fixedSize only the preferred size is pinned.
		if (size != null)
		{
			b.setPreferredSize(size);
			if (fixedSize)
			{
				b.setMinimumSize(size);
				b.setMaximumSize(size);
			}
		}
		return addButton(b);
	}

	/**
	 * Gives all buttons the size of the largest one.
	 */
	public void equalizeButtonsToMax()
	{
		int w = 0;
		int h = 0;
		for (JButton b : buttons)
		{
			// Clearing the preferred size first makes getPreferredSize report the natural size
			// again, so a second call measures afresh instead of reusing the size forced last
			// time; e.g. buttons of 80x25 and 120x23 both end at 120x25.
			b.setPreferredSize(null);
			Dimension d = b.getPreferredSize();
			w = Math.max(w, d.width);
			h = Math.max(h, d.height);
		}
		Dimension max = new Dimension(w, h);
		for (JButton b : buttons)
		{
			b.setPreferredSize(max);
			b.setMinimumSize(max);
			b.setMaximumSize(max);
		}
		revalidate();
	}

	/**
	 * Adds a listener to all buttons, present and later ones.
	 * @param l the listener
	 */
	public void addActionListener(ActionListener l)
	{
		listeners.add(l);
		for (JButton b : buttons)
			b.addActionListener(l);
	}

	/**
	 * Removes a listener from all buttons.
	 * @param l the listener
	 */
	public void removeActionListener(ActionListener l)
	{
		listeners.remove(l);
		for (JButton b : buttons)
			b.removeActionListener(l);
	}

	/**
	 * Removes the buttons and listeners.
	 */
	public void dispose()
	{
		// Listeners are detached before both lists are cleared, because afterwards the panel no
		// longer knows which listeners it put on which button.
		for (JButton b : buttons)
			for (ActionListener l : listeners)
				b.removeActionListener(l);
		listeners.clear();
		buttons.clear();
		removeAll();
	}
}
