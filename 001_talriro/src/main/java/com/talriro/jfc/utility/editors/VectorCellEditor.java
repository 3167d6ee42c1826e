/*
 * Edits a vector table entry by refilling one combo box with the entry's data each time editing
 * starts. Picking an item ends the editing at once, and the table then reads the chosen index back
 * into the same entry object.
 */
package com.talriro.jfc.utility.editors;

import com.talriro.jfc.utility.DefaultVectorTableEntry;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits a DefaultVectorTableEntry with a combo box of its choices.
 */
public class VectorCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
{
	private static final long serialVersionUID = 0L;

	@SuppressWarnings("rawtypes")
	private JComboBox combo;
	@SuppressWarnings("rawtypes")
	private DefaultVectorTableEntry entry;

	/**
	 * @param aCombo the combo box used for editing
	 */
	@SuppressWarnings("rawtypes")
	public VectorCellEditor(JComboBox aCombo)
	{
		combo = aCombo;
		combo.addActionListener(this);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		entry = (DefaultVectorTableEntry) value;
		// The listener is detached while the combo is refilled and preselected, because those
		// changes fire action events that would otherwise stop the edit before it starts.
		combo.removeActionListener(this);
		combo.removeAllItems();
		for (Object o : entry.getDataVector())
			combo.addItem(o);
		combo.setSelectedIndex(entry.getSelectedIndex());
		combo.addActionListener(this);
		return combo;
	}

	/**
	 * @return the edited entry with the chosen index
	 */
	public Object getCellEditorValue()
	{
		// The entry is changed in place and returned, not copied.
		entry.setSelectedIndex(combo.getSelectedIndex());
		return entry;
	}

	/** Ends the editing when a choice is made. */
	public void actionPerformed(ActionEvent e)
	{
		stopCellEditing();
	}
}
