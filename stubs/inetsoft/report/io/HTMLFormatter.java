/*
 * Stand-in for inetsoft.report.io.HTMLFormatter of the commercial report library inetsoft.report,
 * which no registry serves. Written from the calls of this project only.
 */
package inetsoft.report.io;

import inetsoft.report.Painter;
import inetsoft.report.PainterElement;
import inetsoft.report.ReportElement;
import inetsoft.report.StyleConstants;
import inetsoft.report.StyleSheet;
import inetsoft.report.TableElement;
import inetsoft.report.TableLens;
import inetsoft.report.internal.StyleCore;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * Writes a report as one HTML page: texts as paragraphs, tables as tables, painted elements and
 * painted cells as JPEG files beside the page. The text is Latin-1 with other characters as
 * character references.
 */
public class HTMLFormatter extends Formatter {
	private static Logger log4j = Logger.getLogger(HTMLFormatter.class);

	/** the report written, set by prolog */
	protected StyleSheet sheet;
	private final String dir;
	private String jpegPrefix = "image"; //$NON-NLS-1$
	private final Map<String, BufferedImage> images = new LinkedHashMap<String, BufferedImage>();
	private int imageCount;

	/**
	 * @param os the output stream of the page
	 * @param directory the folder the image files go to, null for the current one
	 */
	public HTMLFormatter(OutputStream os, String directory) {
		super(os, StandardCharsets.ISO_8859_1);
		this.dir = directory;
	}

	/**
	 * @param prefix start of the image file names, followed by _1.jpg, _2.jpg and so on
	 */
	public void setJPEGPrefix(String prefix) {
		this.jpegPrefix = prefix;
	}

	@Override
	public void prolog(StyleSheet stylesheet) {
		this.sheet = stylesheet;
		this.writer.println("<html>"); //$NON-NLS-1$
		this.writer.println("<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\"></head>"); //$NON-NLS-1$
		this.writer.println("<body>"); //$NON-NLS-1$
		for (int i = 0; i < stylesheet.getHeaderElementCount(); i++) {
			writeBand(stylesheet.getHeaderElement(i));
		}
	}

	private void writeBand(ReportElement e) {
		if (e instanceof StyleCore.TextElement) {
			write((StyleCore.TextElement) e);
		}
		else if (e instanceof PainterElement) {
			write((PainterElement) e);
		}
		else if (e instanceof StyleCore.SeparatorElement) {
			writeSeparator(((StyleCore.SeparatorElement) e).getStyle());
		}
	}

	@Override
	public void write(StyleCore.TextElement elem) {
		this.writer.println("<div align=\"" + align(elem.getAlignment()) + "\">" //$NON-NLS-1$ //$NON-NLS-2$
				+ escape(elem.getText()).replace("\n", "<br>") + "</div>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Override
	public void write(TableElement elem) {
		TableLens t = elem.getTable();
		this.writer.println("<table border=\"1\" cellspacing=\"0\" cellpadding=\"2\" align=\"" //$NON-NLS-1$
				+ align(elem.getAlignment()) + "\">"); //$NON-NLS-1$
		for (int r = 0; r < t.getRowCount(); r++) {
			this.writer.print("<tr>"); //$NON-NLS-1$
			String tag = r < t.getHeaderRowCount() ? "th" : "td"; //$NON-NLS-1$ //$NON-NLS-2$
			for (int c = 0; c < t.getColCount(); c++) {
				this.writer.print("<" + tag + " align=\"" + align(t.getAlignment(r, c)) + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Color bg = t.getBackground(r, c);
				if (bg != null) {
					this.writer.print(String.format(" bgcolor=\"#%06x\"", Integer.valueOf(bg.getRGB() & 0xffffff))); //$NON-NLS-1$
				}
				this.writer.print(">"); //$NON-NLS-1$
				Object o = cellOf(elem, r, c);
				if (o instanceof Painter) {
					this.writer.print(image((Painter) o));
				}
				else {
					String s = escape(o.toString());
					this.writer.print(s.length() == 0 ? "&nbsp;" : s); //$NON-NLS-1$
				}
				this.writer.print("</" + tag + ">"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			this.writer.println("</tr>"); //$NON-NLS-1$
		}
		this.writer.println("</table>"); //$NON-NLS-1$
	}

	@Override
	public void write(PainterElement elem) {
		this.writer.println("<div align=\"" + align(elem.getAlignment()) + "\">" + image(elem.getPainter()) + "</div>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private String image(Painter p) {
		BufferedImage img = render(p, new Dimension(400, 300));
		String name = this.jpegPrefix + "_" + (++this.imageCount) + ".jpg"; //$NON-NLS-1$ //$NON-NLS-2$
		this.images.put(name, img);
		return "<img src=\"" + escape(name) + "\" width=\"" + img.getWidth() + "\" height=\"" + img.getHeight() + "\">"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	@Override
	public void writeNewline(int n) {
		for (int i = 1; i < n; i++) {
			this.writer.println("<br>"); //$NON-NLS-1$
		}
	}

	@Override
	public void writeSpace(int n) {
		for (int i = 0; i < n; i++) {
			this.writer.print("&nbsp;"); //$NON-NLS-1$
		}
	}

	@Override
	public void writeSeparator(int style) {
		this.writer.println(style == StyleConstants.NO_BORDER ? "<br>" : "<hr>"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void writePageBreak() {
		this.writer.println("<div style=\"page-break-before: always\"></div>"); //$NON-NLS-1$
	}

	@Override
	public void end() {
		for (int i = 0; this.sheet != null && i < this.sheet.getFooterElementCount(); i++) {
			writeBand(this.sheet.getFooterElement(i));
		}
		flushElements();
		this.writer.println("</body>"); //$NON-NLS-1$
		this.writer.println("</html>"); //$NON-NLS-1$
		this.writer.flush();
	}

	/**
	 * Writes the image files the page written so far refers to, and flushes the page.
	 */
	public void flushElements() {
		for (Map.Entry<String, BufferedImage> e : this.images.entrySet()) {
			try {
				ImageIO.write(e.getValue(), "jpg", new File(this.dir, e.getKey())); //$NON-NLS-1$
			}
			catch (IOException ex) {
				log4j.warn("Could not write image " + e.getKey(), ex); //$NON-NLS-1$
			}
		}
		this.images.clear();
		this.writer.flush();
	}

	private static String align(int a) {
		if ((a & StyleConstants.H_CENTER) != 0) {
			return "center"; //$NON-NLS-1$
		}
		return (a & StyleConstants.H_RIGHT) != 0 ? "right" : "left"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (char ch : s.toCharArray()) {
			switch (ch) {
				case '<':
					sb.append("&lt;"); //$NON-NLS-1$
					break;
				case '>':
					sb.append("&gt;"); //$NON-NLS-1$
					break;
				case '&':
					sb.append("&amp;"); //$NON-NLS-1$
					break;
				case '"':
					sb.append("&quot;"); //$NON-NLS-1$
					break;
				default:
					if (ch > 126) {
						sb.append("&#").append((int) ch).append(';'); //$NON-NLS-1$
					}
					else {
						sb.append(ch);
					}
			}
		}
		return sb.toString();
	}
}
