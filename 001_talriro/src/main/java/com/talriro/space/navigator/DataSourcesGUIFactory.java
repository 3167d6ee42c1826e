/*
 * Declares only a constructor, so every behaviour comes from SpaceDefaultGUIFactory.
 */
package com.talriro.space.navigator;

import com.talriro.space.data.DataObject;

public class DataSourcesGUIFactory extends SpaceDefaultGUIFactory<DataObject>
{
	public DataSourcesGUIFactory()
	{
		super();
	}
}
