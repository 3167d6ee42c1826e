package com.talriro.chart.base;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * Paints one data point.
 */
public interface IPointPainter {

	/**
	 * Maps data coordinates to pixels in a view.
	 */
	interface Mapper {

		/**
		 * @param x a data x value
		 * @param y a data y value
		 * @return the pixel position
		 */
		Point2D toScreen(double x, double y);
	}

	/**
	 * Paints a point.
	 *
	 * @param g the graphics
	 * @param dp the point, with x and y set
	 * @param m the mapping of the view
	 */
	void paint(Graphics2D g, IDataPoint dp, Mapper m);
}
