package com.talriro.navigator.abstractions;

public abstract class GUIFactory<T extends com.talriro.navigator.hierarchy.IHierarchy>
{
}
