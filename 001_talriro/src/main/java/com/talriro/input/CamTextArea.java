package com.talriro.input;

/** SKELETON */
public class CamTextArea extends javax.swing.JTextArea {
}
