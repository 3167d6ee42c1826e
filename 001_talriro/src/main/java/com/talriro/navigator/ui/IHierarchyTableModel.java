package com.talriro.navigator.ui;

public class IHierarchyTableModel<T extends com.talriro.navigator.hierarchy.IHierarchy>
{
}
