/*
 * Stand-in for inetsoft.report.PainterElement of the commercial report library inetsoft.report,
 * which no registry serves. Written from the calls of this project only.
 */
package inetsoft.report;

/**
 * An element drawn by a painter: an image, a presented object, a component or a chart.
 */
public interface PainterElement extends ReportElement {
	/** @return the painter that draws the element */
	Painter getPainter();
}
