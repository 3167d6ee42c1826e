package com.talriro.jfc.utility.styles;

/** SKELETON */
public class LineStyle extends RenderedSymbol {
}
