package com.talriro.space.data;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.ua.Division;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.utility.Localizer;

import java.util.List;

/**
 * Class for the root bookmark folder
 */
public class DataBookmarkRootFolder extends DataBookmarkFolder{
	
	public DataBookmarkRootFolder(){
		super();
		setId(FixedNodeId.ROOT_BOOKMARK_FOLDER_ID.getId());
	}
	
	/* (non-Javadoc)
	 * @see DataObject#getPermissionObject()
	 */
	public PermissionObject getPermissionObject(){
		return new PermissionObject("SPACE_BookmarkNode", new Permission []{
				PermissionAdapter.READ_PERMISSION,
				PermissionAdapter.CREATE_CHILDREN_PERMISSION
		});
	}
	
	/**
	 * We override this method here,
	 * because the canCreate permission has to be checked for all divisions
	 */
	public boolean isCreateChildsAllowed(){
		// True if at least one division grants create-children on the bookmark permission object;
		// null or empty means false.
		PermissionAdapter pa = this.getPermissionAdapter();
		Division divs[] = pa.getCreateChildsAllowedDivisions(getPermissionObject());
		return (divs != null && divs.length > 0);
	}
	
    /**
     * Wheter this node in the hierarchy tree is editable
     * @return true = editable and false otherwise
     */
    public boolean isEditable(){return false;}
    /**
     * Wheter this node in the hierarchy tree is removeable
     * @return true = removeable and false otherwise
     */
    public boolean isRemoveable(){return false;}
    
    public boolean isCopyable(){
    	return false;
    }
    
    /**
     * Returns the object id in the Database
     */
    public int getId(){
        // Always -1 for the root, whatever id the constructor stored.
        return -1;
    }
    
    /**
     * In the table of the main folders the root shows its name.
     */
    public Object getColumnValue(int index)
    {
        return toString();
    }

    /**
     * Returns a string version of this object
     */
    public String toString()
    {
    	return (Localizer.localize(this, "label.bookmarks", "Bookmarks"));
    }
    
    /**
     * Gets the available ChildPrototypes for this folder
     * @return List of child prototypes, or null without the create children permission
     */
    public List<DataObject> getChildPrototypes()
    {
    	// Without create-children permission this returns null, not an empty list.
    	if (isPermitted(PermissionAdapter.CREATE_CHILDREN_PERMISSION)) {
    		return super.getChildPrototypes();
    	}
    	return null;
    }
    
    /**
     * Only bookmark folders may be placed directly under the root; every other node is rejected.
     */
    public boolean acceptChild(IHierarchy child){
    	if (child instanceof DataBookmarkFolder){
    		return true;
    	}
    	return false;
    }
    
    /**
     * Wheter this node is moveable in the hierarchy tree
     * @return true = moveable and false otherwise
     */
    public boolean isMoveable(){return false;}
}
