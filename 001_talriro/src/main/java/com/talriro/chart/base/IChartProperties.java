package com.talriro.chart.base;

import com.talriro.chart.deco.IDecoration;

import java.awt.Color;
import java.awt.Font;
import java.util.Collection;

import javax.swing.event.ChangeListener;

/**
 * Everything a chart view needs to know to draw a data source: which rows are shown on which
 * scale, how rows are painted, the axes, fonts and colors.
 */
public interface IChartProperties {

	/** @return the name of the chart */
	String getName();

	/** @return <code>true</code> for a histogram or Pareto chart */
	boolean isHistogram();

	/** @return <code>true</code> when the bars of a histogram stand vertically */
	boolean isVertical();

	/** @return 1 for a linear, 2 for a logarithmic value axis */
	int getRepresentation();

	/** @return the areas of the view, a combination of the <code>Const.AREA_*</code> flags */
	int getAreaFlags();

	/**
	 * @param dr a row
	 * @param scaleAssign the scale
	 * @return whether the row is painted on that scale
	 */
	boolean isRowVisible(IDataRow dr, Const.Scale scaleAssign);

	/**
	 * @param dr a row
	 * @return whether the cursor may stop on the points of the row
	 */
	boolean isRowAcceptsCursor(IDataRow dr);

	/**
	 * @param dr a row
	 * @return whether the points of the row label the tics of a point axis
	 */
	boolean isRowProvidingTicLabels(IDataRow dr);

	/**
	 * @param dr a row
	 * @return the painter of the row
	 */
	ILinePainter getLineRenderer(IDataRow dr);

	/**
	 * @param ds the data source shown
	 * @return the legend entries
	 */
	Collection<LegendItem> getLegendItems(IDataSource ds);

	/** @return the Pareto properties, <code>null</code> for a chart without Pareto data */
	IParetoProperties getParetoProperties();

	/** @return the style of the left Y axis, or <code>null</code> */
	AxisStyle getLeftYAxisStyle();

	/** @return the style of the right Y axis, or <code>null</code> */
	AxisStyle getRightYAxisStyle();

	/** @return the style of the bottom X axis, or <code>null</code> */
	AxisStyle getBottomXAxisStyle();

	/** @return the style of the top X axis, or <code>null</code> */
	AxisStyle getTopXAxisStyle();

	/** @return the background of the axes */
	Color getAxisBackground();

	/** @return the background of the plot area */
	Color getChartBackground();

	/** @return the color of the axes and texts */
	Color getForeground();

	/** @return whether the plot background is a gradient */
	boolean isBackgroundGradient();

	/** @return the font of the tic labels */
	Font getTicFont();

	/** @return whether vertical grid lines are drawn */
	boolean isShowXGrid();

	/** @return whether horizontal grid lines are drawn */
	boolean isShowYGrid();

	/** @return the decoration of the cursor, <code>null</code> for the default cursor */
	IDecoration getCursor();

	/** @return the preferred height of the plot area in pixels */
	int getPreferredChartAreaHeight();

	/** @return the number of classes of a histogram */
	int getClasses();

	/** @return <code>true</code> when a histogram is drawn as a line instead of bars */
	boolean isContinuous();

	/**
	 * @param onX <code>true</code> for the X axis
	 * @param scaleAssign the scale
	 * @return the number of decimals of the tic labels
	 */
	short getTicLabelNumberOfDecimals(boolean onX, Const.Scale scaleAssign);

	/** @param l the listener to tell of changes of the properties */
	void addChangeListener(ChangeListener l);

	/** @param l the listener to remove */
	void removeChangeListener(ChangeListener l);
}
