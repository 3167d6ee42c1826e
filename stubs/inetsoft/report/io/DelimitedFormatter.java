/*
 * Stand-in for inetsoft.report.io.DelimitedFormatter of the commercial report library
 * inetsoft.report, which no registry serves. Written from the calls of this project only.
 */
package inetsoft.report.io;

import inetsoft.report.Painter;
import inetsoft.report.PainterElement;
import inetsoft.report.StyleSheet;
import inetsoft.report.TableElement;
import inetsoft.report.TableLens;
import inetsoft.report.internal.StyleCore;

import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Writes the tables of a report as delimited text, one line a row, and texts as lines of their
 * own; painted elements have no text form and are left out.
 */
public class DelimitedFormatter extends Formatter {
	/** put around every value when not null */
	protected String quote;
	/** between the values of a row */
	protected String delimiter = "\t"; //$NON-NLS-1$

	/**
	 * @param os the output stream, written in the platform's character set
	 */
	public DelimitedFormatter(OutputStream os) {
		super(os, Charset.defaultCharset());
	}

	@Override
	public void prolog(StyleSheet sheet) {
		// delimited text has no prolog
	}

	@Override
	public void write(StyleCore.TextElement elem) {
		this.writer.println(elem.getText());
	}

	@Override
	public void write(TableElement elem) {
		TableLens t = elem.getTable();
		for (int r = 0; r < t.getRowCount(); r++) {
			for (int c = 0; c < t.getColCount(); c++) {
				if (c > 0) {
					this.writer.print(this.delimiter);
				}
				Object o = cellOf(elem, r, c);
				String s = o instanceof Painter ? "" : o.toString(); //$NON-NLS-1$
				this.writer.print(this.quote == null ? s : this.quote + s + this.quote);
			}
			this.writer.println();
		}
	}

	@Override
	public void write(PainterElement elem) {
		// no text form
	}

	@Override
	public void writeNewline(int n) {
		for (int i = 1; i < n; i++) {
			this.writer.println();
		}
	}

	@Override
	public void writeSpace(int n) {
		// values are delimited, not spaced
	}

	@Override
	public void writeSeparator(int style) {
		// no text form
	}

	@Override
	public void writePageBreak() {
		// delimited text has no pages
	}

	@Override
	public void end() {
		this.writer.flush();
	}
}
