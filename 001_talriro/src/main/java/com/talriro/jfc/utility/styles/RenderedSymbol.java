package com.talriro.jfc.utility.styles;

/** SKELETON */
public abstract class RenderedSymbol {
}
