/*
 * Supplies no table view for a result row, and the context actions for that row: go to chart,
 * offline charts, MPC and the CL calculation wizard.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.navigator.abstractions.ITableViewPanel;
import com.talriro.space.data.DataObject;
import com.talriro.space.qr.data.DataResultRow;
import com.talriro.space.qr.data.ResultGoToChart;
import com.talriro.space.qr.data.ResultShowMPC;

import java.util.ArrayList;
import java.util.List;

public class DataResultRowGUIFactory extends SpaceDefaultGUIFactory<DataObject>
{
	@Override
	public ITableViewPanel getViewPanel()
	{
		return null;
	}

	
	@Override
	public List<IAction> getActions(DataObject target)
	{
		List<IAction> actions = new ArrayList<IAction>();
		// The target is cast to DataResultRow for the chart and MPC actions, so any other
		// DataObject throws ClassCastException.
		actions.add(new ResultGoToChart((DataResultRow) target));
		// The null entry stays in the returned list, so consumers must accept null elements.
		actions.add(null);
		actions.add(new ShowOfflineChartsSelInt(target));
		actions.add(new ResultShowMPC((DataResultRow) target));
		actions.add(new CLCalcWizardAction(target));
		return actions;
	}
}
