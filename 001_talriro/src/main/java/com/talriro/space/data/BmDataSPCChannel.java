package com.talriro.space.data;

/**
 * BmDataSPCChannel
 *
 */
public class BmDataSPCChannel extends ProxySPCChannel
{
	/////////////////////////////////////////////////////////////////////////
	// Constructor 
	/////////////////////////////////////////////////////////////////////////
	/**
	 * Creates BmDataSPCChannel object.
	 * 
	 * @param ch_id since a dataobject should only exists once this ch_id
	 *            defines a unique dataobject.
	 */
	public BmDataSPCChannel(int ch_id)
	{
		// Bookmark form of the SPC channel proxy. The channel id is passed on unchanged.
		super(ch_id);
	}

	/////////////////////////////////////////////////////////////////////////
	// ProxyDataObject implementation 
	/////////////////////////////////////////////////////////////////////////
    /**
     * @see com.talriro.navigator.hierarchy.DataObject#getClassIdent()
     */
    public String getClassIdent()
    {
        // A fixed literal, independent of the class name.
        return "BmDataSPCChannel";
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
		// No state is reported for this bookmark.
		return null;
	}

}
