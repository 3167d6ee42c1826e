package com.talriro.jfc.utility;

/** SKELETON */
public class ProgressPanel extends javax.swing.JPanel {
}
