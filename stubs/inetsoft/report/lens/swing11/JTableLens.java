/*
 * Stand-in for inetsoft.report.lens.swing11.JTableLens of the commercial report library
 * inetsoft.report, which no registry serves. Written from the calls of this project only.
 */
package inetsoft.report.lens.swing11;

import inetsoft.report.Presenter;
import inetsoft.report.StyleConstants;
import inetsoft.report.TableLens;
import inetsoft.report.painter.PresenterPainter;

import java.awt.Color;
import java.awt.Font;
import java.text.Format;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;

/**
 * A JTable as a report table: row 0 holds the column names, the rows below the model rows. Per
 * column formats and presenters, alignments and fonts are kept here and applied when a cell is
 * read.
 */
public class JTableLens implements TableLens {
	private final JTable jtable;
	private final TableLens model = new ModelLens();
	private int rowCount;
	private int colCount;
	private int headerRowCount = 1;
	private int headerColCount;
	private final Map<Integer, Format> formats = new HashMap<Integer, Format>();
	private final Map<Integer, Presenter> presenters = new HashMap<Integer, Presenter>();
	private final Map<Integer, Integer> colAlignments = new HashMap<Integer, Integer>();
	private final Map<Integer, Font> rowFonts = new HashMap<Integer, Font>();
	private int alignment = StyleConstants.H_LEFT;
	private Font font;
	private boolean colAutoSize;
	private boolean rowAutoSize;

	/**
	 * @param table the table shown
	 */
	public JTableLens(JTable table) {
		this.jtable = table;
		refresh();
	}

	/**
	 * Takes over the row and column count of the table again, after its model changed.
	 */
	public void refresh() {
		this.rowCount = this.jtable.getRowCount() + 1;
		this.colCount = this.jtable.getColumnCount();
	}

	/**
	 * @return the plain table cells: column names in row 0, model values below, without formats
	 *         or presenters
	 */
	public TableLens getTable() {
		return this.model;
	}

	@Override
	public int getRowCount() {
		return this.rowCount;
	}

	@Override
	public int getColCount() {
		return this.colCount;
	}

	@Override
	public int getHeaderRowCount() {
		return this.headerRowCount;
	}

	/** @param n number of header rows */
	public void setHeaderRowCount(int n) {
		this.headerRowCount = n;
	}

	@Override
	public int getHeaderColCount() {
		return this.headerColCount;
	}

	/** @param n number of header columns */
	public void setHeaderColCount(int n) {
		this.headerColCount = n;
	}

	/**
	 * @param r row
	 * @param c column
	 * @return the cell as getObject0 makes it
	 */
	@Override
	public final Object getObject(int r, int c) {
		return getObject0(r, c);
	}

	/**
	 * A data cell of a column with a presenter of its class becomes a PresenterPainter; else the
	 * column format, if any, makes its text.
	 * @param r row
	 * @param c column
	 * @return the cell value
	 */
	public Object getObject0(int r, int c) {
		Object v = this.model.getObject(r, c);
		if (v == null) {
			return null;
		}
		Presenter p = getPresenter(r, c);
		if (p != null && p.isPresenterOf(v.getClass())) {
			return new PresenterPainter(p, v);
		}
		Format f = getFormat(r, c);
		if (f != null) {
			try {
				return f.format(v);
			}
			catch (IllegalArgumentException ex) {
				return v;
			}
		}
		return v;
	}

	/**
	 * @param c column
	 * @param p presenter for the data cells of the column
	 */
	public void setPresenter(int c, Presenter p) {
		this.presenters.put(Integer.valueOf(c), p);
	}

	/**
	 * @param r row
	 * @param c column
	 * @return the presenter of a data cell, null for header rows
	 */
	public Presenter getPresenter(int r, int c) {
		return r < this.headerRowCount ? null : this.presenters.get(Integer.valueOf(c));
	}

	/**
	 * @param c column
	 * @param f format for the data cells of the column
	 */
	public void setFormat(int c, Format f) {
		this.formats.put(Integer.valueOf(c), f);
	}

	/**
	 * @param c column
	 * @return the format of the column, or null
	 */
	public Format getFormat(int c) {
		return this.formats.get(Integer.valueOf(c));
	}

	/**
	 * @param r row
	 * @param c column
	 * @return the format of a data cell, null for header rows
	 */
	public Format getFormat(int r, int c) {
		return r < this.headerRowCount ? null : getFormat(c);
	}

	/** @param align alignment of all cells without a column alignment */
	public void setAlignment(int align) {
		this.alignment = align;
	}

	/**
	 * @param c column
	 * @param align alignment of the column
	 */
	public void setColAlignment(int c, int align) {
		this.colAlignments.put(Integer.valueOf(c), Integer.valueOf(align));
	}

	@Override
	public int getAlignment(int r, int c) {
		Integer a = this.colAlignments.get(Integer.valueOf(c));
		return a == null ? this.alignment : a.intValue();
	}

	/** @param f font of all cells without a row font */
	public void setFont(Font f) {
		this.font = f;
	}

	/**
	 * @param r row
	 * @param f font of the row
	 */
	public void setRowFont(int r, Font f) {
		this.rowFonts.put(Integer.valueOf(r), f);
	}

	@Override
	public Font getFont(int r, int c) {
		Font f = this.rowFonts.get(Integer.valueOf(r));
		if (f != null) {
			return f;
		}
		return this.font != null ? this.font : this.jtable.getFont();
	}

	@Override
	public Color getForeground(int r, int c) {
		return this.jtable.getForeground();
	}

	@Override
	public Color getBackground(int r, int c) {
		return null;
	}

	/** @param auto true if columns are as wide as their widest cell, which the outputs always do */
	public void setColAutoSize(boolean auto) {
		this.colAutoSize = auto;
	}

	/** @param auto true if rows are as tall as their tallest cell, which the outputs always do */
	public void setRowAutoSize(boolean auto) {
		this.rowAutoSize = auto;
	}

	/**
	 * The table's cells as they are: names in row 0, values below.
	 */
	private final class ModelLens implements TableLens {
		@Override
		public int getRowCount() {
			return JTableLens.this.rowCount;
		}

		@Override
		public int getColCount() {
			return JTableLens.this.colCount;
		}

		@Override
		public int getHeaderRowCount() {
			return 1;
		}

		@Override
		public int getHeaderColCount() {
			return 0;
		}

		@Override
		public Object getObject(int r, int c) {
			return r == 0 ? JTableLens.this.jtable.getColumnName(c) : JTableLens.this.jtable.getValueAt(r - 1, c);
		}

		@Override
		public Font getFont(int r, int c) {
			return JTableLens.this.getFont(r, c);
		}

		@Override
		public Color getForeground(int r, int c) {
			return JTableLens.this.getForeground(r, c);
		}

		@Override
		public Color getBackground(int r, int c) {
			return null;
		}

		@Override
		public int getAlignment(int r, int c) {
			return JTableLens.this.getAlignment(r, c);
		}
	}
}
