/*
 * Describes a bar's look on top of RenderedSymbol, whose color serves as the fill color. paintBar
 * draws a bar of any size and is used by paint, which centers a bar on a point for renderers.
 * getHatching and paintBar both build their hatching through HatchingsFactory from the hatching
 * type and the border line. clone, equals and hashCode treat the border line by value.
 */
package com.talriro.jfc.utility.styles;

import com.talriro.jfc.utility.styles.hatchings.AbstractHatching;
import com.talriro.jfc.utility.styles.hatchings.HatchingsFactory;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;

/**
 * The look of a bar: a fill color, plain or as a gradient, a hatching drawn over the fill and a
 * border line.
 */
public class BarStyle extends RenderedSymbol
{
	private static final long serialVersionUID = 1L;

	private LineStyle borderStyle;
	private boolean gradient;
	/**
	 * Never null, because the setter maps null to NONE.
	 */
	private AbstractHatching.Type hatchingType = AbstractHatching.Type.NONE;

	/**
	 * A blue bar with a thin, solid, black border.
	 */
	public BarStyle()
	{
		this(Color.blue);
	}

	/**
	 * A bar with a thin, solid, black border.
	 * @param aFillColor the fill color
	 */
	public BarStyle(Color aFillColor)
	{
		this(null, aFillColor);
	}

	/**
	 * A bar with a thin, solid, black border.
	 * @param aDescription the description
	 * @param aFillColor the fill color
	 */
	public BarStyle(String aDescription, Color aFillColor)
	{
		this(aDescription, aFillColor, new LineStyle(Color.black, LineStyle.Style.SOLID, Thickness.THIN), false);
	}

	/**
	 * @param aDescription the description
	 * @param aFillColor the fill color
	 * @param aBorderStyle the border line
	 * @param isGradient true to fill with a gradient from the fill color to white
	 */
	public BarStyle(String aDescription, Color aFillColor, LineStyle aBorderStyle, boolean isGradient)
	{
		super(aDescription, aFillColor);
		borderStyle = aBorderStyle;
		gradient = isGradient;
	}

	/**
	 * @return the fill color
	 */
	public Color getFillColor()
	{
		return getColor();
	}

	/**
	 * @param aColor the new fill color
	 */
	public void setFillColor(Color aColor)
	{
		setColor(aColor);
	}

	/**
	 * @return the border line, the object itself
	 */
	public LineStyle getBorderStyle()
	{
		return borderStyle;
	}

	/**
	 * @param aBorderStyle the new border line
	 */
	public void setBorderStyle(LineStyle aBorderStyle)
	{
		borderStyle = aBorderStyle;
	}

	/**
	 * @return true if the bar is filled with a gradient from the fill color to white
	 */
	public boolean isGradient()
	{
		return gradient;
	}

	/**
	 * @param isGradient true to fill with a gradient from the fill color to white
	 */
	public void setGradient(boolean isGradient)
	{
		gradient = isGradient;
	}

	/**
	 * @return the kind of hatching drawn over the fill
	 */
	public AbstractHatching.Type getHatchingType()
	{
		return hatchingType;
	}

	/**
	 * @param aType the kind of hatching drawn over the fill
	 */
	public void setHatchingType(AbstractHatching.Type aType)
	{
		hatchingType = aType != null ? aType : AbstractHatching.Type.NONE;
	}

	/**
	 * @return a hatching of this style's type over its fill color, drawn with its border line
	 *         (the border object itself, so a change of the hatching's line changes the border)
	 */
	public AbstractHatching getHatching()
	{
		// Each call asks the factory again with the current type, fill color and border.
		return HatchingsFactory.create(hatchingType, getFillColor(), borderStyle);
	}

	/**
	 * Paints a bar: the fill, the hatching and the border.
	 *
	 * @param g the graphics
	 * @param x the left of the bar
	 * @param y the top of the bar
	 * @param length the width of the bar
	 * @param height the height of the bar
	 * @param span the width over which a gradient runs from the fill color to white, starting at
	 *            x; bars of different lengths so share their colors
	 * @param bs the style
	 */
	public static void paintBar(Graphics2D g, int x, int y, int length, int height, int span, BarStyle bs)
	{
		Color oldColor = g.getColor();
		Paint oldPaint = g.getPaint();
		// The caller's color, paint and stroke are saved and restored at the end, so drawing a bar
		// leaves the graphics as it was.
		Stroke oldStroke = g.getStroke();
		Rectangle r = new Rectangle(x, y, length, height);
		// A style without a fill color is filled gray.
		Color fill = bs.getFillColor() != null ? bs.getFillColor() : Color.gray;
		// The gradient runs from x to x + span whatever the bar's length, so bars sharing a span
		// get the same color at the same x. With x 10 and span 100, a bar of length 50 ends
		// halfway to white. Math.max keeps the two gradient points apart when span is 0 or
		// negative.
		if (bs.isGradient())
			g.setPaint(new GradientPaint(x, y, fill, x + Math.max(span, 1), y, Color.white));
		else
			g.setColor(fill);
		g.fill(r);
		// The previous paint is restored before the hatching and border, so they are not drawn
		// with the gradient.
		g.setPaint(oldPaint);
		// Unlike getHatching, this passes no color, only the hatching type and border line.
		HatchingsFactory.create(bs.hatchingType, null, bs.borderStyle).paintOver(g, r);
		LineStyle border = bs.getBorderStyle();
		// Missing and EMPTY borders are not drawn.
		if (border != null && border.getStyle() != LineStyle.Style.EMPTY)
		{
			g.setColor(border.getColor() != null ? border.getColor() : Color.black);
			g.setStroke(border.getStroke());
			// drawRect covers one pixel more than the fill in each direction, so the border's
			// right and bottom edges lie just outside the filled area.
			g.drawRect(x, y, length, height);
		}
		g.setStroke(oldStroke);
		g.setColor(oldColor);
	}

	/**
	 * Paints a bar of the rectangle's size centered on the point.
	 */
	@Override
	public void paint(Graphics g, Point p, Rectangle r)
	{
		int x = p.x - r.width / 2;
		int y = p.y - r.height / 2;
		if (g instanceof Graphics2D)
		{
			// The bar's own width is the gradient span, so the whole swatch runs from the fill
			// color to white.
			paintBar((Graphics2D) g, x, y, r.width, r.height, r.width, this);
		}
		else
		{
			// Without Graphics2D, only a plain fill and a solid border line are drawn, with no
			// gradient, hatching or dash style.
			Color old = g.getColor();
			g.setColor(getFillColor() != null ? getFillColor() : Color.gray);
			g.fillRect(x, y, r.width, r.height);
			g.setColor(borderStyle != null && borderStyle.getColor() != null ? borderStyle.getColor() : Color.black);
			g.drawRect(x, y, r.width, r.height);
			g.setColor(old);
		}
	}

	/**
	 * @return a copy with its own border line
	 */
	@Override
	public Object clone()
	{
		BarStyle copy = (BarStyle) super.clone();
		// The border is copied so that changing the copy's border cannot alter this style.
		if (borderStyle != null)
			copy.borderStyle = (LineStyle) borderStyle.clone();
		return copy;
	}

	/**
	 * Two bar styles are equal when they look the same: description, fill, gradient, hatching and
	 * border color, dash style and thickness.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!(obj instanceof BarStyle))
			return false;
		BarStyle o = (BarStyle) obj;
		if (!eq(getDescription(), o.getDescription()) || !eq(getFillColor(), o.getFillColor())
				|| gradient != o.gradient || hatchingType != o.hatchingType)
			return false;
		// A null border equals only another null border.
		if (borderStyle == null || o.borderStyle == null)
			return borderStyle == o.borderStyle;
		return eq(borderStyle.getColor(), o.borderStyle.getColor()) && borderStyle.getStyle() == o.borderStyle.getStyle()
				&& borderStyle.getThickness() == o.borderStyle.getThickness();
	}

	@Override
	public int hashCode()
	{
		// The description is left out here; equals still compares it, so equal styles keep equal
		// hashes.
		int h = hash(getFillColor()) * 31 + hash(hatchingType);
		h = h * 31 + (gradient ? 1 : 0);
		if (borderStyle != null)
			h = h * 31 + hash(borderStyle.getColor()) + hash(borderStyle.getStyle()) + hash(borderStyle.getThickness());
		return h;
	}

	private static boolean eq(Object a, Object b)
	{
		return a == null ? b == null : a.equals(b);
	}

	private static int hash(Object o)
	{
		// Enums are hashed by name, because Enum.hashCode is identity-based and can vary between
		// runs.
		if (o instanceof Enum)
			return ((Enum<?>) o).name().hashCode();
		return o == null ? 0 : o.hashCode();
	}
}
