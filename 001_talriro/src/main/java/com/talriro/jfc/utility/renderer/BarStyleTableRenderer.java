/*
 * Supplies StyleRenderer with bar styles only, drawn at a size inset from the area.
 */
package com.talriro.jfc.utility.renderer;

import com.talriro.jfc.utility.styles.BarStyle;
import com.talriro.jfc.utility.styles.RenderedSymbol;

import java.awt.Rectangle;

/**
 * Renders a bar style as a bar filling the cell but a margin of 3 pixels.
 */
public class BarStyleTableRenderer extends StyleRenderer
{
	private static final long serialVersionUID = 0L;

	@Override
	protected RenderedSymbol toStyle(Object value)
	{
		return value instanceof BarStyle ? (BarStyle) value : null;
	}

	@Override
	protected Rectangle drawingSize(Rectangle area)
	{
		// Takes 3 px off each side, so a 40x18 area gives 34x12; areas under 6 px give 0.
		return new Rectangle(Math.max(area.width - 6, 0), Math.max(area.height - 6, 0));
	}
}
