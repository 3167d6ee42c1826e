package com.talriro.space.data;

/**
 * BmDataReportDefinition
 *
 */
public class BmDataReportDefinition extends ProxyDataRepDef
{
	/////////////////////////////////////////////////////////////////////////
	// Constructor 
	/////////////////////////////////////////////////////////////////////////
	/**
	 * Creates BmDataReportDefinition object.
	 * 
	 * @param rdId since a dataobject should only exists once this
	 *            rdId defines a unique dataobject.
	 */
	public BmDataReportDefinition(int rdId)
	{
		// Bookmark form of the report definition proxy. The id is passed on unchanged.
		super(rdId);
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
        return "BmDataReportDefinition";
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

}
