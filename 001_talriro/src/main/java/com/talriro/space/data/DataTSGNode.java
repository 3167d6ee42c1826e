package com.talriro.space.data;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.IOwnedObject;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;
import com.talriro.utility.Localizer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Node listing the TSGs of its parent event folder. It is built from the folder's events, keeping
 * only type 2.
 */
public class DataTSGNode extends DataObject {
  /**
   * DataTSGNode constructor with default label
   */
  public DataTSGNode() {
    this("");
  }
  /**
   * DataTSGNode constructor with label
   * @param pLabel label string
   */
  public DataTSGNode(String pLabel) {
    super(pLabel);
  }
  /**
   * get class identifier string
   * @return String - class identifier 
   */
  public String getClassIdent() {
    return "DataTSGNode";
  }

  /**
   * get class label string
   * @return String label of current class
   */  
  public String getClassLabel() {
    return ClassIdentifiers.CLASS_DESC_DATA_TSG_NODE;
  }
  /**
   * get permission object for this class
   * @return PermissionObject for the given class
   */
  public PermissionObject getPermissionObject() {
    // Permissions are checked under the event folder's name, not under a name of this class.
    return new PermissionObject(
        "SPACE_DataEventFolder",
        new Permission[] { 
          PermissionAdapter.READ_PERMISSION,
          PermissionAdapter.WRITE_PERMISSION,
          PermissionAdapter.DELETE_PERMISSION,
          PermissionAdapter.CREATE_CHILDREN_PERMISSION
        });
  }
  /**
   * Retrieve list of all data objects that might be allowable children of the 
   * current. Can be used to determine the content of the create submenu.
   * @return List of allowable children
   */
  public List<DataObject> getChildPrototypes() {
    List<DataObject> v = new ArrayList<DataObject>();
    DataTSG TSGPrototype = 
      new DataTSG(Localizer.localize(this, "label.tgs", "TSG"));
    TSGPrototype.setParent(this);
    TSGPrototype.setAuthor(getCurrentUser().getLoginName());
    TSGPrototype.setOwner(getCurrentUser());
    // Division comes from the parent, which must implement IOwnedObject.
    TSGPrototype.setDivision(((IOwnedObject)getParent()).getDivision());
    TSGPrototype.setDetailsCached(true);
    v.add(TSGPrototype);
    return v;
  }
  /**
   * Retrieve list of all TSGs in current folder
   * @return - list of all TSGs in current folder
   */
  public List<DataObject> getChildren() throws org.omg.CORBA.UserException {

    if(isChildrenCached()) return children;
  
	// read data from database
    int folder_id  = getFolderID(); // folder containing the TSGs
    String inp_owner = getOwner().getLoginName();
    // One permission object is sent, so perm_obj and perm_obj_num each hold exactly one entry.
    short recnum_perm_obj = 1;
    // Read divisions are those of the TSG class, taken from a fresh DataTSG.
    int[] readDivisions  = (new DataTSG()).getReadDivisions();
    short perm_num = (short)readDivisions.length;
    org.omg.CORBA.ShortHolder recnum = new 
    					   org.omg.CORBA.ShortHolder();
    short[] perm_obj = {9};
    short[] perm_obj_num = {0};
    int[] inp_perm_domain_id = readDivisions;

    long_sequenceHolder event_type_ids =					new long_sequenceHolder();
    long_sequenceHolder event_id =		 					new long_sequenceHolder();
    string_sequenceHolder event_name =						new string_sequenceHolder();
    string_sequenceHolder event_discription =				new string_sequenceHolder();
 	long_sequenceHolder out_created=						new long_sequenceHolder();
    string_sequenceHolder out_author=						new string_sequenceHolder();
    long_sequenceHolder out_updated=						new long_sequenceHolder(); 
    string_sequenceHolder out_updated_by=					new string_sequenceHolder(); 
    string_sequenceHolder out_owner=						new string_sequenceHolder(); 
    long_sequenceHolder out_perm_domain_id=					new long_sequenceHolder(); 

    SpaceServersWrapper.getAppServer().
      getFunctions().
      w_evfo_gch(folder_id, 
	              inp_owner, 
	              recnum_perm_obj, 
	              perm_num, 
	              recnum, 
	              perm_obj, 
	              perm_obj_num, 
	              inp_perm_domain_id,
	              event_type_ids,
	              event_id,
	              event_name,
	              event_discription,
	              out_created,
	              out_author,
	              out_updated,
	              out_updated_by,
	              out_owner,
	              out_perm_domain_id
				);
  
    setChildrenCached(true);
    int countTSG = 0; 
    // recnum counts all returned events, TSGs and others alike.
    for(int i = 0; i < recnum.value; i++){
      // event type 2 marks a TSG
      if( 2 == event_type_ids.value[i] ){
        DataTSG tmpTSG = new DataTSG(event_name.value[i]);
        tmpTSG.setId(event_id.value[i]);
        tmpTSG.setName(event_name.value[i]);
        tmpTSG.setDescription(event_discription.value[i]);
        tmpTSG.setAuthor(out_author.value[i]);
        tmpTSG.setCreated(new Date(1000L * out_created.value[i]));
  	    tmpTSG.setUpdated(new Date(1000L * out_updated.value[i]));
  	    tmpTSG.setUpdatedBy(out_updated_by.value[i]);
  	    tmpTSG.setOwner(new User(out_owner.value[i]));
  	    tmpTSG.setDivision(out_perm_domain_id.value[i]);
  	               
        tmpTSG.setParent(this);
        children.add(tmpTSG);
        
		countTSG++;

	  }
    }  

	// Counts only the TSGs added, not recnum.
	childrenSize = countTSG;

    return children;

  }
  /**
   * Get editable flag of the current node
   * @return - true if editable
   */
  public boolean isEditable() {
    return false;
  }
  /**
   * Get removable state of the current node
   * @return - true if removable
   */
  public boolean isRemoveable() {
    return false;
  }
  
  /**
   * Get bookmarkable state of the current node
   * @return - true if bookmarkable
   */
  public boolean isBookmarkable(){
  	// Never offered for bookmarking, unlike DataSpecChannelNode, which implements setBookmark.
  	return false;
  }

  
  public String[] getColumnHeaders() {
    return ClassIdentifiers.DATA_FIELDS_DATA_TSG_NODE;
  }
  /**
   * Retrieve folder id of the parent event folder.
   * @return folder id
   */
  public int getFolderID(){
    // The parent must be a DataEventFolder or the cast fails.
    return ((DataEventFolder)getParent()).getId();
  }

  /**
   * get column value for given index
   * @param anIndex index of the requested column value
   * @return the requested column value
   */
  public Object getColumnValue(int anIndex) {
    // The same label is returned for every column index.
    return ClassIdentifiers.CLASS_DESC_DATA_TSG_NODE;
  }
   
}
