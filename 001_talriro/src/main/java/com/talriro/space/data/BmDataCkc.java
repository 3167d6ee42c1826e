/*
 * Bookmark proxy for a channel characteristic, identified by channel and characteristic IDs. It
 * can be moved, reports no state, and builds a display name of the form channel/characteristic.
 */
package com.talriro.space.data;

/**
 * BmDataCkc
 *
 */
public class BmDataCkc extends ProxyDataCkc
{
	/////////////////////////////////////////////////////////////////////////
	// Constructor 
	/////////////////////////////////////////////////////////////////////////
	/**
	 * Constructor
	 * 
	 * @param ch_id
	 * @param ckc_id
	 */
	public BmDataCkc(int ch_id, int ckc_id)
	{
		super(ch_id, ckc_id);
	}

	/////////////////////////////////////////////////////////////////////////
	// ProxyDataObject implementation 
	/////////////////////////////////////////////////////////////////////////
    /**
     * @see com.talriro.navigator.hierarchy.DataObject#getClassIdent()
     */
    public String getClassIdent()
    {
        return "BmDataCkc";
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
	 * @see com.talriro.navigator.hierarchy.DataObject#getState()
	 */
	public String getState()
	{
		return null;
	}
    
    /**
     * @see com.talriro.navigator.repository.AbstractData#toString()
     */
    public String toString()
    {
		// Uses the name of the target object's parent when the target is present and has a parent.
		// Otherwise the channel name is the second-to-last segment of the " / "-separated
		// navigation path. Example: the path "Plant / Line A / Temp" gives "Line A/" followed by
		// the inherited name. A path with fewer than three segments falls back to the name alone.
		String name = super.toString();

		Object targetObj = this.targetObject.get();
		if (targetObj != null && ((DataObject)targetObj).getParent() != null)
		{
			return ((DataObject)targetObj).getParent().toString() + "/" + name;
		}
		// otherwise take the channel name from the navigation path
		else if (this.targetNavPath != null && this.targetNavPath.length() > 0)
		{			
			int x = this.targetNavPath.lastIndexOf(" / ");
			if (x > 0)
			{
				String chName = this.targetNavPath.substring(0, x);
				x = chName.lastIndexOf(" / ");
				if (x > 0)
				{
					chName = chName.substring(x + 3);
					chName = chName.trim();
					return chName + "/" + name;
				}
			}
		}		
		
		return (name);        
    }

}
