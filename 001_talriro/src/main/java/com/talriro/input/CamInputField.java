package com.talriro.input;

/** SKELETON */
public abstract class CamInputField extends javax.swing.JTextField {
}
