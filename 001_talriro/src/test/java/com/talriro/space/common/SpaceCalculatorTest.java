/*
 * Runs SpaceCalculator against a StatCalc server started inside the test process on an in-memory
 * H2 database, and checks the process index values and control limits it returns for known
 * samples. It also checks which process index keys a search condition keeps. startServers must run
 * first. It picks a port, publishes the stat and admin servants on it, starts StatCalc and waits
 * for its IOR file. Only then does it point SpaceServersWrapper at localhost, and the tests rely
 * on that static state. Each calculation test builds a Channel of fixed samples and a
 * SpaceCalculator for chart design 7, which the setup configures.
 */
package com.talriro.space.common;

import static org.junit.Assert.assertEquals;

import com.talriro.caps.ServerConfig;
import com.talriro.chart.base.DataSourceHolder;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.chart.spc.sample.SpcDataProviderBase;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.space.core.LimitTable;
import com.talriro.space.navigator.offrk.DataProcIndex;
import com.talriro.space.search.conditions.CalculatedIndexCondition;
import com.talriro.space.servers.SpaceAdminServer;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.space.servers.SpaceStatServer;
import com.talriro.space.statcalc.CalcLimitsResult;
import com.talriro.space.statcalc.DefaultStatCalculation;
import com.talriro.space.statcalc.LdsCalculationFactory;
import com.talriro.space.statcalc.StatCalc;
import com.talriro.stubs.ServerPrograms;
import com.talriro.stubs.StandInServer;
import com.talriro.stubs.offline.SpaceAdminStandIn;
import com.talriro.stubs.stat.StatStandIn;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Process indexes and control limits of a channel's samples: SpaceCalculator sends the samples to
 * the stat server, here its stand-in, which has the statcalc server calculate them with the chart
 * design. All run in this process, with the SPACE admin server stand-in for the settings; the
 * statcalc server is started by its main on H2.
 */
public class SpaceCalculatorTest {

	/** The samples of a channel as the chart data source holds them. */
	private static final class Channel extends SpcDataProviderBase {
		/**
		 * Builds ids.length samples of size values each; the tests pass ids.length * size raw
		 * values, sample by sample. Every sample is flagged true in both boolean arrays and gets
		 * the same spec limits, with the nominal at their midpoint, e.g. 14 and 8 give 11.
		 */
		Channel(long[] ids, double[] raws, int size, double usl, double lsl) {
			super(null);
			ds.put(DsKey.NORMALIZATION_MODE, NormalizationMode.NOT_NORMALIZED);
			ds.put(DsKey.LDS_ID, 1);
			ds.put(DsKey.CH_ID, 5);
			ds.put(DsKey.CKC_ID, 0);
			ds.put(DsKey.PARAM_NAME, "Thickness");
			ds.put(DsKey.PARAM_UNIT, "mm");
			boolean[] yes = new boolean[ids.length];
			Arrays.fill(yes, true);
			int[] sizes = new int[ids.length];
			Arrays.fill(sizes, size);
			ds.createSamples(ids, raws, sizes, yes, yes, true, null, null);
			for (SpcSample s : ds.getSamples()) {
				s.initSampleSizeAndDate(size, 1700000000);
				s.initSpecificationLimits("YY", "?", usl, lsl, (usl + lsl) / 2);
			}
			ds.endInit(false);
		}

		/**
		 * The constructor already put every raw value into the data source, so each raw request
		 * reports them as returned without loading anything.
		 */
		public MAKE_RAWS_AVAIL_RETURN makeRawValuesAvailable(SpcSample s) {
			return MAKE_RAWS_AVAIL_RETURN.RAWS_RETURNED;
		}

		public MAKE_RAWS_AVAIL_RETURN makeAllRawValuesAvailable() {
			return MAKE_RAWS_AVAIL_RETURN.RAWS_RETURNED;
		}

		public MAKE_RAWS_AVAIL_RETURN makeAllRawValuesAvailableAndInformDs() {
			return MAKE_RAWS_AVAIL_RETURN.RAWS_RETURNED;
		}

		/**
		 * The refresh and selection hooks do nothing, because the samples stay fixed for the whole
		 * test.
		 */
		public void refresh() {
		}

		public void refresh2(boolean loadAnnotations) {
		}

		public void refreshLastSamples() {
		}

		public void updateSelection(SpcSelectionInterval vSelection) {
		}

		/**
		 * The channel has no original limit table and no admin server of its own, so both return
		 * null.
		 */
		public LimitTable getOriginalLimitTable() {
			return null;
		}

		public SpaceAdminServer getAppServer(SpcSelectionInterval vSelection) {
			return null;
		}
	}

	@BeforeClass
	public static void startServers() throws Exception {
		// Logging is configured once for the class, at WARN, to keep server output short. The US
		// locale fixes the decimal point in formatted values such as "10.500".
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.WARN);
		Locale.setDefault(Locale.US);
		// a free port that fits the short of the server settings
		int port = 0;
		// Starts at a random port in 20000..29999 and counts up until one can be bound. The socket
		// is closed right away, so the servers can take the port.
		for (int p = 20000 + (int) (Math.random() * 10000); port == 0; p++) {
			try (ServerSocket socket = new ServerSocket(p)) {
				port = p;
			} catch (java.io.IOException e) {
				// taken
			}
		}
		// Both the stat settings and the StatCalc settings name this one file. StatCalc writes its
		// reference there, and awaitReference waits for it.
		File dir = Files.createTempDirectory("stat").toFile();
		File ior = new File(dir, "stat_calc.ior");

		// the process indexes of the example settings
		Properties stat = new Properties();
		// The path is relative, so the test must run from the directory that holds stubs.
		try (java.io.InputStream in = new java.io.FileInputStream("stubs/com/talriro/stubs/example/stat.properties")) {
			stat.load(in);
		}
		stat.setProperty(StatCalc.KEY_STAT_CALC_IOR_PATH, ior.getPath());
		// Chart design 7 is the one the tests pass to SpaceCalculator. Its EWMA factors,
		// moving-average windows of 2 and alpha 0.0027 come only from these lines.
		stat.setProperty("chartdesign.7.chart_design_name", "Film");
		for (String field : new String[] {"ewma_factor", "ewma_s_factor", "ewma_r_factor"}) {
			stat.setProperty("chartdesign.7." + field, "0.2");
		}
		for (String field : new String[] {"ewma_mv_center_est", "ewma_s_mv_center_est", "ewma_r_mv_center_est",
				"ma_mv_center_est"}) {
			stat.setProperty("chartdesign.7." + field, "1");
		}
		for (String field : new String[] {"ewma_mv_alpha", "ma_mv_alpha", "ms_mv_alpha"}) {
			stat.setProperty("chartdesign.7." + field, "0.0027");
		}
		stat.setProperty("chartdesign.7.ma_window", "2");
		stat.setProperty("chartdesign.7.ms_mv_window", "2");
		StandInServer.publish("space/stat", new StatStandIn(stat), port);
		// the POA "space" is the stat server's; the ORB finds "space/offline/functions" without it
		StandInServer.publish("offline", new SpaceAdminStandIn(new Properties()).servant(), port);

		Properties p = new Properties();
		p.setProperty(StatCalc.KEY_STAT_CALC_IOR_PATH, ior.getPath());
		p.setProperty(StatCalc.KEY_STAT_CALC_PLUGIN_PATH, dir.toURI().toString());
		// The stat servant and the offline servant were both published on this one port.
		p.setProperty("space_stat_server", "localhost:" + port);
		p.setProperty("calculation.factory", LdsCalculationFactory.class.getName());
		p.setProperty("calc_class.default", DefaultStatCalculation.class.getName());
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open, and
		// INIT runs the schema script on every new connection.
		String url = "jdbc:h2:mem:stat;MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:db/space.sql'";
		// the schema is created once, before the server's connections run the script side by side
		DriverManager.getConnection(url, "sa", "").close();
		p.setProperty("oracle_connect_string", url);
		// All three database users log in as sa with an empty password on the same H2 database.
		for (String user : new String[] {"space_db", "qradmin_db", "space_stat_db"}) {
			p.setProperty(user + "_user", "sa");
			p.setProperty(user + "_pwd", "");
		}
		// StatCalc's main is started with p under the name stat_calc.properties. The test then
		// blocks until the IOR file exists, because the clients set up below need a reachable
		// server.
		ServerPrograms.start(StatCalc::main, p, "stat_calc.properties");
		ServerPrograms.awaitReference(ior);
		// One config serves both clients, because both servants share the port.
		ServerConfig config = new ServerConfig("localhost", (short) port, 30);
		SpaceAdminServer admin = new SpaceAdminServer(config, true);
		// The same admin server fills all three admin roles.
		SpaceServersWrapper.initSpaceAdminServers(admin, admin, admin);
		SpaceServersWrapper.initSpaceStatServer(new SpaceStatServer(config));
	}

	/**
	 * Two samples 9, 10, 11 and 10, 11, 12 with spec 8..14: mean 10.5, sigma sqrt(5.5 / 5), Cp 6 /
	 * (6 sigma) = 0.953 and Cpk 2.5 / (3 sigma) = 0.795, formatted as the example settings of the
	 * stat server define them.
	 */
	@Test
	public void processIndexesOfTheSamples() throws Exception {
		// The definitions come from the example stat.properties loaded into the stat servant; key
		// 5220 carries a second default limit of 1.33.
		Map<String, DataProcIndex> defined = SpaceCalculator.getProcessIndexMap();
		assertEquals(Double.valueOf(1.33), defined.get("5220").getLimit2Def());
		List<DataProcIndex> pis = Arrays.asList(defined.get("1000"), defined.get("5210"), defined.get("5220"));

		// The six deviations from 10.5 square to 2.25, 0.25 four times and 2.25, which sum to 5.5,
		// so sigma ≈ 1.0488. Cp = 6 / 6.293 ≈ 0.953, and Cpk takes the lower side, min(14 − 10.5,
		// 10.5 − 8) = 2.5.
		Channel channel = new Channel(new long[] {11, 12}, new double[] {9, 10, 11, 10, 11, 12}, 3, 14, 8);
		// calcProcInds writes its results into the DataProcIndex objects it is given, which are
		// the same objects held in defined.
		new SpaceCalculator(new DataSourceHolder(channel), null, 7, CalculationType.FROM_RAW_VALUES, "")
				.calcProcInds(pis, false);

		// The values come back as formatted strings with three decimals.
		assertEquals("10.500", pis.get(0).getValue());
		assertEquals("0.953", pis.get(1).getValue());
		assertEquals("0.795", pis.get(2).getValue());
	}

	/**
	 * Three samples 9, 10, 11 and 10, 11, 12 and 11, 12, 13, calculated with the settings of chart
	 * design 7: the means 10, 11, 12 give the center 11 and the limits 11 -+ 3 * 1 / c4(3), c4(3) =
	 * sqrt(pi) / 2, for the sample size 3; the raw values 11 -+ 3 * sqrt(12 / 8) / c4(9), c4(9) =
	 * 0.969311.
	 */
	@Test
	public void controlLimitsOfTheSamples() throws Exception {
		Channel channel = new Channel(new long[] {21, 22, 23}, new double[] {9, 10, 11, 10, 11, 12, 11, 12, 13}, 3, 16, 6);
		LimitTable limits = new LimitTable();
		CalcLimitsResult result = new SpaceCalculator(new DataSourceHolder(channel), null, 7,
				CalculationType.FROM_RAW_VALUES, "").calcLimits(limits, false);

		// The sample means 10, 11 and 12 have a standard deviation of 1, and c4(3) ≈ 0.8862, so
		// the distance is ≈ 3.385 and the limits are about 7.615 and 14.385.
		double distance = 3 / (Math.sqrt(Math.PI) / 2);
		assertEquals(3, limits.getNormalSampleSize());
		assertEquals(11.0, limits.getMvLimit(3).getNominal(), 1e-9);
		assertEquals(11.0 + distance, limits.getMvLimit(3).getHigh(), 1e-9);
		assertEquals(11.0 - distance, limits.getMvLimit(3).getLow(), 1e-9);
		// The nine raw values square to 12 in total around 11, and 12 / 8 = 1.5. So 3 * 1.2247 /
		// 0.969311 ≈ 3.791, and the high limit is ≈ 14.791. The looser 1e-5 tolerance allows for
		// c4(9) being given to only six places.
		assertEquals(11.0 + 3 * Math.sqrt(1.5) / 0.969311, limits.getRawLimit().getHigh(), 1e-5);
		assertEquals(false, result.qcc_reject);
	}

	/**
	 * A report definition search whose automation names a process index the stat server does not
	 * define besides Cpk: the search keeps Cpk and is stored.
	 */
	@Test
	public void searchSkipsAnUndefinedProcessIndex() {
		// Key 9999 is not in the stat server's definitions, so readProperties drops it.
		// writeProperties then stores the kept 5220 as entry 1 with a count of 1.
		CalculatedIndexCondition c = new CalculatedIndexCondition("Process indexes");
		Properties prop = new Properties();
		prop.setProperty("process_indexes.num_proc_ind", "2");
		prop.setProperty("process_indexes.proc_ind.1.key", "9999");
		prop.setProperty("process_indexes.proc_ind.2.key", "5220");
		c.readProperties(prop, false, true);
		Properties stored = new Properties();
		c.writeProperties(stored);
		assertEquals("1", stored.getProperty("process_indexes.num_proc_ind"));
		assertEquals("5220", stored.getProperty("process_indexes.proc_ind.1.key"));
	}
}
