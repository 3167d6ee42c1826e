package com.talriro.jfc.utility;

/** SKELETON */
public class DefaultVectorTableEntry<T> extends DefaultCamTableEntry {
}
