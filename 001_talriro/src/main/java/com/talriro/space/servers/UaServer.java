/*
 * Talks to the UA server over CORBA. On first use it narrows the base class's object reference to
 * the UA functions interface and attaches a relative round-trip timeout; it also offers division
 * lookup and logout. applyTimeout always records the requested seconds but installs the policy
 * only once a functions reference exists. So the constructors merely store the configured value,
 * and getFunctions applies it when it connects. getDivisionIds builds on getDivisions, and every
 * remote call goes through getFunctions, so each carries the current timeout.
 */
package com.talriro.space.servers;

import com.talriro.caps.CORBAFactory;
import com.talriro.caps.DefaultServer;
import com.talriro.caps.ServerConfig;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.server.ua.functions;
import com.talriro.server.ua.functionsHelper;
import com.talriro.ua.Division;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.Policy;
import org.omg.CORBA.PolicyError;
import org.omg.CORBA.SetOverrideType;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.UserException;
import org.omg.Messaging.RELATIVE_RT_TIMEOUT_POLICY_TYPE;

public final class UaServer extends DefaultServer {
	
	private static Logger log4j = Logger.getLogger(UaServer.class);
	
	private functions serverfuncs = null;

	/**
	 * Remembered timeout, applied by getFunctions when the reference is first created.
	 */
	private int timeoutSeconds;

	// one second in CORBA time units of 100 ns
	private static final long ONE_SECOND = 10000000;
	
	public UaServer(ServerConfig serverConfig) {
		super(serverConfig);
		applyTimeout(serverConfig.getTimeout());
	}
	
	/**
	 * Constructor with ORB properties to support non-default codeset.
	 * @param serverConfig
	 * @param orbProperties
	 */
	public UaServer(ServerConfig serverConfig, Properties orbProperties) {
		super(serverConfig, new String[]{}, orbProperties);
		applyTimeout(serverConfig.getTimeout());
	}

	protected String getRepositoryID() {
		return functionsHelper.id();		
	}
	
	
	public functions getFunctions() {
		if (serverfuncs == null) {
			serverfuncs = functionsHelper.narrow(getCorbaObject());
			// Reapplies the stored value now that there is a reference to attach the policy to.
			applyTimeout(timeoutSeconds);
		}
		return serverfuncs;
	}
	
	private void applyTimeout(int seconds) {
		// Stored before the null check so that a timeout set before connecting is not lost.
		timeoutSeconds = seconds;
		if (serverfuncs == null) {
			return;
		}
		
		ORB orb = CORBAFactory.getInstance().getORB();
		Any a = orb.create_any(); 
		// Seconds times 10,000,000 in long arithmetic; for example 5 seconds becomes 50,000,000
		// units of 100 ns.
		a.insert_ulonglong(seconds * ONE_SECOND);
		Policy p;
		try {
			p = orb.create_policy(RELATIVE_RT_TIMEOUT_POLICY_TYPE.value, a);
		} catch (PolicyError e) {
			log4j.debug("Could apply the timeout", e);
			return;
		}
		// Each call adds an override to the current reference, so setTimeout after connecting
		// takes effect on the next remote call.
		serverfuncs = functionsHelper.narrow(serverfuncs._set_policy_override(new Policy[] { p }, SetOverrideType.ADD_OVERRIDE));
	}
	
	
	/**
	 * Sets the timeout for the Server. The Timeout is in seconds.
	 * 
	 * @param newTimeout the new timeout.
	 */
	public void setTimeout(int newTimeout) {
		// Before the first getFunctions call this only records the value.
		applyTimeout(newTimeout);
	}
	
	
	/**reads the available ind_divisions of a specified channel (action) <p>
	 * @param action channel id (connecting number) of a specified channel
	 *
	 *		   of all divisions we need here the division ID and division name<p>
	 *
	 * @return List with Division objects<p>
	 *
	 * @throws UserException un-recoverable exception<p>
	 */
	public List<Division> getDivisions(String action) throws UserException {
		int i;

		String st_action = action;
		ShortHolder anz_division = new ShortHolder();
		long_sequenceHolder division_id = new long_sequenceHolder();
		string_sequenceHolder division_name = new string_sequenceHolder();

		// i_div fills the count holder and two parallel sequences; element i of the id sequence
		// and element i of the name sequence describe the same division.
		getFunctions().i_div(st_action, anz_division, division_id, division_name);

		// create the List, the List is returned with the Division Objects
		List<Division> divisions = new ArrayList<Division>();

		// fill the List with Division Objects
		for (i = 0; i < anz_division.value; i++) {
			Division div = new Division(division_id.value[i], division_name.value[i]);
			divisions.add(div);
		}

		return divisions;
	}
	
	/**
	 * Wrapper for the getDivisions function that just returns the division ids as int[].
	 *
	 * @param action channel id (connecting number) of a specified channel
	 * @return int[]
	 * @throws UserException exception thrown from the CORBA interface
	 */
	public int[] getDivisionIds(String action) throws UserException {
		
		// A single remote call; the ids come back in the same order as the divisions list.
		List<Division> divisions = this.getDivisions(action);
	
		// create array to return ids
		int[] divisionIds = new int[divisions.size()];
		
		// fill the array with ids
		for(int i=0; i<divisions.size(); i++){
			divisionIds[i] = (int)divisions.get(i).getId();
		}
		
		return divisionIds;
	
	}

	/**Sets the users status to logged out.<p>
	 *
	 * @param loginUserName user name<p>
	 * @param appName application id<p>
	 *
	 * @exception UserException  exception thrown from the CORBA interface<p>
	 */

	public void logout(String loginUserName, String appName) throws UserException {
		// Goes through getFunctions, so it connects first if needed and carries the current
		// timeout.
		getFunctions().w_logout2(loginUserName, appName);
	}
}
