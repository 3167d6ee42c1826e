package com.talriro.space.data;

import com.talriro.space.common.ChCkcId;
import com.talriro.space.navigator.DataLdsFolderCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.omg.CORBA.UserException;

/**
 * This class contains the cache with all CKC belonging to this
 * division and meant for good performance when naviagion through LDS folders.
 * The cache is filled upon loading the LDS objects.
 *
 *
 */
public final class DataCkcCache {
    
    /**
     * The actual cache, which contains all CKC's for the division
     */
	private Map<ChCkcId,DataCKC> cache ;
	
    /**
     * The corresponding folder cache, which translates folder ID to the
     * folder object containing CKC. It is expected, that all folders have been read
     */
	private DataLdsFolderCache folderCache ;
	
	/**
     * Constructs a CkcCache
     * 
     * @param aFolderCache the folder cache to use
     * @param aCache the list of all CKC's
     */
	public DataCkcCache(DataLdsFolderCache aFolderCache, List<DataCKC> aCache)
	{
		folderCache = aFolderCache ;
		cache = new HashMap<ChCkcId,DataCKC>();

		// A null list leaves the cache empty, and entries are then loaded on demand.
		if ( aCache == null ) return ;

		// If an id appears twice, the later entry wins.
		for( DataCKC dataCKC : aCache ) cache.put( dataCKC.getChCkcId(), dataCKC );
	}
	
	
    /**
     * Gets a CKC
     * 
     * @param lds the corresponding lds object
     * @param chCkcId the ckc id.
     * @return the CKC object
     * @throws UserException  if an exception is thrown in the server
     */
	public DataCKC getDataCkc(DataLDS lds, ChCkcId chCkcId) throws UserException{
		// A stored null also counts as a hit.
		if ( cache.containsKey( chCkcId )) return cache.get( chCkcId );
		DataLdsFolder folder = folderCache.getDataLdsFolder(lds, chCkcId.getFolderId( folderCache ) );
		// A missing folder is not cached, so the next call looks it up again.
		if( folder == null ) return null ;
		DataCKC ckc = folder.getCkcForId( chCkcId ) ;
		// Whatever getCkcForId returns is stored, null included, so the folder is not asked again
		// for this id.
		cache.put(chCkcId, ckc);
		return ckc;
		
	}
	
	
	
}
