/*
 * Lets the default text editor rename a node but hands back the node's ItemData instead of a bare
 * string. getTreeCellEditorComponent records the ItemData of the node being edited, and
 * getCellEditorValue writes the typed text into it, so an edit must start through the former
 * before the latter is called.
 */
package com.talriro.chart.spc.gui;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Editor of the sample info tree: renames the nodes that are not fixed (custom groups). The
 * edited name goes into the node's {@link ItemData}, which stays the node's user object.
 */
class SampleTreeCellEditor extends DefaultTreeCellEditor {

	private ItemData editedItem;

	/**
	 * @param tree the sample info tree
	 */
	SampleTreeCellEditor(JTree tree) {
		// A plain renderer is given to the default editor, which uses it for the icon and offset
		// of the editing field.
		super(tree, new DefaultTreeCellRenderer());
	}

	/**
	 * Only nodes holding an {@link ItemData} that is not fixed can be edited.
	 */
	@Override
	public boolean isCellEditable(EventObject event) {
		if (!super.isCellEditable(event)) {
			return false;
		}
		// A mouse edit checks the node under the pointer, because only a mouse event carries a
		// location; any other start, such as a key or a null event, checks the selected node.
		TreePath path = event instanceof MouseEvent
			? tree.getPathForLocation(((MouseEvent) event).getX(), ((MouseEvent) event).getY())
			: tree.getSelectionPath();
		ItemData item = getItemData(path == null ? null : path.getLastPathComponent());
		return item != null && !item.getInfoHolder().isFixedNode();
	}

	@Override
	public Component getTreeCellEditorComponent(JTree aTree, Object value, boolean isSelected,
		boolean expanded, boolean leaf, int row) {
		editedItem = getItemData(value);
		return super.getTreeCellEditorComponent(aTree, value, isSelected, expanded, leaf, row);
	}

	/**
	 * @return the edited {@link ItemData} with the new name, so the tree model keeps it
	 */
	@Override
	public Object getCellEditorValue() {
		Object text = super.getCellEditorValue();
		if (editedItem == null) {
			return text;
		}
		// Writes the new name into the same ItemData the node holds, so the tree model gets back
		// that object with its other data intact; a node without an ItemData gets the plain text
		// instead.
		editedItem.setText(String.valueOf(text));
		return editedItem;
	}

	private static ItemData getItemData(Object node) {
		if (node instanceof DefaultMutableTreeNode
			&& ((DefaultMutableTreeNode) node).getUserObject() instanceof ItemData) {
			return (ItemData) ((DefaultMutableTreeNode) node).getUserObject();
		}
		return null;
	}
}
