package com.talriro.jfc.utility;

import javax.swing.ImageIcon;

/**
 * A node of a CamTree: it is shown by its text (toString) and its icon.
 */
public interface ICamTreeEntry
{
	/**
	 * @param isSelected true if the node is selected
	 * @param isExpanded true if the node is expanded
	 * @param isLeaf true if the node has no children
	 * @param hasFocus true if the node has the focus
	 * @return the icon of the node in that state, or null for the default
	 */
	ImageIcon getIcon(boolean isSelected, boolean isExpanded, boolean isLeaf, boolean hasFocus);
}
