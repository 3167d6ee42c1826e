/*
 * Stand-in for inetsoft.report.lens.RotatedTableLens of the commercial report library
 * inetsoft.report, which no registry serves. Written from the calls of this project only.
 */
package inetsoft.report.lens;

import inetsoft.report.TableLens;

import java.awt.Color;
import java.awt.Font;

/**
 * A lens turned on its diagonal: rows become columns and header rows header columns.
 */
public class RotatedTableLens implements TableLens {
	private final TableLens table;

	/**
	 * @param aTable the wrapped lens
	 */
	public RotatedTableLens(TableLens aTable) {
		this.table = aTable;
	}

	@Override
	public int getRowCount() {
		return this.table.getColCount();
	}

	@Override
	public int getColCount() {
		return this.table.getRowCount();
	}

	@Override
	public int getHeaderRowCount() {
		return this.table.getHeaderColCount();
	}

	@Override
	public int getHeaderColCount() {
		return this.table.getHeaderRowCount();
	}

	@Override
	public Object getObject(int r, int c) {
		return this.table.getObject(c, r);
	}

	@Override
	public Font getFont(int r, int c) {
		return this.table.getFont(c, r);
	}

	@Override
	public Color getForeground(int r, int c) {
		return this.table.getForeground(c, r);
	}

	@Override
	public Color getBackground(int r, int c) {
		return this.table.getBackground(c, r);
	}

	@Override
	public int getAlignment(int r, int c) {
		return this.table.getAlignment(c, r);
	}
}
