/*
 * Root factory whose getViewPanel returns null, so no table view panel is supplied; all other
 * behaviour is inherited.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.abstractions.ITableViewPanel;
import com.talriro.space.data.DataObject;

public class DataRootGUIFactory extends SpaceDefaultGUIFactory<DataObject>
{
	@Override
	public ITableViewPanel getViewPanel()
	{
		return null;
	}
	
}
