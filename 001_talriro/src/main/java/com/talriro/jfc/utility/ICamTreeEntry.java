package com.talriro.jfc.utility;

/** SKELETON */
public interface ICamTreeEntry {
}
