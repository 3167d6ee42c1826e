/*
 * Runs one SpaceListener servant in this JVM and calls it from a separate client ORB. The call
 * therefore goes through the generated stub and CORBA marshalling rather than a direct Java call.
 * startServant publishes the servant under a fixed object key on a free port. The test repeats one
 * w_ca_selected call until it has seen a normal return and an ApplicationException. stop tears
 * both ORBs down; the two static fields are shared state, valid only between startServant and
 * stop.
 */
package com.talriro.space.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talriro.caps.CORBAFactory;
import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.server.space.listener.functions;
import com.talriro.server.space.listener.functionsHelper;

import java.net.ServerSocket;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ORB;
import org.omg.CORBA.Policy;
import org.omg.PortableServer.IdAssignmentPolicyValue;
import org.omg.PortableServer.IdUniquenessPolicyValue;
import org.omg.PortableServer.LifespanPolicyValue;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.ServantRetentionPolicyValue;

/**
 * Runs the SpaceListener servant on the ORB of the process, published as SpaceListener.main does,
 * and calls it through the generated stub from a second ORB, by the corbaloc key "listener/functions".
 */
public class SpaceListenerTest {

	private static ORB clientOrb;
	/**
	 * A stub narrowed from a corbaloc URL; usable only after startServant.
	 */
	private static functions listener;

	@BeforeClass
	public static void startServant() throws Exception {
		int port;
		// Port 0 makes the OS pick a free port. The socket is closed again before the server ORB
		// binds that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Properties props = new Properties();
		// A persistent server port fixes where the ORB listens, which the corbaloc URL below
		// depends on. The server id goes with persistent references.
		props.setProperty("com.sun.CORBA.POA.ORBPersistentServerPort", String.valueOf(port));
		props.setProperty("org.omg.CORBA.ORBServerId", "1");
		ORB orb = CORBAFactory.getInstance().init(new String[0], props);
		POA rootpoa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
		// USER_ID and PERSISTENT make the object key depend only on the POA name and the id given
		// below. The client can then build the reference from listener/functions without reading
		// an IOR.
		Policy[] policies = new Policy[4];
		policies[0] = rootpoa.create_id_assignment_policy(IdAssignmentPolicyValue.USER_ID);
		policies[1] = rootpoa.create_lifespan_policy(LifespanPolicyValue.PERSISTENT);
		policies[2] = rootpoa.create_id_uniqueness_policy(IdUniquenessPolicyValue.UNIQUE_ID);
		policies[3] = rootpoa.create_servant_retention_policy(ServantRetentionPolicyValue.RETAIN);
		POA poa = rootpoa.create_POA("listener", rootpoa.the_POAManager(), policies);
		// The POA name listener and this id functions together form the key path used in the
		// corbaloc URL.
		poa.activate_object_with_id("functions".getBytes(), new SpaceListener());
		// A new POA manager holds incoming requests; until it is activated, calls would not be
		// dispatched to the servant.
		rootpoa.the_POAManager().activate();

		Properties clientProps = new Properties();
		// Names the JDK ORB classes explicitly, so the client ORB does not depend on the process's
		// default ORB settings.
		clientProps.setProperty("org.omg.CORBA.ORBClass", "com.sun.corba.se.impl.orb.ORBImpl");
		clientProps.setProperty("org.omg.CORBA.ORBSingletonClass", "com.sun.corba.se.impl.orb.ORBSingleton");
		clientOrb = ORB.init(new String[0], clientProps);
		listener = functionsHelper.narrow(clientOrb.string_to_object("corbaloc::localhost:" + port + "/listener/functions"));
	}

	@AfterClass
	public static void stop() {
		// The client ORB goes first. shutdown(false) then stops the server ORB without waiting for
		// requests still running.
		clientOrb.destroy();
		CORBAFactory.getInstance().getORB().shutdown(false);
	}

	/**
	 * The listener answers a selection either normally or, at random, with its feedback
	 * ApplicationException; both arrive at the client through the stub.
	 */
	@Test
	public void selectionReachesListenerAndItsFeedbackComesBack() throws Exception {
		boolean returned = false;
		ApplicationException feedback = null;
		// Each call can end either way, so the loop stops once both outcomes have been seen, or
		// after 64 attempts.
		for (int i = 0; i < 64 && !(returned && feedback != null); i++) {
			try {
				listener.w_ca_selected(1, 0, 1000, (short) 1, (short) 1, (short) 1, (short) 0, "user",
						new String[] {"comment"}, new String[] {"param"}, new int[] {7}, new int[] {0},
						new int[] {3}, new int[] {4}, new String[] {"Y"}, new String[] {"N"}, new String[] {""},
						new int[] {5}, new String[] {"ca"}, new short[] {1}, new String[] {"attr"},
						new short[] {2}, new String[] {"key"}, new String[] {"value"}, new short[0], new String[0],
						new String[0]);
				returned = true;
			} catch (ApplicationException e) {
				feedback = e;
			}
		}
		assertTrue(returned);
		// The codes and text identify the listener's feedback exception as it arrives at the
		// client.
		assertEquals(-206, feedback.errcod);
		assertEquals(121, feedback.aplerr);
		assertEquals(1, feedback.aplevel);
		assertTrue(feedback.aptext[0].contains("SPACE Listener"));
	}
}
