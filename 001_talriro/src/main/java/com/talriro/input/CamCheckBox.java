package com.talriro.input;

/** SKELETON */
public class CamCheckBox extends javax.swing.JCheckBox {
}
