/*
 * Shows a dialog listing each item key of an SpcChartSetup in a one-column table, with single or
 * multiple selection. The caller builds it with the setup, shows it, then reads getReturn.
 * getReturn gives 1 after the Add button or a double-click, and 0 if the dialog was closed any
 * other way. After that, getSelectedItem gives the chosen entries. The inner ItemEntry wraps one
 * ItemKey and resolves its display name against the dialog's setup.
 */
package com.talriro.chart.spc.gui;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.ItemKey;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Dialog to select the items of the SpcChart to be shown as sample information
 */

public class SampleInfoItemSelection extends JDialog
{
	private static final long serialVersionUID = 0;
	
	private JButton					btAdd		= CommonLocalizedComponents.getAddBt();
	private JButton					btCancel	= CommonLocalizedComponents.getCloseBt();
	/**
	 * Stays 0 unless the user confirms; closing through Close or the window leaves it at 0.
	 */
	private int						iReturn		= 0;
	private CamTableViewPanel<ItemEntry> ctvpItems = null;
	private SpcChartSetup			chartSetup;
	

	/**
	 * @param dialog
	 * @param title
	 * @param modal
	 * @param newSetup 
	 * @param isMultipleSelection
	 */
	public SampleInfoItemSelection(Dialog dialog, String title, boolean modal, SpcChartSetup newSetup, boolean isMultipleSelection)
	{
		super(dialog, title, modal);
		this.chartSetup = newSetup;
		
		this.init(isMultipleSelection);
	}
	
	/**
	 * @return 1 if the selection was confirmed, 0 otherwise
	 */
	public int getReturn()
	{
		return this.iReturn;
	}
	
	/**
	 * Init gui 
	 */
	private void init(boolean isMultipleSelection)
	{
		// The flag is set before dispose, so a caller blocked on a modal setVisible sees 1 once
		// control returns.
		this.btAdd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SampleInfoItemSelection.this.iReturn = 1;
				SampleInfoItemSelection.this.dispose();
			}
		});
		this.btCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SampleInfoItemSelection.this.dispose();
			}
		});
		
		SomeUtilities.setEscape(this, this.btCancel);
		
		// The entries come in the order of the setup's item keys.
		CamVector<ItemEntry> cv = getItemEntries();
		
		CamTableModel<ItemEntry> ctm = new CamTableModel<ItemEntry>(cv);
		ItemKey ik = new ItemKey(DpKey.SAMPLE_ID);
		ctm.setPrototype(new ItemEntry(ik));
		
		this.ctvpItems = new CamTableViewPanel<ItemEntry>(ctm, "", 263);
		ctvpItems.setMinimumSize(new Dimension(320, 350));
		ctvpItems.setPreferredSize(new Dimension(320, 500));
		ctvpItems.setMaximumSize(new Dimension(320, Short.MAX_VALUE));
		ctvpItems.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		ctvpItems.setToolTipText(Localizer.localize(this, "msg.select_item", "Select an Item, which should be shown"));
		if(isMultipleSelection){
			ctvpItems.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		}
		else{
			ctvpItems.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		
		// A double-click on the table panel confirms the current selection, the same as pressing
		// Add.
		ctvpItems.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if(e.getClickCount() == 2){
					SampleInfoItemSelection.this.iReturn = 1;
					SampleInfoItemSelection.this.dispose();
				}
			}
		});
		
		// Preselect the first item
		CamVector<ItemEntry> initialSelectedItems = new CamVector<ItemEntry>(1);
		// Requires the setup to supply at least one item key; the first entry is preselected so a
		// selection exists before the user clicks.
		initialSelectedItems.add(cv.get(0));
		ctvpItems.setSelectedItems(initialSelectedItems);
		
		JPanel pnButtons = new JPanel();
		// Both buttons get the wider of the two widths and Add's height, so they appear the same
		// size.
		int h = this.btAdd.getPreferredSize().height;
		int w1 = this.btAdd.getPreferredSize().width;
		int w2 = this.btCancel.getPreferredSize().width;
		int max = Math.max(w1, w2);
		Dimension dim = new Dimension(max, h);
		this.btAdd.setPreferredSize(dim);
		this.btCancel.setPreferredSize(dim);
		pnButtons.add(this.btAdd);
		pnButtons.add(Box.createRigidArea(new Dimension(10,  0)));
		pnButtons.add(this.btCancel);
		pnButtons.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		getContentPane().add(ctvpItems, BorderLayout.CENTER);
		getContentPane().add(pnButtons, BorderLayout.SOUTH);
	}

	/**
	 * @return Vector of ItemEntry
	 */
	private CamVector<ItemEntry> getItemEntries() {
		CamVector<ItemEntry> cv = new CamVector<ItemEntry>();
		
		// One entry per key, in list order; a key that appears twice gives two rows.
		List<ItemKey> itemKeys = this.chartSetup.getItemKeys();
		for (ItemKey ik : itemKeys) {
			ItemEntry ie = new ItemEntry(ik);
			cv.add(ie);
		}
		
		return cv;
	}
	
	/**
	 * @return The selected items
	 */
	public CamVector<ItemEntry> getSelectedItem()
	{
		// Returns the table's current selection whether or not it was confirmed, so callers check
		// getReturn first.
		return this.ctvpItems.getSelectedItemsCamVector();
	}
	

	/**
	 * A non-static inner class, so getItemName can reach the dialog's chartSetup.
	 */
	public class ItemEntry extends DefaultCamTableEntry 
	{
		private	ItemKey	itemKey;

		/**
		 * Constructor
		 */
		ItemEntry(ItemKey anItemKey)
		{
			this.itemKey = anItemKey;
		}

		/* (non-Javadoc)
		 * @see com.talriro.jfc.utility.DefaultCamTableEntry#getColumnCount()
		 */
		@Override
		public int getColumnCount()
		{
			// A single column, so the column index is ignored by the name and value methods.
			return 1;
		}

		/* (non-Javadoc)
		 * @see com.talriro.jfc.utility.DefaultCamTableEntry#getColumnName(int)
		 */
		@Override
		public String getColumnName(int col)
		{
			return Localizer.localize(SampleInfoItemSelection.class, "label.item_name", "Item Name");
		}

		/* (non-Javadoc)
		 * @see com.talriro.jfc.utility.DefaultCamTableEntry#getColumnValue(int)
		 */
		@Override
		public Object getColumnValue(int col)
		{
			return this.getItemName();
		}

		/**
		 * @return Returns the itemKey.
		 */
		public ItemKey getItemKey()
		{
			return this.itemKey;
		}


		/**
		 * @return The name of the item in the chart setup
		 */
		public String getItemName()
		{
			// The name is looked up from the setup on every call, not stored, so the table shows
			// the setup's current name.
			return this.itemKey.getItemName(SampleInfoItemSelection.this.chartSetup);
		}

		/* (non-Javadoc)
		 * @see com.talriro.jfc.utility.DefaultCamTableEntry#getDefaultColumnWidth(int)
		 */
		public int getDefaultColumnWidth(int col)
		{
			return 300;
		}
		
		@Override
		public String toString()
		{
			// Returns the same item name, so an entry reads as its item wherever it is turned into
			// text.
			return this.getItemName();
		}
		
	}

}
