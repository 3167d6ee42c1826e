package com.talriro.jfc.utility.styles;

/** SKELETON */
public class ColorChooserButton extends javax.swing.JButton {
}
