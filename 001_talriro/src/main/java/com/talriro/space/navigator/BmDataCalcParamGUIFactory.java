/*
 * Extends the inherited action list of a calculated-parameter node by appending a GotoRealObject
 * action for the same object.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.space.core.GotoRealObject;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DefaultProxy;

import java.util.ArrayList;
import java.util.List;

public class BmDataCalcParamGUIFactory extends DataCalculatedParameterGUIFactory{

	public List<IAction> getActions(DataObject obj) {
		List<IAction> actions = super.getActions(obj);
		// A null list from the superclass is replaced by a new one; obj must be a DefaultProxy or
		// the cast throws.
		if (actions==null) actions=new ArrayList<IAction>();
		actions.add(new GotoRealObject((DefaultProxy)obj));
		return actions;
	}
}
