/*
 * Draws parallel hatch lines GAP pixels apart inside a rectangle; the type, fixed at construction,
 * picks which families of lines paintLines draws.
 */
package com.talriro.jfc.utility.styles.hatchings;

import com.talriro.jfc.utility.styles.LineStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A hatching of parallel lines, 6 pixels apart: horizontal, vertical, diagonal or both
 * horizontal and vertical. The type NONE draws no lines.
 */
public class LineHatching extends AbstractHatching
{
	private static final int GAP = 6;

	private final Type type;

	/**
	 * @param aType the kind of lines
	 * @param aBackground the color under the lines
	 * @param aLineStyle the style of the lines
	 */
	public LineHatching(Type aType, Color aBackground, LineStyle aLineStyle)
	{
		super(aBackground, aLineStyle);
		type = aType != null ? aType : Type.NONE;
	}

	@Override
	public Type getType()
	{
		return type;
	}

	@Override
	protected void paintLines(Graphics2D g, Rectangle r)
	{
		int right = r.x + r.width;
		int bottom = r.y + r.height;
		if (type == Type.HORIZONTAL || type == Type.CROSS)
		{
			// Lines start one gap inside the edge and stop before the far edge, so a rectangle 6
			// pixels high or less gets no horizontal line.
			for (int y = r.y + GAP; y < bottom; y += GAP)
				g.drawLine(r.x, y, right, y);
		}
		if (type == Type.VERTICAL || type == Type.CROSS)
		{
			for (int x = r.x + GAP; x < right; x += GAP)
				g.drawLine(x, r.y, x, bottom);
		}
		if (type == Type.DIAGONAL)
		{
			// Each line runs from the bottom at x+d-height to the top at x+d, a 45 degree rise;
			// for width 12 and height 6 it draws d = 6 and 12, and where d is below the height the
			// start lies left of r and is clipped.
			for (int d = GAP; d < r.width + r.height; d += GAP)
				g.drawLine(r.x + d - r.height, bottom, r.x + d, r.y);
		}
	}
}
