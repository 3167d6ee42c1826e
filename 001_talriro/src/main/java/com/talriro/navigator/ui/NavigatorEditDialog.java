package com.talriro.navigator.ui;

public class NavigatorEditDialog extends javax.swing.JDialog
{
}
