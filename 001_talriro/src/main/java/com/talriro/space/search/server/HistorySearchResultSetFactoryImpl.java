/*
 * Turns serialized search bytes into a remote history result set by wrapping a
 * HistorySearchResultSet in a tie servant on the shared search POA. It returns that servant's
 * reference as a string from the ORB.
 */
package com.talriro.space.search.server;

import com.talriro.server.space.search.HistorySearchResultSetFactoryPOA;
import com.talriro.server.space.search.HistorySearchResultSetPOATie;
import com.talriro.space.search.HistorySearch;
import com.talriro.space.search.SpaceSearch;

import org.apache.log4j.Logger;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAPackage.ServantAlreadyActive;
import org.omg.PortableServer.POAPackage.ServantNotActive;
import org.omg.PortableServer.POAPackage.WrongPolicy;

public class HistorySearchResultSetFactoryImpl extends
		HistorySearchResultSetFactoryPOA {

	private static Logger log4j = Logger
	.getLogger(HistorySearchResultSetFactoryImpl.class);

	public String createResultSet(byte[] bytes) {
		SpaceSearch ss = SpaceSearchServer.getSearchFromByteArray(bytes);
		// A decode that yields null or a non-history search falls through to the null return.
		if (ss != null && ss instanceof HistorySearch) {
			POA searchPoa = SpaceSearchServer.getSearchPoa();
			HistorySearchResultSet historyResultSet = new HistorySearchResultSet((HistorySearch) ss);
			try {
				HistorySearchResultSetPOATie resultSet =new HistorySearchResultSetPOATie(historyResultSet, searchPoa);
				// Activation must come first, because servant_to_reference needs an active
				// servant.
				searchPoa.activate_object(resultSet);
				org.omg.CORBA.Object ref = searchPoa.servant_to_reference(resultSet);
				historyResultSet.setCorbaObject(ref);
				return SpaceSearchServer.getOrb().object_to_string(ref);
			} catch (ServantNotActive e) {
				log4j.error("Check servant: ",e);
			} catch ( WrongPolicy e) {
				log4j.error("Check policy: ",e);
			} catch (ServantAlreadyActive e) {
				log4j.error("Check servant: ",e);
			}
		}
		// Null means either an unsuitable search or an activation failure that was logged above.
		return null;
	}

}
