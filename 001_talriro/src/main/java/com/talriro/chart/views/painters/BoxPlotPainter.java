/*
 * Draws a box plot at a point's x from numeric values stored under the K_BP_ keys. Both quartiles
 * are required. The minimum, maximum, median and mean are optional. All values are mapped to
 * pixels on the point's x, and the form decides how the box and whiskers are drawn. The median and
 * mean are then added on top. The graphics stroke is restored at the end.
 */
package com.talriro.chart.views.painters;

import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.base.IPointPainter;
import com.talriro.jfc.utility.styles.PointStyle;
import com.talriro.jfc.utility.styles.RenderedSymbol;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Paints the box plot of a point from its minimum, quartiles, maximum and mean.
 */
public class BoxPlotPainter implements IPointPainter {

	/** The forms of the box plot. */
	public enum BwpStyle {
		/** A box from Q1 to Q3 with the median, whiskers to the extremes. */
		CLASSIC,
		/** No box: lines from the extremes to the quartiles and a dot at the median. */
		TUFTE,
		/** A box from Q1 to Q3 whose whiskers open like wings, used when no raw values exist. */
		BUTTERFLY
	}

	/** Point key of the minimum. */
	public static final Integer K_BP_MIN = Integer.valueOf(2147483620);
	/** Point key of the first quartile. */
	public static final Integer K_BP_Q1 = Integer.valueOf(2147483621);
	/** Point key of the median. */
	public static final Integer K_BP_Q2 = Integer.valueOf(2147483622);
	/** Point key of the third quartile. */
	public static final Integer K_BP_Q3 = Integer.valueOf(2147483623);
	/** Point key of the maximum. */
	public static final Integer K_BP_MAX = Integer.valueOf(2147483624);
	/** Point key of the mean. */
	public static final Integer K_BP_MV = Integer.valueOf(2147483625);

	/**
	 * Color, line thickness, box size and form, fixed at construction.
	 */
	private final Color color;
	private final RenderedSymbol.Thickness thickness;
	private final PointStyle.Size size;
	private final BwpStyle bwpStyle;

	/**
	 * @param theColor the color
	 * @param theThickness the thickness of the lines
	 * @param theSize the size, which sets the half width of the box
	 * @param theStyle the form
	 */
	public BoxPlotPainter(Color theColor, RenderedSymbol.Thickness theThickness, PointStyle.Size theSize,
			BwpStyle theStyle) {
		// A null color becomes black and a null form becomes CLASSIC. A null thickness and size
		// are passed on to the helpers, which give defaults for them.
		color = theColor != null ? theColor : Color.black;
		thickness = theThickness;
		size = theSize;
		bwpStyle = theStyle != null ? theStyle : BwpStyle.CLASSIC;
	}

	/**
	 * Any Number under the key is read as a double. Anything else, including null, counts as
	 * missing.
	 */
	private static Double value(IDataPoint dp, Integer key) {
		Object o = dp.get(key);
		return o instanceof Number ? Double.valueOf(((Number) o).doubleValue()) : null;
	}

	/** {@inheritDoc} */
	public void paint(Graphics2D g, IDataPoint dp, Mapper m) {
		Double q1 = value(dp, K_BP_Q1);
		Double q3 = value(dp, K_BP_Q3);
		// Without both quartiles nothing is drawn.
		if (q1 == null || q3 == null) {
			return;
		}
		// The point's x value must be non-null here.
		double x = dp.getXValue().doubleValue();
		Double min = value(dp, K_BP_MIN);
		Double max = value(dp, K_BP_MAX);
		Double med = value(dp, K_BP_Q2);
		Double mean = value(dp, K_BP_MV);
		// The half width of the box is the symbol size in pixels plus one. SMALL gives 6, so the
		// box is 12 pixels wide.
		double half = DefaultPointPainter.pixels(size) + 1;
		Point2D pq1 = m.toScreen(x, q1.doubleValue());
		Point2D pq3 = m.toScreen(x, q3.doubleValue());
		double cx = pq1.getX();
		Stroke old = g.getStroke();
		g.setStroke(new BasicStroke(DefaultPointPainter.width(thickness)));
		g.setColor(color);
		// A missing minimum or maximum falls back to its quartile, which makes that whisker zero
		// length.
		Point2D pmin = min != null ? m.toScreen(x, min.doubleValue()) : pq1;
		Point2D pmax = max != null ? m.toScreen(x, max.doubleValue()) : pq3;
		// The box and whisker ends are taken in pixel order, so they stay correct whichever way
		// the y axis runs. The whiskers use the minimum and maximum regardless of which one maps
		// higher.
		double top = Math.min(pq1.getY(), pq3.getY());
		double bottom = Math.max(pq1.getY(), pq3.getY());
		double lowWhisker = Math.max(pmin.getY(), pmax.getY());
		double highWhisker = Math.min(pmin.getY(), pmax.getY());
		// TUFTE draws only the two whisker lines. BUTTERFLY draws the box with diagonal wings from
		// its corners to the whisker ends. Every other form draws the box, the whiskers and short
		// caps half as wide as the box.
		switch (bwpStyle) {
		case TUFTE:
			g.draw(new Line2D.Double(cx, highWhisker, cx, top));
			g.draw(new Line2D.Double(cx, bottom, cx, lowWhisker));
			break;
		case BUTTERFLY:
			g.draw(new Rectangle2D.Double(cx - half, top, 2 * half, bottom - top));
			g.draw(new Line2D.Double(cx - half, top, cx, highWhisker));
			g.draw(new Line2D.Double(cx + half, top, cx, highWhisker));
			g.draw(new Line2D.Double(cx - half, bottom, cx, lowWhisker));
			g.draw(new Line2D.Double(cx + half, bottom, cx, lowWhisker));
			break;
		default:
			g.draw(new Rectangle2D.Double(cx - half, top, 2 * half, bottom - top));
			g.draw(new Line2D.Double(cx, highWhisker, cx, top));
			g.draw(new Line2D.Double(cx, bottom, cx, lowWhisker));
			g.draw(new Line2D.Double(cx - half / 2, highWhisker, cx + half / 2, highWhisker));
			g.draw(new Line2D.Double(cx - half / 2, lowWhisker, cx + half / 2, lowWhisker));
			break;
		}
		if (med != null) {
			double my = m.toScreen(x, med.doubleValue()).getY();
			// In TUFTE form the median is a 3-pixel filled square, because there is no box to
			// cross. The other forms draw a line the width of the box.
			if (bwpStyle == BwpStyle.TUFTE) {
				g.fill(new Rectangle2D.Double(cx - 1.5, my - 1.5, 3, 3));
			} else {
				g.draw(new Line2D.Double(cx - half, my, cx + half, my));
			}
		}
		if (mean != null) {
			// The mean is marked with a small diagonal cross, 4 pixels across.
			double my = m.toScreen(x, mean.doubleValue()).getY();
			g.draw(new Line2D.Double(cx - 2, my - 2, cx + 2, my + 2));
			g.draw(new Line2D.Double(cx - 2, my + 2, cx + 2, my - 2));
		}
		g.setStroke(old);
	}
}
