/*
 * Base of the hatch patterns that fill a rectangle with lines. It holds a background color and a
 * line style; paintOver checks the style, prepares a private graphics copy clipped to the
 * rectangle with the style's color and stroke, and hands it to the subclass's paintLines, which
 * only decides where the lines go. The background color is only stored here; paintOver does not
 * fill it.
 */
package com.talriro.jfc.utility.styles.hatchings;

import com.talriro.jfc.utility.styles.LineStyle;
import com.talriro.utility.Localizer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A pattern of lines drawn over a background color inside a rectangle. The lines are drawn in a
 * line style, usually the border style of the bar that is hatched.
 */
public abstract class AbstractHatching
{
	/**
	 * The kinds of hatching.
	 */
	public enum Type
	{
		/** no lines */
		NONE(Localizer.localize(AbstractHatching.class, "label.hatching.none", "none")),
		/** horizontal lines */
		HORIZONTAL(Localizer.localize(AbstractHatching.class, "label.hatching.horizontal", "horizontal")),
		/** vertical lines */
		VERTICAL(Localizer.localize(AbstractHatching.class, "label.hatching.vertical", "vertical")),
		/** lines rising to the right */
		DIAGONAL(Localizer.localize(AbstractHatching.class, "label.hatching.diagonal", "diagonal")),
		/** horizontal and vertical lines */
		CROSS(Localizer.localize(AbstractHatching.class, "label.hatching.cross", "crossed"));

		private final String text;

		private Type(String aText)
		{
			text = aText;
		}

		@Override
		public String toString()
		{
			return text;
		}
	}

	private Color backgroundColor;
	private LineStyle lineStyle;

	/**
	 * @param aBackground the color under the lines, null for none
	 * @param aLineStyle the style of the lines
	 */
	protected AbstractHatching(Color aBackground, LineStyle aLineStyle)
	{
		backgroundColor = aBackground;
		lineStyle = aLineStyle;
	}

	/**
	 * @return the kind of this hatching
	 */
	public abstract Type getType();

	/**
	 * Draws the hatching lines inside the rectangle, in the current stroke and color.
	 *
	 * @param g the graphics, clipped to the rectangle
	 * @param r the rectangle
	 */
	protected abstract void paintLines(Graphics2D g, Rectangle r);

	/**
	 * Draws only the lines of the hatching, clipped to the rectangle.
	 *
	 * @param g the graphics
	 * @param r the rectangle
	 */
	public void paintOver(Graphics2D g, Rectangle r)
	{
		// A missing style, or one of style EMPTY, means no lines at all, and no graphics copy is
		// made.
		if (lineStyle == null || lineStyle.getStyle() == LineStyle.Style.EMPTY)
			return;
		// Clip, color and stroke are set on a copy, so the caller's graphics keeps its own
		// settings; the finally block releases the copy even if paintLines throws.
		Graphics2D g2 = (Graphics2D) g.create();
		try
		{
			g2.clip(r);
			// A line style without a color draws in black.
			g2.setColor(lineStyle.getColor() != null ? lineStyle.getColor() : Color.black);
			g2.setStroke(lineStyle.getStroke());
			paintLines(g2, r);
		}
		finally
		{
			g2.dispose();
		}
	}

	/**
	 * @return the color under the lines
	 */
	public Color getBackgroundColor()
	{
		return backgroundColor;
	}

	/**
	 * @param aColor the new color under the lines
	 */
	public void setBackgroundColor(Color aColor)
	{
		backgroundColor = aColor;
	}

	/**
	 * @return the style of the lines
	 */
	public LineStyle getLineStyle()
	{
		return lineStyle;
	}

	/**
	 * @param aLineStyle the new style of the lines
	 */
	public void setLineStyle(LineStyle aLineStyle)
	{
		lineStyle = aLineStyle;
	}

	@Override
	public String toString()
	{
		// Shows the localized name of the type, as given by the Type enum's toString.
		return getType().toString();
	}
}
