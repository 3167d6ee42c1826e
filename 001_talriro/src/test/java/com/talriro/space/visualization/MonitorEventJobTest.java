package com.talriro.space.visualization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talriro.caps.CORBAFactory;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.gui.LocalWERules;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.StatisticCLKey;
import com.talriro.chart.spc.keys.StatisticKey;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.spc.sample.SpcDataRow;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.ev.Consumer;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.api.SpaceAPIFactory;
import com.talriro.space.listener.SpaceListener4;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.common.ValuationConstants;
import com.talriro.space.core.LimitTable;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataCKCkey;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.space.data.DataLdsFolder;
import com.talriro.space.data.DataMPCDef;
import com.talriro.space.data.DataMPCDefNode;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataSPCChannel;
import com.talriro.space.data.DataSPCChannelNode;
import com.talriro.space.data.DataSource;
import com.talriro.space.data.DataSources;
import com.talriro.space.data.DataValuationEvent;
import com.talriro.space.data.ValuationsManager;
import com.talriro.space.inputapi.SpaceRequest;
import com.talriro.space.inputapi.SpaceSample;
import com.talriro.space.inputapi.SpaceStatistics;
import com.talriro.space.inputapi.listener.SpaceEventPostProcessor;
import com.talriro.space.inputclient.RequestInvoker;
import com.talriro.space.inputclient.models.KeyData;
import com.talriro.space.inputclient.models.Parameter;
import com.talriro.space.inputclient.models.Request;
import com.talriro.space.navigator.SpaceNavigatorProperties;
import com.talriro.space.navigator.offrk.SpaceOfflineCKCDataSource;
import com.talriro.stubs.StandInServer;
import com.talriro.stubs.event.EventServerStandIn;
import com.talriro.stubs.inputapi.InputApiStandIn;
import com.talriro.stubs.offline.SpaceAdminStandIn;
import com.talriro.stubs.stat.StatStandIn;
import com.talriro.stubs.ua.UaStandIn;
import com.talriro.ua.User;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ORB;
import org.omg.PortableServer.Servant;

/**
 * Samples in, online chart out: the online monitor's consumer registers at the event server
 * (its stand-in), samples sent by the input client's request code to the input API stand-in are
 * evaluated against the CKC's limits and posted as online display events, which reach the
 * monitor's handler and its chart queue, from which the online chart's data source is built; and
 * the input API library hands the violations with their corrective actions to a listener.
 */
public class MonitorEventJobTest {

	private static int port;
	private static DataCKC ckc;
	/**
	 * Kept so that the MPC test can add a second channel and an MPC definition to the same folder.
	 */
	private static DataLdsFolder folder;
	private static SODConsumer consumer;
	private static WindowListPanel queue;
	/**
	 * Sample dates are seconds counted from an hour before the start. Each test uses its own
	 * offset from this value, so charts left in the shared queue by one test don't match another
	 * test's dates.
	 */
	private static long t = System.currentTimeMillis() / 1000 - 3600;

	@BeforeClass
	public static void startServers() throws Exception {
		// the settings of the input API library's post processor, read with the system settings
		File ior = File.createTempFile("space_listener", ".ior");
		ior.deleteOnExit();
		File sepp = File.createTempFile("sepp", ".properties");
		sepp.deleteOnExit();
		// The file named by this property is still empty here; it gets its content below, once the
		// listener reference exists.
		System.setProperty("sepp.properties", sepp.getPath());
		// Free-port search from 20240.
		for (port = 20240; ; port++) {
			try (ServerSocket socket = new ServerSocket(port)) {
				break;
			} catch (IOException e) {
				// taken
			}
		}
		Properties adminFile = new Properties();
		adminFile.setProperty("version.SPACE", "7.0.0");
		adminFile.setProperty("chstate.online", "0");
		adminFile.setProperty("event.ca.10", "1;1;anna;Adjust the tool;;Stop and adjust the tool;");
		SpaceAdminStandIn admin = new SpaceAdminStandIn(adminFile);
		ORB orb = StandInServer.publish("space/offline", admin.servant(), port);
		StandInServer.activate(orb, "space/inputapi", new InputApiStandIn(admin, "localhost:" + port));
		StandInServer.activate(orb, "event", new EventServerStandIn());
		Servant listener = new Recorder();
		StandInServer.activate(orb, "listener", listener);
		Files.write(ior.toPath(), orb.object_to_string(listener._this_object(orb)).getBytes());
		// Backslashes become forward slashes because Properties files treat a backslash as an
		// escape character and would corrupt Windows paths.
		Files.write(sepp.toPath(), ("space_listener_ior_path=" + ior.getPath().replace('\\', '/') + "\nspace_offline_host=localhost\nspace_offline_port="
				+ port + "\n").getBytes());
		Properties users = new Properties();
		users.setProperty("user.anna", "secret");
		users.setProperty("division.1", "Assembly");
		// For every navigator object type the user gets Read, Write and Create-children rights on
		// 1. Each entry starts with a comma, so substring(1) drops the first one.
		StringBuilder perms = new StringBuilder();
		for (String object : new String[] {"DataSources", "DataSource", "DataLDS", "DataFolder", "DataSPCChannelNode", "DataSPCChannel", "DataCKC", "DataMPCDefNode", "DataMPCDef"}) {
			perms.append(",SPACE_" + object + ":Read:1,SPACE_" + object + ":Write:1,SPACE_" + object + ":Create children:1");
		}
		users.setProperty("perm.anna", perms.substring(1));
		StandInServer.activate(orb, "ua", new UaStandIn(users));
		StandInServer.activate(orb, "space/stat", new StatStandIn(new Properties()));
		File settings = File.createTempFile("space", ".cfg");
		settings.deleteOnExit();
		try (Writer out = new FileWriter(settings)) {
			for (String server : new String[] {"ua_server", "space_offline_server", "space_alt_offline_server", "space_stat_server",
					"space_search_server", "event_server", "space_event_server"}) {
				out.write(server + "=localhost:" + port + "\n");
			}
		}
		ckc = hierarchy(settings);
		consumer = monitor(settings);
	}

	@AfterClass
	public static void stop() {
		CORBAFactory.getInstance().getORB().shutdown(false);
	}

	/**
	 * Returns the first object of the given type and fails the test with the list of objects if
	 * none is found.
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
	 * LDS 7 with the key Lot, a channel of parameter width taking any lot, whose violations of the
	 * upper mean limit ask for a comment and corrective action 10, and its CKC of lot L1, with
	 * mean limits 8 / 10 / 12 and the control limit rules of its chart setup active.
	 */
	private static DataCKC hierarchy(File settings) throws Exception {
		// The login must come before the first hierarchy call, because the user's permissions
		// govern what the navigator may read and create.
		SpaceAPIFactory factory = new SpaceAPIFactory(new SpaceNavigatorProperties(null, settings.getPath(), false));
		Navigator.setFactory(factory);
		factory.getPermissionAdapter().login(new User("anna"), "secret", "test");
		// Each level is created from the prototypes its parent offers: a prototype is filled in
		// and inserted, then asked for the prototypes of its own children.
		DataSource source = first(first(factory.getHierarchyRoot().getChildren(), DataSources.class).getChildPrototypes(), DataSource.class);
		source.setName("Line 1");
		source.insert();
		DataLDS lds = first(source.getChildPrototypes(), DataLDS.class);
		// LDS 7 is the id that both sending paths below use in their requests.
		lds.setId(7);
		lds.setName("Cutting");
		lds.setExKeys(new ArrayList<DataLDSExKey>(Arrays.asList(new DataLDSExKey(1, "Lot", "lot number", "N"))));
		lds.insert();
		folder = first(lds.getChildPrototypes(), DataLdsFolder.class);
		folder.setName("Width");
		folder.insert();
		DataSPCChannel channel = first(first(folder.getChildren(), DataSPCChannelNode.class).getChildPrototypes(), DataSPCChannel.class);
		channel.setName("Width");
		channel.setParameterName("width");
		// Extractor key 1 with "*" lets the channel take every lot, while the CKC below, keyed on
		// L1, takes only that lot.
		channel.setExkeyCamVector(new ArrayList<DataChannelExkey>(Arrays.asList(new DataChannelExkey((short) 1, "*"))));
		ValuationsManager.ValuationMvUcl valuation = new ValuationsManager.ValuationMvUcl();
		valuation.setCommentRequest(true);
		valuation.setEventList(new ArrayList<DataValuationEvent>(Arrays.asList(new DataValuationEvent((short) 1, 10, DataValuationEvent.TYPE_CA))));
		channel.setValuations(new ArrayList<ValuationsManager.AbstractValuation>(Arrays.asList(valuation)));
		channel.insert();
		DataCKC ckc = first(channel.getChildPrototypes(), DataCKC.class);
		ckc.setName("L1");
		ckc.setCkckeyList(new ArrayList<DataCKCkey>(Arrays.asList(new DataCKCkey((short) 1, "L1"))));
		// Without this the CKC would not keep the limits set here.
		ckc.setInheritLimits(false);
		LimitTable limits = ckc.getLimits();
		// All entries of the limit table get the same bounds: 8 below, 12 above, and 10 as the
		// center.
		double[] low = new double[limits.getLimitTableSize()];
		double[] high = new double[low.length];
		Arrays.fill(low, 8);
		Arrays.fill(high, 12);
		limits.setMvLimit(low, 10, high);
		limits.setLimitEnableAt(LimitTable.LIMIT_ALL, true);
		limits.setLimitEnableAt(LimitTable.LIMIT_MV_LCL, true);
		limits.setLimitEnableAt(LimitTable.LIMIT_MV_CENTER, true);
		limits.setLimitEnableAt(LimitTable.LIMIT_MV_UCL, true);
		SpcChartSetup setup = ckc.getSpcChartSetup();
		LocalWERules rules = setup.getWERules();
		rules.setActive(LocalWERules.WE_LCLVIOLATION, true);
		rules.setActive(LocalWERules.WE_UCLVIOLATION, true);
		// The rules and the setup are set back on the CKC before insert, so that the insert stores
		// them.
		setup.setWERules(rules);
		ckc.setSpcChartSetup(setup);
		ckc.insert();
		return ckc;
	}

	/**
	 * The monitor's consumer as its start makes and registers it, with the chart queue of its
	 * window: the frame itself can't be built without a display, so the queue stands alone.
	 */
	private static SODConsumer monitor(File settings) throws Exception {
		SODConsumer.logger = Logger.getLogger(SODConsumer.class);
		SpaceMonitorProperties properties = new SpaceMonitorProperties(settings.getPath(), null);
		// The constructor is private and is called by reflection. It gets no server socket.
		Constructor<SODConsumer> constructor = SODConsumer.class.getDeclaredConstructor(SpaceMonitorProperties.class, ServerSocket.class);
		constructor.setAccessible(true);
		SODConsumer monitor = constructor.newInstance(properties, null);
		Consumer.registerConsumerClass(SODConsumer.class, "@localhost:" + port, "monitor1");
		monitor.register();
		// A serialization constructor creates the frame by running only Object's constructor, so
		// none of the frame's own setup runs and no display is needed.
		@SuppressWarnings("restriction")
		Constructor<?> noFrame = sun.reflect.ReflectionFactory.getReflectionFactory()
				.newConstructorForSerialization(SODDisplayFrame.class, Object.class.getDeclaredConstructor());
		SODDisplayFrame frame = (SODDisplayFrame) noFrame.newInstance();
		queue = new WindowListPanel(null, null);
		set(frame, "pnWindowList", queue);
		set(monitor, "mainFrame", frame);
		return monitor;
	}

	/**
	 * getDeclaredField only searches the object's own class, so the field must be declared there
	 * and not in a superclass.
	 */
	private static void set(Object object, String name, Object value) throws Exception {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(object, value);
	}

	/**
	 * The chart that reached the monitor's queue for the sample of the date (the newest of the
	 * chart), looking the given number of times, a tenth of a second apart; null if none came.
	 */
	private static w_guidis_params chart(long date, int tries) throws Exception {
		// The vector keeps the live reference, and each pass iterates over a copy because event
		// threads can append while the loop runs. At 100 tries the wait lasts up to 10 s.
		Vector<Object> charts = charts();
		for (int i = 0; i < tries; i++) {
			for (Object chart : new ArrayList<Object>(charts)) {
				if (chart instanceof w_guidis_params && ((w_guidis_params) chart).sample_date[((w_guidis_params) chart).max_sample_id_idx] == date) {
					return (w_guidis_params) chart;
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	/** The charts and MPCs that reached the monitor's queue. */
	@SuppressWarnings("unchecked")
	private static Vector<Object> charts() throws Exception {
		// queueParams is the private vector the monitor's handler fills with charts and MPCs.
		Field field = WindowListPanel.class.getDeclaredField("queueParams");
		field.setAccessible(true);
		return (Vector<Object>) field.get(queue);
	}

	/** The V4 listener that the input API library hands violations to: keeps the corrective actions it gets. */
	public static class Recorder extends SpaceListener4 {
		/**
		 * The ORB's threads add to this list while the test reads it; a Vector synchronizes each
		 * call.
		 */
		static final List<String> received = new Vector<String>();

		@Override
		public void w_ca_selected4(int lds_id, String station_user, int viol_comment_date, short viol_count, short ca_attr_nr,
				short exkey_recnum, short datkey_recnum, int tot_viol_count, int tot_attribute_count, int tot_cf_count, int tag_num,
				int ca_tag_num, String[] viol_comment, String[] parameter_name, long[] sample_id, int[] sample_date, int[] prio_viol_id,
				int[] ch_id, int[] ckc_id, String[] ch_state, String[] set_spc_flag, String[] spc_flag_extern, String[] spc_com_extern,
				int[] ca_id_selected, String[] ca_name, short[] ca_attr_num, short[] sample_viol_count, int[] prev_ca_id,
				int[] smp_defect_count, short[] smp_cf_count, int[] smp_tag_count, int[] ca_tag_count, String[] ca_attribute,
				short[] exkey_id, String[] exkey_name, String[] exkey_value, short[] datkey_id, String[] datkey_name,
				String[] datkey_value, int[] all_viol_id, String[] defect_type, String[] defect_location, String[] defect_cause,
				int[] defect_count, String[] cf_name, String[] cf_value, int[] tag_id, int[] ca_tag_id) {
			for (int i = 0; i < viol_count; i++) {
				received.add(sample_id[i] + "/" + prio_viol_id[i] + ":" + ca_id_selected[i] + "=" + ca_name[i]);
			}
		}
	}

	/** Sends a width sample (and one of each other parameter) of the lot at the date (seconds), as the collector does. */
	private static String send(String lot, long date, double mean, String... others) {
		// The request carries the lot as its only extractor key and no data keys.
		List<KeyData> exkeys = Arrays.asList(new KeyData("Lot", lot, KeyData.Type.EXKEY));
		List<KeyData> dakeys = new ArrayList<KeyData>();
		Request request = new Request();
		request.setBindString("localhost:" + port);
		request.setLdsId(7);
		request.setLdsExkeys(exkeys);
		request.setLdsDakeys(dakeys);
		// The date is given in seconds and converted to milliseconds here.
		request.setDate(new Date(date * 1000), false);
		Parameter p = new Parameter(exkeys, dakeys);
		p.setName("width");
		p.setUnit("mm");
		p.setStatistics(new SpaceStatistics(mean - 1, mean + 1, mean, mean, 0.5, 2.0, 5));
		List<Parameter> parameters = new ArrayList<Parameter>(Arrays.asList(p));
		for (String name : others) {
			Parameter other = new Parameter(exkeys, dakeys);
			other.setName(name);
			other.setUnit("mm");
			other.setStatistics(new SpaceStatistics(mean - 1, mean + 1, mean, mean, 0.5, 2.0, 5));
			parameters.add(other);
		}
		request.setParameters(parameters);
		// The returned result text reports the violation count, which the callers check.
		new RequestInvoker(request).makeCall(null, new StringBuffer());
		return request.getResult();
	}

	@Test
	public void samplesOfAnOnlineChannelReachTheMonitorWithTheirViolations() throws Exception {
		// A mean of 10 lies inside 8–12, so no violation is reported; 13 is above 12 and gives
		// one. Lot L2 has no CKC of its own.
		assertTrue(send("L1", t, 10).contains("viol count = 0"));
		String result = send("L1", t + 60, 13);
		assertTrue(result, result.contains("viol count = 1"));
		send("L2", t + 120, 30);

		// The t + 60 chart carries both L1 samples, t and t + 60, which is why its data source
		// holds two samples.
		w_guidis_params last = chart(t + 60, 100);
		assertEquals(Arrays.asList(ckc.getChId(), ckc.getCkcId()), Arrays.asList(last.ch_id, last.ckc_id));
		SpaceOnlineDataSource ds = (SpaceOnlineDataSource) new w_mpc_params(last, (short) 1).getDataSource(0);
		assertEquals(2, ds.getSamples().size());
		SpcSample sample = ds.getSample();
		assertEquals(13.0, (Double) sample.get(StatisticKey.MV), 1e-9);
		assertEquals(12.0, (Double) sample.get(StatisticCLKey.MEAN_UPPER), 1e-9);
		// The newest sample shows its mean of 13, the upper limit of 12 and the upper-mean-limit
		// violation as its top violation.
		assertEquals(ValuationConstants.C_MV_UCL.getId(), sample.get(DpKey.TOP_VIOL_ID));
		assertEquals("Adjust the tool", ds.getViolationEventContext().getSpaceCAs()[0].getName());
		// the offline chart of the CKC shows the violation too
		IDataRow offline = new SpaceOfflineCKCDataSource(ckc, (SpcSelectionInterval) null).getDataRow(SpcDataRow.NAM_STAT_ROW);
		assertEquals(ValuationConstants.C_MV_UCL.getId(), offline.getDataPoint(1).get(DpKey.TOP_VIOL_ID));

		// a consumer that unregistered gets nothing until it registers again (events come in order)
		consumer.unregisterAll();
		// The t + 180 sample is sent while the consumer is unregistered.
		send("L1", t + 180, 10);
		consumer.register();
		send("L1", t + 240, 10);
		assertTrue(chart(t + 240, 100) != null);
		// The t + 240 chart has already arrived and events come in order, so a t + 180 chart would
		// already be there; one look is enough.
		assertEquals(null, chart(t + 180, 1));
		assertEquals(null, chart(t + 120, 1));
	}

	/** An MPC definition of width and height, shown online, collects the charts of a sample of both into one MPC. */
	@Test
	public void anMpcCollectsTheChartsOfItsParameters() throws Exception {
		// The height channel takes every lot like the width channel, and its CKC gets no limits of
		// its own.
		DataSPCChannel height = first(first(folder.getChildren(), DataSPCChannelNode.class).getChildPrototypes(), DataSPCChannel.class);
		height.setName("Height");
		height.setParameterName("height");
		height.setExkeyCamVector(new ArrayList<DataChannelExkey>(Arrays.asList(new DataChannelExkey((short) 1, "*"))));
		height.insert();
		DataCKC heightL1 = first(height.getChildPrototypes(), DataCKC.class);
		heightL1.setName("L1");
		heightL1.setCkckeyList(new ArrayList<DataCKCkey>(Arrays.asList(new DataCKCkey((short) 1, "L1"))));
		heightL1.insert();
		folder.setChildrenCached(false);
		DataMPCDef mpc = first(folder.getChildren(), DataMPCDefNode.class).getMPCPrototype();
		mpc.setName("Width and height");
		mpc.setOfflineFlag("N");
		// Two parameters, both requested and always shown, as the charts of one sample.
		mpc.setNoParameters((short) 2);
		mpc.setParameterNames(new String[] {"width", "height"});
		mpc.setRequests(new boolean[] {true, true});
		mpc.setDisplayRules(new short[] {DataMPCDef.DR_ALWAYS, DataMPCDef.DR_ALWAYS});
		// One trigger key: extractor key 1, the lot, with the value "=" and filtering on.
		mpc.setNoTriggerExkeys((short) 1);
		mpc.setTriggerExkeyIds(new short[] {1});
		mpc.setTriggerExkeyValues(new String[] {"="});
		mpc.setTriggerExkeyFilterFlags(new String[] {DataMPCDef.FILTER_YES});
		mpc.insert();

		// One request carries width and height, so both charts come from the same sample and date.
		send("L1", t + 900, 10, "height");
		w_guidis_params widthChart = chart(t + 900, 100);
		assertEquals(mpc.getId(), widthChart.mpc_def_id);
		w_mpc_params group = null;
		// The loop keeps the last w_mpc_params in the queue, which is the newest one.
		for (Object queued : new ArrayList<Object>(charts())) {
			group = queued instanceof w_mpc_params ? (w_mpc_params) queued : group;
		}
		assertEquals(Arrays.asList("Width and height", 2), Arrays.asList(group.getMpcName(), (int) group.getParamsNum()));
		assertTrue(group.add_spc(widthChart));
		// the width chart delivered again leaves the MPC waiting for its height chart
		assertTrue(group.add_spc(widthChart));
		assertFalse(group.ready_to_display());
	}

	/** The input API library hands a sample's violations with their corrective actions to the listener of its settings. */
	@Test
	public void violationsWithTheirCorrectiveActionsReachTheListener() throws Exception {
		SpaceSample sample = new SpaceSample("width", "mm");
		// The mean of 8.5 lies inside 8–12, while 14.5 below is above 12 and violates the upper
		// mean limit.
		sample.setStatistics(new SpaceStatistics(8, 9, 8.5, 8.5, 0.5, 1, 5));
		SpaceSample violated = new SpaceSample("width", "mm");
		violated.setStatistics(new SpaceStatistics(14, 15, 14.5, 14.5, 0.5, 1, 5));
		// DISPLAY_NEVER keeps this request away from the monitor; only the listener path is
		// checked.
		SpaceRequest request = new SpaceRequest(7, "Cutting", new Date((t + 600) * 1000), SpaceRequest.DISPLAY_NEVER);
		request.setExkeyValues(new String[] {"L1"});
		request.setDatkeyValues(new String[0]);
		request.setBindString("localhost:" + port);
		request.setSamples(new Vector<SpaceSample>(Arrays.asList(sample, violated)));
		assertTrue(request.invoke());

		// The post processor finds Recorder and the admin server through the sepp settings written
		// in the setup, and only the violated sample arrives, with corrective action 10.
		new SpaceEventPostProcessor().call_w_ca_selected(request);
		assertEquals(Arrays.asList(violated.getSampleId() + "/" + ValuationConstants.C_MV_UCL.getId() + ":10=Adjust the tool"), Recorder.received);
	}
}
