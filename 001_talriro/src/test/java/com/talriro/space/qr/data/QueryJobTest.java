/*
 * Starts a set of CORBA servants on one free local port and builds the LDS 8 hierarchy once for
 * all tests. It then sends six samples through the input client and checks how query templates,
 * queries and groups behave under the navigator's data objects and editors. Each test builds its
 * objects with `template()` and reads them back through `read()`, which logs in again, so stored
 * state is checked rather than in-memory state. The shared static state is the port, the client
 * config file, the folder and the base time `t`, and `startServers` must run before every other
 * helper.
 */
package com.talriro.space.qr.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.talriro.caps.CORBAFactory;
import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.spc.keys.StatisticKey;
import com.talriro.chart.spc.sample.SpcDataRow;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.api.SpaceAPIFactory;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.LimitTable;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataCKCkey;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.space.data.DataLdsFolder;
import com.talriro.space.data.NavigatorObjectsJobTest;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataRoot;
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
import com.talriro.space.qr.navigator.DataCKCDescr;
import com.talriro.space.qr.navigator.DataQueryTemplateEditorPanel;
import com.talriro.space.qr.navigator.offrk.SpaceCKCQueryDataSource;
import com.talriro.space.qr.navigator.offrk.SpaceQueryDataSource;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.stubs.StandInServer;
import com.talriro.stubs.inputapi.InputApiStandIn;
import com.talriro.stubs.offline.SpaceAdminStandIn;
import com.talriro.stubs.qradmin.QRAdminStandIn;
import com.talriro.stubs.stat.StatStandIn;
import com.talriro.stubs.ua.UaStandIn;
import com.talriro.ua.User;
import com.talriro.utility.CamVector;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ORB;

/**
 * The query jobs of the navigator: a query template of an LDS folder with a parameter, a query
 * and a query group, stored on the QR admin stand-in and read back in a fresh session, and the
 * query run into the data source of its charts over the samples that the input client sent to the
 * input API stand-in (handed on to the SPACE admin stand-in of the same process).
 */
public class QueryJobTest {

	/**
	 * Found by `startServers`; every servant and every client bind string uses this one port.
	 */
	private static int port;
	/**
	 * Temporary client config that maps each server key to `localhost:port`; `login()` reads it on
	 * every call.
	 */
	private static File clientProperties;
	/**
	 * Folder of LDS 8 in which every test's query templates and channels are created.
	 */
	private static DataLdsFolder folder;
	/** the date of the first sample (seconds), an hour ago */
	private static long t = System.currentTimeMillis() / 1000 - 3600;

	/**
	 * The order of steps matters: the servants must be reachable before the config file is used by
	 * `hierarchy()`, and LDS 8 must exist before `send()` posts samples to it.
	 */
	@BeforeClass
	public static void startServers() throws Exception {
		// Probes upward from 20260 until a socket binds, then closes it at once so the ORB can
		// take the port; the search has no upper limit.
		for (port = 20260; ; port++) {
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
		// `publish` creates the ORB on the port, and the later servants are activated under their
		// own names on that same ORB, so one port serves all five server keys.
		ORB orb = StandInServer.publish("space/offline", admin.servant(), port);
		StandInServer.activate(orb, "space/inputapi", new InputApiStandIn(admin));
		Properties users = new Properties();
		users.setProperty("user.anna", "secret");
		users.setProperty("division.1", "Assembly");
		// Gives the test user Read, Write, Delete and Create children at value 1 on each listed
		// object type, e.g. `,SPACE_DataSources:Read:1,SPACE_DataSources:Write:1,...`; the leading
		// comma is dropped below by `substring(1)`.
		StringBuilder perms = new StringBuilder();
		for (String object : new String[] {"DataSources", "DataSource", "DataLDS", "DataFolder", "DataQueryNode", "DataQueryTemplate", "DataQuery",
				"DataSPCChannelNode", "DataSPCChannel", "DataCKC"}) {
			perms.append(",SPACE_" + object + ":Read:1,SPACE_" + object + ":Write:1,SPACE_" + object + ":Delete:1,SPACE_" + object + ":Create children:1");
		}
		users.setProperty("perm.anna", perms.substring(1));
		StandInServer.activate(orb, "ua", new UaStandIn(users));
		StandInServer.activate(orb, "space/stat", new StatStandIn(new Properties()));
		StandInServer.activate(orb, "space/QRAdmin", new QRAdminStandIn(new Properties()).servant());
		// Deleted when the JVM exits, not in `stop()`.
		clientProperties = File.createTempFile("space", ".cfg");
		clientProperties.deleteOnExit();
		try (Writer out = new FileWriter(clientProperties)) {
			// Every server name, including the alternative offline server, points to the same
			// local ORB.
			for (String server : new String[] {"ua_server", "space_offline_server", "space_alt_offline_server", "space_stat_server", "space_qr_admin_server"}) {
				out.write(server + "=localhost:" + port + "\n");
			}
		}
		// Sample trace for the query tests: widths of L1/T1 9.5, L2/T1 30, L3/T1 12, L1/T9 50 and
		// L1/T2 11, plus one height of L1/T1 40, spaced 60 to 240 s after `t`.
		folder = hierarchy();
		send("L1", "T1", t, "width", 9.5);
		send("L2", "T1", t + 60, "width", 30);
		send("L1", "T1", t + 120, "height", 40);
		send("L3", "T1", t + 180, "width", 12);
		send("L1", "T9", t + 200, "width", 50);
		send("L1", "T2", t + 240, "width", 11);
	}

	@AfterClass
	public static void stop() {
		// Shuts down the client's ORB without waiting for calls still in progress.
		CORBAFactory.getInstance().getORB().shutdown(false);
	}

	/**
	 * Returns the first element that is an instance of `type`; throws an AssertionError naming the
	 * list when none is.
	 */
	private static <T> T first(List<? extends DataObject> objects, Class<T> type) {
		for (DataObject object : objects) {
			if (type.isInstance(object)) {
				return type.cast(object);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " in " + objects);
	}

	/**
	 * Each call builds a new factory and installs it on `Navigator`, so data objects created after
	 * it use this new session.
	 */
	private static DataRoot login() throws Exception {
		SpaceAPIFactory factory = new SpaceAPIFactory(new SpaceNavigatorProperties(null, clientProperties.getPath(), false));
		Navigator.setFactory(factory);
		factory.getPermissionAdapter().login(new User("anna"), "secret", "test");
		return factory.getHierarchyRoot();
	}

	/** LDS 8 with the keys Lot and Tool and an LDS folder. */
	private static DataLdsFolder hierarchy() throws Exception {
		// New objects are taken from `getChildPrototypes()` of their parent and stored by
		// `insert()`.
		DataSource source = first(first(login().getChildren(), DataSources.class).getChildPrototypes(), DataSource.class);
		source.setName("Line 2");
		source.insert();
		DataLDS lds = first(source.getChildPrototypes(), DataLDS.class);
		// The LDS id and the key numbers 1 (Lot) and 2 (Tool) must match what `send()` posts and
		// what `template()` filters on.
		lds.setId(8);
		lds.setName("Cutting");
		lds.setExKeys(new ArrayList<DataLDSExKey>(Arrays.asList(new DataLDSExKey(1, "Lot", "lot number", "N"),
				new DataLDSExKey(2, "Tool", "tool", "N"))));
		lds.insert();
		DataLdsFolder folder = first(lds.getChildPrototypes(), DataLdsFolder.class);
		folder.setName("Widths");
		folder.insert();
		return folder;
	}

	/** Sends one sample of the parameter, of the lot and tool, at the date (seconds), as the collector does. */
	private static void send(String lot, String tool, long date, String name, double mean) {
		// Both keys are sent as external keys named exactly as the LDS keys; the list of data keys
		// stays empty.
		List<KeyData> exkeys = Arrays.asList(new KeyData("Lot", lot, KeyData.Type.EXKEY), new KeyData("Tool", tool, KeyData.Type.EXKEY));
		List<KeyData> dakeys = new ArrayList<KeyData>();
		Request request = new Request();
		request.setBindString("localhost:" + port);
		request.setLdsId(8);
		request.setLdsExkeys(exkeys);
		request.setLdsDakeys(dakeys);
		// `date` is in seconds, so it is scaled to milliseconds for `Date`.
		request.setDate(new Date(date * 1000), false);
		Parameter p = new Parameter(exkeys, dakeys);
		p.setName(name);
		p.setUnit("mm");
		// The queries later read back `StatisticKey.MV` equal to the `mean` passed here, e.g. 9.5
		// for the first sample.
		p.setStatistics(new SpaceStatistics(mean - 1, mean + 1, mean, mean, 0.5, 2.0, 5));
		request.setParameters(new ArrayList<Parameter>(List.of(p)));
		new RequestInvoker(request).makeCall(null, new StringBuffer());
	}

	/**
	 * A query template of the folder whose queries name their lots, without the samples of tool
	 * T9, with the parameter width, a query of width for the lots given and a query group of it,
	 * inserted as the navigator's editors do.
	 */
	private static DataQuery template(String name, String lots) throws Exception {
		// The template is inserted first; its parameter, query and group prototypes are then taken
		// from the template's own nodes.
		DataQueryTemplate qt = folder.getQueryNode().getQueryTemplatePrototype();
		qt.setName(name);
		DataExkeyValueExclude lot = new DataExkeyValueExclude((short) 1, "*", "Lot", "lot number");
		lot.setFilterAvail(true);
		DataExkeyValueExclude tool = new DataExkeyValueExclude((short) 2, "*", "Tool", "tool", new CamVector<String>(List.of("T9")));
		tool.setExcludeAvail(true);
		// Array slots are indexed by key number, so Lot sits at 1 and Tool at 2; slot 0 and the
		// other slots stay null.
		DataExkeyValueExclude[] keys = new DataExkeyValueExclude[21];
		keys[1] = lot;
		keys[2] = tool;
		qt.setExkeyArray(keys);
		qt.insert();
		// `addParameter` stores the prototype under the template's parameters node; `insert()` is
		// not called on the parameter itself.
		DataQueryParameter width = (DataQueryParameter) qt.getParametersNode().getChildPrototypes().get(0);
		width.setName("width");
		width.setUnit("mm");
		qt.getParametersNode().addParameter(width);
		DataQuery query = (DataQuery) qt.getQueriesNode().getChildPrototypes().get(0);
		query.setParameterName("width");
		query.setParameterUnit("mm");
		query.setName("width " + lots);
		// The lot filter on key 1 is the `lots` string as given; the run test passes a comma list,
		// `"L1,L2"`.
		query.setExkeyVector(new ArrayList<DataChannelExkey>(List.of(new DataChannelExkey((short) 1, lots))));
		query.insert();
		DataQueryGroup group = (DataQueryGroup) qt.getQueryGroupsNode().getChildPrototypes().get(0);
		group.setName("All widths");
		// The group holds the query object just inserted, so the query must be stored before
		// `group.insert()`.
		group.setChildren(new ArrayList<DataQuery>(List.of(query)));
		group.insert();
		return query;
	}

	/** The query template of the name in the folder, read in a fresh session. */
	private static DataQueryTemplate read(String name) throws Exception {
		login();
		// Stays null if no folder with the shared folder's id is found, and the next loop then
		// fails with a NullPointerException.
		DataLdsFolder fresh = null;
		for (DataObject lds : first(first(first(login().getChildren(), DataSources.class).getChildren(), DataSource.class).getChildren(), DataLDS.class).getChildren()) {
			// Walks the children of the first LDS under the first data source and keeps the last
			// folder whose id matches the folder built in `startServers`.
			fresh = lds instanceof DataLdsFolder && lds.getId() == folder.getId() ? (DataLdsFolder) lds : fresh;
		}
		for (DataObject qt : fresh.getQueryNode().getChildren()) {
			if (qt.getName().equals(name)) {
				return (DataQueryTemplate) qt;
			}
		}
		// Returns null when no template has that name; the delete test relies on this to prove the
		// template is gone.
		return null;
	}

	@Test
	public void aQueryTemplateWithItsParameterQueryAndGroupIsStoredEditedAndDeleted() throws Exception {
		template("Widths by lot", "L1");
		DataQueryTemplate qt = read("Widths by lot");
		// Only the Tool key carries excluded values, so the first exclude entry is the one holding
		// T9.
		assertEquals("T9", qt.getExcludeVector().get(0).getExcludedValues().get(0));
		DataQueryParameter width = (DataQueryParameter) qt.getParametersNode().getChildren().get(0);
		width.fetchDetails();
		assertEquals("mm", width.getUnit());
		DataQuery query = (DataQuery) qt.getQueriesNode().getChildren().get(0);
		query.fetchDetails();
		assertEquals("L1", query.getExkeyVector().get(0).getFilter());
		DataQueryGroup group = (DataQueryGroup) qt.getQueryGroupsNode().getChildren().get(0);
		// The group is compared by query id, because the group's child and the query are separate
		// objects read in one session.
		assertEquals(query.getId(), group.getChildren().get(0).getId());

		// Renames the copy read in the fresh session and checks that a third session sees the new
		// name.
		query.setName("width of L1");
		query.update();
		assertEquals("width of L1", read("Widths by lot").getQueriesNode().getChildren().get(0).getName());
		// a query of a group, and a template with children, are kept while the cascade is checked
		assertEquals(8, query.delete(0));
		assertEquals(8, qt.delete(0));
		group.delete();
		assertEquals(1, query.delete(0));
		// without the check the template goes with its parameter
		assertEquals(1, qt.delete(0x80));
		assertEquals(null, read("Widths by lot"));
	}

	/** Fixed Scaling pasted from one query onto another is stored with the target. */
	@Test
	public void pastedFixedScalingIsStored() throws Exception {
		// `setFixedScaledLimits` is set only in memory on the source; the paste must carry that
		// value, not a stored one.
		DataQuery source = template("Paste from", "L1");
		source.setFixedScaledLimits("1;2;-;-;-;-;-;-;-;-;-;-;-;-;-;-;-;-;");
		DataQuery target = template("Paste onto", "L2");
		// Only the item named "Fixed Scaling" is pasted; the test then reads the target in a new
		// session to prove the paste was stored.
		target.doPaste(source, new String[] {"Fixed Scaling"}, "", new Hashtable<String, Object>());
		DataQuery stored = (DataQuery) read("Paste onto").getQueriesNode().getChildren().get(0);
		stored.fetchDetails();
		assertEquals(source.getFixedScaledLimits(), stored.getFixedScaledLimits());
	}

	@Test
	public void anExcludedValueStillBeingTypedIsStoredByTheTemplateEditor() throws Exception {
		template("Typed", "L1");
		DataQueryTemplate qt = read("Typed");
		qt.fetchDetails();
		// UPDATE mode on a template read and fetched from the server, so the editor loads its
		// existing key and exclude rows.
		DataQueryTemplateEditorPanel editor = new DataQueryTemplateEditorPanel();
		editor.setMode(EditorMode.UPDATE);
		editor.setTarget(qt);
		editor.beginEdit();
		// the Tool key with T9 is selected; the user overwrites T9 and presses OK in the cell
		JTable excluded = NavigatorObjectsJobTest.find(editor, JTable.class, t -> t.getColumnName(0).equals("Excluded Value"));
		// Leaves the cell editor open with the new text, so `applyEdit` has to pick up a value the
		// table has not yet committed.
		excluded.editCellAt(0, 0);
		((JTextField) excluded.getEditorComponent()).setText("T8");
		editor.applyEdit();
		// `applyEdit` only changes the template in memory; `update()` is what stores it.
		qt.update();
		assertEquals(List.of("T8"), read("Typed").getExcludeVector().get(0).getExcludedValues());
	}

	@Test
	public void theTemplateEditorOpensOnAnLdsWithoutKeys() throws Exception {
		// LDS 9 is created with no external keys, unlike LDS 8.
		DataSource source = first(first(login().getChildren(), DataSources.class).getChildren(), DataSource.class);
		DataLDS lds = first(source.getChildPrototypes(), DataLDS.class);
		lds.setId(9);
		lds.setName("Plain");
		lds.insert();
		DataLdsFolder plain = first(lds.getChildPrototypes(), DataLdsFolder.class);
		plain.setName("Plain");
		plain.insert();
		DataQueryTemplateEditorPanel editor = new DataQueryTemplateEditorPanel();
		editor.setMode(EditorMode.NEW);
		editor.setTarget(plain.getQueryNode().getQueryTemplatePrototype());
		editor.beginEdit();
		// With no keys the excluded-value table must open empty rather than fail.
		assertEquals(0, NavigatorObjectsJobTest.find(editor, JTable.class, t -> t.getColumnName(0).equals("Excluded Value")).getRowCount());
	}

	@Test
	public void aStaleChangeIsRefused() throws Exception {
		template("Stale", "L1");
		DataQuery query = (DataQuery) read("Stale").getQueriesNode().getChildren().get(0);
		query.fetchDetails();
		// A second, independent copy of the same stored query, read with the same update time as
		// the first.
		DataQuery other = (DataQuery) read("Stale").getQueriesNode().getChildren().get(0);
		other.fetchDetails();
		// Waits past the next whole second so that the first update leaves a stored time that
		// differs from the one `other` read; update times are handled in seconds, as the `* 1000L`
		// in the last test shows.
		Thread.sleep(1100);
		query.update();
		try {
			// Must throw `ApplicationException`; reaching `fail` means the outdated copy overwrote
			// the first update.
			other.update();
			fail("a query changed since it was read was stored");
		} catch (ApplicationException e) {
			// refused
		}
	}

	/** The query runs into the samples its chart shows: width of L1 and L2, without those of tool T9. */
	@Test
	public void aQueryRunsIntoTheSamplesOfItsFilters() throws Exception {
		DataQuery query = template("Run", "L1,L2");
		// Reads the query back so the data source works from the stored filters, not from the
		// inserted object.
		query = (DataQuery) read("Run").getQueriesNode().getChildren().get(0);
		IDataRow points = new SpaceQueryDataSource(query, query.getDefaultSelectionInterval(null)).getDataRow(SpcDataRow.NAM_STAT_ROW);
		// Trace: lots L1 and L2 give 9.5, 30, 50 and 11; height 40 is another parameter and L3 12
		// is not in the filter; the exclude drops 50 of T9, leaving 9.5, 30, 11 in time order.
		double[] means = {9.5, 30, 11};
		assertEquals(3, points.getCount());
		for (int i = 0; i < means.length; i++) {
			assertEquals(means[i], (Double) ((SpcSample) points.getDataPoint(i)).get(StatisticKey.MV), 1e-9);
		}
		// From `t` to an hour after it, restricted to at most 2 samples; of 9.5, 30 and 11 the
		// kept pair must end with 11.
		SpcSelectionInterval lastTwo = new SpcSelectionInterval((int) t, (int) t + 3600, 0, 2, false);
		lastTwo.setRestrictionOption(SpcSelectionInterval.RestrictionOption.AT_MOST_SAMPLES);
		points = new SpaceQueryDataSource(query, lastTwo).getDataRow(SpcDataRow.NAM_STAT_ROW);
		assertEquals(2, points.getCount());
		assertEquals(11.0, (Double) ((SpcSample) points.getDataPoint(1)).get(StatisticKey.MV), 1e-9);
	}

	/**
	 * A query on a CKC, as the query group editor makes it from a CKC of the channel browse: it
	 * is listed, and reads its details, with the state of its CKC (its channel's) and runs into
	 * the CKC's samples.
	 */
	@Test
	public void aChannelBasedQueryTakesTheDataAndSamplesOfItsCkc() throws Exception {
		// Channel on parameter width with key 1 set to `*`, created as a child of the shared
		// folder's channel node.
		DataSPCChannel channel = first(first(folder.getChildren(), DataSPCChannelNode.class).getChildPrototypes(), DataSPCChannel.class);
		channel.setName("Width");
		channel.setParameterName("width");
		channel.setExkeyCamVector(new ArrayList<DataChannelExkey>(List.of(new DataChannelExkey((short) 1, "*"))));
		channel.insert();
		DataCKC ckc = first(channel.getChildPrototypes(), DataCKC.class);
		ckc.setName("L1");
		ckc.setCkckeyList(new ArrayList<DataCKCkey>(List.of(new DataCKCkey((short) 1, "L1"))));
		// Own limits instead of inherited ones: mean limit 10 with every lower entry 8 and every
		// upper entry 12, with all limits and the mean UCL enabled.
		ckc.setInheritLimits(false);
		LimitTable limits = ckc.getLimits();
		double[] low = new double[limits.getLimitTableSize()];
		double[] high = new double[low.length];
		Arrays.fill(low, 8);
		Arrays.fill(high, 12);
		limits.setMvLimit(low, 10, high);
		limits.setLimitEnableAt(LimitTable.LIMIT_ALL, true);
		limits.setLimitEnableAt(LimitTable.LIMIT_MV_UCL, true);
		ckc.insert();
		// Sent after the CKC exists, at `t + 300`, so it is the newest L1 width sample, and the
		// last point read below must be 10.5.
		send("L1", "T1", t + 300, "width", 10.5);
		template("On CKC", "L2");
		DataQueryTemplate qt = read("On CKC");
		// The query is built from the channel and CKC ids with the state "online" and the key
		// filter L1, then inserted under the template "On CKC".
		DataQuery query = new DataCKCDescr("L1", "width", "mm", channel.getId(), ckc.getId(), "online",
				new CamVector<DataChannelExkey>(List.of(new DataChannelExkey((short) 1, "L1"))), new String[50]).createQuery(qt);
		query.setName("Width of CKC L1");
		query.insert();

		// Index 1, because the template's own query "width L2" is its first query.
		query = (DataQuery) read("On CKC").getQueriesNode().getChildren().get(1);
		assertEquals("online", query.getChState());
		query.fetchDetails();
		// The channel state must survive both the listing and `fetchDetails`.
		assertEquals("online", query.getChState());
		IDataRow points = new SpaceCKCQueryDataSource(query, query.getDefaultSelectionInterval(null)).getDataRow(SpcDataRow.NAM_STAT_ROW);
		assertEquals(10.5, (Double) ((SpcSample) points.getDataPoint(points.getCount() - 1)).get(StatisticKey.MV), 1e-9);
	}

	/**
	 * A new channel joins a query group of its LDS as the exclude list's Create SPC Channel adds
	 * it: the query templates of the LDS folders with their key filters and excluded values, the
	 * query groups of a template, and the group, as built from them, updated with the channel's
	 * query.
	 */
	@Test
	public void aNewChannelJoinsAQueryGroupOfItsLds() throws Exception {
		template("Joined", "L1");
		// Holders filled by the QR admin call; only the first two counts are checked below.
		IntHolder[] counts = {new IntHolder(), new IntHolder(), new IntHolder()};
		long_sequenceHolder qtId = new long_sequenceHolder();
		string_sequenceHolder qtName = new string_sequenceHolder();
		short_sequenceHolder filterNum = new short_sequenceHolder();
		short_sequenceHolder excludesNum = new short_sequenceHolder();
		short_sequenceHolder excludeKeys = new short_sequenceHolder();
		string_sequenceHolder excluded = new string_sequenceHolder();
		// Asks for the query templates of LDS 8 in the shared folder, one name per template; the
		// parallel sequences share one index per template.
		SpaceServersWrapper.getQrAdminServer().getFunctions().w_lds_get_qt(8, 1, "anna", (short) 1, counts[0], counts[1],
				counts[2], new int[] {folder.getId()}, new int[] {1}, qtId, new long_sequenceHolder(), qtName,
				new string_sequenceHolder(), new string_sequenceHolder(), new long_sequenceHolder(), new long_sequenceHolder(),
				new string_sequenceHolder(), new string_sequenceHolder(), new long_sequenceHolder(), filterNum, excludesNum,
				new short_sequenceHolder(), new string_sequenceHolder(), excludeKeys, excluded);
		// The template's row index, used for the exclude count and for the excluded value.
		int i = Arrays.asList(qtName.value).indexOf("Joined");
		assertEquals(counts[0].value, qtId.value.length);
		// The first two counts agree, one per template listed.
		assertEquals(counts[1].value, counts[0].value);
		assertEquals(1, excludesNum.value[i]);
		assertEquals("T9", excluded.value[i]);

		IntHolder groupNum = new IntHolder();
		long_sequenceHolder groupId = new long_sequenceHolder();
		long_sequenceHolder updated = new long_sequenceHolder();
		long_sequenceHolder groupQt = new long_sequenceHolder();
		SpaceServersWrapper.getQrAdminServer().getFunctions().w_qt_get_qg(1, groupNum, new int[] {qtId.value[i]}, groupId,
				new string_sequenceHolder(), new string_sequenceHolder(), new string_sequenceHolder(), new long_sequenceHolder(),
				updated, new string_sequenceHolder(), groupQt);
		assertEquals(1, groupNum.value);
		assertEquals(qtId.value[i], groupQt.value[0]);
		DataQueryTemplate qt = read("Joined");
		// The group is rebuilt from the raw id and update time returned by `w_qt_get_qg`, as the
		// exclude list does, rather than read from the navigator.
		DataQueryGroup group = new DataQueryGroup();
		group.setId(groupId.value[0]);
		// The server returns the update time in seconds; `update()` later needs it to match the
		// stored value.
		group.setUpdated(new Date(updated.value[0] * 1000L));
		group.setParent(qt.getQueryGroupsNode());
		DataSPCChannel channel = first(first(folder.getChildren(), DataSPCChannelNode.class).getChildPrototypes(), DataSPCChannel.class);
		channel.setName("width of L4");
		channel.setParameterName("width");
		channel.setExkeyCamVector(new ArrayList<DataChannelExkey>(List.of(new DataChannelExkey((short) 1, "L4"))));
		channel.insert();
		// Channel query without a CKC: empty name and CKC id 0, filtered on lot L4.
		DataQuery query = new DataCKCDescr("", "width", "mm", channel.getId(), 0, "online",
				new CamVector<DataChannelExkey>(List.of(new DataChannelExkey((short) 1, "L4"))), new String[50]).createQuery(qt);
		query.insert();
		// Loads the group's stored members first, so `update()` keeps the template's query "width
		// L1" next to the new one.
		group.getChildren();
		group.addChild(query, false);
		group.update();
		// Two members: the template's own query and the new channel's query.
		assertEquals(2, ((DataQueryGroup) read("Joined").getQueryGroupsNode().getChildren().get(0)).getChildren().size());
	}
}
