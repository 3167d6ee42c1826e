package com.talriro.space.data;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.UserException;

/**
 * This class is used to show <code>DataOrganizationalFolder</code> objects
 * inside the navigator.
 */
public class DataOrganizationalFolder extends DataObject {
	private static Logger log4j = Logger.getLogger(DataOrganizationalFolder.class);

    /**
     * Creates a new DataOrganizationalFolder with an empty name.
     */
    public DataOrganizationalFolder() {
        this("");
    }
    
    public DataOrganizationalFolder(String pLabel) {
        super(pLabel);
    }
    
    /**
     * Returns the class identifier for this object.
     * @return the class identifier for this object.
     */
    public String getClassIdent() {
        // Used for the permission object name, for icon lookup and for the same-class check in
        // acceptChild and acceptAttributesFrom.
        return "OrganizationalFolder";
    }
    
    /**
     * Returns the class description for this object.
     * @return the class description for this object.
     */
	public String getClassLabel() {
		return ClassIdentifiers.CLASS_DESC_ORG_FOLDER;
	}

    public PermissionObject getPermissionObject() {
    	// Permission name is the SPACE prefix plus the class ident, which gives
    	// "SPACE_OrganizationalFolder".
    	return new PermissionObject(
				SPACE+getClassIdent(),
				new Permission[]{
					PermissionAdapter.READ_PERMISSION,
					PermissionAdapter.WRITE_PERMISSION,
					PermissionAdapter.DELETE_PERMISSION,
					PermissionAdapter.CREATE_CHILDREN_PERMISSION});
    }
    
    /**
     * Returns a list of objects which iis allowed as child of a DataOrganizationalFolder.
     * These are DataLdsFolder and DataOrganizationalFolder.
     * @return a list of the prototypes.
     */
	public List<DataObject> getChildPrototypes() {
		// Both prototypes take the current user as author, owner and updater, and this folder's
		// division.
		List<DataObject> prototypes = new ArrayList<DataObject>();
		// create a prototype DataLdsFolder
		DataLdsFolder folder = new DataLdsFolder();
		folder.setParent(this);
		folder.setAuthor(getCurrentUser().getLoginName());
		folder.setUpdated(new Date());
		folder.setUpdatedBy(getCurrentUser().getLoginName());
		folder.setOwner(getCurrentUser());
		folder.setDivision(getDivision());
		// Marked as cached so fetchDetails, which clone calls, does not query the server for an
		// object that has no stored id yet.
		folder.setDetailsCached(true);
		prototypes.add(folder);

		// create a prototype DataOrganizationalFolder
		DataOrganizationalFolder orgFolder = new DataOrganizationalFolder();
		orgFolder.setParent(this);
		orgFolder.setAuthor(getCurrentUser().getLoginName());
		orgFolder.setUpdated(new Date());
		orgFolder.setUpdatedBy(getCurrentUser().getLoginName());
		orgFolder.setOwner(getCurrentUser());
		orgFolder.setDivision(getDivision());
		orgFolder.setDetailsCached(true);
		prototypes.add(orgFolder);
		
		return prototypes;
	}

	/**
	 * Gets all DataLdsFolder and DataOrganizationalFolder which are children
	 * of this DataOrganizationalFolder by calling the getChildFolders of 
	 * DataLDS.
	 * @see {@link DataLDS#getChildFolders(DataOrganizationalFolder)}
	 */
	public List<DataObject> getChildren() throws UserException {
		if (isChildrenCached()) {
			return children;
		}
		// The list is cleared before the refill. getChildFolders has to add to this same list,
		// because childrenSize is read from it afterwards.
		children.clear();
		DataLDS.getChildFolders(this);
		// If getChildFolders throws, the cached flag stays false and the next call retries from an
		// empty list.
		setChildrenCached(true);
		childrenSize = children.size();
		return children;
	}

	/**
	 * Returns the child <code>DataLdsFolder</code> with a type safe cast.
	 * These are all <code>DataLdsFolder</code> items for the whole tree under this
	 * <code>DataOrganizationalFolder</code>.
	 * 
	 * @return the child <code>DataLdsFolder</code> with a type safe cast.
	 */
	public List<DataLdsFolder> getChildLdsFolders() {
		try {
			List<DataLdsFolder> allLdsFolders = new Vector<DataLdsFolder>();
			// Collects LDS folders from the whole subtree, not only direct children. Returns null
			// rather than an empty list when loading fails.
			DataLDS.fillChildLdsFolders(getChildren(), allLdsFolders);
			return allLdsFolders;
		} catch (UserException ue) {
			log4j.warn("", ue);
			return null;
		}
	}

	/**
	 * Returns all the child <code>DataOrganizationalFolder</code> objects as a
	 * type safe cast.
	 * 
	 * @return all the child <code>DataOrganizationalFolder</code> objects as a
	 *         type safe cast.
	 */
	public List<DataOrganizationalFolder> getChildOrgFolders() {
		try {
			List<DataOrganizationalFolder> allOrgFolders = new Vector<DataOrganizationalFolder>();
			DataLDS.fillChildOrgFolders(getChildren(), allOrgFolders);
			return allOrgFolders;
		} catch (UserException ue) {
			log4j.warn("", ue);
			return null;
		}
	}

    /**
     * Returns the header for the columns of a DataLds object.
     * This is a hardcoded version and is implemented seperately in every object.
     * @return the column headers.
     */
	public String[] getColumnHeaders() {
		return ClassIdentifiers.DATA_FIELDS_DATA_LDS;
	}

	/**
	 * Children are allowed for this object.
	 */
    public boolean isParent() {
        return true;
    }
    
    /**
     * Updates an organizational folder given its members using a helper method (setDetails).
     */
    public void update() throws UserException {
        // The flag 1 selects update in setDetails, and 0 selects insert.
        setDetails((short) 1);
    }
    
    /**
     * Inserts a new organizational folder given its members using a helper method (setDetails).
     */
    public void insert() throws UserException {
        setDetails((short) 0);
    }

    /**
     * Gets the folder details from the server function w_orfo_gdt. 
     */
    public void fetchDetails() throws UserException {
        // already cached
        if (isDetailsCached()) {
            return;
        }
        int       folder_id             = getId();
        IntHolder parent_folder_id      = new IntHolder();
        IntHolder perm_domain_id        = new IntHolder();
        StringHolder owner              = new StringHolder();
        StringHolder folder_name        = new StringHolder();
        StringHolder folder_description = new StringHolder();
        StringHolder author             = new StringHolder();
        IntHolder   created             = new IntHolder();
        IntHolder updated               = new IntHolder();
        StringHolder updated_by         = new StringHolder();
        // Output values arrive through the holders. created and updated come back in seconds.
        SpaceServersWrapper.getAppServer().getFunctions().w_orfo_gdt(folder_id, parent_folder_id, perm_domain_id,
                owner, folder_name, folder_description, author, created,
                updated, updated_by);
        
        // ok, fill this data object
        setDivision(perm_domain_id.value);

        setOwner(new User(owner.value));

        setName(folder_name.value);
        setDescription(folder_description.value);
        setAuthor(author.value);
        // The 1000L makes the multiplication long. 1000000000 seconds becomes 1000000000000 ms,
        // which would overflow int.
        setCreated(new Date(created.value*1000L));
        setUpdated(new Date(updated.value*1000L));
        setUpdatedBy(updated_by.value);
        
        // Set only after all fields are filled. A server error leaves the flag false so the next
        // call tries again.
        setDetailsCached(true);
    }
    
    /**
     * Helper method that inserts or updates an <code>DataOrganizationalFolder</code>
     * with the server function w_orfo_sdt.
     * @param function_flag 0 to insert, 1 to update the <code>DataOrganizationalFolder</code>.
     * @throws UserException on server errors.
     */
    private void setDetails(short function_flag) throws UserException {
        IntHolder   folder_id               = new IntHolder(getId());
        // Requires a division, an owner and a parent LDS to be set; a missing one fails here
        // before any server call.
        int         perm_domain_id          = (int) getDivision().getId();
        String      owner                   = getOwner().getLoginName();
        String      folder_name             = getName();
        String      folder_description      = getDescription();
        int         root_object_id          = getParentLds().getId();
        int         parent_folder_id        = getParentFolderId();
        String      author                  = getAuthor();
        // Sent in whole seconds, so milliseconds are dropped. The holder returns the time the
        // server stored.
        IntHolder   updated                 = new IntHolder((int) (getUpdated().getTime()/1000));
        // The current user is recorded as updater before the value is read and sent.
        setUpdatedBy(getCurrentUser().getLoginName());
        String      updated_by              = getUpdatedBy();
        
        SpaceServersWrapper.getAppServer().getFunctions().w_orfo_sdt(function_flag, folder_id, parent_folder_id, perm_domain_id,
                owner, folder_name, folder_description, root_object_id,
                author, updated, updated_by);
        // update updated date.
        setUpdated(new Date(updated.value*1000L));
        
        // update id
        if (function_flag == 0) {
            // On insert, the server returns the new id in the holder, and the creation time is
            // taken from the returned update time.
            setId(folder_id.value);
            // update createded date.
            setCreated(getUpdated());
        }
    }

    /**
     * Returns the parent folder's id as an int. 
     * This is -1 if the parent is not a <code>DataOrganizationalFolder</code>.
     */
    int getParentFolderId() {
		// -1 means the parent is not an organizational folder, for example a DataLdsFolder or no
		// parent.
		return (getParent() instanceof DataOrganizationalFolder) ? ((DataObject) getParent())
						.getId()
						: -1;
	}

    /**
     * Deletes an <code>DataOrganizationalFolder</code> given its id and 
     * the last updated time.
     */
	public void delete() throws UserException {
		int folder_id = getId();
		// Same seconds conversion as in setDetails.
		int updated = (int) (getUpdated().getTime() / 1000);
		SpaceServersWrapper.getAppServer().getFunctions().w_evfo_del(folder_id, updated);
	}

	/**
	 * A <code>DataOrganizationalFolder</code> is moveable.
	 * @return Always true
	 */
    public boolean isMoveable() {return true;}
    
    /**
     * A <code>DataOrganizationalFolder</code> is copyable.
     * @return Always true
     */
    public boolean isCopyable() {return true;}
    
    /**
     * Checks whether a <code>DataOrganizationalFolder</code> can accept a given child node.
     * @param child the candidate child.
     * @return true if the <code>DataOrganizationalFolder</code> can accept a given child node.
     */
    public boolean acceptChild(IHierarchy child) {
        // Only the two folder types may be placed under an organizational folder.
        if (!(child instanceof DataLdsFolder) 
                && !(child instanceof DataOrganizationalFolder)) return false;
        
        // Moves or copies across LDS boundaries are refused.
        if (!objectsInTheSameLds(child, this)) return false;
        // a folder must not become a child of itself or of one of its descendants
        if (child instanceof DataOrganizationalFolder) {
            IHierarchy hParent = this;
            // The walk starts with this folder itself, so a folder cannot become its own child.
            // Matches need both the same id and the same class ident.
            while (hParent != null) {
                if (hParent.getId() == child.getId()
                        && hParent.getClassIdent().equals(child.getClassIdent())) {
                    return false;
                }
                hParent = hParent.getParent();
            }
        }
        return true;
    }
   
    /**
     * Sets this <code>DataOrganizationalFolder</code> as bookmark.
     */
	@Override
	public void setBookmark(IHierarchy theParent,
			Hashtable<String, IHierarchy> mementoHolder) throws UserException {
		// The bookmark is built from this folder's id.
		new BmDataOrgFolder(this.getId()).insertBookmark(this, theParent, mementoHolder);
	}
	
	/**
	 * Narrows the return type. All copying is done in DataObject.clone.
	 */
	@Override
	public DataOrganizationalFolder clone() {
		return (DataOrganizationalFolder) super.clone();
	}
}
