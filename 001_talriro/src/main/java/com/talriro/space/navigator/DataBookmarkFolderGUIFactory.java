/*
 * Supplies the editor for bookmark folders: each call to getEditorPanel builds a fresh
 * DataBookmarkFolderEditorPanel with its own fields and tabs.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.data.DataObject;

/**
 * DataBookmarkFolderGUIFactory.java <br>
 * 
 */
public class DataBookmarkFolderGUIFactory extends SpaceDefaultGUIFactory<DataObject> {

    /**
     *  Constructor for DataBookmarkFolderGUIFactory
	 */
	public DataBookmarkFolderGUIFactory() {
		 
	}

	@Override
	public EditorPanel getEditorPanel() {
		return new DataBookmarkFolderEditorPanel();
	}
}
