/*
 * Stand-in for inetsoft.report.lens.TableChartLens of the commercial report library
 * inetsoft.report, which no registry serves. Written from the calls of this project only.
 */
package inetsoft.report.lens;

import inetsoft.report.Painter;
import inetsoft.report.StyleConstants;
import inetsoft.report.TableLens;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.HashMap;
import java.util.Map;

/**
 * The chart data of a table: each row below the header rows is a data set, each column right of
 * the header columns a point. Point labels come from the last header row, data set labels from the
 * last header column.
 */
public class TableChartLens {
	private final TableLens table;
	private Number maximum;
	private Number minimum;
	private Number increment;
	private int style = StyleConstants.MEDIUM_LINE;
	private int gridStyle;
	private final Map<Integer, Color> colors = new HashMap<Integer, Color>();
	private boolean blackWhite;

	/**
	 * @param aTable the table holding the data
	 */
	public TableChartLens(TableLens aTable) {
		this.table = aTable;
	}

	/** @return number of data sets */
	public int getDatasetCount() {
		return Math.max(0, this.table.getRowCount() - this.table.getHeaderRowCount());
	}

	/** @return number of points of each data set */
	public int getDatasetSize() {
		return Math.max(0, this.table.getColCount() - this.table.getHeaderColCount());
	}

	/**
	 * @param set data set
	 * @param idx point
	 * @return the value, null where the cell holds no number
	 */
	public Number getData(int set, int idx) {
		Object o = this.table.getObject(set + this.table.getHeaderRowCount(), idx + this.table.getHeaderColCount());
		return o instanceof Number ? (Number) o : null;
	}

	/**
	 * @param idx point
	 * @return its label, its number counted from 1 without header rows
	 */
	public String getLabel(int idx) {
		int hr = this.table.getHeaderRowCount();
		if (hr == 0) {
			return String.valueOf(idx + 1);
		}
		return String.valueOf(this.table.getObject(hr - 1, idx + this.table.getHeaderColCount()));
	}

	/**
	 * @param set data set
	 * @return its label, its number counted from 1 without header columns
	 */
	public String getDatasetLabel(int set) {
		int hc = this.table.getHeaderColCount();
		if (hc == 0) {
			return String.valueOf(set + 1);
		}
		return String.valueOf(this.table.getObject(set + this.table.getHeaderRowCount(), hc - 1));
	}

	/** @param max top of the value axis, null for the largest value */
	public void setMaximum(Number max) {
		this.maximum = max;
	}

	/** @param min bottom of the value axis, null for the smallest value */
	public void setMinimum(Number min) {
		this.minimum = min;
	}

	/** @param inc distance of the grid lines, null for ten steps */
	public void setIncrement(Number inc) {
		this.increment = inc;
	}

	/** @param aStyle line style of the data lines */
	public void setStyle(int aStyle) {
		this.style = aStyle;
	}

	/** @param aStyle line style of the grid, 0 for none */
	public void setGridStyle(int aStyle) {
		this.gridStyle = aStyle;
	}

	/**
	 * @param set data set
	 * @param c its colour
	 */
	public void setColor(int set, Color c) {
		this.colors.put(Integer.valueOf(set), c);
	}

	/** @param bw true to draw all data sets in black */
	public void setBlackWhite(boolean bw) {
		this.blackWhite = bw;
	}

	/**
	 * @return a painter drawing the data sets as lines over a value axis, the grid and the labels
	 */
	public Painter createPainter() {
		return new LinePainter();
	}

	/**
	 * The plain chart: one line per data set.
	 */
	private final class LinePainter implements Painter {
		private static final long serialVersionUID = 1L;

		@Override
		public void paint(Graphics g, int x, int y, int w, int h) {
			int sets = getDatasetCount();
			int size = getDatasetSize();
			double lo = Double.MAX_VALUE;
			double hi = -Double.MAX_VALUE;
			for (int s = 0; s < sets; s++) {
				for (int i = 0; i < size; i++) {
					Number n = getData(s, i);
					if (n != null) {
						lo = Math.min(lo, n.doubleValue());
						hi = Math.max(hi, n.doubleValue());
					}
				}
			}
			if (minimum != null) {
				lo = minimum.doubleValue();
			}
			if (maximum != null) {
				hi = maximum.doubleValue();
			}
			if (lo > hi) {
				lo = 0;
				hi = 1;
			}
			if (lo == hi) {
				hi = lo + 1;
			}
			FontMetrics fm = g.getFontMetrics();
			int left = x + fm.stringWidth("00000") + 4; //$NON-NLS-1$
			int top = y + fm.getHeight() / 2;
			int bottom = y + h - 2 * fm.getHeight();
			int right = x + w - 4;
			if (right <= left || bottom <= top) {
				return;
			}
			Color old = g.getColor();
			g.setColor(Color.black);
			double step = increment != null && increment.doubleValue() > 0 ? increment.doubleValue() : (hi - lo) / 10;
			for (double v = lo; v <= hi + step / 1000; v += step) {
				int yy = (int) (bottom - (v - lo) * (bottom - top) / (hi - lo));
				if (gridStyle != 0) {
					g.setColor(Color.lightGray);
					g.drawLine(left, yy, right, yy);
					g.setColor(Color.black);
				}
				String s = String.valueOf(Math.round(v * 100) / 100.0);
				g.drawString(s, left - fm.stringWidth(s) - 2, yy + fm.getAscent() / 2);
			}
			g.drawLine(left, top, left, bottom);
			g.drawLine(left, bottom, right, bottom);
			for (int i = 0; i < size; i++) {
				g.drawString(getLabel(i), xOf(i, size, left, right), bottom + fm.getHeight());
			}
			for (int s = 0; s < sets; s++) {
				Color c = colors.get(Integer.valueOf(s));
				g.setColor(blackWhite || c == null ? Color.black : c);
				int px = -1;
				int py = -1;
				for (int i = 0; i < size; i++) {
					Number n = getData(s, i);
					if (n == null) {
						continue;
					}
					int xx = xOf(i, size, left, right);
					int yy = (int) (bottom - (n.doubleValue() - lo) * (bottom - top) / (hi - lo));
					if (px >= 0 && style != 0) {
						g.drawLine(px, py, xx, yy);
					}
					px = xx;
					py = yy;
				}
			}
			g.setColor(old);
		}

		private int xOf(int i, int size, int left, int right) {
			return size <= 1 ? left : left + i * (right - left) / (size - 1);
		}

		@Override
		public Dimension getPreferredSize() {
			return new Dimension(432, 288);
		}

		@Override
		public boolean isScalable() {
			return true;
		}
	}
}
