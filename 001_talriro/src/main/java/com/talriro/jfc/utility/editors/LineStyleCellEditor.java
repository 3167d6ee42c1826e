package com.talriro.jfc.utility.editors;

/** SKELETON */
public class LineStyleCellEditor extends javax.swing.AbstractCellEditor {
}
