package com.talriro.jfc.utility;

/** SKELETON */
public interface TableMovePanelListener extends java.util.EventListener {
}
