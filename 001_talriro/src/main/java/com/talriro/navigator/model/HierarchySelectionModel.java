package com.talriro.navigator.model;

public class HierarchySelectionModel<T extends com.talriro.navigator.hierarchy.IHierarchy>
{
}
