/*
 * Offers only a GotoRealObject action for a query-template node, without consulting the inherited
 * actions.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.space.core.GotoRealObject;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DefaultProxy;

import java.util.ArrayList;
import java.util.List;

public class BmDataQueryTemplateGUIFactory extends DataQueryTemplateGUIFactory {

    public List<IAction> getActions(DataObject target) {
        List<IAction> actions = new ArrayList<IAction>();
        // target must be a DefaultProxy, or the cast throws ClassCastException.
        actions.add(new GotoRealObject((DefaultProxy)target));
        return actions;
    }
}
