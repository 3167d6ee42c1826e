/*
 * A button whose background is the value it edits: a click opens a modal color chooser that starts
 * on the current background, and a picked color is stored with setBackground. Swing fires a
 * "background" property change for that, which other code can observe. dispose detaches the click
 * listener.
 */
package com.talriro.jfc.utility.styles;

import com.talriro.utility.Localizer;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;

/**
 * A button that shows a color as its background. A click opens a color chooser; the chosen color
 * becomes the background, and a "background" property change tells listeners.
 */
public class ColorChooserButton extends JButton
{
	private static final long serialVersionUID = 0L;

	private String title = Localizer.localize(ColorChooserButton.class, "title.choose_color", "Choose a color");

	private transient ActionListener chooser = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			// showDialog blocks until the dialog closes and returns null on cancel, so cancelling
			// leaves the background unchanged.
			Color c = JColorChooser.showDialog(ColorChooserButton.this, title, getBackground());
			if (c != null)
				setBackground(c);
		}
	};

	/**
	 * Creates a button showing the default background.
	 */
	public ColorChooserButton()
	{
		// With the look-and-feel face not painted and opaque painting on, the background color
		// itself fills the button.
		setContentAreaFilled(false);
		setOpaque(true);
		addActionListener(chooser);
	}

	/**
	 * @param aTitle the title of the color chooser dialog
	 */
	public void setTitle(String aTitle)
	{
		title = aTitle;
	}

	/**
	 * Stops the button from opening the chooser.
	 */
	public void dispose()
	{
		// The null check makes a second dispose call do nothing.
		if (chooser != null)
		{
			removeActionListener(chooser);
			chooser = null;
		}
	}
}
