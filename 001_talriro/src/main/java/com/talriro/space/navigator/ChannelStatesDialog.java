package com.talriro.space.navigator;

import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;

/**
 * Modal dialog for selecting a channel state out of a list of channel
 * states.
 */
class ChannelStatesDialog extends JDialog implements ActionListener
	{
	private static final long serialVersionUID = 0;

	/** Component initialization. */
	private JTable table;
	private JButton okButton = CommonLocalizedComponents.getSelectBt();
	private JButton cancelButton = CommonLocalizedComponents.getCloseBt();
	private transient WindowAdapter wndCloser;
	private CamTableViewPanel<TableEntry> tablePanel;

	/**
	 * Stays -1 until the select button is pressed. It is also -1 if no row was selected at that
	 * moment, since JTable reports -1 then.
	 */
	int selectedRow = -1;
	static final boolean OK = true;
	static final boolean CANCEL = false;

	/**
	 * Starts as OK. Only the close button or closing the window switches it to CANCEL.
	 */
	private boolean status = OK;

	/** Creates dialog. */
	ChannelStatesDialog(Frame owner, String[] states)
		{
		super(owner, Localizer.localize(
				ChannelStatesDialog.class, "label.channel_state_overview", 
				"State Overview"), true);

		initGUI(states);
		} // end of NEW FRAMES DIALOG


	ChannelStatesDialog(Dialog owner, String[] states)
		{
		super(owner, Localizer.localize(
				ChannelStatesDialog.class, "label.channel_state_overview", 
				"State Overview"), true);

		initGUI(states);
		} // end of NEW DIALOGS DIALOG


	/**
	 * Each state becomes one single-column row in the given order. The table is read-only, and
	 * only one row can be selected.
	 */
	private void initGUI(String[] states)
		{
		
		// creating a vector representing the given states 
		CamVector<TableEntry> vector = new CamVector<TableEntry>();
		for (int i = 0; i < states.length; i++)
			vector.addElement(new TableEntry(states[i]));
		
		// setting up a camtable for these states
		CamTableModel<TableEntry> model
			= new CamTableModel<TableEntry>(vector);
		model.setPrototype(new TableEntry(""));
		tablePanel 
			= new CamTableViewPanel<TableEntry>(model, null, 0);
		tablePanel.setGlobalEditingEnable(false);
		tablePanel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tablePanel.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		
		table = tablePanel.getTableView();
		
		// replacing the default cell renderer for boolean typed cells
		// any editing is prohibited; represent values by checkbox
		table.setDefaultRenderer(Boolean.class, new TableCellRenderer()
			{
			public Component getTableCellRendererComponent(
					JTable tbl, Object value, boolean isSelected,
					boolean hasFocus, int row, int column)
				{
				// Boolean cells are drawn as disabled, centered checkboxes, so the values show but
				// can't be toggled from the table.
				JCheckBox cb = new JCheckBox();
				cb.setSelected(value.equals(Boolean.TRUE));
				cb.setHorizontalAlignment(JLabel.CENTER);
				cb.setEnabled(false);
				return cb;
				}
            }
		);
		
		// build a panel containing select and close button
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(cancelButton);

		// assemble tableview panel and the button panel
		JPanel pnAll = new JPanel(new BorderLayout());
		pnAll.setPreferredSize(new Dimension(800,135));
		pnAll.add(tablePanel, BorderLayout.CENTER);
		pnAll.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(pnAll);		

		// Packs before centering so that centerDialog works with the final dialog size.
		pack();
		
		SomeUtilities.setEscape(this, pnAll);
		SomeUtilities.centerDialog(this);

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		wndCloser = new WindowAdapter()
			{
			public void windowClosing(WindowEvent e)
				{
				status = CANCEL;
				super.windowClosed(e);
				} // end of windowClosing
            };

		addWindowListener(wndCloser);

		} // end of initGUI

	/** Sets the passed object as the selected item.
	 * @param state state to be selected.
	 */
	void setSelectedItem(Object state)
		{
		Object s;
		CamTableModel<TableEntry> model 
			= (CamTableModel<TableEntry>) table.getModel();
		CamVector<TableEntry> vector = model.getContentCamVector();
		
		for (int i = 0; i < vector.size(); i++)
			{
			s = vector.elementAt(i).getColumnValue(0);
			// The first row whose column 0 equals the state gets selected. If none matches, the
			// current selection is kept. The state must not be null.
			if (state.equals(s))
				{
				table.setRowSelectionInterval(i,i);
				return;
			}
			}
		} // end of setSelectedItem


	int getSelectedRow()
		{
		return selectedRow;
		} // end of getSelectedRow


	boolean getExitCode()
		{
		return status;
		} // end of getExitCode


	/*
	 * @see java.awt.Window#dispose()
	 */
	public void dispose()
		{
		// After this the table, buttons and panel are null, so no other method may be called on
		// this dialog.
		super.dispose();
		removeWindowListener(wndCloser);
		wndCloser = null;

		removeAll();
		getContentPane().removeAll();

		if (okButton != null)
			{
			okButton.removeActionListener(this);
			okButton = null;
		} // end if

		if (cancelButton != null)
			{
			cancelButton.removeActionListener(this);
			cancelButton.resetKeyboardActions();
			cancelButton = null;
		} // end if

		if (tablePanel != null)
			{
			tablePanel.dispose();
			tablePanel = null;
		} // end if

		table = null;
		
		} // end of dispose


	/*
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e)
		{
		if (e == null
			|| e.getSource() == null)
			return;
		
		// user pressed select button
		if (e.getSource() == okButton)
			{
			// Read before hiding, so the caller sees the row that was selected when the button was
			// pressed.
			selectedRow = table.getSelectedRow();
			status = OK;
			// Hiding ends the modal wait but doesn't dispose. The caller reads getExitCode and
			// getSelectedRow, then disposes.
			setVisible(false);
		} // end if
		
		// user pressed close button
		if (e.getSource() == cancelButton)
			{
			status = CANCEL;
			setVisible(false);
		} // end if
		
		} // end of actionPerformed

	} // end of CLASS ChannelStatesDialog
// end of source
