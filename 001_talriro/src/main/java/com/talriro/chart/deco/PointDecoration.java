/*
 * The point style of a decoration, with equality narrowed to symbol, thickness, size, color and
 * decoration text; the text descriptor and the description do not count.
 */
package com.talriro.chart.deco;

import com.talriro.jfc.utility.styles.PointStyle;
import com.talriro.jfc.utility.styles.RenderedSymbol;

import java.awt.Color;

/**
 * The look of a point decoration.
 */
public class PointDecoration extends PointStyle {

	private static final long serialVersionUID = 1L;

	/**
	 * @param symbol the symbol
	 * @param thickness the thickness of the symbol lines
	 * @param size the size
	 * @param color the color
	 * @param decoText the text written beside the symbol
	 * @param textDescriptor where the text is written
	 */
	public PointDecoration(PointStyle.Symbol symbol, RenderedSymbol.Thickness thickness, PointStyle.Size size,
			Color color, String decoText, PointStyle.TextDescriptor textDescriptor) {
		super("", symbol, color, thickness, size, decoText, textDescriptor);
	}

	@Override
	public boolean equals(Object obj) {
		// Any PointStyle passes this check, not only a PointDecoration.
		if (!(obj instanceof PointStyle)) {
			return false;
		}
		PointStyle other = (PointStyle) obj;
		return getSymbol() == other.getSymbol() && getThickness() == other.getThickness()
				&& getSize() == other.getSize() && Rules.eq(getColor(), other.getColor())
				&& Rules.eq(getDecorationText(), other.getDecorationText());
	}

	@Override
	public int hashCode() {
		// Thickness is not hashed; this still agrees with equals, since equal styles share every
		// hashed part, but styles that differ only in thickness collide.
		return Rules.hash(getSymbol()) * 31 + Rules.hash(getColor()) * 7 + Rules.hash(getSize())
				+ Rules.hash(getDecorationText());
	}
}
