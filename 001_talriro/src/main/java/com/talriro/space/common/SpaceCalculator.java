/*
 * Collects the samples of an SPC data source, filters them, and packs their statistics, spec
 * limits and descriptive attributes into parallel arrays for a remote statistics server.
 * calcProcInds asks the server for process-index values and writes them into DataProcIndex
 * objects. calcLimits sends the current limits as input and writes the server's new control
 * limits, alarms and flags back into a LimitTable. Both paths must run in the same order:
 * fillSampleArrays fills sampleHelper and sets firstSample/lastSample, then fillSpecParams and
 * computeAttributesMap read them. Process-index definitions are fetched from the server once and
 * cached in static fields under the class lock.
 */
package com.talriro.space.common;

import com.talriro.caps.types.double_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.chart.base.DataSourceHolder;
import com.talriro.chart.spc.NormConverter;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.chart.spc.keys.NormalizationMode.NormConverterType;
import com.talriro.chart.spc.keys.RawCLKey;
import com.talriro.chart.spc.keys.SpecKey;
import com.talriro.chart.spc.keys.StatisticCLKey;
import com.talriro.chart.spc.keys.StatisticKey;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.errcod.SimpleTextException;
import com.talriro.jfc.utility.customerFields.CustomField;
import com.talriro.space.CamDecimalFormat;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.core.Limit;
import com.talriro.space.core.LimitTable;
import com.talriro.space.core.SampleTagEffect;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.space.navigator.offrk.DataProcIndex;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.qr.data.DataQueryTemplate;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.space.statcalc.CalcLimitsResult;
import com.talriro.space.statcalc.Context;
import com.talriro.utility.Localizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.omg.CORBA.DoubleHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.UserException;

/**
 * Each calculation overwrites the instance fields for samples, spec values and old limits.
 * calculationType is the exception: once fillSampleArrays switches it to FROM_STATISTICS, it stays
 * that way for later calls on the same instance.
 */
public final class SpaceCalculator {

    /**
     * Keys of the table built by getAdditionalData and attached to the CalcLimitsResult returned
     * by calcLimits.
     */
    public static final Integer K_FIRST_SAMPLE_DATE = -11;
    public static final Integer K_LAST_SAMPLE_DATE = -12;
    public static final Integer K_SAMPLE_COUNT = -13;
    public static final Integer K_EVALUATION_STRATEGY = -14;
    public static final Integer K_FROM_RAW_VALUES = -15;

    /**
     * Static cache filled by getProcInds. A null allPI means the definitions have not been loaded
     * yet.
     */
    private static DataProcIndex[] allPI;
    /**
     * Read-only map from index key to definition, in server order. procIndColl is the live values
     * view of this map.
     */
    private static Map<String, DataProcIndex> procIndMap;
    private static Collection<DataProcIndex> procIndColl;

    /**
     * Supplies the samples, the dataset-level values read via DsKey, the data object (query or
     * channel) and the last sample used in external-limit mode.
     */
    private ISpcDataProvider dsProvider;

    private int chartDesignId;
    /**
     * Chooses between sending raw values or per-sample statistics. fillSampleArrays may change it,
     * and getAdditionalData reports its value after that change.
     */
    private CalculationType calculationType;
    /**
     * True while calcLimits runs and false in calcProcInds. fillSampleArrays and
     * computeAttributesMap behave differently depending on it.
     */
    private boolean limitsCalculation;
    private NormalizationMode normalizationMode;
    private String strategyName;
    private SpcChartSetup setup;

    /**
     * Set by fillSampleArrays. The samples are collected from the end of the provider's list, so
     * lastSample is the provider's last kept sample and firstSample its earliest kept one.
     */
    private SpcSample firstSample;
    private SpcSample lastSample;

    /**
     * Four-character Y/N flag string built by fillSpecParams: upper spec present, lower spec
     * present, then a fixed "NN". The ext_ string has two characters, for upper and lower.
     */
    private String spec_limit_enable = "";
    private double spec_lower;
    private double spec_upper;
    private double spec_target;
    private String spec_target_origin;
    private String ext_spec_limit_enable = "";
    private double ext_spec_lower;
    private double ext_spec_upper;
    /**
     * Holds the samples chosen by fillSampleArrays and turns them into the per-sample arrays sent
     * to the server. It is cleared and refilled on every calculation.
     */
    private SampleHelper sampleHelper = null;

    /**
     * The current limits sent to w_calc_limits2 as input. calcLimits fills them from the limit
     * table, and applyExternalClMode may then replace the mean, sigma and range values with those
     * stored on the last sample.
     */
    private double mv_lcl_old;
    private double mv_lal_old;
    private double mv_center_old;
    private double mv_ual_old;
    private double mv_ucl_old;
    private double sigma_lcl_old;
    private double sigma_lal_old;
    private double sigma_center_old;
    private double sigma_ual_old;
    private double sigma_ucl_old;
    private double range_lcl_old;
    private double range_lal_old;
    private double range_center_old;
    private double range_ual_old;
    private double range_ucl_old;

    /**
     * The data source is cast to ISpcDataProvider, so the holder must carry one. The normalization
     * mode is read once here and kept for every later calculation.
     */
    public SpaceCalculator(
                           DataSourceHolder dsHolder, SpcChartSetup aSetup, int aChartDesignId, CalculationType aCalculationType,
                           String aStrategyName) {
        dsProvider = (ISpcDataProvider) dsHolder.getDataSource();
        setup = aSetup;
        chartDesignId = aChartDesignId;
        calculationType = aCalculationType;

        normalizationMode = (NormalizationMode) dsProvider.get(DsKey.NORMALIZATION_MODE);
        strategyName = aStrategyName;
        // A null or empty strategy name is replaced by a localized default label, so the server
        // and getAdditionalData always receive a non-empty name.
        if (strategyName == null || strategyName.length() == 0) {
            strategyName = Localizer.localize(SpaceCalculator.class, "label._default_", "(default)");
        }

        sampleHelper = new SampleHelper(this);
    }

    /**
     * Lazy one-time load. The first call asks the server for all index definitions; later calls
     * return the same array without a server call. If the server call throws, allPI stays null and
     * the next call tries again.
     */
    public synchronized static DataProcIndex[] getProcInds() throws UserException {
        if (allPI != null) {
            return allPI;
        }

        ShortHolder no_indexes = new ShortHolder();
        string_sequenceHolder proc_ind_key = new string_sequenceHolder();
        string_sequenceHolder proc_ind_shortname = new string_sequenceHolder();
        string_sequenceHolder proc_ind_name = new string_sequenceHolder();
        string_sequenceHolder proc_ind_format = new string_sequenceHolder();
        string_sequenceHolder limit_enable = new string_sequenceHolder();
        double_sequenceHolder proc_ind_limit1 = new double_sequenceHolder();
        double_sequenceHolder proc_ind_limit2 = new double_sequenceHolder();
        double_sequenceHolder proc_ind_limit3 = new double_sequenceHolder();

        double_sequenceHolder proc_ind_min = new double_sequenceHolder();
        double_sequenceHolder proc_ind_max = new double_sequenceHolder();
        string_sequenceHolder proc_ind_attr_type = new string_sequenceHolder();

        // The server fills every holder as an out-parameter. no_indexes gives the count, and each
        // sequence holds one entry per index at the same position.
        SpaceServersWrapper.getStatServer().getFunctions().i_proc_inds(no_indexes, proc_ind_key, proc_ind_shortname,
            proc_ind_name, proc_ind_format, limit_enable, proc_ind_limit1, proc_ind_limit2, proc_ind_limit3, proc_ind_min,
            proc_ind_max, proc_ind_attr_type);

        DataProcIndex[] allProcinds = new DataProcIndex[no_indexes.value];

        Map<String, DataProcIndex> piMap = new LinkedHashMap<String, DataProcIndex>();

        DataProcIndex pi = null;
        for (int i = 0; i < no_indexes.value; i++) {
            // Each index's limit_enable string decides which of its five numbers are kept.
            // Position 0 is min, 1 is max, 2 to 4 are limit1 to limit3. For example, "YNYNN" keeps
            // min and limit1 and turns max, limit2 and limit3 into null.
            pi = new DataProcIndex(i, proc_ind_key.value[i], proc_ind_shortname.value[i], proc_ind_name.value[i],
                proc_ind_format.value[i], getEnabledValue(proc_ind_limit1.value[i], 2, limit_enable.value[i]),
                getEnabledValue(proc_ind_limit2.value[i], 3, limit_enable.value[i]),
                getEnabledValue(proc_ind_limit3.value[i], 4, limit_enable.value[i]),
                getEnabledValue(proc_ind_min.value[i], 0, limit_enable.value[i]),
                getEnabledValue(proc_ind_max.value[i], 1, limit_enable.value[i]),
                proc_ind_attr_type.value[i], null);
            allProcinds[i] = pi;
            // If two definitions share a key, the map keeps one entry for that key, holding the
            // later definition, while the array keeps both.
            piMap.put(pi.getKey(), pi);
        }

        // The collection is a view of the unmodifiable map, so both expose the same entries and
        // neither can be changed by callers.
        procIndMap = Collections.unmodifiableMap(piMap);
        procIndColl = procIndMap.values();

        // allPI is assigned last, so the early return at the top is taken only after the map and
        // collection have been set.
        allPI = allProcinds;
        return allPI;
    }

    /**
     * Calls getProcInds only to make sure the static cache is loaded before the map is returned.
     */
    public static Map<String, DataProcIndex> getProcessIndexMap() throws UserException {
        getProcInds();
        return procIndMap;
    }

    public static Collection<DataProcIndex> getProcessIndexCollection() throws UserException {
        getProcInds();
        return procIndColl;
    }

    /**
     * Sends the keys of the requested indices, in list order, together with the filtered samples,
     * and writes each result back into the DataProcIndex at the same position. A non-empty server
     * error text is stored in place of a value; otherwise the number is formatted with that
     * index's format pattern.
     */
    public void calcProcInds(List<DataProcIndex> pi2BeCalculated, boolean cutSpecChange) throws UserException, SimpleTextException {
        limitsCalculation = false;

        // The count is narrowed to short because the server takes it in a ShortHolder; the key and
        // pattern arrays are sized from this short.
        short numProcIndexes = (short) pi2BeCalculated.size();

        ShortHolder no_proc_inds = new ShortHolder(numProcIndexes);
        String[] proc_ind_key = new String[numProcIndexes];
        String[] patterns = new String[numProcIndexes];

        for (int i = 0; i < numProcIndexes; i++) {
            proc_ind_key[i] = pi2BeCalculated.get(i).getKey();
            patterns[i] = pi2BeCalculated.get(i).getFormat();
        }

        // Runs with forPICalc true. A reset-report-window tag therefore ends the sample walk, and
        // samples excluded from PI calculation are counted as flagged.
        int numFlagged = fillSampleArrays(cutSpecChange, true);

        if (lastSample == null) {
            throw new SimpleTextException("Empty data set");
        }

        // counted in fillSampleArrays
        int no_samples_l = sampleHelper.size();

        // Empty arrays stand in for whichever data kind is not used, so the server call never
        // receives null arrays.
        double[] s_raw_value = new double[0];
        int no_stats = 0;
        double[] s_sigma = new double[0];
        double[] s_mv = new double[0];
        double[] s_median = new double[0];
        double[] s_min = new double[0];
        double[] s_max = new double[0];
        double[] s_range = new double[0];
        String[] quartile_flag = new String[0];
        double[] q1 = new double[0];
        double[] q3 = new double[0];

        // In raw mode only raw values are sent and no_stats stays 0. Otherwise the statistic
        // arrays are sent with no_stats equal to the sample count and no raw values.
        if (calculationType == CalculationType.FROM_RAW_VALUES) {
            s_raw_value = sampleHelper.getRawValuesArr();
        } else {
            no_stats = sampleHelper.size();
            s_sigma = sampleHelper.getSigmaArr();
            s_mv = sampleHelper.getMvArr();
            s_median = sampleHelper.getMedianArr();
            s_min = sampleHelper.getMinArr();
            s_max = sampleHelper.getMaxArr();
            s_range = sampleHelper.getRangeArr();
            quartile_flag = sampleHelper.getQuartileFlagArr();
            q1 = sampleHelper.getQ1Arr();
            q3 = sampleHelper.getQ3Arr();
        }

        // Taken from the raw-value array itself rather than from the sample count.
        int no_raw_values_l = s_raw_value.length;

        int[] s_sample_size = sampleHelper.getSampleSizeArr();
        long[] s_sample_id = sampleHelper.getSampleIdArr();
        int[] s_sample_date = sampleHelper.getSampleDateArr();
        String[] s_tag_effects = sampleHelper.getTagEffectsArr();

        // Must come after fillSampleArrays because it reads the spec values of lastSample.
        fillSpecParams();

        // The map's insertion order is kept when it is copied into the two parallel arrays, so
        // attr_name[k] and attr_value[k] always belong together.
        LinkedHashMap<String, String> attributes = computeAttributesMap(numFlagged);
        int attr_cnt = attributes.size();

        String[] attr_name = new String[attr_cnt];
        String[] attr_value = new String[attr_cnt];

        Set<Entry<String, String>> entries = attributes.entrySet();
        Iterator<Entry<String, String>> ig = entries.iterator();
        Entry<String, String> entry;

        int k = 0;
        while (ig.hasNext()) {
            entry = ig.next();

            attr_name[k] = entry.getKey();
            attr_value[k] = entry.getValue();

            k++;
        }

        double_sequenceHolder proc_ind_value = new double_sequenceHolder();
        string_sequenceHolder proc_ind_errtxt = new string_sequenceHolder();

        SpaceServersWrapper.getStatServer().getFunctions().w_calc_inds2(chartDesignId, spec_limit_enable, spec_target_origin,
            spec_upper, spec_target, spec_lower, strategyName, ext_spec_limit_enable, ext_spec_upper, ext_spec_lower,
            no_samples_l, no_stats, no_raw_values_l, no_proc_inds, attr_cnt, s_sample_size, s_sample_id, s_sample_date,
            s_tag_effects, s_sigma, s_mv, s_median, s_min, s_max, s_range, quartile_flag, q1, q3, s_raw_value, proc_ind_key,
            proc_ind_value, proc_ind_errtxt, attr_name, attr_value);

        String piValue;
        // Results are matched to pi2BeCalculated by position, following the order of proc_ind_key.
        for (int i = 0; i < no_proc_inds.value; i++) {
            if (proc_ind_errtxt.value[i].length() != 0) {
                pi2BeCalculated.get(i).setValue(proc_ind_errtxt.value[i]);
            } else {
                piValue = new CamDecimalFormat(patterns[i]).format(proc_ind_value.value[i]);
                pi2BeCalculated.get(i).setValue(piValue);
            }
        }
    }

    /**
     * Uses the limit table's current limits as input, or the last sample's external limits when
     * extClMode is set. It has the server compute new limits and stores them back into the same
     * table. If the table's validation then reports a message, the table has already been updated
     * when the exception is thrown.
     */
    public CalcLimitsResult calcLimits(LimitTable limitTable, boolean extClMode) throws UserException, SimpleTextException {
        limitsCalculation = true;

        // takes into account the status of dpFlagged
        int numFlagged = fillSampleArrays(false, false);

        if (lastSample == null) {
            throw new SimpleTextException("Empty data set");
        }

        // Raw values are always sent here, whatever the calculation type, alongside the statistic
        // arrays fetched further down.
        double[] s_raw_value = sampleHelper.getRawValuesArr();
        int no_raw_values_l = s_raw_value.length;

        // to fill the state variables spec_..
        fillSpecParams();

        //begin input args
        short use_fxs = 0;

        // These locals carry the old limits that are not held in fields. The server receives all
        // of them as plain inputs.
        int normal_smpl_size_old = 0;

        double raw_lcl_old = 0.0;
        double raw_lal_old = 0.0;
        double raw_center_old = 0.0;
        double raw_ual_old = 0.0;
        double raw_ucl_old = 0.0;

        double ewma_mv_lcl_old = 0.0;
        double ewma_mv_center_old = 0.0;
        double ewma_mv_ucl_old = 0.0;
        double ma_mv_lcl_old = 0.0;
        double ma_mv_center_old = 0.0;
        double ma_mv_ucl_old = 0.0;
        double ewma_s_lcl_old = 0.0;
        double ewma_s_center_old = 0.0;
        double ewma_s_ucl_old = 0.0;
        double ewma_r_lcl_old = 0.0;
        double ewma_r_center_old = 0.0;
        double ewma_r_ucl_old = 0.0;
        double ms_mv_lcl_old = 0.0;
        double ms_mv_center_old = 0.0;
        double ms_mv_ucl_old = 0.0;
        double mv_sigma_e_old = 0.0;
        double mv_sigma_l_old = 0.0;
        double mv_sigma_tot_old = 0.0;
        double ms_mv_sigma_old = 0.0;
        double sigma_of_s_old = 0.0;
        double sigma_of_r_old = 0.0;

        //end input args

        //begin output args
        IntHolder normal_sample_size = new IntHolder();
        IntHolder min_sample_size = new IntHolder();
        IntHolder max_sample_size = new IntHolder();
        StringHolder limit_enable = new StringHolder();
        DoubleHolder ewma_mv_lcl = new DoubleHolder();
        DoubleHolder ewma_mv_center = new DoubleHolder();
        DoubleHolder ewma_mv_ucl = new DoubleHolder();
        DoubleHolder ma_mv_lcl = new DoubleHolder();
        DoubleHolder ma_mv_center = new DoubleHolder();
        DoubleHolder ma_mv_ucl = new DoubleHolder();
        DoubleHolder ewma_s_lcl = new DoubleHolder();
        DoubleHolder ewma_s_center = new DoubleHolder();
        DoubleHolder ewma_s_ucl = new DoubleHolder();
        DoubleHolder ewma_r_lcl = new DoubleHolder();
        DoubleHolder ewma_r_center = new DoubleHolder();
        DoubleHolder ewma_r_ucl = new DoubleHolder();
        DoubleHolder ms_mv_lcl = new DoubleHolder();
        DoubleHolder ms_mv_center = new DoubleHolder();
        DoubleHolder ms_mv_ucl = new DoubleHolder();
        DoubleHolder mv_sigma_e = new DoubleHolder();
        DoubleHolder mv_sigma_l = new DoubleHolder();
        DoubleHolder mv_sigma_tot = new DoubleHolder();
        DoubleHolder ms_mv_sigma = new DoubleHolder();
        DoubleHolder sigma_of_s = new DoubleHolder();
        DoubleHolder sigma_of_r = new DoubleHolder();
        ShortHolder limit_table_size = new ShortHolder();

        StringHolder qcc_warning = new StringHolder();
        ShortHolder qcc_reject = new ShortHolder();
        StringHolder qcc_warn_flags = new StringHolder();

        DoubleHolder mv_center = new DoubleHolder();
        DoubleHolder raw_ucl = new DoubleHolder();
        DoubleHolder raw_ual = new DoubleHolder();
        DoubleHolder raw_center = new DoubleHolder();
        DoubleHolder raw_lal = new DoubleHolder();
        DoubleHolder raw_lcl = new DoubleHolder();
        double_sequenceHolder mv_lcl = new double_sequenceHolder();
        double_sequenceHolder mv_lal = new double_sequenceHolder();
        double_sequenceHolder mv_ual = new double_sequenceHolder();
        double_sequenceHolder mv_ucl = new double_sequenceHolder();
        double_sequenceHolder range_lcl = new double_sequenceHolder();
        double_sequenceHolder range_lal = new double_sequenceHolder();
        double_sequenceHolder range_center = new double_sequenceHolder();
        double_sequenceHolder range_ual = new double_sequenceHolder();
        double_sequenceHolder range_ucl = new double_sequenceHolder();
        double_sequenceHolder sigma_lcl = new double_sequenceHolder();
        double_sequenceHolder sigma_lal = new double_sequenceHolder();
        double_sequenceHolder sigma_center = new double_sequenceHolder();
        double_sequenceHolder sigma_ual = new double_sequenceHolder();
        double_sequenceHolder sigma_ucl = new double_sequenceHolder();

        //end output args

        boolean[] limitEnable = limitTable.getLimitEnable().clone();

        // Mean, range and sigma limits and alarms depend on sample size. They are read for the
        // table's normal sample size, which is also sent as the old normal size.
        int normalSampleSize = limitTable.getNormalSampleSize();
        normal_smpl_size_old = normalSampleSize;

        Limit tmpLimit = null;

        // current limits as input
        tmpLimit = limitTable.getMvLimit(normalSampleSize);
        mv_ucl_old = tmpLimit.getHigh();
        mv_center_old = tmpLimit.getNominal();
        mv_lcl_old = tmpLimit.getLow();

        tmpLimit = limitTable.getRangeLimit(normalSampleSize);
        range_ucl_old = tmpLimit.getHigh();
        range_center_old = tmpLimit.getNominal();
        range_lcl_old = tmpLimit.getLow();

        tmpLimit = limitTable.getSigmaLimit(normalSampleSize);
        sigma_ucl_old = tmpLimit.getHigh();
        sigma_center_old = tmpLimit.getNominal();
        sigma_lcl_old = tmpLimit.getLow();

        // Applied after the mean, range and sigma limits are read so that the external values
        // override them. Raw limits, alarms and the other limits are read afterwards and are not
        // affected.
        if (extClMode) {
            applyExternalClMode(limitEnable);
        }

        tmpLimit = limitTable.getRawLimit();
        raw_ucl_old = tmpLimit.getHigh();
        raw_center_old = tmpLimit.getNominal();
        raw_lcl_old = tmpLimit.getLow();

        tmpLimit = limitTable.getMvAlarm(normalSampleSize);
        mv_ual_old = tmpLimit.getHigh();
        mv_lal_old = tmpLimit.getLow();

        tmpLimit = limitTable.getRangeAlarm(normalSampleSize);
        range_ual_old = tmpLimit.getHigh();
        range_lal_old = tmpLimit.getLow();

        tmpLimit = limitTable.getSigmaAlarm(normalSampleSize);
        sigma_ual_old = tmpLimit.getHigh();
        sigma_lal_old = tmpLimit.getLow();

        tmpLimit = limitTable.getRawAlarm();
        raw_ual_old = tmpLimit.getHigh();
        raw_lal_old = tmpLimit.getLow();

        tmpLimit = limitTable.getEwmaMvLimit();
        ewma_mv_lcl_old = tmpLimit.getLow();
        ewma_mv_center_old = tmpLimit.getNominal();
        ewma_mv_ucl_old = tmpLimit.getHigh();

        tmpLimit = limitTable.getMaMvLimit();
        ma_mv_lcl_old = tmpLimit.getLow();
        ma_mv_center_old = tmpLimit.getNominal();
        ma_mv_ucl_old = tmpLimit.getHigh();

        tmpLimit = limitTable.getEwmaSLimit();
        ewma_s_lcl_old = tmpLimit.getLow();
        ewma_s_center_old = tmpLimit.getNominal();
        ewma_s_ucl_old = tmpLimit.getHigh();

        tmpLimit = limitTable.getEwmaRLimit();
        ewma_r_lcl_old = tmpLimit.getLow();
        ewma_r_center_old = tmpLimit.getNominal();
        ewma_r_ucl_old = tmpLimit.getHigh();

        tmpLimit = limitTable.getMsMvLimit();
        ms_mv_lcl_old = tmpLimit.getLow();
        ms_mv_center_old = tmpLimit.getNominal();
        ms_mv_ucl_old = tmpLimit.getHigh();

        mv_sigma_e_old = limitTable.getMvSigmaE();
        mv_sigma_l_old = limitTable.getMvSigmaL();
        mv_sigma_tot_old = limitTable.getMvSigmaTot();
        ms_mv_sigma_old = limitTable.getMsMvSigma();
        sigma_of_s_old = limitTable.getSigmaOfS();
        sigma_of_r_old = limitTable.getSigmaOfR();

        double mv_lcl_offset = limitTable.getMvLclOffset();
        double mv_ucl_offset = limitTable.getMvUclOffset();

        double ewma_lcl_offset = limitTable.getEwmaLclOffset();
        double ewma_ucl_offset = limitTable.getEwmaUclOffset();

        double ma_mv_lcl_offset = limitTable.getMaMvLclOffset();
        double ma_mv_ucl_offset = limitTable.getMaMvUclOffset();

        use_fxs = (short) (limitTable.isUseFxs() ? 1 : 0);

        // Each boolean becomes one character; for example {true, false, true} becomes "YNY". The
        // string goes to the server in the limit_enable holder, which also carries the server's
        // answer back.
        char[] tmpEnable = new char[limitEnable.length];
        for (int tt = 0; tt < limitEnable.length; tt++) {
            tmpEnable[tt] = (limitEnable[tt]) ? 'Y' : 'N';
        }

        limit_enable.value = new String(tmpEnable);
        String eng_limit = limitTable.getEngLimitString();

        LinkedHashMap<String, String> attributes = computeAttributesMap(numFlagged);

        int attr_cnt = attributes.size();

        String[] attr_name = new String[attr_cnt];
        String[] attr_value = new String[attr_cnt];

        Set<Entry<String, String>> entries = attributes.entrySet();
        Iterator<Entry<String, String>> ig = entries.iterator();
        Entry<String, String> entry;

        int k = 0;
        while (ig.hasNext()) {
            entry = ig.next();

            attr_name[k] = entry.getKey();
            attr_value[k] = entry.getValue();

            k++;
        }

        // Preset to eight N flags before the call; the server returns the actual warning flags in
        // the same holder.
        qcc_warn_flags.value = "NNNNNNNN";

        int no_samples_l = sampleHelper.size();

        double[] s_sigma = sampleHelper.getSigmaArr();
        double[] s_mv = sampleHelper.getMvArr();
        double[] s_median = sampleHelper.getMedianArr();
        double[] s_min = sampleHelper.getMinArr();
        double[] s_max = sampleHelper.getMaxArr();
        double[] s_range = sampleHelper.getRangeArr();
        String[] quartile_flag = sampleHelper.getQuartileFlagArr();
        double[] s_q1 = sampleHelper.getQ1Arr();
        double[] s_q3 = sampleHelper.getQ3Arr();

        int[] s_sample_size = sampleHelper.getSampleSizeArr();

        // These normalized arrays stay all zero unless the mode is NORMALIZED_TO_CL.
        double[] norm2cl_raw_mean = new double[no_samples_l];
        double[] norm2cl_raw_sigma = new double[no_samples_l];
        double[] norm2cl_mean_sigma = new double[no_samples_l];
        double[] norm2cl_mean_range = new double[no_samples_l];

        // if needed, normalize for the server
        if (normalizationMode == NormalizationMode.NORMALIZED_TO_CL) {
            double d = 0.0;
            SpcSample smp = null;
            NormConverter ncRaw = null;
            NormConverter ncMv = null;
            for (int i = 0; i < sampleHelper.size(); i++) {
                smp = sampleHelper.get(i);
                ncRaw = NormalizationMode.getNormalizationConverter(smp, ChartType.RAW, NormalizationMode.NORMALIZED_TO_CL,
                    NormConverterType.DATASOURCE);

                d = (Double) smp.get(StatisticKey.MV);
                norm2cl_raw_mean[i] = ncRaw.getNormalizedValue(d);

                d = (Double) smp.get(StatisticKey.SV);
                norm2cl_raw_sigma[i] = d * ncRaw.getA();

                ncMv = NormalizationMode.getNormalizationConverter(smp, ChartType.MEAN,
                    NormalizationMode.NORMALIZED_TO_CL, NormConverterType.DATASOURCE);

                d = (Double) smp.get(StatisticKey.SV);
                norm2cl_mean_sigma[i] = d * ncMv.getA();

                d = (Double) smp.get(StatisticKey.RV);
                norm2cl_mean_range[i] = d * ncMv.getA();
            }
        }

        SpaceServersWrapper.getStatServer().getFunctions().w_calc_limits2(chartDesignId, spec_limit_enable,
            spec_target_origin, spec_upper, spec_target, spec_lower, use_fxs, normalizationMode.getId(), strategyName,
            limit_enable, eng_limit, mv_lcl_offset, mv_ucl_offset, ewma_lcl_offset, ewma_ucl_offset, ma_mv_lcl_offset,
            ma_mv_ucl_offset, attr_cnt, normal_smpl_size_old, mv_lcl_old, mv_lal_old, mv_center_old, mv_ual_old, mv_ucl_old,
            raw_lcl_old, raw_lal_old, raw_center_old, raw_ual_old, raw_ucl_old, sigma_lcl_old, sigma_lal_old,
            sigma_center_old, sigma_ual_old, sigma_ucl_old, range_lcl_old, range_lal_old, range_center_old, range_ual_old,
            range_ucl_old, ewma_mv_lcl_old, ewma_mv_center_old, ewma_mv_ucl_old, ma_mv_lcl_old, ma_mv_center_old,
            ma_mv_ucl_old, ewma_s_lcl_old, ewma_s_center_old, ewma_s_ucl_old, ewma_r_lcl_old, ewma_r_center_old,
            ewma_r_ucl_old, ms_mv_lcl_old, ms_mv_center_old, ms_mv_ucl_old, mv_sigma_e_old, mv_sigma_l_old, mv_sigma_tot_old,
            ms_mv_sigma_old, sigma_of_s_old, sigma_of_r_old, // end input args
            no_samples_l, no_raw_values_l, qcc_warning, qcc_reject, qcc_warn_flags,
            normal_sample_size, min_sample_size, max_sample_size, mv_center, raw_lcl, raw_lal, raw_center, raw_ual, raw_ucl,
            ewma_mv_lcl, ewma_mv_center, ewma_mv_ucl, ma_mv_lcl, ma_mv_center, ma_mv_ucl, ewma_s_lcl, ewma_s_center, ewma_s_ucl,
            ewma_r_lcl, ewma_r_center, ewma_r_ucl, ms_mv_lcl, ms_mv_center, ms_mv_ucl, mv_sigma_e, mv_sigma_l, mv_sigma_tot,
            ms_mv_sigma, sigma_of_s, sigma_of_r, limit_table_size, attr_name, attr_value, s_sample_size,
            s_sigma, s_mv, s_median, s_min, s_max, s_range, norm2cl_raw_mean, norm2cl_raw_sigma, norm2cl_mean_sigma,
            norm2cl_mean_range, quartile_flag, s_q1, s_q3, s_raw_value, mv_lcl, mv_lal, mv_ual, mv_ucl, range_lcl, range_lal,
            range_center, range_ual, range_ucl, sigma_lcl, sigma_lal, sigma_center, sigma_ual, sigma_ucl);

        // The server's results replace the table's sample sizes, EWMA, moving-average and
        // moving-sigma limits and sigma components unconditionally.
        limitTable.setNormalSampleSize(normal_sample_size.value);
        limitTable.setMinSampleSize(min_sample_size.value);
        limitTable.setMaxSampleSize(max_sample_size.value);
        limitTable.setEwmaMvLimit(ewma_mv_lcl.value, ewma_mv_center.value, ewma_mv_ucl.value);
        limitTable.setEwmaSLimit(ewma_s_lcl.value, ewma_s_center.value, ewma_s_ucl.value);
        limitTable.setEwmaRLimit(ewma_r_lcl.value, ewma_r_center.value, ewma_r_ucl.value);

        limitTable.setMaMvLimit(ma_mv_lcl.value, ma_mv_center.value, ma_mv_ucl.value);
        limitTable.setMsMvLimit(ms_mv_lcl.value, ms_mv_center.value, ms_mv_ucl.value);
        limitTable.setMvSigmaE(mv_sigma_e.value);
        limitTable.setMvSigmaL(mv_sigma_l.value);
        limitTable.setMvSigmaTot(mv_sigma_tot.value);
        limitTable.setMsMvSigma(ms_mv_sigma.value);
        limitTable.setSigmaOfS(sigma_of_s.value);
        limitTable.setSigmaOfR(sigma_of_r.value);

        // a limit stays enabled only if it was enabled before and the server returned Y for it
        for (int tt = 0; tt < limitEnable.length && (tt < limit_enable.value.length()); tt++) {
            tmpEnable[tt] = ((limitEnable[tt]) && (limit_enable.value.charAt(tt) == 'Y')) ? 'Y' : 'N';
        }

        // Position 9 is taken from the server as is, without the AND above. applyExternalClMode
        // sets this flag when any external limit is present. Both strings must have at least ten
        // characters here.
        tmpEnable[9] = limit_enable.value.charAt(9);
        limit_enable.value = new String(tmpEnable);

        limitTable.setLimitEnable(limit_enable.value);

        // In normalized mode the server's mean, range and sigma limits are ignored. Every table
        // row gets -3, 0 and +3, and the row count comes from limit_table_size.
        if (normalizationMode == NormalizationMode.NORMALIZED_TO_CL) {
            double[] LCL = new double[limit_table_size.value];
            Arrays.fill(LCL, -3.0);
            double[] Center = new double[limit_table_size.value];
            Arrays.fill(Center, 0.0);
            double[] UCL = new double[limit_table_size.value];
            Arrays.fill(UCL, 3.0);
            limitTable.setMvLimit(LCL, 0.0, UCL);
            limitTable.setRangeLimit(LCL, Center, UCL);
            limitTable.setSigmaLimit(LCL, Center, UCL);
            limitTable.setRawLimit(-3.0, 0.0, 3.0);
        } else {
            limitTable.setMvLimit(mv_lcl.value, mv_center.value, mv_ucl.value);
            limitTable.setRangeLimit(range_lcl.value, range_center.value, range_ucl.value);
            limitTable.setSigmaLimit(sigma_lcl.value, sigma_center.value, sigma_ucl.value);
            limitTable.setRawLimit(raw_lcl.value, raw_center.value, raw_ucl.value);
        }
        // Alarm limits always come from the server, in both normalization modes.
        limitTable.setMvAlarm(mv_lal.value, mv_ual.value);
        limitTable.setRangeAlarm(range_lal.value, range_ual.value);
        limitTable.setSigmaAlarm(sigma_lal.value, sigma_ual.value);
        limitTable.setRawAlarm(raw_lal.value, raw_ual.value);

        // an np chart is marked by the parameter unit "@np"
        boolean isNPChart = false;
        // The loop ends at the first PARAMETER_UNIT entry. Since the attributes came from a map,
        // there is at most one such entry.
        for (int q = 0; (!isNPChart) && q < attr_name.length; q++) {
            if ("PARAMETER_UNIT".equals(attr_name[q])) {
                isNPChart = "@np".equals(attr_value[q]);
                break;
            }
        }
        // A non-null message rejects the result. It is combined with any server warning text and
        // thrown, so the caller gets no CalcLimitsResult.
        String validatedMsg = limitTable.getValidatedMsg(setup, isNPChart);
        if (validatedMsg != null) {
            StringBuffer buf = new StringBuffer(validatedMsg);

            if (qcc_warning.value.length() > 0) {
                buf.append("\n\n");
                String text = Localizer.localize(SpaceCalculator.class, "msg.server_qcc_warning_txt",
                    "Warning text from the server:");
                buf.append(text).append('\n').append(qcc_warning.value);
            }
            String text = Localizer.localize(SpaceCalculator.class, "msg.control_limits_will_be_rejected",
                "Control limits will be rejected");
            buf.append("\n\n").append(text);

            throw new SimpleTextException(buf.toString());
        }

        // qcc_reject is a short from the server; any non-zero value means rejected.
        CalcLimitsResult clr = new CalcLimitsResult(qcc_warn_flags.value);
        clr.addAdditionalData(getAdditionalData());
        clr.qcc_reject = (qcc_reject.value != 0);
        clr.qcc_warning_text = qcc_warning.value;

        return clr;
    }

    /**
     * Filters the provider's samples newest-first, then may switch to statistics mode, rebuilds
     * sampleHelper and sets firstSample and lastSample. Returns the flagged count from
     * countAvailableSamplesOnly, which later goes into the NUM_FLAGGED attribute.
     */
    private int fillSampleArrays(boolean cutSpecChange, boolean forPICalc) throws SimpleTextException {
        List<SpcSample> allSpcSamples = dsProvider.getSamples();

        List<SpcSample> availableSamples = new ArrayList<SpcSample>();

        int numFlagged = countAvailableSamplesOnly(allSpcSamples, cutSpecChange, availableSamples, forPICalc);

        // Limit calculation in NORMALIZED_TO_CL mode always uses statistics. The change is stored
        // in the field and stays for later calls.
        if (limitsCalculation && normalizationMode == NormalizationMode.NORMALIZED_TO_CL && availableSamples.size() > 0) {

            calculationType = CalculationType.FROM_STATISTICS;

        }

        sampleHelper.clear();

        List<SpcSample> samples = availableSamples;

        // In raw mode, samples without raw values are dropped. If none remain, the "Empty data
        // set" exception below is thrown, even though countAvailableSamplesOnly found samples.
        if (calculationType == CalculationType.FROM_RAW_VALUES) {
            samples = findSamplesWithRawValues(availableSamples);
        }

        if (samples.isEmpty()) {
            throw new SimpleTextException("Empty data set");
        }

        // availableSamples is in reverse provider order. For a provider list [A, B, C] it holds
        // [C, B, A], so lastSample is C and firstSample is A.
        lastSample = samples.get(0); // samples are collected from the end of the list
        firstSample = samples.get(samples.size() - 1);

        for (int i = 0; i < samples.size(); i++) {
            SpcSample spcSample = samples.get(i);
            sampleHelper.add(spcSample);
        }

        return numFlagged;
    }

    // spec_lower, spec_target, spec_upper
    private void fillSpecParams() {
        spec_limit_enable = "";
        spec_target = 0.0;
        spec_upper = 0.0;
        spec_lower = 0.0;

        Double val = sampleHelper.getDoubleValue(lastSample, SpecKey.UPPER);
        if (val == null) {
            spec_limit_enable += "N";
        } else {
            spec_limit_enable += "Y";
            spec_upper = val;
        }

        val = sampleHelper.getDoubleValue(lastSample, SpecKey.TARGET_CALC);
        if (val != null) {
            spec_target = val;
        }

        val = sampleHelper.getDoubleValue(lastSample, SpecKey.LOWER);
        if (val == null) {
            spec_limit_enable += "N";
        } else {
            spec_limit_enable += "Y";
            spec_lower = val;
        }

        // A missing target origin is sent as "?".
        spec_target_origin = (String) lastSample.get(SpecKey.SPEC_TARGET_ORIGIN);
        if (spec_target_origin == null) {
            spec_target_origin = "?";
        }

        spec_limit_enable += "NN";

        ext_spec_limit_enable = "";

        val = sampleHelper.getDoubleValue(lastSample, SpecKey.RAW_EXT_UPPER);

        if (val == null) {
            ext_spec_limit_enable += "N";
        } else {
            ext_spec_limit_enable += "Y";
            ext_spec_upper = val;
        }

        val = sampleHelper.getDoubleValue(lastSample, SpecKey.RAW_EXT_LOWER);

        if (val == null) {
            ext_spec_limit_enable += "N";
        } else {
            ext_spec_limit_enable += "Y";
            ext_spec_lower = val;
        }

    }

    /**
     * Walks the provider's samples from last to first. It skips samples marked invisible with an
     * explicit FALSE and samples with any EXCLUDED value. Flagged samples are counted but never
     * kept. Unflagged samples are kept unless a spec change, a tag or the PI/CL mode stops or
     * skips them. Throws if nothing is kept.
     */
    private int countAvailableSamplesOnly(
                                          List<SpcSample> allSpcSamples, boolean cutSpecChange, List<SpcSample> availableSamples,
                                          boolean forPICalc) throws SimpleTextException {
        // A fresh state per call, so the spec comparison starts over on every calculation.
        SpecCutoffState specState = new SpecCutoffState();

        int numFlagged = 0;

        // descending order
        for (int i = allSpcSamples.size() - 1; i >= 0; i--) {

            SpcSample sample = allSpcSamples.get(i);
            Boolean isVisible = (Boolean) sample.get(DpKey.VISIBLE);
            if (isVisible != null && isVisible.equals(Boolean.FALSE)) {
                continue;
            }

            // Flagged and excluded are presence tests: any non-null value counts, whatever the
            // value is.
            boolean isFlagged = sample.get(DpKey.FLAGGED) != null;
            boolean isExcluded = sample.get(DpKey.EXCLUDED) != null;
            if (isExcluded)
            {
                continue;
            }

            // Only unflagged samples are checked for a spec change, so a flagged sample with a
            // different spec neither ends the walk nor is kept.
            if (cutSpecChange && !isFlagged) {
                // stop at the first spec change
                if (specState.isSpecChanged(
                    (Double) sample.get(SpecKey.LOWER),
                    (Double) sample.get(SpecKey.TARGET),
                    (Double) sample.get(SpecKey.UPPER),
                    (String) sample.get(SpecKey.SPEC_TARGET_ORIGIN))) {
                    break;
                }
            }

            if (isFlagged) {
                // In raw mode a flagged sample counts only if it has at least one raw value,
                // matching the filter findSamplesWithRawValues applies to kept samples.
                if (calculationType == CalculationType.FROM_RAW_VALUES) { // FROM_RAW_VALUES
                    Integer numRawValues = (Integer) sample.get(DpKey.NUM_RAW_VALUES);

                    if (numRawValues != null && numRawValues > 0) {
                        numFlagged++;
                    }
                } else {
                    numFlagged++;
                }
            } else {
                // additionally, for PI calculation
                if (forPICalc) {
                    // In PI mode this tag ends the walk: the tagged sample and every earlier one
                    // are left out.
                    if (sample.hasTagEffect(SampleTagEffect.RESET_REPORT_WINDOW)) {
                        break;
                    }
                    // A sample excluded from PI calculation is added to numFlagged and not kept.
                    if (sample.hasTagEffect(SampleTagEffect.EXCLUDE_FROM_PI_CALCULATION)) {
                        numFlagged++;
                        continue;
                    }
                } else {
                    // In CL mode this exclusion tag only skips the sample; it does not count as
                    // flagged.
                    if (sample.hasTagEffect(SampleTagEffect.EXCLUDE_FROM_CL_CALCULATION)) {
                        continue;
                    }
                }
                availableSamples.add(sample);
            }
        }

        if (availableSamples.size() == 0) {
            throw new SimpleTextException("No suitable data row found");
        }

        return numFlagged;
    }

    /**
     * Keeps the input order and only samples with a positive NUM_RAW_VALUES. The value is unboxed
     * into an int, so every sample must carry it.
     */
    private static List<SpcSample> findSamplesWithRawValues(List<SpcSample> availableSpcSamples) {
        List<SpcSample> samplesWithRawValues = new ArrayList<SpcSample>();

        for (int i = 0; i < availableSpcSamples.size(); i++) {
            SpcSample sample = availableSpcSamples.get(i);
            Integer numRawValues = (Integer) sample.get(DpKey.NUM_RAW_VALUES);
            int realSampleSize = numRawValues;
            if (realSampleSize > 0) {
                samplesWithRawValues.add(sample);
            }
        }

        return samplesWithRawValues;
    }

    /**
     * Returns the value only when the character at index is 'Y'; otherwise it returns null. The
     * string must be longer than index.
     */
    private static Double getEnabledValue(double value, int index, String limitEnable) {
        if (limitEnable.charAt(index) == 'Y') {
            return new Double(value);
        } else {
            return null;
        }
    }

    /**
     * Builds the name/value pairs sent to the server. The LinkedHashMap keeps insertion order,
     * which becomes the array order in both calculations. A later put on the same key replaces the
     * value but keeps its position.
     */
    private LinkedHashMap<String, String> computeAttributesMap(int numFlagged) {
        LinkedHashMap<String, String> attributes = new LinkedHashMap<String, String>();

        attributes.put("LDS_ID", dsProvider.get(DsKey.LDS_ID).toString());

        Integer chId = (Integer) dsProvider.get(DsKey.CH_ID);
        Integer ckcId = (Integer) dsProvider.get(DsKey.CKC_ID);
        // Channel and characteristic ids are added only when a channel id is set and is not -1. A
        // missing characteristic id is sent as "0".
        if (chId != null && chId.intValue() != -1)
        {
            attributes.put("CH_ID", dsProvider.get(DsKey.CH_ID).toString());
            attributes.put("CKC_ID", (ckcId == null) ? "0" : ckcId.toString());
        }

        // Reads firstSample and lastSample, so this must run after fillSampleArrays.
        attributes.put("FIRST_DATE", firstSample.get(DpKey.ISAMPLE_DATE).toString());
        attributes.put("LAST_DATE", lastSample.get(DpKey.ISAMPLE_DATE).toString());

        attributes.put("PARAMETER_NAME", (String) dsProvider.get(DsKey.PARAM_NAME));
        attributes.put("PARAMETER_UNIT", (String) dsProvider.get(DsKey.PARAM_UNIT));
        attributes.put("NORMALIZE_MODE", Integer.toString(normalizationMode.getId()));
        attributes.put("CHART_DESIGN_ID", Integer.toString(chartDesignId));

        // For process indices only, the current limits stored on lastSample are added, with a
        // missing limit sent as "0". calcLimits passes the old limits as separate arguments
        // instead.
        if (!limitsCalculation) {
            attributes.put("MV_UCL", toStringZero(sampleHelper.getDoubleValue(lastSample, StatisticCLKey.MEAN_UPPER)));
            attributes.put("MV_CENTER", toStringZero(sampleHelper.getDoubleValue(lastSample, StatisticCLKey.MEAN_CENTER)));
            attributes.put("MV_LCL", toStringZero(sampleHelper.getDoubleValue(lastSample, StatisticCLKey.MEAN_LOWER)));
            attributes.put("R_UCL", toStringZero(sampleHelper.getDoubleValue(lastSample, StatisticCLKey.RANGE_UPPER)));
            attributes.put("R_CENTER", toStringZero(sampleHelper.getDoubleValue(lastSample, StatisticCLKey.RANGE_CENTER)));
            attributes.put("R_LCL", toStringZero(sampleHelper.getDoubleValue(lastSample, StatisticCLKey.RANGE_LOWER)));
            attributes.put("S_UCL", toStringZero(sampleHelper.getDoubleValue(lastSample, StatisticCLKey.SIGMA_UPPER)));
            attributes.put("S_CENTER", toStringZero(sampleHelper.getDoubleValue(lastSample, StatisticCLKey.SIGMA_CENTER)));
            attributes.put("S_LCL", toStringZero(sampleHelper.getDoubleValue(lastSample, StatisticCLKey.SIGMA_LOWER)));
            attributes.put("RAW_UCL", toStringZero(sampleHelper.getDoubleValue(lastSample, RawCLKey.RAW_UPPER)));
            attributes.put("RAW_CENTER", toStringZero(sampleHelper.getDoubleValue(lastSample, RawCLKey.RAW_CENTER)));
            attributes.put("RAW_LCL", toStringZero(sampleHelper.getDoubleValue(lastSample, RawCLKey.RAW_LOWER)));

            // Sigma components are added only when the provider has a calculated limit table.
            LimitTable limitTable = dsProvider.getCalcLimitTable();
            if (limitTable != null) {
                attributes.put("MV_SIGMA_E", Double.toString(limitTable.getMvSigmaE()));
                attributes.put("MV_SIGMA_L", Double.toString(limitTable.getMvSigmaL()));
            }
        }

        attributes.put("NUM_FLAGGED", Integer.toString(numFlagged));

        // filters of the query or channel
        String[] keys = null;
        String limitEnable = "";
        IChartConfigProvider dataObject = dsProvider.getDataObject();
        List<CustomField> customerFields = (List<CustomField>) dsProvider.get(DsKey.CUSTOM_FIELDS);

        // For a query, keys has one slot per exkey of the parent data source; ids are 1-based, so
        // id n fills slot n-1. Template filters equal to "*" leave their slot empty. Every
        // QT_FILTER_ slot is written, including empty ones.
        if (dataObject instanceof DataQuery) {
            // addition of QU_ID, QT_ID
            attributes.put("QU_ID", toStringZero(dsProvider.get(DsKey.QU_ID)));
            attributes.put("QT_ID", toStringZero(dsProvider.get(DsKey.QT_ID)));

            DataQuery dQuery = (DataQuery) dataObject;

            DataQueryTemplate dQueryTemplate = dQuery.getQueryTemplate();

            keys = new String[dQueryTemplate.getParentLds().getExKeys().size()];

            List<DataExkeyValueExclude> exkeysQT = dQueryTemplate.getExkeyVector();
            DataExkeyValueExclude deveElem = null;

            // query template filters
            Arrays.fill(keys, "");
            for (int i = 0; i < exkeysQT.size(); i++) {
                deveElem = exkeysQT.get(i);

                if (!deveElem.getFilter().equals("*")) {
                    keys[deveElem.getId() - 1] = deveElem.getFilter();
                }
            }

            for (int i = 0; i < keys.length; i++) {
                attributes.put(Context.appendAsTwoDigits("QT_FILTER_", i), keys[i]);
            }

            List<DataChannelExkey> exkeysQ = dQuery.getExkeyVector();
            DataChannelExkey dceElem = null;

            // query filters
            Arrays.fill(keys, "");
            for (int i = 0; i < exkeysQ.size(); i++) {
                dceElem = exkeysQ.get(i);
                keys[dceElem.getId() - 1] = dceElem.getFilter();
            }

            limitEnable = dQuery.getLimits().getLimitEnableString();

        } else if (dataObject instanceof DataCKC) {
            DataCKC dataCKC = (DataCKC) dataObject;

            keys = new String[dataCKC.getParentLds().getExKeys().size()];
            Arrays.fill(keys, "");

            List<DataChannelExkey> exkeys = dataCKC.getExkeyCamVector();
            for (DataChannelExkey dataChannelExkey : exkeys) {
                keys[dataChannelExkey.getId() - 1] = dataChannelExkey.getFilter();
            }

            limitEnable = dataCKC.getLimits().getLimitEnableString();
        }

        // Stays empty when the data object is neither a query nor a channel.
        attributes.put("LIMIT_ENABLE", limitEnable);

        // With neither data object type there are no filters, and the loop below adds nothing.
        if (keys == null) {
            keys = new String[0];
        }

        for (int i = 0; i < keys.length; i++) {
            if (keys[i] != null && keys[i].length() > 0) {
                attributes.put(Context.appendAsTwoDigits("QU_FILTER_", i), keys[i]);
            }
        }

        // Custom field ids are 1-based, like the exkey ids. Fields whose value is null or an empty
        // string are left out.
        if (customerFields != null) {
            for (int i = 0; i < customerFields.size(); i++) {
                CustomField cf = customerFields.get(i);
                Object cfValue = cf.getValue();

                String key = Context.appendAsTwoDigits("QU_CUSTOM_", cf.getId() - 1);
                String value = (cfValue == null) ? "" : cfValue.toString();
                if (value.length() > 0) {
                    attributes.put(key, value);
                }
            }
        }
        return attributes;
    }

    /**
     * Turns a missing value into "0". It is used both for limit numbers and for the query and
     * template ids.
     */
    private static String toStringZero(Object obj) {
        return obj == null ? "0" : obj.toString();
    }

    /**
     * Reads the external limits from the provider's last sample, not from the filtered lastSample.
     * Each present limit replaces its old value and sets its flag; each missing one clears its
     * flag and keeps the table's value. Flag 9 is only ever set, never cleared. For example, only
     * MEAN_UPPER = 12.5 gives mv_ucl_old 12.5, flag 1 true, the other eight flags false and flag 9
     * true.
     */
    private void applyExternalClMode(boolean[] limitEnable) {
        boolean masterFlagEnabled = false;
        SpcSample sample = dsProvider.getLastSample();

        Double limit = null;

        // for external
        limit = (Double) sample.get(StatisticCLKey.MEAN_LOWER);
        if (limit != null) {
            mv_lcl_old = limit.doubleValue();
            masterFlagEnabled = true;
        }
        limitEnable[0] = limit != null;

        limit = (Double) sample.get(StatisticCLKey.MEAN_CENTER);
        if (limit != null) {
            mv_center_old = limit.doubleValue();
            masterFlagEnabled = true;
        }
        limitEnable[6] = limit != null;

        limit = (Double) sample.get(StatisticCLKey.MEAN_UPPER);
        if (limit != null) {
            mv_ucl_old = limit.doubleValue();
            masterFlagEnabled = true;
        }
        limitEnable[1] = limit != null;

        limit = (Double) sample.get(StatisticCLKey.SIGMA_LOWER);
        if (limit != null) {
            sigma_lcl_old = limit.doubleValue();
            masterFlagEnabled = true;
        }
        limitEnable[2] = limit != null;

        limit = (Double) sample.get(StatisticCLKey.SIGMA_CENTER);
        if (limit != null) {
            sigma_center_old = limit.doubleValue();
            masterFlagEnabled = true;
        }
        limitEnable[7] = limit != null;

        limit = (Double) sample.get(StatisticCLKey.SIGMA_UPPER);
        if (limit != null) {
            sigma_ucl_old = limit.doubleValue();
            masterFlagEnabled = true;
        }
        limitEnable[4] = limit != null;

        limit = (Double) sample.get(StatisticCLKey.RANGE_LOWER);
        if (limit != null) {
            range_lcl_old = limit.doubleValue();
            masterFlagEnabled = true;
        }
        // The range lower limit uses flag 28, so limitEnable must have at least 29 entries.
        limitEnable[28] = limit != null;

        limit = (Double) sample.get(StatisticCLKey.RANGE_CENTER);
        if (limit != null) {
            range_center_old = limit.doubleValue();
            masterFlagEnabled = true;
        }
        limitEnable[8] = limit != null;

        limit = (Double) sample.get(StatisticCLKey.RANGE_UPPER);
        if (limit != null) {
            range_ucl_old = limit.doubleValue();
            masterFlagEnabled = true;
        }
        limitEnable[3] = limit != null;

        if (masterFlagEnabled) {
            limitEnable[9] = masterFlagEnabled;
        }
    }

    /**
     * calculates sample number, min and max date of samples which have been sent to calculation
     * method
     * 
     * @return returns a hashtable containing the min/max dates, sample count, calculation type and
     *         evaluation strategy
     */
    private Hashtable<Integer, Object> getAdditionalData() {
        // Counts the provider's samples whose SAMPLE_ID is among the ids sent to the server, and
        // tracks their earliest and latest DSAMPLE_DATE. A provider sample listed twice is counted
        // twice.
        long[] sIds = sampleHelper.getSampleIdArr();
        long id = 0;
        Date date = null;
        Date firstDate = null;
        Date lastDate = null;
        // sorted for the binary search below
        Arrays.sort(sIds);
        int sampleCount = 0;

        List<SpcSample> spcSamples = dsProvider.getSamples();
        for (int i = 0; i < spcSamples.size(); i++) {
            SpcSample sample = spcSamples.get(i);
            id = (Long) sample.get(DpKey.SAMPLE_ID);

            if (Arrays.binarySearch(sIds, id) >= 0) {
                sampleCount++;
                date = (Date) sample.get(DpKey.DSAMPLE_DATE);

                if ((firstDate == null) || (firstDate.after(date))) {
                    firstDate = date;
                }

                if ((lastDate == null) || (lastDate.before(date))) {
                    lastDate = date;
                }
            }
        }

        Hashtable<Integer, Object> retVal = new Hashtable<Integer, Object>();
        retVal.put(K_FIRST_SAMPLE_DATE, firstDate);
        retVal.put(K_LAST_SAMPLE_DATE, lastDate);
        retVal.put(K_SAMPLE_COUNT, sampleCount);
        // Records calculationType as it stands after fillSampleArrays, including a switch to
        // FROM_STATISTICS made during this call.
        retVal.put(K_FROM_RAW_VALUES, calculationType.getId());
        retVal.put(K_EVALUATION_STRATEGY, strategyName);

        return retVal;
    }

    /**
     * Package-level accessors for the state of the current calculation; SampleHelper is
     * constructed with this calculator.
     */
    boolean isLimitsCalculation() {
        return limitsCalculation;
    }

    CalculationType getCalculationType() {
        return calculationType;
    }

    NormalizationMode getNormalizationMode() {
        return normalizationMode;
    }
}
