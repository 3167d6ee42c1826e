/*
 * Runs calculated-parameter searches on the remote search server. The constructor resolves a
 * result-set factory from a corbaloc URL built from the server config. Each search asks that
 * factory for a new result set, which arrives as a stringified object reference that the ORB turns
 * into a typed proxy. getSearchResult does a whole search in one round trip sequence: it fetches
 * every row as a single page, deserializes it and then deactivates the remote result set.
 */
package com.talriro.space.servers.search;

import com.talriro.caps.ServerConfig;
import com.talriro.server.space.search.CalcParamSearchResultSet;
import com.talriro.server.space.search.CalcParamSearchResultSetFactory;
import com.talriro.server.space.search.CalcParamSearchResultSetFactoryHelper;
import com.talriro.server.space.search.CalcParamSearchResultSetHelper;
import com.talriro.server.space.search.SearchException;
import com.talriro.server.space.search.SearchResultSet;
import com.talriro.space.search.CalcParamSearch;
import com.talriro.space.search.SpaceSearch;
import com.talriro.utility.Utilities;

import org.omg.CORBA.InvalidPolicies;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CORBA.PolicyError;

public final class CalcSearchServer extends SearchServer {
	private CalcParamSearchResultSetFactory factory;

	public CalcSearchServer(ServerConfig serverConfig) throws PolicyError, InvalidName, InvalidPolicies {
		super(serverConfig.getTimeout());
		
		// Masking keeps the port within 0 to 65535; for example, a value of -25536 becomes 40000.
		String cpConnectStr = "corbaloc::" + serverConfig.getHost() + ":" + (serverConfig.getPort() & 0xFFFF) + "/space/search/com.talriro.space.search.server.CalcParamSearchResultSetFactory";
		org.omg.CORBA.Object cpObj = getOrb().string_to_object(cpConnectStr); 
		factory = CalcParamSearchResultSetFactoryHelper.narrow(cpObj);	
	}
	
	
	public SearchResultSet getResultSet(SpaceSearch serverSearch) {
		// The search travels as bytes, and the factory answers with a stringified reference rather
		// than the object itself.
		String rs = factory.createResultSet(serverSearch.toByteArray());
		org.omg.CORBA.Object obj = getOrb().string_to_object(rs);
        return CalcParamSearchResultSetHelper.narrow(obj);
	}
	
	
	public Object[][] getSearchResult(CalcParamSearch cpSearch) throws SearchException {
		if (cpSearch == null) {
			// A null search is rejected before any remote call is made.
			throw new IllegalStateException("cpSearch = null");
		}
		
		String rs = factory.createResultSet(cpSearch.toByteArray());
		org.omg.CORBA.Object obj = getOrb().string_to_object(rs);
        CalcParamSearchResultSet resultSet = CalcParamSearchResultSetHelper.narrow(obj);
        // With Integer.MAX_VALUE as the page size, the single getPage call returns all matching
        // rows.
        resultSet.setPageSize(Integer.MAX_VALUE);
        resultSet.execute(SpaceSearch.SEARCH_USER_ID);
        
        byte[] serPage =  resultSet.getPage();
        Object[][] page = (Object[][]) Utilities.deserializeFromByteArrayNoEx(serPage);
		
        // Deactivates the server-side result set only after its one page has been read.
        resultSet.deactivate(SpaceSearch.SEARCH_USER_ID);
		
		return page;
	}
	

	@Override
	public void dispose() {
		super.dispose();
		// Cleared after the base class is disposed, so neither search method may be called
		// afterwards.
		factory = null;
	}
}
