/*
 * Appends a GotoRealObject action for the node to the end of the inherited action list.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.space.core.GotoRealObject;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DefaultProxy;

import java.util.List;

public class BmDataMpcDefGUIFactory extends DataMPCDefGUIFactory {

    public List<IAction> getActions(DataObject obj) {
        List<IAction> actions = super.getActions(obj);
        // There is no null check, so the superclass must return a non-null, modifiable list.
        actions.add(new GotoRealObject((DefaultProxy)obj));
        return actions;
    }
}
