/*
 * Spreads calls over a set of servers of one interface. addServer puts a reference in the free
 * list. call takes a server with take, runs the remote call without holding the pool lock, and
 * hands it to release. release puts it back at the end of the list, or drops it when it proved
 * unreachable. take and release synchronize on the pool and wake waiters, so a thread blocks in
 * take until a server is free, the deadline passes, or no live server remains.
 */
package com.talriro.caps;

import java.util.LinkedList;

import org.apache.log4j.Logger;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.TRANSIENT;
import org.omg.CORBA.UserException;

/**
 * A pool of servers of one interface. Each call runs on a free server; a server that can't be
 * reached leaves the pool and the call goes to the next one.
 */
public abstract class ServerPool
{
	private static Logger log4j = Logger.getLogger(ServerPool.class);

	/**
	 * Servers not in use, served first in, first out; a released server goes to the back, so calls
	 * rotate through the pool.
	 */
	private final LinkedList<org.omg.CORBA.Object> freeServers = new LinkedList<org.omg.CORBA.Object>();

	/**
	 * Counts the servers still in the pool, busy or free; when it reaches 0, take reports the pool
	 * dead instead of waiting.
	 */
	private int liveServers;

	/**
	 * @return repository id of the interface of the servers
	 */
	protected abstract String getRepositoryId();

	/**
	 * @param corbaObject object of a server of the pool
	 * @return the object narrowed to the interface of the pool
	 */
	protected abstract org.omg.CORBA.Object narrow(org.omg.CORBA.Object corbaObject);

	/**
	 * Takes a server of the pool's interface into the pool, found as {@link DefaultServer} finds a
	 * server: at "corbaloc::host:port/KEY" of the given configuration.
	 * 
	 * @param serverConfig where the server is reached
	 */
	public synchronized void addServer(ServerConfig serverConfig)
	{
		String url = "corbaloc::" + serverConfig.getHost() + ":" + (serverConfig.getPort() & 0xFFFF) + "/"
				+ DefaultServer.getObjectKey(getRepositoryId());
		freeServers.add(CORBAFactory.getInstance().getORB().string_to_object(url));
		liveServers++;
		// Wakes callers blocked in take so they can use the new server.
		notifyAll();
	}

	/**
	 * Runs a call on a free server of the pool.
	 * 
	 * @param call the call
	 * @param timeout seconds to wait for a free server
	 * @throws PoolBusyTimeoutException when no server became free in time
	 * @throws PoolDeadException when no server of the pool can be reached
	 * @throws UserException as thrown by the server
	 */
	public void call(IServerPoolCall call, int timeout) throws PoolBusyTimeoutException, PoolDeadException, UserException
	{
		// One deadline covers all attempts. With timeout 5, each retry after a dropped server
		// waits only until the same point, 5000 ms after the start.
		long end = System.currentTimeMillis() + timeout * 1000L;
		while (true)
		{
			org.omg.CORBA.Object server = take(end);
			boolean alive = true;
			try
			{
				call.call(narrow(server));
				return;
			}
			catch (COMM_FAILURE | TRANSIENT | OBJECT_NOT_EXIST e)
			{
				log4j.warn("server of the pool not reachable, removed from the pool", e);
				alive = false;
			}
			finally
			{
				// Runs on success and on every exception, so a taken server is always either
				// returned or counted off.
				release(server, alive);
			}
		}
	}

	/**
	 * Runs a call on a free server of the pool, as {@link #call(IServerPoolCall, int)}.
	 * 
	 * @param call the call
	 * @param timeout request timeout in seconds, also the longest wait for a free server
	 * @throws PoolBusyTimeoutException when no server became free in time
	 * @throws PoolDeadException when no server of the pool can be reached
	 * @throws UserException as thrown by the server
	 */
	public void call2(IServerPoolCall call, int timeout) throws PoolBusyTimeoutException, PoolDeadException, UserException
	{
		call(call, timeout);
	}

	private synchronized org.omg.CORBA.Object take(long end) throws PoolBusyTimeoutException, PoolDeadException
	{
		while (freeServers.isEmpty())
		{
			// Checked before the deadline, so a pool that has lost all its servers fails at once
			// instead of waiting out the timeout.
			if (liveServers == 0)
			{
				throw new PoolDeadException("no server of the pool " + getRepositoryId() + " is reachable");
			}
			long wait = end - System.currentTimeMillis();
			if (wait <= 0)
			{
				throw new PoolBusyTimeoutException("all servers of the pool " + getRepositoryId() + " are busy");
			}
			try
			{
				wait(wait);
			}
			catch (InterruptedException e)
			{
				// The interrupt flag is set again so the caller can still see it.
				Thread.currentThread().interrupt();
				throw new PoolBusyTimeoutException("interrupted while waiting for a server");
			}
		}
		return freeServers.removeFirst();
	}

	private synchronized void release(org.omg.CORBA.Object server, boolean alive)
	{
		if (alive)
		{
			freeServers.add(server);
		}
		else
		{
			liveServers--;
		}
		notifyAll();
	}
}
