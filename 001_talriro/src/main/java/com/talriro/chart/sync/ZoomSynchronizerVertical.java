/*
 * Copies the X window when SYNC_X is set; a null window makes the receiving view show its whole X
 * scale.
 */
package com.talriro.chart.sync;

import com.talriro.chart.views.ChartView;

/**
 * Links views stacked one above the other: they share the X zoom.
 */
public class ZoomSynchronizerVertical extends ZoomSynchronizer {

	@Override
	protected void copyZoom(ChartView from, ChartView to, int what) {
		if ((what & SYNC_X) != 0) {
			to.setZoomX(from.getZoomX());
		}
	}
}
