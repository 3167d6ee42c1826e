package com.talriro.jfc.utility;

/** SKELETON */
public class SplashWindow extends javax.swing.JWindow {
}
