/*
 * Paints each data point with the point decorations that apply to it, in the order their
 * categories were first added, so later ones are drawn on top. A decoration with an icon draws the
 * icon above the point. Otherwise the point style is drawn as a symbol, with optional text. The
 * static helpers translate style sizes and thicknesses into pixels and are shared with
 * BoxPlotPainter.
 */
package com.talriro.chart.views.painters;

import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.base.IPointPainter;
import com.talriro.chart.deco.IDecoration;
import com.talriro.chart.deco.IDecoratorCategory;
import com.talriro.chart.deco.PointDecorator;
import com.talriro.jfc.utility.styles.PointStyle;
import com.talriro.jfc.utility.styles.RenderedSymbol;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paints the decorations of a point: every decoration whose rule the point meets, category by
 * category in the order they were added, so later ones lie on top.
 */
public class DefaultPointPainter implements IPointPainter {

	/**
	 * The insertion order of categories sets the painting order. A category added again keeps its
	 * first position.
	 */
	private final Map<IDecoratorCategory, List<IDecoration>> decorations =
			new LinkedHashMap<IDecoratorCategory, List<IDecoration>>();

	/** Removes all decorations. */
	public void reset() {
		decorations.clear();
	}

	/**
	 * Adds decorations to a category.
	 *
	 * @param category the category
	 * @param decos the decorations; <code>null</code> entries are skipped
	 */
	public void addDecorations(IDecoratorCategory category, List<IDecoration> decos) {
		// Decorations are appended to the category's list and never replace it. Adding the same
		// decoration twice paints it twice.
		List<IDecoration> list = decorations.get(category);
		if (list == null) {
			list = new ArrayList<IDecoration>();
			decorations.put(category, list);
		}
		for (IDecoration d : decos) {
			if (d != null) {
				list.add(d);
			}
		}
	}

	/** {@inheritDoc} */
	public void paint(Graphics2D g, IDataPoint dp, Mapper m) {
		// The point must have non-null x and y values.
		Point2D p = m.toScreen(dp.getXValue().doubleValue(), dp.getYValue().doubleValue());
		// Points that map to NaN or an infinite y are skipped entirely.
		if (Double.isNaN(p.getX()) || Double.isNaN(p.getY()) || Double.isInfinite(p.getY())) {
			return;
		}
		for (List<IDecoration> list : decorations.values()) {
			for (IDecoration d : list) {
				// Only PointDecorator instances whose rule accepts the point are painted. Other
				// decoration types are ignored.
				if (d instanceof PointDecorator && d.isApplicable(dp)) {
					PointDecorator pd = (PointDecorator) d;
					if (pd.getIcon() != null) {
						// The icon is centered horizontally on the point, and its bottom edge sits
						// 4 pixels above it.
						g.drawImage(pd.getIcon().getImage(), (int) p.getX() - pd.getIcon().getIconWidth() / 2,
								(int) p.getY() - pd.getIcon().getIconHeight() - 4, null);
					} else {
						paintSymbol(g, pd.getPointStyle(), p.getX(), p.getY());
					}
				}
			}
		}
	}

	/**
	 * @param size a symbol size
	 * @return the size in pixels
	 */
	static int pixels(PointStyle.Size size) {
		// Sizes are matched by name. A null size counts as SMALL (5 pixels), and any unknown name
		// gives 12.
		String n = size != null ? size.name() : "SMALL";
		if (n.equals("EXTRASMALL")) {
			return 3;
		}
		if (n.equals("SMALL")) {
			return 5;
		}
		if (n.equals("MEDIUM")) {
			return 7;
		}
		if (n.equals("LARGE")) {
			return 9;
		}
		return 12;
	}

	/**
	 * @param thickness a thickness
	 * @return the line width in pixels
	 */
	static float width(RenderedSymbol.Thickness thickness) {
		// A null thickness counts as THIN (1 pixel). MEDIUM gives 2, and any other name gives 3.
		String n = thickness != null ? thickness.name() : "THIN";
		return n.equals("THIN") ? 1f : n.equals("MEDIUM") ? 2f : 3f;
	}

	/**
	 * Paints the symbol and text of a point style centered on a pixel.
	 *
	 * @param g the graphics
	 * @param ps the style
	 * @param cx the x pixel
	 * @param cy the y pixel
	 */
	public static void paintSymbol(Graphics2D g, PointStyle ps, double cx, double cy) {
		Color c = ps.getColor() != null ? ps.getColor() : Color.black;
		double s = pixels(ps.getSize());
		double h = s / 2.0;
		// A symbol name ending in _FILLED is filled as well as outlined. A null symbol draws no
		// shape but still draws the text.
		String n = ps.getSymbol() != null ? ps.getSymbol().name() : "NONE";
		boolean filled = n.endsWith("_FILLED");
		Path2D shape = null;
		// The shapes are centered on the pixel. With SMALL, s is 5 and h is 2.5, so a square runs
		// from cx - 2.5 to cx + 2.5.
		if (n.startsWith("SQUARE")) {
			shape = new Path2D.Double(new Rectangle2D.Double(cx - h, cy - h, s, s));
		} else if (n.startsWith("CIRCLE")) {
			shape = new Path2D.Double(new Ellipse2D.Double(cx - h, cy - h, s, s));
		} else if (n.startsWith("TRIANGLE2")) {
			// TRIANGLE2 points the other way from TRIANGLE, toward larger y.
			shape = polygon(new double[] { cx - h, cx + h, cx }, new double[] { cy - h, cy - h, cy + h });
		} else if (n.startsWith("TRIANGLE")) {
			shape = polygon(new double[] { cx - h, cx + h, cx }, new double[] { cy + h, cy + h, cy - h });
		} else if (n.startsWith("DIAMOND")) {
			shape = polygon(new double[] { cx, cx + h, cx, cx - h }, new double[] { cy - h, cy, cy + h, cy });
		} else if (n.startsWith("CROSS2")) {
			shape = new Path2D.Double();
			shape.moveTo(cx - h, cy - h);
			shape.lineTo(cx + h, cy + h);
			shape.moveTo(cx - h, cy + h);
			shape.lineTo(cx + h, cy - h);
		} else if (n.startsWith("CROSS")) {
			shape = new Path2D.Double();
			shape.moveTo(cx - h, cy);
			shape.lineTo(cx + h, cy);
			shape.moveTo(cx, cy - h);
			shape.lineTo(cx, cy + h);
		} else if (n.startsWith("VERTICAL_LINE")) {
			shape = new Path2D.Double();
			// Vertical lines span 4s and horizontal lines span 2s, centered on the pixel.
			shape.moveTo(cx, cy - 2 * s);
			shape.lineTo(cx, cy + 2 * s);
		} else if (n.startsWith("HORIZONTAL_LINE")) {
			shape = new Path2D.Double();
			shape.moveTo(cx - s, cy);
			shape.lineTo(cx + s, cy);
		}
		// The color is set even when there is no shape, so the text is drawn in the style's color.
		g.setColor(c);
		if (shape != null) {
			Stroke old = g.getStroke();
			g.setStroke(new BasicStroke(width(ps.getThickness())));
			if (filled) {
				g.fill(shape);
			}
			g.draw(shape);
			g.setStroke(old);
		}
		String text = ps.getDecorationText();
		if (text != null && text.length() > 0) {
			int tw = g.getFontMetrics().stringWidth(text);
			// The text is centered above the symbol, with its baseline 2 pixels above the symbol's
			// top edge.
			g.drawString(text, (float) (cx - tw / 2.0), (float) (cy - h - 2));
		}
	}

	/**
	 * The xs and ys arrays must have equal length and at least one entry. The path is closed back
	 * to the first vertex.
	 */
	private static Path2D polygon(double[] xs, double[] ys) {
		Path2D p = new Path2D.Double();
		p.moveTo(xs[0], ys[0]);
		for (int i = 1; i < xs.length; i++) {
			p.lineTo(xs[i], ys[i]);
		}
		p.closePath();
		return p;
	}
}
