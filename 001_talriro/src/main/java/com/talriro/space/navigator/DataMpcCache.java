package com.talriro.space.navigator;

import com.talriro.space.data.DataLdsFolder;
import com.talriro.space.data.DataMPCDef;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache for referenced MPCs.
 */
public final class DataMpcCache
{
	// Inner instance variables
	private Map<Integer, DataMPCDef> cache;
	
	public DataMpcCache()
	{
		super();
		cache = new HashMap<Integer, DataMPCDef>();
	}

    /**
     * @param folder The LDS folder to use for loading MPCs.
     * @param mpcId The ID of the MPC to return.
     * @return Returns the MPC for the given ID found in the given folder.
     */
	public DataMPCDef getDataMPCDef(DataLdsFolder folder, int mpcId)
    {
    	// Is this MPC in the cache?
        final Integer mpcKey = Integer.valueOf(mpcId);
        // Entries are keyed by ID alone, so a hit is returned whatever folder is passed.
        if (cache.containsKey(mpcKey)) {
    		return cache.get(mpcKey);
    	}
        
    	// Not in cache, load it!
        DataMPCDef mpcDef = folder.getMPCForId(mpcId);
        // A missing MPC is not cached, so every later call for that ID asks the folder again.
        if (mpcDef == null) return null;
        
        // Remember it!
        cache.put(mpcKey, mpcDef);
        return mpcDef;
    }
}
