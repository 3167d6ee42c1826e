/*
 * Part of the stand-in for the output formats of the commercial report library inetsoft.report,
 * which no registry serves: the common base the Builder writes a report through. Own helper, not a
 * type of that library.
 */
package inetsoft.report.io;

import inetsoft.report.Painter;
import inetsoft.report.PainterElement;
import inetsoft.report.StyleSheet;
import inetsoft.report.TableElement;
import inetsoft.report.internal.StyleCore;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.text.Format;

/**
 * Writes the elements of a report, in order, into one text format.
 */
public abstract class Formatter {
	/** the text output */
	protected PrintWriter writer;

	/**
	 * @param os the output stream
	 * @param charset the character set of the text
	 */
	protected Formatter(OutputStream os, Charset charset) {
		this.writer = new PrintWriter(new OutputStreamWriter(os, charset));
	}

	/**
	 * Starts the output.
	 * @param sheet the report written
	 */
	public abstract void prolog(StyleSheet sheet);

	/** @param elem a text or text box */
	public abstract void write(StyleCore.TextElement elem);

	/** @param elem a table */
	public abstract void write(TableElement elem);

	/** @param elem an image, presented object, component or chart */
	public abstract void write(PainterElement elem);

	/** @param n number of line ends: the first ends the current line, each further one adds an empty line */
	public abstract void writeNewline(int n);

	/** @param n number of spaces */
	public abstract void writeSpace(int n);

	/** @param style line style of a separator, 0 for none */
	public abstract void writeSeparator(int style);

	/** Starts a new page where the format knows pages. */
	public abstract void writePageBreak();

	/** Ends the output and flushes it. */
	public abstract void end();

	/**
	 * @param elem a table
	 * @param r row
	 * @param c column
	 * @return the cell as the report shows it: a Painter, or its formatted text
	 */
	protected static Object cellOf(TableElement elem, int r, int c) {
		if (elem instanceof StyleCore.TableElement) {
			return ((StyleCore.TableElement) elem).getCell(r, c);
		}
		Object o = elem.getTable().getObject(r, c);
		if (o == null || o instanceof Painter) {
			return o == null ? "" : o; //$NON-NLS-1$
		}
		Format f = elem.getFormat(o.getClass());
		return f == null ? o.toString() : f.format(o);
	}

	/**
	 * @param p a painter
	 * @param fallback the size used when the painter wants none
	 * @return the painter drawn at its preferred size on white
	 */
	protected static BufferedImage render(Painter p, Dimension fallback) {
		Dimension d = p.getPreferredSize();
		int w = d.width > 0 ? d.width : fallback.width;
		int h = d.height > 0 ? d.height : fallback.height;
		BufferedImage img = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		try {
			g.setColor(Color.white);
			g.fillRect(0, 0, img.getWidth(), img.getHeight());
			g.setColor(Color.black);
			p.paint(g, 0, 0, img.getWidth(), img.getHeight());
		}
		finally {
			g.dispose();
		}
		return img;
	}
}
