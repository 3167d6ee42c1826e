package com.talriro.jfc.utility.styles;

/** SKELETON */
public class PointStyleEditPanel extends javax.swing.JPanel {
}
