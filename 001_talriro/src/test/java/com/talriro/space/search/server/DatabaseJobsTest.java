package com.talriro.space.search.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talriro.caps.CORBAFactory;
import com.talriro.navigator.search.Condition;
import com.talriro.navigator.ui.Navigator;
import com.talriro.server.space.search.HistorySearchResultSetFactoryHelper;
import com.talriro.space.api.SpaceAPIFactory;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataCKCkey;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.space.data.DataLdsFolder;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataSPCChannel;
import com.talriro.space.data.DataSPCChannelNode;
import com.talriro.space.data.DataSource;
import com.talriro.space.data.DataSources;
import com.talriro.space.inputapi.SpaceStatistics;
import com.talriro.space.inputapi.Utility;
import com.talriro.space.inputclient.RequestInvoker;
import com.talriro.space.inputclient.models.KeyData;
import com.talriro.space.inputclient.models.Parameter;
import com.talriro.space.inputclient.models.Request;
import com.talriro.space.navigator.SpaceNavigatorProperties;
import com.talriro.space.search.ChartSearch;
import com.talriro.space.search.SpaceSearch;
import com.talriro.space.search.conditions.ChannelFilterKeysCondition;
import com.talriro.space.search.conditions.NameDescriptionCondition;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.stubs.StandInServer;
import com.talriro.stubs.inputapi.InputApiStandIn;
import com.talriro.stubs.offline.SpaceAdminStandIn;
import com.talriro.stubs.stat.StatStandIn;
import com.talriro.stubs.ua.UaStandIn;
import com.talriro.ua.User;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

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
 * The objects created through the navigator's data objects and the samples sent with the input
 * client's request code are written by the SPACE admin stand-in into the database (the Oracle
 * database stand-in on a fresh file), where the search server and the input API library's
 * lookups find them.
 */
public class DatabaseJobsTest {

	private static String url;
	private static int port;

	@BeforeClass
	public static void startServers() throws Exception {
		url = "jdbc:spacedb:" + Files.createTempDirectory("spacedb").toFile().getPath() + "/space_db";
		for (port = 20400; ; port++) {
			try (ServerSocket socket = new ServerSocket(port)) {
				break;
			} catch (IOException e) {
				// taken
			}
		}
		Properties adminFile = new Properties();
		adminFile.setProperty("version.SPACE", "7.0.0");
		adminFile.setProperty("chstate.online", "0");
		adminFile.setProperty("space_db", url);
		SpaceAdminStandIn admin = new SpaceAdminStandIn(adminFile);
		ORB orb = StandInServer.publish("space/offline", admin.servant(), port);
		activate(orb, "space/inputapi", new InputApiStandIn(admin));
		Properties users = new Properties();
		users.setProperty("user.anna", "secret");
		users.setProperty("division.1", "Assembly");
		StringBuilder perms = new StringBuilder();
		for (String object : new String[] {"DataSources", "DataSource", "DataLDS", "DataFolder", "DataSPCChannelNode", "DataSPCChannel", "DataCKC"}) {
			perms.append(",SPACE_" + object + ":Read:1,SPACE_" + object + ":Write:1,SPACE_" + object + ":Create children:1");
		}
		users.setProperty("perm.anna", perms.substring(1));
		activate(orb, "ua", new UaStandIn(users));
		activate(orb, "space/stat", new StatStandIn(new Properties()));

		Properties search = new Properties();
		search.setProperty("space_db", url);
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
		File clientProperties = File.createTempFile("space", ".cfg");
		clientProperties.deleteOnExit();
		try (Writer out = new FileWriter(clientProperties)) {
			for (String name : new String[] {"ua_server", "space_offline_server", "space_alt_offline_server", "space_stat_server", "space_search_server"}) {
				out.write(name + "=localhost:" + port + "\n");
			}
		}
		SpaceAPIFactory factory = new SpaceAPIFactory(new SpaceNavigatorProperties(null, clientProperties.getPath(), false));
		Navigator.setFactory(factory);
		factory.getPermissionAdapter().login(new User("anna"), "secret", "test");
		hierarchy(factory);
		long t = System.currentTimeMillis() / 1000 - 3600;
		send("L1", t, 9.5);
		send("L2", t + 60, 30);
		send("L1", t + 120, 11);
	}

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

	@AfterClass
	public static void stop() {
		CORBAFactory.getInstance().getORB().shutdown(false);
	}

	private static <T> T first(List<? extends DataObject> objects, Class<T> type) {
		for (DataObject object : objects) {
			if (type.isInstance(object)) {
				return type.cast(object);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " in " + objects);
	}

	/** LDS 7 with the key Lot, a channel of parameter width taking any lot and its CKC of lot L1. */
	private static void hierarchy(SpaceAPIFactory factory) throws Exception {
		DataSource source = first(first(factory.getHierarchyRoot().getChildren(), DataSources.class).getChildPrototypes(), DataSource.class);
		source.setName("Line 1");
		source.insert();
		DataLDS lds = first(source.getChildPrototypes(), DataLDS.class);
		lds.setId(7);
		lds.setName("Cutting");
		lds.setExKeys(new ArrayList<DataLDSExKey>(Arrays.asList(new DataLDSExKey(1, "Lot", "lot number", "N"))));
		lds.insert();
		DataLdsFolder folder = first(lds.getChildPrototypes(), DataLdsFolder.class);
		folder.setName("Width");
		folder.insert();
		DataSPCChannel channel = first(first(folder.getChildren(), DataSPCChannelNode.class).getChildPrototypes(), DataSPCChannel.class);
		channel.setName("Width");
		channel.setParameterName("width");
		channel.setParameterUnit("mm");
		channel.setExkeyCamVector(new ArrayList<DataChannelExkey>(Arrays.asList(new DataChannelExkey((short) 1, "*"))));
		channel.setAddAlwaysToDef('N');
		channel.insert();
		DataCKC ckc = first(channel.getChildPrototypes(), DataCKC.class);
		ckc.setName("L1");
		ckc.setCkckeyList(new ArrayList<DataCKCkey>(Arrays.asList(new DataCKCkey((short) 1, "L1"))));
		ckc.insert();
	}

	/** Sends a width sample of the lot at the date (seconds), as the collector does. */
	private static void send(String lot, long date, double mean) {
		List<KeyData> exkeys = Arrays.asList(new KeyData("Lot", lot, KeyData.Type.EXKEY));
		Request request = new Request();
		request.setBindString("localhost:" + port);
		request.setLdsId(7);
		request.setLdsExkeys(exkeys);
		request.setLdsDakeys(new ArrayList<KeyData>());
		request.setDate(new Date(date * 1000), false);
		Parameter p = new Parameter(exkeys, new ArrayList<KeyData>());
		p.setName("width");
		p.setUnit("mm");
		p.setStatistics(new SpaceStatistics(mean - 1, mean + 1, mean, mean, 0.5, 2.0, 5));
		request.setParameters(Arrays.asList(p));
		new RequestInvoker(request).makeCall(null, new StringBuffer());
	}

	/** A chart search of the navigator for the CKCs named L*: the CKC, with its channel's parameter and folder. */
	@Test
	public void chartSearchFindsTheCkcCreatedInTheNavigator() throws Exception {
		NameDescriptionCondition name = new NameDescriptionCondition(SpaceSearch.STR_NAME_DESCRIPTION);
		name.setNameLike(true);
		name.setNameLikeText("L*");
		ChannelFilterKeysCondition keys = new ChannelFilterKeysCondition("keys.");
		keys.setChannelSearch(false);
		keys.setCkcSearch(true);
		ChartSearch search = new ChartSearch();
		search.setLdsId(7);
		search.setSelectedConditions(new Condition[] {name, keys});
		search.setLoginName("anna");
		search.setReadDivisionsCH(new int[] {1});
		search.setReadDivisionsCKC(new int[] {1});
		Object[][] page = SpaceServersWrapper.getSearchServer().getSpcChannelSearchServer().getSearchResult(search, false);
		assertEquals(1, page.length);
		assertEquals("L1", page[0][2]);
		assertEquals("width", page[0][4]);
	}

	/** The input API library's lookup: lot L1 hits the CKC, lot L2 only the channel itself. */
	@Test
	public void utilityLookupFindsTheChartsOfTheKeyValues() throws Exception {
		try (Connection c = DriverManager.getConnection(url, "sa", "")) {
			Map<String, Vector<Utility.ChCkcId>> hits = Utility.lookupCharts(7, new String[] {"width", "width"}, new String[] {"L1", "L2"}, null, c);
			Vector<Utility.ChCkcId> width = hits.get("width");
			assertEquals(2, width.size());
			assertTrue(width.get(0).getCkcId() > 0);
			assertEquals(0, width.get(0).getParameterIdx());
			assertEquals(0, width.get(1).getCkcId());
			assertEquals(1, width.get(1).getParameterIdx());
		}
	}
}
