package com.talriro.caps;

import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

import com.sun.corba.se.spi.orbutil.closure.Closure;
import com.sun.corba.se.spi.resolver.LocalResolver;

/**
 * Holds the one ORB of the process. It is created on first use with the ORB classes of the suite,
 * the ORB settings of the system properties and those handed to {@link #init(String[], Properties)}.
 * <p>
 * A server is reached by "corbaloc::host:port/KEY", where KEY is the path of the object: the POA
 * names from the root POA and the object id, separated by '/', optionally led by the name of the
 * server (e.g. "space/search/com.talriro.space.search.server.SampleSearchResultSetFactory" for the
 * object "com.talriro...." of the POA "search"), or a name registered with
 * ORB.register_initial_reference.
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
		if (orb instanceof com.sun.corba.se.spi.orb.ORB)
		{
			com.sun.corba.se.spi.orb.ORB sunOrb = (com.sun.corba.se.spi.orb.ORB) orb;
			sunOrb.setLocalResolver(new PathResolver(sunOrb.getLocalResolver()));
		}
		log4j.debug("ORB created: " + orb.getClass().getName());
		return orb;
	}

	/**
	 * Resolves the key of a corbaloc request: first as a registered initial reference, then as a
	 * path of POA names and object id.
	 */
	private final class PathResolver implements LocalResolver
	{
		private final LocalResolver resolver;

		PathResolver(LocalResolver resolver)
		{
			this.resolver = resolver;
		}

		@Override
		public void register(String name, Closure closure)
		{
			resolver.register(name, closure);
		}

		@SuppressWarnings("rawtypes")
		@Override
		public Set list()
		{
			return resolver.list();
		}

		@Override
		public org.omg.CORBA.Object resolve(String name)
		{
			org.omg.CORBA.Object obj = resolver.resolve(name);
			if (obj != null || name.indexOf('/') < 0)
			{
				return obj;
			}
			String[] path = name.split("/");
			// with and without the leading server name
			for (int first = 0; first < 2 && first < path.length - 1; first++)
			{
				obj = resolvePath(path, first);
				if (obj != null)
				{
					return obj;
				}
			}
			return null;
		}

		private org.omg.CORBA.Object resolvePath(String[] path, int first)
		{
			try
			{
				POA poa = POAHelper.narrow(resolver.resolve("RootPOA"));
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
