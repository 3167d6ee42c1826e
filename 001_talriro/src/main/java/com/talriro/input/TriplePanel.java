package com.talriro.input;

/** SKELETON */
public class TriplePanel extends javax.swing.JPanel {
}
