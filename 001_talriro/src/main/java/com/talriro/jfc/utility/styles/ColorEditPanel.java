package com.talriro.jfc.utility.styles;

/** SKELETON */
public class ColorEditPanel extends javax.swing.JPanel {
}
