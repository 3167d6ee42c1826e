/*
 * Navigator GUI factory that returns a new DataSampleTagEditorPanel as the editor for a sample
 * tag.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.data.DataObject;

public class DataSampleTagGUIFactory extends SpaceDefaultGUIFactory<DataObject>
{
	@Override
	public EditorPanel getEditorPanel()
	{
		return new DataSampleTagEditorPanel();
	}
}
