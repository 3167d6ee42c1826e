package com.talriro.jfc.utility.renderer;

/** SKELETON */
public class LineStyleListRenderer extends javax.swing.DefaultListCellRenderer {
}
