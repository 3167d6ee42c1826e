/*
 * Composed action whose menu label lists the distinct chart labels for one chart type across every
 * chart setup in the panel's group. The label is built once, at construction, by joining labels
 * with slashes, dropping repeats after their first occurrence, and trimming the result to 40
 * characters. The sub-actions passed in go unchanged to the composed parent.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.jfc.actions.ComposedAction;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.common.SpaceDisplayPanel;

import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public final class ChartTypeMpcActions extends ComposedAction
{
	private static final long serialVersionUID = 0L;
	/**
	 * Labels of 40 characters or more become their first 37 characters plus "...", exactly 40 in
	 * total.
	 */
	private static final int PARAMETER_NAME_LENGHT = 40;

	public ChartTypeMpcActions(SpaceDisplayPanel sdp, ChartType aCt, List<TAction> theSubActions, JMenu theMenu)
	{
		super(theSubActions, SpecialActionGroup.CHARTS, ActionsSection.CHARTS.name(), theMenu, getLocalizedMenu(sdp, aCt), null);
	}

	private static JMenuItem getLocalizedMenu(SpaceDisplayPanel sdp, ChartType ct)
	{
		GroupChartSetup gcs = sdp.getGroupChartSetup();
		SpcChartSetup[] setups = gcs.getSpcChartSetups();
		return new JMenu(getLabel(setups, ct));
	}

	private static String getLabel(SpcChartSetup[] setups, ChartType chartType)
	{
		String label = combineChartLabelForType(setups, chartType);
		// A label shorter than the limit is kept whole.
		label = label.length() < PARAMETER_NAME_LENGHT ? label.substring(0, label.length()) : label.substring(0, PARAMETER_NAME_LENGHT - 3)
				+ "...";
		return label;
	}

	private static String combineChartLabelForType(SpcChartSetup[] setups, ChartType chartType)
	{
		// With no setups the label is empty, and getLabel passes it through unchanged.
		if (setups.length == 0)
		{
			return "";
		}

		StringBuilder label = new StringBuilder();
		label.append(setups[0].getChartLabel(chartType));
		// For each setup, the inner loop scans the earlier setups. If j reaches i, no earlier
		// label matched, so this label is appended. For example, labels X, R, X, S give X/R/S.
		for (int i = 1; i < setups.length; i++)
		{
			int j = 0;
			for (; j < i; j++)
			{
				if (setups[i].getChartLabel(chartType).equals(setups[j].getChartLabel(chartType)))
				{
					break;
				}
			}
			if (i == j)
			{
				label.append("/").append(setups[i].getChartLabel(chartType));
			}
		}

		return label.toString();
	}
}
