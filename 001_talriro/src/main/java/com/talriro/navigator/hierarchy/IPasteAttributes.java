package com.talriro.navigator.hierarchy;

import com.talriro.navigator.abstractions.VetoDescription;

import java.awt.Component;
import java.util.Hashtable;

/**
 * A hierarchy object whose attributes can be pasted from another object of its kind.
 */
public interface IPasteAttributes extends IHierarchy
{
    /**
     * @return the attributes that can be pasted into this object
     */
    PasteAttributesInfo[] getPasteableAttributes();

    /**
     * @param template the object whose attributes would be pasted
     * @return true if this object takes attributes of the template
     * @throws Exception on errors
     */
    boolean acceptAttributesFrom(IHierarchy template) throws Exception;

    /**
     * Checks whether attributes of a template can be pasted into this object.
     *
     * @param template the object to take the attributes from
     * @param attributes the names of the attributes
     * @param mementoHolder values kept between the objects of one paste
     * @param parentComp the parent of dialogs
     * @return the reasons that forbid the paste, or null
     * @throws Exception on errors
     */
    VetoDescription canPaste(IPasteAttributes template, String[] attributes, Hashtable<String, Object> mementoHolder,
        Component parentComp) throws Exception;

    /**
     * Pastes attributes of a template into this object.
     *
     * @param template the object to take the attributes from
     * @param attributes the names of the attributes
     * @param revComment the revision comment
     * @param mementoHolder values kept between the objects of one paste
     * @throws Exception on errors
     */
    void doPaste(IPasteAttributes template, String[] attributes, String revComment,
        Hashtable<String, Object> mementoHolder) throws Exception;
}
