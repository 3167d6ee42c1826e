/*
 * Returns a new list holding only a GotoRealObject action for the target, without consulting the
 * inherited actions.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.space.core.GotoRealObject;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DefaultProxy;

import java.util.ArrayList;
import java.util.List;

public class BmDataOrgFolderGUIFactory extends OrganizationalFolderGUIFactory {

    public List<IAction> getActions(DataObject target) {
        List<IAction> il = new ArrayList<IAction>();
        // target must be a DefaultProxy, or the cast throws ClassCastException.
        il.add(new GotoRealObject((DefaultProxy)target));
        return il;
    }
}
