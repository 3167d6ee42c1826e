package com.talriro.navigator.abstractions;

/**
 * The directions the pages of a paged child list are moved in.
 */
public enum ScrollDir
{
    /** To the previous page. */
    LEFT,
    /** To the next page. */
    RIGHT,
    /** Stay on the page, for example to apply a filter. */
    NO_SCROLL
}
