package com.talriro.chart.spc.sample;

import com.talriro.chart.base.AbstractDataSource;
import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.KeyKey;
import com.talriro.chart.spc.keys.KeyTranslator;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.chart.spc.keys.RawKey;
import com.talriro.chart.spc.keys.StatisticKey;
import com.talriro.jfc.utility.customerFields.CustomField;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.AttributiveChart;
import com.talriro.space.core.CorrectiveAction;
import com.talriro.space.core.Limit;
import com.talriro.space.core.LimitTable;
import com.talriro.space.core.ObjectType;
import com.talriro.space.data.DataLDSSampleDate;
import com.talriro.space.data.DataLDSSampleId;
import com.talriro.space.plugins.SpacePluginsManager;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.space.statcalc.CalcLimitsResult;
import com.talriro.utility.nr.NrException;
import com.talriro.utility.nr.NrLib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * SpcDataSource is the implementation of the {@link com.talriro.chart.base.AbstractDataSource
 * AbstractDataSource} for the spc chart framework. It is the information
 * container for a sequence of SpcSample objects and additional data.
 * <p>
 * A charting data source is a unique set of properties which can have only one instance per chart.
 * 
 */
public final class SpcDataSource extends AbstractDataSource {
	private static final String CHART_PLUGINS = "Chart Plugins";
	private List<SpcSample> samples;

	/**
	 * Constructs an empty data set for spc charting with its own unique set
	 * of charting parameters.
	 */
	public SpcDataSource() {
		super("");
	}
	
	

	/**
	 * Finishes the creation of an <code>SpcDataSource</code> instance. It should be called immediately before creating a chart.
	 * 
	 * @param displayInReverse if it is <code>true</code>, the data points will appear displayed in inverse order, on the display axis from the right to the left.
	 */
	public void endInit(boolean displayInReverse) {

		if (displayInReverse) {
			SpcSample[] tmpSamples = new SpcSample[samples.size()];
			samples.toArray(tmpSamples);
			// The samples are reversed before the rows are built, so the STAT row, the flattened
			// XRAW row and firstSampleDate all follow the displayed order. When reversed,
			// firstSampleDate is the date of the last sample as it was received.
			reverse(tmpSamples);
			samples = new ArrayList<SpcSample>(tmpSamples.length);
			for (SpcSample sample : tmpSamples) {
				samples.add(sample);
			}
		}
		
		// Raws are flattened sample by sample, so the raws of one sample stay contiguous in the
		// XRAW row.
		List<SpcRaw> allRaws = new ArrayList<SpcRaw>();
		for (int i = 0; i < samples.size (); i++) {
			SpcRaw[] rawsPerSample = (SpcRaw[]) samples.get(i).get(DpKey.RAW_VALUES);
			if (rawsPerSample != null) {
				for (SpcRaw raw : rawsPerSample) {
					allRaws.add (raw);
				}
			}
		}

		List<IDataPoint> samplePoints = new ArrayList<IDataPoint>();
		for (SpcSample s : samples) {
			samplePoints.add(s);
		}

		List<IDataPoint> rawPoints = new ArrayList<IDataPoint>(allRaws.size());
		rawPoints.addAll(allRaws);
		// Both rows need the final sample order, so this must run after the reversal above.
		addRow(new SpcDataRow("STAT",samplePoints , true, this)); // samplePoints before raws points 
		addRow(new SpcDataRow("XRAW",rawPoints , false, this));

		// normalization converters and box plot values are set up after the rows have been added
		for (int i = 0; i < samples.size (); i++) {
			SpcSample sample = samples.get(i);
			sample.initNormConverters ();
			calculateBPW(sample);
		}

		Date firstSampleDate = null;
		if (samples.size() > 0) {
			firstSampleDate = (Date) samples.get(0).get(DpKey.DSAMPLE_DATE);
		}

		SpcSelectionInterval si = (SpcSelectionInterval) super.get(DsKey.SELECTION_INTERVAL);
		if (si != null) {
			put(DsKey.SSELECT_FROM, si.getSelectionStart(firstSampleDate)); 
			put(DsKey.SSELECT_TO, si.getFormatttedProcessedEndAsDate());  
		}

		// This counts all samples, including those whose VISIBLE flag is false.
		put(DsKey.SELECT_CNT, samples.size());
	}

	private static <T> void reverse (T[] anArray) {
		if (anArray == null) {
			return;
		}
		// Only the first half is walked, so each pair is swapped once and the middle element of an
		// odd-length array stays put. Length 5 swaps 0↔4 and 1↔3.
		for (int i = 0; i < anArray.length / 2; i++) {
			T tmp = anArray[i];
			int mirrorIdx = anArray.length - 1 - i;
			anArray[i] = anArray[mirrorIdx];
			anArray[mirrorIdx] = tmp;
		}
	}

	/**
	 * Calculates LowerBoxPlot and UpperBoxPlot values used for drawing the box in the box plot chart.
	 *
	 * @param sample the {@link com.talriro.chart.spc.sample.SpcSample SpcSample} sample to be processed for retrieving LowerBoxPlot and UpperBoxPlot values.
	 */
	private void calculateBPW(SpcSample sample) {
		if(sample == null) {
			return;
		}

		SpcRaw[] rawsPerSample  = (SpcRaw[]) sample.get (DpKey.RAW_VALUES);
		NormalizationMode normalizationMode = (NormalizationMode)super.get(DsKey.NORMALIZATION_MODE); 
		// A null normalization mode counts as normalized here, so the NORM_ values are read.
		boolean isNormalized = normalizationMode != NormalizationMode.NOT_NORMALIZED;

		if (rawsPerSample != null && rawsPerSample.length != 0) {
			double [] draws = new double [rawsPerSample.length];
			for (int i = 0; i < rawsPerSample.length; i++) {	
				draws [i] = isNormalized? ((Double)rawsPerSample[i].get (RawKey.NORM_RAWV)). doubleValue ():
					((Double)rawsPerSample[i].get (RawKey.RAWV)). doubleValue ();
			}
			// Sorting is done in place on the freshly built array, leaving the sample's raws
			// untouched.
			Arrays.sort(draws); // quartiles requires a sorted array

			double[] raws = draws;
			double q1 = NrLib.quartile (1, raws); // first quartile
			double q3 = NrLib.quartile (3, raws); // third quartile

			sample.setBPW(q1, q3);
		}

		boolean areRawValuesAvailable = Boolean.TRUE.equals((Boolean) sample.get (DpKey.RAW_AVAIL));
		// When raws are available, the quartiles from the raws (or from createSamples) are kept.
		if (!areRawValuesAvailable) { // do not override Q1,Q3 calculated in case when we have raw values
			// The statistics are unboxed, so MV and SV (NORM_MV and NORM_SV when normalized) must
			// be present whenever raw values are not available.
			double mean = isNormalized ? ((Double) sample.get (StatisticKey.NORM_MV)).doubleValue () :
				((Double) sample.get (StatisticKey.MV)).doubleValue ();

				double sigma = isNormalized ? ((Double) sample.get (StatisticKey.NORM_SV)).doubleValue () :
					((Double) sample.get (StatisticKey.SV)).doubleValue ();

					// calculating the Box Plot
					final double z_sevenFives = 0.67449;
					// 0.67449 is the 0.75 quantile of the standard normal distribution, so mean ±
					// 0.67449·sigma spans the middle half of normal data. With mean 10 and sigma
					// 2, Q1 = 8.65102 and Q3 = 11.34898.
					double q1 = mean - z_sevenFives * sigma;
					double q3 = mean + z_sevenFives * sigma;

					Double q1Server = (Double) sample.get (StatisticKey.BP_Q1);
					Double q3Server = (Double) sample.get (StatisticKey.BP_Q3);

					// The approximation is used only when the server supplied neither quartile. If
					// either one is present, nothing is set here.
					if (q1Server == null && q3Server == null) {
						sample.setBPW(q1, q3); // this is a reasonable approximation of the Box Plot
					}// else box plots are set server side
		}
	}


	/**
	 * Returns the sequence of SpcSample objects. This method cannot be used to
	 * manipulate the data set; it is used only for accessing the data.
	 *
	 * @return the samples
	 */
	public List<SpcSample> getSamples() {
		// This returns the list held by the source itself, not a copy.
		return samples;
	}

	/**
	 * Sets the sequence of <code>SpcSample</code> objects.
	 *
	 * @param newSamples the samples to set
	 */
	public void setSamples(List<SpcSample> newSamples) {
		this.samples = newSamples;
	}	

	/**
	 * Returns the <code>SpcSample</code> with its <code>id</code> property equal to the given parameter value.
	 * 
	 * @param refSampleId the reference sample identifier.
	 * @return the SpcSample object with its <code>id</code> property equal to <code>refSampleId</code>.
	 */
	public SpcSample getSample(Long refSampleId) {
		if (refSampleId == null) {
			throw new IllegalArgumentException ("refSampleId = null");
		}

		// The first sample with a matching id wins; null means no match.
		for (int i = 0; i < samples.size (); i++) {
			if (refSampleId.equals(samples.get(i).get(DpKey.SAMPLE_ID))) {
				return samples.get(i);
			}
		}
		return null;
	}	

	/**
	 * Returns the <code>SpcSample</code> objects, identified by the <code>spcK</code> parameter, 
	 * its property, with its spcK property value equal to the given parameter <code>kV</code>.
	 * 
	 * @param spcK the spcK parameter value.
	 * @param kV an Object instance requested populated value.
	 * @return the SpcSample object ,populated, based on <code>spcK</code> parameter.
	 */
	public SpcSample getSample(ISpcK spcK, Object kV) {
		SpcSample spcSample = null;
		for (int i = 0; i < samples.size (); i++) {
			spcSample = samples.get(i);
			Object value = spcSample.get (spcK);
			// Samples whose value for spcK is null never match, even when kV is null.
			if(value != null && value.equals (kV)){
				return spcSample;
			}
		}
		return null;
	}

	/**
	 * Returns the number of visible samples.
	 * @return the number of visible samples.
	 */
	private int getVisibleSamples() {
		SpcSample spcSample = null;
		int numVisibleSamples=0;
		for (int i = 0; i < samples.size (); i++) {
			spcSample = samples.get(i);
			Boolean isVisible =(Boolean) spcSample.get (DpKey.VISIBLE);
			// A missing VISIBLE flag counts as visible.
			if(isVisible == null || isVisible){
				numVisibleSamples++;
			}
		}		
		return numVisibleSamples;
	}

	/**
	 * Pushes the external keys names to the properties associated with the data source.
	 *
	 * @param fixKeyIds the array of fixed external key parameters identifiers.
	 * @param fixKeyValues the array of fixed external key parameters values.
	 * @param theExkeyNames the array of <code>String</code> objects, representing the names of the external keys.
	 * @param theDakeyNames the array of <code>String</code> objects, representing the names of the attribute DA keys.
	 */
	public void initKeys(short[] fixKeyIds, String[] fixKeyValues, String[] theExkeyNames, String[] theDakeyNames) {
		if (theExkeyNames == null || theExkeyNames.length == 0) {
			throw new IllegalArgumentException ("Inconsistent data: theExkeyNames should exist!");
		}
		// Both fixed-key arrays may be null together. If either is given, both must be given with
		// equal length.
		if ((fixKeyIds == null && fixKeyValues != null) ||
				(fixKeyIds != null && fixKeyValues == null) ||
				(fixKeyIds != null && fixKeyValues != null && fixKeyIds.length != fixKeyValues.length)) {
			throw new IllegalArgumentException ("Inconsistent data: fixKeyIds and fixKeyValues should have the same length.");
		}

		put (KeyKey.ALL_EXKEY_NAMES, theExkeyNames);
		put (KeyKey.ALL_DAKEY_NAMES, theDakeyNames);

		ISpcK [] exkeyNameKeys = KeyKey.getExkeyNames ();
		for (int i = 0; i < theExkeyNames.length; i++) {
			put(exkeyNameKeys [i], theExkeyNames [i]);
		}

		ISpcK[] dakeyNameKeys = KeyKey.getDakeyNames();
		// theDakeyNames must not be null. Neither name array may be longer than the key arrays
		// KeyKey provides.
		for (int i = 0; i < theDakeyNames.length; i++) {
			put(dakeyNameKeys[i], theDakeyNames[i]);
		}		

		if (fixKeyIds != null) {
			ISpcK [] allFixNameKeys = KeyKey.getFixKeys ();  
			ISpcK [] usedFixNameKeys = new ISpcK [fixKeyValues.length];
			for (int i = 0; i < fixKeyValues.length; i++) {
				// Fixed key ids are 1-based: id 1 selects allFixNameKeys[0]. The same convention
				// is used in ckeckSampleExkeysAgainstFilterExkeys.
				usedFixNameKeys [i] = allFixNameKeys [fixKeyIds [i] - 1];
				put(usedFixNameKeys [i], fixKeyValues[i]);
			}
			put(KeyKey.ALL_FIX_EXKEYS, usedFixNameKeys);
		}

		ISpcK [] allExkeysPropertyKeys = new ISpcK[theExkeyNames.length];
		for (int i = 0; i < theExkeyNames.length; i++) {
			allExkeysPropertyKeys[i] =  KeyKey.getExkeyVals()[i];
		}
		put(KeyKey.ALL_EXKEYS, allExkeysPropertyKeys);

		ISpcK [] allDakeysPropertyKeys = new ISpcK[theDakeyNames.length];
		for (int i = 0; i < theDakeyNames.length; i++) {
			allDakeysPropertyKeys[i] =  KeyKey.getDakeyVals()[i];
		}
		put(KeyKey.ALL_DAKEYS, allDakeysPropertyKeys);

		put(KeyKey.SAMPLE_DATE_NAME, DataLDSSampleDate.SAMPLE_DATE.getName());
		put(KeyKey.SAMPLE_ID_NAME, DataLDSSampleId.SAMPLE_ID.getName());
	}

	/**
	 * Pushes the Q/qt context data exkeys wildcards to the properties associated with the data source.
	 * 
	 * @param theQqtExkeysWildcards the list of Q/qt exkeys wildcards.
	 */
	public void initQqtExkeysWildcards(List<SampleContextData> theQqtExkeysWildcards) {
		put(KeyKey.Q_QT_EXKEYS_WILDCARDS, theQqtExkeysWildcards);
	}

	/**
	 * Pushes the <code>SpcSelectionInterval</code> initialization object to the properties associated with the data source.
	 *
	 * @param aSi the <code>SpcSelectionInterval</code> object to initialize the sample restrictions used during the fetching process.
	 */
	public void initSelectionInterval(SpcSelectionInterval aSi) {
		// A clone is stored rather than the caller's object, and a null interval clears both the
		// interval and its restriction options.
		SpcSelectionInterval si = aSi != null ? aSi.clone () : null;
		put(DsKey.SELECTION_INTERVAL, si);
		put(DsKey.RESTRICTION_OPTIONS, si != null ? si.getRestrictionOptionString () : null);       
	}

	/**
	 * Identifies the chart plugins, if the case, in the provided list of customer fields 
	 * and create a list containing only their names. 
	 * 
	 * @param customFields the list of the custom fields associated with the chart. 
	 */
	private void initPlugins(List<CustomField> customFields) {
		List<String> pluginShortNames = new ArrayList <String> ();
		// customFields must not be null.
		for (CustomField cf: customFields) {

			// The field name is matched without regard to case. Several matching fields add their
			// plugin names to one list.
			if (cf.getName().equalsIgnoreCase (CHART_PLUGINS)) {  

				// the custom field value holds a comma separated list of plugin short names

				String cfValue = (String) cf.getValue ();
				// A field with no value adds no names, but the plugin signatures are still
				// computed below.
				if (cfValue == null) {
					continue;
				}

				StringTokenizer st = new StringTokenizer(cfValue, ",");
				while (st.hasMoreElements()) {
					// Tokens are trimmed. StringTokenizer skips empty tokens between adjacent
					// commas.
					pluginShortNames.add(st.nextToken().trim());
				}

			}
		}

		put(DsKey.PLUGIN_SIGNATURES, SpacePluginsManager.SPACE_PLUGINS_MANAGER_INSTANCE.getPluginsIncludingDefaults (pluginShortNames));
		put(DsKey.MISCONFIG_PLUGINS, SpacePluginsManager.SPACE_PLUGINS_MANAGER_INSTANCE.getMisconfiguredPlugins (pluginShortNames));      
	}


	/**
	 * Pushes basic data to the properties associated with the data source.
	 * 
	 * @param aNormalizationMode  the normalization mode to used when normalization is requested.
	 * @param paramName  the parameter name to set.
	 * @param paramUnit  the parameter unit to set.
	 * @param reprDigits  the number of digits to set.
	 * @param aLdsId  the <code>ldsId</code> to set.
	 * @param aLdsName  the <code>ldsName</code> to set.
	 * @param aFolderId  the <code>folderId</code> to set.
	 * @param aFolderName  the <code>folderName</code> to set.
	 * @param aChId  the <code>chId</code> to set.
	 * @param aChName  the <code>chName</code> to set.
	 * @param aCkcId  the <code>ckcId</code> to set.
	 * @param aCkcName  the <code>ckcName</code> to set.
	 * @param aDivisionId the current <code>divisionId</code> to set.
	 * @param aOwner the preset user <code>userName</code> as owner of the chart.
	 * @param aChartDesignId the chart design identifier
	 */
	public void  initChannelProperties(
			NormalizationMode aNormalizationMode,
			String paramName, 
			String paramUnit, 
			short reprDigits, 
			int aLdsId,  
			String aLdsName,  
			int aFolderId, 
			String aFolderName,  
			int aChId, 
			String aChName, 
			int aCkcId, 
			String aCkcName,
			long aDivisionId,
			String aOwner,
			LimitTable limitTable,
			List<CustomField> theCustomFields,
			int aChartDesignId){

		put(DsKey.NORMALIZATION_MODE, aNormalizationMode);
		put(DsKey.PARAM_NAME, paramName);
		put(DsKey.PARAM_UNIT, paramUnit);

		// paramUnit must not be null. A leading "@" marks an attributive parameter.
		put(DsKey.ATTRIBUTIVE, paramUnit.startsWith("@"));
		put(DsKey.ATTRIBUTIVE_UNITS, paramUnit.startsWith("@np") || paramUnit.startsWith("@c")); // np or c

		put(DsKey.PARAM_DIGITS, Short.valueOf(reprDigits));

		put(DsKey.LDS_ID, Integer.valueOf(aLdsId));
		put(DsKey.LDS_NAME, aLdsName);

		put(DsKey.FOLDER_ID, Integer.valueOf(aFolderId));
		put(DsKey.FOLDER_NAME, aFolderName);

		put(DsKey.CH_ID, Integer.valueOf(aChId));
		put(DsKey.CH_NAME, aChName);
		put(DsKey.CKC_ID, Integer.valueOf(aCkcId));
		// The CKC name is kept only for a positive CKC id. QU_CKC_NAME below copies the stored
		// value, so this put must come first.
		put(DsKey.CKC_NAME, aCkcId > 0 ? aCkcName : null);

		// The QT_CH and QU_CKC keys mirror the channel values, so channel and query sources fill
		// the same keys.
		put(DsKey.QT_CH_ID, Integer.valueOf(aChId));
		put(DsKey.QT_CH_NAME, aChName);
		put(DsKey.QU_CKC_ID, Integer.valueOf(aCkcId));
		put(DsKey.QU_CKC_NAME, get(DsKey.CKC_NAME));

		put(DsKey.DIVISION_ID, aDivisionId);
		put(DsKey.OWNER, aOwner);

		put(DsKey.CUSTOM_FIELDS, theCustomFields);
		initPlugins(theCustomFields);

		put(DsKey.CHART_DESIGN_ID, Integer.valueOf(aChartDesignId));

		put(DsKey.LIMIT_TABLE, limitTable);
		// getType reads CH_ID and CKC_ID, so OBJ_TYPE must be stored after them.
		put(DsKey.OBJ_TYPE, getType());
	}

	/**
	 * Pushes basic data to the properties associated with the data source.
	 * 
	 * @param aNormalizationMode  the normalization mode to used when normalization is requested.
	 * @param paramName  the parameter name to set.
	 * @param paramUnit  the parameter unit to set.
	 * @param reprDigits  the number of digits to set.
	 * @param aLdsId  the <code>ldsId</code> to set.
	 * @param aLdsName  the <code>ldsName</code> to set.
	 * @param aFolderId  the <code>folderId</code> to set.
	 * @param aFolderName  the <code>folderName</code> to set.
	 * @param aQtId  the <code>qtId</code> to set.
	 * @param aQtName  the <code>qtName</code> to set.
	 * @param aQuId  the <code>quId</code> to set.
	 * @param aQuName  the <code>quName</code> to set.
	 * @param aChId  the <code>chId</code> to set.
	 * @param aCkcId  the <code>ckcId</code> to set.
	 * @param aDivisionId the current <code>divisionId</code> to set.
	 * @param aOwner the preset user <code>userName</code> as owner of the chart.
	 * @param aChartDesignId the chart design identifier
	 */
	public void initQueryProperties (
			NormalizationMode aNormalizationMode,
			String paramName, 
			String paramUnit, 
			short reprDigits, 
			int aLdsId,  
			String aLdsName,  
			int aFolderId, 
			String aFolderName,  
			int aQtId,
			String aQtName,
			int aQuId,
			String aQuName,
			int aChId, 
			int aCkcId,
			long aDivisionId,
			String aOwner,
			LimitTable limitTable,
			List<CustomField> theCustomFields,
			int aChartDesignId){

		put(DsKey.NORMALIZATION_MODE, aNormalizationMode);
		put(DsKey.PARAM_NAME, paramName);
		put(DsKey.PARAM_UNIT, paramUnit);

		// For a query, a channel id of -1 suppresses the attributive flag even when the unit
		// starts with "@".
		put(DsKey.ATTRIBUTIVE, aChId != -1 && paramUnit.startsWith("@"));
		put(DsKey.ATTRIBUTIVE_UNITS, paramUnit.startsWith("@np") || paramUnit.startsWith("@c")); // np or c

		put(DsKey.PARAM_DIGITS, Short.valueOf(reprDigits));

		put(DsKey.LDS_ID, Integer.valueOf(aLdsId));
		put(DsKey.LDS_NAME, aLdsName);

		put(DsKey.FOLDER_ID, Integer.valueOf(aFolderId));
		put(DsKey.FOLDER_NAME, aFolderName);

		put(DsKey.QT_ID, Integer.valueOf(aQtId));
		put(DsKey.QT_NAME, aQtName);
		put(DsKey.QU_ID, Integer.valueOf(aQuId));
		put(DsKey.QU_NAME, aQuId > 0 ? aQuName : null);

		put(DsKey.CH_ID, Integer.valueOf(aChId));
		put(DsKey.CKC_ID, Integer.valueOf(aCkcId));

		put(DsKey.QT_CH_ID, Integer.valueOf(aQtId));
		put(DsKey.QT_CH_NAME, aQtName);
		put(DsKey.QU_CKC_ID, Integer.valueOf(aQuId));
		// This method never stores CKC_NAME, so the fallback returns whatever an earlier call left
		// under that key.
		put(DsKey.QU_CKC_NAME, get(DsKey.QU_NAME) != null ? get(DsKey.QU_NAME) : get(DsKey.CKC_NAME));

		put(DsKey.DIVISION_ID, aDivisionId);
		put(DsKey.OWNER, aOwner);

		put(DsKey.CUSTOM_FIELDS, theCustomFields);
		initPlugins(theCustomFields);

		put(DsKey.CHART_DESIGN_ID, Integer.valueOf(aChartDesignId));
		put(DsKey.LIMIT_TABLE, limitTable);

		put(DsKey.OBJ_TYPE, getType());
	}

	/**
	 * Creates from the input parameters, <code>SpcSample</code> objects along with their related <code>SpcRaw</code> objects,
	 * within the SpcDataSource main object.
	 * 
	 * @param sample_ids the identifiers for the created samples.
	 * @param rawValues the raw values to be set into the created SpcRaw objects.
	 * @param ext_sample_size the number of raw values per each created SpcSample object.
	 * @param areRawValues an array of boolean values where the length of the array equals the length of the parameter sample_ids, 
	 * is true for each sample identifier that correspond to a sample with raw values and false otherwise.
	 * @param areRawsAvailable an array of boolean values where the length of the array equals the length of the parameter sample_ids, 
	 * is true for each sample identifier that correspond to a sample with raw values and false otherwise.
	 * @param areRawsFetched <code>true</code> if the raw values have been fetched, <code>false</code> otherwise.
	 * @param q1 the array with the first quartile (Q1) value.
	 * @param q3 the array with the third quartile (Q3) value.
	 * @return the samples
	 */
	public List<SpcSample> createSamples(
			long[] sample_ids, double[] rawValues, int[] ext_sample_size, 
			boolean[] areRawValues, boolean[] areRawsAvailable, 
			boolean areRawsFetched, double[] q1, double[] q3
	) {
		samples = new ArrayList <SpcSample> (sample_ids != null ? sample_ids.length : 0);
		int rawValIndex = 0;
		NormalizationMode normalizationMode = (NormalizationMode) super.get(DsKey.NORMALIZATION_MODE);
		// A null sample_ids gives an empty list. Otherwise areRawValues, areRawsAvailable, and
		// ext_sample_size where used, must be at least as long as sample_ids, because they are
		// indexed by sample position.
		for(int i = 0; sample_ids != null && i < sample_ids.length; i++){
			samples.add(new SpcSample(sample_ids[i], this, normalizationMode));

			SpcRaw[] spcRaws = null;
			if(areRawValues[i]) {
				spcRaws = new SpcRaw[ext_sample_size[i]];
				for (int k = 0; k < ext_sample_size[i]; k++) {
					// rawValues is one flat array shared by all samples and consumed in order;
					// rawValIndex advances only for samples whose areRawValues flag is true. With
					// flags [true, false, true] and sizes [3, 4, 2], sample 0 takes
					// rawValues[0..2], sample 1 takes none and sample 2 takes rawValues[3..4].
					spcRaws[k] = new SpcRaw(samples.get(i), rawValues[rawValIndex]);
					rawValIndex++;
				}
			}
			samples.get(i).initRaws(spcRaws, areRawsAvailable[i]);

			if (q1 != null && q3 != null && areRawsAvailable[i] && !areRawsFetched) {

				// raw values are available but not fetched, so the quartiles have to be supplied
				if (q1.length == 0 || q3.length == 0) {
					throw new IllegalStateException ("Expected some quartiles for sample " + sample_ids [i] + " since its raw values are available, but not fetched");
				}	
				// q1 and q3 are indexed by sample position, not by raw position, so they run
				// parallel to sample_ids.
				samples.get(i).setBPW(q1[i], q3[i]);
			}
		}
		super.put (DsKey.DS_HAS_RAWS_FETCHED, areRawsFetched);
		return samples;
	}

	/**
	 * Inspects the fixed exkeys of the <code>samples</code> list against the data contained into <code>fixExkeyIds</code>-<code>fixExkeyValues</code> pair mapping.
	 *  
	 * @param i the index in <code>samples</code> list of the currently inspected sample.
	 * @param fixExkeyIds the array of fixed exkey identifiers.
	 * @param fixExkeyValues  the array of exkey values corresponding to the exkey identifiers into the <code>fixExkeyIds</code> array.
	 */
	public void ckeckSampleExkeysAgainstFilterExkeys(int i, short[] fixExkeyIds, String[] fixExkeyValues) {
		boolean notFiltered;
		String sampleKey;
		//traversing fixed exkeys
		for (int k = 0; k < fixExkeyIds.length; k++) {
			String[] sampleExkeyValues = (String[]) samples.get(i).get(KeyKey.SAMPLE_ALL_EXKEY_VALUES);
			// The sample's exkey values are indexed by the 1-based fixed exkey id.
			sampleKey = sampleExkeyValues[fixExkeyIds[k] - 1];
			notFiltered = (sampleKey.compareTo(fixExkeyValues[k]) != 0);
			// The loop stops at the first mismatch. The flag is only ever set to true here, never
			// cleared.
			if(notFiltered){
				samples.get(i).setNonMatchingFilterKey(true);
				break;
			}			
		}
	}

	/**
	 * Assigns a calculated <code>limitTable</code> and <code>calcLimitResult</code> to the samples.
	 * 
	 * @param limitTable the <code>LimitTable</code> instance with calculated values.
	 * @param calcLimitResult the <code>CalcLimitResult</code> instance.
	 * @throws NrException when a numerical error occurs when using the NRStat library.
	 */
	public void setCalculatedData(LimitTable limitTable, CalcLimitsResult calcLimitResult) throws NrException {
		if (limitTable == null) {
			throw new IllegalArgumentException ("limit table = null");
		}

		put(DsKey.LIMIT_TABLE, limitTable);
		put(DsKey.CALC_LIMIT_RESULT, calcLimitResult);
		// With a null result the null is still stored, the per-sample calculated limits are reset,
		// and isCalcLimits then reports false.
		if(calcLimitResult != null){
			applyCalcLimits(limitTable);
		}else{
			resetCalcLimits();
		}
	}

	/**
	 * Applies calculated limits' values to each <code>SpcSample</code> object.
	 * 
	 * @param limitTable the <code>LimitTable</code> instance with calculated values.
	 * @throws NrException when a numerical erroroccurs when using the NRStat  library.
	 */
	private void applyCalcLimits(LimitTable limitTable) throws NrException{
		SpcSample sample;
		int aSampleSize;
		Limit calcMeanLimit;
		Limit calcSigmaLimit;
		Limit calcRangeLimit;
		Limit calcRawLimit;
		Limit calcMeanAlarm;
		Limit calcSigmaAlarm;
		Limit calcRangeAlarm;
		Limit calcRawAlarm;
		// sSize stays 1 and mvCenter stays 0 for every sample. Only aSampleSize varies per sample.
		int sSize = 1;
		boolean npChart = false;
		if(AttributiveChart.NP.equals(get(DsKey.PARAM_UNIT))){
			npChart = true;
		}
		double mvCenter = 0;
		Limit calcEwmaMeanLimit = null;
		Limit calcEwmaSigmaLimit = null;
		Limit calcEwmaRangeLimit = null;
		Limit calcMaLimit = null;
		Limit calcMsLimit = null;

		for (int i = 0; i < samples.size(); i++) {
			sample = samples.get(i );
			// SAMPLE_SIZE is unboxed and must be set on every sample.
			aSampleSize = (Integer)sample.get(DpKey.SAMPLE_SIZE);
			calcMeanLimit = limitTable.getCalcMeanLimit(aSampleSize,sSize, npChart, mvCenter);
			calcSigmaLimit = limitTable.getCalcSigmaLimit(aSampleSize);
			calcRangeLimit = limitTable.getCalcRangeLimit(aSampleSize);
			calcRawLimit = limitTable.getCalcRawLimit();
			calcMeanAlarm = limitTable.getCalcMeanAlarm(aSampleSize);
			calcSigmaAlarm = limitTable.getCalcSigmaAlarm(aSampleSize);
			calcRangeAlarm = limitTable.getCalcRangeAlarm(aSampleSize);
			calcRawAlarm = limitTable.getCalcRawAlarm();

			// The first sample's size-dependent limits are fetched before
			// calculateAsymptoticLimits and addMovingOffsetsForPreview run. The EWMA, MA and MS
			// limits are read only once, after those calls, and every sample shares them. With no
			// samples, neither call is made.
			if(i ==0){
				limitTable.calculateAsymptoticLimits(); 
				limitTable.addMovingOffsetsForPreview(); 

				calcEwmaMeanLimit = limitTable.getCalcEwmaMeanLimit();
				calcEwmaSigmaLimit = limitTable.getCalcEwmaSigmaLimit();
				calcEwmaRangeLimit = limitTable.getCalcEwmaRangeLimit();
				calcMaLimit = limitTable.getCalcMaLimit();
				calcMsLimit = limitTable.getCalcMsLimit();
			}

			sample.initCalcCL(calcMeanLimit, calcSigmaLimit, calcRangeLimit, calcRawLimit, 
					calcEwmaMeanLimit, calcEwmaSigmaLimit, calcEwmaRangeLimit, calcMaLimit, calcMsLimit);
			sample.initCalcAlarms(calcMeanAlarm, calcSigmaAlarm, calcRangeAlarm, calcRawAlarm);
		}
	}

	/**
	 * Resets all calculated limits' values.
	 */
	public void resetCalcLimits () {
		for (int i = 0; i < samples.size (); i++) {
			samples.get(i).resetCalcLimits ();
		}
	}

	/**
	 * Returns <code>true</code> if calculated limits exists; <code>false</code> otherwise. 
	 * 
	 * @return <code>true</code> if calculated limits exist, otherwise is <code>false</code>.
	 */
	public boolean isCalcLimits () {
		CalcLimitsResult calcLimitResult = (CalcLimitsResult) get(DsKey.CALC_LIMIT_RESULT);
		return calcLimitResult != null;
	}

	/**
	 * Resets all temporary properties of the data source.
	 */
	public void resetTemporaryProperties() {
		put(DsKey.PROC_INDEXES, null);
		put(DsKey.CALC_LIMIT_RESULT, null);

		resetCalcLimits();
	}

	/**
	 * Retrieves a List of previously excluded samples. An excluded sample has been marked as excluded
	 * through its DpKey.EXCLUDED property. This excludes it from statistical
	 * calculations performed based on the samples data.
	 *
	 * @return the list of previously excluded samples, based on DpKey.EXCLUDED.
	 */
	public List<SpcSample> getExcludeSamples () {
		List <SpcSample> excludedSamples = new ArrayList <SpcSample> ();
		SpcSample sample;
		if (samples != null) {
			for (int i = 0; i < samples.size (); i++) {
				sample = samples.get(i);
				// Any non-null EXCLUDED value counts as excluded, including Boolean.FALSE.
				if(sample != null && sample.get (DpKey.EXCLUDED) != null) {
					excludedSamples.add(sample);
				}
			}
		}
		return excludedSamples;
	}

	/**
	 * Sets samples as excluded in order to exclude them from statistical calculations.
	 * 
	 * @param excludedSamples a list of samples that are marked as excluded meaning that they should not be included to data processing during limits recalculation
	 */
	public void setExcludeSamples(List<SpcSample> excludedSamples) {
		Long id;
		SpcSample sample;
		for (int i = 0; i < excludedSamples.size (); i++) {
			// Samples are matched by id rather than by identity. Ids not in this source are
			// ignored, and existing exclusions are never cleared here.
			id = (excludedSamples.get(i)).getId ();
			sample = getSample(id);
			if(sample != null){
				sample.put(DpKey.EXCLUDED, Boolean.TRUE);
			}
		}
	}

	@Override
	public Object get (Object key) {
		// The visible count is recomputed on every call and never stored. The key is compared by
		// identity.
		if (key == DsKey.NUM_VISIBLE_SAMPLES) {
			return Integer.valueOf (getVisibleSamples ());
		}
		// Integer keys are translated to their ISpcK equivalent when a translation exists.
		// Otherwise the Integer itself is looked up.
		if (key instanceof Integer) {
			ISpcK spcKey = KeyTranslator.getKeyFor ((Integer) key);
			return spcKey != null ? super.get(spcKey) : super.get(key);
		}

		return super.get(key);
	}

	/**
	 * Initializes the valid corrective actions for the samples.
	 *
	 * @throws SystemException when system level exceptions occur during a communication between client and server
	 * @throws UserException when user level exceptions occur during a communication between client and server 
	 */
	public void initCorrectiveActions () throws UserException, SystemException {
		// Collecting distinct ids first means each corrective action is fetched from the server
		// only once. caIds and cas stay index-aligned.
		List<Integer> caIds = new ArrayList<Integer> (); // get uniqe corrective action ids
		for (int i = 0; i < samples.size (); i++) {
			SpcSample sample = samples.get(i);
			Integer caId = ((Integer) sample.get (DpKey.CA_ID_SELECTED));
			if (caId == null) {
				continue;
			}
			if (!caIds.contains (caId)) {
				caIds.add (caId);
			}
		}


		List<CorrectiveAction> cas = new ArrayList<CorrectiveAction> (caIds.size ());
		for (Integer caId: caIds) {
			// A server failure propagates before any sample has been given its corrective action.
			CorrectiveAction ca = SpaceServersWrapper.getAppServer ().getCorrectiveAction (caId);
			cas.add (ca);
		}

		for (int i = 0; i < samples.size (); i++) {
			SpcSample sample = samples.get(i);
			Integer caId = ((Integer) sample.get (DpKey.CA_ID_SELECTED));
			// Samples without a selected id get -1 here, because no null is ever added to caIds.
			int idx = caIds.indexOf (caId);
			if (idx > -1) {
				CorrectiveAction ca = cas.get(idx);
				sample.initCorrectiveAction(ca);
			}
		}
	}

	/**
	 * Check if current <code>SpcDataSource</code> instance is Query or
	 * CKC, or Channel.
	 *
	 * @return the determined object type. It is {@link ObjectType#QUERY} if no valid channel
	 *         identification exists.
	 */
	private ObjectType getType() {
		Integer channelId = (Integer) get(DsKey.CH_ID);
		// A CH_ID that is missing or not positive makes the source a QUERY. A positive CKC_ID on
		// top of a positive CH_ID makes it a CKC.
		boolean isChannelOrCkc = channelId != null && channelId.intValue () > 0;
		ObjectType type = null; 
		if (isChannelOrCkc) {
			Integer ckcId = (Integer)get(DsKey.CKC_ID);
			boolean isCkc = ckcId != null && ckcId.intValue () > 0;
			type = isCkc ? ObjectType.CKC : ObjectType.CHANNEL;
		} else {
			type = ObjectType.QUERY;
		}
		return type;
	}

	/**
	 * Returns a String representation of the basic parameter properties (parameter's name, unit and normalization mode)
	 * and the object type associated with the data source.
	 * 
	 * @return the String representation of the basic parameter properties.
	 */
	@Override
	public String toString() {
		NormalizationMode normalizationMode = (NormalizationMode) super.get(DsKey.NORMALIZATION_MODE);
		return new StringBuilder()
		.append(super.get(DsKey.PARAM_NAME))
		.append(" [")
		.append(super.get(DsKey.PARAM_UNIT))
		.append("]")
		.append("(")
		.append(normalizationMode.toString())
		.append(")")
		.append(" [")
		.append(getType())
		.append("]")
		.toString();
	}

	@Override
	public void dispose() {
		// After dispose the sample list is null, so any method that walks the samples fails.
		super.dispose();
		for (SpcSample sample : samples) {
			if (sample != null) {
				sample.dispose();
				sample = null;
			}
		}
		samples = null;
	}
}
