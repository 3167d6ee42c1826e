/*
 * Turns line styles and bare dash styles into something StyleRenderer can paint.
 */
package com.talriro.jfc.utility.renderer;

import com.talriro.jfc.utility.styles.LineStyle;
import com.talriro.jfc.utility.styles.RenderedSymbol;

import java.awt.Rectangle;

/**
 * Renders a line style, or a dash style in black, as a horizontal line across the cell.
 */
public class LineStyleTableRenderer extends StyleRenderer
{
	private static final long serialVersionUID = 0L;

	@Override
	protected RenderedSymbol toStyle(Object value)
	{
		if (value instanceof LineStyle)
			return (LineStyle) value;
		if (value instanceof LineStyle.Style)
		{
			LineStyle ls = new LineStyle((LineStyle.Style) value);
			// The wrapper's description is switched off, so StyleRenderer writes no text beside
			// the line.
			ls.setDescriptionRendered(false);
			return ls;
		}
		return null;
	}

	@Override
	protected Rectangle drawingSize(Rectangle area)
	{
		// Takes 4 px off each side at full height, so a width of 40 gives 32.
		return new Rectangle(Math.max(area.width - 8, 0), area.height);
	}
}
