/*
 * Turns a serialized search sent by a CORBA client into a remote result-set object and returns its
 * stringified reference. The buffer is decoded through SpaceSearchServer, and only a QuerySearch
 * gets a QuerySearchResultSet. That result set is wrapped in a tie servant and activated on the
 * shared search POA, and its reference is stored back on it before the IOR string is returned.
 */
package com.talriro.space.search.server;

import com.talriro.server.space.search.QuerySearchResultSetFactoryPOA;
import com.talriro.server.space.search.QuerySearchResultSetPOATie;
import com.talriro.space.search.QuerySearch;
import com.talriro.space.search.SpaceSearch;

import org.apache.log4j.Logger;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAPackage.ServantAlreadyActive;
import org.omg.PortableServer.POAPackage.ServantNotActive;
import org.omg.PortableServer.POAPackage.WrongPolicy;

public class QuerySearchResultSetFactoryImpl extends QuerySearchResultSetFactoryPOA {
	private static Logger log4j = Logger.getLogger(QuerySearchResultSetFactoryImpl.class);
	
	// Implement the IDL <-> java mapping
	public String createResultSet(byte[] buffer) {
		SpaceSearch ss = SpaceSearchServer.getSearchFromByteArray(buffer);
		
		// Decoding may give null or another SpaceSearch subtype; both skip straight to the null
		// return.
		if (ss != null && ss instanceof QuerySearch) {
			POA searchPoa = SpaceSearchServer.getSearchPoa();
			// create the implement object
			QuerySearchResultSet qResultSet = new QuerySearchResultSet((QuerySearch)ss);
			
			try {
				// Create an object reference from the implementation
				QuerySearchResultSetPOATie resultSet = new QuerySearchResultSetPOATie(qResultSet, searchPoa);
				searchPoa.activate_object(resultSet);
	
				// The servant is already active, so the reference maps to it.
				org.omg.CORBA.Object ref = searchPoa.servant_to_reference(resultSet);
				// attach the CORBA reference to the result set
				qResultSet.setCorbaObject(ref);
				// Return the IOR string for the created search object            
				return SpaceSearchServer.getOrb().object_to_string(ref);
			} catch (ServantNotActive e) {
				log4j.error("Check servant: ", e);
			} catch (ServantAlreadyActive e) {
				log4j.error("Check servant: ", e);
			} catch (WrongPolicy e) {
				log4j.error("Check policy: ", e);
			}
		}
		// Null tells the caller that creation failed; errors are only logged.
		return null;
	}
}
