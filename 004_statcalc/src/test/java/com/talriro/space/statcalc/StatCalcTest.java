package com.talriro.space.statcalc;

import static org.junit.Assert.assertEquals;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.types.double_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.server.space.statcalc.functions;
import com.talriro.server.space.statcalc.functionsHelper;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ORB;
import org.omg.CORBA.ShortHolder;

/**
 * Starts the statcalc server by its main, with settings pointing at H2 and a calculation class
 * given by calculation.factory, and calls it through the generated stub from a second ORB, by the
 * IOR file the server writes.
 */
public class StatCalcTest {

	/** The calculation plug-in: the framework's statistics, no limits of its own. */
	public static class Calc extends AbstractStatCalculation {
		@Override
		public void getLimits(boolean isLimitCalculated, CalcLimitsResult limitsResult) {
		}
	}

	private static final String URL = "jdbc:h2:mem:statcalc;MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:db/space.sql'";
	private static final int DAY = 1700000000;
	private static ORB clientOrb;
	private static functions statCalc;

	@BeforeClass
	public static void startServer() throws Exception {
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.WARN);
		try (Connection c = DriverManager.getConnection(URL, "sa", "");
				PreparedStatement ps = c.prepareStatement(
						"INSERT INTO T_EXT_SAMPLES_VIOL (SAMPLE_ID, CH_ID, CKC_ID, VAL_TYPE_ID, SAMPLE_DATE, VIOL_COMMENT_FLAG) VALUES (?, ?, ?, ?, ?, 'N')")) {
			// sample 11 violates its upper spec (type 1) on chart 5; sample 99 is not selected,
			// and sample 12 has a violation only on another chart
			Object[][] rows = {{11, 5, 1}, {99, 5, 1}, {12, 6, 1}};
			for (Object[] r : rows) {
				ps.setLong(1, ((Integer) r[0]).longValue());
				ps.setInt(2, (Integer) r[1]);
				ps.setInt(3, 1);
				ps.setInt(4, (Integer) r[2]);
				ps.setTimestamp(5, new Timestamp(DAY * 1000L));
				ps.executeUpdate();
			}
			c.commit();
		}
		File dir = Files.createTempDirectory("statcalc").toFile();
		File ior = new File(dir, "stat_calc.ior");
		Properties p = new Properties();
		p.setProperty("stat_calc_ior_path", ior.getPath());
		p.setProperty("stat_calc_plugin_path", dir.toURI().toString());
		p.setProperty("space_stat_server", "localhost:10021");
		p.setProperty("calculation.factory", LdsCalculationFactory.class.getName());
		p.setProperty("calc_class.default", Calc.class.getName());
		p.setProperty("oracle_connect_string", URL);
		for (String user : new String[] {"space_db", "qradmin_db", "space_stat_db"}) {
			p.setProperty(user + "_user", "sa");
			p.setProperty(user + "_pwd", "");
		}
		File settings = new File(dir, "stat_calc.properties");
		try (FileWriter w = new FileWriter(settings)) {
			p.store(w, null);
		}
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("com.sun.CORBA.POA.ORBPersistentServerPort", String.valueOf(socket.getLocalPort()));
		}
		System.setProperty("org.omg.CORBA.ORBServerId", "1");

		Thread server = new Thread(() -> {
			try {
				StatCalc.main(new String[] {"-f", settings.getPath()});
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		server.setDaemon(true);
		server.start();
		String ref = "";
		for (int i = 0; i < 300 && !ref.endsWith("\n"); i++) {
			Thread.sleep(100);
			ref = ior.exists() ? new String(Files.readAllBytes(ior.toPath())) : "";
		}

		// the client ORB must not take the server's port
		System.clearProperty("com.sun.CORBA.POA.ORBPersistentServerPort");
		Properties clientProps = new Properties();
		clientProps.setProperty("org.omg.CORBA.ORBClass", "com.sun.corba.se.impl.orb.ORBImpl");
		clientProps.setProperty("org.omg.CORBA.ORBSingletonClass", "com.sun.corba.se.impl.orb.ORBSingleton");
		clientOrb = ORB.init(new String[0], clientProps);
		statCalc = functionsHelper.narrow(clientOrb.string_to_object(ref.trim()));

	}

	@AfterClass
	public static void stop() {
		clientOrb.destroy();
	}

	private static double[] calcInd(String[] keys, String[] errors, String chId, String specEnable, double... raw) throws ApplicationException {
		ShortHolder n = new ShortHolder((short) keys.length);
		double_sequenceHolder values = new double_sequenceHolder(new double[keys.length]);
		string_sequenceHolder texts = new string_sequenceHolder(new String[keys.length]);
		// a key whose text is empty counts as calculated already
		java.util.Arrays.fill(texts.value, "n/a");
		String[] names = {"LDS_ID", "CH_ID", "CKC_ID", "FIRST_DATE", "LAST_DATE"};
		String[] attrs = {"1", chId, "1", String.valueOf(DAY - 10), String.valueOf(DAY + 10)};
		double[] none = new double[0];
		statCalc.c_calc_ind(new byte[0], "", "", "", specEnable, "", 14, 11, 8, "NN", 0, 0, 2, 0, 6, n, names.length,
				new int[] {3, 3}, new long[] {11, 12}, new int[] {DAY, DAY}, new String[] {"NNNNNNNNN", "NNNNNNNNN"},
				none, none, none, none, none, none, new String[0], none, none, raw,
				keys, values, texts, names, attrs);
		System.arraycopy(texts.value, 0, errors, 0, errors.length);
		return values.value;
	}

	/**
	 * Values 9,10,11 and 10,11,12: mean 10.5, sigma sqrt(5.5/5); spec 8..14 gives Cp 6/(6 sigma)
	 * and Cpk 2.5/(3 sigma); one of the two samples has a recorded violation on chart 5 (50 %).
	 */
	@Test
	public void processIndexesComeFromTheSamplesAndTheRecordedViolations() throws Exception {
		String[] errors = new String[4];
		double[] v = calcInd(new String[] {"5210", "5220", "1000", "50102"}, errors, "5", "YY", 9, 10, 11, 10, 11, 12);
		double sigma = Math.sqrt(1.1);
		assertEquals(1 / sigma, v[0], 1e-9);
		assertEquals(2.5 / (3 * sigma), v[1], 1e-9);
		assertEquals(10.5, v[2], 1e-9);
		assertEquals(50.0, v[3], 1e-9);
	}

	/** Another chart sees only its own violations; a non-numeric key comes back as an error text. */
	@Test
	public void violationsAreCountedPerChartAndBadKeysAreReported() throws Exception {
		String[] errors = new String[2];
		double[] v = calcInd(new String[] {"50102", "x"}, errors, "6", "YY", 9, 10, 11, 10, 11, 12);
		assertEquals(50.0, v[0], 1e-9);
		assertEquals(0.0, v[1], 0);
		assertEquals("Invalid process index key: x", errors[1]);
	}

	/**
	 * Without spread the capability indexes are not computed ([2]), and Cp needs both spec limits while
	 * Cpk takes the one that is set ([3] for Cp): 2.5 / (3 sigma) from the lower limit alone.
	 */
	@Test
	public void capabilityNeedsSpreadAndSpecLimits() throws Exception {
		String[] errors = new String[2];
		double[] v = calcInd(new String[] {"5210", "5220"}, errors, "5", "YY", 10, 10, 10, 10, 10, 10);
		assertEquals(0.0, v[0], 0);
		assertEquals("[2]", errors[0]);
		v = calcInd(new String[] {"5210", "5220"}, errors, "5", "NY", 9, 10, 11, 10, 11, 12);
		assertEquals(0.0, v[0], 0);
		assertEquals("[3]", errors[0]);
		assertEquals(2.5 / (3 * Math.sqrt(1.1)), v[1], 1e-9);
		assertEquals("", errors[1]);
	}
}
