package com.talriro.space.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talriro.caps.CORBAFactory;
import com.talriro.server.space.search.HistorySearchResultSetFactoryHelper;
import com.talriro.space.search.server.SpaceSearchServer;
import com.talriro.stubs.StandInServer;
import com.talriro.stubs.offline.SpaceAdminStandIn;
import com.talriro.stubs.stat.StatStandIn;
import com.talriro.stubs.ua.UaStandIn;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ORB;
import org.omg.CORBA.Policy;
import org.omg.PortableServer.IdAssignmentPolicyValue;
import org.omg.PortableServer.LifespanPolicyValue;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.Servant;
import org.omg.PortableServer.POAPackage.AdapterNonExistent;

/**
 * The public API as its users run it: a session of SpaceAPISessionFactory logs in against the UA,
 * SPACE admin and stat stand-ins and the search server (started here on H2, in the ORB of the
 * test), creates an LDS folder in an LDS of the admin settings, and a fresh session reads it back.
 */
public class SpaceAPIJobTest {

	private static File clientProperties;
	private ISpaceAPISession session;

	/** A free port below 32768 (the clients keep ports as short). */
	private static int freePort(int from) {
		for (int port = from; ; port++) {
			try (ServerSocket socket = new ServerSocket(port)) {
				return port;
			} catch (IOException e) {
				// taken
			}
		}
	}

	@BeforeClass
	public static void startServers() throws Exception {
		int port = freePort(20300);
		Properties admin = new Properties();
		admin.setProperty("version.SPACE", "7.0.0");
		admin.setProperty("chstate.online", "0");
		admin.setProperty("datasource.1", "Line 1;;1;anna");
		admin.setProperty("lds.7", "1;1;anna;Bonding;wire bonding;Lot,Tool;Operator;1");
		ORB orb = StandInServer.publish("space/offline", new SpaceAdminStandIn(admin).servant(), port);
		Properties users = new Properties();
		users.setProperty("user.anna", "secret");
		users.setProperty("user.ben", "secret");
		users.setProperty("division.1", "Assembly");
		StringBuilder perms = new StringBuilder();
		for (String object : new String[] {"DataSources", "DataSource", "DataLDS", "DataFolder", "DataSPCChannelNode", "DataSPCChannel", "DataCKC", "DataMPCDefNode", "DataMPCDef"}) {
			perms.append(",SPACE_" + object + ":Read:1,SPACE_" + object + ":Write:1,SPACE_" + object + ":Create children:1,SPACE_" + object + ":Delete:1");
		}
		users.setProperty("perm.anna", perms.substring(1));
		users.setProperty("perm.ben", perms.toString().replaceAll(",SPACE_\\w+:(Write|Create children|Delete):1", "").substring(1));
		activate(orb, "ua", new UaStandIn(users));
		Properties stat = new Properties();
		String[] design = {"chart_design_name=Default", "ewma_factor=0.2", "ewma_mv_alpha=0.0027", "ma_window=5", "ma_mv_alpha=0.0027",
				"ms_mv_window=5", "ms_mv_alpha=0.0027", "ewma_s_factor=0.2", "ewma_s_limit_factor=3", "ewma_r_factor=0.2", "ewma_r_limit_factor=3"};
		for (String field : design) {
			stat.setProperty("chartdesign.1." + field.split("=")[0], field.split("=")[1]);
		}
		activate(orb, "space/stat", new StatStandIn(stat));

		// the search server publishes its factories in the ORB of the process, beside the stand-ins
		Properties search = new Properties();
		search.setProperty("space_db", "jdbc:h2:mem:apijob;MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:db/space.sql'");
		search.setProperty("space_search_db_user", "sa");
		search.setProperty("space_search_db_pwd", "");
		File settings = new File(Files.createTempDirectory("search").toFile(), "space_search.properties");
		try (Writer w = new FileWriter(settings)) {
			search.store(w, null);
		}
		Thread server = new Thread(() -> {
			try {
				SpaceSearchServer.main(new String[] {"-f", settings.getPath()});
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		server.setDaemon(true);
		server.start();
		// the history factory is the last one the server activates
		String last = "corbaloc::localhost:" + port + "/space/search/com.talriro.space.search.server.HistorySearchResultSetFactory";
		for (int i = 0; ; i++) {
			try {
				HistorySearchResultSetFactoryHelper.narrow(orb.string_to_object(last));
				break;
			} catch (org.omg.CORBA.SystemException e) {
				if (i > 100) {
					throw e;
				}
				Thread.sleep(100);
			}
		}

		clientProperties = File.createTempFile("space", ".cfg");
		clientProperties.deleteOnExit();
		try (Writer out = new FileWriter(clientProperties)) {
			for (String name : new String[] {"ua_server", "space_offline_server", "space_alt_offline_server", "space_stat_server", "space_search_server"}) {
				out.write(name + "=localhost:" + port + "\n");
			}
		}
	}

	/** Activates a servant as "functions" in a new POA of the path in the ORB of the test. */
	private static void activate(ORB orb, String poaPath, Servant servant) throws Exception {
		POA rootpoa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
		Policy[] policies = new Policy[] {rootpoa.create_id_assignment_policy(IdAssignmentPolicyValue.USER_ID),
				rootpoa.create_lifespan_policy(LifespanPolicyValue.PERSISTENT)};
		POA poa = rootpoa;
		for (String name : poaPath.split("/")) {
			try {
				poa = poa.find_POA(name, false);
			} catch (AdapterNonExistent e) {
				poa = poa.create_POA(name, rootpoa.the_POAManager(), policies);
			}
		}
		poa.activate_object_with_id("functions".getBytes(), servant);
	}

	@After
	public void logout() throws Exception {
		if (session != null && !session.isTerminated()) {
			session.terminate();
		}
	}

	@AfterClass
	public static void stop() {
		CORBAFactory.getInstance().getORB().shutdown(false);
	}

	private ISpaceAPISession login(String user) throws Exception {
		logout();
		session = SpaceAPISessionFactory.createSpaceAPISession(user, "secret", clientProperties.getPath(), "test");
		return session;
	}

	@Test
	public void folderCreatedThroughTheApiIsReadBack() throws Exception {
		ILDS lds = login("anna").getLDS(7);
		assertEquals("Bonding", lds.getName());
		LDSFolderConfig folderConfig = lds.getLDSFolderDefaultConfig();
		folderConfig.setName("Pull test");
		folderConfig.setDescription("pull force of the wires");
		lds.createLDSFolder(folderConfig);

		ILDS read = login("anna").getLDS(7);
		assertEquals("Bonding", read.getName());
		ILDSFolder[] folders = read.getAllLDSFoldersNamed("Pull test");
		assertEquals(1, folders.length);
		assertEquals("pull force of the wires", folders[0].getConfig().getDescription());
		assertEquals(0, folders[0].getAllSPCChannels().length);
		assertEquals(0, read.getAllParameters(null).size());
	}

	@Test
	public void mpcCreatedThroughTheApiIsListed() throws Exception {
		ILDS lds = login("anna").getLDS(7);
		LDSFolderConfig folderConfig = lds.getLDSFolderDefaultConfig();
		folderConfig.setName("Gauges");
		MPCConfig config = lds.createLDSFolder(folderConfig).getMPCDefaultConfig();
		config.setName("Width and height");
		config.setParameters(new MPCParameter[] {new MPCParameter("width", true, 1), new MPCParameter("height", false, 1)});
		login("anna").getLDS(7).getAllLDSFoldersNamed("Gauges")[0].createMPC(config);

		IMPC[] mpcs = login("anna").getLDS(7).getAllLDSFoldersNamed("Gauges")[0].getAllMPCs();
		assertEquals(1, mpcs.length);
		assertEquals("Width and height", mpcs[0].getConfig().getName());
		assertEquals("height", mpcs[0].getConfig().getParameters()[1].getName());
	}

	/** A refused login, a missing object, a missing permission and a call the server refuses. */
	@Test
	public void refusalsBecomeApiExceptions() throws Exception {
		try {
			SpaceAPISessionFactory.createSpaceAPISession("anna", "wrong", clientProperties.getPath(), "test");
			fail("wrong password accepted");
		} catch (NotPermittedException e) {
			assertEquals("The specified password is invalid", e.getMessage());
		}
		assertNull(login("ben").getLDS(8));
		ILDS lds = session.getLDS(7);
		try {
			lds.createLDSFolder(lds.getLDSFolderDefaultConfig());
			fail("folder created without create permission");
		} catch (NotPermittedException e) {
			// ben may only read
		}
		lds = login("anna").getLDS(7);
		LDSFolderConfig config = lds.getLDSFolderDefaultConfig();
		config.setName("Temporary");
		ILDSFolder folder = lds.createLDSFolder(config);
		folder.delete();
		try {
			folder.delete();
			fail("deleted folder deleted again");
		} catch (ServerException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("folder"));
		}
	}
}
