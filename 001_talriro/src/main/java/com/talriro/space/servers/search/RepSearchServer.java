/*
 * Runs report-definition searches on the remote server through a factory resolved from a corbaloc
 * URL built from the server config. getResultSet returns a new remote result set for the caller to
 * drive. getSearchResult performs a complete search: it takes one page sized to hold every row,
 * deserializes it and deactivates the remote set.
 */
package com.talriro.space.servers.search;

import com.talriro.caps.ServerConfig;
import com.talriro.server.space.search.RepDefSearchResultSet;
import com.talriro.server.space.search.RepDefSearchResultSetFactory;
import com.talriro.server.space.search.RepDefSearchResultSetFactoryHelper;
import com.talriro.server.space.search.RepDefSearchResultSetHelper;
import com.talriro.server.space.search.SearchException;
import com.talriro.server.space.search.SearchResultSet;
import com.talriro.space.search.RepDefSearch;
import com.talriro.space.search.SpaceSearch;
import com.talriro.utility.Utilities;

import org.omg.CORBA.InvalidPolicies;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CORBA.PolicyError;

public final class RepSearchServer extends SearchServer {
	private RepDefSearchResultSetFactory factory;

	public RepSearchServer(ServerConfig serverConfig) throws PolicyError, InvalidName, InvalidPolicies {
		super(serverConfig.getTimeout());
		
		// Masking keeps the port within 0 to 65535; for example, -1 becomes 65535.
		String rdConnectStr = "corbaloc::" + serverConfig.getHost() + ":" + (serverConfig.getPort() & 0xFFFF) + "/space/search/com.talriro.space.search.server.RepDefSearchResultSetFactory";
		org.omg.CORBA.Object rdObj = getOrb().string_to_object(rdConnectStr); 
		factory = RepDefSearchResultSetFactoryHelper.narrow(rdObj);		
	}
	
	
	public SearchResultSet getResultSet(SpaceSearch serverSearch) {
		// The factory answers with a stringified reference, which the ORB converts and the helper
		// narrows to the report-definition type.
		String rs = factory.createResultSet(serverSearch.toByteArray());
		org.omg.CORBA.Object obj = getOrb().string_to_object(rs);
        return RepDefSearchResultSetHelper.narrow(obj);
	}
	
	
	/**
	 * Full report definition search to find all matching rows from the query.
	 * @param repDefSearch
	 * @return the matching rows
	 * @throws com.talriro.server.space.search.SearchException
	 */
	public Object[][] getSearchResult(RepDefSearch repDefSearch) throws SearchException {
		if (repDefSearch == null) {
			// A null search is rejected locally with IllegalStateException, before any remote
			// call.
			throw new IllegalStateException("repDefSearch = null");
		}
		
		String rs = factory.createResultSet(repDefSearch.toByteArray());
		org.omg.CORBA.Object obj = getOrb().string_to_object(rs);
        RepDefSearchResultSet resultSet = RepDefSearchResultSetHelper.narrow(obj);
        // A page size of Integer.MAX_VALUE lets the single getPage call return all matching rows.
        resultSet.setPageSize(Integer.MAX_VALUE);
        // The query must run before the page is fetched.
        resultSet.execute(SpaceSearch.SEARCH_USER_ID);
        
        byte[] serPage =  resultSet.getPage();
        Object[][] page = (Object[][]) Utilities.deserializeFromByteArrayNoEx(serPage);
		
        // The remote result set is deactivated only after its page has been copied locally.
        resultSet.deactivate(SpaceSearch.SEARCH_USER_ID);
		
		return page;
	}
	

	@Override
	public void dispose() {
		super.dispose();
		// Cleared after the base class is disposed, so both search methods are unusable
		// afterwards.
		factory = null;
	}
}
