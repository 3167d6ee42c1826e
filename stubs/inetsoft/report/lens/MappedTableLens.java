/*
 * Part of the stand-in for the lenses of the commercial report library inetsoft.report, which no
 * registry serves: the common base of the lenses and filters that show rows and columns of the
 * lens they wrap. Own helper, not a type of that library.
 */
package inetsoft.report.lens;

import inetsoft.report.TableLens;

import java.awt.Color;
import java.awt.Font;

/**
 * A lens whose every cell is a cell of the wrapped lens: subclasses map rows and columns.
 */
public abstract class MappedTableLens implements TableLens {
	/** the wrapped lens */
	protected final TableLens table;

	/**
	 * @param aTable the wrapped lens
	 */
	protected MappedTableLens(TableLens aTable) {
		this.table = aTable;
	}

	/**
	 * @param r a row of this lens
	 * @return the row of the wrapped lens
	 */
	protected abstract int mapRow(int r);

	/**
	 * @param c a column of this lens
	 * @return the column of the wrapped lens
	 */
	protected abstract int mapCol(int c);

	@Override
	public Object getObject(int r, int c) {
		return this.table.getObject(mapRow(r), mapCol(c));
	}

	@Override
	public Font getFont(int r, int c) {
		return this.table.getFont(mapRow(r), mapCol(c));
	}

	@Override
	public Color getForeground(int r, int c) {
		return this.table.getForeground(mapRow(r), mapCol(c));
	}

	@Override
	public Color getBackground(int r, int c) {
		return this.table.getBackground(mapRow(r), mapCol(c));
	}

	@Override
	public int getAlignment(int r, int c) {
		return this.table.getAlignment(mapRow(r), mapCol(c));
	}
}
