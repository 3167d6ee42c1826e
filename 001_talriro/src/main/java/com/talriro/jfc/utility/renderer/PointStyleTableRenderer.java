package com.talriro.jfc.utility.renderer;

/** SKELETON */
public class PointStyleTableRenderer extends javax.swing.table.DefaultTableCellRenderer {
}
