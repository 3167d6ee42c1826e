package com.talriro.jfc.utility.styles;

/** SKELETON */
public class FontEditPanel extends javax.swing.JPanel {
}
