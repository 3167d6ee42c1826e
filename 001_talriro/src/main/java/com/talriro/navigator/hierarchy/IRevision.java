package com.talriro.navigator.hierarchy;

import java.util.Date;

import org.omg.CORBA.UserException;

/**
 * A revision of a hierarchy object.
 */
public interface IRevision
{
    /**
     * @return the revision id
     */
    short getId();

    /**
     * @return the object as it was in this revision
     * @throws UserException on server errors
     */
    IHierarchy getIHierarchyObject() throws UserException;

    /**
     * @return true if this is the revision valid now
     */
    boolean isCurrent();

    /**
     * @return the time the revision became valid
     */
    Date getValidFrom();

    /**
     * @return the time the revision ended, or null
     */
    Date getValidTo();

    /**
     * @return the user who made the revision
     */
    String getUpdatedBy();

    /**
     * @return the revision comment
     */
    String getComment();

    /**
     * @return the abbreviations of the changes of the revision
     */
    String[] getChanges();
}
