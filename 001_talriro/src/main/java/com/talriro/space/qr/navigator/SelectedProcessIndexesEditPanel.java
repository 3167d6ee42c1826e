/*
 * Abstract Swing panel that lets the user move process indexes between an "available" table and a
 * "columns" table, give each chosen index a bar, line or point graphic, pick which index's limits
 * to show, and set two display options. displayLayout fills the tables and the "Show limits of"
 * combo from dataProc, and saveLayout writes the user's choices back into dataProc. Events from
 * tampPI and edits of a Graphics cell keep that combo in step with the graphics chosen. Subclasses
 * supply dataProc and the hooks for a second table. They must call the three create methods first,
 * since the layout methods use the components those methods build, and should call loadChoices
 * before entries are built, because entries find their graphic's position in choices.
 */
package com.talriro.space.qr.navigator;

import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.DefaultVectorTableEntry;
import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.jfc.utility.TableMovePanelEvent;
import com.talriro.jfc.utility.TableMovePanelListener;
import com.talriro.jfc.utility.editors.VectorCellEditor;
import com.talriro.jfc.utility.renderer.BarStyleListRenderer;
import com.talriro.jfc.utility.renderer.BarStyleTableRenderer;
import com.talriro.jfc.utility.renderer.LineStyleListRenderer;
import com.talriro.jfc.utility.renderer.LineStyleTableRenderer;
import com.talriro.jfc.utility.renderer.PointStyleListRenderer;
import com.talriro.jfc.utility.renderer.PointStyleTableRenderer;
import com.talriro.jfc.utility.styles.BarStyle;
import com.talriro.jfc.utility.styles.LineStyle;
import com.talriro.jfc.utility.styles.PointStyle;
import com.talriro.space.qr.data.DataProcess;
import com.talriro.space.qr.data.DataProcess.Column;
import com.talriro.space.qr.data.DataProcessComparison;
import com.talriro.space.qr.data.DataProcessComparison.ColumnComparison;
import com.talriro.space.qr.data.DataProcessIndex;
import com.talriro.space.qr.data.DataVisualReportSetup;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.SystemColor;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Panel to select process indexes
 */
abstract class SelectedProcessIndexesEditPanel extends JPanel implements TableMovePanelListener {

	private static final long serialVersionUID = 0L;
	static final int ADD_ENTRY = 0;
	static final int REMOVE_ENTRY = 1;
	/**
	 * Preferred widths of the left and right tables in createTampPI; both tables get a fixed
	 * height of 170.
	 */
	static final int TAMP_LEFT_TABLE_PREF_WIDTH = 420;
	static final int TAMP_RIGHT_TABLE_PREF_WIDTH = 290;

	protected DataProcess dataProc;
	protected List<DataProcessIndex> allProcessIndexes;

	/**
	 * Left table holds the selected indexes with four columns including Graphics; right table
	 * holds the available ones with three columns.
	 */
	protected TableAddMovePanel<PICamTableEntry> tampPI;
	protected CamVector<PICamTableEntry> piLeftEntries;
	protected CamVector<PICamTableEntry> piRightEntries;

	protected JPanel pnShowCenteringLimit;
	protected JLabel lbShowCenteringLimit;
	protected JComboBox cbShowCenteringLimit;

	protected JPanel pnMisc;
	protected JCheckBox ckMultipleScale;
	protected JCheckBox ckHideGroup;

	protected Dimension dimComboBox;
	/**
	 * cb is the combo used as the cell editor for Graphics cells, and rend draws its items as
	 * style samples.
	 */
	private Renderer rend = new Renderer();
	private JComboBox cb = new JComboBox();
	/**
	 * Shared list of graphic options filled by loadChoices; a cell's selected index is a position
	 * in this list, and position 0 is the "none" choice.
	 */
	private CamVector<Object> choices = new CamVector<Object>();

	/** Constructor */
	SelectedProcessIndexesEditPanel() {
		cb.setRenderer(rend);
	}

	/** Create tamp for process indexes */
	protected void createTampPI() {

		// The two sample entries differ only in graph: a non-null graph makes an entry a left one
		// with four columns, null makes a right one with three.
		int buttons = 5;
		PICamTableEntry entryLeft = new PICamTableEntry("piName", "piShortName", "1", "Bar 1");
		PICamTableEntry entryRight = new PICamTableEntry("piName", "piShortName", "1", null);
		tampPI = new TableAddMovePanel<PICamTableEntry>(buttons, entryRight, entryLeft);
		tampPI.setLeftTitle(Localizer.localize(this, "label.process_index_columns", "Process Index Columns "));
		tampPI.setRightTitle(Localizer.localize(this, "label.available_process_indexes", "Available Process Indexes"));
		tampPI.setLeftTablePreferredSize(new Dimension(TAMP_LEFT_TABLE_PREF_WIDTH, 170));
		tampPI.setRightTablePreferredSize(new Dimension(TAMP_RIGHT_TABLE_PREF_WIDTH, 170));

		tampPI.getRightViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		tampPI.getLeftViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// Editor and renderer are registered for StyleVectorTableEntry, the type that left entries
		// return for column 3, so the style combo is used only for Graphics cells.
		tampPI.getLeftViewPanel().getTableView().setDefaultEditor(StyleVectorTableEntry.class, new VectorCellEditor(cb));
		tampPI.getLeftViewPanel().getTableView().setDefaultRenderer(StyleVectorTableEntry.class, new Renderer());
		tampPI.setLeftGlobalEditingEnable(true);
		// Registering this panel routes move events to objectMoved, which keeps the "Show limits
		// of" combo in step.
		tampPI.addTableMovePanelListener(this);
	}

	/** Create panel to select limit of one process index */
	protected void createPnShowCenteringLimit() {
		pnShowCenteringLimit = new JPanel();
		lbShowCenteringLimit = new JLabel(Localizer.localize(this, "label.show_limit_of", "Show limits of "));
		cbShowCenteringLimit = new JComboBox();
		// Width is fixed at 250 while the combo keeps its own preferred height.
		dimComboBox = new Dimension(250, (int)cbShowCenteringLimit.getPreferredSize().getHeight());
		cbShowCenteringLimit.setPreferredSize(dimComboBox);
		FlowLayout fl = new FlowLayout(FlowLayout.LEFT);
		pnShowCenteringLimit.setLayout(fl);
		pnShowCenteringLimit.add(lbShowCenteringLimit);
		pnShowCenteringLimit.add(cbShowCenteringLimit);
	}

	/** Create panel to select some preferences */
	protected void createPnMisc() {
		pnMisc = new JPanel();
		pnMisc.setLayout(new BoxLayout(pnMisc, BoxLayout.Y_AXIS));
		// The localized buttons are cast to JCheckBox, so localizeButton must return a check box
		// for these keys.
		ckMultipleScale = (JCheckBox) Localizer.localizeButton(this, "cb.graphics_with_multiple_scale", new LocalizedMenuText("Show graphics with multiple scale", (char) 0, "", "", 7));
		ckHideGroup = (JCheckBox) Localizer.localizeButton(this, "cb.hide_detail_row", new LocalizedMenuText("Hide detail rows", (char) 0, "", "", 7));
		pnMisc.add(ckMultipleScale);
		pnMisc.add(ckHideGroup);
	}

	/** Check if String is contained in cbShowCenteringLimit */
	private boolean isContained(String str) {
		// Linear scan comparing by equals; every item is cast to String, so only strings may be
		// put into this combo.
		ComboBoxModel bcs = cbShowCenteringLimit.getModel();
		for (int i = 0; i < bcs.getSize(); i++) {
			String pi = (String) bcs.getElementAt(i);
			if (str.equals(pi))
				return true;
		}
		return false;
	}

	/** Update combo "Show Limits Of" when user edit graphic. */
	void updateCbShowCenteringLimit(PICamTableEntry piEntry) {
		// If user choices "None" for the graphic, name of process index is removed from
		// combo "Show Limits Of", else, is added it only if is not already present.
		StyleVectorTableEntry dvte = (StyleVectorTableEntry) piEntry.getColumnValue(3);
		// A selected index of -1 means no option is chosen: the name is removed and the cell is
		// reset to position 0, the "none" entry, so the branch below then sees 0.
		int idx = dvte.getSelectedIndex();
		if (idx == -1) {
			cbShowCenteringLimit.removeItem(piEntry.getColumnValue(0));
			idx = 0;
			dvte.setSelectedIndex(idx);
		}
		// Position 0 removes the name; any other position is a style, and the name is added only
		// when absent, so repeated edits never duplicate it.
		if (idx == 0)
			cbShowCenteringLimit.removeItem(piEntry.getColumnValue(0));
		else if (isContained((String) piEntry.getColumnValue(0)) == false)
			cbShowCenteringLimit.addItem(piEntry.getColumnValue(0));
	}

	@Override
	public void objectMoved(TableMovePanelEvent e) {
		// For type 2 the entry's name is dropped from the combo; for type 1 the combo is
		// re-derived from the entry's graphic. Other types and sources that are not
		// PICamTableEntry are ignored.
		if (e.getType() == 2) {
			// Remove the entry's name from the "Show Limit Of" combo
			if (e.getSource() instanceof PICamTableEntry) {
				PICamTableEntry piEntry = (PICamTableEntry) e.getSource();
				cbShowCenteringLimit.removeItem(piEntry.getColumnValue(0));
			}
		} else if (e.getType() == 1) {
			// Update the "Show Limit Of" combo for the entry
			if (e.getSource() instanceof PICamTableEntry) {
				PICamTableEntry piEntry = (PICamTableEntry) e.getSource();
				updateCbShowCenteringLimit(piEntry);
			}
		}
	}

	/** Save the parameters of panel to dataproc object. */
	protected void saveLayout() {
		// Does nothing until both dataProc and the index list have been set.
		if (dataProc == null || allProcessIndexes == null)
			return;

		CamVector<DataProcess.Column> selectedPIs = new CamVector<DataProcess.Column>();
		PICamTableEntry piEntry = null;
		DataProcess.Column elem = null;
		StyleVectorTableEntry dvte = null;
		// Reads the left vector back from tampPI so that rows the user moved are included; rows
		// whose isLeft is false are skipped below.
		piLeftEntries = tampPI.getLeftDataVector();
		String lmtCenter = (String) cbShowCenteringLimit.getSelectedItem();
		for (int i = 0; i < piLeftEntries.size(); i++) {
			piEntry = piLeftEntries.get(i);
			if (!piEntry.isLeft()) // convert only the left elements
				continue;
			// A comparison process needs ColumnComparison columns, any other process plain
			// Columns.
			elem = (dataProc instanceof DataProcessComparison) ? new ColumnComparison() : new Column();
			elem.setProcIndKey((String) piEntry.getColumnValue(2));
			dvte = (StyleVectorTableEntry) piEntry.getColumnValue(3);
			int idx = dvte.getSelectedIndex();
			// Index -1 is saved as NONE_STRING; otherwise the option at that position is saved.
			// Example: with two bar styles, index 3 gives the first line style.
			Object graph = DataVisualReportSetup.NONE_STRING;
			if (idx > -1)
				graph = choices.get(idx);
			elem.setGraph(graph);
			// Subclass hook sets the column's order number before the column is stored.
			setOrderByNum(elem, piEntry);
			
			selectedPIs.add(elem);

            // When "none" is selected the key is set to NONE_STRING itself; this runs once per
            // left entry, with the same result each time.
            if (DataVisualReportSetup.NONE_STRING.equals(lmtCenter))
                dataProc.setLmtProcIndKey(lmtCenter);
            
			// Save the limit of centering
			if (lmtCenter != null && lmtCenter.equals(piEntry.getColumnValue(0)))
				dataProc.setLmtProcIndKey((String) piEntry.getColumnValue(2));
		}
		
		// The base implementation returns null, which the check below treats as no extra columns.
		CamVector<Column> selectedSCs = getDataFromSCTable();
		CamVector<Column> allPIs = new CamVector<Column>();
		allPIs.addAll(selectedPIs);
		if (selectedSCs != null)
			allPIs.addAll(selectedSCs);

		// Columns are stored with process index columns first, then the subclass's columns.
		dataProc.setColumns(allPIs);
		dataProc.setMultipleAxes(ckMultipleScale.isSelected());
		dataProc.setHideGroupKey(ckHideGroup.isSelected());
	}

	/** Displays the parameters of dataproc object. */
	void displayLayout() {
		if (dataProc == null || allProcessIndexes == null)
			return;

		CamVector<DataProcess.Column> piSelected = dataProc.getColumns();
		int j, i;

		// The combo is rebuilt with NONE_STRING first, then only names of columns that have bars.
		cbShowCenteringLimit.removeAllItems();
		cbShowCenteringLimit.addItem(DataVisualReportSetup.NONE_STRING);
		Column elem = null;
		DataProcessIndex dpi;
		PICamTableEntry piEntry;
		piLeftEntries = new CamVector<PICamTableEntry>();
		piRightEntries = new CamVector<PICamTableEntry>();
		// Working copy of all indexes; each one matched to a saved column is removed, so the
		// leftovers become the available list. Saved columns whose key matches no index are
		// dropped, and a second column with the same key finds no match.
		CamVector<DataProcessIndex> allPI = new CamVector<DataProcessIndex>(
				allProcessIndexes);
		for (j = 0; j < piSelected.size(); j++) {
			elem = piSelected.elementAt(j);
			for (i = 0; i < allPI.size(); i++) {
				dpi = allPI.elementAt(i);
				if (!dpi.getKey().equals(elem.getProcIndKey()))
					continue;
				// Called for every matched column; additional indexes go only to the subclass's
				// table and not to the left table.
				loadSCTable(elem, dpi);
				if (DataProcess.isAdditionalPI(elem.getProcIndKey()) == false) {
					piEntry = new PICamTableEntry(dpi.getIndexName(), dpi.getShortName(), dpi.getKey(), elem.getGraph());
					piLeftEntries.add(piEntry);
					loadCbShowPercentage(dpi);
					// Only columns with a non-zero getBarNum get a name in the combo.
					if (elem.getBarNum() != 0)
						cbShowCenteringLimit.addItem(dpi.getIndexName());
					// The stored limit key is matched against the index key, but the combo is
					// selected by index name; getLmtProcIndKey must not return null here.
					if (dataProc.getLmtProcIndKey().equals(dpi.getKey()))
						cbShowCenteringLimit.setSelectedItem(dpi.getIndexName());
				}
				allPI.removeElementAt(i);
				break;
			}
		}
		// Leftover ordinary indexes become right entries with a null graph; leftover additional
		// ones go to the subclass's right table.
		for (i = 0; i < allPI.size(); i++) {
			dpi = allPI.elementAt(i);
			if (DataProcess.isAdditionalPI(dpi.getKey()) == false) {  
				elem = new DataProcess.Column();
				elem.setProcIndKey(dpi.getKey());
				piEntry = new PICamTableEntry(dpi.getIndexName(), dpi.getShortName(), dpi.getKey(), null);
				piRightEntries.add(piEntry);
			} else {
				loadSCRightTable(dpi);
			}
		}
		// The tables are replaced only after both vectors are fully built.
		tampPI.setLeftDataVector(piLeftEntries);
		tampPI.setRightDataVector(piRightEntries);
		ckMultipleScale.setSelected(dataProc.isMultipleAxes());
		ckHideGroup.setSelected(dataProc.isHideGroupKey());
	}

	/** Loads all available process indexes */
	void setProcessIndexes(List<DataProcessIndex> allPI) {
		// The list is stored even when null; a null list only skips the refresh.
		allProcessIndexes = allPI;
		if (allProcessIndexes == null)
			return;
		displayLayout();
	}

	/** Returns the columns list */
	protected CamVector<DataProcess.Column> getSelectedIndexes() {
		// Returns the columns held by dataProc, which reflect the last saveLayout and not any
		// unsaved table edits.
		return dataProc.getColumns();
	}
	
	/**
	 * Called by displayLayout for each saved column that matches an index.
	 */
	protected abstract void loadSCTable(Column elem, DataProcessIndex dpi);

	/**
	 * Called for each additional index that no saved column selects.
	 */
	protected abstract void loadSCRightTable(DataProcessIndex dpi);

	/**
	 * Called for each selected non-additional index shown in the left table.
	 */
	protected abstract void loadCbShowPercentage(DataProcessIndex dpi);

	/**
	 * Called by saveLayout for each left entry before its column is stored.
	 */
	protected abstract void setOrderByNum(Column elem, PICamTableEntry piEntry);

	protected CamVector<Column> getDataFromSCTable() {
		return null;
	}


	/**
     * Load Choices
     */
    void loadChoices(DataVisualReportSetup rsetup) {
        // Order fixes the positions: "none" at 0, then bar, line and point styles. Example: 3
        // bars, 2 lines and 1 point give bars at 1–3, lines at 4–5 and the point at 6.
        choices = new CamVector<Object>(19);
        choices.add(DataVisualReportSetup.NONE_STRING);
        BarStyle[] barStyles = rsetup.getBarStyles();
        for (int i = 0; i <  barStyles.length; i++)
            choices.add(barStyles[i]);
        LineStyle[] lineStyles = rsetup.getLineStyles();
        for (int i = 0; i < lineStyles.length; i++)
            choices.add(lineStyles[i]);
        PointStyle[] pointStyles = rsetup.getPointStyles();
        for (int i = 0; i < pointStyles.length; i++)
            choices.add(pointStyles[i]);
    }

	/**
	 * Blocks adding and removing index rows while moves within the tables stay possible.
	 */
	void disablePIAddRemoveButtons() {
		tampPI.disableAddButtonPermanently(true);
		tampPI.disableRemoveButtonPermanently(true);
	}

	/**
	 * Releases components and references; entries are disposed before their vectors are cleared.
	 * Afterwards the panel's fields are null and it cannot be used again.
	 */
	void dispose() {
		removeAll();
		setLayout(null);
		if (piLeftEntries != null) {
			for (int i = 0; i < piLeftEntries.size(); i++) {
				Object o = piLeftEntries.get(i);
				if (o instanceof PICamTableEntry) {
					((PICamTableEntry) o).dispose();					
				}				
			}
			piLeftEntries.clear();
		}
		if (piRightEntries != null) {
			for (int i = 0; i < piRightEntries.size(); i++) {
				Object o = piRightEntries.get(i);
				if (o instanceof PICamTableEntry) {
					((PICamTableEntry) o).dispose();
				}
			}
			piRightEntries.clear();
		}
		allProcessIndexes = null;
		cbShowCenteringLimit = null;
		ckHideGroup = null;
		ckMultipleScale = null;
		dataProc = null;
		lbShowCenteringLimit = null;
		pnMisc = null;
		pnShowCenteringLimit = null;
		if (tampPI != null) {
			tampPI.dispose();
		}
		tampPI = null;
		rend = null;
		cb = null;
		choices.clear();
		choices = null;
	}


	/**
	 * Table row for one process index; whether it is a left row is fixed at construction by a
	 * non-null graph, and it uses the outer choices and updateCbShowCenteringLimit.
	 */
	class PICamTableEntry extends DefaultCamTableEntry {
		
		private String piName;
		private String piShortName;
		private String piKey;
		private Object graph;
		private StyleVectorTableEntry dvte;
		private int oldIndex, currIndex;

		PICamTableEntry(String piName, String piShortName, String piKey, Object graph) {
			setLeft(graph != null);
			this.piName = piName;
			this.piShortName = piShortName;
			this.piKey = piKey;
			this.graph = graph;
			// -1 when graph is not in choices, for example null for right entries.
			oldIndex = choices.indexOf(graph);
			currIndex = oldIndex;
			dvte = new StyleVectorTableEntry(currIndex);
		}

		@Override
		public int getColumnCount() {
			return isLeft() == true ? 4 : 3;
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
				case 0: return Localizer.localize(this, "label.name", "Name");
				case 1: return Localizer.localize(this, "label.short_name", "Short Name");
				case 2: return Localizer.localize(this, "label._key", "Key");
				case 3: return isLeft() == true ? Localizer.localize(this, "label.graphics", "Graphics") : null;
				default: break;
			}
			return null;
		}

		@Override
		public Object getColumnValue(int column) {
			switch (column) {
				case 0: return piName;
				case 1: return piShortName;
				case 2: return piKey;
				case 3: return isLeft() == true ? dvte : null;
				default: break;
			}
			return null;
		}

		@Override
		public void setColumnValue(Object newValue, int column) {
			switch (column) {
				case 0: piName = (String) newValue; break;
				case 1: piShortName = (String) newValue; break;
				case 2: piKey = (String) newValue; break;
				case 3: // Graph
					// newValue is ignored: the editor has already changed dvte's selection, and
					// that selection is compared with the previous index. A change or -1 updates
					// the combo, which may reset -1 to 0, so the index is read again afterwards.
					oldIndex = currIndex;
					int currIdx = dvte.getSelectedIndex();
					if (currIdx != oldIndex || currIdx == -1)
						updateCbShowCenteringLimit(this);
					currIdx = dvte.getSelectedIndex();
					currIndex = currIdx;
					// The index is at least 0 here, because a -1 was reset to 0 by
					// updateCbShowCenteringLimit above.
					Object obj = choices.get(currIdx);
					// Any style is kept; anything else, such as the "none" entry, resolves to
					// choices.get(0).
					if (obj instanceof BarStyle)
						graph = obj;
					else if (obj instanceof LineStyle)
						graph = obj;
					else if (obj instanceof PointStyle)
						graph = obj;
					else
						graph = choices.get(0);
					// Writes the resolved value back so that the renderer shows it.
					dvte.setSelectedValue(graph);
					break;
				default: break;
			}
		}

		public boolean isColumnValueEditable(int column) {
			// Only the Graphics cell of a left entry is editable.
			return isLeft() == true && column == 3;
		}

		public int getDefaultColumnWidth(int column) {
			switch (column) {
				case 0: return 140;
				case 1: return 80;
				case 2: return 60;
				// Right entries have no Graphics column, so its width is 0.
				case 3: return isLeft() == true ? 130 : 0;
				default: break;
			}
			return 0;
		}

		void dispose() {
			graph = null;
			dvte = null;			
		}
	}

	/**
	 * Wraps the outer choices with a selected position; it is handed the choices vector as it was
	 * when the entry was built.
	 */
	private final class StyleVectorTableEntry extends DefaultVectorTableEntry<Object> {

		StyleVectorTableEntry(int selectedIndex) {
			super(choices, selectedIndex);
		}
	}

	/**
	 * Serves both table cells and combo list items: style values go to the matching style renderer
	 * sized to dim, and other non-null values are shown as text.
	 */
	public static class Renderer extends JPanel implements TableCellRenderer, ListCellRenderer {
		private static final long serialVersionUID = 0L;
		private static final int SEP = 4;
		private String descr;
		private Dimension dim	= new Dimension(100, 25);
		private boolean isFocused;
		private transient LineStyleTableRenderer  lsTableRenderer = new LineStyleTableRenderer();
		private LineStyleListRenderer  lsListRenderer = new LineStyleListRenderer();
		private transient PointStyleTableRenderer psTableRenderer = new PointStyleTableRenderer();
		private PointStyleListRenderer psListRenderer = new PointStyleListRenderer();
		private BarStyleListRenderer  bsListRenderer = new BarStyleListRenderer();
		private transient BarStyleTableRenderer bsTableRenderer = new BarStyleTableRenderer();
		/**
		 * Ignores the colour it is given and always uses SystemColor.window as the background.
		 */
		private JComboBox stringRenderer = new JComboBox()	{
			private static final long serialVersionUID = 0L;
			@Override
			public void setBackground(Color bg) {
				super.setBackground(SystemColor.window);
			}
		};

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			// Holds isSelected, not hasFocus; paint draws the dotted border for selected items.
			isFocused = isSelected;
			Object graph = null;
			if (value instanceof StyleVectorTableEntry)
				graph = ((StyleVectorTableEntry)value).getSelectedValue();
			if (graph instanceof BarStyle) {
				Component rp = bsTableRenderer.getTableCellRendererComponent(table, graph,
						isSelected, hasFocus, row, column);
				rp.setPreferredSize(dim);
				return rp;
			} else if (graph instanceof LineStyle) {
				Component rp = lsTableRenderer.getTableCellRendererComponent(table, graph,
						isSelected, hasFocus, row, column);
				rp.setPreferredSize(dim);
				return rp;
			} else if (graph instanceof PointStyle) {
				Component rp = psTableRenderer.getTableCellRendererComponent(table, graph,
						isSelected, hasFocus, row, column);
				rp.setPreferredSize(dim);
				return rp;
			} else if (graph != null) {
				descr = graph.toString();
				stringRenderer.removeAllItems();
				stringRenderer.addItem(descr);
			}
			return stringRenderer;
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			isFocused = isSelected;
			if (value instanceof BarStyle) {
				Component rp = bsListRenderer.getListCellRendererComponent(list, value,
						index, isSelected, cellHasFocus);
				rp.setPreferredSize(dim);
				return rp;
			} else if (value instanceof LineStyle) {
				Component rp = lsListRenderer.getListCellRendererComponent(list, value,
						index, isSelected, cellHasFocus);
				rp.setPreferredSize(dim);
				return rp;
			} else if (value instanceof PointStyle) {
				Component rp = psListRenderer.getListCellRendererComponent(list, value,
						index, isSelected, cellHasFocus);
				rp.setPreferredSize(dim);
				return rp;
			} else if (value != null) {
				// Text values are drawn by this panel's paint; a null value leaves the previous
				// descr in place.
				descr = value.toString();
			}
			return this;
		}

		@Override
		public void paint(Graphics g) {
			// With no text yet, nothing is painted.
			if (descr == null)
				return;
			Graphics2D g2 = (Graphics2D) g;
			FontMetrics fm = g2.getFontMetrics();
			double w = g2.getClipBounds().getWidth();
			double h = g2.getClipBounds().getHeight();
			int dh = fm.getHeight();
			int bh = dh - 6;
			Color remColor = g2.getColor();
			g2.setColor(Color.black);
			// Baseline is centred using font height minus 6. Example: a clip height of 25 and a
			// font height of 16 give bh 10 and a baseline at 17.5, with the text starting at x =
			// 4.
			g2.drawString(descr, (float)SEP, (float)(h + bh) / 2);
			if (isFocused) {
				// Dotted pattern of 1 pixel on and 3 off; for a 100 by 25 clip the rectangle is 96
				// by 23, starting at 1,1.
				float dash1[] = {1.0f, 3.0f};
				g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_SQUARE,
						BasicStroke.JOIN_ROUND, 0.0f, dash1, 0.0f));
				g2.drawRect(1, 1, (int) (w - 4.0), (int) (h - 2.0));
			}
			// The colour is restored afterwards.
			g2.setColor(remColor);			
		}

		@Override
		public Dimension getPreferredSize() {
			return dim;
		}
	}	
}
