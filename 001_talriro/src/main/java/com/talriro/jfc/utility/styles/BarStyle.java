package com.talriro.jfc.utility.styles;

/** SKELETON */
public class BarStyle extends RenderedSymbol {
}
