package com.talriro.navigator.hierarchy;

import com.talriro.navigator.abstractions.VetoDescription;

import java.awt.Component;
import java.util.Hashtable;

import org.omg.CORBA.UserException;

/**
 * An object that keeps revisions of its changes and can be reverted to one.
 */
public interface IRevisions
{
    /** Abbreviation of the change "deleted". */
    String DE = "De";
    /** Abbreviation of the change "restored". */
    String RE = "Re";
    /** Text of the change "deleted". */
    String DELETED = "Deleted";
    /** Text of the change "restored". */
    String RESTORED = "Restored";

    /**
     * @return true if the changes of a revision can be told
     */
    boolean isChangeDeterminable();

    /**
     * @return true if a change needs a revision comment
     */
    boolean isCommentRequired();

    /**
     * @return the revert modes supported, 0 for none
     */
    int getSupportedRevertMode();

    /**
     * @param rev the revision to revert to
     * @param mementoHolder values kept between the objects of one revert
     * @param parent the parent of dialogs
     * @return the reasons that forbid the revert, or null
     * @throws Exception on errors
     */
    VetoDescription isRevertAllowed(IRevision rev, Hashtable<String, Object> mementoHolder, Component parent)
        throws Exception;

    /**
     * @param rev the revision to revert to
     * @param comment the revision comment
     * @param mementoHolder values kept between the objects of one revert
     * @throws Exception on errors
     */
    void revert(IRevision rev, String comment, Hashtable<String, Object> mementoHolder) throws Exception;

    /**
     * @return the revisions, newest first
     * @throws UserException on errors
     */
    IRevision[] getRevisions() throws UserException;

    /**
     * @return the legend of the change abbreviations: abbreviation, text, number
     */
    String[][] getLegend();

    /**
     * @return true if the revisions of the parent are offered too
     */
    boolean isParentRevisionsSupported();

    /**
     * @return the revisions of the parent
     * @throws UserException on errors
     */
    IRevision[] getParentRevisions() throws UserException;

    /**
     * Sets the changes and comment of the revision the next update makes.
     *
     * @param changes the abbreviations of the changes
     * @param revComment the revision comment
     */
    void setNewRevInfo(String[] changes, String revComment);
}
