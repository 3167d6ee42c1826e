package com.talriro.space.navigator;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.data.DataObject;

/**
 * GUI factory for data matching definitions.
 */
public class DataMatchingDefinitionGUIFactory
	extends SpaceDefaultGUIFactory<DataObject>
{
	/**
	 * @return An editor panel.
	 */
	public EditorPanel getEditorPanel() {
		// Each call builds a new panel instead of reusing an earlier one.
		return new DataMatchingDefinitionEditorPanel();
	}
}
