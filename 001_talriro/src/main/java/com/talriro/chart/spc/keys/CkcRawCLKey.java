/*
 * Enumerates the CKC counterparts of the raw-chart control-limit keys: upper, lower and center
 * lines, alarm limits and calculated alarm limits, each in a non-normalized and a normalized form.
 * The three static lookups pick a constant from a chart type, a position and a normalization mode.
 * getN2NKey switches a constant between its two forms. getC2CKey maps each constant to the
 * RawCLKey constant with the same suffix, and that key also supplies the display name.
 */
package com.talriro.chart.spc.keys;

import com.talriro.chart.spc.SpcChartSetup;

public enum CkcRawCLKey implements ISpcK {
    CKC_RAW_UPPER, CKC_NORM_RAW_UPPER,
    CKC_RAW_LOWER, CKC_NORM_RAW_LOWER,
    CKC_RAW_CENTER, CKC_NORM_RAW_CENTER,
    CKC_RAW_UAL, CKC_RAW_LAL, CKC_NORM_RAW_UAL, CKC_NORM_RAW_LAL,
    CKC_CALC_RAW_UAL, CKC_CALC_RAW_LAL,
    CKC_CALC_NORM_RAW_UAL, CKC_CALC_NORM_RAW_LAL;


    @Override
    public ChartType getChartType(){
        return ChartType.RAW;
    }

    @Override
    public Integer getSpcK(){
        // No SPC k value applies to these keys, so null is returned instead of a number.
        return null;
    }

    @Override
    public boolean isCkcKey(){
        return true;
    }

    @Override
    public String getName(SpcChartSetup setup){
        // The label is built from the paired RawCLKey, so CKC_RAW_UPPER yields "CKC " followed by
        // the name RawCLKey.RAW_UPPER gives for this setup.
        return "CKC " + getC2CKey().getName(setup);
    }

    /**
     * Any chart type other than RAW returns null. Any normMode other than NOT_NORMALIZED, null
     * included, selects the normalized constant, so (RAW, LOWER, NOT_NORMALIZED) gives
     * CKC_RAW_LOWER and (RAW, LOWER, a normalized mode) gives CKC_NORM_RAW_LOWER. A null posType
     * makes the enum switch throw NullPointerException.
     */
    public static ISpcK getKeyFor(ChartType aCt, PosType posType, NormalizationMode normMode){
        if(aCt == ChartType.RAW){
            switch(posType){
                case UPPER -> {
                    return normMode == NormalizationMode.NOT_NORMALIZED ? CKC_RAW_UPPER : CKC_NORM_RAW_UPPER;
                }
                case LOWER -> {
                    return normMode == NormalizationMode.NOT_NORMALIZED ? CKC_RAW_LOWER : CKC_NORM_RAW_LOWER;
                }
                case CENTER -> {
                    return normMode == NormalizationMode.NOT_NORMALIZED ? CKC_RAW_CENTER : CKC_NORM_RAW_CENTER;
                }
            }
        }
        return null;
    }

    /**
     * Only UPPER and LOWER have alarm keys. CENTER, or any other position, falls out of the switch
     * and returns null, and so does a non-RAW chart type.
     */
    public static ISpcK getAlarmKeyFor(ChartType aCt, PosType posType, NormalizationMode normMode){
        if(aCt == ChartType.RAW){
            switch(posType){
                case UPPER -> {
                    return normMode == NormalizationMode.NOT_NORMALIZED ? CKC_RAW_UAL : CKC_NORM_RAW_UAL;
                }
                case LOWER -> {
                    return normMode == NormalizationMode.NOT_NORMALIZED ? CKC_RAW_LAL : CKC_NORM_RAW_LAL;
                }
            }
        }
        return null;
    }

    /**
     * Uses the same selection as getAlarmKeyFor over the CALC constants, so (RAW, UPPER, a
     * normalized mode) yields CKC_CALC_NORM_RAW_UAL.
     */
    public static ISpcK getCalcAlarmKeyFor(ChartType aCt, PosType posType, NormalizationMode normMode){
        if(aCt == ChartType.RAW){
            switch(posType){
                case UPPER -> {
                    return normMode == NormalizationMode.NOT_NORMALIZED ? CKC_CALC_RAW_UAL : CKC_CALC_NORM_RAW_UAL;
                }
                case LOWER -> {
                    return normMode == NormalizationMode.NOT_NORMALIZED ? CKC_CALC_RAW_LAL : CKC_CALC_NORM_RAW_LAL;
                }
            }
        }
        return null;
    }

    /**
     * Pairs each constant with its twin in the other normalization, so applying it twice gives
     * back the starting constant. The switch expression has no default, so a new constant must be
     * added here or the enum no longer compiles.
     */
    @Override
    public ISpcK getN2NKey(){
        return switch(this){
            case CKC_RAW_UPPER -> CKC_NORM_RAW_UPPER;
            case CKC_NORM_RAW_UPPER -> CKC_RAW_UPPER;
            case CKC_RAW_LOWER -> CKC_NORM_RAW_LOWER;
            case CKC_NORM_RAW_LOWER -> CKC_RAW_LOWER;
            case CKC_RAW_CENTER -> CKC_NORM_RAW_CENTER;
            case CKC_NORM_RAW_CENTER -> CKC_RAW_CENTER;
            case CKC_RAW_UAL -> CKC_NORM_RAW_UAL;
            case CKC_NORM_RAW_UAL -> CKC_RAW_UAL;
            case CKC_RAW_LAL -> CKC_NORM_RAW_LAL;
            case CKC_NORM_RAW_LAL -> CKC_RAW_LAL;
            case CKC_CALC_RAW_UAL -> CKC_CALC_NORM_RAW_UAL;
            case CKC_CALC_NORM_RAW_UAL -> CKC_CALC_RAW_UAL;
            case CKC_CALC_RAW_LAL -> CKC_CALC_NORM_RAW_LAL;
            case CKC_CALC_NORM_RAW_LAL -> CKC_CALC_RAW_LAL;
        };
    }

    /**
     * Each constant maps to the RawCLKey constant whose name is its own without the CKC_ prefix.
     * getName depends on this mapping for its text.
     */
    @Override
    public ISpcK getC2CKey(){
        return switch(this){
            case CKC_RAW_UPPER -> RawCLKey.RAW_UPPER;
            case CKC_NORM_RAW_UPPER -> RawCLKey.NORM_RAW_UPPER;
            case CKC_RAW_LOWER -> RawCLKey.RAW_LOWER;
            case CKC_NORM_RAW_LOWER -> RawCLKey.NORM_RAW_LOWER;
            case CKC_RAW_CENTER -> RawCLKey.RAW_CENTER;
            case CKC_NORM_RAW_CENTER -> RawCLKey.NORM_RAW_CENTER;
            case CKC_RAW_UAL -> RawCLKey.RAW_UAL;
            case CKC_NORM_RAW_UAL -> RawCLKey.NORM_RAW_UAL;
            case CKC_RAW_LAL -> RawCLKey.RAW_LAL;
            case CKC_NORM_RAW_LAL -> RawCLKey.NORM_RAW_LAL;
            case CKC_CALC_RAW_UAL -> RawCLKey.CALC_RAW_UAL;
            case CKC_CALC_NORM_RAW_UAL -> RawCLKey.CALC_NORM_RAW_UAL;
            case CKC_CALC_RAW_LAL -> RawCLKey.CALC_RAW_LAL;
            case CKC_CALC_NORM_RAW_LAL -> RawCLKey.CALC_NORM_RAW_LAL;
        };
    }

    @Override
    public KeyCategory getCategory(){
        return KeyCategory.CONTROL_LIMITS;
    }
}
