package com.talriro.jfc.utility.renderer;

/** SKELETON */
public class BarStyleListRenderer extends javax.swing.DefaultListCellRenderer {
}
