/*
 * One point decoration as read back from stored setups: a reference key and value with a
 * comparison rule, and the symbol, thickness, size, color and text to apply. There are no setters;
 * only deserialization fills the fields.
 */
package com.talriro.chart;

import com.talriro.jfc.utility.styles.PointStyle;
import com.talriro.jfc.utility.styles.RenderedSymbol;

import java.awt.Color;
import java.io.Serializable;

/**
 * A point decoration with its applicability rule as stored by setups of older versions. It is
 * only read, to be converted into a {@link com.talriro.chart.deco.PointDecorator}.
 */
public class DefaultDecoration implements Serializable {

	/**
	 * Changing this id makes stored setups unreadable; a renamed field is left unset when they are
	 * read.
	 */
	private static final long serialVersionUID = 1L;

	private Object refKey;
	private Object refValue;
	private int rule;
	private PointStyle.Symbol style;
	private RenderedSymbol.Thickness thickness;
	private PointStyle.Size size;
	private Color color;
	private String decoText;

	/** @return the key of the point property the decoration depends on */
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

	/** @return the symbol */
	public PointStyle.Symbol getStyle() {
		return style;
	}

	/** @return the thickness */
	public RenderedSymbol.Thickness getThickness() {
		return thickness;
	}

	/** @return the size */
	public PointStyle.Size getSize() {
		return size;
	}

	/** @return the color */
	public Color getColor() {
		return color;
	}

	/** @return the text written beside the symbol */
	public String getDecoText() {
		return decoText;
	}
}
