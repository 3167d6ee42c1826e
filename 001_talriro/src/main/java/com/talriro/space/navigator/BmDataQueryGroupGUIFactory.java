/*
 * Appends a GotoRealObject action to the end of the inherited actions of a query-group node.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.space.core.GotoRealObject;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DefaultProxy;

import java.util.ArrayList;
import java.util.List;

public class BmDataQueryGroupGUIFactory extends DataQueryGroupGUIFactory {

    public List<IAction> getActions(DataObject target) {
        List<IAction> actions = super.getActions(target);
        // A null from the superclass becomes an empty list; target must be a DefaultProxy or the
        // cast throws.
        if(actions == null) actions = new ArrayList<IAction>();
        actions.add(new GotoRealObject((DefaultProxy)target));
        return actions;
    }
}
