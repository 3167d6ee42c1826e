/*
 * Signals a missing hashCode() implementation; throwIfEnabled always logs the error and throws
 * only when Java assertions are enabled for this class.
 */
package com.talriro.space.core;

import org.apache.log4j.Logger;

/**
 * Indicates a missing hashCode() implementation.
 */
public class UnsupportedHashCodeException extends UnsupportedOperationException
{
    private static boolean assertsEnabled = false;
    /**
     * The assert's assignment evaluates to true, so enabling assertions only sets the flag and
     * never raises an AssertionError.
     */
    static
    {
        // only set when assertions are enabled
        assert assertsEnabled = true;
    }
    
    private static Logger log4j =
        Logger.getLogger(UnsupportedHashCodeException.class);
    
    private static final long serialVersionUID = 0L;

    
    public static void throwIfEnabled()
    {
        RuntimeException e = new UnsupportedHashCodeException();
        
        log4j.error("missing hashCode() implementation", e);
        
        if (assertsEnabled) throw e;
    }
}
