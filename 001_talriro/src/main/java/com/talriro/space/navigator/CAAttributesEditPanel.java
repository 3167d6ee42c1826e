/*
 * Panel with a one-column table of CA attribute strings and Add/Delete buttons beside it. Rows are
 * loaded with setAttributeList, edited in place through an editable combo box whose choices come
 * from the app server, and read back with getAttributeList, which stamps every row with the shared
 * caId and its row position. check() is the only real validation; the other IValidatable methods
 * are empty or return constants. dispose() nulls the model and table, so it must be the last call
 * on the panel.
 */
package com.talriro.space.navigator;

import com.talriro.input.IValidatable;
import com.talriro.input.InvalidValueException;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.data.DataCAAttribute;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.undo.UndoManager;

/**
 * Provides a column for editing CA attributes
 * 
 */

final class CAAttributesEditPanel extends JPanel implements IValidatable{

	private static final long serialVersionUID = 0;
	
	
	// AttrTableModel
	private AttrTableModel attributeTableModel = new AttrTableModel();
	
	// attribute column
	private TableColumn attributeColumn;
	private JTable attributeEditTable;
	
	private JScrollPane tableScrollPane;
	
	// Buttons
	private JButton btAdd = CommonLocalizedComponents.getAddBt();
	private JButton btDelete = CommonLocalizedComponents.getDeleteBt();
	
	// max length of a CA attribute
	static final int MAX_LEN_ATTR = 80;
	
	/**
	 * Stays -1 until setCaId or a non-empty setAttributeList supplies an id; getAttributeList
	 * copies it into every returned element.
	 */
	private int caId = -1;
		
	
	// *************************************************************************************
	// Constructor
	// *************************************************************************************
	
	public CAAttributesEditPanel() {
		
		// Attribute TableModel and Column
		attributeEditTable = new JTable(attributeTableModel);
		// Kept non-focusable, so editing starts by mouse (a double click, see the cell editor
		// below) rather than by typing into a focused cell.
		attributeEditTable.setFocusable(false);
		
		// Prepare attribute edit table
		tableScrollPane = new JScrollPane(attributeEditTable);
		tableScrollPane.setPreferredSize(new Dimension(240, 70));
		
		Dimension btDim = new Dimension(70,25);
		
		btAdd.setPreferredSize(btDim);
		btAdd.setMaximumSize(btDim);
		
		btDelete.setPreferredSize(btDim);
		btDelete.setMaximumSize(btDim);
		
		JPanel btPanel = new JPanel();
		
		btPanel.setLayout(new BoxLayout(btPanel, BoxLayout.Y_AXIS));
		btPanel.setBorder(BorderFactory.createEmptyBorder(0,27,0,0));
		btPanel.add(Box.createRigidArea(new Dimension(0, 10)));
		btPanel.add(btAdd);
		btPanel.add(Box.createRigidArea(new Dimension(0, 10)));
		btPanel.add(btDelete);
		btPanel.add(Box.createRigidArea(new Dimension(0, 10)));
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(),
				Localizer.localize(this, "label.ca_attributives", "CA Attributes")));
		this.add(tableScrollPane, BorderLayout.WEST);
		this.add(btPanel, BorderLayout.CENTER);
		
		// ******************************************************************
		// Event Handling
		// ******************************************************************
	
		// button group
		// remove button pressed
		btDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btDelete_actionPerformed();
			}
		});
		
		// add button pressed
		btAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btAdd_actionPerformed();
			}
		});
		
		// Attribute Column Setup
		
		
		attributeTableModel.addColumn(
				Localizer.localize(this, "label.attribute", "Attribute"));
		// Must follow addColumn: that call fires a structure change, which makes the table rebuild
		// its columns, so a column fetched earlier would no longer be the one the table shows.
		attributeColumn = attributeEditTable.getColumnModel().getColumn(0);
		JComboBox cboxCellEditor = new JComboBox();
		// Editable, so a user may type a value that is not among the server-supplied choices.
		cboxCellEditor.setEditable(true);
		List<String> items = SpaceServersWrapper.getAppServer().getCaAttributes();
		for (int i = 0; i < items.size(); ++i)
		{
			cboxCellEditor.addItem(items.get(i));
		}
		DefaultCellEditor dce = new DefaultCellEditor(cboxCellEditor);
		// Two clicks are needed, so a single click only selects the row Delete will remove.
		dce.setClickCountToStart(2);
		
		attributeColumn.setCellEditor(dce);
		
		attributeEditTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		setNames();
	}
	
	/** enable or disable all fields in this editor
	 * 
	 * @param editable
	 */
	public void setEditable(boolean editable) {
		attributeEditTable.setEnabled(editable);
		btAdd.setEnabled(editable);
		btDelete.setEnabled(editable);
	}
	
	/**
	 * Fixes the column count at 1 and returns the same localized name for every column index,
	 * whatever identifiers addColumn stored.
	 */
	private static class AttrTableModel extends DefaultTableModel{
		private static final long serialVersionUID = 0;
		
		AttrTableModel() {
		}
		
		public int getColumnCount() {
			return 1;
		}

		public String getColumnName(int column) {
			return Localizer.localize(this, "label.name", "Name");
		}
	}

	// *************************************************************************************
	// GUI Helper
	// *************************************************************************************
	
	void btAdd_actionPerformed() {
		// New rows start as "", which check() reports as missing input until the user fills them
		// in.
		attributeTableModel.addRow(new Object[] { "" });
		// Deferred to a later event, so the scroll pane has laid out the added row before the
		// scroll bar maximum is read.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				scrollToLastLine();
			}
		});
	}
	
	void scrollToLastLine() {
		JScrollBar sb = tableScrollPane.getVerticalScrollBar();
		if (sb != null) {
			sb.setValue(sb.getMaximum());
			attributeEditTable.setRowSelectionInterval(
				attributeEditTable.getRowCount() - 1,
				attributeEditTable.getRowCount() - 1);
		}
	}
	
	void btDelete_actionPerformed() {
		// While a cell is being edited, removeEditor drops the editor without storing its value,
		// and the row under edit is removed instead of the selection.
		if (attributeEditTable.isEditing()) {
			int row = attributeEditTable.getEditingRow();
			attributeEditTable.removeEditor();
			attributeTableModel.removeRow(row);
			repaint();
		} else {
			ListSelectionModel selectModel = attributeEditTable.getSelectionModel();
			if(!selectModel.isSelectionEmpty())
				attributeTableModel.removeRow(selectModel.getMinSelectionIndex());
		}
	}
	
	
	// *************************************************************************************
	// Helper
	// *************************************************************************************
	
	public void setAttributeList(List<DataCAAttribute> newAttributeList)
	{
		String tmpText;
		
		// A null or empty list returns at once, leaving the current rows and caId untouched.
		if ((null == newAttributeList)
			|| newAttributeList.isEmpty())
		{
			return;
		}
		
		// Clears the old rows before the new list is copied in, in list order.
		attributeTableModel.setNumRows(0);
		
		for (int i = 0; i < newAttributeList.size(); ++i)
		{
			tmpText = newAttributeList.get(i).getAttribute();
			attributeTableModel.addRow(new Object[] { tmpText });
		}
		
		// The id of the first element is taken for the whole table; ids of later elements are not
		// read.
		caId = newAttributeList.get(0).getId();
	}

	public List<DataCAAttribute> getAttributeList()
	{
		// Each row i becomes one element holding caId, i as a short position and the cell text,
		// e.g. rows "a","b" with caId 7 give (7,0,"a") and (7,1,"b"). Row order, not any stored
		// position, decides the numbering.
		List<DataCAAttribute> retval = new CamVector();
		
		for (int i = 0; i < attributeTableModel.getRowCount(); ++i)
		{
			retval.add(
				new DataCAAttribute(
					caId,
					(short)i,
					(String)attributeTableModel.getValueAt(i, 0)));
		}
		
		return retval;
	}
	
	/** sets the id of the data
	 * 
	 * @param newCaId
	 */
	public void setCaId(int newCaId)
	{
		caId = newCaId;
	}
	
	/** gets the id of the data
	 */
	public int getCaId() {
		return caId;
	}
	
	// throws InvalidValueException on an empty or too long line
	public void check() throws InvalidValueException
	{
		List<DataCAAttribute> vec = getAttributeList();
		
		for (int i = 0; i < vec.size(); ++i)
		{
			if (vec.get(i).getAttribute().equals(""))
			{
				throw
					new InvalidValueException(
						"Input required in attribute input list line " + i);
			}
			
			if (vec.get(i).getAttribute().length() > MAX_LEN_ATTR)
			{
				throw
					new InvalidValueException(
						"String too long in attribute input list line " + i);
			}
		}
	}
	
	
	// *************************************************************************************
	// IValidatable stuff dummy
	// *************************************************************************************
	
	
	public void setLastText(String newLastText) {
		
	}

	/**
	 * The stubs below accept anything, so validation through IValidatable only rejects input in
	 * check().
	 */
	public boolean isEmptyIsValidState() {
		return true;
	}

	public boolean isValueValid() {
		return true;
	}

	public void setEmptyIsValidState(boolean newEmptyIsValidState) {
		
	}

	public String canPaste(Transferable content) {
		return null;
	}

	public UndoManager getUndoManager() {
		return null;
	}

	public void stateChanged(String newLastText) {
		
	}

	public void validate(String s, boolean isStateCheck) throws InvalidValueException {
		
	}
	
	// set component names
	public void setNames()
	{
		if (attributeEditTable != null)
			attributeEditTable.setName("attributeEditTable");
		if (btAdd != null)
			btAdd.setName("btAdd");
		if (btDelete != null)
			btDelete.setName("btDelete");
	}

	// clean up
	void dispose() {
		// Listeners go first, so neither button can call back into the panel once its fields are
		// nulled below.
		SomeUtilities.removeListeners(btAdd);
		SomeUtilities.removeListeners(btDelete);
		this.removeAll();
		if(null != attributeTableModel){
			// Rows are removed from last to first, so every index still exists when it is removed.
			for(int i=attributeTableModel.getRowCount() - 1; i>=0; i--){
				attributeTableModel.removeRow(i);
			}
		}
		attributeTableModel = null;
		attributeColumn = null;
		if(null != attributeEditTable){
			attributeEditTable.removeAll();
			attributeEditTable = null;
		}
		
	}	
}
