package com.talriro.space.statcalc;
import com.talriro.caps.types.double_sequenceHolder;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.longlong_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.chart.spc.NormConverter;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.server.space.offline.functions;
import java.util.Map;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.UserException;

/**
 * Base for statistical calculations. It selects samples from the sample cache or the database and
 * can normalize them. The context must be set before selectSamples runs, because it is used
 * without a null check.
 */
public abstract class AbstractStatCalculation
{
    /**
     * The context connects the algorithm with the host system
     */
    protected Context context;

    /**
     * Selects samples for this statistical calculation.
     * @param minSamples       the minimal number of samples to select.
     * @param selEndTime       the selection end time in seconds. The samples to select have sampleTime <= selEndTime.
     * @param offlineFunctions the interface to communicate with the database server
     * @param additionalData   additional data for the selection; not used by this implementation
     * @return the list of selected samples.
     */
    protected Sample[] selectSamples(int minSamples, int selEndTime, functions offlineFunctions, Map<String, Object> additionalData)
        throws UserException // thrown by the offline functions calls
    {
        Sample[] dataSmp = null;

        // These attributes must hold numeric strings. On null or non-numeric text,
        // Integer.parseInt and Short.parseShort throw an unchecked NumberFormatException, not the
        // declared UserException.
        String s = context.getAttribute("CH_ID");
        int chId = Integer.parseInt(s);
        s = context.getAttribute("CKC_ID");
        int ckcId = Integer.parseInt(s);
        s = context.getAttribute("LDS_ID");
        int ldsId = Integer.parseInt(s);

        s = context.getAttribute("NORMALIZE_MODE");
        short normalizeMode = Short.parseShort(s); // which normalization mode?

        String select_raw_flag = "";
        int select_max_count_raw = 0;
        IntHolder samples_tot_l2 = new IntHolder();
        longlong_sequenceHolder sample_id = new longlong_sequenceHolder();
        long_sequenceHolder sample_date = new long_sequenceHolder();
        String inp_owner = "_INTERNAL_";
        short ua_read_exist = 1;
        string_sequenceHolder spc_com_extern = new string_sequenceHolder();
        string_sequenceHolder spc_flag_extern = new string_sequenceHolder();
        string_sequenceHolder spc_com_intern = new string_sequenceHolder();
        string_sequenceHolder spc_flag_intern = new string_sequenceHolder();
        string_sequenceHolder rv_store_flag = new string_sequenceHolder();
        short_sequenceHolder viol_count = new short_sequenceHolder();
        long_sequenceHolder smp_attribute_count = new long_sequenceHolder();
        long_sequenceHolder prio_val_type_id = new long_sequenceHolder();
        string_sequenceHolder viol_comment = new string_sequenceHolder();
        long_sequenceHolder viol_comment_date = new long_sequenceHolder();
        string_sequenceHolder viol_comment_flag = new string_sequenceHolder();
        string_sequenceHolder spec_limit_enable_smp = new string_sequenceHolder();
        double_sequenceHolder spec_upper_smp = new double_sequenceHolder();
        double_sequenceHolder spec_target_smp = new double_sequenceHolder();
        double_sequenceHolder spec_lower_smp = new double_sequenceHolder();
        string_sequenceHolder spec_target_origin = new string_sequenceHolder();
        string_sequenceHolder ext_spec_lim_enable_smp = new string_sequenceHolder();
        double_sequenceHolder ext_spec_upper_smp = new double_sequenceHolder();
        double_sequenceHolder ext_spec_lower_smp = new double_sequenceHolder();
        string_sequenceHolder spec_target_origin_smp = new string_sequenceHolder();
        long_sequenceHolder ext_sample_size = new long_sequenceHolder();
        string_sequenceHolder out_of_order = new string_sequenceHolder();
        double_sequenceHolder ext_mv = new double_sequenceHolder();
        double_sequenceHolder ext_min = new double_sequenceHolder();
        double_sequenceHolder ext_max = new double_sequenceHolder();
        double_sequenceHolder ext_median = new double_sequenceHolder();
        double_sequenceHolder ext_sigma = new double_sequenceHolder();
        double_sequenceHolder ext_mv_lcl = new double_sequenceHolder();
        double_sequenceHolder mv_lal = new double_sequenceHolder();
        double_sequenceHolder ext_mv_center = new double_sequenceHolder();
        double_sequenceHolder mv_ual = new double_sequenceHolder();
        double_sequenceHolder ext_mv_ucl = new double_sequenceHolder();
        double_sequenceHolder ext_raw_lcl = new double_sequenceHolder();
        double_sequenceHolder raw_lal = new double_sequenceHolder();
        double_sequenceHolder ext_raw_center = new double_sequenceHolder();
        double_sequenceHolder raw_ual = new double_sequenceHolder();
        double_sequenceHolder ext_raw_ucl = new double_sequenceHolder();
        double_sequenceHolder ext_sigma_lcl = new double_sequenceHolder();
        double_sequenceHolder sigma_lal = new double_sequenceHolder();
        double_sequenceHolder ext_sigma_center = new double_sequenceHolder();
        double_sequenceHolder sigma_ual = new double_sequenceHolder();
        double_sequenceHolder ext_sigma_ucl = new double_sequenceHolder();
        double_sequenceHolder ext_range_lcl = new double_sequenceHolder();
        double_sequenceHolder range_lal = new double_sequenceHolder();
        double_sequenceHolder ext_range_center = new double_sequenceHolder();
        double_sequenceHolder range_ual = new double_sequenceHolder();
        double_sequenceHolder ext_range_ucl = new double_sequenceHolder();
        string_sequenceHolder limit_enable_smp = new string_sequenceHolder();
        IntHolder sample_exval_tot_l2 = new IntHolder();
        IntHolder sample_datval_tot_l2 = new IntHolder();
        IntHolder tot_viol_count = new IntHolder();
        IntHolder attribute_entry_num = new IntHolder();
        string_sequenceHolder exkey_value = new string_sequenceHolder();
        string_sequenceHolder dakey_value = new string_sequenceHolder();
        IntHolder raw_tot_l2 = new IntHolder();
        IntHolder raw_exval_tot_l2 = new IntHolder();
        IntHolder raw_datval_tot_l2 = new IntHolder();
        string_sequenceHolder raw_value_flag = new string_sequenceHolder();
        long_sequenceHolder ca_id_selected = new long_sequenceHolder();
        double_sequenceHolder raw_value = new double_sequenceHolder();
        string_sequenceHolder raw_exval = new string_sequenceHolder();
        string_sequenceHolder raw_daval = new string_sequenceHolder();
        double_sequenceHolder ext_ma_mv = new double_sequenceHolder();
        double_sequenceHolder ext_ma_mv_lcl = new double_sequenceHolder();
        double_sequenceHolder ext_ma_mv_center = new double_sequenceHolder();
        double_sequenceHolder ext_ma_mv_ucl = new double_sequenceHolder();
        double_sequenceHolder ext_ewma_mv = new double_sequenceHolder();
        double_sequenceHolder ext_ewma_mv_center = new double_sequenceHolder();
        double_sequenceHolder ext_ewma_mv_lcl = new double_sequenceHolder();
        double_sequenceHolder ext_ewma_mv_ucl = new double_sequenceHolder();
        double_sequenceHolder ewma_s = new double_sequenceHolder();
        double_sequenceHolder ewma_s_lcl = new double_sequenceHolder();
        double_sequenceHolder ewma_s_center = new double_sequenceHolder();
        double_sequenceHolder ewma_s_ucl = new double_sequenceHolder();
        double_sequenceHolder ewma_r = new double_sequenceHolder();
        double_sequenceHolder ewma_r_lcl = new double_sequenceHolder();
        double_sequenceHolder ewma_r_center = new double_sequenceHolder();
        double_sequenceHolder ewma_r_ucl = new double_sequenceHolder();
        double_sequenceHolder ext_ms_mv = new double_sequenceHolder();
        double_sequenceHolder ext_ms_mv_ucl = new double_sequenceHolder();
        double_sequenceHolder ext_ms_mv_lcl = new double_sequenceHolder();
        double_sequenceHolder ext_ms_mv_center = new double_sequenceHolder();
        long_sequenceHolder val_type_id = new long_sequenceHolder();
        short_sequenceHolder cl_origin = new short_sequenceHolder();
        string_sequenceHolder attribute_type = new string_sequenceHolder();
        string_sequenceHolder attribute_location = new string_sequenceHolder();
        string_sequenceHolder attribute_cause = new string_sequenceHolder();
        long_sequenceHolder attribute_count = new long_sequenceHolder();
        IntHolder quartile_num = new IntHolder();
        double_sequenceHolder q1 = new double_sequenceHolder();
        double_sequenceHolder q3 = new double_sequenceHolder();
        long_sequenceHolder smp_tag_count = new long_sequenceHolder();
        long_sequenceHolder tag_id = new long_sequenceHolder();
        long_sequenceHolder tag_updated = new long_sequenceHolder();
        IntHolder tag_num = new IntHolder();

        offlineFunctions.i_ckc_smp_cache(chId,
                                         ckcId,
                                         select_raw_flag,
                                         select_max_count_raw,
                                         inp_owner,
                                         ua_read_exist,
                                         samples_tot_l2,
                                         sample_exval_tot_l2,
                                         sample_datval_tot_l2,
                                         raw_tot_l2,
                                         raw_exval_tot_l2,
                                         raw_datval_tot_l2,
                                         tot_viol_count,
                                         attribute_entry_num,
                                         quartile_num,
                                         tag_num,
                                         sample_id,
                                         sample_date,
                                         spc_com_extern,
                                         spc_flag_extern,
                                         spc_com_intern,
                                         spc_flag_intern,
                                         rv_store_flag,
                                         viol_count,
                                         smp_attribute_count,
                                         prio_val_type_id,
                                         viol_comment,
                                         viol_comment_date,
                                         viol_comment_flag,
                                         ca_id_selected,
                                         raw_value_flag,
                                         spec_limit_enable_smp,
                                         spec_upper_smp,
                                         spec_target_smp,
                                         spec_lower_smp,
                                         spec_target_origin,
                                         ext_spec_lim_enable_smp,
                                         ext_spec_upper_smp,
                                         ext_spec_lower_smp,
                                         out_of_order,
                                         ext_sample_size,
                                         ext_mv,
                                         ext_min,
                                         ext_max,
                                         ext_median,
                                         ext_sigma,
                                         ext_ewma_mv,
                                         ext_ma_mv,
                                         ext_ms_mv,
                                         ewma_s,
                                         ewma_r,
                                         limit_enable_smp,
                                         ext_mv_lcl,
                                         mv_lal,
                                         ext_mv_center,
                                         mv_ual,
                                         ext_mv_ucl,
                                         ext_raw_lcl,
                                         raw_lal,
                                         ext_raw_center,
                                         raw_ual,
                                         ext_raw_ucl,
                                         ext_sigma_lcl,
                                         sigma_lal,
                                         ext_sigma_center,
                                         sigma_ual,
                                         ext_sigma_ucl,
                                         ext_range_lcl,
                                         range_lal,
                                         ext_range_center,
                                         range_ual,
                                         ext_range_ucl,
                                         ext_ewma_mv_lcl,
                                         ext_ewma_mv_center,
                                         ext_ewma_mv_ucl,
                                         ext_ma_mv_lcl,
                                         ext_ma_mv_center,
                                         ext_ma_mv_ucl,
                                         ewma_s_lcl,
                                         ewma_s_center,
                                         ewma_s_ucl,
                                         ewma_r_lcl,
                                         ewma_r_center,
                                         ewma_r_ucl,
                                         ext_ms_mv_lcl,
                                         ext_ms_mv_center,
                                         ext_ms_mv_ucl,
                                         smp_tag_count,
                                         exkey_value,
                                         dakey_value,
                                         raw_value,
                                         raw_exval,
                                         raw_daval,
                                         val_type_id,
                                         attribute_type,
                                         attribute_location,
                                         attribute_cause,
                                         attribute_count,
                                         q1,
                                         q3,
                                         tag_id,
                                         tag_updated);
        int sampleOkCount = 0; // number of samples that are not excluded and not after the selection end time
        for (int i = 0, count = sample_date.value.length; i < count; i++)
        {
            // Because && binds tighter than ||, this reads as rv_store_flag "N", or rv_store_flag
            // "Y" together with raw_value_flag "Y". Any other rv_store_flag value, null included,
            // is not counted. Samples after selEndTime or carrying "Y" in either spc flag are
            // never counted.
            if (sample_date.value[i] <= selEndTime
                && !"Y".equals(spc_flag_extern.value[i])
                && !"Y".equals(spc_flag_intern.value[i])
                && ("N".equals(rv_store_flag.value[i])
                || "Y".equals(rv_store_flag.value[i])
                && "Y".equals(raw_value_flag.value[i])))
            {
                sampleOkCount++;
            }
        }
        // if at least these samples could be selected then use them for creating the resulting samples
        if (sampleOkCount >= minSamples) // e.g. for cache ok
        {
            // The cache is used when at least minSamples of its rows pass the test above, so
            // minSamples 0 always takes this branch. The cache builder filters the rows again with
            // its own test, which accepts any rv_store_flag other than "Y". The returned count can
            // therefore differ from sampleOkCount.
            dataSmp = createSamplesFrom_i_ckc_smp_cache(
                ext_mv.value,
                ext_min.value,
                ext_max.value,
                ext_median.value,
                ext_sigma.value,
                ext_sample_size.value,
                sample_date.value,
                rv_store_flag.value,
                raw_value.value,
                raw_value_flag.value,
                spc_flag_intern.value,
                spc_flag_extern.value,
                selEndTime,
                sample_id.value);
        }
        else // too few usable samples in the cache
        {
            // get all sample data from database
            IntHolder select_from_date = new IntHolder(100000);
            // The database call refills the same holders. sample_id and the spec arrays handed to
            // the normalization below therefore always come from the same call that produced
            // dataSmp. This path builds every returned row without filtering here; selEndTime and
            // minSamples are only passed to the server.
            offlineFunctions.i_ckc_smp2(chId,
                                        ckcId,
                                        ldsId,
                                        0,
                                        select_from_date,
                                        selEndTime,
                                        minSamples,
                                        "Y",
                                        samples_tot_l2,
                                        sample_exval_tot_l2,
                                        sample_datval_tot_l2,
                                        raw_tot_l2,
                                        raw_exval_tot_l2,
                                        raw_datval_tot_l2,
                                        (short)0,
                                        (short)0,
                                        "Y",
                                        0,
                                        sample_id,
                                        sample_date,
                                        spc_com_extern,
                                        spc_flag_extern,
                                        spc_com_intern,
                                        spc_flag_intern,
                                        rv_store_flag,
                                        viol_count,
                                        prio_val_type_id,
                                        viol_comment,
                                        viol_comment_date,
                                        viol_comment_flag,
                                        ca_id_selected,
                                        spec_upper_smp,
                                        spec_target_smp,
                                        spec_lower_smp,
                                        spec_limit_enable_smp,
                                        ext_mv_lcl,
                                        ext_mv_center,
                                        ext_mv_ucl,
                                        ext_sigma_lcl,
                                        ext_sigma_center,
                                        ext_sigma_ucl,
                                        ext_range_lcl,
                                        ext_range_center,
                                        ext_range_ucl,
                                        limit_enable_smp,
                                        cl_origin,
                                        ext_sigma,
                                        ext_mv,
                                        ext_min,
                                        ext_max,
                                        ext_median,
                                        ext_sample_size,
                                        ext_ma_mv,
                                        ext_ewma_mv,
                                        ext_ms_mv,
                                        ext_ms_mv_ucl,
                                        ext_ms_mv_lcl,
                                        ext_ms_mv_center,
                                        ext_ewma_mv_center,
                                        ext_ewma_mv_ucl,
                                        ext_ewma_mv_lcl,
                                        ext_ma_mv_center,
                                        ext_ma_mv_ucl,
                                        ext_ma_mv_lcl,
                                        spec_target_origin_smp,
                                        out_of_order,
                                        exkey_value,
                                        dakey_value,
                                        raw_value,
                                        raw_exval,
                                        raw_daval,
                                        new short[0],
                                        new short[0]);
            // create samples from selected data
            dataSmp = createSamplesFrom_i_ckc_smp2(
                sample_id.value,
                ext_mv.value,
                ext_min.value,
                ext_max.value,
                ext_median.value,
                ext_sigma.value,
                ext_sample_size.value,
                rv_store_flag.value,
                raw_value.value);
        }

        //----- now normalize samples if a normalization mode is set ------------------------------------------------------
        dataSmp = normalizeSamplesFrom_i_ckc_smp_xxx(normalizeMode,
                                                     sample_id.value,
                                                     spec_limit_enable_smp.value,
                                                     spec_lower_smp.value,
                                                     spec_target_smp.value,
                                                     spec_upper_smp.value,
                                                     dataSmp);
        // This may hold fewer samples than were selected, because samples that cannot be
        // normalized are dropped.
        return dataSmp;
    }

    /**
     * Builds samples from the cache rows. It keeps only rows with sample_date <= selEndTime, no
     * "Y" in spc_flag_extern or spc_flag_intern, and either a non-"Y" rv_store_flag or a "Y"
     * raw_value_flag. Row order is kept.
     */
    private static Sample[] createSamplesFrom_i_ckc_smp_cache(
        double[] ext_mv,
        double[] ext_min,
        double[] ext_max,
        double[] ext_median,
        double[] ext_sigma,
        int[] ext_sample_size,
        int[] sample_date,
        String[] rv_store_flag,
        double[] raw_value,
        String[] raw_value_flag,
        String[] spc_flag_intern,
        String[] spc_flag_extern,
        int selEndTime,
        long[] sample_id)
    {
        int sampleOkCount = 0; // number of samples that are not excluded and not after the selection end time
        // Sized for all rows, but only the first sampleOkCount entries are filled, in ascending
        // row order. The builder relies on that order.
        int[] sampleOkIndexes = new int[sample_date.length];
        boolean rvStoreFlag = true;
        for (int i = 0, count = sample_date.length; i < count; i++)
        {
            if (sample_date[i] <= selEndTime
                && !"Y".equals(spc_flag_extern[i])
                && !"Y".equals(spc_flag_intern[i]))
            {
                // Holds the flag of the current row only.
                rvStoreFlag = "Y".equals(rv_store_flag[i]);
                // Rows flagged for raw storage are used only when their raw values are actually
                // present.
                if (!rvStoreFlag || "Y".equals(raw_value_flag[i]))
                {
                    sampleOkIndexes[sampleOkCount++] = i;
                }
            }
        }
        // raw_value_flag is the raw-availability flag here. In the database path rv_store_flag
        // plays that role.
        Sample[] sampleArr = createSamplesFrom_i_ckc_xxx(// e.g. for cache ok
            sampleOkCount,
            sampleOkIndexes, sample_id, ext_mv, ext_min, ext_max, ext_median, ext_sigma, ext_sample_size, raw_value, raw_value_flag);
        return sampleArr;
    }

    /**
     * Builds a sample from every row returned by the database call. The null index array means
     * "take all rows". rv_store_flag decides whether a row's raw values are present in raw_value.
     */
    private static Sample[] createSamplesFrom_i_ckc_smp2(
        long[] sample_id,
        double[] ext_mv,
        double[] ext_min,
        double[] ext_max,
        double[] ext_median,
        double[] ext_sigma,
        int[] ext_sample_size,
        String[] rv_store_flag,
        double[] raw_value)
    {
        Sample[] sampleArr =
            createSamplesFrom_i_ckc_xxx(ext_mv.length, null, sample_id, ext_mv, ext_min, ext_max, ext_median, ext_sigma, ext_sample_size, raw_value, rv_store_flag);
        return sampleArr;
    }

    /**
     * Builds one Sample per selected row. All arrays except raw_value are parallel and indexed by
     * row. raw_value is the concatenation of the raw values of every row whose rawAvail is "Y",
     * each run being ext_sample_size long. sampleOkIndexes is either null (all rows, and then
     * sampleOkCount must equal ext_mv.length) or ascending row indexes. sampleOkCount is the
     * length of the result.
     */
    private static Sample[] createSamplesFrom_i_ckc_xxx(
        int sampleOkCount,
        int[] sampleOkIndexes,
        long[] sample_id,
        double[] ext_mv,
        double[] ext_min,
        double[] ext_max,
        double[] ext_median,
        double[] ext_sigma,
        int[] ext_sample_size,
        double[] raw_value,
        String[] rawAvail)
    {
        Sample[] sampleArr = new Sample[sampleOkCount];
        // One-element arrays are reused on every row because Sample.getSamples takes arrays. Only
        // element 0 of its result is used.
        long[] sampleIdArr = new long[1];
        int[] sampleSizeArr = new int[1];
        double[] mvArr = new double[1];
        double[] minArr = new double[1];
        double[] maxArr = new double[1];
        double[] sigmaArr = new double[1];
        double[] rangeArr = new double[1];
        double[] medianArr = new double[1];
        // This must stay in step with every row, selected or not, so it is advanced at the end of
        // the loop body, not inside the selection branch.
        int rawIdxSmp = 0; // start of the current sample's raw values in raw_value
        // i is the next output position and the next wanted entry of sampleOkIndexes; j walks
        // every row. i moves only on a match, which is why the indexes must be ascending.
        for (int i = 0, j = 0, length = ext_mv.length; j < length; j++)
        {
            if (sampleOkIndexes == null || sampleOkIndexes[i] == j)
            {
                sampleIdArr[0] = sample_id[j];
                sampleSizeArr[0] = ext_sample_size[j];
                Sample[] sArr;
                if ("Y".equals(rawAvail[j]))
                {
                    // raw_value must hold at least rawIdxSmp + ext_sample_size[j] values, or
                    // System.arraycopy throws IndexOutOfBoundsException.
                    double[] rawValueArr = new double[sampleSizeArr[0]];
                    System.arraycopy(raw_value, rawIdxSmp, rawValueArr, 0, rawValueArr.length);
                    sArr = Sample.getSamples(1,
                                             sampleIdArr,
                                             sampleSizeArr,
                                             rawValueArr);
                }
                else
                {
                    // Without raw values, the sample is built from the stored summary statistics.
                    mvArr[0] = ext_mv[j];
                    minArr[0] = ext_min[j];
                    maxArr[0] = ext_max[j];
                    sigmaArr[0] = ext_sigma[j];
                    // The range is derived from the stored extremes, e.g. min 2.0 and max 5.5 give
                    // range 3.5.
                    rangeArr[0] = ext_max[j] - ext_min[j];
                    medianArr[0] = ext_median[j];
                    sArr = Sample.getSamples(
                        sampleIdArr,
                        sampleSizeArr,
                        mvArr,
                        minArr,
                        maxArr,
                        sigmaArr,
                        rangeArr,
                        medianArr);
                }
                sampleArr[i++] = sArr[0];
            }
            // Skipped rows still own their run in raw_value, so the offset advances for them as
            // well. With sizes 3 ("Y"), 2 (no raw) and 4 ("Y"), the third row's raw values start
            // at offset 3.
            if ("Y".equals(rawAvail[j]))
            {
                rawIdxSmp += ext_sample_size[j];
            }
        }
        return sampleArr;
    }

    /**
     * Returns the samples converted by the normalization mode. NOT_NORMALIZED and NORMALIZED_TO_CL
     * return the array unchanged. NORMALIZED_TO_TARGET uses the target converters, and every other
     * mode uses the spec converters. The spec and target arrays are parallel to sample_id. Samples
     * that cannot be normalized are dropped from the result, and order is kept.
     */
    private static Sample[] normalizeSamplesFrom_i_ckc_smp_xxx(
        short normMode,
        long[] sample_id,
        String[] specLimitEnable,
        double[] lsl,
        double[] target,
        double[] usl,
        Sample[] sampleArr)
    {
        if (normMode != NormalizationMode.NOT_NORMALIZED.getId()
            && normMode != NormalizationMode.NORMALIZED_TO_CL.getId())
        {
            // Only NORMALIZED_TO_TARGET switches to target normalization. Every other mode that
            // reaches here normalizes to the spec limits.
            boolean nSpec = true; // may be false => norm to target
            if (normMode == NormalizationMode.NORMALIZED_TO_TARGET.getId())
            {
                nSpec = false;
            }
            Sample s = null;
            int numCannotBeNormalized = 0;
            NormConverter convMv = null;
            NormConverter convS = null;
            NormConverter convR = null;
            NormConverter convRaw = null;
            Double lsl_ = null;
            Double target_ = null;
            Double usl_ = null;
            Sample[] sArr = null;
            // Reused one-element arrays, as in createSamplesFrom_i_ckc_xxx.
            long[] sampleIdArr = new long[1];
            int[] sampleSizeArr = new int[1];
            double[] mvArr = new double[1];
            double[] minArr = new double[1];
            double[] maxArr = new double[1];
            double[] sigmaArr = new double[1];
            double[] rangeArr = new double[1];
            double[] medianArr = new double[1];
            int idx = 0;
            for (int i = 0; i < sampleArr.length; i++)
            {
                s = sampleArr[i];
                // the search continues from the previous sample's position
                while (idx < sample_id.length
                    && sample_id[idx] != s.getId())
                {
                    idx++;
                }
                // Every sample id must occur in sample_id at or after the previous match.
                // Otherwise idx reaches sample_id.length and this read throws
                // ArrayIndexOutOfBoundsException, which the catch below does not handle.
                target_ = new Double(target[idx]);
                try
                {
                    if (nSpec)
                    {
                        // specLimitEnable must have at least two characters. The first enables the
                        // lower spec limit and the second the upper one, and a disabled limit is
                        // passed as null. A shorter string throws StringIndexOutOfBoundsException,
                        // which is not caught.
                        lsl_ = specLimitEnable[idx].charAt(0) == 'Y' ? new Double(lsl[idx]) : null;
                        usl_ = specLimitEnable[idx].charAt(1) == 'Y' ? new Double(usl[idx]) : null;
                        convMv = NormalizationMode.getNormToSpecConverter(ChartType.MEAN, lsl_, target_, usl_);
                        convS = NormalizationMode.getNormToSpecConverter(ChartType.SIGMA, lsl_, target_, usl_);
                        convR = NormalizationMode.getNormToSpecConverter(ChartType.RANGE, lsl_, target_, usl_);
                        convRaw = NormalizationMode.getNormToSpecConverter(ChartType.RAW, lsl_, target_, usl_);
                    }
                    else // norm to target
                    {
                        convMv = NormalizationMode.getNormToTargetConverter(ChartType.MEAN, target_);
                        convS = NormalizationMode.getNormToTargetConverter(ChartType.SIGMA, target_);
                        convR = NormalizationMode.getNormToTargetConverter(ChartType.RANGE, target_);
                        convRaw = NormalizationMode.getNormToTargetConverter(ChartType.RAW, target_);
                    }

                    // create normalized sample
                    sampleIdArr[0] = s.getId();
                    sampleSizeArr[0] = s.getSampleSize();
                    // With raw values present, only the raw values are converted, and the
                    // statistics are then recomputed from them by Sample.getSamples.
                    if (s.getRawValues() != null)
                    {
                        double[] rawValueArr = s.getRawValues();
                        for (int k = 0; k < rawValueArr.length; k++)
                        {
                            // The values are converted in the array returned by getRawValues,
                            // element by element.
                            rawValueArr[k] = convRaw.getNormalizedValue(rawValueArr[k]);
                        }
                        sArr = Sample.getSamples(1,
                                                 sampleIdArr,
                                                 sampleSizeArr,
                                                 rawValueArr);
                    }
                    else
                    {
                        // The mean uses the MEAN converter, sigma and range use their own chart
                        // types, and min, max and median go through the raw-value converter.
                        mvArr[0] = convMv.getNormalizedValue(s.getMean());
                        minArr[0] = convRaw.getNormalizedValue(s.getMin());
                        maxArr[0] = convRaw.getNormalizedValue(s.getMax());
                        medianArr[0] = convRaw.getNormalizedValue(s.getMedian());
                        sigmaArr[0] = convS.getNormalizedValue(s.getSigma());
                        rangeArr[0] = convR.getNormalizedValue(s.getRange());
                        sArr = Sample.getSamples(sampleIdArr, sampleSizeArr, mvArr, minArr, maxArr, sigmaArr, rangeArr, medianArr);
                    }
                    sampleArr[i] = sArr[0];
                }
                catch (IllegalStateException ise) // cannot be normalized
                {
                    // An IllegalStateException from building or applying a converter leaves a null
                    // in this slot. Nothing is reassigned before the failure, so the slot holds no
                    // partial result.
                    sampleArr[i] = null; // mark it
                    numCannotBeNormalized++;
                }
            }
            // remove the samples that could not be normalized
            if (numCannotBeNormalized != 0)
            {
                // Compacts the non-null samples into a shorter array in their original order. For
                // example, 5 samples with 2 failures give a result of length 3. When nothing
                // failed, the original array is returned as it is.
                idx = 0;
                sArr = new Sample[sampleArr.length - numCannotBeNormalized];
                for (int i = 0; i < sampleArr.length; i++)
                {
                    if (sampleArr[i] != null)
                    {
                        sArr[idx++] = sampleArr[i];
                    }
                }
                sampleArr = sArr;
            }
            return sampleArr;
        }
        else
        {
            return sampleArr;
        }
    }

}
