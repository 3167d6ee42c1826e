/*
 * Inserts a GotoRealObject action at index 0 and a null entry at index 1, ahead of the inherited
 * channel actions.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.space.core.GotoRealObject;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DefaultProxy;

import java.util.List;

public class BmDataSPCChannelGUIFactory extends DataSPCChannelGUIFactory {

    public List<IAction> getActions(DataObject target) {
        List<IAction> actions = super.getActions(target);
        // There is no null check, so the superclass list must be non-null and allow insertion.
        actions.add(0, new GotoRealObject((DefaultProxy)target));
        actions.add(1, null);
        return actions;
    }
}
