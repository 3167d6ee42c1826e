/*
 * Extends the DataSPCChannelGUIFactory actions by appending a GotoRealObject action. The target is
 * cast to DefaultProxy, so it must be one.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.space.core.GotoRealObject;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DefaultProxy;

import java.util.List;

public class DataMPCGroupChannelGUIFactory extends DataSPCChannelGUIFactory
{

    @Override
    public List<IAction> getActions(DataObject target) {
    	List<IAction> actions = super.getActions(target);
    	actions.add(new GotoRealObject((DefaultProxy) target));
		return actions;
    }

}
