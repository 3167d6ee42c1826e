/*
 * Bundles the settings the drawing code reads for one axis: the names written along it, how its
 * tics are labelled, its fonts and which extras appear under it. Every field is fixed at
 * construction except one flag that can only be switched on. Null names and null metadata are
 * replaced with empty values, so readers can loop over them without checking for null.
 */
package com.talriro.chart.base;

import java.awt.Font;
import java.util.Collections;
import java.util.List;

/**
 * How an axis is drawn: its name decorations, how its tics are labelled and its fonts.
 */
public class AxisStyle {

	/** How the tics of an axis are labelled. */
	public enum TicLabelsMode {
		/** One label per point, taken from a point property. */
		POINT,
		/** Numbers at regular steps of the scale. */
		VALUE,
		/** Numbers at regular steps of a fixed 0..100 scale. */
		FIXED
	}

	private final ChartNameDecoration[] chartNames;
	private final TicLabelsMode ticLabelsMode;
	private final List<TicLabelMetadata> ticLabelMetadata;
	private final boolean rotated;
	private final Font ticFont;
	private final Font textFont;
	private final boolean scrollBar;
	private final boolean timeRuler;
	private final boolean legend;
	/**
	 * This is the only mutable field; it starts false, and setVerticalTicLabelsOnly can turn it on
	 * but nothing turns it off.
	 */
	private boolean verticalTicLabelsOnly;

	/**
	 * @param theChartNames names written along the axis, may be <code>null</code>
	 * @param theMode how the tics are labelled
	 * @param theMetadata the label sources of a POINT axis, may be <code>null</code>
	 * @param isRotated whether the tic labels of an X axis are turned by 45 degrees
	 * @param theTicFont the font of the tic labels
	 * @param theTextFont the font of the names and the legend
	 * @param hasScrollBar whether a scroll bar is shown under the axis
	 * @param hasTimeRuler whether a time ruler is shown under the axis
	 * @param hasLegend whether the legend is shown under the axis
	 */
	public AxisStyle(ChartNameDecoration[] theChartNames, TicLabelsMode theMode, List<TicLabelMetadata> theMetadata,
			boolean isRotated, Font theTicFont, Font theTextFont, boolean hasScrollBar, boolean hasTimeRuler,
			boolean hasLegend) {
		// An empty array instead of null lets callers iterate the names directly.
		chartNames = theChartNames != null ? theChartNames : new ChartNameDecoration[0];
		ticLabelsMode = theMode;
		// Collections.emptyList is immutable, so a style built without metadata cannot have
		// entries added to its list later.
		ticLabelMetadata = theMetadata != null ? theMetadata : Collections.<TicLabelMetadata>emptyList();
		rotated = isRotated;
		ticFont = theTicFont;
		textFont = theTextFont;
		scrollBar = hasScrollBar;
		timeRuler = hasTimeRuler;
		legend = hasLegend;
	}

	/** Labels are written only at the tics, not under the whole axis. */
	public void setVerticalTicLabelsOnly() {
		verticalTicLabelsOnly = true;
	}

	/** @return the names written along the axis */
	public ChartNameDecoration[] getChartNames() {
		return chartNames;
	}

	/** @return how the tics are labelled */
	public TicLabelsMode getTicLabelsMode() {
		return ticLabelsMode;
	}

	/** @return the label sources of a POINT axis */
	public List<TicLabelMetadata> getTicLabelMetadata() {
		return ticLabelMetadata;
	}

	/** @return whether the tic labels of an X axis are turned by 45 degrees */
	public boolean isRotated() {
		return rotated;
	}

	/** @return the font of the names and the legend */
	public Font getTextFont() {
		return textFont;
	}

	/** @return whether the legend is shown */
	public boolean hasLegend() {
		return legend;
	}
}
