/*
 * Paints bars that are carried as BarPoint data points. A BarPoint holds the bar's rectangle in
 * data coordinates, keeps its own property map in front of an optional source point, and maps
 * itself to pixels. The painter fills that rectangle with the style color and outlines it in a
 * darker shade. paintBar also widens bars that are too thin.
 */
package com.talriro.chart.views.painters;

import com.talriro.chart.base.DataPointHolder;
import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.base.IPointPainter;
import com.talriro.jfc.utility.styles.BarStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Paints a bar point as a filled rectangle with an outline.
 */
public class BarPainter implements IPointPainter {

	/**
	 * A point that stands for a bar: the rectangle from (x0, y0) to (x1, y1) in data coordinates.
	 * Its own x and y are the end of the bar, where the cursor stops.
	 */
	public static class BarPoint extends DataPointHolder {

		/**
		 * The bar edges in data coordinates. The order within each pair does not matter, because
		 * toScreen normalises them.
		 */
		private final double x0;
		private final double x1;
		private final double y0;
		private final double y1;
		private final Double x;
		private final Double y;
		/**
		 * Properties put on this bar. They shadow those of the source point, and the source point
		 * itself is never written to.
		 */
		private final java.util.Map<Object, Object> own = new java.util.HashMap<Object, Object>();

		/**
		 * @param source the point whose properties the bar answers, may be <code>null</code>
		 * @param theX0 one x edge
		 * @param theX1 the other x edge
		 * @param theY0 one y edge
		 * @param theY1 the other y edge
		 * @param theX the x of the bar end
		 * @param theY the y of the bar end
		 */
		public BarPoint(IDataPoint source, double theX0, double theX1, double theY0, double theY1, double theX,
				double theY) {
			super(source);
			x0 = theX0;
			x1 = theX1;
			y0 = theY0;
			y1 = theY1;
			x = Double.valueOf(theX);
			y = Double.valueOf(theY);
		}

		/** Properties put on the bar stay on the bar; others come from the source point. */
		@Override
		public Object get(Object key) {
			Object v = own.get(key);
			// A key that maps to null here falls through to the source point. Without a source
			// point, the answer is null.
			return v != null || dataPoint == null ? v : dataPoint.get(key);
		}

		@Override
		public void put(Object key, Object value) {
			own.put(key, value);
		}

		@Override
		public Double getXValue() {
			return x;
		}

		@Override
		public Double getYValue() {
			return y;
		}

		/**
		 * @param m the mapping of the view
		 * @return the bar in pixels
		 */
		public Rectangle2D toScreen(Mapper m) {
			// Both corners are mapped, and then the left, top, width and height are taken from
			// them. This gives a valid rectangle whatever the edge order or axis direction.
			Point2D a = m.toScreen(x0, y0);
			Point2D b = m.toScreen(x1, y1);
			double left = Math.min(a.getX(), b.getX());
			double top = Math.min(a.getY(), b.getY());
			return new Rectangle2D.Double(left, top, Math.abs(a.getX() - b.getX()), Math.abs(a.getY() - b.getY()));
		}
	}

	private final BarStyle style;

	/**
	 * @param theStyle the style of the bars
	 */
	public BarPainter(BarStyle theStyle) {
		style = theStyle;
	}

	/** {@inheritDoc} */
	public void paint(Graphics2D g, IDataPoint dp, Mapper m) {
		if (dp instanceof BarPoint) {
			// A minimum width of 1 pixel keeps every vertical bar visible.
			paintBar(g, ((BarPoint) dp).toScreen(m), style.getColor(), 1);
		}
	}

	/**
	 * Paints a rectangle filled with a color and outlined in a darker one.
	 *
	 * @param g the graphics
	 * @param r the rectangle
	 * @param fill the fill color
	 * @param minWidth the smallest width of a vertical bar in pixels
	 */
	static void paintBar(Graphics2D g, Rectangle2D r, Color fill, int minWidth) {
		Rectangle2D bar = r;
		// Only bars taller than they are wide get widened, and the new bar is centered on the old
		// one. For example, a bar 0.4 pixels wide and 20 high with a minimum of 3 becomes 3 wide
		// on the same center.
		if (r.getWidth() < minWidth && r.getHeight() > r.getWidth()) {
			bar = new Rectangle2D.Double(r.getCenterX() - minWidth / 2.0, r.getY(), minWidth, r.getHeight());
		}
		// A null fill becomes gray, so the darker outline always has a color to derive from.
		Color c = fill != null ? fill : Color.gray;
		g.setColor(c);
		g.fill(bar);
		g.setColor(c.darker());
		g.draw(bar);
	}
}
