package com.talriro.jfc.utility;

/** SKELETON */
public class NumberIntervalPanel extends javax.swing.JPanel {
}
