package com.talriro.space.navigator;

import com.talriro.jfc.utility.CamTableEvent;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.ICamTableListener;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Dialog to choose MPC Groups from a list of {@link MpcGroup}.
 *
 */
@SuppressWarnings("hiding")
public final class MpcGroupDialog extends JDialog {

	private static final long serialVersionUID = 0L;

	/** Header of the dialog. */
	private static final String	CHOOSE_MPC_GROUP	= Localizer.localize(CkcShowMpc.class, "label.choose_mpc_group", "Choose MPC Group");

	/** The selected MPC groups from this dialog. */
	private List<MpcGroup> selectedMpcGroups;

	/** Panel with the list of available MPC Groups. */
	private CamTableViewPanel<MpcGroupEntry> ctvp;
	/** OK button. */
	private JButton btOK;
 	/** Cancel button. */
	private JButton btCancel;
	
	/**
	 * Create the dialog.
	 * @param parentFrame   The CKC Navigator frame.
	 * @param mpcGroups     The list of {@link MpcGroup} to view.
	 */
	public MpcGroupDialog(JFrame parentFrame, List<MpcGroup> mpcGroups) {
		super(parentFrame, CHOOSE_MPC_GROUP, true);
		// The dialog is modal. Closing from the title bar disposes it and leaves selectedMpcGroups
		// null, as Cancel does.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		// Create the list of available MPC groups.
		CamVector<MpcGroupEntry> mpcGroupEntries = new CamVector<MpcGroupEntry>();
		for (MpcGroup mpcInfo : mpcGroups) {
			MpcGroupEntry mpcEntry = new MpcGroupEntry(mpcInfo);
			mpcGroupEntries.add(mpcEntry);
		}
		CamTableModel<MpcGroupEntry> model = new CamTableModel<MpcGroupEntry>(mpcGroupEntries);

		// mpcGroups must not be empty, because get(0) throws otherwise. The first group is the
		// prototype and is preselected.
		MpcGroupEntry firstEntry = mpcGroupEntries.get(0);
		model.setPrototype(firstEntry);
		ctvp = new CamTableViewPanel<MpcGroupEntry>(model, "", 7);
		ctvp.setPreferredSize(new Dimension(300, 200));
		ctvp.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		CamVector<MpcGroupEntry> selEntries = new CamVector<MpcGroupEntry>();
		selEntries.add(firstEntry);
		ctvp.setSelectedItems(selEntries);
		ctvp.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		// Table events of type 1 and 2 confirm the selection like the OK button.
		ctvp.addCamTableListener(new ICamTableListener() {
			// btOK is read when the event fires, so assigning it further down is enough.
			public void actionPerformed(CamTableEvent e) {
				if (e.getType() == 1 || e.getType() == 2)
					btOK.doClick();
			}
		});
		
		// Buttons.
		btOK = CommonLocalizedComponents.getOkBt();
		btCancel = CommonLocalizedComponents.getCancelBt();
		// Set the same width for the buttons.
		int maxW = Math.max(btOK.getPreferredSize().width, btCancel.getPreferredSize().width);
		// Both buttons get the wider width and OK's height, e.g. 60 and 80 give two 80-pixel
		// buttons.
		Dimension dim = new Dimension(maxW, btOK.getPreferredSize().height);
		btOK.setPreferredSize(dim);
		btOK.setMinimumSize(dim);
		btOK.setMaximumSize(dim);
		btCancel.setPreferredSize(dim);
		btCancel.setMinimumSize(dim);
		btCancel.setMaximumSize(dim);

		JPanel btPanel = new JPanel();
		btPanel.add(btOK);
		btPanel.add(Box.createHorizontalStrut(20));
		btPanel.add(btCancel);
		
		JPanel panel = new JPanel(new BorderLayout (0, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(ctvp, BorderLayout.CENTER);		
		panel.add(btPanel, BorderLayout.SOUTH);		

		getContentPane().add(panel);		

		/** Listen for the OK button. */
		btOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				CamVector<MpcGroupEntry> sel = ctvp.getSelectedItemsCamVector();
				// With nothing selected, OK leaves the dialog open and selectedMpcGroups
				// unchanged.
				if (sel.size() > 0) {
					selectedMpcGroups = new ArrayList<MpcGroup>();
					for (MpcGroupEntry mpcGroupEntry : sel)
						selectedMpcGroups.add(mpcGroupEntry.getMpcGroup());
					// Disposing ends the modal setVisible(true). selectedMpcGroups is kept because
					// dispose() does not clear it.
					dispose();
				}
			}
		});

		/** Listen for the Cancel button. */
		btCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) { 
				dispose();
			}
		});
		
		getRootPane().setDefaultButton(btOK);
		SomeUtilities.setEscape(this, ctvp);
	}

	/**
	 * Display the dialog centered in the screen.
	 */
	public void setVisible() {
		// pack() must run before the blocking setVisible(true), so the size is final when the
		// dialog is centered.
		pack();
		btOK.requestFocusInWindow();
		SomeUtilities.centerDialog(this);
		setVisible(true);
	}

	/**
	 * Get the selected {@link MpcGroup} from this dialog.
	 * @return List<MpcGroup>  The selected MPC groups.
	 */
	public List<MpcGroup> getSelectedMpcGroup() {
		// This is null unless OK was pressed with at least one group selected.
		return selectedMpcGroups;
	}

	/**
	 * Free resources allocated by this dialog.
	 * 
	 * @see java.awt.Window#dispose()
	 */
	@Override
	public void dispose() {
		// Afterwards the button fields are null, so setVisible() must not be called on a disposed
		// dialog.
		super.dispose();
		getContentPane().removeAll();
		getContentPane().removeAll();

		if (ctvp != null) {
			SomeUtilities.removeCompListeners(ctvp);
			ctvp.dispose();
			ctvp = null;
		}
		SomeUtilities.removeCompListeners(btOK);
		SomeUtilities.removeCompListeners(btCancel);

		btOK = null;
		btCancel = null;
	}

	/**
	 * Wrapper for {@link MpcGroup} to show them in the dialog's table.
	 */
	private static class MpcGroupEntry extends DefaultCamTableEntry {

		/** The MPC group of the dialog's table entry. */
		private MpcGroup mpcGroup;
		
		/**
		 * Create a new entry.
		 * @param aMpcGroup  The {@link MpcGroup}.
		 */
		MpcGroupEntry(MpcGroup aMpcGroup) {
			mpcGroup = aMpcGroup;
		}
		
		/**
		 * Get the {@link MpcGroup} of this entry.
		 * @return MpcGroup  The {@link MpcGroup} of this entry.
		 */
		MpcGroup getMpcGroup() {
			return mpcGroup;
		}

		/**
		 * Get the column count of this entry class.
		 * @return int  The column count.
		 */
		@Override
		public int getColumnCount() { return 2; }

		/**
		 * Get the column name of the specified column. 
		 * @param  col  The column number, range [0..n-1].
		 * @return      The column name or "" when the specified column is out of range.
		 */
		@Override
		public String getColumnName(int col) {
			// The column order here must match getColumnValue and getDefaultColumnWidth.
			switch (col) {
				case 0: return Localizer.localize(this, "label.id",     "Id");
				case 1: return Localizer.localize(this, "label.name",   "Name");
			}
			return "";
		}

		/**
		 * Get the column value object for the specified column.
		 * @param  col  The column number, range [0..n-1].
		 * @return A data object or <code>null</code> when the specified column {@link #getColumnCount() is out of range}.
		 */
		@Override
		public Object getColumnValue(int col) {
			switch (col) {
				case 0: return mpcGroup.getId();
				case 1: return mpcGroup.getName();
			}
			return null;
		}

		/**
		 * Get the default width (in pixels) for <code>col</code>.
		 * @param  col  The column number, range [0..n-1].
		 * @return The default width (in pixels) for <code>col</code> or 0 when the specified column is out of range.
		 */
		public int getDefaultColumnWidth(int col) {
			// The widths total 280 pixels against a 300-pixel panel. AUTO_RESIZE_LAST_COLUMN lets
			// Name absorb the difference.
			switch (col) {
				case 0: return 50;
				case 1: return 230;				
			}
			return 0;				
		}
	}
}
