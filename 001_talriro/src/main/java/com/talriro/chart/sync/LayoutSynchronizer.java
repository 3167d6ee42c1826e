/*
 * Gives linked views common axis sizes so that their plot areas line up. ChartView.layoutPlot asks
 * for the largest natural left and right widths when the orientation is VERTICAL, and for the
 * largest bottom height for any other value. When a view's properties change, it calls sync so
 * that the other views repaint and lay out again with the new maxima.
 */
package com.talriro.chart.sync;

import com.talriro.chart.views.ChartView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Aligns the plot areas of linked views. Views stacked one above the other (orientation 0) get
 * axes of the same width on the left and right; views side by side (orientation 1) get bottom
 * axes of the same height.
 */
public class LayoutSynchronizer {

	/** Orientation: views stacked one above the other. */
	public static final int VERTICAL = 0;

	private final int orientation;
	private final List<ChartView> views = new CopyOnWriteArrayList<ChartView>();

	/**
	 * @param theOrientation {@link #VERTICAL} or {@link #HORIZONTAL}
	 */
	public LayoutSynchronizer(int theOrientation) {
		orientation = theOrientation;
	}

	/** @return {@link #VERTICAL} or {@link #HORIZONTAL} */
	public int getOrientation() {
		return orientation;
	}

	/** @param view a view to align */
	public void addObserver(ChartView view) {
		if (!views.contains(view)) {
			views.add(view);
		}
	}

	/** @param view a view no longer aligned */
	public void removeObserver(ChartView view) {
		views.remove(view);
	}

	/** @return the widest left axis of the linked views */
	public int getLeftWidth() {
		// Starts at 0, so with no views registered all three getters return 0. Each call makes
		// every view compute its own scales and tic labels.
		int w = 0;
		for (ChartView v : views) {
			w = Math.max(w, v.getNaturalLeftWidth());
		}
		return w;
	}

	/** @return the widest right axis of the linked views */
	public int getRightWidth() {
		int w = 0;
		for (ChartView v : views) {
			w = Math.max(w, v.getNaturalRightWidth());
		}
		return w;
	}

	/** @return the highest bottom axis of the linked views */
	public int getBottomHeight() {
		int h = 0;
		for (ChartView v : views) {
			h = Math.max(h, v.getNaturalBottomHeight());
		}
		return h;
	}

	/**
	 * Repaints the other linked views after the axes of one changed.
	 *
	 * @param source the view whose axes changed
	 */
	public void sync(ChartView source) {
		// Only repaints; each view asks for the maxima again while it paints, which picks up the
		// new sizes.
		for (ChartView v : views) {
			if (v != source) {
				v.repaint();
			}
		}
	}
}
