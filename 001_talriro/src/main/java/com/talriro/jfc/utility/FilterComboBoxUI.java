/*
 * Turns a combo box into a button for a filter's dialog. Once the UI is installed,
 * exchangePopupListeners takes the list-opening mouse listener off the box and its arrow and adds
 * one that fires an ActionEvent for a left press while the box is enabled.
 */
package com.talriro.jfc.utility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * The look of a filter combo box whose click opens a dialog of the filter instead of the list.
 */
public class FilterComboBoxUI extends BasicComboBoxUI
{
	/**
	 * Replaces the listeners that open the list: a click on the box, its arrow or its editor
	 * calls the given listener, with this UI as source. Call it after the UI is set.
	 * @param l the listener that opens the filter's dialog
	 */
	public void exchangePopupListeners(final ActionListener l)
	{
		MouseListener open = new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				// Right or middle presses and a disabled box do nothing; the event's source is
				// this UI and its command is "filter".
				if (comboBox.isEnabled() && SwingUtilities.isLeftMouseButton(e))
					l.actionPerformed(new ActionEvent(FilterComboBoxUI.this, ActionEvent.ACTION_PERFORMED, "filter"));
			}
		};
		// popupMouseListener is the basic UI's listener that opens the list, so removing it keeps
		// the list closed; the editor only gains the new listener.
		comboBox.removeMouseListener(popupMouseListener);
		comboBox.addMouseListener(open);
		// The arrow button and the editor can be null, so each is checked before use.
		if (arrowButton != null)
		{
			arrowButton.removeMouseListener(popupMouseListener);
			arrowButton.addMouseListener(open);
		}
		if (editor != null)
			editor.addMouseListener(open);
	}
}
