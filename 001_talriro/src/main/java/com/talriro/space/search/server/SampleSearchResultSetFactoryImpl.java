/*
 * Decodes a search from bytes and, when it is a SampleSearch, publishes a SampleSearchResultSet
 * for it as a CORBA object and returns the stringified reference. The result set is wrapped in a
 * tie servant, activated on the search POA shared through SpaceSearchServer, and its reference is
 * turned into a string by the shared ORB. Null means the bytes gave no SampleSearch or the POA
 * rejected activation.
 */
package com.talriro.space.search.server;

import com.talriro.server.space.search.SampleSearchResultSetFactoryPOA;
import com.talriro.server.space.search.SampleSearchResultSetPOATie;
import com.talriro.space.search.SampleSearch;
import com.talriro.space.search.SpaceSearch;

import org.apache.log4j.Logger;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAPackage.ServantAlreadyActive;
import org.omg.PortableServer.POAPackage.ServantNotActive;
import org.omg.PortableServer.POAPackage.WrongPolicy;

public class SampleSearchResultSetFactoryImpl extends SampleSearchResultSetFactoryPOA {
	private static Logger log4j = Logger.getLogger(SampleSearchResultSetFactoryImpl.class);

	public String createResultSet(byte[] search){
		SpaceSearch ss = SpaceSearchServer.getSearchFromByteArray(search);
		if ((ss!=null) && (ss instanceof SampleSearch)){
			POA searchPoa = SpaceSearchServer.getSearchPoa();
			SampleSearchResultSet sampleResultSet = new SampleSearchResultSet((SampleSearch)ss);
			try {
				SampleSearchResultSetPOATie resultSet = 
					new SampleSearchResultSetPOATie(sampleResultSet, searchPoa);
				searchPoa.activate_object(resultSet);
				org.omg.CORBA.Object ref = searchPoa.servant_to_reference(resultSet); 
				// The result set keeps its own reference, stored before the string form is
				// returned to the caller.
				sampleResultSet.setCorbaObject(ref);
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
