package com.talriro.space.qr.navigator.offrk;

import com.talriro.caps.types.double_sequenceHolder;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.longlong_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.jfc.utility.customerFields.CustomField;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.ExternalSpec;
import com.talriro.space.core.Limit;
import com.talriro.space.core.LimitResolver;
import com.talriro.space.core.LimitTable;
import com.talriro.space.data.CustomFieldsManager;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.space.navigator.offrk.AbstractCKCDataSource;
import com.talriro.space.navigator.offrk.SpaceOfflineDataSource;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.qr.data.DataQueryTemplate;
import com.talriro.space.servers.SpaceAdminServer;
import com.talriro.space.statcalc.Sample;
import com.talriro.utility.nr.NrLib;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.omg.CORBA.DoubleHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.UserException;

/**
 * The Class SpaceQueryDataSource.
 */
public final class SpaceQueryDataSource extends SpaceOfflineDataSource
{
    // log4j logger
    private static Logger logger4j = Logger.getLogger(AbstractCKCDataSource.class);

    // keep the DataQueryTemplate needed for
    // calculations of limits in QueryDataSource
    /** The query template. */
    private DataQueryTemplate queryTemplate;

    // parameters of stored procedure for select query of samples
    // passed in
    /** The lds_id. */
    private int lds_id;

    /** The flag_flag. */
    private String flag_flag;

    /** The select_max_count. */
    private int select_max_count;

    /** The sel_end_time. */
    private int sel_end_time;

    /** The sel_start_time. */
    private IntHolder sel_start_time = new IntHolder();

    /** The select_attribute_data. */
    private String select_attribute_data;

    /** The sel_specs. */
    private short sel_specs;

    /** The whe_exkey_count. */
    private short whe_exkey_count;

    /** The whe_exkey_id. */
    private short[] whe_exkey_id;

    /** The whe_exkey_vcnt. */
    private short[] whe_exkey_vcnt;

    /** The whe_excl_exval_cnt. */
    private short whe_excl_exval_cnt;

    /** The whe_exkey_value. */
    private String[] whe_exkey_value;

    /** The whe_parameter_name. */
    private String whe_parameter_name;

    /** The set_exkey_count. */
    private short set_exkey_count;

    /** The set_datkey_count. */
    private short set_datkey_count;

    /** The set_datkey_id. */
    private short[] set_datkey_id;

    // parameters of stored procedure for select query of samples
    // passed out
    /** The raw_tot_l2. */
    private IntHolder raw_tot_l2 = new IntHolder();

    /** The sample_exval_tot_l2. */
    private IntHolder sample_exval_tot_l2 = new IntHolder();

    /** The sample_datval_tot_l2. */
    private IntHolder sample_datval_tot_l2 = new IntHolder();

    /** The raw_exval_tot_l2. */
    private IntHolder raw_exval_tot_l2 = new IntHolder();

    /** The raw_datval_tot_l2. */
    private IntHolder raw_datval_tot_l2 = new IntHolder();

    /** The sample_count_l2. */
    private IntHolder sample_count_l2 = new IntHolder();

    /** The spec_flag. */
    private ShortHolder spec_flag = new ShortHolder();

    /** The spec_upper. */
    private DoubleHolder spec_upper = new DoubleHolder();

    /** The spec_target. */
    private DoubleHolder spec_target = new DoubleHolder();

    /** The spec_lower. */
    private DoubleHolder spec_lower = new DoubleHolder();

    /** The spec_limit_enable. */
    private StringHolder spec_limit_enable = new StringHolder();

    /** The spec_target_origin. */
    private StringHolder spec_target_origin = new StringHolder();

    /** The ext_sample_size. */
    private long_sequenceHolder ext_sample_size = new long_sequenceHolder();

    /** The sample_date. */
    private long_sequenceHolder sample_date = new long_sequenceHolder();

    /** The sample_created. */
    private long_sequenceHolder sample_created = new long_sequenceHolder();

    /** The sample_id. */
    private longlong_sequenceHolder sample_id = new longlong_sequenceHolder();

    /** The spc_com_extern. */
    private string_sequenceHolder spc_com_extern = new string_sequenceHolder();

    /** The spc_flag_extern. */
    private string_sequenceHolder spc_flag_extern = new string_sequenceHolder();

    /** The spc_com_intern. */
    private string_sequenceHolder spc_com_intern = new string_sequenceHolder();

    /** The spc_flag_intern. */
    private string_sequenceHolder spc_flag_intern = new string_sequenceHolder();

    /** The rv_store_flag. */
    private string_sequenceHolder rv_store_flag = new string_sequenceHolder();

    /** The spec_upper_s. */
    private double_sequenceHolder spec_upper_s = new double_sequenceHolder();

    /** The spec_target_s. */
    private double_sequenceHolder spec_target_s = new double_sequenceHolder();

    /** The spec_lower_s. */
    private double_sequenceHolder spec_lower_s = new double_sequenceHolder();

    /** The spec_limit_enable_s. */
    private string_sequenceHolder spec_limit_enable_s = new string_sequenceHolder();

    /** The spec_target_origin_s. */
    private string_sequenceHolder spec_target_origin_s = new string_sequenceHolder();

    /** The ext_sigma. */
    private double_sequenceHolder ext_sigma = new double_sequenceHolder();

    /** The ext_mv. */
    private double_sequenceHolder ext_mv = new double_sequenceHolder();

    /** The ext_min. */
    private double_sequenceHolder ext_min = new double_sequenceHolder();

    /** The ext_max. */
    private double_sequenceHolder ext_max = new double_sequenceHolder();

    /** The ext_median. */
    private double_sequenceHolder ext_median = new double_sequenceHolder();

    /** The smp_attributes_count. */
    private long_sequenceHolder smp_attributes_count = new long_sequenceHolder();

    /** The raw_value. */
    private double_sequenceHolder raw_value = new double_sequenceHolder();

    /** The exkey_value. */
    private string_sequenceHolder exkey_value = new string_sequenceHolder();

    /** The dakey_value. */
    private string_sequenceHolder dakey_value = new string_sequenceHolder();

    /** The raw_exval. */
    private string_sequenceHolder raw_exval = new string_sequenceHolder();

    /** The raw_datval. */
    private string_sequenceHolder raw_datval = new string_sequenceHolder();

    /** The attributes_entry_num. */
    private IntHolder attributes_entry_num = new IntHolder();

    /** The attribute_type. */
    private string_sequenceHolder attribute_type = new string_sequenceHolder();

    /** The attribute_location. */
    private string_sequenceHolder attribute_location = new string_sequenceHolder();

    /** The attribute_cause. */
    private string_sequenceHolder attribute_cause = new string_sequenceHolder();

    /** The attributes_count. */
    private long_sequenceHolder attributes_count = new long_sequenceHolder();

    /** The quartile_num. */
    private IntHolder quartile_num = new IntHolder();

    /** The q1. */
    private double_sequenceHolder q1 = new double_sequenceHolder();

    /** The q3. */
    private double_sequenceHolder q3 = new double_sequenceHolder();

    /** The tag_num. */
    private IntHolder tag_num = new IntHolder();

    /** The smp_tag_count. */
    private long_sequenceHolder smp_tag_count = new long_sequenceHolder();

    /** The tag_id. */
    private long_sequenceHolder tag_id = new long_sequenceHolder();

    /** The tag_updated. */
    private long_sequenceHolder tag_updated = new long_sequenceHolder();

    /**
     * Instantiates a new space query data source.
     * 
     * @param aQuery
     *            the a query
     * @param selInterval
     *            the sel interval
     * @throws UserException
     *             the user exception
     */
    public SpaceQueryDataSource(DataQuery aQuery, final SpcSelectionInterval selInterval) throws UserException
    {
        super(aQuery);
        // calculation of limits in QueryDataSource needs an instance of
        // query template
        queryTemplate = aQuery.getQueryTemplate();
        // queryTemplate must be set first. call_w_extract3 reads its exkeys and excludes, and
        // createDataSource uses its id and name.
        SpaceAdminServer server;
        server = getAppServer(selInterval);
        // This fills the OUT holders that createDataSource reads, so the fetch must come before
        // it.
        call_w_extract3(selInterval, server);

        createDataSource(selInterval);
    }

    /**
     * refreshes the recently created samples
     * 
     * The end of the current selection interval is moved to the current time and the samples are fetched again.
     * 
     * @throws UserException
     *             the user exception
     */
    @Override
    public void refreshLastSamples() throws UserException
    {
        // We are processing offline a selectionInterval, so we get it from the
        // ds
        SpcSelectionInterval currSelInterval = (SpcSelectionInterval) get(DsKey.SELECTION_INTERVAL);
        // Moves the end of the interval to the current time, in epoch seconds cast to int.
        currSelInterval.setEnd((int) (System.currentTimeMillis() / 1000));
        ds.initSelectionInterval(currSelInterval);
        SpaceAdminServer server = getAppServer(currSelInterval);
        call_w_extract3(currSelInterval, server);
        createDataSource(currSelInterval);
    }

    @Override
    public void updateSelection(SpcSelectionInterval aSelectionInterval) throws UserException
    {
        // cache the excluded samples
        List<SpcSample> cvExclude = ds.getExcludeSamples();
        // createDataSource rebuilds the samples. The excluded samples are therefore read before
        // the fetch and set again afterwards.
        SpaceAdminServer server = getAppServer(aSelectionInterval);
        call_w_extract3(aSelectionInterval, server);
        createDataSource(aSelectionInterval);
        // restore the excluded samples
        ds.setExcludeSamples(cvExclude);
    }

    @Override
    public void refresh2(boolean selectRawFlag) throws UserException
    {
    }

    /**
     * Call_w_extract3.
     * 
     * @param selInterval
     *            the sel interval
     * @param server
     *            the server
     * @throws UserException
     *             the user exception
     */
    private void call_w_extract3(final SpcSelectionInterval selInterval, SpaceAdminServer server) throws UserException
    {
        DataLDS lds = dataObject.getParentLds();

        // set stored procedure parameters
        lds_id = lds.getId();
        select_attribute_data = "Y"; // always read all attributive and tag data
        flag_flag = "N";

        int sel_max_limit = selInterval.getSampleSelectMaxLimit(true);
        int select_max_count_raw = selInterval.getRawSelectMaxLimit(true);

        // Restriction options other than those handled below leave both the count and the day
        // bound at 0.
        select_max_count = 0;
        int sel_days_interval = 0;
        sel_end_time = selInterval.getProcessedEnd();
        // The holder carries the processed start in, and w_extract3 may write a value back into
        // it.
        sel_start_time.value = selInterval.getProcessedStart();

        switch (selInterval.getRestrictionOption())
        {
            case AT_MOST_DAYS:
                sel_days_interval = selInterval.getAtMostDays();
                break;

            case AT_MOST_SAMPLES:
                select_max_count = selInterval.getAtMostSamples();
                break;

            case AT_LEAST_SAMPLES:
                // A minimum sample count is sent negated so its sign sets it apart from the
                // AT_MOST_SAMPLES maximum. Example: at least 50 samples is sent as -50, with the
                // day bound from getAtMostDays2().
                select_max_count = -selInterval.getAtLeastSamples();
                sel_days_interval = selInterval.getAtMostDays2();
                break;

            default:
                break;
        }
        sel_specs = 0;

        // get definitions of query where parts of application argument
        DataQuery query = (DataQuery) dataObject;

        // exkeys from QT + exkeys from query + exkey values to be excluded:
        List<DataExkeyValueExclude> qtDefExkeys = queryTemplate.getDefinedExkeys();
        List<DataChannelExkey> qDefExkeys = query.getExkeyVector();
        List<DataExkeyValueExclude> qtExcludes = queryTemplate.getExcludeVector();
        // There is one entry per template exkey, then one per query exkey, then one per template
        // exclude. The three loops below must fill whe_exkey_id and whe_exkey_vcnt in this same
        // order. A total above Short.MAX_VALUE wraps in the cast.
        whe_exkey_count = (short) (qtDefExkeys.size() + qDefExkeys.size() + qtExcludes.size());
        whe_exkey_id = new short [whe_exkey_count];
        whe_exkey_vcnt = new short [whe_exkey_count];

        List<String> values;
        int index = 0;
        // The values of every entry go into this one shared list, in entry order, and
        // whe_exkey_vcnt says how many belong to each entry. Example: filters "A,B" and "C" plus
        // exclude ["X"] give values A, B, C, X and counts 2, 1, -1.
        values = new Vector<String>();

        String [] qExkeyValues = new String [qtDefExkeys.size() + qDefExkeys.size()];
        short [] qExkeyIds = new short [qtDefExkeys.size() + qDefExkeys.size()];
        for (int i = 0; i < qtDefExkeys.size(); i++)
        {
            DataChannelExkey elem = qtDefExkeys.get(i);
            whe_exkey_id[index] = elem.getId();
            whe_exkey_vcnt[index] = getValuesOfExkey(elem.getFilter(), values);
            qExkeyValues[index] = elem.getFilter();
            qExkeyIds[index] = elem.getId();
            index++;
        }

        for (int i = 0; i < qDefExkeys.size(); i++)
        {
            DataChannelExkey elem = qDefExkeys.get(i);
            whe_exkey_id[index] = elem.getId();
            whe_exkey_vcnt[index] = getValuesOfExkey(elem.getFilter(), values);
            qExkeyValues[index] = elem.getFilter();
            qExkeyIds[index] = elem.getId();
            index++;
        }

        for (int i = 0; i < qtExcludes.size(); i++)
        {
            DataChannelExkey elem = qtExcludes.get(i);
            whe_exkey_id[index] = elem.getId();
            whe_exkey_vcnt[index] = getValuesOfExclude(elem.getExcludedValues(), values);
            index++;
        }

        // This is the total of filter and exclude values together, and it sizes whe_exkey_value.
        whe_excl_exval_cnt = (short) values.size();

        whe_exkey_value = new String [whe_excl_exval_cnt];
        for (int i = 0; i < values.size(); i++)
        {
            whe_exkey_value[i] = values.get(i);
        }
        whe_parameter_name = dataObject.getParameterName();

        List<DataLDSExKey> allExkeys = lds.getExKeys();

        // Ids are kept in lds.getExKeys() order. createDataSource rebuilds the same array from the
        // same list to read exkey_value.
        set_exkey_count = (short) allExkeys.size();
        short[] set_exkey_id = new short [set_exkey_count];
        for (int i = 0; i < set_exkey_count; i++)
        {
            DataLDSExKey elem = allExkeys.get(i);
            set_exkey_id[i] = elem.getId();
        }

        List<DataLDSDatKey> allDatKeys = lds.getDatKeys();

        set_datkey_count = (short) allDatKeys.size();
        set_datkey_id = new short [set_datkey_count];
        for (int i = 0; i < set_datkey_count; i++)
        {
            DataLDSDatKey elem = allDatKeys.get(i);
            set_datkey_id[i] = (elem.getId());
        }

        // "n" when flagged samples do not count, "N" otherwise; this replaces the earlier "N". The
        // arguments to w_extract3 are positional, so their order must match its signature.
        flag_flag = selInterval.isFlaggedSamplesNotCount() ? "n" : "N";

        // Call to caps_api
        server.getFunctions().w_extract3(lds_id, // IN
                flag_flag, // IN: "n/N"
                select_max_count, // IN
                sel_days_interval, // IN
                sel_max_limit, // IN
                sel_end_time, // IN
                sel_start_time, // OUT
                "Y", // IN: "Y"
                select_attribute_data, // IN
                sel_specs, // IN
                select_max_count_raw, // IN
                whe_parameter_name, // IN
                whe_exkey_count, // IN
                whe_excl_exval_cnt, // IN
                set_exkey_count, // IN
                set_datkey_count, // IN
                spec_flag, // OUT
                spec_upper, // OUT
                spec_target, // OUT
                spec_lower, // OUT
                spec_limit_enable, // OUT
                spec_target_origin, // OUT
                sample_count_l2, // OUT
                sample_exval_tot_l2, // OUT
                sample_datval_tot_l2, // OUT
                raw_tot_l2, // OUT
                raw_exval_tot_l2, // OUT
                raw_datval_tot_l2, // OUT
                attributes_entry_num, // OUT
                quartile_num, // OUT
                tag_num, // OUT
                whe_exkey_id, // IN
                whe_exkey_vcnt, // IN
                whe_exkey_value, // IN
                set_exkey_id, // IN
                set_datkey_id, // IN
                ext_sample_size, // OUT
                sample_date, // OUT
                sample_created, // OUT
                sample_id, // OUT
                spc_com_extern, // OUT
                spc_flag_extern, // OUT
                spc_com_intern, // OUT
                spc_flag_intern, // OUT
                rv_store_flag, // OUT
                spec_upper_s, // OUT
                spec_target_s, // OUT
                spec_lower_s, // OUT
                spec_limit_enable_s, // OUT
                spec_target_origin_s, // OUT
                ext_sigma, // OUT
                ext_mv, // OUT
                ext_min, // OUT
                ext_max, // OUT
                ext_median, // OUT
                smp_attributes_count, // OUT is attributiv counter
                smp_tag_count, // OUT is tag counter
                exkey_value, // OUT
                dakey_value, // OUT
                raw_value, // OUT
                raw_exval, // OUT
                raw_datval, // OUT
                attribute_type, // OUT
                attribute_location, // OUT
                attribute_cause, // OUT
                attributes_count, // OUT
                q1, // OUT
                q3, // OUT
                tag_id, // OUT
                tag_updated // OUT
        );

        logger4j.info("call w_extract3() for: " + dataObject);
    }

    /**
     * Initializes the data source and its samples from the extracted data.
     * 
     * @param selInterval
     *            the sel interval
     */
    private void createDataSource(SpcSelectionInterval selInterval)
    {
        long start = System.currentTimeMillis();

        //
        // *** Initialize the dataSource ***
        //

        ds.initSelectionInterval(selInterval);
        ds.initKeys(dataObject.getAllNonStarExkeyIds(), dataObject.getAllNonStarExkeyValues(), getExkeyNames(),
                getDatkeyNames());
        String [] cfValues = dataObject.getCFValues();
        List<CustomField> cfs = CustomFieldsManager.getCustomFields(cfValues, CustomFieldsManager.OBJ_TYPE_QUERY);
        DataLDS lds = dataObject.getParentLds();
        ds.initQueryProperties(dataObject.getNormalizationMode(),
                dataObject.getParameterName(), dataObject.getParameterUnit(), dataObject.getDigits(), lds.getId(),
                lds.getName(), dataObject.getParentLdsFolder().getId(), dataObject.getParentLdsFolder().getName(),
                queryTemplate.getId(), queryTemplate.getName(), dataObject.getId(), dataObject.getName(),
                dataObject.getChId(), dataObject.getCkcId(), dataObject.getDivision().getId(),
                dataObject.getOwner().getLoginName(), dataObject.getLimits(), cfs, dataObject.getStatSetup().getSetupId());

        // A sample has raw values only when it stored them ("Y") and raws came back at all.
        // areRawsFetched turns false for good the first time a "Y" sample meets raw_tot_l2 == 0,
        // and it stays true when no sample is "Y". Example: flags N, Y, Y with raw_tot_l2 0 give
        // available false, true, true and raw values false everywhere.
        boolean [] areRawValues = new boolean[rv_store_flag.value.length];
        boolean [] areRawsAvailable = new boolean[rv_store_flag.value.length];
        boolean areRawsFetched = true;
        for (int i = 0; i < rv_store_flag.value.length; i++)
        {
            areRawsAvailable[i] = rv_store_flag.value[i].equals("Y");
            if (areRawsFetched && areRawsAvailable[i])
                areRawsFetched = raw_tot_l2.value > 0;
            areRawValues[i] = areRawsAvailable[i] && areRawsFetched;
        }

        // -----------------------------------------------------------
        // == 1. Initialize all spcSamples ==
        // -----------------------------------------------------------

        List<DataLDSExKey> allExkeys = lds.getExKeys();

        // set_exkey_id is local to call_w_extract3. It is rebuilt here from the same
        // lds.getExKeys() list so the ids keep the order requested in the fetch.
        set_exkey_count = (short) allExkeys.size();
        short[] set_exkey_id = new short [set_exkey_count];
        for (int i = 0; i < set_exkey_count; i++)
        {
            DataLDSExKey elem = allExkeys.get(i);
            set_exkey_id[i] = elem.getId();
        }

        ds.createSamples(sample_id.value, raw_value.value, ext_sample_size.value, areRawValues, areRawsAvailable,
                areRawsFetched, q1.value, q3.value);
        int attributiveIndex = 0;
        int tagIndex = 0;
        // init sample dakeys & exkeys
        int sampleExkeyIdx = 0;
        int sampleDakeyIdx = 0;
        int sampleRawExkeyIdx = 0;
        int sampleRawDakeyIdx = 0;
        int normalSampleSize = 1; // define 1 as sample size for normal limits calculations (raw limits ...)

        double mvCenterLocal = 0.0;
        double mvLclLocal = 0.0;
        double mvUclLocal = 0.0;
        double rawLclLocal = 0.0;
        double rawCenterLocal = 0.0;
        double rawUclLocal = 0.0;
        double sigmaLclLocal = 0.0;
        double sigmaCenterLocal = 0.0;
        double sigmaUclLocal = 0.0;
        double rangeLclLocal = 0.0;
        double rangeCenterLocal = 0.0;
        double rangeUclLocal = 0.0;
        double rawUslExtSpec = 0.0;
        double rawLslExtSpec = 0.0;
        String extSpecLimitEnable = "";
        String queryLimitEnable = null;
        int prevSampleCreated = 0;
        String outOfOrder = "N";
        for (int i = 0; i < sample_count_l2.value; i++)
        {
            // Limits, the external spec and the first creation time are read once, before the
            // first sample. With sample_count_l2 at 0 none of this runs.
            if (i == 0)
            {
                // get the fixed limits once, all samples start with the same limits
                LimitTable limTbl = dataObject.getLimits();
                queryLimitEnable = limTbl.getLimitEnableString();

                // 1.1 get the "normal" (uncalculated) limits
                Limit lim = limTbl.getMvLimit(normalSampleSize);
                mvLclLocal = lim.getLow();
                mvCenterLocal = lim.getNominal();
                mvUclLocal = lim.getHigh();

                lim = limTbl.getRawLimit();
                rawLclLocal = lim.getLow();
                rawCenterLocal = lim.getNominal();
                rawUclLocal = lim.getHigh();

                lim = limTbl.getSigmaLimit(normalSampleSize);
                sigmaLclLocal = lim.getLow();
                sigmaCenterLocal = lim.getNominal();
                sigmaUclLocal = lim.getHigh();

                lim = limTbl.getRangeLimit(normalSampleSize);
                rangeLclLocal = lim.getLow();
                rangeCenterLocal = lim.getNominal();
                rangeUclLocal = lim.getHigh();

                // 1.2 get values of external specification
                ExternalSpec extSpec = dataObject.getExtSpec();
                rawUslExtSpec = extSpec.getUsl();
                rawLslExtSpec = extSpec.getLsl();
                extSpecLimitEnable = extSpec.getLimitEnableStr();

                // to check out-of-order-samples
                prevSampleCreated = sample_created.value[0];
            }

            // Samples not found in ds are skipped.
            SpcSample sample = ds.getSample(Long.valueOf(sample_id.value[i]));
            if (sample != null)
            {
                // 2.0 init statistics
                sample.initStatistics(ext_mv.value[i], ext_sigma.value[i], ext_max.value[i] - ext_min.value[i],
                        ext_min.value[i], ext_median.value[i], ext_max.value[i]);

                // 2.1 init sample size and date
                sample.initSampleSizeAndDate(ext_sample_size.value[i], sample_date.value[i]);

                // 2.2 init limits
                sample.initSpecificationLimits(spec_limit_enable_s.value[i], spec_target_origin_s.value[i],
                        spec_upper_s.value[i], spec_lower_s.value[i], spec_target_s.value[i]);
                sample.initExtSpecificationLimits(extSpecLimitEnable, rawUslExtSpec, rawLslExtSpec);

                // get the correct limitEnable
                String clLimitEnable = initLimitEnable(queryLimitEnable);
                LimitResolver limitResolver = new LimitResolver(clLimitEnable);

                // get Limits by using LimitResolver
                Limit sampleMeanLimits = limitResolver.getMeanLimit(mvLclLocal, mvCenterLocal, mvUclLocal);
                Limit sampleSigmaLimits = limitResolver.getSigmaLimit(sigmaLclLocal, sigmaCenterLocal, sigmaUclLocal);
                Limit sampleRangeLimits = limitResolver.getRangeLimit(rangeLclLocal, rangeCenterLocal, rangeUclLocal);
                Limit sampleRawLimits = limitResolver.getRawLimit(rawLclLocal, rawCenterLocal, rawUclLocal);
                sample.initLimits(sampleMeanLimits, sampleSigmaLimits, sampleRangeLimits, sampleRawLimits, null, null,
                        null, null, null);

                // 2.3 comments, violations and flags
                sample.initComments(spc_com_intern.value[i], spc_com_extern.value[i], "", "");

                initSampleViolations(i, sample, null, null, null, null, 0);

                // check, if o-o-o samples
                outOfOrder = prevSampleCreated < sample_created.value[i] ? "Y" : "N";
                // prevSampleCreated only ever decreases, so it tracks the earliest creation time
                // seen so far. A sample is marked "Y" when it was created after that time.
                // Example: creation times 100, 90, 95 give N, N, Y.
                if (prevSampleCreated > sample_created.value[i])
                {
                    prevSampleCreated = sample_created.value[i];
                }
                sample.initFlags(spc_flag_intern.value[i], spc_flag_extern.value[i], outOfOrder);

                // 2.4 init tags and attributes
                attributiveIndex = sample.initSampleAttributes(attributiveIndex, // INOUT: index for next info
                        smp_attributes_count.value[i], attributes_count.value, attribute_type.value,
                        attribute_location.value, attribute_cause.value);

                // The attribute and tag lists, like the key value lists below, are flat over all
                // samples. Each init returns the index where the next sample's entries start, so
                // samples must be handled in order.
                tagIndex = sample.initSampleTags(tagIndex, // INOUT: index for next info
                        smp_tag_count.value[i], tag_id.value, tag_updated.value);

                // 2.5 init exkeys and datkeys
                {
                    // initialize measured ExKeys and DaKeys
                    sampleExkeyIdx = initSampleExkeyValues(sample, // IN: sample
                            sampleExkeyIdx, // IN: changed
                            set_exkey_id, lds.getExkeyNames(), exkey_value.value);
                    sampleDakeyIdx = initSampleDakeyValues(sample, // IN: sample
                            sampleDakeyIdx, // IN: changed
                            set_datkey_id, lds.getDakeyNames(), dakey_value.value);

                    // determine number of ExKey values for this sample
                    int foo = getExkeyNames().length;
                    String [] tmpSampleRawExkeyValues = initNumRawExkeysPerSample(i, exkey_value.value, foo);
                    sampleRawExkeyIdx = initSampleRawExkeyValues(i, sample, sampleRawExkeyIdx, raw_exval.value,
                            tmpSampleRawExkeyValues, set_exkey_id, getExkeyNames());
                    // determine number of DaKey values for this sample
                    String [] tmpSampleRawDakeyValues = initNumRawDakeysPerSample(i, set_datkey_id,
                            dakey_value.value);
                    sampleRawDakeyIdx = initSampleRawDakeyValues(i, sample, sampleRawDakeyIdx, raw_datval.value,
                            tmpSampleRawDakeyValues, set_datkey_id, lds.getDakeyNames());
                }
            }
        }

        // The first sample's spec target is the fallback EWMA start. It is 0.0 when no samples
        // came back, so index 0 is never read from an empty array.
        calculateMovingValues(sample_count_l2.value,
                sample_count_l2.value > 0 ? spec_target_s.value[0] : 0.0);

        ds.initQqtExkeysWildcards(dataObject.getWildcardsExkeys());
        ds.resetCalcLimits();
        // Finish initialization of samples
        ds.endInit(true);

        long end = System.currentTimeMillis();
        logger4j.info((end - start) + " msec");
    }

    /**
     * Calculates Moving values.
     * 
     * @param nNumSamples
     *            nr of samples
     * @param targetValue
     *            the target value
     */
    private void calculateMovingValues(int nNumSamples, double targetValue)
    {
        // use calcLimit
        LimitTable limTbl = getCalcLimitTable();
        boolean [] limEn = limTbl.getLimitEnable();
        limTbl.setChartDesignInfo(dataObject.getStatSetup());

        Limit lim = null;

        double sMean = 0.0;
        double rMean = 0.0;

        double [] calcEwmaMeanLCL = new double [nNumSamples];
        double [] calcEwmaMeanCenter = new double [nNumSamples];
        double [] calcEwmaMeanUCL = new double [nNumSamples];
        double [] calcEwmaSigmaLCL = new double [nNumSamples];
        double [] calcEwmaSigmaCenter = new double [nNumSamples];
        double [] calcEwmaSigmaUCL = new double [nNumSamples];
        double [] calcEwmaRangeLCL = new double [nNumSamples];
        double [] calcEwmaRangeCenter = new double [nNumSamples];
        double [] calcEwmaRangeUCL = new double [nNumSamples];
        double [] calcMaLCL = new double [nNumSamples];
        double [] calcMaCenter = new double [nNumSamples];
        double [] calcMaUCL = new double [nNumSamples];
        double [] calcMsLCL = new double [nNumSamples];
        double [] calcMsCenter = new double [nNumSamples];
        double [] calcMsUCL = new double [nNumSamples];

        // get mean of Sigma + Range values
        for (int i = 0; i < nNumSamples; i++)
        {
            sMean += ext_sigma.value[i];
            rMean += ext_max.value[i] - ext_min.value[i];
        }

        // offsets for ewma and ma limits that are not engineering limits
        double d = 0.0;

        double ewmaLclOffs = 0.0;
        double ewmaUclOffs = 0.0;
        double maLclOffs = 0.0;
        double maUclOffs = 0.0;

        // Offsets apply only when limits are not independent. Each one applies only where its
        // paired index is not an engineering limit; otherwise it stays 0.0.
        if (!limTbl.isIndependentLimits())
        {
            if (!limTbl.isEngLimitAt(LimitTable.ENG_EWMA_MV_LCL))
            {
                ewmaLclOffs = limTbl.getEwmaLclOffset();
            }

            if (!limTbl.isEngLimitAt(LimitTable.ENG_EWMA_MV_UCL))
            {
                ewmaUclOffs = limTbl.getEwmaUclOffset();
            }

            if (!limTbl.isEngLimitAt(LimitTable.ENG_MA_MV_LCL))
            {
                maLclOffs = limTbl.getMaMvLclOffset();
            }

            if (!limTbl.isEngLimitAt(LimitTable.ENG_MA_MV_UCL))
            {
                maUclOffs = limTbl.getMaMvUclOffset();
            }
        }

        // The limit arrays are prefilled only when limEn[LIMIT_ALL] is set. Otherwise they keep Java's
        // default 0.0.
        if (limEn[LimitTable.LIMIT_ALL]) // ewma mean
        {
            lim = limTbl.getEwmaMvLimit();
            d = lim.getLow() - ewmaLclOffs;
            Arrays.fill(calcEwmaMeanLCL, d);
            Arrays.fill(calcEwmaMeanCenter, lim.getNominal().doubleValue());
            d = lim.getHigh() + ewmaUclOffs;
            Arrays.fill(calcEwmaMeanUCL, d);

            lim = limTbl.getEwmaSLimit();
            Arrays.fill(calcEwmaSigmaLCL, lim.getLow().doubleValue());
            Arrays.fill(calcEwmaSigmaCenter, lim.getNominal().doubleValue());
            Arrays.fill(calcEwmaSigmaUCL, lim.getHigh().doubleValue());

            lim = limTbl.getEwmaRLimit();
            Arrays.fill(calcEwmaRangeLCL, lim.getLow().doubleValue());
            Arrays.fill(calcEwmaRangeCenter, lim.getNominal().doubleValue());
            Arrays.fill(calcEwmaRangeUCL, lim.getHigh().doubleValue());

            lim = limTbl.getMaMvLimit();
            Arrays.fill(calcMaLCL, lim.getLow().doubleValue() - maLclOffs);
            Arrays.fill(calcMaCenter, lim.getNominal().doubleValue());
            Arrays.fill(calcMaUCL, lim.getHigh().doubleValue() + maUclOffs);

            lim = limTbl.getMsMvLimit();
            Arrays.fill(calcMsLCL, lim.getLow().doubleValue());
            Arrays.fill(calcMsCenter, lim.getNominal().doubleValue());
            Arrays.fill(calcMsUCL, lim.getHigh().doubleValue());
        }

        // With no samples this is 0.0 / 0, which is NaN. The loop below then does not run, so the
        // value is never used.
        sMean /= nNumSamples;
        rMean /= nNumSamples;

        double theEwmaMv = 0.0;
        double theEwmaS = 0.0;
        double theEwmaR = 0.0;

        boolean isFirstMa = true;
        boolean isFirstMs = true;

        // calc ewma
        double ewmaSFactor = limTbl.getEwmaSFactor();
        double ewmaRFactor = limTbl.getEwmaRFactor();
        double ewmaMvFactor = limTbl.getEwmaMvFactor();

        double z_ma_alpha = 0.0;
        double z_ewma_alpha = 0.0;

        try
        {
            z_ma_alpha = NrLib.z(1.0 - limTbl.getMaMvAlpha() / 2.0);
            z_ewma_alpha = NrLib.z(1.0 - limTbl.getEwmaMvAlpha() / 2.0);
        }
        catch (Exception e)
        {
            // If the z values cannot be computed they stay 0.0. The EWMA mean and MA limits then
            // collapse to the center plus the offsets.
            logger4j.error("Z-Alpha Value calculation crashed  ", e);
        }

        int wma = 0;
        int wms = 0;

        // When set, the per-sample limit computation below is skipped. Every sample then gets the
        // values filled before the loop, or 0.0 when limEn[LIMIT_ALL] is off.
        boolean fixedLimits = limTbl.isLimitEnableAt(LimitTable.LIMIT_FIXED_LIMITS);

        List<SpcSample> samples = getSamples();

        // The series runs backwards, from the last sample to the first. EWMA state therefore
        // carries from higher to lower indexes, and every MA and MS window looks forward from i
        // toward the end of the list.
        for (int i = nNumSamples - 1; i >= 0; i--)
        {
            // The enable string is read afresh from the table for every sample. Limits disabled
            // for one sample further down therefore do not stay disabled for the next.
            SpcSample iSample = samples.get(i);

            // !!! important: reset limitEnableString
            String limitEnStr = limTbl.getLimitEnableString();

            // count the flagged samples within the MA and MS windows
            int nFlagCountMa = 0;
            int nFlagCountMs = 0;

            for (int j = i; j < nNumSamples; j++)
            {
                SpcSample jSample = samples.get(j);
                Boolean isSampleFlagged = (Boolean) jSample.get(DpKey.FLAGGED);
                if (isSampleFlagged != null)
                {
                    nFlagCountMa++;
                }

                // Stops once the scan has gone getMaMvWindow() unflagged steps past i. Example:
                // window 3 with no flags stops at j = i + 3.
                if (((j - i) - nFlagCountMa) >= limTbl.getMaMvWindow()) // Found enough samples
                {
                    break;
                }
            }
            // This is the effective MA width: the configured window, or less near the end of the
            // list. Example: window 5, 10 samples, i = 7 and one flagged sample counted give
            // min(5, 3 - 1) = 2. Widths of zero or below are raised to 1 below.
            wma = Math.min(limTbl.getMaMvWindow(), (nNumSamples - i) - nFlagCountMa);

            for (int j = i; j < nNumSamples; j++)
            {
                SpcSample jSample = samples.get(j);
                Boolean isSampleFlagged = (Boolean) jSample.get(DpKey.FLAGGED);
                if (isSampleFlagged != null)
                {
                    nFlagCountMs++;
                }

                if (((j - i) - nFlagCountMs) > limTbl.getMsMvWindow())
                {
                    break;
                }
            }
            wms = Math.min(limTbl.getMsMvWindow(), (nNumSamples - i) - nFlagCountMs);

            if (wma <= 0)
            {
                wma = 1;
            }

            if (wms <= 0)
            {
                wms = 1;
            }

            // we should not start with Ma and Ms
            // if we do not have enough samples in series
            if ((nNumSamples - i - nFlagCountMa) <= 1)
            {
                // Set when at most one sample remains from i to the end after taking off the
                // flagged ones counted. The EWMA series then restarts from its start values. The
                // same test on the MS count makes calcMs 0.0.
                isFirstMa = true;
            }
            else
            {
                isFirstMa = false;
            }

            if ((nNumSamples - i - nFlagCountMs) <= 1)
            {
                isFirstMs = true;
            }
            else
            {
                isFirstMs = false;
            }

            double calcEwmaMean = 0.0;
            double calcEwmaSigma = 0.0;
            double calcEwmaRange = 0.0;
            double calcMa = 0.0;
            double calcMs = 0.0;

            // ewma: always at least one sample in series
            if (isFirstMa)
            {
                // start values of the ewma series
                if (limEn[LimitTable.LIMIT_EWMA_MV_CENTER] && limEn[LimitTable.LIMIT_ALL])
                {
                    // The start value is the MA center when both limEn[LIMIT_ALL] and limEn[LIMIT_EWMA_MV_CENTER] are set.
                    // Every element of calcMaCenter holds the same filled value, so index 0 stands
                    // for all of them. Otherwise the start is the target passed in.
                    theEwmaMv = calcMaCenter[0];
                }
                else
                {
                    theEwmaMv = targetValue;
                }

                calcEwmaMean = theEwmaMv;

                theEwmaS = sMean;

                calcEwmaSigma = theEwmaS;

                theEwmaR = rMean;

                calcEwmaRange = theEwmaR;
            }
            else
            {
                // EWMA step: factor * current + (1 - factor) * previous. Example: factor 0.2, mean
                // 10 and previous 5 give 2 + 4 = 6. Flagged samples still get this value, but the
                // running state is advanced only for unflagged ones.
                calcEwmaMean = limTbl.getEwmaMvFactor() * ext_mv.value[i]
                        + (1.0 - limTbl.getEwmaMvFactor()) * theEwmaMv;
                calcEwmaSigma = ewmaSFactor * ext_sigma.value[i] + (1.0 - ewmaSFactor)
                        * theEwmaS;

                calcEwmaRange = ewmaRFactor * (ext_max.value[i] - ext_min.value[i])
                        + (1.0 - ewmaRFactor) * theEwmaR;

                Boolean isSampleFlagged = (Boolean) iSample.get(DpKey.FLAGGED);
                if (isSampleFlagged == null)
                {
                    // the previous ewma values stay when the sample is flagged
                    theEwmaMv = calcEwmaMean;
                    theEwmaS = calcEwmaSigma;
                    theEwmaR = calcEwmaRange;
                }
            }

            // ms:
            if (isFirstMs)
            {
                calcMs = 0.0;
            }
            else
            {
                // Both windows are widened by the flagged count. After calculateMS and calculateMA
                // skip flagged samples, up to wms or wma samples then remain.
                calcMs = calculateMS(i, wms + nFlagCountMs, nNumSamples);
            }

            // ma:
            calcMa = calculateMA(i, wma + nFlagCountMa, nNumSamples);

            iSample.initMovings(calcEwmaMean, calcEwmaSigma, calcEwmaRange, calcMa, calcMs);

            // calculate limits
            if (!fixedLimits)
            {
                // ewma:

                if (limTbl.isLimitEnableAt(LimitTable.LIMIT_ALL))
                {
                    // EWMA band factor: lambda / (2 - lambda) * (1 - (1 - lambda)^(2 * wma)).
                    // Example: lambda 0.2 and wma 1 give 0.1111 * 0.36 = 0.04, whose root 0.2
                    // scales z * sigma. The sigma and range bands below also use wma as the step
                    // count.
                    double rootValue = (ewmaMvFactor / (2.0 - ewmaMvFactor))
                            * (1.0 - Math.pow(1.0 - ewmaMvFactor, 2.0 * wma));
                    double delta = z_ewma_alpha * limTbl.getMvSigmaTot()
                            * Math.sqrt(rootValue);
                    if (!limTbl.isEngLimitAt(LimitTable.ENG_EWMA_MV_LCL))
                    {
                        calcEwmaMeanLCL[i] = calcEwmaMeanCenter[i] - delta - ewmaLclOffs;
                    }

                    if (!limTbl.isEngLimitAt(LimitTable.ENG_EWMA_MV_UCL))
                    {
                        calcEwmaMeanUCL[i] = calcEwmaMeanCenter[i] + delta + ewmaUclOffs;
                    }

                    rootValue = (ewmaSFactor / (2.0 - ewmaSFactor)) * (1.0 - Math.pow(1.0
                            - ewmaSFactor, 2.0 * wma));
                    delta = limTbl.getEwmaSK() * limTbl.getSigmaOfS() * Math.sqrt(
                            rootValue);
                    if (!limTbl.isEngLimitAt(LimitTable.ENG_EWMA_S_LCL))
                    {
                        calcEwmaSigmaLCL[i] = calcEwmaSigmaCenter[i] - delta;
                    }

                    if (!limTbl.isEngLimitAt(LimitTable.ENG_EWMA_S_UCL))
                    {
                        calcEwmaSigmaUCL[i] = calcEwmaSigmaCenter[i] + delta;
                    }

                    rootValue = (ewmaRFactor / (2.0 - ewmaRFactor)) * (1.0 - Math.pow(1.0
                            - ewmaRFactor, 2.0 * wma));
                    delta = limTbl.getEwmaRK() * limTbl.getSigmaOfR() * Math.sqrt(
                            rootValue);
                    if (!limTbl.isEngLimitAt(LimitTable.ENG_EWMA_R_LCL))
                    {
                        calcEwmaRangeLCL[i] = calcEwmaRangeCenter[i] - delta;
                    }

                    if (!limTbl.isEngLimitAt(LimitTable.ENG_EWMA_R_UCL))
                    {
                        calcEwmaRangeUCL[i] = calcEwmaRangeCenter[i] + delta;
                    }

                    // ma:
                    delta = z_ma_alpha * limTbl.getMvSigmaTot() / Math.sqrt(wma);

                    // The MA half-width is z * sigma / sqrt(wma), so wma 4 halves it. When a
                    // moving median is configured, no MA LCL or UCL is computed here and the
                    // prefilled values stay.
                    if (!limTbl.isMovingMedianConfigured())
                    {
                        if (!limTbl.isEngLimitAt(LimitTable.ENG_MA_MV_LCL))
                        {
                            calcMaLCL[i] = calcMaCenter[i] - delta - maLclOffs;
                        }

                        if (!limTbl.isEngLimitAt(LimitTable.ENG_MA_MV_UCL))
                        {
                            calcMaUCL[i] = calcMaCenter[i] + delta + maUclOffs;
                        }
                    }

                    // ms: if not enough samples in series we will not show MS-UCL and MS-Center
                    if (wms > 1)
                    {
                        // wms - 1 is both the degrees of freedom and a divisor, so this branch
                        // needs wms > 1. UCL = sigma * sqrt(chi2inv(1 - alpha/2, wms - 1) / (wms -
                        // 1)) and center = sigma / c4(wms). A failing call is logged and leaves
                        // the prefilled values for this sample.
                        try
                        {
                            if (!limTbl.isEngLimitAt(LimitTable.ENG_MS_MV_UCL))
                            {
                                calcMsUCL[i] = limTbl.getMsMvSigma() * Math.sqrt(NrLib
                                        .chi2inv(1.0 - limTbl.getMsMvAlpha() / 2.0, wms - 1)
                                        / (wms - 1));
                            }

                            if (!limTbl.isEngLimitAt(LimitTable.ENG_MS_MV_CENTER))
                            {
                                calcMsCenter[i] = limTbl.getMsMvSigma() / NrLib.c4(
                                        wms);
                            }
                        }
                        catch (Exception e)
                        {
                            logger4j.error("msUCL | msCenter crashes ", e);
                        }
                    }
                    else
                    {
                        // if not engineering limits, force inactive
                        if (!limTbl.isEngLimitAt(LimitTable.ENG_MS_MV_LCL))
                        {
                            // With at most one sample in the MS window, the MS limits are switched
                            // off in this sample's copy of the enable string. Any of them marked
                            // as an engineering limit is left on.
                            limitEnStr = LimitTable.disableLimit(limitEnStr, LimitTable.LIMIT_MS_MV_LCL);
                        }
                        if (!limTbl.isEngLimitAt(LimitTable.ENG_MS_MV_CENTER))
                        {
                            limitEnStr = LimitTable.disableLimit(limitEnStr, LimitTable.LIMIT_MS_MV_CENTER);
                        }

                        if (!limTbl.isEngLimitAt(LimitTable.ENG_MS_MV_UCL))
                        {
                            limitEnStr = LimitTable.disableLimit(limitEnStr, LimitTable.LIMIT_MS_MV_UCL);
                        }
                    }
                }
            }

            // calculate the used limits
            LimitResolver limitResolver = new LimitResolver(limitEnStr);

            Limit sampleEwmaMeanLimits = limitResolver.getEwmaMeanLimits(calcEwmaMeanLCL[i], // low
                    calcEwmaMeanCenter[i], // center
                    calcEwmaMeanUCL[i] // high
            );

            Limit sampleEwmaSigmaLimits = limitResolver.getEwmaSigmaLimits(calcEwmaSigmaLCL[i], // low
                    calcEwmaSigmaCenter[i], // center
                    calcEwmaSigmaUCL[i] // high
            );

            Limit sampleEwmaRangeLimits = limitResolver.getEwmaRangeLimits(calcEwmaRangeLCL[i], // low
                    calcEwmaRangeCenter[i], // center
                    calcEwmaRangeUCL[i] // high
            );

            Limit sampleMaLimits = limitResolver.getMaLimits(calcMaLCL[i], // low
                    calcMaCenter[i], // center
                    calcMaUCL[i] // high
            );

            Limit sampleMsLimits = limitResolver.getMsLimits(calcMsLCL[i], // low
                    calcMsCenter[i], // center
                    calcMsUCL[i] // high
            );

            // finally initialize the calculated limits
            iSample.initMovingLimits(sampleEwmaMeanLimits, sampleEwmaSigmaLimits, sampleEwmaRangeLimits,
                    sampleMaLimits, sampleMsLimits);
        }
    }

    /**
     * Calculate MS value.
     * 
     * @param index
     *            index of first sample to build sample for Sigma
     * @param nMsWindow
     *            the n ms window
     * @param nNumSamples
     *            the n num samples
     * 
     * @return the double
     */
    private double calculateMS(int index, int nMsWindow, int nNumSamples)
    {
        // note: regard exclude for ms

        int nCount = 0; // could be reduced by exclude cases
        List<SpcSample> samples = getSamples();
        // Stops at the end of the list when the window reaches past it.
        for (int i = 0; i < nMsWindow && (index + i) != nNumSamples; i++)
        {
            SpcSample sample = samples.get(index + i);
            Boolean isSampleFlagged = (Boolean) sample.get(DpKey.FLAGGED);
            if (isSampleFlagged == null)
            {
                nCount++;
            }
        }

        // The first pass only counts entries so the array can be sized. Both passes must use the
        // same flag test and bounds, or daMean would be left short or overrun.
        double[] daMean = new double [nCount];
        int[] nSize = new int [1];
        nSize[0] = nCount;

        int nIndex = 0;
        for (int i = 0; i < nMsWindow && (index + i) != nNumSamples; i++)
        {
            SpcSample sample = samples.get(index + i);
            Boolean isSampleFlagged = (Boolean) sample.get(DpKey.FLAGGED);
            if (isSampleFlagged == null)
            {
                daMean[nIndex] = ext_mv.value[index + i];
                nIndex++;
            }
        }

        // Builds one sample from the nCount unflagged means; its sigma is the MS value.
        Sample[] sampleArr = Sample.getSamples(1, nSize, daMean);

        return sampleArr[0].getSigma();
    }

    /**
     * Calculate MA value.
     * 
     * @param index
     *            index of first sample to build the moving average
     * @param nMaWindow
     *            the n ma window
     * @param nNumSamples
     *            the n num samples
     * 
     * @return the double
     */
    private double calculateMA(int index, int nMaWindow, int nNumSamples)
    {
        // note: regard exclude for ma
        int nSum = 0;
        int nSampleSize = 0;
        double maRet = 0.0;

        List<SpcSample> samples = getSamples();
        for (int i = 0; i < nMaWindow && (index + i) != nNumSamples; i++)
        {
            SpcSample sample = samples.get(index + i);
            Boolean isSampleFlagged = (Boolean) sample.get(DpKey.FLAGGED);
            // sum up the unflagged samples, the first sample is always included
            if (isSampleFlagged == null || i == 0)
            {
                // The total sample size of the window, used as the weight divisor. The first
                // sample of the window always counts, even when flagged.
                nSum += ext_sample_size.value[index + i];
            }
        }

        for (int i = 0; i < nMaWindow && (index + i) != nNumSamples; i++)
        {
            SpcSample sample = samples.get(index + i);
            Boolean isSampleFlagged = (Boolean) sample.get(DpKey.FLAGGED);
            if (isSampleFlagged == null || i == 0)
            {
                nSampleSize = ext_sample_size.value[index + i];
                // avoid a division by zero if the summed sample size is 0
                if (nSum == 0)
                {
                    // With a summed size of 0, each mean is added with weight 1.
                    maRet += ext_mv.value[index + i];
                }
                else
                {
                    // Sample-size-weighted mean. Example: sizes 2 and 3 with means 10 and 20 give
                    // 0.4 * 10 + 0.6 * 20 = 16.
                    maRet += ((double) nSampleSize / nSum) * ext_mv.value[index + i];
                }
            }
        }

        return maRet;
    }

    /**
     * Gets the values of exkey.
     * 
     * @param filters
     *            the filters
     * @param values
     *            the values
     * 
     * @return the values of exkey
     */
    private static short getValuesOfExkey(String filters, List<String> values)
    {
        int count = 0;
        // Splits a comma-separated filter and appends each value to the shared list, returning how
        // many it added. Example: "A,B,C" adds A, B, C and returns 3. "A," adds only A. An empty
        // filter adds nothing and returns 0. A null filter throws NullPointerException here.
        int i0 = 0, i1 = filters.indexOf(",");

        // filter has only one value => "i1 > i0", means for a not found ","
        while (i1 > i0)
        {
            // get value and add it to elements
            values.add(filters.substring(i0, i1));

            // switch to next value
            i0 = i1 + 1;
            i1 = filters.indexOf(",", i0);

            count++;
        }

        // and take the last:
        if (i0 < filters.length())
        {
            // Takes the text after the last comma that was split on. If the loop never ran, it
            // takes the whole filter.
            values.add(filters.substring(i0));
            count++;
        }

        // The cast wraps counts above Short.MAX_VALUE.
        return (short) count;
    }

    /**
     * Gets the values of exclude.
     * 
     * @param excludes
     *            the excludes
     * @param values
     *            the values
     * 
     * @return the values of exclude
     */
    private static short getValuesOfExclude(List<String> excludes, List<String> values)
    {
        int count = 0;
        for (int i = 0; i < excludes.size(); i++)
        {
            String val = excludes.get(i);
            // filter out empty strings
            if (val.length() > 0)
            {
                count++;
                values.add(val);
            }
        }

        // The count comes back negated. Exclude entries in whe_exkey_vcnt therefore hold zero or
        // less, while filter entries from getValuesOfExkey hold zero or more. Example: excludes
        // ["A", "", "B"] append A and B to values and return -2.
        return (short) -count; // simply invert the number
    }

}
