/*
 * Runs MPC searches on the remote server through a result-set factory found via a corbaloc URL
 * built from the server config. getResultSet hands back a fresh remote result set for the caller
 * to page through. getSearchResult does a complete search itself: it reads one page sized
 * Integer.MAX_VALUE, deserializes it into rows, then deactivates the remote set.
 */
package com.talriro.space.servers.search;

import com.talriro.caps.ServerConfig;
import com.talriro.server.space.search.MPCSearchResultSet;
import com.talriro.server.space.search.MPCSearchResultSetFactory;
import com.talriro.server.space.search.MPCSearchResultSetFactoryHelper;
import com.talriro.server.space.search.MPCSearchResultSetHelper;
import com.talriro.server.space.search.SearchException;
import com.talriro.server.space.search.SearchResultSet;
import com.talriro.space.search.MPCSearch;
import com.talriro.space.search.SpaceSearch;
import com.talriro.utility.Utilities;

import org.omg.CORBA.InvalidPolicies;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CORBA.PolicyError;

public final class MpcSearchServer extends SearchServer {
	private MPCSearchResultSetFactory factory;

	public MpcSearchServer(ServerConfig serverConfig) throws PolicyError, InvalidName, InvalidPolicies {
		super(serverConfig.getTimeout());
		
		// Masking with 0xFFFF maps, for example, a port value of 70000 to 4464, which keeps it
		// within 0 to 65535.
		String mpcConnectStr = "corbaloc::" + serverConfig.getHost() + ":" + (serverConfig.getPort() & 0xFFFF) + "/space/search/com.talriro.space.search.server.MPCSearchResultSetFactory";
		org.omg.CORBA.Object mpcObj = getOrb().string_to_object(mpcConnectStr); 
		factory = MPCSearchResultSetFactoryHelper.narrow(mpcObj);	 
	}
	
	
	public SearchResultSet getResultSet(SpaceSearch search) {
		// Each call creates a new remote result set from the serialized search, and the factory
		// returns its reference as a string.
		String rs = factory.createResultSet(search.toByteArray());
		org.omg.CORBA.Object obj = getOrb().string_to_object(rs);
        return MPCSearchResultSetHelper.narrow(obj);
	}
	
	
	/**
	 * MPC full search to find all matching rows from the query
	 * 
	 * @param mpcSearch - with predicate to move across network
	 * @return MPC values
	 * @throws SearchException in case of error 
	 */
	public Object[][] getSearchResult(MPCSearch mpcSearch) throws SearchException {
		if (mpcSearch == null) {
			// A null search is rejected locally before the server is contacted.
			throw new IllegalStateException("mpcSearch = null");
		}
		
		String rs = factory.createResultSet(mpcSearch.toByteArray());
		org.omg.CORBA.Object obj = getOrb().string_to_object(rs);
        MPCSearchResultSet resultSet = MPCSearchResultSetHelper.narrow(obj);
        resultSet.setPageSize(Integer.MAX_VALUE);
        // execute must run before getPage so that the page holds the query's rows.
        resultSet.execute(SpaceSearch.SEARCH_USER_ID);
        
        byte[] serPage =  resultSet.getPage();
        // The page arrives as serialized bytes and is cast to rows of objects.
        Object[][] page = (Object[][]) Utilities.deserializeFromByteArrayNoEx(serPage);
		
        // Deactivation comes last because the rows must be read first.
        resultSet.deactivate(SpaceSearch.SEARCH_USER_ID);
		
		return page;
	}
	

	@Override
	public void dispose() {
		super.dispose();
		// Cleared after the base class is disposed, so neither search method can be used
		// afterwards.
		factory = null;
	}
}
