package com.talriro.jfc.utility.styles;

/** SKELETON */
public class PointStyle extends RenderedSymbol {
}
