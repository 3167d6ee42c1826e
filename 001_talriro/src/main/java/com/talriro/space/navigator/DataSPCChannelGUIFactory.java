/*
 * Supplies a new DataSPCChannelEditorPanel as the editor for an SPC channel, and a grouped list of
 * context actions: offline charts, MPC views, the CL wizard, prerun start and stop, moving chart
 * reset and sample export.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.data.CkcStartStopPrerun;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DisplaySamplesExportDialog;
import com.talriro.space.data.MovingChartResetAction;

import java.util.ArrayList;
import java.util.List;

public class DataSPCChannelGUIFactory extends SpaceDefaultGUIFactory<DataObject>
{
	@Override
	public EditorPanel getEditorPanel()
	{
		return new DataSPCChannelEditorPanel();
	}
	
	
	@Override
	public List<IAction> getActions(DataObject aProxy)
	{
		List<IAction> ckcActions = new ArrayList<IAction>();
		// A null or deleted target gets an empty list. Otherwise the null entries are kept as list
		// elements between the action groups, so consumers must accept null.
		if( null != aProxy && ! aProxy.isDeleted( ) )
		{
			ckcActions.add( new ShowOfflineCharts(aProxy));
			ckcActions.add( new ShowOfflineChartsSelInt(aProxy));
			ckcActions.add( new CkcShowMpc( aProxy ) );
			ckcActions.add( new CkcShowMpcSelInt( aProxy ) );
			ckcActions.add(null);
			ckcActions.add(new CLCalcWizardAction(aProxy));
			// The two prerun actions differ only in the boolean argument, true in the first and
			// false in the second.
			ckcActions.add(new CkcStartStopPrerun(aProxy,true));
			ckcActions.add(new CkcStartStopPrerun(aProxy,false));
			ckcActions.add(null);
			ckcActions.add(new MovingChartResetAction(aProxy));
			ckcActions.add(null);
			ckcActions.add(new DisplaySamplesExportDialog(aProxy));
		} 
		return ckcActions;
	}
}
