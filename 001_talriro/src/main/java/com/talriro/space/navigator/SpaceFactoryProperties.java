/*
 * Turns a properties source into typed navigator settings: server host and port pairs, request
 * timeouts, the HTTP port, valuation rule strings, chart and selection limits, batch options and
 * plugin startup data. Each constructor obtains a MultiServerProperties, fills in missing server
 * entries through setDefaults and then calls init. init picks the multi-server or single-server
 * parsing path, reads every remaining key and leaves the results in fields that the getters
 * return. Invalid numbers are mostly logged and replaced by a default, and a few values are also
 * copied into JVM system properties. The instance writes into its MultiServerProperties object
 * (server defaults, the per-server HTTP port), so anyone else holding that object sees those
 * changes.
 */
package com.talriro.space.navigator;

import com.talriro.caps.ServerConfig;
import com.talriro.space.CommonOnlineOffline;
import com.talriro.space.core.SpaceEnvProperties;
import com.talriro.space.core.SpaceSystemProperties;
import com.talriro.ua.MultiServerProperties;

import java.net.URL;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Reads the SPACE navigator settings (servers, ports, timeouts, valuation
 * rules and limits) from the properties file.
 */
public class SpaceFactoryProperties {

	static private Logger log4j = Logger.getLogger(SpaceFactoryProperties.class);

	/**
	 * Returned by getMaxRawValuesInChart when the limit is absent, blank or not a number, meaning
	 * the chart sample count is not capped.
	 */
	public static final int SAMPLE_COUNT_NO_RESTRICTION = 0;
	/**
	 * Used when a constructor receives a null or empty file name; package-private access lets
	 * other classes in this package read it.
	 */
	final static String DEFAULT_PROP_FILENAME = "space.navigator.properties";

	/**
	 * Must be non-null before setDefaults runs, since setDefaults and init dereference it without
	 * a check.
	 */
	private MultiServerProperties properties = null;
	private String propFileName = DEFAULT_PROP_FILENAME;

	/**
	 * Server keys hold "host:port" values such as "space:10020". The alternate offline server key
	 * gets no default, so it may be absent; init then falls back to the primary admin server.
	 */
	private static final String KEY_SPACE_OFFLINE_SERVER = "space_offline_server";
	private static final String KEY_SPACE_OFFLINE_SERVER_ALT = "space_alt_offline_server";
	private static final String KEY_SPACE_STAT_SERVER = "space_stat_server";
	private static final String KEY_UA_SERVER = "ua_server";
	private static final String KEY_SPACE_QR_ADMIN_SERVER = "space_qr_admin_server";
	private static final String KEY_SPACE_HISTORY_SERVER = "space_history_server";
	private static final String KEY_SPACE_SEARCH_SERVER = "space_search_server";
	/**
	 * Also used as the suffix of per-server keys ("<server>.http.port") and as the search text in
	 * getHttpServerName.
	 */
	public static final String HTTP_PORT_KEY = "http.port";

	private static final String KEY_LONG_REQUEST_TIMEOUT = "long_request_timeout";
	private static final String KEY_HISTORY_REQUEST_TIMEOUT = "history_request_timeout";

	private static final String KEY_MAX_SEARCHES_ALIVE = "max_searches_alive";
	private static final String KEY_LOAD_BOOKMARKS = "display_bookmarks_in_menu";
	private static final String KEY_SELECT_FROM_DAYS = "select_from_days";
	private static final String KEY_GENERAL_MAX_SELECTION = "general.max_selection";
	private static final String KEY_PRIVATE_DIVISION = "private_division";
	private static final String KEY_CHART_SELECT_DAYS = "chart_select_days";
	private static final String KEY_CHARTS_IN_MPC_LIM = "mpc_chart_num_warn_limit";
	private static final String KEY_MAX_PRERUN_LENGTH = "max_prerun_length";
	private static final String KEY_FILTERS_WHITESPACES_WARN = "filter_keys.whitespace_warning";

	private String spaceAdminHost = "";
	/**
	 * Ports are held as signed shorts, so a configured port above 32767 is stored as a negative
	 * number (40000 becomes -25536). The unsigned value is recovered with & 0xFFFF, as
	 * initSelectedServer does for the search port.
	 */
	private short spaceAltAdminPort = 0; // alternative server
	private String spaceAltAdminHost = "";
	private short spaceAdminPort = 0;
	private String spaceStatHost = "";
	private short spaceStatPort = 0;
	private String uaHost = "";
	private short uaPort = 0;
	private String spaceQRAdminHost = "";
	private short spaceQRAdminPort = 0;
	private String spaceHistoryHost = "";
	private short spaceHistoryPort = 0;
	private String spaceSearchHost = "";
	/**
	 * Kept as text, unlike the other ports. In single-server mode it is copied verbatim from after
	 * the ':' without parsing. In multi-server mode it is the unsigned decimal form of the parsed
	 * short.
	 */
	private String spaceSearchPort = "0";
	/**
	 * Overwritten by initHttpPort on every server initialisation; 80 is also the value left when
	 * the configured text does not parse.
	 */
	private int httpPort = 80;
	/**
	 * Both timeouts keep these defaults when their keys are missing or not numeric. They are
	 * passed into the ServerConfig objects built by getAltServerConfig and getHistoryServerConfig.
	 */
	private int longRequestTimeout = 300;
	private int historyRequestTimeout = 600;

	public static final String TREND_UP_REGRESSION_SETTING = "trend_up_regression_setting";
	public static final String TREND_DOWN_REGRESSION_SETTING = "trend_down_regression_setting";
	public static final String MV_RUN_UP_SETTING = "run_up_setting";
	public static final String S_RUN_UP_SETTING = "s_run_up_setting";
	public static final String R_RUN_UP_SETTING = "r_run_up_setting";
	public static final String MS_RUN_UP_SETTING = "ms_run_up_setting";
	public static final String MV_RUN_DOWN_SETTING = "run_down_setting";
	public static final String N_OF_M_IN_ZONE_A_UPPER_SETTING = "NofM_in_zoneA_upper_setting";
	public static final String N_OF_M_IN_ZONE_A_LOWER_SETTING = "NofM_in_zoneA_lower_setting";
	public static final String N_OF_M_IN_ZONE_AB_UPPER_SETTING = "NofM_in_zoneAB_upper_setting";
	public static final String N_OF_M_IN_ZONE_AB_LOWER_SETTING = "NofM_in_zoneAB_lower_setting";
	public static final String N_IN_ZONE_C_SETTING = "N_in_zoneC_setting";
	public static final String N_OUT_ZONE_C_SETTING = "N_outside_zoneC_setting";
	public static final String N_RISING_SETTING = "N_rising_setting";
	public static final String N_MA_RISING_SETTING = "N_ma_rising_setting";
	public static final String N_FALLING_SETTING = "N_falling_setting";
	public static final String N_MA_FALLING_SETTING = "N_ma_falling_setting";
	public static final String N_MV_ATERNATE_SETTING = "N_mv_alternate_setting";
	public static final String N_S_ATERNATE_SETTING = "N_s_alternate_setting";
	public static final String N_R_ATERNATE_SETTING = "N_r_alternate_setting";
	public static final String N_RAW_USL_SETTING = "N_raw_usl_setting";
	public static final String N_RAW_LSL_SETTING = "N_raw_lsl_setting";
	public static final String N_RAW_UCL_SETTING = "N_raw_ucl_setting";
	public static final String N_RAW_LCL_SETTING = "N_raw_lcl_setting";
	public static final String REPEATED_VIOL1_SETTING = "repeated_viol1_setting";
	public static final String REPEATED_VIOL2_SETTING = "repeated_viol2_setting";
	public static final String REPEATED_VIOL3_SETTING = "repeated_viol3_setting";
	public static final String REPEATED_VIOL4_SETTING = "repeated_viol4_setting";

	/**
	 * Valuation rule settings are kept as raw ';'-separated strings. init replaces a default only
	 * when the key exists and does no validation, so any text in the file reaches the getters
	 * unchanged.
	 */
	private String trend_up_regression = "8;4.904;yes;yes";
	private String trend_down_regression = "8;4.904;yes;yes";
	private String run_up = "8;yes";
	private String run_down = "8;yes";
	private String sigma_run_up = "8;yes";
	private String range_run_up = "8;yes";
	private String ms_run_up = "8;yes";
	private String NofM_in_zoneA_upper = "2;3;N;yes";
	private String NofM_in_zoneA_lower = "2;3;N;yes";
	private String NofM_in_zoneAB_upper = "4;5;N;yes";
	private String NofM_in_zoneAB_lower = "4;5;N;yes";
	private String N_in_zoneC = "15;yes";
	private String N_out_zoneC = "8;yes";
	private String N_rising = "6;yes;yes;0";
	private String N_falling = "6;yes;yes;0";

	private String N_ma_rising = "6;yes;yes;0";
	private String N_ma_falling = "6;yes;yes;0";

	private String N_mv_alternate = "15";
	private String N_s_alternate = "15";
	private String N_r_alternate = "15";
	private String N_raw_usl = "10%";
	private String N_raw_lsl = "10%";
	private String N_raw_ucl = "10%";
	private String N_raw_lcl = "10%";
	private String repeatedViol1 = "2;2";
	private String repeatedViol2 = "2;2";
	private String repeatedViol3 = "2;2";
	private String repeatedViol4 = "2;2";

	// batch mode
	private String batchDirectory = "";
	/**
	 * Boolean.valueOf in init yields true only for "true" in any case; "Y" or "yes" give false,
	 * unlike the bookmark and whitespace flags.
	 */
	private boolean batchConsole = false;
	/**
	 * Parsed in init without a NumberFormatException handler, so a non-numeric "batch.lookup.time"
	 * throws out of init and the constructor, and the later steps of init do not run.
	 */
	private int batchLookupTime = 10;

	// comments
	private String commentfile = ""; // optional comment file

	// max number of charts, 1..20, else 10 is used
	private int maxChartNr = 10;

	// max #raw values to chart
	private int max_raw_values_in_chart = -1;

	/**
	 * Read from "max_searches_alive" with no range check, so zero or negative values are kept as
	 * given.
	 */
	private int max_searches_alive = 1;

	// load bookmarks, default yes
	private boolean load_bookmarks = true;

	// private division:
	private String privateDivision = null;

	// search time frame for charts in days; 0 or negative falls back to 7
	private int chartSelectDays = 7;

	// default 40; values <= 2 or > 50 fall back to 40
	private int charts_in_mpc_limit = 40;

	// default max length of prerun (2 < y <= 5000), else default (=2000)
	private short max_prerun_length = 2000;

	// default true (warn for trailing whitespaces in filters) else false
	private boolean whitespaces_warn = true;

	// default 7 days
	private int select_from_days = 7;

	// default=500. 0 or negative falls back to 500
	private int general_max_selection = 500;

	// plugin startup settings
	private Map<String, Map<String, String>> pluginStartups;

	// view filling of verticalSplitPane
	private double pluginsContainerVerticalWeight = 40.0;

	/**
	 * Reads the default file name, or pFileName, with a null base URL through the three-argument
	 * constructor.
	 */
	public SpaceFactoryProperties(String pFileName, boolean isPostLogin) {
		this(null, pFileName, isPostLogin);
	}

	/**
	 * Uses the caller's MultiServerProperties as is. setDefaults then writes missing server keys
	 * into that same object, so the caller sees them too; msp must not be null.
	 */
	public SpaceFactoryProperties(MultiServerProperties msp, boolean isPostLogin) {
		properties = msp;

		setDefaults();
		init(isPostLogin);
	}

	/**
	 * A null or empty pFileName keeps DEFAULT_PROP_FILENAME. The chosen name is stored so that
	 * getPropFileName reports which file was requested.
	 */
	public SpaceFactoryProperties(URL baseURL, String pFileName, boolean isPostLogin) {
		if ((pFileName != null) && (pFileName.length() > 0)) {
			propFileName = pFileName;
		}
		properties = new MultiServerProperties(baseURL, propFileName);

		setDefaults();
		init(isPostLogin);
	}

	/**
	 * Fills only keys for which getProperty returns null; a key that is present is kept even when
	 * its value is empty. The alternate offline server is left alone, and init later falls back to
	 * the primary admin host and port for it. Every constructor runs this before init, so the
	 * server parsers find a value for each of these six keys.
	 */
	private void setDefaults() {
		if (properties.getProperty(KEY_SPACE_OFFLINE_SERVER) == null) {
			properties.setProperty(KEY_SPACE_OFFLINE_SERVER, "space:10020");
		}
		if (properties.getProperty(KEY_SPACE_STAT_SERVER) == null) {
			properties.setProperty(KEY_SPACE_STAT_SERVER, "space:10021");
		}
		if (properties.getProperty(KEY_UA_SERVER) == null) {
			properties.setProperty(KEY_UA_SERVER, "space:10023");
		}
		if (properties.getProperty(KEY_SPACE_QR_ADMIN_SERVER) == null) {
			properties.setProperty(KEY_SPACE_QR_ADMIN_SERVER, "space:10025");
		}
		if (properties.getProperty(KEY_SPACE_HISTORY_SERVER) == null) {
			properties.setProperty(KEY_SPACE_HISTORY_SERVER, "space:10039");
		}
		if (properties.getProperty(KEY_SPACE_SEARCH_SERVER) == null) {
			properties.setProperty(KEY_SPACE_SEARCH_SERVER, "space:10032");
		}
	}

	public MultiServerProperties getProperties() {
		return properties;
	}

	public String getPropFileName() {
		return propFileName;
	}

	/**
	 * Multi-server path, chosen by init when properties.isMultiple() is true; host and port come
	 * from getNode and getPort instead of being split here. Because the method is public, it can
	 * be called again to re-read the servers. The fallback of the alternate server to the primary
	 * lives in init, so a direct call does not apply it.
	 */
	public void initSelectedServer(boolean isPostLogin) {
		spaceAdminHost = properties.getNode(KEY_SPACE_OFFLINE_SERVER);
		spaceAdminPort = properties.getPort(KEY_SPACE_OFFLINE_SERVER);

		spaceAltAdminHost = properties.getNode(KEY_SPACE_OFFLINE_SERVER_ALT);
		spaceAltAdminPort = properties.getPort(KEY_SPACE_OFFLINE_SERVER_ALT);

		spaceStatHost = properties.getNode(KEY_SPACE_STAT_SERVER);
		spaceStatPort = properties.getPort(KEY_SPACE_STAT_SERVER);

		spaceQRAdminHost = properties.getNode(KEY_SPACE_QR_ADMIN_SERVER);
		spaceQRAdminPort = properties.getPort(KEY_SPACE_QR_ADMIN_SERVER);

		uaHost = properties.getNode(KEY_UA_SERVER);
		uaPort = properties.getPort(KEY_UA_SERVER);

		spaceHistoryHost = properties.getNode(KEY_SPACE_HISTORY_SERVER);
		spaceHistoryPort = properties.getPort(KEY_SPACE_HISTORY_SERVER);

		spaceSearchHost = properties.getNode(KEY_SPACE_SEARCH_SERVER);
		// The & 0xFFFF turns the signed short into its unsigned int value before it becomes text,
		// e.g. a short of -25536 becomes "40000".
		spaceSearchPort = "" + (properties.getPort(KEY_SPACE_SEARCH_SERVER) & 0xFFFF);

		// The HTTP port is resolved after the servers; in multi-server mode after login it depends
		// on the selected server.
		this.initHttpPort(isPostLogin);
		logServer();
	}

	/**
	 * Single-server path: each value is split at its first ':' into host and port, e.g.
	 * "space:10020" gives host "space" and port 10020. A value that is missing or has no ':'
	 * leaves the field at its current value. All seven parses share one try block, so a bad port
	 * number stops the sequence there. Earlier servers keep their parsed values and later ones
	 * keep their previous values.
	 */
	private void initServer(boolean isPostLogin) {

		try {
			String tmpHost1 = properties.getProperty(KEY_SPACE_OFFLINE_SERVER);
			String tmpHost2 = properties.getProperty(KEY_SPACE_STAT_SERVER);
			String tmpHost3 = properties.getProperty(KEY_UA_SERVER);
			String tmpHost4 = properties.getProperty(KEY_SPACE_QR_ADMIN_SERVER);
			String tmpHost5 = properties.getProperty(KEY_SPACE_OFFLINE_SERVER_ALT);
			String tmpHost6 = properties.getProperty(KEY_SPACE_HISTORY_SERVER);
			String tmpHost7 = properties.getProperty(KEY_SPACE_SEARCH_SERVER);

			if ((tmpHost1 != null) && (tmpHost1.indexOf(':') != -1)) {
				spaceAdminHost = tmpHost1.substring(0, tmpHost1.indexOf(':'));
				// The port is parsed as an int and kept in the short, as ServerConfig keeps it, so
				// "space:40000" gives port 40000 (0xFFFF & the short).
				spaceAdminPort = (short) Integer.parseInt(tmpHost1
						.substring(tmpHost1.indexOf(':') + 1));
			}

			// As with the admin port, the parsed int is narrowed to short, so values of 65536 and
			// above wrap around; e.g. 65546 becomes 10.
			if ((tmpHost2 != null) && (tmpHost2.indexOf(':') != -1)) {
				spaceStatHost = tmpHost2.substring(0, tmpHost2.indexOf(':'));
				spaceStatPort = (short) Integer.parseInt(tmpHost2
						.substring(tmpHost2.indexOf(':') + 1));
			}

			if ((tmpHost3 != null) && (tmpHost3.indexOf(':') != -1)) {
				uaHost = tmpHost3.substring(0, tmpHost3.indexOf(':'));
				uaPort = (short) Integer.parseInt(tmpHost3.substring(tmpHost3.indexOf(':') + 1));
			}

			if ((tmpHost4 != null) && (tmpHost4.indexOf(':') != -1)) {
				spaceQRAdminHost = tmpHost4.substring(0, tmpHost4.indexOf(':'));
				spaceQRAdminPort = (short) Integer.parseInt(tmpHost4
						.substring(tmpHost4.indexOf(':') + 1));
			}

			if ((tmpHost5 != null) && (tmpHost5.indexOf(':') != -1)) {
				spaceAltAdminHost = tmpHost5.substring(0, tmpHost5.indexOf(':'));
				spaceAltAdminPort = (short) Integer.parseInt(tmpHost5
						.substring(tmpHost5.indexOf(':') + 1));
			}

			if ((tmpHost6 != null) && (tmpHost6.indexOf(':') != -1)) {
				spaceHistoryHost = tmpHost6.substring(0, tmpHost6.indexOf(':'));
				spaceHistoryPort = (short) Integer.parseInt(tmpHost6
						.substring(tmpHost6.indexOf(':') + 1));
			}

			if ((tmpHost7 != null) && (tmpHost7.indexOf(':') != -1)) {
				spaceSearchHost = tmpHost7.substring(0, tmpHost7.indexOf(':'));
				// The search port is taken as raw text with no number check. It never raises the
				// exception below, and any characters after the ':' are kept, spaces included.
				spaceSearchPort = tmpHost7.substring(tmpHost7.indexOf(':') + 1);
			}
		}

		catch (NumberFormatException e) {
			// The error is only logged; the HTTP port resolution and the log output below still
			// run with whatever was parsed so far.
			log4j.error("ERROR loading/parsing properties !!!", e);
		}

		this.initHttpPort(isPostLogin);
		logServer();

	}

	/**
	 * Builds one multi-line info entry from the current host and port fields. Short ports print
	 * signed, so a port of 40000 appears as -25536, while the search port prints as its stored
	 * text.
	 */
	private void logServer() {
		StringBuffer dbgMsg = new StringBuffer();
		dbgMsg.append("\nHost SPACE Admin........ <" + spaceAdminHost + ">\n");
		dbgMsg.append("Port SPACE Admin........ <" + spaceAdminPort + ">\n");
		dbgMsg.append("Host SPACE Admin altern. <" + spaceAltAdminHost + ">\n");
		dbgMsg.append("Port SPACE Admin altern. <" + spaceAltAdminPort + ">\n");
		dbgMsg.append("Host SPACE Stat......... <" + spaceStatHost + ">\n");
		dbgMsg.append("Port SPACE Stat......... <" + spaceStatPort + ">\n");
		dbgMsg.append("Host CAPS UA............ <" + uaHost + ">\n");
		dbgMsg.append("Port CAPS UA............ <" + uaPort + ">\n");
		dbgMsg.append("Host SPACE QR Admin..... <" + spaceQRAdminHost + ">\n");
		dbgMsg.append("Port SPACE QR Admin..... <" + spaceQRAdminPort + ">\n");
		dbgMsg.append("Host SPACE HISTORY...... <" + spaceHistoryHost + ">\n");
		dbgMsg.append("Port SPACE HISTORY...... <" + spaceHistoryPort + ">\n");
		dbgMsg.append("Host SPACE SEARCH....... <" + spaceSearchHost + ">\n");
		dbgMsg.append("Port SPACE SEARCH....... <" + spaceSearchPort + ">\n");
		dbgMsg.append("Port SPACE HTTP..........<" + httpPort + ">\n");
		dbgMsg.append("\n");

		log4j.info(dbgMsg);
	}

	/**
	 * Can be called again after construction; each call re-reads the keys into the fields. A
	 * numeric key that fails to parse keeps the field's previous value, which on the first call is
	 * the field initialiser. The cached raw-value chart limit is not refreshed here.
	 */
	public void init(boolean isPostLogin) {

		// The server fields must be filled first, since the alternate-server fallback further down
		// compares against them.
		if (properties.isMultiple()) {
			initSelectedServer(isPostLogin);
		} else {
			initServer(isPostLogin);
		}

		try {
			String timeOut = properties.getProperty(KEY_LONG_REQUEST_TIMEOUT);
			if (timeOut != null) {
				// Integer.valueOf runs before the system property is set, so "time_out" is
				// published only for a value that parses. A non-numeric timeout leaves both the
				// field and the system property unchanged.
				longRequestTimeout = Integer.valueOf(timeOut);
				// Copies the raw text, not the parsed number, into the JVM-wide system properties.
				System.getProperties().setProperty("time_out", timeOut);
			}
		}

		catch (NumberFormatException e) {
			log4j.error("ERROR loading/parsing properties !!!", e);
		}

		try {
			String historyTimeOut = properties.getProperty(KEY_HISTORY_REQUEST_TIMEOUT);
			if (historyTimeOut != null) {
				historyRequestTimeout = Integer.valueOf(historyTimeOut);
			}
		}

		catch (NumberFormatException e) {
			log4j.error("ERROR loading/parsing properties !!!", e);
		}

		try {
			String str = properties.getProperty(KEY_MAX_SEARCHES_ALIVE);
			if (str != null) {
				max_searches_alive = Integer.parseInt(str);
			}
		}

		catch (NumberFormatException e) {
			log4j.error("ERROR loading/parsing properties !!!", e);
		}

		// spaceAltAdminPort/Host are optional! Failover when not available: use
		// spaceAdmin...

		if (spaceAltAdminPort == 0) {
			// A port of 0 or an empty or null host means that part of the alternate server was not
			// read. Host and port are filled separately, so an alternate host given without a
			// usable port is paired with the primary port.
			spaceAltAdminPort = spaceAdminPort;
		}

		if ((null == spaceAltAdminHost) || (spaceAltAdminHost.length() == 0)) {
			spaceAltAdminHost = spaceAdminHost;
		}

		// Each valuation key overrides only its own field and only when present, so these blocks
		// are independent of each other and of their order.
		String s = properties.getProperty(TREND_UP_REGRESSION_SETTING);
		if (s != null) {
			trend_up_regression = s;
		}

		s = properties.getProperty(TREND_DOWN_REGRESSION_SETTING);
		if (s != null) {
			trend_down_regression = s;
		}

		s = properties.getProperty(MV_RUN_UP_SETTING);
		if (s != null) {
			run_up = s;
		}

		s = properties.getProperty(MV_RUN_DOWN_SETTING);
		if (s != null) {
			run_down = s;
		}

		s = properties.getProperty(S_RUN_UP_SETTING);
		if (s != null) {
			sigma_run_up = s;
		}

		s = properties.getProperty(R_RUN_UP_SETTING);
		if (s != null) {
			range_run_up = s;
		}

		s = properties.getProperty(MS_RUN_UP_SETTING);
		if (s != null) {
			ms_run_up = s;
		}

		s = properties.getProperty(N_OF_M_IN_ZONE_A_UPPER_SETTING);
		if (s != null) {
			NofM_in_zoneA_upper = s;
		}

		s = properties.getProperty(N_OF_M_IN_ZONE_A_LOWER_SETTING);
		if (s != null) {
			NofM_in_zoneA_lower = s;
		}

		s = properties.getProperty(N_OF_M_IN_ZONE_AB_UPPER_SETTING);
		if (s != null) {
			NofM_in_zoneAB_upper = s;
		}

		s = properties.getProperty(N_OF_M_IN_ZONE_AB_LOWER_SETTING);
		if (s != null) {
			NofM_in_zoneAB_lower = s;
		}

		s = properties.getProperty(N_IN_ZONE_C_SETTING);
		if (s != null) {
			N_in_zoneC = s;
		}

		s = properties.getProperty(N_OUT_ZONE_C_SETTING);
		if (s != null) {
			N_out_zoneC = s;
		}

		s = properties.getProperty(N_MV_ATERNATE_SETTING);
		if (s != null) {
			N_mv_alternate = s;
		}

		s = properties.getProperty(N_S_ATERNATE_SETTING);
		if (s != null) {
			N_s_alternate = s;
		}

		s = properties.getProperty(N_R_ATERNATE_SETTING);
		if (s != null) {
			N_r_alternate = s;
		}

		s = properties.getProperty(N_RISING_SETTING);
		if (s != null) {
			N_rising = s;
		}

		s = properties.getProperty(N_FALLING_SETTING);
		if (s != null) {
			N_falling = s;
		}

		s = properties.getProperty(N_MA_RISING_SETTING);
		if (s != null) {
			N_ma_rising = s;
		}

		s = properties.getProperty(N_MA_FALLING_SETTING);
		if (s != null) {
			N_ma_falling = s;
		}

		s = properties.getProperty(N_RAW_USL_SETTING);
		if (s != null) {
			N_raw_usl = s;
		}

		s = properties.getProperty(N_RAW_LSL_SETTING);
		if (s != null) {
			N_raw_lsl = s;
		}

		s = properties.getProperty(N_RAW_UCL_SETTING);
		if (s != null) {
			N_raw_ucl = s;
		}

		s = properties.getProperty(N_RAW_LCL_SETTING);
		if (s != null) {
			N_raw_lcl = s;
		}

		s = properties.getProperty(REPEATED_VIOL1_SETTING);
		if (s != null) {
			repeatedViol1 = s;
		}

		s = properties.getProperty(REPEATED_VIOL2_SETTING);
		if (s != null) {
			repeatedViol2 = s;
		}

		s = properties.getProperty(REPEATED_VIOL3_SETTING);
		if (s != null) {
			repeatedViol3 = s;
		}

		s = properties.getProperty(REPEATED_VIOL4_SETTING);
		if (s != null) {
			repeatedViol4 = s;
		}

		// load bookmarks:
		s = properties.getProperty(KEY_LOAD_BOOKMARKS, "true");
		// Only "Y" or "true", ignoring case, enable the flag; "yes" or "1" disable it, and a
		// missing key defaults to "true".
		load_bookmarks = (s.equalsIgnoreCase("Y") ||
				s.equalsIgnoreCase("true"));

		s = properties.getProperty(KEY_FILTERS_WHITESPACES_WARN, "true");
		whitespaces_warn = (s.equalsIgnoreCase("Y") ||
				s.equalsIgnoreCase("true"));

		try {
			s = properties.getProperty(KEY_SELECT_FROM_DAYS, "7");
			// No range check here, so zero or negative day counts are accepted as given.
			select_from_days = Integer.parseInt(s);
		} catch (NumberFormatException e) {
			log4j.error("ERROR loading/parsing properties !!!", e);
		}

		try {
			s = properties.getProperty(KEY_GENERAL_MAX_SELECTION, "500");
			general_max_selection = Integer.parseInt(s);
			// Zero or less is replaced by 500 without a log entry; a non-numeric value is logged
			// and keeps the previous value.
			if (general_max_selection <= 0) {
				general_max_selection = 500;
			}
		} catch (NumberFormatException e) {
			log4j.error("ERROR loading/parsing properties !!!", e);
		}
		// optional:
		s = properties.getProperty(KEY_PRIVATE_DIVISION);
		if (s != null) {
			// Also published as a JVM system property under the same key. When the key is absent,
			// the field and the system property keep whatever they held before.
			privateDivision = s;
			System.getProperties().setProperty(KEY_PRIVATE_DIVISION,
					privateDivision);
		}

		// optional:
		try {
			s = properties.getProperty(KEY_CHART_SELECT_DAYS, "7");
			chartSelectDays = Integer.parseInt(s);
			// Here a non-positive value is logged as well as reset, whereas a non-numeric one is
			// logged and keeps the previous value.
			if (chartSelectDays <= 0) {
				log4j.error("ERROR loading/parsing properties !!!");
				chartSelectDays = 7;
			}
		} catch (NumberFormatException e) {
			log4j.error("ERROR loading/parsing properties !!!", e);
		}

		try {
			s = properties.getProperty(KEY_CHARTS_IN_MPC_LIM, "40");
			charts_in_mpc_limit = Integer.parseInt(s);
			// E.g. 2 or 51 are replaced by 40 without a log entry, while non-numeric text is
			// logged and keeps the previous value.
			if ((charts_in_mpc_limit <= 2) || (charts_in_mpc_limit > 50)) {
				charts_in_mpc_limit = 40;
			}
		} catch (NumberFormatException e) {
			log4j.error("ERROR loading/parsing properties !!!", e);
		}

		try {
			s = properties.getProperty(KEY_MAX_PRERUN_LENGTH, "2000");
			// Short.parseShort rejects numbers above 32767 with NumberFormatException, so such a
			// value is logged and keeps the previous length instead of falling back to 2000.
			max_prerun_length = Short.parseShort(s);
			if ((max_prerun_length <= 2) || (max_prerun_length > 5000)) {
				max_prerun_length = 2000;
			}
		} catch (NumberFormatException e) {
			log4j.error("ERROR loading/parsing properties !!!", e);
		}

		// These four keys use literal names rather than constants; missing keys give "", false, 10
		// and "".
		batchDirectory = properties.getProperty("batch.directory", "");
		batchConsole = Boolean.valueOf(properties.getProperty("batch.console", "false")).booleanValue();
		batchLookupTime = Integer.parseInt(properties.getProperty("batch.lookup.time", "10"));
		commentfile = properties.getProperty("commentfile", "");

		try {
			// Zero, negative and too-large values become 10, but non-numeric text is logged and
			// keeps the previous value.
			maxChartNr = Integer.parseInt(properties.getProperty("max_chart_no", "10"));
			if ((maxChartNr <= 0) || (maxChartNr > 20)) {
				maxChartNr = 10;
			}
		}

		catch (NumberFormatException e) {
			log4j.error("ERROR loading/parsing properties !!!", e);
		}

		// plugins:
		pluginStartups = CommonOnlineOffline.initPlugins(properties);

		// view filling of verticalSplitPane
		pluginsContainerVerticalWeight = CommonOnlineOffline
				.getPluginsContainerVerticalWeight(properties);

	}

	/**
	 * Resolves httpPort in order from system properties, then the environment, then the properties
	 * file, and finally "80". Outside multi-server mode, or before login, the lookups use an empty
	 * server name. After login in multi-server mode they use the selected server's name.
	 */
	private void initHttpPort(boolean isPostLogin) {
		String sHttpPort = null;

		if ((!properties.isMultiple()) || !isPostLogin) {
			// look for for http.port in System environment or System properties
			String systemHttpPort = SpaceSystemProperties.getHttpPort("");
			String envHttpPort = SpaceEnvProperties.getHttpPort("");

			if ((systemHttpPort != null) && !systemHttpPort.isEmpty()) {
				sHttpPort = systemHttpPort;
				log4j.info("HTTP port taken from System Properties: " + sHttpPort);
			} else if ((envHttpPort != null) && !envHttpPort.isEmpty()) {
				sHttpPort = envHttpPort;
				log4j.info("HTTP port taken from System Environment: " + sHttpPort);
			} else {
				sHttpPort = properties.getProperty(HTTP_PORT_KEY);

				if (sHttpPort != null) {
					log4j.info("HTTP port taken from property file: " + sHttpPort);
				}
			}
		} else {
			// Per-server lookup: the key "<server>.http.port" is tried first, then the plain
			// "http.port" key.
			String selectedServer = properties.getSelectedServer();
			// look for http.port in System environment or System properties of
			// server
			String systemHttpPort = SpaceSystemProperties.getHttpPort(selectedServer);
			String envHttpPort = SpaceEnvProperties.getHttpPort(selectedServer);

			if ((systemHttpPort != null) && !systemHttpPort.isEmpty()) {
				sHttpPort = systemHttpPort;
				log4j.info("HTTP port taken from System Properties: " + sHttpPort);
			} else if ((envHttpPort != null) && !envHttpPort.isEmpty()) {
				sHttpPort = envHttpPort;
				log4j.info("HTTP port taken from System Environment: " + sHttpPort);
			} else {
				// look for http.port for server i.e. server_1.http.port=50080
				sHttpPort = properties.getProperty(selectedServer + "." + HTTP_PORT_KEY);

				// When a server-specific port is found, it is written into the plain "http.port"
				// key of the shared properties, overwriting the generic value. Later readers of
				// that key then get the selected server's port.
				if (sHttpPort == null) {
					// look for generic http.port i.e. http.port=40080
					sHttpPort = properties.getProperty(HTTP_PORT_KEY);
				} else {
					// store http port for server i.e. http.port=50080
					properties.put(HTTP_PORT_KEY, sHttpPort);
				}

				if (sHttpPort != null) {
					log4j.info("HTTP port taken from property file: " + sHttpPort);
				}
			}
		}

		// An empty string from any source is treated like a missing value.
		if ((sHttpPort == null) || sHttpPort.isEmpty()) {
			sHttpPort = "80"; // default value

			log4j.info("HTTP port taken as default value: " + sHttpPort);
		}

		// Reset before parsing so a failed parse leaves 80, not a value from an earlier call.
		// Trimming lets " 8080 " parse as 8080.
		httpPort = 80;
		try { // there may be whitespaces in this property?? e.g." 80 ";
			sHttpPort = sHttpPort.trim();
			httpPort = Integer.parseInt(sHttpPort);
		} catch (NumberFormatException e) {
			log4j.info("Error when parsing httpPort = " + sHttpPort);
		}
	}

	/**
	 * Returns the prefix related to a port key. If key = test:8880.http.port
	 * then "test:8880" is returned. The cut is done at the last '.' before
	 * "http.port" if key is not found or if not valid then the empty String is
	 * returned.
	 * 
	 * @param key
	 *            = e.g. test:8880.http.port
	 * @return String with server name e.g. "test:8880"
	 */
	public static String getHttpServerName(String key) {
		// Searches for the first occurrence of "http.port" and drops the single character just
		// before it, whatever it is. E.g. "test:8880.http.port" finds index 10 and returns
		// "test:8880". "http.port" alone returns "" because the index is 0, and a key without that
		// text, or null, also returns "".
		String serverName = "";

		if (key == null) {
			return serverName;
		}

		int idx = key.indexOf(HTTP_PORT_KEY);
		if (idx == -1) {
			return serverName; // not found
		}

		if (idx > 0) {
			serverName = key.substring(0, idx - 1); // -1 to exclue '.'
		}

		if (serverName != null) {
			serverName = serverName.trim();
		}

		return serverName;
	}

	public String getSpaceAdminHost() {
		return spaceAdminHost;
	}

	public short getSpaceAdminPort() {
		return spaceAdminPort;
	}

	public ServerConfig getAltServerConfig() {
		// A new ServerConfig is built on each call from the current fields, using the long request
		// timeout. After init the alternate host and port equal the primary ones unless an
		// alternate server was read.
		return new ServerConfig(spaceAltAdminHost, spaceAltAdminPort, longRequestTimeout);
	}

	public ServerConfig getHistoryServerConfig() {
		// Same pattern as getAltServerConfig, but with the history host, port and request timeout.
		return new ServerConfig(spaceHistoryHost, spaceHistoryPort, historyRequestTimeout);
	}

	public String getSpaceStatHost() {
		return spaceStatHost;
	}

	public short getSpaceStatPort() {
		return spaceStatPort;
	}

	public String getUaHost() {
		return uaHost;
	}

	public short getUaPort() {
		return uaPort;
	}

	public int getHttpPort() {
		return httpPort;
	}

	public String getSpaceQRAdminHost() {
		return spaceQRAdminHost;
	}

	public short getSpaceQRAdminPort() {
		return spaceQRAdminPort;
	}

	public int getLongRequestTimeout() {
		return longRequestTimeout;
	}

	public int getHistoryRequestTimeout() {
		return historyRequestTimeout;
	}

	public String getValuationTrendUpProperty() {
		return trend_up_regression;
	}

	public String getValuationTrendDownProperty() {
		return trend_down_regression;
	}

	public String getValuationRunUpProperty() {
		return run_up;
	}

	public String getValuationRunDownProperty() {
		return run_down;
	}

	public String getValuationSigmaRunUpProperty() {
		return sigma_run_up;
	}

	public String getValuationRangeRunUpProperty() {
		return range_run_up;
	}

	public String getValuationMSRunUpProperty() {
		return ms_run_up;
	}

	public String getValuationNinRisingRowProperty() {
		return N_rising;
	}

	public String getValuationNinFallingRowProperty() {
		return N_falling;
	}

	public String getValuationNMAinRisingRowProperty() {
		return N_ma_rising;
	}

	public String getValuationNMAinFallingRowProperty() {
		return N_ma_falling;
	}

	public String getValuationNinZoneCProperty() {
		return N_in_zoneC;
	}

	public String getValuationNoutZoneCProperty() {
		return N_out_zoneC;
	}

	public String getValuationNofMinZoneAUpperProperty() {
		return NofM_in_zoneA_upper;
	}

	public String getValuationNofMinZoneALowerProperty() {
		return NofM_in_zoneA_lower;
	}

	public String getValuationNofMinZoneABUpperProperty() {
		return NofM_in_zoneAB_upper;
	}

	public String getValuationNofMinZoneABLowerProperty() {
		return NofM_in_zoneAB_lower;
	}

	public String getValuationNMVAlternatingProperty() {
		return N_mv_alternate;
	}

	public String getValuationNSAlternatingProperty() {
		return N_s_alternate;
	}

	public String getValuationNRAlternatingProperty() {
		return N_r_alternate;
	}

	public String getValuationNRawUslProperty() {
		return N_raw_usl;
	}

	public String getValuationNRawLslProperty() {
		return N_raw_lsl;
	}

	public String getValuationNRawUclProperty() {
		return N_raw_ucl;
	}

	public String getValuationNRawLclProperty() {
		return N_raw_lcl;
	}

	public String getValuationRepeatedViol1Property() {
		return repeatedViol1;
	}

	public String getValuationRepeatedViol2Property() {
		return repeatedViol2;
	}

	public String getValuationRepeatedViol3Property() {
		return repeatedViol3;
	}

	public String getValuationRepeatedViol4Property() {
		return repeatedViol4;
	}

	public String getBatchDirectory() {
		return batchDirectory;
	}

	public boolean getBatchConsole() {
		return batchConsole;
	}

	public int getBatchLookupTime() {
		return batchLookupTime;
	}

	public String getCommentFile() {
		return commentfile;
	}

	public int getMaxChartNr() {
		return maxChartNr;
	}

	public int getMaxRawValuesInChart() {
		// Lazily read and cached: the initial -1 means not yet read. The first call reads
		// "max_raw_values_in_chart", and a missing or blank value becomes 0 (no restriction).
		// Because init never resets this field, later changes to the key are not picked up once a
		// non-negative value is stored.
		if (max_raw_values_in_chart >= 0) {
			return max_raw_values_in_chart;
		}

		String limit = properties.getProperty("max_raw_values_in_chart");
		if ((limit == null) || (limit.trim().length() == 0)) {
			max_raw_values_in_chart = SAMPLE_COUNT_NO_RESTRICTION;
			return max_raw_values_in_chart;
		}

		try {
			// The text is not trimmed, so " 50 " fails and becomes 0. A negative number parses and
			// is stored, so the >= 0 check fails again and the property is re-read on every call;
			// e.g. "-5" returns -5 each time.
			max_raw_values_in_chart = Integer.parseInt(limit);
		}

		catch (NumberFormatException e) {
			max_raw_values_in_chart = SAMPLE_COUNT_NO_RESTRICTION;
		}

		return max_raw_values_in_chart;
	}

	public boolean isSpaceHistoryConfigured() {
		// Reads the property directly rather than the cached fields. The server counts as
		// configured only with a non-empty host and a port other than 0.
		String historyHost = properties.getNode(KEY_SPACE_HISTORY_SERVER);
		short historyPort = properties.getPort(KEY_SPACE_HISTORY_SERVER);

		return ((historyHost != null) && (historyHost.length() != 0) && (historyPort != 0));
	}

	public String getSpaceSearchHost() {
		return spaceSearchHost;
	}

	public String getSpaceSearchPort() {
		return spaceSearchPort;
	}

	public int getMaxSearchesAlive() {
		return max_searches_alive;
	}

	public boolean isLoadBookmarks() {
		return load_bookmarks;
	}

	public int getSelectFromDays() {
		return select_from_days;
	}

	public int getGeneralMaxSelection() {
		return general_max_selection;
	}

	public String getPrivateDivision() {
		return privateDivision;
	}

	public int getChartSelectDays() {
		return chartSelectDays;
	}

	public int getChartsInMpcLimit() {
		return charts_in_mpc_limit;
	}

	public short getMaxPrerunLength() {
		return max_prerun_length;
	}

	public boolean isWhitespacesWarn() {
		return whitespaces_warn;
	}

	public Map<String, Map<String, String>> getPluginStartups() {
		return pluginStartups;
	}

	public double getPluginsContainerVerticalWeight() {
		return pluginsContainerVerticalWeight;
	}
}
