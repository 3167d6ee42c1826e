/*
 * Defines the single CKC key for normalized raw sample values, filed under the sample category
 * rather than control limits.
 */
package com.talriro.chart.spc.keys;

import com.talriro.chart.spc.SpcChartSetup;

public enum CkcRawKey implements ISpcK {
    CKC_NORM_RAWV;

    @Override
    public ChartType getChartType(){
        return ChartType.RAW;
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
     * Toggling normalization leaves the CKC family and returns the plain, non-normalized
     * RawKey.RAWV, while getC2CKey gives RawKey.NORM_RAWV.
     */
    @Override
    public ISpcK getN2NKey(){
        return switch(this){
            case CKC_NORM_RAWV -> RawKey.RAWV;
        };
    }

    @Override
    public ISpcK getC2CKey(){
        return switch(this){
            case CKC_NORM_RAWV -> RawKey.NORM_RAWV;
        };
    }

    @Override
    public KeyCategory getCategory(){
        return KeyCategory.SAMPLE;
    }
}
