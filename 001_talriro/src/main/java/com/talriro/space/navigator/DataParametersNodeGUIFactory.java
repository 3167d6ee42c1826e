/*
 * Navigator GUI factory for data objects that returns a fresh DataParametersEditorPanel as its
 * editor and inherits all other behaviour.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.data.DataObject;
import com.talriro.space.qr.navigator.DataParametersEditorPanel;

public class DataParametersNodeGUIFactory extends SpaceDefaultGUIFactory<DataObject>
{
	@Override
	public EditorPanel getEditorPanel()
	{
		return new DataParametersEditorPanel();
	}

}
