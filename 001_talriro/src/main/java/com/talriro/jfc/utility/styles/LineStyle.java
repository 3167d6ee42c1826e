/*
 * Describes how a line is drawn, adding a dash style and a thickness to the color and description
 * kept by RenderedSymbol. getStroke turns style and thickness into a Stroke whose dash pattern is
 * scaled by the width. paint uses that stroke to draw a sample segment through a point, then
 * restores the caller's color and stroke. A null style falls back to a solid line, and a null
 * thickness to width 1.
 */
package com.talriro.jfc.utility.styles;

import com.talriro.utility.Localizer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

/**
 * The look of a line: color, dash style and thickness.
 */
public class LineStyle extends RenderedSymbol
{
	private static final long serialVersionUID = 1L;

	/**
	 * The dash style of a line.
	 */
	public enum Style
	{
		/** the line is not drawn */
		EMPTY(null, Localizer.localize(LineStyle.class, "label.style.empty", "none")),
		/** a solid line */
		SOLID(null, Localizer.localize(LineStyle.class, "label.style.solid", "solid")),
		/** long dashes */
		DASHED(new float[] {6f, 4f}, Localizer.localize(LineStyle.class, "label.style.dashed", "dashed")),
		/** dots */
		DOTTED(new float[] {1f, 3f}, Localizer.localize(LineStyle.class, "label.style.dotted", "dotted")),
		/** dash, dot, dot */
		D_D_D(new float[] {8f, 3f, 1f, 3f, 1f, 3f}, Localizer.localize(LineStyle.class, "label.style.d_d_d", "dash dot dot"));

		/**
		 * Alternating on/off lengths at width 1; null means a solid line.
		 */
		private final float[] dashes;
		private final String text;

		private Style(float[] theDashes, String aText)
		{
			dashes = theDashes;
			text = aText;
		}

		@Override
		public String toString()
		{
			// Lists and combo boxes show this localized text for each style.
			return text;
		}
	}

	/** The stroke of the EMPTY style: it draws nothing. */
	private static final Stroke NO_STROKE = new Stroke()
	{
		public Shape createStrokedShape(Shape s)
		{
			return new GeneralPath();
		}
	};

	private Style style;
	private Thickness thickness;

	/**
	 * A black, solid, thin line.
	 */
	public LineStyle()
	{
		this(Style.SOLID);
	}

	/**
	 * A black, thin line.
	 * @param aStyle the dash style
	 */
	public LineStyle(Style aStyle)
	{
		this(null, Color.black, aStyle, Thickness.THIN);
	}

	/**
	 * @param aColor the color
	 * @param aStyle the dash style
	 * @param aThickness the thickness
	 */
	public LineStyle(Color aColor, Style aStyle, Thickness aThickness)
	{
		this(null, aColor, aStyle, aThickness);
	}

	/**
	 * @param aDescription the description
	 * @param aColor the color
	 * @param aStyle the dash style
	 * @param aThickness the thickness
	 */
	public LineStyle(String aDescription, Color aColor, Style aStyle, Thickness aThickness)
	{
		super(aDescription, aColor);
		style = aStyle;
		thickness = aThickness;
	}

	/**
	 * @return the dash style
	 */
	public Style getStyle()
	{
		return style;
	}

	/**
	 * @param aStyle the new dash style
	 */
	public void setStyle(Style aStyle)
	{
		style = aStyle;
	}

	/**
	 * @return the thickness
	 */
	public Thickness getThickness()
	{
		return thickness;
	}

	/**
	 * @param aThickness the new thickness
	 */
	public void setThickness(Thickness aThickness)
	{
		thickness = aThickness;
	}

	/**
	 * The stroke that draws the line: its width is the thickness and its dashes grow with it. The
	 * EMPTY style gives a stroke that draws nothing.
	 *
	 * @return the stroke, never null
	 */
	public Stroke getStroke()
	{
		if (style == Style.EMPTY)
			return NO_STROKE;
		// The thickness's getId() value is the width; a null thickness gives 1.
		float w = thickness != null ? thickness.getId() : 1f;
		float[] dashes = style != null ? style.dashes : null;
		if (dashes == null)
			return new BasicStroke(w);
		// Scaling keeps the pattern's proportions at any width: DASHED at width 2 gives dashes of
		// 12 and gaps of 8.
		float[] scaled = new float[dashes.length];
		for (int i = 0; i < dashes.length; i++)
			scaled[i] = dashes[i] * w;
		// Butt caps keep each dash at its exact length, and phase 0 starts the pattern with a
		// dash.
		return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, scaled, 0f);
	}

	/**
	 * Draws a horizontal line through the point, as wide as the rectangle.
	 */
	@Override
	public void paint(Graphics g, Point p, Rectangle r)
	{
		// EMPTY returns before touching the Graphics at all.
		if (style == Style.EMPTY)
			return;
		Color old = g.getColor();
		g.setColor(getColor() != null ? getColor() : Color.black);
		// The segment is centered on p and spans r.width; for example, p.x 50 and width 20 draw
		// from 40 to 60.
		int x0 = p.x - r.width / 2;
		int x1 = x0 + r.width;
		if (g instanceof Graphics2D)
		{
			Graphics2D g2 = (Graphics2D) g;
			Stroke oldStroke = g2.getStroke();
			g2.setStroke(getStroke());
			g2.drawLine(x0, p.y, x1, p.y);
			// Restoring the stroke here and the color below leaves the Graphics as the caller
			// passed it.
			g2.setStroke(oldStroke);
		}
		else
		{
			// Without Graphics2D no stroke can be set, so the line is drawn solid and one pixel
			// wide whatever the style.
			g.drawLine(x0, p.y, x1, p.y);
		}
		g.setColor(old);
	}
}
