/*
 * Edits one font in an EditRowPanel row: a label, family box, editable size box, bold and italic.
 * It has no keep box and no change tracking. setData loads a font into the controls, and getData
 * rebuilds one through FontEditPanel.buildFont, so parsing and defaults match FontEditPanel.
 */
package com.talriro.jfc.utility.styles;

import com.talriro.utility.Localizer;

import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Edits one font in a row: a label, the family, the size, bold and italic.
 */
public class FontEditPanelReduced extends EditRowPanel
{
	private static final long serialVersionUID = 0L;

	private final JComboBox<String> cbFamily = new JComboBox<String>(
			GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
	private final JComboBox<Integer> cbSize = new JComboBox<Integer>(FontEditPanel.SIZES);
	private final JCheckBox ckBold = new JCheckBox(Localizer.localize(FontEditPanelReduced.class, "label.bold", "bold"));
	private final JCheckBox ckItalic = new JCheckBox(Localizer.localize(FontEditPanelReduced.class, "label.italic", "italic"));

	/**
	 * Creates the row.
	 */
	public FontEditPanelReduced()
	{
		cbSize.setEditable(true);
		label.setLabelFor(cbFamily);
		// No dims are passed, so the label keeps its natural width while the edit columns are
		// pinned to their preferred sizes. setSize can align rows later.
		initRow(new JComponent[] {null, cbFamily, cbSize, ckBold, ckItalic}, null);
	}

	/**
	 * @param text the text of the label
	 * @param f the font shown
	 */
	public void setData(String text, Font f)
	{
		label.setText(text);
		// A null font changes only the label text. A family not in the non-editable list leaves
		// the family box as it was.
		if (f != null)
		{
			cbFamily.setSelectedItem(f.getFamily());
			cbSize.setSelectedItem(Integer.valueOf(f.getSize()));
			ckBold.setSelected(f.isBold());
			ckItalic.setSelected(f.isItalic());
		}
	}

	/**
	 * @return the font chosen
	 */
	public Font getData()
	{
		return FontEditPanel.buildFont(cbFamily, cbSize, ckBold.isSelected(), ckItalic.isSelected());
	}
}
