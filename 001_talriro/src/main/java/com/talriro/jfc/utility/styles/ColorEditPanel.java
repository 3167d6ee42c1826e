/*
 * Edits one color that stands for several values and tracks whether those values differ. setColor
 * compares the values, shows the first on a ColorChooserButton and selects keep when they differ.
 * A listener on the button's background property clears keep once a new color is chosen. The
 * caller reads getColor and isKeepSelected to decide whether to write the color to all values. The
 * readOnly and mixed fields are shared by setColor and setReadOnly, so either call enables keep
 * only when the values differ and editing is allowed.
 */
package com.talriro.jfc.utility.styles;

import com.talriro.utility.Localizer;

import java.awt.Color;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Edits one color that stands for several values: a label, a color button and a "keep" box. When
 * the values differ, "keep" is selected, and the caller leaves each value as it is; choosing a
 * color clears "keep", so the color is given to all.
 */
public class ColorEditPanel extends JPanel
{
	private static final long serialVersionUID = 0L;

	/**
	 * Used as minimum, preferred and maximum size, so BoxLayout never stretches or shrinks the
	 * swatch.
	 */
	private static final Dimension BUTTON_SIZE = new Dimension(40, 22);

	private final JLabel label = new JLabel();
	private final ColorChooserButton button = new ColorChooserButton();
	private final JCheckBox keep = new JCheckBox(Localizer.localize(ColorEditPanel.class, "label.keep", "keep"));
	private boolean readOnly;
	private boolean mixed;

	/**
	 * Creates the panel.
	 */
	public ColorEditPanel()
	{
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		label.setLabelFor(button);
		button.setPreferredSize(BUTTON_SIZE);
		button.setMinimumSize(BUTTON_SIZE);
		button.setMaximumSize(BUTTON_SIZE);
		// keep starts disabled; only setColor or setReadOnly enable it, and only for differing
		// values.
		keep.setEnabled(false);
		// Swing fires this only when the color actually changes, so picking the color already
		// shown leaves keep as it is.
		button.addPropertyChangeListener("background", new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				keep.setSelected(false);
			}
		});
		add(label);
		add(Box.createRigidArea(new Dimension(5, 0)));
		add(button);
		add(Box.createRigidArea(new Dimension(5, 0)));
		add(keep);
	}

	/**
	 * @param text the text of the label
	 */
	public void setLabelText(String text)
	{
		label.setText(text);
	}

	/**
	 * @param c the mnemonic of the label, which focuses the color button
	 */
	public void setMnemonic(char c)
	{
		label.setDisplayedMnemonic(c);
	}

	/**
	 * @param aTitle the title of the color chooser dialog
	 */
	public void setTitle(String aTitle)
	{
		button.setTitle(aTitle);
	}

	/**
	 * @return the preferred width of the label
	 */
	public int getPreferredLabelWidth()
	{
		return label.getPreferredSize().width;
	}

	/**
	 * @param w the width of the label, to line up several panels
	 */
	public void setPreferredLabelWidth(int w)
	{
		// Setting all three sizes pins the label to w. Giving every panel the largest
		// getPreferredLabelWidth lines up their buttons.
		Dimension d = new Dimension(w, label.getPreferredSize().height);
		label.setPreferredSize(d);
		label.setMinimumSize(d);
		label.setMaximumSize(d);
	}

	/**
	 * Shows the values: the first color on the button, and "keep" selected if they differ.
	 *
	 * @param colors the values, at least one
	 */
	public void setColor(Color[] colors)
	{
		boolean same = true;
		// Compares each value with the first and counts two nulls as equal. For example, {red,
		// red, null} is mixed and {null, null} is not. An empty array fails at colors[0].
		for (int i = 1; i < colors.length; i++)
		{
			if (colors[i] == null ? colors[0] != null : !colors[i].equals(colors[0]))
				same = false;
		}
		mixed = !same;
		// This fires the background listener, which clears keep, so keep must be set after this
		// line.
		button.setBackground(colors[0]);
		keep.setSelected(mixed);
		keep.setEnabled(mixed && !readOnly);
	}

	/**
	 * @return the color shown
	 */
	public Color getColor()
	{
		return button.getBackground();
	}

	/**
	 * @return true if each value is to be kept as it is
	 */
	public boolean isKeepSelected()
	{
		return keep.isSelected();
	}

	/**
	 * @param isReadOnly true to disable editing
	 */
	public void setReadOnly(boolean isReadOnly)
	{
		readOnly = isReadOnly;
		button.setEnabled(!isReadOnly);
		// Uses the stored mixed flag, so turning read-only off re-enables keep only when the
		// values differ.
		keep.setEnabled(mixed && !isReadOnly);
	}
}
