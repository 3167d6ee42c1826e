package com.talriro.jfc.utility;

/** SKELETON */
public class SelectionIntervalPanel extends javax.swing.JPanel {
}
