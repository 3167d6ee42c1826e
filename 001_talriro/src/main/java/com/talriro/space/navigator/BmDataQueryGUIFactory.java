/*
 * Puts a GotoRealObject action at index 0 and a null entry at index 1, ahead of whatever the
 * superclass returned.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.space.core.GotoRealObject;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DefaultProxy;

import java.util.ArrayList;
import java.util.List;

public class BmDataQueryGUIFactory extends DataQueryGUIFactory {

    public List<IAction> getActions(DataObject target) {
        List<IAction> il = super.getActions(target);
        // A null result becomes an empty list first, so that the inserts at 0 and then 1 have
        // valid positions.
        if (il==null) {
        	il = new ArrayList<IAction>();
        }
        il.add(0, new GotoRealObject((DefaultProxy)target));
        il.add(1, null);
        return il;
    }
}
