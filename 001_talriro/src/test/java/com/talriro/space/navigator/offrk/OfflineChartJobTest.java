/*
 * Publishes admin, input API, UA and stat servants in one ORB on a free port from 20140. It builds
 * LDS 7 "Cutting" with the channel Width and its CKC L1 with fixed mean limits, sends samples
 * through the input client and the SpaceRequest API, then checks what the offline chart data
 * source, the admin functions and the navigator's automation read back. startServers fills the
 * static state that the tests read. Sample ids follow the send order: L1 at t (1, and 2 for
 * height), L2 at t+60 (3), L1 at t+120 (4) and L1 at t+180 (5). CKC L1 therefore holds the means
 * 9.5, 11 and 13.
 */
package com.talriro.space.navigator.offrk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talriro.caps.CORBAFactory;
import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.spc.AttributeCount;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.configurablechart.KeyLabelRepresentation;
import com.talriro.chart.spc.configurablechart.KeyLabelWrapper;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.ItemKey;
import com.talriro.chart.spc.keys.RawKey;
import com.talriro.chart.spc.keys.SpecKey;
import com.talriro.chart.spc.keys.StatisticCLKey;
import com.talriro.chart.spc.keys.StatisticKey;
import com.talriro.chart.spc.sample.SpcDataRow;
import com.talriro.chart.spc.sample.SpcRaw;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.http.ClientObject;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Automation;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.api.SpaceAPIFactory;
import com.talriro.space.common.SampleInfo;
import com.talriro.space.core.AutocreateCkc;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.core.LimitTable;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataCKCkey;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.space.data.DataLdsFolder;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataSPCChannel;
import com.talriro.space.data.DataSPCChannelNode;
import com.talriro.space.data.DataSource;
import com.talriro.space.data.DataSources;
import com.talriro.space.inputapi.SpaceAttributiveData;
import com.talriro.space.inputapi.SpaceRawValue;
import com.talriro.space.inputapi.SpaceRequest;
import com.talriro.space.inputapi.SpaceSample;
import com.talriro.space.inputapi.SpaceStatistics;
import com.talriro.space.inputclient.RequestInvoker;
import com.talriro.space.inputclient.models.KeyData;
import com.talriro.space.inputclient.models.Parameter;
import com.talriro.space.inputclient.models.Request;
import com.talriro.space.navigator.SpaceNavigatorProperties;
import com.talriro.server.space.offline.functions;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ORB;
import org.omg.CORBA.ShortHolder;

/**
 * Samples in, offline chart out: samples sent by the input client's request code to the input API
 * server (its stand-in, handing them to the SPACE admin stand-in of the same process) are read
 * back for the CKC they hit by the data source the offline chart frame builds; the CKC's export
 * action, run as the navigator's HTTP automation port runs it, writes them to a file.
 */
public class OfflineChartJobTest {

	/**
	 * Free port found in startServers. Every servant and every request's bind string use it.
	 */
	private static int port;
	/**
	 * Temporary settings file that names every server at localhost and the port.
	 */
	private static File clientProperties;
	/**
	 * CKC of lot L1 with its own mean limits 8, 10 and 12, made by hierarchy.
	 */
	private static DataCKC ckc;
	/** the CKC of lot L3, which gets one sample with raw values of their own tools and an attribute */
	private static DataCKC ckcL3;
	/**
	 * The Width channel. ckcL3 is made from its prototypes, and its parent LDS gives the keys and
	 * chart setup.
	 */
	private static DataSPCChannel channel;
	private static DataSource source;
	/** the date of the first sample (seconds), an hour ago */
	private static long t = System.currentTimeMillis() / 1000 - 3600;
	/**
	 * Text result of the first send, which holds the ok line that the first test checks.
	 */
	private static String firstResult;

	@BeforeClass
	public static void startServers() throws Exception {
		// Tries ports upward until a ServerSocket binds. The socket is closed again so the ORB can
		// take the port.
		for (port = 20140; ; port++) {
			try (ServerSocket socket = new ServerSocket(port)) {
				break;
			} catch (IOException e) {
				// taken
			}
		}
		// Admin settings: an event folder, a corrective action with id 4 that the w_dspcom3 test
		// sets, and LDS 9 that the visual setup test changes.
		Properties adminFile = new Properties();
		adminFile.setProperty("version.SPACE", "7.0.0");
		adminFile.setProperty("chstate.online", "0");
		adminFile.setProperty("eventfolder.1", "Events;;1;anna");
		adminFile.setProperty("event.ca.4", "1;1;anna;Change blade;;;");
		adminFile.setProperty("lds.9", "1;1;anna;Settings LDS;;Lot;;");
		SpaceAdminStandIn admin = new SpaceAdminStandIn(adminFile);
		// The remaining servants are activated in the ORB that publish returns, so one port serves
		// all of them.
		ORB orb = StandInServer.publish("space/offline", admin.servant(), port);
		StandInServer.activate(orb, "space/inputapi", new InputApiStandIn(admin));
		Properties users = new Properties();
		users.setProperty("user.anna", "secret");
		users.setProperty("division.1", "Assembly");
		StringBuilder perms = new StringBuilder();
		// 7 object types times Read, Write and Create children gives 21 entries. substring(1)
		// drops the leading comma.
		for (String object : new String[] {"DataSources", "DataSource", "DataLDS", "DataFolder", "DataSPCChannelNode", "DataSPCChannel", "DataCKC"}) {
			perms.append(",SPACE_" + object + ":Read:1,SPACE_" + object + ":Write:1,SPACE_" + object + ":Create children:1");
		}
		users.setProperty("perm.anna", perms.substring(1));
		StandInServer.activate(orb, "ua", new UaStandIn(users));
		Properties stat = new Properties();
		// The only chart design known to the stat server.
		stat.setProperty("chartdesign.0.chart_design_name", "Default");
		StandInServer.activate(orb, "space/stat", new StatStandIn(stat));
		clientProperties = File.createTempFile("space", ".cfg");
		clientProperties.deleteOnExit();
		try (Writer out = new FileWriter(clientProperties)) {
			for (String server : new String[] {"ua_server", "space_offline_server", "space_alt_offline_server", "space_stat_server", "space_search_server"}) {
				out.write(server + "=localhost:" + port + "\n");
			}
		}
		// LDS 7, the channel and CKC L1 exist before the first sample is sent.
		ckc = hierarchy();
		// Of these two parameters only width matches the channel, so the height sample takes an id
		// but reaches no CKC here.
		firstResult = send("L1", t, new String[] {"width", "height"}, new double[] {9.5, 40});
		// Lot L2 matches the channel, which takes any lot, but not CKC L1. It is sample 3.
		send("L2", t + 60, new String[] {"width"}, new double[] {30});
		send("L1", t + 120, new String[] {"width"}, new double[] {11});
		send("L1", t + 180, new String[] {"width"}, new double[] {13});
		// CKC L3 is made after the L1 samples, from the channel's prototypes.
		ckcL3 = first(channel.getChildPrototypes(), DataCKC.class);
		ckcL3.setName("L3");
		ckcL3.setCkckeyList(new ArrayList<DataCKCkey>(Arrays.asList(new DataCKCkey((short) 1, "L3"))));
		ckcL3.insert();
		// One sample of raw values 9, 11 and 13 for lot L3, with the tools T1, T2 and T2 and an
		// attribute count of 2. It is sent through the SpaceRequest API rather than the input
		// client.
		SpaceSample raws = new SpaceSample("width", "mm");
		raws.setRawValues(new SpaceRawValue[] {new SpaceRawValue(9, new String[] {"L3"}, new String[] {"T1"}),
				new SpaceRawValue(11, new String[] {"L3"}, new String[] {"T2"}), new SpaceRawValue(13, new String[] {"L3"}, new String[] {"T2"})});
		raws.addAttributiveData(new SpaceAttributiveData("scratch", "edge", "blade", 2));
		// Dated t + 240 seconds, multiplied into milliseconds.
		SpaceRequest request = new SpaceRequest(7, "Cutting", new Date((t + 240) * 1000), SpaceRequest.DISPLAY_NEVER);
		request.setExkeyValues(new String[] {"L3"});
		request.setDatkeyValues(new String[] {"."});
		request.setBindString("localhost:" + port);
		request.setSamples(new Vector<SpaceSample>(Arrays.asList(raws)));
		// invoke reports success as true.
		assertTrue(request.invoke());
	}

	@AfterClass
	public static void stop() {
		// shutdown(false) does not wait for requests still running, per the CORBA flag.
		CORBAFactory.getInstance().getORB().shutdown(false);
	}

	/**
	 * Returns the first object of the type, or fails with an AssertionError that lists the
	 * objects.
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
	 * LDS 7 with the key Lot, a channel of parameter width taking any lot and its CKC of lot L1,
	 * with mean limits 8 / 10 / 12 for every sample size.
	 */
	private static DataCKC hierarchy() throws Exception {
		// Logs in as the navigator does, and sets the global factory that Automation and the data
		// objects use.
		SpaceAPIFactory factory = new SpaceAPIFactory(new SpaceNavigatorProperties(null, clientProperties.getPath(), false));
		Navigator.setFactory(factory);
		factory.getPermissionAdapter().login(new User("anna"), "secret", "test");
		source = first(first(factory.getHierarchyRoot().getChildren(), DataSources.class).getChildPrototypes(), DataSource.class);
		source.setName("Line 1");
		source.insert();
		DataLDS lds = first(source.getChildPrototypes(), DataLDS.class);
		lds.setId(7);
		lds.setName("Cutting");
		lds.setExKeys(new ArrayList<DataLDSExKey>(Arrays.asList(new DataLDSExKey(1, "Lot", "lot number", "N"))));
		// The data key Tool has id 1, the same as the extractor key Lot.
		// theSamplesHoldTheValueOfEachKeyForTheMatching checks that each still gets its own value.
		lds.setDatKeys(new ArrayList<DataLDSDatKey>(Arrays.asList(new DataLDSDatKey(1, "Tool", "tool"))));
		lds.insert();
		DataLdsFolder folder = first(lds.getChildPrototypes(), DataLdsFolder.class);
		folder.setName("Width");
		folder.insert();
		channel = first(first(folder.getChildren(), DataSPCChannelNode.class).getChildPrototypes(), DataSPCChannel.class);
		channel.setName("Width");
		channel.setParameterName("width");
		channel.setExkeyCamVector(new ArrayList<DataChannelExkey>(Arrays.asList(new DataChannelExkey((short) 1, "*"))));
		channel.insert();
		DataCKC ckc = first(channel.getChildPrototypes(), DataCKC.class);
		ckc.setName("L1");
		ckc.setCkckeyList(new ArrayList<DataCKCkey>(Arrays.asList(new DataCKCkey((short) 1, "L1"))));
		// Without inheriting, the CKC uses the limit table filled below.
		ckc.setInheritLimits(false);
		LimitTable limits = ckc.getLimits();
		// One entry per sample size: LCL 8 and UCL 12 in every entry, center 10. LIMIT_ALL and
		// each of the three mean limits are enabled.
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
		// Every sample of this request carries lot and tool T0 both as LDS keys and as the
		// parameter's own keys.
		List<KeyData> exkeys = Arrays.asList(new KeyData("Lot", lot, KeyData.Type.EXKEY));
		List<KeyData> dakeys = Arrays.asList(new KeyData("Tool", "T0", KeyData.Type.DAKEY));
		Request request = new Request();
		request.setBindString("localhost:" + port);
		request.setLdsId(7);
		request.setLdsExkeys(exkeys);
		request.setLdsDakeys(dakeys);
		// Seconds are multiplied into milliseconds for the Date.
		request.setDate(new Date(date * 1000), false);
		List<Parameter> params = new ArrayList<Parameter>();
		for (int i = 0; i < names.length; i++) {
			Parameter p = new Parameter(exkeys, dakeys);
			p.setName(names[i]);
			p.setUnit("mm");
			// The first two values are the mean minus and plus 1 (8.5 and 10.5 for 9.5), and the
			// mean is passed twice.
			p.setStatistics(new SpaceStatistics(means[i] - 1, means[i] + 1, means[i], means[i], 0.5, 2.0, 5));
			params.add(p);
		}
		request.setParameters(params);
		// The answer text is read from the request after makeCall.
		new RequestInvoker(request).makeCall(null, new StringBuffer());
		return request.getResult();
	}

	@Test
	public void sentSamplesAreShownInTheOfflineChartOfTheirCkc() throws Exception {
		assertTrue(firstResult, firstResult.startsWith(" Result of w_spcinp6 request:  ok"));

		// A null selection interval reads every sample of the CKC.
		SpaceOfflineCKCDataSource ds = new SpaceOfflineCKCDataSource(ckc, (com.talriro.space.common.SpcSelectionInterval) null);

		// the width samples of lot L1 only, oldest first: 9.5, 11, 13 (sample ids 1, 4, 5)
		IDataRow points = ds.getDataRow(SpcDataRow.NAM_STAT_ROW);
		assertEquals(3, points.getCount());
		double[] means = {9.5, 11, 13};
		double sum = 0;
		for (int i = 0; i < 3; i++) {
			SpcSample sample = (SpcSample) points.getDataPoint(i);
			assertEquals(means[i], (Double) sample.get(StatisticKey.MV), 1e-9);
			assertEquals(12.0, (Double) sample.get(StatisticCLKey.MEAN_UPPER), 1e-9);
			assertEquals(10.0, (Double) sample.get(StatisticCLKey.MEAN_CENTER), 1e-9);
			assertEquals(8.0, (Double) sample.get(StatisticCLKey.MEAN_LOWER), 1e-9);
			sum += (Double) sample.get(StatisticKey.MV);
		}
		// (9.5 + 11 + 13) / 3 = 33.5 / 3 = 11.1666….
		assertEquals(11.1666666667, sum / 3, 1e-9);
		assertEquals(Arrays.asList(1L, 4L, 5L), Arrays.asList(((SpcSample) points.getDataPoint(0)).getId(),
				((SpcSample) points.getDataPoint(1)).getId(), ((SpcSample) points.getDataPoint(2)).getId()));
	}

	/**
	 * Matching → Edit Matching offers the values the chart's samples hold for the keys of the LDS:
	 * the data key Tool its own value, though it has the id of the extractor key Lot.
	 */
	@Test
	public void theSamplesHoldTheValueOfEachKeyForTheMatching() throws Exception {
		// The first sample is the oldest of lot L1.
		SpcSample sample = new SpaceOfflineCKCDataSource(ckc, (com.talriro.space.common.SpcSelectionInterval) null).getSamples().get(0);
		DataLDS lds = channel.getParentLds();
		// A sample holds key values under the LDS's key objects, so Lot and Tool come out apart
		// despite their shared id.
		assertEquals("L1", sample.get(lds.getExKeys().get(0)));
		assertEquals("T0", sample.get(lds.getDatKeys().get(0)));
	}

	/** The selection of a chart: the samples from a date on, at most a count of them, newest kept. */
	@Test
	public void aSelectionIntervalTakesTheSamplesFromItsStartAndAtMostItsCount() throws Exception {
		Date now = new Date();
		// From t+60 on, with at most 10 samples: the L1 samples at t+120 and t+180 remain (the one
		// at t+60 is L2), the older one with mean 11.
		IDataRow points = new SpaceOfflineCKCDataSource(ckc, new Date((t + 60) * 1000), now, 10, false).getDataRow(SpcDataRow.NAM_STAT_ROW);
		assertEquals(2, points.getCount());
		assertEquals(11.0, (Double) ((SpcSample) points.getDataPoint(0)).get(StatisticKey.MV), 1e-9);
		// From t with a count of 1: three samples qualify, and only the newest, 13, is kept.
		points = new SpaceOfflineCKCDataSource(ckc, new Date(t * 1000), now, 1, false).getDataRow(SpcDataRow.NAM_STAT_ROW);
		assertEquals(1, points.getCount());
		assertEquals(13.0, (Double) ((SpcSample) points.getDataPoint(0)).get(StatisticKey.MV), 1e-9);
	}

	@Test
	public void anUnknownCkcIsRefused() throws Exception {
		try {
			// CKC id 999 on the real channel is refused with an ApplicationException.
			SpaceServersWrapper.getAltServer().flagSample(new com.talriro.space.common.SampleChCkcId(1L, ckc.getChId(), 999), true, "anna");
			fail("a sample of an unknown CKC was flagged");
		} catch (ApplicationException e) {
			// refused
		}
	}

	/** Charts → Raw and the histograms: the raw values of the samples the chart fetches, each with its own tool, and the attributes. */
	@Test
	public void theChartFetchesTheRawValuesWithTheirOwnKeyValuesAndTheAttributes() throws Exception {
		// L3's only sample. Its raw values are not loaded until makeAllRawValuesAvailable, so the
		// count reads 0.
		SpaceOfflineCKCDataSource ds = new SpaceOfflineCKCDataSource(ckcL3, (com.talriro.space.common.SpcSelectionInterval) null);
		SpcSample sample = (SpcSample) ds.getDataRow(SpcDataRow.NAM_STAT_ROW).getDataPoint(0);
		assertEquals(0, sample.get(DpKey.NUM_RAW_VALUES));

		assertEquals(ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN.RAWS_RETURNED, ds.makeAllRawValuesAvailable());
		SpcRaw[] raws = (SpcRaw[]) sample.get(DpKey.RAW_VALUES);
		assertEquals(3, raws.length);
		// The raw values keep the order they were sent in, so 13 is last. Each raw value carries
		// its own tool and lot.
		assertEquals(13.0, (Double) raws[2].get(RawKey.RAWV), 1e-9);
		assertEquals("T1", raws[0].findDakeyValue("Tool"));
		assertEquals("T2", raws[2].findDakeyValue("Tool"));
		assertEquals("L3", raws[2].findExkeyValue("Lot"));
		AttributeCount[] counts = (AttributeCount[]) sample.get(DpKey.COUNTS);
		assertEquals(1, counts.length);
		// The attribute sent as scratch, edge, blade and 2 prints as "scratch/edge/blade=2".
		assertEquals("scratch/edge/blade=2", counts[0].toString());
		// fetched once, so the chart asks no more
		assertEquals(ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN.NOT_CALLED, ds.makeAllRawValuesAvailable());
	}

	/** Corrective action and comment of a violated sample (w_dspcom3, as OverwriteCAProvider and the API send them), shown by the chart. */
	@Test
	public void aCorrectiveActionAndViolationCommentAreShownWithTheSample() throws Exception {
		// Id of L3's only sample, read through the data source.
		long sampleId = ((SpcSample) new SpaceOfflineCKCDataSource(ckcL3, (com.talriro.space.common.SpcSelectionInterval) null)
				.getDataRow(SpcDataRow.NAM_STAT_ROW).getDataPoint(0)).getId();
		long_sequenceHolder previous = new long_sequenceHolder();
		string_sequenceHolder comment = new string_sequenceHolder(new String[] {"blade changed"});
		functions admin = SpaceServersWrapper.getAppServer().getFunctions();
		// Sets corrective action 4 and the comment on the sample. previous returns -1, as no
		// action was set before.
		admin.w_dspcom3(1, "anna", "anna", new ShortHolder((short) 1), (short) 0, comment, new long[] {sampleId},
				new int[] {ckcL3.getChId()}, new int[] {ckcL3.getCkcId()}, new int[] {4}, previous, new String[0]);
		assertEquals(-1, previous.value[0]);
		comment.value = new String[] {""};
		// The second call passes -1 and an empty comment. It gets back action 4 in previous and
		// "blade changed" in comment. The chart read below still shows both.
		admin.w_dspcom3(1, "anna", "anna", new ShortHolder((short) 1), (short) 0, comment, new long[] {sampleId},
				new int[] {ckcL3.getChId()}, new int[] {ckcL3.getCkcId()}, new int[] {-1}, previous, new String[0]);
		assertEquals(4, previous.value[0]);
		assertEquals("blade changed", comment.value[0]);

		SpcSample sample = (SpcSample) new SpaceOfflineCKCDataSource(ckcL3, (com.talriro.space.common.SpcSelectionInterval) null)
				.getDataRow(SpcDataRow.NAM_STAT_ROW).getDataPoint(0);
		assertEquals(4, sample.get(DpKey.CA_ID_SELECTED));
		assertEquals("blade changed", sample.get(DpKey.COMMENT_VIOL));
		try {
			// The L3 sample paired with CKC L1's ids is refused with error code -157.
			admin.w_dspcom3(1, "anna", "anna", new ShortHolder((short) 1), (short) 0, comment, new long[] {sampleId},
					new int[] {ckc.getChId()}, new int[] {ckc.getCkcId()}, new int[] {4}, previous, new String[0]);
			fail("a sample of another CKC was given a corrective action");
		} catch (ApplicationException e) {
			assertEquals(-157, e.errcod);
		}
	}

	/** The go-to-chart check of a sample: whether it hit the CKC and the first sample date there. */
	@Test
	public void theSampleCheckTellsWhetherTheSampleHitTheCkc() throws Exception {
		// Sample 4 is L1 at t+120, and the first L1 sample is at t.
		SampleInfo hit = SpaceServersWrapper.getAppServer().getSampleInfo(4, ckc.getChId(), ckc.getCkcId());
		assertTrue(hit.isSampleHitCKC());
		assertTrue(hit.isSampleInBlob());
		assertEquals(t + 120, hit.getSampleDate());
		assertEquals(t, hit.getFirstSampleDateInBlob());
		// sample 3 is of lot L2
		SampleInfo other = SpaceServersWrapper.getAppServer().getSampleInfo(3, ckc.getChId(), ckc.getCkcId());
		assertTrue(!other.isSampleHitCKC());
		try {
			// An unknown sample id is refused with an ApplicationException rather than reported as
			// a miss.
			SpaceServersWrapper.getAppServer().getSampleInfo(999, ckc.getChId(), ckc.getCkcId());
			fail("an unknown sample was checked");
		} catch (ApplicationException e) {
			// refused
		}
	}

	/** File → Save Visual Setup → LDS on an LDS of the admin settings file: stored and shown by the next chart. */
	@Test
	public void aVisualSetupIsSavedOnAnLdsOfTheSettingsFile() throws Exception {
		DataLDS lds = null;
		// Keeps the last child that is a DataLDS with id 9, the LDS the admin settings file
		// defines.
		for (DataObject child : source.getChildren()) {
			lds = child instanceof DataLDS && ((DataLDS) child).getId() == 9 ? (DataLDS) child : lds;
		}
		lds.fetchDetailsExt();
		assertEquals(AutocreateCkc.NO, lds.getAutocreateCKC());
		SpcChartSetup setup = lds.getSpcChartSetup();
		setup.setHistogramVisible(ChartType.MEAN, true);
		lds.setSpcChartSetup(setup);
		lds.updateExt();
		// forgetDetails drops the loaded details, so the next fetch reads the stored setup from
		// the server.
		lds.forgetDetails();
		lds.fetchDetailsExt();
		assertTrue(lds.getSpcChartSetup().isHistogramVisible(ChartType.MEAN));
		// 6 digits, a value this test does not set.
		assertEquals(6, lds.getDigits());
	}

	/** A configurable chart label showing the normalized mean extended spec limit names it after the mean chart. */
	@Test
	public void aLabelOfTheNormalizedMeanExtendedSpecNamesTheMeanChart() throws Exception {
		SpcChartSetup setup = channel.getParentLds().getSpcChartSetup();
		// Label for the normalized mean extended upper spec limit, with no wrapper and empty text.
		String label = new KeyLabelRepresentation(new ItemKey(SpecKey.NORM_MEAN_EXT_UPPER), KeyLabelWrapper.NONE, "").getAppendedTextForKeyName(setup);
		assertEquals("Mean Normalized Ext. USL [" + setup.getChartLabel(ChartType.MEAN) + "]", label);
	}

	/** Runs an automation request as the navigator's HTTP port hands it on and answers its page. */
	private static String automation(String query) throws Exception {
		// The query goes into a ClientObject, and Automation writes its answer page into the same
		// object.
		ClientObject request = new ClientObject(query);
		new Automation().getHTMLPage(request);
		return request.getString();
	}

	@Test
	public void theExportActionOfACkcWritesItsSamplesInEachFormat() throws Exception {
		String path = "";
		// Collects the ids of the CKC and of each ancestor that has a parent, joined from the top
		// down with "/". The root is left out.
		for (IHierarchy o = ckc; o.getParent() != null; o = o.getParent()) {
			path = o.getId() + (path.isEmpty() ? "" : "/" + path);
		}
		File dir = Files.createTempDirectory("export").toFile();
		// One export per format, each to its own file in a fresh temporary directory.
		for (String type : new String[] {"dfd", "txt", "csv"}) {
			File file = new File(dir, "ckc." + type);
			String page = automation("target=" + path + "&action=export&file=" + file.getPath() + "&file_type=" + type);
			assertTrue(page, page.contains("OK"));
			String text = new String(Files.readAllBytes(file.toPath()));
			// the CKC's samples of lot L1, their means 9.5, 11 and 13 (a DFD file: its header fields)
			assertTrue(text, type.equals("dfd") ? text.contains("K2002/1 width") : text.contains("9.5") && text.contains("11.0") && text.contains("13.0"));
		}
		// Without a file parameter the page answers "not provided" and FAILED.
		String page = automation("target=" + path + "&action=export&file_type=csv");
		assertTrue(page, page.contains("not provided") && page.contains("FAILED"));
	}
}
