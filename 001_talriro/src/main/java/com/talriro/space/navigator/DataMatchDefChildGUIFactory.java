/*
 * Navigator factory that, unlike the default, supplies no table view panel.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.abstractions.ITableViewPanel;
import com.talriro.space.data.DataObject;

public class DataMatchDefChildGUIFactory extends SpaceDefaultGUIFactory<DataObject>
{
	@Override
	public ITableViewPanel getViewPanel() {
		// The view panel is always null.
		ITableViewPanel myPanel = null;

    	return myPanel;
    }
   
}
