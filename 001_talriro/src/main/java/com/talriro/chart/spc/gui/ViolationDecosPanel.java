/*
 * Swing panel for editing point decorations per violation type: a TableAddMovePanel shows the
 * chosen ViolTypeDecoratorId entries on the left, with editable style columns, and the ids not yet
 * chosen on the right, read-only with five columns. setModel fills both sides, the left from a
 * copy of the given selection map and the right from every generated id not already selected,
 * styled from one of four defaults in the main decorator map. Users move entries across and edit
 * them; apply then rebuilds the internal sorted map from the left rows, and
 * getSelViolSpecificDecorators returns it. setModel must run before apply, and nothing may be
 * called after dispose.
 */
package com.talriro.chart.spc.gui;

import com.talriro.chart.deco.PointDecoration;
import com.talriro.chart.deco.PointDecorator;
import com.talriro.chart.spc.keys.DecoratorKey;
import com.talriro.chart.spc.vtsd.ViolTypeDecoratorId;
import com.talriro.jfc.utility.ColumnSettings;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.DefaultVectorTableEntry;
import com.talriro.jfc.utility.IEditorPanel;
import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.jfc.utility.TableSettings;
import com.talriro.jfc.utility.editors.PointStyleCellEditor;
import com.talriro.jfc.utility.renderer.PointStyleTableRenderer;
import com.talriro.jfc.utility.styles.PointStyle;
import com.talriro.jfc.utility.styles.RenderedSymbol;
import com.talriro.space.common.ValuationConstants;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;

final class ViolationDecosPanel extends JPanel implements IEditorPanel {
	private static final long serialVersionUID = 0L;

	/**
	 * Declaration order fixes the table column indices, because ViolationEntry maps an index to a
	 * column through Column.values()[col]; reordering constants reorders columns and changes which
	 * ones are editable.
	 */
	private enum Column {
		ID(Localizer.localize(ViolationDecosPanel.class, "label.violation_decos_panel.id", "Id")),
		NAME(Localizer.localize(ViolationDecosPanel.class, "label.violation_decos_panel.name", "Name")),
		TOP(Localizer.localize(ViolationDecosPanel.class, "label.violation_decos_panel.top", "is Top")),
		SAME(Localizer.localize(ViolationDecosPanel.class, "label.violation_decos_panel.same", "Same")),
		CKC(Localizer.localize(ViolationDecosPanel.class, "label.violation_decos_panel.ckc", "CKC")),
		SYMBOL(Localizer.localize(ViolationDecosPanel.class, "label.violation_decos_panel.symbol", "Symbol")),
		SIZE(Localizer.localize(ViolationDecosPanel.class, "label.violation_decos_panel.size", "Size")),
		THICKNESS(Localizer.localize(ViolationDecosPanel.class, "label.violation_decos_panel.thickness", "Thickness")),
		COLOR(Localizer.localize(ViolationDecosPanel.class, "label.violation_decos_panel.color", "Color")),
		TEXT(Localizer.localize(ViolationDecosPanel.class, "label.violation_decos_panel.text", "Text"));

		/**
		 * Localized header text, returned by toString so the enum constant can be used directly as
		 * a column title.
		 */
		private String locName;

		private Column(String aName) {
			locName = aName;
		}

		public String toString() {
			return locName;
		}
	}

	private static final String AVAILABLE_VALUATIONS = Localizer.localize(ViolationDecosPanel.class, "label.violation_decos_panel.available_valuations", "Available Valuations");
	private static final String SELECTED_VALUATIONS = Localizer.localize(ViolationDecosPanel.class, "label.violation_decos_panel.selected_valuations", "Selected Valuations");

	private TableAddMovePanel<ViolationEntry> tamp;
	/**
	 * Working copy of the selection, created by setModel and rebuilt by apply; stays null until
	 * setModel has run.
	 */
	private SortedMap<ViolTypeDecoratorId, PointDecorator> selViolDecos;

	/**
	 * Settings shared by all entries: columns 0 to 4 use csId, whose background is set in the
	 * constructor, and columns 5 and up use csSymbol.
	 */
	private ColumnSettings csId = new ColumnSettings(Column.ID.name());
	private ColumnSettings csSymbol = new ColumnSettings(Column.SYMBOL.name());

	/**
	 * Only csId is registered with these table settings; csSymbol is handed out per column through
	 * getColumnSettingsFor.
	 */
	private TableSettings ts = new TableSettings(null, null, JTable.AUTO_RESIZE_LAST_COLUMN, null, null, null);

	ViolationDecosPanel() {
		csId.setBackground(SystemColor.inactiveCaptionBorder);

		ts.setRowHeight(null);
		ts.addColumnSettings(csId);

		// Prototype entries passed to the add/move panel, one per side; they share the id and
		// decorator and differ only in the left flag, which sets their column count and
		// editability.
		ViolTypeDecoratorId vtdIdProt = new ViolTypeDecoratorId(ValuationConstants.C_MV_LCL, true, true, false);
		PointDecorator pdProt = new PointDecorator(null, null, 2147483635, PointStyle.Symbol.TRIANGLE, RenderedSymbol.Thickness.THIN, PointStyle.Size.SMALL, Color.RED, "", new PointStyle.TextDescriptor(PointStyle.Orientation.SOUTH));
		ViolationEntry rightProt = new ViolationEntry(vtdIdProt, pdProt, false);
		ViolationEntry leftProt = new ViolationEntry(vtdIdProt, pdProt, true);

		int flags = 1048836;
		tamp = new TableAddMovePanel<ViolationEntry>(flags, rightProt, leftProt);
		// A minimum of 0 lets the user clear the whole selection; the maximum scales with the
		// number of valuation constants.
		tamp.getLeftViewPanel().setMinEntries(0);
		tamp.getLeftViewPanel().setMaxEntries(8 * ValuationConstants.getAllConstants().size());
		// Left preferred width 700 fits the summed default widths of all ten columns
		// (50+100+50+50+50+5×75 = 675); right width 295 matches about the five id columns
		// (50+100+3×50 = 300).
		tamp.setLeftTablePreferredSize(new Dimension(700, 550));
		tamp.setRightTablePreferredSize(new Dimension(295, 550));
		tamp.getLeftViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		tamp.getLeftViewPanel().getTableView().setDefaultEditor(PointDecoration.class, new PointStyleCellEditor(new JComboBox<PointStyle.Symbol>()));
		tamp.getLeftViewPanel().getTableView().setDefaultRenderer(PointDecoration.class, new PointStyleTableRenderer());
		tamp.setLeftTitle(SELECTED_VALUATIONS);
		tamp.setRightTitle(AVAILABLE_VALUATIONS);
		// Editing is turned on only for the selected side; available entries merely show their
		// identity.
		tamp.setLeftGlobalEditingEnable(true);
		tamp.setRightGlobalEditingEnable(false);

		setLayout(new BorderLayout());
		add(tamp, BorderLayout.CENTER);
	}

	public void init() {
	}

	/**
	 * Precondition: mainDecorators must hold all four VIOL_* keys used below, since their getters
	 * are called without a null check whenever an available id needs that style.
	 */
	void setModel(Map<DecoratorKey, PointDecorator> mainDecorators, SortedMap<ViolTypeDecoratorId, PointDecorator> selViolSpecificDecos) {
		// Copying into a new TreeMap keeps the caller's map untouched until the caller reads the
		// result back after apply; a null selection gives an empty map.
		selViolDecos = selViolSpecificDecos == null ? new TreeMap<ViolTypeDecoratorId, PointDecorator>() : new TreeMap<ViolTypeDecoratorId, PointDecorator>(selViolSpecificDecos);
		CamVector<ViolationEntry> leftModel = createLeftModel(selViolDecos);
		tamp.setLeftDataVector(leftModel);
		Set<ViolTypeDecoratorId> selectedVtdIds = selViolDecos.keySet();
		List<ViolTypeDecoratorId> availableVtdIds = ViolTypeDecoratorId.generateAll();
		// The right side lists only ids not already on the left, so no id shows on both sides at
		// once.
		availableVtdIds.removeAll(selectedVtdIds);
		CamVector<ViolationEntry> rightModel = new CamVector<ViolationEntry>();
		PointDecorator defaultPointDecoInChart = mainDecorators.get(DecoratorKey.VIOL_IN_CHART);
		PointDecorator defaultPointDecoInOtherChart = mainDecorators.get(DecoratorKey.VIOL_IN_OTHER_CHART);
		PointDecorator defaultPointDecoInCKCInChart = mainDecorators.get(DecoratorKey.VIOL_IN_CKC_SAME_STAT_VALUE);
		PointDecorator defaultPointDecoInCKCInOtherChart = mainDecorators.get(DecoratorKey.VIOL_IN_CKC_OTHER_STAT_VALUE);
		PointDecorator pd = null;
		// The four tests split the ids by the two flags isSameStat and isSameCKC, so each id
		// matches exactly one branch and is added once; each default entry shows its valuation id
		// as decoration text, e.g. valuation 12 gives "12".
		for (ViolTypeDecoratorId vtdId : availableVtdIds) {
			if (vtdId.isSameStat() && !vtdId.isSameCKC()) {
				pd = new PointDecorator(vtdId, Boolean.TRUE, 2147483635, defaultPointDecoInChart.getSymbol(), defaultPointDecoInChart.getThickness(), defaultPointDecoInChart.getSize(), defaultPointDecoInChart.getColor(), Integer.toString(vtdId.getValuation().getId()), defaultPointDecoInChart.getDecorationTextDescriptor());
				rightModel.add(new ViolationEntry(vtdId, pd, true));
			}
			if (!vtdId.isSameStat() && !vtdId.isSameCKC()) {
				pd = new PointDecorator(vtdId, Boolean.TRUE, 2147483635, defaultPointDecoInOtherChart.getSymbol(), defaultPointDecoInOtherChart.getThickness(), defaultPointDecoInOtherChart.getSize(), defaultPointDecoInOtherChart.getColor(), Integer.toString(vtdId.getValuation().getId()), defaultPointDecoInOtherChart.getDecorationTextDescriptor());
				rightModel.add(new ViolationEntry(vtdId, pd, true));
			}
			if (vtdId.isSameStat() && vtdId.isSameCKC()) {
				pd = new PointDecorator(vtdId, Boolean.TRUE, 2147483635, defaultPointDecoInCKCInChart.getSymbol(), defaultPointDecoInCKCInChart.getThickness(), defaultPointDecoInCKCInChart.getSize(), defaultPointDecoInCKCInChart.getColor(), Integer.toString(vtdId.getValuation().getId()), defaultPointDecoInCKCInChart.getDecorationTextDescriptor());
				rightModel.add(new ViolationEntry(vtdId, pd, true));
			}
			if (!vtdId.isSameStat() && vtdId.isSameCKC()) {
				pd = new PointDecorator(vtdId, Boolean.TRUE, 2147483635, defaultPointDecoInCKCInOtherChart.getSymbol(), defaultPointDecoInCKCInOtherChart.getThickness(), defaultPointDecoInCKCInOtherChart.getSize(), defaultPointDecoInCKCInOtherChart.getColor(), Integer.toString(vtdId.getValuation().getId()), defaultPointDecoInCKCInOtherChart.getDecorationTextDescriptor());
				rightModel.add(new ViolationEntry(vtdId, pd, true));
			}
		}
		tamp.setRightDataVector(rightModel);
		// Selects the first row of the left table, or of the right table when the left is empty,
		// so one table starts with a selection.
		if (leftModel.size() > 0)
			tamp.getLeftViewPanel().getTableView().setRowSelectionInterval(0, 0);
		else if (rightModel.size() > 0)
			tamp.getRightViewPanel().getTableView().setRowSelectionInterval(0, 0);
	}

	/**
	 * Each decorator is copied with new PointDecorator(pd, null) so that edits in the table change
	 * only the copy; the caller's decorators stay as they were if apply is never called.
	 */
	private CamVector<ViolationEntry> createLeftModel(SortedMap<ViolTypeDecoratorId, PointDecorator> selViolSpecificDecos) {
		CamVector<ViolationEntry> model = new CamVector<ViolationEntry>();
		Set<Map.Entry<ViolTypeDecoratorId, PointDecorator>> selectedViolSpecificDecoEntries = selViolSpecificDecos.entrySet();
		ViolationEntry tblEntry = null;
		for (Map.Entry<ViolTypeDecoratorId, PointDecorator> entry : selectedViolSpecificDecoEntries) {
			PointDecorator pd = entry.getValue();
			pd = new PointDecorator(pd, null);
			tblEntry = new ViolationEntry(entry.getKey(), pd, true);
			model.add(tblEntry);
		}
		return model;
	}

	/**
	 * Always true, so the surrounding editor never blocks apply for this panel.
	 */
	public boolean canApply() {
		return true;
	}

	/**
	 * Rebuilds the map from scratch so that entries moved back to the right side drop out; entries
	 * come in left-table order, but the map re-sorts them by key. Throws if setModel has not run,
	 * as selViolDecos is still null.
	 */
	public void apply() {
		selViolDecos.clear();
		List<ViolationEntry> leftEntries = tamp.getLeftDataVector();
		for (int i = 0; i < leftEntries.size(); i++) {
			ViolationEntry ve = leftEntries.get(i);
			selViolDecos.put(ve.getKey(), ve.getPd());
		}
	}

	/**
	 * Returns the internal map itself, which a later apply or setModel will change or replace.
	 */
	SortedMap<ViolTypeDecoratorId, PointDecorator> getSelViolSpecificDecorators() {
		return selViolDecos;
	}

	public void displayErrorMessage() {
	}

	/**
	 * Moves focus to whichever table has rows, left first, and reports true even when neither
	 * table can take focus.
	 */
	@Override
	public boolean requestFocusInWindow() {
		if (tamp.getLeftModel().getRowCount() > 0)
			tamp.getLeftViewPanel().getTableView().requestFocus();
		else if (tamp.getRightModel().getRowCount() > 0)
			tamp.getRightViewPanel().getTableView().requestFocus();
		return true;
	}

	void setReadOnly(boolean isReadOnly) {
		tamp.setEnabled(!isReadOnly);
	}

	/**
	 * Releases the add/move panel once; later calls such as apply or setModel would fail on the
	 * null field.
	 */
	public void dispose() {
		if (tamp != null) {
			tamp.dispose();
			tamp = null;
		}
	}

	/**
	 * One table row: the id and its decorator, plus selection wrappers for size and thickness that
	 * feed the combo cells; the left flag picks the ten-column or five-column layout.
	 */
	private class ViolationEntry extends DefaultCamTableEntry {
		private ViolTypeDecoratorId vtdId;
		private PointDecorator pd;
		private DefaultVectorTableEntry<PointStyle.Size> dvteSize;
		private DefaultVectorTableEntry<RenderedSymbol.Thickness> dvteThickness;

		ViolationEntry(ViolTypeDecoratorId aVtdId, PointDecorator aPointDecorator, boolean isLeft) {
			setLeft(isLeft);
			vtdId = aVtdId;
			pd = aPointDecorator;
			// Wrappers start on the decorator's current size and thickness, so the cells open
			// showing the stored values.
			CamVector<PointStyle.Size> sizes = PointStyle.getAllSizes(false);
			dvteSize = new DefaultVectorTableEntry<PointStyle.Size>(sizes, pd.getSize());
			CamVector<RenderedSymbol.Thickness> thicknesses = PointStyle.getAllThicknesses(false);
			dvteThickness = new DefaultVectorTableEntry<RenderedSymbol.Thickness>(thicknesses, pd.getThickness());
		}

		public int getColumnCount() {
			// Right-side rows show only the five id columns (ID to CKC).
			return isLeft() ? Column.values().length : 5;
		}

		/**
		 * Only left rows are editable, and only the five style columns SYMBOL to TEXT; the id
		 * columns are always read-only.
		 */
		public boolean isColumnValueEditable(int col) {
			if ((col >= 0) && (col < Column.values().length)) {
				Column aCol = Column.values()[col];
				return isLeft() ? ((aCol == Column.SYMBOL) || (aCol == Column.SIZE) || (aCol == Column.THICKNESS) || (aCol == Column.COLOR) || (aCol == Column.TEXT)) : false;
			}
			return false;
		}

		/**
		 * Indices 0 to 4 are the id columns, so they share csId's background; every other index,
		 * style columns included, gets csSymbol.
		 */
		public ColumnSettings getColumnSettingsFor(int c) {
			if (c <= 4)
				return csId;
			else
				return csSymbol;
		}

		public TableSettings getTableSettings() {
			return ts;
		}

		public String getColumnName(int col) {
			if (isLeft()) {
				switch (col) {
				case 0:
					return Column.ID.toString();
				case 1:
					return Column.NAME.toString();
				case 2:
					return Column.TOP.toString();
				case 3:
					return Column.SAME.toString();
				case 4:
					return Column.CKC.toString();
				case 5:
					return Column.SYMBOL.toString();
				case 6:
					return Column.SIZE.toString();
				case 7:
					return Column.THICKNESS.toString();
				case 8:
					return Column.COLOR.toString();
				case 9:
					return Column.TEXT.toString();
				default:
					// Left rows accept indices 0 to 9 only; anything else is rejected here.
					throw new IllegalArgumentException("Unknown column index, col = " + col + "!");
				}
			}
			else {
				switch (col) {
				case 0:
					return Column.ID.toString();
				case 1:
					return Column.NAME.toString();
				case 2:
					return Column.TOP.toString();
				case 3:
					return Column.SAME.toString();
				case 4:
					return Column.CKC.toString();
				default:
					throw new IllegalArgumentException("Unknown column index, col = " + col + "!");
				}
			}
		}

		public Object getColumnValue(int col) {
			// An index outside 0 to 9 fails at this array access before the switch; on right rows,
			// indices 5 to 9 reach the default branch and throw.
			Column aCol = Column.values()[col];
			if (isLeft()) {
				switch (aCol) {
				case ID:
					return vtdId.getValuation().getId();
				case NAME:
					return vtdId.getValuation().getName();
				case TOP:
					return vtdId.isTopViolation();
				case SAME:
					return vtdId.isSameStat();
				case CKC:
					return vtdId.isSameCKC();
				case SYMBOL:
					// SYMBOL, SIZE and THICKNESS return editor-ready objects (a point style and
					// the two selection wrappers) rather than raw values, matching the renderers
					// and editors installed on the left table.
					return pd.getPointStyle();
				case SIZE:
					return dvteSize;
				case THICKNESS:
					return dvteThickness;
				case COLOR:
					return pd.getColor();
				case TEXT:
					return pd.getDecorationText();
				default:
					throw new IllegalArgumentException("Unknown column index, col = " + col + "!");
				}
			}
			else {
				switch (aCol) {
				case ID:
					return vtdId.getValuation().getId();
				case NAME:
					return vtdId.getValuation().getName();
				case TOP:
					return vtdId.isTopViolation();
				case SAME:
					return vtdId.isSameStat();
				case CKC:
					return vtdId.isSameCKC();
				default:
					throw new IllegalArgumentException("Unknown column index, col = " + col + "!");
				}
			}
		}

		/**
		 * Writes straight into this row's decorator, which apply later puts into the map; columns
		 * without a case are ignored.
		 */
		public void setColumnValue(Object newValue, int col) {
			Column aCol = Column.values()[col];
			switch (aCol) {
			case SYMBOL:
				PointStyle newPs = (PointStyle)newValue;
				// Only the symbol is taken from the edited point style; size and thickness are set
				// through their own columns.
				pd.setSymbol(newPs.getSymbol());
				break;
			case SIZE:
				DefaultVectorTableEntry<PointStyle.Size> newDvteSize = (DefaultVectorTableEntry<PointStyle.Size>)newValue;
				// The chosen value is copied into this row's own wrapper and then into the
				// decorator, keeping the cell display and the stored decoration in step.
				dvteSize.setSelectedValue(newDvteSize.getSelectedValue());
				pd.setSize(dvteSize.getSelectedValue());
				break;
			case THICKNESS:
				DefaultVectorTableEntry<RenderedSymbol.Thickness> newDvteThickness = (DefaultVectorTableEntry<RenderedSymbol.Thickness>)newValue;
				dvteThickness.setSelectedValue(newDvteThickness.getSelectedValue());
				pd.setThickness(dvteThickness.getSelectedValue());
				break;
			case COLOR:
				Color color = (Color) newValue;
				pd.setColor(color);
				break;
			case TEXT:
				String decoText = (String) newValue;
				pd.setDecorationText(decoText);
				break;
			default:
				break;
			}
		}

		/**
		 * Widths by column, e.g. 50 for ID and 100 for NAME; 0 is only reachable if a constant
		 * were added to Column without a case here.
		 */
		public int getDefaultColumnWidth(int col) {
			Column aCol = Column.values()[col];
			switch (aCol) {
			case ID:
				return 50;
			case NAME:
				return 100;
			case TOP:
				return 50;
			case SAME:
				return 50;
			case CKC:
				return 50;
			case SYMBOL:
				return 75;
			case SIZE:
				return 75;
			case THICKNESS:
				return 75;
			case COLOR:
				return 75;
			case TEXT:
				return 75;
			default:
				return 0;
			}
		}

		/**
		 * Key and decorator read by apply when rebuilding the selection map.
		 */
		ViolTypeDecoratorId getKey() {
			return vtdId;
		}

		PointDecorator getPd() {
			return pd;
		}
	}
}
