/*
 * Stand-in for inetsoft.report.j2d.StyleBook of the commercial report library inetsoft.report,
 * which no registry serves. Written from the calls of this project only.
 */
package inetsoft.report.j2d;

import inetsoft.report.StyleSheet;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

/**
 * The pages of a report laid out on one page format, for a printer job.
 */
public class StyleBook implements Pageable {
	private final PageFormat format;
	private final PageLayout layout;

	/**
	 * @param sheet the report
	 * @param pageFormat the page size and orientation
	 */
	public StyleBook(StyleSheet sheet, PageFormat pageFormat) {
		this.format = pageFormat;
		this.layout = new PageLayout(sheet, pageFormat.getWidth(), pageFormat.getHeight());
	}

	@Override
	public int getNumberOfPages() {
		return this.layout.getPageCount();
	}

	@Override
	public PageFormat getPageFormat(int pageIndex) {
		return this.format;
	}

	@Override
	public Printable getPrintable(final int pageIndex) {
		return new Printable() {
			@Override
			public int print(Graphics g, PageFormat pf, int idx) {
				if (pageIndex >= StyleBook.this.layout.getPageCount()) {
					return NO_SUCH_PAGE;
				}
				StyleBook.this.layout.paintPage((Graphics2D) g, pageIndex);
				return PAGE_EXISTS;
			}
		};
	}
}
