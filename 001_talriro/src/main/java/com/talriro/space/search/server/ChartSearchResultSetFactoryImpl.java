/*
 * Turns a serialized chart search into a live CORBA result set and returns that object's
 * stringified reference. The bytes are decoded through SpaceSearchServer, the search is wrapped in
 * a ChartSearchResultSet, and the tie is then activated on the shared search POA.
 */
package com.talriro.space.search.server;

import com.talriro.server.space.search.SPCSearchResultSetFactoryPOA;
import com.talriro.server.space.search.SPCSearchResultSetPOATie;
import com.talriro.space.search.ChartSearch;
import com.talriro.space.search.SpaceSearch;

import org.apache.log4j.Logger;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAPackage.ServantAlreadyActive;
import org.omg.PortableServer.POAPackage.ServantNotActive;
import org.omg.PortableServer.POAPackage.WrongPolicy;

public class ChartSearchResultSetFactoryImpl extends SPCSearchResultSetFactoryPOA
{
	/** Log4j logger */
	private static Logger log4j = Logger.getLogger(ChartSearchResultSetFactoryImpl.class);

	public String createResultSet(byte[] bytes)
	{
		SpaceSearch ss = SpaceSearchServer.getSearchFromByteArray(bytes);
		if (ss!=null && ss instanceof ChartSearch)
		{
			POA searchPoa = SpaceSearchServer.getSearchPoa();
			ChartSearchResultSet chartResultSet = 
					new ChartSearchResultSet((ChartSearch)ss);
			try
			{
				SPCSearchResultSetPOATie resultSet = new SPCSearchResultSetPOATie(chartResultSet, searchPoa);
				// Activation must come before servant_to_reference, which asks the POA for the
				// reference of this already-active servant.
				searchPoa.activate_object(resultSet);
				org.omg.CORBA.Object ref = searchPoa.servant_to_reference(resultSet);
				// The result set keeps its own reference before the string goes out to the caller.
				chartResultSet.setCorbaObject(ref);
				return SpaceSearchServer.getOrb().object_to_string(ref);
			}
			catch (ServantNotActive e) {log4j.error("Check servant: ", e);}
			catch (ServantAlreadyActive e) {log4j.error("Check servant: ", e);}
			catch (WrongPolicy e) {log4j.error("Check policy: ", e);}
		}
		// Null means either the bytes were not a ChartSearch or a POA error was logged above.
		return null;
	}

}
