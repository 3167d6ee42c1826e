package com.talriro.chart.views;

import com.talriro.chart.base.IChartProperties;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.cursor.CursorPosition;

import java.util.List;

/**
 * A view that draws a data source as a chart.
 */
public interface IChartView {

	/** @return the name of the chart, as its properties give it */
	String getName();

	/** @return the width of the view in pixels */
	int getWidth();

	/** @return whether the view may get the keyboard focus */
	boolean requestFocusInWindow();

	/** @return the data source drawn */
	IDataSource getDataSource();

	/** @return the properties the view is drawn with */
	IChartProperties getChartProperties();

	/** @return the names of the rows shown on the left/bottom scale */
	List<String> getLeftVisibleRows();

	/** @return the names of the rows shown on the right/top scale */
	List<String> getRightVisibleRows();

	/** @return where the cursor stands; never <code>null</code> */
	CursorPosition getCursorPosition();

	/**
	 * Puts the cursor on the sample another view's cursor stands on.
	 *
	 * @param cp the position in the other view, may be <code>null</code>
	 */
	void restoreCursorSelection(CursorPosition cp);

	/**
	 * Hands the zoom of this view on to the linked views.
	 *
	 * @param what the axes to hand on, a combination of the <code>ZoomSynchronizer.SYNC_*</code> flags
	 */
	void syncZoom(int what);

	/**
	 * Zooms in by a factor 2 around the cursor, or around the middle.
	 *
	 * @param sync whether the linked views follow
	 */
	void zoomIn(boolean sync);

	/**
	 * Zooms out by a factor 2.
	 *
	 * @param sync whether the linked views follow
	 */
	void zoomOut(boolean sync);
}
