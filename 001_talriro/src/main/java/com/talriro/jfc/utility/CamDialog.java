/*
 * A JDialog whose buttons get key bindings after they are built. setOkButton makes a button the
 * root pane's default button, which the look and feel fires on Enter. setCancelButton binds Escape
 * for the whole window to a click on another button. Both work on the root pane, so they can be
 * called at any time after construction.
 */
package com.talriro.jfc.utility;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * A dialog whose OK button answers Enter and whose cancel button answers Escape.
 */
public class CamDialog extends javax.swing.JDialog
{
	private static final long serialVersionUID = 0L;

	/**
	 * @param owner the owner frame
	 * @param title the title
	 * @param modal true for a modal dialog
	 */
	public CamDialog(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
	}

	/**
	 * @param owner the owner dialog
	 * @param title the title
	 * @param modal true for a modal dialog
	 */
	public CamDialog(Dialog owner, String title, boolean modal)
	{
		super(owner, title, modal);
	}

	/**
	 * Makes the button the default button, fired by Enter.
	 * @param ok the OK button
	 */
	public void setOkButton(JButton ok)
	{
		// Replaces any earlier default button; passing null leaves the dialog without one.
		getRootPane().setDefaultButton(ok);
	}

	/**
	 * Lets Escape anywhere in the dialog press the button.
	 * @param cancel the cancel button
	 */
	public void setCancelButton(final JButton cancel)
	{
		// WHEN_IN_FOCUSED_WINDOW makes Escape work while any child has focus. doClick runs the
		// button's listeners just as a mouse click would, so closing logic stays in one place.
		getRootPane().registerKeyboardAction(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cancel.doClick();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
}
