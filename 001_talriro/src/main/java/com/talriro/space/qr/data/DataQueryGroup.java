package com.talriro.space.qr.data;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.navigator.hierarchy.IAutomationAction;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.common.SpcSelIntMinMaxProvider;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.ISampleSelection;
import com.talriro.space.data.BmDataQueryGroup;
import com.talriro.space.data.DataObject;
import com.talriro.space.navigator.DataLdsFolderCache;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.UserException;

/**
 * This class implements a query group of the querytemplate-store.
 */
public final class DataQueryGroup extends DataObject implements ISampleSelection {
	private static Logger log4j = Logger.getLogger(DataQueryGroup.class);
	
	/**
	 * Constructor for DataQueryGroup.
	 */
	public DataQueryGroup() {
		this("");
	}

	/**
	 * Construct DataQueryGroup object with passed label.
	 * 
	 * @param pLabel The label for this object.
	 */
	public DataQueryGroup(String pLabel) {
		super(pLabel);
		setName(pLabel);
	}

	/**
	 * Gets the identifier of this class.
	 * 
	 * @see DataObject#getClassIdent()
	 */
	public String getClassIdent() {
		return "DataQueryGroup";
	}

	/**
	 * Gets the localized identifier of this class.
	 * This value is used in the tree as text for the TreeNode.
	 * 
	 * @see DataObject#getClassLabel()
	 */
	public String getClassLabel() {
		return ClassIdentifiers.CLASS_DESC_DATA_QUERY_GROUP;
	}

	/**
	 * Gets the access rights to the server object for this tree object.
	 * 
	 * @see DataObject#getPermissionObject()
	 */
	public PermissionObject getPermissionObject() {
		return new PermissionObject("SPACE_DataQueryTemplate",
			new Permission[] { PermissionAdapter.READ_PERMISSION
				, PermissionAdapter.WRITE_PERMISSION
				, PermissionAdapter.DELETE_PERMISSION
				, PermissionAdapter.CREATE_CHILDREN_PERMISSION
			    , PermissionAdapter.DELETE_CASCADE_PERMISSION
			}
		);
	}

	/**
	 * Gets prototype for children in table.
	 * 
	 * @see DataObject#getTableEntryPrototype()
	 */
	public ICamTableEntry getTableEntryPrototype() {
		DataQuery p = new DataQuery();
		// The prototype's parent is the template's queries node, not this group.
		p.setParent( this.getQueryTemplate().getQueriesNode() );
		p.setName("-------"); //$NON-NLS-1$
		return p;
	}

	/**
	 * Gets the child prototypes.
	 * 
	 * @see DataObject#getChildPrototypes()
	 */
	public List<DataObject> getChildPrototypes() {
		// Offers no child prototypes; callers get null, not an empty list.
		return null;
	}

	/**
	 * Returns a newly created copy of this object.
	 * 
	 * @see Object#clone()
	 */
	public DataQueryGroup clone() {
		/*
		 * Make a shallow copy of this object.
		 */
		DataQueryGroup obj2 = (DataQueryGroup) super.clone();
		
		obj2.setParent( getParent() );
		// shallow copy
		return obj2;
	}

	/**
	 * Updates the given clone on the server.
	 * 
	 * @see com.talriro.navigator.hierarchy.IHierarchy#update(com.talriro.navigator.hierarchy.IHierarchy)
	 */
	public void update(IHierarchy clone) throws UserException {
		clone.update();
	}

	/**
	 * Returns the value that should be displayed in tables 
	 * and tree cells.
	 */
	public String toString() {
		return getName();
	}

	/**
	 * Gets the children for this object.
	 * 
	 * @see com.talriro.navigator.hierarchy.IHierarchy#getChildren()
	 */
	public List<DataObject> getChildren() throws UserException {
		// An id of 0 or less means the group is not stored yet. A fresh empty list is returned and
		// the children field is left alone.
		if( this.getId() <= 0 ) {
			return new ArrayList<DataObject>();
		}
		fetchDetails();
		return this.children;
	}

	/**
	 * Removes local object from the database.
	 * 
	 * @see DataObject#delete()
	 */
	public void delete() throws UserException {
		// The server takes seconds: millis / 1000, truncated to int. For example, 5,999 ms gives
		// 5.
		int updated = (int)( getUpdated().getTime()/1000 );
		int query_group_id = getId();
		SpaceServersWrapper.getQrAdminServer().getFunctions().w_qg_del( updated, query_group_id );
	}

	/**
	 * function_flag 0 inserts (updated is sent as 0) and 1 updates. children must not be null and
	 * every entry must be a DataQuery; its order becomes the query order sent.
	 */
	private void setDetails( short function_flag ) throws UserException {
		int updatedVal = (int) (function_flag == 0 ? 0 : ( getUpdated().getTime() / 1000 ) );
		IntHolder updated = new IntHolder( updatedVal );
		IntHolder query_group_id = new IntHolder( this.getId() );
		int qt_id = this.getQueryTemplate().getId();
		String qg_name = this.getName();
		String qg_desc = this.getDescription();
		String author = this.getCurrentUser().getLoginName();
		String updated_by = this.getCurrentUser().getLoginName();

		int query_num = this.children.size();
		int[] query_id = new int[ query_num ];
		for( int i=0; i < query_num; i++ ) {
			query_id[i] = ((DataQuery)this.children.get(i)).getId(); 
		}

		SpaceServersWrapper.getQrAdminServer().getFunctions()
		.w_qg_sdt( function_flag, updated, query_group_id, qt_id, qg_name
			, qg_desc, author, updated_by, query_num, query_id
		);

		// Only an insert takes the server-assigned id and creation time from the holders.
		if (function_flag == 0) {
			setId(query_group_id.value);
			// Seconds are turned back into millis with 1000L so the product is a long. 3,000,000 s
			// times 1000 is 3,000,000,000, above the int maximum.
			setCreated(new Date(updated.value * 1000L));
		}
		setUpdated(new Date(updated.value * 1000L));
		setUpdatedBy(getCurrentUser().getLoginName());
	}

	/**
	 * @see com.talriro.navigator.hierarchy.IHierarchy#insert()
	 */
	public void insert() throws UserException {
		setDetails((short) 0);
	}

	/**
	 * @see com.talriro.navigator.hierarchy.IHierarchy#update()
	 */
	public void update() throws UserException {
		setDetails((short) 1);
	}

	/**
	 * Fetch details from the server.
	 *
	 * @see DataObject#fetchDetails()
	 */
	public void fetchDetails() throws UserException {
		// Skipped when details are cached and either the children are cached or the group is
		// unsaved (id 0).
		if( this.isDetailsCached() && (this.isChildrenCached() || this.getId() == 0) ) { 
			return; //already done
		}
		
		int query_group_id = this.getId();
		IntHolder qt_id = new IntHolder();
		StringHolder qg_name = new StringHolder();
		StringHolder qg_desc = new StringHolder();
		IntHolder updated = new IntHolder();
		StringHolder updated_by = new StringHolder();
		IntHolder query_num = new IntHolder();
		long_sequenceHolder query_id = new long_sequenceHolder();

		SpaceServersWrapper.getQrAdminServer().getFunctions()
		.w_qg_gdt( query_group_id, qt_id, qg_name
		, qg_desc, updated, updated_by, query_num, query_id );

		this.setName( qg_name.value );
		this.setDescription( qg_desc.value );
		this.setUpdated( new Date(updated.value*1000L) );
		this.setUpdatedBy( updated_by.value );

		// Server ids are matched to the query objects of the template's queries node, in server
		// order. Ids with no match are dropped, and an id listed twice adds the query twice.
		children = new ArrayList<DataObject>();
		List<DataObject> allQueries = this.getQueryTemplate().getQueriesNode().getChildren();
		for( int i = 0; i < query_id.value.length; i++ ) {
			for( int j = 0; j < allQueries.size(); j++ ) {
				DataQuery aQuery = (DataQuery) allQueries.get( j );
				if( query_id.value[i] == aQuery.getId() ) {
					children.add( aQuery );
					break;
				}
			}
		}      
        childrenSize = children.size();
		setChildrenCached( true );
		setDetailsCached( true );
	}

	/**
	 * Gets the values for each column.
	 * 
	 * @see DataObject#getColumnHeaders()
	 */
	public String[] getColumnHeaders() {
		DataQueriesNode node = (DataQueriesNode) getQueryTemplate().getQueriesNode();
		return node.getColumnHeaders();
	}
	
	/**
	 * Gets the Value for the specified field.
	 * Order and length of the fields is specified by the method
	 * <code>getColumnHeaders()</code>
	 * 
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 * @see #getColumnHeaders
	 */
	public Object getColumnValue( int index ) {
		// Indices 0 to 6 are answered; any other index gets the "wrong index" text.
		switch(index) {
			case 0: return getId();
			case 1: return getName();
			case 2: return getDescription();
			case 3: return getAuthor();
			case 4: return getCreated();
			case 5: return getUpdated();
			case 6: return getUpdatedBy();
			default: return "wrong index"; //$NON-NLS-1$
		}
	}
	
	/**
	 * Determines if this object is a parent.
	 * 
	 * @see DataObject#isParent()
	 */
	public boolean isParent() {
		return true;
	}

	/**
	 * Sets the children for this node.
	 * 
	 * @param newChildren The new list of children.
	 */
	public void setChildren( List<DataQuery> newChildren ) {
		// null empties the current list in place; any other list is copied. Neither path updates
		// childrenSize or the cache flags.
		if (newChildren == null) {
			this.children.clear();
			return;
		}
		this.children = new ArrayList<DataObject>(newChildren);
	}

	public DataQueryTemplate getQueryTemplate() {
		// The parent must be a DataObject whose own parent is the DataQueryTemplate (group, then
		// groups node, then template).
		return (DataQueryTemplate) ( (DataObject) getParent() ).getParent();
	}

	/**
	 * Gets children of this query group, which must be of
	 * <code>DataQuery</code> type.
	 * 
	 * @return the query children
	 * @throws UserException
	 */
	public List<DataQuery> getQueries() throws UserException {
		List<DataQuery> queryGroupQueries = new ArrayList<DataQuery>();
		List<DataObject> theChildren = this.getChildren();
		// Throws ClassCastException if a child is not a DataQuery.
		for (IHierarchy hierarchy : theChildren) {
			queryGroupQueries.add( (DataQuery) hierarchy );
		}
		return queryGroupQueries;
	}

	//---------- ISampleSelection stuff
	/**
	 * This class calculates selection internval as union of query group's
	 * charts' selection intervals.
	 */
	public ISampleSelection getSampleSelection() {
		return this;
	}

	/**
	 * It returns resulting selection interval (mix max) as union of
	 * all charts' selection intervals. 
	 */
	public SpcSelectionInterval getDefaultSelectionInterval(
		DataLdsFolderCache folderCache
	) throws UserException {
		// For each query its own sample selection is used if present, else its chart-config
		// interval. All intervals are then joined by min and max.
		List<DataQuery> chConfs = getQueries();
		List<SpcSelectionInterval> siAll = new ArrayList<SpcSelectionInterval>();
		
		Iterator iterator = chConfs.iterator();
		while (iterator.hasNext()) {
			IChartConfigProvider chConf = (DataQuery) iterator.next();
			ISampleSelection sampleSelection = ((DataQuery) chConf)
				.getSampleSelection();
			SpcSelectionInterval si = null;
			if( sampleSelection != null ) {
				si = sampleSelection.getDefaultSelectionInterval( folderCache );
			}else {
				si = chConf.getDefaultSelectionInterval( folderCache );
			}

			siAll.add( si );
		}
		SpcSelIntMinMaxProvider minMaxProvider	= new SpcSelIntMinMaxProvider( siAll );
		return minMaxProvider.join();
	}
	//------------

	/**
	 * Gets the automation actions offered for this query group.
	 */
	public IAutomationAction[] getAutomationActions() {
		// A new array on each call, holding the shared export singleton.
		return new IAutomationAction[] {
			DataQueryGroupAutomationExport.getInstance()
		};
	}

	/**
	 * @see com.talriro.space.data.DataObject#setBookmark(IHierarchy, Hashtable<String, IHierarchy>)
	 */
	public void setBookmark(IHierarchy theParent,
							Hashtable<String, IHierarchy> mementoHolder)
			throws UserException {
		new BmDataQueryGroup(getId()).insertBookmark(this, theParent, mementoHolder);
	}

	public boolean hasAttributiveQueries() {
		boolean attrQueryFound = false;
		try {
			List<DataObject> dqgCh = getChildren();
			// Stops at the first attributive query. If loading the children throws, this logs at
			// debug level and returns false.
			for(int i=0; !attrQueryFound && i < dqgCh.size(); i++) {
				DataQuery dq = (DataQuery) dqgCh.get( i );
				attrQueryFound = dq.isAttributive();
			}
		} catch (UserException ex) {
			log4j.debug("hasAttributiveQueries", ex);
		}
		
		return attrQueryFound;
	}

}
