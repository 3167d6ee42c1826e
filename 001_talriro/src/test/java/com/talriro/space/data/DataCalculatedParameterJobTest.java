package com.talriro.space.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talriro.caps.CORBAFactory;
import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.api.SpaceAPIFactory;
import com.talriro.space.core.StatCalcFormula;
import com.talriro.space.core.StatCalcFormulaManager;
import com.talriro.space.navigator.SpaceNavigatorProperties;
import com.talriro.space.statcalc.DefaultStatCalculation;
import com.talriro.space.statcalc.LdsCalculationFactory;
import com.talriro.space.statcalc.StatCalc;
import com.talriro.stubs.ServerPrograms;
import com.talriro.stubs.StandInServer;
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
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;

/**
 * The calculated parameters of an LDS folder through the navigator's data objects against the
 * SPACE admin, stat and UA stand-ins and the statcalc server (started by its main on H2), which
 * the admin stand-in asks for the formulas and the check of a formula text.
 */
public class DataCalculatedParameterJobTest {

	private static File clientProperties;
	/**
	 * The folder is set once in setup; listed() reads the calculated parameters under it.
	 */
	private static DataLdsFolder folder;

	@BeforeClass
	public static void startServers() throws Exception {
		// the statcalc server starts only with log4j configured
		BasicConfigurator.configure();
		// WARN keeps the log output from the statcalc server short.
		Logger.getRootLogger().setLevel(Level.WARN);
		int port;
		for (port = 20180; ; port++) {
			try (ServerSocket socket = new ServerSocket(port)) {
				break;
			} catch (IOException e) {
				// taken
			}
		}
		// The temporary directory holds the IOR file the statcalc server writes, and its URI
		// serves as the plugin path.
		File dir = Files.createTempDirectory("statcalc").toFile();
		File ior = new File(dir, "stat_calc.ior");
		Properties p = new Properties();
		p.setProperty(StatCalc.KEY_STAT_CALC_IOR_PATH, ior.getPath());
		p.setProperty(StatCalc.KEY_STAT_CALC_PLUGIN_PATH, dir.toURI().toString());
		p.setProperty("space_stat_server", "localhost:" + port);
		p.setProperty("calculation.factory", LdsCalculationFactory.class.getName());
		p.setProperty("calc_class.default", DefaultStatCalculation.class.getName());
		// H2 runs in Oracle mode, kept alive by DB_CLOSE_DELAY=-1, and INIT runs the schema script
		// on connect. Opening and closing one connection here creates the schema before the
		// statcalc server connects.
		String url = "jdbc:h2:mem:calcparam;MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:db/space.sql'";
		DriverManager.getConnection(url, "sa", "").close();
		p.setProperty("oracle_connect_string", url);
		// This sets space_db_user, space_db_pwd and the like: all three logins map to sa with an
		// empty password.
		for (String user : new String[] {"space_db", "qradmin_db", "space_stat_db"}) {
			p.setProperty(user + "_user", "sa");
			p.setProperty(user + "_pwd", "");
		}
		Properties admin = new Properties();
		admin.setProperty("version.SPACE", "7.0.0");
		admin.setProperty("chstate.online", "0");
		admin.setProperty(StatCalc.KEY_STAT_CALC_IOR_PATH, ior.getPath());
		// the POA "space" is the statcalc server's; the ORB finds "space/offline/functions" without it
		StandInServer.publish("space/stat", new StatStandIn(new Properties()), port);
		ORB orb = StandInServer.publish("offline", new SpaceAdminStandIn(admin).servant(), port);
		Properties users = new Properties();
		users.setProperty("user.anna", "secret");
		users.setProperty("division.1", "Assembly");
		StringBuilder perms = new StringBuilder();
		// This gives 6 objects × 3 rights, joined with commas; substring(1) drops the leading
		// comma.
		for (String object : new String[] {"DataSources", "DataSource", "DataLDS", "DataFolder", "DataCalcParametersNode", "DataCalculatedParameter"}) {
			perms.append(",SPACE_" + object + ":Read:1,SPACE_" + object + ":Write:1,SPACE_" + object + ":Create children:1");
		}
		users.setProperty("perm.anna", perms.substring(1));
		StandInServer.activate(orb, "ua", new UaStandIn(users));
		// the statcalc server runs in the ORB of the stand-ins
		ServerPrograms.start(StatCalc::main, p, "stat_calc.properties");
		ServerPrograms.awaitReference(ior);

		clientProperties = File.createTempFile("space", ".cfg");
		clientProperties.deleteOnExit();
		try (Writer out = new FileWriter(clientProperties)) {
			for (String server : new String[] {"ua_server", "space_offline_server", "space_alt_offline_server", "space_stat_server", "space_search_server"}) {
				out.write(server + "=localhost:" + port + "\n");
			}
		}
		SpaceAPIFactory factory = new SpaceAPIFactory(new SpaceNavigatorProperties(null, clientProperties.getPath(), false));
		Navigator.setFactory(factory);
		factory.getPermissionAdapter().login(new User("anna"), "secret", "test");
		StatCalcFormulaManager.noGui();
		DataSource source = first(first(factory.getHierarchyRoot().getChildren(), DataSources.class).getChildPrototypes(), DataSource.class);
		source.setName("Line 1");
		source.insert();
		DataLDS lds = first(source.getChildPrototypes(), DataLDS.class);
		// The validators below are built with the same number 5.
		lds.setId(5);
		lds.setName("Films");
		lds.insert();
		folder = first(lds.getChildPrototypes(), DataLdsFolder.class);
		folder.setName("Thickness");
		folder.insert();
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
	 * forgetChildren makes every call reread the node's children from the server instead of
	 * returning the loaded list.
	 */
	private static List<DataObject> listed() throws Exception {
		DataCalcParametersNode node = first(folder.getChildren(), DataCalcParametersNode.class);
		node.forgetChildren();
		return node.getChildren();
	}

	@Test
	public void calculatedParameterIsCreatedValidatedEditedListedAndDeleted() throws Exception {
		DataCalculatedParameter cp = first(folder.getChildren(), DataCalcParametersNode.class).getCalcParamPrototype();
		StatCalcFormula inverse = StatCalcFormulaManager.getFormulasForId(1700);
		StatCalcFormula filter = StatCalcFormulaManager.getFormulasForId(2900);
		FormulaContextValidator invalid = new FormulaContextValidator(5, 0, filter.getCalcOperation("kind = {A}"), "defects",
				null, new DataCPRefParam[0]);
		// A formula text is accepted when validateFormulaText returns an empty message and refused
		// when it returns one starting "Syntax error".
		assertTrue(invalid.validateFormulaText().startsWith("Syntax error"));
		assertEquals("", new FormulaContextValidator(5, 0, filter.getCalcOperation("type = {A*, B*}"), "defects", null,
				new DataCPRefParam[0]).validateFormulaText());

		cp.setName("Inverse thickness");
		cp.setCalcParamName("inv_thickness");
		cp.setCalcParamUnit("");
		cp.setFormula(inverse);
		cp.setTriggerParamName("thickness");
		// The trigger extractor keys map position 1 to "F7"; the reference parameter "gap" gets
		// the same key.
		cp.setTrgExkeys(new HashMap<Integer, String>(Collections.singletonMap(1, "F7")));
		DataCPRefParam reference = new DataCPRefParam("gap", 86400, 1, 1);
		reference.addRefParamExkeys(1, "F7");
		cp.setRefParams(new ArrayList<DataCPRefParam>(Collections.singletonList(reference)));
		cp.insert();
		// The listing shows formula and trigger; the trigger keys and references are checked only
		// after fetchDetails.
		DataCalculatedParameter read = (DataCalculatedParameter) listed().get(0);
		assertEquals(1, listed().size());
		assertEquals(1700, read.getFormula().getId());
		assertEquals("thickness", read.getTriggerParamName());

		read.fetchDetails();
		assertEquals("F7", read.getTrgExkeys().get(1));
		assertEquals("gap", read.getRefParams().get(0).getParamName());
		assertEquals("F7", read.getRefParams().get(0).getRefParamExkeys().get(1));
		read.setName("1 / thickness");
		read.update();
		assertEquals("1 / thickness", listed().get(0).getName());
		// cp was last stored at insert, before read's rename, so its update is refused.
		try {
			cp.update();
			fail("a change of a calculated parameter changed since it was read was stored");
		} catch (ApplicationException e) {
			// refused
		}

		read.delete();
		// After the delete the node lists no calculated parameter.
		assertTrue(listed().isEmpty());
	}
}
