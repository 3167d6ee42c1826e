/*
 * Runs the public SPACE API end to end against servers that are started once for the whole class.
 * startServers publishes the admin, input, QR admin, UA and stat servants on one ORB port, starts
 * the search and statcalc server programs, and writes a client config that points every server
 * name at that port. Each test logs in through login, which first ends any earlier session,
 * creates objects in one session and reads them back in a fresh one. All tests share the same
 * servers and database URL, so each test creates its objects under names that no other test uses.
 * ckc builds a folder, a channel and an L1 CKC in LDS 9, and send feeds that CKC samples through
 * the input API.
 */
package com.talriro.space.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talriro.caps.CORBAFactory;
import com.talriro.chart.spc.keys.ZoneType;
import com.talriro.space.api.core.keys.ChartK;
import com.talriro.space.api.core.keys.MeanK;
import com.talriro.space.api.core.keysys.KtRealNorm;
import com.talriro.space.api.examples.SpaceAPIExample;
import com.talriro.space.search.server.SpaceSearchServer;
import com.talriro.space.inputapi.SpaceRawValue;
import com.talriro.space.inputapi.SpaceRequest;
import com.talriro.space.inputapi.SpaceSample;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Writer;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;

/**
 * The public API as its users run it: a session of SpaceAPISessionFactory logs in against the UA,
 * SPACE admin and stat stand-ins and the search server (started here on H2, in the ORB of the
 * test), creates an LDS folder in an LDS of the admin settings, and a fresh session reads it back.
 */
public class SpaceAPIJobTest {

	/**
	 * Written once in startServers; every login, every send and the example program read it
	 * afterwards, so it must exist before any test runs.
	 */
	private static File clientProperties;
	/**
	 * Holds the one open session; login replaces it and logout ends it, so tests that call session
	 * use the user who logged in last.
	 */
	private ISpaceAPISession session;

	/** A free port below 32768 (the clients keep ports as short). */
	private static int freePort(int from) {
		// Tries ports upward from the start value until one can be bound. For example, if 20300 is
		// taken, the bind throws, the exception is swallowed and 20301 is tried next.
		for (int port = from; ; port++) {
			// Binding the socket proves the port is free; try-with-resources closes it again
			// before the port is returned, so the ORB can bind it.
			try (ServerSocket socket = new ServerSocket(port)) {
				return port;
			} catch (IOException e) {
				// taken
			}
		}
	}

	/**
	 * Runs once for the class, so the database and server state built here carry over from test to
	 * test.
	 */
	@BeforeClass
	public static void startServers() throws Exception {
		// Every servant and every client entry uses this one port, because all servants are added
		// to the single ORB that publish returns.
		int port = freePort(20300);
		Properties admin = new Properties();
		admin.setProperty("version.SPACE", "7.0.0");
		// Each value is a semicolon-separated record in the form SpaceAdminStandIn reads; LDS 7
		// and 9 both sit under data source 1, and LDS 9 is the "Wedge" LDS that send addresses.
		admin.setProperty("chstate.online", "0");
		admin.setProperty("datasource.1", "Line 1;;1;anna");
		// LDS 7 and LDS 9 are the only LDS ids configured, so getLDS(8) in
		// refusalsBecomeApiExceptions has nothing to find.
		admin.setProperty("lds.7", "1;1;anna;Bonding;wire bonding;Lot,Tool;Operator;1");
		admin.setProperty("lds.9", "1;1;anna;Wedge;wedge bonding;Lot,Tool;Operator;1");
		admin.setProperty("eventfolder.2", "Events;;1;anna");
		// This is the single standard sample tag, which samplesAreFlaggedCommentedAndTagged
		// attaches and later reads back by the name "Gauge check".
		admin.setProperty("tag.1", "Gauge check;;NNNNNNNNN;1;anna");
		// The three templates back the violation, prerun and calculated parameter templates; the
		// LDS tests pick the first template offered and read back the name "Calculated parameter
		// mail".
		admin.setProperty("template.1", "VIOLATION;Violation mail");
		admin.setProperty("template.2", "PRERUN;Prerun mail");
		admin.setProperty("template.3", "CALC_PARAM;Calculated parameter mail");
		// The temporary directory holds the statcalc IOR file and also serves as its plugin path;
		// admin, stat and calc all receive the same IOR path.
		File dir = Files.createTempDirectory("statcalc").toFile();
		File ior = new File(dir, "stat_calc.ior");
		admin.setProperty(StatCalc.KEY_STAT_CALC_IOR_PATH, ior.getPath());
		// The admin, QR admin, search and calc settings all use this same database URL, so objects
		// one server writes can be seen by the others.
		admin.setProperty("space_db", "jdbc:spacedb:mem:apijob");
		SpaceAdminStandIn adminStandIn = new SpaceAdminStandIn(admin);
		// publish returns the ORB that now listens on the port; each later activate call adds its
		// servant to this ORB under the given name.
		ORB orb = StandInServer.publish("space/offline", adminStandIn.servant(), port);
		// InputApiStandIn is built on the admin object, so samples sent with SpaceRequest are
		// checked against the same settings that the API sessions see.
		StandInServer.activate(orb, "space/inputapi", new InputApiStandIn(adminStandIn));
		Properties qrAdmin = new Properties();
		qrAdmin.setProperty("space_db", "jdbc:spacedb:mem:apijob");
		StandInServer.activate(orb, "space/QRAdmin", new QRAdminStandIn(qrAdmin).servant());
		Properties users = new Properties();
		users.setProperty("user.anna", "secret");
		users.setProperty("user.ben", "secret");
		users.setProperty("division.1", "Assembly");
		StringBuilder perms = new StringBuilder();
		// Every API object type used by the tests gets its four base rights, so the full user can
		// create, change and delete each object the tests touch.
		for (String object : new String[] {"DataSources", "DataSource", "DataLDS", "DataFolder", "DataSPCChannelNode", "DataSPCChannel", "DataCKC", "DataMPCDefNode", "DataMPCDef",
				"DataRoot", "BookmarkNode", "BookmarkFolder", "Bookmark", "DataQueryNode", "DataQueryTemplate", "DataQuery", "DataQueryGroup", "DataReportingNode", "DataReportDefinition", "OrganizationalFolder", "DataSpecChannelNode", "DataSpecChannel", "DataSpecCKC", "DataCalcParametersNode", "DataCalculatedParameter", "DataEvents", "DataEventFolder", "DataAlarm", "DataCA", "DataTSG"}) {
			// Each pass adds a leading comma. For "DataLDS" it appends
			// ",SPACE_DataLDS:Read:1,SPACE_DataLDS:Write:1,SPACE_DataLDS:Create
			// children:1,SPACE_DataLDS:Delete:1".
			perms.append(",SPACE_" + object + ":Read:1,SPACE_" + object + ":Write:1,SPACE_" + object + ":Create children:1,SPACE_" + object + ":Delete:1");
		}
		// substring(1) drops the first leading comma. The sample rights and the bookmark folder
		// "Delete cascade" right go only to this user, which the flagging and bookmark tests need.
		users.setProperty("perm.anna", perms.substring(1) + ",SPACE_Sample:Set flag:1,SPACE_Sample:Edit comment:1,SPACE_Sample:Tag:1,SPACE_BookmarkFolder:Delete cascade:1");
		// The regex removes every Write, Create children and Delete entry together with its comma,
		// so ",SPACE_DataLDS:Read:1,SPACE_DataLDS:Write:1" becomes ",SPACE_DataLDS:Read:1"; this
		// user can only read, which refusalsBecomeApiExceptions relies on.
		users.setProperty("perm.ben", perms.toString().replaceAll(",SPACE_\\w+:(Write|Create children|Delete):1", "").substring(1));
		StandInServer.activate(orb, "ua", new UaStandIn(users));
		Properties stat = new Properties();
		String[] design = {"chart_design_name=Default", "ewma_factor=0.2", "ewma_mv_alpha=0.0027", "ma_window=5", "ma_mv_alpha=0.0027",
				"ms_mv_window=5", "ms_mv_alpha=0.0027", "ewma_s_factor=0.2", "ewma_s_limit_factor=3", "ewma_r_factor=0.2", "ewma_r_limit_factor=3"};
		// Each entry is split at "=" into key and value, so "ewma_factor=0.2" becomes
		// chartdesign.1.ewma_factor = 0.2; a value that itself contained "=" would be cut at that
		// sign.
		for (String field : design) {
			stat.setProperty("chartdesign.1." + field.split("=")[0], field.split("=")[1]);
		}
		// a chart design that a channel created through the API may take: sample sizes, header file, strategies
		String[] setup = {"ewma_mv_center_est=1", "ewma_s_mv_center_est=1", "ewma_r_mv_center_est=1", "ma_mv_center_est=1", "min_sample_size=1", "normal_sample_size=3", "max_sample_size=25", "qs_filepath=.", "qs_dfd_file=film1.dfd",
				"qs_dfd_blob=K2001\nK2002\nK2100\nK2101\nK2110\nK2111\nK2120\nK2121\nK2142\nK8500\n", "qs_ev_strat=14", "qs_r_ev_strat=13", "proc_ind_strat=14"};
		// The same split works for the blob value because its text has line breaks but no "=", so
		// index 1 holds the whole multi-line value.
		for (String field : setup) {
			stat.setProperty("chartdesign.1." + field.split("=")[0], field.split("=")[1]);
		}
		// The stat servant gets the IOR path that StatCalc writes, which makes the statcalc server
		// reachable through it.
		stat.setProperty(StatCalc.KEY_STAT_CALC_IOR_PATH, ior.getPath());
		// The "0.000" column is the display format: limitsAndProcessIndexesOfTheCkcSamples expects
		// "11.000" for the mean and "1.225" for s.
		stat.setProperty("procind.1000", "Mean;Mean value;0.000;NNNNN;;;;;;V");
		stat.setProperty("procind.2100", "s;Standard deviation;0.000;NNNNN;;;;;;V");
		StandInServer.activate(orb, "space/stat", new StatStandIn(stat));

		// the search server publishes its factories in the ORB of the process, beside the stand-ins
		Properties search = new Properties();
		search.setProperty("space_db", "jdbc:spacedb:mem:apijob");
		search.setProperty("space_search_db_user", "sa");
		search.setProperty("space_search_db_pwd", "");
		// The search server is started before the tests, and awaitSearchServer blocks until it can
		// be reached in the ORB on the port, so that the search calls in
		// channelsAndCkcsAreSearched find it.
		ServerPrograms.start(SpaceSearchServer::main, search, "space_search.properties");
		ServerPrograms.awaitSearchServer(orb, port);

		// the statcalc server (on H2) in the ORB of the test: control limits, process indexes and formulas
		Properties calc = new Properties();
		calc.setProperty(StatCalc.KEY_STAT_CALC_IOR_PATH, ior.getPath());
		calc.setProperty(StatCalc.KEY_STAT_CALC_PLUGIN_PATH, dir.toURI().toString());
		// statcalc reaches the stat servant through the shared port, which means it must start
		// after the stat servant has been activated.
		calc.setProperty("space_stat_server", "localhost:" + port);
		// LdsCalculationFactory and DefaultStatCalculation are named by their class names, so
		// renaming either class means this setting must change with it.
		calc.setProperty("calculation.factory", LdsCalculationFactory.class.getName());
		calc.setProperty("calc_class.default", DefaultStatCalculation.class.getName());
		calc.setProperty("oracle_connect_string", "jdbc:spacedb:mem:apijob");
		// Builds the three user and password keys per database, for example space_db_user and
		// space_db_pwd, all with user "sa" and an empty password.
		for (String user : new String[] {"space_db", "qradmin_db", "space_stat_db"}) {
			calc.setProperty(user + "_user", "sa");
			calc.setProperty(user + "_pwd", "");
		}
		// Logging is configured before StatCalc starts, and the root level WARN keeps the server's
		// informational output out of the test log.
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.WARN);
		ServerPrograms.start(StatCalc::main, calc, "stat_calc.properties");
		// Waits for the IOR file, so no test runs a calculation before the statcalc server has
		// published its reference.
		ServerPrograms.awaitReference(ior);

		// Created only after all servers are up, so a session never reads a config that names a
		// server that is not yet running.
		clientProperties = File.createTempFile("space", ".cfg");
		clientProperties.deleteOnExit();
		try (Writer out = new FileWriter(clientProperties)) {
			// All six server names point at localhost and the shared port, so the first line's
			// value is that host and port, which send and exampleProgramRuns take from it.
			for (String name : new String[] {"ua_server", "space_offline_server", "space_alt_offline_server", "space_stat_server", "space_search_server", "space_qr_admin_server"}) {
				out.write(name + "=localhost:" + port + "\n");
			}
		}
	}

	/** Activates a servant as "functions" in a new POA of the path in the ORB of the test. */

	@After
	public void logout() throws Exception {
		// A test may end with no session, or with one that is already terminated, so the check
		// keeps a second terminate from being called.
		if (session != null && !session.isTerminated()) {
			session.terminate();
		}
	}

	@AfterClass
	public static void stop() {
		// Shuts down the ORB held by CORBAFactory; passing false makes the call return without
		// waiting for requests that are still running.
		CORBAFactory.getInstance().getORB().shutdown(false);
	}

	/**
	 * Ends the previous session first, so at most one session is open; the returned session is
	 * also kept in session for later calls.
	 */
	private ISpaceAPISession login(String user) throws Exception {
		logout();
		// Every test user shares the same password, and the client config path tells the session
		// where each server listens.
		session = SpaceAPISessionFactory.createSpaceAPISession(user, "secret", clientProperties.getPath(), "test");
		return session;
	}

	@Test
	public void folderCreatedThroughTheApiIsReadBack() throws Exception {
		// The first session creates the folder; the read below goes through a new session, which
		// proves the folder was stored on the server and is not just held in the client.
		ILDS lds = login("anna").getLDS(7);
		assertEquals("Bonding", lds.getName());
		LDSFolderConfig folderConfig = lds.getLDSFolderDefaultConfig();
		folderConfig.setName("Pull test");
		folderConfig.setDescription("pull force of the wires");
		lds.createLDSFolder(folderConfig);

		ILDS read = login("anna").getLDS(7);
		assertEquals("Bonding", read.getName());
		// The folder name is unique in the shared database, so exactly one match is expected.
		ILDSFolder[] folders = read.getAllLDSFoldersNamed("Pull test");
		assertEquals(1, folders.length);
		assertEquals("pull force of the wires", folders[0].getConfig().getDescription());
		// A new folder has no channels, and the LDS reports no parameters through
		// getAllParameters(null).
		assertEquals(0, folders[0].getAllSPCChannels().length);
		assertEquals(0, read.getAllParameters(null).size());
	}

	@Test
	public void mpcCreatedThroughTheApiIsListed() throws Exception {
		ILDS lds = login("anna").getLDS(7);
		LDSFolderConfig folderConfig = lds.getLDSFolderDefaultConfig();
		folderConfig.setName("Gauges");
		// The MPC config comes from a folder of this session but is passed to createMPC on the
		// same folder as looked up by a second session.
		MPCConfig config = lds.createLDSFolder(folderConfig).getMPCDefaultConfig();
		config.setName("Width and height");
		config.setParameters(new MPCParameter[] {new MPCParameter("width", true, 1), new MPCParameter("height", false, 1)});
		login("anna").getLDS(7).getAllLDSFoldersNamed("Gauges")[0].createMPC(config);

		IMPC[] mpcs = login("anna").getLDS(7).getAllLDSFoldersNamed("Gauges")[0].getAllMPCs();
		assertEquals(1, mpcs.length);
		assertEquals("Width and height", mpcs[0].getConfig().getName());
		// Index 1 checks that the parameter order given to setParameters is kept through the round
		// trip.
		assertEquals("height", mpcs[0].getConfig().getParameters()[1].getName());
	}

	/** A refused login, a missing object, a missing permission and a call the server refuses. */
	@Test
	public void refusalsBecomeApiExceptions() throws Exception {
		// A refused login must surface as NotPermittedException, and its message is matched
		// exactly.
		try {
			SpaceAPISessionFactory.createSpaceAPISession("anna", "wrong", clientProperties.getPath(), "test");
			fail("wrong password accepted");
		} catch (NotPermittedException e) {
			assertEquals("The specified password is invalid", e.getMessage());
		}
		// The read-only user still sees LDS 7, but LDS 8 is not configured, so getLDS returns null
		// rather than throwing.
		assertNull(login("ben").getLDS(8));
		ILDS lds = session.getLDS(7);
		// The read-only user has no Create children right on DataLDS, so creating a folder is
		// refused.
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
		// Deleting the same folder a second time is refused by the server, and its message must
		// mention "folder".
		try {
			folder.delete();
			fail("deleted folder deleted again");
		} catch (ServerException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("folder"));
		}
	}

	/** A CKC of the lot L1 in a channel of the parameter (key Lot filtered by *) in a new folder of LDS 9. */
	private ICKC ckc(String parameter) throws Exception {
		// The LDS 9 keys are Lot and Tool; the folder and channel take the parameter name, so each
		// caller must pass a name that no other test uses.
		ILDS lds = login("anna").getLDS(9);
		LDSFolderConfig folderConfig = lds.getLDSFolderDefaultConfig();
		folderConfig.setName(parameter);
		ILDSFolder folder = lds.createLDSFolder(folderConfig);
		SPCChannelConfig channelConfig = folder.getSPCChannelDefaultConfig();
		channelConfig.setName(parameter);
		channelConfig.setParameterName(parameter);
		channelConfig.setParameterUnit("mm");
		// Only the first key is kept, with the fixed value STAR, so the channel covers every lot.
		SPCChExtractorKey[] keys = channelConfig.getAllSPCChannelKeys();
		keys[0].setFixedValue(SPCChExtractorKey.STAR);
		channelConfig.setSPCChannelKeys(new SPCChExtractorKey[] {keys[0]});
		CKCConfig ckcConfig = folder.createSPCChannel(channelConfig).getCKCDefaultConfig();
		SPCChExtractorKey[] ckcKeys = ckcConfig.getFilterKeys();
		// The CKC filters on lot L1, which is the lot that send gives to every sample, so the sent
		// samples land in this CKC.
		ckcKeys[0].setFixedValue("L1");
		ckcConfig.setFilterKeys(ckcKeys);
		return folder.getAllSPCChannels()[0].createCKC(ckcConfig);
	}

	/** Sends a sample of lot L1 for each row of raw values through the input API, one second apart. */
	private static void send(String parameter, double[][] rows) throws Exception {
		// Truncates the current time to whole seconds and moves it back 10 seconds; at 1234567 ms
		// the first sample gets 1224000 and the second 1225000.
		long start = System.currentTimeMillis() / 1000 * 1000 - 10000;
		for (int i = 0; i < rows.length; i++) {
			// Addresses LDS 9 by its id and its name "Wedge" and gives the key values L1 and T1
			// for the keys Lot and Tool, in the order lds.9 lists them.
			SpaceRequest request = new SpaceRequest(9, "Wedge", 0, new Date(start + i * 1000), SpaceRequest.DISPLAY_INTERNAL,
					new String[] {"L1", "T1"}, new String[] {"Lot", "Tool"}, new String[] {"ann"});
			SpaceSample sample = new SpaceSample(parameter, "mm");
			SpaceRawValue[] raws = new SpaceRawValue[rows[i].length];
			for (int j = 0; j < raws.length; j++) {
				// Each raw value repeats the same key values as the request, so every value
				// belongs to lot L1.
				raws[j] = new SpaceRawValue(rows[i][j], new String[] {"L1", "T1"}, new String[] {"ann"});
			}
			sample.setRawValues(raws);
			request.setSamples(new Vector<SpaceSample>(java.util.Collections.singletonList(sample)));
			// The first config line is "ua_server=localhost:<port>"; splitting at "=" leaves
			// "localhost:<port>", which is the same address that every server uses.
			request.setBindString(java.nio.file.Files.readAllLines(clientProperties.toPath()).get(0).split("=")[1]);
			// Each sample has to be accepted, or the later counts of samples and limits in the
			// test would be wrong.
			assertTrue(request.invoke());
		}
	}

	/** A channel of an LDS of the settings (which inherits its prerun length) is created, changed and read back with its CKC. */
	@Test
	public void channelAndCkcAreCreatedChangedAndDeleted() throws Exception {
		// getParent turns the CKC made by the helper into its channel.
		ISPCChannel channel = ckc("loop height").getParent();
		SPCChannelConfig config = channel.getConfig();
		config.setDescription("height of the wire loop");
		channel.setConfig(config, "described", false);

		ISPCChannel read = login("anna").getLDS(9).getAllLDSFoldersNamed("loop height")[0].getAllSPCChannels()[0];
		assertEquals("height of the wire loop", read.getConfig().getDescription());
		assertEquals("loop height", read.getParameterName());
		ICKC[] ckcs = read.getAllCKCs();
		assertEquals(1, ckcs.length);
		assertEquals("L1", ckcs[0].getConfig().getFilterKeys()[0].getFixedValue());
		// The CKC is deleted before its channel, and afterwards the folder must report no
		// channels.
		ckcs[0].delete(false, false);
		read.delete(false, false);
		assertEquals(0, login("anna").getLDS(9).getAllLDSFoldersNamed("loop height")[0].getAllSPCChannels().length);
	}

	/** A CKC with plain limits refuses an external spec whose upper limit lies below its lower one. */
	@Test
	public void invertedExternalSpecIsRefused() throws Exception {
		ICKC ckc = ckc("bond height");
		CKCConfig config = ckc.getConfig();
		ControlLimitsConfig limits = config.getControlLimitsConfig();
		// The two limit values are stored and enabled together, so setConfig validates them as a
		// pair and must refuse them with the exact message checked below.
		limits.setLimitValue(35, 1.0);
		limits.setLimitValue(36, 2.0);
		limits.setLimitEnabled(35, true);
		limits.setLimitEnabled(36, true);
		config.setControlLimitsConfig(limits);
		try {
			ckc.setConfig(config, "spec");
			fail("inverted external spec accepted");
		} catch (InvalidConfigException e) {
			assertEquals("LSL(ext) > USL(ext)", e.getMessage());
		}
	}

	/** A sample is flagged, commented and tagged through the API; a fresh session reads it so, then unflagged and untagged. */
	@Test
	public void samplesAreFlaggedCommentedAndTagged() throws Exception {
		ICKC ckc = ckc("pull force");
		// The two rows become two samples with two raw values each; getSamples must return both of
		// them.
		send("pull force", new double[][] {{7.1, 7.3}, {6.9, 7.0}});
		ISample[] samples = ckc.getSamples(null, null, 0, 0, false);
		assertEquals(2, samples.length);
		ISample sample = samples[0];
		sample.flag();
		sample.setInternalComment("gauge checked");
		// Attaching the tags also needs the Sample tag right, which only the full user holds.
		sample.attachSampleTags(session.getAllStandardSampleTags(true), "checked");

		ICKC read = login("anna").getLDS(9).getAllLDSFoldersNamed("pull force")[0].getAllSPCChannels()[0].getAllCKCs()[0];
		sample = read.getSamples(null, null, 0, 0, false)[0];
		// The matching long id shows that the fresh session's first sample is the same one that
		// was flagged.
		assertEquals(sample.getLongId(), samples[0].getLongId());
		assertTrue(sample.isInternallyFlagged());
		assertEquals("gauge checked", sample.getInternalComment());
		assertEquals("Gauge check", sample.getSampleTags().get(0).getName());
		sample.unflag();
		// Detaching every tag with a reason leaves an empty tag list, which the next read
		// confirms.
		sample.detachSampleTags(sample.getSampleTags(), "wrong");
		sample = read.getSamples(null, null, 0, 0, false)[0];
		assertTrue(!sample.isInternallyFlagged());
		assertEquals(0, sample.getSampleTags().size());
	}

	/**
	 * Samples 9, 10, 11 and 10, 11, 12 and 11, 12, 13: the means 10, 11, 12 give the center 11 and
	 * the limits 11 -+ 3 * 1 / c4(3), c4(3) = sqrt(pi) / 2; the mean 11 and s = sqrt(12 / 8).
	 */
	@Test
	public void limitsAndProcessIndexesOfTheCkcSamples() throws Exception {
		ICKC ckc = ckc("bond width");
		// Each sample's standard deviation is 1; for 9, 10, 11: ((9-10)^2 + 0 + (11-10)^2) / 2 =
		// 1.
		send("bond width", new double[][] {{9, 10, 11}, {10, 11, 12}, {11, 12, 13}});
		ControlLimitsConfig limits = ckc.calculateControlLimits(null, null, 100, true, null);
		assertEquals(11.0, limits.getLimitValue(ControlLimitsConfig.MEAN_VALUE_CENTER), 1e-9);
		// With the center at 11 and c4(3) near 0.8862, the UCL comes to about 11 + 3.385 = 14.385.
		assertEquals(11.0 + 3 / (Math.sqrt(Math.PI) / 2), limits.getLimitValue(ControlLimitsConfig.MEAN_VALUE_UCL), 1e-9);
		assertEquals(11.0 - 3 / (Math.sqrt(Math.PI) / 2), limits.getLimitValue(ControlLimitsConfig.MEAN_VALUE_LCL), 1e-9);
		ProcessIndex[] indexes = session.getAllProcessIndexes();
		// Fills the values into the index objects passed in; indexes[1] is s of all nine values:
		// squared deviations 4,1,0,1,0,1,0,1,4 sum to 12, 12 / 8 = 1.5, and sqrt(1.5) = 1.2247,
		// shown as "1.225".
		ckc.calculateProcessIndexes(null, null, 100, indexes, false, true, null);
		assertEquals("Mean value", indexes[0].getName());
		assertEquals("11.000", indexes[0].getValue());
		assertEquals("1.225", indexes[1].getValue());
	}

	/** An API program picking a line of the mean chart by its zone gets the key of that zone. */
	@Test
	public void theMeanChartGivesTheKeyOfTheZoneAskedFor() {
		// Asking for the real and the normed scale returns different MeanK keys for the same zone,
		// so both scales are checked.
		assertEquals(MeanK.MEAN_ZONE_C_UPPER, ChartK.MEAN.getZoneKeyFor(ZoneType.C_UPPER, KtRealNorm.REAL));
		assertEquals(MeanK.NORM_MEAN_ZONE_A_LOWER, ChartK.MEAN.getZoneKeyFor(ZoneType.A_LOWER, KtRealNorm.NORM));
	}

	/** A data source and an LDS with its keys, created through the API, are read back by name and id. */
	@Test
	public void sourceAndLdsAreCreatedAndReadBack() throws Exception {
		SourceConfig sourceConfig = login("anna").getSourceDefaultConfig();
		sourceConfig.setName("Line 2");
		ISource source = session.createSource(sourceConfig);
		LDSConfig config = source.getLDSDefaultConfig();
		config.setName("Dicing");
		config.setExtractorKeys(new ExtractorKey[] {new ExtractorKey(1, "Wafer", "wafer id", "N")});
		config.setDataKeys(new DataKey[] {new DataKey(1, "Saw", "saw blade")});
		LDSSettingsConfig settings = config.getSettingsConfig();
		// The violation and prerun templates must be set from the lists offered for LDS id 12
		// before the LDS is created with that explicit id.
		settings.setViolationTemplate(LDSConfig.getAllViolationTemplates(12)[0]);
		config.setSettingsConfig(settings);
		LDSPrerunConfig prerun = config.getPrerunConfig();
		prerun.setTemplate(LDSConfig.getAllPrerunTemplates(12)[0]);
		config.setPrerunConfig(prerun);
		source.createLDS(12, config);

		ILDS read = login("anna").getAllSourcesNamed("Line 2")[0].getAllLDSNamed("Dicing")[0];
		// The LDS keeps the id given to createLDS, which means it can also be fetched with
		// getLDS(12).
		assertEquals(12, read.getId());
		assertEquals("Wafer", session.getLDS(12).getConfig().getExtractorKeyNames()[0]);
		assertEquals("Saw", read.getConfig().getDataKeyNames()[0]);
	}

	/** The config of an LDS names its calculated parameter mail template, so it is written back unchanged. */
	@Test
	public void theLdsConfigHoldsItsCalculatedParameterTemplate() throws Exception {
		// The name comes from template.3 in the admin settings, read through the settings config
		// of LDS 9.
		assertEquals("Calculated parameter mail", login("anna").getLDS(9).getConfig().getSettingsConfig().getCalcParamTemplate().getName());
	}

	/** An event folder with an alarm, a corrective action and a TSG, read back by name and id, and deleted. */
	@Test
	public void eventsAreCreatedReadBackAndDeleted() throws Exception {
		EventFolderConfig folderConfig = login("anna").getEventFolderDefaultConfig();
		folderConfig.setName("Bonder events");
		IEventFolder folder = session.createEventFolder(folderConfig);
		AlarmConfig alarm = folder.getAlarmDefaultConfig();
		alarm.setName("Wire break");
		alarm.setText("wire broke at the bond");
		alarm.setAuthor("anna");
		alarm.setCostSection("4711");
		alarm.setDepartment("Assembly");
		// The alarm and TSG ids are kept so that the fresh session can fetch them directly by id.
		int alarmId = folder.createAlarm(alarm).getId();
		CorrectiveActionConfig action = folder.getCorrectiveActionDefaultConfig();
		action.setName("Clean capillary");
		action.setText("clean the capillary");
		action.setAttributes(new String[] {"capillary"});
		action.setAuthor("anna");
		action.setCostSection("4711");
		action.setDepartment("Assembly");
		folder.createCorrectiveAction(action);
		TSGConfig tsg = folder.getTSGDefaultConfig();
		tsg.setName("Wire guide");
		tsg.setFileName("wire.flow");
		tsg.setApplicationName("flowviewer");
		tsg.setAuthor("anna");
		tsg.setCostSection("4711");
		tsg.setDepartment("Assembly");
		int tsgId = folder.createTSG(tsg).getId();

		ICorrectiveAction[] actions = login("anna").getAllCorrectiveActionsNamed("Clean capillary");
		assertEquals(1, actions.length);
		assertEquals("capillary", actions[0].getConfig().getAttributes()[0]);
		assertEquals("wire broke at the bond", session.getAlarm(alarmId).getConfig().getText());
		assertEquals("wire.flow", session.getTSG(tsgId).getConfig().getFileName());
		IEventFolder read = session.getAllEventFoldersNamed("Bonder events")[0];
		assertEquals(1, read.getAllTSGs().length);
		// After the TSG and the corrective action are deleted, the new session must no longer find
		// either of them.
		read.getAllTSGs()[0].delete();
		actions[0].delete();
		assertEquals(0, login("anna").getAllCorrectiveActionsNamed("Clean capillary").length);
		assertEquals(0, session.getAllEventFoldersNamed("Bonder events")[0].getAllTSGs().length);
	}

	/** A calculated parameter of a formula of the statcalc server is created in a folder and read back. */
	@Test
	public void calculatedParameterIsCreatedAndReadBack() throws Exception {
		ILDSFolder folder = ckc("thickness").getParent().getParent();
		CalcParamConfig config = folder.getCalculatedParameterDefaultConfig();
		config.setName("Inverse thickness");
		config.setParamName("inverse thickness");
		// The formula id is stored as given and read back as 1700.
		config.setFormulaId((short) 1700);
		CalcParamTrigger trigger = config.getTrigger();
		// The trigger names the channel parameter that the helper created in the same folder.
		trigger.setParameterName("thickness");
		config.setTrigger(trigger);
		folder.createCalculatedParameter(config);

		ICalcParam[] read = login("anna").getLDS(9).getAllLDSFoldersNamed("thickness")[0].getAllCalculatedParameter();
		assertEquals(1, read.length);
		assertEquals(1700, read[0].getConfig().getFormulaId());
		assertEquals("thickness", read[0].getConfig().getTrigger().getParameterName());
	}

	/** The objects created through the API are found by their ids in a fresh session. */
	@Test
	public void objectsAreFoundById() throws Exception {
		ICKC ckc = ckc("wire length");
		int channelId = ckc.getParent().getId();
		int folderId = ckc.getParent().getParent().getId();
		ILDS lds = session.getLDS(9);
		OrganizationalFolderConfig orgConfig = lds.getOrganizationalFolderDefaultConfig();
		orgConfig.setName("Hall 3");
		int orgId = lds.createOrganizationalFolder(orgConfig).getId();
		MPCConfig mpcConfig = ckc.getParent().getParent().getMPCDefaultConfig();
		mpcConfig.setName("Wire");
		mpcConfig.setParameters(new MPCParameter[] {new MPCParameter("wire length", true, 1)});
		// Four kinds of object are created so that each session getter by id can be checked in the
		// fresh session.
		int mpcId = ckc.getParent().getParent().createMPC(mpcConfig).getId();

		ISpaceAPISession read = login("anna");
		assertEquals("wire length", read.getLDSFolder(folderId).getConfig().getName());
		assertEquals("Hall 3", read.getOrganizationalFolder(orgId).getConfig().getName());
		assertEquals("wire length", read.getSPCChannel(channelId).getParameterName());
		// A CKC is fetched by the id of its channel together with its own id.
		assertEquals("L1", read.getCKC(channelId, ckc.getId()).getConfig().getFilterKeys()[0].getFixedValue());
		assertEquals("Wire", read.getMPC(mpcId).getConfig().getName());
		// An id 1000 above the channel's is not in use, so the lookup returns null instead of
		// throwing.
		assertNull(read.getSPCChannel(channelId + 1000));
	}

	/** An organizational folder holds an LDS folder; both are changed and deleted through the API. */
	@Test
	public void organizationalFolderIsChangedAndDeleted() throws Exception {
		ILDS lds = login("anna").getLDS(9);
		OrganizationalFolderConfig orgConfig = lds.getOrganizationalFolderDefaultConfig();
		orgConfig.setName("Hall 4");
		IOrganizationalFolder org = lds.createOrganizationalFolder(orgConfig);
		LDSFolderConfig folderConfig = org.getLDSFolderDefaultConfig();
		folderConfig.setName("Bonder 7");
		org.createLDSFolder(folderConfig);
		orgConfig = org.getConfig();
		orgConfig.setDescription("north hall");
		org.setConfig(orgConfig);

		org = login("anna").getLDS(9).getAllOrganizationalFoldersNamed("Hall 4")[0];
		assertEquals("north hall", org.getConfig().getDescription());
		ILDSFolder folder = org.getAllLDSFoldersNamed("Bonder 7")[0];
		// Shows that the LDS folder was created inside the organizational folder, not at the LDS
		// level.
		assertEquals(org.getId(), folder.getFolderParent().getId());
		folderConfig = folder.getConfig();
		folderConfig.setDescription("wedge bonder");
		folder.setConfig(folderConfig, "described");
		assertEquals("wedge bonder", session.getLDSFolder(folder.getId()).getConfig().getDescription());
		// After the delete, looking the organizational folder up by name finds nothing.
		org.delete();
		assertEquals(0, login("anna").getLDS(9).getAllOrganizationalFoldersNamed("Hall 4").length);
	}

	/** A spec channel with a spec CKC is created, found by its id, changed and deleted. */
	@Test
	public void specChannelIsCreatedFoundChangedAndDeleted() throws Exception {
		ILDSFolder folder = ckc("tail length").getParent().getParent();
		SpecChannelConfig config = folder.getSpecChannelDefaultConfig();
		config.setName("Tail spec");
		config.setParameterName("tail length");
		config.setParameterUnit("mm");
		// Spec channels offer their keys through getAllAvailableKeys; the first key is kept with
		// STAR, as ckc does for SPC channels.
		SPCChExtractorKey[] keys = config.getAllAvailableKeys();
		keys[0].setFixedValue(SPCChExtractorKey.STAR);
		config.setSPCChannelKeys(new SPCChExtractorKey[] {keys[0]});
		ISpecChannel channel = folder.createSpecChannel(config);
		SpecCkcConfig ckcConfig = channel.getCKCDefaultConfig();
		SPCChExtractorKey[] ckcKeys = ckcConfig.getFilterKeys();
		ckcKeys[0].setFixedValue("L1");
		ckcConfig.setFilterKeys(ckcKeys);
		// getCkcId is kept because getSpecCKC needs both the channel id and this id.
		int ckcId = channel.createCKC(ckcConfig).getCkcId();

		ISpecChannel read = login("anna").getSpecChannel(channel.getId());
		assertEquals("Tail spec", read.getConfig().getName());
		assertEquals("L1", session.getSpecCKC(channel.getId(), ckcId).getConfig().getFilterKeys()[0].getFixedValue());
		config = read.getConfig();
		config.setDescription("tail after the bond");
		read.setConfig(config, "described");
		assertEquals("tail after the bond", login("anna").getSpecChannel(channel.getId()).getConfig().getDescription());
		session.getSpecChannel(channel.getId()).delete();
		// Once deleted, the spec channel cannot be found by id, and getSpecChannel returns null.
		assertNull(login("anna").getSpecChannel(channel.getId()));
	}

	/** The search server finds the channels and CKCs created through the API by name, folder and key value. */
	@Test
	public void channelsAndCkcsAreSearched() throws Exception {
		ICKC ckc = ckc("ball size");
		ILDSFolder folder = ckc.getParent().getParent();
		ILDS lds = login("anna").getLDS(9);
		ISPCChannel[] named = lds.getAllSPCChannelsNamed("ball size");
		assertEquals(1, named.length);
		assertEquals(ckc.getParent().getId(), named[0].getId());
		// Searching within the folder by the channel name finds the one channel.
		assertEquals(1, lds.findAllSpcChannels(folder, new String[] {"ball size"}, null).length);
		SPCChExtractorKey[] keys = ckc.getConfig().getFilterKeys();
		ICKC[] found = lds.findAllCKCs(folder, keys);
		assertEquals(1, found.length);
		assertEquals(ckc.getId(), found[0].getId());
		// Changing the filter value to a lot that has no CKC must give an empty result, which
		// shows the search filters on the key value.
		keys[0].setFixedValue("L2");
		assertEquals(0, lds.findAllCKCs(folder, keys).length);
	}

	/** The example program of the API, run against the servers of the test on LDS 9. */
	@Test
	public void exampleProgramRuns() throws Exception {
		// Closes the test session, so the example program logs in by itself.
		logout();
		String settings = new String(Files.readAllBytes(clientProperties.toPath()));
		File exampleSettings = File.createTempFile("api", ".properties");
		exampleSettings.deleteOnExit();
		// Adds space_online_server with the first config value; splitting on "=" and line breaks
		// puts "localhost:<port>" at index 1.
		Files.write(exampleSettings.toPath(), (settings + "space_online_server=" + settings.split("[=\n]")[1] + "\n").getBytes());
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures the program's output for the checks below; the finally block always restores
		// System.out, even when the example throws.
		System.setOut(new PrintStream(printed, true));
		try {
			SpaceAPIExample.main(new String[] {exampleSettings.getPath(), "anna", "secret", "9"});
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();
		// The example reports both a refused password and a refused call, and each is matched by
		// its printed text.
		assertTrue(text, text.contains("Wrong password refused: The specified password is invalid"));
		assertTrue(text, text.contains("by name: 1 channel(s) named Width by line"));
		assertTrue(text, text.contains("flagged: true, comment: gauge checked, tags: [Gauge check]"));
		assertTrue(text, text.contains("Process index Mean value: 10.033"));
		assertTrue(text, text.contains("Refused: "));
	}

	/**
	 * A query template with a parameter and a query, a query group of the query and a report definition over the group;
	 * the template, query and definition are found by id (their paths from the tables the QR admin stand-in writes).
	 */
	@Test
	public void queryGroupAndReportDefinitionAreCreated() throws Exception {
		ILDSFolder folder = ckc("stitch").getParent().getParent();
		QueryTemplateConfig templateConfig = folder.getQueryTemplateDefaultConfig();
		templateConfig.setName("Stitch by lot");
		templateConfig.setFilterForExKey("Lot", "*");
		IQueryTemplate template = folder.createQueryTemplate(templateConfig);
		QueryParameterConfig parameter = template.getQueryParameterDefaultConfig();
		parameter.setName("stitch");
		parameter.setParameterUnit("mm");
		template.createQueryParameter(parameter);
		QueryConfig queryConfig = template.getQueryDefaultConfig();
		queryConfig.setName("Lot L1");
		queryConfig.setParameterName("stitch");
		queryConfig.setParameterUnit("mm");
		queryConfig.setFilterForExKey("Lot", "L1");
		IQuery query = template.createQuery(queryConfig);
		QueryGroupConfig groupConfig = template.getQueryGroupDefaultConfig();
		groupConfig.setName("Lots");
		// The group holds just the query created above, and the report definition is built on that
		// group.
		groupConfig.setQueries(java.util.Collections.singletonList(query));
		IQueryGroup group = template.createQueryGroup(groupConfig);
		ReportDefinitionConfig report = folder.getReportDefinitionDefaultConfig();
		report.setName("Stitch report");
		report.setDetailReportRowsBy("Tool");
		report.setQueryGroup(group);
		report.addProcessIndex(session.getAllProcessIndexes()[0]);
		IReportDefinition definition = folder.createReportDefinition(report);

		ILDSFolder read = login("anna").getLDS(9).getAllLDSFoldersNamed("stitch")[0];
		assertEquals("Lot L1", read.getAllQueryTemplates()[0].getAllQueries()[0].getConfig().getName());
		assertEquals("Stitch report", read.getAllReportDefinitions()[0].getConfig().getName());
		assertEquals("Lot L1", session.getQueryTemplate(template.getId()).getAllQueries()[0].getConfig().getName());
		IQuery found = session.getQuery(query.getId());
		assertEquals("Lot L1", found.getConfig().getName());
		assertEquals(template.getId(), found.getParent().getId());
		assertEquals("Stitch report", session.getReportDefinition(definition.getId()).getConfig().getName());
		// An id 100 above the query's is not in use, so getQuery returns null.
		assertNull(session.getQuery(query.getId() + 100));
	}

	/** A query of a channel's CKC takes the key value of that CKC, whose id is not its place in the channel. */
	@Test
	public void queryOfAChannelCkcTakesItsKeyValue() throws Exception {
		// An extra CKC is created first, which makes the id of the second CKC differ from its
		// position inside its own channel.
		ckc("seal");
		ICKC ckc = ckc("seal width");
		QueryTemplateConfig templateConfig = ckc.getParent().getParent().getQueryTemplateDefaultConfig();
		templateConfig.setName("Seal by lot");
		templateConfig.setFilterForExKey("Lot", "*");
		IQueryTemplate template = ckc.getParent().getParent().createQueryTemplate(templateConfig);
		QueryConfig queryConfig = template.getQueryDefaultConfig();
		queryConfig.setChannelId(ckc.getChannelId());
		queryConfig.setCkcId(ckc.getCkcId());
		// With no name set, the query is named from the channel name and the CKC's key value,
		// giving "seal width/L1".
		assertEquals("seal width/L1", template.createQuery(queryConfig).getConfig().getName());
	}

	/** A bookmark folder takes a bookmark of an LDS folder, is found by id and name, changed and deleted. */
	@Test
	public void bookmarkFolderIsCreatedChangedAndDeleted() throws Exception {
		ILDSFolder folder = ckc("neck").getParent().getParent();
		IBookmarkFolder root = session.getBookmarksRoot();
		BookmarkFolderConfig config = root.getBookmarkFolderDefaultConfig();
		config.setName("Watched");
		IBookmarkFolder bookmarks = root.createBookmarkFolder(config);
		// The bookmark points at an LDS folder that the ckc helper has just created.
		bookmarks.addBookmark(folder);

		IBookmarkFolder read = login("anna").getAllBookmarkFoldersNamed(session.getBookmarksRoot(), "Watched")[0];
		assertEquals(bookmarks.getId(), read.getId());
		config = read.getConfig();
		config.setDescription("folders to watch");
		read.setConfig(config);
		assertEquals("folders to watch", login("anna").getBookmarkFolder(bookmarks.getId()).getConfig().getDescription());
		// delete(true) is called on a folder that holds a bookmark, and the full user was granted
		// "Delete cascade" for bookmark folders in startServers.
		session.getBookmarkFolder(bookmarks.getId()).delete(true);
		assertEquals(0, login("anna").getAllBookmarkFoldersNamed(session.getBookmarksRoot(), "Watched").length);
	}
}
