/*
 * Turns point styles and bare symbols into something StyleRenderer can paint, always at a fixed
 * size.
 */
package com.talriro.jfc.utility.renderer;

import com.talriro.jfc.utility.styles.PointStyle;
import com.talriro.jfc.utility.styles.RenderedSymbol;

import java.awt.Color;
import java.awt.Rectangle;

/**
 * Renders a point style, or a symbol in black, centered in the cell; a decoration text is
 * written beside the symbol.
 */
public class PointStyleTableRenderer extends StyleRenderer
{
	private static final long serialVersionUID = 0L;

	@Override
	protected RenderedSymbol toStyle(Object value)
	{
		if (value instanceof PointStyle)
			return (PointStyle) value;
		if (value instanceof PointStyle.Symbol)
		{
			PointStyle ps = new PointStyle(null, (PointStyle.Symbol) value, Color.black, RenderedSymbol.Thickness.THIN,
					PointStyle.Size.MEDIUM, "", new PointStyle.TextDescriptor(PointStyle.Orientation.EAST));
			// With its description switched off, the wrapper draws only the symbol.
			ps.setDescriptionRendered(false);
			return ps;
		}
		return null;
	}

	@Override
	protected Rectangle drawingSize(Rectangle area)
	{
		// Always 10x10 whatever the area, so symbols do not grow with the cell.
		return new Rectangle(10, 10);
	}
}
