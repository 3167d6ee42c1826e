/*
 * Navigator factory for this definition type: it provides an MPCCompleteEditorPanel as the editor
 * and a single action, MpcShowWizard, bound to the selected target.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.data.DataObject;

import java.util.ArrayList;
import java.util.List;

public class DataMPCDefGUIFactory extends SpaceDefaultGUIFactory<DataObject> {
	
    @Override
    public EditorPanel getEditorPanel() {
    	return new MPCCompleteEditorPanel();
    }

    @Override
    public List<IAction> getActions(DataObject target)
    {
		List<IAction> actions = new ArrayList<IAction>();
		actions.add(new MpcShowWizard(target));
		return actions;
    }
}
