/*
 * Bookmark proxy for a query, built on ProxyDataQuery from the query ID; it adds only its class
 * ident and marks itself as a movable bookmark.
 */
package com.talriro.space.data;

/**
 * BmDataQuery
 *
 */
public class BmDataQuery extends ProxyDataQuery
{
	/////////////////////////////////////////////////////////////////////////
	// Constructor 
	/////////////////////////////////////////////////////////////////////////
	/**
	 * Constructor
	 * 
	 * @param query_id
	 */
	public BmDataQuery(int query_id)
	{
		// All target setup is left to ProxyDataQuery.
		super(query_id);
	}
	
	/////////////////////////////////////////////////////////////////////////
	// ProxyDataObject implementation 
	/////////////////////////////////////////////////////////////////////////
    /**
     * @see com.talriro.navigator.hierarchy.DataObject#getClassIdent()
     */
    public String getClassIdent()
    {
        return "BmDataQuery";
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
