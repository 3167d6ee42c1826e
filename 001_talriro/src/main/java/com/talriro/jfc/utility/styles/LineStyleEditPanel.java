package com.talriro.jfc.utility.styles;

/** SKELETON */
public class LineStyleEditPanel extends javax.swing.JPanel {
}
