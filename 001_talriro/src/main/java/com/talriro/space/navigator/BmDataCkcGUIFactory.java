/*
 * Puts a GotoRealObject action and then a null entry at the head of the inherited action list,
 * shifting the superclass entries down by two.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.space.core.GotoRealObject;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DefaultProxy;

import java.util.List;

public class BmDataCkcGUIFactory extends DataCKCGUIFactory {

    public BmDataCkcGUIFactory() {
       
    }

    public List<IAction> getActions(DataObject objs){
        List<IAction> actions = super.getActions(objs);
        // There is no null check, so the superclass must return a non-null list that allows
        // insertion.
        actions.add(0, new GotoRealObject((DefaultProxy)objs));
        actions.add(1, null);
        return actions;
    }
}
