/*
 * getTableCellEditorComponent remembers the cell's line style, and getCellEditorValue copies it
 * with the chosen dash style. The table therefore gets a new object, and the cell's original stays
 * untouched until the table stores the result.
 */
package com.talriro.jfc.utility.editors;

import com.talriro.jfc.utility.renderer.LineStyleListRenderer;
import com.talriro.jfc.utility.styles.LineStyle;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * Edits the dash style of a line style cell in a combo box of all dash styles. The value of the
 * edit is a copy of the cell's line style with the chosen dash style.
 */
public class LineStyleCellEditor extends DefaultCellEditor
{
	private static final long serialVersionUID = 0L;

	private final JComboBox<LineStyle.Style> combo;
	private LineStyle edited;

	/**
	 * @param aCombo the combo box to edit in; it is filled with the dash styles
	 */
	public LineStyleCellEditor(JComboBox<LineStyle.Style> aCombo)
	{
		super(aCombo);
		combo = aCombo;
		// Whatever the combo held before is dropped, so it lists exactly the Style values in
		// declaration order.
		combo.removeAllItems();
		for (LineStyle.Style s : LineStyle.Style.values())
			combo.addItem(s);
		combo.setRenderer(new LineStyleListRenderer());
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		edited = value instanceof LineStyle ? (LineStyle) value : null;
		// A bare Style value is selected as it stands; edited is then null, and a default
		// LineStyle is the base of the result.
		combo.setSelectedItem(edited != null ? edited.getStyle() : value);
		return combo;
	}

	@Override
	public Object getCellEditorValue()
	{
		LineStyle ls = edited != null ? (LineStyle) edited.clone() : new LineStyle();
		ls.setStyle((LineStyle.Style) combo.getSelectedItem());
		return ls;
	}
}
