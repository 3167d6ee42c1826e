/*
 * Runs query searches on the remote server. The constructor resolves a query result-set factory
 * from a corbaloc URL of the configured host and port. getResultSet turns each serialized search
 * into a new remote result set by narrowing the stringified reference the factory returns. The
 * caller drives paging, execution and deactivation of that set.
 */
package com.talriro.space.servers.search;

import com.talriro.caps.ServerConfig;
import com.talriro.server.space.search.QuerySearchResultSetFactory;
import com.talriro.server.space.search.QuerySearchResultSetFactoryHelper;
import com.talriro.server.space.search.QuerySearchResultSetHelper;
import com.talriro.server.space.search.SearchResultSet;
import com.talriro.space.search.SpaceSearch;

import org.omg.CORBA.InvalidPolicies;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CORBA.PolicyError;

public final class QuerySearchServer extends SearchServer {
	private QuerySearchResultSetFactory factory;

	public QuerySearchServer(ServerConfig serverConfig) throws PolicyError, InvalidName, InvalidPolicies {
		super(serverConfig.getTimeout());
		// The port is masked with 0xFFFF, so the URL always carries a value from 0 to 65535.
		String quConnectStr = "corbaloc::" + serverConfig.getHost() + ":" + (serverConfig.getPort() & 0xFFFF) + "/space/search/com.talriro.space.search.server.QuerySearchResultSetFactory";
		org.omg.CORBA.Object quObj = getOrb().string_to_object(quConnectStr); 
		factory = QuerySearchResultSetFactoryHelper.narrow(quObj);		
	}
	
	
	public SearchResultSet getResultSet(SpaceSearch serverSearch) {
		String rs = factory.createResultSet(serverSearch.toByteArray());
		org.omg.CORBA.Object obj = getOrb().string_to_object(rs);
        return QuerySearchResultSetHelper.narrow(obj);
	}
	
	

	@Override
	public void dispose() {
		super.dispose();
		// After this, getResultSet has no factory and must not be called.
		factory = null;
	}
}
