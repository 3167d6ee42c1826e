/*
 * Copies the zoom window of one view to every other registered view; subclasses choose which
 * window is copied and under which flag. ChartView.zoom reaches sync through syncZoom with both
 * flags set, that is 3.
 */
package com.talriro.chart.sync;

import com.talriro.chart.views.ChartView;
import com.talriro.chart.views.IChartView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the zoom of one chart view on to the other views it links. Subclasses decide which axis
 * is shared.
 */
public abstract class ZoomSynchronizer {

	/** Sync flag: the X zoom. */
	public static final int SYNC_X = 1;
	/** Sync flag: the Y zoom. */
	public static final int SYNC_Y = 2;

	private final List<ChartView> views = new CopyOnWriteArrayList<ChartView>();
	/**
	 * When false, sync returns at once and zooms stay local to their view.
	 */
	private boolean active = true;
	/**
	 * Turns away a copy that leads back into sync while a pass is running.
	 */
	private boolean syncing;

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

	/** @param isActive whether the synchronizer hands zooms on */
	public void setActive(boolean isActive) {
		active = isActive;
	}

	/**
	 * Hands the zoom of a view on to the other linked views.
	 *
	 * @param what the <code>SYNC_*</code> flags of the axes to hand on
	 * @param source the view whose zoom is handed on
	 */
	public void sync(int what, IChartView source) {
		// A source that is not a ChartView is ignored, since copyZoom takes the concrete class.
		if (!active || syncing || !(source instanceof ChartView)) {
			return;
		}
		syncing = true;
		try {
			for (ChartView v : views) {
				if (v != source) {
					copyZoom((ChartView) source, v, what);
				}
			}
		} finally {
			syncing = false;
		}
	}

	/**
	 * Copies the shared part of the zoom.
	 *
	 * @param from the view whose zoom is copied
	 * @param to the view that takes it
	 * @param what the <code>SYNC_*</code> flags
	 */
	protected abstract void copyZoom(ChartView from, ChartView to, int what);
}
