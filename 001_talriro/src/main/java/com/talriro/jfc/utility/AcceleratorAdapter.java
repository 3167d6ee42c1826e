/*
 * Forwards a key stroke to one button by clicking it from code, so the button's own listeners run
 * as they would on a mouse click.
 */
package com.talriro.jfc.utility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * Lets a key stroke press a button: register it with the button's registerKeyboardAction.
 */
public class AcceleratorAdapter implements ActionListener
{
	private final AbstractButton button;

	/**
	 * @param aButton the button the key stroke presses
	 */
	public AcceleratorAdapter(AbstractButton aButton)
	{
		button = aButton;
	}

	/**
	 * Presses the button if it is enabled and shown.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Both checks keep the key stroke from firing a disabled button or a button on a panel
		// that is not on screen; doClick also paints the press.
		if (button.isEnabled() && button.isShowing())
			button.doClick();
	}
}
