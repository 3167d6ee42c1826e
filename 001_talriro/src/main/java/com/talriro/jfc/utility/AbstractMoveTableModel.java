/*
 * Keeps the rows in a Vector and reports their count; subclasses supply the columns and cell
 * values. dispose empties the rows without firing any table event.
 */
package com.talriro.jfc.utility;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Base of the table models whose rows can be moved between two tables: holds the rows and the
 * editing switch; subclasses give the columns.
 * @param <E> the type of the rows
 */
public abstract class AbstractMoveTableModel<E> extends AbstractTableModel
{
	private static final long serialVersionUID = 0L;

	/** The rows. */
	protected Vector<E> data = new Vector<E>();

	/** True if editable cells may be edited. */
	protected boolean editable = true;

	public int getRowCount()
	{
		return data.size();
	}

	/**
	 * Empties the model.
	 */
	public void dispose()
	{
		data.clear();
	}
}
