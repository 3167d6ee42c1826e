/*
 * Edits a grid of process-index choices for a development-comparison layout, along with
 * page-break, hide-detail-rows and cycle-count options. setLayoutObject copies the layout and its
 * grid size. setProcessIndexes then builds parallel short-name and key vectors, turns the stored
 * keys into short names and fills the table. The row and column fields, applied by the button,
 * resize the grid while keeping existing choices. getLayoutObject reads the table back, maps short
 * names to keys and writes every option into the copy. setLayoutObject must run before
 * setProcessIndexes, which returns early while no layout is held.
 */
package com.talriro.space.qr.navigator;

import com.talriro.input.CamIntInputField;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.qr.data.DataProcess;
import com.talriro.space.qr.data.DataProcessDevComparison;
import com.talriro.space.qr.data.DataProcessIndex;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;
import com.talriro.utility.Utilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class LayoutDevComparisonEditPanel extends JPanel {

	private static final long serialVersionUID = 0L;

	/**
	 * Display text for an empty cell; it is also the last entry of processIndexes, paired with the
	 * empty key.
	 */
	public static final String NONE_PROC_INDEX_NAME = Localizer.localize(LayoutDevComparisonEditPanel.class, "label.none", "<none>");

	/**
	 * Parallel to processIndexes, so entry i of one belongs to entry i of the other: the
	 * non-additional indexes in list order, then the none entry.
	 */
	private Vector<String> processIndexKeys = new Vector<String>();
	private Vector<String> processIndexes = new Vector<String>();

	private DataProcessDevComparison layout;

	/**
	 * Working copy of the grid as short names, sized cellRows by cellColumns; it can differ from
	 * the table model until saveCells copies the model back.
	 */
	private String[][] cells = new String[0][0];
	private int cellRows = 0;
	private int cellColumns = 0;

	private DefaultTableModel leftTableModel = new DefaultTableModel();
	private JTable tableLeft = new JTable(leftTableModel);
	private JScrollPane leftScrollPane = new JScrollPane(tableLeft);

	private JPanel pnTop = new JPanel();
	private JPanel pnDown = new JPanel();
	private CamIntInputField jcIntTextFieldCycles = new CamIntInputField(0, Integer.MAX_VALUE);

	/**
	 * Returns a negative left inset of 10, shifting the row left by the width of the 10-pixel gap
	 * its FlowLayout puts before the first label.
	 */
	private JPanel pnShowCycles = new JPanel() {
		private static final long serialVersionUID = 0L;

		@Override
		public Insets getInsets() {
			return new Insets(0, -10, 0, 0);
		}
	};

	private JLabel lbShow = new JLabel(Localizer.localize(this, "label.show", "Show"));
	private JLabel lbCycles = new JLabel(Localizer.localize(this, "label.cycles", "cycles"));

	private CamIntInputField jcIntTextFieldRow = new CamIntInputField(0, 100);
	private JLabel lbRowsAnd = new JLabel(Localizer.localize(this, "label.rows_and", "rows and"));
	private JLabel lbColumns = new JLabel(Localizer.localize(this, "label.columns", "columns"));
	private CamIntInputField jcIntTextFieldColumn = new CamIntInputField(0, 100);
	private JCheckBox ckbPageBreak = (JCheckBox) Localizer.localizeButton(this, "cb.page_break_between_queries", new LocalizedMenuText("Page break between queries", (char) 0, "", "", 7));
	private JCheckBox ckbHideGroupKey = (JCheckBox) Localizer.localizeButton(this, "cb.hide_detail_row", new LocalizedMenuText("Hide detail rows", (char) 0, "", "", 7));
	private JLabel lbReportCell = new JLabel(Localizer.localize(this, "label.report_cell_with", "Report cell with"));
	private JButton btCreateReport = (JButton) Localizer.localizeButton(this, "bt.create_report_cell", new LocalizedMenuText("Create Report Cell", (char) 0, "", "", 5));
	private KeyEventDispatcher eventDispatcher;

	LayoutDevComparisonEditPanel() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 10, 50, 10));

		pnTop.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));
		pnTop.setBorder(BorderFactory.createEmptyBorder(0, -10, 10, 0));

		pnTop.add(lbReportCell);
		pnTop.add(jcIntTextFieldRow);
		pnTop.add(lbRowsAnd);
		pnTop.add(jcIntTextFieldColumn);
		pnTop.add(lbColumns);
		pnTop.add(btCreateReport);

		jcIntTextFieldRow.setColumns(3);
		jcIntTextFieldColumn.setColumns(3);

		leftScrollPane.setPreferredSize(new Dimension(202, 200));
		leftScrollPane.setMinimumSize(new Dimension(202, 200));
		leftScrollPane.setMaximumSize(new Dimension(202, 200));

		pnDown.setLayout(new BoxLayout(pnDown, BoxLayout.Y_AXIS));
		pnDown.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

		pnDown.add(pnShowCycles);
		pnShowCycles.setAlignmentX(0f);
		pnDown.add(ckbHideGroupKey);
		ckbHideGroupKey.setAlignmentX(0f);
		pnDown.add(ckbPageBreak);
		ckbPageBreak.setAlignmentX(0f);

		pnShowCycles.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));
		pnShowCycles.add(lbShow);
		pnShowCycles.add(jcIntTextFieldCycles);
		pnShowCycles.add(lbCycles);
		jcIntTextFieldCycles.setPreferredSize(new Dimension(48, 20));

		tableLeft.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tableLeft.setTableHeader(null);
		// The returned dispatcher is kept so dispose can unregister it from the keyboard focus
		// manager.
		eventDispatcher = Utilities.dispatchEscapeKeyEvent(tableLeft, this);

		add(pnTop, BorderLayout.NORTH);
		add(leftScrollPane, BorderLayout.CENTER);
		add(pnDown, BorderLayout.SOUTH);

		btCreateReport.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				applyTableChanges();
			}
		});
	}

	void setLayoutObject(DataProcessDevComparison devComparison) {
		// All later edits, and the object getLayoutObject returns, act on this clone rather than
		// on the argument.
		layout = devComparison.clone();

		// The text fields get the same size, so the forced resizeTable in setProcessIndexes builds
		// a table matching the cells array.
		cellRows = layout.getCellRows();
		cellColumns = layout.getCellColumns();

		ckbPageBreak.setSelected(layout.isPageBreak());
		ckbHideGroupKey.setSelected(layout.isHideGroupKey());
		jcIntTextFieldRow.setValue(layout.getCellRows());
		jcIntTextFieldColumn.setValue(layout.getCellColumns());
		jcIntTextFieldCycles.setValue(layout.getNoCycles());
	}

	/**
	 * @param allProcIndexes
	 *            contains DataProcessIndex objects
	 */
	void setProcessIndexes(List<DataProcessIndex> allProcIndexes) {
		if (layout == null)
			return;

		processIndexes.clear();
		processIndexKeys.clear();
		for (int i = 0; i < allProcIndexes.size(); i++) {
			DataProcessIndex elem = allProcIndexes.get(i);
			// Additional indexes are left out, so a stored key of such an index finds no match in
			// getShortNameFromKey and shows as none.
			if (!DataProcess.isAdditionalPI(elem.getKey())) {
				processIndexes.add(elem.getShortName());
				processIndexKeys.add(elem.getKey());
			}
		}
		processIndexes.add(NONE_PROC_INDEX_NAME);
		processIndexKeys.add("");

		String[][] keyCells = layout.getCells();
		// Each stored key becomes a short name; null, empty or unknown keys become the none text.
		// This reads keyCells up to cellRows by cellColumns.
		cells = new String[cellRows][cellColumns];
		for (int r = 0; r < cellRows; r++) {
			for (int c = 0; c < cellColumns; c++) {
				if (keyCells[r][c] == null || keyCells[r][c].equals(""))
					cells[r][c] = NONE_PROC_INDEX_NAME;
				else
					cells[r][c] = getShortNameFromKey(keyCells[r][c]);
			}
		}

		// Forcing rebuilds every column, so each one gets a combo editor over the freshly filled
		// processIndexes.
		resizeTable(true);
		displayCells();
	}

	/**
	 * Linear search where the first match wins; an unknown key yields the none text.
	 */
	private String getShortNameFromKey(String key) {
		for (int i = 0; i < processIndexKeys.size(); i++) {
			if (processIndexKeys.get(i).equals(key))
				return processIndexes.get(i);
		}
		return NONE_PROC_INDEX_NAME;
	}

	/**
	 * Reverse of getShortNameFromKey: the first index with this short name wins, so two indexes
	 * sharing a short name both map to the earlier key; no match yields "".
	 */
	private String getKeyFromShortName(String shortName) {
		for (int i = 0; i < processIndexes.size(); i++) {
			if (processIndexes.get(i).equals(shortName))
				return processIndexKeys.get(i);
		}
		return "";
	}

	DataProcessDevComparison getLayoutObject() {
		// saveCells sets cellRows and cellColumns from the table, so an empty table gives an empty
		// key grid.
		saveCells();
		String[][] keyCells = new String[cellRows][cellColumns];
		for (int r = 0; r < cellRows; r++) {
			for (int c = 0; c < cellColumns; c++) {
				if (cells[r][c] == null || cells[r][c].equals(NONE_PROC_INDEX_NAME))
					keyCells[r][c] = "";
				else
					keyCells[r][c] = getKeyFromShortName(cells[r][c]);
			}
		}
		layout.setCells(keyCells);
		layout.setCellRows(cellRows);
		layout.setCellColumns(cellColumns);
		layout.setPageBreak(ckbPageBreak.isSelected());
		layout.setHideGroupKey(ckbHideGroupKey.isSelected());
		layout.setNoCycles(jcIntTextFieldCycles.intValue());

		return layout;
	}

	/**
	 * Model cells inside the saved cellRows by cellColumns area get their saved names; cells added
	 * by growth get the none text. Example: 2x2 saved cells shown in a 3x2 table leave both cells
	 * of row 2 as none.
	 */
	private void displayCells() {
		int rows = leftTableModel.getRowCount();
		int columns = leftTableModel.getColumnCount();

		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < columns; c++) {
				if (r < cellRows && c < cellColumns)
					leftTableModel.setValueAt(cells[r][c], r, c);
				else
					leftTableModel.setValueAt(NONE_PROC_INDEX_NAME, r, c);
			}
		}
		tableLeft.repaint();
		tableLeft.sizeColumnsToFit(-1);
	}

	private void saveCells() {
		cellRows = leftTableModel.getRowCount();
		cellColumns = leftTableModel.getColumnCount();

		// With no rows or columns the old cells array is kept, but the sizes are already zero.
		if ((cellRows <= 0) || (cellColumns <= 0))
			return;

		cells = new String[cellRows][cellColumns];
		for (int r = 0; r < cellRows; r++) {
			for (int c = 0; c < cellColumns; c++) {
				cells[r][c] = (String) leftTableModel.getValueAt(r, c);
			}
		}
	}

	/**
	 * With force, or when columns shrink, all columns are dropped and newColumns are added again;
	 * otherwise only missing columns are added. Rows are set through setNumRows, which cuts or
	 * appends rows; displayCells fills them afterwards.
	 */
	private void resizeTable(boolean force) {
		if (jcIntTextFieldRow.getValue() == null || jcIntTextFieldColumn.getValue() == null)
			return;
		int rows = leftTableModel.getRowCount();
		int columns = leftTableModel.getColumnCount();
		int newRows = jcIntTextFieldRow.intValue();
		int newColumns = jcIntTextFieldColumn.intValue();
		int deltaRows = newRows - rows;
		int deltaColumns = newColumns - columns;

		// Example: going from 4 to 2 columns gives deltaColumns -2, so the model is cleared and
		// deltaColumns becomes 2, adding columns 0 and 1 afresh.
		if (deltaColumns < 0 || force) {
			leftTableModel.setColumnIdentifiers(new Vector());
			deltaColumns = newColumns;
		}
		if (deltaColumns > 0) {
			for (int i = 0; i < deltaColumns; i++) {
				int colCount = leftTableModel.getColumnCount();
				// Each new column's identifier is its position, giving 0, 1, 2 and so on.
				leftTableModel.addColumn(Integer.valueOf(colCount));
			}
			// Sets the editor for each column in the table
			for (int i = 0; i < leftTableModel.getColumnCount(); i++) {
				TableColumn displayColumn = tableLeft.getColumnModel().getColumn(i);
				JComboBox comboDisplay = new JComboBox(processIndexes);
				displayColumn.setCellEditor(new DefaultCellEditor(comboDisplay));
			}
		}
		if (deltaRows != 0)
			leftTableModel.setNumRows(newRows);
	}

	/**
	 * Returns a message naming the first short name that appears in two cells, or null when the
	 * table is empty or all non-none cells differ. Example: "A" in (0,0) and (1,1) returns the
	 * message ending in "/A/". Every cell is compared with every other cell.
	 */
	String getInputValidatedMsg() {
		int rows = leftTableModel.getRowCount();
		int columns = leftTableModel.getColumnCount();

		if ((rows <= 0) || (columns <= 0))
			return null;

		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < columns; c++) {
				String cell = (String) leftTableModel.getValueAt(r, c);

				if ((cell != null) && !cell.equals("") && !cell.equals(NONE_PROC_INDEX_NAME)) {
					for (int r1 = 0; r1 < rows; r1++) {
						for (int c1 = 0; c1 < columns; c1++) {
							if ((r != r1) || (c != c1)) {
								String cell1 = (String) leftTableModel.getValueAt(r1, c1);
								if ((cell1 != null) && !cell1.equals("") && !cell1.equals(NONE_PROC_INDEX_NAME)) {
									if (cell.equals(cell1)) {
										StringBuffer buf = new StringBuffer();
										buf.append("Process indexes are not unique in Devel.Comparison");
										buf.append("/");
										buf.append(cell1);
										buf.append("/");
										return new String(buf);
									}

								}
							}
						}
					}

				}
			}
		}
		return null;
	}

	/**
	 * Does nothing before indexes are loaded, while either field is empty, or when the size is
	 * unchanged.
	 */
	void applyTableChanges() {
		if (processIndexes.size() == 0)
			return;
		if (jcIntTextFieldRow.getValue() == null)
			return;
		if (jcIntTextFieldColumn.getValue() == null)
			return;

		int rows = leftTableModel.getRowCount();
		int newRows = jcIntTextFieldRow.intValue();
		int columns = leftTableModel.getColumnCount();
		int newColumns = jcIntTextFieldColumn.intValue();

		if (newRows == rows && newColumns == columns)
			return;

		// The table is saved before resizing so current choices survive; displayCells restores
		// them at their old positions, and cells outside the new size are no longer shown.
		saveCells();
		resizeTable(false);
		displayCells();
	}

	/*
	 * ///////////////////////////// PACKAGE PRIVATE METHODES
	 * //////////////////////////////////////////////////////
	 */
	void calledFromReportViewFrame() {
		// Puts the panel in a read-only state: the fields, table and button are locked, while both
		// check boxes stay enabled.
		jcIntTextFieldCycles.setEditable(false);
		jcIntTextFieldColumn.setEditable(false);
		jcIntTextFieldRow.setEditable(false);
		tableLeft.setEnabled(false);
		btCreateReport.setEnabled(false);
	}

	/**
	 * Empties each sub-panel, removes the button's listeners and unregisters the escape-key
	 * dispatcher installed by the constructor.
	 */
	void dispose() {

		pnDown.removeAll();
		pnDown.setLayout(null);
		pnTop.removeAll();
		pnTop.setLayout(null);
		pnShowCycles.removeAll();
		pnShowCycles.setLayout(null);

		removeAll();
		setLayout(null);
		SomeUtilities.removeListeners(btCreateReport);
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(eventDispatcher);
		eventDispatcher = null;
	}
}
