package com.talriro.jfc.utility.abstractions;

/** SKELETON */
public abstract class AbstractActionProvider implements IActionProvider {
}
