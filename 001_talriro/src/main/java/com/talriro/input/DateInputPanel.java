package com.talriro.input;

/** SKELETON */
public class DateInputPanel extends javax.swing.JPanel {
}
