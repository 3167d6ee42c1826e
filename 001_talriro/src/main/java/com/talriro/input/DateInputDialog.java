package com.talriro.input;

/** SKELETON */
public class DateInputDialog extends javax.swing.JDialog {
}
