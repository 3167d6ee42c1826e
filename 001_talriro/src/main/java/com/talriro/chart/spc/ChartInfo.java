/*
 * Bundles the setup, data source and data point that describe one chart location, built either
 * directly or from a cursor position.
 */
package com.talriro.chart.spc;

import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.cursor.CursorPosition;
import com.talriro.chart.views.IChartView;

public final class ChartInfo
{
	private SpcChartSetup setup;
	private IDataSource ds;
	private IDataPoint dp;

	public ChartInfo(SpcChartSetup aSetup, IDataSource aDs, IDataPoint aDp)
	{
		setup = aSetup;
		this.ds = aDs;
		this.dp = aDp;
	}

	public ChartInfo(SpcChartSetup aSetup, CursorPosition cp)
	{
		// With a null cursor position all three fields stay null.
		if (cp == null) return;

		IChartView cv = cp.getCv();
		if (cv != null)
		{
			// The data source stays null when the cursor has no chart view.
			this.ds = cv.getDataSource();
		}
		this.dp = cp.getDp();
		this.setup = aSetup;
	}

	public SpcChartSetup getSetup()
	{
		return this.setup;
	}

	public IDataSource getDs()
	{
		return ds;
	}

	public IDataPoint getDataPoint()
	{
		return dp;
	}

	public String toString()
	{
		return this.ds.toString();
	}
}
