/*
 * Bookmark proxy for a query template that is movable and editable, shows the query template icon,
 * and checks read access against the query template permission object.
 */
package com.talriro.space.data;

import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.navigator.icons.SpaceIcons;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;

import javax.swing.ImageIcon;

/**
 * BmDataQueryTemplate
 *
 * 
 */
public class BmDataQueryTemplate extends DefaultProxy
{
	/**
     * Constructor
     * 
     * @param qt_id ID of the object to create.
     */
    public BmDataQueryTemplate(int qt_id)
    {
        super();

        // Query templates have no subtype, so subtype ZERO and sub ID 0 are used, and the template
        // ID alone identifies the target.
        this.targetType = ProxyType.PROXY_TYPE_QUERY_TEMPLATE;
        this.targetSubType = ProxySubType.ZERO;
        this.targetId = qt_id;
        this.targetSubId = 0;
    }

	/**
	 * @see com.talriro.navigator.hierarchy.DataObject#getClassIdent()
	 */
	public String getClassIdent()
	{
		return "BmDataQueryTemplate";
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
		return SpaceIcons.getIcon("DataQueryTemplate");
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
        // Read access needs the READ permission on the SPACE_DataQueryTemplate object.
        return new PermissionObject("SPACE_DataQueryTemplate",
                                                                new Permission[]{PermissionAdapter.READ_PERMISSION});
    }
}
