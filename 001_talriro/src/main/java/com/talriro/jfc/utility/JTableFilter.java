package com.talriro.jfc.utility;

/** SKELETON */
public class JTableFilter<E extends ICamTableEntry> {
}
