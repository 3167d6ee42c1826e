package com.talriro.navigator.abstractions;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.navigator.hierarchy.IHierarchy;

import java.util.List;

/**
 * The GUI of one kind of hierarchy object: its editor, the view of its children and its actions.
 *
 * @param <T> the kind of object
 */
public abstract class GUIFactory<T extends IHierarchy>
{
    /**
     * @return a new editor panel, or null
     */
    public abstract EditorPanel getEditorPanel();

    /**
     * @return a new view panel for the children, or null
     */
    public abstract ViewPanel getViewPanel();

    /**
     * @param target the object
     * @return the actions on the object, or null; null entries separate groups
     */
    public abstract List<IAction> getActions(T target);
}
