package com.talriro.space.data;

/**
 * This is the sub type definitions for the SPACE proxy classes.
 * 
 */
public enum ProxySubType 
{
	/**
	 * The ids repeat across groups and are unique only within one proxy type. Resolve them through
	 * getProxySubType together with the ProxyType, never by id alone.
	 */
	PROXY_SUBTYPE_FOLDER_LDS_FOLDER		(0),
	PROXY_SUBTYPE_FOLDER_SPC_NODE		(1),
	PROXY_SUBTYPE_FOLDER_SPEC_NODE		(2),
	PROXY_SUBTYPE_FOLDER_QT_NODE		(3),
	PROXY_SUBTYPE_FOLDER_RD_NODE		(4),
	PROXY_SUBTYPE_FOLDER_CP_NODE		(5),
	PROXY_SUBTYPE_FOLDER_MPC_NODE		(6),
	PROXY_SUBTYPE_QT_QT					(0),
	PROXY_SUBTYPE_QT_QUERIES_NODE		(1),
	PROXY_SUBTYPE_QT_PARAMS_NODE		(2),
	PROXY_SUBTYPE_QT_QG_NODE			(3),
	PROXY_SUBTYPE_RD_RD					(0),
	PROXY_SUBTYPE_RD_RESULTS_NODE		(1),
	PROXY_SUBTYPE_RD_SCHEDULE_NODE		(2),
	PROXY_SUBTYPE_SPC_CH				(0),
	PROXY_SUBTYPE_SPC_CKC				(1),
	PROXY_SUBTYPE_SPEC_CH				(0),
	PROXY_SUBTYPE_SPEC_CKC				(1),
	
	
	/**
	 * ZERO shares id 0 with the first member of every group. It is returned for proxy types that
	 * have no sub types.
	 */
	ZERO(0);

    private int id;

	/**
	 * constructor
	 * @param anId the numerical key
	 */
	ProxySubType(int anId)
	{
		id = anId;
	}


	
    /**
     * The id is stored as int and narrowed to short. All current ids fit.
     */
    public short getId() 
    {
      return (short)id;
    } // getId


	/**
	 * Maps a proxy type and a numerical key to the matching sub type.
	 * @param proxyType the proxy type
	 * @param anId the numerical key
	 * @return the sub type, ZERO for proxy types without sub types
	 */
	public static ProxySubType getProxySubType(ProxyType proxyType, int anId)
	{
		// A null proxyType throws NullPointerException. An id outside a group's range falls to
		// that group's last sub type. For example, FOLDER with 9 or -1 gives
		// PROXY_SUBTYPE_FOLDER_MPC_NODE.
		switch(proxyType)
		{
			case PROXY_TYPE_FOLDER:
			{
				if(anId == 0)
				{
					return PROXY_SUBTYPE_FOLDER_LDS_FOLDER;
				}
				else if(anId == 1)
				{
					return PROXY_SUBTYPE_FOLDER_SPC_NODE;
				}
				else if(anId == 2)
				{
					return PROXY_SUBTYPE_FOLDER_SPEC_NODE;
				}
				else if(anId == 3)
				{
					return PROXY_SUBTYPE_FOLDER_QT_NODE;
				}
				else if(anId == 4)
				{
					return PROXY_SUBTYPE_FOLDER_RD_NODE;
				}
				else if(anId == 5)
				{
					return PROXY_SUBTYPE_FOLDER_CP_NODE;
				}
				else
				{
					return PROXY_SUBTYPE_FOLDER_MPC_NODE;
				}
			} // folder
			
			case PROXY_TYPE_QUERY_TEMPLATE:
			{
				if(anId == 0)
				{
					return PROXY_SUBTYPE_QT_QT;
				}
				else if(anId == 1)
				{
					return PROXY_SUBTYPE_QT_QUERIES_NODE;
				}
				else if(anId == 2)
				{
					return PROXY_SUBTYPE_QT_PARAMS_NODE;
				}
				else
				{
					return PROXY_SUBTYPE_QT_QG_NODE;
				}
			} // query template
			
			case PROXY_TYPE_REPORT_DEFINITION:
			{
				if(anId == 0)
				{
					return PROXY_SUBTYPE_RD_RD;
				}
				else if(anId == 1)
				{
					return PROXY_SUBTYPE_RD_RESULTS_NODE;
				}
				else
				{
					return PROXY_SUBTYPE_RD_SCHEDULE_NODE;
				}
			} // report def
			
			case PROXY_TYPE_SPC:
			{
				if(anId == 0)
				{
					return PROXY_SUBTYPE_SPC_CH;
				}
				else
				{
					return PROXY_SUBTYPE_SPC_CKC;
				}
			} // spc
			
			case PROXY_TYPE_SPEC:
			{
				if(anId == 0)
				{
					return PROXY_SUBTYPE_SPEC_CH;
				}
				else
				{
					return PROXY_SUBTYPE_SPEC_CKC;
				}
			}  // spec
			
			// Any id is ignored for the other proxy types.
			default:
			{
				return ProxySubType.ZERO;
			}
		} // switch
	} // getProxySubType
	
	
	
	
    

} // ProxySubType
