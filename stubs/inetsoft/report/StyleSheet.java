/*
 * Stand-in for inetsoft.report.StyleSheet of the commercial report library inetsoft.report, which
 * no registry serves. Written from the calls of this project only: it keeps the elements the code
 * adds (body, header and footer) in order, with the font and alignment current at each add; the
 * outputs in inetsoft.report.j2d, inetsoft.report.io and PDFPrinter write them out.
 */
package inetsoft.report;

import inetsoft.report.internal.StyleCore;
import inetsoft.report.lens.TableChartLens;
import inetsoft.report.painter.ImagePainter;
import inetsoft.report.painter.PresenterPainter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.text.Format;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A report: an ordered list of body elements, header and footer elements, margins, and the
 * presenters and formats its tables use by value class.
 */
public class StyleSheet implements StyleConstants {

	/**
	 * Elements are only collected here; unlike the library's StyleSheet, which lays its elements
	 * out into pages itself, this stub leaves all layout and output to the writer classes.
	 */
	private final List<ReportElement> body = new ArrayList<ReportElement>();
	private final List<ReportElement> header = new ArrayList<ReportElement>();
	private final List<ReportElement> footer = new ArrayList<ReportElement>();
	private final Map<String, ReportElement> byId = new HashMap<String, ReportElement>();
	private final Map<Class<?>, Presenter> presenters = new LinkedHashMap<Class<?>, Presenter>();
	private final Map<Class<?>, Format> formats = new LinkedHashMap<Class<?>, Format>();
	private int nextId;

	private Font currentFont = new Font("Dialog", Font.PLAIN, 10); //$NON-NLS-1$
	private int currentAlignment = H_LEFT;
	private int currentTableLayout;
	private Margin margin = new Margin(1, 1, 1, 1);
	private double headerFromEdge = 0.5;
	private double footerFromEdge = 0.75;

	/**
	 * Creates an empty report.
	 */
	public StyleSheet() {
		super();
	}

	/**
	 * @return a new, empty report
	 */
	public static StyleSheet createStyleSheet() {
		return new StyleSheet();
	}

	/** @return the font given to elements added from now on */
	public Font getCurrentFont() {
		return this.currentFont;
	}

	/** @param font the font for elements added from now on */
	public void setCurrentFont(Font font) {
		this.currentFont = font;
	}

	/** @return the alignment given to elements added from now on */
	public int getCurrentAlignment() {
		return this.currentAlignment;
	}

	/** @param align the alignment (H_LEFT, H_CENTER, H_RIGHT) for elements added from now on */
	public void setCurrentAlignment(int align) {
		this.currentAlignment = align;
	}

	/** @param layout the table layout code given to tables added from now on */
	public void setCurrentTableLayout(int layout) {
		this.currentTableLayout = layout;
	}

	/** @return the page margins in inches */
	public Margin getMargin() {
		return this.margin;
	}

	/** @param m the page margins in inches */
	public void setMargin(Margin m) {
		this.margin = m;
	}

	/** @return distance of the header from the top edge, in inches */
	public double getHeaderFromEdge() {
		return this.headerFromEdge;
	}

	/** @param inches distance of the header from the top edge */
	public void setHeaderFromEdge(double inches) {
		this.headerFromEdge = inches;
	}

	/** @return distance of the footer's top from the bottom edge, in inches */
	public double getFooterFromEdge() {
		return this.footerFromEdge;
	}

	/** @param inches distance of the footer's top from the bottom edge */
	public void setFooterFromEdge(double inches) {
		this.footerFromEdge = inches;
	}

	// ---- presenters and formats

	/**
	 * Table cells and header objects of this class (or a subclass) are drawn by the presenter.
	 * @param type the value class
	 * @param p the presenter
	 */
	public void addPresenter(Class<?> type, Presenter p) {
		this.presenters.put(type, p);
	}

	/**
	 * @param type a value class
	 * @return the presenter registered for the class or its nearest superclass, or null
	 */
	public Presenter getPresenter(Class<?> type) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			Presenter p = this.presenters.get(c);
			if (p != null) {
				return p;
			}
		}
		return null;
	}

	/** Removes all presenters. */
	public void clearPresenter() {
		this.presenters.clear();
	}

	/**
	 * Values of this class (or a subclass) are shown through the format.
	 * @param type the value class
	 * @param f the format
	 */
	public void addFormat(Class<?> type, Format f) {
		this.formats.put(type, f);
	}

	/**
	 * @param type a value class
	 * @return the format registered for the class or its nearest superclass, or null
	 */
	public Format getFormat(Class<?> type) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			Format f = this.formats.get(c);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Removes all formats. */
	public void clearFormat() {
		this.formats.clear();
	}

	/** Removes all elements of body, header and footer. */
	public void clear() {
		this.body.clear();
		this.header.clear();
		this.footer.clear();
		this.byId.clear();
	}

	// ---- body

	/**
	 * @param text a text, kept on the current line
	 * @return the element id
	 */
	public String addText(String text) {
		return add(this.body, new StyleCore.TextElement(newId(), this.currentAlignment, this.currentFont, text));
	}

	/**
	 * @param text the text of the box
	 * @param border the border line style, 0 for none
	 * @param w width in inches, 0 to fit the text
	 * @param h height in inches, 0 to fit the text
	 * @param textAlign alignment of the text in the box
	 * @return the element id
	 */
	public String addTextBox(String text, int border, double w, double h, int textAlign) {
		return add(this.body, new StyleCore.TextBoxElement(newId(), this.currentAlignment, this.currentFont, text,
				border, w, h, textAlign));
	}

	/**
	 * @param n number of line ends: the first ends the current line, each further one adds an empty line
	 * @return the element id
	 */
	public String addNewline(int n) {
		return add(this.body, new StyleCore.NewlineElement(newId(), this.currentAlignment, this.currentFont, n));
	}

	/**
	 * @param n number of spaces of room on the current line
	 * @return the element id
	 */
	public String addSpace(int n) {
		return add(this.body, new StyleCore.SpaceElement(newId(), this.currentAlignment, this.currentFont, n));
	}

	/**
	 * @return the element id of a break to a new page
	 */
	public String addPageBreak() {
		return add(this.body, new StyleCore.PageBreakElement(newId(), this.currentAlignment, this.currentFont));
	}

	/**
	 * Adds a component, drawn at its own size (one pixel to one point).
	 * @param comp the component
	 * @return the element id
	 */
	public String addComponent(Component comp) {
		return add(this.body, new StyleCore.PaintedElement(newId(), this.currentAlignment, this.currentFont,
				new ComponentPainter(comp), null));
	}

	/**
	 * Adds a component, scaled to the given size.
	 * @param comp the component
	 * @param w width in inches
	 * @param h height in inches
	 * @return the element id
	 */
	public String addComponent(Component comp, double w, double h) {
		return add(this.body, new StyleCore.PaintedElement(newId(), this.currentAlignment, this.currentFont,
				new ComponentPainter(comp), new Size(w, h)));
	}

	/**
	 * @param lens the table
	 * @return the element id
	 */
	public String addTable(TableLens lens) {
		return add(this.body, new StyleCore.TableElement(newId(), this.currentAlignment, this.currentFont, lens, this,
				this.currentTableLayout));
	}

	/**
	 * @param chart the chart data
	 * @return the element id of the chart, a StyleCore.ChartElement
	 */
	public String addChart(TableChartLens chart) {
		return add(this.body, new StyleCore.ChartElement(newId(), this.currentAlignment, this.currentFont, chart));
	}

	/** @return number of body elements */
	public int getElementCount() {
		return this.body.size();
	}

	/**
	 * @param idx position in the body
	 * @return the body element
	 */
	public ReportElement getElement(int idx) {
		return this.body.get(idx);
	}

	/**
	 * @param id an element id
	 * @return the element of body, header or footer with that id, or null
	 */
	public ReportElement getElement(String id) {
		return this.byId.get(id);
	}

	// ---- header

	/**
	 * @param text header text; {P} {N} {D} {T} stand for page, page count, date and time
	 * @return the element id
	 */
	public String addHeaderText(String text) {
		return add(this.header, new StyleCore.TextElement(newId(), this.currentAlignment, this.currentFont, text));
	}

	/**
	 * @param style the line style, 0 for room without a line
	 * @return the element id
	 */
	public String addHeaderSeparator(int style) {
		return add(this.header, new StyleCore.SeparatorElement(newId(), this.currentAlignment, this.currentFont, style));
	}

	/**
	 * @param img an image at its own size
	 * @return the element id
	 */
	public String addHeaderImage(Image img) {
		return add(this.header, image(img, null));
	}

	/**
	 * @param img an image
	 * @param w width in inches
	 * @param h height in inches
	 * @return the element id
	 */
	public String addHeaderImage(Image img, double w, double h) {
		return add(this.header, image(img, new Size(w, h)));
	}

	/**
	 * Adds an object to the header: drawn by the presenter of its class, or as its text.
	 * @param obj the object
	 * @return the element id
	 */
	public String addHeaderObject(Object obj) {
		Presenter p = getPresenter(obj.getClass());
		if (p == null) {
			return addHeaderText(obj.toString());
		}
		return add(this.header, new StyleCore.PaintedElement(newId(), this.currentAlignment, this.currentFont,
				new PresenterPainter(p, obj), null));
	}

	/** @return number of header elements */
	public int getHeaderElementCount() {
		return this.header.size();
	}

	/**
	 * @param idx position in the header
	 * @return the header element
	 */
	public ReportElement getHeaderElement(int idx) {
		return this.header.get(idx);
	}

	// ---- footer

	/**
	 * @param text footer text; {P} {N} {D} {T} stand for page, page count, date and time
	 * @return the element id
	 */
	public String addFooterText(String text) {
		return add(this.footer, new StyleCore.TextElement(newId(), this.currentAlignment, this.currentFont, text));
	}

	/**
	 * @param style the line style, 0 for room without a line
	 * @return the element id
	 */
	public String addFooterSeparator(int style) {
		return add(this.footer, new StyleCore.SeparatorElement(newId(), this.currentAlignment, this.currentFont, style));
	}

	/**
	 * @param img an image at its own size
	 * @return the element id
	 */
	public String addFooterImage(Image img) {
		return add(this.footer, image(img, null));
	}

	/**
	 * @param img an image
	 * @param w width in inches
	 * @param h height in inches
	 * @return the element id
	 */
	public String addFooterImage(Image img, double w, double h) {
		return add(this.footer, image(img, new Size(w, h)));
	}

	/**
	 * @param n number of line ends in the footer
	 * @return the element id
	 */
	public String addFooterNewline(int n) {
		return add(this.footer, new StyleCore.NewlineElement(newId(), this.currentAlignment, this.currentFont, n));
	}

	/** @return number of footer elements */
	public int getFooterElementCount() {
		return this.footer.size();
	}

	/**
	 * @param idx position in the footer
	 * @return the footer element
	 */
	public ReportElement getFooterElement(int idx) {
		return this.footer.get(idx);
	}

	// ---- helpers

	private StyleCore.PaintedElement image(Image img, Size size) {
		return new StyleCore.PaintedElement(newId(), this.currentAlignment, this.currentFont, new ImagePainter(img),
				size);
	}

	private String newId() {
		return "E" + (++this.nextId); //$NON-NLS-1$
	}

	private String add(List<ReportElement> list, StyleCore.BaseElement elem) {
		list.add(elem);
		this.byId.put(elem.getID(), elem);
		return elem.getID();
	}

	/**
	 * Draws a component into the box given to it, scaled from its own size.
	 */
	private static final class ComponentPainter implements Painter {
		private static final long serialVersionUID = 1L;
		private final transient Component comp;

		ComponentPainter(Component aComp) {
			this.comp = aComp;
		}

		@Override
		public void paint(Graphics g, int x, int y, int w, int h) {
			Dimension d = ownSize();
			if (d.width <= 0 || d.height <= 0) {
				return;
			}
			if (this.comp.getWidth() <= 0 || this.comp.getHeight() <= 0) {
				this.comp.setSize(d);
				this.comp.doLayout();
			}
			Graphics2D g2 = (Graphics2D) g.create(x, y, w, h);
			try {
				g2.scale((double) w / d.width, (double) h / d.height);
				this.comp.printAll(g2);
			}
			finally {
				g2.dispose();
			}
		}

		@Override
		public Dimension getPreferredSize() {
			return ownSize();
		}

		private Dimension ownSize() {
			if (this.comp.getWidth() > 0 && this.comp.getHeight() > 0) {
				return this.comp.getSize();
			}
			return this.comp.getPreferredSize();
		}

		@Override
		public boolean isScalable() {
			return true;
		}
	}
}
