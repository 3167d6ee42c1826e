/*
 * CORBA factory that turns a serialized search into a remote result set: the bytes are read back
 * into a SpaceSearch, wrapped in an MPCSearchResultSet, tied to the search POA and activated, and
 * the reference is returned as a string.
 */
package com.talriro.space.search.server;

import com.talriro.server.space.search.MPCSearchResultSetFactoryPOA;
import com.talriro.server.space.search.MPCSearchResultSetPOATie;
import com.talriro.space.search.MPCSearch;
import com.talriro.space.search.SpaceSearch;

import org.apache.log4j.Logger;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAPackage.ServantAlreadyActive;
import org.omg.PortableServer.POAPackage.ServantNotActive;
import org.omg.PortableServer.POAPackage.WrongPolicy;

/**
 * Creates the result set of a MPCSearch: activates it in the search POA and returns its IOR, or null
 * if the search is not a MPCSearch or the result set can't be activated.
 */
public class MPCSearchResultSetFactoryImpl
extends MPCSearchResultSetFactoryPOA{
	private static Logger log4j = Logger.getLogger(MPCSearchResultSetFactoryImpl.class);

	public String createResultSet(byte[] search){
		SpaceSearch ss = SpaceSearchServer.getSearchFromByteArray(search);
		// Anything that is not an MPCSearch, including bytes that read back as null, gets null.
		if ((ss!=null) && (ss instanceof MPCSearch)){
			POA searchPoa = SpaceSearchServer.getSearchPoa();
			MPCSearchResultSet searchResultSet = new MPCSearchResultSet((MPCSearch)ss);
			try {
				MPCSearchResultSetPOATie resultSet =
					new MPCSearchResultSetPOATie(searchResultSet, searchPoa);
				// The tie is activated first so that servant_to_reference can find its reference;
				// the result set keeps that reference, whose string form is the answer.
				searchPoa.activate_object(resultSet);
				org.omg.CORBA.Object ref = searchPoa.servant_to_reference(resultSet);
				searchResultSet.setCorbaObject(ref);
				return SpaceSearchServer.getOrb().object_to_string(ref);
			} catch (ServantNotActive e) {
				log4j.error("Check servant: ", e);
			} catch (ServantAlreadyActive e) {
				log4j.error("Check servant: ", e);
			} catch (WrongPolicy e) {
				log4j.error("Check policy: ", e);
			}
			return null;
		}
		return null;
	}
}
