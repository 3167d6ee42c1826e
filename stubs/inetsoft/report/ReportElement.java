/*
 * Stand-in for inetsoft.report.ReportElement of the commercial report library inetsoft.report,
 * which no registry serves. Written from the calls of this project only.
 */
package inetsoft.report;

/**
 * One element of a report: text, table, painter, separator, break.
 */
public interface ReportElement {
	/** @return the horizontal alignment, a StyleConstants H_ code */
	int getAlignment();

	/** @return the size the element takes, in points */
	Size getPreferredSize();

	/** @return false if the element is left out of every output */
	boolean isVisible();
}
