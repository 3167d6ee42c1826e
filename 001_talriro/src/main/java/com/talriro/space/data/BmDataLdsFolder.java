/*
 * Bookmark proxy for a folder of the LDS folder subtype that can be moved. Unlike the other folder
 * bookmarks shown, it also reports support for revert, required comments, parent revisions and
 * change detection. Its icon and read permission come from the data folder type, and it accepts
 * attributes only from data folders.
 */
package com.talriro.space.data;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.navigator.icons.SpaceIcons;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;

import javax.swing.ImageIcon;

import org.omg.CORBA.UserException;

/**
 * BmDataLdsFolder
 *
 * 
 */
public class BmDataLdsFolder extends DefaultProxy2
{
 	/**
     * Constructor
     * 
     * @param folder_id ID of the object to create.
     */
    public BmDataLdsFolder(int folder_id)
    {
        super();

        // The target is set by folder type, LDS subtype and folder ID; the sub ID is the subtype's
        // own ID rather than 0.
        this.targetType = ProxyType.PROXY_TYPE_FOLDER;
        this.targetSubType = ProxySubType.PROXY_SUBTYPE_FOLDER_LDS_FOLDER;
        this.targetId = folder_id;
        this.targetSubId = ProxySubType.PROXY_SUBTYPE_FOLDER_LDS_FOLDER.getId();
    }

	/////////////////////////////////////////////////////////////////////////
	// ProxyDataObject implementation 
	/////////////////////////////////////////////////////////////////////////
    /**
     * @see com.talriro.navigator.hierarchy.DataObject#getClassIdent()
     */
    public String getClassIdent()
    {
        return "BmDataLdsFolder";
    }

	/**
	 * @see com.talriro.navigator.hierarchy.DataObject#isBookmark()
	 */
	public boolean isBookmark()
	{
		return true;
	}

    /**
     * @see com.talriro.navigator.hierarchy.DataObject#isMoveable()
     */
    public boolean isMoveable()
    {
        return true;
    }
    
    /**
     * @see com.talriro.navigator.hierarchy.DataObject#acceptAttributesFrom(com.talriro.navigator.hierarchy.IHierarchy)
     */
    public boolean acceptAttributesFrom(IHierarchy template)
            throws UserException
    {
        // Looks through the template to its real object. The template must be a DataObject or the
        // cast throws ClassCastException, and only a real object whose class ident is "DataFolder"
        // is accepted.
        String s = ((DataObject) template).getRealObject().getClassIdent();
        if (s.equals("DataFolder"))
        {
            return true;
        }
        return false;
    }
    
    /**
     * @see com.talriro.navigator.repository.AbstractData#getIcon(boolean,
     *      boolean, boolean, boolean)
     */
    public ImageIcon getIcon(boolean isSelected, boolean isExpanded,
            boolean isLeaf, boolean hasFocus)
    {
        return SpaceIcons.getIcon("DataFolder");
    }
    
    /**
     * @see com.talriro.navigator.interfaces.ICoreModifiable#getSupportedRevertMode()
     */
    public int getSupportedRevertMode()
    {
        // Always reports revert mode 3, whatever the folder's state.
        return 3;
    }
    
    /**
     * @see com.talriro.navigator.interfaces.ICoreLockable#isCommentRequired()
     */
    public boolean isCommentRequired()
    {
        return true;
    }
    
    /**
     * @see com.talriro.navigator.hierarchy.DefaultHierarchy#isParentRevisionsSupported()
     */
    public boolean isParentRevisionsSupported()
    {
        return true;
    }
    
    /**
     * @see com.talriro.navigator.hierarchy.DefaultHierarchy#isChangeDeterminable()
     */
    public boolean isChangeDeterminable()
    {
        return true;
    }
    
    /**
     * @see com.talriro.space.data.DefaultProxy2#getReadPermRealObject()
     */
    public PermissionObject getReadPermRealObject()
    {
        // Read access is checked with the READ permission of the SPACE_DataFolder object, matching
        // the data folder icon the bookmark shows.
        return new PermissionObject("SPACE_DataFolder",
                                                                new Permission[]{PermissionAdapter.READ_PERMISSION});
    }

}
