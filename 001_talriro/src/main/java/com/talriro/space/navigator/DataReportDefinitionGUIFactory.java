/*
 * Supplies a new DataReportDefinitionEditorPanel as the editor for a report definition, and
 * context actions that show the latest report of a given type or reset the priority.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.ProxyDataRepDef;
import com.talriro.space.qr.data.DataReportDefinition;
import com.talriro.space.qr.data.ReportType;
import com.talriro.space.qr.navigator.DataReportDefinitionEditorPanel;

import java.util.ArrayList;
import java.util.List;

public class DataReportDefinitionGUIFactory extends SpaceDefaultGUIFactory<DataObject>
{
	public DataReportDefinitionGUIFactory()
	{
		super();
	}

	@Override
	public EditorPanel getEditorPanel()
	{
		return new DataReportDefinitionEditorPanel();
	}
	
	
	@Override
	public List<IAction> getActions(DataObject target)
	{
		List<IAction> reportActions = new ArrayList<IAction>();
		// Any other target gets an empty list; instanceof is false for null, so a null target does
		// too. A matching target gets three latest-report actions, one for each ReportType, then
		// the priority reset.
		if (target instanceof DataReportDefinition || target instanceof ProxyDataRepDef)
		{
			reportActions.add(new ReportShowLatestReport(target, ReportType.COMPARISION));
			reportActions.add(new ReportShowLatestReport(target, ReportType.DEVELOPMENT));
			reportActions.add(new ReportShowLatestReport(target, ReportType.PERCENTAGE_DEVELOPMENT));
			reportActions.add(new ReportResetPriority(target));
		}
		return reportActions;
	}
}
