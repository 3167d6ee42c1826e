/*
 * Base for navigator actions that carry a name and an optional target object. Subclasses override
 * getActivationPolicy to choose how the selection count enables them, and isActiveFor turns that
 * policy and a count into an enabled state. isDeleteAction marks the action the Delete key runs,
 * and getDisabledIcon derives a grey icon from whichever icon key is asked for.
 */
package com.talriro.navigator.ui;

import com.talriro.jfc.utility.abstractions.CamAbstractAction;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.GrayFilter;

/**
 * An action on the objects selected in the navigator's table, offered in the menus, the toolbar
 * and the popup menu of the navigator.
 *
 * @param <T> the type of the target
 */
public abstract class NavigatorTableAction<T> extends CamAbstractAction
{
    private static final long serialVersionUID = 1L;

    /** The action is enabled when one object is selected. */
    public static final int SINGLE_SELECTION = 1;
    /** The action is enabled when one or more objects are selected. */
    public static final int MULTI_SELECTION = 2;

    /** The object the action was made for, or null. */
    protected T actionTarget;

    /**
     * @param name the name of the action
     */
    public NavigatorTableAction(String name)
    {
        this(name, null);
    }

    /**
     * @param name the name of the action
     * @param target the object the action is made for
     */
    public NavigatorTableAction(String name, T target)
    {
        // The name is stored under NAME; the one-argument constructor leaves the target null.
        putValue(NAME, name);
        actionTarget = target;
    }

    /**
     * @return when the action is enabled: {@link #SINGLE_SELECTION}, {@link #MULTI_SELECTION},
     *         or any other value for always; actions that act on the selection say so, the
     *         others (e.g. go to) are enabled always
     */
    public int getActivationPolicy()
    {
        // 0 matches neither constant, so a subclass that does not override this is enabled for any
        // count, zero included.
        return 0;
    }

    /**
     * @param selectionCount the number of selected objects
     * @return true if the action is enabled for that selection
     */
    public boolean isActiveFor(int selectionCount)
    {
        // With SINGLE_SELECTION, 1 selected gives true and 2 give false; with MULTI_SELECTION, 2
        // give true and 0 give false.
        switch (getActivationPolicy()) {
        case SINGLE_SELECTION:
            return selectionCount == 1;
        case MULTI_SELECTION:
            return selectionCount > 0;
        default:
            return true;
        }
    }

    /**
     * @return true if the action deletes the selected objects; the navigator runs it on the
     *         Delete key
     */
    public boolean isDeleteAction()
    {
        return false;
    }

    /**
     * @param iconKey the key of the icon, e.g. Action.SMALL_ICON
     * @return the icon shown while the action is disabled: the icon of the key in grey
     */
    public Icon getDisabledIcon(String iconKey)
    {
        Object icon = getValue(iconKey);
        // Only an ImageIcon can be greyed; any other icon type, or a missing key, gives null. Each
        // call builds a new icon.
        if (icon instanceof ImageIcon) {
            return new ImageIcon(GrayFilter.createDisabledImage(((ImageIcon) icon).getImage()));
        }
        return null;
    }
}
