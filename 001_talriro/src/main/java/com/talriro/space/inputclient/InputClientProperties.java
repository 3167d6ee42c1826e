/*
 * Loads the collector's settings from a properties file, named on the command line or picked in a
 * Swing file dialog, and turns them into a server address, timing values, LDS key lists and one
 * Parameter per configured index. The constructor settles the file names and passes both property
 * sets to init. init reads the global values first, sets up the admin server wrapper, fetches the
 * standard sample tags and builds the LDS key lists. It then asks RequestHelper to fill in key
 * names and builds each Parameter from keys prefixed "p<i>.". Parameters copy names from the LDS
 * lists, so those lists must be complete before the parameter loop runs. After construction the
 * object is read through getters: the key-list getters return new KeyData copies, while
 * getParameters and getInputOptions return the held collections.
 */
package com.talriro.space.inputclient;

import com.talriro.caps.ServerConfig;
import com.talriro.space.core.SampleTag;
import com.talriro.space.core.SampleTagManager;
import com.talriro.space.core.SampleTagType;
import com.talriro.space.core.SpaceCoreUtilities;
import com.talriro.space.core.WSpcInp;
import com.talriro.space.inputapi.SpaceAttributiveData;
import com.talriro.space.inputapi.SpaceExtSpecLimits;
import com.talriro.space.inputapi.SpaceSpecLimits;
import com.talriro.space.inputapi.SpaceStatistics;
import com.talriro.space.inputclient.models.AcceptanceLimits;
import com.talriro.space.inputclient.models.KeyData;
import com.talriro.space.inputclient.models.Parameter;
import com.talriro.space.servers.SpaceAdminServer;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.utility.CmdLineParser;
import com.talriro.utility.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * Every field is filled once, during construction; no setter changes it afterwards.
 */
public final class InputClientProperties {

	private static Logger log4j = Logger
			.getLogger(InputClientProperties.class);

	/**
	 * Together these build the per-parameter keys: P + 2 + DOT + a property name gives "p2."
	 * followed by that name.
	 */
	private static final String P = "p";
	private static final String DOT = ".";

	/**
	 * The host placeholder and port 0 stay only when the server property is missing or has no
	 * colon, because readHostPortProperties writes both only after it finds a colon.
	 */
	private String serverHost = "host???";
	private short serverPort = 0;
	private String computerName = "";

	/**
	 * Stays -1 only until init. The readers replace both values with parsed numbers, which default
	 * to 0 for the interval and 1 for the calls.
	 */
	private int testingInterval = -1;
	private int testingCalls = -1;
	private int timeout = 0;
	/**
	 * Replaced in init by readSpcInpVersionProperty, whose property default is "6".
	 */
	private WSpcInp spcinpVersion = WSpcInp.W_SPC_INP6;

	// constructor
	InputClientProperties(String[] args) throws CollectorException, UserException {

		// The parser supplies both file names used below: the collector settings file and an
		// optional JacORB file.
		CmdLineParser cmd = new CmdLineParser(args);

		String propFileName = cmd.getAppPropertyFileName();

		// start program without params (no property file name)
		if (propFileName == null || propFileName.isEmpty()) {

			// The dialog opens in the working directory.
			JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
	        chooser.setDialogTitle("Open collector.properties file");

			FileFilter propFileFilter = new PropertyFileFilter();

			chooser.setFileFilter(propFileFilter);

			// A null parent gives a dialog with no owner frame. The call blocks until the user
			// approves a file or cancels.
			int answer = chooser.showOpenDialog(null);

			if (answer == JFileChooser.APPROVE_OPTION) {
				propFileName = chooser.getSelectedFile().getPath();
			}
			else {
				// Cancelling or closing the dialog ends the process with status 0, so init never
				// runs without a settings file.
				log4j.info("SPACE Collector exits. Servus...");
				System.exit(0);
			}
		}

		// Stored before loading so that getPropFileName reports the path that was actually read,
		// whether it came from the command line or the dialog.
		this.propFileName = propFileName;
		Properties collectorProperties = Utilities.loadProperties(propFileName);

		String jacorbPropFileName = cmd.getJacorbPropertyFileName();

		Properties jacorbProperties = null;

		// JacORB properties are loaded only when a file was given. The two standard CORBA keys
		// then choose the JacORB ORB and ORB singleton classes.
		if (jacorbPropFileName != null) {
			jacorbProperties = Utilities.loadProperties(jacorbPropFileName);
			jacorbProperties.setProperty("org.omg.CORBA.ORBClass", "org.jacorb.orb.ORB");
			jacorbProperties.setProperty("org.omg.CORBA.ORBSingletonClass", "org.jacorb.orb.ORBSingleton");
		}
		init(collectorProperties, jacorbProperties);
	}

	/**
	 * The order of steps matters. The host, port and timeout must be known before ServerConfig is
	 * built, and the LDS lists must exist before raw levels are flagged and before parameters copy
	 * key names.
	 */
	private void init(Properties collectorProperties, Properties jacorbProperties) throws
			CollectorException, UserException {

		readHostPortProperties(collectorProperties);

		computerName = collectorProperties.getProperty(Property.COMPUTER_NAME
				.getName(), "");

		String tmpSendEmptySpecIfDisabled = collectorProperties.getProperty(
				Property.SEND_EMPTY_SPEC_IF_DISABLE.getName(), "false");
		// Boolean.parseBoolean returns true only for "true" in any letter case; every other text,
		// including the "false" default, gives false.
		sendEmptySpecIfDisabled = tmpSendEmptySpecIfDisabled != null ?
				Boolean.parseBoolean(tmpSendEmptySpecIfDisabled) : false;

		readTestingCallsProperty(collectorProperties);

		readTestingIntervalProperty(collectorProperties);

		readSpcInpVersionProperty(collectorProperties);

		readTimeOutProperty(collectorProperties);

		// The timeout read just above goes into this config, so readTimeOutProperty must run
		// first; its property default is 60.
		ServerConfig spaceOnlineConfig = new ServerConfig(serverHost,
				serverPort, timeout);

		SpaceAdminServer spaceOnlineServer;

		// The form that takes properties is used only when a JacORB file was named on the command
		// line.
		if (jacorbProperties == null) {
			spaceOnlineServer = new SpaceAdminServer(spaceOnlineConfig, true);
		}
		else {
			spaceOnlineServer = new SpaceAdminServer(spaceOnlineConfig, jacorbProperties, true);
		}

		// This admin server goes into the wrapper's first slot; the other two arguments are passed
		// as null.
		SpaceServersWrapper
				.initSpaceAdminServers(spaceOnlineServer, null, null);

		// Maps a tag id to its SampleTag and is used by isTagExist. When the map is null or empty,
		// the whole tag block in the parameter loop is skipped.
		allStandardTags = SampleTagManager.getSampleTagsMap(
				SampleTagType.STANDARD, true);

		// plugins paths
		String plugin_path = collectorProperties.getProperty("plugin_path");
		if (plugin_path != null) {
			// Copied to a JVM system property so other code can read it through
			// System.getProperty. When the property is absent, any value already set stays.
			System.setProperty("plugin_path", plugin_path);
		}

		readLdsIdProperty(collectorProperties);

		readLdsExkeyNum(collectorProperties);

		// Keys are read by index: the exkey property name plus 0 up to count - 1. A missing entry
		// still adds a KeyData, with a null value, so the list size always equals ldsExkeyCount.
		ldsExkeys = new ArrayList<KeyData>(ldsExkeyCount);
		for (int i = 0; i < ldsExkeyCount; i++) {
			String exkeyName = Property.EXKEY_VALUE_PROP.getName() + i;
			String exkeyValue = collectorProperties.getProperty(exkeyName);
			KeyData key = new KeyData(exkeyName, exkeyValue, KeyData.Type.EXKEY,
					false);
			ldsExkeys.add(key);
		}

		readDatkeyNumProperty(collectorProperties);

		ldsDakeys = new ArrayList<KeyData>(ldsDatkeyCount);
		for (int i = 0; i < ldsDatkeyCount; i++) {
			String dakeyName = Property.DAKEY_VALUE_PROP.getName() + i;
			String dakeyValue = collectorProperties.getProperty(dakeyName);
			KeyData key = new KeyData(dakeyName, dakeyValue, KeyData.Type.DAKEY,
					false);
			ldsDakeys.add(key);
		}

		// Receives the server address, the LDS id and both lists. The parameter loop later copies
		// names from these lists through getName, so this call must come before it.
		RequestHelper.fillUpKeyNames(serverHost, serverPort, ldsId, ldsExkeys,
				ldsDakeys, true);

		// Flags are set on the lists built above, by position, so the lists have to exist first.
		readExkeysRawLevelProperty(collectorProperties);

		readDakeysRawLevelProperty(collectorProperties);

		// The property default is "1", so a file without a parameter count still yields one
		// parameter, p0.
		readNumParametersProperty(collectorProperties);

		parameters = new ArrayList<Parameter>(numParameters);
		for (int i = 0; i < numParameters; i++) {
			// Starts from copies of the LDS lists, so later changes to this parameter's keys leave
			// the shared LDS KeyData objects untouched.
			Parameter parameter = new Parameter(getLdsExkeys(), getLdsDakeys());

			List<KeyData> exkeys = new ArrayList<KeyData>(ldsExkeyCount);
			// Starts as true when p<i> lists a raw level at slot 0, even if no p<i> key values are
			// given. For example, a file holding only "p0." raw-level slot 0 = 1 replaces the list
			// with all-null values and marks key 1 as raw.
			boolean isExkeysExists = collectorProperties.getProperty(P + i + DOT
					+ Property.LDS_EXKEY_RAWLEVEL_PROP.getName() + 0) != null;
			for (int k = 0; k < ldsExkeyCount; k++) {
				String exkeyName = Property.EXKEY_VALUE_PROP.getName() + k;
				String exkeyValue = collectorProperties.getProperty(P + i + DOT
						+ exkeyName);
				if (exkeyValue != null) {
					isExkeysExists = true;
				}
				// Parameter keys take the LDS key names
				KeyData key = new KeyData(ldsExkeys.get(k).getName(), exkeyValue,
						KeyData.Type.EXKEY, false);
				exkeys.add(key);
			}
			// If at least one p<i>.exkey value or raw level is given (a file written by Save holds
			// only the raw level of a raw key), the whole LDS exkey list is replaced for
			// this parameter. Keys not given then carry a null value rather than the LDS value.
			// Raw-level flags are read against this new list.
			if (isExkeysExists) {
				// Each index listed for p<i> must be smaller than ldsExkeyCount, because it is
				// looked up in this new list with List.get.
				readExkeysRawLevelProperty(collectorProperties, i, exkeys);
				parameter.setExkeys(exkeys);
			}

			List<KeyData> dakeys = new ArrayList<KeyData>(ldsExkeyCount);
			boolean isDakeysExist = collectorProperties.getProperty(P + i + DOT
					+ Property.LDS_DAKEY_RAWLEVEL_PROP.getName() + 0) != null;
			// Built the same way as the exkeys: a p<i> dakey value or a p<i> dakey raw level at
			// slot 0 replaces the whole LDS dakey list for this parameter.
			for (int k = 0; k < ldsDatkeyCount; k++) {
				String dakeyName = Property.DAKEY_VALUE_PROP.getName() + k;
				String dakeyValue = collectorProperties.getProperty(P + i + DOT
						+ dakeyName);
				if (dakeyValue != null) {
					isDakeysExist = true;
				}
				// Parameter keys take the LDS key names
				KeyData key = new KeyData(ldsDakeys.get(k).getName(),
						dakeyValue, KeyData.Type.DAKEY, false);
				dakeys.add(key);
			}
			if (isDakeysExist) {
				readDakeysRawLevelProperty(collectorProperties, i, dakeys);
				parameter.setDakeys(dakeys);
			}

			String paramName = collectorProperties.getProperty(P + i
					+ DOT + Property.PARAMETER_NAME.getName(), "");
			parameter.setName(paramName);

			String paramUnit = collectorProperties.getProperty(P + i
					+ DOT + Property.PARAMETER_UNIT.getName(), "");
			parameter.setUnit(paramUnit);

			if (allStandardTags != null && allStandardTags.size() > 0) {
				// Read through readIntProperty, so the count defaults to 0 and a negative count is
				// taken as its absolute value.
				int tagIdNum = readTagNumProperty(collectorProperties, i);
				List<SampleTag> sampleTags = new ArrayList<SampleTag>();
				for (int k = 0; k < tagIdNum; k++) {
					String tIdName = Property.SAMPLE_TAG_ID.getName() + k;
					String tIdValue = collectorProperties.getProperty(P + i
							+ DOT + tIdName);
					int tId = 0;
					// A missing value gives parseInt(null), which throws, so both missing and
					// unparsable tag ids become 0 and are skipped. Ids not found in the standard
					// map are dropped without notice.
					try {
						tId = Integer.parseInt(tIdValue);
					} catch (Exception e) {
						tId = 0;
					}
					if (tId != 0) {
						SampleTag st = isTagExist(tId);
						if (st != null) {
							sampleTags.add(st);
						}
					}
				}
				parameter.setSampleTags(sampleTags);
			}

			collectorProperties.getProperty(P + i
					+ DOT + Property.PARAMETER_NAME.getName(), "");
			parameter.setName(paramName);

			String specSent = collectorProperties.getProperty(P + i
					+ DOT + Property.SPEC_IS_SENT.getName(), "");
			// Only "Y" or "y" sets the flag; the empty default leaves it false.
			parameter.setIsSpecSent("Y".equalsIgnoreCase(specSent));

			String extSpecSent = collectorProperties.getProperty(P + i
					+ DOT + Property.EXT_SPEC_IS_SENT.getName(), "");
			parameter.setExtSpecSent("Y".equalsIgnoreCase(extSpecSent));

			String limitsEnable = collectorProperties.getProperty(P + i
					+ DOT + Property.SPEC_LIMITS_ENABLE.getName(), "NNNN");
			// A five-character field carries the target flag in its last character. For example,
			// "YNYNY" gives target "Y" and limits "YNYN". Any other length gives target "N", and
			// text longer than four characters is cut to its first four.
			String targetEnable = limitsEnable.length() == 5 ? String
					.valueOf(limitsEnable.charAt(4)) : "N";
			if(limitsEnable.length() > 4) {
				limitsEnable = limitsEnable.substring(0, 4);
			}

			// The spec readers default a missing key to "0", which gives 0.0. Only a value that is
			// present but blank gives null. Unlike readDoubleProperty, they keep the sign, so
			// negative limits survive.
			Double specUpper = readSpecUpperProperty(collectorProperties, i);
			Double specTarget = readSpecTargetProperty(collectorProperties, i);
			Double specLower = readSpecLowerProperty(collectorProperties, i);

			// The annotation hides the deprecation warning for this SpaceSpecLimits constructor.
			@SuppressWarnings("deprecation")
			SpaceSpecLimits spaceSpecLimits = new SpaceSpecLimits(specUpper,
					specTarget, specLower, limitsEnable, targetEnable);
			parameter.setSpecLimit(spaceSpecLimits);

			Double specExtUpper = readExtSpecUpperProperty(collectorProperties,
					i);
			Double specExtLower = readExtSpecLowerProperty(collectorProperties,
					i);
			// Two flag characters, defaulting to "NN" when the property is missing.
			String extLimitsEnable = collectorProperties.getProperty(P + i
					+ DOT + Property.EXT_SPEC_LIMITS_ENABLE.getName(), "NN");
			SpaceExtSpecLimits spaceExtSpecLimits = new SpaceExtSpecLimits(
					specExtUpper, specExtLower, extLimitsEnable);
			parameter.setExtSpecLimit(spaceExtSpecLimits);

			String acceptLimitSent = collectorProperties.getProperty(P + i
					+ DOT + Property.ACCEPTANCE_IS_SENT.getName(), "");
			parameter.setAcceptanceLimitSent("Y".equalsIgnoreCase(acceptLimitSent));

			Double acceptUpper = readAcceptanceUpperProperty(collectorProperties,
					i);
			Double acceptLower = readAcceptanceLowerProperty(collectorProperties,
					i);

			AcceptanceLimits acceptanceLimits = new AcceptanceLimits(
					acceptUpper, acceptLower);
			parameter.setAcceptanceLimits(acceptanceLimits);

			// The count already has its sign dropped by readIntProperty. Any positive count
			// selects raw values; zero selects compressed statistics.
			int rvNum = readRvNumProperty(collectorProperties, i);
			rvNum = Math.abs(rvNum);
			SpaceStatistics spaceStatistics = new SpaceStatistics();
			// The raw-value branch keeps the sample size, mean and range. The compressed branch
			// keeps the sample size plus five summary values read from p<i> keys that default to
			// 0.
			if (rvNum > 0) {
				parameter.setType(Parameter.Type.RAW_VALUES);
				spaceStatistics.setSampleSize(rvNum);
				double rvMean = readRvMeanProperty(collectorProperties, i);
				spaceStatistics.setMean(rvMean);
				double rvRange = readRvRange(collectorProperties, i);
				spaceStatistics.setRange(rvRange);
				parameter.setStatistics(spaceStatistics);
				parameter.setRandomRawValues(false, false);
			} else {
				parameter.setType(Parameter.Type.COMPRESSED);
				int statSampleSize = readStatSampleSizeProperty(
						collectorProperties, i);
				spaceStatistics.setSampleSize(statSampleSize);
				double statMean = readStatMeanProperty(collectorProperties, i);
				spaceStatistics.setMean(statMean);
				double statSigma = readStatSigmaProperty(collectorProperties, i);
				spaceStatistics.setSigma(statSigma);
				double statMin = readStatMinProperty(collectorProperties, i);
				spaceStatistics.setMin(statMin);
				double statMax = readStatMaxProperty(collectorProperties, i);
				spaceStatistics.setMax(statMax);
				double statMedian = readStatMedianProperty(collectorProperties, i);
				spaceStatistics.setMedian(statMedian);
				parameter.setStatistics(spaceStatistics);
			}

			String tmpAttrSampleSize = collectorProperties.getProperty(P + i
					+ DOT + Property.ATTR_SAMPLE_SIZE.getName());
			// An attribute sample size, if present, overrides the type chosen above and reuses the
			// same statistics object. The mean is copied into min, max and median, and sigma is
			// set to 0. For example, an attribute mean of "-2.5" becomes 2.5 in all four fields.
			if (tmpAttrSampleSize != null) {
				parameter.setType(Parameter.Type.ATTRIBUTIVE);

				int attrSampleSize = readAttrSampleSizeProperty(tmpAttrSampleSize);
				spaceStatistics.setSampleSize(attrSampleSize);
				double attrMeanValue = readAttrMeanValueProperty(
						collectorProperties, i);
				attrMeanValue = Math.abs(attrMeanValue);
				spaceStatistics.setMean(attrMeanValue);
				spaceStatistics.setSigma(0.0);
				spaceStatistics.setMin(attrMeanValue);
				spaceStatistics.setMax(attrMeanValue);
				spaceStatistics.setMedian(attrMeanValue);

				int numAttrRows = readNumAttrRowsProperty(collectorProperties,
						i);
				List<SpaceAttributiveData> attrData = new ArrayList<SpaceAttributiveData>(
						numAttrRows);
				// Each row k reads three attribute values, which default to "-", and a count that
				// defaults to "1" when its key is missing.
				for (int k = 0; k < numAttrRows; k++) {
					String attr0value = collectorProperties.getProperty(P + i
							+ DOT + Property.ATTR0_VALUE.getName() + k, "-");
					String attr1value = collectorProperties.getProperty(P + i
							+ DOT + Property.ATTR1_VALUE.getName() + k, "-");
					String attr2value = collectorProperties.getProperty(P + i
							+ DOT + Property.ATTR2_VALUE.getName() + k, "-");

					int count = readAttrCountsProperty(collectorProperties, i,
							k);

					SpaceAttributiveData spaceAttrData = new SpaceAttributiveData(
							attr0value, attr1value, attr2value, count);
					attrData.add(spaceAttrData);

				}

				parameter.setStatistics(spaceStatistics);
				parameter.setAttributiveDataAt(attrData);
			}

			parameters.add(parameter);
		}

		String optName = null;
		String optValue = null;
		// Options are numbered from 1, and the loop stops at the first index missing either a name
		// or a value. With names 1, 2 and 4, only 1 and 2 are read. If a name repeats, the later
		// index overwrites the earlier one in the map.
		for (int optIdx = 1; (optName = collectorProperties
				.getProperty(Property.INPUT_OPTION_NAME.getName() + optIdx)) != null
				&& (optValue = collectorProperties
						.getProperty(Property.INPUT_OPTION_VALUE.getName()
								+ optIdx)) != null; optIdx++) {
			inputOptions.put(optName, optValue);
		}

		// Logs the summary built by toString.
		log4j.info(this);
	}

	private static int readTagNumProperty(Properties properties, int pn)
			throws CollectorException {
		return readIntProperty(properties, P + pn + DOT
				+ Property.SAMPLE_TAGS.getName(), "0");
	}

	/**
	 * Reads the numbered LDS raw-level keys 0, 1, 2 and so on until the first one is missing. Each
	 * value is an index into ldsExkeys whose key gets marked raw. For example, entries 0 = 2 and 1
	 * = 0 mark keys 2 and 0. Every index must be below the list size.
	 */
	private void readExkeysRawLevelProperty(Properties properties)
			throws CollectorException {
		int counter = 0;
		String tmp = null;
		try {
			while ((tmp = properties
					.getProperty(Property.LDS_EXKEY_RAWLEVEL_PROP.getName()
							+ counter)) != null) {
				int exkeyIdx = Integer.valueOf(tmp);
				KeyData key = ldsExkeys.get(exkeyIdx);
				key.setRawKey(true);
				counter++;
			}
		} catch (NumberFormatException e) {
			throw new CollectorException(
					"Error parsing exkeys raw level property = " + tmp, e);
		}
	}

	/**
	 * Works the same as the LDS version but reads "p<pn>." keys and marks keys in the list passed
	 * in, which is the parameter's own replacement list.
	 */
	private static void readExkeysRawLevelProperty(Properties properties, int pn,
			List<KeyData> exkeys) throws CollectorException {
		int counter = 0;
		String tmp = null;
		try {
			while ((tmp = properties.getProperty(P + pn + DOT
					+ Property.LDS_EXKEY_RAWLEVEL_PROP.getName() + counter)) != null) {
				int exkeyIdx = Integer.valueOf(tmp);
				KeyData key = exkeys.get(exkeyIdx);
				key.setRawKey(true);
				counter++;
			}
		} catch (NumberFormatException e) {
			throw new CollectorException(
					"Error parsing exkeys raw level property = " + tmp, e);
		}
	}

	/**
	 * Works like the exkey version on ldsDakeys; a text that does not parse is wrapped in
	 * CollectorException.
	 */
	private void readDakeysRawLevelProperty(Properties properties)
			throws CollectorException {
		int counter = 0;
		String tmp = null;
		try {
			while ((tmp = properties
					.getProperty(Property.LDS_DAKEY_RAWLEVEL_PROP.getName()
							+ counter)) != null) {
				int exkeyIdx = Integer.valueOf(tmp);
				KeyData key = ldsDakeys.get(exkeyIdx);
				key.setRawKey(true);
				counter++;
			}
		} catch (NumberFormatException e) {
			throw new CollectorException(
					"Error parsing datkeys raw level property = " + tmp, e); //$NON-NLS-1$
		}
	}

	/**
	 * Marks raw dakeys in the given parameter list, following p<pn>.-prefixed numbered keys until
	 * the first gap.
	 */
	private static void readDakeysRawLevelProperty(Properties properties, int pn,
			List<KeyData> dakeys) throws CollectorException {
		int counter = 0;
		String tmp = null;
		try {
			while ((tmp = properties.getProperty(P + pn + DOT
					+ Property.LDS_DAKEY_RAWLEVEL_PROP.getName() + counter)) != null) {
				int exkeyIdx = Integer.valueOf(tmp);
				KeyData key = dakeys.get(exkeyIdx);
				key.setRawKey(true);
				counter++;
			}
		} catch (NumberFormatException e) {
			throw new CollectorException(
					"Error parsing datkeys raw level property = " + tmp, e); //$NON-NLS-1$
		}
	}

	/**
	 * Trims the text, returns 0 for blank and otherwise returns the absolute value. For example, "
	 * -7 " gives 7. A parse failure is rethrown as CollectorException naming the property and its
	 * text.
	 */
	private static int readIntProperty(Properties properties, String propName,
			String defaultValue) throws CollectorException {

		String attrValue = null;
		try {
			attrValue = properties.getProperty(propName, defaultValue).trim();
			return (attrValue.length() == 0) ? 0 : Math.abs(Integer
					.parseInt(attrValue));
		} catch (NumberFormatException e) {
			throw new CollectorException("Error parsing " + propName
					+ " property = " + attrValue, e);
		}
	}

	/**
	 * Works the same way for doubles: blank gives 0, otherwise the absolute value, and parse
	 * errors become CollectorException.
	 */
	private static double readDoubleProperty(Properties properties,
			String propName, String defaultValue) throws CollectorException {

		String attrValue = null;
		try {
			attrValue = properties.getProperty(propName, defaultValue).trim();
			return (attrValue.length() == 0) ? 0 : Math.abs(Double
					.parseDouble(attrValue));
		} catch (NumberFormatException e) {
			throw new CollectorException("Error parsing " + propName
					+ " property = " + attrValue, e);
		}
	}

	/**
	 * Splits the value at its first colon. The port text is parsed as an int and then cast to
	 * short. For example, "srv:40000" stores -25536, and getBindString masks that back to 40000.
	 * "a:b:1" fails because "b:1" is not a number.
	 */
	private void readHostPortProperties(Properties properties) throws CollectorException {
		String tmpHost = properties.getProperty(Property.SPACE_ONLINE_SERVER
				.getName());
		try {

			if (tmpHost != null && tmpHost.indexOf(":") != -1) {
				this.serverHost = tmpHost.substring(0, tmpHost
						.indexOf(":"));
				this.serverPort = (short) Integer.parseInt(tmpHost.substring(tmpHost
						.indexOf(":") + 1));
			}
		} catch (NumberFormatException e) {
			throw new CollectorException(
					"Error parsing host and port properties = " + tmpHost, e);
		}
	}

	/**
	 * A missing count for a row defaults to 1, not 0.
	 */
	private static int readAttrCountsProperty(Properties properties, int i, int k)
			throws CollectorException {
		return readIntProperty(properties, P + i + DOT
				+ Property.ATTR_COUNT_VALUE.getName() + k, "1");
	}

	private static int readNumAttrRowsProperty(Properties properties, int i)
			throws CollectorException {
		return readIntProperty(properties, P + i + DOT
				+ Property.ATTR_COUNTS_NUM_ROWS.getName(), "0");
	}

	private static double readAttrMeanValueProperty(Properties properties, int i)
			throws CollectorException {
		return readDoubleProperty(properties, P + i + DOT
				+ Property.ATTR_MEAN.getName(), "0");
	}

	/**
	 * Receives the text already fetched by init, which is never null here. Blank gives 0, and a
	 * negative size is taken as its absolute value.
	 */
	private static int readAttrSampleSizeProperty(String tmpAttrSampleSize)
			throws CollectorException {
		try {
			int attrSampleSize = (tmpAttrSampleSize.trim().length() != 0) ? Integer
					.parseInt(tmpAttrSampleSize)
					: 0;
			attrSampleSize = Math.abs(attrSampleSize);
			return attrSampleSize;
		} catch (NumberFormatException e) {
			throw new CollectorException(
					"Error parsing attr sample size property = "
							+ tmpAttrSampleSize, e);
		}
	}

	/**
	 * This reader and the ones below through readRvNumProperty all build a "p<i>." key, default to
	 * "0" and return a value without its sign.
	 */
	private static double readStatMedianProperty(Properties properties, int i)
			throws CollectorException {
		return readDoubleProperty(properties, P + i + DOT
				+ Property.STAT_MEDIAN.getName(), "0");
	}

	private static double readStatMaxProperty(Properties properties, int i)
			throws CollectorException {
		return readDoubleProperty(properties, P + i + DOT
				+ Property.STAT_MAX.getName(), "0");
	}

	private static double readStatMinProperty(Properties properties, int i)
			throws CollectorException {
		return readDoubleProperty(properties, P + i + DOT
				+ Property.STAT_MIN.getName(), "0");
	}

	private static double readStatSigmaProperty(Properties properties, int i)
			throws CollectorException {
		return readDoubleProperty(properties, P + i + DOT
				+ Property.STAT_SIGMA.getName(), "0");
	}

	private static double readStatMeanProperty(Properties properties, int i)
			throws CollectorException {
		return readDoubleProperty(properties, P + i + DOT
				+ Property.STAT_MEAN.getName(), "0");
	}

	private static int readStatSampleSizeProperty(Properties properties, int i)
			throws CollectorException {
		return readIntProperty(properties, P + i + DOT
				+ Property.STAT_SAMPLE_SIZE.getName(), "0");
	}

	private static double readRvRange(Properties properties, int i)
			throws CollectorException {
		return readDoubleProperty(properties, P + i + DOT
				+ Property.RV_RANGE.getName(), "0");
	}

	private static double readRvMeanProperty(Properties properties, int i)
			throws CollectorException {
		return readDoubleProperty(properties, P + i + DOT
				+ Property.RV_MEAN.getName(), "0");
	}

	private static int readRvNumProperty(Properties properties, int i)
			throws CollectorException {
		return readIntProperty(properties, P + i + DOT + Property.RV_NUM.getName(),
				"0");
	}

	/**
	 * The spec, extended spec and acceptance readers below share one rule: a missing key gives
	 * 0.0, blank text gives null, and any other text keeps its sign.
	 */
	private static Double readSpecLowerProperty(Properties properties, int i)
			throws CollectorException {
		String tmpSpecLower = null;
		try {
			tmpSpecLower = properties.getProperty(P + i + DOT
					+ Property.SPEC_LOWER.getName(), "0");
			return (tmpSpecLower.trim().length() != 0) ? Double
					.valueOf(tmpSpecLower) : null;

		} catch (NumberFormatException e) {
			throw new CollectorException("Error parsing spec lower property = "
					+ tmpSpecLower, e);
		}
	}

	private static Double readSpecTargetProperty(Properties properties, int i)
			throws CollectorException {
		String tmpSpecTarget = null;
		try {
			tmpSpecTarget = properties.getProperty(P + i + DOT
					+ Property.SPEC_TARGET.getName(), "0");
			return (tmpSpecTarget.trim().length() != 0) ? Double
					.valueOf(tmpSpecTarget) : null;

		} catch (NumberFormatException e) {
			throw new CollectorException("Error parsing spec target property = "
					+ tmpSpecTarget, e);
		}
	}

	private static Double readSpecUpperProperty(Properties properties, int i)
			throws CollectorException {
		String tmpSpecUpper = null;
		try {
			tmpSpecUpper = properties.getProperty(P + i + DOT
					+ Property.SPEC_UPPER.getName(), "0");
			return (tmpSpecUpper.trim().length() != 0) ? Double
					.valueOf(tmpSpecUpper) : null;
		} catch (NumberFormatException e) {
			throw new CollectorException("Error parsing spec upper property = "
					+ tmpSpecUpper, e);
		}
	}

	private static Double readExtSpecLowerProperty(Properties properties, int i)
			throws CollectorException {
		String tmpSpecLower = null;
		try {
			tmpSpecLower = properties.getProperty(P + i + DOT
					+ Property.EXT_SPEC_LOWER.getName(), "0");
			return (tmpSpecLower.trim().length() != 0) ? Double
					.valueOf(tmpSpecLower) : null;

		} catch (NumberFormatException e) {
			throw new CollectorException("Error parsing spec lower property = "
					+ tmpSpecLower, e);
		}
	}

	private static Double readExtSpecUpperProperty(Properties properties, int i)
			throws CollectorException {
		String tmpSpecUpper = null;
		try {
			tmpSpecUpper = properties.getProperty(P + i + DOT
					+ Property.EXT_SPEC_UPPER.getName(), "0");
			return (tmpSpecUpper.trim().length() != 0) ? Double
					.valueOf(tmpSpecUpper) : null;
		} catch (NumberFormatException e) {
			throw new CollectorException("Error parsing spec upper property = "
					+ tmpSpecUpper, e);
		}
	}

	private static Double readAcceptanceLowerProperty(Properties properties,
			int i) throws CollectorException {
		String tmpSpecLower = null;
		try {
			tmpSpecLower = properties.getProperty(P + i + DOT
					+ Property.ACCEPTANCE_LOWER.getName(), "0");
			return (tmpSpecLower.trim().length() != 0) ? Double
					.valueOf(tmpSpecLower) : null;

		} catch (NumberFormatException e) {
			throw new CollectorException("Error parsing spec lower property = "
					+ tmpSpecLower, e);
		}
	}

	private static Double readAcceptanceUpperProperty(Properties properties,
			int i) throws CollectorException {
		String tmpSpecUpper = null;
		try {
			tmpSpecUpper = properties.getProperty(P + i + DOT
					+ Property.ACCEPTANCE_UPPER.getName(), "0");
			return (tmpSpecUpper.trim().length() != 0) ? Double
					.valueOf(tmpSpecUpper) : null;
		} catch (NumberFormatException e) {
			throw new CollectorException("Error parsing spec upper property = "
					+ tmpSpecUpper, e);
		}
	}

	/**
	 * Defaults to 1, so one parameter is built when the count is absent.
	 */
	private void readNumParametersProperty(Properties properties)
			throws CollectorException {
		numParameters = readIntProperty(properties, Property.PARAMETERS_NUM
				.getName(), "1");
	}

	private void readDatkeyNumProperty(Properties properties)
			throws CollectorException {

		ldsDatkeyCount = readIntProperty(properties, Property.LDS_NUM_DAKEYS
				.getName(), "0");
	}

	private void readLdsExkeyNum(Properties properties) throws CollectorException {
		ldsExkeyCount = readIntProperty(properties, Property.LDS_NUM_EXKEYS
				.getName(), "0");
	}

	private void readLdsIdProperty(Properties properties)
			throws CollectorException {
		ldsId = readIntProperty(properties, Property.LDS_ID.getName(), "0");
	}

	private void readTimeOutProperty(Properties properties)
			throws CollectorException {
		timeout = readIntProperty(properties, Property.LONG_REQUEST_TIMEOUT
				.getName(), "60");
	}

	private void readSpcInpVersionProperty(Properties properties)
			throws CollectorException {
		// Maps the integer version read from the file, default 6, through WSpcInp.valueOf.
		spcinpVersion = WSpcInp.valueOf(readIntProperty(properties,
				Property.SPCINP_VERSION.getName(), "6"));
	}

	private void readTestingIntervalProperty(Properties properties)
			throws CollectorException {
		testingInterval = readIntProperty(properties,
				Property.AUTOMATIC_TESTING_INTERVAL.getName(), "0");
	}

	private void readTestingCallsProperty(Properties properties)
			throws CollectorException {
		// Defaults to one call when the property is absent.
		testingCalls = readIntProperty(properties,
				Property.NUMBER_OF_AUTOMATIC_TESTING_CALLS.getName(), "1");
	}

	/**
	 * Represent all LDS relevant properties
	 */
	private int ldsId = -1;

	/**
	 * Both lists are null until init builds them, and each holds exactly its configured count of
	 * keys, in index order.
	 */
	private List<KeyData> ldsExkeys;
	private List<KeyData> ldsDakeys;

	private int ldsExkeyCount = 0;
	private int ldsDatkeyCount = 0;

	private boolean sendEmptySpecIfDisabled;

	/** The settings file read, as given with -f or chosen in the file chooser. */
	private String propFileName;

	// SPC inputs:
	private int numParameters = 1;
	private List<Parameter> parameters;

	// Input options read from the properties file
	private Map<String, String> inputOptions = new HashMap<String, String>();

	/**
	 * Short context strings, built from the same getters, for messages that need to name the LDS
	 * or the server.
	 */
	String getLdsContextInfo() {
		return "LDS Id = " + getLdsId();
	}

	String getHostAndPortContextInfo() {
		return " (" + getServerHost() + ":"
				+ getServerPort() + ")";
	}

	/**
	 * @return the settings file read, as given with -f or chosen in the file chooser
	 */
	public String getPropFileName() {
		return propFileName;
	}

	public String getServerHost() {
		return serverHost;
	}

	public short getServerPort() {
		return serverPort;
	}

	public int getLdsId() {
		return ldsId;
	}

	public int getTestingCalls() {
		return testingCalls;
	}

	public int getTestingInterval() {
		return testingInterval;
	}

	public boolean isSendEmptySpecIfDisabled() {
		return sendEmptySpecIfDisabled;
	}

	/**
	 * Each entry is a new KeyData made with the copy constructor, so callers can change the copies
	 * without touching the LDS list.
	 */
	public List<KeyData> getLdsExkeys() {
		List<KeyData> copyExkeys = new ArrayList<KeyData>();
		for (KeyData key : ldsExkeys) {
			KeyData copyKey = new KeyData(key);
			copyExkeys.add(copyKey);
		}
		return copyExkeys;
	}

	public List<KeyData> getLdsDakeys() {
		List<KeyData> copyDakeys = new ArrayList<KeyData>();
		for (KeyData key : ldsDakeys) {
			KeyData copyKey = new KeyData(key);
			copyDakeys.add(copyKey);
		}
		return copyDakeys;
	}

	/**
	 * Exkey values come first, then dakey values, each taken from getValueAtSmplLevel.
	 */
	public String[] getAllLdsKeys() {
		List<String> allKeyValues = new ArrayList<String>();
		for (KeyData key : ldsExkeys) {
			allKeyValues.add(key.getValueAtSmplLevel());
		}
		for (KeyData key : ldsDakeys) {
			allKeyValues.add(key.getValueAtSmplLevel());
		}

		String[] allKeyValuesArray = new String[allKeyValues.size()];
		allKeyValues.toArray(allKeyValuesArray);
		return allKeyValuesArray;
	}

	public String[] getLdsExkeyNames() {
		// Sized from the configured count, which matches the list size because init adds one key
		// per index.
		String[] exkeyNames = new String[getLdsExkeyNum()];
		for (int i = 0; i < ldsExkeys.size(); i++) {
			KeyData key = ldsExkeys.get(i);
			exkeyNames[i] = key.getName();
		}
		return exkeyNames;
	}

	public String[] getLdsDakeyNames() {
		String[] dakeyNames = new String[getLdsDatkeyNum()];
		for (int i = 0; i < ldsDakeys.size(); i++) {
			KeyData key = ldsDakeys.get(i);
			dakeyNames[i] = key.getName();
		}
		return dakeyNames;
	}

	int getLdsExkeyNum() {
		return ldsExkeyCount;
	}

	int getLdsDatkeyNum() {
		return ldsDatkeyCount;
	}

	public List<Parameter> getParameters() {
		return parameters;
	}

	/**
	 * Falls back to a fresh Parameter built from copies of the LDS keys when the parameter count
	 * was 0.
	 */
	public Parameter getParameter() {
		return parameters.isEmpty() ? new Parameter(getLdsExkeys(),
				getLdsDakeys()) : parameters.get(0);
	}

	public Map<String, String> getInputOptions() {
		return inputOptions;
	}

	/**
	 * Collects the positions of keys flagged raw. For example, flags on keys 0 and 2 give {0, 2}.
	 */
	public int[] getLdsRawLevelExKeys() {
		List<Integer> ldsRawExkeyIndexes = new ArrayList<Integer>();
		for (int i = 0; i < ldsExkeys.size(); i++) {
			KeyData key = ldsExkeys.get(i);
			if (key.isRawKey()) {
				ldsRawExkeyIndexes.add(i);
			}
		}

		int[] ldsRawExkeyIndexesArray = new int[ldsRawExkeyIndexes.size()];
		for (int i = 0; i < ldsRawExkeyIndexesArray.length; i++) {
			ldsRawExkeyIndexesArray[i] = ldsRawExkeyIndexes.get(i);
		}
		return ldsRawExkeyIndexesArray;
	}

	/**
	 * Does the same for dakeys: the positions of raw-flagged keys, in ascending order.
	 */
	public int[] getLdsRawLevelDaKeys() {
		List<Integer> ldsRawDakeyIndexes = new ArrayList<Integer>();
		for (int i = 0; i < ldsDakeys.size(); i++) {
			KeyData key = ldsDakeys.get(i);
			if (key.isRawKey()) {
				ldsRawDakeyIndexes.add(i);
			}
		}

		int[] ldsRawDakeyIndexesArray = new int[ldsRawDakeyIndexes.size()];
		for (int i = 0; i < ldsRawDakeyIndexesArray.length; i++) {
			ldsRawDakeyIndexesArray[i] = ldsRawDakeyIndexes.get(i);
		}
		return ldsRawDakeyIndexesArray;
	}

	public int getTimeout() {
		return timeout;
	}

	public WSpcInp getSpcinpVersion() {
		return spcinpVersion;
	}

	// Map to collect all known Standard tags
	private Map<Integer, SampleTag> allStandardTags;

	/**
	 * Passes the configured computer name to SpaceCoreUtilities.resolveComputerName.
	 */
	public String getSenderAddress() {
		return SpaceCoreUtilities.resolveComputerName(computerName);
	}

	public String getBindString() {
		// The mask turns the signed short back into its 0 to 65535 value, so a stored port of
		// -25536 prints as 40000.
		return getServerHost() + ":" + (getServerPort() & 0xFFFF);
	}

	/**
	 * Returns the standard tag with this id, or null when the map has none.
	 */
	private SampleTag isTagExist (int tagId) {
		if (allStandardTags.containsKey(new Integer(tagId))) {
			return allStandardTags.get(new Integer(tagId));
		}
		return null;
	}

	@Override
	public String toString() {
		// Lists only the host, port, LDS id and the two testing values; init logs this text once
		// it has finished.
		StringBuilder dbgMsg = new StringBuilder();

		dbgMsg.append("\n");
		dbgMsg.append("host..............<" + serverHost + ">\n");
		dbgMsg.append("port..............<" + serverPort + ">\n");
		dbgMsg.append("Lds Id............<" + ldsId + ">\n");
		dbgMsg.append("Testing calls.....<" + testingCalls + ">\n");
		dbgMsg.append("Testing interval..<" + testingInterval + ">\n");

		return dbgMsg.toString();
	}

	// ***************************************************************************************
	/**
	 * JFileChooser filter class to show only files whose path ends with "properties"
	 *
	 */
	private static class PropertyFileFilter extends javax.swing.filechooser.FileFilter {

		@Override
		public boolean accept(File f) {
			// This matches on the end of the absolute path, without requiring a dot. For example,
			// "myproperties" is accepted. Directories are shown so the user can open them.
			String path = f.getAbsolutePath();
			return f.isDirectory() || path.endsWith("properties");
		}

		@Override
		public String getDescription() {
			// This text appears in the dialog's file-type selector.
			return "Collector Property Files";
		}
	}
}
