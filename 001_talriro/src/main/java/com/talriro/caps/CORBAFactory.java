package com.talriro.caps;

import java.util.Properties;

import org.apache.log4j.Logger;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

import com.sun.corba.se.impl.oa.poa.BadServerIdHandler;
import com.sun.corba.se.impl.orb.ORBImpl;
import com.sun.corba.se.spi.ior.ObjectKey;
import com.sun.corba.se.spi.protocol.ForwardException;

/**
 * Holds the one ORB of the process. It is created on first use with the ORB classes of the suite,
 * the ORB settings of the system properties and those handed to {@link #init(String[], Properties)}.
 * <p>
 * A server is reached by "corbaloc::host:port/KEY", where KEY is the path of the object: the POA
 * names from the root POA and the object id, separated by '/', optionally led by the name of the
 * server (e.g. "space/search/com.talriro.space.search.server.SampleSearchResultSetFactory" for the
 * object "com.talriro...." of the POA "search"), or a name registered with
 * ORB.register_initial_reference. A request for such a path is forwarded to the object.
 */
public final class CORBAFactory
{
	private static Logger log4j = Logger.getLogger(CORBAFactory.class);

	private static final CORBAFactory instance = new CORBAFactory();

	private ORB orb;

	private CORBAFactory()
	{
	}

	/**
	 * @return the factory of the process
	 */
	public static CORBAFactory getInstance()
	{
		return instance;
	}

	/**
	 * @return the ORB of the process, created on first use
	 */
	public synchronized ORB getORB()
	{
		return init(new String[0], null);
	}

	/**
	 * Creates the ORB of the process with the given arguments and properties, unless it exists
	 * already.
	 * 
	 * @param args ORB arguments
	 * @param orbProperties ORB properties, may be null
	 * @return the ORB of the process
	 */
	public synchronized ORB init(String[] args, Properties orbProperties)
	{
		if (orb != null)
		{
			if (orbProperties != null && !orbProperties.isEmpty())
			{
				log4j.debug("ORB exists already, properties not applied: " + orbProperties);
			}
			return orb;
		}
		Properties props = new Properties();
		props.setProperty("org.omg.CORBA.ORBClass", "com.sun.corba.se.impl.orb.ORBImpl");
		props.setProperty("org.omg.CORBA.ORBSingletonClass", "com.sun.corba.se.impl.orb.ORBSingleton");
		if (orbProperties != null)
		{
			props.putAll(orbProperties);
		}
		orb = ORB.init(args == null ? new String[0] : args, props);
		if (orb instanceof ORBImpl)
		{
			((ORBImpl) orb).setBadServerIdHandler(new PathForwarder((ORBImpl) orb));
		}
		log4j.debug("ORB created: " + orb.getClass().getName());
		return orb;
	}

	/**
	 * Forwards a request whose object key is no key of this ORB, but the path of an object of one
	 * of its POAs.
	 */
	private static final class PathForwarder implements BadServerIdHandler
	{
		private final ORBImpl orb;

		PathForwarder(ORBImpl orb)
		{
			this.orb = orb;
		}

		@Override
		public void handle(ObjectKey objectKey)
		{
			String[] path = new String(objectKey.getId().getId()).split("/");
			// with and without the leading server name
			for (int first = 0; first < 2 && first < path.length - 1; first++)
			{
				org.omg.CORBA.Object obj = resolve(path, first);
				if (obj != null)
				{
					throw new ForwardException(orb, obj);
				}
			}
			throw new OBJECT_NOT_EXIST("no object " + new String(objectKey.getId().getId()));
		}

		private org.omg.CORBA.Object resolve(String[] path, int first)
		{
			try
			{
				POA poa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
				for (int i = first; i < path.length - 1; i++)
				{
					poa = poa.find_POA(path[i], false);
				}
				return poa.id_to_reference(path[path.length - 1].getBytes());
			}
			catch (Exception e)
			{
				return null;
			}
		}
	}
}
