/*
 * Computes process indexes for one chart channel by gathering its samples, leaving out flagged
 * ones and, for normalized channels, mapping specs and raw values into normalized units, then
 * handing everything to the StatServer function w_calc_inds2. calculateIndexes drives the work: it
 * fills the instance fields (spec values, per-sample arrays, counts), calls resizeSampleArrays to
 * trim them and setAttributes to build name/value pairs, then reads results back from the holder
 * fields. These fields hold the state of a single calculation and are overwritten by each call.
 * The returned Result array follows the key order of indexes, which setProcIndValues and
 * getProcIndexValue use to store and look up values.
 */
package com.talriro.space.dashboard.refresh;

import com.talriro.caps.exceptions.AlreadyExistsException;
import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.exceptions.ApplicationWarningException;
import com.talriro.caps.exceptions.ChildExistsException;
import com.talriro.caps.exceptions.DefaultException;
import com.talriro.caps.exceptions.DoesNotExistException;
import com.talriro.caps.exceptions.InvalidParameterValueException;
import com.talriro.caps.exceptions.ParentNotFoundException;
import com.talriro.caps.types.double_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.chart.spc.NormConverter;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.space.statcalc.Result;
import com.talriro.space.statcalc.Sample;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.UserException;

/**
 * Subclasses implement setProcessIndexes; indexes is the only field they can reach, and every
 * public method reads it.
 */
public abstract class DashboardIndexesCalculator {

	/**
	 * The order of entries defines the key order sent to the StatServer and the positions at which
	 * results are matched back in setProcIndValues.
	 */
	protected ProcessIndex[] indexes;

    private Logger logger = Logger.getLogger(DashboardIndexesCalculator.class);

    /**
     * Text sent for control limits and sigma values that are missing, so each attribute name still
     * gets a value.
     */
    private static final String ZERO = "0";

	// the 'big' input parameter to calculate the index values
	private int attr_cnt;
	/**
	 * attr_name and attr_value are parallel arrays rebuilt by setAttributes with exactly attr_cnt
	 * entries.
	 */
	private String[] attr_name;
	private String[] attr_value;

	/**
	 * Per-sample arrays are first sized for every input sample and filled only at positions 0..n-1
	 * for the n included samples; resizeSampleArrays trims them to n.
	 */
	private int[] s_sample_size;
	private long[] s_sample_id;
	private int[] s_sample_date;
	private String[] tag_effects;
	private double[] s_sigma;
	private double[] s_mv;
	private double[] s_median;
	private double[] s_min;
	private double[] s_max;
	private double[] s_range;

	/**
	 * Raw measurements of all included samples, concatenated in sample order and normalized when
	 * the channel is.
	 */
	private double[] s_raw_value;

	/**
	 * Spec values of the newest sample; null means absent and is sent as 0.0.
	 */
	private Double spec_upper;
	private Double spec_target;
	private Double spec_lower;
	private String qs_name;
	/**
	 * calculateIndexes replaces this default with a two-character Y/N string for the upper and
	 * lower external limits.
	 */
	private String ext_spec_lim_enable = "NNNN";
	private Double ext_spec_upper;
	private Double ext_spec_lower;

	/**
	 * Counts sent with the arrays: included samples, rows of per-sample statistics, and raw
	 * values.
	 */
	private int no_samples_s;
	private int no_stats;
	private int no_raw_values;

	private String spec_target_origin = "";
	private String spec_limit_enable = "NNNN";

	// the index values calculated by StatServers
	private double_sequenceHolder proc_ind_value = new double_sequenceHolder();
	/**
	 * Output holders filled by the StatServer call; both are recreated for each calculation and
	 * read back by position.
	 */
	private string_sequenceHolder proc_ind_errtxt = new string_sequenceHolder();
	private ShortHolder no_proc_inds;

	protected abstract void setProcessIndexes();

	/**
	 * Keys are turned into strings in indexes order, so indexes must be non-null.
	 */
	public String[] getProcIndKeys() {
		String[] keys = new String[indexes.length];
		for (int i=0; i<keys.length; i++) keys[i] = "" + indexes[i].getKey();
		return keys;
	}

	/**
	 * Results are matched to indexes by position, so procIndVals must follow the order of
	 * getProcIndKeys and be no longer than indexes; null leaves the stored values untouched.
	 */
	public void setProcIndValues(Result[] procIndVals) {
		if (procIndVals == null) {
			return;
		}
		for (int i=0; i<procIndVals.length; i++) {
			indexes[i].setValue(procIndVals[i]);
		}
	}

	/**
	 * Get index value of one Index according to the index key
	 * @param key (type: int)
	 * @return Index value (type: Result)
	 */
	public Result getProcIndexValue(int key) {
		// Linear search where the first entry with the key wins; null is returned when no entry
		// has it.
		for (int i=0; i<indexes.length; i++) {
			if (indexes[i].getKey() == key) {
				return indexes[i].getValue();
			}
		}
		return null;
	}

	/**
	 * Calculate indexes
	 */
	public Result[] calculateIndexes(DbCKCData ckc, DbSample[] dbSamples,
			boolean cpkWindow ) throws ApplicationWarningException, InvalidParameterValueException, ChildExistsException,
			AlreadyExistsException, DefaultException, ApplicationException, DoesNotExistException, ParentNotFoundException {

		// Null or empty input returns null before any field of ckc is changed.
		if (dbSamples == null || dbSamples.length == 0) {return null;}
		// Call index calculation
		String[] proc_ind_key = getProcIndKeys();

		int noSamples = 0;
		int firstSampleIndex = -1;
		// The channel's short normalize type is used as an ordinal of NormalizationMode, so it
		// must lie within the enum's range.
		NormalizationMode normType = NormalizationMode.values()[ckc.getChannel().getNormalizeType()];
		DbSample lastSample = null;
		DbSample firstSample = null;

		noSamples = dbSamples.length; // Raw data available

		// set last sample for generator
		lastSample = dbSamples[0];
		// dbSamples[0] is treated as the newest sample: its date and id become the CKC's last
		// sample, and its specs serve the whole calculation.
		ckc.setLastSampleDate(new Date(lastSample.getSampleDate()));
		ckc.setLastSampleId(lastSample.getStatSample().getId());

		if (normType == NormalizationMode.NOT_NORMALIZED){
			spec_upper = lastSample.getSpecUpper();
			spec_target = lastSample.getSpecTarget();
			spec_lower = lastSample.getSpecLower();
		} else {
			try {
				NormConverter normConverter = NormalizationMode.getNormToSpecConverter(ChartType.MEAN,
						lastSample.getSpecLower(), lastSample.getSpecTarget(), lastSample.getSpecUpper());
				// In normalized mode the spec limits become +1 and -1 and only the target goes
				// through the converter; each stays null when its raw spec is null.
				spec_upper = lastSample.getSpecUpper() == null ? null : 1.0;
				spec_target = lastSample.getSpecTarget() == null ? null : normConverter.getNormalizedValue(lastSample.getSpecTarget());
				spec_lower = lastSample.getSpecLower() == null ? null : -1.0;
			} catch (IllegalStateException ise) {
				// If no converter can be built from the specs, all three are dropped and later
				// sent as 0.0.
				spec_upper = null;
				spec_target = null;
				spec_lower = null;
				logger.warn("Cannot normalize last sample to spec, specs = null");
			}
		}

		spec_target_origin = lastSample.getSpecTargetOrigin();
		spec_limit_enable =lastSample.getSpecLimitEnable();
		ext_spec_upper = lastSample.getExtSpecUpper();
		ext_spec_lower = lastSample.getExtSpecLower();
		// when extSpecLimits have a value, the applied 'enable' flag position should have also a value
		ext_spec_lim_enable = new String(new char[] {
				ext_spec_upper != null ? 'Y' : 'N',
				ext_spec_lower != null ? 'Y' : 'N'});

		// Don't edit any statistics if sample is flagged (SPC_FLAG_INTERN/EXTERN = Y) or a TAG effect is defined
		if (cpkWindow) {
			// The chosen index marks the oldest sample to use; later array entries are ignored,
			// and a negative index ends the calculation with null.
			firstSampleIndex = ckc.determineCpkFirstSampleIndex(dbSamples, normType);
		} else {
			firstSampleIndex = ckc.determineFirstSampleIndex(dbSamples);
		}
		if (firstSampleIndex < 0) {
			return null;
		}
		// Arrays are sized for all input samples because the number of included ones is only known
		// after the loop.
		s_sample_id = new long[noSamples];
		s_sample_date = new int[noSamples];
		tag_effects = new String[noSamples];
		s_sample_size = new int[noSamples];
		s_sigma = new double[noSamples];
		s_mv = new double[noSamples];
		s_median = new double[noSamples];
		s_min = new double[noSamples];
		s_max = new double[noSamples];
		s_range = new double[noSamples];
		List<Double> rawValues = new LinkedList<Double>();
		int notFlaggedSamples = 0;
		short flaggedSamples = 0;
		int lastNonFlaged = -1;
		// Walks from the newest sample to firstSampleIndex inclusive. Flagged samples are only
		// counted; a sample whose specs cannot be normalized is neither counted nor used. Example:
		// five samples with index 1 flagged and index 3 not normalizable give notFlaggedSamples 3
		// and flaggedSamples 1.
		for (int i=0;i<=firstSampleIndex;i++) {
			Sample sample = dbSamples[i].getStatSample();
			if ("Y".equals(dbSamples[i].getSpcFlagIntern()) || ("Y".equals(dbSamples[i].getSpcFlagExtern())
					|| dbSamples[i].hasXPITagEffect())) {
				flaggedSamples++;
			}
            else {

				// notFlaggedSamples is the next free position, so included samples are packed at
				// the front of each array without gaps.
				if (fillStatisticsForCurrentSample(dbSamples[i], notFlaggedSamples, normType)) {

					lastNonFlaged = i;
					s_sample_id[notFlaggedSamples] = sample.getId();
					// Milliseconds become whole seconds, narrowed to int.
					s_sample_date[notFlaggedSamples] = (int)(sample.getSampleDate().getTime()/1000);
					tag_effects[notFlaggedSamples] = sample.getTagEffectsStr();
					s_sample_size[notFlaggedSamples] = sample.getSampleSize();

					//Raw- Values
					int noRawVal;
					double[] raws = sample.getRawValues();
					if (raws != null) {
						noRawVal = raws.length;
						if (normType == NormalizationMode.NOT_NORMALIZED) {
							for (int j=0; j<noRawVal; j++)
								rawValues.add(raws[j]);
						} else {
							// Each sample's raw values use that sample's own specs, while the
							// CKC-level specs come from the newest sample.
							NormConverter normConverter = NormalizationMode.getNormToSpecConverter(ChartType.MEAN,
									dbSamples[i].getSpecLower(), dbSamples[i].getSpecTarget(), dbSamples[i].getSpecUpper());
							for (int j=0; j<noRawVal; j++)
								rawValues.add(normConverter.getNormalizedValue(Double.valueOf(raws[j])));
						}
					}
					notFlaggedSamples++;
				}
			}
		}

		// Reached when every sample up to firstSampleIndex is flagged or cannot be normalized.
		if (notFlaggedSamples <= 0) {
			logger.info("No samples left for indexes calculation ");
			return null;
		}
		no_samples_s = notFlaggedSamples;

		s_raw_value = new double[rawValues.size()];
		no_raw_values = rawValues.size();

		// With raw values present only raw data is sent and per-sample statistics are dropped;
		// otherwise one statistics row per included sample is sent. Example: 3 samples with 4 raw
		// values each give no_raw_values 12 and no_stats 0.
		if (no_raw_values > 0)
			no_stats = 0;
		else
			no_stats = notFlaggedSamples;

		// resize arrays according to real size
		resizeSampleArrays();

		// Must precede setAttributes, which reads the flagged count for NUM_FLAGGED.
		ckc.setNumFlagged(flaggedSamples);
		int k = 0;

		// Copy raw values
		for (Double value : rawValues){
			s_raw_value[k++] = value;
		}
		String firstSampleDate = null;
		// lastNonFlaged is the highest included index, that is the oldest included sample, which
		// becomes the CKC's first sample.
		if (lastNonFlaged >= 0) {
			firstSample = dbSamples[lastNonFlaged];
			firstSampleDate = "" + (firstSample.getSampleDate() / 1000);
			// A Cpk window records its own first sample and leaves the norm factors and the
			// regular first sample unchanged.
			if (cpkWindow) {
				ckc.setFirstSampleCpkDate(new Date(firstSample.getSampleDate()));
				ckc.setFirstSampleCpkId(firstSample.getStatSample().getId());
			} else {
				// Uses the raw specs of the last sample, not the spec fields set above.
				setNormFactors(ckc, lastSample.getSpecLower(), lastSample.getSpecTarget(), lastSample.getSpecUpper());
				ckc.setFirstSampleDate(new Date(firstSample.getSampleDate()));
				ckc.setFirstSampleId(firstSample.getStatSample().getId());
			}
			// set sample ids to DashboardChannel only when the CKC id is 0
			if (ckc.getCkcId().intValue() == 0) {
				// Copies the trimmed ids, one per included sample.
				long[] chSampleIds = new long[s_sample_id.length];
				for (int index=0; index<s_sample_id.length; index++) {
					chSampleIds[index] = s_sample_id[index];
				}
				ckc.getChannel().setChannelSampleIds(chSampleIds);
			}
		}
		// Seconds since the epoch, or empty when no last date is set.
		String lastSampleDate = ckc.getLastSampleDate() != null ? "" + (ckc.getLastSampleDate().getTime() / 1000) : "";
		setAttributes(ckc, dbSamples, firstSampleDate, lastSampleDate, cpkWindow);

		//Quality Score
		qs_name = "";


		no_proc_inds = new ShortHolder();
		// Holds the number of keys passed in; the result loop below reads it back after the call.
		no_proc_inds.value = (short) proc_ind_key.length;
		proc_ind_value = new double_sequenceHolder();
		proc_ind_errtxt = new string_sequenceHolder();

		//OFFLINE Statistics - no quartiles
		String[] quartile_flag = new String[no_stats];
		// Quartiles are not supplied: one N flag and zero q1/q3 per statistics row, so all three
		// are empty when no_stats is 0.
		Arrays.fill(quartile_flag, "N");
		double[] q1 = new double[no_stats];
		double[] q3 = new double[no_stats];

		// Null specs and external limits go out as 0.0; the call fills proc_ind_value and
		// proc_ind_errtxt, which are read back by position below.
		SpaceServersWrapper.getStatServer().getFunctions().w_calc_inds2(ckc.getChannel().getChartDesignId(),
				spec_limit_enable,
				spec_target_origin,
				spec_upper != null ? spec_upper : 0.0,
				spec_target != null ? spec_target : 0.0,
				spec_lower != null ? spec_lower : 0.0,
				qs_name,
				ext_spec_lim_enable,
				ext_spec_upper != null ? ext_spec_upper : 0.0,
				ext_spec_lower != null ? ext_spec_lower : 0.0,
				no_samples_s,
				no_stats,
				no_raw_values,
				no_proc_inds,
				attr_cnt,
				s_sample_size,
				s_sample_id,
				s_sample_date,
				tag_effects,
				s_sigma,
				s_mv,
				s_median,
				s_min,
				s_max,
				s_range,
				quartile_flag,
				q1,
				q3,
				s_raw_value,
				proc_ind_key,
				proc_ind_value,
				proc_ind_errtxt,
				attr_name,
				attr_value);

		// Non-empty error text for a key yields an error Result, otherwise the numeric value is
		// wrapped; the length follows no_proc_inds as it stands after the call.
		Result[] proInd = new Result[no_proc_inds.value];
		for (int i=0; i<no_proc_inds.value; i++) {
			if (proc_ind_errtxt.value[i].length() != 0) {
				proInd[i] = new Result(proc_ind_errtxt.value[i]);
			} else {
				proInd[i] = new Result(proc_ind_value.value[i]);
			}
		}
		return proInd;
	}

	private void setAttributes(DbCKCData ckc, DbSample[] dbSamples, String firstSampleDate, String lastSampleDate,
			boolean cpkWindow) {
		Double val;
		// Capacity of 100 covers what is written: at most 24 named attributes, 50 custom ones and
		// the window flag, 75 in total.
		String[] attr_name_tmp = new String[100];
		String[] attr_value_tmp = new String[100];

		attr_cnt = 0;

		attr_name_tmp[attr_cnt] = "LDS_ID";
		attr_value_tmp[attr_cnt++] = ckc.getChannel().getLdsId().toString();

		Integer chId = ckc.getChannel().getChId();
		// CH_ID and CKC_ID are sent only for a real channel id; a null CKC id is sent as -1.
		if (chId != null && chId != -1) {
			attr_name_tmp[attr_cnt] = "CH_ID";
			attr_value_tmp[attr_cnt++] = ckc.getChannel().getChId().toString();
			attr_name_tmp[attr_cnt] = "CKC_ID";
			attr_value_tmp[attr_cnt++] = (ckc.getCkcId()==null) ? "-1" : ckc.getCkcId().toString();
		}

		if (dbSamples != null && dbSamples.length > 0) {

			attr_name_tmp[attr_cnt] = "FIRST_DATE";
			attr_value_tmp[attr_cnt++] = (firstSampleDate);
			attr_name_tmp[attr_cnt] = "LAST_DATE";
			attr_value_tmp[attr_cnt++] = (lastSampleDate);
		}
		attr_name_tmp[attr_cnt] = "PARAMETER_NAME";
		attr_value_tmp[attr_cnt++] = ckc.getChannel().getParameterName();
		attr_name_tmp[attr_cnt] = "PARAMETER_UNIT";
		attr_value_tmp[attr_cnt++] = ckc.getChannel().getParameterUnit();
		attr_name_tmp[attr_cnt] = "NORMALIZE_MODE";
		attr_value_tmp[attr_cnt++] = Short.toString(ckc.getChannel().getNormalizeType());

		attr_name_tmp[attr_cnt] = "CHART_DESIGN_ID";
		attr_value_tmp[attr_cnt++] = Integer.toString(ckc.getChannel().getChartDesignId());

		// Optional control limits come from the newest sample; each missing one is sent as ZERO.
		if (dbSamples != null && dbSamples.length > 0) {
			DbSample dbLastSample = dbSamples[0];
			//optional attributes
			attr_name_tmp[attr_cnt] = "MV_UCL";
			val = dbLastSample.getExtMvUcl();
			attr_value_tmp[attr_cnt++] = (val == null) ? ZERO : val.toString();
			attr_name_tmp[attr_cnt] = "MV_CENTER";
			val = dbLastSample.getExtMvCenter();
			attr_value_tmp[attr_cnt++] = (val == null) ? ZERO : val.toString();
			attr_name_tmp[attr_cnt] = "MV_LCL";
			val = dbLastSample.getExtMvLcl();
			attr_value_tmp[attr_cnt++] = (val == null) ? ZERO : val.toString();
			attr_name_tmp[attr_cnt] = "R_UCL";
			val = dbLastSample.getExtRUcl();
			attr_value_tmp[attr_cnt++] = (val == null) ? ZERO : val.toString();
			attr_name_tmp[attr_cnt] = "R_CENTER";
			val = dbLastSample.getExtRCenter();
			attr_value_tmp[attr_cnt++] = (val == null) ? ZERO : val.toString();
			attr_name_tmp[attr_cnt] = "R_LCL";
			val = dbLastSample.getExtRLcl();
			attr_value_tmp[attr_cnt++] = (val == null) ? ZERO : val.toString();
			attr_name_tmp[attr_cnt] = "S_UCL";
			val = dbLastSample.getExtSUcl();
			attr_value_tmp[attr_cnt++] = (val == null) ? ZERO : val.toString();
			attr_name_tmp[attr_cnt] = "S_CENTER";
			val = dbLastSample.getExtSCenter();
			attr_value_tmp[attr_cnt++] = (val == null) ? ZERO : val.toString();
			attr_name_tmp[attr_cnt] = "S_LCL";
			val = dbLastSample.getExtSLcl();
			attr_value_tmp[attr_cnt++] = (val == null) ? ZERO : val.toString();
			attr_name_tmp[attr_cnt] = "RAW_UCL";
			val = dbLastSample.getExtRawUcl();
			attr_value_tmp[attr_cnt++] = (val == null) ? ZERO : val.toString();
			attr_name_tmp[attr_cnt] = "RAW_CENTER";
			val = dbLastSample.getExtRawCenter();
			attr_value_tmp[attr_cnt++] = (val == null) ? ZERO : val.toString();
			attr_name_tmp[attr_cnt] = "RAW_LCL";
			val = dbLastSample.getExtRawLcl();
			attr_value_tmp[attr_cnt++] = (val == null) ? ZERO : val.toString();
		}

		Double valE = null;
		Double valL = null;
		// A failing lookup is logged and both sigma attributes fall back to ZERO instead of
		// aborting the calculation.
		try {
			Double[] sigmaValues = getSigmaValues(ckc.getChannel().getChId(), ckc.getCkcId());
			if (sigmaValues!=null) {
				valE = sigmaValues[0];
				valL = sigmaValues[1];
			}
		} catch (UserException e) {
			logger.warn("Error on getting sigma values", e);
		} catch (SQLException e) {
			logger.warn("Error on getting sigma values", e);
		}

		attr_name_tmp[attr_cnt] = "MV_SI_E";
		attr_value_tmp[attr_cnt++] = (valE == null) ? ZERO : valE.toString();
		attr_name_tmp[attr_cnt] = "MV_SI_L";
		attr_value_tmp[attr_cnt++] = (valL == null) ? ZERO : valL.toString();
		attr_name_tmp[attr_cnt] = "NUM_FLAGGED";
		attr_value_tmp[attr_cnt++] = Integer.toString(ckc.getNumFlagged());

		// init attribute names
		for (int i=0;i<50;i++) {
			attr_name_tmp[attr_cnt+i] = (i<10 ? "QU_CUSTOM_0" : "QU_CUSTOM_") + i;
		}
		// set attribute values to channel's CF values
		for (int i=0;i<50;i++) {
			// Missing custom values are sent as empty strings.
			attr_value_tmp[attr_cnt++] = (ckc.getChannel().getCfValue(i)==null) ? "" : ckc.getChannel().getCfValue(i);
		}

		attr_name_tmp[attr_cnt] = "DashboardWindow";
		if (cpkWindow){
			attr_value_tmp[attr_cnt++] = "Cpk";
		} else {
			attr_value_tmp[attr_cnt++] = "normal";
		}

		// Trims both arrays to the number of entries actually written.
		attr_name = new String[attr_cnt];
		System.arraycopy(attr_name_tmp, 0, attr_name, 0, attr_cnt);

		attr_value = new String[attr_cnt];
		System.arraycopy(attr_value_tmp, 0, attr_value, 0, attr_cnt);
	}

	private static Double[] getSigmaValues(Integer chId, Integer ckcId) throws UserException, SQLException {

		// Both ids are required; the selector's result is returned as-is, and the caller uses
		// index 0 as MV_SI_E and index 1 as MV_SI_L.
		if (chId == null || ckcId == null) {
			throw new IllegalArgumentException("No values for channel Id or ckc id!!");
		}

		SelectMvSigma selector = new SelectMvSigma(chId, ckcId);

		// The database user for the query is read from the refresh environment properties.
		String dbUser = DashboardRefreshEnv.getProperty("db_user");
		selector.execute(dbUser, 0L);
		return selector.getMvSigmaVal();
	}

	/**
	 * Process one Sample data
	 */
	private boolean fillStatisticsForCurrentSample(DbSample dbSample, int sampleIndex,
			NormalizationMode normalizationMode) {

		// The converter is built only as a check; failure excludes the sample from the
		// calculation.
		if (normalizationMode != NormalizationMode.NOT_NORMALIZED) {
			try {
				NormalizationMode.getNormToSpecConverter(ChartType.MEAN,
						dbSample.getSpecLower(), dbSample.getSpecTarget(), dbSample.getSpecUpper());
			} catch (IllegalStateException ise) {
				return false;
			}
		}

		Double val;

		// Missing statistics are stored as 0.0 at the packed position sampleIndex.
		val = dbSample.getStatSample().getMean();
		s_mv[sampleIndex] = val != null ? val : 0.0;
		val = dbSample.getStatSample().getSigma();
		s_sigma[sampleIndex] = val != null ? val : 0.0;
		val = dbSample.getStatSample().getRange();
		s_range[sampleIndex] = val != null ? val : 0.0;
		val = dbSample.getStatSample().getMin();
		s_min[sampleIndex] = val != null ? val : 0.0;
		val = dbSample.getStatSample().getMax();
		s_max[sampleIndex] = val != null ? val : 0.0;
		val = dbSample.getStatSample().getMedian();
		s_median[sampleIndex] = val != null ? val : 0.0;

		return true;
	}

	private void setNormFactors(DbCKCData ckc, Double lower, Double target, Double upper) {
		NormConverter normConverter = null;
		try {
			normConverter = NormalizationMode.getNormToSpecConverter(ChartType.MEAN,
					lower, target, upper);
		} catch (IllegalStateException e) {
			logger.info("normalization factors cannot be calculated for chart <" +
					ckc.getChannel().getChId() + "/" + ckc.getCkcId() + ">");
		}
		// Without a converter both factors are cleared, so values from an earlier run do not
		// remain.
		if (normConverter == null) {
			ckc.setNormA(null);
			ckc.setNormB(null);
			return;
		}
		// A and B of the converter are stored on the CKC.
		ckc.setNormA(normConverter.getA());
		ckc.setNormB(normConverter.getB());
	}

	private void resizeSampleArrays() {

		// leave samples and raw values and set to empty array all other stats
		if (no_stats == 0) {
			s_mv = new double[0];
			s_median = new double[0];
			s_sigma = new double[0];
			s_min = new double[0];
			s_max = new double[0];
			s_range = new double[0];
		}

		// Nothing to trim when every input sample was included; the statistics arrays emptied
		// above are kept.
		if (no_samples_s == s_sample_id.length) {
			return;
		}

		// Each array is copied into a swap buffer, reallocated at no_samples_s and copied back,
		// keeping the first no_samples_s packed entries.
		int[] swapInts = new int[no_samples_s];
		long[] swapLongs = new long[no_samples_s];
		double[] swapDoubles = new double[no_samples_s];
		String[] swapStrings = new String[no_samples_s];

		System.arraycopy(s_sample_id, 0, swapLongs, 0, no_samples_s);
		s_sample_id = new long[no_samples_s];
		System.arraycopy(swapLongs, 0, s_sample_id, 0, no_samples_s);

		System.arraycopy(s_sample_size, 0, swapInts, 0, no_samples_s);
		s_sample_size = new int[no_samples_s];
		System.arraycopy(swapInts, 0, s_sample_size, 0, no_samples_s);

		System.arraycopy(s_sample_date, 0, swapInts, 0, no_samples_s);
		s_sample_date = new int[no_samples_s];
		System.arraycopy(swapInts, 0, s_sample_date, 0, no_samples_s);

		System.arraycopy(tag_effects, 0, swapStrings, 0, no_samples_s);
		tag_effects = new String[no_samples_s];
		System.arraycopy(swapStrings, 0, tag_effects, 0, no_samples_s);

		// Statistics were already emptied, so only the identifying arrays needed trimming.
		if (no_stats == 0) {
			return;
		}

		System.arraycopy(s_mv, 0, swapDoubles, 0, no_samples_s);
		s_mv = new double[no_samples_s];
		System.arraycopy(swapDoubles, 0, s_mv, 0, no_samples_s);

		System.arraycopy(s_median, 0, swapDoubles, 0, no_samples_s);
		s_median = new double[no_samples_s];
		System.arraycopy(swapDoubles, 0, s_median, 0, no_samples_s);

		System.arraycopy(s_sigma, 0, swapDoubles, 0, no_samples_s);
		s_sigma = new double[no_samples_s];
		System.arraycopy(swapDoubles, 0, s_sigma, 0, no_samples_s);

		System.arraycopy(s_min, 0, swapDoubles, 0, no_samples_s);
		s_min = new double[no_samples_s];
		System.arraycopy(swapDoubles, 0, s_min, 0, no_samples_s);

		System.arraycopy(s_max, 0, swapDoubles, 0, no_samples_s);
		s_max = new double[no_samples_s];
		System.arraycopy(swapDoubles, 0, s_max, 0, no_samples_s);

		System.arraycopy(s_range, 0, swapDoubles, 0, no_samples_s);
		s_range = new double[no_samples_s];
		System.arraycopy(swapDoubles, 0, s_range, 0, no_samples_s);
	}
}
