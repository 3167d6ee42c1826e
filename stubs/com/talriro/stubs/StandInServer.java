/*
 * Part of the stand-ins for the CORBA servers of the suite that are not in this project (UA,
 * input API, SPACE admin): publishes a stand-in servant the way the servers of the suite are
 * reached, on localhost.
 */
package com.talriro.stubs;

import java.util.Properties;

import org.apache.log4j.Logger;
import org.omg.CORBA.ORB;
import org.omg.CORBA.Policy;
import org.omg.PortableServer.IdAssignmentPolicyValue;
import org.omg.PortableServer.LifespanPolicyValue;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.Servant;
import org.omg.PortableServer.POAPackage.AdapterNonExistent;

import com.talriro.caps.CORBAFactory;

/**
 * Publishes a servant under the object key "POA/functions" (e.g. "ua/functions") on the ports of
 * its server, in the ORB of the process.
 */
public final class StandInServer
{
	private static Logger log4j = Logger.getLogger(StandInServer.class);

	private StandInServer()
	{
	}

	/**
	 * Creates the ORB of the process listening on the given ports and activates the servant as
	 * "functions" in the persistent POA of the given path.
	 * 
	 * @param poaPath the names of the POA and its parents, separated by '/', the object key
	 *        without "/functions" (e.g. "ua" or "space/inputapi")
	 * @param servant the servant
	 * @param ports the ports to listen on; the first is the one of the object references
	 * @return the ORB, ready to run
	 * @throws Exception the servant could not be published
	 */
	public static ORB publish(String poaPath, Servant servant, int... ports) throws Exception
	{
		Properties props = new Properties();
		props.setProperty("com.sun.CORBA.POA.ORBPersistentServerPort", String.valueOf(ports[0]));
		props.setProperty("org.omg.CORBA.ORBServerId", "1");
		StringBuilder listen = new StringBuilder();
		for (int i = 1; i < ports.length; i++)
		{
			listen.append(listen.length() == 0 ? "" : ",").append("IIOP_CLEAR_TEXT:").append(ports[i]);
		}
		if (listen.length() > 0)
		{
			props.setProperty("com.sun.CORBA.transport.ORBListenSocket", listen.toString());
		}
		ORB orb = CORBAFactory.getInstance().init(new String[0], props);
		activate(orb, poaPath, servant);
		POA rootpoa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
		rootpoa.the_POAManager().activate();
		log4j.info(poaPath + "/functions ready on localhost:" + java.util.Arrays.toString(ports));
		return orb;
	}

	/**
	 * Activates a servant as "functions" in the persistent POA of the given path of an ORB, so
	 * that several stand-ins share the ORB and its port.
	 * 
	 * @param orb the ORB
	 * @param poaPath the names of the POA and its parents, separated by '/' (e.g. "space/stat")
	 * @param servant the servant
	 * @throws Exception the servant could not be activated
	 */
	public static void activate(ORB orb, String poaPath, Servant servant) throws Exception
	{
		POA rootpoa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
		Policy[] policies = new Policy[] {rootpoa.create_id_assignment_policy(IdAssignmentPolicyValue.USER_ID),
				rootpoa.create_lifespan_policy(LifespanPolicyValue.PERSISTENT)};
		POA poa = rootpoa;
		for (String poaName : poaPath.split("/"))
		{
			try
			{
				poa = poa.find_POA(poaName, false);
			}
			catch (AdapterNonExistent e)
			{
				poa = poa.create_POA(poaName, rootpoa.the_POAManager(), policies);
			}
		}
		poa.activate_object_with_id("functions".getBytes(), servant);
	}
}
