package com.talriro.space.inputclient.csvimp;

import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.inputapi.SpaceAttributiveData;
import com.talriro.space.inputapi.SpaceControlLimits;
import com.talriro.space.inputapi.SpaceRawControlLimits;
import com.talriro.space.inputapi.SpaceRawValue;
import com.talriro.space.inputapi.SpaceSample;
import com.talriro.space.inputapi.SpaceSpecLimits;
import com.talriro.space.inputapi.SpaceStatistics;
import com.talriro.space.inputclient.CollectorException;
import com.talriro.space.inputclient.InputClientProperties;
import com.talriro.utility.CamCSVParser;
import com.talriro.utility.CamStringDecorator;
import com.talriro.utility.Localizer;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This model/controller manage the operations of search and create the SPACE-I info 
 * from the parsed CSV lines. The csv input format for SPC data import is defined in the SPACE-I 
 * Input API.
 **/
public final class CollectorCSVImportModel extends AbstractCSVImportModel {

	private static final String SAMPLE_ID = "SAMPLE_ID";
	private static final String PARAMETER = "PARAMETER";
	private static final String UNIT = "UNIT";
	private static final String SAMPLE_DATE = "SAMPLE_DATE";
	private static final String SAMPLE_SIZE = "SAMPLE_SIZE";

	private static final String MV = "MV";
	private static final String MEDIAN = "MEDIAN";
	private static final String MAX = "MAX";
	private static final String MIN = "MIN";
	private static final String SIGMA = "SIGMA";

	private static final String RAW_VALUE = "RAW_VALUE";

	private static final String SPEC_TARGET = "SPEC_TARGET";
	private static final String SPEC_LOWER = "SPEC_LOWER";
	private static final String SPEC_UPPER = "SPEC_UPPER";

	private static final String MV_UCL = "MV_UCL";
	private static final String MV_CENTER = "MV_CENTER";
	private static final String MV_LCL = "MV_LCL";
	private static final String SIGMA_UCL = "SIGMA_UCL";
	private static final String SIGMA_CENTER = "SIGMA_CENTER";
	private static final String SIGMA_LCL = "SIGMA_LCL";
	private static final String RANGE_UCL = "RANGE_UCL";
	private static final String RANGE_CENTER = "RANGE_CENTER";
	private static final String RANGE_LCL = "RANGE_LCL";

	private static final String RAW_UCL = "RAW_UCL";
	private static final String RAW_CENTER = "RAW_CENTER";
	private static final String RAW_LCL = "RAW_LCL";

	private static final String COM_EXTERN = "COM_EXTERN";
	private static final String FLAG_EXTERN = "FLAG_EXTERN";
	private static final String INP_RAW_CL_FLAG = "INP_RAW_CL_FLAG";
	private static final String INP_CL_FLAG = "INP_CL_FLAG";

	private static final String ACCEPTANCE_CHECK_FLAGS = "ACCEPTANCE_CHECK_FLAGS";
	private static final String ATTRIBUTE_COUNT = "ATTRIBUTE_COUNT";

	private InputClientProperties props;
	private Hashtable<String, String> defaultValuesTable = new Hashtable<String, String>();
	private Hashtable<String, String> fixedValuesTable = new Hashtable<String, String>();
	private String[] columnsNames = null;
	/**
	 * Non-empty cells of the rows of the current sample; later rows overwrite earlier ones.
	 */
	private Hashtable<String, Object> currRowTable = new Hashtable<String, Object>();

	private int readRows = 0;
	private boolean rawValuesAvailable = true;
	/**
	 * "" means no data row with a sample id has been read yet.
	 */
	private String previousSampleId = "";
	private int sampleIdColIndex = -1;

	// Global information about samples
	private String parameterName = "";
	private String parameterUnit = "";
	private String sampleDate = null;
	// Items: column keys - columns of permutations items - <sampleNumber>
	// Second DataType == String
	private Vector<String> keyValues[] = null;

	// statistics
	private String mv = null;
	private String sigma = null;
	private String min = null;
	private String max = null;
	private String median = null;
	private String sampleSize = null;
	private String usl = null;
	private String lsl = null;
	private String target = null;

	// control limits
	private String mv_lcl = null;
	private String mv_center = null;
	private String mv_ucl = null;
	private String sigma_lcl = null;
	private String sigma_center = null;
	private String sigma_ucl = null;
	private String range_lcl = null;
	private String range_center = null;
	private String range_ucl = null;
	private boolean sendCL = false;

	// raw control limits
	private String raw_lcl = null;
	private String raw_center = null;
	private String raw_ucl = null;
	private boolean sendRawCL = false;
	private boolean sendEmptySpecIfDisabled = false;

	// spec limits
	private char[] acceptanceFlags = new char[2];

	// External info related to spc/diagnosis
	private String spc_flag_extern = null;
	private String spc_com_extern = null;

	private String[] exKeyNames = null;
	private String[] daKeyNames = null;
	private String[] exKeyValues = null;
	private String[] daKeyValues = null;
	
	private int[] rawLevelExKeys = null;
	private int[] rawLevelDaKeys = null;
	
	private int[] rawLevelExkeysRow = null; // set from RAW_LEVEL_FLAGS in file, if present
	private int[] rawLevelDakeysRow = null; // set from RAW_LEVEL_FLAGS in file, if present

	private String defaultParameterName = null;
	private String defaultParameterUnit = null;

	private SimpleDateFormat[] allowedDateFormats = {
			new SimpleDateFormat("MM/dd/yy hh:mm:ss aaa"),
			new SimpleDateFormat("MM/dd/yy hh:mm aaa"),
			new SimpleDateFormat("MM/dd/yy HH:mm:ss"),
			new SimpleDateFormat("MM/dd/yy HH:mm"),
			new SimpleDateFormat("MM/dd/yyyy HH:mm:ss"),
			new SimpleDateFormat("MM/dd/yyyy HH:mm"),
			new SimpleDateFormat("dd.MM.yy HH:mm:ss"),
			new SimpleDateFormat("dd.MM.yy HH:mm"),
			new SimpleDateFormat("dd.MM.yyyy HH:mm:ss"),
			new SimpleDateFormat("dd.MM.yyyy HH:mm")
	};

	private Vector<SpaceAttributiveData> attributiveData = new Vector<SpaceAttributiveData>();


	/**
	 * Constructor
	 * @param theProps the properties of input client 
	 * @exception IllegalArgumentException if the input client properties are null
	 */
	CollectorCSVImportModel(InputClientProperties theProps) throws IllegalArgumentException {
		super(null);

		if (theProps == null) {
			throw new IllegalArgumentException("Expected Input Client Properties not null. Found null!");
		}
		this.props = theProps;

		this.exKeyNames = this.props.getLdsExkeyNames();
		this.daKeyNames = this.props.getLdsDakeyNames();
		this.rawLevelExKeys = this.props.getLdsRawLevelExKeys();
		this.rawLevelDaKeys = this.props.getLdsRawLevelDaKeys();

		final String[] defaultValues = this.props.getAllLdsKeys();
		// Defaults are matched by position: the first exKeyNames.length entries belong to
		// extractor keys, the rest to data keys.
		if (defaultValues.length != (exKeyNames.length + daKeyNames.length)) {
			throw new IllegalArgumentException("The number of keys does'n match the number of default values");
		}

		// Slot layout of keyValues: one Vector per extractor key, then one per data key, then a
		// last slot for RAW_VALUE strings. Every slot gets one entry per row of the current
		// sample. For example, with 2 extractor keys and 1 data key, slots 0-1 are extractor keys,
		// slot 2 is the data key and slot 3 holds raw values.
		keyValues = (Vector<String>[])new Vector<?>[defaultValues.length + 1];

		String value = null;
		int counter = 0;

		for (int i = 0; i < this.exKeyNames.length; i++) {
			value = defaultValues[counter];
			// A null default means the key has no default; get() then returns null unless the row
			// or a fixed value supplies it.
			if (value != null) {
				this.defaultValuesTable.put(this.exKeyNames[i], value);
			}
			this.keyValues[counter] = new Vector<String>();
			counter++;
		}

		for (int i = 0; i < this.daKeyNames.length; i++) {
			value = defaultValues[counter];
			if (value != null) {
				this.defaultValuesTable.put(this.daKeyNames[i], value);
			}
			this.keyValues[counter] = new Vector<String>();
			counter++;

		}
		this.keyValues[counter] = new Vector<String>();

		this.defaultParameterName = this.props.getParameter().getName();
		this.defaultParameterUnit = this.props.getParameter().getUnit();

		sendEmptySpecIfDisabled = this.props.isSendEmptySpecIfDisabled();
	}

	/**
	 * The model will read the csv header lines and detect the column header.
	 * @param reader the reference to the lines
	 */
	public void readHeaderLines(final BufferedReader reader) {
		String[] tokens = null;
		boolean headerFound = false;
		CamCSVParser parser = null;
		final String errorMsg = CommonLocalizedTexts.getErrReadFileMsg(null);

		try {
			parser = new CamCSVParser(reader);
		} catch (IOException e) {
			final CollectorException ce = new CollectorException(errorMsg, e);
			ce.displayException(parentFrame);
			return;
		}

		while (true) {
			try {
				// The mark is set before each line is requested. When the loop ends, it sits at
				// the start of the SAMPLE_ID line, and it stays valid for 2000 characters of
				// reading.
				reader.mark(2000);
				tokens = parser.getLine();
			} catch (IOException e) {
				final CollectorException ce = new CollectorException(errorMsg, e);
				ce.displayException(parentFrame);
				return;
			}
			// A null line means the input ended before a line with SAMPLE_ID was found.
			if (tokens == null) {
				final String errMsg = Localizer.localize(this, "msg.columns_header_line_must_contain_sample_id",
				"The columns header line must contain the SAMPLE_ID title !");
				final CollectorException ce = new CollectorException(errMsg);
				ce.displayException(parentFrame);
				return;

			} else {
				for (int i = 0; i < tokens.length; i++) {
					tokens[i] = CamStringDecorator.eliminateEscapeAndQuote(tokens[i]);
				}
			}

			// The header line is the first line with a cell exactly equal to SAMPLE_ID after
			// unquoting.
			if (arraySearch(tokens, SAMPLE_ID) >= 0) {
				this.columnsNames = tokens;
				// when the header of the columns is detected exit from the while
				break;
			} else if (!headerFound) {

				// search the fixed values (the lines before the one containing SAMPLE_ID)
				int index = -1;
				// Fixed values are taken only from the first pre-header line that contains any key
				// name. Once headerFound is set, later lines before the header are not scanned.
				for (int i = 0; i < this.exKeyNames.length; i++) {
					index = arraySearch(tokens, this.exKeyNames[i]);
					if (index >= 0) {
						headerFound = true;
						// there is a fixed value for extractorKey
						addFixedValue(tokens, index);
					}
				}

				for (int i = 0; i < this.daKeyNames.length; i++) {
					index = arraySearch(tokens, this.daKeyNames[i]);
					if (index >= 0) {
						headerFound = true;
						// there is a fixed value for dataKey
						addFixedValue(tokens, index);
					}
				}
			}
		}
	}

	/**
	 * Adds the values who are on the right side of the key towards map.
	 * @param array the current line
	 * @param index the column index of the key
	 */
	private void addFixedValue(String[] array, int index) {

		final String key = CamStringDecorator.eliminateEscapeAndQuote(array[index]);
		String value = null;

		// assess if in the same line, after the keyName there is a Value
		if (index < array.length - 1) {
			// The fixed value is the cell right after the key name, e.g. "KEY,VAL" stores KEY=VAL.
			// An empty cell or a key in the last column stores nothing, so the default value still
			// applies.
			value = CamStringDecorator.eliminateEscapeAndQuote(array[index + 1]);
			if (value.length() > 0) {
				this.fixedValuesTable.put(key, value);
			}
		}
	}

	private static int arraySearch(String[] array, String value) throws IllegalArgumentException {
		if ((array == null) || (value == null)) {
			throw new IllegalArgumentException("The array and the value to search must not be null !");
		}

		int retVal = -1;
		for (int i = 0; i < array.length; i++) {
			// Every array element must be non-null.
			if (array[i].equals(value)) {
				retVal = i;
				break;
			}
		}
		return retVal;
	}

	/**
	 * Detects the column of the sample id in the column headers.
	 * @param reader the reference to the lines
	 */
	public void readColumnHeaders( BufferedReader reader) {

		// There is no break, so if SAMPLE_ID appears more than once the last such column is used.
		for (int i = 0; i < this.columnsNames.length; i++) {
			if (this.columnsNames[i].compareTo(SAMPLE_ID) == 0) {
				this.sampleIdColIndex = i;
			}
		}
		if (this.sampleIdColIndex < 0) {
			final String errorMsg = Localizer.localize(this, "msg.file_should_contain_sample_id",
			"The file should contain information about the sample id");
			final CollectorException ce = new CollectorException(errorMsg);
			ce.displayException(parentFrame);
		}
		this.readRows = 0;
	}

	/**
	 * Processes the values of a row; when a new sample id begins,
	 * the previous sample is sent.
	 * @param elements the element from a line from which will create the samples
	 */
	public void readRowValues(Object[] elements) {
		String currSampleId = "";
		// Data rows are counted from 1 after readColumnHeaders; the count is used only in
		// messages.
		this.readRows++;
		if (elements.length != this.columnsNames.length) {
			final String errorMsg = Localizer.localize(this, "msg.no_of_elements_does_not_match_no_of_columns",
			"The number of elements in row {0} doesn't match \nthe number of columns !", this.readRows);
			final CollectorException ce = new CollectorException(errorMsg);
			ce.displayException(parentFrame);
		}
		currSampleId = (String) elements[this.sampleIdColIndex];
		// A row with an empty SAMPLE_ID continues the current sample; only the first data row must
		// carry an id.
		if ((currSampleId.length() == 0) && (this.previousSampleId.length() == 0)) {
			final String errorMsg = Localizer.localize(this, "msg.line_should_contain_sample_id",
			"The line {0} should contain SAMPLE_ID information", this.readRows);
			final CollectorException ce = new CollectorException(errorMsg);
			ce.displayException(parentFrame);
		}

		// the sample id of the current line is not empty, the previous sample id is not empty
		// and both differ => a new sample id begins => prepare a sample
		if ((currSampleId.length() > 0) && (this.previousSampleId.length() > 0) && (this.previousSampleId.compareTo(currSampleId) != 0)) {

			// a new sample is ready => send the sample
			prepareAndSendSample();

			// The per-sample accumulators are reset only after prepareAndSendSample has read them,
			// so this must stay after the send.
			for (int i = 0; i < this.keyValues.length; i++) {
				this.keyValues[i].clear();
			}
			this.sampleDate = null;

			this.rawLevelDakeysRow = null;
			this.rawLevelExkeysRow = null;

			// clear the old values 
			this.currRowTable.clear();
			this.attributiveData.clear ();
		}

		// Empty cells are not stored, and currRowTable is cleared only when a new sample starts.
		// So an empty cell in a follow-up row keeps the value from an earlier row of the same
		// sample before get() falls back to the fixed and then the default values.
		for (int i = 0; i < Math.min(elements.length, this.columnsNames.length); i++) {
			if (((String) elements[i]).length() != 0) {
				this.currRowTable.put(this.columnsNames[i], elements[i]);
			}
		}
		newRowRead();
	}

	/**
	 * The model analyze a csv row line and fill the samples tables 
	 */
	private void newRowRead() {

		// For a follow-up row with an empty SAMPLE_ID cell, this still yields the id from the
		// earlier row, because currRowTable keeps it.
		this.previousSampleId = get(SAMPLE_ID);
		this.parameterName = get(PARAMETER);
		this.parameterUnit = get(UNIT);
		this.sampleDate = get(SAMPLE_DATE);

		String val = null;
		int counter = 0;

		for (int i = 0; i < this.exKeyNames.length; i++) {
			final String errorMsg = Localizer.localize(this, "msg.no_info_about_extractor_key_",
			"There is no information about ExtractorKey {0}!", this.exKeyNames[i]);
			// One entry per row is appended for every key, even when get() returns null.
			this.keyValues[counter].addElement(get(this.exKeyNames[i], errorMsg));
			counter++;
		}

		for (int i = 0; i < this.daKeyNames.length; i++) {
			final String errorMsg = Localizer.localize(this, "msg.no_info_about_data_key_", "There is no information about DataKey {0}!",
					this.daKeyNames[i]);
			this.keyValues[counter].addElement(get(this.daKeyNames[i], errorMsg));
			counter++;
		}

		// Each row overwrites this flag, so the last row of a sample decides between raw values
		// and statistics. The same applies to the statistics, limits and flags read below.
		this.rawValuesAvailable = (get(RAW_VALUE) != null);

		if (this.rawValuesAvailable) {
			final String errorMsg = Localizer.localize(this, "msg.no_info_about_raw_value", "There is no information about RAW_VALUE !");
			val = get(RAW_VALUE, errorMsg);
			try {
				Double.valueOf(val);
			} catch (NumberFormatException e) {
				final String errMsg = Localizer.localize(this, "msg.raw_value_not_a_number",
				"RAW_VALUE information in line {0} is not a number !", this.readRows);
				final CollectorException ce = new CollectorException(errMsg);
				ce.displayException(parentFrame);
			}
			this.keyValues[counter].addElement(val);

			val = get("RAW_LEVEL_FLAGS");
			// The flags are taken only from the first row of a sample that carries them; the row
			// arrays are reset at each sample boundary.
			if ((rawLevelDakeysRow == null) && (rawLevelExkeysRow == null) && (val != null)) {
				char[] cs = val.toCharArray();

				int rawExIdx = 0;
				int rawDaIdx = 0;
				int exkeyCount = this.exKeyNames.length;
				int allKeyCount = exkeyCount + this.daKeyNames.length;

				// count DA and EX keys to mark
				for (int i = 0; i < cs.length; i++) {
					if (i >= allKeyCount) {
						break;
					}
					if ('0' != cs[i]) {
						if (i >= exkeyCount) {
							rawDaIdx++;
						} else {
							rawExIdx++;
						}
					}
				}
				
				// The first pass only counts, so both arrays can be sized exactly before the
				// second pass fills them.
				rawLevelDakeysRow = new int[rawDaIdx];
				rawLevelExkeysRow = new int[rawExIdx];

				rawExIdx = 0;
				rawDaIdx = 0;
				for (int i = 0; i < cs.length; i++) {
					if (i >= allKeyCount) {
						break;
					}
					// only set keys with meaningful values. '0' means no marking
					if ('0' != cs[i]) {
						if (i >= exkeyCount) {
							rawLevelDakeysRow[rawDaIdx++] = i - exkeyCount;
						} else {
							rawLevelExkeysRow[rawExIdx++] = i;
						}
					}
				}				
			}
		} else {
			this.mv =
				get(MV,
					Localizer.localize(this, "msg.no_info_about_mean_value", "There is no information about MEAN VALUE !"));
			this.sigma =
				get(SIGMA, Localizer.localize(this, "msg.no_info_about_sigma", "There is no information about SIGMA !"));
			this.min =
				get(MIN, Localizer.localize(this, "msg.no_info_about_min_value", "There is no information about MIN VALUE !"));
			this.max =
				get(MAX, Localizer.localize(this, "msg.no_info_about_max_value", "There is no information about MAX VALUE !"));
			this.median =
				get(MEDIAN, Localizer.localize(this, "msg.no_inf_about_median_value", "There is no information about MEDIAN VALUE !"));
			this.sampleSize =
				get(SAMPLE_SIZE,
					Localizer.localize(this, "msg.no_info_about_sample_seize", "There is no information about SAMPLE SIZE !"));

			val = get(ATTRIBUTE_COUNT);
			if (val != null) {

				try {
					final Integer attributeCount = Integer.valueOf(val);
					String attributeType = get("ATTRIBUTE_TYPE");
					// Missing attribute details are sent as "-".
					if (attributeType == null) {
						attributeType = "-";
					}
					String attributeLocation = get("ATTRIBUTE_LOCATION");
					if (attributeLocation == null) {
						attributeLocation = "-";
					}
					String attributeCause = get("ATTRIBUTE_CAUSE");
					if (attributeCause == null) {
						attributeCause = "-";
					}
					this.attributiveData.add(new SpaceAttributiveData(attributeType, attributeLocation, attributeCause, attributeCount.intValue()));
				} catch (NumberFormatException e) {
					final String errMsg = Localizer.localize(this, "msg.attribute_count_not_a_number",
					"ATTRIBUTE_COUNT information in line {0} is not a number !", this.readRows);
					final CollectorException ce = new CollectorException(errMsg);
					ce.displayException(parentFrame);
				}
			}
		}

		val = get(SPEC_UPPER);
		this.usl = val;
		val = get(SPEC_LOWER);
		this.lsl = val;
		val = get(SPEC_TARGET);
		this.target = val;

		val = get(ACCEPTANCE_CHECK_FLAGS);
		// Both acceptance flags default to 'Y'. 'Y' or 'y' gives 'Y' and any other character gives
		// 'N'; missing characters keep 'Y'. For example, "n" gives N,Y.
		this.acceptanceFlags[0] = 'Y';
		this.acceptanceFlags[1] = 'Y';
		for (int i = 0; (val != null) && i < val.length(); i++) {
			this.acceptanceFlags[i] = (((val.charAt(i) == 'Y') || (val.charAt(i) == 'y')) ? 'Y' : 'N');
		}

		this.mv_lcl = get(MV_LCL);
		this.mv_center = get(MV_CENTER);
		this.mv_ucl = get(MV_UCL);
		this.sigma_lcl = get(SIGMA_LCL);
		this.sigma_center = get(SIGMA_CENTER);
		this.sigma_ucl = get(SIGMA_UCL);
		this.range_lcl = get(RANGE_LCL);
		this.range_center = get(RANGE_CENTER);
		this.range_ucl = get(RANGE_UCL);
		// raw control limits:  
		this.raw_lcl = get(RAW_LCL);
		this.raw_center = get(RAW_CENTER);
		this.raw_ucl = get(RAW_UCL);

		String s;
		s = get(INP_CL_FLAG);
		// Only "Y" or "y" enables sending; a missing or other value disables it.
		this.sendCL = (s == null) ? false : s.equalsIgnoreCase("Y");

		s = get(INP_RAW_CL_FLAG);
		this.sendRawCL = (s == null) ? false : s.equalsIgnoreCase("Y");

		this.spc_flag_extern = get(FLAG_EXTERN);
		this.spc_com_extern = get(COM_EXTERN);
	}

	/**
	 * Prepares a sample with the information collected from the csv lines
	 * of the current sample and fires it as read sample. 
	 */
	private void prepareAndSendSample() {
		int counter = 0;
		int j = 0;
		String s = null;
		Vector<String> v = null;

		SpaceRawValue[] rawValues = null;
		SpaceStatistics spaceStatistics = null;

		// The key value arrays are rebuilt for each sample. The getters return these same arrays.
		this.exKeyValues = new String[this.exKeyNames.length];
		this.daKeyValues = new String[this.daKeyNames.length];

		for (int i = 0; i < this.exKeyValues.length; i++) {
			v = this.keyValues[counter];
			// Sample-level key values always come from the first row of the sample.
			this.exKeyValues[i] = v.get(0);
			counter++;
		}

		for (int i = 0; i < this.daKeyValues.length; i++) {
			v = this.keyValues[counter];
			this.daKeyValues[i] = v.get(0);
			counter++;
		}

		String rv_store_flag;
		if (this.rawValuesAvailable) {
			rv_store_flag = "Y";

			// use row or global
			int[] rawExkeys = this.rawLevelExkeysRow;
			if (null == rawExkeys) {
				rawExkeys = this.rawLevelExKeys;
			}

			int[] rawDakeys = this.rawLevelDakeysRow;
			if (null == rawDakeys) {
				rawDakeys = this.rawLevelDaKeys;
			}

			// mark all
			for (int i = 0; i < rawExkeys.length; i++) {
				// Raw-level keys are set to "." at sample level; their real values travel with
				// each raw value instead. Flags from the file take precedence over the ones from
				// the properties.
				this.exKeyValues[rawExkeys[i]] = ".";
			}
			for (int i = 0; i < rawDakeys.length; i++) {
				this.daKeyValues[rawDakeys[i]] = ".";
			}

			String[] rawExKeyValues = null;
			String[] rawDaKeyValues = null;

			// search for marks and fill in raw data value per sample
			rawValues = new SpaceRawValue[this.keyValues[0].size()];

			boolean allRawLevelKeysOk = true;
			int index = 0;
			// The loop stops at the first row with an empty raw-level key, and the error is
			// reported after the loop.
			outer: for (int i = 0; i < rawValues.length; i++) {
				// Positions that are not raw-level keys stay "" in each raw value's key arrays.
				rawExKeyValues = new String[this.exKeyValues.length];
				Arrays.fill(rawExKeyValues, "");
				rawDaKeyValues = new String[this.daKeyValues.length];
				Arrays.fill(rawDaKeyValues, "");

				for (j = 0; j < rawExkeys.length; j++) {
					index = rawExkeys[j];
					s = this.keyValues[index].get(i);
					// raw level key should NOT be empty
					if ((s == null) || (s.length() == 0)) {
						allRawLevelKeysOk = false;
						// break out of all loops
						break outer;
					}	
					rawExKeyValues[index] = s;
				}
				for (j = 0; j < rawDakeys.length; j++) {
					index = rawDakeys[j];
					// Data key slots in keyValues come after all extractor key slots, hence the
					// offset.
					s = this.keyValues[index + this.exKeyNames.length].get(i);
					if ((s == null) || (s.length() == 0)) {
						// raw level key should NOT be empty
						allRawLevelKeysOk = false;
						// break out of all loops
						break outer;
					}	
					rawDaKeyValues[index] = s;
				}

				// The last keyValues slot holds the RAW_VALUE strings. They are checked with
				// Double.valueOf when read and parsed again here.
				rawValues[i] = new SpaceRawValue(
					Double.parseDouble(this.keyValues[this.keyValues.length - 1].get(i)), rawExKeyValues, rawDaKeyValues);
			}
			
			// report if any row has empty values in raw level key fields
			if (!allRawLevelKeysOk) {
				final String errMsg = Localizer.localize(this, "msg.raw_key_should_not_be_empty",
				"All raw level keys should have a non empty value");
				final CollectorException ce = new CollectorException(errMsg);
				ce.displayException(parentFrame);
			}
		} else {

			rv_store_flag = "N";
			spaceStatistics = new SpaceStatistics();

			// On this path each statistic must be present and numeric; parseDouble and parseInt
			// throw on null or non-numeric text.
			spaceStatistics.setMean(Double.parseDouble(this.mv));
			spaceStatistics.setSigma(Double.parseDouble(this.sigma));
			spaceStatistics.setMin(Double.parseDouble(this.min));
			spaceStatistics.setMax(Double.parseDouble(this.max));
			spaceStatistics.setMedian(Double.parseDouble(this.median));
			spaceStatistics.setSampleSize(Integer.parseInt(this.sampleSize));

		}
		
		// The value from the rows wins over the parameter from the properties.
		String parameter_name = (this.parameterName == null ? this.defaultParameterName : this.parameterName);
		String parameter_unit = (this.parameterUnit == null ? this.defaultParameterUnit : this.parameterUnit);
		
		if (parameter_name == null) {
			final String errMsg = Localizer.localize(this, "msg.no_info_about_parameter_name",
			"There is no information about PARAMETER NAME !");
			final CollectorException ce = new CollectorException(errMsg);
			ce.displayException(parentFrame);
		}
		if (parameter_unit == null) {
			parameter_unit = "";
		}
		// A missing external flag is sent as "N" and a missing comment as "".
		if (this.spc_flag_extern == null) { 
			this.spc_flag_extern = "N";
		}
		if (this.spc_com_extern == null) { 
			this.spc_com_extern = "";
		}
		
		final SpaceSample spaceSample =
		new SpaceSample(parameter_name,
						parameter_unit,
						this.spc_flag_extern, this.spc_com_extern, 
						rv_store_flag);

		// rawValues is non-null exactly on the raw value path. Attributive data is attached only
		// together with statistics.
		if (rawValues != null) {
			spaceSample.setRawValues(rawValues);
		} else {
			spaceSample.setStatistics(spaceStatistics);
			for (int i = 0; i < this.attributiveData.size(); i++) {
				spaceSample.addAttributiveData(this.attributiveData.get(i));
			}
		}

		if (this.sendCL) {
			spaceSample.setControlLimit(getControlLimits());
		}
		
		if (this.sendRawCL) {
			spaceSample.setRawControlLimit(getRawControlLimits());
		}
		
		// Spec limits are always set, possibly to SPECS_DISABLED.
		spaceSample.setSpecLimit(getSpecLimits());
		spaceSample.setExkeyValue(this.exKeyValues);
		spaceSample.setDakeyValue(this.daKeyValues);
		fireSampleRead(spaceSample);

	}

	/**
	 * Return the sample date <code>java.util.Date</code> from the 
	 * current row in CSV file
	 * @return the sample date or null if no sample date is available
	 */
	@Override
	public Date getSampleDate() {
		// This uses the SAMPLE_DATE of the last row read, which falls back to fixed or default
		// values.
		if (sampleDate == null)
			return null;
		Date d = null;
		SimpleDateFormat format = null;
		// The formats are tried in the listed order and the first that parses wins. Because
		// parse(String) accepts a leading prefix, the variants with seconds come before those
		// without, so seconds are not dropped.
		for (int i = 0; i < this.allowedDateFormats.length; i++) {
			format = this.allowedDateFormats[i];
			try {
				d = format.parse(this.sampleDate);
				if (d != null) {
					break;
				}
			} catch (ParseException e) {
			}
		}

		if (d == null) {
			final String errMsg = Localizer.localize(this, "msg.sample_date_in_line_has_not_valid_format",
			"SAMPLE_DATE information in line {0}has not a valid format !", this.readRows);
			final CollectorException ce = new CollectorException(errMsg);
			ce.displayException(parentFrame);
		}

		return d;
	}

	/**
	 * Returns all ExtractorKey values of the SPACE-I sample.
	 * @return the extractor key values
	 */
	@Override
	public String[] getExKeyValues() {
		return this.exKeyValues;
	}

	/**
	 * Returns all DataKey values of the SPACE-I sample.
	 * @return the dataky values
	 */
	@Override
	public String[] getDaKeyValues() {
		return this.daKeyValues;
	}

	/**
	 * Creates the specifications of SPACE-I sample
	 * @return the sample specifications
	 */
	private SpaceSpecLimits getSpecLimits() {
		Double specUpper = null;
		Double specLower = null;
		Double specTarget = null;

		// no spec values given: disabled specs unless empty specs should be sent
		if (this.usl == null && this.lsl == null && this.target == null && !sendEmptySpecIfDisabled)
			return SpaceSpecLimits.SPECS_DISABLED;

		// Flag order is upper limit, lower limit, then the two acceptance flags. For example, usl
		// "10", no lsl and acceptance "YN" give "YNYN"; the missing lower limit is sent as 0.
		final char[] limitFlags = { 'Y', 'Y', this.acceptanceFlags[0], this.acceptanceFlags[1] };
		String targetFlag = null;

		if (this.usl != null) {
			specUpper = new Double(this.usl);
		} else {
			specUpper = new Double(0);
			limitFlags[0] = 'N';
		}
		if (this.lsl != null) {
			specLower = new Double(this.lsl);
		} else {
			specLower = new Double(0);
			limitFlags[1] = 'N';
		}
		if (this.target != null) {
			specTarget = new Double(this.target);
			targetFlag = "Y";
		} else {
			specTarget = new Double(0);
			targetFlag = "N";
		}

		final SpaceSpecLimits sp = new SpaceSpecLimits(specUpper, specTarget, specLower);
		sp.setLimitEnable(new String(limitFlags));
		sp.setTargetEnable(targetFlag);
		return sp;
	}

	/**
	 * Creates the control limits
	 * @return the new control limits
	 */
	private SpaceControlLimits getControlLimits() {
		// A missing control limit is sent as 0.0 with its enable flag off.
		final double mucl = (this.mv_ucl != null) ? Double.parseDouble(this.mv_ucl) : 0.0;
		final double mcenter = (this.mv_center != null) ? Double.parseDouble(this.mv_center) : 0.0;
		final double mlcl = (this.mv_lcl != null) ? Double.parseDouble(this.mv_lcl) : 0.0;

		final double sucl = (this.sigma_ucl != null) ? Double.parseDouble(this.sigma_ucl) : 0.0;
		final double scenter = (this.sigma_center != null) ? Double.parseDouble(this.sigma_center) : 0.0;
		final double slcl = (this.sigma_lcl != null) ? Double.parseDouble(this.sigma_lcl) : 0.0;

		final double rucl = (this.range_ucl != null) ? Double.parseDouble(this.range_ucl) : 0.0;
		final double rcenter = (this.range_center != null) ? Double.parseDouble(this.range_center) : 0.0;
		final double rlcl = (this.range_lcl != null) ? Double.parseDouble(this.range_lcl) : 0.0;

		final SpaceControlLimits scl = new SpaceControlLimits(mucl, mcenter, mlcl, sucl, scenter, slcl, rucl, rcenter, rlcl);

		scl.setLimitEnable(SpaceControlLimits.MV_UCL, mv_ucl != null);
		scl.setLimitEnable(SpaceControlLimits.MV_CENTER, mv_center != null);
		scl.setLimitEnable(SpaceControlLimits.MV_LCL, mv_lcl != null);
		scl.setLimitEnable(SpaceControlLimits.S_UCL, sigma_ucl != null);
		scl.setLimitEnable(SpaceControlLimits.S_CENTER, sigma_center != null);
		scl.setLimitEnable(SpaceControlLimits.S_LCL, sigma_lcl != null);
		scl.setLimitEnable(SpaceControlLimits.R_UCL, range_ucl != null);
		scl.setLimitEnable(SpaceControlLimits.R_CENTER, range_center != null);
		scl.setLimitEnable(SpaceControlLimits.R_LCL, range_lcl != null);

		return scl;
	}
	
	/**
	 * Creates the control limits for raw values
	 * @return the new control limits for raw values
	 */
	private SpaceRawControlLimits getRawControlLimits() {
		// A missing raw control limit is sent as 0.0 with its enable flag off.
		final double rucl = (this.raw_ucl != null) ? Double.parseDouble(this.raw_ucl) : 0.0;
		final double rcenter = (this.raw_center != null) ? Double.parseDouble(this.raw_center) : 0.0;
		final double rlcl = (this.raw_lcl != null) ? Double.parseDouble(this.raw_lcl) : 0.0;
		
		final SpaceRawControlLimits scl = new SpaceRawControlLimits(rucl, rcenter, rlcl);

		scl.setLimitEnable(SpaceRawControlLimits.RAW_UCL, raw_ucl != null);
		scl.setLimitEnable(SpaceRawControlLimits.RAW_CENTER, raw_center != null);
		scl.setLimitEnable(SpaceRawControlLimits.RAW_LCL, raw_lcl != null);

		return scl;
	}

	/**
	 * Sends the last sample when the end of file is reached.
	 */
	@Override
	public void end() {
		// An empty previousSampleId means no data row was read, so there is nothing to send.
		if (this.previousSampleId.length() != 0) {
			this.prepareAndSendSample();
		}
	}

	/**
	 * Returns the value of key from the current row, the fixed values
	 * or the default values
	 * @param key the key needed for search
	 * @return the value of key
	 */
	private String get(Object key) {

		// Lookup order: current sample rows, then fixed values from the lines before the header,
		// then defaults from the properties.
		Object value = null;
		value = currRowTable.get(key);
		if (value == null) {
			value = fixedValuesTable.get(key);
			if (value == null)
				value = defaultValuesTable.get(key);
		}
		return (String) value;
	}

	/**
	 * Return the value of key or it creates and displays a exception
	 * using the <code>CollectorException</code> class
	 * @param key the key
	 * @param errTxt the already localized text error
	 */
	String get(String key, String errTxt) {
		// After the error is displayed, null is still returned to the caller.
		String val = get(key);
		if (val == null) {
			final CollectorException ce = new CollectorException(errTxt);
			ce.displayException(parentFrame);
		}
		return val;
	}
}
