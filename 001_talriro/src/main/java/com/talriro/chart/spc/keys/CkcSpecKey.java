/*
 * Lists the CKC keys for normalized specification upper, lower and target values on mean and raw
 * charts. The chart type comes from whether a constant is in the MEAN or the RAW group. getC2CKey
 * pairs each constant with the normalized SpecKey of the same suffix, and getName prefixes "CKC "
 * to that key's name.
 */
package com.talriro.chart.spc.keys;

import com.talriro.chart.spc.SpcChartSetup;

public enum CkcSpecKey implements ISpcK{
    CKC_NORM_MEAN_UPPER, CKC_NORM_MEAN_LOWER, CKC_NORM_MEAN_TARGET, CKC_NORM_RAW_UPPER, CKC_NORM_RAW_LOWER, CKC_NORM_RAW_TARGET;

    @Override
    public ChartType getChartType(){
        return switch(this){
            case CKC_NORM_MEAN_UPPER, CKC_NORM_MEAN_LOWER, CKC_NORM_MEAN_TARGET -> ChartType.MEAN;
            case CKC_NORM_RAW_UPPER, CKC_NORM_RAW_LOWER, CKC_NORM_RAW_TARGET -> ChartType.RAW;
        };
    }

    @Override
    public Integer getSpcK(){
        return null;
    }

    @Override
    public boolean isCkcKey(){
        return true;
    }

    @Override
    public String getName(SpcChartSetup setup){
        return "CKC " + getC2CKey().getName(setup);
    }

    /**
     * The MEAN and RAW variants both map to the same non-normalized SpecKey, so
     * CKC_NORM_MEAN_UPPER and CKC_NORM_RAW_UPPER both give SpecKey.UPPER and the chart type is
     * lost by this mapping.
     */
    @Override
    public ISpcK getN2NKey(){
        return switch(this){
            case CKC_NORM_MEAN_UPPER -> SpecKey.UPPER;
            case CKC_NORM_MEAN_LOWER -> SpecKey.LOWER;
            case CKC_NORM_MEAN_TARGET -> SpecKey.TARGET;
            case CKC_NORM_RAW_UPPER -> SpecKey.UPPER;
            case CKC_NORM_RAW_LOWER -> SpecKey.LOWER;
            case CKC_NORM_RAW_TARGET -> SpecKey.TARGET;
        };
    }

    @Override
    public ISpcK getC2CKey(){
        return switch(this){
            case CKC_NORM_MEAN_UPPER -> SpecKey.NORM_MEAN_UPPER;
            case CKC_NORM_MEAN_LOWER -> SpecKey.NORM_MEAN_LOWER;
            case CKC_NORM_MEAN_TARGET -> SpecKey.NORM_MEAN_TARGET;
            case CKC_NORM_RAW_UPPER -> SpecKey.NORM_RAW_UPPER;
            case CKC_NORM_RAW_LOWER -> SpecKey.NORM_RAW_LOWER;
            case CKC_NORM_RAW_TARGET -> SpecKey.NORM_RAW_TARGET;
        };
    }

    /**
     * These keys are grouped with control limits, not with samples.
     */
    @Override
    public KeyCategory getCategory(){
        return KeyCategory.CONTROL_LIMITS;
    }
}
