/*
 * Supplies a new DataQueryGroupEditorPanel as the editor for a query group, and a context action
 * list that holds only the samples export dialog.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DisplaySamplesExportDialog;
import com.talriro.space.qr.navigator.DataQueryGroupEditorPanel;

import java.util.ArrayList;
import java.util.List;

public class DataQueryGroupGUIFactory extends SpaceDefaultGUIFactory<DataObject>
{

	@Override
	public EditorPanel getEditorPanel()
	{
		return new DataQueryGroupEditorPanel();
	}
	
	
	@Override
	public List<IAction> getActions(DataObject target)
	{
		List<IAction> actions = new ArrayList<IAction>();
		// The export action is added without checking the target, so the list always holds exactly
		// one entry.
		actions.add(new DisplaySamplesExportDialog(target));
		return actions;
	}
}
