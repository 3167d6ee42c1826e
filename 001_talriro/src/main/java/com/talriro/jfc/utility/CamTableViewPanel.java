/*
 * Shows a CamTableModel in a JTable inside a scroll pane and reports user actions to three
 * listener lists. A structure change in the model reinstalls the filter bar and reapplies the
 * stored layout. The row sorter is created on demand, by the SORTABLE flag, by the filter bar or
 * by sortColumn. Layout comes in through setPreferenceProvider and goes out through saveSettings,
 * which dispose calls unless that is switched off. Every listener list is copied before firing, so
 * a listener may remove itself during the call.
 */
package com.talriro.jfc.utility;

import com.talriro.jfc.utility.editors.VectorCellEditor;
import com.talriro.utility.CamVector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import org.apache.log4j.Logger;

/**
 * A scrolled table over a CamTableModel. Each entry renders its cells with its column settings;
 * the panel reports double clicks (event type 1), Enter (2) and selection changes (100) to its
 * ICamTableListeners, sorting to its ISortListeners and shown columns to its
 * TableColumnPanelListeners. The flags of the constructor: SORTABLE (header click sorts),
 * COLUMN_SELECTOR (header popup shows and hides columns), SINGLE_SELECTION.
 * @param <E> the type of the entries
 */
public class CamTableViewPanel<E extends ICamTableEntry> extends JPanel
{
	private static final long serialVersionUID = 0L;

	private static Logger log4j = Logger.getLogger(CamTableViewPanel.class);

	/** Flag: a click on a header sorts by the column. */
	public static final int SORTABLE = 1;
	/** Flag: a right click on the header lets the user show and hide columns. */
	public static final int COLUMN_SELECTOR = 2;
	/** Flag: only one row can be selected. */
	public static final int SINGLE_SELECTION = 512;

	private CamTableModel<E> model;
	private CamTableWrapper<E> table;
	private JScrollPane scrollPane;
	/**
	 * Null until installSorter or sortColumn creates it, so code that uses it checks for null.
	 */
	private TableRowSorter<CamTableModel<E>> sorter;
	private JTableFilter<E> filterBar;
	/**
	 * Set once in the constructor. The sorter made by installSorter reports columns as sortable
	 * only when this is true, so a sorter created just for the filter bar does not sort on header
	 * clicks.
	 */
	private final boolean sortable;
	/**
	 * True while applyPreferences restores the sorting, so that fireSorted stays silent.
	 */
	private boolean restoring;
	private final List<ChangeListener> filterListeners = new ArrayList<ChangeListener>();
	private JTableColumnSelector columnSelector;
	private IPreferenceProvider preferences;
	/**
	 * Can be changed by the provider's IS_SAVE_SETTINGS_ON_DISPOSE value or by
	 * setSaveSettingsOnDispose.
	 */
	private boolean saveSettingsOnDispose = true;
	/**
	 * These limits are only stored and returned here; the defaults of 0 and Integer.MAX_VALUE set
	 * no bound.
	 */
	private int minEntries = 0;
	private int maxEntries = Integer.MAX_VALUE;

	private final List<ICamTableListener> listeners = new ArrayList<ICamTableListener>();
	private final List<TableColumnPanelListener> columnListeners = new ArrayList<TableColumnPanelListener>();
	private final List<ISortListener> sortListeners = new ArrayList<ISortListener>();

	/**
	 * @param aModel the model
	 * @param title the title of the frame around the table, or null/empty for none
	 * @param flags the SORTABLE, COLUMN_SELECTOR and SINGLE_SELECTION flags
	 */
	public CamTableViewPanel(CamTableModel<E> aModel, String title, int flags)
	{
		super(new BorderLayout());
		model = aModel;
		sortable = (flags & SORTABLE) != 0;
		// registered before the table's own listener, so it runs after the table has rebuilt its columns
		model.addTableModelListener(new TableModelListener()
		{
			public void tableChanged(TableModelEvent e)
			{
				// HEADER_ROW marks a structure change, such as setPrototype, or
				// setContentCamVector changing the column count.
				if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
				{
					installFilter();
					if (preferences != null)
						applyPreferences();
				}
			}
		});
		table = new CamTableWrapper<E>(model);
		// Registered for Object, so the JTable uses it for every column class that has no more
		// specific default renderer.
		table.setDefaultRenderer(Object.class, new EntryRenderer());
		// Cells whose column class is DefaultVectorTableEntry are edited in a combo box.
		table.setDefaultEditor(DefaultVectorTableEntry.class, new VectorCellEditor(new JComboBox<Object>()));
		table.setSelectionMode((flags & SINGLE_SELECTION) != 0 ? ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		if (sortable)
			installSorter();
		applyPrototypeLook();
		// The selector is built for every panel; applyPreferences and saveSettings use it even
		// when the header popup is not installed.
		columnSelector = new JTableColumnSelector(table);
		if ((flags & COLUMN_SELECTOR) != 0)
			installColumnPopup();
		scrollPane = new JScrollPane(table);
		add(scrollPane, BorderLayout.CENTER);
		if (title != null && title.length() > 0)
			setBorder(BorderFactory.createTitledBorder(title));
		// The filter bar is placed NORTH of the scroll pane when the prototype offers filters.
		installFilter();

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Events marked as adjusting are skipped, so dragging out a selection reports
				// once, when the drag ends.
				if (!e.getValueIsAdjusting())
					fire(CamTableEvent.SELECTION_CHANGED);
			}
		});
		table.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// A double click below the last row gives rowAtPoint -1 and is ignored. The event
				// carries no row, so listeners read the selection.
				if (e.getClickCount() == 2 && table.rowAtPoint(e.getPoint()) >= 0)
					fire(CamTableEvent.DOUBLE_CLICK);
			}
		});
		// Enter is reported only while the table itself has focus.
		table.registerKeyboardAction(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				fire(CamTableEvent.ENTER);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
	}

	private void installSorter()
	{
		// The override makes every column sortable or none, according to the SORTABLE flag.
		sorter = new TableRowSorter<CamTableModel<E>>(model)
		{
			@Override
			public boolean isSortable(int column)
			{
				return sortable;
			}
		};
		table.setRowSorter(sorter);
		sorter.addRowSorterListener(new RowSorterListener()
		{
			public void sorterChanged(RowSorterEvent e)
			{
				// Only changes of the sort order reach the sort listeners, not re-sorts caused by
				// changed data.
				if (e.getType() == RowSorterEvent.Type.SORT_ORDER_CHANGED)
					fireSorted();
			}
		});
	}

	/**
	 * Shows the filters of the prototype entry above the table; keeps the shown filters while the
	 * prototype offers filters of the same columns.
	 */
	private void installFilter()
	{
		E proto = model.getPrototype();
		TableFilter tf = proto != null ? proto.getTableFilter() : null;
		if (tf == null || tf.isEmpty())
		{
			if (filterBar != null)
			{
				remove(filterBar);
				// The bar is removed but kept, so a later prototype with filters reuses it.
				filterBar.setTableFilter(null);
				revalidate();
			}
			return;
		}
		if (filterBar == null)
		{
			// The filter bar filters through a sorter. On a panel without SORTABLE the sorter made
			// here reports no column as sortable, so the rows are filtered but header clicks do
			// not sort.
			if (sorter == null)
				installSorter();
			filterBar = new JTableFilter<E>(table, model, sorter);
			filterBar.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					// Iterating over a copy lets a listener add or remove listeners during the
					// call.
					for (ChangeListener l : new ArrayList<ChangeListener>(filterListeners))
						l.stateChanged(e);
				}
			});
		}
		TableFilter shown = filterBar.getActualTableFilter();
		// When the names of the filtered columns are the same, in the same order, the shown filter
		// and the user's input are kept. Example: a shown filter on [Name, Size] and a new one on
		// [Name, Size] keep the input; a new one on [Name] replaces it.
		if (shown == null || !sameColumns(shown, tf))
			filterBar.setTableFilter(tf);
		// The bar is added only when it is not already a child, so repeated structure changes do
		// not add it twice.
		if (filterBar.getParent() != this)
		{
			add(filterBar, BorderLayout.NORTH);
			revalidate();
		}
	}

	private static boolean sameColumns(TableFilter a, TableFilter b)
	{
		if (a.getColumnFilters().size() != b.getColumnFilters().size())
			return false;
		for (int i = 0; i < a.getColumnFilters().size(); i++)
		{
			String n = a.getColumnFilters().get(i).getColumnName();
			// Comparison that tolerates null names: two null names match, and a null name against
			// a non-null one does not.
			if (n == null ? b.getColumnFilters().get(i).getColumnName() != null : !n.equals(b.getColumnFilters().get(i).getColumnName()))
				return false;
		}
		return true;
	}

	/**
	 * @param l told when the user changes the filtering of the rows
	 */
	public void addFilterChangeListener(ChangeListener l)
	{
		filterListeners.add(l);
	}

	/** Applies the table settings and column widths of the prototype entry. */
	private void applyPrototypeLook()
	{
		E proto = model.getPrototype();
		if (proto == null)
			return;
		TableSettings ts = proto.getTableSettings();
		// Table settings apply only when the wrapper's settings mode includes the TABLE_SETTINGS
		// bit.
		if (ts != null && (table.getSettingsMode() & CamTableWrapper.TABLE_SETTINGS) != 0)
			ts.applyTo(table);
		for (int i = 0; i < table.getColumnModel().getColumnCount(); i++)
		{
			TableColumn tc = table.getColumnModel().getColumn(i);
			// Widths are looked up by model index, so they follow columns the user has moved; a
			// width of 0 or less keeps the current width.
			int w = proto.getDefaultColumnWidth(tc.getModelIndex());
			if (w > 0)
				tc.setPreferredWidth(w);
		}
	}

	private void installColumnPopup()
	{
		table.getTableHeader().addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent e)
			{
				// Both the popup trigger and a release of button 3 open the menu, since platforms
				// differ in which mouse event they mark as the popup trigger.
				if (!e.isPopupTrigger() && e.getButton() != MouseEvent.BUTTON3)
					return;
				JPopupMenu pm = new JPopupMenu();
				// The menu is rebuilt on every click, so its check marks show the selector's
				// current state; i is the selector's own column index.
				for (int i = 0; i < columnSelector.getColumnCount(); i++)
				{
					final int idx = i;
					final JCheckBoxMenuItem mi = new JCheckBoxMenuItem(columnSelector.getColumnName(i), columnSelector.isShown(i));
					mi.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent ev)
						{
							// By the time the action fires, the check box has already toggled, so
							// isSelected is the new state.
							columnSelector.setShown(idx, mi.isSelected());
							fireColumnsChanged();
						}
					});
					pm.add(mi);
				}
				pm.show(e.getComponent(), e.getX(), e.getY());
			}
		});
	}

	/** Renders the cells with the column settings of their entry. */
	private final class EntryRenderer extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = 0L;

		@Override
		public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// A TableCounter is shown as the text it gives for the view row; the raw value is
			// still used below for alignment and the header look.
			Object shown = value instanceof TableCounter ? ((TableCounter) value).getText(row) : value;
			super.getTableCellRendererComponent(t, shown, isSelected, hasFocus, row, column);
			// The renderer component is reused for every cell, so alignment is set on each call.
			setHorizontalAlignment(value instanceof Number ? SwingConstants.RIGHT : SwingConstants.LEADING);
			if (!isSelected)
			{
				// Colors are reset for unselected cells because the reused component may still
				// carry another entry's colors; selected cells keep the selection colors set by
				// super.
				setForeground(t.getForeground());
				setBackground(t.getBackground());
				// The entry and its column settings are addressed by model indexes, which differ
				// from view indexes once the table is sorted, filtered or has moved columns.
				int modelRow = t.convertRowIndexToModel(row);
				int modelCol = t.convertColumnIndexToModel(column);
				ColumnSettings cs = (table.getSettingsMode() & CamTableWrapper.COLUMN_SETTINGS) != 0
					? model.childAt(modelRow).getColumnSettingsFor(modelCol) : null;
				if (cs != null)
					cs.applyTo(this);
			}
			// The tool tip repeats the shown text; null turns it off.
			setToolTipText(table.isUseToolTips() && shown != null ? shown.toString() : null);
			if (value instanceof TableCounter)
			{
				TableCounter tc = (TableCounter) value;
				if (tc.isCentered())
					setHorizontalAlignment(SwingConstants.CENTER);
				// The header background is applied only to unselected cells, so a selected counter
				// cell still looks selected.
				if (tc.isHeaderLook() && !isSelected)
					setBackground(UIManager.getColor("TableHeader.background"));
			}
			return this;
		}
	}

	private void fire(int type)
	{
		CamTableEvent e = new CamTableEvent(this, type);
		for (ICamTableListener l : new ArrayList<ICamTableListener>(listeners))
			l.actionPerformed(e);
	}

	private void fireColumnsChanged()
	{
		TableColumnPanelEvent e = new TableColumnPanelEvent(this, TableColumnPanelEvent.VISIBILITY_CHANGED);
		for (TableColumnPanelListener l : new ArrayList<TableColumnPanelListener>(columnListeners))
			l.columnChanged(e);
	}

	private void fireSorted()
	{
		if (restoring)
			return;
		List<? extends RowSorter.SortKey> keys = sorter.getSortKeys();
		// When the sorting is cleared, nothing is reported.
		if (keys.isEmpty())
			return;
		RowSorter.SortKey k = keys.get(0);
		// Only the primary key is reported, by column name through its model index. Example: a key
		// on model column 2 named "Size", sorted descending, gives sort("Size", false).
		String name = model.getColumnName(k.getColumn());
		boolean asc = k.getSortOrder() != SortOrder.DESCENDING;
		for (ISortListener l : new ArrayList<ISortListener>(sortListeners))
			l.sort(name, asc);
	}

	/**
	 * @param l the listener of double clicks, Enter and selection changes
	 */
	public void addCamTableListener(ICamTableListener l)
	{
		listeners.add(l);
	}

	/**
	 * @param l the listener to remove
	 */
	public void removeCamTableListener(ICamTableListener l)
	{
		listeners.remove(l);
	}

	/**
	 * @param l the listener of shown columns
	 */
	public void addColumnCamTableListener(TableColumnPanelListener l)
	{
		columnListeners.add(l);
	}

	/**
	 * @param l the listener to remove
	 */
	public void removeColumnCamTableListener(TableColumnPanelListener l)
	{
		columnListeners.remove(l);
	}

	/**
	 * @param l the listener of sorting
	 */
	public void addTableSorterListener(ISortListener l)
	{
		sortListeners.add(l);
	}

	/**
	 * @param l the listener to remove
	 */
	public void removeTableSorterListener(ISortListener l)
	{
		sortListeners.remove(l);
	}

	/**
	 * @param l a focus listener for the table
	 */
	public void addFocusListenerToTable(FocusListener l)
	{
		table.addFocusListener(l);
	}

	/**
	 * Sorts by a column.
	 * @param colName the column name
	 * @param asc true for ascending order
	 */
	public void sortColumn(String colName, boolean asc)
	{
		// Columns are matched by model column name and the first match wins; an unknown name is
		// only logged at debug level.
		for (int c = 0; c < model.getColumnCount(); c++)
		{
			if (model.getColumnName(c).equals(colName))
			{
				if (sorter == null)
				{
					// Unlike installSorter, this sorter has every column sortable and no
					// RowSorterListener, so the sort listeners hear only from the explicit
					// fireSorted below.
					sorter = new TableRowSorter<CamTableModel<E>>(model);
					table.setRowSorter(sorter);
				}
				List<RowSorter.SortKey> keys = new ArrayList<RowSorter.SortKey>();
				keys.add(new RowSorter.SortKey(c, asc ? SortOrder.ASCENDING : SortOrder.DESCENDING));
				// Replaces any earlier sorting with this single key.
				sorter.setSortKeys(keys);
				fireSorted();
				return;
			}
		}
		log4j.debug("no column " + colName);
	}

	/**
	 * @return the column selector of the table
	 */
	public JTableColumnSelector getColumnSelector()
	{
		return columnSelector;
	}

	/**
	 * @return the model
	 */
	public CamTableModel<E> getDataModel()
	{
		return model;
	}

	/**
	 * @return the scroll pane around the table
	 */
	public JScrollPane getScrollPane()
	{
		return scrollPane;
	}

	/**
	 * @return the table
	 */
	public CamTableWrapper<E> getTableView()
	{
		return table;
	}

	/**
	 * @return the selected entries, in view order
	 */
	public CamVector<E> getSelectedItemsCamVector()
	{
		CamVector<E> sel = new CamVector<E>();
		// getSelectedRows gives view indexes, and each is converted to a model index before the
		// entry is read.
		for (int r : table.getSelectedRows())
			sel.add(model.childAt(table.convertRowIndexToModel(r)));
		return sel;
	}

	/**
	 * Selects the rows of the given entries.
	 * @param items the entries to select
	 */
	public void setSelectedItems(CamVector<E> items)
	{
		// The selection is cleared first, so null or unknown entries end with nothing selected for
		// them.
		table.clearSelection();
		if (items == null)
			return;
		CamVector<E> content = model.getContentCamVector();
		for (E item : items)
		{
			// Entries are found with equals, so the first equal entry is selected.
			int idx = content.indexOf(item);
			if (idx >= 0)
			{
				int v = table.convertRowIndexToView(idx);
				table.addRowSelectionInterval(v, v);
				// The table scrolls to each match in turn, so the last entry found ends up
				// visible.
				table.scrollRectToVisible(table.getCellRect(v, 0, true));
			}
		}
	}

	/**
	 * @param mode a ListSelectionModel selection mode
	 */
	public void setSelectionMode(int mode)
	{
		table.setSelectionMode(mode);
	}

	/**
	 * @param mode a JTable.AUTO_RESIZE_ mode
	 */
	public void setAutoResizeMode(int mode)
	{
		table.setAutoResizeMode(mode);
	}

	/**
	 * @param enable false to make the whole table read-only
	 */
	public void setGlobalEditingEnable(boolean enable)
	{
		// Editing is stopped first so that the pending value reaches the model while editing is
		// still allowed.
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
		model.setGlobalEditingEnable(enable);
	}

	/**
	 * @param provider the holder of the layout preferences of the table, or null
	 */
	public void setPreferenceProvider(IPreferenceProvider provider)
	{
		preferences = provider;
		if (provider == null)
			return;
		Object onDispose = provider.getPreference(CTVPPreferences.CtrlKeys.IS_SAVE_SETTINGS_ON_DISPOSE.toString());
		// Only a Boolean overrides the current setting; anything else keeps it.
		if (onDispose instanceof Boolean)
			saveSettingsOnDispose = ((Boolean) onDispose).booleanValue();
		applyPreferences();
	}

	/** Applies the layout kept in the preference provider to the columns there are. */
	private void applyPreferences()
	{
		CTVPPreferences p = CTVPPreferences.readFrom(preferences);
		// The hidden columns are applied before the order and widths.
		if (p.getColumnSelectorSettings() != null)
			columnSelector.applySettings(p.getColumnSelectorSettings());
		ColNamePos[] cnp = p.getCnp();
		if (cnp != null)
		{
			for (ColNamePos c : cnp)
			{
				for (int i = 0; i < table.getColumnCount(); i++)
				{
					// Columns are matched by header text, so stored columns that no longer exist
					// are skipped. A position beyond the column count sets the width without
					// moving the column. Example: with 3 columns, a stored position of 5 only sets
					// the width.
					if (String.valueOf(table.getColumnModel().getColumn(i).getHeaderValue()).equals(c.getName()))
					{
						table.getColumnModel().getColumn(i).setPreferredWidth(c.getWidth());
						if (c.getPos() < table.getColumnCount())
							table.moveColumn(i, c.getPos());
						break;
					}
				}
			}
		}
		if (p.getSortedColumnName() != null)
		{
			// restoring the layout is no sort by the user: the sort listeners are not told
			restoring = true;
			// finally resets the flag even if sorting throws.
			try
			{
				sortColumn(p.getSortedColumnName(), p.isSortAsc());
			}
			finally
			{
				restoring = false;
			}
		}
	}

	/**
	 * Stores the layout (columns, widths, hidden columns, sorting) in the preference provider.
	 */
	public void saveSettings()
	{
		if (preferences == null)
			return;
		ColNamePos[] cnp = new ColNamePos[table.getColumnCount()];
		for (int i = 0; i < cnp.length; i++)
		{
			TableColumn tc = table.getColumnModel().getColumn(i);
			// The position is the current view index, and the width is the actual width rather
			// than the preferred one.
			cnp[i] = new ColNamePos(String.valueOf(tc.getHeaderValue()), i, tc.getWidth());
		}
		String sorted = null;
		boolean asc = true;
		if (sorter != null && !sorter.getSortKeys().isEmpty())
		{
			RowSorter.SortKey k = sorter.getSortKeys().get(0);
			// Only the primary sort key is saved, by column name.
			sorted = model.getColumnName(k.getColumn());
			asc = k.getSortOrder() != SortOrder.DESCENDING;
		}
		// Null values, such as a missing sort column, are not written by writeTo.
		CTVPPreferences.writeTo(preferences, cnp, columnSelector.getSettings(), sorted, asc);
	}

	/**
	 * @param min the fewest rows the table may keep when rows are moved out
	 */
	public void setMinEntries(int min)
	{
		minEntries = min;
	}

	/**
	 * @return the fewest rows the table may keep when rows are moved out
	 */
	public int getMinEntries()
	{
		return minEntries;
	}

	/**
	 * @param max the most rows the table may hold when rows are moved in
	 */
	public void setMaxEntries(int max)
	{
		maxEntries = max;
	}

	/**
	 * @return the most rows the table may hold when rows are moved in
	 */
	public int getMaxEntries()
	{
		return maxEntries;
	}

	/**
	 * @param save false to keep the layout when the panel is disposed
	 */
	public void setSaveSettingsOnDispose(boolean save)
	{
		saveSettingsOnDispose = save;
	}

	/**
	 * Saves the layout if so set and releases the listeners.
	 */
	public void dispose()
	{
		if (saveSettingsOnDispose)
			saveSettings();
		if (table.isEditing())
			table.getCellEditor().cancelCellEditing();
		listeners.clear();
		columnListeners.clear();
		filterListeners.clear();
		if (filterBar != null)
			filterBar.dispose();
		sortListeners.clear();
		// Removes the scroll pane and the filter bar from this panel.
		removeAll();
	}
}
