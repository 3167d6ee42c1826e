package com.talriro.navigator.ui;

public class NavigatorTableAction<T extends com.talriro.navigator.hierarchy.IHierarchy>
{
}
