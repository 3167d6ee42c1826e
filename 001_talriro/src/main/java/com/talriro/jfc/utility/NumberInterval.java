package com.talriro.jfc.utility;

/** SKELETON */
public class NumberInterval {
}
