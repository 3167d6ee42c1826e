/*
 * Names the modes an editor can be opened in and maps each to a numeric code.
 */
package com.talriro.navigator.abstractions;

/**
 * The modes an editor panel is opened in.
 */
public enum EditorMode
{
    /** Shows the object read only. */
    VIEW(0),
    /** Creates a new object. */
    NEW(1),
    /** Changes an existing object. */
    UPDATE(2),
    /** Inserts a prepared object as a new one. */
    INSERT(4);

    private final int code;

    private EditorMode(int aCode)
    {
        code = aCode;
    }

    /**
     * @param aCode the number of a mode (0 view, 1 new, 2 update, 4 insert)
     * @return the mode
     * @throws IllegalArgumentException for another number
     */
    public static EditorMode forCode(int aCode)
    {
        // Searches the modes in declaration order; the codes are 0, 1, 2 and 4, so forCode(4)
        // gives INSERT while forCode(3) throws.
        for (EditorMode mode : values()) {
            if (mode.code == aCode) {
                return mode;
            }
        }
        throw new IllegalArgumentException("No editor mode " + aCode);
    }
}
