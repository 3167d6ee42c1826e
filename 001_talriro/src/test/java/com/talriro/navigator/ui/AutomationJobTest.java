package com.talriro.navigator.ui;

import static org.junit.Assert.assertTrue;


import com.talriro.caps.CORBAFactory;
import com.talriro.http.ClientObject;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.space.api.SpaceAPIFactory;
import com.talriro.space.core.LimitTable;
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
import com.talriro.space.inputclient.RequestInvoker;
import com.talriro.space.inputclient.models.KeyData;
import com.talriro.space.inputclient.models.Parameter;
import com.talriro.space.inputclient.models.Request;
import com.talriro.space.navigator.SpaceNavigatorProperties;
import com.talriro.stubs.StandInServer;
import com.talriro.stubs.inputapi.InputApiStandIn;
import com.talriro.stubs.offline.SpaceAdminStandIn;
import com.talriro.stubs.stat.StatStandIn;
import com.talriro.stubs.ua.UaStandIn;
import com.talriro.ua.User;

import java.io.File;
import java.nio.file.Files;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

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
 * The automation of the navigator's HTTP port: an automation request names an object of the
 * hierarchy by its id path and one of its actions; the CKC's export action writes its samples
 * to a file in each format.
 */
public class AutomationJobTest {

	private static int port;
	private static File clientProperties;
	private static DataCKC ckc;
	/** the date of the first sample (seconds), an hour ago */
	private static long t = System.currentTimeMillis() / 1000 - 3600;

	@BeforeClass
	public static void startServers() throws Exception {
		for (port = 20440; ; port++) {
			try (ServerSocket socket = new ServerSocket(port)) {
				break;
			} catch (IOException e) {
				// taken
			}
		}
		Properties adminFile = new Properties();
		adminFile.setProperty("version.SPACE", "7.0.0");
		adminFile.setProperty("chstate.online", "0");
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
		clientProperties = File.createTempFile("space", ".cfg");
		clientProperties.deleteOnExit();
		try (Writer out = new FileWriter(clientProperties)) {
			for (String server : new String[] {"ua_server", "space_offline_server", "space_alt_offline_server", "space_stat_server", "space_search_server"}) {
				out.write(server + "=localhost:" + port + "\n");
			}
		}
		ckc = hierarchy();
		send("L1", t, new String[] {"width", "height"}, new double[] {9.5, 40});
		send("L2", t + 60, new String[] {"width"}, new double[] {30});
		send("L1", t + 120, new String[] {"width"}, new double[] {11});
		send("L1", t + 180, new String[] {"width"}, new double[] {13});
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

	/**
	 * LDS 7 with the key Lot, a channel of parameter width taking any lot and its CKC of lot L1,
	 * with mean limits 8 / 10 / 12 for every sample size.
	 */
	private static DataCKC hierarchy() throws Exception {
		SpaceAPIFactory factory = new SpaceAPIFactory(new SpaceNavigatorProperties(null, clientProperties.getPath(), false));
		Navigator.setFactory(factory);
		factory.getPermissionAdapter().login(new User("anna"), "secret", "test");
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
		channel.setExkeyCamVector(new ArrayList<DataChannelExkey>(Arrays.asList(new DataChannelExkey((short) 1, "*"))));
		channel.insert();
		DataCKC ckc = first(channel.getChildPrototypes(), DataCKC.class);
		ckc.setName("L1");
		ckc.setCkckeyList(new ArrayList<DataCKCkey>(Arrays.asList(new DataCKCkey((short) 1, "L1"))));
		ckc.setInheritLimits(false);
		LimitTable limits = ckc.getLimits();
		double[] low = new double[limits.getLimitTableSize()];
		double[] high = new double[low.length];
		Arrays.fill(low, 8);
		Arrays.fill(high, 12);
		limits.setMvLimit(low, 10, high);
		limits.setLimitEnableAt(LimitTable.LIMIT_ALL, true);
		limits.setLimitEnableAt(LimitTable.LIMIT_MV_LCL, true);
		limits.setLimitEnableAt(LimitTable.LIMIT_MV_CENTER, true);
		limits.setLimitEnableAt(LimitTable.LIMIT_MV_UCL, true);
		ckc.insert();
		return ckc;
	}

	/** Sends one sample of each parameter, of the lot, at the date (seconds), as the collector does. */
	private static String send(String lot, long date, String[] names, double[] means) {
		List<KeyData> exkeys = Arrays.asList(new KeyData("Lot", lot, KeyData.Type.EXKEY));
		List<KeyData> dakeys = new ArrayList<KeyData>();
		Request request = new Request();
		request.setBindString("localhost:" + port);
		request.setLdsId(7);
		request.setLdsExkeys(exkeys);
		request.setLdsDakeys(dakeys);
		request.setDate(new Date(date * 1000), false);
		List<Parameter> params = new ArrayList<Parameter>();
		for (int i = 0; i < names.length; i++) {
			Parameter p = new Parameter(exkeys, dakeys);
			p.setName(names[i]);
			p.setUnit("mm");
			p.setStatistics(new SpaceStatistics(means[i] - 1, means[i] + 1, means[i], means[i], 0.5, 2.0, 5));
			params.add(p);
		}
		request.setParameters(params);
		new RequestInvoker(request).makeCall(null, new StringBuffer());
		return request.getResult();
	}

	/** Runs an automation request as the navigator's HTTP port hands it on and answers its page. */
	private static String automation(String query) throws Exception {
		ClientObject request = new ClientObject(query);
		new Automation().getHTMLPage(request);
		return request.getString();
	}

	@Test
	public void theExportActionOfACkcWritesItsSamplesInEachFormat() throws Exception {
		String path = "";
		for (IHierarchy o = ckc; o.getParent() != null; o = o.getParent()) {
			path = o.getId() + (path.isEmpty() ? "" : "/" + path);
		}
		File dir = Files.createTempDirectory("export").toFile();
		for (String type : new String[] {"dfd", "txt", "csv"}) {
			File file = new File(dir, "ckc." + type);
			String page = automation("target=" + path + "&action=export&file=" + file.getPath() + "&file_type=" + type);
			assertTrue(page, page.contains("OK"));
			String text = new String(Files.readAllBytes(file.toPath()));
			// the CKC's samples of lot L1, their means 9.5, 11 and 13 (a DFD file: its header fields)
			assertTrue(text, type.equals("dfd") ? text.contains("K2002/1 width") : text.contains("9.5") && text.contains("11.0") && text.contains("13.0"));
		}
		String page = automation("target=" + path + "&action=export&file_type=csv");
		assertTrue(page, page.contains("not provided") && page.contains("FAILED"));
	}
}
