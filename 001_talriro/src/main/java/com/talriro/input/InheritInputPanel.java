package com.talriro.input;

/** SKELETON */
public class InheritInputPanel extends javax.swing.JPanel {
}
