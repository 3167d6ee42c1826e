/*
 * Static access to the stat server registered in SpaceServersWrapper: its functions, host and
 * port, or the functions of another stat server chosen by configuration. Every call reads the
 * registration anew, so a server registered later is seen by the next call.
 */
package com.talriro.server.space.stat;

import com.talriro.caps.ServerConfig;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.space.servers.SpaceStatServer;

/**
 * Access to the functions of the stat server of the process.
 */
public final class ApplicationServer
{
	private ApplicationServer()
	{
	}

	/**
	 * @return the functions of the stat server set in {@link SpaceServersWrapper}
	 */
	public static functions getFunctions()
	{
		return SpaceServersWrapper.getStatServer().getFunctions();
	}

	/**
	 * @param serverConfig where a stat server is reached
	 * @return the functions of that stat server; those of the stat server of the process when the
	 *         configuration is its own
	 */
	public static functions getFunctions(ServerConfig serverConfig)
	{
		SpaceStatServer statServer = SpaceServersWrapper.getStatServer();
		// The registered server is reused only when its configuration equals the given one.
		// Otherwise, and also when none is registered, every call builds a new SpaceStatServer.
		if (statServer != null && serverConfig.equals(statServer.getServerConfig()))
		{
			return statServer.getFunctions();
		}
		return new SpaceStatServer(serverConfig).getFunctions();
	}

	/**
	 * @return host of the stat server of the process
	 */
	public static String getNodeId()
	{
		return SpaceServersWrapper.getStatServer().getServerConfig().getHost();
	}

	/**
	 * @return port of the stat server of the process
	 */
	public static short getPort()
	{
		return SpaceServersWrapper.getStatServer().getServerConfig().getPort();
	}
}
