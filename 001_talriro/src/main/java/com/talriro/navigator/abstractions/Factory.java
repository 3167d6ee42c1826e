package com.talriro.navigator.abstractions;

public interface Factory<T extends com.talriro.navigator.hierarchy.IHierarchy>
{
}
