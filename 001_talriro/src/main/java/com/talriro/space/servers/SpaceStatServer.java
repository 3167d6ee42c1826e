/*
 * Connects to the statistics server over CORBA. On first use it narrows the base class's object
 * reference to the stat functions interface and attaches a relative round-trip timeout taken from
 * the server config. The version getters share one remote x_get_versions call, whose
 * out-parameters are cached in the holder fields. A module count of -1 marks that no call has
 * filled them yet.
 */
package com.talriro.space.servers;

import com.talriro.caps.CORBAFactory;
import com.talriro.caps.DefaultServer;
import com.talriro.caps.ServerConfig;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.server.space.stat.functions;
import com.talriro.server.space.stat.functionsHelper;

import org.apache.log4j.Logger;
import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.Policy;
import org.omg.CORBA.PolicyError;
import org.omg.CORBA.SetOverrideType;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.UserException;
import org.omg.Messaging.RELATIVE_RT_TIMEOUT_POLICY_TYPE;

public final class SpaceStatServer extends DefaultServer {
	private static Logger log4j = Logger.getLogger(SpaceStatServer.class);
	
	private functions serverfuncs = null;

	private final int timeout;

	/**
	 * -1 is the not-yet-loaded marker checked by call_x_get_versions.
	 */
	private final ShortHolder x_modules_tot = new ShortHolder((short) -1);
	private final string_sequenceHolder x_module_name = new string_sequenceHolder();
	private final string_sequenceHolder x_module_version = new string_sequenceHolder();
	private final short_sequenceHolder x_num_submodules = new short_sequenceHolder();
	
	
	// one second in CORBA time units of 100 ns
	private static final long ONE_SECOND = 10000000;

	
	public SpaceStatServer(ServerConfig serverConfig) {
		super(serverConfig);
		timeout = serverConfig.getTimeout();
	}


	protected String getRepositoryID() {
		return functionsHelper.id();		
	}
	
	
	public functions getFunctions() {
		// The timeout is applied right after narrowing, because applyTimeout does nothing while
		// serverfuncs is null.
		if (serverfuncs == null) {
			serverfuncs = functionsHelper.narrow(getCorbaObject());
			applyTimeout(timeout);
		}
		return serverfuncs;
	}
	
	
	private void applyTimeout(int seconds) {
		if (serverfuncs == null) {
			return;
		}
		
		ORB orb = CORBAFactory.getInstance().getORB();
		Any a = orb.create_any(); 
		// The multiplication widens to long. For example, 30 seconds becomes 300,000,000 units of
		// 100 ns.
		a.insert_ulonglong(seconds * ONE_SECOND);
		Policy p;
		try {
			p = orb.create_policy(RELATIVE_RT_TIMEOUT_POLICY_TYPE.value, a);
		} catch (PolicyError e) {
			log4j.debug("Could apply the timeout", e);
			return;
		}
		// _set_policy_override returns a new reference that carries the policy, and replacing
		// serverfuncs with it makes later calls use the timeout.
		serverfuncs = functionsHelper.narrow(serverfuncs._set_policy_override(new Policy[] { p }, SetOverrideType.ADD_OVERRIDE));
	}
	
	
	public int getXModulesTot() {
		call_x_get_versions();
		return x_modules_tot.value;
	}


	public string_sequenceHolder getXModuleName() {
		call_x_get_versions();
		return x_module_name;
	}


	public string_sequenceHolder getXModuleVersion() {
		call_x_get_versions();
		return x_module_version;
	}


	public short_sequenceHolder getXNumSubModules() {
		call_x_get_versions();
		return x_num_submodules;		
	}
	
	

	private void call_x_get_versions() {
		// Any count other than -1 means the cache is filled; while it stays -1, each getter
		// repeats the remote call.
		if (x_modules_tot.value != -1) {
			return;
		}
		try {
			// Call the remote function
			getFunctions().x_get_versions(x_modules_tot, x_module_name, x_module_version, x_num_submodules);
		} catch (UserException e) {
			// The failure is only logged, so the getters then return whatever the holders contain.
			log4j.debug("Could not get the version of the server", e);
		}
	}
}
