/*
 * Holds a permission symbol as an immutable, serializable value whose equality and hash both come
 * from the symbol alone, so instances created separately for the same symbol match each other in
 * sets, maps and lookups.
 */
package com.talriro.ua;

import java.io.Serializable;

/**
 * A permission, known to the UA server by its symbol (for example "Read" or "Set flag").
 */
public class Permission implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String symbol;

    /**
     * @param aSymbol the permission symbol
     */
    public Permission(String aSymbol)
    {
        symbol = aSymbol;
    }

    /**
     * @return the permission symbol
     */
    public String getSymbol()
    {
        return symbol;
    }

    /**
     * Two permissions are equal when their symbols are.
     */
    @Override
    public boolean equals(Object obj)
    {
        // String.valueOf on both sides lets a null symbol be compared without a
        // NullPointerException; hashCode below uses the same form so equal permissions hash alike.
        return (obj instanceof Permission) && String.valueOf(((Permission) obj).symbol).equals(String.valueOf(symbol));
    }

    @Override
    public int hashCode()
    {
        return String.valueOf(symbol).hashCode();
    }

    @Override
    public String toString()
    {
        return symbol;
    }
}
