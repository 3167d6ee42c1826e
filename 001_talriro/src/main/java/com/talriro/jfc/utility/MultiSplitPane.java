package com.talriro.jfc.utility;

/** SKELETON */
public class MultiSplitPane extends javax.swing.JPanel {
}
