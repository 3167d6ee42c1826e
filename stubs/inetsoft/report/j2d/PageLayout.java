/*
 * Part of the stand-in for the commercial report library inetsoft.report, which no registry serves:
 * the plain page layout behind StyleBook, the preview panes and the PDF printer. Own helper, not a
 * type of that library.
 */
package inetsoft.report.j2d;

import inetsoft.report.Margin;
import inetsoft.report.Painter;
import inetsoft.report.ReportElement;
import inetsoft.report.Size;
import inetsoft.report.StyleConstants;
import inetsoft.report.StyleSheet;
import inetsoft.report.TableLens;
import inetsoft.report.internal.StyleCore;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lays the body elements of a report out on pages, one line after the other: texts, text boxes,
 * spaces and painted elements share a line while it has room; tables, charts and separators take
 * lines of their own; a table runs on over pages, repeating its header rows. Header and footer
 * are drawn on every page, with {P}, {N}, {D}, {T} replaced by page, page count, date and time.
 * All sizes are in points.
 */
final class PageLayout implements StyleConstants {

	/** one placed piece of an element */
	private static final class Item {
		ReportElement elem;
		double x;
		double y;
		double w;
		double h;
		String text;
		int rowFrom;
		int rowTo;
		double scale = 1;
	}

	private final StyleSheet sheet;
	private final double pageWidth;
	private final double pageHeight;
	private final List<List<Item>> pages = new ArrayList<List<Item>>();

	private double left;
	private double top;
	private double width;
	private double bottom;
	private double y;
	private final List<Item> line = new ArrayList<Item>();
	private double lineW;
	private double lineH;

	/**
	 * @param aSheet the report
	 * @param aPageWidth page width in points
	 * @param aPageHeight page height in points
	 */
	PageLayout(StyleSheet aSheet, double aPageWidth, double aPageHeight) {
		this.sheet = aSheet;
		this.pageWidth = aPageWidth;
		this.pageHeight = aPageHeight;
		layout();
	}

	/** @return number of pages, at least 1 */
	int getPageCount() {
		return this.pages.size();
	}

	private void layout() {
		Margin m = this.sheet.getMargin();
		this.left = m.left * 72;
		this.top = m.top * 72;
		this.width = Math.max(1, this.pageWidth - (m.left + m.right) * 72);
		this.bottom = Math.max(this.top + 1, this.pageHeight - m.bottom * 72);
		newPage();
		for (int i = 0; i < this.sheet.getElementCount(); i++) {
			ReportElement e = this.sheet.getElement(i);
			if (!e.isVisible()) {
				continue;
			}
			if (e instanceof StyleCore.PageBreakElement) {
				flushLine();
				newPage();
			}
			else if (e instanceof StyleCore.NewlineElement) {
				int n = ((StyleCore.NewlineElement) e).getCount();
				double fh = StyleCore.getFontMetrics(((StyleCore.BaseElement) e).getFont()).getHeight();
				if (this.line.isEmpty()) {
					this.y += fh;
				}
				flushLine();
				this.y += Math.max(0, n - 1) * fh;
			}
			else if (e instanceof StyleCore.TableElement) {
				flushLine();
				placeTable((StyleCore.TableElement) e);
			}
			else if (e instanceof StyleCore.SeparatorElement || e instanceof StyleCore.ChartElement) {
				flushLine();
				Size s = e.getPreferredSize();
				double w = e instanceof StyleCore.SeparatorElement ? this.width : Math.min(s.width, this.width);
				placeBlock(e, w, Math.min(s.height, this.bottom - this.top), null);
			}
			else if (e instanceof StyleCore.TextElement && !(e instanceof StyleCore.TextBoxElement)) {
				StyleCore.TextElement t = (StyleCore.TextElement) e;
				FontMetrics fm = StyleCore.getFontMetrics(t.getFont());
				List<String> lines = wrap(t.getText(), fm, this.width);
				if (lines.size() == 1 && this.lineW + fm.stringWidth(lines.get(0)) <= this.width) {
					addToLine(e, fm.stringWidth(lines.get(0)), fm.getHeight(), lines.get(0));
				}
				else {
					flushLine();
					for (String s : lines) {
						addToLine(e, fm.stringWidth(s), fm.getHeight(), s);
						flushLine();
					}
				}
			}
			else {
				Size s = e.getPreferredSize();
				if (!this.line.isEmpty() && this.lineW + s.width > this.width) {
					flushLine();
				}
				addToLine(e, Math.min(s.width, this.width), Math.min(s.height, this.bottom - this.top), null);
			}
		}
		flushLine();
	}

	private void newPage() {
		this.pages.add(new ArrayList<Item>());
		this.y = this.top;
	}

	private List<Item> page() {
		return this.pages.get(this.pages.size() - 1);
	}

	private void addToLine(ReportElement e, double w, double h, String text) {
		Item it = new Item();
		it.elem = e;
		it.w = w;
		it.h = h;
		it.text = text;
		this.line.add(it);
		this.lineW += w;
		this.lineH = Math.max(this.lineH, h);
	}

	private void flushLine() {
		if (this.line.isEmpty()) {
			return;
		}
		if (this.y + this.lineH > this.bottom && this.y > this.top) {
			newPage();
		}
		double x = this.left + offset(this.line.get(0).elem.getAlignment(), this.lineW, this.width);
		for (Item it : this.line) {
			it.x = x;
			it.y = this.y;
			x += it.w;
			page().add(it);
		}
		this.y += this.lineH;
		this.line.clear();
		this.lineW = 0;
		this.lineH = 0;
	}

	private void placeBlock(ReportElement e, double w, double h, Item given) {
		if (this.y + h > this.bottom && this.y > this.top) {
			newPage();
		}
		Item it = given != null ? given : new Item();
		it.elem = e;
		it.x = this.left + offset(e.getAlignment(), w, this.width);
		it.y = this.y;
		it.w = w;
		it.h = h;
		page().add(it);
		this.y += h;
	}

	private void placeTable(StyleCore.TableElement e) {
		TableLens t = e.getTable();
		int[] cw = e.getColWidths();
		int[] rh = e.getRowHeights();
		double total = 0;
		for (int w : cw) {
			total += w;
		}
		double scale = total > this.width ? this.width / total : 1;
		int hr = Math.min(t.getHeaderRowCount(), rh.length);
		double headH = 0;
		for (int r = 0; r < hr; r++) {
			headH += rh[r] * scale;
		}
		int r = hr;
		do {
			if (r < rh.length && this.y + headH + rh[r] * scale > this.bottom && this.y > this.top) {
				newPage();
			}
			double h = headH;
			int from = r;
			while (r < rh.length && (r == from || this.y + h + rh[r] * scale <= this.bottom)) {
				h += rh[r] * scale;
				r++;
			}
			Item it = new Item();
			it.rowFrom = from;
			it.rowTo = r;
			it.scale = scale;
			placeBlock(e, total * scale, h, it);
		}
		while (r < rh.length);
	}

	private static double offset(int align, double w, double room) {
		if ((align & H_CENTER) != 0) {
			return (room - w) / 2;
		}
		if ((align & H_RIGHT) != 0) {
			return room - w;
		}
		return 0;
	}

	/**
	 * @param text a text
	 * @param fm its font metrics
	 * @param room the width to fill
	 * @return the lines: at each line break, and between words where a line gets too wide
	 */
	static List<String> wrap(String text, FontMetrics fm, double room) {
		List<String> out = new ArrayList<String>();
		for (String para : text.split("\n", -1)) { //$NON-NLS-1$
			StringBuilder cur = new StringBuilder();
			for (String word : para.split(" ", -1)) { //$NON-NLS-1$
				String next = cur.length() == 0 ? word : cur + " " + word; //$NON-NLS-1$
				if (cur.length() > 0 && fm.stringWidth(next) > room) {
					out.add(cur.toString());
					cur = new StringBuilder(word);
				}
				else {
					cur = new StringBuilder(next);
				}
			}
			out.add(cur.toString());
		}
		return out;
	}

	// ---- painting

	/**
	 * Draws one page, header and footer included.
	 * @param g the graphics, in points with the page's top left corner at 0,0
	 * @param idx page index from 0
	 */
	void paintPage(Graphics2D g, int idx) {
		Color oldColor = g.getColor();
		Font oldFont = g.getFont();
		g.setColor(Color.black);
		for (Item it : this.pages.get(idx)) {
			paintItem(g, it);
		}
		String[] fields = fields(idx);
		paintBand(g, headerElements(), this.sheet.getHeaderFromEdge() * 72, fields);
		paintBand(g, footerElements(), this.pageHeight - this.sheet.getFooterFromEdge() * 72, fields);
		g.setColor(oldColor);
		g.setFont(oldFont);
	}

	private String[] fields(int idx) {
		Date now = new Date();
		return new String[] { String.valueOf(idx + 1), String.valueOf(getPageCount()),
				DateFormat.getDateInstance().format(now), DateFormat.getTimeInstance(DateFormat.SHORT).format(now) };
	}

	private List<ReportElement> headerElements() {
		List<ReportElement> l = new ArrayList<ReportElement>();
		for (int i = 0; i < this.sheet.getHeaderElementCount(); i++) {
			l.add(this.sheet.getHeaderElement(i));
		}
		return l;
	}

	private List<ReportElement> footerElements() {
		List<ReportElement> l = new ArrayList<ReportElement>();
		for (int i = 0; i < this.sheet.getFooterElementCount(); i++) {
			l.add(this.sheet.getFooterElement(i));
		}
		return l;
	}

	/**
	 * Draws header or footer elements downward from y. An element shares the row of the ones
	 * before it when none of them has its alignment, so a left and a right text stand side by side.
	 */
	private void paintBand(Graphics2D g, List<ReportElement> elems, double yStart, String[] fields) {
		double yy = yStart;
		List<Item> row = new ArrayList<Item>();
		double rowH = 0;
		for (ReportElement e : elems) {
			boolean shares = !row.isEmpty() && !(e instanceof StyleCore.SeparatorElement)
					&& !(e instanceof StyleCore.NewlineElement);
			for (Item it : row) {
				shares &= it.elem.getAlignment() != e.getAlignment();
			}
			if (!shares) {
				paintRow(g, row, yy);
				yy += rowH;
				row.clear();
				rowH = 0;
			}
			if (e instanceof StyleCore.NewlineElement || e instanceof StyleCore.SeparatorElement) {
				Item it = new Item();
				it.elem = e;
				it.x = this.left;
				it.y = yy;
				it.w = this.width;
				it.h = e.getPreferredSize().height;
				paintItem(g, it);
				yy += it.h;
				continue;
			}
			Item it = new Item();
			it.elem = e;
			if (e instanceof StyleCore.TextElement) {
				StyleCore.TextElement t = (StyleCore.TextElement) e;
				it.text = fill(t.getText(), fields);
				FontMetrics fm = StyleCore.getFontMetrics(t.getFont());
				it.w = fm.stringWidth(it.text);
				it.h = fm.getHeight();
			}
			else {
				Size s = e.getPreferredSize();
				it.w = s.width;
				it.h = s.height;
			}
			it.x = this.left + offset(e.getAlignment(), it.w, this.width);
			row.add(it);
			rowH = Math.max(rowH, it.h);
		}
		paintRow(g, row, yy);
	}

	private void paintRow(Graphics2D g, List<Item> row, double yy) {
		for (Item it : row) {
			it.y = yy;
			paintItem(g, it);
		}
	}

	private static String fill(String text, String[] fields) {
		return text.replace("{P}", fields[0]).replace("{N}", fields[1]) //$NON-NLS-1$ //$NON-NLS-2$
				.replace("{D}", fields[2]).replace("{T}", fields[3]); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void paintItem(Graphics2D g, Item it) {
		ReportElement e = it.elem;
		int x = (int) Math.round(it.x);
		int yy = (int) Math.round(it.y);
		int w = (int) Math.round(it.w);
		int h = (int) Math.round(it.h);
		if (e instanceof StyleCore.TableElement) {
			paintTable(g, (StyleCore.TableElement) e, it);
		}
		else if (e instanceof StyleCore.SeparatorElement) {
			if (((StyleCore.SeparatorElement) e).getStyle() != NO_BORDER) {
				g.drawLine(x, yy + h / 2, x + w, yy + h / 2);
			}
		}
		else if (e instanceof StyleCore.TextBoxElement) {
			StyleCore.TextBoxElement t = (StyleCore.TextBoxElement) e;
			if (t.getBorder() != NO_BORDER) {
				g.drawRect(x, yy, w - 1, h - 1);
			}
			paintLines(g, t.getFont(), t.getText(), x + StyleCore.CELL_PAD, yy + StyleCore.CELL_PAD,
					w - 2 * StyleCore.CELL_PAD, t.getTextAlignment(), Color.black);
		}
		else if (e instanceof StyleCore.TextElement) {
			StyleCore.TextElement t = (StyleCore.TextElement) e;
			paintLines(g, t.getFont(), it.text != null ? it.text : t.getText(), x, yy, w, H_LEFT, Color.black);
		}
		else if (e instanceof StyleCore.PaintedElement) {
			Graphics2D g2 = (Graphics2D) g.create();
			try {
				g2.clipRect(x, yy, w, h);
				((StyleCore.PaintedElement) e).getPainter().paint(g2, x, yy, w, h);
			}
			finally {
				g2.dispose();
			}
		}
	}

	private static void paintLines(Graphics2D g, Font font, String text, int x, int y, int w, int align, Color c) {
		if (font != null) {
			g.setFont(font);
		}
		g.setColor(c == null ? Color.black : c);
		FontMetrics fm = g.getFontMetrics();
		int yy = y + fm.getAscent();
		for (String s : text.split("\n", -1)) { //$NON-NLS-1$
			g.drawString(s, x + (int) offset(align, fm.stringWidth(s), w), yy);
			yy += fm.getHeight();
		}
	}

	private static void paintTable(Graphics2D g, StyleCore.TableElement e, Item it) {
		TableLens t = e.getTable();
		int[] cw = e.getColWidths();
		int[] rh = e.getRowHeights();
		int hr = Math.min(t.getHeaderRowCount(), rh.length);
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.translate(it.x, it.y);
			g2.scale(it.scale, it.scale);
			int yy = 0;
			for (int r = 0; r < it.rowTo; r++) {
				if (r >= hr && r < it.rowFrom) {
					continue;
				}
				int xx = 0;
				for (int c = 0; c < cw.length; c++) {
					Color bg = t.getBackground(r, c);
					if (bg != null) {
						g2.setColor(bg);
						g2.fillRect(xx, yy, cw[c], rh[r]);
					}
					Object cell = e.getCell(r, c);
					if (cell instanceof Painter) {
						Graphics2D gc = (Graphics2D) g2.create();
						try {
							gc.clipRect(xx, yy, cw[c], rh[r]);
							gc.setColor(Color.black);
							((Painter) cell).paint(gc, xx, yy, cw[c], rh[r]);
						}
						finally {
							gc.dispose();
						}
					}
					else {
						paintLines(g2, e.getCellFont(r, c), (String) cell, xx + StyleCore.CELL_PAD,
								yy + StyleCore.CELL_PAD, cw[c] - 2 * StyleCore.CELL_PAD, t.getAlignment(r, c),
								t.getForeground(r, c));
					}
					g2.setColor(Color.gray);
					g2.drawRect(xx, yy, cw[c], rh[r]);
					xx += cw[c];
				}
				yy += rh[r];
			}
		}
		finally {
			g2.dispose();
		}
	}
}
