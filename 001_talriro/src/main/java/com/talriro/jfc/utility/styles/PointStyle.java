/*
 * Describes how a point is drawn: a Symbol, outlined or filled, at a Size in pixels. A Thickness
 * sets the stroke width, and the color comes from RenderedSymbol. An optional decoration text is
 * placed on one side by a TextDescriptor. paint sets color and stroke, hands the geometry to
 * paintSymbol, then positions the text from font metrics and restores the caller's color and
 * stroke. The static getAll helpers build value lists, optionally led by a null entry. Null fields
 * fall back at paint time to black, SMALL, width 1 and text above.
 */
package com.talriro.jfc.utility.styles;

import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * The look of a point: a symbol of a size, thickness and color, and a decoration text written on
 * one side of it.
 */
public class PointStyle extends RenderedSymbol
{
	private static final long serialVersionUID = 1L;

	/**
	 * The symbol drawn at a point. An _EMPTY symbol is outlined, a _FILLED one filled.
	 */
	public enum Symbol
	{
		/** no symbol, only the decoration text */
		NONE(Localizer.localize(PointStyle.class, "label.symbol.none", "none")),
		/** an outlined square */
		SQUARE_EMPTY(Localizer.localize(PointStyle.class, "label.symbol.square_empty", "square")),
		/** a filled square */
		SQUARE_FILLED(Localizer.localize(PointStyle.class, "label.symbol.square_filled", "filled square")),
		/** an outlined circle */
		CIRCLE_EMPTY(Localizer.localize(PointStyle.class, "label.symbol.circle_empty", "circle")),
		/** a filled circle */
		CIRCLE_FILLED(Localizer.localize(PointStyle.class, "label.symbol.circle_filled", "filled circle")),
		/** a triangle pointing up */
		TRIANGLE(Localizer.localize(PointStyle.class, "label.symbol.triangle", "triangle")),
		/** a triangle pointing down */
		TRIANGLE2(Localizer.localize(PointStyle.class, "label.symbol.triangle2", "triangle down")),
		/** an outlined diamond */
		DIAMOND(Localizer.localize(PointStyle.class, "label.symbol.diamond", "diamond")),
		/** an upright cross (+) */
		CROSS(Localizer.localize(PointStyle.class, "label.symbol.cross", "cross")),
		/** a diagonal cross (x) */
		CROSS2(Localizer.localize(PointStyle.class, "label.symbol.cross2", "diagonal cross")),
		/** a vertical line four sizes long */
		VERTICAL_LINE(Localizer.localize(PointStyle.class, "label.symbol.vertical_line", "vertical line"));

		/**
		 * toString returns this localized text, so lists display it.
		 */
		private final String text;

		private Symbol(String aText)
		{
			text = aText;
		}

		@Override
		public String toString()
		{
			return text;
		}
	}

	/**
	 * The size of a symbol.
	 */
	public enum Size
	{
		/** 3 pixels */
		EXTRASMALL(3, Localizer.localize(PointStyle.class, "label.size.extrasmall", "extra small")),
		/** 5 pixels */
		SMALL(5, Localizer.localize(PointStyle.class, "label.size.small", "small")),
		/** 7 pixels */
		MEDIUM(7, Localizer.localize(PointStyle.class, "label.size.medium", "medium")),
		/** 9 pixels */
		LARGE(9, Localizer.localize(PointStyle.class, "label.size.large", "large")),
		/** 12 pixels */
		EXTRALARGE(12, Localizer.localize(PointStyle.class, "label.size.extralarge", "extra large"));

		/**
		 * Both width and height of the symbol; VERTICAL_LINE instead spans four times this value.
		 */
		private final int pixels;
		private final String text;

		private Size(int thePixels, String aText)
		{
			pixels = thePixels;
			text = aText;
		}

		/**
		 * @return the width and height of the symbol in pixels
		 */
		public int getPixels()
		{
			return pixels;
		}

		@Override
		public String toString()
		{
			return text;
		}
	}

	/**
	 * The side of the symbol the decoration text is written on.
	 */
	public enum Orientation
	{
		/** above the symbol */
		NORTH(Localizer.localize(PointStyle.class, "label.orientation.north", "above")),
		/** right of the symbol */
		EAST(Localizer.localize(PointStyle.class, "label.orientation.east", "right")),
		/** below the symbol */
		SOUTH(Localizer.localize(PointStyle.class, "label.orientation.south", "below"));

		private final String text;

		private Orientation(String aText)
		{
			text = aText;
		}

		@Override
		public String toString()
		{
			return text;
		}
	}

	/**
	 * Where the decoration text is written.
	 */
	public static class TextDescriptor implements Serializable
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Final, so moving the text to another side means passing a new TextDescriptor to
		 * setDecorationTextDescriptor.
		 */
		private final Orientation orientation;

		/**
		 * @param anOrientation the side of the symbol the text is written on
		 */
		public TextDescriptor(Orientation anOrientation)
		{
			orientation = anOrientation;
		}

		/**
		 * @return the side of the symbol the text is written on
		 */
		public Orientation getOrientation()
		{
			return orientation;
		}
	}

	private Symbol symbol;
	private Thickness thickness;
	private Size size;
	/**
	 * A null or empty text means paint draws no text.
	 */
	private String decorationText;
	private TextDescriptor decorationTextDescriptor;

	/**
	 * A small, thin, black square without text.
	 * @param aDescription the description
	 */
	public PointStyle(String aDescription)
	{
		// The decoration text is empty, so the NORTH descriptor matters only once text is set.
		this(aDescription, Symbol.SQUARE_EMPTY, Color.black, Thickness.THIN, Size.SMALL, "",
				new TextDescriptor(Orientation.NORTH));
	}

	/**
	 * @param aDescription the description
	 * @param aSymbol the symbol
	 * @param aColor the color of symbol and text
	 * @param aThickness the line width of the symbol
	 * @param aSize the size of the symbol
	 * @param aDecorationText the text written beside the symbol
	 * @param aTextDescriptor where the text is written
	 */
	public PointStyle(String aDescription, Symbol aSymbol, Color aColor, Thickness aThickness, Size aSize,
			String aDecorationText, TextDescriptor aTextDescriptor)
	{
		super(aDescription, aColor);
		symbol = aSymbol;
		thickness = aThickness;
		size = aSize;
		decorationText = aDecorationText;
		decorationTextDescriptor = aTextDescriptor;
	}

	/**
	 * @param withNull true to start the list with a null entry
	 * @return all symbol sizes, smallest first
	 */
	public static CamVector<Size> getAllSizes(boolean withNull)
	{
		CamVector<Size> v = new CamVector<Size>();
		// With withNull true the list has six entries, null first and then EXTRASMALL through
		// EXTRALARGE, so a chooser can offer "no value".
		if (withNull)
			v.add(null);
		for (Size s : Size.values())
			v.add(s);
		return v;
	}

	/**
	 * @param withNull true to start the list with a null entry
	 * @return all thicknesses, thinnest first
	 */
	public static CamVector<Thickness> getAllThicknesses(boolean withNull)
	{
		CamVector<Thickness> v = new CamVector<Thickness>();
		if (withNull)
			v.add(null);
		for (Thickness t : Thickness.values())
			v.add(t);
		return v;
	}

	/**
	 * @return the symbol
	 */
	public Symbol getSymbol()
	{
		return symbol;
	}

	/**
	 * @param aSymbol the new symbol
	 */
	public void setSymbol(Symbol aSymbol)
	{
		symbol = aSymbol;
	}

	/**
	 * @return the line width of the symbol
	 */
	public Thickness getThickness()
	{
		return thickness;
	}

	/**
	 * @param aThickness the new line width of the symbol
	 */
	public void setThickness(Thickness aThickness)
	{
		thickness = aThickness;
	}

	/**
	 * @return the size of the symbol
	 */
	public Size getSize()
	{
		return size;
	}

	/**
	 * @param aSize the new size of the symbol
	 */
	public void setSize(Size aSize)
	{
		size = aSize;
	}

	/**
	 * @return the text written beside the symbol
	 */
	public String getDecorationText()
	{
		return decorationText;
	}

	/**
	 * @param aText the new text written beside the symbol
	 */
	public void setDecorationText(String aText)
	{
		decorationText = aText;
	}

	/**
	 * @return where the text is written
	 */
	public TextDescriptor getDecorationTextDescriptor()
	{
		return decorationTextDescriptor;
	}

	/**
	 * @param aDescriptor where the text is written
	 */
	public void setDecorationTextDescriptor(TextDescriptor aDescriptor)
	{
		decorationTextDescriptor = aDescriptor;
	}

	/**
	 * Paints the symbol centered on the point and the decoration text just outside the rectangle
	 * centered on the point, on the side the text descriptor names.
	 */
	@Override
	public void paint(Graphics g, Point p, Rectangle r)
	{
		Color old = g.getColor();
		g.setColor(getColor() != null ? getColor() : Color.black);
		// A null size falls back to SMALL, 5 pixels.
		int s = size != null ? size.getPixels() : Size.SMALL.getPixels();
		if (g instanceof Graphics2D)
		{
			Graphics2D g2 = (Graphics2D) g;
			Stroke oldStroke = g2.getStroke();
			// The width is the thickness's getId() value. Filled symbols are outlined with this
			// stroke too, so they come out larger by the width.
			g2.setStroke(new BasicStroke(thickness != null ? thickness.getId() : 1));
			paintSymbol(g2, symbol, p.x, p.y, s);
			g2.setStroke(oldStroke);
		}
		else if (symbol != null && symbol != Symbol.NONE)
		{
			// Without Graphics2D, any symbol except NONE is drawn as a one-pixel square outline.
			int h = s / 2;
			g.drawRect(p.x - h, p.y - h, s, s);
		}
		if (decorationText != null && decorationText.length() > 0)
		{
			FontMetrics fm = g.getFontMetrics();
			int tw = fm.stringWidth(decorationText);
			// The half-extents use the larger of the rectangle and the symbol, so the text clears
			// both. For example, r 10x10 and s 12 give hw = hh = 6.
			int hw = Math.max(r.width, s) / 2;
			int hh = Math.max(r.height, s) / 2;
			// A null descriptor or orientation falls back to NORTH, which the default branch
			// handles.
			Orientation o = decorationTextDescriptor != null && decorationTextDescriptor.getOrientation() != null
					? decorationTextDescriptor.getOrientation() : Orientation.NORTH;
			switch (o)
			{
				case EAST:
					// Starts 2 pixels right of the half-width. Lowering the baseline by (ascent -
					// descent)/2 centers the glyphs on p.y.
					g.drawString(decorationText, p.x + hw + 2, p.y + (fm.getAscent() - fm.getDescent()) / 2);
					break;
				case SOUTH:
					// Centered horizontally, with the top of the text 2 pixels below the
					// half-height. With p.y 100, hh 6 and ascent 12, the baseline is at 120.
					g.drawString(decorationText, p.x - tw / 2, p.y + hh + 2 + fm.getAscent());
					break;
				default:
					// The baseline is lifted by the descent, so descenders stay 2 pixels clear
					// above the half-height.
					g.drawString(decorationText, p.x - tw / 2, p.y - hh - 2 - fm.getDescent());
					break;
			}
		}
		// The text was drawn in the symbol's color. Only the color needs restoring here, because
		// the stroke was restored earlier.
		g.setColor(old);
	}

	/**
	 * Draws a symbol in the current color and stroke.
	 *
	 * @param g the graphics
	 * @param aSymbol the symbol, null draws nothing
	 * @param cx the x of the center
	 * @param cy the y of the center
	 * @param s the size in pixels
	 */
	static void paintSymbol(Graphics2D g, Symbol aSymbol, double cx, double cy, double s)
	{
		if (aSymbol == null)
			return;
		// Doubles let odd sizes center exactly: s 5 gives h 2.5 and a square from cx-2.5 to
		// cx+2.5.
		double h = s / 2.0;
		Path2D shape = new Path2D.Double();
		boolean filled = false;
		switch (aSymbol)
		{
			// The filled variants set the flag and fall through to share the outline's geometry.
			case SQUARE_FILLED:
				filled = true;
				// fall through
			case SQUARE_EMPTY:
				// append with connect false adds the rectangle as a separate subpath.
				shape.append(new Rectangle2D.Double(cx - h, cy - h, s, s), false);
				break;
			case CIRCLE_FILLED:
				filled = true;
				// fall through
			case CIRCLE_EMPTY:
				shape.append(new Ellipse2D.Double(cx - h, cy - h, s, s), false);
				break;
			// Screen y grows downward, so cy - h is the top: this apex points up, while
			// TRIANGLE2's points down.
			case TRIANGLE:
				shape.moveTo(cx - h, cy + h);
				shape.lineTo(cx + h, cy + h);
				shape.lineTo(cx, cy - h);
				shape.closePath();
				break;
			case TRIANGLE2:
				shape.moveTo(cx - h, cy - h);
				shape.lineTo(cx + h, cy - h);
				shape.lineTo(cx, cy + h);
				shape.closePath();
				break;
			case DIAMOND:
				shape.moveTo(cx, cy - h);
				shape.lineTo(cx + h, cy);
				shape.lineTo(cx, cy + h);
				shape.lineTo(cx - h, cy);
				shape.closePath();
				break;
			// The crosses are open paths of two separate strokes, so only draw has an effect on
			// them.
			case CROSS:
				shape.moveTo(cx - h, cy);
				shape.lineTo(cx + h, cy);
				shape.moveTo(cx, cy - h);
				shape.lineTo(cx, cy + h);
				break;
			case CROSS2:
				shape.moveTo(cx - h, cy - h);
				shape.lineTo(cx + h, cy + h);
				shape.moveTo(cx - h, cy + h);
				shape.lineTo(cx + h, cy - h);
				break;
			case VERTICAL_LINE:
				// Runs 2s above and below the center, four sizes in all: s 5 spans cy-10 to cy+10.
				shape.moveTo(cx, cy - 2 * s);
				shape.lineTo(cx, cy + 2 * s);
				break;
			default:
				// NONE reaches this branch and draws nothing.
				return;
		}
		// Filling first and drawing after lets the outline stroke cover the edge of the fill.
		if (filled)
			g.fill(shape);
		g.draw(shape);
	}
}
