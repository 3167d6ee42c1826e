package com.talriro.space.data;

/**
 * BmDataCalcParam
 *
 */
public class BmDataCalcParam extends ProxyDataCalcParam
{
	/////////////////////////////////////////////////////////////////////////
	// Constructor 
	/////////////////////////////////////////////////////////////////////////
	/**
	 * Creates BmDataCalcParam object.
	 * 
	 * @param calcParamId since a dataobject should only exists once this
	 *            calcParamId defines a unique dataobject.
	 */
	public BmDataCalcParam(int calcParamId)
	{
		// Bookmark form of the calc parameter proxy. The id is passed on unchanged.
		super(calcParamId);
	}
	
	/////////////////////////////////////////////////////////////////////////
	// ProxyDataObject implementation 
	/////////////////////////////////////////////////////////////////////////
    /**
     * @see com.talriro.navigator.hierarchy.DataObject#getClassIdent()
     */
    public String getClassIdent()
    {
        // A fixed literal, so renaming the class does not change it.
        return "BmDataCalcParam";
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
