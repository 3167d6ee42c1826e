/*
 * Checks that building a SearchServer with a timeout of 7 puts a relative round-trip timeout
 * override on the policy manager of the shared ORB.
 */
package com.talriro.space.servers.search;

import static org.junit.Assert.assertEquals;

import com.talriro.caps.CORBAFactory;

import org.junit.Test;
import org.omg.CORBA.PolicyManagerHelper;
import org.omg.Messaging.RelativeRoundtripTimeoutPolicy;

/**
 * A search server proxy sets its timeout as the round-trip timeout override of the process ORB.
 */
public class SearchServerTest {

	@Test
	public void timeoutIsKeptByThePolicyManagerOfTheOrb() throws Exception {
		new SearchServer(7);
		// Policy type 32 is the CORBA messaging relative round-trip timeout. Its expiry counts
		// units of 100 ns, so 70000000 equals 7 seconds, which matches the argument 7.
		RelativeRoundtripTimeoutPolicy policy = (RelativeRoundtripTimeoutPolicy) PolicyManagerHelper
				.narrow(CORBAFactory.getInstance().getORB().resolve_initial_references("ORBPolicyManager"))
				.get_policy_overrides(new int[] {32})[0];
		assertEquals(70000000L, policy.relative_expiry());
	}
}
