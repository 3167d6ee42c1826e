/*
 * Represents one history sample as a table row, backed by a LightSample plus one SampleChart per
 * chart the sample is on. There are 15 fixed columns, followed by one column for each configured
 * exkey and then each dakey. After construction, setCKCData builds the chart array and setViolData
 * marks those charts and builds the violation text; the table reads headers and cells through
 * getColumnName and getColumnValue. The append-comment action groups rows with getSampleChartArray
 * and maps permitted (chart, sample) pairs back to charts with getCkcDataList.
 */
package com.talriro.space.common;

import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.chart.spc.sample.SpcDataSource;
import com.talriro.jfc.utility.ColumnSettings;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.TableSettings;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.LightSample;
import com.talriro.space.core.SampleChart;
import com.talriro.space.core.SpaceSystemProperties;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.utility.Localizer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.ListSelectionModel;

/** This class encapsulates data to be shown when viewing a history dataset */
public class HistoryResultTableEntry extends DefaultCamTableEntry
implements ISampleStatInfo {
    /**
     * The one sample behind every fixed column; each chart built in setCKCData is given this same
     * instance.
     */
    private LightSample sample;
    /**
     * Null until setCKCData runs and again after dispose, so the chart methods, setViolData and
     * toString need setCKCData to have run first.
     */
    private ISampleChart[] sampleChartArray;
    /**
     * Each value is a position in the iteration order of the sample's exkey map, one per extra
     * column after the fixed ones; dakeyIndexesToShow does the same for the dakey columns that
     * follow.
     */
    private int[] exkeyIndexesToShow;
    private int[] dakeyIndexesToShow;
    private int ldsId;
    /**
     * Comma-separated names of violation types, grown by setViolData and shown in column 4.
     */
    private String violText = "";
    /**
     * Fixed columns are 0 to 14, so key columns start at this index.
     */
    private static final int NO_FIX_COLS = 15;
    /**
     * A single settings object returned for every column by getColumnSettingsFor.
     */
    private ColumnSettings columnSettings =
        new ColumnSettings(Localizer.localize(this, "label.date", "Date"),
        Color.black);
    private TableSettings tableSettings = new TableSettings(null, null,
        ListSelectionModel.MULTIPLE_INTERVAL_SELECTION, null, null, null);

    /** Create result entry with the given legend data.
     *
     * @param lds_id the original data set id, specific to LDS server database
     * @param sample_id the sample id, specific to LDS server database
     * @param sample_date the date for the sample
     * @param parameter_name the original parameter name
     * @param spc_com_extern the external comment
     * @param spc_com_intern the internal comment
     * @param ext_sample_size the sample size
     * @param ext_sigma the sigma (standard deviation) value
     * @param ext_mv the mean value of the sample
     * @param ext_min the minimum value of the sample
     * @param ext_max the maximum value of the sample
     * @param spec_lower the lower specification
     * @param spec_target the target specification
     * @param spec_upper the upper specification
     * @param spec_limit_enable boolean flags combined in one string
     * @param rv_store_flag the reffered value store flag
     * @param exkey_names the external key names associated with the sample
     * @param exkey_values the external key values associated with the sample
     * @param exkey_show_idx indexes for LDS view external keys
     * @param dakey_names the data acquisition key names associated with the sample
     * @param dakey_values the data acquisition key values associated with the sample
     * @param dakey_show_idx indexes for LDS view data acquisition keys
     */
    HistoryResultTableEntry(int lds_id, long sample_id, Date sample_date,
        String parameter_name, String spc_com_extern, String spc_com_intern,
        int ext_sample_size, Double ext_sigma, Double ext_mv, Double ext_min, Double ext_max,
        Double spec_lower, Double spec_target, Double spec_upper, String spec_limit_enable,
        String rv_store_flag, String[] exkey_names, String[] exkey_values, int[] exkey_show_idx,
        String[] dakey_names, String[] dakey_values, int[] dakey_show_idx) {
        super();
        // spec_limit_enable must have at least two characters, and each of the first two counts as
        // a flag only when it is 'Y'; a null or shorter string throws here.
        this.sample = new LightSample(sample_id, ext_sample_size,
            sample_date,
            spc_com_intern, spc_com_extern, null, null,
            parameter_name, spec_upper, spec_lower, spec_target,
            (spec_limit_enable.charAt(0)=='Y'), (spec_limit_enable.charAt(1)=='Y'),
            ext_min, ext_max, ext_mv, ext_sigma, rv_store_flag,
            exkey_names, exkey_values, dakey_names, dakey_values, new ArrayList<>());
        this.ldsId = lds_id;
        // Both show-index arrays are copied, so later changes to the caller's arrays do not change
        // the columns.
        exkeyIndexesToShow = new int[exkey_show_idx.length];
        System.arraycopy(exkey_show_idx, 0, exkeyIndexesToShow, 0, exkey_show_idx.length);
        dakeyIndexesToShow = new int[dakey_show_idx.length];
        System.arraycopy(dakey_show_idx, 0, dakeyIndexesToShow, 0, dakey_show_idx.length);
    }

    public double getNormMin() {
        return sample.getNormMin();
    }

    public double getNormMax() {
        return sample.getNormMax();
    }

    public double getNormMeanValue() {
        return sample.getNormMean();
    }

    public boolean isSpecUpperEnabled() {
        return sample.isUpperSpecEnabled();
    }

    public boolean isSpecLowerEnabled() {
        return sample.isLowerSpecEnabled();
    }

    /**
     * Returns a new list over the chart array, so adding to or removing from it leaves the entry
     * unchanged.
     */
    public List<ISampleChart> getSampleChartArray() {
        List<ISampleChart> list = new ArrayList<ISampleChart>();
        for (int i = 0; i < sampleChartArray.length; i++) {
            list.add(sampleChartArray[i]);
        }
        return list;
    }

    /**
     * Linear search for a chart whose id equals chCkcId and whose sample equals lightSample;
     * returns the first match or null.
     */
    public ISampleChart getSampleChart(ChCkcId chCkcId, LightSample lightSample) {
        for (int i = 0; i < sampleChartArray.length; i++) {
            ISampleChart sampleChart = sampleChartArray[i];
            if (chCkcId.equals(sampleChart.getChCkcId()) && lightSample.equals(sampleChart.getSample())) {
                return sampleChart;
            }
        }
        return null;
    }

    /**
     * Walks the map in its iteration order and adds one element per (chart id, sample) pair, null
     * when this entry has no matching chart, so the result size is the total count of samples in
     * the map. Example: one id listing two samples, only one of which matches here, gives a
     * two-element list with one null.
     */
    public List<ISampleChart> getCkcDataList(Map<ChCkcId, List<LightSample>> link) {
        List<ISampleChart> sampleChartList = new ArrayList<ISampleChart>();
        Set<Entry<ChCkcId, List<LightSample>>> entrySet = link.entrySet();
        for (Entry<ChCkcId, List<LightSample>> entry : entrySet) {
            ChCkcId chCkcId = entry.getKey();
            List<LightSample> lightSamples = entry.getValue();
            for (LightSample lightSample : lightSamples) {
                ISampleChart ckcData = getSampleChart(chCkcId, lightSample);
                sampleChartList.add(ckcData);
            }
        }
        return sampleChartList;
    }

    void setInternalComment(String aInternalComment) {
        this.sample.setCommentIntern(aInternalComment);
    }

    /**
     * Every column is read-only.
     */
    public boolean isColumnValueEditable(int c) {
        return false;
    }

    public String getColumnName(int c) {
        switch (c) {
            case 0: return CommonLocalizedTexts.getSampleId();
            case 1: return Localizer.localize(this, "label.date", "Date");
            case 2: return Localizer.localize(this, "label.parameter", "Parameter");
            case 3: return SampleStatInfoRenderer.statColumnName;
            case 4: return Localizer.localize(this, "label.violation", "Violation");
            case 5: return Localizer.localize(this, "label.comment_", "Comment");
            case 6: return Localizer.localize(this, "label.sample_size", "Sample Size");
            case 7: return Localizer.localize(this, "label.mean_value", "Mean Value");
            case 8: return Localizer.localize(this, "label.min", "Min");
            case 9: return Localizer.localize(this, "label.max", "Max");
            case 10: return Localizer.localize(this, "label.s_value", "Sigma Value");
            case 11: return Localizer.localize(this, "label.upper_spec", "Upper Spec");
            case 12: return Localizer.localize(this, "label.lower_spec", "Lower Spec");
            case 13: return Localizer.localize(this, "label.spec_target", "Spec Target");
            case 14: return Localizer.localize(this, "label.lds_id", "LDS ID");
            // Columns past the fixed ones map first to exkeys, then to dakeys. Example with 2
            // exkey and 3 dakey indexes: column 16 uses exkeyIndexesToShow[1], 17 uses
            // dakeyIndexesToShow[0], 19 uses dakeyIndexesToShow[2], and 20 or more gives an empty
            // name.
            default: {
                int idx = NO_FIX_COLS;
                if (c < (exkeyIndexesToShow.length + idx)) {
                    DataLDSDatKey key = getKey(exkeyIndexesToShow[c - idx], sample.getExkeys());
                    // A show index at or beyond the map's size yields a null key and therefore an
                    // empty header.
                    return key != null? key.getName() : "";
                }
                idx += exkeyIndexesToShow.length;
                if (c < (dakeyIndexesToShow.length + idx)) {
                    DataLDSDatKey key = getKey(dakeyIndexesToShow[c - idx], sample.getDakeys());
                    return key != null? key.getName() : "";
                }
                return "";
            }
        }
    }

    /**
     * Finds the key at position keyIdx by counting entries in the map's iteration order, so the
     * result depends on that order staying stable; returns null when keyIdx is negative or not
     * below the map size.
     */
    private static DataLDSDatKey getKey(int keyIdx, Map<DataLDSDatKey, String> keys) {
        Set<Entry<DataLDSDatKey, String>> exkeySet = keys.entrySet();
        int i = 0;
        for (Entry<DataLDSDatKey, String> entry : exkeySet) {
            DataLDSDatKey key = entry.getKey();
            if (i == keyIdx) {
                return key;
            }
            i++;
        }
        return null;
    }

    /**
     * Same positional walk as getKey, but returns the mapped value; null both for an out-of-range
     * index and for a null value.
     */
    private static String getKeyValue(int keyIdx, Map<DataLDSDatKey, String> keys) {
        Set<Entry<DataLDSDatKey, String>> exkeySet = keys.entrySet();
        int i = 0;
        for (Entry<DataLDSDatKey, String> entry : exkeySet) {
            if (i == keyIdx) {
                return entry.getValue();
            }
            i++;
        }
        return null;
    }

    /**
     * Fifteen fixed columns plus one per shown exkey and dakey, matching the ranges handled in
     * getColumnName and getColumnValue.
     */
    public int getColumnCount() {
        return exkeyIndexesToShow.length + dakeyIndexesToShow.length + NO_FIX_COLS;
    }

    @Override
    public Object getColumnValue(int c) {
        switch (c) {
            case 0: return sample.getId();
            case 1: return sample.getSampleDate();
            case 2: return sample.getParameterName();
            // The cell value is the entry itself, an ISampleStatInfo, so this column can read the
            // normalized min, max and mean and the spec flags; its header comes from
            // SampleStatInfoRenderer.
            case 3: return this;
            case 4: return violText;
            case 5: return sample.getAllCommentsAsString();
            case 6: return sample.getSampleSize();
            case 7: return sample.getMean();
            case 8: return sample.getMin();
            case 9: return sample.getMax();
            case 10: return sample.getSigma();
            // Spec limit cells mix types: the numeric limit when its flag is set, otherwise the
            // localized "Undefined" text.
            case 11: 
                if (sample.isUpperSpecEnabled()) {
                    return sample.getSpecUpper();
                }
                return Localizer.localize(SpcDataSource.class, "label.undefined", "Undefined");
            case 12:
                if (sample.isLowerSpecEnabled()) {
                    return sample.getSpecLower();
                }
                return Localizer.localize(SpcDataSource.class, "label.undefined", "Undefined");
            case 13: return sample.getSpecTarget();
            case 14: return ldsId;
            // Same column-to-key mapping as getColumnName, except that out-of-range key columns
            // give null instead of an empty string.
            default: {
                int idx = NO_FIX_COLS;
                if (c < (exkeyIndexesToShow.length + idx)) {
                    String keyValue = getKeyValue(exkeyIndexesToShow[c - idx], sample.getExkeys());
                    return keyValue;
                }
                idx += exkeyIndexesToShow.length;
                if (c < (dakeyIndexesToShow.length + idx)) {
                    String keyValue = getKeyValue(dakeyIndexesToShow[c - idx], sample.getDakeys());
                    return keyValue;
                }
                return null;
            }
        }
    }

    public ColumnSettings getColumnSettingsFor(int column) {
        return columnSettings;
    }

    public TableSettings getTableSettings() {
        return tableSettings;
    }

    /**
     * Only the parameter column (2) is wide, at 250; every other column gets 80.
     */
    public int getDefaultColumnWidth(int column) {
        if (column == 2) {
            return 250;
        }
        return 80;
    }

    /**
     * A non-empty limitEnable must have at least ten characters. The lower limit is enabled only
     * if positions 9 and 0 are both 'Y'; isUclEnabled checks positions 9 and 1 instead. Null or
     * empty means disabled.
     */
    private static boolean isLclEnabled(String limitEnable) {
        if (limitEnable == null || limitEnable.isEmpty()) {
            return false;
        }
        return ((limitEnable.charAt(9) == 'Y') && (limitEnable.charAt(0) == 'Y'));
    }

    private static boolean isUclEnabled(String limitEnable) {
        if (limitEnable == null || limitEnable.isEmpty()) {
            return false;
        }
        return ((limitEnable.charAt(9) == 'Y') && (limitEnable.charAt(1) == 'Y'));
    }

    /**
     * Builds a new chart array from the slice startIdx to startIdx+count-1 of the parallel arrays,
     * replacing any earlier array. Each normType value is used as an ordinal of NormalizationMode,
     * so a value outside that range throws. Example: startIdx 4 and count 2 read indexes 4 and 5
     * into sampleChartArray[0] and [1].
     */
    void setCKCData(int[] ch_id, int[] ckc_id, short[] normType, double[] ext_mv_ucl,
        double[] ext_mv_lcl, String[] limit_enable, int startIdx, int count) {
        sampleChartArray = new SampleChart[count];
        for (int i = startIdx; i < (startIdx + count); i++) {
            NormalizationMode normMode = NormalizationMode.values()[normType[i]];
            // A disabled limit is passed as null rather than as its array value.
            sampleChartArray[i-startIdx] = new SampleChart(sample, new ChCkcId(ch_id[i], ckc_id[i]),
                ldsId, normMode,
                isLclEnabled(limit_enable[i]) ? ext_mv_lcl[i] : null,
                isUclEnabled(limit_enable[i]) ? ext_mv_ucl[i] : null,
                null, null, null, -1);
        }
    }
    
    /**
     * Reads the slice startIdx to startIdx+count-1 and needs setCKCData first, because it searches
     * sampleChartArray. violText is never reset, so repeated calls keep appending.
     */
    void setViolData(int[] viol_ch_id, int[] viol_ckc_id, int[] val_type_id, String[] viol_comment,
        int[] ca_id_selected, int startIdx, int count) {
        
        for (int i = startIdx; i < (startIdx + count); i++) {
            // Only positive type ids add a name; two such rows give "name1, name2", because the
            // separator is added only once text already exists.
            if (val_type_id[i] > 0) {
                if (violText.length() > 0) {
                    violText += ", ";
                }
                violText += ValuationConstants.getConstFor(val_type_id[i]).getName();
            }
            // The first chart with the same channel and ckc id gets the type id, comment and ca
            // id, even when the type id is not positive; a row with no matching chart changes no
            // chart.
            int idx = -1;
            for (int k = 0; k < sampleChartArray.length; k++) {
                ChCkcId chCkcId = sampleChartArray[k].getChCkcId();
                if (viol_ch_id[i] == chCkcId.getChId() && viol_ckc_id[i] == chCkcId.getCkcId()) {
                    idx = k;
                    break;
                }
            }
            if (idx >= 0) {
                ISampleChart sampleChart = sampleChartArray[idx];
                sampleChart.setTopViolId(val_type_id[i]);
                sampleChart.setViolationComment(viol_comment[i]);
                sampleChart.setCaId(ca_id_selected[i]);
                
            }
        }
    }

    long getSampleId() {
        return sample.getId();
    }

    String getParameterName() {
        return sample.getParameterName();
    }

    /**
     * The null check makes a second call return early, so the sample is disposed only once; after
     * this, the chart methods and toString can no longer be used.
     */
    void dispose() {
        if (sampleChartArray == null) {
            return;
        }
        sampleChartArray = null;
        sample.dispose();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(sample.toString());
        // Appends each chart id on its own line after the sample's text.
        for (int i = 0; i < sampleChartArray.length; i++) {
            ISampleChart sampleChart = sampleChartArray[i];
            if (i < sampleChartArray.length) {
                sb.append(SpaceSystemProperties.LINE_SEPARATOR);
            }
            sb.append(sampleChart.getChCkcId());
        }
        return sb.toString();
    }

}
