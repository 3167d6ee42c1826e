package com.talriro.space.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talriro.caps.CORBAFactory;
import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.jfc.utility.ColumnFilter;
import com.talriro.navigator.abstractions.ScrollDir;
import com.talriro.navigator.hierarchy.IRevision;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.annotations.ChartAnnotation;
import com.talriro.space.annotations.ChartAnnotationsContext;
import com.talriro.space.annotations.ResetMovingChartsAnnotationsProvider;
import com.talriro.space.api.SpaceAPIFactory;
import com.talriro.space.inputapi.SpaceStatistics;
import com.talriro.space.inputclient.RequestInvoker;
import com.talriro.space.inputclient.models.KeyData;
import com.talriro.space.inputclient.models.Parameter;
import com.talriro.space.inputclient.models.Request;
import com.talriro.space.navigator.SpaceNavigatorProperties;
import com.talriro.space.navigator.offrk.SpaceOfflineCKCDataSource;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ORB;

/**
 * The upkeep of channels through the navigator's data objects against the SPACE admin, input API,
 * stat and UA stand-ins: state changes with the prerun, delete marks, spec channels, the LDS
 * exclude list and the CKC candidates of samples sent by the input client's request code, and the
 * resets of the moving charts shown as annotations.
 */
public class ChannelMaintenanceJobTest {

	/**
	 * The same id is given to the LDS in setup and to each Request in send, so samples land in
	 * that LDS.
	 */
	private static final int LDS = 8;
	private static int port;
	private static File clientProperties;
	/**
	 * The folder is created once in setup; channel() inserts into this object without reading it
	 * again.
	 */
	private static DataLdsFolder folder;
	/**
	 * One hour before now, in seconds, so samples at t, t + 60 and t + 600 all lie in the past.
	 */
	private static long t = System.currentTimeMillis() / 1000 - 3600;

	@BeforeClass
	public static void startServers() throws Exception {
		for (port = 20160; ; port++) {
			try (ServerSocket socket = new ServerSocket(port)) {
				break;
			} catch (IOException e) {
				// taken
			}
		}
		// The state names online and offline set here are the ones setState uses below. The
		// undelete setting is on for the restore in the delete-mark test.
		Properties adminFile = new Properties();
		adminFile.setProperty("version.SPACE", "7.0.0");
		adminFile.setProperty("setting.UNDELETE_ENABLED", "1");
		adminFile.setProperty("chstate.online", "0");
		adminFile.setProperty("chstate.offline", "4,6");
		SpaceAdminStandIn admin = new SpaceAdminStandIn(adminFile);
		// publish returns the ORB; the input API, UA and stat servants are activated in that same
		// ORB, so one port serves them all.
		ORB orb = StandInServer.publish("space/offline", admin.servant(), port);
		StandInServer.activate(orb, "space/inputapi", new InputApiStandIn(admin));
		Properties users = new Properties();
		users.setProperty("user.anna", "secret");
		users.setProperty("division.1", "Assembly");
		StringBuilder perms = new StringBuilder();
		// This builds 11 objects × 6 rights = 66 entries of the form ",SPACE_<object>:<right>:1";
		// substring(1) drops the leading comma.
		for (String object : new String[] {"DataSources", "DataSource", "DataLDS", "DataFolder", "DataSPCChannelNode", "DataSPCChannel",
				"DataCKC", "DataSpecChannelNode", "DataSpecChannel", "DataSpecCKC", "DataILDSExclude"}) {
			for (String perm : new String[] {"Read", "Write", "Delete", "Create children", "View deleted", "Change State"}) {
				perms.append(",SPACE_" + object + ":" + perm + ":1");
			}
		}
		users.setProperty("perm.anna", perms.substring(1));
		StandInServer.activate(orb, "ua", new UaStandIn(users));
		StandInServer.activate(orb, "space/stat", new StatStandIn(new Properties()));
		clientProperties = File.createTempFile("space", ".cfg");
		clientProperties.deleteOnExit();
		try (Writer out = new FileWriter(clientProperties)) {
			for (String server : new String[] {"ua_server", "space_offline_server", "space_alt_offline_server", "space_stat_server", "space_search_server"}) {
				out.write(server + "=localhost:" + port + "\n");
			}
		}
		DataSource source = first(first(login().getChildren(), DataSources.class).getChildPrototypes(), DataSource.class);
		source.setName("Line 1");
		source.insert();
		DataLDS lds = first(source.getChildPrototypes(), DataLDS.class);
		lds.setId(LDS);
		lds.setName("Cutting");
		// Extractor key 1, "Line", is the key that channel filters, CKC keys and the KeyData in
		// send refer to.
		lds.setExKeys(new ArrayList<DataLDSExKey>(Arrays.asList(new DataLDSExKey(1, "Line", "line", "N"))));
		lds.insert();
		folder = first(lds.getChildPrototypes(), DataLdsFolder.class);
		folder.setName("Width");
		folder.insert();
	}

	@AfterClass
	public static void stop() {
		// shutdown(false) stops the shared ORB without waiting for calls in progress to complete.
		CORBAFactory.getInstance().getORB().shutdown(false);
	}

	/**
	 * This fails at the lookup with an AssertionError that lists what was there, instead of
	 * returning null.
	 */
	private static <T> T first(List<? extends DataObject> objects, Class<T> type) {
		for (DataObject object : objects) {
			if (type.isInstance(object)) {
				return type.cast(object);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " in " + objects);
	}

	private static DataRoot login() throws Exception {
		// Each call builds and installs a new factory and logs in again; folder() and readChannel
		// rely on this to see what the servers hold after an update.
		SpaceAPIFactory factory = new SpaceAPIFactory(new SpaceNavigatorProperties(null, clientProperties.getPath(), false));
		Navigator.setFactory(factory);
		factory.getPermissionAdapter().login(new User("anna"), "secret", "test");
		return factory.getHierarchyRoot();
	}

	/** The folder of the test as read afresh, after a new login. */
	private static DataLdsFolder folder() throws Exception {
		DataSource source = first(first(login().getChildren(), DataSources.class).getChildren(), DataSource.class);
		return first(first(source.getChildren(), DataLDS.class).getChildren(), DataLdsFolder.class);
	}

	/** The channel of the id in the folder as read afresh. */
	private static DataSPCChannel readChannel(int id) throws Exception {
		// This returns null when no listed channel has the id, which the delete test uses to see
		// that a marked channel is hidden.
		for (DataObject channel : first(folder().getChildren(), DataSPCChannelNode.class).getChildren()) {
			if (channel.getId() == id) {
				return (DataSPCChannel) channel;
			}
		}
		return null;
	}

	/** A channel of the parameter in the folder, its key Line filtered as given. */
	private static DataSPCChannel channel(String parameter, String line) throws Exception {
		// The channel is inserted with extractor key 1 filtered to line, under the folder kept
		// from setup.
		DataSPCChannel channel = first(first(folder.getChildren(), DataSPCChannelNode.class).getChildPrototypes(), DataSPCChannel.class);
		channel.setName(parameter);
		channel.setParameterName(parameter);
		channel.setExkeyCamVector(new ArrayList<DataChannelExkey>(Arrays.asList(new DataChannelExkey((short) 1, line))));
		channel.insert();
		return channel;
	}

	private static DataCKC ckc(DataSPCChannel channel, String line) throws Exception {
		DataCKC ckc = first(channel.getChildPrototypes(), DataCKC.class);
		ckc.setName(line);
		// The CKC is keyed on position 1 with the line value and named after it.
		ckc.setCkckeyList(new ArrayList<DataCKCkey>(Arrays.asList(new DataCKCkey((short) 1, line))));
		ckc.insert();
		return ckc;
	}

	/** Sends a sample of the parameter and line at the date (seconds), as the collector does. */
	private static void send(String parameter, String line, long date) {
		// One KeyData list serves as both the LDS extractor keys and the parameter's, so the
		// sample matches channels and CKCs by its line; the data keys stay empty.
		List<KeyData> exkeys = Arrays.asList(new KeyData("Line", line, KeyData.Type.EXKEY));
		Request request = new Request();
		request.setBindString("localhost:" + port);
		request.setLdsId(LDS);
		request.setLdsExkeys(exkeys);
		request.setLdsDakeys(new ArrayList<KeyData>());
		// date is in seconds and Date takes milliseconds, so t = 1000 becomes 1 000 000.
		request.setDate(new Date(date * 1000), false);
		Parameter p = new Parameter(exkeys, new ArrayList<KeyData>());
		p.setName(parameter);
		p.setUnit("mm");
		// The statistics are the same for every sample; the tests only check where samples land,
		// never these values.
		p.setStatistics(new SpaceStatistics(9, 11, 10, 10, 0.5, 2.0, 5));
		request.setParameters(Arrays.asList(p));
		new RequestInvoker(request).makeCall(null, new StringBuffer());
	}

	@Test
	public void aStateChangeStopsThePrerunAndIsReadBack() throws Exception {
		// The CKC is built here rather than with ckc() so that its prerun start is set before the
		// insert.
		DataSPCChannel channel = channel("state", "*");
		DataCKC ckc = first(channel.getChildPrototypes(), DataCKC.class);
		ckc.setCkckeyList(new ArrayList<DataCKCkey>(Arrays.asList(new DataCKCkey((short) 1, "L1"))));
		ckc.setPrerunStart(new Date());
		ckc.insert();
		// The channel is read after a fresh login and its details are fetched before the state
		// change is sent.
		DataSPCChannel read = readChannel(channel.getId());
		read.fetchDetails();
		read.setState("offline");
		read.update();

		read = readChannel(channel.getId());
		assertEquals("offline", read.getState());
		// Moving the channel offline clears its CKC's prerun start.
		assertNull(first(read.getChildren(), DataCKC.class).getPrerunStart());
		read.fetchDetails();
		read.setState("online");
		read.update();
		assertEquals("online", readChannel(channel.getId()).getState());
	}

	@Test
	public void theStartAndStopOfAPrerunAreRevisionsOfTheChannelAndItsCkc() throws Exception {
		DataSPCChannel channel = channel("prerun", "*");
		DataCKC ckc = ckc(channel, "L1");
		// as Start/Stop Prerun sends a channel with revisions on: its CKCs, then the channel
		int[] chIds = {channel.getId(), channel.getId()};
		int[] ckcIds = {ckc.getId(), 0};
		short[] prerun = {DataCKCChangeLegend.getIdFor(SPACEChangeLegendUtils.PR)};
		SpaceServersWrapper.getAppServer().getFunctions().w_prerun_ctl((short) 2, (short) 1, (short) 2, "new tool", "anna", (short) 1,
				chIds, ckcIds, new String[] {"anna", "anna"}, new int[2], new int[] {(int) t, (int) t}, prerun);
		SpaceServersWrapper.getAppServer().getFunctions().w_prerun_ctl((short) 2, (short) 2, (short) 2, "limits fixed", "anna", (short) 1,
				chIds, ckcIds, new String[] {"anna", "anna"}, new int[2], new int[2], prerun);

		DataSPCChannel read = readChannel(channel.getId());
		// The same checks apply to the channel's and the CKC's revisions; indexes 1 and 2 are the
		// start and stop calls, in order.
		for (IRevision[] revisions : Arrays.asList(read.getRevisions(), first(read.getChildren(), DataCKC.class).getRevisions())) {
			assertEquals(3, revisions.length);
			assertEquals("new tool", revisions[1].getComment());
			assertEquals("limits fixed", revisions[2].getComment());
			assertEquals("anna", revisions[2].getUpdatedBy());
			assertEquals(Arrays.asList(SPACEChangeLegendUtils.PR), Arrays.asList(((SPACEDefaultRevs.SPACEDefaultRev) revisions[2]).getChanges()));
		}
		// a later change of the channel keeps the stopped prerun (an update sends 1 in place of its start)
		read.fetchDetails();
		read.update();
		assertNull(readChannel(channel.getId()).getPrerunStart());
	}

	@Test
	public void aChannelAndACkcAreMarkedDeletedAndRestored() throws Exception {
		DataSPCChannel channel = channel("marked", "*");
		DataCKC ckc = ckc(channel, "L1");
		// This marks with flag 0x80: the CKC reports deleted, and the marked channel drops out of
		// a normal read.
		ckc.delete(0x80);
		assertTrue(ckc.isDeleted());
		channel.delete(0x80);
		assertNull(readChannel(channel.getId()));
		// View-deleted is global navigator state, so the finally turns it off again for later
		// tests.
		Navigator.setViewDeletedObjects(true);
		try {
			DataSPCChannel read = readChannel(channel.getId());
			assertTrue(read.isDeleted());
			// undelete returns 1 here, and the restored channel is listed again.
			assertEquals(1, read.undelete());
			DataCKC readCkc = first(readChannel(channel.getId()).getChildren(), DataCKC.class);
			// Restoring the channel leaves the CKC that was marked earlier still marked, so it
			// needs its own undelete.
			assertTrue("the CKC marked before the channel stays marked", readCkc.isDeleted());
			readCkc.undelete();
			assertFalse(first(readChannel(channel.getId()).getChildren(), DataCKC.class).isDeleted());
		} finally {
			Navigator.setViewDeletedObjects(false);
		}
		// The channel object from before the mark and restore is out of date, and the server
		// refuses its undelete with an ApplicationException.
		try {
			channel.undelete();
			fail("a stale undelete was taken");
		} catch (ApplicationException e) {
			// refused
		}
	}

	@Test
	public void aSpecChannelAndItsCkcAreCreatedEditedAndDeleted() throws Exception {
		channel("neighbour", "L7");
		DataSpecChannel spec = first(first(folder.getChildren(), DataSpecChannelNode.class).getChildPrototypes(), DataSpecChannel.class);
		spec.setName("width spec");
		spec.setParameterName("width");
		spec.setParameterUnit("mm");
		spec.setSpecUpper(11);
		spec.setExkeyCamVector(new ArrayList<DataChannelExkey>(Arrays.asList(new DataChannelExkey((short) 1, "*"))));
		spec.insert();
		DataSpecCKC specCkc = first(spec.getChildPrototypes(), DataSpecCKC.class);
		specCkc.setName("L1");
		specCkc.setExkeyCamVector(new ArrayList<DataChannelExkey>(Arrays.asList(new DataChannelExkey((short) 1, "L1"))));
		specCkc.insert();
		spec.setSpecUpper(12);
		spec.update();

		// The spec channel is read afresh; its "*" filter is listed without details, while its
		// upper limit of 12 needs fetchDetails.
		DataSpecChannel read = first(first(folder().getChildren(), DataSpecChannelNode.class).getChildren(), DataSpecChannel.class);
		assertEquals("*", read.getExkeyCamVector().get(0).getFilter());
		read.fetchDetails();
		assertEquals(12, read.getSpecUpper(), 0);
		DataSpecCKC readCkc = first(read.getChildren(), DataSpecCKC.class);
		readCkc.fetchDetails();
		assertEquals("L1", readCkc.getExkeyCamVector().get(0).getFilter());
		// Deleting the CKC and updating spec makes read out of date, so its update below is
		// refused.
		readCkc.delete(0x2000);
		spec.update();
		try {
			read.update();
			fail("a stale change of a spec channel was taken");
		} catch (ApplicationException e) {
			// refused
		}
		spec.delete(0x2000);
		// Deleting the spec channel leaves its node empty.
		assertTrue(first(folder().getChildren(), DataSpecChannelNode.class).getChildren().isEmpty());
	}

	@Test
	public void samplesOfNoChannelFormTheExcludeListUntilAChannelTakesThem() throws Exception {
		// No channel in the folder takes thickness or depth, so the three (parameter, line) pairs
		// form three exclude entries.
		send("thickness", "L1", t);
		send("thickness", "L2", t + 60);
		send("depth", "L1", t + 120);
		DataSource source = first(first(login().getChildren(), DataSources.class).getChildren(), DataSource.class);
		DataILDSExclude list = first(first(source.getChildren(), DataLDS.class).getChildren(), DataILDSExclude.class);
		assertEquals(3, list.getChildren().size());
		// The list becomes the selection parent before its table filter is used.
		HierarchySelectionModel.getHierarchySelectionModel().setParent(list);
		List<ColumnFilter> filters = list.getTableFilter().getColumnFilters();
		// Column 1 offers the distinct parameter names in sorted order.
		assertEquals(Arrays.asList("depth", "thickness"), Arrays.asList(list.getChoicesFor(filters.get(1))));
		// forgetChildren drops the loaded entries, so the next getChildren reloads them through
		// the filter "thick*": the two thickness entries, whose lines column 5 offers.
		filters.get(1).setFilterValue("thick*");
		try {
			list.forgetChildren();
			assertEquals(2, list.getChildren().size());
			assertEquals(Arrays.asList("L1", "L2"), Arrays.asList(list.getChoicesFor(filters.get(5))));
			// A thickness channel filtered to L2 takes the L2 samples, leaving only thickness on
			// L1.
			channel("thickness", "L2");
			list.forgetChildren();
			List<DataObject> left = list.getChildren();
			assertEquals(1, left.size());
			assertEquals("L1", ((DataILDSExcludeEntry) left.get(0)).getExtractorKeyValues().get(0).getFilter());
		} finally {
			// The filter is reset so later reads of the list are not narrowed.
			filters.get(1).setFilterValue("*");
		}
	}

	/** A filter change reloads the first page of the exclude list (no scroll) in its order. */
	@Test
	public void theExcludeListKeepsItsOrderWhenAFilterReloadsIt() throws Exception {
		send("gap", "L1", t);
		send("gap", "L2", t + 60);
		DataSource source = first(first(login().getChildren(), DataSources.class).getChildren(), DataSource.class);
		DataILDSExclude list = first(first(source.getChildren(), DataLDS.class).getChildren(), DataILDSExclude.class);
		HierarchySelectionModel.getHierarchySelectionModel().setParent(list);
		ColumnFilter name = list.getTableFilter().getColumnFilters().get(1);
		name.setFilterValue("gap");
		try {
			// NO_SCROLL reloads the first page under the filter; entries come in line order, L1
			// then L2.
			list.scroll(ScrollDir.NO_SCROLL);
			List<DataObject> entries = list.getChildren();
			assertEquals(2, entries.size());
			assertEquals("L1", ((DataILDSExcludeEntry) entries.get(0)).getExtractorKeyValues().get(0).getFilter());
			assertEquals("L2", ((DataILDSExcludeEntry) entries.get(1)).getExtractorKeyValues().get(0).getFilter());
		} finally {
			name.setFilterValue("*");
			// A gap channel on "*" takes both gap samples off the exclude list, so tests counting
			// its entries don't see them.
			channel("gap", "*");
		}
	}

	@Test
	public void samplesOfAChannelButNoneOfItsCkcsAreItsCkcCandidates() throws Exception {
		// The samples on L1 match the CKC; L3 is sent twice but gives one candidate, because
		// entries are per key value.
		DataSPCChannel channel = channel("height", "*");
		ckc(channel, "L1");
		send("height", "L1", t);
		send("height", "L3", t + 60);
		send("height", "L3", t + 120);
		// Forgetting the loaded children makes the candidate node be read again with the new
		// samples.
		channel.forgetChildren();
		DataChannelExclude candidates = first(channel.getChildren(), DataChannelExclude.class);
		assertEquals(1, candidates.getChildren().size());
		DataChannelExcludeEntry entry = (DataChannelExcludeEntry) candidates.getChildren().get(0);
		assertEquals("L3", entry.getExtractorKeyValues().get(0).getFilter());
		// A CKC built from the candidate's key values takes those samples, so no candidate is
		// left.
		channel.createChildCkc(entry.getExtractorKeyValues()).insert();
		candidates.forgetChildren();
		assertTrue(candidates.getChildren().isEmpty());
	}

	@Test
	public void aResetOfTheMovingChartsIsAnAnnotationOfTheCkcChart() throws Exception {
		DataSPCChannel channel = channel("length", "*");
		DataCKC ckc = ckc(channel, "L1");
		// The samples at t and t + 600 bracket the reset at t + 300.
		send("length", "L1", t);
		send("length", "L1", t + 600);
		SpaceServersWrapper.getAppServer().call_w_reset_date((short) 1, new int[] {channel.getId()}, new int[] {ckc.getId()},
				new Date((t + 300) * 1000), "new tool", "anna");
		// The reset leaves the CKC's chart design id equal to the one the server reports for the
		// channel and CKC.
		assertEquals(ckc.getChartDesignId(), SpaceServersWrapper.getAppServer().getChartDesignId(channel.getId(), ckc.getId()));

		ResetMovingChartsAnnotationsProvider provider = new ResetMovingChartsAnnotationsProvider();
		provider.initialize(new Properties());
		// The provider reads the reset for this CKC's chart: one annotation at (t + 300) × 1000
		// ms, by anna.
		List<ChartAnnotation> annotations = provider.getAnnotations(new ChartAnnotationsContext(new SpaceOfflineCKCDataSource(ckc,
				(com.talriro.space.common.SpcSelectionInterval) null)));
		assertEquals(1, annotations.size());
		assertEquals((t + 300) * 1000, annotations.get(0).getDate().getTime());
		assertEquals("anna", annotations.get(0).getAuthor());
		try {
			// CKC id 999 belongs to no CKC of the channel, so the reset is refused.
			SpaceServersWrapper.getAppServer().call_w_reset_date((short) 1, new int[] {channel.getId()}, new int[] {999}, new Date(), "", "anna");
			fail("a reset of an unknown CKC was taken");
		} catch (ApplicationException e) {
			// refused
		}
	}
}
