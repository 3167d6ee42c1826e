/*
 * Base of a client for one suite server. The constructor makes sure the ORB of the process exists.
 * getCorbaObject builds the corbaloc URL from the configuration and the subclass's repository id,
 * then caches the resulting reference. ServerPool reuses getObjectKey to address its servers the
 * same way.
 */
package com.talriro.caps;

import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Client side of one CORBA server of the suite. The object of the server is found by
 * "corbaloc::host:port/KEY" from the {@link ServerConfig}; KEY is the interface path of the
 * repository id without its leading "com/talriro/server/", e.g. "space/offline/functions" for
 * "IDL:com/talriro/server/space/offline/functions:1.0".
 */
public abstract class DefaultServer
{
	private static Logger log4j = Logger.getLogger(DefaultServer.class);

	private static final String SERVER_PREFIX = "com/talriro/server/";

	private final ServerConfig serverConfig;

	private org.omg.CORBA.Object corbaObject;

	/**
	 * @param serverConfig where the server is reached
	 */
	public DefaultServer(ServerConfig serverConfig)
	{
		this(serverConfig, new String[0], null);
	}

	/**
	 * @param serverConfig where the server is reached
	 * @param args ORB arguments, used if the ORB of the process is not created yet
	 * @param orbProperties ORB properties, used if the ORB of the process is not created yet
	 */
	public DefaultServer(ServerConfig serverConfig, String[] args, Properties orbProperties)
	{
		this.serverConfig = serverConfig;
		// Only the first ORB creation in the process uses these arguments; servers created later
		// share that ORB.
		CORBAFactory.getInstance().init(args, orbProperties);
	}

	/**
	 * @return where the server is reached
	 */
	public ServerConfig getServerConfig()
	{
		return serverConfig;
	}

	/**
	 * @return repository id of the interface of the server
	 */
	protected abstract String getRepositoryID();

	/**
	 * @return the object key of the server, taken from the repository id
	 */
	static String getObjectKey(String repositoryId)
	{
		// "IDL:com/talriro/server/space/offline/functions:1.0" loses "IDL:", then the version
		// after the last colon, then the prefix, leaving "space/offline/functions". An id without
		// the prefix keeps its whole path.
		String key = repositoryId;
		if (key.startsWith("IDL:"))
		{
			key = key.substring(4);
		}
		int version = key.lastIndexOf(':');
		if (version >= 0)
		{
			key = key.substring(0, version);
		}
		if (key.startsWith(SERVER_PREFIX))
		{
			key = key.substring(SERVER_PREFIX.length());
		}
		return key;
	}

	/**
	 * @return the CORBA object of the server, not narrowed
	 */
	protected synchronized org.omg.CORBA.Object getCorbaObject()
	{
		if (corbaObject == null)
		{
			// The port is stored as a signed short; masking with 0xFFFF gives it back as 0 to
			// 65535, so 50000, stored as -15536, appears as 50000 in the URL.
			String url = "corbaloc::" + serverConfig.getHost() + ":" + (serverConfig.getPort() & 0xFFFF) + "/"
					+ getObjectKey(getRepositoryID());
			log4j.debug("server object: " + url);
			// Resolved only once; the lock keeps concurrent first calls from creating two
			// references.
			corbaObject = CORBAFactory.getInstance().getORB().string_to_object(url);
		}
		return corbaObject;
	}
}
