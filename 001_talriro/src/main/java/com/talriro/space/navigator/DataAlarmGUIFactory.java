/*
 * Inherits everything from SpaceDefaultGUIFactory except the editor: each call returns a new
 * DataAlarmEditorPanel.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.data.DataObject;

public class DataAlarmGUIFactory extends SpaceDefaultGUIFactory<DataObject> {
	@Override
	public EditorPanel getEditorPanel() {
		return new DataAlarmEditorPanel();
	}
}
