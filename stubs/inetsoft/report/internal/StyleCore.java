/*
 * Stand-in for inetsoft.report.internal.StyleCore of the commercial report library
 * inetsoft.report, which no registry serves. Here it only holds the kinds of elements a style sheet
 * keeps in order; the outputs (Java2D, PDF, HTML, RTF, delimited text) read them.
 */
package inetsoft.report.internal;

import inetsoft.report.Painter;
import inetsoft.report.Presenter;
import inetsoft.report.ReportElement;
import inetsoft.report.Size;
import inetsoft.report.StyleConstants;
import inetsoft.report.StyleSheet;
import inetsoft.report.TableLens;
import inetsoft.report.lens.TableChartLens;
import inetsoft.report.painter.PresenterPainter;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.text.Format;

/**
 * The element kinds of a report.
 */
public final class StyleCore {

	/** Padding around the text of a table cell, in points. */
	public static final int CELL_PAD = 2;

	private static final Graphics2D MEASURE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();

	private StyleCore() {
	}

	/**
	 * @param font a font
	 * @return metrics of the font, measured in points
	 */
	public static synchronized FontMetrics getFontMetrics(Font font) {
		return MEASURE.getFontMetrics(font);
	}

	/**
	 * What all elements share: an id, and the alignment and font current when they were added.
	 */
	public abstract static class BaseElement implements ReportElement {
		private final String id;
		private final int alignment;
		private final Font font;

		BaseElement(String anId, int anAlignment, Font aFont) {
			this.id = anId;
			this.alignment = anAlignment;
			this.font = aFont;
		}

		/** @return the id the style sheet gave the element */
		public String getID() {
			return this.id;
		}

		@Override
		public int getAlignment() {
			return this.alignment;
		}

		/** @return the font current when the element was added */
		public Font getFont() {
			return this.font;
		}

		@Override
		public boolean isVisible() {
			return true;
		}
	}

	/**
	 * A text; line breaks in it start new lines.
	 */
	public static class TextElement extends BaseElement {
		private final String text;

		/**
		 * @param anId element id
		 * @param anAlignment alignment
		 * @param aFont font
		 * @param aText the text
		 */
		public TextElement(String anId, int anAlignment, Font aFont, String aText) {
			super(anId, anAlignment, aFont);
			this.text = aText == null ? "" : aText; //$NON-NLS-1$
		}

		/** @return the text */
		public String getText() {
			return this.text;
		}

		@Override
		public Size getPreferredSize() {
			FontMetrics fm = getFontMetrics(getFont());
			String[] lines = this.text.split("\n", -1); //$NON-NLS-1$
			int w = 0;
			for (String line : lines) {
				w = Math.max(w, fm.stringWidth(line));
			}
			return new Size(w, lines.length * fm.getHeight());
		}
	}

	/**
	 * A text in a box of its own, kept on the line with its neighbours.
	 */
	public static class TextBoxElement extends TextElement {
		private final int border;
		private final double width;
		private final double height;
		private final int textAlignment;

		/**
		 * @param anId element id
		 * @param anAlignment alignment of the box
		 * @param aFont font
		 * @param aText the text
		 * @param aBorder the border line style, 0 for none
		 * @param w width in inches, 0 to fit the text
		 * @param h height in inches, 0 to fit the text
		 * @param aTextAlignment alignment of the text in the box
		 */
		public TextBoxElement(String anId, int anAlignment, Font aFont, String aText, int aBorder,
				double w, double h, int aTextAlignment) {
			super(anId, anAlignment, aFont, aText);
			this.border = aBorder;
			this.width = w;
			this.height = h;
			this.textAlignment = aTextAlignment;
		}

		/** @return the border line style, 0 for none */
		public int getBorder() {
			return this.border;
		}

		/** @return the alignment of the text in the box */
		public int getTextAlignment() {
			return this.textAlignment;
		}

		@Override
		public Size getPreferredSize() {
			Size s = super.getPreferredSize();
			return new Size(this.width > 0 ? this.width * 72 : s.width + 2 * CELL_PAD,
					this.height > 0 ? this.height * 72 : s.height + 2 * CELL_PAD);
		}
	}

	/**
	 * A horizontal separator line over the whole width.
	 */
	public static class SeparatorElement extends BaseElement {
		private final int style;

		/**
		 * @param anId element id
		 * @param anAlignment alignment
		 * @param aFont font
		 * @param aStyle the line style, 0 for room without a line
		 */
		public SeparatorElement(String anId, int anAlignment, Font aFont, int aStyle) {
			super(anId, anAlignment, aFont);
			this.style = aStyle;
		}

		/** @return the line style, 0 for none */
		public int getStyle() {
			return this.style;
		}

		@Override
		public Size getPreferredSize() {
			return new Size(0, this.style == StyleConstants.NO_BORDER ? 3 : 3 + (this.style & 0xf));
		}
	}

	/**
	 * Starts a new page.
	 */
	public static class PageBreakElement extends BaseElement {
		/**
		 * @param anId element id
		 * @param anAlignment alignment
		 * @param aFont font
		 */
		public PageBreakElement(String anId, int anAlignment, Font aFont) {
			super(anId, anAlignment, aFont);
		}

		@Override
		public Size getPreferredSize() {
			return new Size(0, 0);
		}
	}

	/**
	 * Ends the current line; each further count adds an empty line.
	 */
	public static class NewlineElement extends BaseElement {
		private final int count;

		/**
		 * @param anId element id
		 * @param anAlignment alignment
		 * @param aFont font
		 * @param aCount number of line ends
		 */
		public NewlineElement(String anId, int anAlignment, Font aFont, int aCount) {
			super(anId, anAlignment, aFont);
			this.count = aCount;
		}

		/** @return number of line ends */
		public int getCount() {
			return this.count;
		}

		@Override
		public Size getPreferredSize() {
			return new Size(0, Math.max(0, this.count - 1) * getFontMetrics(getFont()).getHeight());
		}
	}

	/**
	 * Blank room on a line, as wide as a count of spaces.
	 */
	public static class SpaceElement extends BaseElement {
		private final int count;

		/**
		 * @param anId element id
		 * @param anAlignment alignment
		 * @param aFont font
		 * @param aCount number of spaces
		 */
		public SpaceElement(String anId, int anAlignment, Font aFont, int aCount) {
			super(anId, anAlignment, aFont);
			this.count = aCount;
		}

		/** @return number of spaces */
		public int getCount() {
			return this.count;
		}

		@Override
		public Size getPreferredSize() {
			FontMetrics fm = getFontMetrics(getFont());
			return new Size(this.count * fm.charWidth(' '), fm.getHeight());
		}
	}

	/**
	 * An element drawn by a painter: image, presented object or component.
	 */
	public static class PaintedElement extends BaseElement implements inetsoft.report.PainterElement {
		private Painter painter;
		/** fixed size in inches, or null for the painter's preferred size */
		private Size size;

		/**
		 * @param anId element id
		 * @param anAlignment alignment
		 * @param aFont font
		 * @param aPainter the painter
		 * @param aSize fixed size in inches, null for the painter's own
		 */
		public PaintedElement(String anId, int anAlignment, Font aFont, Painter aPainter, Size aSize) {
			super(anId, anAlignment, aFont);
			this.painter = aPainter;
			this.size = aSize;
		}

		@Override
		public Painter getPainter() {
			return this.painter;
		}

		/**
		 * @param p the painter that draws the element from now on
		 */
		public void setPainter(Painter p) {
			this.painter = p;
		}

		/** @return the size in inches: the fixed one or the painter's preferred one */
		public Size getSize() {
			if (this.size != null) {
				return this.size;
			}
			Dimension d = this.painter.getPreferredSize();
			return new Size(Math.abs(d.width) / 72.0, Math.abs(d.height) / 72.0);
		}

		/**
		 * @param s the fixed size in inches
		 */
		public void setSize(Size s) {
			this.size = s;
		}

		@Override
		public Size getPreferredSize() {
			Size s = getSize();
			return new Size(s.width * 72.0, s.height * 72.0);
		}
	}

	/**
	 * A chart of the data of a chart lens.
	 */
	public static class ChartElement extends PaintedElement implements inetsoft.report.ChartElement {
		private final TableChartLens chart;

		/**
		 * @param anId element id
		 * @param anAlignment alignment
		 * @param aFont font
		 * @param aChart the chart data
		 */
		public ChartElement(String anId, int anAlignment, Font aFont, TableChartLens aChart) {
			super(anId, anAlignment, aFont, aChart.createPainter(), new Size(6, 4));
			this.chart = aChart;
		}

		/** @return the chart data */
		public TableChartLens getChart() {
			return this.chart;
		}
	}

	/**
	 * A table shown through its lens. Cells take the presenters and formats of the style sheet,
	 * looked up by the class of the value.
	 */
	public static class TableElement extends BaseElement implements inetsoft.report.TableElement {
		private final TableLens table;
		private final StyleSheet sheet;
		private final int layout;

		/**
		 * @param anId element id
		 * @param anAlignment alignment
		 * @param aFont font
		 * @param aTable the lens
		 * @param aSheet the style sheet holding presenters and formats
		 * @param aLayout the table layout code current when added
		 */
		public TableElement(String anId, int anAlignment, Font aFont, TableLens aTable, StyleSheet aSheet,
				int aLayout) {
			super(anId, anAlignment, aFont);
			this.table = aTable;
			this.sheet = aSheet;
			this.layout = aLayout;
		}

		@Override
		public TableLens getTable() {
			return this.table;
		}

		/** @return the table layout code current when the table was added */
		public int getLayout() {
			return this.layout;
		}

		@Override
		public Format getFormat(Class<?> type) {
			return this.sheet.getFormat(type);
		}

		/**
		 * A cell as the outputs show it: a painter (the cell's own, or a presenter of the style
		 * sheet wrapped in one) or the formatted text. Null is the empty text.
		 * @param r row
		 * @param c column
		 * @return a Painter or a String
		 */
		public Object getCell(int r, int c) {
			Object o = this.table.getObject(r, c);
			if (o == null) {
				return ""; //$NON-NLS-1$
			}
			if (o instanceof Painter) {
				return o;
			}
			Presenter p = this.sheet.getPresenter(o.getClass());
			if (p != null) {
				return new PresenterPainter(p, o);
			}
			Format f = getFormat(o.getClass());
			if (f != null) {
				try {
					return f.format(o);
				}
				catch (IllegalArgumentException ex) {
					// the value stays as it is
				}
			}
			return o.toString();
		}

		/**
		 * @param r row
		 * @param c column
		 * @return the cell font: the lens' own or the element's
		 */
		public Font getCellFont(int r, int c) {
			Font f = this.table.getFont(r, c);
			return f == null ? getFont() : f;
		}

		/**
		 * @return column widths in points, each the widest cell of the column
		 */
		public int[] getColWidths() {
			int[] w = new int[this.table.getColCount()];
			for (int r = 0; r < this.table.getRowCount(); r++) {
				for (int c = 0; c < w.length; c++) {
					w[c] = Math.max(w[c], cellSize(r, c).width);
				}
			}
			return w;
		}

		/**
		 * @return row heights in points, each the tallest cell of the row
		 */
		public int[] getRowHeights() {
			int[] h = new int[this.table.getRowCount()];
			for (int r = 0; r < h.length; r++) {
				for (int c = 0; c < this.table.getColCount(); c++) {
					h[r] = Math.max(h[r], cellSize(r, c).height);
				}
			}
			return h;
		}

		private Dimension cellSize(int r, int c) {
			Object cell = getCell(r, c);
			if (cell instanceof Painter) {
				Dimension d = ((Painter) cell).getPreferredSize();
				return new Dimension(Math.max(0, d.width), Math.max(0, d.height));
			}
			FontMetrics fm = getFontMetrics(getCellFont(r, c));
			String[] lines = ((String) cell).split("\n", -1); //$NON-NLS-1$
			int w = 0;
			for (String line : lines) {
				w = Math.max(w, fm.stringWidth(line));
			}
			return new Dimension(w + 2 * CELL_PAD, lines.length * fm.getHeight() + 2 * CELL_PAD);
		}

		@Override
		public Size getPreferredSize() {
			int w = 0;
			for (int cw : getColWidths()) {
				w += cw;
			}
			int h = 0;
			for (int rh : getRowHeights()) {
				h += rh;
			}
			return new Size(w, h);
		}
	}
}
