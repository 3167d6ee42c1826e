/*
 * Stand-in for the event server of the suite, which is not part of this project (its interface,
 * event_server.idl beside this file, is the stand-in's own): consumers such as the online monitor
 * (com.talriro.ev.Consumer) register for events with the operation that takes each, and a
 * producer (the input API stand-in) posts an event, which the stand-in hands to every consumer
 * registered for it by calling that operation with the posted arguments.
 */
package com.talriro.stubs.event;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;
import org.omg.CORBA.ARG_IN;
import org.omg.CORBA.Any;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.Request;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TRANSIENT;

import com.talriro.server.event.functionsPOA;
import com.talriro.space.servers.SpaceServer;
import com.talriro.stubs.StandInServer;

/**
 * The event server stand-in. Started by {@code java com.talriro.stubs.event.EventServerStandIn
 * [PORT]} (default: the port of {@link SpaceServer#EVENT}); it is reached at
 * "corbaloc::localhost:PORT/event/functions". It keeps the registrations in memory: a consumer
 * that can't be reached any more when an event is handed on is removed.
 */
public class EventServerStandIn extends functionsPOA
{
	private static Logger log4j = Logger.getLogger(EventServerStandIn.class);

	/** A registered consumer: its reference and the operation of each event it takes. */
	private static final class Registration
	{
		org.omg.CORBA.Object consumer;
		String computerName;
		final Map<String, String> operations = new LinkedHashMap<String, String>();
	}

	/** the registrations by computer name and events */
	private final Map<String, Registration> registrations = new LinkedHashMap<String, Registration>();

	/** hands the events on one after the other, in the order they were posted */
	private final ExecutorService delivery = Executors.newSingleThreadExecutor();

	@Override
	public synchronized void register(org.omg.CORBA.Object consumer, String computer_name, String[] event_id, String[] operation_name)
	{
		Registration registration = new Registration();
		registration.consumer = consumer;
		registration.computerName = computer_name;
		for (int i = 0; i < event_id.length; i++)
		{
			registration.operations.put(event_id[i], operation_name[i]);
		}
		registrations.put(computer_name + " " + Arrays.toString(event_id), registration);
		log4j.info(computer_name + " registered for " + registration.operations);
	}

	@Override
	public synchronized void unregister(org.omg.CORBA.Object consumer)
	{
		if (registrations.values().removeIf(registration -> registration.consumer._is_equivalent(consumer)))
		{
			log4j.info("consumer unregistered");
		}
	}

	/** Removes the registration, unless it was replaced meanwhile. */
	private synchronized void remove(Registration registration)
	{
		if (registrations.values().remove(registration))
		{
			log4j.info(registration.computerName + " removed: it can't be reached");
		}
	}

	@Override
	public synchronized void post(String event_id, Any[] arguments)
	{
		List<Registration> consumers = new ArrayList<Registration>();
		for (Registration registration : registrations.values())
		{
			if (registration.operations.containsKey(event_id))
			{
				consumers.add(registration);
			}
		}
		log4j.info(event_id + " to " + consumers.size() + " consumer(s)");
		delivery.execute(() -> {
			for (Registration registration : consumers)
			{
				deliver(registration, registration.operations.get(event_id), arguments);
			}
		});
	}

	/** Calls the operation on the consumer with the arguments. */
	private void deliver(Registration registration, String operation, Any[] arguments)
	{
		try
		{
			Request request = registration.consumer._request(operation);
			for (Any argument : arguments)
			{
				request.arguments().add_value("", argument, ARG_IN.value);
			}
			request.invoke();
			if (request.env().exception() != null)
			{
				log4j.warn(operation + " at " + registration.computerName + ": " + request.env().exception());
			}
		}
		catch (COMM_FAILURE | TRANSIENT | OBJECT_NOT_EXIST e)
		{
			remove(registration);
		}
		catch (SystemException e)
		{
			log4j.warn(operation + " at " + registration.computerName, e);
		}
	}

	/**
	 * Starts the stand-in.
	 * 
	 * @param args the port (host:port, as the setting event_server names it), optional
	 * @throws Exception the server can't be published
	 */
	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0].substring(args[0].indexOf(':') + 1)) : SpaceServer.EVENT.getDefaultPort();
		StandInServer.publish("event", new EventServerStandIn(), port).run();
	}
}
