package com.talriro.space.navigator;

import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.jfc.utility.TableCounter;
import com.talriro.jfc.utility.TableMovePanelEvent;
import com.talriro.jfc.utility.TableMovePanelListener;
import com.talriro.space.data.DataRouting;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

/**
 * Edits an ordered list of routing addresses. When the inherit box is visible and checked, the
 * table shows the parent list and editing is disabled.
 */
class RoutingEditPanel2 extends JPanel implements TableMovePanelListener {
	
	//================================ constants ================================//
	private static final long serialVersionUID = 0;
	//================================ member variables =========================//
	private TableAddMovePanel<RoutingTableEntry> tamp;
	private JCheckBox ckInherit =  null;
	private Dimension dim = new Dimension(450,170);
	/**
	 * Static, so one counter is shared by every instance and entry; column 0 returns it.
	 */
	private static TableCounter counter = new TableCounter(1, false, false, false);
	private CamVector<DataRouting> routingData;
	private CamVector<DataRouting> parentRoutingData;
	//================================constructor==============================//
	RoutingEditPanel2(){
		super();
		setBorder(new TitledBorder(Localizer.localize(this, "label.routing_list", "Routing List")));
		RoutingTableEntry leftPrototype = new RoutingTableEntry("address");
		RoutingTableEntry rightPrototype = new RoutingTableEntry("address");
		int flags = 3;
		tamp = new TableAddMovePanel<>(flags, rightPrototype, leftPrototype);
		tamp.removeTitle();
		tamp.setLeftGlobalEditingEnable(true); 
		tamp.addTableMovePanelListener(this);	
		tamp.getLeftViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		// layouting
		ckInherit = (JCheckBox) Localizer.localizeButton(this, "cb.inherit",
				new LocalizedMenuText("Inherit", '\0', "", "", 7));
		// Hidden until setInheritVisible(true). While it is hidden, its selection is ignored by
		// the display and by getRoutingData.
		ckInherit.setVisible(false);
		ckInherit.setAlignmentX(LEFT_ALIGNMENT);
		ckInherit.addActionListener(new ActionListener(){ 
			@Override
			public void actionPerformed(ActionEvent e) {
				inheritActionPerformed();     
			}
		});
		JPanel pnTitle = new JPanel(); // Panel with Inherit checkbox only
		pnTitle.setLayout(new BoxLayout(pnTitle,BoxLayout.Y_AXIS));
		pnTitle.add(ckInherit);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		pnTitle.setAlignmentX(LEFT_ALIGNMENT);
		tamp.setAlignmentX(LEFT_ALIGNMENT);
		JPanel pnTabel = new JPanel();
		pnTabel.setLayout(new BorderLayout());
		// Min, preferred and max are all 450x170, which pins the table area to that size inside
		// the vertical BoxLayout.
		pnTabel.setMinimumSize(dim);
		pnTabel.setPreferredSize(dim);
		pnTabel.setMaximumSize(dim);
		pnTabel.setSize(dim);
		pnTabel.add(tamp);
		pnTabel.setAlignmentX(LEFT_ALIGNMENT);
		add(pnTitle);
		add(pnTabel);
		add(Box.createVerticalGlue());
		dim = getPreferredSize();
	}
	//================================Action listeners=========================//
	void inheritActionPerformed() {
		// Inherit clicked  
		CamVector<RoutingTableEntry> model;
		if (ckInherit.isVisible() && ckInherit.isSelected()){
			model = getModel(parentRoutingData);
		} else {
			model = getModel(routingData);
		}
		tamp.setLeftDataVector(model);
		// The table is editable only while the panel's own list is shown.
		tamp.setLeftGlobalEditingEnable(!ckInherit.isVisible() || !ckInherit.isSelected());
		tamp.setEnabled(!ckInherit.isVisible() || !ckInherit.isSelected());
	}
	//===========================setters and getters===========================//
	void setRoutingData(List<DataRouting> rData, List<DataRouting> pRData){
		// A null argument keeps the previously stored list.
		if (rData != null){
			routingData = new CamVector<>(rData);
		}
		if (pRData != null){
			// A new vector is filled, so adding or removing entries here does not change the
			// caller's list.
			parentRoutingData = new CamVector<>(pRData.size());
			parentRoutingData.addAll(pRData);
		}
		CamVector<RoutingTableEntry> model;
		// Unlike inheritActionPerformed, this only reloads the table and leaves the editing state
		// unchanged.
		if (ckInherit.isVisible() && ckInherit.isSelected()){
			model = getModel(parentRoutingData);
		} else {
			model = getModel(routingData);
		}
		tamp.setLeftDataVector(model);
	}

	CamVector<DataRouting> getRoutingData(){
		// Copies pending table edits into routingData before a list is returned.
		saveAddress();
		return (ckInherit.isVisible() && ckInherit.isSelected() ? 
				parentRoutingData : routingData);
	}
	

	/**
	 * data must not be null. Each entry gets this panel as parent so that its length warning has
	 * an owner window.
	 */
	CamVector<RoutingTableEntry> getModel(List<DataRouting> data) {
		CamVector<RoutingTableEntry> tableEntries = new CamVector<>(data.size());
		DataRouting dr = null;
		RoutingTableEntry entry = null;
		for (int i = 0; i < data.size(); i++) {
			dr = data.get(i);
			entry = new RoutingTableEntry(dr.getRoutingAddress());
			entry.setParent(this);
			tableEntries.add(entry);
		}
		return tableEntries;
	}
	
	public void setEditable(boolean editable) {
		tamp.setEnabled(editable);
	}
	
	void setInheritRouting(boolean inherit) {
		ckInherit.setSelected(inherit);
		tamp.setLeftGlobalEditingEnable(!inherit);
		tamp.setEnabled(!inherit);
	}
	
	void setInheritVisible(boolean visible) {
		ckInherit.setVisible(visible);
	}
	
	/**
	 * Reports the selection even while the box is hidden, unlike getRoutingData.
	 */
	boolean isInheritRouting() {
		return ckInherit.isSelected();
	}
	
	// implements interface TableMovePanelListener
	// this method is called, when an object in table is moved
	public void objectMoved(TableMovePanelEvent e) {
		Object obj = e.getSource();
		// Events from sources other than routing entries are ignored.
		if (!(obj instanceof RoutingTableEntry)) {
			return;
		}
		RoutingTableEntry entry = (RoutingTableEntry) (obj);
		CamTableModel<RoutingTableEntry> model = tamp.getLeftModel();
		// The object was added
		if (e.getType() == 4) {
			// ask dataModel, 
			int noColumns = model.getRowCount();
			// and set column value
			entry.setColumnValue(noColumns, 0);			
		} else if (e.getType() == 3) {
			// The object was removed
			// ask dataModel
			List<RoutingTableEntry> tableEntries = model.getContentCamVector();
			// ask left table model
			List<RoutingTableEntry> selectedEntries =
				tamp.getLeftViewPanel().getSelectedItemsCamVector();
			// drop the selected entries
			tableEntries.removeAll(selectedEntries);
			// re-enumerate all entries
			for (int i = 0; i < tableEntries.size(); i++) {
				entry = tableEntries.get(i);
				entry.setColumnValue(i + 1, 0);
			}
		}
	}

	//================================= some utilities =================================//
	void saveAddress() {
		//	 try to save all address entries
		// While inheriting, the table shows the parent list, so the own list is kept.
		if (ckInherit.isVisible() && ckInherit.isSelected()) {
			return;
		}
		routingData.clear();
		DataRouting dr = null;
		RoutingTableEntry entry = null;
		List<RoutingTableEntry> tableEntries = tamp.getLeftDataVector();				
		// A null table vector leaves routingData empty.
		for (int i = 0; tableEntries != null && i < tableEntries.size(); i++) {
			entry = tableEntries.get(i);
			int no = i + 1;
			String address = (String) entry.getColumnValue(1);
			// The number is cast to short, so rows beyond 32767 would wrap.
			dr = new DataRouting((short) no, address);
			routingData.add(dr);
		}
	}

	/**
	 * Returns null when valid, otherwise a message for the first blank address. For example, an
	 * empty second row gives "entry 2". Whitespace-only counts as blank, and the check is skipped
	 * while inheriting.
	 */
	String getInputValidatedMsg() {
		// If routing list is not empty all entries of it cannot be empty.
		if (!isInheritRouting()) {
			// This call also runs saveAddress, so the check sees the current table content.
			List<DataRouting> tmpVec = getRoutingData();
			DataRouting newRout = null;
			for (int i = 0; i < tmpVec.size(); i++) {
				newRout = tmpVec.get(i);
				if ((newRout.getRoutingAddress() == null) || (newRout
						.getRoutingAddress().trim().length() == 0)) {
					return Localizer
							.localize(this,
									"msg.routing_list_entry_not_empty",
									"Routing list entry {0} cannot be empty",
									Integer.valueOf(i + 1));
				}
			}
		}
		return null;
	}	
	//=======================Method dispose=============================//
	void dispose(){
		// After dispose the fields are null and the panel must not be used again.
		removeAll();
		setLayout(null);
		SomeUtilities.removeListeners(ckInherit);
		ckInherit = null;
		tamp.dispose();
		tamp = null;
		routingData = null;
		parentRoutingData = null;
	}
	//===================== Routing table entry ========================//
	/**
	 * Table entry for the Routing data entry table.
	 */
	public static class RoutingTableEntry extends DefaultCamTableEntry {
		// ============================ member variables ===================//
		// the routing address
		private String address = "";
		// the parent to display dialogs on
		private Component parent;
		// flag if an info message is displayed
		private boolean infoMessageDisplayed = false;
		// ============================= Constructors ==========================//
		/**
		 * Creates an routing table entry with empty address.
		 */
		public RoutingTableEntry() {
			super();
		}
		/**
		 * Creates an routing table entry with the given address.
		 * @param addr The routing address for this routing table entry.
		 */
		public RoutingTableEntry(String addr) {
			super();
			this.address = addr;
		}
		/**
		 * This method is used internally to determine a dialog for message display. 
		 * @param p the parent component to display dialog box on
		 */
		void setParent(Component p) {
			parent = p;
		}
		// =================== region Informations to the model ================//
		/**
		 * Returns the number of columns: number and address.
		 * @return the number of columns (statically, 2)
		 */
		public int getColumnCount() {
			return 2;
		}
		/**
		 * Returns localized names of the columns.
		 * These are the headers for the columns.
		 * @return the names of the columns
		 * @param col column index, beginning from 0
		 */
		public String getColumnName(int col) {
			switch (col) {
			case 0:
				return Localizer.localize(this, "label.nr", "Nr");
			case 1:
				return Localizer.localize(this, "label.monitor_address", "Monitor Address");
			default:
				return null;
			}
		}
		/**
		 * Returns the value to be displayed in a column.
		 * @return the counter for column 0, the routing address for column 1
		 * @param col column index, beginning from 0
		 */
		public Object getColumnValue(int col) {
			switch (col) {
			case 0:
				return RoutingEditPanel2.counter;
			case 1:
				// Reading the address re-arms the truncation warning, so it can appear again after
				// the next display.
				infoMessageDisplayed = false;
				return address;
			default:
				return null;
			}
		}

		/**
		 * Sets a value for the given column, for this DefaultCamTableEntry.
		 * Subclasses can override if additional cases need to be handled.
		 * @param value the new value to be set for this entry
		 * @param col the corresponding column index, beginning from 0
		 */
		public void setColumnValue(Object value, int col) {
			switch (col) {
			case 1:
				// value must be a non-null String; null fails at length().
				String adrValue = (String)value;
				// Addresses longer than 100 characters are cut to the first 100. For example, 120
				// characters keep 100, and the dialog is shown only once until the next read.
				if (adrValue.length() > 100){
					address = adrValue.substring(0, 100);
					if (!infoMessageDisplayed){
						infoMessageDisplayed = true;
						JOptionPane.showMessageDialog(parent,Localizer.localize(this, "msg.maximum_number_of_chars", "The maximum number of characters of <address> is 100 !"));
					}
				}else{
					address = (String) value;
				}
					break;
			default:
				// other columns are readOnly
			}
		}

		/**
		 * Returns a boolean value specifying whether a given value is editable or not.
		 * This is used to set the behaviour in the case of double-click calls,
		 * and also for setting the initial behaviour when a cell receives the focus.
		 * @param col the corresponding column index, beginning from 0
		 * @return <code>true</code> if the given column value is editable;
		 * <code>false</code> otherwise
		 */
		public boolean isColumnValueEditable(int col) {
			// Only the address column can be edited.
			return (col == 1) ? true : false;
		}
		/**
		 * Returns the default column width.
		 * @param col the corresponding column index, beginning from 0
		 * @return the default column width
		 */
		public int getDefaultColumnWidth(int col) {
			switch (col) {
			case 0:
				// The default widths total 410 (40 for the number, 370 for the address).
				return 40;
			case 1:
				return 370;
			default:
				return 0;
			}
		}		
	}	
}
