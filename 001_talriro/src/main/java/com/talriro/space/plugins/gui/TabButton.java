/*
 * Downward arrow button, square at the size given and focusable so it gets key events; its
 * listeners are added from outside and dropped again in dispose.
 */
package com.talriro.space.plugins.gui;

import java.awt.Dimension;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * The arrow button at the right of a plug-in tab that opens the tab's popup.
 */
final class TabButton extends BasicArrowButton {

	private static final long serialVersionUID = 0L;

	/**
	 * @param size width and height of the button, e.g. the height of the tab's label
	 */
	TabButton(int size) {
		super(SwingConstants.SOUTH);
		setPreferredSize(new Dimension(size, size));
		setFocusable(true);
	}

	/**
	 * Removes the listeners added by the tab.
	 */
	void dispose() {
		// Every registered mouse and key listener is removed, whoever added it.
		for (MouseListener l : getMouseListeners()) {
			removeMouseListener(l);
		}
		for (KeyListener l : getKeyListeners()) {
			removeKeyListener(l);
		}
	}
}
