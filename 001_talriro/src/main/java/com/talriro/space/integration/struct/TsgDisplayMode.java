/*
 * Two display modes, SELECT and AUTOMATIC, with no behaviour of their own.
 */
package com.talriro.space.integration.struct;

public enum TsgDisplayMode {

    SELECT,
    AUTOMATIC
}
