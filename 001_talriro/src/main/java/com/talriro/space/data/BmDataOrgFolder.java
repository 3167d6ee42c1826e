/*
 * Bookmark proxy for an organizational folder that can be moved, takes attributes from no
 * template, and uses the organizational folder icon and read permission.
 */
package com.talriro.space.data;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.navigator.icons.SpaceIcons;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;

import javax.swing.ImageIcon;

/**
 * BmDataOrgFolder
 * 
 */
public class BmDataOrgFolder extends DefaultProxy
{
	/**
	 * Constructor
	 * 
	 * @param folder_id ID of the object to create.
	 */
	public BmDataOrgFolder(int folder_id)
	{
		super();

		// An organizational folder has no subtype, so the subtype is ZERO and the sub ID is 0;
		// only the folder ID tells instances apart.
		this.targetType = ProxyType.PROXY_TYPE_ORG_FOLDER;
		this.targetSubType = ProxySubType.ZERO;
		this.targetId = folder_id;
		this.targetSubId = 0;
	}

	/**
	 * @see com.talriro.navigator.hierarchy.DataObject#getClassIdent()
	 */
	public String getClassIdent()
	{
		return "BmDataOrgFolder";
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
	{
		// Rejects every template, so attributes are never copied onto this bookmark.
		return false;
	}

	/**
	 * @see com.talriro.navigator.repository.AbstractData#getIcon(boolean,
	 *      boolean, boolean, boolean)
	 */
	public ImageIcon getIcon(boolean isSelected, boolean isExpanded, boolean isLeaf,
			boolean hasFocus)
	{
		return SpaceIcons.getIcon("OrganizationalFolder");
	}

    /**
     * @see com.talriro.space.data.DefaultProxy#getReadPermRealObject()
     */
    public PermissionObject getReadPermRealObject()
    {
        return new PermissionObject("SPACE_OrganizationalFolder",
                                                                new Permission[]{PermissionAdapter.READ_PERMISSION});
    }
}
