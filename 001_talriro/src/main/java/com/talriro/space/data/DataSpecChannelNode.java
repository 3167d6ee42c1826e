/*
 * A fixed navigator node that lists the special channels of its parent LDS folder and caches them
 * in the inherited children list. getChildren makes one application-server call with the folder
 * id, the current user's login and the division arrays. It keeps only rows of channel type "S" and
 * rebuilds each channel's exkey list from flat parallel arrays. Column headers are built once,
 * with the LDS's non-reference-only exkey names placed among the fixed field names. Pasting
 * attributes works in steps: acceptAttributesFrom fills childrenForPasteAttr, and canPaste and
 * doPaste then read that list, so acceptAttributesFrom must run first.
 */
package com.talriro.space.data;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.navigator.abstractions.VetoDescription;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IPasteAttributes;
import com.talriro.navigator.hierarchy.PasteAttributesInfo;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Division;
import com.talriro.ua.IOwnedObject;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;
import com.talriro.utility.CamVector;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public final class DataSpecChannelNode extends FixedNode implements IPasteAttributes {
	/** Pasteable attributes (none for this node) */
	private static final PasteAttributesInfo[] PASTEABLE_ATTRIBUTES_INFO = new PasteAttributesInfo[0];
	
	/** Array of DataObjects contained in this node, that result by accepting given attributes*/
	private List<DataObject> childrenForPasteAttr = new ArrayList<DataObject>(); 
	
	/**
	 * Built on first use by getColumnHeaders and reused afterwards; nothing in this class clears
	 * it, so later changes to the LDS's exkeys are not reflected.
	 */
	private String[] columnHeaders_ = null;
	
	/**
	 * DataSpecChannelNode constructor with default label
	 */
	public DataSpecChannelNode() {
		this(ClassIdentifiers.CLASS_DESC_DATA_SPEC_CHANNEL_NODE);
	}

	/**
	 * DataSpecChannelNode constructor with label
	 */
	public DataSpecChannelNode(String aLabel){
		super(aLabel);
		// The id comes from a fixed constant, so every instance of this node carries the same
		// spec-channels id.
		setId(FixedNodeId.SPEC_CHANNELS_NODE_ID.getId());
	}


	public String getClassIdent() {
		return "DataSpecChannelNode";
	}
	
	public String getClassLabel() {
		return ClassIdentifiers.CLASS_DESC_DATA_SPEC_CHANNEL_NODE;
	}

	
	public PermissionObject getPermissionObject() {
		// The key is "SPACE_" plus the class ident, and only read and create-children are granted,
		// which fits isEditable and isRemoveable returning false.
		return new PermissionObject(
				"SPACE_" + getClassIdent(),
				new Permission[] { 
						PermissionAdapter.READ_PERMISSION,
						PermissionAdapter.CREATE_CHILDREN_PERMISSION,
				});
	}
	

	/**
	 * @return List of child prototypes of allowable data type
	 */
	 public List<DataObject> getChildPrototypes() {
		 List<DataObject> v = new ArrayList<DataObject>();
		 DataSpecChannel specChannelPrototype = getSpecPrototype();
		 v.add(specChannelPrototype);
		 return v;
	 }
	 
	 /**
	 * @return special channel prototype
	 */
	 public DataSpecChannel getSpecPrototype() {
		// The prototype is owned by the current user and takes its division from the parent LDS
		// folder; marking details as cached keeps a new, unsaved channel from being fetched from
		// the server.
		DataSpecChannel specChannelPrototype = new DataSpecChannel();
	    specChannelPrototype.setOwner(getCurrentUser());
	    specChannelPrototype.setDivision(
	        getParentLdsFolder().getDivision());
	    specChannelPrototype.setAuthor(getCurrentUser().getLoginName());
	    specChannelPrototype.setDetailsCached(true); 
	    specChannelPrototype.setParent(this);
	    return specChannelPrototype;
	 }

 	
	 /**
	 * Retreive list of all special channels for current folder
	 */
	public List<DataObject> getChildren() throws org.omg.CORBA.UserException {
		// Once cached, the same list is returned and the server is not queried again.
		if(isChildrenCached()) return children;
		
		// read data from database
		int folder_id = getParentLdsFolder().getId();
		String inp_owner = getCurrentUser().getLoginName(); // current user
		// Both division arrays come from a fresh DataSpecChannel, so the access rules of the
		// channel class apply, not those of this node.
		int[] readDivisions = (new DataSpecChannel()).getReadDivisions();
	    int viewDelDivisions[] = (new DataSpecChannel()).getViewDelDivisions();
		short perm_num = (short)readDivisions.length;
		org.omg.CORBA.IntHolder channel_num = new org.omg.CORBA.IntHolder();
		org.omg.CORBA.IntHolder exkey_num = new org.omg.CORBA.IntHolder();
		
		short perm_obj = 4;
		int[] inp_perm_domain_id = readDivisions ;
	    int del_perm_domain_id[] = viewDelDivisions;
	    short del_perm_num = (short)viewDelDivisions.length;
	    // Sends 1 when the navigator is showing deleted objects and 0 otherwise.
	    short view_deleted = (short)(Navigator.isViewDeletedObjects()?1:0);

 		
		long_sequenceHolder ch_id = new long_sequenceHolder();
		string_sequenceHolder parameter_name = new string_sequenceHolder();
		string_sequenceHolder ch_name = new string_sequenceHolder();
		string_sequenceHolder ch_descr = new string_sequenceHolder();
		string_sequenceHolder channel_type = new string_sequenceHolder();
		string_sequenceHolder parameter_unit = new string_sequenceHolder();
		long_sequenceHolder created = new long_sequenceHolder();
		long_sequenceHolder updated = new long_sequenceHolder();
		string_sequenceHolder updated_by = new string_sequenceHolder();
		string_sequenceHolder author = new string_sequenceHolder();
		string_sequenceHolder owner = new string_sequenceHolder();
		long_sequenceHolder perm_domain_id = new long_sequenceHolder();
		short_sequenceHolder recnum_exkey_num = new short_sequenceHolder();
		long_sequenceHolder prerun_start = new long_sequenceHolder();
		string_sequenceHolder autostart_prerun = new string_sequenceHolder();
		string_sequenceHolder ch_state = new string_sequenceHolder();
		short_sequenceHolder sample_num = new short_sequenceHolder();
		short_sequenceHolder violation_num = new short_sequenceHolder();
		short_sequenceHolder to_be_commented = new short_sequenceHolder();
		long_sequenceHolder first_sample_date = new long_sequenceHolder();
		long_sequenceHolder last_sample_date = new long_sequenceHolder();
		string_sequenceHolder deleted = new string_sequenceHolder();
		long_sequenceHolder del_date = new long_sequenceHolder();
		short_sequenceHolder exkey_id = new short_sequenceHolder();
		string_sequenceHolder exkey_filter = new string_sequenceHolder();
		SpaceServersWrapper.getAppServer().
			getFunctions().
			w_ilfo_gch(
				folder_id,
				inp_owner,
				perm_obj,
				perm_num,
				del_perm_num,
				view_deleted,
				channel_num,
				exkey_num,
				inp_perm_domain_id,
				del_perm_domain_id,
				ch_id,
				parameter_name,
				ch_name,
				ch_descr,
				channel_type,
				parameter_unit,
				created,
				updated,
				updated_by,
				author,
				owner,
				perm_domain_id,
				recnum_exkey_num,
				prerun_start,
				autostart_prerun,
				ch_state,
				sample_num,
				violation_num,
				to_be_commented,
				first_sample_date,
				last_sample_date,
				deleted,
				del_date,
				exkey_id,
				exkey_filter);

		// k walks the flat exkey arrays across all rows, while counter counts only the special
		// channels that are kept.
		int k = 0;
		int counter = 0;
		for(int i = 0; i < channel_num.value; i++ ) {

			// only special channels belong to this node
			if (channel_type.value[i].equals("S")){
				// increment channel counter
				counter++;					
				DataSpecChannel tmpCh = new DataSpecChannel(ch_name.value[i]);
				tmpCh.setId( ch_id.value[i] );
				tmpCh.setParameterName(parameter_name.value[i]);
				tmpCh.setParameterUnit(parameter_unit.value[i]);
				tmpCh.setName( ch_name.value[i] );
				tmpCh.setDescription(ch_descr.value[i]);
				tmpCh.setDivision(perm_domain_id.value[i]);
				// Server times arrive in seconds and the long literal keeps the product from
				// overflowing int; for example, 1,000,000 s becomes 1,000,000,000 ms.
				tmpCh.setCreated(new Date(1000L * created.value[i]));
				tmpCh.setUpdated(new Date(1000L * updated.value[i]));
				tmpCh.setUpdatedBy(updated_by.value[i]);
				tmpCh.setAuthor(author.value[i]);
				tmpCh.setOwner(new User(owner.value[i]));
				tmpCh.setDivision(perm_domain_id.value[i]);
				// A delete date is kept only for rows flagged "Y"; other rows get null.
				if(deleted.value[i].equals("Y")) {
					tmpCh.setDeleted(true);
					tmpCh.setDeleteDate(new Date(1000L * del_date.value[i]));
				} else {
					tmpCh.setDeleted(false);
					tmpCh.setDeleteDate(null);
				}
	
				// create exkey list
				CamVector<DataChannelExkey> exkeyList = new CamVector<DataChannelExkey>();
				// recnum_exkey_num[i] gives how many exkeys row i owns. For example, if a non-"S"
				// row owns 2 and the next "S" row owns 3, k is 2 after the skip and the channel
				// reads entries 2, 3 and 4.
				for( int j = 0; j < recnum_exkey_num.value[i]; j++ ) {
					exkeyList.add( new DataChannelExkey( exkey_id.value[k], exkey_filter.value[k] ) );
					k++;
				}
				tmpCh.setExkeyCamVector(exkeyList);
				tmpCh.setParent(this);
				children.add(tmpCh);
			} else {
				// Skipping a filtered row's exkeys keeps k aligned with the following rows.
				k += recnum_exkey_num.value[i];
			}
		}

		// The size counts only "S" rows, so it can be smaller than channel_num.
		childrenSize = counter;
		setChildrenCached(true);
	
		return children;
	}


	public String[] getColumnHeaders() {
		if(columnHeaders_ == null){
			List<DataLDSExKey> notRefOnlyExkeysIlds = getParentLds().getNotReferenceOnlyExKeys();
			int		exkeyNum    = notRefOnlyExkeysIlds.size();
			// exkey columns are inserted after the first five fixed columns
			int		insertAt    = 5;
			// The array has one slot per fixed field plus one per exkey. With 9 fixed fields and 2
			// exkeys there are 11 slots: 0–4 hold fixed fields 0–4, 5–6 hold the exkey names, and
			// 7–10 hold fixed fields 5–8. This needs at least five fixed fields.
			String[] result = new String[exkeyNum + ClassIdentifiers.DATA_FIELDS_DATA_SPEC_CHANNEL_NODE.length];
			int k = 0, i;
			for (i = 0; i < insertAt; i++) {
				result[i] = ClassIdentifiers.DATA_FIELDS_DATA_SPEC_CHANNEL_NODE[k++];
			}
			for(; i < insertAt + exkeyNum; i++){
				result[i] = notRefOnlyExkeysIlds.get(i - insertAt).getName();
			}
			for(; i< result.length; i++){
				result[i] = ClassIdentifiers.DATA_FIELDS_DATA_SPEC_CHANNEL_NODE[k++];
			}
			columnHeaders_ = result;
		}
		return columnHeaders_;
	}

	/**
	 * Only column 0 has a value, the class label; any other index returns fixed text.
	 */
	public Object getColumnValue(int pIndex) {
		if (pIndex == 0) {
			return ClassIdentifiers.CLASS_DESC_DATA_SPEC_CHANNEL_NODE;
		}
		return "wrong index";
	}

	public boolean isEditable() {
		return false;
	}

	public boolean isRemoveable() {
		return false;
	}

	/**
	 * For this node only a DataSpecChannel of the same LDS is a valid child
	 */
	public boolean acceptChild(IHierarchy child){
		// The type test runs first, then the superclass rules, then a same-LDS check that compares
		// by reference.
		if(!(child instanceof DataSpecChannel)) return false;
		
		boolean accpt = super.acceptChild(child);
		if (!accpt) return false;
		if(((DataObject)child).getParentLds() == getParentLds()){
			return true;
		}
		return false;
	}
	
	/**
	 * @return Division assigned to this object
	 */
	public Division getDivision(){
		// This requires the parent to implement IOwnedObject, or the cast throws
		// ClassCastException.
		return ((IOwnedObject)getParent()).getDivision();
	}
	
	
	public String getSerializationName(){
		int lds_id = getParentLds().getId();
		// An LDS with id 12 in folder 34 gives "specchn12_34_0".
		return "specchn" + lds_id + "_" + getParentLdsFolder().getId()  + "_" + 0 ;
	}
	
	public void setBookmark(IHierarchy theParent, Hashtable<String, IHierarchy> mementoHolder) throws org.omg.CORBA.UserException {
		// The bookmark records the parent's id with the folder-spec-node proxy subtype.
		BmFixedNode fn= new BmFixedNode(0, ((DataObject)getParent()).getId(), ProxySubType.PROXY_SUBTYPE_FOLDER_SPEC_NODE);
		fn.insertBookmark(this, theParent, mementoHolder);
	}
	
	/** see comments in IPasteAttributes */
	public PasteAttributesInfo[] getPasteableAttributes() {
		return PASTEABLE_ATTRIBUTES_INFO;
	}

	/** see comments in IPasteAttributes */
	public boolean acceptAttributesFrom(IHierarchy template) throws Exception {
		// Only DataSpecCKC templates are considered, and the result is true when at least one
		// child accepts.
		if(template instanceof DataSpecCKC){
			return childrenAcceptAttributesFrom(template);
		} else {
			return false;
		}
	}
	
	private boolean childrenAcceptAttributesFrom(IHierarchy template) throws Exception{
		// Clearing first drops children picked for an earlier template; getChildren may call the
		// server if the children are not cached yet.
		childrenForPasteAttr.clear();
		List<DataObject> ch = getChildren();
		boolean accept = false;
		for(int i=0; i<ch.size(); i++){
			DataObject datObj = ch.get(i);
			if(datObj.acceptAttributesFrom(template)){
				childrenForPasteAttr.add(datObj);
				accept = true;
			}		
		}
		return accept;
	}
	
	
	/** see comments in IPasteAttributes */
    public VetoDescription canPaste(IPasteAttributes template, String[] attributes, Hashtable<String, Object> mementoHolder, Component parentComp) throws Exception {
    	// Removal is requested only for DataSpecChannel templates; the check itself is done by the
    	// inherited overload over the collected children.
    	boolean remove = (template instanceof DataSpecChannel);
    	return canPaste(template, attributes, mementoHolder, parentComp, childrenForPasteAttr, remove);
    }

	/** see comments in IPasteAttributes */
    public void doPaste(IPasteAttributes template, String[] attributes, String revComment, Hashtable<String, Object> mementoHolder) throws Exception {
    	// Each child chosen by the last acceptAttributesFrom applies the paste itself; an empty
    	// list does nothing.
    	for(int i = 0; i< childrenForPasteAttr.size(); i++){
    		DataObject dataObj = childrenForPasteAttr.get(i);
    		dataObj.doPaste(template, attributes, revComment, mementoHolder);
    	}
    }
}
