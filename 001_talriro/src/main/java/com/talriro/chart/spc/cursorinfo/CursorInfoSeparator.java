/*
 * Cursor info item that always shows the same fixed separator text and tags itself with the
 * SEPARATOR type, passing both flags to the base constructor.
 */
package com.talriro.chart.spc.cursorinfo;

public class CursorInfoSeparator extends CursorInfoItem {

    static final long serialVersionUID = -4137535394732361649L;

    private static final String SEPARATOR_TEXT = " < ------- > ";

    /**
     * @param newAlwaysInMpc
     * @param newShown
     */
    public CursorInfoSeparator(final boolean newAlwaysInMpc, final boolean newShown) {
        super(SEPARATOR_TEXT, newAlwaysInMpc, newShown);

        setType(SEPARATOR);
    }
}
