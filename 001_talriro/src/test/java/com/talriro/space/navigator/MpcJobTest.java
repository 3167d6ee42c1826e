/*
 * Drives the navigator's data objects end to end against in-process CORBA servers for the SPACE
 * admin, input API, UA and stat interfaces. startServers publishes them all on one port and writes
 * a client settings file that points every server name there. It then logs in, builds a data
 * source, LDS 9, a folder and two channels with CKCs for lots L1 and L2, and sends one sample per
 * lot through the input client. The tests create, edit, group, display, import and delete MPCs and
 * store matching exclusions. Several tests turn off child caching so they see the server's current
 * state.
 */
package com.talriro.space.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talriro.caps.CORBAFactory;
import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.chart.spc.ChartDisplayPanel;
import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.workers.MpcData;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.api.SpaceAPIFactory;
import com.talriro.space.common.ChCkcId;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataCkcCache;
import com.talriro.space.data.DataCKCkey;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.space.data.DataLdsFolder;
import com.talriro.space.data.DataMPCDef;
import com.talriro.space.data.DataMPCDefNode;
import com.talriro.space.data.DataMPCGroupDef;
import com.talriro.space.data.DataMatchingDefinition;
import com.talriro.space.data.DataMatchingDefsNode;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataSPCChannel;
import com.talriro.space.data.DataSPCChannelNode;
import com.talriro.space.data.DataSource;
import com.talriro.space.data.DataSources;
import com.talriro.space.inputapi.SpaceStatistics;
import com.talriro.space.qr.data.SpaceDataSourceCache;
import com.talriro.space.inputclient.RequestInvoker;
import com.talriro.space.inputclient.models.KeyData;
import com.talriro.space.inputclient.models.Parameter;
import com.talriro.space.inputclient.models.Request;
import com.talriro.space.visualization.MonitoredChart;
import com.talriro.space.visualization.OnlineMatchingProvider;
import com.talriro.space.visualization.w_mpc_params;
import com.talriro.stubs.StandInServer;
import com.talriro.stubs.inputapi.InputApiStandIn;
import com.talriro.stubs.offline.SpaceAdminStandIn;
import com.talriro.stubs.stat.StatStandIn;
import com.talriro.stubs.ua.UaStandIn;
import com.talriro.ua.User;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ORB;

/**
 * MPC definitions and their groups, the MPC import wizard and the matching exclude combinations of
 * a channel, through the navigator's data objects and wizard panels against the SPACE admin (with
 * the input API), stat and UA stand-ins started in the test: LDS 9 with the key Lot holds the
 * channels width and height (Lot *), each with the CKCs of lots L1 and L2 and a sample of each.
 */
public class MpcJobTest {

	/**
	 * The single port all servers listen on; it is also the bind string of the sent requests.
	 */
	private static int port;
	private static File clientProperties;
	private static DataLdsFolder folder;
	private static DataSPCChannel width;
	private static DataSPCChannel height;

	@BeforeClass
	public static void startServers() throws Exception {
		// Probes upward from a fixed start for the first port a ServerSocket can bind. The loop
		// only breaks on success, and the socket is closed before publishing.
		for (port = 20160; ; port++) {
			try (ServerSocket socket = new ServerSocket(port)) {
				break;
			} catch (IOException e) {
				// taken
			}
		}
		Properties adminFile = new Properties();
		// Settings handed to the admin server.
		adminFile.setProperty("version.SPACE", "7.0.0");
		adminFile.setProperty("chstate.online", "0");
		SpaceAdminStandIn admin = new SpaceAdminStandIn(adminFile);
		ORB orb = StandInServer.publish("space/offline", admin.servant(), port);
		// The other servers are activated on the same ORB and share its port. The input API server
		// is built on the admin object, which is how the sent samples reach the admin data.
		StandInServer.activate(orb, "space/inputapi", new InputApiStandIn(admin));
		Properties users = new Properties();
		users.setProperty("user.anna", "secret");
		users.setProperty("division.1", "Assembly");
		StringBuilder perms = new StringBuilder();
		// Grants read, write and create-children rights in division 1 for every data object type
		// the tests touch. substring(1) drops the leading comma the loop adds.
		for (String object : new String[] {"DataSources", "DataSource", "DataLDS", "DataFolder", "DataSPCChannelNode",
				"DataSPCChannel", "DataCKC", "DataMPCDefNode", "DataMPCDef", "DataMatchingDefsNode", "DataMatchingDefinition"}) {
			perms.append(",SPACE_" + object + ":Read:1,SPACE_" + object + ":Write:1,SPACE_" + object + ":Create children:1");
		}
		users.setProperty("perm.anna", perms.substring(1));
		StandInServer.activate(orb, "ua", new UaStandIn(users));
		StandInServer.activate(orb, "space/stat", new StatStandIn(new Properties()));
		clientProperties = File.createTempFile("space", ".cfg");
		clientProperties.deleteOnExit();
		try (Writer out = new FileWriter(clientProperties)) {
			// Every server name the client may look up points at the one port.
			for (String server : new String[] {"ua_server", "space_offline_server", "space_alt_offline_server", "space_stat_server", "space_search_server"}) {
				out.write(server + "=localhost:" + port + "\n");
			}
		}
		// The factory is installed globally for the navigator. Logging in first supplies the
		// permissions the inserts below need.
		SpaceAPIFactory factory = new SpaceAPIFactory(new SpaceNavigatorProperties(null, clientProperties.getPath(), false));
		Navigator.setFactory(factory);
		factory.getPermissionAdapter().login(new User("anna"), "secret", "test");
		// Objects are created from their parent's child prototypes: set the fields, then insert
		// stores them on the server.
		DataSource source = first(first(factory.getHierarchyRoot().getChildren(), DataSources.class).getChildPrototypes(), DataSource.class);
		source.setName("Line 1");
		source.insert();
		DataLDS lds = first(source.getChildPrototypes(), DataLDS.class);
		// Id 9 is also used by the sent requests and by getChCkcIdsList later.
		lds.setId(9);
		lds.setName("Gauging");
		// Extension key id 1, Lot, is the id the channels, CKCs and MPC triggers refer to.
		lds.setExKeys(new ArrayList<DataLDSExKey>(Arrays.asList(new DataLDSExKey(1, "Lot", "lot number", "N"))));
		lds.insert();
		folder = first(lds.getChildPrototypes(), DataLdsFolder.class);
		folder.setName("Gauges");
		folder.insert();
		width = channel("width");
		height = channel("height");
		// Samples are dated one hour back, with the second one 60 seconds after the first, and
		// means 10 and 20.
		long t = System.currentTimeMillis() / 1000 - 3600;
		send("L1", t, 10);
		send("L2", t + 60, 20);
	}

	@AfterClass
	public static void stop() {
		// Only the server ORB held by CORBAFactory is shut down; the settings file is deleted on
		// exit.
		CORBAFactory.getInstance().getORB().shutdown(false);
	}

	/**
	 * Returns the first object of the type, so the result depends on the order the server lists
	 * objects. Throws AssertionError when none matches.
	 */
	private static <T> T first(List<? extends DataObject> objects, Class<T> type) {
		for (DataObject object : objects) {
			if (type.isInstance(object)) {
				return type.cast(object);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " in " + objects);
	}

	/** A channel of the parameter in the folder, for any lot, with the CKCs of lots L1 and L2. */
	private static DataSPCChannel channel(String parameter) throws Exception {
		// Takes a channel prototype from the folder's channel node each time, so two calls create
		// two channels.
		DataSPCChannel channel = first(first(folder.getChildren(), DataSPCChannelNode.class).getChildPrototypes(), DataSPCChannel.class);
		channel.setName(parameter);
		channel.setParameterName(parameter);
		// Key 1 with * lets the channel cover every lot; the CKCs below then separate L1 and L2 by
		// their own key values.
		channel.setExkeyCamVector(new ArrayList<DataChannelExkey>(Arrays.asList(new DataChannelExkey((short) 1, "*"))));
		channel.insert();
		for (String lot : new String[] {"L1", "L2"}) {
			DataCKC ckc = first(channel.getChildPrototypes(), DataCKC.class);
			ckc.setName(lot);
			ckc.setCkckeyList(new ArrayList<DataCKCkey>(Arrays.asList(new DataCKCkey((short) 1, lot))));
			ckc.insert();
		}
		return channel;
	}

	/** Sends a sample of width and height of the lot, as the collector does. */
	private static void send(String lot, long date, double mean) {
		// The only extension key names the lot; there are no data keys.
		List<KeyData> exkeys = Arrays.asList(new KeyData("Lot", lot, KeyData.Type.EXKEY));
		Request request = new Request();
		request.setBindString("localhost:" + port);
		request.setLdsId(9);
		request.setLdsExkeys(exkeys);
		request.setLdsDakeys(new ArrayList<KeyData>());
		// date is in seconds, while Date takes milliseconds.
		request.setDate(new Date(date * 1000), false);
		List<Parameter> params = new ArrayList<Parameter>();
		for (String name : new String[] {"width", "height"}) {
			Parameter p = new Parameter(exkeys, new ArrayList<KeyData>());
			p.setName(name);
			p.setUnit("mm");
			// width and height get identical statistics, so each lot's sample carries the same
			// values for both parameters.
			p.setStatistics(new SpaceStatistics(mean - 1, mean + 1, mean, mean, 0.5, 2.0, 5));
			params.add(p);
		}
		request.setParameters(params);
		// Sends the request to the input API server named by the bind string, as the collector
		// would.
		new RequestInvoker(request).makeCall(null, new StringBuffer());
	}

	private static DataMPCDefNode mpcNode() throws Exception {
		// Turns off caching on both levels so that MPCs created or deleted just before show up in
		// getChildren.
		folder.setChildrenCached(false);
		DataMPCDefNode node = first(folder.getChildren(), DataMPCDefNode.class);
		node.setChildrenCached(false);
		return node;
	}

	/** An MPC definition of width and height in the folder, triggered by the lot of a sample. */
	private static DataMPCDef mpc(String name) throws Exception {
		// Names, request flags and display rules line up by index: width then height, both
		// requested and always displayed.
		DataMPCDef mpc = mpcNode().getMPCPrototype();
		mpc.setName(name);
		mpc.setNoParameters((short) 2);
		mpc.setParameterNames(new String[] {"width", "height"});
		mpc.setRequests(new boolean[] {true, true});
		mpc.setDisplayRules(new short[] {DataMPCDef.DR_ALWAYS, DataMPCDef.DR_ALWAYS});
		mpc.setNoTriggerExkeys((short) 1);
		// Trigger on extension key 1; the first test reads the stored value = back unchanged.
		mpc.setTriggerExkeyIds(new short[] {1});
		mpc.setTriggerExkeyValues(new String[] {"="});
		mpc.setTriggerExkeyFilterFlags(new String[] {DataMPCDef.FILTER_YES});
		mpc.insert();
		return mpc;
	}

	/**
	 * Matches by exact name. The AssertionError it throws is the one the import test expects for
	 * an MPC that was not created.
	 */
	private static DataObject named(List<DataObject> objects, String name) {
		for (DataObject object : objects) {
			if (object.getName().equals(name)) {
				return object;
			}
		}
		throw new AssertionError("no " + name + " in " + objects);
	}

	private static DataCKC ckc(DataSPCChannel channel, String lot) throws Exception {
		// Re-reads the CKCs from the server so their ids are current.
		channel.setChildrenCached(false);
		return (DataCKC) named(channel.getChildren(), lot);
	}

	@Test
	public void mpcIsCreatedEditedGroupedShownListedAndDeleted() throws Exception {
		DataMPCDef mpc = mpc("Gauge pair");
		DataMPCDef listed = (DataMPCDef) named(mpcNode().getChildren(), "Gauge pair");
		assertEquals("=", listed.getTriggerExkeyValues()[0]);

		// The listed copy fetches its details before it is changed and stored.
		listed.fetchDetails();
		listed.setDescription("both gauges");
		listed.update();
		DataMPCDef read = (DataMPCDef) named(mpcNode().getChildren(), "Gauge pair");
		read.fetchDetails();
		assertEquals("both gauges", read.getDescription());
		assertEquals(Arrays.asList("width", "height"), read.getParameterNamesAsList());
		// mpc was read before the update through listed, so storing it must be refused with
		// ApplicationException.
		try {
			mpc.update();
			fail("a change of an MPC changed since it was read was stored");
		} catch (ApplicationException e) {
			// refused
		}

		// the channels and CKCs offered for a group, and a group of the CKCs of lot L1
		List<?> available = read.getAvailableCharts(null);
		// Two channels and their four CKCs make six offered charts.
		assertEquals(6, available.size());
		DataMPCGroupDef group = read.getMPCGroupPrototype();
		// The group is made of CKCs, one per parameter, both of lot L1.
		group.setChannelCkc(true);
		group.setChIds(new int[] {width.getId(), height.getId()});
		group.setCkcIds(new int[] {ckc(width, "L1").getCkcId(), ckc(height, "L1").getCkcId()});
		group.insert();
		read.setChildrenCached(false);
		DataMPCGroupDef readGroup = first(read.getChildren(), DataMPCGroupDef.class);
		assertEquals(2, readGroup.getChildren().size());
		// Once the group exists, the first element of the third row is expected to be 1.
		assertEquals(1, read.getAssignedInGroups()[2][0]);

		// Show MPC of the group: the charts of its CKCs together, in the order of the parameters
		List<MpcData> shown = new MpcGroupManager(Arrays.asList(readGroup)).computeAllMpcs();
		// One group gives one MpcData.
		assertEquals(1, shown.size());
		assertEquals(Arrays.asList("width", "height"), Arrays.asList(readGroup.getCkcs().get(0).getParameterName(),
				readGroup.getCkcs().get(1).getParameterName()));
		assertEquals(Arrays.asList("L1", "L1"), Arrays.asList(((DataCKC) readGroup.getCkcs().get(0)).getName(),
				((DataCKC) readGroup.getCkcs().get(1)).getName()));
		// Building the chart data with a null argument must not throw; nothing else is checked.
		shown.get(0).createMpcChartData(null);

		read.delete();
		// After delete, the name must be absent from the re-read list.
		for (DataObject left : mpcNode().getChildren()) {
			assertTrue(!left.getName().equals("Gauge pair"));
		}
	}

	/**
	 * The MPC chart window (as MpcChartData builds it, drawn as Copy Image draws it): the title
	 * strip beside the charts labels each chart, the lower one too.
	 */
	@Test
	public void eachChartOfAnMpcHasItsLabelBesideIt() throws Exception {
		DataMPCDef mpc = mpc("Labelled");
		SpaceDataSourceCache cache = new SpaceDataSourceCache();
		DataCKC[] ckcs = {ckc(width, "L1"), ckc(height, "L1")};
		ISpcDataProvider[] dss = {cache.getDataSource(ckcs[0], null), cache.getDataSource(ckcs[1], null)};
		// The setups of the two CKCs, in parameter order, combined with the MPC as type CKC.
		GroupChartSetup gcs = new GroupChartSetup(new SpcChartSetup[] {ckcs[0].getSpcChartSetup(), ckcs[1].getSpcChartSetup()},
				mpc, null, null, DataMPCDef.Type.CKC);
		ChartDisplayPanel panel = new ChartDisplayPanel(gcs, dss, null, null, null);
		// There is no window, so the size is set and doLayout is run over the tree by hand. The
		// panel then has geometry before getImage draws it.
		panel.setSize(800, 600);
		layOut(panel);
		BufferedImage image = (BufferedImage) panel.getImage();
		// rows of the strip (15 pixels wide) that hold text, not a full separator line
		int background = gcs.getSpcChartSetup(0).getVerticalChartLabelBgColor().getRGB();
		List<Integer> textRows = new ArrayList<Integer>();
		for (int y = 0; y < image.getHeight(); y++) {
			int marked = 0;
			for (int x = 0; x < 15; x++) {
				// >>> 24 takes the alpha byte of the ARGB value.
				marked += image.getRGB(x, y) >>> 24 != 0 && image.getRGB(x, y) != background ? 1 : 0;
			}
			if (marked > 0 && marked < 15) {
				textRows.add(y);
			}
		}
		// Text found in both the upper and the lower half means both charts got a label.
		assertTrue(textRows.toString(), textRows.get(0) < image.getHeight() / 2);
		assertTrue(textRows.toString(), textRows.get(textRows.size() - 1) > image.getHeight() / 2);
	}

	/**
	 * Lays out top-down: a parent sets its children's bounds before they lay out their own.
	 */
	private static void layOut(Component component) {
		if (component instanceof Container) {
			((Container) component).doLayout();
			for (Component child : ((Container) component).getComponents()) {
				layOut(child);
			}
		}
	}

	/**
	 * Show MPC on a CKC: the MPC definitions of its parameter whose trigger key its lot fits, with
	 * the charts of the start sample's lot.
	 */
	@Test
	public void aCkcShowsTheMpcOfItsLot() throws Exception {
		DataMPCDef mpc = mpc("By lot");
		DataCKC l2 = ckc(width, "L2");
		// The same folder cache serves the CKC cache and the provider.
		DataLdsFolderCache folders = new DataLdsFolderCache();
		MpcCkcProvider provider = new MpcCkcProvider(l2, null, new DataCkcCache(folders, Arrays.asList(l2)), folders,
				new DataMpcCache(), new SpaceDataSourceCache());
		List<String> names = new ArrayList<String>();
		// MPCs from other tests may also be offered for this CKC, so the names are checked with
		// contains.
		for (CkcMpcInfo info : provider.getCkcMpcInfoList()) {
			names.add(info.getMpcInfo().getMpcName());
		}
		assertTrue(names.toString(), names.contains("By lot"));
		// The expected result is the L2 CKCs of width and then height: the lot of the provider's
		// start sample picks the CKCs, and the parameter order sets their order.
		ChCkcId[] charts = mpc.getChCkcIdsList(9, folder.getId(), provider.getSampleChart(), null);
		assertEquals(Arrays.asList(ckc(width, "L2").getCkcId(), ckc(height, "L2").getCkcId()),
				Arrays.asList(charts[0].getCkcId(), charts[1].getCkcId()));
		assertEquals(2, charts.length);
	}

	/** A deleted folder takes its MPC definitions along: a new folder (which may get its id) holds none. */
	@Test
	public void mpcsGoWithTheirFolder() throws Exception {
		DataLDS lds = folder.getParentLds();
		// A second folder is used so the shared folder is left untouched.
		DataLdsFolder temporary = first(lds.getChildPrototypes(), DataLdsFolder.class);
		temporary.setName("Temporary");
		temporary.insert();
		DataMPCDef mpc = first(first(temporary.getChildren(), DataMPCDefNode.class).getChildPrototypes(), DataMPCDef.class);
		mpc.setName("Left behind");
		mpc.insert();
		int id = temporary.getId();
		temporary.delete();
		DataLdsFolder next = first(lds.getChildPrototypes(), DataLdsFolder.class);
		next.setName("Next");
		next.insert();
		// The new folder gets the deleted folder's id, yet its MPC node is empty. This shows the
		// MPC was deleted with the folder instead of staying under the id.
		assertEquals(id, next.getId());
		assertTrue(first(next.getChildren(), DataMPCDefNode.class).getChildren().isEmpty());
	}

	/** The wizard reads MPCs from a CSV file, verifies them against the channels and creates those that may be. */
	@Test
	public void theImportWizardCreatesTheMpcsOfACsvFile() throws Exception {
		DataMPCDef template = mpc("Template");
		File csv = File.createTempFile("mpc", ".csv");
		csv.deleteOnExit();
		try (Writer out = new FileWriter(csv)) {
			// A row with an empty mpc_name continues the MPC above it, so the file holds two MPCs
			// of two parameters each; depth has no channel.
			out.write("mpc_name,parameter_name,required\nWidth and height,width,Y\n,height,Y\nWidth and depth,width,Y\n,depth,Y\n");
		}
		MPCImportFromCSV importer = new MPCImportFromCSV(template);
		importer.setPath(csv.getPath());
		MPCWizCSVFilePanel csvPanel = new MPCWizCSVFilePanel(importer);
		csvPanel.startAction();
		assertEquals(2, importer.getAllMPCs().size());

		MPCWizVerifyMPCsPanel verify = new MPCWizVerifyMPCsPanel(importer);
		verify.startAction();
		// each MPC is verified on the event thread; the end message needs a display
		for (int i = 0; i < 20; i++) {
			// invokeAndWait with an empty task returns only after the events queued before it have
			// run. Twenty rounds let the queued verifications finish.
			SwingUtilities.invokeAndWait(() -> { });
		}
		// Statuses by MPC and parameter: 0 and 0 for width and height, then 0 for width and 1 for
		// depth.
		assertEquals(Arrays.asList(0, 0), Arrays.asList((int) verify.statusMPCs[0][0], (int) verify.statusMPCs[0][1]));
		assertEquals(Arrays.asList(0, 1), Arrays.asList((int) verify.statusMPCs[1][0], (int) verify.statusMPCs[1][1]));
		// Only the MPCs the verification leaves ticked for creation are passed to the creation
		// panel.
		importer.setCreatedMPCs(verify.getCreatedMPCs());
		new MPCWizCreateMPCsPanel(importer).startAction();
		for (int i = 0; i < 20; i++) {
			SwingUtilities.invokeAndWait(() -> { });
		}
		// named throws if the MPC is missing, so this line alone asserts it was created.
		named(mpcNode().getChildren(), "Width and height");
		try {
			named(mpcNode().getChildren(), "Width and depth");
			fail("an MPC with a parameter of no channel was created");
		} catch (AssertionError e) {
			// not created
		}
	}

	/** Verify MPCs: an MPC found OK whose Create box the user unticks stays unticked when the table draws it, and is not created. */
	@Test
	public void anMpcUntickedAfterItsVerificationIsNotCreated() throws Exception {
		File csv = File.createTempFile("mpc", ".csv");
		csv.deleteOnExit();
		try (Writer out = new FileWriter(csv)) {
			out.write("mpc_name,parameter_name,required\nUnticked pair,width,Y\n,height,Y\n");
		}
		MPCImportFromCSV importer = new MPCImportFromCSV(mpc("Unticked template"));
		importer.setPath(csv.getPath());
		new MPCWizCSVFilePanel(importer).startAction();
		MPCWizVerifyMPCsPanel verify = new MPCWizVerifyMPCsPanel(importer);
		verify.startAction();
		for (int i = 0; i < 20; i++) {
			SwingUtilities.invokeAndWait(() -> { });
		}
		assertEquals(1, verify.getCreatedMPCs().size());
		// Unticks the Create column, index 2, of the first row, then asks for the settings of
		// column 1 as drawing the table does. getCreatedMPCs must then be empty.
		verify.ctvpModel.childAt(0).setColumnValue(Boolean.FALSE, 2);
		verify.ctvpModel.childAt(0).getColumnSettingsFor(1);
		assertTrue(verify.getCreatedMPCs().isEmpty());
	}

	/** The key value combinations a channel excludes from its matching are stored and read back, also by the online monitor. */
	@Test
	public void excludeCombinationsOfAChannelAreStoredAndReadBack() throws Exception {
		// Matching definitions sit under the LDS, not the folder.
		DataMatchingDefinition matching = first(first(folder.getParentLds().getChildren(), DataMatchingDefsNode.class)
				.getChildPrototypes(), DataMatchingDefinition.class);
		matching.setName("By lot");
		matching.setKeys(new ArrayList<DataLDSDatKey>(Arrays.asList(folder.getParentLds().getExKeys().get(0))));
		matching.insert();
		Vector<Vector<String>> excluded = new Vector<Vector<String>>();
		// Each inner vector is one combination of values, one per matching key: here lot L2.
		excluded.add(new Vector<String>(Arrays.asList("L2")));
		width.saveExcludeMatchingCombinations(excluded, matching, null, null);
		// Exclusions belong to a channel: width returns them, height returns none.
		assertEquals(excluded, width.getExcludedMatchingCombinations(matching, null, null));
		assertTrue(height.getExcludedMatchingCombinations(matching, null, null).isEmpty());

		// The online monitor's chart is built from the matching and channel ids. It must report
		// key 1 and the same exclusions.
		w_mpc_params chart = MonitoredChart.of(matching.getId(), width.getId());
		OnlineMatchingProvider online = new OnlineMatchingProvider(chart);
		assertEquals(1, online.getMatchingKeyIds()[0]);
		assertEquals(excluded, online.getExcludedMatchingCombinations(null, null, null));
	}
}
