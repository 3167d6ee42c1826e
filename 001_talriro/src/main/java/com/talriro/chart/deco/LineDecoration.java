/*
 * The line style of a decoration, with equality narrowed to color, dash style and thickness, so
 * two decorations drawn alike compare equal whatever their descriptions are.
 */
package com.talriro.chart.deco;

import com.talriro.jfc.utility.styles.LineStyle;
import com.talriro.jfc.utility.styles.RenderedSymbol;

import java.awt.Color;

/**
 * The look of a decorated line.
 */
public class LineDecoration extends LineStyle {

	private static final long serialVersionUID = 1L;

	/**
	 * @param color the color
	 * @param style the dash style
	 * @param thickness the thickness
	 */
	public LineDecoration(Color color, LineStyle.Style style, RenderedSymbol.Thickness thickness) {
		super(color, style, thickness);
	}

	@Override
	public boolean equals(Object obj) {
		// Any LineStyle passes this check, not only a LineDecoration, so a plain style with the
		// same color, dash and thickness compares equal.
		if (!(obj instanceof LineStyle)) {
			return false;
		}
		LineStyle other = (LineStyle) obj;
		return Rules.eq(getColor(), other.getColor()) && getStyle() == other.getStyle()
				&& getThickness() == other.getThickness();
	}

	@Override
	public int hashCode() {
		// Hashes the same three parts that equals compares, so equal looks always hash alike.
		return Rules.hash(getColor()) * 31 + Rules.hash(getStyle()) * 7 + Rules.hash(getThickness());
	}
}
