/*
 * Changes only the value shown and then defers to the default list renderer, so the selection
 * colors, the focus border and the text of the other wrappers stay as Swing draws them.
 */
package com.talriro.chart.spc.configurablechart;

import com.talriro.utility.Localizer;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the key wrappers of the item template combo box: a wrapper shows its leading and
 * terminating characters, e.g. "[ ]", and NONE, which has none, a localized "None".
 */
class WrapperComboBoxRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index,
		boolean isSelected, boolean cellHasFocus) {
		// NONE is found by identity; any other wrapper is passed on unchanged and shown through
		// its toString.
		Object text = value == KeyLabelWrapper.NONE
			? Localizer.localize(WrapperComboBoxRenderer.class, "label.none", "None")
			: value;
		return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
	}
}
