package com.talriro.jfc.utility.renderer;

/** SKELETON */
public class BarStyleTableRenderer extends javax.swing.table.DefaultTableCellRenderer {
}
