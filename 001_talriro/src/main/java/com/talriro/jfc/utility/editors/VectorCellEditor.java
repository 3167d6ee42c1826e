package com.talriro.jfc.utility.editors;

/** SKELETON */
public class VectorCellEditor extends javax.swing.AbstractCellEditor {
}
