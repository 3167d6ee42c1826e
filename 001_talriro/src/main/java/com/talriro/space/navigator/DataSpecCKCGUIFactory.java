/*
 * Keeps SpaceDefaultGUIFactory's defaults except getEditorPanel, which returns a new
 * DataSpecCkcEditorPanel on each call.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.data.DataObject;

public class DataSpecCKCGUIFactory extends SpaceDefaultGUIFactory<DataObject>
{
	public DataSpecCKCGUIFactory()
	{
		super();
	}

	public EditorPanel getEditorPanel()
	{
		return new DataSpecCkcEditorPanel();
	}
}
