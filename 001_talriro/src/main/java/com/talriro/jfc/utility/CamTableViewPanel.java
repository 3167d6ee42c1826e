package com.talriro.jfc.utility;

/** SKELETON */
public class CamTableViewPanel<E extends ICamTableEntry> extends javax.swing.JPanel {
}
