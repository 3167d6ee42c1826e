package com.talriro.jfc.utility.customerFields;

/** SKELETON */
public class CustomerFieldsViewer extends javax.swing.JPanel {
}
