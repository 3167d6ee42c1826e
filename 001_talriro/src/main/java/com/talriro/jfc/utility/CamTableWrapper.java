/*
 * Wraps a CamTableModel in a JTable and adds state that other code reads back: a row filter,
 * settings-mode flags, a tool-tip switch and user settings created on demand. The cell colours
 * depend on two conditions together, the table's enabled state and the model's global editing
 * flag. When either is off, the colours come from the look and feel, with fixed defaults when the
 * look and feel defines none.
 */
package com.talriro.jfc.utility;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.TableColumnModelListener;

/**
 * The table of a CamTableViewPanel: a JTable over a CamTableModel that knows the filter of its
 * rows and the colours of its cells while the table may be edited or not.
 * @param <E> the type of the entries
 */
public class CamTableWrapper<E extends ICamTableEntry> extends JTable
{
	private static final long serialVersionUID = 0L;

	private CamTableModel<E> camModel;
	private JTableFilter<E> filter;
	/**
	 * Both flags are set by default, so table-wide and per-row column settings both apply until
	 * setSettingsMode narrows them; the flags combine with bitwise or, e.g. 1 | 2 = 3 for both.
	 */
	private int settingsMode = TABLE_SETTINGS | COLUMN_SETTINGS;
	private boolean useToolTips;
	private TableSettings userSettings;

	/** Settings mode flag: the look of the table comes from the prototype's TableSettings. */
	public static final int TABLE_SETTINGS = 1;
	/** Settings mode flag: each cell takes the ColumnSettings of its row. */
	public static final int COLUMN_SETTINGS = 2;

	/**
	 * @param aModel the model
	 */
	public CamTableWrapper(CamTableModel<E> aModel)
	{
		super(aModel);
		// The model is kept with its own type because getModel only returns a TableModel, and the
		// colour methods need isGlobalEditingEnable.
		camModel = aModel;
	}

	/**
	 * @return the filter of the rows, or null
	 */
	public JTableFilter<E> getFilter()
	{
		return filter;
	}

	/**
	 * @param aFilter the filter of the rows
	 */
	public void setFilter(JTableFilter<E> aFilter)
	{
		filter = aFilter;
	}

	/**
	 * @param mode TABLE_SETTINGS and/or COLUMN_SETTINGS: which settings of the entries shape the
	 *            look
	 */
	public void setSettingsMode(int mode)
	{
		settingsMode = mode;
		// Repaints so every cell is drawn again under the new mode.
		repaint();
	}

	/**
	 * @return the settings mode flags
	 */
	public int getSettingsMode()
	{
		return settingsMode;
	}

	/**
	 * @param use true to show the text of a cell as its tool tip
	 */
	public void setUseToolTips(boolean use)
	{
		useToolTips = use;
		// A non-null tool tip text, even an empty one, registers the table with the
		// ToolTipManager, and null unregisters it; the text shown comes from elsewhere.
		setToolTipText(use ? "" : null);
	}

	/**
	 * @return true if the text of a cell is its tool tip
	 */
	public boolean isUseToolTips()
	{
		// Either source turns tips on: the explicit switch, or a user setting of TRUE; a user
		// setting of null or FALSE leaves the switch in charge.
		return useToolTips || (userSettings != null && Boolean.TRUE.equals(userSettings.getShowTooltip()));
	}

	/**
	 * @return the settings the user of the table sets over those of the entries
	 */
	public TableSettings getUserDefinedTableSettings()
	{
		// Created on first call with null, null and -1, then always the same object, so callers
		// change it in place; isUseToolTips consults it only once this method has created it.
		if (userSettings == null)
			userSettings = new TableSettings(null, null, -1);
		return userSettings;
	}

	/**
	 * @param l told when columns are added, removed or moved
	 */
	public void addColumnModelListener(TableColumnModelListener l)
	{
		getColumnModel().addColumnModelListener(l);
	}

	/**
	 * @param mode a JTable.AUTO_RESIZE_ mode
	 */
	public void setAutoRszMode(int mode)
	{
		setAutoResizeMode(mode);
	}

	/**
	 * @return the text colour of the cells: the table's while it may be edited, else the disabled
	 *         text colour
	 */
	public Color getGlobalForeground()
	{
		// Both the table and the model must allow editing; if either does not, the cells get the
		// greyed text colour.
		if (isEnabled() && camModel.isGlobalEditingEnable())
			return getForeground();
		Color c = UIManager.getColor("Label.disabledForeground");
		// Falls back to Color.gray when the look and feel has no such key.
		return c != null ? c : Color.gray;
	}

	/**
	 * @return the background of the cells: the table's while it may be edited, else the panel
	 *         background
	 */
	public Color getGlobalBackground()
	{
		if (isEnabled() && camModel.isGlobalEditingEnable())
			return getBackground();
		Color c = UIManager.getColor("Panel.background");
		return c != null ? c : Color.lightGray;
	}
}
