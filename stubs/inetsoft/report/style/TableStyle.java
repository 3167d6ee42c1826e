/*
 * Stand-in for inetsoft.report.style.TableStyle of the commercial report library inetsoft.report,
 * which no registry serves. Written from the calls of this project only.
 */
package inetsoft.report.style;

import inetsoft.report.TableLens;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

/**
 * A look laid over a table: a subclass makes the styled lens in createStyle, mostly a Transparent
 * that changes some cells; the flags say whether the first and last rows and columns are formatted
 * as headers.
 */
public abstract class TableStyle implements TableLens, Serializable {
	private static final long serialVersionUID = 1L;

	/** the table the style is laid over */
	protected transient TableLens table;
	private transient TableLens style;
	private boolean formatFirstRow;
	private boolean formatFirstCol;
	private boolean formatLastRow;
	private boolean formatLastCol;

	/**
	 * @param aTable the table the style is laid over
	 */
	protected TableStyle(TableLens aTable) {
		this.table = aTable;
	}

	/** @return the table the style is laid over */
	public TableLens getTable() {
		return this.table;
	}

	/**
	 * @param tbl the table the style is laid over
	 * @return the styled lens
	 */
	protected abstract TableLens createStyle(TableLens tbl);

	private TableLens style() {
		if (this.style == null) {
			this.style = createStyle(this.table);
		}
		return this.style;
	}

	/** @param b true to format the header rows */
	public void setFormatFirstRow(boolean b) {
		this.formatFirstRow = b;
	}

	/** @return true if the header rows are formatted */
	public boolean isFormatFirstRow() {
		return this.formatFirstRow;
	}

	/** @param b true to format the header columns */
	public void setFormatFirstCol(boolean b) {
		this.formatFirstCol = b;
	}

	/** @return true if the header columns are formatted */
	public boolean isFormatFirstCol() {
		return this.formatFirstCol;
	}

	/** @return true if the last row is formatted like a header */
	public boolean isFormatLastRow() {
		return this.formatLastRow;
	}

	/** @return true if the last column is formatted like a header */
	public boolean isFormatLastCol() {
		return this.formatLastCol;
	}

	@Override
	public int getRowCount() {
		return style().getRowCount();
	}

	@Override
	public int getColCount() {
		return style().getColCount();
	}

	@Override
	public int getHeaderRowCount() {
		return style().getHeaderRowCount();
	}

	@Override
	public int getHeaderColCount() {
		return style().getHeaderColCount();
	}

	@Override
	public Object getObject(int r, int c) {
		return style().getObject(r, c);
	}

	@Override
	public Font getFont(int r, int c) {
		return style().getFont(r, c);
	}

	@Override
	public Color getForeground(int r, int c) {
		return style().getForeground(r, c);
	}

	@Override
	public Color getBackground(int r, int c) {
		return style().getBackground(r, c);
	}

	@Override
	public int getAlignment(int r, int c) {
		return style().getAlignment(r, c);
	}

	/**
	 * A styled lens that shows the style's table unchanged; subclasses change some cells.
	 */
	public static class Transparent implements TableLens, Serializable {
		private static final long serialVersionUID = 1L;
		private final TableStyle owner;

		/**
		 * @param style the style whose table is shown
		 */
		public Transparent(TableStyle style) {
			this.owner = style;
		}

		/** @return index of the last row */
		public int lastRow() {
			return getRowCount() - 1;
		}

		/** @return index of the last column */
		public int lastCol() {
			return getColCount() - 1;
		}

		/** @return true if the style formats the header rows */
		public boolean isFormatFirstRow() {
			return this.owner.isFormatFirstRow();
		}

		/** @return true if the style formats the header columns */
		public boolean isFormatFirstCol() {
			return this.owner.isFormatFirstCol();
		}

		/** @return true if the style formats the last row */
		public boolean isFormatLastRow() {
			return this.owner.isFormatLastRow();
		}

		/** @return true if the style formats the last column */
		public boolean isFormatLastCol() {
			return this.owner.isFormatLastCol();
		}

		@Override
		public int getRowCount() {
			return this.owner.table.getRowCount();
		}

		@Override
		public int getColCount() {
			return this.owner.table.getColCount();
		}

		@Override
		public int getHeaderRowCount() {
			return this.owner.table.getHeaderRowCount();
		}

		@Override
		public int getHeaderColCount() {
			return this.owner.table.getHeaderColCount();
		}

		@Override
		public Object getObject(int r, int c) {
			return this.owner.table.getObject(r, c);
		}

		@Override
		public Font getFont(int r, int c) {
			return this.owner.table.getFont(r, c);
		}

		@Override
		public Color getForeground(int r, int c) {
			return this.owner.table.getForeground(r, c);
		}

		@Override
		public Color getBackground(int r, int c) {
			return this.owner.table.getBackground(r, c);
		}

		@Override
		public int getAlignment(int r, int c) {
			return this.owner.table.getAlignment(r, c);
		}
	}
}
