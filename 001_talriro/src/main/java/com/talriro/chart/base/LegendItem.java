/*
 * Holds one legend entry as an immutable triple of description, line style and position, with
 * value equality over all three. Two entries are equal only when ordinal, description and style
 * all match, so a set or map of entries keeps one entry per distinct triple.
 */
package com.talriro.chart.base;

import com.talriro.jfc.utility.styles.LineStyle;

/**
 * An entry of a chart legend: a line style and its description.
 */
public class LegendItem {

	private final String description;
	private final LineStyle style;
	private final int ordinal;

	/**
	 * @param theDescription the text of the entry
	 * @param theStyle the line style shown
	 * @param theOrdinal the position of the entry in the legend
	 */
	public LegendItem(String theDescription, LineStyle theStyle, int theOrdinal) {
		description = theDescription;
		style = theStyle;
		ordinal = theOrdinal;
	}

	/** @return the text of the entry */
	public String getDescription() {
		return description;
	}

	/** @return the line style shown */
	public LineStyle getStyle() {
		return style;
	}

	/** @return the position of the entry in the legend */
	public int getOrdinal() {
		return ordinal;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof LegendItem)) {
			return false;
		}
		LegendItem other = (LegendItem) obj;
		return ordinal == other.ordinal && eq(description, other.description) && eq(style, other.style);
	}

	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		// The style is left out of the hash; this still agrees with equals, since equal entries
		// share ordinal and description, but entries that differ only in style collide.
		return ordinal * 31 + (description != null ? description.hashCode() : 0);
	}
}
