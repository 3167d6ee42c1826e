package com.talriro.input;

/** SKELETON */
public class DateButtonPanel extends javax.swing.JPanel {
}
