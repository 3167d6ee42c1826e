package com.talriro.space.common;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.AbstractTreeModel;

import java.util.List;

import javax.swing.tree.TreePath;

/**
 * Limited implementation of a <code>TreeModel</code>.
 */
public class SpaceTreeModel extends AbstractTreeModel {
	private IHierarchy rootObject;
	private Class<?> leafClass;

	/**
	 * Constructs the <code>SpaceTreeModel</code> as unconfigured object.
	 */
	public SpaceTreeModel() {
		// With no leaf class, only null nodes and nodes without children count as leaves.
		this(null, null);
	}

	/**
	 * Constructs the <code>SpaceTreeModel</code> with <tt>root</tt> as root
	 * object.
	 * 
	 * @param root
	 *            The root element of the tree.
	 * @see com.talriro.navigator.hierarchy.IHierarchy
	 */
	public SpaceTreeModel(IHierarchy root) {
		this(root, null);
	}

	/**
	 * Constructs the <code>SpaceTreeModel</code> with <tt>root</tt> as root
	 * object and special class object for leafs to identify when reached.
	 * 
	 * @param root
	 *            The root element of the tree.
	 * @param classOfLeaf
	 *            The class object for leafs in the tree.
	 * @see com.talriro.navigator.hierarchy.IHierarchy
	 */
	public SpaceTreeModel(IHierarchy root, Class<?> classOfLeaf) {
		leafClass = classOfLeaf;
		rootObject = root;
	}

	/**
	 * Method <code>getRoot</code>
	 * 
	 * @return a <code>Object</code> value
	 */
	public Object getRoot() {
		return rootObject;
	}

	/**
	 * Return a child object of the parent. Index <tt>idx</tt> is the child index with
	 * respect to the parent. Null is returned if no object can be found.
	 * 
	 * @param parent
	 *            The parent object.
	 * @param idx
	 *            Child index in parent.
	 * @return The child <code>Object</code>.
	 */
	public Object getChild(Object parent, int idx) {
		// Every node must be an IHierarchy, or a ClassCastException follows. An index at or past
		// the end returns null. A negative index still reaches get() and throws.
		List<IHierarchy> children = ((IHierarchy) parent).getChildrenInTree();
		return (children != null && children.size() > idx) ? children.get(idx) : null;
	}

	/**
	 * Return the number of children of a given parent object.
	 * 
	 * @param parent
	 *            The parent object
	 * @return Number of children
	 */
	public int getChildCount(Object parent) {
		List<IHierarchy> children = ((IHierarchy) parent).getChildrenInTree();
		// A null child list counts as no children.
		return children == null?0:children.size();
	}

	/**
	 * Test if the node refers to a leaf.
	 * 
	 * @param node
	 *            The node to test
	 * @return <code>true</code> if class of node matches the class of leafs,
	 *         children list is empty or <code>null</code>.
	 */
	public boolean isLeaf(Object node) {
		// The class must match exactly, so subclasses of the leaf class fall through to the
		// children test. A null leafClass never matches.
		if (node == null || node.getClass().equals(leafClass))
			return true;
		List<IHierarchy> children = ((IHierarchy) node).getChildrenInTree();
		return (children == null || children.size() == 0);
	}

	/**
	 * Terminator unimplemented function.
	 * 
	 * @param path
	 *            a <code>TreePath</code> value
	 * @param newVal
	 *            a <code>Object</code> value
	 */
	public void valueForPathChanged(TreePath path, Object newVal) {
	}

	/**
	 * Search for child object.
	 * 
	 * @param parent
	 *            The parent object to search in.
	 * @param child
	 *            The child object to find.
	 * @return Index of child if found, -1 otherwise.
	 */
	public int getIndexOfChild(Object parent, Object child) {
		List<IHierarchy> children = ((IHierarchy) parent).getChildrenInTree();
		// indexOf compares with equals(). It also returns -1 when the child is missing.
		return (children == null)?-1:children.indexOf(child);
	}

	/**
	 * Dispose model object. Clear all members.
	 */
	public void dispose() {
		// After dispose, getRoot() returns null and no class is treated as a leaf.
		rootObject = null;
		leafClass = null;
	}
}
