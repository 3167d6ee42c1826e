/*
 * Keeps the navigator's one shared selection: the node chosen in the tree and the objects chosen
 * among its children. Every setter puts in a new focus vector instead of changing the old one,
 * then calls every listener with a ChangeEvent whose source is the model. Choosing a new node
 * always empties the focus, so a focus meant for that node must be set after the setParent call.
 */
package com.talriro.navigator.model;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.utility.CamVector;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The selection of the navigator: the node selected in the tree (the parent) and the objects
 * selected among its children (the focus).
 *
 * @param <T> the type of the hierarchy objects
 */
public class HierarchySelectionModel<T extends IHierarchy>
{
    /**
     * The only instance, handed out by getHierarchySelectionModel; the navigator's Edit and
     * Actions menus read it to decide what their entries act on.
     */
    private static final HierarchySelectionModel<IHierarchy> INSTANCE = new HierarchySelectionModel<IHierarchy>();

    private IHierarchy parent;
    /**
     * Never changed in place once set: each change stores a new vector here, so a copy returned
     * earlier does not shift under its caller.
     */
    private CamVector<T> focus = new CamVector<T>();
    private List<ChangeListener> listeners = new CopyOnWriteArrayList<ChangeListener>();

    /**
     * @return the selection of the navigator
     */
    public static HierarchySelectionModel<IHierarchy> getHierarchySelectionModel()
    {
        return INSTANCE;
    }

    /**
     * @return the node selected in the tree, or null
     */
    public IHierarchy getParent()
    {
        return parent;
    }

    /**
     * Selects a node of the tree; the focus is emptied.
     *
     * @param aParent the node
     */
    public void setParent(IHierarchy aParent)
    {
        parent = aParent;
        // The old focus belonged to the children of the previous node, so it is dropped before the
        // listeners hear of the change.
        focus = new CamVector<T>();
        fireChanged();
    }

    /**
     * @return a copy of the objects selected among the children
     */
    public CamVector<T> getFocusCamVector()
    {
        return new CamVector<T>(focus);
    }

    /**
     * @return the number of objects selected among the children
     */
    public int getFocusCount()
    {
        return focus.size();
    }

    /**
     * Sets the objects selected among the children.
     *
     * @param objects the objects
     */
    public void setFocus(List<? extends T> objects)
    {
        focus = new CamVector<T>(objects);
        fireChanged();
    }

    /**
     * Focuses one object.
     *
     * @param object the object
     * @param add true to add it to the focus, false to focus it alone
     */
    public void setFocusedComponent(T object, boolean add)
    {
        // Example: with focus [a, b], (c, true) gives [a, b, c]; (b, true) leaves [a, b] but still
        // notifies; (c, false) gives [c]; (null, false) empties the focus.
        CamVector<T> newFocus = add ? new CamVector<T>(focus) : new CamVector<T>();
        if (object != null && !newFocus.contains(object)) {
            newFocus.add(object);
        }
        focus = newFocus;
        fireChanged();
    }

    private void fireChanged()
    {
        ChangeEvent event = new ChangeEvent(this);
        // CopyOnWriteArrayList iterates over a snapshot, so a listener that adds or removes
        // listeners while it is called does not disturb this loop.
        for (ChangeListener listener : listeners) {
            listener.stateChanged(event);
        }
    }
}
