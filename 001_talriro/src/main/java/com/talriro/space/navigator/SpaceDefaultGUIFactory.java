/*
 * The fallback per-class GUI factory. It offers no editor panel and no actions. For viewing, it
 * gives a selection table panel over a new IHierarchyTableModel. When SpaceCAPSFactory.getActions
 * gets null from a factory like this, it returns only its own fixed actions.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.abstractions.GUIFactory;
import com.talriro.navigator.abstractions.ITableViewPanel;
import com.talriro.navigator.ui.IHierarchyTableModel;
import com.talriro.navigator.ui.NavigatorSelectionTableViewPanel;
import com.talriro.space.data.DataObject;

import java.util.List;

/**
 * The default factory for class specific GUIs.
 * 
 * @param <DOB> DataObject (or a subclass of) ...
 */
public class SpaceDefaultGUIFactory<DOB extends DataObject>
    extends GUIFactory<DOB>
{
    /* (non-Javadoc)
     * @see com.talriro.navigator.abstractions.GUIFactory#getEditorPanel()
     */
    @Override
    public EditorPanel getEditorPanel()
    {
        // Null means this class has no editor; SpaceCAPSFactory.getEditorPanel passes it on
        // unchanged.
        return null;
    }

    
    /* (non-Javadoc)
     * @see com.talriro.navigator.abstractions.GUIFactory#getViewPanel()
     */
    @Override
    public ITableViewPanel getViewPanel()
    {
        // Each call builds a new panel with a new model, so callers never share view state.
        return new NavigatorSelectionTableViewPanel(new IHierarchyTableModel());
    }


    /* (non-Javadoc)
     * @see com.talriro.navigator.abstractions.GUIFactory#getActions
     */
    @Override
    public List<IAction> getActions(DOB target)
    {
        // Returns null, not an empty list; SpaceCAPSFactory.getActions treats both the same way.
        return null;
    }
}
