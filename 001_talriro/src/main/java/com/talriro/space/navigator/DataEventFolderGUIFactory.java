package com.talriro.space.navigator;

import com.talriro.navigator.abstractions.EditorPanel;

/**
 * DataEventFolderGUIFactory specifies components for IHierarchy to display.
 */
public class DataEventFolderGUIFactory extends DataFolderGUIFactory
{

    /**
     * Returns an editor panel.
     * 
     * @return editor panel
     */
    public EditorPanel getEditorPanel()
    {
        // Returns the event folder editor instead of the folder editor inherited from
        // DataFolderGUIFactory.
        return new DataEventFolderEditorPanel();
    }
}
