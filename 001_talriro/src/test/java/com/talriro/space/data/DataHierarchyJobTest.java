package com.talriro.space.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.talriro.caps.CORBAFactory;
import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.api.SpaceAPIFactory;
import com.talriro.space.navigator.SpaceNavigatorProperties;
import com.talriro.stubs.StandInServer;
import com.talriro.stubs.offline.SpaceAdminStandIn;
import com.talriro.stubs.stat.StatStandIn;
import com.talriro.stubs.ua.UaStandIn;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import com.talriro.ua.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;

/**
 * The navigator's hierarchy jobs through the program's own data objects (by the API session,
 * which joins them as the navigator does) against the SPACE admin, stat and UA stand-ins: a data
 * source with an LDS, its keys, an LDS folder and a channel are created, then read back in
 * a fresh session.
 */
public class DataHierarchyJobTest {

	private static int port;
	private static File clientProperties;

	@BeforeClass
	public static void startServers() throws Exception {
		// the clients keep ports as short: a free one below 32768
		for (port = 20120; ; port++) {
			// Binding a socket and closing it shows the port is free; the first port that binds,
			// counting up from 20120, stays in port and is written into the client file.
			try (ServerSocket socket = new ServerSocket(port)) {
				break;
			} catch (IOException e) {
				// taken
			}
		}
		Properties admin = new Properties();
		admin.setProperty("version.SPACE", "7.0.0");
		admin.setProperty("chstate.online", "0");
		ORB orb = StandInServer.publish("space/offline", new SpaceAdminStandIn(admin).servant(), port);
		Properties users = new Properties();
		users.setProperty("user.anna", "secret");
		users.setProperty("division.1", "Assembly");
		StringBuilder perms = new StringBuilder();
		// Three rights per object, each as ",SPACE_<object>:<right>:1"; perms.substring(1) below
		// drops the comma before the first entry.
		for (String object : new String[] {"DataSources", "DataSource", "DataLDS", "DataFolder", "DataSPCChannelNode", "DataSPCChannel", "DataCKC"}) {
			perms.append(",SPACE_" + object + ":Read:1,SPACE_" + object + ":Write:1,SPACE_" + object + ":Create children:1");
		}
		users.setProperty("perm.anna", perms.substring(1));
		StandInServer.activate(orb, "ua", new UaStandIn(users));
		StandInServer.activate(orb, "space/stat", new StatStandIn(new Properties()));
		clientProperties = File.createTempFile("space", ".cfg");
		clientProperties.deleteOnExit();
		try (Writer out = new FileWriter(clientProperties)) {
			// The stat and search servers are listed too, all at the same port as the others.
			for (String server : new String[] {"ua_server", "space_offline_server", "space_alt_offline_server", "space_stat_server", "space_search_server"}) {
				out.write(server + "=localhost:" + port + "\n");
			}
		}
	}

	/** Activates a servant as "functions" in a new POA of the path in the ORB of the test. */

	@AfterClass
	public static void stop() {
		CORBAFactory.getInstance().getORB().shutdown(false);
	}

	/** The first object of the class among the objects. */
	private static <T> T first(List<? extends DataObject> objects, Class<T> type) {
		for (DataObject object : objects) {
			if (type.isInstance(object)) {
				return type.cast(object);
			}
		}
		// No match, including an empty list, fails the test with the type and the list in the
		// message rather than returning null.
		throw new AssertionError("no " + type.getSimpleName() + " in " + objects);
	}

	/** Logs in as the navigator's factory does and returns the hierarchy root, read afresh. */
	private static DataRoot login() throws Exception {
		SpaceAPIFactory factory = new SpaceAPIFactory(new SpaceNavigatorProperties(null, clientProperties.getPath(), false));
		Navigator.setFactory(factory);
		factory.getPermissionAdapter().login(new User("anna"), "secret", "test");
		return factory.getHierarchyRoot();
	}

	@Test
	public void createdHierarchyIsReadBack() throws Exception {
		DataSources sources = first(login().getChildren(), DataSources.class);
		// A template from getChildPrototypes is filled in and inserted; the LDS, folder and
		// channel below are made the same way under the object just inserted, so each insert must
		// finish before the child's prototype is taken.
		DataSource source = first(sources.getChildPrototypes(), DataSource.class);
		source.setName("Line 1");
		source.insert();

		DataLDS lds = first(source.getChildPrototypes(), DataLDS.class);
		// The test sets LDS ids itself; 42 here and 43 in the other test keep the two apart on the
		// shared server.
		lds.setId(42);
		lds.setName("Bonding");
		// The keys are numbered 1 and 2, and the read-back expects them in that order, with "Tool"
		// at index 1.
		lds.setExKeys(new ArrayList<DataLDSExKey>(Arrays.asList(new DataLDSExKey(1, "Lot", "lot number", "N"),
				new DataLDSExKey(2, "Tool", "bonder", "N"))));
		lds.insert();

		DataLdsFolder folder = first(lds.getChildPrototypes(), DataLdsFolder.class);
		folder.setName("Pull test");
		folder.insert();

		DataSPCChannel channel = first(first(folder.getChildren(), DataSPCChannelNode.class).getChildPrototypes(), DataSPCChannel.class);
		channel.setName("Pull force");
		channel.setParameterName("force");
		channel.insert();

		DataSource readSource = first(first(login().getChildren(), DataSources.class).getChildren(), DataSource.class);
		assertEquals("Line 1", readSource.getName());
		DataLDS readLds = first(readSource.getChildren(), DataLDS.class);
		// fetchDetails loads the name and the exkeys; the folder and channel checks below read
		// only from child lists.
		readLds.fetchDetails();
		assertEquals("Bonding", readLds.getName());
		assertEquals("Tool", readLds.getExKeys().get(1).getName());
		DataLdsFolder readFolder = first(readLds.getChildren(), DataLdsFolder.class);
		assertEquals(folder.getId(), readFolder.getId());
		DataSPCChannel readChannel = first(first(readFolder.getChildren(), DataSPCChannelNode.class).getChildren(), DataSPCChannel.class);
		assertEquals("force", readChannel.getParameterName());
	}

	@Test
	public void staleChangesAndDeletesOfNonEmptyObjectsAreRefused() throws Exception {
		DataSource source = first(first(login().getChildren(), DataSources.class).getChildPrototypes(), DataSource.class);
		source.setName("Line 2");
		source.insert();
		DataLDS lds = first(source.getChildPrototypes(), DataLDS.class);
		lds.setId(43);
		lds.setName("Molding");
		lds.insert();
		DataLDS stale = null;
		// Finds the new source by id in a fresh session and takes its only LDS, giving a second
		// copy of the LDS read before the change below.
		for (DataObject read : first(login().getChildren(), DataSources.class).getChildren()) {
			if (read.getId() == source.getId()) {
				stale = first(read.getChildren(), DataLDS.class);
			}
		}
		stale.fetchDetails();
		lds.setDescription("changed");
		// The update through the first copy changes the stored LDS, so the copy read earlier no
		// longer matches it and its update is expected to fail.
		lds.update();
		try {
			stale.update();
			fail("a change of an LDS changed since it was read was taken");
		} catch (ApplicationException e) {
			// refused
		}
		try {
			source.delete();
			fail("a data source holding an LDS was deleted");
		} catch (ApplicationException e) {
			// Only errcod 191 is accepted here, so an ApplicationException raised for any other
			// reason fails the test.
			assertEquals(191, e.errcod);
		}
		// Once its LDS is gone, the same source.delete is expected to succeed, and the fresh read
		// below finds no source with that id.
		lds.delete(0x40);
		source.delete();
		for (DataObject read : first(login().getChildren(), DataSources.class).getChildren()) {
			assertNotEquals(source.getId(), read.getId());
		}
	}
}
