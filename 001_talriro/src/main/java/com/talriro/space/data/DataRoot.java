package com.talriro.space.data;

import com.talriro.navigator.hierarchy.IAutomationAction;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.navigator.DataRootAutomationGotoChart;
import com.talriro.ua.Division;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to show <code>DataRoot</code> objects
 * of the Space database.
 */
public class DataRoot extends DataObject {

    /**
     * Fixed id for every root. Because equality is class plus id, any two DataRoot instances are
     * equal.
     */
    public static final int ROOT_ID = -13579;
    private DataBookmarkRootFolder bookmarkRoot;
    private DataSources dss;
    private DataEvents de;
    private DataSampleTagNode dataTags;

    /**
     * Creates a new DataRoot object with a default name "".
     */
    public DataRoot() {
        super("");
        setId(ROOT_ID);
        Division defaultDivision = getDefaultDivision();
        User crtUser = getCurrentUser();
        setOwner(crtUser);
        // Keeps the current division when no default division is available.
        setDivision(defaultDivision != null ? defaultDivision : getDivision());

        dss = new DataSources();
        dss.setOwner(crtUser);
        // The sources and events nodes are created once and parented here. getChildren reuses them
        // rather than recreating them.
        dss.setParent(this);

        // create "Events" node..
        de = new DataEvents();
        de.setOwner(crtUser);
        de.setParent(this);
        
        dataTags = new DataSampleTagNode(crtUser, this);
    }

    /**
     * Gets the permission object for this <code>DataRoot</code>.
     * The permissions are read, delete, write and create children.
     * @return The permission object for this <code>DataRoot</code>.
     * @see PermissionAdapter
     */
    public PermissionObject getPermissionObject() {
        return new PermissionObject(
                SPACE + "DataRoot",
                new Permission[] {
                        PermissionAdapter.READ_PERMISSION,
                        PermissionAdapter.DELETE_PERMISSION,
                        PermissionAdapter.WRITE_PERMISSION,
                        PermissionAdapter.CREATE_CHILDREN_PERMISSION });
    }


    /**
     * Checks if there is at least one division in which creating children
     * is allowed.
     * 
     * @return true if the user is allowed to create childs
     */
    public boolean isCreateChildsAllowed() {
    	PermissionAdapter pa = getPermissionAdapter();
    	Division[] divs = pa.getCreateChildsAllowedDivisions(getPermissionObject());
    	return (divs != null && divs.length > 0);
    }

    /**
     * Checks if the <code>DataRoot</code> has child bookmarks and returns 4
     * otherwise 3.
     * 
     * @return number of children
     */
    public int getChildNum() {
        // Depends only on whether a bookmark root has been created by getChildren; it is 3 before
        // the first load.
        return (bookmarkRoot != null) ? 4 : 3;
    }

    /**
     * Gets the class identifier of this <code>DataRoot</code> object which is
     * simply the name Of the class.
     * 
     * @return The class identifier.
     */
    public String getClassIdent() {
        return "DataRoot";
    }

    /**
     * Gets the class label, always empty "" for the <code>DataRoot</code>.
     * 
     * @return Always empty "" for the <code>DataRoot</code>.
     */
    public String getClassLabel() {
        return "";
    }

    /**
     * Gets the children of this <code>DataRoot</code>.
     * These are the Bookmarks (if permitted), Data Sources, Events and sample tags.
     * @return a list of children.
     */
    public List<DataObject> getChildren(){
                
        if (isChildrenCached()) {
            return children;
        }
        
        // A new list is built and swapped in, so a list returned earlier is not altered by a
        // reload.
        List<DataObject> newChildren = new ArrayList<DataObject>();

        if (bookmarkRoot != null) {
            // A reused node forgets its children, so its subtree reloads after the root is
            // refreshed.
            bookmarkRoot.forgetChildren();
            newChildren.add(bookmarkRoot);
        } else {
            DataBookmarkRootFolder tempBookmarkRoot = new DataBookmarkRootFolder();
            // The bookmark root is kept only if it may be read. When it is refused, it is tried
            // again on the next uncached load.
            if (tempBookmarkRoot.isPermitted(PermissionAdapter.READ_PERMISSION)) {
                bookmarkRoot = tempBookmarkRoot;
                bookmarkRoot.setParent(this);
                newChildren.add(bookmarkRoot);
            } else {
                bookmarkRoot = null;
            }
        }
        
        dss.forgetChildren();
        newChildren.add(dss);
        
        de.forgetChildren();
        newChildren.add(de);
        
        // The sample tag node is added without forgetting its children, unlike the sources and
        // events nodes.
        newChildren.add(dataTags);

        children = newChildren;
        setChildrenCached(true);
        childrenSize = children.size();

        return children;
    }

    /**
     * Returns the data events root node object beneath the data root
     * node and if not yet loaded load it. 
     *
     * @return the <code>DataEvents</code> root node.
     */
    public DataEvents getEventsRoot() {
        // Called for its side effect. On an uncached load it makes the events node drop its
        // children; de itself exists from construction.
        getChildren();
        return de;
    }

    /**
     * Checks if a <code>DataObject</code> is editable and returns always false
     * for the <code>DataRoot</code>.
     * 
     * @return true if a <code>DataObject</code> is editable.
     */
    public boolean isEditable() {
        return false;
    }

    /**
     * Checks if a <code>DataObject</code> is removable and returns always false
     * for the <code>DataRoot</code>.
     * 
     * @return true if a <code>DataObject</code> is removable.
     */
    public boolean isRemoveable() {
        return false;
    }

    /**
     * This object is not bookmarkable, so false is always returned.
     * 
     * @return data root is not bookmarkable, returnes equivalent to isRemoveable()
     * @see #isRemoveable()
     */
    public boolean isBookmarkable() {
        return false;
    }

    /**
     * Returns the header for the columns of a <code>DataRoot</code> object.
     * This is a hardcoded version and is implemented seperately in every object
     * (<code>DATA_FIELDS_DATA_ROOT</code> array values).
     * 
     * @return the header for the columns of a <code>DataRoot</code> object.
     */
    public String[] getColumnHeaders() {
        return ClassIdentifiers.DATA_FIELDS_DATA_ROOT;
    }

    /**
     * Gets the data source for the given <code>id</code> of the Data source
     * or null if no data object was found.
     * @param id the Data Source id to search the <code>DataSource</code> for.
     * @return the data source for the given <code>id</code> of the Data source
     * or null if no data object was found.
     */
    public DataSource getDataSourceForId(int id) {
        // getChildrenExt throws ExceptionWrapper instead of returning null on errors. Only
        // DataSources children are searched, and the first match wins.
        List<DataObject> sources = getChildrenExt(); 
        if (sources == null) {
            return null;
        }
        for (int i = 0; i < sources.size(); i++) {
            if (sources.get(i) instanceof DataSources) {
                DataSource ds = ((DataSources) sources.get(i)).getDataSourceForId(id);
                if (ds != null) {
                	return ds;
                }
            }
        }
        return null;
    }
    
	/**
	 * Returns the automation actions of the root, which is the
	 * "go to chart" action.
	 * @return the interface for the Automation action of the Navigator.
	 */
	public IAutomationAction[] getAutomationActions() {
		return new IAutomationAction[] { new DataRootAutomationGotoChart() };
	}
	
	/**
	 * Returns the Childrens of this <code>DataObject</code> as 
	 * <code>DataBookmarkRootFolder</code>.
	 * @return <code>DataBookmarkRootFolder</code> object from this <code>DataObject</code> 
	 *         children.
	 */
	public DataBookmarkRootFolder getBookmarkRoot() {
	    // Null when reading bookmarks is not permitted, since no bookmark root is added to the
	    // children then.
	    List<DataObject> childList = getChildren();
	    if (childList != null && childList.size() > 0) {
	        for (int i = 0; i < childList.size(); i++) {
	            if (childList.get(i) instanceof DataBookmarkRootFolder) {
	                return (DataBookmarkRootFolder) childList.get(i);
	            }
	        }
	    }
	    return null;
	}
}
