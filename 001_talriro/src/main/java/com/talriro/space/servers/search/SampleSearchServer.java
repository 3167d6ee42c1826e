/*
 * Runs sample searches on the remote server. The constructor resolves a sample result-set factory
 * from a corbaloc URL of the configured host and port. getResultSet turns each serialized search
 * into a new remote result set by narrowing the stringified reference the factory returns. The
 * caller pages, executes and deactivates that set.
 */
package com.talriro.space.servers.search;

import com.talriro.caps.ServerConfig;
import com.talriro.server.space.search.SampleSearchResultSetFactory;
import com.talriro.server.space.search.SampleSearchResultSetFactoryHelper;
import com.talriro.server.space.search.SampleSearchResultSetHelper;
import com.talriro.server.space.search.SearchResultSet;
import com.talriro.space.search.SpaceSearch;

import org.omg.CORBA.InvalidPolicies;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CORBA.PolicyError;

public final class SampleSearchServer extends SearchServer {
	private SampleSearchResultSetFactory factory;

	public SampleSearchServer(ServerConfig serverConfig) throws PolicyError, InvalidName, InvalidPolicies {
		super(serverConfig.getTimeout());
		// The port is masked with 0xFFFF, so it stays within 0 to 65535.
		String smplConnectStr = "corbaloc::" + serverConfig.getHost() + ":" + (serverConfig.getPort() & 0xFFFF) + "/space/search/com.talriro.space.search.server.SampleSearchResultSetFactory";
		org.omg.CORBA.Object smplObj = getOrb().string_to_object(smplConnectStr); 
		factory = SampleSearchResultSetFactoryHelper.narrow(smplObj);	
	}
	
	
	public SearchResultSet getResultSet(SpaceSearch serverSearch) {
		String rs = factory.createResultSet(serverSearch.toByteArray());
		org.omg.CORBA.Object obj = getOrb().string_to_object(rs);
        return SampleSearchResultSetHelper.narrow(obj);
	}
	
	
	@Override
	public void dispose() {
		super.dispose();
		// Once the factory is cleared, getResultSet cannot be used.
		factory = null;
	}
}
