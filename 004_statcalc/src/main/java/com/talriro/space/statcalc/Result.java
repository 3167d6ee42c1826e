/*
 * Holds either a numeric calculation result or an error text, with an empty error text marking the
 * numeric case. The public constructors and setters keep the two states apart, isNumeric and
 * isValid classify the state, and toString prints the number or the quoted text.
 */
package com.talriro.space.statcalc;

/**
 * Result of the calculation. Encapsulates
 * the calculated value or the error text
 * if not a number.
 */
public class Result {
    private double value;
    private String errorText;
    
    static final String EMPTY = "";
    
    Result(double theValue, String theErrorText) {
        this.value = theValue;
        this.errorText = theErrorText;
    }
    
    public Result(String theErrorText) {
        this.value = 0;
        // Empty text is refused because it would make isNumeric report a number.
        if (theErrorText == null || theErrorText.length() == 0) {
            throw new IllegalArgumentException("empty error text not allowed, use blank or Result(double)");
        }
        errorText = theErrorText;
    }
    
    public Result(double p) {
        this.value = p;
        this.errorText = EMPTY;
    }

    public double getValue() {
        return value;
    }

    public String getErrorText() {
        return errorText;
    }
    
    /**
     * @return true if no error
     */
    public boolean isNumeric() {
        return errorText.compareTo(EMPTY)==0;
    }
    
    /**
     * @return true if no special value (err, n.s., n/a)
     */
    public boolean isValid() {
        // A numeric result is also valid, since empty text matches none of the three markers.
        return errorText.compareTo("err")!=0 && 
               errorText.compareTo("n.s.")!=0 && 
               errorText.compareTo("n/a")!=0;
    }

    public void setErrorText(String theErrorText) {
        if (theErrorText == null || theErrorText.length() == 0) {
            throw new IllegalArgumentException("empty error text not allowed, use blank or setValue(double)");
        }
        this.errorText = theErrorText;
    }

    public void setValue(double theValue) {
        this.value = theValue;
        // Clearing the text switches back to the numeric state; setErrorText keeps the old value.
        this.errorText = EMPTY;
    }

    public String toString() {
        if (isNumeric()) {
            return Double.toString(value);
        } else {
            // Quoting separates text from numbers, e.g. 1.5 prints as 1.5, but n/a prints as
            // "n/a".
            return '"' + errorText + '"';
        }
    }
}
