package com.talriro.jfc.utility;

/** SKELETON */
public class TableAddMovePanel<E extends ICamTableEntry> extends javax.swing.JPanel {
}
