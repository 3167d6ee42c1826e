/*
 * Stand-in for inetsoft.report.io.Builder of the commercial report library inetsoft.report, which
 * no registry serves. Written from the calls of this project only.
 */
package inetsoft.report.io;

import inetsoft.report.PainterElement;
import inetsoft.report.ReportElement;
import inetsoft.report.StyleSheet;
import inetsoft.report.TableElement;
import inetsoft.report.internal.StyleCore;

/**
 * Writes a report through a formatter: prolog, the body elements in order, end.
 */
public class Builder {
	private final Formatter formatter;

	/**
	 * @param fmt the formatter of the output
	 */
	public Builder(Formatter fmt) {
		this.formatter = fmt;
	}

	/**
	 * @param sheet the report to write
	 */
	public void write(StyleSheet sheet) {
		this.formatter.prolog(sheet);
		for (int i = 0; i < sheet.getElementCount(); i++) {
			ReportElement e = sheet.getElement(i);
			if (!e.isVisible()) {
				continue;
			}
			if (e instanceof TableElement) {
				this.formatter.write((TableElement) e);
			}
			else if (e instanceof StyleCore.TextElement) {
				this.formatter.write((StyleCore.TextElement) e);
			}
			else if (e instanceof PainterElement) {
				this.formatter.write((PainterElement) e);
			}
			else if (e instanceof StyleCore.NewlineElement) {
				this.formatter.writeNewline(((StyleCore.NewlineElement) e).getCount());
			}
			else if (e instanceof StyleCore.SpaceElement) {
				this.formatter.writeSpace(((StyleCore.SpaceElement) e).getCount());
			}
			else if (e instanceof StyleCore.SeparatorElement) {
				this.formatter.writeSeparator(((StyleCore.SeparatorElement) e).getStyle());
			}
			else if (e instanceof StyleCore.PageBreakElement) {
				this.formatter.writePageBreak();
			}
		}
		this.formatter.end();
	}
}
