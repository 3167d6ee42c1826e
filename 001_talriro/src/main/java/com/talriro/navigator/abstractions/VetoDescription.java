/*
 * Holds one veto as a table row whose columns subclasses supply, plus a link that chains several
 * vetoes into a singly linked list and two flags, cancelled and ignorable, that callers set on it.
 */
package com.talriro.navigator.abstractions;

import com.talriro.jfc.utility.DefaultCamTableEntry;

/**
 * A reason that forbids an operation on an object (a paste, a revert), shown as a row of a table.
 * Vetoes are chained: the first of a chain stands for all of them.
 */
public abstract class VetoDescription extends DefaultCamTableEntry
{
    /**
     * Null ends the chain; setNext links vetoes one after another, so walking getNext from the
     * first veto reaches every one.
     */
    private VetoDescription next;
    /**
     * Starts false and is kept per veto, so marking one veto cancelled leaves the others of the
     * chain as they were.
     */
    private boolean canceled;
    /**
     * Written by setIgnore; this class never reads it.
     */
    private boolean ignore;

    /**
     * @return the next veto of the chain, or null
     */
    public VetoDescription getNext()
    {
        return next;
    }

    /**
     * @param aNext the next veto of the chain
     */
    public void setNext(VetoDescription aNext)
    {
        next = aNext;
    }

    /**
     * @return true if the user cancelled the operation
     */
    public boolean isCanceled()
    {
        return canceled;
    }

    /**
     * @param isCanceled true if the user cancelled the operation
     */
    public void setCanceled(boolean isCanceled)
    {
        canceled = isCanceled;
    }

    /**
     * @param isIgnore true if the veto may be ignored
     */
    public void setIgnore(boolean isIgnore)
    {
        ignore = isIgnore;
    }

    /**
     * @return the number of columns of the veto row
     */
    public abstract int getColumnCount();

    /**
     * @param col a column index
     * @return the column header
     */
    public abstract String getColumnName(int col);

    /**
     * @param col a column index
     * @return the column value
     */
    public abstract Object getColumnValue(int col);

    /**
     * @param col a column index
     * @return the default width of the column
     */
    public abstract int getDefaultColumnWidth(int col);
}
