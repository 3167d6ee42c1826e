package com.talriro.jfc.utility.renderer;

/** SKELETON */
public class PointStyleListRenderer extends javax.swing.DefaultListCellRenderer {
}
