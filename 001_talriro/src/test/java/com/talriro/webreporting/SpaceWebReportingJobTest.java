package com.talriro.webreporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talriro.caps.CORBAFactory;
import com.talriro.navigator.ui.IHierarchyTableModel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.api.SpaceAPIFactory;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLdsFolder;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataRoot;
import com.talriro.space.data.DataSource;
import com.talriro.space.data.DataSources;
import com.talriro.space.navigator.DataReportDefinitionGUIFactory;
import com.talriro.space.navigator.DataResultGUIFactory;
import com.talriro.space.navigator.SpaceNavigatorProperties;
import com.talriro.space.qr.data.DataPercDevelopment;
import com.talriro.space.qr.data.DataProcess;
import com.talriro.space.qr.data.DataProcessComparison;
import com.talriro.space.qr.data.DataProcessDevComparison;
import com.talriro.space.qr.data.DataProcessDevelopment;
import com.talriro.space.qr.data.DataProcessIndex;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.qr.data.DataQueryGroup;
import com.talriro.space.qr.data.DataQueryTemplate;
import com.talriro.space.qr.data.DataReportDefinition;
import com.talriro.space.qr.data.DataReportingNode;
import com.talriro.space.qr.data.DataResultsNode;
import com.talriro.stubs.StandInServer;
import com.talriro.stubs.offline.SpaceAdminStandIn;
import com.talriro.stubs.qradmin.QRAdminStandIn;
import com.talriro.stubs.stat.StatStandIn;
import com.talriro.stubs.ua.UaStandIn;
import com.talriro.ua.User;
import com.talriro.utility.CamVector;

import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;

/**
 * The web reporting job: SpaceWebReporting started as a program ("now", with the shipped
 * rep_gen.properties pointed at this test) against the UA, SPACE admin, stat and QR admin
 * stand-ins started in the test. A navigator user has set up two LDS with a report definition
 * each; the QR admin stand-in holds their results. The program writes the PDF reports of the
 * results, records them on the QR admin server and writes the report tree.
 */
public class SpaceWebReportingJobTest {

	private static int port;
	/**
	 * Working folder of the first definition; the program's htdocs output lands in it.
	 */
	private static File dir1;
	/**
	 * Working folder of the second definition, reused by the repeated runs of the second test.
	 */
	private static File dir2;
	/**
	 * The second definition, kept so a test can update it and ask the navigator for its actions.
	 */
	private static DataReportDefinition daily;

	@BeforeClass
	public static void startServers() throws Exception {
		// the clients keep ports as short: a free one below 32768
		for (port = 20220; ; port++) {
			try (ServerSocket socket = new ServerSocket(port)) {
				break;
			} catch (IOException e) {
				// taken
			}
		}
		// Seconds since the epoch, the unit of the result times below.
		int now = (int) (System.currentTimeMillis() / 1000);
		Properties admin = new Properties();
		admin.setProperty("version.SPACE", "7.0.0");
		admin.setProperty("chstate.online", "0");
		ORB orb = StandInServer.publish("space/offline", new SpaceAdminStandIn(admin).servant(), port);
		Properties users = new Properties();
		users.setProperty("user.web", "secret");
		users.setProperty("division.1", "Assembly");
		StringBuilder perms = new StringBuilder();
		// Grants Read, Write and Create children on every object type the setup inserts; each
		// entry starts with a comma, which substring(1) drops from the first.
		for (String object : new String[] {"DataSources", "DataSource", "DataLDS", "DataFolder", "DataReportingNode", "DataReportDefinition",
				"DataQueryNode", "DataQueryTemplate", "DataQuery"}) {
			perms.append(",SPACE_" + object + ":Read:1,SPACE_" + object + ":Write:1,SPACE_" + object + ":Create children:1");
		}
		users.setProperty("perm.web", perms.substring(1));
		StandInServer.activate(orb, "ua", new UaStandIn(users));
		Properties stat = new Properties();
		stat.setProperty("procind.Cpk", "Cpk;Process capability;0.00;YYYNN;1.0;1.33;1.67;;;");
		StandInServer.activate(orb, "space/stat", new StatStandIn(stat));
		Properties results = new Properties();
		// the weekly results of the first definition inserted, the last a day old, of its query 1
		results.setProperty("result.6", "1;W;" + (now - 7 * 86000) + ";0;40;" + (now - 14 * 86400) + ";" + (now - 8 * 86400));
		results.setProperty("value.6.1", "Cpk;1;__SUM__;1.12;;;");
		results.setProperty("limitperc.6.1", "Cpk;0.6;0.4;0.1");
		// Result ids 6 and 7 become the prefixes of the report files the first test expects.
		results.setProperty("result.7", "1;W;" + (now - 86000) + ";0;40;" + (now - 7 * 86400) + ";" + (now - 86400));
		results.setProperty("value.7.1", "Cpk;1;__SUM__;1.37;;;");
		results.setProperty("limitperc.7.1", "Cpk;0.9;0.75;0.5");
		// results of the second definition: a free report, a weekly one too old, a daily one
		results.setProperty("result.8", "2;F;" + now + ";0;10;" + (now - 7200) + ";" + (now - 3600));
		results.setProperty("value.8.1", "Cpk;2;__SUM__;1.05;;;");
		results.setProperty("result.9", "2;W;" + now + ";0;10;" + (now - 70 * 86400) + ";" + (now - 60 * 86400));
		results.setProperty("result.10", "2;D;" + now + ";0;10;" + (now - 7200) + ";" + (now - 3600));
		StandInServer.activate(orb, "space/QRAdmin", new QRAdminStandIn(results).servant());
		dir1 = Files.createTempDirectory("webrep").toFile();
		// Each definition gets its own folder, so each login writes its own space.cfg and each run
		// has its own output.
		setUpDefinition(dir1, 42, "Weekly capability");
		dir2 = Files.createTempDirectory("webrep").toFile();
		daily = setUpDefinition(dir2, 43, "Daily checks");
	}

	/** Activates a servant as "functions" in a new POA of the path in the ORB of the test. */

	@AfterClass
	public static void stop() {
		// Stops the ORB without waiting for running requests to finish (false is CORBA's
		// wait_for_completion).
		CORBAFactory.getInstance().getORB().shutdown(false);
	}

	/**
	 * Returns the first object of the given type in list order, failing the test with the list's
	 * contents if there is none.
	 */
	private static <T> T first(List<? extends DataObject> objects, Class<T> type) {
		for (DataObject object : objects) {
			if (type.isInstance(object)) {
				return type.cast(object);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " in " + objects);
	}

	/** Logs in as the navigator's factory does, with the client settings in the folder. */
	private static DataRoot login(File dir) throws Exception {
		File clientProperties = new File(dir, "space.cfg");
		try (Writer out = new FileWriter(clientProperties)) {
			for (String server : new String[] {"ua_server", "space_offline_server", "space_alt_offline_server", "space_stat_server", "space_qr_admin_server"}) {
				out.write(server + "=localhost:" + port + "\n");
			}
		}
		SpaceAPIFactory factory = new SpaceAPIFactory(new SpaceNavigatorProperties(null, clientProperties.getPath(), false));
		// Sets the navigator factory through a static method, so later navigator objects go
		// through this login.
		Navigator.setFactory(factory);
		factory.getPermissionAdapter().login(new User("web"), "secret", "test");
		return factory.getHierarchyRoot();
	}

	/**
	 * A navigator user sets up an LDS with a folder, a query template with a query of the pull
	 * force and a query group of it, and a report definition of the group comparing Cpk, with a
	 * weekly development of it and its percentage development.
	 */
	private static DataReportDefinition setUpDefinition(File dir, int ldsId, String name) throws Exception {
		// Each object is inserted before the prototypes of its children are taken from it, working
		// down from the root.
		DataSource source = first(first(login(dir).getChildren(), DataSources.class).getChildPrototypes(), DataSource.class);
		source.setName("Line " + ldsId);
		source.insert();
		DataLDS lds = first(source.getChildPrototypes(), DataLDS.class);
		// The LDS id is what runNow's LDS.0 setting selects: 42 for the first folder, 43 for the
		// second.
		lds.setId(ldsId);
		lds.setName("Bonding");
		lds.insert();
		DataLdsFolder folder = first(lds.getChildPrototypes(), DataLdsFolder.class);
		folder.setName("Pull test");
		folder.insert();
		DataQueryTemplate qt = folder.getQueryNode().getQueryTemplatePrototype();
		qt.setName("Pull tests");
		qt.insert();
		DataQuery query = (DataQuery) qt.getQueriesNode().getChildPrototypes().get(0);
		query.setName("Pull force of " + name);
		// Parameter name and unit are what the comparison report shows as "pull_force N".
		query.setParameterName("pull_force");
		query.setParameterUnit("N");
		query.insert();
		DataQueryGroup group = (DataQueryGroup) qt.getQueryGroupsNode().getChildPrototypes().get(0);
		group.setName("Pull forces");
		group.setChildren(new ArrayList<DataQuery>(List.of(query)));
		group.insert();
		DataReportDefinition def = first(folder.getChildren(), DataReportingNode.class).getReportDefinitionPrototype();
		// The group, template and folder ids exist only after their inserts above.
		def.setQueryGroupId(group.getId(), qt.getId(), folder.getId());
		def.setName(name);
		DataProcessIndex index = new DataProcessIndex();
		index.setKey("Cpk");
		index.setShortName("Cpk");
		index.setIndexName("Process capability");
		def.setProcessIndexes(new ArrayList<DataProcessIndex>(List.of(index)));
		CamVector<DataProcess.Column> compared = new CamVector<DataProcess.Column>();
		DataProcess.Column cpk = new DataProcessComparison.ColumnComparison();
		cpk.setProcIndKey("Cpk");
		compared.add(cpk);
		def.getProcessComparison().setColumns(compared);
		// Two weekly cycles put the Cpk of both weeks, 1.12 and 1.37, into the development
		// reports.
		DataProcessDevelopment weekly = new DataProcessDevelopment("W");
		weekly.setNoCycles(2);
		CamVector<DataProcess.Column> developed = new CamVector<DataProcess.Column>();
		DataProcess.Column devCpk = new DataProcess.Column();
		devCpk.setProcIndKey("Cpk");
		developed.add(devCpk);
		weekly.setColumns(developed);
		def.setProcessDevelopment(new DataProcessDevelopment[] {weekly});
		// Two cycles here chart the limit percentages of both weeks.
		DataPercDevelopment percentages = new DataPercDevelopment("Cpk");
		percentages.setNoCycles(2);
		def.setPercDevelopment(percentages);
		// A one-by-one grid whose only cell is Cpk.
		DataProcessDevComparison cells = new DataProcessDevComparison();
		cells.setCellRows(1);
		cells.setCellColumns(1);
		cells.setNoCycles(2);
		cells.setCells(new String[][] {{"Cpk"}});
		def.setProcessDevComparison(cells);
		def.insert();
		return def;
	}

	/**
	 * Runs the program as it is started, "now", in the folder with the shipped settings pointed
	 * at the stand-ins and the given changes; returns the folder of the definition's reports.
	 */
	private static File runNow(File dir, String definition, String... settings) throws Exception {
		Properties rep = new Properties();
		// Starts from the shipped settings on the class path and changes only ports, credentials
		// and the given keys.
		try (InputStream in = SpaceWebReporting.class.getResourceAsStream("/rep_gen.properties")) {
			rep.load(in);
		}
		for (String key : new String[] {"offlinePort", "capsPort", "qrAdminPort", "statPort"}) {
			rep.setProperty(key, String.valueOf(port));
		}
		rep.setProperty("spaceUser", "web");
		rep.setProperty("spacePass", "secret");
		// settings alternates keys and values, so its length must be even; an odd length throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < settings.length; i += 2) {
			rep.setProperty(settings[i], settings[i + 1]);
		}
		File propfile = new File(dir, "rep_gen.properties");
		try (OutputStream out = new FileOutputStream(propfile)) {
			rep.store(out, null);
		}
		// Same Java and class path as the test; the working folder is dir, so htdocs is written
		// inside it, and inheritIO shows the program's output in the test log.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dpropfile=" + propfile.getPath(),
				"-cp", System.getProperty("java.class.path"), SpaceWebReporting.class.getName(), "now")
				.directory(dir).inheritIO().start();
		// The program must exit with 0.
		assertEquals(0, p.waitFor());
		return new File(dir, "htdocs/reporting/reports/" + definition);
	}

	private static List<String> files(File folder) {
		String[] names = folder.list();
		// list returns null when the folder does not exist, which here counts as no files; sorting
		// makes the comparison independent of file system order.
		List<String> list = new ArrayList<String>(names == null ? List.of() : Arrays.asList(names));
		Collections.sort(list);
		return list;
	}

	private static Properties load(File f) throws Exception {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(f)) {
			p.load(in);
		}
		return p;
	}

	/** @return the text of the first page of the report file */
	private static String page(File reports, String file) throws Exception {
		// ISO-8859-1 maps each byte of the content stream to one char, so text operators like
		// "(1.37)Tj" can be searched as strings.
		return new String(new PdfReader(new File(reports, file).getPath()).getPageContent(1), "ISO-8859-1");
	}

	/**
	 * Each weekly result of the definition gets its four reports: the comparison on a portrait
	 * letter page naming the parameter of the query group's query and showing the result's Cpk,
	 * the development and development comparison with the Cpk of both weeks, and the percentage
	 * development charting the limit percentages of both weeks (their dates on its axis besides
	 * the footer); the report tree lists them.
	 */
	@Test
	public void nowWritesTheReportsOfTheResultsAndTheirTree() throws Exception {
		// The reportType.1 settings make report type 1 letter portrait; the other three types keep
		// A4 landscape, as the file names show.
		File reports = runNow(dir1, "Weekly capability", "LDS.0", "42", "reportType.1.page", "Letter", "reportType.1.orientation", "0");
		assertEquals(List.of("6_W_1_LETTER_P.pdf", "6_W_2_A4_L.pdf", "6_W_3_A4_L.pdf", "6_W_4_A4_L.pdf", "7_W_1_LETTER_P.pdf",
				"7_W_2_A4_L.pdf", "7_W_3_A4_L.pdf", "7_W_4_A4_L.pdf"), files(reports));
		String comparison = page(reports, "7_W_1_LETTER_P.pdf");
		assertTrue(comparison, comparison.contains("(Cpk)Tj") && comparison.contains("(1.37)Tj") && comparison.contains("(pull_force N)Tj"));
		for (String development : new String[] {"7_W_2_A4_L.pdf", "7_W_4_A4_L.pdf"}) {
			String text = page(reports, development);
			assertTrue(text, text.contains("(1.37)Tj") && text.contains("(1.12)Tj"));
		}
		String percentages = page(reports, "7_W_3_A4_L.pdf");
		// Splitting with limit -1 keeps trailing empty pieces, so pieces minus one is the number
		// of bracketed numbers: four.
		assertEquals(percentages, 4, percentages.split("\\[\\d+\\]", -1).length - 1);

		Properties index = load(new File(dir1, "htdocs/reporting/reports.properties"));
		// One LDS in the index; its root.0 value names the per-LDS tree file.
		assertEquals("1", index.getProperty("root.children"));
		Properties tree = load(new File(dir1, "htdocs/reporting/reporttree" + index.getProperty("root.0") + ".properties"));
		String folder = tree.getProperty("root.0");
		assertEquals(folder + "Weekly capability", tree.getProperty(folder + ".0"));
		// The definition node lists all eight reports; a report key is result id and report type,
		// such as 7_1.
		assertEquals("8", tree.getProperty(folder + "Weekly capability.children"));
		assertEquals("/reporting/reports/Weekly capability/7_W_1_LETTER_P.pdf", tree.getProperty("7_1.href"));
	}

	/**
	 * Only results of the listed cycles within the delete interval get reports, a free report
	 * only the comparison; a report already written is not written again until its definition
	 * changes.
	 */
	@Test
	public void onlyNewResultsAndChangedDefinitionsAreReported() throws Exception {
		File reports = runNow(dir2, "Daily checks", "LDS.0", "43", "reportDefinitionType", "WF");
		// With cycles W and F allowed, result 9 is too old and result 10 is daily, leaving only
		// the free result 8, with just its comparison.
		assertEquals(List.of("8_F_1_A4_L.pdf"), files(reports));

		File report = new File(reports, "8_F_1_A4_L.pdf");
		assertTrue(report.delete());
		runNow(dir2, "Daily checks", "LDS.0", "43", "reportDefinitionType", "WF");
		// The deleted report stays gone, because the program does not write a report it has
		// already written.
		assertFalse(report.exists());

		// Waits over a second before the update, so the change does not fall into the same second
		// as the previous run.
		Thread.sleep(1100);
		daily.update();
		runNow(dir2, "Daily checks", "LDS.0", "43", "reportDefinitionType", "WF");
		assertTrue(report.exists());
	}

	/**
	 * The navigator lists the results of a definition in its table, with the columns the results
	 * node names, and offers the report windows of the definition and of its results: its latest
	 * reports and the result's reports, a free result only the comparison; their actions are built
	 * from menu texts without a key stroke.
	 */
	@Test
	public void theReportWindowsOfADefinitionAndItsResultsAreOffered() throws Exception {
		// The definition offers four actions.
		assertEquals(4, new DataReportDefinitionGUIFactory().getActions(daily).size());
		DataResultsNode node = first(daily.getChildren(), DataResultsNode.class);
		List<DataObject> results = node.getChildren();
		IHierarchyTableModel<DataObject> table = new IHierarchyTableModel<DataObject>();
		table.setChildren(node, results);
		// One row per result of the second definition: 8, 9 and 10.
		assertEquals(3, table.getRowCount());
		assertEquals("Report Cycle", table.getColumnName(2));
		for (DataObject result : results) {
			// A result whose name starts with F offers one action, any other four.
			assertEquals(result.getName(), result.getName().startsWith("F") ? 1 : 4, new DataResultGUIFactory().getActions(result).size());
		}
	}
}
