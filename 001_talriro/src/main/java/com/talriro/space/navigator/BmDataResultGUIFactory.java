/*
 * Appends a GotoRealObject action to the end of the inherited actions of a result node.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.space.core.GotoRealObject;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DefaultProxy;

import java.util.ArrayList;
import java.util.List;

public class BmDataResultGUIFactory extends DataResultGUIFactory {

    public List<IAction> getActions(DataObject target) {
        List<IAction> il = super.getActions(target);
        // A null result becomes an empty list; target must be a DefaultProxy or the cast throws.
        if (il==null) {
        	il = new ArrayList<IAction>();
        }
        il.add(new GotoRealObject((DefaultProxy)target));
        return il;
    }
}
