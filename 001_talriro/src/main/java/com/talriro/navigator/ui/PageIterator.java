/*
 * Hands out the navigator's selection page by page. The first nextPage returns the selection of
 * the page shown. Later pages come only when every child of that page was selected and the parent
 * can scroll forward; each of those calls scrolls the parent right and reads its children. Call
 * hasNext before every nextPage. Each call after the first moves the parent to its next page,
 * which changes what the parent shows.
 */
package com.talriro.navigator.ui;

import com.talriro.navigator.abstractions.ScrollDir;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.utility.CamVector;

import java.util.List;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * Runs over the pages of the navigator's selection: the selected objects of the page shown
 * and, when all of them are selected in a paged parent, the children of the following pages.
 *
 * @param <T> the type of the selected objects
 */
public class PageIterator<T extends IHierarchy>
{
    private static Logger log4j = Logger.getLogger(PageIterator.class);

    private final IHierarchy parent;
    private final CamVector<T> firstPage;
    private final boolean allSelected;
    /**
     * False until the first nextPage; it selects between returning the first page and scrolling.
     */
    private boolean started;

    /**
     * @param aParent the node whose children are shown
     * @param selection the selected objects of the page shown
     * @param isAllSelected true if all children of the page are selected
     */
    PageIterator(IHierarchy aParent, CamVector<T> selection, boolean isAllSelected)
    {
        parent = aParent;
        firstPage = selection;
        allSelected = isAllSelected;
    }

    /**
     * @return true if all children of the page shown are selected
     */
    public boolean isAllSelected()
    {
        return allSelected;
    }

    /**
     * @return true if a page follows
     */
    public boolean hasNext()
    {
        if (!started) {
            // The first page is always offered, even when the selection is empty.
            return true;
        }
        // A partial selection stops after one page, and a null parent stops too.
        return allSelected && parent != null && parent.isForwardScrollable();
    }

    /**
     * @return the selected objects of the page shown first, then the children of the next pages
     */
    @SuppressWarnings("unchecked")
    public CamVector<T> nextPage()
    {
        if (!started) {
            started = true;
            return new CamVector<T>(firstPage);
        }
        // The parent is used without a null check, so this relies on hasNext having returned true.
        CamVector<T> page = new CamVector<T>();
        parent.scroll(ScrollDir.RIGHT);
        try {
            List<?> children = parent.getChildren();
            if (children != null) {
                for (Object child : children) {
                    // The unchecked cast assumes the parent's children are of type T; a mismatch
                    // only shows when an element is used.
                    page.add((T) child);
                }
            }
        } catch (UserException e) {
            // On a load failure the parent has already scrolled, and the page is returned with
            // whatever children were added, possibly none.
            log4j.warn("Page not loaded", e);
        }
        return page;
    }
}
