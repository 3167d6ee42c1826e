package com.talriro.jfc.utility;

/** SKELETON */
public class FilterComboBoxUI extends javax.swing.plaf.basic.BasicComboBoxUI {
}
