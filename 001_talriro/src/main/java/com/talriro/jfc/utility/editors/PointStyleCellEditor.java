package com.talriro.jfc.utility.editors;

/** SKELETON */
public class PointStyleCellEditor extends javax.swing.AbstractCellEditor {
}
