package com.talriro.space.data;

/**
 * BmDataMpcDef
 *
 */
public class BmDataMpcDef extends ProxyDataMPC
{
	/////////////////////////////////////////////////////////////////////////
	// Constructor 
	/////////////////////////////////////////////////////////////////////////
	/**
	 * Creates BmDataMpcDef object.
	 * 
	 * @param mpc_id since a dataobject should only exists once this
	 *            mpc_id defines a unique dataobject.
	 */
	public BmDataMpcDef(int mpc_id)
	{
		// Bookmark form of the MPC proxy. The id is passed on unchanged.
		super(mpc_id);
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
        return "BmDataMpcDef";
    }

	/**
	 * @see com.talriro.navigator.hierarchy.DataObject#isBookmark()
	 */
	public boolean isBookmark()
	{
		// Always a bookmark, and it can always be moved.
		return true;
	}

    /**
     * @see com.talriro.navigator.hierarchy.DataObject#isMoveable()
     */
    public boolean isMoveable()
    {
        return true;
    }

}
