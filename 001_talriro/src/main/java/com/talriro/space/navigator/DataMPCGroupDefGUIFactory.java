/*
 * Navigator factory for this definition type: it opens an MPCGroupDefEditorPanel in
 * SINGLE_GROUP_EDIT mode as the editor. It offers two actions on the target, MpcGroupShowMpc
 * followed by MpcGroupShowMpcSelInt.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.data.DataObject;

import java.util.ArrayList;
import java.util.List;

public class DataMPCGroupDefGUIFactory extends SpaceDefaultGUIFactory<DataObject> {
	
    @Override
    public EditorPanel getEditorPanel() {
    	return new MPCGroupDefEditorPanel(MPCGroupDefEditorPanel.SINGLE_GROUP_EDIT);
    }

    @Override
    public List<IAction> getActions(DataObject target)
    {
		List<IAction> actions = new ArrayList<IAction>();
		actions.add(new MpcGroupShowMpc(target));
		actions.add(new MpcGroupShowMpcSelInt(target));
		return actions;
    }

}
