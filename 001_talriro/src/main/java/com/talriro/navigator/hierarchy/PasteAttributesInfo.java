/*
 * Holds one pasteable attribute as an unchangeable pair: its name and whether it starts out
 * chosen; IPasteAttributes objects hand out arrays of these.
 */
package com.talriro.navigator.hierarchy;

/**
 * An attribute that can be pasted from one object into another.
 */
public class PasteAttributesInfo
{
    private final String name;
    private final boolean selected;

    /**
     * @param aName the name of the attribute
     * @param isSelected true if the attribute is chosen when the paste dialog opens
     */
    public PasteAttributesInfo(String aName, boolean isSelected)
    {
        name = aName;
        selected = isSelected;
    }

    /**
     * @return the name of the attribute
     */
    public String getName()
    {
        return name;
    }

    /**
     * @return true if the attribute is chosen when the paste dialog opens
     */
    public boolean isSelected()
    {
        return selected;
    }

    @Override
    public String toString()
    {
        // Only the name, so a list or dialog that shows the entry through toString shows the
        // attribute's name.
        return name;
    }
}
