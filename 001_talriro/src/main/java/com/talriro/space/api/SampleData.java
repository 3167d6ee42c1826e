/*
 * Turns one SpcSample, a key-value record read through typed key constants, into a typed snapshot
 * of a sample. The constructor runs fill, which reads the sample-level fields, extractor and data
 * keys, spec limits, statistics, raw values and attribute counts, and then fillChartSampleData,
 * which builds the per-chart entry with moving values, control limits, violations and ownership.
 * Per-chart getters find the entry whose chart equals the argument and throw
 * IllegalArgumentException when none matches. Date, statistics and spec limits are handed out as
 * clones, and clone() copies the lists and their elements, so the stored state is not shared
 * through those paths.
 */
package com.talriro.space.api;

import com.talriro.chart.spc.AttributeCount;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.keys.KeyKey;
import com.talriro.chart.spc.keys.MovingCLKey;
import com.talriro.chart.spc.keys.MovingKey;
import com.talriro.chart.spc.keys.RawCLKey;
import com.talriro.chart.spc.keys.RawKey;
import com.talriro.chart.spc.keys.SpecKey;
import com.talriro.chart.spc.keys.StatisticCLKey;
import com.talriro.chart.spc.keys.StatisticKey;
import com.talriro.chart.spc.sample.SpcRaw;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.space.data.DataLDSDatKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Built only from an SpcSample; there are no public setters, so all state is fixed once the
 * constructor returns.
 */
final class SampleData implements Cloneable {

    private long id;

    private Date date;

    private String internalComment;

    private String externalComment;

    private boolean internallyFlagged = false;

    private boolean externallyFlagged = false;

    private boolean excluded = false;

    /**
     * Upper, target and lower spec limits of the sample.
     */
    private SampleSpecLimits specifications;

    /**
     * External raw spec limits; only upper and lower are read, and the target slot is always null.
     */
    private SampleSpecLimits extSpecifications;

    /**
     * Indexed in the iteration order of the sample's extractor key map; getExtractorKeyNames and
     * getExtractorKeys return parallel arrays in this order.
     */
    private ExtractorKey[] extractorKeys;

    private DataKey[] dataKeys;

    private SampleStatistics statistics;

    private List<RawValue> raws;

    private List<AttributiveValue> attributes;

    /**
     * Holds one entry per chart; fillChartSampleData adds exactly one, for the chart of the
     * sample's data source.
     */
    private List<ChartSampleData> chartSamples;

    SampleData(SpcSample spcSample) {
        // A null sample is rejected before any field is touched.
        if (spcSample == null)
            throw new IllegalArgumentException("sample = null");
        // fill must run first because fillChartSampleData reads this.id when it builds the chart
        // entry.
        fill(spcSample);
        fillChartSampleData(spcSample);
    }

    @SuppressWarnings("unchecked")
    private void fill(SpcSample spcSample) {
        // The Long is unboxed into a long, so a sample without an id fails here with a
        // NullPointerException.
        setId((Long) spcSample.get(DpKey.SAMPLE_ID));
        // setDate rejects null, so a sample must carry a date.
        setDate((Date) spcSample.get(DpKey.DSAMPLE_DATE));
        setInternalComment((String) spcSample.get(DpKey.COMMENT_INT));
        setExternalComment((String) spcSample.get(DpKey.COMMENT_EXT));
        // These flags test only for presence: any stored value, even Boolean.FALSE, counts as
        // flagged, unlike the Boolean.TRUE.equals checks used for the chart flags.
        setInternallyFlagged(spcSample.get(DpKey.FLAG_INT) != null);
        setExternallyFlagged(spcSample.get(DpKey.FLAG_EXT) != null);
        this.excluded = spcSample.get(DpKey.EXCLUDED) != null;

        // The map is read without a null check, so the sample must provide it; an empty map gives
        // an empty key array.
        Map<DataLDSDatKey, String> sampleExkeys = (Map<DataLDSDatKey, String>) spcSample.get(KeyKey.ALL_EXKEYS2);
        Set<Map.Entry<DataLDSDatKey, String>> sampleExkeyEntries = sampleExkeys.entrySet();
        int exKeyCount = sampleExkeyEntries.size();
        ExtractorKey[] exKeys = new ExtractorKey[exKeyCount];
        // Positions of extractor keys whose sample value is "."; each raw value gets its own value
        // for these keys further down.
        List<Integer> rawExkeyIndexes = new ArrayList<>();

        int numExkeys = 0;
        for (Map.Entry<DataLDSDatKey, String> entry : sampleExkeyEntries) {
            DataLDSDatKey exkey = entry.getKey();
            // Each key is created with an empty third argument and "N" as the fourth, whatever the
            // source key holds.
            exKeys[numExkeys] = new ExtractorKey(exkey.getId(), exkey.getName(), "", "N");
            String exkeyValue = entry.getValue();
            exKeys[numExkeys].setValue(exkeyValue);
            // equals is called on the value, so a null map value throws. For example, with values
            // "A", "." and "B" the list becomes [1], so each raw later gets one extractor key,
            // taken from position 1 of its own value array.
            if (exkeyValue.equals(".")) {
                rawExkeyIndexes.add(numExkeys);
            }
            numExkeys++;
        }
        setExtractorKeys(exKeys);

        // Data keys follow the same pattern as extractor keys: a value of "." records the position
        // so that each raw supplies its own value.
        Map<DataLDSDatKey, String> sampleDakeys = (Map<DataLDSDatKey, String>) spcSample.get(KeyKey.ALL_DAKEYS2);
        Set<Map.Entry<DataLDSDatKey, String>> sampleDakeyEntries = sampleDakeys.entrySet();

        DataKey[] daKeys = new DataKey[sampleDakeyEntries.size()];
        List<Integer> rawDakeyIndexes = new ArrayList<>();

        int numDakeys = 0;
        for (Map.Entry<DataLDSDatKey, String> entry : sampleDakeyEntries) {
            DataLDSDatKey dakey = entry.getKey();
            daKeys[numDakeys] = new DataKey(dakey.getId(), dakey.getName(), "");
            String dakeyValue = entry.getValue();
            daKeys[numDakeys].setValue(dakeyValue);
            if (dakeyValue.equals(".")) {
                rawDakeyIndexes.add(numDakeys);
            }
            numDakeys++;
        }
        setDataKeys(daKeys);

        Double upperLim = (Double) spcSample.get(SpecKey.UPPER);
        Double targetLim = (Double) spcSample.get(SpecKey.TARGET);
        Double lowerLim = (Double) spcSample.get(SpecKey.LOWER);
        // Any limit may be null; the three are passed straight to SampleSpecLimits.
        this.specifications = new SampleSpecLimits(upperLim, targetLim, lowerLim);

        Double upperExtLim = (Double) spcSample.get(SpecKey.RAW_EXT_UPPER);
        Double lowerExtLim = (Double) spcSample.get(SpecKey.RAW_EXT_LOWER);
        this.extSpecifications = new SampleSpecLimits(upperExtLim, null, lowerExtLim);


        // Each statistic is cast from the sample and may be null if the sample lacks it; the
        // setters receive whatever is there.
        statistics = new SampleStatistics();
        statistics.setSampleSize((Integer) spcSample.get(DpKey.SAMPLE_SIZE));
        statistics.setMean((Double)spcSample.get(StatisticKey.MV));
        statistics.setMax((Double)spcSample.get(StatisticKey.MAX));
        statistics.setMin((Double)spcSample.get(StatisticKey.MIN));
        statistics.setMedian((Double)spcSample.get(StatisticKey.MEDIAN));
        statistics.setSigma((Double)spcSample.get(StatisticKey.SV));
        statistics.setRange((Double)spcSample.get(StatisticKey.RV));

        SpcRaw[] spcRaws = (SpcRaw[]) spcSample.get(DpKey.RAW_VALUES);
        // A missing raw array is treated as empty, so raws ends up an empty list rather than null.
        if (spcRaws == null) spcRaws = new SpcRaw[0];
        List<RawValue> rawVals = new ArrayList<>(spcRaws.length);
        for (int i = 0; i < spcRaws.length; i++) {
            SpcRaw spcRaw = spcRaws[i];

            // Sized to the number of "." keys, so a sample with none gives every raw an empty
            // array, and the raw's value array is then never read.
            ExtractorKey[] rawExKeys = new ExtractorKey[rawExkeyIndexes.size()];
            if (!rawExkeyIndexes.isEmpty()) {
                String[] rawExkeyValues = (String[])spcRaw.get(KeyKey.RAW_ALL_EXKEY_VALUES);
                int numRawExkeys = 0;
                for (Integer exkeyIndex : rawExkeyIndexes) {
                    ExtractorKey rawExkey = exKeys[exkeyIndex];
                    // The raw's value array is indexed by the key's position in the sample's map,
                    // not by its position among the "." keys, so the array must list values for
                    // all keys in the same order. With indexes [1], rawExkeyValues[1] becomes the
                    // value of rawExKeys[0].
                    String rawExkeyValue = rawExkeyValues[exkeyIndex];
                    rawExKeys[numRawExkeys] = new ExtractorKey(rawExkey.getId(), rawExkey.getName(), "", "N");
                    rawExKeys[numRawExkeys].setValue(rawExkeyValue);
                    numRawExkeys++;
                }
            }

            DataKey[] rawDaKeys = new DataKey[rawDakeyIndexes.size()];
            if (!rawDakeyIndexes.isEmpty()) {
                String[] rawDakeyValues = (String[])spcRaw.get(KeyKey.RAW_ALL_DAKEY_VALUES);
                int numRawDakeys = 0;
                for (Integer dakeyIndex : rawDakeyIndexes) {
                    DataKey dakey = daKeys[dakeyIndex];
                    // Same indexing rule as for extractor keys: position in the sample's data key
                    // map, not position among the "." keys.
                    String rawDakeyValue = rawDakeyValues[dakeyIndex];
                    rawDaKeys[numRawDakeys] = new DataKey(dakey.getId(), dakey.getName(), "");
                    rawDaKeys[numRawDakeys].setValue(rawDakeyValue);
                    numRawDakeys++;
                }
            }

            // Both the raw value and its normalized form are passed through as read and may be
            // null.
            Double raw = (Double) spcRaw.get(RawKey.RAWV);
            Double normRaw = (Double) spcRaw.get(RawKey.NORM_RAWV);
            RawValue rawVal = new RawValue(raw, normRaw, rawExKeys, rawDaKeys);
            rawVals.add(rawVal);
        }
        setRaws(rawVals);


        AttributeCount[] attrCount = (AttributeCount[]) spcSample.get(DpKey.COUNTS);
        // A missing count array gives an empty attribute list.
        if (attrCount == null) attrCount = new AttributeCount[0];
        List<AttributiveValue> attrs = new ArrayList<>();
        for (int i = 0; i < attrCount.length; i++) {
            // One AttributiveValue is made for each AttributeCount, in array order.
            attrs.add(new AttributiveValue(attrCount[i]));
        }
        setAttributes(attrs);
    }

    private void fillChartSampleData(SpcSample spcSample) {
        // The chart is resolved from the sample's data source, so every SampleData refers to
        // exactly one chart.
        IChart chart = InternalAPIFactory.createChart(spcSample.getDataSource());
        this.chartSamples = new ArrayList<>(1);
        this.chartSamples.add(new ChartSampleData(this.id, chart));

        // The loop runs once, for the single entry added above; every value inside it is read from
        // the sample, not from the chart.
        for (int i = 0; i < chartSamples.size(); i++) {
            ChartSampleData chartSample = chartSamples.get(i);
            // Boolean.TRUE.equals makes a missing or null flag read as false.
            chartSample.setOutOfOrder(Boolean.TRUE.equals(spcSample.get(DpKey.FLAG_OUT_OF_ORDER)));

            chartSample.setNonMatchingFilterKey(Boolean.TRUE.equals(spcSample.get(DpKey.NOT_FILTER)));

            // EWMA mean, sigma and range, MA and MS are copied as read and may be null.
            SampleMovingValues movingValues = new SampleMovingValues();
            movingValues.setEwmaMean((Double)spcSample.get(MovingKey.EWMA_MEAN));
            movingValues.setEwmaSigma((Double)spcSample.get(MovingKey.EWMA_S));
            movingValues.setEwmaRange((Double)spcSample.get(MovingKey.EWMA_R));
            movingValues.setMa((Double)spcSample.get(MovingKey.MA));
            movingValues.setMs((Double)spcSample.get(MovingKey.MS));
            chartSample.setMovingValues(movingValues);

            // A fresh SampleLimits is filled, so slots without a value in the sample are disabled
            // rather than carried over.
            SampleLimits limits = new SampleLimits();
            fillSampleLimits(spcSample, limits);
            chartSample.setLimits(limits);

            // Violation ids and texts are parallel arrays: text j belongs to id j, so the text
            // array must have at least as many entries as the id array.
            int[] violIds = (int[]) spcSample.get(DpKey.ALL_VIOL_IDS);
            List<SampleViolation> violations = new ArrayList<>();
            if (violIds != null) {
                String[] violTexts = (String[]) spcSample.get(DpKey.ALL_VIOL_TEXTS);
                for (int j = 0; j < violIds.length; j++) {
                    SampleViolation violation = new SampleViolation();
                    violation.setId(violIds[j]);
                    violation.setText(violTexts[j]);

                    // Only the violation whose id equals the top violation id gets priority 1; all
                    // others keep the priority SampleViolation starts with.
                    Integer vid = (Integer) spcSample.get(DpKey.TOP_VIOL_ID);
                    // vid is unboxed for the comparison, so the null check must come first.
                    if (vid != null && vid == violIds[j]) {
                        violation.setPriority(1);
                    }
                    // Comment, required flag and corrective action id are read at sample level, so
                    // every violation of the sample gets the same values.
                    violation.setComment((String) spcSample.get(DpKey.COMMENT_VIOL));
                    violation.setCommentRequired(Boolean.TRUE.equals(spcSample.get(DpKey.IS_UNCOMMENTED)));
                    Integer caid = (Integer) spcSample.get(DpKey.CA_ID_SELECTED);
                    // The CA id is set only when present, so a missing id leaves the violation's
                    // default in place.
                    if (caid != null) {
                        violation.setCaId(caid);
                    }
                    violations.add(violation);
                }
            }
            chartSample.setViolations(violations);

            chartSample.setOwner((String) spcSample.get(DsKey.OWNER));
            // Division id is stored as a Long and narrowed with intValue; a missing division id
            // throws a NullPointerException.
            chartSample.setDivisionId(((Long) spcSample.get(DsKey.DIVISION_ID)).intValue());
            chartSample.setFolderId((Integer) spcSample.get(DsKey.FOLDER_ID));
        }
    }

    // Each control limit goes into its fixed slot of SampleLimits; a missing limit disables the slot.
    private static void fillSampleLimits(SpcSample spcSample, SampleLimits sampleLimits) {
        Double lim;

        // The enabled flag is always set, but the value only when present, so a disabled slot
        // keeps whatever SampleLimits holds by default.
        lim = (Double) spcSample.get(StatisticCLKey.MEAN_LOWER);
        sampleLimits.setLimitEnabled(SampleLimits.MEAN_VALUE_LCL, lim != null);
        if (lim != null) sampleLimits.setLimitValue(SampleLimits.MEAN_VALUE_LCL, lim);

        lim = (Double) spcSample.get(StatisticCLKey.MEAN_CENTER);
        sampleLimits.setLimitEnabled(SampleLimits.MEAN_VALUE_CENTER, lim != null);
        if (lim != null) sampleLimits.setLimitValue(SampleLimits.MEAN_VALUE_CENTER, lim);

        lim = (Double) spcSample.get(StatisticCLKey.MEAN_UPPER);
        sampleLimits.setLimitEnabled(SampleLimits.MEAN_VALUE_UCL, lim != null);
        if (lim != null) sampleLimits.setLimitValue(SampleLimits.MEAN_VALUE_UCL, lim);

        // Sigma limits, like the mean limits above, come from StatisticCLKey.
        lim = (Double) spcSample.get(StatisticCLKey.SIGMA_LOWER);
        sampleLimits.setLimitEnabled(SampleLimits.SIGMA_LCL, lim != null);
        if (lim != null) sampleLimits.setLimitValue(SampleLimits.SIGMA_LCL, lim);

        lim = (Double) spcSample.get(StatisticCLKey.SIGMA_CENTER);
        sampleLimits.setLimitEnabled(SampleLimits.SIGMA_CENTER, lim != null);
        if (lim != null) sampleLimits.setLimitValue(SampleLimits.SIGMA_CENTER, lim);

        lim = (Double) spcSample.get(StatisticCLKey.SIGMA_UPPER);
        sampleLimits.setLimitEnabled(SampleLimits.SIGMA_UCL, lim != null);
        if (lim != null) sampleLimits.setLimitValue(SampleLimits.SIGMA_UCL, lim);


        // Range limits are the last of the three StatisticCLKey groups.
        lim = (Double) spcSample.get(StatisticCLKey.RANGE_LOWER);
        sampleLimits.setLimitEnabled(SampleLimits.RANGE_LCL, lim != null);
        if (lim != null) sampleLimits.setLimitValue(SampleLimits.RANGE_LCL, lim);

        lim = (Double) spcSample.get(StatisticCLKey.RANGE_CENTER);
        sampleLimits.setLimitEnabled(SampleLimits.RANGE_CENTER, lim != null);
        if (lim != null) sampleLimits.setLimitValue(SampleLimits.RANGE_CENTER, lim);

        lim = (Double) spcSample.get(StatisticCLKey.RANGE_UPPER);
        sampleLimits.setLimitEnabled(SampleLimits.RANGE_UCL, lim != null);
        if (lim != null) sampleLimits.setLimitValue(SampleLimits.RANGE_UCL, lim);


        // Raw value limits come from RawCLKey rather than StatisticCLKey.
        lim = (Double) spcSample.get(RawCLKey.RAW_LOWER);
        sampleLimits.setLimitEnabled(SampleLimits.RAW_LCL, lim != null);
        if (lim != null) sampleLimits.setLimitValue(SampleLimits.RAW_LCL, lim);

        lim = (Double) spcSample.get(RawCLKey.RAW_CENTER);
        sampleLimits.setLimitEnabled(SampleLimits.RAW_CENTER, lim != null);
        if (lim != null) sampleLimits.setLimitValue(SampleLimits.RAW_CENTER, lim);

        lim = (Double) spcSample.get(RawCLKey.RAW_UPPER);
        sampleLimits.setLimitEnabled(SampleLimits.RAW_UCL, lim != null);
        if (lim != null) sampleLimits.setLimitValue(SampleLimits.RAW_UCL, lim);


        // From here on all limits come from MovingCLKey, starting with the EWMA mean group.
        lim = (Double) spcSample.get(MovingCLKey.EWMA_MEAN_LOWER);
        sampleLimits.setLimitEnabled(SampleLimits.EWMA_LCL, lim != null);
        if (lim != null) sampleLimits.setLimitValue(SampleLimits.EWMA_LCL, lim);

        lim = (Double) spcSample.get(MovingCLKey.EWMA_MEAN_CENTER);
        sampleLimits.setLimitEnabled(SampleLimits.EWMA_CENTER, lim != null);
        if (lim != null) sampleLimits.setLimitValue(SampleLimits.EWMA_CENTER, lim);

        lim = (Double) spcSample.get(MovingCLKey.EWMA_MEAN_UPPER);
        sampleLimits.setLimitEnabled(SampleLimits.EWMA_UCL, lim != null);
        if (lim != null) sampleLimits.setLimitValue(SampleLimits.EWMA_UCL, lim);


        // EWMA sigma limits go into the EWMA_S slots.
        lim = (Double) spcSample.get(MovingCLKey.EWMA_SIGMA_LOWER);
        sampleLimits.setLimitEnabled(SampleLimits.EWMA_S_LCL, lim != null);
        if (lim != null) sampleLimits.setLimitValue(SampleLimits.EWMA_S_LCL, lim);

        lim = (Double) spcSample.get(MovingCLKey.EWMA_SIGMA_CENTER);
        sampleLimits.setLimitEnabled(SampleLimits.EWMA_S_CENTER, lim != null);
        if (lim != null) sampleLimits.setLimitValue(SampleLimits.EWMA_S_CENTER, lim);

        lim = (Double) spcSample.get(MovingCLKey.EWMA_SIGMA_UPPER);
        sampleLimits.setLimitEnabled(SampleLimits.EWMA_S_UCL, lim != null);
        if (lim != null) sampleLimits.setLimitValue(SampleLimits.EWMA_S_UCL, lim);


        // EWMA range limits go into the EWMA_R slots.
        lim = (Double) spcSample.get(MovingCLKey.EWMA_RANGE_LOWER);
        sampleLimits.setLimitEnabled(SampleLimits.EWMA_R_LCL, lim != null);
        if (lim != null) sampleLimits.setLimitValue(SampleLimits.EWMA_R_LCL, lim);

        lim = (Double) spcSample.get(MovingCLKey.EWMA_RANGE_CENTER);
        sampleLimits.setLimitEnabled(SampleLimits.EWMA_R_CENTER, lim != null);
        if (lim != null) sampleLimits.setLimitValue(SampleLimits.EWMA_R_CENTER, lim);

        lim = (Double) spcSample.get(MovingCLKey.EWMA_RANGE_UPPER);
        sampleLimits.setLimitEnabled(SampleLimits.EWMA_R_UCL, lim != null);
        if (lim != null) sampleLimits.setLimitValue(SampleLimits.EWMA_R_UCL, lim);


        // Moving average limits.
        lim = (Double) spcSample.get(MovingCLKey.MA_LOWER);
        sampleLimits.setLimitEnabled(SampleLimits.MA_LCL, lim != null);
        if (lim != null) sampleLimits.setLimitValue(SampleLimits.MA_LCL, lim);

        lim = (Double) spcSample.get(MovingCLKey.MA_CENTER);
        sampleLimits.setLimitEnabled(SampleLimits.MA_CENTER, lim != null);
        if (lim != null) sampleLimits.setLimitValue(SampleLimits.MA_CENTER, lim);

        lim = (Double) spcSample.get(MovingCLKey.MA_UPPER);
        sampleLimits.setLimitEnabled(SampleLimits.MA_UCL, lim != null);
        if (lim != null) sampleLimits.setLimitValue(SampleLimits.MA_UCL, lim);


        // MS limits close the list; each of the eight groups fills its lower, center and upper
        // slots in that order.
        lim = (Double) spcSample.get(MovingCLKey.MS_LOWER);
        sampleLimits.setLimitEnabled(SampleLimits.MS_LCL, lim != null);
        if (lim != null) sampleLimits.setLimitValue(SampleLimits.MS_LCL, lim);

        lim = (Double) spcSample.get(MovingCLKey.MS_CENTER);
        sampleLimits.setLimitEnabled(SampleLimits.MS_CENTER, lim != null);
        if (lim != null) sampleLimits.setLimitValue(SampleLimits.MS_CENTER, lim);

        lim = (Double) spcSample.get(MovingCLKey.MS_UPPER);
        sampleLimits.setLimitEnabled(SampleLimits.MS_UCL, lim != null);
        if (lim != null) sampleLimits.setLimitValue(SampleLimits.MS_UCL, lim);

    }

    long getId() { return id; }

    private void setId(long value) {
        id = value;
    }

    /**
     * Returns a copy, so changes made by a caller do not reach the stored date.
     */
    Date getDate() {
        if (date == null) throw new IllegalStateException("sample date = null");
        return (Date) date.clone();
    }

    /**
     * The stored reference is the sample's own Date object, not a copy.
     */
    private void setDate(Date value) {
        if (value == null) throw new IllegalArgumentException("value = null");
        date = value;
    }

    /**
     * Returns a clone, so callers cannot change the statistics held here.
     */
    SampleStatistics getStatistics() {
        if (statistics == null) throw new IllegalStateException("statistics = null");
        return statistics.clone();
    }

    private void setStatistics(SampleStatistics values) {
        if (values == null) throw new IllegalArgumentException("values = null");
        statistics = values;
    }

    /**
     * Returns a clone of the spec limits, as getExtSpecifications does for the external ones.
     */
    SampleSpecLimits getSpecifications() {
        if (specifications == null) throw new IllegalStateException("specifications = null");
        return specifications.clone();
    }

    SampleSpecLimits getExtSpecifications() {
        if (extSpecifications == null) throw new IllegalStateException("extSpecifications = null");
        return extSpecifications.clone();
    }


    private void setSpecifications(SampleSpecLimits values) {
        if (values == null) throw new IllegalArgumentException("values = null");
        specifications = values;
    }

    String getInternalComment() { return internalComment; }

    private void setInternalComment(String value) { internalComment = value; }

    String getExternalComment() { return externalComment; }

    private void setExternalComment(String value) { externalComment = value; }

    boolean isInternallyFlagged() { return internallyFlagged; }

    private void setInternallyFlagged(boolean value) { internallyFlagged = value; }

    boolean isExternallyFlagged() {
        return externallyFlagged;
    }

    private void setExternallyFlagged(boolean value) { externallyFlagged = value; }

    boolean isExcluded() { return excluded; }

    /**
     * Names are returned in the same order as the values from getExtractorKeys, so index i of both
     * arrays describes the same key.
     */
    String[] getExtractorKeyNames() {
        if (extractorKeys == null) throw new IllegalStateException("extractor keys = null");
        String[] names = new String[extractorKeys.length];
        for (int i = 0; i < extractorKeys.length; i++) {
            names[i] = extractorKeys[i].getName();
        }
        return names;
    }

    String[] getExtractorKeys() {
        if (extractorKeys == null) throw new IllegalStateException("extractor keys = null");
        String[] values = new String[extractorKeys.length];
        for (int i = 0; i < extractorKeys.length; i++) {
            values[i] = extractorKeys[i].getValue();
        }
        return values;
    }

    private void setExtractorKeys(ExtractorKey[] values) {
        if (values == null) throw new IllegalArgumentException("values = null");
        extractorKeys = values;
    }

    /**
     * Parallel to getDataKeys in the same way as the extractor key methods.
     */
    String[] getDataKeyNames() {
        if (dataKeys == null) throw new IllegalStateException("data keys = null");
        String[] names = new String[dataKeys.length];
        for (int i = 0; i < dataKeys.length; i++) {
            names[i] = dataKeys[i].getName();
        }
        return names;
    }

    String[] getDataKeys() {
        if (dataKeys == null) throw new IllegalStateException("data keys = null");
        String[] values = new String[dataKeys.length];
        for (int i = 0; i < dataKeys.length; i++) {
            values[i] = dataKeys[i].getValue();
        }
        return values;
    }

    private void setDataKeys(DataKey[] values) {
        if (values == null) throw new IllegalArgumentException("values = null");
        dataKeys = values;
    }

    /**
     * Each call builds a new array; the RawValue objects in it are the same ones held in the list.
     */
    RawValue[] getRaws() {
        if (raws == null) throw new IllegalStateException("raw values = null");
        return raws.toArray(new RawValue[raws.size()]);
    }

    private void setRaws(List<RawValue> values) {
        if (values == null) throw new IllegalArgumentException("values = null");
        raws = values;
    }

    AttributiveValue[] getAttributes() {
        if (attributes == null) throw new IllegalStateException("attributes = null");
        return attributes.toArray(new AttributiveValue[attributes.size()]);
    }

    private void setAttributes(List<AttributiveValue> values) {
        if (values == null) throw new IllegalArgumentException("values = null");
        attributes = values;
    }

    /**
     * Compares with equals and returns the first matching position, or -1. A null argument gives
     * -1 as long as IChart.equals follows the usual rule that equals(null) is false.
     */
    private int indexOfChart(IChart chart) {
        for (int i = 0; i < chartSamples.size(); i++) {
            if (chartSamples.get(i).getChart().equals(chart))
                return i;
        }
        return -1;
    }

    /**
     * Never returns normally; a null chart and an unknown chart are told apart only by the
     * message, which names the chart's channel id and CKC id.
     */
    private static void throwChartNotFoundException(IChart chart) {
        if (chart == null)
            throw new IllegalArgumentException("chart = null");
        else
            throw new IllegalArgumentException("chart " + chart.getChannelId() +
                "/" + chart.getCkcId() + " not found");
    }

    /**
     * A new array each call, in the order of the chart entries.
     */
    IChart[] getCharts() {
        IChart[] charts = new IChart[chartSamples.size()];
        for (int i = 0; i < chartSamples.size(); i++) {
            charts[i] = chartSamples.get(i).getChart();
        }
        return charts;
    }

    SampleLimits getLimits(IChart chart) {
        int index = indexOfChart(chart);
        // On -1 the helper throws, so the get below is reached only with a valid index; the same
        // guard pattern is used by every per-chart getter.
        if (index == -1) throwChartNotFoundException(chart);
        return chartSamples.get(index).getLimits();
    }

    boolean isOutOfOrder(IChart chart) {
        int index = indexOfChart(chart);
        if (index == -1) throwChartNotFoundException(chart);
        return chartSamples.get(index).isOutOfOrder();
    }

    /**
     * Like the other per-chart getters, this reads the flag computed from the sample's filter flag
     * for the matching chart.
     */
    public boolean isNonMatchingFilterKey(IChart chart) {
    	 int index = indexOfChart(chart);
         if (index == -1) throwChartNotFoundException(chart);
         return chartSamples.get(index).isNonMatchingFilterKey();
    }

    SampleMovingValues getMovingValues(IChart chart) {
        int index = indexOfChart(chart);
        if (index == -1) throwChartNotFoundException(chart);
        return chartSamples.get(index).getMovingValues();
    }

    SampleViolation[] getViolations(IChart chart) {
        int index = indexOfChart(chart);
        if (index == -1) throwChartNotFoundException(chart);
        return chartSamples.get(index).getViolations();
    }

    String getOwner(IChart chart) {
        int index = indexOfChart(chart);
        if (index == -1) throwChartNotFoundException(chart);
        return chartSamples.get(index).getOwner();
    }

    int getDivisionId(IChart chart) {
        int index = indexOfChart(chart);
        if (index == -1) throwChartNotFoundException(chart);
        return chartSamples.get(index).getDivisionId();
    }

    int getFolderId(IChart chart) {
        int index = indexOfChart(chart);
        if (index == -1) throwChartNotFoundException(chart);
        return chartSamples.get(index).getFolderId();
    }

    @Override
    protected SampleData clone() {
        try {
            // super.clone copies all fields by reference, so every mutable field below is replaced
            // with its own copy; fields not replaced, such as the external spec limits and
            // comments, stay shared.
            SampleData copy = (SampleData) super.clone();
            copy.setDate((date != null ? (Date) date.clone() : null));
            copy.setStatistics(statistics.clone());
            copy.setSpecifications(specifications.clone());
            // Array clone copies only the array: the copy holds the same DataKey and ExtractorKey
            // objects as the original.
            copy.setDataKeys(dataKeys.clone());
            copy.setExtractorKeys(extractorKeys.clone());

            // Each raw value, attribute and chart entry is cloned one by one, so the new lists and
            // their elements are independent of the original.
            copy.raws = new ArrayList<>(raws.size());
            for (int i = 0; i < raws.size(); i++) {
                copy.raws.add((RawValue) raws.get(i).clone());
            }
            copy.attributes = new ArrayList<>(raws.size());
            for (int i = 0; i < attributes.size(); i++) {
                copy.attributes.add((AttributiveValue) attributes.get(i).clone());
            }
            copy.chartSamples = new ArrayList<>(chartSamples.size());
            for (int i = 0; i < chartSamples.size(); i++) {
                copy.chartSamples.add(chartSamples.get(i).clone());
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot be reached while the class implements Cloneable, so it is rethrown as an
            // Error instead of a checked exception.
            throw new Error("Class SampleData should implement Cloneable");
        }
    }

    @Override
    public String toString() {
        // Shows only the sample id.
        return "sample = " + id;
    }
}
