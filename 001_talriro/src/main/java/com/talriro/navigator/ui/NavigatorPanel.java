package com.talriro.navigator.ui;

public class NavigatorPanel<T extends com.talriro.navigator.hierarchy.IHierarchy> extends javax.swing.JPanel
{
}
