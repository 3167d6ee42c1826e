/*
 * Abstract Swing panel for a chart tab: the package sets the sample chart, and subclasses
 * implement activate and dispose.
 */
package com.talriro.space.common;

import com.talriro.space.core.ISampleChart;

import javax.swing.JPanel;

public abstract class TabInitPanel extends JPanel {
	private static final long serialVersionUID = 0L;

	protected ISampleChart sampleChart;
	
	public abstract void activate();
	
	public abstract void dispose();
	
	void setSampleChart(ISampleChart aSampleChart) {
		sampleChart = aSampleChart;
	}
}
