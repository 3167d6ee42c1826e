/*
 * Keeps SpaceDefaultGUIFactory's defaults except the editor, which is a new DataSourceEditorPanel
 * on each call.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.data.DataObject;

public class DataSourceGUIFactory extends SpaceDefaultGUIFactory<DataObject>
{
	public DataSourceGUIFactory()
	{
		super();
	}

	public EditorPanel getEditorPanel()
	{
		return new DataSourceEditorPanel();
	}

	
}
