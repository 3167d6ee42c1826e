package com.talriro.jfc.utility;

/** SKELETON */
public class CamTree extends javax.swing.JTree {
}
