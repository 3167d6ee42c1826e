package com.talriro.navigator.abstractions;

public abstract class EditorPanel extends javax.swing.JPanel
{
}
