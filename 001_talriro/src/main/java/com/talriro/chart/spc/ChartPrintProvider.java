/*
 * Feeds print code from a ChartDisplayPanel, mostly by delegation. getDataSources chooses which
 * data sources to print. For ALL_PARAMS it makes hidden parameters visible and records their
 * earlier state, which restoreParametersVisibility later writes back, so the two calls work as a
 * pair.
 */
package com.talriro.chart.spc;

import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.gui.MatchingEditPanel;
import com.talriro.chart.spc.printing.IPrintSupplier;
import com.talriro.chart.spc.sample.SampleContextData;
import com.talriro.chart.views.ChartView;
import com.talriro.chart.views.NormalChartView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ChartPrintProvider implements IPrintSupplier
{
	private ChartDisplayPanel              cdp;
	/**
	 * Earlier visibility per parameter index, saved by the ALL_PARAMS branch; stays null until
	 * that branch runs.
	 */
	private Map<Integer, Boolean>          tmpParametersVisibility;

	public ChartPrintProvider(ChartDisplayPanel aCdp)
	{
		if (aCdp == null) throw new IllegalArgumentException("Expected a valid ChartDisplayPanel. Found null!");
		cdp = aCdp;
	}

	public NormalChartView getCommonChartView()
	{
		return cdp.getCommonChartView();
	}

	public List<SampleContextData> getCursorInfo()
	{
		return cdp.getCursorInfo();
	}

	public IDataSource[] getDataSources(MpcChoices choice)
	{
		IDataSource[] dataSources = cdp.getDataSources();

		// The result has the same length and index positions as the panel's sources, and
		// unselected slots stay null; e.g. 3 sources with index 1 focused gives [null, ds, null].
		IDataSource[] dss2BePrinted = new IDataSource[dataSources.length];
		switch (choice)
		{
		case FOCUSED_PARAMS:
			int crtDsIdx = cdp.getCrtDatasourceIdx();
			// An out-of-range index such as -1 leaves the whole array null.
			if (crtDsIdx > -1 && crtDsIdx < dataSources.length)
			{
				dss2BePrinted[crtDsIdx] = cdp.getCrtDataSource();
			}
			break;
		case VISIBLE_PARAMS:
			for (int i = 0; i < dataSources.length; i++)
			{
				List<ChartView> chartViews = getNormalChartViews(i);
				// A source counts as visible when it has at least one normal chart view.
				if (chartViews != null && !chartViews.isEmpty()) dss2BePrinted[i] = dataSources[i];
			}
			break;
		case ALL_PARAMS:
			GroupChartSetup gcs = cdp.getGroupChartSetup();
			// A new map on each call, so any saved states not yet restored are discarded.
			this.tmpParametersVisibility = new LinkedHashMap<Integer, Boolean>();
			for (int i = 0; i < dataSources.length; i++)
			{
				List<ChartView> chartViews = getNormalChartViews(i);
				if (chartViews == null || chartViews.isEmpty())
				{
					// Records false as the earlier state, then forces the parameter visible so its
					// charts exist for printing.
					saveParameterVisibility(i, false);
					gcs.setParameterVisibility(i, true);
				}
				dss2BePrinted[i] = dataSources[i];
			}
			// Re-lays out the panel after the visibility changes.
			cdp.leftPack();
			cdp.revalidate();
			break;
		default:
			throw new IllegalArgumentException("No choice for all/visible/focused parameters in the print dialog box.");
		}

		return dss2BePrinted;
	}

	public double getHistogramAreaPercentage()
	{
		return cdp.getRealHistogramAreaPercentage();
	}

	public MatchingEditPanel getMatchingEditPanel()
	{
		return cdp.getMatchingEditPanel();
	}

	public List<ChartView> getNormalChartViews(int dsIdx)
	{
		return cdp.getNormalChartViews(dsIdx);
	}

	private void saveParameterVisibility(int paramIndex, Boolean actualVisibility)
	{
		this.tmpParametersVisibility.put(paramIndex, actualVisibility);
	}

	public void restoreParametersVisibility()
	{
		// Nothing to restore if ALL_PARAMS never ran.
		if (this.tmpParametersVisibility == null) return;

		GroupChartSetup gcs = cdp.getGroupChartSetup();
		Set<Integer> toBeRestoredParams = this.tmpParametersVisibility.keySet();
		for (Integer paramIdx : toBeRestoredParams)
		{
			Boolean visibility = this.tmpParametersVisibility.get(paramIdx);
			if (visibility == null) continue;
			gcs.setParameterVisibility(paramIdx, visibility);
		}

		// Cleared so a second call restores nothing.
		this.tmpParametersVisibility.clear();
	}

}
