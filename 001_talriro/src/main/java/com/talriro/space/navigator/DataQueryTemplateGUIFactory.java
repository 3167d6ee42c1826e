/*
 * Navigator GUI factory that returns a new DataQueryTemplateEditorPanel as the editor for each
 * call and inherits the rest.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.data.DataObject;
import com.talriro.space.qr.navigator.DataQueryTemplateEditorPanel;

public class DataQueryTemplateGUIFactory extends SpaceDefaultGUIFactory<DataObject>
{
	@Override
	public EditorPanel getEditorPanel()
	{
		return new DataQueryTemplateEditorPanel();
	}

}
