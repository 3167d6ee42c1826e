package com.talriro.jfc.utility;

/** SKELETON */
public class ChoiceFilter extends ColumnFilter {
}
