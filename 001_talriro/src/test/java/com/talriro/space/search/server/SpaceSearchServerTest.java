package com.talriro.space.search.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talriro.navigator.search.Condition;
import com.talriro.server.space.search.MPCSearchResultSet;
import com.talriro.server.space.search.MPCSearchResultSetFactory;
import com.talriro.server.space.search.MPCSearchResultSetFactoryHelper;
import com.talriro.server.space.search.MPCSearchResultSetHelper;
import com.talriro.space.search.MPCSearch;
import com.talriro.space.search.SpaceSearch;
import com.talriro.space.search.conditions.NameDescriptionCondition;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.stubs.ServerPrograms;
import com.talriro.stubs.StandInServer;
import com.talriro.stubs.offline.SpaceAdminStandIn;
import com.talriro.utility.Utilities;

import java.math.BigDecimal;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ORB;

/**
 * Starts SpaceSearchServer by its main, with settings pointing at H2 and its ORB port, and runs
 * an MPC search through the factory it publishes, from a second ORB by the generated stubs.
 */
public class SpaceSearchServerTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so the rows
	 * inserted here are still there when the server connects by the same URL.
	 */
	private static final String URL = "jdbc:h2:mem:search;MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:db/space.sql'";
	private static ORB clientOrb;
	private static MPCSearchResultSetFactory factory;
	private static int port;

	@BeforeClass
	public static void startServer() throws Exception {
		try (Connection c = DriverManager.getConnection(URL, "sa", "");
				PreparedStatement def = c.prepareStatement("INSERT INTO T_MPC_DEF (MPC_DEF_ID, LDS_ID, MPC_NAME, FOLDER_ID, PERM_DOMAIN_ID) VALUES (?, ?, ?, 7, 0)");
				PreparedStatement par = c.prepareStatement("INSERT INTO T_MPC_PARAMS VALUES (?, ?, ?, ?)");
				PreparedStatement folder = c.prepareStatement("INSERT INTO T_FOLDER (FOLDER_ID, FOLDER_NAME) VALUES (7, ?)")) {
			folder.setString(1, "Plant");
			folder.executeUpdate();
			// Each row is MPC id, LDS id and name; Pump C belongs to LDS 2, so a search of LDS 1
			// never returns it.
			Object[][] mpcs = {{1, 1, "Pump A"}, {2, 1, "Pump B"}, {3, 1, "Valve"}, {4, 2, "Pump C"}};
			for (Object[] m : mpcs) {
				for (int i = 0; i < m.length; i++)
					def.setObject(i + 1, m[i]);
				def.executeUpdate();
			}
			Object[][] params = {{1, "P1", "Y", 1}, {1, "P2", "N", 1}, {2, "P3", "Y", 3}, {3, "P4", "Y", 1}, {4, "P5", "Y", 1}};
			for (Object[] p : params) {
				for (int i = 0; i < p.length; i++)
					par.setObject(i + 1, p[i]);
				par.executeUpdate();
			}
			c.commit();
		}

		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// the SPACE offline server of the search server's settings, in the ORB of the process
		StandInServer.publish("space/offline", new SpaceAdminStandIn(new Properties()).servant(), port);
		Properties p = new Properties();
		p.setProperty("space_offline_server", "localhost:" + port + ":60");
		p.setProperty("space_db", URL);
		p.setProperty("space_search_db_user", "sa");
		p.setProperty("space_search_db_pwd", "");
		p.setProperty("orb.properties.1", "com.sun.CORBA.POA.ORBPersistentServerPort=" + port);
		p.setProperty("orb.properties.2", "org.omg.CORBA.ORBServerId=1");
		ServerPrograms.start(SpaceSearchServer::main, p, "space_search.properties");
		// Waits at most 300 × 50 ms, about 15 s, for the server thread to create its ORB.
		for (int i = 0; i < 300 && SpaceSearchServer.getOrb() == null; i++)
			Thread.sleep(50);

		// the server's ORB settings stand as system properties; the client ORB must not take its port
		System.clearProperty("com.sun.CORBA.POA.ORBPersistentServerPort");
		Properties clientProps = new Properties();
		// These select the JDK's own ORB implementation for the client, whatever ORB settings the
		// server left in the process.
		clientProps.setProperty("org.omg.CORBA.ORBClass", "com.sun.corba.se.impl.orb.ORBImpl");
		clientProps.setProperty("org.omg.CORBA.ORBSingletonClass", "com.sun.corba.se.impl.orb.ORBSingleton");
		clientOrb = ORB.init(new String[0], clientProps);
		org.omg.CORBA.Object ref = clientOrb.string_to_object("corbaloc::localhost:" + port
				+ "/space/search/com.talriro.space.search.server.MPCSearchResultSetFactory");
		// The factory may not be bound yet, so narrowing is retried every 100 ms; once i passes
		// 100 the CORBA error is rethrown.
		for (int i = 0; factory == null; i++) {
			try {
				factory = MPCSearchResultSetFactoryHelper.narrow(ref);
			} catch (org.omg.CORBA.SystemException e) {
				if (i > 100)
					throw e;
				Thread.sleep(100);
			}
		}
	}

	@AfterClass
	public static void stop() {
		clientOrb.destroy();
	}

	/**
	 * The result set is created by the factory as a stringified reference and narrowed in the
	 * client ORB; the page size is set before execute.
	 */
	private static MPCSearchResultSet search(String nameLike, int pageSize) throws Exception {
		NameDescriptionCondition name = new NameDescriptionCondition(SpaceSearch.STR_NAME_DESCRIPTION);
		name.setNameLike(true);
		name.setNameLikeText(nameLike);
		MPCSearch search = new MPCSearch();
		search.setLdsId(1);
		search.setSelectedConditions(new Condition[] {name});
		MPCSearchResultSet rs = MPCSearchResultSetHelper.narrow(clientOrb.string_to_object(factory.createResultSet(search.toByteArray())));
		rs.setPageSize(pageSize);
		rs.execute(SpaceSearch.SEARCH_USER_ID);
		return rs;
	}

	private static Object[][] page(MPCSearchResultSet rs) throws Exception {
		return (Object[][]) Utilities.deserializeFromByteArrayNoEx(rs.getPage());
	}

	/** The MPCs of the LDS whose name matches, one row each, with all their parameters and folder. */
	@Test
	public void mpcSearchFindsMatchingMpcsOfTheLds() throws Exception {
		Object[][] rows = page(search("Pump*", 100));
		assertEquals(2, rows.length);
		// The id comes back from the database as a BigDecimal, not as an Integer.
		assertEquals(new BigDecimal(1), rows[0][0]);
		assertEquals("Pump A", rows[0][1]);
		// The parameters of an MPC arrive as one string joined by ";", sorted here because their
		// order is not fixed.
		String[] params = ((String) rows[0][3]).split(";");
		Arrays.sort(params);
		assertArrayEquals(new String[] {"P1", "P2"}, params);
		assertEquals("Plant", rows[0][29]);
		assertEquals("Pump B", rows[1][1]);
		assertEquals("on demand", rows[1][5]);
	}

	/** While it serves, the server holds the SPACE offline server of its settings, with its settings read. */
	@Test
	public void offlineServerIsSetUpWhileServing() throws Exception {
		// Waits up to 100 × 100 ms for the server to set up its connection to the offline server.
		for (int i = 0; i < 100 && SpaceServersWrapper.getAppServer() == null; i++)
			Thread.sleep(100);
		// The mask keeps the low 16 bits, so a port above 32767 still compares equal even if it
		// comes back as a negative 16-bit value.
		assertEquals(port, SpaceServersWrapper.getAppServer().getServerConfig().getPort() & 0xFFFF);
		assertNotNull(SpaceServersWrapper.getAppServer().getAdminSettings());
	}

	/** Pages follow the page size and scroll both ways; a sorter orders the whole result. */
	@Test
	public void resultIsPagedAndSorted() throws Exception {
		// "*" matches Pump A, Pump B and Valve of LDS 1: with a page size of 2, that gives a full
		// page followed by a last page of one row.
		MPCSearchResultSet rs = search("*", 2);
		assertEquals(3, rs.getTotalRows());
		assertEquals(2, page(rs).length);
		assertTrue(rs.isForwardScrollable());
		rs.scroll((short) 1);
		Object[][] last = page(rs);
		assertEquals(1, last.length);
		assertEquals("Valve", last[0][1]);
		assertFalse(rs.isForwardScrollable());
		rs.scroll((short) -1);
		assertEquals("Pump A", page(rs)[0][1]);
		// With this sorter the whole result is reordered, so Valve, MPC id 3, moves from the last
		// page to the first row.
		rs.setSorter(new short[] {0, -1});
		assertEquals("Valve", page(rs)[0][1]);
	}
}
