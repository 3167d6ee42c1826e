package com.talriro.input;

/** SKELETON */
public class TextAreaPanel extends javax.swing.JPanel {
}
