/*
 * Returns a list holding just a GotoRealObject action for a fixed node; the generic parameter
 * already types the target as DefaultProxy, so no cast is needed.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.space.core.GotoRealObject;
import com.talriro.space.data.DefaultProxy;

import java.util.ArrayList;
import java.util.List;

public class BmFixedNodeGUIFactory extends SpaceDefaultGUIFactory<DefaultProxy> {

    public BmFixedNodeGUIFactory() {
        super();
    }

    public List<IAction> getActions(DefaultProxy target) {
        List<IAction> actions = new ArrayList<IAction>();
        actions.add(new GotoRealObject(target));
        return actions;
    }
}
