/*
 * Edits a comparison report layout: on top of the inherited process-index tables, it adds a second
 * add/move table of sort columns (left: columns sorted by, right: available), a "show percentage
 * of" combo and a page-break checkbox. setLayoutObject stores a clone, and displayLayout resets
 * the sort vectors and combo, delegates to super.displayLayout, then sorts the left entries and
 * pushes both vectors into tampSC. The protected hooks loadSCTable, loadSCRightTable and
 * loadCbShowPercentage append to the vectors that displayLayout has just reset. objectMoved keeps
 * the sort table and the combo in step with moves in the process-index table, and getLayoutObject
 * writes everything back through saveLayout.
 */
package com.talriro.space.qr.navigator;

import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.DefaultVectorTableEntry;
import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.jfc.utility.TableMovePanelEvent;
import com.talriro.space.qr.data.DataProcess;
import com.talriro.space.qr.data.DataProcessComparison;
import com.talriro.space.qr.data.DataProcessIndex;
import com.talriro.space.qr.data.DataVisualReportSetup;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.apache.log4j.Logger;

class LayoutComparisonEditPanel extends SelectedProcessIndexesEditPanel {

	/**
	 * Used only to report a dataProc that is not a DataProcessComparison in displayLayout.
	 */
	private static Logger log4j =
		Logger.getLogger(LayoutComparisonEditPanel.class);

	private static final long serialVersionUID = 0L;

	/**
	 * The two order labels are the choices of every sort entry; a stored order number is made
	 * negative exactly when the selected choice equals DESC.
	 */
	static final String DESC =
		Localizer.localize(
			LayoutComparisonEditPanel.class,
			"label.descending",
			"descending");

	static final String ASC =
		Localizer.localize(
			LayoutComparisonEditPanel.class,
			"label.asc",
			"ascending");

	private TableAddMovePanel<SCCamTableEntry> tampSC;

	/**
	 * Rebuilt in displayLayout and replaced by the table's current left vector in setOrderByNum
	 * and getDataFromSCTable, so it only mirrors the table between those calls.
	 */
	private CamVector<SCCamTableEntry> scLeftEntries;
	private CamVector<SCCamTableEntry> scRightEntries;

	private JPanel    pnShowPercentage;
	private JLabel    lbShowPercentage;
	private JComboBox cbShowPercentage;

	private JCheckBox cbPageBreak;

	/**
	 * Components are created before they are added, and adjustments runs last because it reads the
	 * preferred sizes of both finished labels.
	 */
	LayoutComparisonEditPanel() {
		createTampPI();
		createTampSC();
		createPnShowCenteringLimit();
		createPnShowPercentage();
		createPnMisc();

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		tampPI.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(tampPI);

		tampSC.setAlignmentX(Component.LEFT_ALIGNMENT);
		tampSC.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
		add(tampSC);

		final JPanel cbPanel = new JPanel();
		cbPanel.setLayout(new BoxLayout(cbPanel, BoxLayout.Y_AXIS));
		cbPanel.add(pnShowCenteringLimit);
		cbPanel.add(pnShowPercentage);
		cbPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(cbPanel);

		pnMisc.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(pnMisc);

		adjustments();
	}

	private void createTampSC() {
		final int flags = 5;
		// Order number 1 makes the left prototype a left-style entry with name and order columns;
		// 0 makes the right one a name-only entry.
		final SCCamTableEntry leftPrototype =
			new SCCamTableEntry(
				Localizer.localize(this, "label.col_name", "col name"),
				Localizer.localize(this, "label.cal_key", "col key"),
				1);
		final SCCamTableEntry rightPrototype =
			new SCCamTableEntry(
				Localizer.localize(this, "label.col_name", "col name"),
				Localizer.localize(this, "label.cal_key", "col key"),
				0);
		tampSC =
			new TableAddMovePanel<SCCamTableEntry>(
				flags,
				rightPrototype,
				leftPrototype);

		tampSC.setLeftTitle(
			Localizer.localize(
				this,
				"label.report_col_sorted_by",
				"Report Columns Sorted by"));
		tampSC.setRightTitle(
			Localizer.localize(
				this,
				"label.available_report_columns",
				"Available Report Columns"));
		tampSC.setLeftTablePreferredSize(new Dimension(420, 170));
		tampSC.setRightTablePreferredSize(new Dimension(290, 170));
		// Left editing is enabled so the Order combo of each sorted column can be changed in
		// place.
		tampSC.setLeftGlobalEditingEnable(true);
		tampSC.getRightViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		tampSC.getLeftViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		tampSC.addTableMovePanelListener(this);
	}

	private void createPnShowPercentage() {
		pnShowPercentage = new JPanel();
		lbShowPercentage =
			new JLabel(
				Localizer.localize(
					this,
					"label.show_percentage_of",
					"Show percentage of "));
		cbShowPercentage = new JComboBox();
		cbShowPercentage.setPreferredSize(dimComboBox);

		final FlowLayout fl = new FlowLayout(FlowLayout.LEFT);
		pnShowPercentage.setLayout(fl);
		pnShowPercentage.add(lbShowPercentage);
		pnShowPercentage.add(cbShowPercentage);
	}

	/**
	 * Called from the constructor; the checkbox is appended after the superclass has built pnMisc.
	 */
	protected void createPnMisc() {
		super.createPnMisc();
		cbPageBreak =
			(JCheckBox) Localizer.localizeButton(
				this,
				"cb.page_break_between_queries",
				new LocalizedMenuText(
					"Page break between queries",
					(char)0,
					"",
					"",
					7));
		pnMisc.add(cbPageBreak);
	}

	/**
	 * Gives both labels the wider preferred width so their combos line up; for widths 120 and 150
	 * both labels become 150 wide, keeping their own heights.
	 */
	private void adjustments() {
		final int width1 =
			(int) lbShowCenteringLimit
				.getPreferredSize()
				.getWidth();
		final int width2 =
			(int) lbShowPercentage
				.getPreferredSize()
				.getWidth();
		final int maxWidth = Math.max(width1, width2);

		lbShowCenteringLimit.setPreferredSize(
			new Dimension(
				maxWidth,
				(int) lbShowCenteringLimit
					.getPreferredSize()
					.getHeight()));
		lbShowPercentage.setPreferredSize(
			new Dimension(
				maxWidth,
				(int) lbShowPercentage
					.getPreferredSize()
					.getHeight()));
	}

	/**
	 * Later edits go to the clone, not to the object passed in, until getLayoutObject returns it.
	 */
	void setLayoutObject(final DataProcessComparison dataProcComp) {
		this.dataProc = dataProcComp.clone();
	}

	/**
	 * saveLayout must run first so the percentage key and superclass state are written before the
	 * columns and flags; the same dataProc instance is returned on every call.
	 */
	DataProcessComparison getLayoutObject() {
		saveLayout();
		final DataProcessComparison dataProcComp = (DataProcessComparison) dataProc;
		final CamVector<DataProcess.Column> selIndexes = getSelectedIndexes();

		dataProcComp.setColumns(selIndexes);
		dataProcComp.setMultipleAxes(ckMultipleScale.isSelected());
		dataProcComp.setPbBetweenQueries(cbPageBreak.isSelected());
		dataProcComp.setHideGroupKey(ckHideGroup.isSelected());
		return dataProcComp;
	}

	void displayLayout() {
		// Nothing is shown until both the layout object and the list of process indexes are set.
		if (dataProc == null || allProcessIndexes == null)
			return;

		scRightEntries = new CamVector<SCCamTableEntry>();
		scLeftEntries = new CamVector<SCCamTableEntry>();
		// The combo is refilled from scratch with the "none" entry first, so loadCbShowPercentage
		// only appends names after it.
		cbShowPercentage.removeAllItems();
		cbShowPercentage.addItem(DataVisualReportSetup.NONE_STRING);

		super.displayLayout();

		final SCCamTableEntry[] scArraySortedLeftEntries = new SCCamTableEntry[scLeftEntries.size()];
		scLeftEntries.toArray(scArraySortedLeftEntries);
		final CompareSortColumns comp = new CompareSortColumns();
		// Sorting by the absolute order number restores the saved row order whatever the
		// direction; numbers -2, 1, 3 give rows 1, -2, 3.
		Arrays.sort(scArraySortedLeftEntries, comp);

		final CamVector<SCCamTableEntry> vv =
			new CamVector<SCCamTableEntry>(scArraySortedLeftEntries);
		tampSC.setLeftDataVector(vv);
		tampSC.setRightDataVector(scRightEntries);

		// On a wrong type only an error is logged and the checkbox keeps its previous state.
		try {
			final DataProcessComparison dataProcComp =
				(DataProcessComparison) dataProc;
			cbPageBreak.setSelected(dataProcComp.isPbBetweenQueries());
		} catch (ClassCastException e) {
			log4j.error(
				"PANIC: My God, dataProc should be instance of DataProcessComparison !",
				e);
		}

	}

	/**
	 * A non-zero order number places the column in the sorted-by list, zero in the available list;
	 * a column whose name is already in the target list is skipped, since entries compare by name
	 * only.
	 */
	protected void loadSCTable(
		final DataProcess.Column elem,
		final DataProcessIndex dpi) {
		final DataProcessComparison.ColumnComparison elemComp =
			(DataProcessComparison.ColumnComparison) elem;

		if (elemComp.getOrderByNum() != 0) {
			final SCCamTableEntry scEntry =
				new SCCamTableEntry(
					dpi.getShortName(),
					dpi.getKey(),
					(int) elemComp.getOrderByNum());
			if (!scLeftEntries.contains(scEntry)) {
				scLeftEntries.add(scEntry);
			}
		} else {
			final SCCamTableEntry scEntry =
				new SCCamTableEntry(
					dpi.getShortName(),
					dpi.getKey(),
					(int) elemComp.getOrderByNum());
			if (!scRightEntries.contains(scEntry)) {
				scRightEntries.add(scEntry);
			}
		}
	}

	/**
	 * Always adds a name-only available entry with order number 0, again skipping names already
	 * present.
	 */
	protected void loadSCRightTable(final DataProcessIndex dpi) {
		final SCCamTableEntry scEntry =
			new SCCamTableEntry(
				dpi.getShortName(),
				dpi.getKey(),
				0);
		if (!scRightEntries.contains(scEntry)) {
			scRightEntries.add(scEntry);
		}
	}

	/**
	 * Selects the added name when its key equals the stored percentage key, so the saved choice is
	 * restored during loading.
	 */
	protected void loadCbShowPercentage(final DataProcessIndex dpi) {
		if (dpi.getIndexName() != null) {
			cbShowPercentage.addItem(dpi.getIndexName());
		}

		final DataProcessComparison dataProcComp =
			(DataProcessComparison) dataProc;
		if (dataProcComp.getPercProcIndKey().equals(dpi.getKey())) {
			cbShowPercentage.setSelectedItem(dpi.getIndexName());
		}
	}

	/**
	 * Resets the column's order number to 0, then looks it up by name in the live left table; a
	 * null key is enough for the lookup because equality uses the name alone.
	 */
	protected void setOrderByNum(
		final DataProcess.Column elem,
		final PICamTableEntry piEntry) {
		final DataProcessComparison.ColumnComparison elemComp =
			(DataProcessComparison.ColumnComparison) elem;

		SCCamTableEntry scEntry =
			new SCCamTableEntry((String) piEntry.getColumnValue(1), null, 1);

		elemComp.setOrderByNum((short) 0);

		scLeftEntries = tampSC.getLeftDataVector();
		if (scLeftEntries.contains(scEntry)) {
			final int idxRow = scLeftEntries.indexOf(scEntry);
			scEntry = scLeftEntries.elementAt(idxRow);
			// The stored number is the 1-based row, negated for descending; row index 2 with DESC
			// gives -3, with ASC gives 3.
			if (scEntry.isLeft()) {
				final DefaultVectorTableEntry<String> dvte =
					(DefaultVectorTableEntry<String>) scEntry.getColumnValue(1);
				final CamVector<String> choices_ = scEntry.getChoices();
				final String order = choices_.elementAt(dvte.getSelectedIndex());
				// a negative row number marks descending order
				final int idxOrder = (DESC.equals(order)) ? -(idxRow + 1): idxRow + 1;
				elemComp.setOrderByNum((short) idxOrder);
			}
		}
	}

	/**
	 * Maps the chosen display name (column 0) to its key (column 2) by scanning piLeftEntries; if
	 * several rows match, the last one wins, and if none match the key is left unchanged.
	 */
	protected void saveLayout() {
		super.saveLayout();

		PICamTableEntry piEntry = null;
		final String percentage = (String) cbShowPercentage.getSelectedItem();
		final DataProcessComparison dataProcComp =
			(DataProcessComparison) dataProc;
		if (percentage != null
			&& !DataVisualReportSetup.NONE_STRING.equals(percentage)) {
			for (int i = 0; i < piLeftEntries.size(); i++) {
				piEntry = piLeftEntries.elementAt(i);
				if (percentage.equals(piEntry.getColumnValue(0))) {
					dataProcComp.setPercProcIndKey((String) piEntry.getColumnValue(2));
				}
			}
		} else {
			// A null selection or the "none" entry is stored as the key itself.
			dataProcComp.setPercProcIndKey(percentage);
		}
	}

	/**
	 * The superclass handles the move first; type 2 then adds a column to the sort tables and the
	 * combo, type 1 removes it, and other types change nothing here.
	 */
	public void objectMoved(TableMovePanelEvent tmpe) {
		final int LEFT_PI = 2;
		final int RIGHT_PI = 1;
        super.objectMoved(tmpe);
        
        if (tmpe.getType() == LEFT_PI) {
            if (tmpe.getSource() instanceof PICamTableEntry) {
            	PICamTableEntry piEntry = (PICamTableEntry)tmpe.getSource();
            	updateSCStuff(piEntry, 1);
            }
        } else if (tmpe.getType() == RIGHT_PI) {
            if (tmpe.getSource() instanceof PICamTableEntry) {
            	PICamTableEntry piEntry = (PICamTableEntry)tmpe.getSource();
            	updateSCStuff(piEntry, 0);
            }
            
        }
    }

	/**
	 * With 1 the column is removed from both sort tables and its name from the combo; with 0 it is
	 * added to the available table and the combo. Removal matches by name only, so the new entry's
	 * key and order number do not matter for it.
	 */
	protected void updateSCStuff(
		final PICamTableEntry piEntry,
		final int addRemove) {
		final CamTableModel<SCCamTableEntry> scLeftModel = tampSC.getLeftModel();
		final CamTableModel<SCCamTableEntry> scRightModel = tampSC.getRightModel();
		final int noRows = scLeftModel.getRowCount();
		final SCCamTableEntry scEntry =
			new SCCamTableEntry(
				(String) piEntry.getColumnValue(1),
				(String) piEntry.getColumnValue(2),
				noRows);
	
		if (addRemove == 1) {
			scLeftModel.removeEntry(scEntry);
			scRightModel.removeEntry(scEntry);
			cbShowPercentage.removeItem(piEntry.getColumnValue(0));
		} 
	
	
		// Both flags are tested separately, so any value other than 0 or 1 does nothing.
		if (addRemove == 0) {
			scRightModel.addEntry(scEntry);
			cbShowPercentage.addItem(piEntry.getColumnValue(0));
		}
	}

	/**
	 * Builds one comparison column per left-style entry whose key passes
	 * DataProcess.isAdditionalPI, using the same signed 1-based row rule as setOrderByNum.
	 */
	protected CamVector<DataProcess.Column> getDataFromSCTable() {
		final CamVector<DataProcess.Column> selectedSCs = new CamVector<DataProcess.Column>();
		SCCamTableEntry scEntry = null;
		DataProcessComparison.ColumnComparison elemComp = null;
		DefaultVectorTableEntry<String> dvte = null;

		scLeftEntries = tampSC.getLeftDataVector();
		for (int i = 0; i < scLeftEntries.size(); i++) {
			scEntry = scLeftEntries.elementAt(i);
			if (scEntry.isLeft() && DataProcess.isAdditionalPI(scEntry.getColKey())) {
				elemComp = new DataProcessComparison.ColumnComparison();
				// indexOf finds the first entry with the same name, which is row i as long as
				// names in the table are unique.
				final int idxRow = scLeftEntries.indexOf(scEntry);

				dvte = (DefaultVectorTableEntry<String>)scEntry.getColumnValue(1);
				final CamVector<String> choices_ = scEntry.getChoices();
				final String order = choices_.elementAt(dvte.getSelectedIndex());
				final int idxOrder = (DESC.equals(order)) ? -(idxRow + 1) : idxRow + 1;
				elemComp.setOrderByNum((short) idxOrder);
				elemComp.setProcIndKey(scEntry.getColKey());
				selectedSCs.add(elemComp);
			}
		}
		return selectedSCs;
	}

	/**
	 * The superclass is disposed first, then this panel's table and references are released.
	 */
	void dispose() {
		super.dispose();
		if (tampSC != null)
			tampSC.dispose();
		tampSC = null;

		pnShowPercentage = null;
		cbShowPercentage = null;
		cbPageBreak = null;

		lbShowCenteringLimit = null;
		lbShowPercentage = null;

		scLeftEntries.clear();
		scLeftEntries = null;
		scRightEntries.clear();
		scRightEntries = null;
	}

	/**
	 * Compares by absolute order number only, ignoring direction; equal magnitudes return 0, and
	 * Arrays.sort on objects is stable, so such entries keep their load order.
	 */
	private static class CompareSortColumns
		implements Comparator<SCCamTableEntry>, Serializable {
		private static final long serialVersionUID = 1L;

		CompareSortColumns() {
		}

		public int compare(SCCamTableEntry scEntry1, SCCamTableEntry scEntry2) {
			if (Math.abs(scEntry1.getOrderByNum().intValue())
				> Math.abs(scEntry2.getOrderByNum().intValue())) {
				return 1;
			} else if (Math.abs(scEntry1.getOrderByNum().intValue())
				< Math.abs(scEntry2.getOrderByNum().intValue())) {
				return -1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * A row of either sort table: non-zero order number means a left-style entry with name and
	 * order columns, zero means a name-only entry; equality and hash use the name alone.
	 */
	private static class SCCamTableEntry extends DefaultCamTableEntry {
		private String colName;
		private String colKey;
		private Integer orderByNum;
		/**
		 * Each entry owns its choice list, with index 0 ascending and index 1 descending.
		 */
		private CamVector<String> ascDesc =
			new CamVector<String>(new String[] { ASC, DESC });

		private DefaultVectorTableEntry<String> dvte;
		SCCamTableEntry(
			final String colName_,
			final String colKey_,
			final Integer orderByNum_) {
			setLeft(orderByNum_.intValue() != 0);
			colName = colName_;
			colKey = colKey_;
			orderByNum = orderByNum_;
			// A non-negative order number preselects ascending, a negative one descending; -3
			// selects index 1.
			dvte =
				new DefaultVectorTableEntry<String>(
					ascDesc,
					(orderByNum.shortValue() >= 0) ? 0 : 1);
		}

		CamVector<String> getChoices() {
			return ascDesc;
		}

		String getColKey() {
			return colKey;
		}

		Integer getOrderByNum() {
			return orderByNum;
		}

		public int getColumnCount() {
			return isLeft() ? 2 : 1;
		}

		public String getColumnName(int col) {
			if (isLeft()) {
				switch (col) {
					case 0 :
						return Localizer.localize(
							this,
							"label.column_name",
							"Column Name");
					case 1 :
						return Localizer.localize(this, "label.order", "Order");
					default :
						return null;
				}
			} else {
				return Localizer.localize(
					this,
					"label.column_name",
					"Column Name");
			}
		}

		/**
		 * Only the Order column of a left-style entry is editable.
		 */
		public boolean isColumnValueEditable(int col) {
			return isLeft() && col == 1;
		}

		public Object getColumnValue(int col) {
			if (isLeft()) {
				switch (col) {
					case 0 :
						return colName;
					case 1 :
						return dvte;
					default :
						return null;
				}
			} else {
				return colName;
			}
		}

		/**
		 * Writes to the Order column are ignored here; the chosen order is read back later from
		 * the selector's selected index.
		 */
		public void setColumnValue(Object value, int col) {
			if (isLeft()) {
				if (col == 0)
					colName = (String) value;
			} else {
				colName = (String) value;
			}
		}

		/**
		 * The left table shows 170 for the name and 80 for the order; the right table uses 170 for
		 * its single column.
		 */
		public int getDefaultColumnWidth(int col) {
			if (isLeft()) {
				switch (col) {
					case 0 :
						return 170;
					case 1 :
						return 80;
					default :
						return 0;
				}
			} else {
				return 170;
			}
		}

		/**
		 * Equal when names match; column 0 of any entry is its name, so left and right entries of
		 * the same column are equal.
		 */
		public boolean equals(Object obj) {
			if (obj instanceof SCCamTableEntry) {
				final SCCamTableEntry scEntry = (SCCamTableEntry) obj;
				return (colName.equals(scEntry.getColumnValue(0)));
			} else {
				return false;
			}
		}

		public int hashCode() {
			return colName.hashCode();
		}

		public String toString() {
			return colName;
		}
	}
}
