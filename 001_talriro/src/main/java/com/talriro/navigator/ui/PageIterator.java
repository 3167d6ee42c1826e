package com.talriro.navigator.ui;

public class PageIterator<T extends com.talriro.navigator.hierarchy.IHierarchy>
{
}
