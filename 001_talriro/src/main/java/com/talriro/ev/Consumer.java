/*
 * Enters CORBA event consumers at an event server and keeps track of them so they can be removed
 * again. registerConsumerClass must run first for the concrete class, because register looks up
 * the server by the exact runtime class. register then takes the process ORB, resolves the
 * server's functions object by a corbaloc address, and sends it the implementation, the computer
 * name and the event and operation arrays. Registrations live in a static map shared by all
 * consumers. The static state is guarded by the Consumer class monitor, while the remote calls run
 * outside it.
 */
package com.talriro.ev;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;

import com.talriro.caps.CORBAFactory;
import com.talriro.caps.exceptions.DefaultException;
import com.talriro.server.event.functions;
import com.talriro.server.event.functionsHelper;

/**
 * An event consumer: a CORBA object that takes the events named by its subclass
 * (getEventIdsAndOperationNames) from the event server. registerConsumerClass names the event
 * server and the logical name of this computer; register() makes the CORBA object and enters
 * it, with the events and operations it takes and the computer name, at the event server
 * (com.talriro.server.event, the interface of its stand-in).
 */
public abstract class Consumer
{
	private static Logger log4j = Logger.getLogger(Consumer.class);

	/** event server address ("@host:port") per consumer class */
	private static final Map<Class<?>, String> eventServers = new LinkedHashMap<Class<?>, String>();

	/** the registered consumers of this process and the event servers they are registered at */
	private static final Map<Consumer, functions> registrations = new LinkedHashMap<Consumer, functions>();

	/**
	 * One value for the whole process; each registerConsumerClass call overwrites it, also with
	 * null.
	 */
	private static String logicalName;

	/** the ORB of the process, set by register() */
	protected ORB orb;

	/** A consumer; it takes the ORB of the process when it registers. */
	protected Consumer()
	{
	}

	/**
	 * @return the events taken and the operations that take them: row 0 the event ids, row 1
	 *         the operation names, column by column
	 */
	public abstract String[][] getEventIdsAndOperationNames();

	/** @return the CORBA object that takes the events */
	public abstract org.omg.CORBA.Object createImplementation();

	/**
	 * @param consumerClass the class of the consumers
	 * @param eventServer the address of the event server, "@host:port"
	 * @param computerName the logical name of this computer, or null for its address
	 */
	public static synchronized void registerConsumerClass(Class<? extends Consumer> consumerClass, String eventServer,
		String computerName)
	{
		eventServers.put(consumerClass, eventServer);
		logicalName = computerName;
	}

	/** @return the address of this computer */
	public static String getTcpIpAddress()
	{
		try
		{
			return InetAddress.getLocalHost().getHostAddress();
		}
		catch (UnknownHostException e)
		{
			// When the local host cannot be resolved, the loopback address is reported instead.
			return InetAddress.getLoopbackAddress().getHostAddress();
		}
	}

	/** @return the logical name of this computer where one is given, else its host name */
	public static synchronized String getLogicalComputerName()
	{
		if (logicalName != null && logicalName.length() > 0)
			return logicalName;
		try
		{
			// The fallback order is logical name, then host name, then address, then loopback
			// address.
			return InetAddress.getLocalHost().getHostName();
		}
		catch (UnknownHostException e)
		{
			return getTcpIpAddress();
		}
	}

	/** @return the logical name of this computer where one is given, else its address */
	public static synchronized String getTcpIpAddressOrLogicalName()
	{
		return logicalName != null && logicalName.length() > 0 ? logicalName : getTcpIpAddress();
	}

	/**
	 * Makes the CORBA object of the consumer (once: the same object each time) and enters it at
	 * the event server.
	 * @throws DefaultException where the consumer class has no event server
	 */
	public void register() throws DefaultException
	{
		String server;
		synchronized (Consumer.class)
		{
			// Read under the class lock because registerConsumerClass may write the map from
			// another thread.
			server = eventServers.get(getClass());
		}
		if (server == null)
			throw new DefaultException((short) -1, (short) 0, (short) 0,
				new String[] { "no event server for " + getClass().getName() });
		if (orb == null)
			orb = CORBAFactory.getInstance().getORB();
		// The leading character, the '@' of "@host:port", is cut off, so "@host:2809" gives
		// corbaloc::host:2809/event/functions.
		functions eventServer = functionsHelper.narrow(orb.string_to_object("corbaloc::" + server.substring(1) + "/event/functions"));
		String[][] events = getEventIdsAndOperationNames();
		// Both rows go to the server as parallel arrays, with column i pairing an event id with
		// its operation.
		eventServer.register(createImplementation(), getTcpIpAddressOrLogicalName(), events[0], events[1]);
		synchronized (Consumer.class)
		{
			// Entered only after the remote call has returned, so a failed registration is not
			// remembered and unregister skips it.
			registrations.put(this, eventServer);
		}
		log4j.info(getTcpIpAddressOrLogicalName() + " registered at " + server + " for "
			+ java.util.Arrays.toString(events[0]));
	}

	/**
	 * Removes the consumer from the event server it is registered at.
	 * @throws DefaultException declared for the server
	 */
	public void unregister() throws DefaultException
	{
		functions eventServer;
		synchronized (Consumer.class)
		{
			// Removing under the lock means a concurrent second unregister finds nothing and skips
			// the remote call.
			eventServer = registrations.remove(this);
		}
		if (eventServer != null)
			eventServer.unregister(createImplementation());
	}

	/**
	 * Registers the consumer anew, e.g. after the event server was restarted.
	 * @throws DefaultException where it cannot be registered
	 */
	public void reRegister() throws DefaultException
	{
		// Unregistering first drops the old map entry, so if register then throws, the consumer
		// stays unregistered.
		unregister();
		register();
	}

	/** Removes all consumers of this process from the event server; one that can't be reached is only logged. */
	public void unregisterAll()
	{
		List<Consumer> consumers;
		synchronized (Consumer.class)
		{
			// Copied under the lock and iterated without it, because each unregister takes the
			// lock itself and makes a remote call.
			consumers = new ArrayList<Consumer>(registrations.keySet());
		}
		for (Consumer consumer : consumers)
		{
			try
			{
				consumer.unregister();
			}
			catch (DefaultException | SystemException e)
			{
				// CORBA SystemException is unchecked, so it is caught explicitly to let the loop
				// reach the remaining consumers.
				log4j.warn("unregister", e);
			}
		}
	}
}
