/*
 * Stand-in for inetsoft.report.filter.SortFilter of the commercial report library inetsoft.report,
 * which no registry serves. Written from the calls of this project only.
 */
package inetsoft.report.filter;

import inetsoft.report.Comparer;
import inetsoft.report.TableLens;
import inetsoft.report.lens.MappedTableLens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of a lens sorted by some of its columns, the first column deciding first. Header rows
 * stay on top; rows that compare equal keep their order. The order is worked out when a cell is
 * first read, and again after a comparer is set or refresh is called; cells are always read from
 * the wrapped lens.
 */
public class SortFilter extends MappedTableLens {
	private final int[] sortCols;
	private final Map<Integer, Comparer> comparers = new HashMap<Integer, Comparer>();
	private int[] order;

	/**
	 * @param aTable the wrapped lens
	 * @param cols the columns to sort by, most significant first, each ascending
	 */
	public SortFilter(TableLens aTable, int[] cols) {
		// Every listed column sorts ascending: unlike the library's SortFilter, this stub takes no
		// ascending or descending flag.
		super(aTable);
		this.sortCols = cols.clone();
	}

	/**
	 * @param col a column
	 * @param comparer the comparer for its values, instead of the natural order
	 */
	public void setComparer(int col, Comparer comparer) {
		this.comparers.put(Integer.valueOf(col), comparer);
		this.order = null;
	}

	/**
	 * Sorts again from the current cells of the wrapped lens.
	 */
	public void refresh() {
		this.order = null;
	}

	private int[] order() {
		if (this.order == null || this.order.length != this.table.getRowCount()) {
			int hr = this.table.getHeaderRowCount();
			List<Integer> rows = new ArrayList<Integer>();
			for (int r = hr; r < this.table.getRowCount(); r++) {
				rows.add(Integer.valueOf(r));
			}
			Collections.sort(rows, new Comparator<Integer>() {
				@Override
				public int compare(Integer r1, Integer r2) {
					for (int col : SortFilter.this.sortCols) {
						Object v1 = SortFilter.this.table.getObject(r1.intValue(), col);
						Object v2 = SortFilter.this.table.getObject(r2.intValue(), col);
						Comparer cmp = SortFilter.this.comparers.get(Integer.valueOf(col));
						int c = cmp != null ? cmp.compare(v1, v2) : compareNatural(v1, v2);
						if (c != 0) {
							return c;
						}
					}
					return 0;
				}
			});
			int[] o = new int[this.table.getRowCount()];
			for (int r = 0; r < hr && r < o.length; r++) {
				o[r] = r;
			}
			for (int i = 0; i < rows.size(); i++) {
				o[hr + i] = rows.get(i).intValue();
			}
			this.order = o;
		}
		return this.order;
	}

	/**
	 * The order used without a comparer: null first, numbers by value, dates by time, other
	 * values of one comparable class by their own order, the rest by their text.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static int compareNatural(Object v1, Object v2) {
		if (v1 == null || v2 == null) {
			return v1 == v2 ? 0 : (v1 == null ? -1 : 1);
		}
		if (v1 instanceof Number && v2 instanceof Number) {
			return Double.compare(((Number) v1).doubleValue(), ((Number) v2).doubleValue());
		}
		if (v1 instanceof Date && v2 instanceof Date) {
			return Long.compare(((Date) v1).getTime(), ((Date) v2).getTime());
		}
		if (v1 instanceof Comparable && v1.getClass().equals(v2.getClass())) {
			return ((Comparable) v1).compareTo(v2);
		}
		return v1.toString().compareTo(v2.toString());
	}

	@Override
	protected int mapRow(int r) {
		return order()[r];
	}

	@Override
	protected int mapCol(int c) {
		return c;
	}

	@Override
	public int getRowCount() {
		return this.table.getRowCount();
	}

	@Override
	public int getColCount() {
		return this.table.getColCount();
	}

	@Override
	public int getHeaderRowCount() {
		return this.table.getHeaderRowCount();
	}

	@Override
	public int getHeaderColCount() {
		return this.table.getHeaderColCount();
	}
}
