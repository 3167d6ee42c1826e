/*
 * Keeps the listener list of a Swing TreeModel and passes each tree event to every listener in the
 * order they registered, on the caller's thread. Subclasses supply the nodes and call the fire
 * methods after they change them.
 */
package com.talriro.navigator.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;

/**
 * A tree model with the listener handling done; the subclasses give the nodes.
 */
public abstract class AbstractTreeModel implements TreeModel
{
    /**
     * A copy-on-write list, so a listener can unregister while an event is delivered without
     * breaking the loop that delivers it.
     */
    private List<TreeModelListener> listeners = new CopyOnWriteArrayList<TreeModelListener>();

    @Override
    public void addTreeModelListener(TreeModelListener l)
    {
        listeners.add(l);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l)
    {
        listeners.remove(l);
    }

    /**
     * @param e tells the listeners of inserted nodes
     */
    public void fireTreeNodesInserted(TreeModelEvent e)
    {
        for (TreeModelListener l : listeners) {
            l.treeNodesInserted(e);
        }
    }

    /**
     * @param e tells the listeners of a changed structure below a node
     */
    protected void fireTreeStructureChanged(TreeModelEvent e)
    {
        for (TreeModelListener l : listeners) {
            l.treeStructureChanged(e);
        }
    }
}
