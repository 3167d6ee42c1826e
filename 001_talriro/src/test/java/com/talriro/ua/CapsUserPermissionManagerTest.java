package com.talriro.ua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talriro.caps.CORBAFactory;
import com.talriro.caps.ServerConfig;
import com.talriro.space.servers.UaServer;
import com.talriro.stubs.StandInServer;
import com.talriro.stubs.ua.UaStandIn;
import com.talriro.ua.exceptions.InvalidPasswordException;
import com.talriro.ua.exceptions.NoSuchUserException;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Logs in through the UA client against the UA stand-in, as the programs do at their start.
 */
public class CapsUserPermissionManagerTest {

	private static final Permission READ = new Permission("READ");
	private static final PermissionObject CHANNEL = new PermissionObject("SPACE_CHANNEL", new Permission[] {READ});

	private static int port;

	@BeforeClass
	public static void startUaServer() throws Exception {
		// the clients keep ports as short: a free one below 32768
		for (port = 20023; ; port++) {
			// Each port from 20023 upward is probed by binding a socket and closing it at once;
			// the first port that binds is kept.
			try (ServerSocket socket = new ServerSocket(port)) {
				break;
			} catch (IOException e) {
				// taken
			}
		}
		Properties users = new Properties();
		users.setProperty("user.anna", "secret");
		users.setProperty("division.3", "Assembly");
		users.setProperty("division.4", "Test");
		// From this entry the test expects READ on SPACE_CHANNEL in division 3 and nothing in
		// division 4.
		users.setProperty("perm.anna", "SPACE_CHANNEL:READ:3");
		StandInServer.publish("ua", new UaStandIn(users), port);
	}

	@AfterClass
	public static void stop() {
		CORBAFactory.getInstance().getORB().shutdown(false);
	}

	@Test
	public void loggedInUserHoldsThePermissionsOfTheServerOnly() throws Exception {
		CapsUserPermissionManager manager = new CapsUserPermissionManager("localhost", (short) port);
		manager.login("anna", "secret", "test");
		assertEquals("anna", manager.getCurrentUser().getLoginName());
		assertTrue(manager.isPermitted(CHANNEL, new Division(3, "Assembly"), READ));
		// Division 4 exists in the settings but carries no permission for anna, so this check must
		// be false.
		assertFalse(manager.isPermitted(CHANNEL, new Division(4, "Test"), READ));
		assertEquals("Test", manager.getNameForDivisionId(4));

		// the terminator's log-out: a short timeout, then the log-out of the user
		UaServer uaServer = new UaServer(new ServerConfig("localhost", (short) port, 60));
		uaServer.getFunctions();
		uaServer.setTimeout(5);
		uaServer.logout("anna", "test");
	}

	@Test
	public void unknownUserAndWrongPasswordAreRefused() throws Exception {
		CapsUserPermissionManager manager = new CapsUserPermissionManager("localhost", (short) port);
		try {
			manager.login("mallory", "secret", "test");
			fail("unknown user logged in");
		} catch (NoSuchUserException e) {
			// refused
		}
		try {
			manager.login("anna", "wrong", "test");
			fail("wrong password accepted");
		} catch (InvalidPasswordException e) {
			// refused
		}
		// Neither failed login leaves a current user behind.
		assertEquals(null, manager.getCurrentUser());
	}
}
