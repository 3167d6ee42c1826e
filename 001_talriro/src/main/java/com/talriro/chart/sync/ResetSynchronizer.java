/*
 * Resets the zoom of every registered view in one call. ChartView's reset key uses it when one is
 * set, so the view that got the key resets together with the others.
 */
package com.talriro.chart.sync;

import com.talriro.chart.views.ChartView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Resets the zoom of all linked views at once.
 */
public class ResetSynchronizer {

	private final List<ChartView> views = new CopyOnWriteArrayList<ChartView>();

	/** @param view a view to link */
	public void addObserver(ChartView view) {
		if (!views.contains(view)) {
			views.add(view);
		}
	}

	/** @param view a view to unlink */
	public void removeObserver(ChartView view) {
		views.remove(view);
	}

	/** Resets the zoom of all linked views. */
	public void sync() {
		// resetZoom only repaints and hands nothing on, so no view is reset twice.
		for (ChartView v : views) {
			v.resetZoom();
		}
	}
}
