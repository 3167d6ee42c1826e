package com.talriro.jfc.utility;

/** SKELETON */
public class FilteredJList extends javax.swing.JList<Object> {
}
