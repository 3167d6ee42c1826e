/*
 * Runs a sample history search for a caller that passes its filters and output slots as dozens of
 * CORBA holder and array parameters, and unpacks the result back into those holders. i_history3
 * bundles the arguments into CallInfo and turns the filter arguments into a temporary
 * HistorySearch with date and key conditions. It runs that search through the history search
 * server under a cancel dialog and deserializes the single page that comes back. The nested
 * ChCkcSampleInfo holds one sample per JDBC row from readSampleData, and readViolData attaches
 * violation rows to samples by matching sample, ch and ckc ids. mapToHistoryResults flattens that
 * list into parallel per-sample arrays, a sample-major key value array and one flat violation
 * array.
 */
package com.talriro.space.search;

import com.talriro.caps.types.double_sequenceHolder;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.longlong_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.navigator.search.Condition;
import com.talriro.server.space.search.SearchException;
import com.talriro.server.space.search.SearchResultSet;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.space.data.DataSearchDefinition;
import com.talriro.space.search.conditions.AgeCondition;
import com.talriro.space.search.conditions.KeysCondition;
import com.talriro.space.search.conditions.SampleDateCondition;
import com.talriro.space.search.conditions.SampleKeysCondition;
import com.talriro.space.servers.SpaceSearchServerWrapper;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.space.servers.search.HistorySearchServer;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;
import com.talriro.utility.Utilities;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JFrame;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

public class HistorySearch extends SpaceSearch
{
    static final long serialVersionUID = 5216396955726640280L;
    /** code of application exception 'cancel' pressed */
    public static final int EXCEPTION_CANCEL_PRESSED = -1234567;

    /**
     * Shared by every instance; these are the same two condition types that mapFromHistoryInput
     * builds from the call arguments.
     */
    protected static Condition[] availableConditions =
    {
        new SampleDateCondition(STR_SAMPLE_DATE),
        new SampleKeysCondition(STR_KEYS)
    };

    /**
     * Upper bound on samples, copied from select_max_count in mapFromHistoryInput; 0 until set.
     */
    private int maxSampleCount = 0;
    /**
     * Passed through unchanged from i_history3 via CallInfo into the temporary search; this class
     * only stores and returns them.
     */
    private int[] readDivisionsCH = null,
                  readDivisionsCKC = null;

    @Override
    public Condition[] getAvailableConditions()
    {
	return availableConditions;
    }

    /**
     * This search keeps no table settings: the getter returns null and the setter below discards
     * its argument.
     */
    @Override
    public Hashtable<String, Object> getTableSettings()
    {
	return null;
    }

    @Override
    public void setTableSettings(Hashtable<String, Object> tableSettings)
    {
    }

    public int getMaxSampleCount()
    {
        return maxSampleCount;
    }

    public void setMaxSampleCount(int count)
    {
        maxSampleCount = count;
    }

    /**
     * Column name for extended key index exkeyIdx, with the index formatted by the inherited
     * twoDigits formatter; readSampleData reads indices 0 to 19 with it.
     */
    public static String getExvalColName(int exkeyIdx)
    {
        return "exval_" + twoDigits.format(exkeyIdx);
    }

    /**
     * Same scheme as getExvalColName but for the data key columns that fill dakeyValues.
     */
    public static String getDavalColName(int dakeyIdx)
    {
        return "daval_" + twoDigits.format(dakeyIdx);
    }


    /**
     * Public entry point that delegates to the nested class, so callers outside it can build the
     * sample list without seeing ChCkcSampleInfo.
     */
    public static List<ChCkcSampleInfo> readSampleData(ResultSet rs)
        throws SQLException
    {
        return ChCkcSampleInfo.readSampleData(rs);
    }

    /**
     * Must run after readSampleData, because it attaches violations only to samples already in the
     * list; rows for samples not in the list are dropped.
     */
    public static void readViolData(ResultSet rs, List<?> samples)
        throws SQLException, SearchException
    {
        ChCkcSampleInfo.readViolData(rs, samples);
    }

    /**
     * Blocks the calling thread while the cancel dialog runs the search, then fills every output
     * holder. The scalar totals are reset to 0 before mapping, so an empty page leaves the counts
     * at zero. The per-sample and violation holders are written only when the page carries a
     * result list. A cancel with no other error becomes a SearchException with
     * EXCEPTION_CANCEL_PRESSED. CORBA system exceptions pass through as they are, and any other
     * failure is wrapped as a SearchException with code 0.
     */
    public static void i_history3(int lds_id, int sel_end_time,
                                   int sel_start_time,
                                   int select_max_count, short whe_exkey_count,
                                   IntHolder samples_tot_l2,
                                   IntHolder key_num_tot,
                                   ShortHolder viol_count,
                                   short[] whe_exkey_id,
                                   short[] whe_exkey_vcnt,
                                   String[] whe_exkey_value,
                                   short[] set_exkey_id,
                                   string_sequenceHolder parameter_name,
                                   longlong_sequenceHolder sample_id,
                                   long_sequenceHolder sample_date,
                                   string_sequenceHolder spc_com_extern,
                                   string_sequenceHolder spc_com_intern,
                                   long_sequenceHolder ext_sample_size,
                                   double_sequenceHolder ext_sigma,
                                   double_sequenceHolder ext_mv,
                                   double_sequenceHolder ext_min,
                                   double_sequenceHolder ext_max,
                                   double_sequenceHolder ext_median,
                                   double_sequenceHolder spec_lower,
                                   double_sequenceHolder spec_target,
                                   double_sequenceHolder spec_upper,
                                   string_sequenceHolder spec_limit_enable,
                                   string_sequenceHolder spec_target_origin,
                                   string_sequenceHolder rv_store_flag,
                                   long_sequenceHolder created,
                                   long_sequenceHolder updated,
                                   string_sequenceHolder updated_by,
                                   long_sequenceHolder ch_id,
                                   long_sequenceHolder ckc_id,
                                   short_sequenceHolder norm_mode,
                                   double_sequenceHolder ext_mv_ucl,
                                   double_sequenceHolder ext_mv_lcl,
                                   double_sequenceHolder ext_mv_center,
                                   string_sequenceHolder limit_enable,
                                   short_sequenceHolder viol_viol_count,
                                   string_sequenceHolder exkey_value,
                                   long_sequenceHolder val_type_id,
                                   long_sequenceHolder viol_ch_id,
                                   long_sequenceHolder viol_ckc_id,
                                   string_sequenceHolder viol_comment_flag,
                                   string_sequenceHolder viol_comment,
                                   long_sequenceHolder viol_comment_date,
                                   long_sequenceHolder ca_id_selected,
                                   JFrame parentFrame,
                                   String logName,
                                   int[] rdDivisionsCH,
                                   int[] rdDivisionsCKC)
        throws com.talriro.server.space.search.SearchException,
               org.omg.CORBA.UserException
    {
        
	// The holders are stored by reference, so when mapToHistoryResults assigns holder.value the
	// caller's own holder objects receive the results.
	CallInfo ci = new CallInfo(
	    lds_id,
	    sel_end_time,
	    sel_start_time,
	    select_max_count,
	    whe_exkey_count,
	    samples_tot_l2,
	    key_num_tot,
	    viol_count,
	    whe_exkey_id,
	    whe_exkey_vcnt,
	    whe_exkey_value,
	    set_exkey_id,
	    parameter_name,
	    sample_id,
	    sample_date,
	    spc_com_extern,
	    spc_com_intern,
	    ext_sample_size,
	    ext_sigma,
	    ext_mv,
	    ext_min,
	    ext_max,
	    ext_median,
	    spec_lower,
	    spec_target,
	    spec_upper,
	    spec_limit_enable,
	    spec_target_origin,
	    rv_store_flag,
	    created,
	    updated,
	    updated_by,
	    ch_id,
	    ckc_id,
	    norm_mode,
	    ext_mv_ucl,
	    ext_mv_lcl,
	    ext_mv_center,
	    limit_enable,
	    viol_viol_count,
	    exkey_value,
	    val_type_id,
	    viol_ch_id,
	    viol_ckc_id,
	    viol_comment_flag,
	    viol_comment,
	    viol_comment_date,
	    ca_id_selected,
	    logName,
	    rdDivisionsCH,
	    rdDivisionsCKC
	);

	SpaceSearchServerWrapper searchServer =
	    SpaceServersWrapper.getSearchServer();

	HistorySearchServer histServer =
	    searchServer.getHistSearchServer();

	// The temporary search carries only the lds id, the max count, the date and key conditions,
	// the login name and the division arrays; the output holders play no part in the query.
	HistorySearch tmpSearch =
	    ChCkcSampleInfo.mapFromHistoryInput(ci);

	SearchResultSet resultSet = histServer.getResultSet(tmpSearch);

        // One page as large as possible makes the single getPage call below return every row, so
        // no paging loop is needed.
        resultSet.setPageSize(Integer.MAX_VALUE);
        resultSet.setViewDeleted(false);

        DataSearchDefinition.SearchCancelDialog cancelDialog =
            new DataSearchDefinition.SearchCancelDialog(parentFrame);

        String strEx = Localizer.localize(
            HistorySearch.class, "label.exception", "Exception");

        // execute reports whether cancel was pressed, and getException holds any failure raised
        // while the search ran; both are checked, and the exception takes priority.
        boolean cancelPressed = cancelDialog.execute(resultSet);
        Exception ex = cancelDialog.getException();

        // Only a cancel with no other error is turned into the cancel exception, so a real failure
        // is never hidden behind it.
        if (ex == null && cancelPressed)
            ex = new SearchException(
                EXCEPTION_CANCEL_PRESSED, strEx);

        if (ex != null)
        {
            // CORBA system exceptions are unchecked, so they are rethrown unchanged without being
            // wrapped.
            if (ex instanceof SystemException)
            {
                throw (SystemException) ex;
            }
            else
            {
                SearchException se;
                if (ex instanceof SearchException) 
                {
                    se = (SearchException) ex;
                }
                else
                {
                    // Any other failure becomes a generic SearchException with code 0, keeping the
                    // original message after the localized label.
                    se = new SearchException(
                        0, strEx + " : " + ex.getMessage()); // $NON-NLS-1$
                }
                throw se;
            }
        }

        // The page arrives as a serialized byte array; the NoEx variant is used for deserializing,
        // and a null result is handled by the check below.
        byte[] serPage = resultSet.getPage();

        Object[][] page = (Object[][])
            Utilities.deserializeFromByteArrayNoEx(serPage);

        // The result set is released before mapping because the deserialized page no longer
        // depends on it.
        resultSet.deactivate(SpaceSearch.SEARCH_USER_ID);

	// Reset first so that a null or empty page still returns zero totals and zero violations.
	ci.samples_tot_l2.value = 0;
	ci.key_num_tot.value = 0;
	ci.viol_count.value = 0;

        // Cell [0][0] of the page is expected to hold the whole List of ChCkcSampleInfo that
        // mapToHistoryResults casts and reads.
        if (page != null
            && page.length > 0
            && page[0].length > 0)
        {
	    ChCkcSampleInfo.mapToHistoryResults(
                (List) page[0][0], ci);
        }
    }
    
    public int[] getReadDivisionsCH()
    {
        return readDivisionsCH;
    }

    public void setReadDivisionsCH(int[] readDivisionsCH)
    {
        this.readDivisionsCH = readDivisionsCH;
    }

    public int[] getReadDivisionsCKC()
    {
        return readDivisionsCKC;
    }

    public void setReadDivisionsCKC(int[] readDivisionsCKC)
    {
        this.readDivisionsCKC = readDivisionsCKC;
    }

    /**
     * One sample row plus its violations. It is Serializable so a list of it can travel inside the
     * serialized page that i_history3 unpacks.
     */
    static class ChCkcSampleInfo implements Serializable
    {
        private static final long serialVersionUID = 6084164828247815585L;
        private String parameterName;
        private long   sampleId;
        private int    sampleDate;
        private String spcComExtern;
        private String spcComIntern;
        private int    sampleSize;
        private double sigma;
        private double mv;
        private double min;
        private double max;
        private double median;
        private double specLower;
        private double specTarget;
        private double specUpper;
        private String specLimitEnable;
        private String specTargetOrigin;
        private String rvStoreFlag;
        private int    created;
        private int    updated;
        private String updatedBy;
        private int    chId;
        private int    ckcId;
        private short  normType;
        private double extMvUcl;
        private double extMvLcl;
        private double extMvCenter;
        private String limitEnable;
        /**
         * Indexed 0 to 19 by column index; mapToHistoryResults reads slot id-1 for a positive key
         * id, so ids 1 to 20 are valid.
         */
        private String[] exkeyValues = new String[20];
        /**
         * Mirror of exkeyValues for data keys; mapToHistoryResults reads slot -id-1 for a negative
         * key id.
         */
        private String[] dakeyValues = new String[20];
        /**
         * Starts empty and is filled only by readViolData; its size becomes the sample's violation
         * count.
         */
        private List<ViolInfo> violInfo = new ArrayList<ViolInfo>();

        /**
         * Private, so instances come only from readSampleData within this nested class.
         */
        private ChCkcSampleInfo()
        {
        }

        @Override
        public String toString()
        {
            return "\n" + "sampleId=" + sampleId +
                ", chId=" + chId +
                ", ckcId=" + ckcId;
        }

        /**
         * Consumes the whole ResultSet by advancing it to the end, making one sample per row in
         * row order. The result set must contain every named column and all 20 exval and 20 daval
         * columns, or getString throws SQLException. Timestamps are stored as epoch seconds
         * through getTimeStamp.
         */
        static List<ChCkcSampleInfo> readSampleData(ResultSet rs)
            throws SQLException
        {
            List<ChCkcSampleInfo> list =
		new ArrayList<ChCkcSampleInfo>();
            ChCkcSampleInfo info = null;
            int keyIdx = 0;

            while (rs.next())
            {
                info = new ChCkcSampleInfo();

                info.parameterName =
                    rs.getString("parameter_name");
                info.sampleId =
                    rs.getLong("sample_id");
                info.sampleDate =
                    getTimeStamp(rs, "sample_date");
                info.spcComExtern =
                    rs.getString("spc_com_extern");
                info.spcComIntern =
                    rs.getString("spc_com_intern");
                info.sampleSize =
                    rs.getInt("ext_sample_size");
                info.sigma =
                    rs.getDouble("ext_sigma");
                info.mv =
                    rs.getDouble("ext_mv");
                info.min =
                    rs.getDouble("ext_min");
                info.max =
                    rs.getDouble("ext_max");
                info.median =
                    rs.getDouble("ext_median");
                info.specLower =
                    rs.getDouble("spec_lower");
                info.specTarget =
                    rs.getDouble("spec_target");
                info.specUpper =
                    rs.getDouble("spec_upper");
                info.specLimitEnable =
                    rs.getString("spec_limit_enable");
                // A missing or empty flag is normalized to "NN", so later consumers never see null
                // or "" for this field.
                if (info.specLimitEnable == null || info.specLimitEnable.length() == 0)
                    info.specLimitEnable = "NN";
                info.specTargetOrigin =
                    rs.getString("spec_target_origin");
                info.rvStoreFlag =
                    rs.getString("rv_store_flag");
                info.created =
                    getTimeStamp(rs, "created");
                info.updated =
                    getTimeStamp(rs, "updated");
                info.updatedBy =
                    rs.getString("updated_by");
                info.chId =
                    rs.getInt("ch_id");
                info.ckcId =
                    rs.getInt("ckc_id");
                // The column is normalize_type, but the value ends up in the norm_mode output
                // holder.
                info.normType =
                    rs.getShort("normalize_type");
                info.extMvUcl =
                    rs.getDouble("ext_mv_ucl");
                info.extMvLcl =
                    rs.getDouble("ext_mv_lcl");
                info.extMvCenter =
                    rs.getDouble("ext_mv_center");
                info.limitEnable =
                    rs.getString("limit_enable");

                // Reads all 20 key columns regardless of which ones the caller asked for;
                // mapToHistoryResults selects from them later through set_exkey_id.
                for (keyIdx = 0; keyIdx < 20; keyIdx++)
                {
                    info.exkeyValues[keyIdx] =
                        rs.getString(getExvalColName(keyIdx));
                }
                for (keyIdx = 0; keyIdx < 20; keyIdx++)
                {
                    info.dakeyValues[keyIdx] =
                        rs.getString(getDavalColName(keyIdx));
                }

                list.add(info);
            }

            return list;
        }

        /**
         * Converts a SQL timestamp to whole epoch seconds in an int; null gives 0. For example,
         * 1,500,000,000,999 ms becomes 1,500,000,000, because integer division drops the
         * milliseconds.
         */
        private static int getTimeStamp(ResultSet rs, String colName)
            throws SQLException
        {
            Timestamp ts =
                rs.getTimestamp(colName);

            if (ts == null)
                return 0;

            return (int) (ts.getTime() / 1000);
        }

        /**
         * Indexes the samples by (sample_id, ch_id, ckc_id) and walks the violation rows,
         * appending each row to the sample with the same triple. The list is cast without checks,
         * so it must contain only ChCkcSampleInfo or the loop throws ClassCastException.
         */
        static void readViolData(ResultSet rs, List<?> samples)
            throws SQLException
        {
            TreeMap<ChCkcSampleId, ChCkcSampleInfo> map =
                new TreeMap<ChCkcSampleId, ChCkcSampleInfo>();

            List<ChCkcSampleInfo> sampleData =
                (List<ChCkcSampleInfo>) samples;

            // If two samples share the same triple, put keeps the later one, so violations attach
            // only to the last sample with that key.
            for (ChCkcSampleInfo info : sampleData)
            {
                map.put(new ChCkcSampleId(info.sampleId,
                                          info.chId,
                                          info.ckcId),
                        info);
            }

            ChCkcSampleId key = null;
            ChCkcSampleInfo info = null;
            ViolInfo violInfo = null;

            while (rs.next())
            {
                key = new ChCkcSampleId(
                    rs.getLong("sample_id"),
                    rs.getInt("ch_id"),
                    rs.getInt("ckc_id")
                    );

                info = map.get(key);

                // A violation whose sample is not in the list is skipped silently rather than
                // treated as an error.
                if (info == null)
                    continue;

                violInfo = new ViolInfo();

                violInfo.valTypeId =
                    rs.getInt("val_type_id");
                violInfo.violComment =
                    rs.getString("viol_comment");
                violInfo.violCommentFlag =
                    rs.getString("viol_comment_flag");
                violInfo.violCommentDate =
                    getTimeStamp(rs, "viol_comment_date");
                violInfo.caIdSelected =
                    rs.getInt("ca_id_selected");

                // Violations keep the row order of the ResultSet within each sample, and
                // mapToHistoryResults emits them in that order.
                info.violInfo.add(violInfo);
            }
	}

        /**
         * Builds the query object from the call's filter inputs only. A date condition is added
         * when either time bound is non-zero, a keys condition is added when whe_exkey_count is
         * positive, and with neither the search has an empty condition array.
         */
        static HistorySearch mapFromHistoryInput(CallInfo ci)
        {
            HistorySearch tmpSearch =
                new HistorySearch();

            tmpSearch.setLdsId(ci.lds_id);
            tmpSearch.setMaxSampleCount(ci.select_max_count);

            // fill the condition array with existing conditions

            Vector<Condition> conds
                = new Vector<Condition>();

            // A time of 0 means no bound on that side, so start 0 with a non-zero end gives only
            // an older-than limit.
            if (ci.sel_start_time != 0 ||
                ci.sel_end_time != 0)
            {
                SampleDateCondition sampleDateCond =
                    new SampleDateCondition(SpaceSearch.STR_SAMPLE_DATE);
                sampleDateCond.setNewerThan(ci.sel_start_time != 0);
                if (sampleDateCond.isNewerThan())
                {
                    // The cast to long comes before multiplying by 1000; 1,000,000,000 seconds
                    // times 1000 would overflow an int but fits a long.
                    sampleDateCond.setNewerAge(
                        AgeCondition.getAges(new Date((long) ci.sel_start_time * 1000)));
                }
                sampleDateCond.setOlderThan(ci.sel_end_time != 0);
                if (sampleDateCond.isOlderThan())
                {
                    sampleDateCond.setOlderAge(
                        AgeCondition.getAges(new Date((long) ci.sel_end_time * 1000)));
                }
                conds.add(sampleDateCond);
            }

            if (ci.whe_exkey_count > 0)
            {
                SampleKeysCondition sampleKeyCond =
                    new SampleKeysCondition(SpaceSearch.STR_KEYS);
                CamVector<DataLDSDatKey> keys = new CamVector<DataLDSDatKey>();
                KeysCondition.Op[] ops = new KeysCondition.Op[ci.whe_exkey_count];
                String[] values = new String[ci.whe_exkey_count];

                DataLDSDatKey k = null;
                String s = "-";
                int keyValIdx = 0;

                // whe_exkey_id and whe_exkey_vcnt need at least whe_exkey_count entries, and
                // whe_exkey_value needs enough for the running offset, or indexing throws
                // ArrayIndexOutOfBoundsException.
                for (int i = 0; i < ci.whe_exkey_count; i++)
                {
                    // Positive ids make extended keys with that id; zero or negative ids make data
                    // keys with the negated id. The "-" strings only fill the name arguments.
                    if (ci.whe_exkey_id[i] > 0)
                    {
                        k = new DataLDSExKey(ci.whe_exkey_id[i], s, s, "N");
                    }
                    else
                    {
                        k = new DataLDSDatKey(-ci.whe_exkey_id[i], s, s);
                    }
                    keys.add(k);
                    ops[i] = KeysCondition.Op.EQUAL;

                    // assume only one value
                    values[i] = ci.whe_exkey_value[keyValIdx]; 
                    // Only the first value for each key is used, and the offset skips the rest of
                    // that key's values by the absolute count. For example, vcnt {2, -1, 3} reads
                    // values at offsets 0, 2 and 3.
                    keyValIdx += Math.abs(ci.whe_exkey_vcnt[i]);
                }

                sampleKeyCond.setKeys(keys);
                sampleKeyCond.setOperators(ops);
                sampleKeyCond.setValues(values);
                // A fresh boolean array is all false, so no key value is prompted for.
                sampleKeyCond.setPromptValues(new boolean[ci.whe_exkey_count]);

                conds.add(sampleKeyCond);
            }

            Condition[] condArr = conds.toArray(new Condition[conds.size()]);
            tmpSearch.setSelectedConditions(condArr);
            tmpSearch.setLoginName(ci.loginName);
            tmpSearch.setReadDivisionsCH(ci.readDivisionsCH);
            tmpSearch.setReadDivisionsCKC(ci.readDivisionsCKC);

            return tmpSearch;
        }

        /**
         * Fills every output holder from the sample list in two passes. The first pass writes the
         * per-sample arrays and the selected key values and totals the violations. The second pass
         * fills the flat violation arrays, now sized to that total. Holder arrays are replaced,
         * never appended to, so earlier contents are discarded.
         */
        static void mapToHistoryResults(List<ChCkcSampleInfo> sampleData, CallInfo ci)
        {
            int i = 0,
                j = 0,
                smpNum = sampleData.size(),
                violNum = 0,
                keyIdx = 0;

            ChCkcSampleInfo info = null;

            // The IDL long and long long holders carry Java int and long arrays, which is why
            // sample_id holds long[] while sample_date and the ids hold int[].
            ci.samples_tot_l2.value = smpNum; 

            // assume the specified number of keys per sample
            ci.key_num_tot.value = ci.set_exkey_id.length * smpNum;

            ci.exkey_value.value = new String[ci.set_exkey_id.length * smpNum];

            ci.parameter_name.value = new String[smpNum];
            ci.sample_id.value = new long[smpNum];
            ci.sample_date.value = new int[smpNum];
            ci.spc_com_extern.value = new String[smpNum];
            ci.spc_com_intern.value = new String[smpNum];
            ci.ext_sample_size.value = new int[smpNum];
            ci.ext_sigma.value = new double[smpNum];
            ci.ext_mv.value = new double[smpNum];
            ci.ext_min.value = new double[smpNum];
            ci.ext_max.value = new double[smpNum];
            ci.ext_median.value = new double[smpNum];
            ci.spec_lower.value = new double[smpNum];
            ci.spec_target.value = new double[smpNum];
            ci.spec_upper.value = new double[smpNum];
            ci.spec_limit_enable.value = new String[smpNum];
            ci.spec_target_origin.value = new String[smpNum];
            ci.rv_store_flag.value = new String[smpNum];
            ci.created.value = new int[smpNum];
            ci.updated.value = new int[smpNum];
            ci.updated_by.value = new String[smpNum];
            ci.ch_id.value = new int[smpNum];
            ci.ckc_id.value = new int[smpNum];
            ci.norm_mode.value = new short[smpNum];
            ci.ext_mv_lcl.value = new double[smpNum];
            ci.ext_mv_center.value = new double[smpNum];
            ci.ext_mv_ucl.value = new double[smpNum];
            ci.limit_enable.value = new String[smpNum];
            ci.viol_viol_count.value = new short[smpNum];

            // Output index i matches list order, so all per-sample arrays line up position by
            // position.
            for (i = 0; i < smpNum; i++)
            {
                info = sampleData.get(i);

                violNum += info.violInfo.size();

                ci.parameter_name.value[i] = info.parameterName;
                ci.sample_id.value[i] = info.sampleId;
                ci.sample_date.value[i] = info.sampleDate;
                ci.spc_com_extern.value[i] = info.spcComExtern;
                ci.spc_com_intern.value[i] = info.spcComIntern;
                ci.ext_sample_size.value[i] = info.sampleSize;
                ci.ext_sigma.value[i] = info.sigma;
                ci.ext_mv.value[i] = info.mv;
                ci.ext_min.value[i] = info.min;
                ci.ext_max.value[i] = info.max;
                ci.ext_median.value[i] = info.median;
                ci.spec_lower.value[i] = info.specLower;
                ci.spec_target.value[i] = info.specTarget;
                ci.spec_upper.value[i] = info.specUpper;
                ci.spec_limit_enable.value[i] = info.specLimitEnable;
                ci.spec_target_origin.value[i] = info.specTargetOrigin;
                ci.rv_store_flag.value[i] = info.rvStoreFlag;
                ci.created.value[i] = info.created;
                ci.updated.value[i] = info.updated;
                ci.updated_by.value[i] = info.updatedBy;
                ci.ch_id.value[i] = info.chId;
                ci.ckc_id.value[i] = info.ckcId;
                ci.norm_mode.value[i] = info.normType;
                ci.ext_mv_lcl.value[i] = info.extMvLcl;
                ci.ext_mv_center.value[i] = info.extMvCenter;
                ci.ext_mv_ucl.value[i] = info.extMvUcl;
                ci.limit_enable.value[i] = info.limitEnable;
                ci.viol_viol_count.value[i] = (short) info.violInfo.size();

                // positive ids select extended keys, negative ids data keys
                for (j = 0; j < ci.set_exkey_id.length; j++)
                {
                    if (ci.set_exkey_id[j] > 0)
                    {
                        ci.exkey_value.value[keyIdx++] =
                            info.exkeyValues[ci.set_exkey_id[j] - 1];
                    }
                    if (ci.set_exkey_id[j] < 0)
                    {
                        ci.exkey_value.value[keyIdx++] =
                            info.dakeyValues[-ci.set_exkey_id[j] - 1];
                    }
                }

            }

            // Sized from the total counted in the first pass so that the second pass fills each
            // slot exactly once.
            ci.val_type_id.value = new int[violNum];
            ci.viol_ch_id.value = new int[violNum];
            ci.viol_ckc_id.value = new int[violNum];
            ci.viol_comment_flag.value = new String[violNum];
            ci.viol_comment.value = new String[violNum];
            ci.viol_comment_date.value = new int[violNum];
            ci.ca_id_selected.value = new int[violNum];
            ci.viol_count.value = (short) violNum;

            // Reused as the write position into the flat violation arrays; it ends equal to the
            // total again.
            violNum = 0;
            ViolInfo viol = null;

            for (i = 0; i < smpNum; i++)
            {
                info = sampleData.get(i);

                for (j = 0; j < info.violInfo.size(); j++)
                {
                    viol = info.violInfo.get(j);
                    ci.val_type_id.value[violNum] = viol.valTypeId;
                    // The ch and ckc ids come from the owning sample rather than from the
                    // violation, which keeps each violation linked to its sample by position.
                    ci.viol_ch_id.value[violNum] = info.chId;
                    ci.viol_ckc_id.value[violNum] = info.ckcId;
                    ci.viol_comment_flag.value[violNum] = viol.violCommentFlag;
                    ci.viol_comment.value[violNum] = viol.violComment;
                    ci.viol_comment_date.value[violNum] = viol.violCommentDate;
                    ci.ca_id_selected.value[violNum] = viol.caIdSelected;

                    violNum++;
                }
            }
        }

        /**
         * Composite key for the TreeMap in readViolData. compareTo orders by sampleId, then chId,
         * then ckcId.
         */
        private static class ChCkcSampleId implements Comparable<ChCkcSampleId>
        {
            long sampleId;
            int chId;
            int ckcId;

            ChCkcSampleId(long sample, int ch, int ckc)
            {
                sampleId = sample;
                chId = ch;
                ckcId = ckc;
            }

            /**
             * Defined through compareTo, so equality matches the TreeMap's notion of the same key.
             */
            @Override
            public boolean equals(Object obj)
            {
                if (!(obj instanceof ChCkcSampleId))
                    return false;

                return compareTo((ChCkcSampleId) obj) == 0;
            }

            @Override
            public String toString()
            {
                return
                    "sampleId=" + sampleId + // $NON-NLS-1$
                    ", chId=" + chId + // $NON-NLS-1$
                    ", ckcId=" + ckcId; // $NON-NLS-1$
            }

            /**
             * Uses only the low 32 bits of sampleId; keys that are equal still get equal hashes,
             * which is all the equals contract requires.
             */
            @Override
            public int hashCode()
            {
                final int prime = 31;
                int result = 1;
                result = prime * result + chId;
                result = prime * result + ckcId;
                result = prime * result + (int) sampleId;
                return result;
            }

            /**
             * The signs are reversed, returning -1 when the other key is smaller, so the order is
             * descending. It only needs to be consistent, because the TreeMap here is used only
             * for lookups.
             */
            @Override
            public int compareTo(ChCkcSampleId o)
            {
                if (o.sampleId < sampleId)
                    return -1;

                if (o.sampleId > sampleId)
                    return 1;

                if (o.chId < chId) 
                    return -1;

                if (o.chId > chId) 
                    return 1;

                if (o.ckcId < ckcId)
                    return -1;

                if (o.ckcId > ckcId)
                    return 1;
				
                return 0;
            }
        }
    }

    /**
     * Carries the inputs and output holders of one i_history3 call between mapFromHistoryInput and
     * mapToHistoryResults. Its holders are the caller's own objects.
     */
    static class CallInfo
    {
	int lds_id;
	int sel_end_time;
	int sel_start_time;
	int select_max_count;
	/**
	 * Number of key filters; the three whe_ arrays below are read only up to this count.
	 */
	short whe_exkey_count;
	IntHolder samples_tot_l2;
	IntHolder key_num_tot;
	ShortHolder viol_count;
	short[] whe_exkey_id;
	short[] whe_exkey_vcnt;
	String[] whe_exkey_value;
	/**
	 * Requested key ids per sample: positive means extended key, negative means data key. Its
	 * length sets the key slots per sample.
	 */
	short[] set_exkey_id;
	string_sequenceHolder parameter_name;
	longlong_sequenceHolder sample_id;
	long_sequenceHolder sample_date;
	string_sequenceHolder spc_com_extern;
	string_sequenceHolder spc_com_intern;
	long_sequenceHolder ext_sample_size;
	double_sequenceHolder ext_sigma;
	double_sequenceHolder ext_mv;
	double_sequenceHolder ext_min;
	double_sequenceHolder ext_max;
	double_sequenceHolder ext_median;
	double_sequenceHolder spec_lower;
	double_sequenceHolder spec_target;
	double_sequenceHolder spec_upper;
	string_sequenceHolder spec_limit_enable;
	string_sequenceHolder spec_target_origin;
	string_sequenceHolder rv_store_flag;
	long_sequenceHolder created;
	long_sequenceHolder updated;
	string_sequenceHolder updated_by;
	long_sequenceHolder ch_id;
	long_sequenceHolder ckc_id;
	short_sequenceHolder norm_mode;
	double_sequenceHolder ext_mv_ucl;
	double_sequenceHolder ext_mv_lcl;
	double_sequenceHolder ext_mv_center;
	string_sequenceHolder limit_enable;
	short_sequenceHolder viol_viol_count;
	string_sequenceHolder exkey_value;
	long_sequenceHolder val_type_id;
	long_sequenceHolder viol_ch_id;
	long_sequenceHolder viol_ckc_id;
	string_sequenceHolder viol_comment_flag;
	string_sequenceHolder viol_comment;
	long_sequenceHolder viol_comment_date;
	long_sequenceHolder ca_id_selected;
        /**
         * Defaults to empty, but the constructor always overwrites it with the logName argument
         * from i_history3.
         */
        String loginName = "";
        int[] readDivisionsCH = null,
              readDivisionsCKC = null;

	CallInfo(int theLds_id,
		 int theSel_end_time,
		 int theSel_start_time,
		 int theSelect_max_count,
		 short theWhe_exkey_count,
		 IntHolder theSamples_tot_l2,
		 IntHolder theKey_num_tot,
		 ShortHolder theViol_count,
		 short[] theWhe_exkey_id,
		 short[] theWhe_exkey_vcnt,
		 String[] theWhe_exkey_value,
		 short[] theSet_exkey_id,
		 string_sequenceHolder theParameter_name,
		 longlong_sequenceHolder theSample_id,
		 long_sequenceHolder theSample_date,
		 string_sequenceHolder theSpc_com_extern,
		 string_sequenceHolder theSpc_com_intern,
		 long_sequenceHolder theExt_sample_size,
		 double_sequenceHolder theExt_sigma,
		 double_sequenceHolder theExt_mv,
		 double_sequenceHolder theExt_min,
		 double_sequenceHolder theExt_max,
		 double_sequenceHolder theExt_median,
		 double_sequenceHolder theSpec_lower,
		 double_sequenceHolder theSpec_target,
		 double_sequenceHolder theSpec_upper,
		 string_sequenceHolder theSpec_limit_enable,
		 string_sequenceHolder theSpec_target_origin,
		 string_sequenceHolder theRv_store_flag,
		 long_sequenceHolder theCreated,
		 long_sequenceHolder theUpdated,
		 string_sequenceHolder theUpdated_by,
		 long_sequenceHolder theCh_id,
		 long_sequenceHolder theCkc_id,
		 short_sequenceHolder theNorm_mode,
		 double_sequenceHolder theExt_mv_ucl,
		 double_sequenceHolder theExt_mv_lcl,
		 double_sequenceHolder theExt_mv_center,
		 string_sequenceHolder theLimit_enable,
		 short_sequenceHolder theViol_viol_count,
		 string_sequenceHolder theExkey_value,
		 long_sequenceHolder theVal_type_id,
		 long_sequenceHolder theViol_ch_id,
		 long_sequenceHolder theViol_ckc_id,
		 string_sequenceHolder theViol_comment_flag,
		 string_sequenceHolder theViol_comment,
		 long_sequenceHolder theViol_comment_date,
		 long_sequenceHolder theCa_id_selected,
                 String loginname,
                 int[] readDivisionsCH,
                 int[] readDivisionsCKC)
	{
	    lds_id = theLds_id;
	    sel_end_time = theSel_end_time;
	    sel_start_time = theSel_start_time;
	    select_max_count = theSelect_max_count;
	    whe_exkey_count = theWhe_exkey_count;
	    samples_tot_l2 = theSamples_tot_l2;
	    key_num_tot = theKey_num_tot;
	    viol_count = theViol_count;
	    whe_exkey_id = theWhe_exkey_id;
	    whe_exkey_vcnt = theWhe_exkey_vcnt;
	    whe_exkey_value = theWhe_exkey_value;
	    set_exkey_id = theSet_exkey_id;
	    parameter_name = theParameter_name;
	    sample_id = theSample_id;
	    sample_date = theSample_date;
	    spc_com_extern = theSpc_com_extern;
	    spc_com_intern = theSpc_com_intern;
	    ext_sample_size = theExt_sample_size;
	    ext_sigma = theExt_sigma;
	    ext_mv = theExt_mv;
	    ext_min = theExt_min;
	    ext_max = theExt_max;
	    ext_median = theExt_median;
	    spec_lower = theSpec_lower;
	    spec_target = theSpec_target;
	    spec_upper = theSpec_upper;
	    spec_limit_enable = theSpec_limit_enable;
	    spec_target_origin = theSpec_target_origin;
	    rv_store_flag = theRv_store_flag;
	    created = theCreated;
	    updated = theUpdated;
	    updated_by = theUpdated_by;
	    ch_id = theCh_id;
	    ckc_id = theCkc_id;
	    norm_mode = theNorm_mode;
	    ext_mv_ucl = theExt_mv_ucl;
	    ext_mv_lcl = theExt_mv_lcl;
	    ext_mv_center = theExt_mv_center;
	    limit_enable = theLimit_enable;
	    viol_viol_count = theViol_viol_count;
	    exkey_value = theExkey_value;
	    val_type_id = theVal_type_id;
	    viol_ch_id = theViol_ch_id;
	    viol_ckc_id = theViol_ckc_id;
	    viol_comment_flag = theViol_comment_flag;
	    viol_comment = theViol_comment;
	    viol_comment_date = theViol_comment_date;
	    ca_id_selected = theCa_id_selected;
            loginName = loginname;
            this.readDivisionsCH = readDivisionsCH;
            this.readDivisionsCKC = readDivisionsCKC;
	}
    }

    /**
     * One violation row attached to a sample. violCommentDate holds epoch seconds as produced by
     * getTimeStamp, with 0 when the column was null.
     */
    static class ViolInfo implements Serializable
    {
        private static final long serialVersionUID = -1601888988798908828L;
        int valTypeId;
        String violCommentFlag;
        String violComment;
        int violCommentDate;
        int caIdSelected;
    }
}
