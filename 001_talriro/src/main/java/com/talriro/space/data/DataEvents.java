/*
 * Builds the event-folder level of the data tree. getChildren asks the application server for the
 * folders in the current user's readable divisions and wraps each returned row in a
 * DataEventFolder whose parent is this node. It then caches the list until the cache flag is
 * cleared. getChildPrototypes supplies a blank folder for creation, and getPermissionObject
 * together with isCreateChildsAllowed decides whether creating one is allowed.
 */
package com.talriro.space.data;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Division;
import com.talriro.ua.IOwnedObject;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;
import com.talriro.utility.Localizer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.UserException;

public class DataEvents extends DataObject {

	/**
	 * Default constructor
	 */
	public DataEvents() {
		// The same class-description constant serves as both the label and the node name.
		super(ClassIdentifiers.CLASS_DESC_DATA_EVENTS);
		setName(ClassIdentifiers.CLASS_DESC_DATA_EVENTS);
	}
	/**
	 * @see com.talriro.space.data.DataObject#getChildren()
	 */
	public List<DataObject> getChildren()  throws UserException {
	    
	    // A cached list is returned as is, with no server call.
	    if(isChildrenCached()) {
	        return children;
	    }
	    
	    // remove all
	    children.clear();

	    String inp_owner = getCurrentUser().getLoginName();
	    // The readable divisions come from a fresh DataEventFolder, so the query uses the same
	    // division rights that a folder would report.
	    int[] readDivisions = new DataEventFolder().getReadDivisions();
		short perm_num = (short) readDivisions.length;
	    ShortHolder recnum_folder = new ShortHolder();
	    int[] inp_perm_domain_id = readDivisions;
	    long_sequenceHolder folder_id = new long_sequenceHolder();
	    long_sequenceHolder perm_domain_id = new long_sequenceHolder();
	    string_sequenceHolder owner = new string_sequenceHolder();
	    string_sequenceHolder folder_name = new string_sequenceHolder();
	    string_sequenceHolder folder_description = new string_sequenceHolder();
	    string_sequenceHolder author = new string_sequenceHolder();
	    long_sequenceHolder created = new long_sequenceHolder();
	    long_sequenceHolder updated = new long_sequenceHolder();
	    string_sequenceHolder updated_by = new string_sequenceHolder();
	    // Every holder is an out parameter filled by the server: recnum_folder gets the row count,
	    // and the sequence holders get arrays indexed by row.
	    SpaceServersWrapper.getAppServer().getFunctions().w_evfos_gch(
		                            inp_owner,
			                        perm_num,
			                        recnum_folder,
			                        inp_perm_domain_id,
			                        folder_id,
			                        perm_domain_id,
			                        owner,
			                        folder_name,
			                        folder_description,
			                        author,
			                        created,
			                        updated,
			                        updated_by);
	    
	    // With zero rows the cleared list is returned without setting the cache flag, so the next
	    // call queries the server again.
	    if(recnum_folder.value == 0) {
	    	return children;
	    }
	    
	    // Row i is read from the same index in every array, so the arrays must stay aligned.
	    for(int i=0; i<recnum_folder.value; i++)
		{
	    	DataEventFolder eventFolder = new DataEventFolder(folder_name.value[i]);
	    	eventFolder.setId(folder_id.value[i]);
	    	eventFolder.setName(folder_name.value[i]);
	    	eventFolder.setDescription(folder_description.value[i]);
	    	eventFolder.setAuthor(author.value[i]);
	    	eventFolder.setUpdatedBy(updated_by.value[i]);
	    	eventFolder.setOwner(new User(owner.value[i]));
	    	eventFolder.setDivision(perm_domain_id.value[i]);
	    	// The server times are seconds, and Date needs milliseconds; for example, 90 becomes
	    	// 90000. The 1000L keeps the product in long arithmetic.
	    	eventFolder.setUpdated(new Date(updated.value[i]*1000L));
	    	eventFolder.setCreated(new Date(created.value[i]*1000L));
	    	eventFolder.setParent(this);
		    children.add(eventFolder);
		}
	    // childrenSize records the server's row count alongside the cached list.
	    childrenSize = recnum_folder.value;
	    setChildrenCached(true);
		return children;
	}
	    
	/**
	 * getChildPrototypes
	 */
    public List<DataObject> getChildPrototypes() {
		// create & initialize
    	List<DataObject> prototypes = new ArrayList<DataObject>();
    	// The label is localized under "label.event_folder", with "Event Folder" as its default
    	// text.
    	DataEventFolder eventFolderPrototype = new DataEventFolder(Localizer.localize(this,"label.event_folder","Event Folder"));
    	eventFolderPrototype.setParent(this);
    	eventFolderPrototype.setAuthor(getCurrentUser().getLoginName());
    	eventFolderPrototype.setParent(this);
    	eventFolderPrototype.setOwner(getCurrentUser());
    	// The parent must implement IOwnedObject, or the cast throws ClassCastException. The new
    	// folder takes its division from that parent.
    	eventFolderPrototype.setDivision(((IOwnedObject)getParent()).getDivision());
		prototypes.add(eventFolderPrototype);
    	return prototypes;
	}
    
	/**
	 * Set necessary permission rights to create and build children in DataEventsNode
	 * 
	 * @see com.talriro.space.data.DataObject#getPermissionObject()
	 */
	public PermissionObject getPermissionObject() {
	    // The rights are checked against the "SPACE_DataRoot" object for read, delete, write and
	    // create-children.
	    return new PermissionObject("SPACE_DataRoot",
	            													new Permission[] 
	            												        {PermissionAdapter.READ_PERMISSION,  
																	PermissionAdapter.DELETE_PERMISSION, 
																	PermissionAdapter.WRITE_PERMISSION,
																	PermissionAdapter.CREATE_CHILDREN_PERMISSION});
    }
	
	public boolean isCreateChildsAllowed() {
	    PermissionAdapter pa = getPermissionAdapter();
	    Division[] divs = pa.getCreateChildsAllowedDivisions(getPermissionObject());
	    // Creating is allowed when at least one division grants create-children; a null or empty
	    // result gives false.
	    return divs != null && divs.length > 0;
    }	

	/**
	* @see com.talriro.space.data.DataObject#getClassIdent()
	*/
	public String getClassIdent() {
		return "DataEvents";
	}

	public String getClassLabel() {
		return ClassIdentifiers.CLASS_DESC_DATA_EVENTS;
	}

	/**
	 * @see com.talriro.space.data.DataObject#getColumnHeaders()
	 */
	public String[] getColumnHeaders() {
		return ClassIdentifiers.DATA_FIELDS_DATA_EVENTS;
	}

	public boolean isRemoveable() {
		return false;
	}

	public boolean isEditable() {
		return false;
	}

  /**
   * it's not possible to bookmark the whole node.
   * @return false
   */
  public boolean isBookmarkable() {
    return false;
  }
	
	/**
	 * @see com.talriro.space.data.DataObject#getColumnValue(int)
	 */
	public Object getColumnValue(int anIndex) {
		// Every column index returns the same description constant.
		return ClassIdentifiers.CLASS_DESC_DATA_EVENTS;
	}
}
