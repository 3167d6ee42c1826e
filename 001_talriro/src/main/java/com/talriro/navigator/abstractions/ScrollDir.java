/*
 * Maps each page direction of a paged child list to the short value the search servers take, fixed
 * per constant in the constructor.
 */
package com.talriro.navigator.abstractions;

/**
 * The directions the pages of a paged child list are moved in.
 */
public enum ScrollDir
{
    /** To the previous page. */
    LEFT((short) -1),
    /** To the next page. */
    RIGHT((short) 1),
    /** Stay on the page, for example to apply a filter. */
    NO_SCROLL((short) 0);

    /**
     * Set once in the constructor and never changed.
     */
    private final short oldShort;

    private ScrollDir(short anOldShort)
    {
        oldShort = anOldShort;
    }

    /**
     * @return the direction as the search servers take it: -1 back, 1 forward, 0 stay
     */
    public short getOldShort()
    {
        return oldShort;
    }
}
