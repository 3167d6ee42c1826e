/*
 * Fixed node in the navigator tree under which the report definitions of one folder are listed.
 * getChildren asks the QR admin server for the folder's definitions on the first call, builds a
 * DataReportDefinition from each row of parallel result arrays and caches the list. acceptChild
 * admits only report definitions from the same parent LDS. Pasting attributes runs in three steps
 * that share childrenForPasteAttr. acceptAttributesFrom gathers the children that accept the
 * template, canPaste collects vetoes and narrows that list, and doPaste applies the template to
 * whatever is left.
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
import com.talriro.space.data.DataLdsFolder;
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

import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.UserException;

/** Class that acts as a node for all report definitions. Its only children will
  * be instances of type DataReportDefinition.
  */

public final class DataReportingNode extends FixedNode implements IPasteAttributes{
	
	/**
	 * Empty, so this node offers no attributes of its own and only passes pastes on to its
	 * children.
	 */
	private static final PasteAttributesInfo[] PASTEABLE_ATTRIBUTES_INFO = {
};
	
	/**
	 * Filled by acceptAttributesFrom, narrowed by canPaste and used by doPaste; the steps must run
	 * in that order for one template.
	 */
	private List<DataObject> childrenForPasteAttr = new ArrayList<DataObject>();
	
	/********************/
	/** Constructors. ***/
	/********************/
	
	public DataReportingNode(){
		this(ClassIdentifiers.CLASS_DESC_DATA_REPORTING_NODE);
	}
	
	public DataReportingNode(String pLabel){
		super(pLabel);

		// The id is the same fixed one whatever label is passed.
		setId(FixedNodeId.REPORT_DEFINITIONS_NODE_ID.getId());
	}

	/******************************************/
	/** IHierarchy interface implementation. ***/
	/******************************************/

	public String getClassIdent(){
		return "DataReportingNode";
	}
	
	public String getClassLabel() {
		return ClassIdentifiers.CLASS_DESC_DATA_REPORTING_NODE;
	}
	
	public PermissionObject getPermissionObject() {
		return new PermissionObject("SPACE_DataReportingNode", new Permission[]{PermissionAdapter.READ_PERMISSION, PermissionAdapter.CREATE_CHILDREN_PERMISSION});
	}
	
	/********************************************************************/
	/******** methods to query and instantiate child data objects *******/
	/********************************************************************/
	
	public List<DataObject> getChildPrototypes() {
		List<DataObject> v = new ArrayList<DataObject>();
		DataReportDefinition reportDefPrototype = getReportDefinitionPrototype();
		v.add(reportDefPrototype);
		
		return v;
	}//getChildPrototypes
	
	/**
	 * The new definition belongs to the current user and takes its division from the parent LDS
	 * folder when there is one. The copy leaves the folder's Division object untouched. The parent
	 * is set to this node.
	 */
	public DataReportDefinition getReportDefinitionPrototype() {
		DataReportDefinition reportDefPrototype = new DataReportDefinition();
		reportDefPrototype.setOwner(new User(getCurrentUser()));
		DataLdsFolder folder = getParentLdsFolder();
		if(folder != null) {
			final Division div = folder.getDivision();
			if(div != null) reportDefPrototype.setDivision(new Division(div));
		}
		reportDefPrototype.setAuthor(getCurrentUser().getLoginName());
		reportDefPrototype.setDetailsCached(true);
		reportDefPrototype.setParent(this);
		return reportDefPrototype;
	}
	
	/**
	 * Runs only when nothing is cached yet. The server fills each holder with arrays of the same
	 * length, and rep_def_num gives how many rows to read.
	 */
	public List<DataObject> getChildren() throws UserException {
		if(isChildrenCached())
			return children;
		
		// Needs a parent folder here; unlike the prototype path, there is no null check.
		int folder_id = getParentLdsFolder().getId();
		String inp_owner = getCurrentUser().getLoginName();

		// A throwaway definition with this node as parent, used only to work out the read
		// divisions sent to the server.
		DataReportDefinition rd = new DataReportDefinition();
		rd.setParent(this);
		int[] inp_perm_domain_id = rd.getReadDivisions();
		short perm_num = (short)inp_perm_domain_id.length;
	
		ShortHolder rep_def_num = new ShortHolder();
		long_sequenceHolder report_def_id = new long_sequenceHolder();
		string_sequenceHolder rep_def_name = new string_sequenceHolder();
		string_sequenceHolder rep_def_desc = new string_sequenceHolder();
		string_sequenceHolder owner = new string_sequenceHolder();
		long_sequenceHolder perm_domain_id = new long_sequenceHolder();
		string_sequenceHolder author = new string_sequenceHolder();
		long_sequenceHolder created = new long_sequenceHolder();
		long_sequenceHolder updated = new long_sequenceHolder();
		string_sequenceHolder updated_by = new string_sequenceHolder();
		
		SpaceServersWrapper.getQrAdminServer().getFunctions().w_ilfo_qrd_gch(folder_id, 
						inp_owner, 
						perm_num,
						rep_def_num,
						inp_perm_domain_id,
						report_def_id, 
						rep_def_name, 
						rep_def_desc, 
						owner, 
						perm_domain_id, 
						author, 
						created, 
						updated, 
						updated_by);
		
		int counter = 0;  
	
	    for (int i = 0;i < rep_def_num.value;i++) {
			counter ++;
			DataReportDefinition tmpObj = new DataReportDefinition(rep_def_name.value[i]);

			tmpObj.setId (report_def_id.value[i]);
			tmpObj.setName(rep_def_name.value[i]);
			tmpObj.setDescription(rep_def_desc.value[i]);
			// The server sends seconds; they are widened to long before multiplying by 1000, so
			// 1700000000 s becomes milliseconds without int overflow.
			tmpObj.setCreated(new Date((long)created.value[i] * 1000));
			tmpObj.setUpdated(new Date((long)updated.value[i] * 1000));
			tmpObj.setUpdatedBy(updated_by.value[i]);		

			tmpObj.setAuthor(author.value[i]);
			tmpObj.setOwner(new User(owner.value[i]));
			tmpObj.setDivision(perm_domain_id.value[i]);
			
			tmpObj.setParent(this);
			children.add(tmpObj);
	    }//for
	
	
	
		// counter ends equal to rep_def_num.value.
		childrenSize = counter;
		// Later calls return the same list without asking the server again.
		setChildrenCached(true);
		return children;	
	}//getChildren
	
	
	/*******************************************************************/
	/******** methods used for data displayed in data table ********/
	/*******************************************************************/
	
	public String[] getColumnHeaders(){ 
		return ClassIdentifiers.DATA_FIELDS_DATA_REPORTING_NODE; 
	}
    
    /**
     * Only index 0 has a value; any other index returns the text "wrong index".
     */
    public Object getColumnValue(int pIndex){
        if(pIndex == 0){
            return ClassIdentifiers.CLASS_DESC_DATA_REPORTING_NODE;
        }
        return ("wrong index"); 
    }    
	
	 public boolean isEditable() {//edit
        return false;
    }//isEditable

	public boolean isRemoveable() {//delete
        return false;
    }//isRemoveable 
	
	/**
	 * The parent must implement IOwnedObject, or the cast throws ClassCastException.
	 */
	public Division getDivision(){
		return ((IOwnedObject)getParent()).getDivision();
	}
	
	/*******************************************************/
	/*******************************************************/
	/*******************************************************/
	/****** methods for cut & paste interface support ******/
	/*******************************************************/
	/*******************************************************/
	
	public boolean acceptChild(IHierarchy child){
		if (!(child instanceof DataReportDefinition)) return false;
		
		// The superclass check must pass first; after that the child's parent LDS must be this
		// node's own object, compared by reference.
		boolean accpt = super.acceptChild(child);
		if (!accpt)
			return false;
		else if (((DataObject) child).getParentLds() == this.getParentLds())
			return true;
		else
			return false;
	}//acceptChild
	
	public void setBookmark(IHierarchy theParent, Hashtable<String, IHierarchy> mementoHolder)
	throws UserException {
		// The bookmark is keyed by the parent's id and the folder report-definition node subtype.
		BmFixedNode fn = new BmFixedNode(0, ((DataObject) getParent()).getId(), ProxySubType.PROXY_SUBTYPE_FOLDER_RD_NODE);
		fn.insertBookmark(this, theParent, mementoHolder);
	}
	
	public PasteAttributesInfo[] getPasteableAttributes() {
		return PASTEABLE_ATTRIBUTES_INFO;
	}//getPasteableAttributes
	
	public boolean acceptAttributesFrom(IHierarchy template) throws Exception{
		// True if at least one child accepts the template; those children become the paste set.
		if(template instanceof DataReportDefinition)
			return childrenAcceptAttributesFrom(template);
		else return false;
	}//acceptAttributesFrom
	
	private boolean childrenAcceptAttributesFrom(IHierarchy template) throws Exception{
		// Cleared first so the set only holds children that accept this template; getChildren may
		// call the server.
		childrenForPasteAttr.clear();
		List<DataObject> ch = getChildren();
		boolean accept = false;
		for(int i = 0; i < ch.size(); ++i){
			DataObject datObj = ch.get(i);
			if(datObj.acceptAttributesFrom(template)){
				childrenForPasteAttr.add(datObj);
				accept = true;
			}
		}
		return accept;
	}//childrenAcceptAttributesFrom
	
	/**
	 * Builds one chain of vetoes from the children left in the paste set and returns its head, or
	 * null if no child objects.
	 */
	public VetoDescription canPaste(IPasteAttributes template,
										  String[] attributes,
										  Hashtable<String, Object> mementoHolder,
										  Component parentComponent) throws Exception {
		VetoDescription vd = null;
		VetoDescription lastVd = null;
		VetoDescription currVd = null;
		DataObject dataObj = null;
		for (Iterator<DataObject> iterator = childrenForPasteAttr.iterator(); iterator.hasNext();) {
			dataObj = iterator.next();
			currVd = dataObj.canPaste(template,
									  attributes,
									  mementoHolder,
									  parentComponent);
			if(currVd == null) continue;
			
			// The first veto becomes the head. lastVd then walks to the tail, so a child's veto
			// that is itself a chain is appended whole.
			if(vd == null) {
				vd = currVd;
				lastVd = vd;
				while(lastVd != null && lastVd.getNext() != null){
					lastVd = lastVd.getNext();
				}
			} else if(lastVd != null){
				lastVd.setNext(currVd);
				while(lastVd != null && lastVd.getNext() != null){
					lastVd = lastVd.getNext();
				}
			}
			
			
			// A cancel stops the loop and marks the head. The cancelling child and any later
			// children stay in the set.
			if(currVd.isCanceled()){
				vd.setCanceled(true);
				break;
			}
			// A child that raised a veto without cancelling leaves the paste set; children with no
			// veto stay for doPaste.
			iterator.remove();
		}
		return vd;
	}//canPaste
	
	public void doPaste(IPasteAttributes template,
					 String[] attributes,
					 String revComment, 
					 Hashtable<String, Object> mementoHolder) throws Exception {
		DataObject dataObj = null;
		// Pastes into every child still in the set; if canPaste was not called first, that is
		// every child that accepted the template.
		for(int i = 0; i < childrenForPasteAttr.size(); ++i) {
			dataObj = childrenForPasteAttr.get(i);
			dataObj.doPaste(template, attributes, revComment, mementoHolder);
		}//for i
	}//doPaste
	
	

}//class DataReportingNode
