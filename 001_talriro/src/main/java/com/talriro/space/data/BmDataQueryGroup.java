/*
 * Bookmark proxy for a query group that is movable and editable, shows the query group icon, and
 * checks read access against the query group permission object.
 */
package com.talriro.space.data;

import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.navigator.icons.SpaceIcons;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;

import javax.swing.ImageIcon;

/**
 * BmDataQueryGroup
 *
 * 
 */
public class BmDataQueryGroup extends DefaultProxy
{
	/**
     * Constructor
     * 
     * @param query_group_id ID of the object to create.
     */
    public BmDataQueryGroup(int query_group_id)
    {
        super();

        // Query groups have no subtype, so subtype ZERO and sub ID 0 are used, and the group ID
        // alone identifies the target.
        this.targetType = ProxyType.PROXY_TYPE_QUERY_GROUP;
        this.targetSubType = ProxySubType.ZERO;
        this.targetId = query_group_id;
        this.targetSubId = 0;
    }

	/**
	 * @see com.talriro.navigator.hierarchy.DataObject#getClassIdent()
	 */
	public String getClassIdent()
	{
		return "BmDataQueryGroup";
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
	 * @see com.talriro.navigator.repository.AbstractData#getIcon(boolean,
	 *      boolean, boolean, boolean)
	 */
	public ImageIcon getIcon(boolean isSelected, boolean isExpanded,
			boolean isLeaf, boolean hasFocus)
	{
		return SpaceIcons.getIcon("DataQueryGroup");
	}
    
    /**
     * Reports the bookmark as editable in every case.
     */
    public boolean isEditable()
    {
        return true;
    }
    
    /**
     * @see com.talriro.space.data.DefaultProxy#getReadPermRealObject()
     */
    public PermissionObject getReadPermRealObject()
    {
        // Read access needs the READ permission on the SPACE_DataQueryGroup object.
        return new PermissionObject("SPACE_DataQueryGroup",
                                                                new Permission[]{PermissionAdapter.READ_PERMISSION});
    }
}
