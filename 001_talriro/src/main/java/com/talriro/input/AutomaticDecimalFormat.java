package com.talriro.input;

/** SKELETON */
public class AutomaticDecimalFormat extends java.text.DecimalFormat {
}
