/*
 * Supplies a new DataLDSEditorPanel whenever the navigator asks for an editor. All other behaviour
 * comes from the default factory.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.data.DataObject;

public class DataLDSGUIFactory extends SpaceDefaultGUIFactory<DataObject>
{
    @Override
    public EditorPanel getEditorPanel()
    {
    	return new DataLDSEditorPanel();
	   }

}
