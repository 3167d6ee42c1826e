/*
 * Runs the statistics server in a daemon thread of the test JVM against an in-memory H2 database
 * seeded with violation rows, then drives its CORBA interface from a separate client ORB. The
 * tests check process indexes, control limits, plug-in calls, customer formula lists and
 * calculated parameters against values worked out by hand. startServer must finish before any
 * test: it writes the settings file, picks the port, starts the server and waits for the IOR file,
 * and every test then shares the one narrowed reference in statCalc. Because server and tests
 * share one JVM, static state of the plug-in classes declared here, such as the list in
 * DeletedReports, is visible to the assertions. The last test calls formula classes directly,
 * without the server.
 */
package com.talriro.space.statcalc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.types.double_sequenceHolder;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.server.space.statcalc.functions;
import com.talriro.server.space.statcalc.functionsHelper;
import com.talriro.space.inputapi.SpaceAttributiveData;
import com.talriro.space.inputapi.SpaceRawValue;
import com.talriro.space.inputapi.SpaceStatistics;
import com.talriro.space.statcalc.formulas.def.FilterAttributes;
import com.talriro.space.statcalc.formulas.def.GroupCharts;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.apache.commons.math3.distribution.NormalDistribution;
import org.omg.CORBA.DoubleHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ORB;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.StringHolder;

/**
 * Starts the statcalc server by its main, with settings pointing at H2, the calculation class
 * DefaultStatCalculation given by calculation.factory, the formula plug-ins the build puts into
 * plugin_classes and the plug-ins of this class named for the strategies "Median" and "Doubled",
 * and calls it through the generated stub from a second ORB, by the IOR file the server writes.
 */
public class StatCalcTest {

	/**
	 * MODE=Oracle makes H2 accept Oracle syntax. DB_CLOSE_DELAY=-1 keeps the in-memory database
	 * alive after the seeding connection closes, so the server's own connections see the same
	 * rows. INIT runs the schema script from the classpath whenever a connection is opened.
	 */
	private static final String URL = "jdbc:h2:mem:statcalc;MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:db/space.sql'";
	/**
	 * Sample date in seconds: the seeded timestamps multiply it by 1000 into milliseconds, and
	 * calcInd uses it as the date of both samples, inside a window of 10 seconds either side.
	 */
	private static final int DAY = 1700000000;
	private static ORB clientOrb;
	/**
	 * Reference to the server, set once by startServer and shared by all tests.
	 */
	private static functions statCalc;

	@BeforeClass
	public static void startServer() throws Exception {
		// Console logging at WARN, so the server's log output stays short during the tests.
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.WARN);
		// Seeds the violation table before the server starts, so its queries already see the rows.
		try (Connection c = DriverManager.getConnection(URL, "sa", "");
				PreparedStatement ps = c.prepareStatement(
						"INSERT INTO T_EXT_SAMPLES_VIOL (SAMPLE_ID, CH_ID, CKC_ID, VAL_TYPE_ID, SAMPLE_DATE, VIOL_COMMENT_FLAG) VALUES (?, ?, ?, ?, ?, 'N')")) {
			// sample 11 violates its upper spec (type 1) on chart 5; sample 99 is not selected,
			// and sample 12 has a violation only on another chart
			Object[][] rows = {{11, 5, 1}, {99, 5, 1}, {12, 6, 1}};
			// Each row is {sample id, chart id, value type}; the check id is always 1 and the date
			// always DAY.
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
		p.setProperty("stat_calc_plugin_path", StatCalcTest.class.getResource("/plugin_classes/").toString());
		p.setProperty("ControlLimitFormula.Median.variable", MedianLimits.class.getName());
		p.setProperty("ProcessIndexFormula.Doubled.1", DoubledMean.class.getName());
		p.setProperty("ReportHook.1", DeletedReports.class.getName());
		p.setProperty("space_stat_server", "localhost:10021");
		p.setProperty("calculation.factory", LdsCalculationFactory.class.getName());
		p.setProperty("calc_class.default", DefaultStatCalculation.class.getName());
		p.setProperty("oracle_connect_string", URL);
		for (String user : new String[] {"space_db", "qradmin_db", "space_stat_db"}) {
			p.setProperty(user + "_user", "sa");
			p.setProperty(user + "_pwd", "");
		}
		File settings = new File(dir, "stat_calc.properties");
		try (FileWriter w = new FileWriter(settings)) {
			p.store(w, null);
		}
		// Port 0 lets the OS choose a free port. The socket is closed right away so the server
		// ORB, which reads the system property when it starts, can bind that number as its
		// persistent port.
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("com.sun.CORBA.POA.ORBPersistentServerPort", String.valueOf(socket.getLocalPort()));
		}
		System.setProperty("org.omg.CORBA.ORBServerId", "1");

		// The server runs in its own thread so this method can go on to wait for the IOR. A
		// failure is only printed, and then shows up as the wait below running out.
		Thread server = new Thread(() -> {
			try {
				StatCalc.main(new String[] {"-f", settings.getPath()});
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		// Daemon, so the JVM can exit after the tests with the server still running; stop only
		// destroys the client ORB.
		server.setDaemon(true);
		server.start();
		// Polls every 100 ms for up to 300 rounds (about 30 s) until the IOR file exists and ends
		// with a line break, taken as the sign that it is completely written. If it never is, ref
		// stays partial or empty and string_to_object below fails.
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
		// A second ORB, apart from the server's, so every call goes through IIOP as from a remote
		// client.
		clientOrb = ORB.init(new String[0], clientProps);
		// trim drops the trailing line break the wait loop looked for, before the IOR string is
		// parsed.
		statCalc = functionsHelper.narrow(clientOrb.string_to_object(ref.trim()));

	}

	@AfterClass
	public static void stop() {
		clientOrb.destroy();
	}

	/**
	 * Runs c_calc_ind for two samples of size 3 (ids 11 and 12, both dated DAY) on chart chId,
	 * with raw holding their six values back to back, and asks for one result per key. values and
	 * texts are holders sized to keys. Returns the values and copies the first errors.length texts
	 * into errors, where "" means the key was computed and any other text gives the reason it
	 * wasn't, such as "[2]" or "Invalid process index key: x".
	 */
	private static double[] calcInd(String[] keys, String[] errors, String chId, String specEnable, String strategy, double... raw)
			throws ApplicationException {
		ShortHolder n = new ShortHolder((short) keys.length);
		double_sequenceHolder values = new double_sequenceHolder(new double[keys.length]);
		string_sequenceHolder texts = new string_sequenceHolder(new String[keys.length]);
		// a key whose text is empty counts as calculated already
		java.util.Arrays.fill(texts.value, "n/a");
		// FIRST_DATE and LAST_DATE span DAY - 10 to DAY + 10, which covers the seeded violations
		// dated DAY.
		String[] names = {"LDS_ID", "CH_ID", "CKC_ID", "FIRST_DATE", "LAST_DATE"};
		String[] attrs = {"1", chId, "1", String.valueOf(DAY - 10), String.valueOf(DAY + 10)};
		double[] none = new double[0];
		statCalc.c_calc_ind(new byte[0], strategy, "", "", specEnable, "", 14, 11, 8, "NN", 0, 0, 2, 0, 6, n, names.length,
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
		// As the assertions read them, key 5210 is Cp, 5220 Cpk, 1000 the mean and 50102 the
		// violation share.
		double[] v = calcInd(new String[] {"5210", "5220", "1000", "50102"}, errors, "5", "YY", "", 9, 10, 11, 10, 11, 12);
		// Deviations from 10.5 are ±1.5, ±0.5, ±0.5, whose squares sum to 5.5; over 5 that gives
		// 1.1, so sigma ≈ 1.0488, Cp ≈ 0.9535 and Cpk = min(2.5, 3.5) / (3 sigma) ≈ 0.7946.
		double sigma = Math.sqrt(1.1);
		assertEquals(1 / sigma, v[0], 1e-9);
		assertEquals(2.5 / (3 * sigma), v[1], 1e-9);
		assertEquals(10.5, v[2], 1e-9);
		// Samples 11 and 12 are passed. On chart 5 only 11 has a seeded violation, so 1 of 2 gives
		// 50 %; the row of sample 99 counts nowhere because 99 is not among the samples.
		assertEquals(50.0, v[3], 1e-9);
	}

	/** Another chart sees only its own violations; a non-numeric key comes back as an error text. */
	@Test
	public void violationsAreCountedPerChartAndBadKeysAreReported() throws Exception {
		String[] errors = new String[2];
		// On chart 6 the violation belongs to sample 12, which again gives 1 of 2.
		double[] v = calcInd(new String[] {"50102", "x"}, errors, "6", "YY", "", 9, 10, 11, 10, 11, 12);
		assertEquals(50.0, v[0], 1e-9);
		// A key that fails keeps the value 0 and reports only through its text.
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
		// All six values are equal, so sigma is 0 and Cp would divide by zero; the server is
		// expected to leave 0 with the code [2].
		double[] v = calcInd(new String[] {"5210", "5220"}, errors, "5", "YY", "", 10, 10, 10, 10, 10, 10);
		assertEquals(0.0, v[0], 0);
		assertEquals("[2]", errors[0]);
		// With "NY" the assertions expect Cp refused with [3] and Cpk from the lower limit alone:
		// (10.5 - 8) / (3 sigma) ≈ 0.7946.
		v = calcInd(new String[] {"5210", "5220"}, errors, "5", "NY", "", 9, 10, 11, 10, 11, 12);
		assertEquals(0.0, v[0], 0);
		assertEquals("[3]", errors[0]);
		assertEquals(2.5 / (3 * Math.sqrt(1.1)), v[1], 1e-9);
		assertEquals("", errors[1]);
	}

	/** control limits on, action limits (29-36) and the fixed-limits flag (5) off */
	private static final String ENABLE = "YYYYYNYYYYYYYYYYYYYYYYYYYYYYYNNNNNNNN";
	private static final double SQRT_PI = Math.sqrt(Math.PI);
	// positions in Limits.d and Limits.seq, in the order of the call
	private static final int MV_CENTER = 0, RAW_LCL = 1, RAW_CENTER = 3, RAW_UCL = 5;
	private static final int MV_LCL = 0, MV_UCL = 3, R_LCL = 4, R_CENTER = 6, R_UCL = 8, S_LCL = 9, S_CENTER = 11, S_UCL = 13;

	/** The holders of one c_calc_limits call. */
	private static class Limits {
		/**
		 * Every holder exists before the call because the server fills results through them.
		 * enable starts as ENABLE and can come back rewritten, as tooFewSamplesAreRejected checks.
		 */
		StringHolder enable = new StringHolder(ENABLE);
		StringHolder warning = new StringHolder("");
		StringHolder flags = new StringHolder("NNNNNNNN");
		ShortHolder reject = new ShortHolder();
		ShortHolder tableSize = new ShortHolder();
		/**
		 * 27 scalar and 14 sequence results, in the order c_calc_limits takes them; the sequences
		 * start as empty arrays, not null.
		 */
		DoubleHolder[] d = new DoubleHolder[27];
		double_sequenceHolder[] seq = new double_sequenceHolder[14];

		Limits() {
			for (int i = 0; i < d.length; i++)
				d[i] = new DoubleHolder();
			for (int i = 0; i < seq.length; i++)
				seq[i] = new double_sequenceHolder(new double[0]);
		}
	}

	/**
	 * Calls c_calc_limits for chart 5 with the samples of the given sizes: their raw values back to
	 * back, or, without raw values, the plotted means; the EWMA, MA and MS settings are fixed.
	 */
	private static Limits calcLimits(String strategy, int useFxs, int minSize, int maxSize, String unit, String engLimit,
			double mvLclOld, double mvUclOffset, int[] sizes, double[] means, double... raw) throws ApplicationException {
		Limits l = new Limits();
		int k = sizes.length;
		// One shared zero array serves every per-sample column the tests leave unused, and q gives
		// each sample the flag "N".
		double[] z = new double[k];
		String[] q = new String[k];
		java.util.Arrays.fill(q, "N");
		String[] names = {"LDS_ID", "CH_ID", "CKC_ID", "PARAMETER_UNIT"};
		// The unit in PARAMETER_UNIT selects the chart: "@p", "@np" and "@c" for the attributive
		// tests, "mm" for a variable chart.
		String[] attrs = {"1", "5", "1", unit};
		DoubleHolder[] d = l.d;
		double_sequenceHolder[] s = l.seq;
		// The sizes give each sample's size; where raw values are passed they add up to raw.length
		// (2 + 2 + 2 = 6 below), and without raw values the means array carries the plotted
		// values.
		statCalc.c_calc_limits((short) 0, "NN", "", 0, 0, 0, (short) useFxs, (short) 0, l.enable, engLimit,
				0, mvUclOffset, 0, 0, 0, 0, names.length, 0,
				mvLclOld, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, k, raw.length, 0, minSize, maxSize, new byte[0], "", "", strategy,
				0.2, (short) 1, 0.0027, (short) 2, 0.0027, (short) 1, 10, 0.2, (short) 1, 3, 0.2, (short) 1, 3,
				0.0027, (short) 2, (short) 0, l.warning, l.reject, l.flags,
				d[0], d[1], d[2], d[3], d[4], d[5], d[6], d[7], d[8], d[9], d[10], d[11], d[12], d[13],
				d[14], d[15], d[16], d[17], d[18], d[19], d[20], d[21], d[22], d[23], d[24], d[25], d[26],
				l.tableSize, names, attrs, sizes, z, means, z, z, z, z, z, z, z, z, q, z, z, raw,
				s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9], s[10], s[11], s[12], s[13]);
		return l;
	}

	/**
	 * Fixed data for the variable-chart tests: three samples of two, (9, 11), (10, 12) and (11,
	 * 13), in mm. The means are left at zero because the raw values are given.
	 */
	private static Limits calcLimits(int useFxs, int minSize, int maxSize, String engLimit, double mvLclOld, double mvUclOffset)
			throws ApplicationException {
		// means 10, 11, 12; all values: mean 11, standard deviation sqrt(2)
		return calcLimits("", useFxs, minSize, maxSize, "mm", engLimit, mvLclOld, mvUclOffset, new int[] {2, 2, 2}, new double[3],
				9, 11, 10, 12, 11, 13);
	}

	/** sigma_e of the samples above: the standard deviation of all 6 values over c4(6) = sqrt(2/5) Gamma(3) / Gamma(5/2) */
	private static final double SIGMA_E = Math.sqrt(2) / (Math.sqrt(0.4) * 2 / (0.75 * SQRT_PI));
	/** c4(2) = sqrt(2 / pi) */
	private static final double C4_2 = Math.sqrt(2 / Math.PI);

	/**
	 * Three samples of size 2: the mean chart from the spread of the means (1 over c4(3) = sqrt(pi)/2),
	 * raw limits 3 sigma_e; the range of two values is sqrt(2) sigma_e |z|, so its center is
	 * 2 sigma_e / sqrt(pi) and its limits cut Phi(-3) off each side; the s chart in the c4 form.
	 */
	@Test
	public void controlLimitsComeFromTheSamples() throws Exception {
		// sigma_e = sqrt(2) / c4(6) ≈ 1.4142 / 0.9515 ≈ 1.4863. The mean limits are 11 ± 6 /
		// sqrt(pi) ≈ 7.615 .. 14.385, and the raw limits 11 ± 4.459.
		Limits l = calcLimits(0, 0, 0, "", 0, 0);
		// The warning text is the assertion's message, so a rejection reports why; reject must be
		// 0 here.
		assertEquals(l.warning.value, 0, l.reject.value);
		// Without FxS the limit table has one row.
		assertEquals(1, l.tableSize.value);
		assertEquals(11, l.d[MV_CENTER].value, 1e-9);
		assertArrayEquals(new double[] {11 - 6 / SQRT_PI}, l.seq[MV_LCL].value, 1e-9);
		assertArrayEquals(new double[] {11 + 6 / SQRT_PI}, l.seq[MV_UCL].value, 1e-9);
		assertEquals(11 - 3 * SIGMA_E, l.d[RAW_LCL].value, 1e-9);
		assertEquals(11, l.d[RAW_CENTER].value, 1e-9);
		assertEquals(11 + 3 * SIGMA_E, l.d[RAW_UCL].value, 1e-9);

		NormalDistribution n = new NormalDistribution();
		double phi3 = n.cumulativeProbability(-3);
		// Range center d2(2) sigma_e = 2 / sqrt(pi) × 1.4863 ≈ 1.677.
		assertEquals(2 * SIGMA_E / SQRT_PI, l.seq[R_CENTER].value[0], 1e-7);
		// |z| stays below x with probability 2 Phi(x) - 1. Cutting Phi(-3) ≈ 0.00135 off the low
		// end gives x = Phi^-1(0.5 + Phi(-3)/2), and off the high end x = Phi^-1(1 - Phi(-3)/2).
		assertEquals(Math.sqrt(2) * n.inverseCumulativeProbability(0.5 + phi3 / 2) * SIGMA_E, l.seq[R_LCL].value[0], 1e-6);
		assertEquals(Math.sqrt(2) * n.inverseCumulativeProbability(1 - phi3 / 2) * SIGMA_E, l.seq[R_UCL].value[0], 1e-6);
		// c4(2) - 3 sqrt(1 - c4(2)²) ≈ 0.798 - 1.808 is negative, so the lower s limit is 0. The
		// center is ≈ 1.186 and the upper limit ≈ 3.874.
		assertEquals(0, l.seq[S_LCL].value[0], 0);
		assertEquals(C4_2 * SIGMA_E, l.seq[S_CENTER].value[0], 1e-9);
		assertEquals((C4_2 + 3 * Math.sqrt(1 - C4_2 * C4_2)) * SIGMA_E, l.seq[S_UCL].value[0], 1e-9);
	}

	/**
	 * With FxS, one row a sample size from 1 to 3: the mean limits narrow with sqrt(n), and a single
	 * value has no range or standard deviation limits.
	 */
	@Test
	public void fxsGivesOneRowPerSampleSize() throws Exception {
		// useFxs 1 with sizes 1 to 3 asks for a limit table of three rows.
		Limits l = calcLimits(1, 1, 3, "", 0, 0);
		assertEquals(3, l.tableSize.value);
		// Row i is for size i + 1, giving upper limits ≈ 15.459, 14.153 and 13.574.
		for (int i = 0; i < 3; i++)
			assertEquals(11 + 3 * SIGMA_E / Math.sqrt(i + 1), l.seq[MV_UCL].value[i], 1e-9);
		// Row 0 (size 1) has neither range nor s, so these stay 0. Row 1 (size 2) gets the same
		// range center as in controlLimitsComeFromTheSamples.
		assertEquals(0, l.seq[R_UCL].value[0], 0);
		assertEquals(0, l.seq[S_CENTER].value[0], 0);
		assertEquals(2 * SIGMA_E / SQRT_PI, l.seq[R_CENTER].value[1], 1e-7);
	}

	/** An engineering lower limit is taken from the old limits, and the upper offset widens the calculated one. */
	@Test
	public void engineeringLimitsAndOffsetsApply() throws Exception {
		// engLimit "Y" with the old lower limit 5 and the upper offset 0.5: the LCL stays 5, and
		// the UCL is 14.385 + 0.5 ≈ 14.885.
		Limits l = calcLimits(0, 0, 0, "Y", 5, 0.5);
		assertArrayEquals(new double[] {5}, l.seq[MV_LCL].value, 0);
		assertArrayEquals(new double[] {11 + 6 / SQRT_PI + 0.5}, l.seq[MV_UCL].value, 1e-9);
	}

	/**
	 * p chart, 50 units a sample, shares 0.1, 0.2, 0.3: pbar 0.2 &plusmn; 3 sqrt(0.2 * 0.8 / 50); the np
	 * chart of the same counts 5, 10, 15 centers on 10 &plusmn; 3 sqrt(50 * 0.2 * 0.8), the lower limit not
	 * below 0 (c chart of 1, 2, 3 a unit: 2 - 3 sqrt(2) gives 0).
	 */
	@Test
	public void attributiveChartsTakeBinomialAndPoissonLimits() throws Exception {
		int[] sizes = {50, 50, 50};
		// No raw values: the means carry the plotted shares or counts, and the unit in the
		// attributes picks the chart.
		Limits l = calcLimits("", 0, 0, 0, "@p", "", 0, 0, sizes, new double[] {0.1, 0.2, 0.3});
		assertEquals(0.2, l.d[MV_CENTER].value, 1e-9);
		// 3 sqrt(0.2 × 0.8 / 50) = 3 sqrt(0.0032) ≈ 0.1697, so the limits are ≈ 0.0303 .. 0.3697.
		assertEquals(0.2 - 3 * Math.sqrt(0.16 / 50), l.seq[MV_LCL].value[0], 1e-9);
		assertEquals(0.2 + 3 * Math.sqrt(0.16 / 50), l.seq[MV_UCL].value[0], 1e-9);
		l = calcLimits("", 0, 0, 0, "@np", "", 0, 0, sizes, new double[] {5, 10, 15});
		assertEquals(10, l.d[MV_CENTER].value, 1e-9);
		// 50 × 0.2 × 0.8 = 8, so the np limits are 10 ± 8.485 and the UCL ≈ 18.485.
		assertEquals(10 + 3 * Math.sqrt(8), l.seq[MV_UCL].value[0], 1e-9);
		l = calcLimits("", 0, 0, 0, "@c", "", 0, 0, new int[] {1, 1, 1}, new double[] {1, 2, 3});
		// cbar is 2 and 3 sqrt(2) ≈ 4.243, so 2 - 4.243 < 0 is cut to 0 and the upper limit is ≈
		// 6.243.
		assertEquals(0, l.seq[MV_LCL].value[0], 0);
		assertEquals(2 + 3 * Math.sqrt(2), l.seq[MV_UCL].value[0], 1e-9);
	}

	/** Two samples are too few: the limits are rejected and all switched off but the master flag (9). */
	@Test
	public void tooFewSamplesAreRejected() throws Exception {
		Limits l = calcLimits("", 0, 0, 0, "mm", "", 0, 0, new int[] {2, 2}, new double[2], 9, 11, 10, 12);
		// reject is read as a set of bits, and only the lowest one is checked.
		assertEquals(1, l.reject.value & 1);
		// Position 9 of ENABLE is Y and stays Y. Positions 0 to 8 become N, and the remainder of
		// ENABLE is expected with each Y turned into N.
		assertEquals("NNNNNNNNNY" + ENABLE.substring(10).replace('Y', 'N'), l.enable.value);
	}

	/** control limit formula of the strategy "Median": center the median, limits 1 from it */
	public static class MedianLimits implements ICLFormula {
		public String getName() {
			return "median_1_0";
		}

		public boolean isAttributive() {
			return false;
		}

		public void calculateLimits(boolean fxs, IStatCalculation stats) {
			// Writes into the context's new limits. Only row 0 of the lower and upper arrays is
			// set, which is enough without FxS, where the table has one row.
			CalcLimitsResult c = stats.getContext().getNewLimits();
			c.mv_center = stats.getResult(AbstractStatCalculation.K_MEDIAN).getValue();
			c.mv_lcl[0] = c.mv_center - 1;
			c.mv_ucl[0] = c.mv_center + 1;
		}

		public void applyAsymptoticLimits(boolean fxs, IStatCalculation stats) throws ApplicationException,
				com.talriro.utility.nr.NrException, FormulaException {
			// Asymptotic limits and the limit check are handed back to the framework's own methods
			// on stats.
			stats.applyAsymptoticLimits(fxs);
		}

		public void checkLimits(IStatCalculation stats) throws ApplicationException, com.talriro.utility.nr.NrException,
				FormulaException {
			stats.checkLimits();
		}
	}

	/** index formula of the strategy "Doubled": 9100 twice the mean, 9101 the number of samples */
	public static class DoubledMean implements IIndexFormula {
		public String getName() {
			return "doubled_mean_1_0";
		}

		public void calculateCommonStatistics(IStatCalculation stats) {
			// Stores 9101 among the results up front, so it is answered like the framework's keys,
			// while getResult serves only 9100.
			stats.setResult(9101, stats.getSamples().length);
		}

		public Result getResult(int key, IStatCalculation stats) {
			// Returns null for other keys, such as 1000, which the test still expects answered
			// with 10.5.
			return key == 9100 ? new Result(2 * stats.getResult(AbstractStatCalculation.K_MEAN_VALUE).getValue()) : null;
		}
	}

	/** report hook: keeps the ids of the reports to delete */
	public static class DeletedReports implements IReportHook {
		/**
		 * Static so the test, running in the same JVM as the server, can read the ids the server
		 * hands to the hook. The list is never cleared, so the assertion expects exactly the ids
		 * of its own c_del_rep.
		 */
		static final List<Integer> deleted = new ArrayList<Integer>();

		public String getName() {
			return "deleted_reports";
		}

		/**
		 * The report events need no action in this hook.
		 */
		public void beginReport(IStatCalculation stats) {
		}

		public void beginReportRow(IStatCalculation stats) {
		}

		public void endReportRow(IStatCalculation stats) {
		}

		public void endReport(IStatCalculation stats) {
		}

		public void deleteReports(int[] ids, IStatCalculation stats) {
			// Keeps the ids in the order the server passes them.
			for (int id : ids)
				deleted.add(id);
		}
	}

	/**
	 * The plug-ins named in the settings: the control limit formula of the strategy gives the
	 * limits (median 10 of 9, 10, 10, 10, 11, 16, not the mean 11), the index formula answers its
	 * keys beside the framework's, and the report hook deletes the reports of c_del_rep.
	 */
	@Test
	public void configuredPlugInsAreCalled() throws Exception {
		// Sorted, 9, 10, 10, 10, 11, 16 has the middle pair 10 and 10, so the median is 10, while
		// the mean is 66 / 6 = 11; the limits are 10 ± 1.
		Limits l = calcLimits("Median", 0, 0, 0, "mm", "", 0, 0, new int[] {2, 2, 2}, new double[3], 9, 10, 10, 10, 11, 16);
		assertEquals(10, l.d[MV_CENTER].value, 1e-9);
		assertArrayEquals(new double[] {9}, l.seq[MV_LCL].value, 1e-9);
		assertArrayEquals(new double[] {11}, l.seq[MV_UCL].value, 1e-9);

		String[] errors = new String[3];
		// Strategy "Doubled": 9100 = 2 × 10.5 = 21, 9101 = 2 samples, and the framework's key 1000
		// still gives 10.5.
		double[] v = calcInd(new String[] {"9100", "9101", "1000"}, errors, "5", "YY", "Doubled", 9, 10, 11, 10, 11, 12);
		assertArrayEquals(new double[] {21, 2, 10.5}, v, 1e-9);

		// Deletes reports 4 and 7 for LDS 1; the short 2 matches the number of ids.
		statCalc.c_del_rep((short) 2, 1, new int[] {4, 7}, new String[] {"LDS_ID"}, new String[] {"1"});
		assertEquals(Arrays.asList(4, 7), DeletedReports.deleted);
	}

	/** i_customer_calc lists the root formulas and the def formula plug-ins of the plug-in folder */
	@Test
	public void customerFormulasIncludeThePlugIns() throws Exception {
		// The holders are created empty and filled by the call with the count, ids and names.
		ShortHolder n = new ShortHolder();
		long_sequenceHolder ids = new long_sequenceHolder();
		string_sequenceHolder names = new string_sequenceHolder();
		statCalc.i_customer_calc(n, new ShortHolder(), ids, names, new short_sequenceHolder(), new long_sequenceHolder(),
				new long_sequenceHolder());
		// 21 formulas in all: the root formulas plus the plug-ins found in plugin_classes.
		assertEquals(21, n.value);
		List<Integer> list = new ArrayList<Integer>();
		// IDL long maps to Java int, so the long sequence holds int ids. The Integer list finds,
		// through indexOf, the position of each id in names.
		for (int id : ids.value)
			list.add(id);
		assertEquals("Adders [#t#l#c #num #swap]", names.value[list.indexOf(2901)]);
		assertEquals("Group and split by keys", names.value[list.indexOf(6100)]);
		assertEquals("1 / Trigger [TransformedSpec][#mean]", names.value[list.indexOf(1700)]);
	}

	/**
	 * One c_calc_param call of three calculations: 1 / Trigger (1700) of the raw values 2 and 4,
	 * the defect adders (2901, by type) of a c trigger with 5 scratches and 2 dents over a reference
	 * with 3 scratches, and a formula id that no formula has. The attributive entries of the
	 * trigger and the reference come in through the calc_attr holders.
	 */
	@Test
	public void calculatedParametersComeFromTheFormulas() throws Exception {
		// Counts passed in and out: three calculations and three attributive entries.
		ShortHolder calcNum = new ShortHolder((short) 3);
		IntHolder attrNum = new IntHolder(3);
		// The first two entries belong to the trigger (5 scratches, 2 dents) and the third to the
		// reference (3 scratches); the call replaces them with the entries of the result.
		string_sequenceHolder type = new string_sequenceHolder(new String[] {"scratch", "dent", "scratch"});
		string_sequenceHolder location = new string_sequenceHolder(new String[] {"top", "side", "top"});
		string_sequenceHolder cause = new string_sequenceHolder(new String[] {"hand", "tool", "hand"});
		long_sequenceHolder count = new long_sequenceHolder(new int[] {5, 2, 3});
		long_sequenceHolder sampleNum = new long_sequenceHolder();
		short_sequenceHolder error = new short_sequenceHolder();
		// Result holders grouped by type and passed in the call's parameter order; only s[1],
		// d[6], raw and the attributive holders are asserted.
		string_sequenceHolder[] s = new string_sequenceHolder[14];
		double_sequenceHolder[] d = new double_sequenceHolder[12];
		long_sequenceHolder[] n = new long_sequenceHolder[3];
		short_sequenceHolder[] f = new short_sequenceHolder[3];
		for (int i = 0; i < s.length; i++)
			s[i] = new string_sequenceHolder();
		for (int i = 0; i < d.length; i++)
			d[i] = new double_sequenceHolder();
		for (int i = 0; i < n.length; i++)
			n[i] = new long_sequenceHolder();
		for (int i = 0; i < f.length; i++)
			f[i] = new short_sequenceHolder();
		String[] none = new String[0];
		String[] nn = {"NN", "NN"};
		String[] origin = {"?", "?"};
		double[] zero = {0, 0};
		// raw is another name for d[10], the holder that receives the calculated raw values.
		double_sequenceHolder raw = d[10];
		statCalc.c_calc_param(1, "LDS", DAY, (short) 0, (short) 0, 0, "", 2, 0, 0, 2, 0, 0, calcNum, (short) 1, 1,
				(short) 0, (short) 0, 0, 0, 0, new IntHolder(), new ShortHolder(), new ShortHolder(), new IntHolder(),
				new IntHolder(), new IntHolder(), attrNum, new IntHolder(0), 0, new long[] {1, 2},
				new String[] {"Width", "Defects"}, new String[] {"mm", "@c"}, zero, zero, zero, nn, origin,
				new short[2], zero, zero, nn, zero, new double[] {3, 7}, new double[] {2, 7}, new double[] {4, 7},
				new double[] {3, 7}, new int[] {2, 1}, new String[] {"N", "Y"}, new String[] {"", ""}, new int[] {0, 2},
				new int[2], none, none, new double[] {2, 4}, none, none, new int[] {1, 2, 3},
				new String[] {"a", "b", "c"}, new String[] {"Inverse", "Adders", "Unknown"},
				new String[] {"1/mm", "@c", "x"}, new double[] {1, 1, 1}, new String[] {"1700|$", "2901|$#t", "4711|$"},
				new String[] {"admin", "admin", "admin"}, new int[3], new int[] {0, 1, 0}, new short[] {0, 1, 0},
				sampleNum, error, s[0], s[1], new String[] {"Defects before"}, new int[] {1}, new int[] {1},
				new int[] {1}, new long[] {3}, new int[] {DAY}, new double[1], new double[1], new double[1],
				new String[] {"NN"}, new String[] {"?"}, new double[1], new double[] {3}, new double[] {3},
				new double[] {3}, new double[] {3}, new int[] {1}, new String[] {"Y"}, new int[] {1}, none, none,
				new double[0], none, none, s[2], s[3], s[4], n[0], f[0], d[0], d[1], d[2], s[5], s[6], f[1], f[2],
				d[3], d[4], s[7], d[5], d[6], d[7], d[8], d[9], n[1], s[8], n[2], s[9], s[10], raw, s[11], s[12],
				type, location, cause, count, new long_sequenceHolder(new int[0]), none, none);

		// One sample each for the first two calculations, and none for 4711, which no formula has.
		assertArrayEquals(new int[] {1, 1, 0}, sampleNum.value);
		// 1 / 2 and 1 / 4 of the trigger's raw values.
		assertArrayEquals(new double[] {0.5, 0.25}, raw.value, 1e-12);
		assertEquals(FormulaException.FORMULA_NOT_FOUND, error.value[2]);
		// s[1] carries the same sample counts as text.
		assertArrayEquals(new String[] {"1", "1", "0"}, s[1].value);
		// the adders: 5 - 3 scratches and the 2 dents, 4 defects a unit
		assertEquals(4, d[6].value[1], 1e-12);
		assertEquals(Arrays.asList("scratch", "dent"), Arrays.asList(type.value));
		// The result keeps one entry per type: 2 scratches and 2 dents.
		assertArrayEquals(new int[] {2, 2}, count.value);
	}

	/**
	 * 1 / Trigger of the spec 0..4 (or up to 4) has the lower limit 1/4 and no upper one; Filter
	 * Attributes takes a quoted first item after a blank and a plus literally; Group and split by keys
	 * takes an empty last key value and a key listed twice.
	 */
	@Test
	public void formulasTakeZeroLimitsQuotedItemsAndEmptyKeyValues() throws Exception {
		// A lower spec of 0 and an open one both invert the same way: the upper 4 becomes the
		// lower limit 0.25, and the upper limit becomes +infinity.
		for (double lower : new double[] {0, Double.NEGATIVE_INFINITY}) {
			Spec spec = new Spec(4, 2, lower, Spec.TARGET_ORIGIN_INPUT_OR_CHANNEL);
			spec.invSpec();
			assertEquals(0.25, spec.getSpecLower(), 0);
			assertEquals(Double.POSITIVE_INFINITY, spec.getSpecUpper(), 0);
		}
		// The formula classes are used directly, without the server; the context carries only the
		// formula text.
		FormulaContext context = new FormulaContext(null, null, null, 0, null);
		// The first item is quoted because it holds a comma. C++ must match literally, and "C"
		// (count 4) must not match.
		context.setFormulaText("type = { \"scratch, deep\", C++ }");
		Parameter trigger = new CompressedParameter(new SpaceStatistics(), Arrays.asList(new SpaceAttributiveData("scratch, deep", "a", "b", 1),
				new SpaceAttributiveData("C++", "a", "b", 2), new SpaceAttributiveData("C", "a", "b", 4)));
		trigger.setUnit("@c");
		// Mean of the counts that pass the filter: 1 + 2 = 3.
		assertEquals(3, new FilterAttributes().getResult(trigger, context).getStatistics().getMean(), 0);

		// Two raw values with two external keys each; the first has an empty second key.
		trigger = new RawValuesParameter(new SpaceRawValue[] {new SpaceRawValue(1, new String[] {"L1", ""}, new String[0]),
				new SpaceRawValue(3, new String[] {"L1", "T1"}, new String[0])});
		trigger.setExkeys(new String[] {".", "."});
		trigger.setDakeys(new String[0]);
		trigger.setName("w");
		// Groups by key 1, then key 2 twice; the second additional result is expected to carry L1
		// and T1.
		context.setFormulaText("GroupKeys=1,2,2");
		new GroupCharts().getResult(trigger, context);
		assertEquals(Arrays.asList("L1", "T1"), Arrays.asList(context.getAdditionalResults().get(1).getExkeys()));
	}
}
