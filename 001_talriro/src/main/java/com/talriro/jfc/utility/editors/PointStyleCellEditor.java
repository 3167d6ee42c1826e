/*
 * Follows the same pattern as for line styles, but for symbols. The cell's point style is
 * remembered when editing starts, and a copy with the chosen symbol is returned, so the editor
 * never changes the original.
 */
package com.talriro.jfc.utility.editors;

import com.talriro.jfc.utility.renderer.PointStyleListRenderer;
import com.talriro.jfc.utility.styles.PointStyle;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * Edits the symbol of a point style cell in a combo box of all symbols. The value of the edit is a
 * copy of the cell's point style with the chosen symbol.
 */
public class PointStyleCellEditor extends DefaultCellEditor
{
	private static final long serialVersionUID = 0L;

	private final JComboBox<PointStyle.Symbol> combo;
	private PointStyle edited;

	/**
	 * @param aCombo the combo box to edit in; it is filled with the symbols
	 */
	public PointStyleCellEditor(JComboBox<PointStyle.Symbol> aCombo)
	{
		super(aCombo);
		combo = aCombo;
		combo.removeAllItems();
		for (PointStyle.Symbol s : PointStyle.Symbol.values())
			combo.addItem(s);
		combo.setRenderer(new PointStyleListRenderer());
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		edited = value instanceof PointStyle ? (PointStyle) value : null;
		// A bare Symbol is selected as it stands, which leaves edited null.
		combo.setSelectedItem(edited != null ? edited.getSymbol() : value);
		return combo;
	}

	@Override
	public Object getCellEditorValue()
	{
		// The cast picks the String constructor among the overloads, giving a style with no
		// description.
		PointStyle ps = edited != null ? (PointStyle) edited.clone() : new PointStyle((String) null);
		ps.setSymbol((PointStyle.Symbol) combo.getSelectedItem());
		return ps;
	}
}
