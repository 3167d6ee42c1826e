package com.talriro.jfc.utility;

/** SKELETON */
public class NumberFilter extends ColumnFilter {
}
