/*
 * Runs the search, dashboard and lookup code end to end against one database file. startServers
 * publishes SpaceAdminStandIn, InputApiStandIn, UaStandIn, StatStandIn and QRAdminStandIn on one
 * ORB and port, and starts the StatCalc and SpaceSearchServer programs. It then logs in through
 * SpaceAPIFactory, builds an LDS hierarchy through the navigator's data objects and sends samples
 * through RequestInvoker. Every test reads this shared state through a search server,
 * DashboardRefreshServer, direct JDBC or Utility.lookupCharts, so the assertions rest on the
 * sample ids and key values fixed in startServers. Only chartSearchForNoneOfTheCorrectiveActions
 * writes a row, and it removes that row again.
 */
package com.talriro.space.search.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talriro.caps.CORBAFactory;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.gui.LocalWERules;
import com.talriro.navigator.abstractions.ScrollDir;
import com.talriro.navigator.search.Condition;
import com.talriro.server.space.search.SearchResultSet;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.api.SpaceAPIFactory;
import com.talriro.space.common.DefaultDashboard;
import com.talriro.space.common.ValuationConstants;
import com.talriro.space.core.LimitTable;
import com.talriro.space.core.StatCalcFormulaManager;
import com.talriro.space.dashboard.refresh.DashboardRefreshServer;
import com.talriro.space.data.DataCPRefParam;
import com.talriro.space.data.DataCalcParametersNode;
import com.talriro.space.data.DataCalculatedParameter;
import com.talriro.space.data.DataMPCDef;
import com.talriro.space.data.DataMPCDefNode;
import com.talriro.space.data.DataSpecCKC;
import com.talriro.space.data.DataSpecChannel;
import com.talriro.space.data.DataSpecChannelNode;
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
import com.talriro.space.data.DataRouting;
import com.talriro.space.data.DataSource;
import com.talriro.space.data.DataSources;
import com.talriro.space.inputapi.SpaceStatistics;
import com.talriro.space.inputapi.Utility;
import com.talriro.space.inputclient.RequestInvoker;
import com.talriro.space.inputclient.models.KeyData;
import com.talriro.space.inputclient.models.Parameter;
import com.talriro.space.inputclient.models.Request;
import com.talriro.space.navigator.SpaceNavigatorProperties;
import com.talriro.space.navigator.offrk.DataProcIndex;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.qr.data.DataQueryGroup;
import com.talriro.space.qr.data.DataQueryTemplate;
import com.talriro.space.qr.data.DataReportDefinition;
import com.talriro.space.qr.data.DataReportingNode;
import com.talriro.space.search.CalcParamSearch;
import com.talriro.space.search.ChartSearch;
import com.talriro.space.search.HistorySearch;
import com.talriro.space.search.MPCSearch;
import com.talriro.space.search.QuerySearch;
import com.talriro.space.search.RepDefSearch;
import com.talriro.space.search.SampleSearch;
import com.talriro.space.search.SpaceSearch;
import com.talriro.space.search.SpecSearch;
import com.talriro.space.search.conditions.CAAttributesCondition;
import com.talriro.space.search.conditions.CACondition;
import com.talriro.space.search.conditions.CalculatedIndexCondition;
import com.talriro.space.search.conditions.ChangesCondition;
import com.talriro.space.search.conditions.ChannelFilterKeysCondition;
import com.talriro.space.search.conditions.FailedCyclesCondition;
import com.talriro.space.search.conditions.FlagsAcceptedCondition;
import com.talriro.space.search.conditions.KeysCondition;
import com.talriro.space.search.conditions.NameDescriptionCondition;
import com.talriro.space.search.conditions.RoutingListCondition;
import com.talriro.space.search.conditions.SampleKeysCondition;
import com.talriro.space.search.conditions.SampleTagCondition;
import com.talriro.space.search.conditions.ValuationCondition;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.space.statcalc.DefaultStatCalculation;
import com.talriro.space.statcalc.LdsCalculationFactory;
import com.talriro.space.statcalc.StatCalc;
import com.talriro.stubs.ServerPrograms;
import com.talriro.stubs.StandInServer;
import com.talriro.stubs.inputapi.InputApiStandIn;
import com.talriro.stubs.offline.SpaceAdminStandIn;
import com.talriro.stubs.qradmin.QRAdminStandIn;
import com.talriro.stubs.stat.StatStandIn;
import com.talriro.stubs.ua.UaStandIn;
import com.talriro.ua.User;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.utility.CamVector;
import com.talriro.server.space.offline.functions;
import com.talriro.utility.Utilities;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.function.Function;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ORB;
import org.omg.CORBA.ShortHolder;

/**
 * The objects created through the navigator's data objects and the samples sent with the input
 * client's request code are written by the SPACE admin stand-in into the database (the Oracle
 * database stand-in on a fresh file), where the search server and the input API library's
 * lookups find them.
 */
public class DatabaseJobsTest {

	/**
	 * JDBC URL of the database file that SpaceAdminStandIn, QRAdminStandIn, the server programs
	 * and the tests' own connections all share.
	 */
	private static String url;
	/**
	 * The one port on which every CORBA service of the test listens; all client and server
	 * settings name it.
	 */
	private static int port;
	/**
	 * The CKC L1 created in hierarchy; its channel and CKC ids are compared against search,
	 * dashboard and JDBC results.
	 */
	private static DataCKC ckc;

	@BeforeClass
	public static void startServers() throws Exception {
		// the statcalc server starts only with log4j configured
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.WARN);
		// A new directory for each run, so the database and the IOR file start without rows or
		// references from an earlier run.
		File dir = Files.createTempDirectory("spacedb").toFile();
		url = "jdbc:spacedb:" + dir.getPath() + "/space_db";
		// StatCalc writes its reference to this file. The admin settings, StatStandIn and the calc
		// settings all name the same path, and awaitReference waits on it.
		File ior = new File(dir, "stat_calc.ior");
		// Takes the first port from 20400 upward that can be bound. The probe socket is closed by
		// try-with-resources before publish binds the port.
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
		// Corrective action 10, which w_dspcom3, the CA conditions and the dashboard's CA_NAME
		// column use later.
		adminFile.setProperty("event.ca.10", "1;1;anna;Adjust the tool;;;Tool");
		// Tag 1, which w_tag_assign puts on sample 3 and SampleTagCondition searches for.
		adminFile.setProperty("tag.1", "Gauge check;;NNNNNNNNN;1;anna");
		adminFile.setProperty(StatCalc.KEY_STAT_CALC_IOR_PATH, ior.getPath());
		SpaceAdminStandIn admin = new SpaceAdminStandIn(adminFile);
		// publish binds the ORB to the port, and every further service is activated on that same
		// ORB under its own name.
		ORB orb = StandInServer.publish("space/offline", admin.servant(), port);
		// InputApiStandIn is built on the same admin object, so the samples it receives go into
		// the same database.
		StandInServer.activate(orb, "space/inputapi", new InputApiStandIn(admin));
		Properties users = new Properties();
		users.setProperty("user.anna", "secret");
		users.setProperty("division.1", "Assembly");
		// Grants Read, Write and Create children on every object type that hierarchy inserts or
		// walks. Each entry starts with a comma, and substring(1) strips the comma from the first
		// one.
		StringBuilder perms = new StringBuilder();
		for (String object : new String[] {"DataSources", "DataSource", "DataLDS", "DataFolder", "DataSPCChannelNode", "DataSPCChannel", "DataCKC",
				"DataSpecChannelNode", "DataSpecChannel", "DataSpecCKC", "DataCalcParametersNode", "DataCalculatedParameter", "DataMPCDefNode",
				"DataMPCDef", "DataQueryNode", "DataQueryTemplate", "DataQuery", "DataReportingNode", "DataReportDefinition"}) {
			perms.append(",SPACE_" + object + ":Read:1,SPACE_" + object + ":Write:1,SPACE_" + object + ":Create children:1");
		}
		users.setProperty("perm.anna", perms.substring(1));
		// Serves the user, the division and the permissions built above for the login further
		// down.
		StandInServer.activate(orb, "ua", new UaStandIn(users));
		Properties stat = new Properties();
		stat.setProperty(StatCalc.KEY_STAT_CALC_IOR_PATH, ior.getPath());
		StandInServer.activate(orb, "space/stat", new StatStandIn(stat));
		Properties qrFile = new Properties();
		qrFile.setProperty("space_db", url);
		// Uses the same database file as the admin, for the query and report objects.
		StandInServer.activate(orb, "space/QRAdmin", new QRAdminStandIn(qrFile).servant());
		Properties calc = new Properties();
		calc.setProperty(StatCalc.KEY_STAT_CALC_IOR_PATH, ior.getPath());
		calc.setProperty(StatCalc.KEY_STAT_CALC_PLUGIN_PATH, dir.toURI().toString());
		calc.setProperty("space_stat_server", "localhost:" + port);
		calc.setProperty("calculation.factory", LdsCalculationFactory.class.getName());
		calc.setProperty("calc_class.default", DefaultStatCalculation.class.getName());
		calc.setProperty("oracle_connect_string", url);
		// Each database user of the calc program uses the same sa login as the search server and
		// the tests' JDBC connections.
		for (String user : new String[] {"space_db", "qradmin_db", "space_stat_db"}) {
			calc.setProperty(user + "_user", "sa");
			calc.setProperty(user + "_pwd", "");
		}
		// The search server is started only after StatCalc has written its reference file.
		ServerPrograms.start(StatCalc::main, calc, "stat_calc.properties");
		ServerPrograms.awaitReference(ior);

		Properties search = new Properties();
		search.setProperty("space_db", url);
		search.setProperty("space_search_db_user", "sa");
		search.setProperty("space_search_db_pwd", "");
		ServerPrograms.start(SpaceSearchServer::main, search, "space_search.properties");
		ServerPrograms.awaitSearchServer(orb, port);
		// The client settings point every server name at the single local port, and the file is
		// removed when the JVM exits.
		File clientProperties = File.createTempFile("space", ".cfg");
		clientProperties.deleteOnExit();
		try (Writer out = new FileWriter(clientProperties)) {
			for (String name : new String[] {"ua_server", "space_offline_server", "space_alt_offline_server", "space_stat_server", "space_search_server",
					"space_qr_admin_server"}) {
				out.write(name + "=localhost:" + port + "\n");
			}
		}
		// The factory is set on Navigator for the whole JVM, and the data objects in hierarchy
		// reach the servers through it. The login happens before any insert.
		SpaceAPIFactory factory = new SpaceAPIFactory(new SpaceNavigatorProperties(null, clientProperties.getPath(), false));
		Navigator.setFactory(factory);
		factory.getPermissionAdapter().login(new User("anna"), "secret", "test");
		// Called before hierarchy, which takes a formula from StatCalcFormulaManager.
		StatCalcFormulaManager.noGui();
		hierarchy(factory);
		// Samples are dated an hour back, one minute apart, and get ids 1, 2 and 3 in send order,
		// as the tests read them. Sample 3 is the L1 sample with mean 11.
		long t = System.currentTimeMillis() / 1000 - 3600;
		// The CKC's mean limits are 9 to 10.5, so of the two L1 samples only mean 11 is above the
		// upper limit. The L2 sample matches only the channel.
		send("L1", t, 9.5);
		send("L2", t + 60, 30);
		send("L1", t + 120, 11);
		// the violation of sample 3 handled by corrective action 10 and the sample tagged, as the navigator's sample views do
		functions server = SpaceServersWrapper.getAppServer().getFunctions();
		// Attaches corrective action 10 to the violation of sample 3 on the CKC L1.
		server.w_dspcom3(1, "anna", "anna", new ShortHolder((short) 1), (short) 0, new string_sequenceHolder(new String[] {""}), new long[] {3},
				new int[] {ckc.getChannel().getId()}, new int[] {ckc.getId()}, new int[] {10}, new long_sequenceHolder(), new String[0]);
		// Assigns tag 1 to sample 3 with a comment.
		server.w_tag_assign(3, 1, 0, "checked", "anna", new int[] {1}, new int[0]);
		// a depth sample, which no channel takes, with the lot of each raw value (0.0, 1.0, ...)
		List<KeyData> lot = Arrays.asList(new KeyData("Lot", KeyData.DOT, KeyData.Type.EXKEY));
		// A fourth sample, one minute after the last width sample.
		Request request = request(lot, t + 180);
		// No channel takes depth, but the LDS stores unassigned samples, so this one is kept and
		// the excluded-flag search later finds it by the lot of one raw value.
		Parameter depth = new Parameter(lot, new ArrayList<KeyData>());
		depth.setName("depth");
		depth.setUnit("mm");
		depth.setStatistics(new SpaceStatistics(1, 3, 2, 2, 0.5, 2.0, 5));
		depth.setRandomRawValues(true, false);
		depth.setType(Parameter.Type.RAW_VALUES);
		request.setParameters(Arrays.asList(depth));
		new RequestInvoker(request).makeCall(null, new StringBuffer());
	}

	@AfterClass
	public static void stop() {
		// Shuts down the ORB held by CORBAFactory without waiting for requests still in progress.
		CORBAFactory.getInstance().getORB().shutdown(false);
	}

	/**
	 * Returns the first object of the given type, so the prototype and child lists may also hold
	 * other types. If nothing matches, the test fails and the message shows the whole list.
	 */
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
		// Each object is taken as a prototype from its parent, filled in and inserted. Every
		// parent is inserted before its children's prototypes are asked for.
		DataSource source = first(first(factory.getHierarchyRoot().getChildren(), DataSources.class).getChildPrototypes(), DataSource.class);
		source.setName("Line 1");
		source.insert();
		DataLDS lds = first(source.getChildPrototypes(), DataLDS.class);
		// Fixed id 7, the LDS named by every request, search and lookup in this class.
		lds.setId(7);
		lds.setName("Cutting");
		lds.setExKeys(new ArrayList<DataLDSExKey>(Arrays.asList(new DataLDSExKey(1, "Lot", "lot number", "N"))));
		DefaultDashboard dashboard = (DefaultDashboard) lds.getDashboard();
		// The dashboard is enabled on the object returned by getDashboard and then set back on the
		// LDS before insert.
		dashboard.setDbEnable(true);
		lds.setDashboard(dashboard);
		// Keeps samples that no channel takes, such as the depth sample.
		lds.setStoreUnassigned(true);
		// The routing that the CKC inherits and that the routing search looks for.
		lds.setRouting(new ArrayList<DataRouting>(Arrays.asList(new DataRouting((short) 1, "line1@plant"))));
		lds.insert();
		DataLdsFolder folder = first(lds.getChildPrototypes(), DataLdsFolder.class);
		folder.setName("Width");
		folder.insert();
		DataSPCChannel channel = first(first(folder.getChildren(), DataSPCChannelNode.class).getChildPrototypes(), DataSPCChannel.class);
		channel.setName("Width");
		channel.setParameterName("width");
		channel.setParameterUnit("mm");
		// Key 1 with value * takes any lot, so the L2 sample lands on the channel's own CKC 0.
		channel.setExkeyCamVector(new ArrayList<DataChannelExkey>(Arrays.asList(new DataChannelExkey((short) 1, "*"))));
		channel.setAddAlwaysToDef('N');
		channel.insert();
		ckc = first(channel.getChildPrototypes(), DataCKC.class);
		ckc.setName("L1");
		// The CKC takes only lot L1, and its limits are not inherited.
		ckc.setCkckeyList(new ArrayList<DataCKCkey>(Arrays.asList(new DataCKCkey((short) 1, "L1"))));
		ckc.setInheritLimits(false);
		LimitTable limits = ckc.getLimits();
		// One entry per limit table slot: lower 9 and upper 10.5 on every slot, with a center of
		// 10.
		double[] low = new double[limits.getLimitTableSize()];
		double[] high = new double[low.length];
		Arrays.fill(low, 9);
		Arrays.fill(high, 10.5);
		limits.setMvLimit(low, 10, high);
		// Enables the limit table as a whole and its three mean limits.
		for (short limit : new short[] {LimitTable.LIMIT_ALL, LimitTable.LIMIT_MV_LCL, LimitTable.LIMIT_MV_CENTER, LimitTable.LIMIT_MV_UCL}) {
			limits.setLimitEnableAt(limit, true);
		}
		SpcChartSetup setup = ckc.getSpcChartSetup();
		// Only the UCL violation rule is switched on. The rules are written back with setWERules
		// and setSpcChartSetup before the insert.
		LocalWERules rules = setup.getWERules();
		rules.setActive(LocalWERules.WE_UCLVIOLATION, true);
		setup.setWERules(rules);
		ckc.setSpcChartSetup(setup);
		ckc.insert();

		DataSpecChannel spec = first(first(folder.getChildren(), DataSpecChannelNode.class).getChildPrototypes(), DataSpecChannel.class);
		spec.setName("Width spec");
		spec.setParameterName("width");
		spec.setParameterUnit("mm");
		// Upper spec of 11. The spec channel takes any lot and its spec CKC only L1, so the spec
		// search returns two rows.
		spec.setSpecUpper(11);
		spec.setExkeyCamVector(new ArrayList<DataChannelExkey>(Arrays.asList(new DataChannelExkey((short) 1, "*"))));
		spec.insert();
		DataSpecCKC specCkc = first(spec.getChildPrototypes(), DataSpecCKC.class);
		specCkc.setName("L1 spec");
		specCkc.setExkeyCamVector(new ArrayList<DataChannelExkey>(Arrays.asList(new DataChannelExkey((short) 1, "L1"))));
		specCkc.insert();

		DataCalculatedParameter cp = first(folder.getChildren(), DataCalcParametersNode.class).getCalcParamPrototype();
		cp.setName("Inverse width");
		cp.setCalcParamName("inv_width");
		cp.setCalcParamUnit("");
		cp.setFormula(StatCalcFormulaManager.getFormulasForId(1700));
		cp.setTriggerParamName("width");
		// Triggered by width samples of lot L1, with height as the reference parameter.
		cp.setTrgExkeys(new HashMap<Integer, String>(Collections.singletonMap(1, "L1")));
		cp.setRefParams(new ArrayList<DataCPRefParam>(Collections.singletonList(new DataCPRefParam("height", 86400, 1, 1))));
		cp.insert();

		DataMPCDef mpc = first(folder.getChildren(), DataMPCDefNode.class).getMPCPrototype();
		mpc.setName("Width and height");
		mpc.setNoParameters((short) 2);
		// Two parameters, both requested and always shown; the MPC search returns their names
		// joined by a semicolon.
		mpc.setParameterNames(new String[] {"width", "height"});
		mpc.setRequests(new boolean[] {true, true});
		mpc.setDisplayRules(new short[] {DataMPCDef.DR_ALWAYS, DataMPCDef.DR_ALWAYS});
		mpc.setNoTriggerExkeys((short) 1);
		mpc.setTriggerExkeyIds(new short[] {1});
		mpc.setTriggerExkeyValues(new String[] {"="});
		mpc.setTriggerExkeyFilterFlags(new String[] {DataMPCDef.FILTER_YES});
		mpc.insert();

		DataQueryTemplate qt = folder.getQueryNode().getQueryTemplatePrototype();
		qt.setName("Widths");
		qt.insert();
		// The query and group prototypes come from the template only after it is inserted, and the
		// group is given the inserted query as its child.
		DataQuery query = (DataQuery) qt.getQueriesNode().getChildPrototypes().get(0);
		query.setName("Width of all lots");
		query.setParameterName("width");
		query.setParameterUnit("mm");
		query.insert();
		DataQueryGroup group = (DataQueryGroup) qt.getQueryGroupsNode().getChildPrototypes().get(0);
		group.setName("Widths");
		group.setChildren(new ArrayList<DataQuery>(Arrays.asList(query)));
		group.insert();
		DataReportDefinition def = first(folder.getChildren(), DataReportingNode.class).getReportDefinitionPrototype();
		// Links the report definition to the group, its template and the folder through ids that
		// exist only after their inserts.
		def.setQueryGroupId(group.getId(), qt.getId(), folder.getId());
		def.setName("Weekly widths");
		def.insert();
	}

	/** Sends a width sample of the lot at the date (seconds), as the collector does. */
	private static void send(String lot, long date, double mean) {
		// The sample carries only the extractor key Lot and no data keys, and its statistics are
		// built around the given mean.
		List<KeyData> exkeys = Arrays.asList(new KeyData("Lot", lot, KeyData.Type.EXKEY));
		Request request = request(exkeys, date);
		Parameter p = new Parameter(exkeys, new ArrayList<KeyData>());
		p.setName("width");
		p.setUnit("mm");
		p.setStatistics(new SpaceStatistics(mean - 1, mean + 1, mean, mean, 0.5, 2.0, 5));
		request.setParameters(Arrays.asList(p));
		new RequestInvoker(request).makeCall(null, new StringBuffer());
	}

	/** A request of the collector to LDS 7 at the date (seconds). */
	private static Request request(List<KeyData> exkeys, long date) {
		Request request = new Request();
		// Every request goes to the single test port.
		request.setBindString("localhost:" + port);
		request.setLdsId(7);
		request.setLdsExkeys(exkeys);
		request.setLdsDakeys(new ArrayList<KeyData>());
		// The date in seconds is turned into milliseconds for Date.
		request.setDate(new Date(date * 1000), false);
		return request;
	}

	/** A chart search of the navigator for the CKCs named L*: the CKC, with its channel's parameter and folder. */
	@Test
	public void chartSearchFindsTheCkcCreatedInTheNavigator() throws Exception {
		// The pattern L* matches the CKC named L1.
		NameDescriptionCondition name = new NameDescriptionCondition(SpaceSearch.STR_NAME_DESCRIPTION);
		name.setNameLike(true);
		name.setNameLikeText("L*");
		// The search is limited to CKC rows, so the channel itself is not returned.
		ChannelFilterKeysCondition keys = new ChannelFilterKeysCondition("keys.");
		keys.setChannelSearch(false);
		keys.setCkcSearch(true);
		ChartSearch search = new ChartSearch();
		search.setLdsId(7);
		search.setSelectedConditions(new Condition[] {name, keys});
		search.setLoginName("anna");
		search.setReadDivisionsCH(new int[] {1});
		search.setReadDivisionsCKC(new int[] {1});
		// getSearchResult returns the rows directly, without the paging that rows() uses.
		Object[][] page = SpaceServersWrapper.getSearchServer().getSpcChannelSearchServer().getSearchResult(search, false);
		assertEquals(1, page.length);
		// Column 2 holds the name and column 4 the parameter name.
		assertEquals("L1", page[0][2]);
		assertEquals("width", page[0][4]);
		// the paths that the navigator opens the found chart by
		assertTrue(((String) page[0][132]).matches("\\d+ , 7 , \\d+ , " + ckc.getChannel().getId() + " , " + ckc.getId()));
		assertEquals("Line 1 / Cutting / Width / Width / L1", page[0][133]);
	}

	/** The rows of a search run as the navigator runs it, page by page. */
	private static List<Object[]> rows(Function<SpaceSearch, SearchResultSet> server, SpaceSearch search, int pageSize, Condition... conditions)
			throws Exception {
		// Every search in this class runs on LDS 7 as the logged-in user.
		search.setLdsId(7);
		search.setLoginName("anna");
		search.setSelectedConditions(conditions);
		SearchResultSet result = server.apply(search);
		result.setPageSize(pageSize);
		// execute brings only the first page. Each scroll to the right brings the next page until
		// no forward page is left, and every page arrives as a serialized Object[][].
		result.execute(SpaceSearch.SEARCH_USER_ID);
		List<Object[]> rows = new ArrayList<Object[]>(Arrays.asList((Object[][]) Utilities.deserializeFromByteArrayNoEx(result.getPage())));
		while (result.isForwardScrollable()) {
			result.scroll(ScrollDir.RIGHT.getOldShort());
			rows.addAll(Arrays.asList((Object[][]) Utilities.deserializeFromByteArrayNoEx(result.getPage())));
		}
		return rows;
	}

	/**
	 * The rows that the SPACE admin stand-in writes beside the objects and samples, as the searches
	 * read them: the sample whose violation has a corrective action of the attribute Tool, with a
	 * sample tag and its change (T_CA, T_CA_ATTRIBUTES, T_EXT_SAMPLES_TAG, T_REVISIONS, T_CHANGES);
	 * the excluded sample by the lot of a raw value (T_UNASSIGNED_SMP, T_UNASSIGNED_RAW); the CKC
	 * by the routing it inherits from its LDS (T_ILDS_ROUTING_INFO).
	 */
	@Test
	public void searchesReadTheEventsTagsRevisionsRawKeysAndRoutingWritten() throws Exception {
		SampleSearch search = new SampleSearch();
		search.setReadDivisionsCH(new int[] {1});
		search.setReadDivisionsCKC(new int[] {1});
		// Together, CA id 10, the attribute Tool, tag 1 and change id 6 match only sample 3, the
		// sample that has both the corrective action and the tag.
		CACondition ca = new CACondition("ca", false);
		ca.setWhich((short) 2);
		ca.setIds(new int[] {10});
		CAAttributesCondition attributes = new CAAttributesCondition("ca_attr");
		attributes.setAttributeNames(new String[] {"Tool"});
		SampleTagCondition tag = new SampleTagCondition("tag");
		tag.setMarkedActive(true);
		tag.setMarkedTagIds(new int[] {1});
		ChangesCondition tagged = new ChangesCondition("changes", ChangesCondition.SAMPLE_SEARCH);
		tagged.setTypeOfChange(true);
		tagged.setChangeIds(new short[] {6});
		tagged.setNewerAge(new short[] {1, 0, 0});
		List<Object[]> rows = rows(SpaceServersWrapper.getSearchServer().getSampleSearchServer()::getResultSet, search, 10, ca, attributes, tag,
				tagged);
		// A single row, and its first column is the sample id.
		assertEquals(1, rows.size());
		assertEquals(3L, ((Number) rows.get(0)[0]).longValue());

		// The excluded flag combined with lot 3.0 among the raw value keys matches the depth
		// sample, since one of its raw values carries lot 3.0.
		FlagsAcceptedCondition excluded = new FlagsAcceptedCondition("flags");
		excluded.setExcluded(true);
		SampleKeysCondition rawLot = new SampleKeysCondition("keys");
		rawLot.setKeys(new CamVector<DataLDSDatKey>(new DataLDSDatKey[] {new DataLDSExKey(1, "Lot", "lot number", "N")}));
		rawLot.setOperators(new KeysCondition.Op[] {KeysCondition.Op.EQUAL});
		rawLot.setValues(new String[] {"3.0"});
		rawLot.setIncludeRawValKeys(true);
		// A new SampleSearch, with no read divisions set, runs these two conditions.
		rows = rows(SpaceServersWrapper.getSearchServer().getSampleSearchServer()::getResultSet, new SampleSearch(), 10, excluded, rawLot);
		assertEquals(1, rows.size());
		// Column 2 holds the parameter name.
		assertEquals("depth", rows.get(0)[2]);

		// The routing set on the LDS finds the CKC, which inherits it.
		RoutingListCondition routing = new RoutingListCondition("routing");
		routing.setList("line1@plant");
		ChannelFilterKeysCondition keys = new ChannelFilterKeysCondition("keys.");
		keys.setChannelSearch(false);
		keys.setCkcSearch(true);
		ChartSearch charts = new ChartSearch();
		charts.setLdsId(7);
		charts.setSelectedConditions(new Condition[] {routing, keys});
		charts.setLoginName("anna");
		charts.setReadDivisionsCH(new int[] {1});
		charts.setReadDivisionsCKC(new int[] {1});
		assertEquals("L1", SpaceServersWrapper.getSearchServer().getSpcChannelSearchServer().getSearchResult(charts, false)[0][2]);
	}

	/** The spec search: the spec channel and its spec CKC of lot L1, with their paths. */
	@Test
	public void specSearchFindsTheSpecChannelAndCkc() throws Exception {
		// Both the spec channel and its spec CKC come back, with the CKC second; column 43 holds
		// its name path.
		List<Object[]> rows = rows(SpaceServersWrapper.getSearchServer().getSpecChannelSearchServer()::getResultSet, new SpecSearch(), 10);
		assertEquals(2, rows.size());
		assertEquals("L1 spec", rows.get(1)[2]);
		assertEquals("Line 1 / Cutting / Width / Width spec / L1 spec", rows.get(1)[43]);
	}

	/**
	 * A chart search with authorization for the CKCs that have none of the corrective action among
	 * the events of their valuation "Raw above specification" (inherited from the channel, no events).
	 */
	@Test
	public void chartSearchForNoneOfTheCorrectiveActions() throws Exception {
		CACondition ca = new CACondition("ca", false);
		ca.setWhich((short) 3);
		ca.setIds(new int[] {10});
		ValuationCondition rule = new ValuationCondition("val");
		rule.setValRule(true);
		rule.setValConsts(new ValuationConstants[] {ValuationConstants.C_RAW_USL});
		rule.setValStatus(new boolean[] {true});
		ChannelFilterKeysCondition keys = new ChannelFilterKeysCondition("keys.");
		keys.setChannelSearch(false);
		keys.setCkcSearch(true);
		ChartSearch charts = new ChartSearch();
		charts.setLdsId(7);
		charts.setSelectedConditions(new Condition[] {ca, rule, keys});
		charts.setLoginName("anna");
		charts.setReadDivisionsCH(new int[] {1});
		charts.setReadDivisionsCKC(new int[] {1});
		try (Connection c = DriverManager.getConnection(url, "sa", "")) {
			// the channel's valuation as the SPACE admin stand-in writes it
			int channel = ckc.getChannel().getId();
			// A valuation row for the channel's own CKC 0, which the CKC L1 inherits. With no
			// events there, corrective action 10 is not among them, so L1 matches.
			c.createStatement().executeUpdate("INSERT INTO T_CKC_VALUATIONS (CH_ID, CKC_ID, VAL_TYPE_ID, VAL_NR) VALUES (" + channel + ", 0, 1, 1)");
			try {
				assertEquals("L1", SpaceServersWrapper.getSearchServer().getSpcChannelSearchServer().getSearchResult(charts, false)[0][2]);
			} finally {
				// Removed in finally, so the other tests, which share the database, do not see
				// this row even when the assertion fails.
				c.createStatement().executeUpdate("DELETE FROM T_CKC_VALUATIONS WHERE CH_ID = " + channel);
			}
		}
	}

	/** The sample search, a page a sample: the samples of lot L1 that hit the CKC. */
	@Test
	public void sampleSearchPagesTheSamplesSent() throws Exception {
		SampleSearch search = new SampleSearch();
		search.setReadDivisionsCH(new int[] {1});
		search.setReadDivisionsCKC(new int[] {1});
		// With a page size of 1, the two L1 samples (1 and 3) arrive on two pages, so this also
		// checks the scrolling in rows().
		List<Object[]> rows = rows(SpaceServersWrapper.getSearchServer().getSampleSearchServer()::getResultSet, search, 1);
		assertEquals(2, rows.size());
		// Column 3 holds the lot and column 0 the sample id.
		assertEquals("L1", rows.get(1)[3]);
		assertEquals(3L, ((Number) rows.get(1)[0]).longValue());
	}

	/** The sample search shown by chart: the CKC that the samples of lot L1 hit, with its name. */
	@Test
	public void sampleSearchByChartNamesTheCharts() throws Exception {
		SampleSearch search = new SampleSearch();
		// Returns one row per chart instead of per sample; both L1 samples fall on one CKC, so
		// there is a single row.
		search.setSamplesView(false);
		search.setReadDivisionsCH(new int[] {1});
		search.setReadDivisionsCKC(new int[] {1});
		List<Object[]> rows = rows(SpaceServersWrapper.getSearchServer().getSampleSearchServer()::getResultSet, search, 10);
		assertEquals(1, rows.size());
		assertEquals("L1", rows.get(0)[2]);
	}

	/** The query search: the query of the query template, with its path through the template. */
	@Test
	public void querySearchFindsTheQuery() throws Exception {
		QuerySearch search = new QuerySearch();
		search.setReadDivisionsQuery(new int[] {1});
		List<Object[]> rows = rows(SpaceServersWrapper.getSearchServer().getQuSearchServer()::getResultSet, search, 10);
		assertEquals("Width of all lots", rows.get(0)[1]);
		// Column 86 is the name path, which runs through the template.
		assertEquals("Line 1 / Cutting / Width / Widths / Width of all lots", rows.get(0)[86]);
	}

	/** The report definition search: the definition of the query group. */
	@Test
	public void reportDefinitionSearchFindsTheDefinition() throws Exception {
		List<Object[]> rows = rows(SpaceServersWrapper.getSearchServer().getRepSearchServer()::getResultSet, new RepDefSearch(), 10);
		// Column 1 holds the definition name and column 4 the name of its query group.
		assertEquals("Weekly widths", rows.get(0)[1]);
		assertEquals("Widths", rows.get(0)[4]);
	}

	/** The report definitions lacking a process index and having a failed cycle: none. */
	@Test
	public void reportDefinitionSearchForMissingIndexAndFailedCycles() throws Exception {
		CalculatedIndexCondition index = new CalculatedIndexCondition("calcidx");
		// Process index 1 with which set to 3, combined with the failed cycles condition, matches
		// no report definition.
		index.setWhichIndex((short) 3);
		index.setIndexes(new DataProcIndex[] {new DataProcIndex(1, "Cpk", "Cpk", "Cpk", null, null, null, null, null, null, null, null)});
		List<Object[]> rows = rows(SpaceServersWrapper.getSearchServer().getRepSearchServer()::getResultSet, new RepDefSearch(), 10, index,
				new FailedCyclesCondition("failed"));
		assertEquals(0, rows.size());
	}

	/** The calculated parameter search: the parameter with its formula and trigger key. */
	@Test
	public void calcParamSearchFindsTheParameter() throws Exception {
		List<Object[]> rows = rows(SpaceServersWrapper.getSearchServer().getCalcSearchServer()::getResultSet, new CalcParamSearch(), 10);
		assertEquals("Inverse width", rows.get(0)[2]);
		// Column 2 is the parameter's name and column 7 its trigger key value.
		assertEquals("L1", rows.get(0)[7]);
	}

	/** The MPC search: the definition with its parameters. */
	@Test
	public void mpcSearchFindsTheDefinition() throws Exception {
		List<Object[]> rows = rows(SpaceServersWrapper.getSearchServer().getMpcSearchServer()::getResultSet, new MPCSearch(), 10);
		assertEquals("Width and height", rows.get(0)[1]);
		// Column 3 joins the parameter names with ";".
		assertEquals("width;height", rows.get(0)[3]);
	}

	/** The history search: the samples of the LDS that hit a chart, newest first. */
	@Test
	public void historySearchFindsTheSamples() throws Exception {
		HistorySearch search = new HistorySearch();
		search.setReadDivisionsCH(new int[] {1});
		search.setReadDivisionsCKC(new int[] {1});
		// The history search returns a single row, and its first column holds the list of samples.
		search.setMaxSampleCount(10);
		List<?> samples = (List<?>) rows(SpaceServersWrapper.getSearchServer().getHistSearchServer()::getResultSet, search, 10).get(0)[0];
		assertEquals(2, samples.size());
		// Sample 3, the newest, comes first.
		assertTrue(samples.get(0).toString().contains("sampleId=3,"));
	}

	/**
	 * A refresh cycle of DashboardRefreshServer, started as its users start it: the metrics of the
	 * CKC from its samples of lot L1, and the violation of the sample above its upper limit.
	 */
	@Test
	public void dashboardCycleFillsMetricsAndViolations() throws Exception {
		Properties settings = new Properties();
		settings.setProperty("db_connect_string", url);
		settings.setProperty("db_user", "sa");
		settings.setProperty("db_pass", "");
		for (String server : new String[] {"db_space_server", "db_stat_server", "db_ua_server"}) {
			settings.setProperty(server, "localhost:" + port);
		}
		// Runs as its own program on the same database; its first refresh cycle writes a row to
		// T_DB_CYCLES.
		ServerPrograms.start(DashboardRefreshServer::main, settings, "space_db_refresh.properties");
		try (Connection c = DriverManager.getConnection(url, "sa", "")) {
			ResultSet cycle = c.createStatement().executeQuery("SELECT CYCLE_STATUS, NUM_CHARTS_REFRESHED FROM T_DB_CYCLES");
			// Polls every 100 ms for at most 300 tries, about 30 seconds, until the cycle row
			// appears; each try runs a new query.
			for (int i = 0; i < 300 && !cycle.next(); i++) {
				Thread.sleep(100);
				cycle = c.createStatement().executeQuery("SELECT CYCLE_STATUS, NUM_CHARTS_REFRESHED FROM T_DB_CYCLES");
			}
			assertEquals("OK", cycle.getString(1));
			// Two charts are refreshed: the channel's CKC 0 and the CKC L1.
			assertEquals(2, cycle.getInt(2));
			PreparedStatement metrics = c.prepareStatement("SELECT NUM_SAMPLES, MEAN FROM T_DB_METRICS WHERE CH_ID = ? AND CKC_ID = ?");
			PreparedStatement violations = c.prepareStatement("SELECT SAMPLE_ID, EXT_MEAN, CA_NAME FROM T_DB_VIOLATIONS WHERE CH_ID = ? AND CKC_ID = ?");
			// Both queries select by the CKC L1's channel and CKC ids.
			for (PreparedStatement select : new PreparedStatement[] {metrics, violations}) {
				select.setInt(1, ckc.getChannel().getId());
				select.setInt(2, ckc.getId());
			}
			ResultSet row = metrics.executeQuery();
			assertTrue(row.next());
			assertEquals(2, row.getInt(1));
			// The two L1 samples give (9.5 + 11) / 2 = 10.25.
			assertEquals(10.25, row.getDouble(2), 1e-9);
			row = violations.executeQuery();
			assertTrue(row.next());
			assertEquals(3, row.getInt(1));
			// Sample 3's mean of 11 is above the upper limit of 10.5 set in hierarchy.
			assertEquals(11, row.getDouble(2), 1e-9);
			// the name of the corrective action selected for it (T_CA)
			assertEquals("Adjust the tool", row.getString(3));
			// There is no second violation, since 9.5 lies inside 9 to 10.5.
			assertFalse(row.next());
			// the sample above the limit counts on the channel among the samples out of spec or control
			row = c.createStatement().executeQuery("SELECT NUM_VIOL2_SPEC_CL FROM T_DB_METRICS WHERE CKC_ID = 0");
			assertTrue(row.next());
			assertEquals(1, row.getInt(1));
		}
	}

	/** The input API library's lookup: lot L1 hits the CKC, lot L2 only the channel itself. */
	@Test
	public void utilityLookupFindsTheChartsOfTheKeyValues() throws Exception {
		try (Connection c = DriverManager.getConnection(url, "sa", "")) {
			// Parameter names and key values pair by index: width with L1 at index 0 and width
			// with L2 at index 1. The hits come back grouped by parameter name.
			Map<String, Vector<Utility.ChCkcId>> hits = Utility.lookupCharts(7, new String[] {"width", "width"}, new String[] {"L1", "L2"}, null, c);
			Vector<Utility.ChCkcId> width = hits.get("width");
			assertEquals(2, width.size());
			// L1 hits the CKC, which has a positive id, while L2 hits only the channel with CKC id
			// 0. getParameterIdx returns the input index of each hit.
			assertTrue(width.get(0).getCkcId() > 0);
			assertEquals(0, width.get(0).getParameterIdx());
			assertEquals(0, width.get(1).getCkcId());
			assertEquals(1, width.get(1).getParameterIdx());
		}
	}
}
