/*
 * Paints a data row as a polyline and then paints each point with the painter the subclass picks
 * for it. The line style is asked for once per row, before any point painter. Its on-top flag
 * decides whether the line is drawn before or after the points. The line breaks wherever a point
 * is missing or maps to an unusable pixel.
 */
package com.talriro.chart.views.painters;

import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.base.ILinePainter;
import com.talriro.chart.base.IPointPainter;
import com.talriro.chart.deco.LineDecorator;
import com.talriro.jfc.utility.styles.LineStyle;

import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

/**
 * Paints a row as a line through its points, broken at the gaps, and each point with the painter
 * that the subclass gives for it.
 */
public abstract class AbstractLinePainter implements ILinePainter {

	/**
	 * @param dr the row
	 * @return the style of the line of the row, <code>null</code> for no line
	 */
	public abstract LineDecorator getApplicableLineStyle(IDataRow dr);

	/**
	 * Called after {@link #getApplicableLineStyle(IDataRow)} for the points of the same row.
	 *
	 * @param dp a point
	 * @return the painter of the point, <code>null</code> to paint nothing
	 */
	public abstract IPointPainter getPointRenderer(IDataPoint dp);

	/** {@inheritDoc} */
	public void paint(Graphics2D g, IDataRow dr, IPointPainter.Mapper m) {
		// This is called once per paint, before getPointRenderer, which gives subclasses the row
		// context for the point calls that follow.
		LineDecorator ld = getApplicableLineStyle(dr);
		boolean onTop = ld != null && ld.isOnTop();
		if (!onTop) {
			paintLine(g, dr, ld, m);
		}
		for (int i = 0; i < dr.getCount(); i++) {
			IDataPoint dp = dr.getDataPoint(i);
			// Points without an x or y value are never handed to a point painter.
			if (dp == null || dp.getXValue() == null || dp.getYValue() == null) {
				continue;
			}
			IPointPainter pp = getPointRenderer(dp);
			if (pp != null) {
				pp.paint(g, dp, m);
			}
		}
		if (onTop) {
			paintLine(g, dr, ld, m);
		}
	}

	private static void paintLine(Graphics2D g, IDataRow dr, LineDecorator ld, IPointPainter.Mapper m) {
		// A null decorator or an EMPTY line style paints nothing.
		if (ld == null || ld.getLineDecoration().getStyle() == LineStyle.Style.EMPTY) {
			return;
		}
		Path2D path = new Path2D.Double();
		boolean open = false;
		for (int i = 0; i < dr.getCount(); i++) {
			IDataPoint dp = dr.getDataPoint(i);
			Point2D p = dp == null || dp.getXValue() == null || dp.getYValue() == null ? null
					: m.toScreen(dp.getXValue().doubleValue(), dp.getYValue().doubleValue());
			// A missing point, a NaN pixel or an infinite y ends the current segment. The next
			// valid point then starts a new one with moveTo.
			if (p == null || Double.isNaN(p.getX()) || Double.isNaN(p.getY()) || Double.isInfinite(p.getY())) {
				open = false;
				continue;
			}
			if (open) {
				path.lineTo(p.getX(), p.getY());
			} else {
				path.moveTo(p.getX(), p.getY());
				open = true;
			}
		}
		// The stroke is restored after drawing, but the color set here stays on the graphics.
		Stroke old = g.getStroke();
		g.setColor(ld.getColor());
		Stroke s = ld.getLineDecoration().getStroke();
		if (s != null) {
			g.setStroke(s);
		}
		g.draw(path);
		g.setStroke(old);
	}
}
