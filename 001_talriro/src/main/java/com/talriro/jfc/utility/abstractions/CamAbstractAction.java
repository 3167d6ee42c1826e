package com.talriro.jfc.utility.abstractions;

/** SKELETON */
public abstract class CamAbstractAction extends javax.swing.AbstractAction implements IAction {
}
