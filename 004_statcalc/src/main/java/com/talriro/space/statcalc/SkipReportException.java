package com.talriro.space.statcalc;

/**
 * This exception can be thrown at getCalcInputValues
 * to break the calculation of the report.
 */
public class SkipReportException extends Exception {
    /**
     * Fixed serial version for the serialized form of this exception.
     */
    private static final long serialVersionUID = 0L;

    public SkipReportException(String s) {
        super(s);
    }
}
