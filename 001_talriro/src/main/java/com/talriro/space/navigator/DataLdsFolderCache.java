/*
 * Memoizes folder lookups by folder id. A lookup that misses the map asks the given DataLDS for
 * the folder and stores only non-null results.
 */
package com.talriro.space.navigator;

import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLdsFolder;

import java.util.HashMap;
import java.util.Map;

public final class DataLdsFolderCache {

	private Map<Integer, DataLdsFolder> cache;
	
	public DataLdsFolderCache() {
		cache = new HashMap<Integer, DataLdsFolder>();
	}
	
	/**
	 * The key is the folder id alone. A hit returns the stored folder whichever lds is passed. A
	 * miss that finds no folder stores nothing, so the next call asks the lds again.
	 */
	public DataLdsFolder getDataLdsFolder(DataLDS lds, int folderId)
	{
		Integer folderKey = Integer.valueOf(folderId);
		
		if (cache.containsKey(folderKey)) {
			return cache.get(folderKey);
		}
		else {
			DataLdsFolder folder = lds.getFolderForId(folderId);
			if (folder == null) {
				return null;
			}
			else {
				cache.put(folderKey, folder);
				return folder;
			}
		}
	}

}
