/*
 * Replaces the inherited folder actions with a single GotoRealObject action; super.getActions is
 * never called.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.space.core.GotoRealObject;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DefaultProxy;

import java.util.ArrayList;
import java.util.List;

public class BmDataLdsFolderGUIFactory extends DataFolderGUIFactory {

    public List<IAction> getActions(DataObject obj) {
        List<IAction> actions = new ArrayList<IAction>();
        // obj must be a DefaultProxy, or the cast throws ClassCastException.
        actions.add(new GotoRealObject((DefaultProxy)obj));
        return actions;
    }
	
}
