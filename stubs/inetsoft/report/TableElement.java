/*
 * Stand-in for inetsoft.report.TableElement of the commercial report library inetsoft.report,
 * which no registry serves. Written from the calls of this project only.
 */
package inetsoft.report;

import java.text.Format;

/**
 * A table of a report, shown through its lens.
 */
public interface TableElement extends ReportElement {
	/** @return the lens the table shows */
	TableLens getTable();

	/**
	 * @param type a value class
	 * @return the format the report registered for that class or a superclass, or null
	 */
	Format getFormat(Class<?> type);
}
