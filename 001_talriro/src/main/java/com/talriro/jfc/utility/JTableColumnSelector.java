/*
 * Hides and shows table columns by removing them from, and adding them back to, the table's column
 * model, while it keeps every TableColumn object so that a hidden column can return. The all and
 * shown lists are indexed by the position each column had when reset last ran. getSettings turns
 * the hidden columns into header names for storing, and applySettings maps the names back through
 * setShown. reset fills the lists, so it must run again when the table gets new columns.
 */
package com.talriro.jfc.utility;

import com.talriro.utility.CamVector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Shows and hides the columns of a table; hidden columns are taken out of the column model and
 * put back at their place.
 */
public class JTableColumnSelector
{
	/** The hidden columns by name, as kept in the preferences. */
	public static class ColumnSelectorSettings implements Serializable
	{
		private static final long serialVersionUID = 0L;

		private final CamVector<String> columnsToHide;

		/**
		 * @param hidden the names of the hidden columns
		 */
		public ColumnSelectorSettings(CamVector<String> hidden)
		{
			columnsToHide = hidden;
		}

		/**
		 * @return the names of the hidden columns
		 */
		public CamVector<String> getColumnsToHide()
		{
			return columnsToHide;
		}
	}

	private final JTable table;
	/** All columns in model order. */
	private final List<TableColumn> all = new ArrayList<TableColumn>();
	/**
	 * Parallel to all: entry i tells whether column i is currently in the column model.
	 */
	private final List<Boolean> shown = new ArrayList<Boolean>();

	/**
	 * @param aTable the table whose columns are selected
	 */
	public JTableColumnSelector(JTable aTable)
	{
		table = aTable;
		reset();
	}

	/**
	 * Takes the current columns of the table as all shown.
	 */
	public void reset()
	{
		all.clear();
		shown.clear();
		TableColumnModel cm = table.getColumnModel();
		// Only the columns in the model at this moment are recorded; any already removed cannot be
		// shown again through this object.
		for (int i = 0; i < cm.getColumnCount(); i++)
		{
			all.add(cm.getColumn(i));
			shown.add(Boolean.TRUE);
		}
	}

	/**
	 * @return the number of columns, hidden ones included
	 */
	public int getColumnCount()
	{
		return all.size();
	}

	/**
	 * @param idx the model index
	 * @return the header of the column
	 */
	public String getColumnName(int idx)
	{
		return String.valueOf(all.get(idx).getHeaderValue());
	}

	/**
	 * @param idx the model index
	 * @return true if the column is shown
	 */
	public boolean isShown(int idx)
	{
		return shown.get(idx).booleanValue();
	}

	/**
	 * Shows or hides a column.
	 * @param idx the model index
	 * @param show true to show
	 */
	public void setShown(int idx, boolean show)
	{
		// Returning early keeps a column from being added twice or removed while absent.
		if (isShown(idx) == show)
			return;
		TableColumnModel cm = table.getColumnModel();
		TableColumn col = all.get(idx);
		if (show)
		{
			cm.addColumn(col);
			// move it behind the shown columns that precede it in model order
			int target = 0;
			for (int i = 0; i < idx; i++)
				if (isShown(i))
					target++;
			// addColumn appends at the end, and target counts the shown columns that come before
			// idx in the recorded order; e.g. with columns 0 and 2 shown, showing 1 gives target
			// 1, so it lands between them. The min keeps the target inside the model.
			cm.moveColumn(cm.getColumnCount() - 1, Math.min(target, cm.getColumnCount() - 1));
		}
		else
		{
			cm.removeColumn(col);
		}
		shown.set(idx, Boolean.valueOf(show));
	}

	/**
	 * @return the model indexes of the shown columns, in view order
	 */
	public int[] getMapColumnsToShow()
	{
		TableColumnModel cm = table.getColumnModel();
		int[] map = new int[cm.getColumnCount()];
		for (int i = 0; i < map.length; i++)
			map[i] = cm.getColumn(i).getModelIndex();
		return map;
	}

	/**
	 * @return the hidden columns
	 */
	public ColumnSelectorSettings getSettings()
	{
		CamVector<String> hidden = new CamVector<String>();
		for (int i = 0; i < all.size(); i++)
			if (!isShown(i))
				hidden.add(getColumnName(i));
		return new ColumnSelectorSettings(hidden);
	}

	/**
	 * Hides the columns named in the settings and shows the others.
	 * @param css the hidden columns
	 */
	public void applySettings(ColumnSelectorSettings css)
	{
		for (int i = 0; i < all.size(); i++)
			setShown(i, css == null || css.getColumnsToHide() == null || !css.getColumnsToHide().contains(getColumnName(i)));
	}
}
