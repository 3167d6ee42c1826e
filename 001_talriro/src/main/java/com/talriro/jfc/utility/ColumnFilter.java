package com.talriro.jfc.utility;

/** SKELETON */
public abstract class ColumnFilter {
}
