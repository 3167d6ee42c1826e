package com.talriro.jfc.utility.renderer;

/** SKELETON */
public class LineStyleTableRenderer extends javax.swing.table.DefaultTableCellRenderer {
}
