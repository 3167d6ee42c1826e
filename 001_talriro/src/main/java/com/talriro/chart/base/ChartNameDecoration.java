/*
 * Immutable pair of a text and its color, used for the names an AxisStyle writes along its axis;
 * both values are stored as given, null included.
 */
package com.talriro.chart.base;

import java.awt.Color;

/**
 * A chart name written along an axis in a color.
 */
public class ChartNameDecoration {

	private final String name;
	private final Color color;

	/**
	 * @param theName the text
	 * @param theColor the color of the text
	 */
	public ChartNameDecoration(String theName, Color theColor) {
		name = theName;
		color = theColor;
	}

	/** @return the text */
	public String getName() {
		return name;
	}

	/** @return the color of the text */
	public Color getColor() {
		return color;
	}
}
