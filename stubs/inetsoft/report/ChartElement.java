/*
 * Stand-in for inetsoft.report.ChartElement of the commercial report library inetsoft.report,
 * which no registry serves. Written from the calls of this project only.
 */
package inetsoft.report;

/**
 * A chart of a report, drawn by its painter at its size.
 */
public interface ChartElement extends PainterElement {
	/** @return the chart size in inches */
	Size getSize();
}
