package com.talriro.space.navigator;

import com.talriro.chart.spc.workers.MpcData;
import com.talriro.jfc.utility.CamTableEvent;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.ICamTableListener;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.qr.data.SpaceDataSourceCache;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;

import org.omg.CORBA.UserException;

/**
 * Dialog to choose the MPCs to display from a map of {@link MpcInfo} to {@link CkcMpcInfo} objects.
 * 
 * @see CkcShowMpc
 * @see MpcInfo
 * 
 */
@SuppressWarnings("hiding")
public final class MpcDialog2 extends JDialog {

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
	 * @param parentFrame      The CKC Navigator frame.
	 * @param mpcInfosMap      The Map of <MpcInfo, List<CkcMpcInfo>> containing the available MPCs.
	 * @param dataSourceCache  The data source cache used to load the MPC data.
	 */
	public MpcDialog2(JFrame parentFrame, Map<MpcInfo,List<CkcMpcInfo>> mpcInfosMap, SpaceDataSourceCache dataSourceCache) throws UserException {
		// The dialog is modal, so setVisible(true) blocks the caller until OK, Cancel or a close
		// disposes it.
		super(parentFrame, CHOOSE_MPC, true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		// Create the list of available MPCs.
		CamVector<MpcEntry> mpcEntries = new CamVector<MpcEntry>();
		// There is one row per map key, in the map's iteration order. Each entry loads MPC data
		// through dataSourceCache, so a UserException from any entry aborts the whole constructor.
		for (Map.Entry<MpcInfo,List<CkcMpcInfo>> entry : mpcInfosMap.entrySet()) {
			MpcEntry mpcEntry = new MpcEntry(entry, dataSourceCache);
			mpcEntries.add(mpcEntry);
		}
		CamTableModel<MpcEntry> model = new CamTableModel<MpcEntry>(mpcEntries);

		// mpcInfosMap must not be empty, because get(0) throws otherwise. The first entry is the
		// prototype and is preselected.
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
			// btOK is read when the event fires, so assigning it further down is enough.
			public void actionPerformed(CamTableEvent e) {
				if (e.getType() == 1 || e.getType() == 2)
					btOK.doClick();
			}
		});
		
		/*
		 * Install a custom renderer for our second column (MPC instances).
		 */
		ctvp.getTableView().setDefaultRenderer(MpcInstances.class, new MpcDataRenderer());
		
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
				CamVector<MpcEntry> sel = ctvp.getSelectedItemsCamVector();
				// With an empty selection the dialog stays open and selectedMpcs keeps its
				// previous value.
				if (sel.size() > 0) {
					selectedMpcs = new ArrayList<MpcInfo>();
					for (MpcEntry mpcEntry : sel)
						selectedMpcs.add(mpcEntry.getMpcInfo());
					// OK disposes directly. selectedMpcs survives because dispose() does not touch
					// it.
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
		// dialog is centered and shown.
		pack();
		btOK.requestFocusInWindow();
		SomeUtilities.centerDialog(this);
		// This returns once OK, Cancel or a title-bar close has disposed the dialog, so no further
		// dispose is needed.
		setVisible(true);
	}

	/**
	 * Get the selected MPCs from this dialog.
	 * @return List<MpcInfo>  The selected MPCs.
	 */
	public List<MpcInfo> getSelectedMpc() {
		// This is null unless OK was pressed with at least one row selected.
		return selectedMpcs;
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
		
		/** The MPC instances of the dialog's table entry. */
		private MpcInstances mpcInstances;
		
		/**
		 * Create a new entry.
		 * @param aMpcInfoEntry    The MPC info and its CKC MPC infos of the dialog's table entry.
		 * @param dataSourceCache  The data source cache used to load the MPC data.
		 */
		MpcEntry(Map.Entry<MpcInfo,List<CkcMpcInfo>> aMpcInfoEntry, SpaceDataSourceCache dataSourceCache)  throws UserException {
			mpcInstances = new MpcInstances(aMpcInfoEntry, dataSourceCache);
		}

		/**
		 * Get the {@link MpcInfo} of this entry.
		 * @return MpcInfo  The {@link MpcInfo} of this entry.
		 */
		MpcInfo getMpcInfo() {
			return mpcInstances.getMpcInfo();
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
			// Column 1 returns the MpcInstances itself rather than the name. MpcDataRenderer turns
			// it into the MPC name.
			MpcInfo mpcInfo = mpcInstances.getMpcInfo();
			switch (col) {
				case 0: return mpcInfo.getMpcId();
				case 1: return mpcInstances;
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
	
	/**
	 * An MPC together with the distinct MPC data of all its CKC MPC infos.
	 */
	private static final class MpcInstances {
		
		private List<MpcData> mpcDataList;
		private MpcInfo mpcInfo;
		
		/**
		 * This merges the MPC data of all CKC infos, dropping duplicates by MpcData.equals and
		 * keeping first-seen order. For example, [a, b] and [b, c] give [a, b, c]. The contains
		 * check is linear, so the merge is quadratic in the number of items.
		 */
		private MpcInstances(Map.Entry<MpcInfo,List<CkcMpcInfo>> entry, SpaceDataSourceCache dataSourceCache) throws UserException {
			mpcInfo = entry.getKey();
			mpcDataList = new ArrayList<>();
			List<CkcMpcInfo> ckcMpcInfoList = entry.getValue();
			for (CkcMpcInfo ckcMpcInfo : ckcMpcInfoList) {			
				List<MpcData> mpcDataListPerCkc = ckcMpcInfo.getMpcDataList(dataSourceCache);
				for (MpcData mpcData : mpcDataListPerCkc) {
					if (!mpcDataList.contains(mpcData)) {
						mpcDataList.add(mpcData);
					}
				}
			}

		}

		MpcInfo getMpcInfo() {
			return mpcInfo;
		}
		
		/**
		 * There is one line per distinct MpcData, each ending in a newline. The result is an empty
		 * string when there is none.
		 */
		private String getTooltipText() {
			StringBuffer sb = new StringBuffer();
			for (MpcData mpcData : mpcDataList) {
				sb.append(mpcData.toString());
				sb.append("\n");
			}
			return sb.toString();
		}
		
		@Override
		public String toString() {
			// DefaultTableCellRenderer uses toString for the cell text before MpcDataRenderer
			// replaces it.
			return getTooltipText();
		}
	}
	
	/**
	 * Renders {@link MpcInstances} by the name of their MPC.
	 */
	private static class MpcDataRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 0L;
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// The super call applies selection and focus colours and sets the text from
			// toString(). Only the text is replaced below.
			Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// DefaultTableCellRenderer returns itself, which is a JLabel, so this check passes
			// unless the superclass behaviour changes.
			if (!(component instanceof JLabel))
				return null;
			JLabel label = (JLabel)component;
			// value must be a non-null MpcInstances. Anything else throws here or on the next
			// line.
			MpcInstances mpcInstances = (MpcInstances)value;
			
			label.setText(mpcInstances.getMpcInfo().getMpcName());			
			return label;
		}
	}
}
