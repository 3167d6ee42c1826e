package com.talriro.jfc.utility;

/** SKELETON */
public class TableMovePanelEvent extends java.util.EventObject {
}
