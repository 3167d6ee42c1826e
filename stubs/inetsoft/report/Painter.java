/*
 * Stand-in for inetsoft.report.Painter of the commercial report library inetsoft.report, which no
 * registry serves. Written from the calls of this project only.
 */
package inetsoft.report;

import java.awt.Dimension;
import java.awt.Graphics;
import java.io.Serializable;

/**
 * Something that draws itself into a box of a report: a cell, a header image or a chart.
 */
public interface Painter extends Serializable {
	/**
	 * Draws into the box.
	 * @param g the graphics, in points
	 * @param x left
	 * @param y top
	 * @param w width
	 * @param h height
	 */
	void paint(Graphics g, int x, int y, int w, int h);

	/**
	 * @return the wanted size in points
	 */
	Dimension getPreferredSize();

	/**
	 * @return true if the painter may be stretched to the room it gets
	 */
	boolean isScalable();
}
