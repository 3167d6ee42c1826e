package com.talriro.navigator.hierarchy;

/**
 * A hierarchy object with owner and division, checked by the permission adapter.
 */
public interface IHierarchyOwnedObject extends IHierarchy
{
}
