/*
 * Copies the value-axis window when SYNC_Y is set. getValueZoom and setValueZoom pick the X or Y
 * window for each view, so a vertical histogram and a chart can share one window.
 */
package com.talriro.chart.sync;

import com.talriro.chart.views.ChartView;

/**
 * Links views side by side, such as a chart and its histogram: they share the value axis.
 */
public class ZoomSynchronizerHorizontal extends ZoomSynchronizer {

	@Override
	protected void copyZoom(ChartView from, ChartView to, int what) {
		if ((what & SYNC_Y) != 0) {
			to.setValueZoom(from.getValueZoom());
		}
	}
}
