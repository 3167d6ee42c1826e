/*
 * Paints the bar points of Pareto and stacked rows. Each point's color is looked up from the group
 * key stored on it, in the map of frequencies by composed key that StackedDataSource hands to the
 * Pareto properties. Painting is done by BarPainter.paintBar with a minimum bar width. Anything
 * that is not a BarPoint is ignored.
 */
package com.talriro.chart.views.painters;

import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.base.IParetoFrequency;
import com.talriro.chart.base.IPointPainter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Map;

/**
 * Paints the bar of a Pareto group in the color the group was given.
 */
public class ParetoBarPainter implements IPointPainter {

	/** Point key of the composed key of the group a bar stands for. */
	public static final String K_GROUP_KEY = "ParetoBarPainter.groupKey";

	/**
	 * Bar styles by composed key. A null map paints every bar gray.
	 */
	private final Map<String, IParetoFrequency> keyBarStyles;
	private final int minBarWidth;

	/**
	 * @param theKeyBarStyles the groups by composed key with their bar styles, may be <code>null</code>
	 * @param theMinBarWidth the smallest width of a bar in pixels
	 */
	public ParetoBarPainter(Map<String, IParetoFrequency> theKeyBarStyles, int theMinBarWidth) {
		keyBarStyles = theKeyBarStyles;
		// Any width below 1, including zero or a negative value, becomes 1.
		minBarWidth = Math.max(1, theMinBarWidth);
	}

	/** {@inheritDoc} */
	public void paint(Graphics2D g, IDataPoint dp, Mapper m) {
		if (!(dp instanceof BarPainter.BarPoint)) {
			return;
		}
		Object key = dp.get(K_GROUP_KEY);
		Color color = Color.gray;
		// The bar stays gray when it has no group key, the group is unknown, or the group has no
		// style.
		IParetoFrequency f = keyBarStyles != null && key != null ? keyBarStyles.get(key) : null;
		if (f != null && f.getBarStyle() != null) {
			color = f.getBarStyle().getColor();
		}
		BarPainter.paintBar(g, ((BarPainter.BarPoint) dp).toScreen(m), color, minBarWidth);
	}
}
