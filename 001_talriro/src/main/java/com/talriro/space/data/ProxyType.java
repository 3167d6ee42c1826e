package com.talriro.space.data;

/**
 * This is the type definitions for the SPACE proxy classes.
 * 
 */
public enum ProxyType 
{
	/**
	 * The ids are not contiguous. Keys in the gaps, such as 102 or 200, map to no type.
	 */
	PROXY_TYPE_SPC						(1),
	PROXY_TYPE_SPEC						(2),
	PROXY_TYPE_FOLDER					(3),
	PROXY_TYPE_QUERY_TEMPLATE			(4),
	PROXY_TYPE_SAMPLE					(5),
	PROXY_TYPE_ORG_FOLDER	        	(6),
	PROXY_TYPE_REPORT_DEFINITION		(100),
	PROXY_TYPE_QUERY					(101),
	PROXY_TYPE_QUERY_GROUP				(103),
	PROXY_TYPE_RESULTS					(106),
	PROXY_TYPE_CALC_PARAM				(202),
	PROXY_TYPE_MPC						(303),
	PROXY_TYPE_SEARCH					(400);
	
	

    private int id;

	/**
	 * constructor
	 * @param anId the numerical key
	 */
	ProxyType(int anId)
	{
		id = anId;
	}
	
    /**
     * The narrowing cast is lossless, since the largest id is 400.
     */
    public short getId() 
    {
      return (short)id;
    } // getId
    
    /**
	 * Looks up the proxy type for a numerical key.
	 * @param anId the numerical key
	 * @return the matching proxy type, or null if none matches
	 */
	public static ProxyType getProxyType(int anId)
	{
		// This is a linear scan. An unknown key returns null rather than throwing.
		for (ProxyType pt : ProxyType.values() )
		{
			if ( pt.id == anId )
			{
				return pt;
			}
		} 
		
		return null;
	} // getProxyType
    

} // ProxyType
