/*
 * Stand-in for inetsoft.report.Presenter of the commercial report library inetsoft.report, which no
 * registry serves. Written from the calls of this project only.
 */
package inetsoft.report;

import java.awt.Dimension;
import java.awt.Graphics;
import java.io.Serializable;

/**
 * Draws values of some classes in place of their text, in table cells and headers.
 */
public interface Presenter extends Serializable {
	/**
	 * Draws the value into the box.
	 * @param g the graphics
	 * @param v the value
	 * @param x left
	 * @param y top
	 * @param w width
	 * @param h height
	 */
	void paint(Graphics g, Object v, int x, int y, int w, int h);

	/**
	 * @param v the value
	 * @return the wanted size of the value in points
	 */
	Dimension getPreferredSize(Object v);

	/**
	 * @param type a value class
	 * @return true if this presenter draws values of that class
	 */
	boolean isPresenterOf(Class type);
}
