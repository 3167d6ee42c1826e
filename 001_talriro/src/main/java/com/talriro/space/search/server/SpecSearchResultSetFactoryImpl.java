/*
 * Decodes a search from bytes and, when it is a SpecSearch, publishes a SpecSearchResultSet for it
 * as a CORBA object and returns the stringified reference. The result set is wrapped in a tie
 * servant, activated on the search POA held by SpaceSearchServer, and its reference is stringified
 * by the shared ORB. A null result means the bytes held no SpecSearch or the POA refused the
 * servant, which is logged.
 */
package com.talriro.space.search.server;

import com.talriro.server.space.search.SpecSearchResultSetFactoryPOA;
import com.talriro.server.space.search.SpecSearchResultSetPOATie;
import com.talriro.space.search.SpaceSearch;
import com.talriro.space.search.SpecSearch;

import org.apache.log4j.Logger;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAPackage.ServantAlreadyActive;
import org.omg.PortableServer.POAPackage.ServantNotActive;
import org.omg.PortableServer.POAPackage.WrongPolicy;

public class SpecSearchResultSetFactoryImpl 
extends SpecSearchResultSetFactoryPOA{
	private static Logger log4j = Logger.getLogger(SpecSearchResultSetFactoryImpl.class);

	public String createResultSet(byte[] search){
		SpaceSearch ss = SpaceSearchServer.getSearchFromByteArray(search);
		if ((ss!=null) && (ss instanceof SpecSearch)){
			POA searchPoa = SpaceSearchServer.getSearchPoa();
			SpecSearchResultSet specResultSet = new SpecSearchResultSet((SpecSearch)ss);
			try {
				SpecSearchResultSetPOATie resultSet = 
					new SpecSearchResultSetPOATie(specResultSet, searchPoa);
				searchPoa.activate_object(resultSet);
				org.omg.CORBA.Object ref = searchPoa.servant_to_reference(resultSet); 
				// The reference is set on the result set before its string form leaves this
				// method.
				specResultSet.setCorbaObject(ref);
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
