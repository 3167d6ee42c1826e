package com.talriro.space.statcalc;

/**
 * This exception can be thrown by filter or timeshift
 * formula if all rows should be skipped, e.g. because
 * of some rules.
 */
public class SkipAllRowsException extends AbstractSkipRowException {
    /**
     * Fixed serial version for the serialized form of this exception.
     */
    private static final long serialVersionUID = 0L;

    public SkipAllRowsException(String s) {
        super(s);
    }
}
