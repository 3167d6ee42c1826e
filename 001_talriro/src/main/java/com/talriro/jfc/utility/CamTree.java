/*
 * Shows a tree whose nodes may supply their own icons: the renderer unwraps DefaultMutableTreeNode
 * and asks an ICamTreeEntry user object for an icon for the node's state. getSelectedObject
 * unwraps the selected node in the same way. dispose removes the selection listeners and then puts
 * an empty model in place.
 */
package com.talriro.jfc.utility;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree whose nodes show the icons of their ICamTreeEntry objects. It starts with an empty model
 * until one is set.
 */
public class CamTree extends JTree
{
	private static final long serialVersionUID = 0L;

	/**
	 * Creates a tree with an empty model.
	 */
	public CamTree()
	{
		// An empty root keeps the model non-null, so the tree can paint and select before a real
		// model is set.
		super(new DefaultTreeModel(new DefaultMutableTreeNode()));
		setRootVisible(true);
		setCellRenderer(new EntryRenderer());
	}

	/**
	 * @return the object of the selected node (the user object of a DefaultMutableTreeNode), or
	 *         null if nothing is selected
	 */
	public Object getSelectedObject()
	{
		TreePath path = getSelectionPath();
		if (path == null)
			return null;
		Object node = path.getLastPathComponent();
		if (node instanceof DefaultMutableTreeNode)
			return ((DefaultMutableTreeNode) node).getUserObject();
		// Nodes of any other kind are returned as they are.
		return node;
	}

	/**
	 * Drops the model and the listeners.
	 */
	public void dispose()
	{
		// The selection is cleared while the listeners are still attached, so they are told about
		// it before they are removed.
		clearSelection();
		for (javax.swing.event.TreeSelectionListener l : getTreeSelectionListeners())
			removeTreeSelectionListener(l);
		// Puts in an empty model rather than null, so the tree can still be painted.
		setModel(new DefaultTreeModel(new DefaultMutableTreeNode()));
	}

	/** Draws the icon of ICamTreeEntry nodes. */
	private static final class EntryRenderer extends DefaultTreeCellRenderer
	{
		private static final long serialVersionUID = 0L;

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
			boolean focus)
		{
			// The super call sets the text, the colours and the default icon. Only the icon is
			// replaced afterwards, and the default stays when the entry returns null.
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, focus);
			Object o = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
			if (o instanceof ICamTreeEntry)
			{
				ImageIcon icon = ((ICamTreeEntry) o).getIcon(sel, expanded, leaf, focus);
				if (icon != null)
					setIcon(icon);
			}
			return this;
		}
	}
}
