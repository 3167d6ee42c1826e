/*
 * Stand-in for inetsoft.report.j2d.StyleSheet2D of the commercial report library inetsoft.report,
 * which no registry serves. Written from the calls of this project only.
 */
package inetsoft.report.j2d;

import inetsoft.report.StyleSheet;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import org.apache.log4j.Logger;

/**
 * A report that prints itself through Java2D.
 */
public class StyleSheet2D extends StyleSheet {
	private static Logger log4j = Logger.getLogger(StyleSheet2D.class);

	/**
	 * Creates an empty report.
	 */
	public StyleSheet2D() {
		super();
	}

	/**
	 * Prints all pages on the job's default page. A printing failure is logged.
	 * @param job the printer job
	 */
	public void print(PrinterJob job) {
		job.setPageable(new StyleBook(this, job.defaultPage()));
		try {
			job.print();
		}
		catch (PrinterException ex) {
			log4j.warn("Printing the report failed", ex); //$NON-NLS-1$
		}
	}
}
