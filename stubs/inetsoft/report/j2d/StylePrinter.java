/*
 * Stand-in for inetsoft.report.j2d.StylePrinter of the commercial report library inetsoft.report,
 * which no registry serves. Written from the calls of this project only.
 */
package inetsoft.report.j2d;

import java.awt.print.PrinterJob;

/**
 * Hands out printer jobs for reports.
 */
public final class StylePrinter {

	private StylePrinter() {
	}

	/**
	 * @return a printer job of the Java print system
	 */
	public static PrinterJob getPrinterJob() {
		return PrinterJob.getPrinterJob();
	}
}
