package com.talriro.jfc.utility.styles.hatchings;

/** SKELETON */
public final class HatchingsFactory {
}
