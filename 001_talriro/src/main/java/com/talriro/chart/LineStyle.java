/*
 * One line style as read back from stored setups: a reference key and value with a comparison
 * rule, and the color, dash style, thickness and stacking of the line. It has getters only;
 * deserialization fills the fields.
 */
package com.talriro.chart;

import com.talriro.jfc.utility.styles.RenderedSymbol;

import java.awt.Color;
import java.io.Serializable;

/**
 * A line style with its applicability rule as stored by setups of older versions. It is only
 * read, to be converted into a {@link com.talriro.chart.deco.LineDecorator}.
 */
public class LineStyle implements Serializable {

	/**
	 * Must stay as it is for stored setups to be read; a renamed field reads back as its default.
	 */
	private static final long serialVersionUID = 1L;

	private Object refKey;
	private Object refValue;
	private int rule;
	private Color color;
	/**
	 * Fully qualified because this class has the same simple name as the styles LineStyle.
	 */
	private com.talriro.jfc.utility.styles.LineStyle.Style style;
	private RenderedSymbol.Thickness thickness;
	private boolean onTop;

	/** @return the key of the point property the style depends on */
	public Object getRefKey() {
		return refKey;
	}

	/** @return the value the property is compared with */
	public Object getRefValue() {
		return refValue;
	}

	/** @return the comparison rule */
	public int getRule() {
		return rule;
	}

	/** @return the color */
	public Color getColor() {
		return color;
	}

	/** @return the dash style */
	public com.talriro.jfc.utility.styles.LineStyle.Style getStyle() {
		return style;
	}

	/** @return the thickness */
	public RenderedSymbol.Thickness getThickness() {
		return thickness;
	}

	/** @return whether the line is drawn over the points */
	public boolean isOnTop() {
		return onTop;
	}
}
