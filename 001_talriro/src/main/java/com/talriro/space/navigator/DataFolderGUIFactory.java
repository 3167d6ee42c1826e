/*
 * Returns a new DataFolderEditorPanel for each getEditorPanel call. Everything else comes from
 * SpaceDefaultGUIFactory.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.data.DataObject;

public class DataFolderGUIFactory extends SpaceDefaultGUIFactory<DataObject> {
	
	/**
	 * @see com.talriro.navigator.abstractions.GUIFactory#getEditorPanel()
	 */
	@Override
	public EditorPanel getEditorPanel() {
		return new DataFolderEditorPanel();
	}
	
}
