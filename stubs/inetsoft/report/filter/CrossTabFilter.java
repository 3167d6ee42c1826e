/*
 * Stand-in for inetsoft.report.filter.CrossTabFilter of the commercial report library
 * inetsoft.report, which no registry serves. Written from the calls of this project only.
 */
package inetsoft.report.filter;

import inetsoft.report.Comparer;
import inetsoft.report.TableLens;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BinaryOperator;

/**
 * A cross table of a lens: one row per distinct combination of the row header columns, in the
 * order they first appear; one column per distinct value of the column header column, in the
 * order they first appear or sorted by the column header comparer; each cell the value of the data
 * column in the rows with that combination and value. Row 0 holds the names of the row header
 * columns (from the wrapped lens' header row) and the column values. It is worked out when first
 * read and again after the sorting changes.
 */
public class CrossTabFilter implements TableLens {
	private final TableLens table;
	private final int[] rowHeaders;
	private final int colHeader;
	private final int dataCol;
	private final BinaryOperator<Object> merge;
	private Comparer colSorting;

	private List<List<Object>> rowKeys;
	private List<Integer> rowSources;
	private List<Object> colKeys;
	private Map<List<Object>, Map<Object, Object>> cells;

	/**
	 * @param aTable the wrapped lens
	 * @param rowHeaderCols columns whose values make the rows
	 * @param colHeaderCol column whose values make the columns
	 * @param dataColumn column holding the cell values
	 * @param mergeValues joins the values of several rows meeting in one cell, the earlier first;
	 *            null keeps the last one
	 */
	public CrossTabFilter(TableLens aTable, int[] rowHeaderCols, int colHeaderCol, int dataColumn,
			BinaryOperator<Object> mergeValues) {
		this.table = aTable;
		this.rowHeaders = rowHeaderCols.clone();
		this.colHeader = colHeaderCol;
		this.dataCol = dataColumn;
		this.merge = mergeValues;
	}

	/**
	 * @param comparer orders the columns by their header values
	 */
	public void setColHeaderSorting(Comparer comparer) {
		this.colSorting = comparer;
		this.cells = null;
	}

	private void build() {
		if (this.cells != null) {
			return;
		}
		this.rowKeys = new ArrayList<List<Object>>();
		this.rowSources = new ArrayList<Integer>();
		this.colKeys = new ArrayList<Object>();
		this.cells = new LinkedHashMap<List<Object>, Map<Object, Object>>();
		for (int r = this.table.getHeaderRowCount(); r < this.table.getRowCount(); r++) {
			Object[] key = new Object[this.rowHeaders.length];
			for (int i = 0; i < key.length; i++) {
				key[i] = this.table.getObject(r, this.rowHeaders[i]);
			}
			List<Object> rowKey = Arrays.asList(key);
			Map<Object, Object> row = this.cells.get(rowKey);
			if (row == null) {
				row = new HashMap<Object, Object>();
				this.cells.put(rowKey, row);
				this.rowKeys.add(rowKey);
				this.rowSources.add(Integer.valueOf(r));
			}
			Object colKey = this.table.getObject(r, this.colHeader);
			if (!this.colKeys.contains(colKey)) {
				this.colKeys.add(colKey);
			}
			Object value = this.table.getObject(r, this.dataCol);
			if (this.merge != null && row.containsKey(colKey)) {
				value = this.merge.apply(row.get(colKey), value);
			}
			row.put(colKey, value);
		}
		if (this.colSorting != null) {
			final Comparer cmp = this.colSorting;
			Collections.sort(this.colKeys, new Comparator<Object>() {
				@Override
				public int compare(Object o1, Object o2) {
					return cmp.compare(o1, o2);
				}
			});
		}
	}

	@Override
	public int getRowCount() {
		build();
		return 1 + this.rowKeys.size();
	}

	@Override
	public int getColCount() {
		build();
		return this.rowHeaders.length + this.colKeys.size();
	}

	@Override
	public int getHeaderRowCount() {
		return 1;
	}

	@Override
	public int getHeaderColCount() {
		return this.rowHeaders.length;
	}

	@Override
	public Object getObject(int r, int c) {
		build();
		int hc = this.rowHeaders.length;
		if (r == 0) {
			if (c < hc) {
				return this.table.getHeaderRowCount() > 0 ? this.table.getObject(0, this.rowHeaders[c]) : null;
			}
			return this.colKeys.get(c - hc);
		}
		List<Object> rowKey = this.rowKeys.get(r - 1);
		if (c < hc) {
			return rowKey.get(c);
		}
		return this.cells.get(rowKey).get(this.colKeys.get(c - hc));
	}

	/** the row of the wrapped lens whose look a cell takes */
	private int sourceRow(int r) {
		build();
		return r == 0 ? 0 : this.rowSources.get(r - 1).intValue();
	}

	/** the column of the wrapped lens whose look a cell takes */
	private int sourceCol(int r, int c) {
		if (c < this.rowHeaders.length) {
			return this.rowHeaders[c];
		}
		return r == 0 ? this.colHeader : this.dataCol;
	}

	@Override
	public Font getFont(int r, int c) {
		return this.table.getFont(sourceRow(r), sourceCol(r, c));
	}

	@Override
	public Color getForeground(int r, int c) {
		return this.table.getForeground(sourceRow(r), sourceCol(r, c));
	}

	@Override
	public Color getBackground(int r, int c) {
		return this.table.getBackground(sourceRow(r), sourceCol(r, c));
	}

	@Override
	public int getAlignment(int r, int c) {
		return this.table.getAlignment(sourceRow(r), sourceCol(r, c));
	}
}
