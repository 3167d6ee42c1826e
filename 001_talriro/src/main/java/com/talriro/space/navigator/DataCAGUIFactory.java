/*
 * Supplies the CA editor: each call to getEditorPanel returns a new DataCAEditorPanel built with
 * empty tabs.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.data.DataObject;

/**
 * DataCAGUIFactory.java <br>
 * 
 */
public class DataCAGUIFactory extends SpaceDefaultGUIFactory<DataObject> {

    /**
     *  Constructor for DataCAGUIFactory
	 */
	public DataCAGUIFactory() {
		 
	}

	@Override
	public EditorPanel getEditorPanel() {
		return new DataCAEditorPanel();
	}
}
