package com.talriro.navigator.ui;

public class Navigator extends javax.swing.JFrame
{
}
