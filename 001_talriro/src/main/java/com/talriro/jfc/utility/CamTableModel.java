/*
 * Adapts a CamVector of ICamTableEntry rows to Swing's table model. Column count, names and
 * classes come from the prototype, or from the first entry when no prototype is set; values and
 * editability come from each row's own entry. The mutators change the vector and fire the matching
 * event, so views and sorters stay in step. The vector is shared by reference, so callers that
 * change it directly must call fireContentCamVectorChanged. The global editing switch overrides
 * every entry's own editability.
 */
package com.talriro.jfc.utility;

import com.talriro.utility.CamVector;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * A table model over a vector of entries: each entry is one row and names its columns. The
 * prototype entry gives the columns while the vector is empty.
 * @param <E> the type of the entries
 */
public class CamTableModel<E extends ICamTableEntry> extends AbstractTableModel
{
	private static final long serialVersionUID = 0L;

	private static Logger log4j = Logger.getLogger(CamTableModel.class);

	/**
	 * Never null: the constructor, setContentCamVector and dispose all put an empty vector in
	 * place of null.
	 */
	private CamVector<E> content;
	private E prototype;
	private boolean globalEditingEnable = true;

	/**
	 * Creates an empty model.
	 */
	public CamTableModel()
	{
		this(null);
	}

	/**
	 * @param theContent the entries, kept by reference
	 */
	public CamTableModel(CamVector<E> theContent)
	{
		// A null argument becomes an empty vector, so the other methods need no null checks.
		content = theContent != null ? theContent : new CamVector<E>();
	}

	/**
	 * @param aPrototype the entry that gives the columns
	 */
	public void setPrototype(E aPrototype)
	{
		prototype = aPrototype;
		// A structure change makes the JTable rebuild its columns; CamTableViewPanel reacts to it
		// by reinstalling its filter bar and reapplying the stored layout.
		fireTableStructureChanged();
	}

	/**
	 * @return the entry that gives the columns, else the first entry
	 */
	public E getPrototype()
	{
		if (prototype != null)
			return prototype;
		// With no prototype and no rows there is no prototype, and the column count is 0.
		return content.isEmpty() ? null : content.get(0);
	}

	/**
	 * @return the entries, by reference
	 */
	public CamVector<E> getContentCamVector()
	{
		return content;
	}

	/**
	 * Replaces the entries.
	 * @param theContent the new entries, kept by reference
	 */
	public void setContentCamVector(CamVector<E> theContent)
	{
		// Columns are counted before and after because the first entry may stand in for the
		// prototype. Example: an empty model (0 columns) given a vector whose first entry has 4
		// columns fires a structure change. Swapping rows with the same column count fires only a
		// data change, which keeps column order and widths.
		int oldColumnCount = getColumnCount();
		content = theContent != null ? theContent : new CamVector<E>();
		if (getColumnCount() != oldColumnCount)
			fireTableStructureChanged();
		else
			fireTableDataChanged();
	}

	/**
	 * Tells the views that the entries were changed in place.
	 */
	public void fireContentCamVectorChanged()
	{
		fireTableDataChanged();
	}

	/**
	 * @param e the entry to append
	 */
	public void addEntry(E e)
	{
		content.add(e);
		// The new row is the last one; with 3 rows before the add, rows 3 to 3 are reported as
		// inserted.
		fireTableRowsInserted(content.size() - 1, content.size() - 1);
	}

	/**
	 * @param e the entry to remove
	 */
	public void removeEntry(E e)
	{
		// indexOf compares with equals, so only the first equal entry is removed; an entry that is
		// not found fires nothing.
		int idx = content.indexOf(e);
		if (idx >= 0)
		{
			content.remove(idx);
			fireTableRowsDeleted(idx, idx);
		}
	}

	/**
	 * Removes all entries.
	 */
	public void removeAllEntries()
	{
		content.clear();
		fireTableDataChanged();
	}

	/**
	 * @param row the row index
	 * @return the entry of the row
	 */
	public E childAt(int row)
	{
		return content.get(row);
	}

	/**
	 * @return true if editable cells may be edited at all
	 */
	public boolean isGlobalEditingEnable()
	{
		return globalEditingEnable;
	}

	/**
	 * @param enable false to make the whole table read-only
	 */
	public void setGlobalEditingEnable(boolean enable)
	{
		globalEditingEnable = enable;
	}

	public int getRowCount()
	{
		return content.size();
	}

	public int getColumnCount()
	{
		E p = getPrototype();
		return p != null ? p.getColumnCount() : 0;
	}

	@Override
	public String getColumnName(int col)
	{
		E p = getPrototype();
		return p != null ? p.getColumnName(col) : super.getColumnName(col);
	}

	@Override
	public Class<?> getColumnClass(int col)
	{
		E p = getPrototype();
		// The class comes from the prototype's value in that column; a null value gives
		// Object.class, and the JTable then picks the renderer and editor registered for Object.
		Object v = p != null ? p.getColumnValue(col) : null;
		return v != null ? v.getClass() : Object.class;
	}

	public Object getValueAt(int row, int col)
	{
		return content.get(row).getColumnValue(col);
	}

	@Override
	public boolean isCellEditable(int row, int col)
	{
		// Both the global switch and the row's entry must allow editing.
		return globalEditingEnable && content.get(row).isColumnValueEditable(col);
	}

	@Override
	public void setValueAt(Object value, int row, int col)
	{
		E e = content.get(row);
		// A DefaultCamTableEntry gets the variant that also receives this model; other entries get
		// the two-argument call.
		if (e instanceof DefaultCamTableEntry)
			((DefaultCamTableEntry) e).setColumnValue(value, col, this);
		else
			e.setColumnValue(value, col);
		log4j.debug("set row " + row + " col " + col);
		// Only the changed row is reported, so the views repaint just that row.
		fireTableRowsUpdated(row, row);
	}

	/**
	 * Drops the entries and the prototype.
	 */
	public void dispose()
	{
		// The vector is replaced rather than cleared, so a vector handed in by a caller keeps its
		// entries; no event is fired.
		content = new CamVector<E>();
		prototype = null;
	}
}
