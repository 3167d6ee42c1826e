package com.talriro.ev;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.omg.CORBA.ORB;

import com.talriro.caps.CORBAFactory;
import com.talriro.caps.exceptions.DefaultException;

/**
 * An event consumer: a CORBA object that takes the events named by its subclass
 * (getEventIdsAndOperationNames) from the event server. registerConsumerClass names the event
 * server and the logical name of this computer; register() makes the CORBA object and enters
 * it, with the events and operations it takes, in the registry of consumers.
 * <p>
 * The event server itself is not part of this code base and its interface is not known here:
 * the registry is kept in this process (getRegistrations) and is what a stand-in of the event
 * server reads.
 */
public abstract class Consumer
{
	private static Logger log4j = Logger.getLogger(Consumer.class);

	/** event server address ("@host:port") per consumer class */
	private static final Map<Class<?>, String> eventServers = new LinkedHashMap<Class<?>, String>();

	/** the registered consumers and the stringified references of their objects */
	private static final Map<Consumer, String> registrations = new LinkedHashMap<Consumer, String>();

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
	 * Makes the CORBA object of the consumer and enters it in the registry.
	 * @throws DefaultException where the consumer class has no event server
	 */
	public void register() throws DefaultException
	{
		String server;
		synchronized (Consumer.class)
		{
			server = eventServers.get(getClass());
		}
		if (server == null)
			throw new DefaultException((short) -1, (short) 0, (short) 0,
				new String[] { "no event server for " + getClass().getName() });
		if (orb == null)
			orb = CORBAFactory.getInstance().getORB();
		String ior = orb.object_to_string(createImplementation());
		synchronized (Consumer.class)
		{
			registrations.put(this, ior);
		}
		log4j.info(getTcpIpAddressOrLogicalName() + " registered at " + server + " for "
			+ java.util.Arrays.toString(getEventIdsAndOperationNames()[0]));
	}

	/**
	 * Removes the consumer from the registry.
	 * @throws DefaultException never for a consumer of this process; declared for the server
	 */
	public void unregister() throws DefaultException
	{
		synchronized (Consumer.class)
		{
			registrations.remove(this);
		}
	}

	/**
	 * Registers the consumer anew, e.g. after the event server was restarted.
	 * @throws DefaultException where it cannot be registered
	 */
	public void reRegister() throws DefaultException
	{
		unregister();
		register();
	}

	/** Removes all consumers of this process from the registry. */
	public void unregisterAll()
	{
		synchronized (Consumer.class)
		{
			registrations.clear();
		}
	}
}
