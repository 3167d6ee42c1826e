/*
 * Runs history searches on the remote server. The constructor resolves the history result-set
 * factory from a corbaloc URL built from the configured host and port. getResultSet asks that
 * factory for a new result set per search and narrows the returned stringified reference to the
 * history type. Paging, execution and deactivation are left to the caller.
 */
package com.talriro.space.servers.search;

import com.talriro.caps.ServerConfig;
import com.talriro.server.space.search.HistorySearchResultSetFactory;
import com.talriro.server.space.search.HistorySearchResultSetFactoryHelper;
import com.talriro.server.space.search.HistorySearchResultSetHelper;
import com.talriro.server.space.search.SearchResultSet;
import com.talriro.space.search.SpaceSearch;

import org.omg.CORBA.InvalidPolicies;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CORBA.PolicyError;

public final class HistorySearchServer extends SearchServer {
	private HistorySearchResultSetFactory factory;

	public HistorySearchServer(ServerConfig serverConfig) throws PolicyError, InvalidName, InvalidPolicies {
		super(serverConfig.getTimeout());
		// The port is masked to 0 to 65535 before it goes into the URL.
		String histConnectStr = "corbaloc::" + serverConfig.getHost() + ":" + (serverConfig.getPort() & 0xFFFF) + "/space/search/com.talriro.space.search.server.HistorySearchResultSetFactory";
		org.omg.CORBA.Object histObj = getOrb().string_to_object(histConnectStr); 
		factory = HistorySearchResultSetFactoryHelper.narrow(histObj);	
	 
	}
	
	
	public SearchResultSet getResultSet(SpaceSearch serverSearch) {
		String rs = factory.createResultSet(serverSearch.toByteArray());
		org.omg.CORBA.Object obj = getOrb().string_to_object(rs);
        return HistorySearchResultSetHelper.narrow(obj);
	}
	
	

	@Override
	public void dispose() {
		super.dispose();
		// Once the factory is cleared, getResultSet cannot be used.
		factory = null;
	}
}
