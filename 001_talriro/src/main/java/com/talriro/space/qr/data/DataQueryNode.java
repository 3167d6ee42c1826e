/*
 * Represents a fixed tree node under a folder whose children are the query templates stored for
 * that folder, loaded from the QR admin server. getChildren sends the folder id, the current
 * user's login and the read divisions in one remote call and reads parallel result arrays. It
 * builds one DataQueryTemplate per row and caches the list. Pasting attributes runs in three steps
 * that share childrenForPasteAttr: acceptAttributesFrom fills it, canPaste may shrink it while
 * chaining vetoes, and doPaste applies the paste to what is left, so they must be called in that
 * order.
 */
package com.talriro.space.qr.data;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.navigator.abstractions.VetoDescription;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IPasteAttributes;
import com.talriro.navigator.hierarchy.PasteAttributesInfo;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.data.BmFixedNode;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.FixedNode;
import com.talriro.space.data.FixedNodeId;
import com.talriro.space.data.ProxySubType;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Division;
import com.talriro.ua.IOwnedObject;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.UserException;

public final class DataQueryNode extends FixedNode implements IPasteAttributes {

    /**
     * Empty, so this node offers no attributes of its own to paste; pasting only passes through to
     * children.
     */
    private static final PasteAttributesInfo[] PASTEABLE_ATTRIBUTES_INFO = new PasteAttributesInfo[]{};

    /**
     * Per-node paste state: acceptAttributesFrom fills it, canPaste may remove entries, and
     * doPaste reads the rest.
     */
    private List<DataObject> childrenForPasteAttr = new ArrayList();

    /**
     * Constructor
     */
    public DataQueryNode() {
        // The default label is the same class description text that getClassLabel returns.
        this(ClassIdentifiers.CLASS_DESC_DATA_QUERY_NODE);
    }

    /**
     * Constructor
     *
     * @param pLabel
     */
    public DataQueryNode(String pLabel) {
        super(pLabel);
        // Every instance gets the same fixed query-template-node id instead of a server-assigned
        // one.
        setId(FixedNodeId.QUERY_TEMPLATE_NODE_ID.getId());
    }

    /**
     * {@inheritDoc HierarchyObject#getClassIdent()}
     */
    public String getClassIdent() {
        return "DataQueryNode";
    }

    /**
     * {@inheritDoc DataObject#getClassLabel()}
     */
    public String getClassLabel() {
        return ClassIdentifiers.CLASS_DESC_DATA_QUERY_NODE;
    }

    /**
     * Returns the permission object for this node (read and create children).
     *
     * @return the permission object of this node
     */
    public PermissionObject getPermissionObject() {
        // A new permission object is built on each call, granting read and create-children under
        // the "SPACE_DataQueryNode" key.
        return new PermissionObject("SPACE_DataQueryNode", new Permission[]{PermissionAdapter.READ_PERMISSION, PermissionAdapter.CREATE_CHILDREN_PERMISSION});
    }

    /**
     * {@inheritDoc DataObject#getChildPrototypes()}
     */
    public List<DataObject> getChildPrototypes() {
        List<DataObject> v = new ArrayList();
        // The only kind of child that can be created here is a query template.
        DataQueryTemplate queryTemplatePrototype = getQueryTemplatePrototype();
        v.add(queryTemplatePrototype);
        return v;
    }

    /**
     * Creates a new query template prototype owned by the current user.
     *
     * @return the query template prototype
     */
    public DataQueryTemplate getQueryTemplatePrototype() {
        DataQueryTemplate queryTemplatePrototype = new DataQueryTemplate();
        // The owner and author are the current user, and the division comes from the enclosing LDS
        // folder, so getParentLdsFolder must not return null here.
        queryTemplatePrototype.setOwner(new User(getCurrentUser()));
        queryTemplatePrototype.setDivision(new Division(getParentLdsFolder().getDivision()));
        queryTemplatePrototype.setAuthor(getCurrentUser().getLoginName());
        queryTemplatePrototype.setDetailsCached(true);
        queryTemplatePrototype.setParent(this);
        return queryTemplatePrototype;
    }

    /**
     * {@inheritDoc IHierarchy#getChildren()}
     */
    public List<DataObject> getChildren() throws UserException {
        // The cached list is returned as is; fresh rows are appended to children below and never
        // cleared first.
        if (isChildrenCached()) {
            return children;
        }

        int folder_id = getParentLdsFolder().getId();

        // retrieve the owner (current user)
        String inp_owner = getCurrentUser().getLoginName();

        // out parameter
        IntHolder query_template_num = new IntHolder();

        // This throwaway template exists only to work out the read divisions; its parent is set
        // before getReadDivisions is called.
        DataQueryTemplate qt = new DataQueryTemplate();
        qt.setParent(this);
        int[] inp_perm_domain_id = qt.getReadDivisions();

        // The division count travels to the server as a short alongside the division array.
        short perm_num = (short) inp_perm_domain_id.length;
        long_sequenceHolder qt_id = new long_sequenceHolder();
        long_sequenceHolder perm_domain_id = new long_sequenceHolder();
        string_sequenceHolder qt_name = new string_sequenceHolder();
        string_sequenceHolder qt_description = new string_sequenceHolder();
        string_sequenceHolder author = new string_sequenceHolder();
        long_sequenceHolder created = new long_sequenceHolder();
        long_sequenceHolder updated = new long_sequenceHolder();
        string_sequenceHolder updated_by = new string_sequenceHolder();
        string_sequenceHolder owner = new string_sequenceHolder();

        // retrieve data
        SpaceServersWrapper.getQrAdminServer().getFunctions().w_ilfo_qr_gch(folder_id, inp_owner, perm_num, query_template_num, inp_perm_domain_id, qt_id, perm_domain_id, qt_name, qt_description, author, created, updated, updated_by, owner);

        // The holders are parallel arrays: index i of each one describes the same template, and
        // query_template_num gives the row count.
        for (int i = 0; i < query_template_num.value; i++) {
            // The created and updated values are seconds and are multiplied by 1000L to get Date
            // milliseconds; for example, 60 becomes 60000 ms, and the long literal keeps the
            // product from overflowing int.
            DataQueryTemplate tmpObj = new DataQueryTemplate(qt_name.value[i]);
            tmpObj.setId(qt_id.value[i]);
            tmpObj.setName(qt_name.value[i]);
            tmpObj.setDescription(qt_description.value[i]);
            //created = 0 => 01.01.1970
            tmpObj.setCreated(new Date(created.value[i] * 1000L));
            //updated = 0 => 01.01.1970
            tmpObj.setUpdated(new Date(updated.value[i] * 1000L));
            tmpObj.setUpdatedBy(updated_by.value[i]);
            tmpObj.setAuthor(author.value[i]);
            tmpObj.setOwner(new User(owner.value[i]));
            // The division is set from the numeric permission-domain id returned for the row.
            tmpObj.setDivision(perm_domain_id.value[i]);
            tmpObj.setParent(this);

            children.add(tmpObj);
        }

        // The recorded size comes from the server count, not from children.size().
        childrenSize = query_template_num.value;
        setChildrenCached(true);

        return children;
    }

    /**
     * {@inheritDoc IHierarchy#getColumnHeaders()}
     */
    public String[] getColumnHeaders() {
        return ClassIdentifiers.DATA_FIELDS_DATA_QUERY_NODE;
    }

    /**
     * {@inheritDoc IHierarchy#getColumnValue(int)}
     */
    public Object getColumnValue(int pIndex) {
        // check index
        if (pIndex == 0) {
            // Only column 0 has a value, the class description; any other index gets the literal
            // text "wrong index".
            return ClassIdentifiers.CLASS_DESC_DATA_QUERY_NODE;
        } else {
            return "wrong index";
        }
    }

    /**
     * {@inheritDoc IHierarchy#isEditable()}
     */
    public boolean isEditable() {
        return false;
    }

    /**
     * {@inheritDoc IHierarchy#isRemoveable()}
     */
    public boolean isRemoveable() {
        return false;
    }

    /**
     * {@inheritDoc IOwnedObject#getDivision()}
     */
    public Division getDivision() {
        // returns the right division (by means of the parent)
        return ((IOwnedObject) getParent()).getDivision();
    }

    /**
     * {@inheritDoc IHierarchy#setBookmark(IHierarchy, Hashtable)}
     */
    public void setBookmark(IHierarchy theParent, Hashtable<String, IHierarchy> mementoHolder) throws UserException {
        // The bookmark points at the parent's id with the folder-query-template subtype, not at
        // this node's shared fixed id.
        BmFixedNode fn = new BmFixedNode(0, ((DataObject) getParent()).getId(), ProxySubType.PROXY_SUBTYPE_FOLDER_QT_NODE);

        fn.insertBookmark(this, theParent, mementoHolder);
    }

    /**
     * {@inheritDoc IPasteAttributes#getPasteableAttributes()}
     */
    public PasteAttributesInfo[] getPasteableAttributes() {
        return PASTEABLE_ATTRIBUTES_INFO;
    }

    /**
     * {@inheritDoc IPasteAttributes#acceptAttributesFrom(IHierarchy)}
     */
    public boolean acceptAttributesFrom(IHierarchy template) throws Exception {
        // depends on children
        if ((template instanceof DataQueryTemplate) || (template instanceof DataQuery)) {
            // Only templates and queries are considered, and then only if at least one child
            // accepts them.
            return childrenAcceptAttributesFrom(template);
        }

        return false;
    }

    /**
     * Checks if children accept attributes
     *
     * @param template
     * @return
     * @throws Exception
     */
    private boolean childrenAcceptAttributesFrom(IHierarchy template) throws Exception {
        // clear all
        childrenForPasteAttr.clear();

        // retrieve the children
        List<DataObject> ch = getChildren();

        // go through all children and test if they support the
        // selected template
        boolean accept = false;

        // The loop does not stop at the first match, so every accepting child is collected for
        // canPaste and doPaste.
        for (int i = 0; i < ch.size(); i++) {
            DataObject datObj = ch.get(i);

            if (datObj.acceptAttributesFrom(template)) {
                childrenForPasteAttr.add(datObj);
                accept = true;
            }
        }

        return accept;
    }

    /**
     * {@inheritDoc IPasteAttributes#canPaste(IPasteAttributes, String[],
     * Hashtable, Component)}
     */
    public VetoDescription canPaste(IPasteAttributes template, String[] attributes, Hashtable<String, Object> mementoHolder, Component parentComponent) throws Exception {

        // vd is the head of the combined veto chain and lastVd its tail, so each new veto is added
        // in one step.
        VetoDescription vd = null;
        VetoDescription lastVd = null;
        VetoDescription currVd = null;

        boolean remove = (template instanceof DataQueryTemplate);

        Iterator<DataObject> iterator = childrenForPasteAttr.iterator();

        while (iterator.hasNext()) {
            DataObject dataObj = iterator.next();
            currVd = dataObj.canPaste(template, attributes, mementoHolder, parentComponent);

            if (currVd != null) {
                if (vd == null) {
                    // The first veto becomes the head; it may already be a chain, so the loop
                    // walks to its last link.
                    vd = currVd;

                    // search last vd
                    lastVd = vd;

                    while ((lastVd != null) && (lastVd.getNext() != null)) {
                        lastVd = lastVd.getNext();
                    }
                } else if (lastVd != null) {
                    // Later vetoes go after the current tail, and the tail is walked forward again
                    // in case currVd is itself a chain.
                    lastVd.setNext(currVd);

                    // search last vd
                    while ((lastVd != null) && (lastVd.getNext() != null)) {
                        lastVd = lastVd.getNext();
                    }
                }

                // check if canceled
                if (currVd.isCanceled()) {
                    // A cancel marks the whole chain as cancelled and stops, leaving the children
                    // not yet visited in the list.
                    vd.setCanceled(true);
                    break;
                } else if (remove) {
                    // When the template is a DataQueryTemplate, a vetoed child is dropped so
                    // doPaste skips it; for a DataQuery it stays. For example, with children A, B
                    // and C, where A returns null, B returns b1 followed by b2, and C returns c1,
                    // the result is b1, b2, c1, and after template removal only A is left.
                    iterator.remove();
                }
            }
        }

        return vd;
    }

    /**
     * {@inheritDoc IPasteAttributes#doPaste(IPasteAttributes, String[],
     * String, Hashtable)}
     */
    public void doPaste(IPasteAttributes template, String[] attributes, String revComment, Hashtable<String, Object> mementoHolder) throws Exception {
        // Pastes into whatever canPaste left in the list; if acceptAttributesFrom was never
        // called, the list is empty and nothing happens.
        for (int i = 0; i < childrenForPasteAttr.size(); i++) {
            DataObject dataObj = childrenForPasteAttr.get(i);
            dataObj.doPaste(template, attributes, revComment, mementoHolder);
        }
    }

}
