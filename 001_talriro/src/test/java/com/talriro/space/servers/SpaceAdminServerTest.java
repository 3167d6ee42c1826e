package com.talriro.space.servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talriro.caps.CORBAFactory;
import com.talriro.caps.ServerConfig;
import com.talriro.space.data.ChannelStates;
import com.talriro.stubs.StandInServer;
import com.talriro.stubs.offline.SpaceAdminStandIn;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The first steps of a program's start against the SPACE admin stand-in: the server settings and
 * the channel states.
 */
public class SpaceAdminServerTest {

	private static int port;

	@BeforeClass
	public static void startAdminServer() throws Exception {
		// the clients keep ports as short: a free one below 32768
		for (port = 20020; ; port++) {
			try (ServerSocket socket = new ServerSocket(port)) {
				break;
			} catch (IOException e) {
				// taken
			}
		}
		// The "setting." keys become the server settings read below, and the "chstate." keys
		// define the states released and frozen, which the assertions tell apart.
		Properties file = new Properties();
		file.setProperty("setting.LAST_SAMPLE_ID", "4711");
		file.setProperty("setting.REVISIONING_ENABLED", "1");
		file.setProperty("chstate.released", "0");
		file.setProperty("chstate.frozen", "4,6");
		StandInServer.publish("space/offline", new SpaceAdminStandIn(file).servant(), port);
	}

	@AfterClass
	public static void stop() {
		// shutdown(false) returns without waiting for calls still in progress.
		CORBAFactory.getInstance().getORB().shutdown(false);
	}

	@Test
	public void startReadsTheSettingsAndChannelStatesOfTheServer() throws Exception {
		// The constructor reads the admin settings itself: getAdminSettings is called next with
		// nothing in between.
		SpaceAdminServer server = new SpaceAdminServer(new ServerConfig("localhost", (short) port, 60), true);
		assertEquals(4711, server.getAdminSettings().getLastSampleId());
		assertTrue(server.getAdminSettings().isRevisioningEnabled());

		// loadChannelStates fills the static ChannelStates, so the queries after it need no server
		// object.
		server.loadChannelStates();
		assertTrue(ChannelStates.isDefaultState("released"));
		assertTrue(ChannelStates.isAcceptSamplesEnabled("released"));
		assertFalse(ChannelStates.isDefaultState("frozen"));
		assertFalse(ChannelStates.isAcceptSamplesEnabled("frozen"));
		assertTrue(ChannelStates.isApplyValuationsEnabled("frozen"));
	}
}
