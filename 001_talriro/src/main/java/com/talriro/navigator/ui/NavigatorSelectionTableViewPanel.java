package com.talriro.navigator.ui;

public class NavigatorSelectionTableViewPanel extends javax.swing.JPanel implements com.talriro.navigator.abstractions.ITableViewPanel
{
}
