/*
 * Base for the CORBA search proxies: the constructor takes the ORB from CORBAFactory and at once
 * registers a relative round-trip timeout with the ORB policy manager. Subclasses therefore
 * resolve their remote objects through getOrb() with the timeout already in force, and dispose
 * drops the ORB reference.
 */
package com.talriro.space.servers.search;

import com.talriro.caps.CORBAFactory;

import org.omg.CORBA.Any;
import org.omg.CORBA.InvalidPolicies;
import org.omg.CORBA.ORB;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CORBA.Policy;
import org.omg.CORBA.PolicyError;
import org.omg.CORBA.PolicyManager;
import org.omg.CORBA.PolicyManagerHelper;
import org.omg.CORBA.SetOverrideType;
import org.omg.Messaging.RELATIVE_RT_TIMEOUT_POLICY_TYPE;

/**
 * This class provides a CORBA connection to the space server.
 * 
 */
public class SearchServer {
  private static final String ORB_POLICY_MANAGER = "ORBPolicyManager";

  private ORB orb;

  /**
   * Constructs the server proxy.
   * 
   * @throws PolicyError
   * @throws InvalidName
   * @throws InvalidPolicies
   */
  SearchServer( int timeout ) throws PolicyError, InvalidName, InvalidPolicies {
    orb = CORBAFactory.getInstance().getORB();
    setTimeout( timeout );
  }

  ORB getOrb() {
    return orb;
  }

  private void setTimeout( int seconds )
      throws PolicyError, InvalidName, InvalidPolicies {
    PolicyManager policyManager = PolicyManagerHelper.
        narrow( orb.resolve_initial_references( ORB_POLICY_MANAGER ) );

    // timeout value is given in units of 100 ns
    Any rrtPolicyAny = orb.create_any();
    // The L suffix makes the product a long, so large second counts do not overflow int; 30
    // seconds becomes 300,000,000 units.
    rrtPolicyAny.insert_ulonglong( seconds * 10000000L );
    Policy rrtPolicy = orb.create_policy( RELATIVE_RT_TIMEOUT_POLICY_TYPE.value, rrtPolicyAny );

    // ADD_OVERRIDE adds this policy to the overrides already set rather than replacing the whole
    // set.
    policyManager.set_policy_overrides( new Policy[] { rrtPolicy },
        SetOverrideType.ADD_OVERRIDE );
  }

  void dispose() {
    this.orb=null;
  }
}
