/*
 * Keeps one eagerly created, process-wide map from names to connected servers.
 * Versions.buildInfo() walks its names, and VersionInfo looks servers up by name. Every access
 * locks the registry, so registering and reading may happen on different threads.
 */
package com.talriro.version;

import java.util.LinkedHashMap;
import java.util.Map;

import com.talriro.caps.DefaultServer;

/**
 * The servers a program has connected, by name, so that their versions can be asked for.
 */
public final class CapsServerRegistry
{
	private static final CapsServerRegistry INSTANCE = new CapsServerRegistry();

	/**
	 * A LinkedHashMap keeps registration order; registering a name again replaces the server but
	 * keeps the name in its first position.
	 */
	private final Map<String, DefaultServer> servers = new LinkedHashMap<String, DefaultServer>();

	private CapsServerRegistry()
	{
	}

	/** @return the registry of the process */
	public static CapsServerRegistry getInstance()
	{
		return INSTANCE;
	}

	/**
	 * @param name the name of the server, e.g. "QRADMIN_SERVER"
	 * @param server the server; replaces one registered under the same name
	 */
	public synchronized void register(String name, DefaultServer server)
	{
		servers.put(name, server);
	}

	/**
	 * @param name the name of the server
	 * @return the server, or null where none is registered under the name
	 */
	public synchronized DefaultServer getServer(String name)
	{
		return servers.get(name);
	}

	/** @return the names of the registered servers, in the order of registration */
	public synchronized String[] getServerNames()
	{
		// Returns a fresh array, so callers can iterate it without holding the lock while other
		// threads register servers.
		return servers.keySet().toArray(new String[servers.size()]);
	}
}
