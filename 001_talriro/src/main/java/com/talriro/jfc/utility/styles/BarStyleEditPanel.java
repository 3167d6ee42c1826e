/*
 * setBarStyle shows a style's values in the row's controls and keeps the style. getBarStyle clones
 * that style and applies the controls to the clone, so the shown style is never changed and its
 * border and other settings carry over.
 */
package com.talriro.jfc.utility.styles;

import com.talriro.jfc.utility.styles.hatchings.AbstractHatching;
import com.talriro.utility.Localizer;

import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Edits a bar style in one row: its description as label, the fill color, the hatching and
 * whether the fill is a gradient. The border stays as it is.
 */
public class BarStyleEditPanel extends EditRowPanel
{
	private static final long serialVersionUID = 0L;

	private static final Dimension COLOR_SIZE = new Dimension(40, 22);

	/**
	 * The button's background holds the chosen fill color, and getBarStyle reads it back from
	 * there.
	 */
	private final ColorChooserButton btColor = new ColorChooserButton();
	private final JComboBox<AbstractHatching.Type> cbHatching = new JComboBox<AbstractHatching.Type>(
			AbstractHatching.Type.values());
	private final JCheckBox ckGradient = new JCheckBox(Localizer.localize(BarStyleEditPanel.class, "label.gradient", "gradient"));
	private BarStyle edited;

	/**
	 * Creates a row whose label takes the width of its text.
	 */
	public BarStyleEditPanel()
	{
		btColor.setPreferredSize(COLOR_SIZE);
		label.setLabelFor(btColor);
		initRow(new JComponent[] {null, btColor, cbHatching, ckGradient}, null);
	}

	/**
	 * Shows a bar style; its description becomes the label.
	 *
	 * @param bs the style, not null
	 */
	public void setBarStyle(BarStyle bs)
	{
		edited = bs;
		label.setText(bs.getDescription());
		btColor.setBackground(bs.getFillColor());
		cbHatching.setSelectedItem(bs.getHatchingType());
		ckGradient.setSelected(bs.isGradient());
	}

	/**
	 * @return a copy of the style shown, with the values chosen
	 */
	public BarStyle getBarStyle()
	{
		// Without an earlier setBarStyle, a default BarStyle is the base, so the border and
		// description come from its defaults.
		BarStyle bs = edited != null ? (BarStyle) edited.clone() : new BarStyle();
		bs.setFillColor(btColor.getBackground());
		// setHatchingType maps a null selection to NONE.
		bs.setHatchingType((AbstractHatching.Type) cbHatching.getSelectedItem());
		bs.setGradient(ckGradient.isSelected());
		return bs;
	}
}
