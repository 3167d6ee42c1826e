package com.talriro.space.data;

public enum ProxySubTypeSearch
{
	SAMPLE_SEARCH				(1),
	CHART_SEARCH				(2),
	SPEC_SEARCH					(3),
	CALC_PARAM_SEARCH			(4),
	QUERY_SEARCH				(5),
	REP_DEF_SEARCH				(6),
	MPC_SEARCH					(7);
	
	

    private int id;

	/**
	 * constructor
	 * @param anId the numerical key
	 */
	ProxySubTypeSearch(int anId)
	{
		id = anId;
	}
	
    public short getId() 
    {
      return (short)id;
    } // getId
    
    /**
	 * Looks up the search sub type for a numerical key.
	 * @param anId the numerical key
	 * @return the matching sub type, or null if none matches
	 */
	public static ProxySubTypeSearch getProxySubType(int anId)
	{
		// This is a linear scan over unique ids 1 to 7. Any other key, such as 0 or 8, gives null,
		// which callers must handle.
		for (ProxySubTypeSearch pt : ProxySubTypeSearch.values() )
		{
			if ( pt.id == anId )
			{
				return pt;
			}
		} 
		
		return null;
	} // getProxySubType
    

}
