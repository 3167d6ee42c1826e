/*
 * Bookmark proxy for a result that is movable but not editable and shows the result icon.
 */
package com.talriro.space.data;

import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.navigator.icons.SpaceIcons;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;

import javax.swing.ImageIcon;

/**
 * BmDataResult
 *
 * 
 */
public class BmDataResult extends DefaultProxy
{
	/**
     * Constructor
     * 
     * @param result_id ID of the object to create.
     */
    public BmDataResult(int result_id)
    {
        super();

        // Results have no subtype, so subtype ZERO and sub ID 0 are used, and the result ID alone
        // identifies the target.
        this.targetType = ProxyType.PROXY_TYPE_RESULTS;
        this.targetSubType = ProxySubType.ZERO;
        this.targetId = result_id;
        this.targetSubId = 0;
    }

	/**
	 * @see com.talriro.navigator.hierarchy.DataObject#getClassIdent()
	 */
	public String getClassIdent()
	{
		return "BmDataResult";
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
	public ImageIcon getIcon(boolean isSelected, boolean isExpanded, boolean isLeaf, boolean hasFocus)
	{
		return SpaceIcons.getIcon("DataResult");
	}
    
    /**
     * @see com.talriro.navigator.interfaces.ICoreEditable#isEditable()
     */
    public boolean isEditable()
    {
        // Always false, so a result bookmark is never editable.
        return false;
    }
    
    /**
     * @see com.talriro.space.data.DefaultProxy#getReadPermRealObject()
     */
    public PermissionObject getReadPermRealObject()
    {
        // Read access is checked with the READ permission of the SPACE_DataReportDefinition
        // object, not an object named after results.
        return new PermissionObject("SPACE_DataReportDefinition",
                                                                new Permission[]{PermissionAdapter.READ_PERMISSION});
    }
}
