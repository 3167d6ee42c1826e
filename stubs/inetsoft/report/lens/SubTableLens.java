/*
 * Stand-in for inetsoft.report.lens.SubTableLens of the commercial report library inetsoft.report,
 * which no registry serves. Written from the calls of this project only.
 */
package inetsoft.report.lens;

import inetsoft.report.TableLens;

/**
 * Some rows and columns of a lens. The header rows of the wrapped lens always stay on top, so each
 * part of a table keeps its column titles; selected rows that are header rows are not repeated.
 */
public class SubTableLens extends MappedTableLens {
	private final int[] rows;
	private final int[] cols;

	/**
	 * @param aTable the wrapped lens
	 * @param rowIdx the rows to show, in this order; null for all
	 * @param colIdx the columns to show, in this order; null for all
	 */
	public SubTableLens(TableLens aTable, int[] rowIdx, int[] colIdx) {
		super(aTable);
		this.rows = rowIdx == null ? null : withHeaderRows(aTable, rowIdx);
		this.cols = colIdx == null ? null : colIdx.clone();
	}

	/**
	 * @param aTable the wrapped lens
	 * @param r first row to show
	 * @param c first column to show
	 * @param nrows number of rows
	 * @param ncols number of columns
	 */
	public SubTableLens(TableLens aTable, int r, int c, int nrows, int ncols) {
		this(aTable, range(r, nrows), range(c, ncols));
	}

	private static int[] range(int from, int count) {
		int[] idx = new int[Math.max(0, count)];
		for (int i = 0; i < idx.length; i++) {
			idx[i] = from + i;
		}
		return idx;
	}

	private static int[] withHeaderRows(TableLens t, int[] rowIdx) {
		int hr = t.getHeaderRowCount();
		int n = hr;
		for (int r : rowIdx) {
			if (r >= hr) {
				n++;
			}
		}
		int[] all = new int[n];
		int j = 0;
		for (; j < hr; j++) {
			all[j] = j;
		}
		for (int r : rowIdx) {
			if (r >= hr) {
				all[j++] = r;
			}
		}
		return all;
	}

	@Override
	protected int mapRow(int r) {
		return this.rows == null ? r : this.rows[r];
	}

	@Override
	protected int mapCol(int c) {
		return this.cols == null ? c : this.cols[c];
	}

	@Override
	public int getRowCount() {
		return this.rows == null ? this.table.getRowCount() : this.rows.length;
	}

	@Override
	public int getColCount() {
		return this.cols == null ? this.table.getColCount() : this.cols.length;
	}

	@Override
	public int getHeaderRowCount() {
		return Math.min(this.table.getHeaderRowCount(), getRowCount());
	}

	/** @return the number of leading shown columns that are header columns of the wrapped lens */
	@Override
	public int getHeaderColCount() {
		int hc = this.table.getHeaderColCount();
		int n = 0;
		while (n < getColCount() && mapCol(n) < hc) {
			n++;
		}
		return n;
	}
}
