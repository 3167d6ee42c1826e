package com.talriro.jfc.utility;

/** SKELETON */
public final class UtilityLocalization {
}
