package com.talriro.space.inputclient.gui;

import com.talriro.input.CamStringInputField;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.WSpcInp;
import com.talriro.space.inputclient.models.IRequestObserver;
import com.talriro.space.inputclient.models.Request;
import com.talriro.space.inputclient.models.RequestEvent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

/**
 * Panel with the table for managing parameters.
 */
final class ParameterPanel extends JPanel implements IRequestObserver {
	/**
	 * Fixed serial id; the request is transient, so a deserialized panel has no request.
	 */
	private static final long serialVersionUID = 0L;
	
	/** View for table with parameters. */
	private JTable tbParameters;
	private ParameterTableModel tableModel;
	private JButton btnDelete;
	private transient Request request;
	
	/**
	 * Constructor for the parameter panel that generates the table panel.
	 * 
	 * @param aRequest
	 */
	ParameterPanel(Request aRequest) {
		request = aRequest;
		request.addObserver(this);
		
		// Create table component.
		tbParameters = new JTable();
		ListSelectionModel lsm = tbParameters.getSelectionModel();
		lsm.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		tbParameters.setColumnSelectionAllowed(false);
		tbParameters.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		tbParameters.setName("TableParameter");
		// Runs before the button panel exists, so update must accept a null btnDelete. It needs
		// tbParameters already created because it installs the table model and columns.
		update(RequestEvent.CHANGE_SPC_INP_VER); // creates the table model and columns

		// Create button panel.
		JPanel pnButtons = createParameterButtonsPanel();
		btnDelete.setEnabled(request.getParametersNumber() > 1);
		
		// Set table and button panel.
		setLayout(new BorderLayout());
		add(new JScrollPane(tbParameters), BorderLayout.CENTER);
		add(pnButtons, BorderLayout.EAST);
		
		// Set listener for selection change in table.
		tbParameters.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// Intermediate events while the selection is still moving are ignored, so only
					// the final row is passed to the request.
					if (e.getValueIsAdjusting()) {
						return;
					}
					int selRow = tbParameters.getSelectedRow();
					// -1 means nothing is selected, for example right after clearSelection in
					// deleteRow; the request keeps its previous current index.
					if (selRow == -1)
						return;
					request.setCrtParamIdx(selRow);
				}
			}
		);
	}
	
	/**
	 * Create button panel for the table buttons: New and Delete.
	 * Set listeners for these buttons.
	 */
	private JPanel createParameterButtonsPanel() {
		// Create "New" button.
		JButton btnNew = CommonLocalizedComponents.getNewBt();
		
		// Create "Delete" button.
		btnDelete = CommonLocalizedComponents.getDeleteBt();
			
		// Set button size.
		int maxW = Math.max(btnNew.getPreferredSize().width, btnDelete.getPreferredSize().width);
		// Both buttons get the wider of the two preferred widths and a height of 23. Minimum,
		// preferred and maximum are all set so BoxLayout neither stretches nor shrinks them.
		Dimension dim = new Dimension(maxW, 23);
		
		// Initialize "New" button.
		btnNew.setName("NewParameterButton");
		btnNew.setMaximumSize(dim);
		btnNew.setPreferredSize(dim);
		btnNew.setMinimumSize(dim);
		btnNew.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only the request is changed here; the table row is added when CREATE_PARAM comes
				// back through update.
				request.createNewParam(request.getCurrentParameter());
			}
		});
		
		// Initialize "Delete" button.
		btnDelete.setName("DeleteParameterButton");
		btnDelete.setMaximumSize(dim);
		btnDelete.setPreferredSize(dim);
		btnDelete.setMinimumSize(dim);
		btnDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				request.deleteParam();
			}
		});
		
		// Add buttons to button panel.
		JPanel pn = new JPanel();
		pn.setLayout(new BoxLayout(pn, BoxLayout.Y_AXIS));
		pn.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		Dimension rigidDim = new Dimension(0, 5);
		pn.add(btnNew);
		pn.add(Box.createRigidArea(rigidDim));
		pn.add(btnDelete);
		
		return pn;
	}
	
	/**
	 * Add table row for new parameter and select it.
	 */
	private void createNewRow() {
		// Assumes the new parameter is the last one, so with 3 parameters row 2 is inserted and
		// selected. The selection listener then makes it the current parameter.
		int idx = request.getParametersNumber() - 1;
		tableModel.fireTableRowsInserted(idx, idx);
		
		tbParameters.setRowSelectionInterval(idx, idx);
	}
	
	/**
	 * Remove table row of deleted parameter and select the last row.
	 */
	private void deleteRow() {
		// The selection is cleared and any open editor stopped before the row count drops.
		// editingStopped passes the edited value to the model.
		tbParameters.clearSelection();
		
		if (tbParameters.isEditing()) {
			ChangeEvent ev = new ChangeEvent(tbParameters);
			tbParameters.editingStopped(ev);
		}
		
		tableModel.fireTableRowsDeleted(0, 0);
		
		// Selects the last remaining row; idx is -1 when no parameter is left, and then nothing is
		// selected.
		int idx = request.getParametersNumber() - 1;
		if (idx >= 0) {
			tbParameters.setRowSelectionInterval(idx, idx);
		}
	}
	
	/** 
	 * Update data in this panel from observed changes in Request object.
	 * @param ev
	 */
	public void update(RequestEvent ev) {
		if (btnDelete != null) {
			// Runs for every event: Delete stays enabled only while more than one parameter
			// exists, so the last one cannot be deleted from here.
			btnDelete.setEnabled(request.getParametersNumber() > 1);
		}
		
		if (ev == RequestEvent.CREATE_PARAM) {
			createNewRow();
		}
		
		if (ev == RequestEvent.DELETE_PARAM) {
			deleteRow();
		}
		
		if (ev == RequestEvent.CHANGE_SPC_INP_VER) {
			// The column set depends on the SpcInp, so a version change needs a new model, and
			// createColumnModel has to rebuild editors and widths for it.
			tableModel = new ParameterTableModel(request, isParameterUnitShown(), isAttributiveShown());
			tbParameters.setModel(tableModel);
			createColumnModel();
		}
	}
	
	/**
	 * Check if SpcInp is WSpcInp, in order to display Parameter Unit column.
	 * @return true if SpcInp is different from WSpcInp. 
	 */
	private boolean isParameterUnitShown() {
		return request.getSpcInp() != WSpcInp.W_SPC_INP;
	}
	
	/**
	 * Check the SpcInp id, in order to display Is Attributive column.
	 * @return true if SpcInp id is at least 4. 
	 */
	private boolean isAttributiveShown() {
		// The column is shown for every SpcInp whose id is 4 or more.
		return request.getSpcInp().getId() >= 4;
	}
	
	/**
	 * Add column renderers and editors to the table.<br/>
	 * It has to be executed after changing the data in the table model.
	 */
	private void createColumnModel() {
		// The index walk must match the model's column order: name, optional unit, then the
		// boolean columns, with one step for each optional column. Changing getColumnCount or the
		// column order requires changing this too.
		tbParameters.createDefaultColumnsFromModel();
		TableColumnModel cm = tbParameters.getColumnModel();
		cm.getColumn(0).setCellEditor(new DefaultCellEditor(new CamStringInputField()));
		int idx = 1;
		if (isParameterUnitShown()) {
			cm.getColumn(idx).setMaxWidth(50);
			cm.getColumn(idx).setPreferredWidth(50);
			cm.getColumn(idx).setCellEditor(new DefaultCellEditor(new CamStringInputField()));
			idx++;
		}  
		cm.getColumn(idx).setMaxWidth(50);
		cm.getColumn(idx).setPreferredWidth(45);
		if (request.getSpcInp() == WSpcInp.W_SPC_INP6) {
			idx++;
			cm.getColumn(idx).setMaxWidth(60);
			cm.getColumn(idx).setPreferredWidth(55);
		}
		idx++;
		cm.getColumn(idx).setMaxWidth(50);
		cm.getColumn(idx).setPreferredWidth(45);
		if (isAttributiveShown()) {
			idx++;
			cm.getColumn(idx).setMaxWidth(50);
			cm.getColumn(idx).setPreferredWidth(45);
		}
		
		// Set default selection.
		tbParameters.getSelectionModel().setSelectionInterval(0, 0);

		// Set new size for columns.
		tbParameters.sizeColumnsToFit(-1);
		
		tbParameters.updateUI(); 
	}
	
	
}
