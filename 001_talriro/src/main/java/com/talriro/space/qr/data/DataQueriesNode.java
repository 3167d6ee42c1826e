/*
 * A fixed tree node below a DataQueryTemplate that holds the template's data queries and relays
 * paste-attributes requests to them. Its children come from the parent template's getAllChildren
 * and are stored through setChildren, which marks them cached. Column headers merge the node's
 * fixed field names with the template's undefined exkey names. Pasting runs in order:
 * acceptAttributesFrom gathers the accepting children into childrenForPasteAttr, canPaste chains
 * their vetoes and trims that list, and doPaste applies the paste to what is left.
 */
package com.talriro.space.qr.data;

import com.talriro.navigator.abstractions.VetoDescription;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IPasteAttributes;
import com.talriro.navigator.hierarchy.PasteAttributesInfo;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.data.BmFixedNode;
import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.FixedNodeId;
import com.talriro.space.data.ProxySubType;
import com.talriro.ua.Division;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.omg.CORBA.UserException;

public class DataQueriesNode extends DataObject implements IPasteAttributes {

	/**
	 * Empty, so the node offers no pasteable attributes of its own and only passes requests on to
	 * its children.
	 */
	private static final PasteAttributesInfo[] PASTEABLE_ATTRIBUTES_INFO = new PasteAttributesInfo[0];
	
	/**
	 * State shared by the three paste calls: filled by childrenAcceptAttributesFrom, trimmed by
	 * canPaste, read by doPaste.
	 */
	private List<DataObject> childrenForPasteAttr = new ArrayList<DataObject>();

	/**
	 * Construct a new <code>DataQueriesNode</code> with default name.
	 */
	public DataQueriesNode() {
		this( ClassIdentifiers.CLASS_DESC_DATA_QUERIES_NODE );
	}

	/**
	 * Construct a new <code>DataQueriesNode</code> with given label.
	 * 
	 * @param pLabel
	 *            the label for this node
	 */
	public DataQueriesNode(String pLabel) {
		super(pLabel);
		setId( FixedNodeId.QUERIES_NODE_ID.getId() );
	}

	public String getClassIdent() {
		return "DataQueriesNode"; //$NON-NLS-1$
	}

	/**
	 * @see com.talriro.space.data.DataObject#getClassLabel()
	 */
	public String getClassLabel() {
		return ClassIdentifiers.CLASS_DESC_DATA_QUERIES_NODE;
	}

	/**
	 * @see com.talriro.space.data.DataObject#getPermissionObject()
	 */
	public PermissionObject getPermissionObject() {
		return new PermissionObject( "SPACE_DataQueryTemplate", new Permission[] { //$NON-NLS-1$
				PermissionAdapter.READ_PERMISSION,
				PermissionAdapter.WRITE_PERMISSION,
				PermissionAdapter.DELETE_PERMISSION,
				PermissionAdapter.CREATE_CHILDREN_PERMISSION,
				PermissionAdapter.DELETE_CASCADE_PERMISSION } );
	}

	/**
	 * @see com.talriro.space.data.DataObject#getChildPrototypes()
	 */
	public List<DataObject> getChildPrototypes() {
		List<DataObject> prototypes = new ArrayList<DataObject>();
		DataQuery prototype = new DataQuery();
		// The parent must be a DataQueryTemplate or the cast fails; the owner is the current user
		// and the division is copied from the template.
		DataQueryTemplate myQt = (DataQueryTemplate) getParent();
		prototype.setOwner(new User(getCurrentUser()));
		prototype.setDivision(new Division(myQt.getDivision()));
		prototype.setAuthor(getCurrentUser().getLoginName());
		prototype.setDetailsCached(true);
		prototype.setParent(this);
		prototypes.add(prototype);
		return prototypes;
	}

	/**
	 * Sets the children of this <code>DataQueriesNode</code>.
	 * 
	 * @param ch
	 *            a <code>List</code> with the children
	 */
	public void setChildren(List<DataObject> ch) {
		this.children = ch;
		childrenSize = ch.size();
		// Once this flag is set, getChildren returns this list directly and no longer asks the
		// template.
		setChildrenCached(true);
	}

	/**
	 * Gets the <code>DataObjects</code> composing this
	 * <code>DataQueriesNode</code>.
	 * 
	 * @return a <code>List</code> with all the <code>DataObjects</code> that
	 *         compose this <code>DataQueriesNode</code>
	 */
	public List<DataObject> getChildren() throws UserException {
		if( isChildrenCached() ) {
			return this.children;
		}
		DataQueryTemplate myQt = (DataQueryTemplate) getParent();
		// The field is returned as it stands after this call, so it only holds the queries if the
		// template's load stores them here.
		myQt.getAllChildren();
		return this.children;
	}

	/**
	 * @see com.talriro.space.data.DataObject#getColumnHeaders()
	 */
	public String[] getColumnHeaders() {
		DataQueryTemplate myQt = (DataQueryTemplate) getParent();
		List<DataExkeyValueExclude> undefExkeys = myQt.getUndefinedExkeys();
		int dflength = ClassIdentifiers.DATA_FIELDS_DATA_QUERIES_NODE.length;
		// For example, with 10 fixed fields and 2 undefined exkeys the array has 12 slots: fixed
		// fields 0-7, then the two exkey names, then fixed fields 8-9.
		String[] headers = new String[dflength+undefExkeys.size()];
		int hx = 0;
		int dfx = 0;
		// Needs at least eight fixed field names; the exkey columns always go right after the
		// eighth one.
		while( dfx <= 7 ) {
			headers[hx++] = ClassIdentifiers.DATA_FIELDS_DATA_QUERIES_NODE[dfx++];
		}
		for( int i=0; i < undefExkeys.size(); i++ ) {
			DataExkeyValueExclude entry = undefExkeys.get(i); 
			headers[hx++] = entry.getName();
		}
		while( dfx < dflength ) {
			headers[hx++] = ClassIdentifiers.DATA_FIELDS_DATA_QUERIES_NODE[dfx++];
		}
		return headers;
	}

	/**
	 * @see com.talriro.space.data.DataObject#getColumnValue(int)
	 */
	public Object getColumnValue(int pIndex) {
		// Only index 0 has a value; every other index returns the placeholder text.
		if( pIndex == 0 ) {
			return ClassIdentifiers.CLASS_DESC_DATA_QUERIES_NODE;
		}
		return "wrong index"; //$NON-NLS-1$
	}

	/**
	 * @see com.talriro.space.data.DataObject#isEditable()
	 */
	public boolean isEditable() {
		return false;
	}

	/**
	 * @see com.talriro.space.data.DataObject#isRemoveable()
	 */
	public boolean isRemoveable() {
		return false;
	}

	/**
	 * @see com.talriro.navigator.hierarchy.IHierarchy#acceptChild(com.talriro.navigator.hierarchy.IHierarchy)
	 */
	public boolean acceptChild(IHierarchy child) {
		if( !(child instanceof DataQuery) ) {
			return false;
		}
		boolean accpt = super.acceptChild(child);
		if( !accpt ) {
			return false;
		}
		// Accepts only a query whose grandparent is this node's parent template, so queries from
		// other templates are refused.
		if( child.getParent().getParent() == getParent() ){
			return true;
		}
		return false;
	}

	/**
	 * @see com.talriro.space.data.DataObject#setBookmark(com.talriro.navigator.hierarchy.IHierarchy,
	 *      java.util.Hashtable)
	 */
	public void setBookmark(IHierarchy theParent, Hashtable<String, IHierarchy> mementoHolder) throws UserException {
		// Bookmarks the node as a fixed node, keyed by the parent template's id and the
		// queries-node subtype.
		BmFixedNode fn = new BmFixedNode(1, ((DataObject)this.getParent()).getId(), ProxySubType.PROXY_SUBTYPE_QT_QUERIES_NODE);
		fn.insertBookmark(this, theParent, mementoHolder);
	}

	/**
	 * Linear search over the children, which may load them first; returns null when no id matches.
	 */
	public DataQuery getQueryFromId(int queryId) throws UserException {
		List<DataObject> queries = getChildren();
		for (int j = 0; j < queries.size(); j++) {
			DataQuery q = (DataQuery) queries.get(j);
			if(q.getId() == queryId) {
				return q;
			}
		}
		return null;
	}

	@Override
	public PasteAttributesInfo[] getPasteableAttributes() {
		return PASTEABLE_ATTRIBUTES_INFO;
	}

	@Override
	public boolean acceptAttributesFrom(IHierarchy template) throws Exception {
		if(template instanceof DataQuery) {
			return childrenAcceptAttributesFrom(template);
		}
		return false;
	}
	
    private boolean childrenAcceptAttributesFrom(IHierarchy template) throws Exception {
		// Cleared on each call so children accepted for an earlier paste do not stay in the list.
		childrenForPasteAttr.clear();
		List<DataObject> ch = getChildren();
		boolean accept = false;
		for (int i = 0; i < ch.size(); i++) {
			DataObject datObj = ch.get(i);
			if(datObj.acceptAttributesFrom(template)) {
				childrenForPasteAttr.add( datObj );
				accept = true;
			}
		}
		return accept;
	}

	@Override
	public VetoDescription canPaste(IPasteAttributes template, String[] attributes,
									Hashtable<String, Object> mementoHolder, 
									Component parentComp) throws Exception {
		// vd is the head of the combined veto chain and lastVd its tail, so each new veto is
		// appended in constant time.
		VetoDescription vd = null;
		VetoDescription lastVd = null;
		VetoDescription currVd = null;

		Iterator<DataObject> iterator = childrenForPasteAttr.iterator();
		while (iterator.hasNext()) {
			DataObject dataObj = iterator.next();
			currVd = dataObj.canPaste(template, attributes, mementoHolder, parentComp );
			if( currVd == null ) {
				continue;
			}
			if( vd == null ) {
				vd = currVd;
				lastVd = vd;
				// A child's veto can itself be a chain, so the tail is moved to its last element.
				while(lastVd != null && lastVd.getNext() != null) {
					lastVd = lastVd.getNext();
				}
			}else if( lastVd != null ) {
				lastVd.setNext( currVd );
				while(lastVd != null && lastVd.getNext() != null) {
					lastVd = lastVd.getNext();
				}
			}
			// A cancel marks the whole chain canceled and stops the loop; the canceled child and
			// any unvisited children stay in the list.
			if( currVd.isCanceled() ) {
				vd.setCanceled( true );
				break;
			}
			// Reached only for a non-canceled veto: that child is dropped so doPaste skips it,
			// while children returning null stay.
			iterator.remove();
		}

		return vd;
	}

	@Override
	public void doPaste(IPasteAttributes template, String[] attributes,
						String revComment, Hashtable<String, Object> mementoHolder)
                                                                 throws Exception {
		// Works on whatever canPaste left, or on every accepting child if canPaste was never
		// called.
		for (int i = 0; i < childrenForPasteAttr.size(); i++) {
			DataObject dataObj = childrenForPasteAttr.get(i);
			dataObj.doPaste(template, attributes, revComment, mementoHolder);
		}
	}
}
