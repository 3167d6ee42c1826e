package com.talriro.input;

/** SKELETON */
public class CamComboBoxInput extends javax.swing.JComboBox<Object> {
}
