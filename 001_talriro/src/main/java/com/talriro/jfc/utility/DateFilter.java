package com.talriro.jfc.utility;

/** SKELETON */
public class DateFilter extends ColumnFilter {
}
