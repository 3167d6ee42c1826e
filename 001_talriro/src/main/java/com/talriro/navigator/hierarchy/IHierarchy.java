/*
 * Describes one node of the navigator's hierarchy as the rest of the program uses it. It is a tree
 * node whose children load on first use through getChildren and load again after forgetChildren.
 * It is also a table row through its column values, and an object kept at a server through
 * fetchDetails, insert, update, delete and undelete. It also answers permission checks for the
 * current user. Callers that may hold a proxy resolve it with getRealObject before reading
 * children, as Navigator.getRealObject does at every level of a path. Changes reach the navigator
 * through fireUpdated or the notifying addChild.
 */
package com.talriro.navigator.hierarchy;

import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.navigator.abstractions.ScrollDir;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.ua.IOwnedObject;
import com.talriro.ua.Permission;

import java.util.List;

import javax.swing.ImageIcon;

import org.omg.CORBA.UserException;

/**
 * An object of the navigator's hierarchy: a node of the tree with its children, the details it
 * loads from and stores to its server, and the permissions the current user holds on it.
 */
public interface IHierarchy extends IOwnedObject, ICamTableEntry
{
    /**
     * @return the id of the object
     */
    int getId();

    /**
     * @return the actions an automation request can run on the object; none by default
     */
    default IAutomationAction[] getAutomationActions()
    {
        // A fresh empty array on every call, so a kind that does not override this offers no
        // automation actions and Automation answers "no action" for it; kinds that override it
        // return the actions that Automation matches by getActionName.
        return new IAutomationAction[0];
    }

    /**
     * @return the name of the object's kind, used to find its GUI factory and icon
     */
    String getClassIdent();

    /**
     * @return the label of the object's kind shown to the user
     */
    String getClassLabel();

    /**
     * @return the parent, or null for the root
     */
    IHierarchy getParent();

    /**
     * @param parent the new parent
     */
    void setParent(IHierarchy parent);

    /**
     * @return the children, loaded on first use
     * @throws UserException on server errors
     */
    @SuppressWarnings("rawtypes")
    List getChildren() throws UserException;

    /**
     * @return the children shown in the tree
     */
    @SuppressWarnings("rawtypes")
    List getChildrenInTree();

    /**
     * @return a copy of the object
     */
    IHierarchy clone();

    /**
     * @return the number of children
     */
    int getChildNum();

    /**
     * @return prototypes of the children that may be created below this object
     */
    List<? extends IHierarchy> getChildPrototypes();

    /**
     * @return true if the object can have children
     */
    boolean isParent();

    /**
     * @param child an object to move or copy below this one
     * @return true if this object takes it as a child
     */
    boolean acceptChild(IHierarchy child);

    /**
     * @return true if the object is shown in the tree
     */
    boolean isInTree();

    /**
     * Adds a child and tells the navigator.
     *
     * @param child the child
     */
    void addChild(IHierarchy child);

    /**
     * Adds a child.
     *
     * @param child the child
     * @param notify true to tell the navigator
     */
    void addChild(IHierarchy child, boolean notify);

    /**
     * @param child the child to remove
     */
    void removeChild(IHierarchy child);

    /**
     * Forgets the loaded children, so that they are loaded again on next use.
     */
    void forgetChildren();

    /**
     * Tells the navigator that an object of this hierarchy has changed.
     *
     * @param source the changed object
     * @param type the kind of change, 0 for an update
     */
    void fireUpdated(IHierarchy source, int type);

    /**
     * @return the object this one stands for; the object itself unless it is a proxy
     * @throws UserException on server errors
     */
    IHierarchy getRealObject() throws UserException;

    /**
     * @return true if the object or one of its parents is deleted
     */
    boolean isDeleted();

    /**
     * Loads the details of the object from its server.
     *
     * @throws UserException on server errors
     */
    void fetchDetails() throws UserException;

    /**
     * Stores a new object at its server.
     *
     * @throws UserException on server errors
     */
    void insert() throws UserException;

    /**
     * Stores the changes of the object at its server.
     *
     * @throws UserException on server errors
     */
    void update() throws UserException;

    /**
     * Deletes the object.
     *
     * @param flags the delete options
     * @return 1 if the object was deleted
     * @throws UserException on server errors
     */
    int delete(int flags) throws UserException;

    /**
     * Restores a deleted object.
     *
     * @return 1 if the object was restored
     * @throws UserException on server errors
     */
    int undelete() throws UserException;

    /**
     * @return true if the children are shown in pages and a next page follows
     */
    boolean isForwardScrollable();

    /**
     * Moves the children to another page.
     *
     * @param direction the direction to move
     * @return the number of the page shown now
     */
    int scroll(ScrollDir direction);

    /**
     * @param isSelected the node is selected
     * @param isExpanded the node is expanded
     * @param isLeaf the node is a leaf
     * @param hasFocus the node has the focus
     * @return the icon of the object
     */
    ImageIcon getIcon(boolean isSelected, boolean isExpanded, boolean isLeaf, boolean hasFocus);

    /**
     * @return the names of the table columns of the object
     */
    String[] getColumnHeaders();

    /**
     * @return the entry that gives the columns of the table of the object's children
     */
    ICamTableEntry getTableEntryPrototype();

    /**
     * @param index a column index
     * @return the value of the column
     */
    Object getColumnValue(int index);

    /**
     * @return the permission adapter the checks on this object go to
     */
    PermissionAdapter getPermissionAdapter();

    /**
     * @param permission a permission
     * @return true if the current user holds it on this object in its division
     */
    boolean isPermitted(Permission permission);

    /**
     * @return true if the current user may read the object
     */
    boolean isReadAllowed();

    /**
     * @return true if the current user may change the object
     */
    boolean isWriteAllowed();

    /**
     * @return true if the current user may delete the object
     */
    boolean isDeleteAllowed();

    /**
     * @return true if the current user may delete the object with its children
     */
    boolean isDeleteCascadeAllowed();

    /**
     * @return true if the current user may delete the object for good
     */
    boolean isPermanentlyDeleteAllowed();

    /**
     * @return true if the current user may create children of the object
     */
    boolean isCreateChildsAllowed();
}
