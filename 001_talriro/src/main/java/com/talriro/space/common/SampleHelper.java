/*
 * Collects SpcSample objects in insertion order and turns them into per-sample arrays (statistics,
 * ids, dates, sizes, flags, tag effects) or into one flat array of raw values. Every numeric
 * statistic goes through getDoubleValue. On each call it reads the SpaceCalculator's limits flag
 * and normalization mode, then reads either a stored normalized key, the plain key, or the plain
 * key converted through a NormConverter. Index i in every array getter is samples.get(i), so
 * arrays built between the same add and clear calls line up with each other.
 */
package com.talriro.space.common;

import com.talriro.chart.spc.NormConverter;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.chart.spc.keys.RawKey;
import com.talriro.chart.spc.keys.SpecKey;
import com.talriro.chart.spc.keys.StatisticCLKey;
import com.talriro.chart.spc.keys.StatisticKey;
import com.talriro.chart.spc.sample.SpcRaw;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.space.core.SampleTagEffect;

import java.util.ArrayList;
import java.util.List;

/**
 * The calculator reference is fixed at construction, while the sample list changes only through
 * add, clear or direct access to the field.
 */
final class SampleHelper {
    private final SpaceCalculator spaceCalculator;

    SampleHelper(SpaceCalculator spaceCalculator) {
        this.spaceCalculator = spaceCalculator;
    }

    /**
     * Insertion order defines the index used by every array getter, and duplicates are kept; the
     * field is package-visible, so same-package code can also change it.
     */
    List<SpcSample> samples = new ArrayList<SpcSample>();

    void add(SpcSample spcSample) {
        samples.add(spcSample);
    }

    int size(){
        return samples.size();
    }
    void clear()  {
        samples.clear();
    }

    SpcSample get(int idx) {
        return samples.get(idx);
    }

    /**
     * Each result of getDoubleValue is unboxed into a primitive, so every sample must yield a
     * non-null value for the resolved key. Under a normalized mode that key is NORM_MV rather than
     * MV.
     */
    double[] getMvArr() {
        int cnt = samples.size();
        double[] retval = new double[cnt];
        for (int i = 0; i < cnt; i++) {
            retval[i] = getDoubleValue(samples.get(i), StatisticKey.MV);
        }
        return retval;
    }

    double[] getMedianArr() {
        int cnt = samples.size();
        double[] retval = new double[cnt];
        for (int i = 0; i < cnt; i++) {
            retval[i] = getDoubleValue(samples.get(i), StatisticKey.MEDIAN);
        }
        return retval;
    }

    /**
     * SV resolves to NORM_SV in the normalized branch and to the SIGMA chart type in the
     * converting branch; the same non-null requirement as getMvArr holds.
     */
    double[] getSigmaArr() {
        int cnt = samples.size();
        double[] retval = new double[cnt];
        for (int i = 0; i < cnt; i++) {
            retval[i] = getDoubleValue(samples.get(i), StatisticKey.SV);
        }
        return retval;
    }

    /**
     * RV resolves to NORM_RV or to the RANGE chart type, depending on the mode.
     */
    double[] getRangeArr() {
        int cnt = samples.size();
        double[] retval = new double[cnt];
        for (int i = 0; i < cnt; i++) {
            retval[i] = getDoubleValue(samples.get(i), StatisticKey.RV);
        }
        return retval;
    }

    /**
     * MIN and MAX use the RAW chart type when converted, unlike MV, SV and RV, which have their
     * own chart types.
     */
    double[] getMinArr() {
        int cnt = samples.size();
        double[] retval = new double[cnt];
        for (int i = 0; i < cnt; i++) {
            retval[i] = getDoubleValue(samples.get(i), StatisticKey.MIN);
        }
        return retval;
    }

    double[] getMaxArr() {
        int cnt = samples.size();
        double[] retval = new double[cnt];
        for (int i = 0; i < cnt; i++) {
            retval[i] = getDoubleValue(samples.get(i), StatisticKey.MAX);
        }
        return retval;
    }

    /**
     * A missing quartile becomes 0 instead of being unboxed, so samples without box-plot data
     * still get an entry.
     */
    double[] getQ1Arr() {
        int cnt = samples.size();
        double[] retval = new double[cnt];
        for (int i = 0; i < cnt; i++) {
            Double d = getDoubleValue(samples.get(i), StatisticKey.BP_Q1);
            retval[i] = d == null ? 0 : d;
        }
        return retval;
    }

    double[] getQ3Arr() {
        int cnt = samples.size();
        double[] retval = new double[cnt];
        for (int i = 0; i < cnt; i++) {
            Double d = getDoubleValue(samples.get(i), StatisticKey.BP_Q3);
            retval[i] = d == null ? 0 : d;
        }
        return retval;
    }

    long[] getSampleIdArr() {
        int cnt = samples.size();
        long[] retval = new long[cnt];
        for (int i = 0; i < cnt; i++) {
            retval[i] = samples.get(i).getId();
        }
        return retval;
    }

    int[] getSampleDateArr() {
        int cnt = samples.size();
        int[] retval = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            // The date is stored as an Integer object and unboxed, so each sample needs
            // DpKey.ISAMPLE_DATE set.
            retval[i] = (Integer) samples.get(i).get(DpKey.ISAMPLE_DATE);
        }
        return retval;
    }

    int[] getSampleSizeArr() {
        int cnt = samples.size();
        int[] retval = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            retval[i] = (Integer) samples.get(i).get(DpKey.SAMPLE_SIZE);
        }
        return retval;
    }

    /**
     * Gives "Y" when Q1 resolves under the current mode and "N" otherwise, which lets a caller
     * tell a real 0 in getQ1Arr from a missing quartile.
     */
    String[] getQuartileFlagArr() {
        int cnt = samples.size();
        String[] retval = new String[cnt];
        for (int i = 0; i < cnt; i++) {
            Double d = getDoubleValue(samples.get(i), StatisticKey.BP_Q1);
            retval[i] = d == null ? "N" : "Y";
        }
        return retval;
    }

    String[] getTagEffectsArr() {
        int cnt = samples.size();
        String[] retval = new String[cnt];
        for (int i = 0; i < cnt; i++) {
            // The SAMPLE_TAGS entry is cast unchecked to a list of SampleTag and merged into one
            // string per sample by SampleTagEffect.
            retval[i] = SampleTagEffect.getMergedEffectsAsString((List<com.talriro.space.core.SampleTag>) samples.get(i).get(DpKey.SAMPLE_TAGS));
        }
        return retval;
    }

    /**
     * Outside the FROM_RAW_VALUES calculation type, callers get an empty array and no sample is
     * inspected.
     */
    double[] getRawValuesArr() {
        if (spaceCalculator.getCalculationType() != CalculationType.FROM_RAW_VALUES) {
            return new double[0];
        }
        List<SpcRaw> allSpcRaws = new ArrayList<SpcRaw>();
        for (int i = 0; i < samples.size(); i++) {
            SpcSample spcSample = samples.get(i);
            // Each sample must carry a non-null SpcRaw array under RAW_VALUES. Raws are flattened
            // in sample order: two samples with 3 and 5 raws give an 8-element array whose first 3
            // entries come from the first sample.
            SpcRaw[] spcRaws = (SpcRaw[]) spcSample.get(DpKey.RAW_VALUES);
            for (SpcRaw spcRaw : spcRaws) {
                allSpcRaws.add(spcRaw);
            }
        }
        double[] retval = new double[allSpcRaws.size()];
        for (int i = 0; i < allSpcRaws.size(); i++) {
            SpcRaw spcRaw = allSpcRaws.get(i);
            // Uses the SpcRaw overload, which follows the same mode rules; each result is unboxed,
            // so every raw needs a value.
            retval[i] = getDoubleValue(spcRaw, RawKey.RAWV);
        }
        return retval;
    }

    /**
     * If limits are being calculated with any normalized mode, or are not being calculated with
     * NORMALIZED_TO_SPEC, the key is swapped for its stored normalized twin and read. If the mode
     * is NOT_NORMALIZED, the key is read as is. Otherwise the plain value is read and passed
     * through a converter chosen by chart type.
     */
    Double getDoubleValue(SpcSample sample, ISpcK key) {
        // Example: limits=true takes this branch for every mode except NOT_NORMALIZED;
        // limits=false takes it only for NORMALIZED_TO_SPEC.
        if (spaceCalculator.isLimitsCalculation() && spaceCalculator.getNormalizationMode() != NormalizationMode.NOT_NORMALIZED ||
                !spaceCalculator.isLimitsCalculation() && spaceCalculator.getNormalizationMode() == NormalizationMode.NORMALIZED_TO_SPEC) {
            if (key instanceof SpecKey) {
                SpecKey sk = (SpecKey) key;
                switch (sk) {
                    case UPPER:
                        key = SpecKey.NORM_RAW_UPPER;
                        break;
                    case LOWER:
                        key = SpecKey.NORM_RAW_LOWER;
                        break;
                    case TARGET_CALC:
                        key = SpecKey.NORM_RAW_TARGET_CALC;
                        break;
                }
            }
            // In this branch, RawKey values other than RAWV and all StatisticCLKey values keep
            // their key unchanged.
            if (key.equals(RawKey.RAWV)) {
                key = RawKey.NORM_RAWV;
            }
            if (key instanceof StatisticKey) {
                StatisticKey sk = (StatisticKey) key;
                switch (sk) {
                    case MV:
                        key = StatisticKey.NORM_MV;
                        break;
                    case SV:
                        key = StatisticKey.NORM_SV;
                        break;
                    case RV:
                        key = StatisticKey.NORM_RV;
                        break;
                    case MIN:
                        key = StatisticKey.NORM_MIN;
                        break;
                    case MAX:
                        key = StatisticKey.NORM_MAX;
                        break;
                    case MEDIAN:
                        key = StatisticKey.NORM_MEDIAN;
                        break;
                    case BP_Q1:
                        key = StatisticKey.NORM_BP_Q1;
                        break;
                    case BP_Q3:
                        key = StatisticKey.NORM_BP_Q3;
                        break;
                    // Any other StatisticKey, including one already in its NORM_ form, returns
                    // null instead of being read.
                    default:
                        return null;
                }
            }
            return (Double) sample.get(key);
        } else if (spaceCalculator.getNormalizationMode() == NormalizationMode.NOT_NORMALIZED) {
            return (Double) sample.get(key);
        } else { // in all other cases we must convert the values from DataSourceNorm to current mode
            Double val = (Double) sample.get(key);
            if (val == null) { // to save some time look if we have a value at all
                return null;
            }
            // Spec limits, RAWV, min, max, median and quartiles use the RAW chart type, while
            // mean, sigma and range statistics and their control limits use their own chart types.
            // Example: key SV reads the stored SV value and converts it with a SIGMA converter.
            ChartType normChartType = null;
            if (key instanceof SpecKey) {
                SpecKey sk = (SpecKey) key;
                switch (sk) {
                    case UPPER:
                    case LOWER:
                    case TARGET_CALC:
                        normChartType = ChartType.RAW;
                        break;
                }
            }
            if (key instanceof RawKey && key.equals(RawKey.RAWV)) {
                normChartType = ChartType.RAW;
            }
            if (key instanceof StatisticKey) {
                StatisticKey sk = (StatisticKey) key;
                switch (sk) {
                    case MV:
                        normChartType = ChartType.MEAN;
                        break;
                    case SV:
                        normChartType = ChartType.SIGMA;
                        break;
                    case RV:
                        normChartType = ChartType.RANGE;
                        break;
                    case MIN:
                    case MAX:
                    case MEDIAN:
                    case BP_Q1:
                    case BP_Q3:
                        normChartType = ChartType.RAW;
                        break;
                }
            }
            if (key instanceof StatisticCLKey) {
                StatisticCLKey lk = (StatisticCLKey) key;
                switch (lk) {
                    case MEAN_UPPER:
                    case MEAN_CENTER:
                    case MEAN_LOWER:
                        normChartType = ChartType.MEAN;
                        break;
                    case SIGMA_UPPER:
                    case SIGMA_CENTER:
                    case SIGMA_LOWER:
                        normChartType = ChartType.SIGMA;
                        break;
                    case RANGE_UPPER:
                    case RANGE_CENTER:
                    case RANGE_LOWER:
                        normChartType = ChartType.RANGE;
                        break;
                }
            }
            // A key with no chart mapping, such as a SpecKey other than UPPER, LOWER or
            // TARGET_CALC, returns null even though a value was stored.
            if (normChartType == null) {
                return null;
            }
            // The converter is built from this sample with NORMALIZED_TO_SPEC and the DATASOURCE
            // converter type, then applied to the single value.
            NormConverter normConverter = NormalizationMode.getNormalizationConverter(sample, normChartType, NormalizationMode.NORMALIZED_TO_SPEC, NormalizationMode.NormConverterType.DATASOURCE);
            return normConverter.getNormalizedValue(val);
        }
    }

    /**
     * Makes the same three-way mode decision as the sample overload. In the converting branch only
     * RAWV has a chart type, so any other RawKey yields null there.
     */
    Double getDoubleValue(SpcRaw spcRaw, RawKey key) {
        if (spaceCalculator.isLimitsCalculation() && spaceCalculator.getNormalizationMode() != NormalizationMode.NOT_NORMALIZED ||
                !spaceCalculator.isLimitsCalculation() && spaceCalculator.getNormalizationMode() == NormalizationMode.NORMALIZED_TO_SPEC) {

            if (key.equals(RawKey.RAWV)) {
                key = RawKey.NORM_RAWV;
            }
            return (Double) spcRaw.get(key);


        } else if (spaceCalculator.getNormalizationMode() == NormalizationMode.NOT_NORMALIZED) {
            return (Double) spcRaw.get(key);
        } else { // in all other cases we must convert the values from DataSourceNorm to current mode
            Double val = (Double) spcRaw.get(key);
            if (val == null) { // to save some time look if we have a value at all
                return null;
            }
            ChartType normChartType = null;
            if (key.equals(RawKey.RAWV)) {
                normChartType = ChartType.RAW;
            }
            if (normChartType == null) {
                return null;
            }
            // Conversion needs the owning sample, so each raw must have its parent sample set.
            NormConverter normConverter = NormalizationMode.getNormalizationConverter(spcRaw.getParentSample(), normChartType, NormalizationMode.NORMALIZED_TO_SPEC, NormalizationMode.NormConverterType.DATASOURCE);
            return normConverter.getNormalizedValue(val);
        }
    }
}
