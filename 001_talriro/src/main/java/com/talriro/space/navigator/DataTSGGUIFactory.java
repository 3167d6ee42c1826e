/*
 * Returns a new DataTSGEditorPanel on each editor panel request and inherits all other default
 * behaviour.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.data.DataObject;

public class DataTSGGUIFactory extends SpaceDefaultGUIFactory<DataObject> {

    @Override
    public EditorPanel getEditorPanel() {
        return new DataTSGEditorPanel();
    }

}
