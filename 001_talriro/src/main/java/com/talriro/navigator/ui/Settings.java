/*
 * Holds the server name given at start and the page size of the selection view; the size that
 * callers use can be reduced by the items a page repeats from the previous page.
 */
package com.talriro.navigator.ui;

/**
 * The settings of the navigator session: the server chosen at start and the limits of the
 * selection.
 */
public class Settings
{
    /**
     * Fixed at construction; it is null when no server was given.
     */
    private final String selectedServer;
    private int maximumSelectionLimit;
    /**
     * Only subtracted from the page size while overlappedItemsUsed is true.
     */
    private int defaultOverlappedItems;
    private boolean overlappedItemsUsed;

    /**
     * @param aSelectedServer the server given at start, or null
     * @param aMaximumSelectionLimit the most objects a page of the view shows
     */
    Settings(String aSelectedServer, int aMaximumSelectionLimit)
    {
        selectedServer = aSelectedServer;
        maximumSelectionLimit = aMaximumSelectionLimit;
    }

    /**
     * @return the server of a multi server installation given at start, or null
     */
    public String getSelectedServer()
    {
        return selectedServer;
    }

    /**
     * @param limit the most objects a page of the view shows
     */
    void setMaximumSelectionLimit(int limit)
    {
        maximumSelectionLimit = limit;
    }

    /**
     * @return the most objects a page shows; with overlapped items, less the items repeated from
     *         the previous page
     */
    public int getRealMaximumSelectionLimit()
    {
        // With limit 100, overlap 10 and overlap on, a page holds 90 items. With limit 5 and
        // overlap 10, max keeps the result at 1, so a page always has at least one item. With
        // overlap off, the result is 100 whatever the overlap count is.
        return overlappedItemsUsed ? Math.max(1, maximumSelectionLimit - defaultOverlappedItems) : maximumSelectionLimit;
    }

    /**
     * @param count the items of a page repeated on the next page
     */
    public void setDefaultOverlappedItems(int count)
    {
        defaultOverlappedItems = count;
    }

    /**
     * @param used true to repeat items of a page on the next page
     */
    public void setOverlappedItemsUsed(boolean used)
    {
        overlappedItemsUsed = used;
    }
}
