/*
 * Factory whose getActions returns null rather than a list, so callers must handle a null result.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.space.data.DataObject;

import java.util.List;

public class DataSampleTagNodeGUIFactory extends SpaceDefaultGUIFactory<DataObject>
{
	@Override
	public List<IAction> getActions(DataObject target)
	{
		return null;
	}
}
