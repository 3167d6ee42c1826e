package com.talriro.chart.base;

import java.awt.Graphics2D;

/**
 * Paints a whole data row: its line and its points.
 */
public interface ILinePainter {

	/**
	 * Paints a row.
	 *
	 * @param g the graphics
	 * @param dr the row
	 * @param m the mapping of the view
	 */
	void paint(Graphics2D g, IDataRow dr, IPointPainter.Mapper m);
}
