package com.talriro.jfc.utility;

/** SKELETON */
public class CamTableWrapper<E extends ICamTableEntry> {
}
