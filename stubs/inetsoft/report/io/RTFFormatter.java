/*
 * Stand-in for inetsoft.report.io.RTFFormatter of the commercial report library inetsoft.report,
 * which no registry serves. Written from the calls of this project only.
 */
package inetsoft.report.io;

import inetsoft.report.Margin;
import inetsoft.report.Painter;
import inetsoft.report.PainterElement;
import inetsoft.report.ReportElement;
import inetsoft.report.StyleConstants;
import inetsoft.report.StyleSheet;
import inetsoft.report.TableElement;
import inetsoft.report.TableLens;
import inetsoft.report.internal.StyleCore;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * Writes a report as an RTF document: page size and margins, header and footer with page fields,
 * texts as paragraphs, tables as RTF tables, painted elements and cells as PNG pictures.
 */
public class RTFFormatter extends Formatter {
	private static Logger log4j = Logger.getLogger(RTFFormatter.class);
	private static final int TWIPS = 1440;

	private double pageWidth = 8.5;
	private double pageHeight = 11;

	/**
	 * @param os the output stream
	 */
	public RTFFormatter(OutputStream os) {
		super(os, StandardCharsets.US_ASCII);
	}

	/**
	 * @param w page width in inches
	 * @param h page height in inches
	 */
	public void setPageSize(double w, double h) {
		this.pageWidth = w;
		this.pageHeight = h;
	}

	@Override
	public void prolog(StyleSheet sheet) {
		Margin m = sheet.getMargin();
		this.writer.println("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0\\fswiss Helvetica;}}"); //$NON-NLS-1$
		this.writer.println("\\paperw" + twips(this.pageWidth) + "\\paperh" + twips(this.pageHeight) //$NON-NLS-1$ //$NON-NLS-2$
				+ (this.pageWidth > this.pageHeight ? "\\landscape" : "") //$NON-NLS-1$ //$NON-NLS-2$
				+ "\\margt" + twips(m.top) + "\\margl" + twips(m.left) //$NON-NLS-1$ //$NON-NLS-2$
				+ "\\margb" + twips(m.bottom) + "\\margr" + twips(m.right) //$NON-NLS-1$ //$NON-NLS-2$
				+ "\\headery" + twips(sheet.getHeaderFromEdge()) + "\\footery" + twips(sheet.getFooterFromEdge())); //$NON-NLS-1$ //$NON-NLS-2$
		this.writer.print("{\\header "); //$NON-NLS-1$
		for (int i = 0; i < sheet.getHeaderElementCount(); i++) {
			writeBand(sheet.getHeaderElement(i));
		}
		this.writer.println("}"); //$NON-NLS-1$
		this.writer.print("{\\footer "); //$NON-NLS-1$
		for (int i = 0; i < sheet.getFooterElementCount(); i++) {
			writeBand(sheet.getFooterElement(i));
		}
		this.writer.println("}"); //$NON-NLS-1$
	}

	private void writeBand(ReportElement e) {
		if (e instanceof StyleCore.TextElement) {
			String s = escape(((StyleCore.TextElement) e).getText());
			Date now = new Date();
			s = s.replace("\\{P\\}", "{\\field{\\*\\fldinst PAGE}}") //$NON-NLS-1$ //$NON-NLS-2$
					.replace("\\{N\\}", "{\\field{\\*\\fldinst NUMPAGES}}") //$NON-NLS-1$ //$NON-NLS-2$
					.replace("\\{D\\}", escape(DateFormat.getDateInstance().format(now))) //$NON-NLS-1$
					.replace("\\{T\\}", escape(DateFormat.getTimeInstance(DateFormat.SHORT).format(now))); //$NON-NLS-1$
			this.writer.println("{\\pard" + align(e.getAlignment()) + " " + s + "\\par}"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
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
		this.writer.println("{\\pard" + align(elem.getAlignment()) + " " + escape(elem.getText()) + "\\par}"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Override
	public void write(TableElement elem) {
		TableLens t = elem.getTable();
		int cols = t.getColCount();
		int[] widths;
		if (elem instanceof StyleCore.TableElement) {
			widths = ((StyleCore.TableElement) elem).getColWidths();
		}
		else {
			widths = new int[cols];
			java.util.Arrays.fill(widths, 72);
		}
		for (int r = 0; r < t.getRowCount(); r++) {
			StringBuilder row = new StringBuilder("\\trowd\\trgaph40"); //$NON-NLS-1$
			if (r < t.getHeaderRowCount()) {
				row.append("\\trhdr"); //$NON-NLS-1$
			}
			int right = 0;
			for (int c = 0; c < cols; c++) {
				right += widths[c] * 20;
				row.append("\\clbrdrt\\brdrs\\clbrdrl\\brdrs\\clbrdrb\\brdrs\\clbrdrr\\brdrs\\cellx").append(right); //$NON-NLS-1$
			}
			this.writer.println(row);
			for (int c = 0; c < cols; c++) {
				Object o = cellOf(elem, r, c);
				String content = o instanceof Painter ? picture((Painter) o) : escape(o.toString());
				this.writer.print("\\pard\\intbl" + align(t.getAlignment(r, c)) + " " //$NON-NLS-1$ //$NON-NLS-2$
						+ (r < t.getHeaderRowCount() ? "{\\b " + content + "}" : content) + "\\cell "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			this.writer.println("\\row"); //$NON-NLS-1$
		}
		this.writer.println("\\pard"); //$NON-NLS-1$
	}

	@Override
	public void write(PainterElement elem) {
		this.writer.println("{\\pard" + align(elem.getAlignment()) + " " + picture(elem.getPainter()) + "\\par}"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private String picture(Painter p) {
		BufferedImage img = render(p, new Dimension(400, 300));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", png); //$NON-NLS-1$
		}
		catch (IOException ex) {
			log4j.warn("Could not encode a picture", ex); //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		}
		StringBuilder sb = new StringBuilder("{\\pict\\pngblip\\picw").append(img.getWidth()) //$NON-NLS-1$
				.append("\\pich").append(img.getHeight()) //$NON-NLS-1$
				.append("\\picwgoal").append(img.getWidth() * 20) //$NON-NLS-1$
				.append("\\pichgoal").append(img.getHeight() * 20).append('\n'); //$NON-NLS-1$
		byte[] bytes = png.toByteArray();
		for (int i = 0; i < bytes.length; i++) {
			sb.append(String.format("%02x", Integer.valueOf(bytes[i] & 0xff))); //$NON-NLS-1$
			if (i % 64 == 63) {
				sb.append('\n');
			}
		}
		return sb.append('}').toString();
	}

	@Override
	public void writeNewline(int n) {
		for (int i = 1; i < n; i++) {
			this.writer.println("\\par"); //$NON-NLS-1$
		}
	}

	@Override
	public void writeSpace(int n) {
		for (int i = 0; i < n; i++) {
			this.writer.print("\\~"); //$NON-NLS-1$
		}
	}

	@Override
	public void writeSeparator(int style) {
		this.writer.println(style == StyleConstants.NO_BORDER ? "{\\pard\\par}" : "{\\pard\\brdrb\\brdrs\\brdrw10\\par}"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void writePageBreak() {
		this.writer.println("\\page"); //$NON-NLS-1$
	}

	@Override
	public void end() {
		this.writer.println("}"); //$NON-NLS-1$
		this.writer.flush();
	}

	private static int twips(double inches) {
		return (int) Math.round(inches * TWIPS);
	}

	private static String align(int a) {
		if ((a & StyleConstants.H_CENTER) != 0) {
			return "\\qc"; //$NON-NLS-1$
		}
		return (a & StyleConstants.H_RIGHT) != 0 ? "\\qr" : "\\ql"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (char ch : s.toCharArray()) {
			if (ch == '\\' || ch == '{' || ch == '}') {
				sb.append('\\').append(ch);
			}
			else if (ch == '\n') {
				sb.append("\\line "); //$NON-NLS-1$
			}
			else if (ch > 126) {
				sb.append("\\u").append((int) (short) ch).append('?'); //$NON-NLS-1$
			}
			else {
				sb.append(ch);
			}
		}
		return sb.toString();
	}
}
