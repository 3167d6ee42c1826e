/*
 * Collects optional settings for a JTable and applies them in one call. Each object-typed field
 * stays null unless given, and applyTo then leaves the table's own value in place. The resize mode
 * is applied only when it is one of JTable's known modes. Row height, the tool-tip flag and column
 * settings are set after construction.
 */
package com.talriro.jfc.utility;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JTable;

/**
 * The look of a table: grid lines, resize mode, colors, row height and the settings of named
 * columns.
 */
public class TableSettings
{

	/**
	 * Boolean rather than boolean, so that null can mean leaving the table's value alone.
	 */
	private Boolean showHorizontalLines;
	private Boolean showVerticalLines;
	/**
	 * A plain int has no null, so an out-of-range value such as -1 plays that part, since applyTo
	 * skips it.
	 */
	private int autoResizeMode;
	private Color gridColor;
	private Color selectionBackground;
	private Color selectionForeground;
	private Integer rowHeight;
	private Boolean showTooltip;
	/**
	 * Keyed by column name and kept in the order added; adding settings for a name that is already
	 * there replaces the old ones.
	 */
	private Map<String, ColumnSettings> columns = new LinkedHashMap<String, ColumnSettings>();

	/**
	 * @param horizontalLines show horizontal grid lines, or null for the default
	 * @param verticalLines show vertical grid lines, or null for the default
	 * @param anAutoResizeMode a JTable.AUTO_RESIZE_ mode
	 */
	public TableSettings(Boolean horizontalLines, Boolean verticalLines, int anAutoResizeMode)
	{
		// The colors are left null, so the table keeps its own grid and selection colors.
		this(horizontalLines, verticalLines, anAutoResizeMode, null, null, null);
	}

	/**
	 * @param horizontalLines show horizontal grid lines, or null for the default
	 * @param verticalLines show vertical grid lines, or null for the default
	 * @param anAutoResizeMode a JTable.AUTO_RESIZE_ mode
	 * @param aGridColor the grid color, or null
	 * @param aSelectionBackground the background of selected rows, or null
	 * @param aSelectionForeground the foreground of selected rows, or null
	 */
	public TableSettings(Boolean horizontalLines, Boolean verticalLines, int anAutoResizeMode, Color aGridColor, Color aSelectionBackground,
		Color aSelectionForeground)
	{
		showHorizontalLines = horizontalLines;
		showVerticalLines = verticalLines;
		autoResizeMode = anAutoResizeMode;
		gridColor = aGridColor;
		selectionBackground = aSelectionBackground;
		selectionForeground = aSelectionForeground;
	}

	/**
	 * @param show true to show the text of a cell as its tool tip, or null for the default
	 */
	public void setShowTooltip(Boolean show)
	{
		showTooltip = show;
	}

	/**
	 * @return true to show the text of a cell as its tool tip, or null for the default
	 */
	public Boolean getShowTooltip()
	{
		return showTooltip;
	}

	/**
	 * @param height the row height, or null for the default
	 */
	public void setRowHeight(Integer height)
	{
		rowHeight = height;
	}

	/**
	 * @param cs the settings of the column named by cs
	 */
	public void addColumnSettings(ColumnSettings cs)
	{
		columns.put(cs.getName(), cs);
	}

	/**
	 * Applies the settings to a table.
	 * @param table the table
	 */
	public void applyTo(JTable table)
	{
		if (showHorizontalLines != null)
			table.setShowHorizontalLines(showHorizontalLines.booleanValue());
		if (showVerticalLines != null)
			table.setShowVerticalLines(showVerticalLines.booleanValue());
		// JTable's modes run from AUTO_RESIZE_OFF (0) to AUTO_RESIZE_ALL_COLUMNS (4), so any value
		// outside that range is never passed to setAutoResizeMode.
		if (autoResizeMode >= JTable.AUTO_RESIZE_OFF && autoResizeMode <= JTable.AUTO_RESIZE_ALL_COLUMNS)
			table.setAutoResizeMode(autoResizeMode);
		if (gridColor != null)
			table.setGridColor(gridColor);
		if (selectionBackground != null)
			table.setSelectionBackground(selectionBackground);
		if (selectionForeground != null)
			table.setSelectionForeground(selectionForeground);
		// A null height keeps the table's current row height.
		if (rowHeight != null)
			table.setRowHeight(rowHeight.intValue());
	}
}
