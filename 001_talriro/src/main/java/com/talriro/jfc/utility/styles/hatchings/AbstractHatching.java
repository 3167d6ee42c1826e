package com.talriro.jfc.utility.styles.hatchings;

/** SKELETON */
public abstract class AbstractHatching {
}
