package com.talriro.jfc.utility.editors;

/** SKELETON */
public class CamDefaultCellEditor extends javax.swing.DefaultCellEditor {
}
