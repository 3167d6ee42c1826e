package com.talriro.space.qr.data;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.data.BmFixedNode;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.ProxySubType;
import com.talriro.ua.Division;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.omg.CORBA.UserException;

/**
 * This class implements a query groups node of the querytemplate-store.
 */
public class DataQueryGroupsNode extends DataObject {
	
	/**
	 * Fixed id given to every groups node; the bookmark uses the parent template's id instead.
	 */
	public static final int QUERY_GROUPS_NODE_ID = -3;

	/**
	 * Constructor for DataQueryGroupsNode.
	 */
	public DataQueryGroupsNode() {
		this( ClassIdentifiers.CLASS_DESC_DATA_QUERY_GROUPS_NODE );
	}

	/**
	 * Construct DataQueryGroupsNode object with passed label.
	 * 
	 * @param pLabel The label for this object.
	 */
	public DataQueryGroupsNode(String pLabel) {
		super(pLabel);
		setId( QUERY_GROUPS_NODE_ID );
	}

	/**
	 * Gets the identifier of this class.
	 * 
	 * @see DataObject#getClassIdent()
	 */
	public String getClassIdent() {
		return "DataQueryGroupsNode";
	}

	/**
	 * Gets the localized identifier of this class.
	 * This value is used in the tree as text for the TreeNode.
	 * 
	 * @see DataObject#getClassLabel()
	 */
	public String getClassLabel() {
		return ClassIdentifiers.CLASS_DESC_DATA_QUERY_GROUPS_NODE;
	}

	/**
	 * Gets the access rights to server objects for this tree object.
	 * 
	 * @see DataObject#getPermissionObject()
	 */
	public PermissionObject getPermissionObject() {
		return new PermissionObject(
				"SPACE_DataQueryTemplate", 
				new Permission[] { PermissionAdapter.READ_PERMISSION
						, PermissionAdapter.WRITE_PERMISSION
						, PermissionAdapter.DELETE_PERMISSION
						, PermissionAdapter.CREATE_CHILDREN_PERMISSION
						, PermissionAdapter.DELETE_CASCADE_PERMISSION });
	}

	/**
	 * Gets the child prototypes.
	 * 
	 * @see com.talriro.space.data.DataObject#getChildPrototypes()
	 */
	public List<DataObject> getChildPrototypes() {
		List<DataObject> prototypes = new ArrayList<DataObject>();
		DataQueryGroup prototype = new DataQueryGroup();
		DataQueryTemplate myQt = (DataQueryTemplate) getParent();
		// The owner is copied from the template, unlike the queries node, which uses the current
		// user. The author is always the current user.
		prototype.setOwner(new User(myQt.getOwner()));
		prototype.setDivision(new Division(myQt.getDivision()));
		prototype.setAuthor(getCurrentUser().getLoginName());
		prototype.setDetailsCached(true);
		prototype.setParent(this);
		prototypes.add(prototype);
		return prototypes;
	}

	/**
	 * Sets the child object list.
	 * 
	 * @param ch The new list of children.
	 */
	public void setChildren( List<DataObject> ch ) {
		// ch must not be null. The size is stored and the cache flag is set, so getChildren
		// returns this list without reloading.
		this.children = ch;
		childrenSize = ch.size();
		setChildrenCached( true );
	}

	/**
	 * Gets the children for this object.
	 * 
	 * @see com.talriro.navigator.hierarchy.IHierarchy#getChildren()
	 */
	public List<DataObject> getChildren() throws UserException {
		if( this.isChildrenCached() ) {
			return this.children;
		}
		// When not cached, the template's getAllChildren must fill this node's children; whatever
		// the field holds afterwards is returned.
		DataQueryTemplate myQt = (DataQueryTemplate) getParent();
		myQt.getAllChildren();
		return this.children;
	}
	
	/**
	 * Gets the values for each column.
	 * 
	 * @see DataObject#getColumnHeaders()
	 */
	public String[] getColumnHeaders() {
		return ClassIdentifiers.DATA_FIELDS_DATA_QUERY_GROUPS_NODE;
	}

	/**
	 * @see com.talriro.space.data.DataObject#getColumnValue(int)
	 */
	public Object getColumnValue(int pIndex) {
		// Only index 0 has a value; any other index gets the "wrong index" text.
		if( pIndex == 0 ) {
			return ClassIdentifiers.CLASS_DESC_DATA_QUERY_GROUPS_NODE;
		}
		return "wrong index"; //$NON-NLS-1$
	}

	/**
	 * @see com.talriro.space.data.DataObject#isParent()
	 */
	public boolean isParent() {
		return true;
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
	 * Sets the bookmark of this object and adds it to the given
	 * hold of bookmarks.
	 * 
	 * @see com.talriro.space.data.DataObject#setBookmark(IHierarchy, Hashtable<String, IHierarchy>)
	 */
	public void setBookmark(IHierarchy theParent,
							Hashtable<String, IHierarchy> mementoHolder)
			throws UserException {
		// The bookmark is keyed on the parent template's id together with the groups-node subtype.
		BmFixedNode fn = new BmFixedNode(
			1, ((DataObject)this.getParent()).getId(),
			ProxySubType.PROXY_SUBTYPE_QT_QG_NODE
		);
		fn.insertBookmark(this, theParent, mementoHolder);
	}
}
