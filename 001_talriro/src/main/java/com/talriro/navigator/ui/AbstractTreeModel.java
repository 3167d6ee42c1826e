package com.talriro.navigator.ui;

public abstract class AbstractTreeModel implements javax.swing.tree.TreeModel
{
}
