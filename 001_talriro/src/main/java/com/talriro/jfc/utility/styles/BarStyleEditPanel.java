package com.talriro.jfc.utility.styles;

/** SKELETON */
public class BarStyleEditPanel extends javax.swing.JPanel {
}
