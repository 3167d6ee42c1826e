package com.talriro.navigator.abstractions;

public abstract class AbstractFactory<T extends com.talriro.navigator.hierarchy.IHierarchy> implements Factory<T>
{
}
