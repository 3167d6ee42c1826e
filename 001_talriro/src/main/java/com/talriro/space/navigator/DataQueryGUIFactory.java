/*
 * Supplies the editor and the context actions for a data query object. getEditorPanel returns a
 * new DataQueryEditorPanel on each call, and getActions builds a fresh action list for each
 * target.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DisplaySamplesExportDialog;
import com.talriro.space.qr.data.QueryShowMpc;
import com.talriro.space.qr.navigator.DataQueryEditorPanel;

import java.util.ArrayList;
import java.util.List;

public class DataQueryGUIFactory extends SpaceDefaultGUIFactory<DataObject>
{
	@Override
	public EditorPanel getEditorPanel()
	{
		return new DataQueryEditorPanel();
	}
	
	
	@Override
	public List<IAction> getActions(DataObject aProxy)
	{
		List<IAction> queryActions = new ArrayList<IAction>();
		// A null or deleted target gets an empty list rather than null, so callers can iterate the
		// result; otherwise four actions are added in this order.
		if( null != aProxy && !aProxy.isDeleted( ) )
		{
			queryActions.add(new ShowOfflineChartsSelInt(aProxy));
			queryActions.add( new QueryShowMpc( aProxy ) );
			queryActions.add(new DisplaySamplesExportDialog(aProxy));
			queryActions.add(new CLCalcWizardAction(aProxy));
		} 
		return queryActions;
	}
}
