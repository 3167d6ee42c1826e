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
 * Dialog to choose the MPCs to display from a list of {@link MpcInfo} objects.
 * 
 * @see CkcShowMpc
 * @see MpcInfo
 * 
 */
@SuppressWarnings("hiding")
public final class MpcDialog extends JDialog {

	/**
	 * The dialog is modal, so setVisible(true) blocks the caller until the dialog is hidden or
	 * disposed.
	 */
	private static final long serialVersionUID = 0L;

	/** Header of the dialog. */
	private static final String	CHOOSE_MPC	= Localizer.localize(CkcShowMpc.class, "label.choose_mpc_to_display", "Choose MPC to display");

	/** The selected MPCs from this dialog. */
	private List<MpcInfo> selectedMpcs;

	/** Panel with the list of available MPCs. */
	private CamTableViewPanel<MpcEntry> ctvp;
	/** OK button. */
	private JButton btOK;
 	/** Cancel button. */
	private JButton btCancel;
	
	/**
	 * Create the dialog.
	 * @param parentFrame   The CKC Navigator frame.
	 * @param mpcInfos      The list of available MPCs to view.
	 */
	public MpcDialog(JFrame parentFrame, List<MpcInfo> mpcInfos) {
		super(parentFrame, CHOOSE_MPC, true);
		// Closing from the title bar runs the overridden dispose() and leaves selectedMpcs null,
		// the same as Cancel.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		// Create the list of available MPCs.
		CamVector<MpcEntry> mpcEntries = new CamVector<MpcEntry>();
		for (MpcInfo mpcInfo : mpcInfos) {
			MpcEntry mpcEntry = new MpcEntry(mpcInfo);
			mpcEntries.add(mpcEntry);
		}
		CamTableModel<MpcEntry> model = new CamTableModel<MpcEntry>(mpcEntries);

		// mpcInfos must not be empty, because get(0) throws otherwise. The first entry is the
		// model's prototype and is preselected, so OK works without touching the table.
		MpcEntry firstEntry = mpcEntries.get(0);
		model.setPrototype(firstEntry);
		ctvp = new CamTableViewPanel<MpcEntry>(model, "", 7);
		ctvp.setPreferredSize(new Dimension(620, 300));
		ctvp.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		CamVector<MpcEntry> selEntries = new CamVector<MpcEntry>();
		selEntries.add(firstEntry);
		ctvp.setSelectedItems(selEntries);
		ctvp.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		// Table events of type 1 and 2 confirm the selection like the OK button.
		ctvp.addCamTableListener(new ICamTableListener() {
			// btOK is read when the event fires, not when the listener is added, so assigning it
			// further down is enough.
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
		// Both buttons get the wider preferred width and OK's height. For example, widths 60 and
		// 80 give two 80-pixel buttons. Min and max are pinned as well, so the two buttons stay
		// the same size.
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
				CamVector<MpcEntry> sel = ctvp.getSelectedItemsCamVector();
				// With no row selected, OK does nothing and the dialog stays open. selectedMpcs is
				// therefore only ever set to a non-empty list.
				if (sel.size() > 0) {
					selectedMpcs = new ArrayList<MpcInfo>();
					for (MpcEntry mpcEntry : sel)
						selectedMpcs.add(mpcEntry.getMpcInfo());
					// This only hides the dialog, which ends the modal block. setVisible()
					// disposes it after that.
					setVisible(false);
				}
			}
		});

		/** Listen for the Cancel button. */
		btCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) { 
				setVisible(false);
			}
		});
		
		// Enter triggers OK through the root pane.
		getRootPane().setDefaultButton(btOK);
		SomeUtilities.setEscape(this, ctvp);
	}

	/**
	 * Display the dialog centered in the screen. The post condition of this
	 * method is that both the dialog and all it's sub components are totally
	 * disposed.
	 */
	public void setVisible() {
		// pack() must run before the blocking setVisible(true). It sizes the dialog from preferred
		// sizes, including the 620 x 300 table panel.
		pack();
		btOK.requestFocusInWindow();
		SomeUtilities.centerDialog(this);
		setVisible(true);
		// This is reached only after the dialog is hidden or closed. After a title-bar close,
		// dispose() has already run once, so this is a second call.
		dispose(); // Force memory cleanup.
	}

	/**
	 * Get the selected MPCs from this dialog.
	 * @return List<MpcInfo>  The selected MPCs.
	 */
	public List<MpcInfo> getSelectedMpc() {
		// This is null if the dialog was cancelled or closed, or before it was shown. Otherwise it
		// holds the MPCs selected when OK was pressed.
		return selectedMpcs;
	}

	/**
	 * Free resources allocated by this dialog.
	 * 
	 * @see java.awt.Window#dispose()
	 */
	@Override
	public void dispose() {
		// dispose() can run twice (title-bar close, then setVisible()), which is why ctvp is
		// checked for null. Afterwards the button fields are null, so the dialog cannot be shown
		// again.
		super.dispose();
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
	 * Wrapper for {@link MpcInfo} to show them in the dialog's table.
	 */
	private static class MpcEntry extends DefaultCamTableEntry {
		
		/** The MPC info of the dialog's table entry. */
		private MpcInfo mpcInfo;
		
		/**
		 * Create a new entry.
		 * @param aMpcInfo  The MPC info of the dialog's table entry.
		 */
		MpcEntry(MpcInfo aMpcInfo) {
			mpcInfo = aMpcInfo;
		}

		/**
		 * Get the {@link MpcInfo} of this entry.
		 * @return MpcInfo  The {@link MpcInfo} of this entry.
		 */
		MpcInfo getMpcInfo() {
			return mpcInfo;
		}
		
		/**
		 * Get the column count of this entry class.
		 * @return int  The column count.
		 */
		@Override
		public int getColumnCount() { return 5; }

		/**
		 * Get the column name of the specified column. 
		 * @param  col  The column number, range [0..n-1].
		 * @return      The column name or "" when the specified column is out of range.
		 */
		@Override
		public String getColumnName(int col) {
			// The column order here must match getColumnValue and getDefaultColumnWidth.
			switch (col) {
				case 0: return Localizer.localize(this, "label.id", "Id");
				case 1: return Localizer.localize(this, "label.name", "Name");
				case 2: return Localizer.localize(this, "label.dividion", "Division");
				case 3: return Localizer.localize(this, "label.folder", "Folder");
				case 4: return Localizer.localize(this, "label.owner", "Owner");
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
				case 0: return mpcInfo.getMpcId();
				case 1: return mpcInfo.getMpcName();
				case 2: return mpcInfo.getDivisionName();
				case 3: return mpcInfo.getFolderName();
				case 4: return mpcInfo.getOwnerName();
			}
			return null;
		}

		/**
		 * Get the default width (in pixels) for <code>col</code>.
		 * @param  col  The column number, range [0..n-1].
		 * @return The default width (in pixels) for <code>col</code> or 0 when the specified column is out of range.
		 */
		public int getDefaultColumnWidth(int col) {
			// The widths total 630 pixels. AUTO_RESIZE_LAST_COLUMN lets Owner absorb any
			// difference to the table width.
			switch (col) {
				case 0: return 50;	// Id.
				case 1: return 220;	// Name.
				case 2: return 120;	// Division.
				case 3: return 120;	// Folder.
				case 4: return 120;	// Owner.
			}
			return 0;				
		}
	}
}
