package com.talriro.space.api.core.keys;

import com.talriro.chart.spc.keys.CkcRawCLKey;
import com.talriro.chart.spc.keys.CkcSpecKey;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.RawCLKey;
import com.talriro.chart.spc.keys.RawKey;
import com.talriro.chart.spc.keys.SpecKey;
import com.talriro.chart.spc.keys.StatisticKey;
import com.talriro.space.api.core.keysys.IsK;
import com.talriro.space.api.core.keysys.KeyUtilities;
import com.talriro.space.api.core.keysys.KtAccCalc;
import com.talriro.space.api.core.keysys.KtChCkc;
import com.talriro.space.api.core.keysys.KtLineType;
import com.talriro.space.api.core.keysys.KtPos;
import com.talriro.space.api.core.keysys.KtRealNorm;

/**
 * Each constant pairs a chart-library key with five classification attributes: line type,
 * position, CH or CKC, REAL or NORM, and ACC or CALC. Some constants share a key, so the
 * attributes decide which constant is meant.
 */
public enum RawK implements IsK {
	/** raw value */
	RAWV(RawKey.RAWV, KtLineType.VALUE, null, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	/** normalized raw value */
	NORM_RAWV(RawKey.NORM_RAWV, KtLineType.VALUE, null, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),
	/**
	 * Statistic lines. Each REAL constant is followed by a NORM twin that has the same line type,
	 * position, CH/CKC and ACC/CALC.
	 */
	MIN(StatisticKey.MIN, KtLineType.STAT_VALUE, KtPos.LOWER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	NORM_MIN(StatisticKey.NORM_MIN, KtLineType.STAT_VALUE, KtPos.LOWER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),
	MAX(StatisticKey.MAX, KtLineType.STAT_VALUE, KtPos.UPPER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	NORM_MAX(StatisticKey.NORM_MAX, KtLineType.STAT_VALUE, KtPos.UPPER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),
	MEDIAN(StatisticKey.MEDIAN, KtLineType.STAT_VALUE, KtPos.CENTER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	NORM_MEDIAN(StatisticKey.NORM_MEDIAN, KtLineType.STAT_VALUE, KtPos.CENTER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),
	/**
	 * Box plot lines use line type BPW. Q1 sits LOWER, Q2 CENTER and Q3 UPPER.
	 */
	BP_Q1(StatisticKey.BP_Q1, KtLineType.BPW, KtPos.LOWER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	NORM_BP_Q1(StatisticKey.NORM_BP_Q1, KtLineType.BPW, KtPos.LOWER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),
	/**
	 * The second quartile reuses the median keys, so BP_Q2 and MEDIAN, and likewise NORM_BP_Q2 and
	 * NORM_MEDIAN, differ only in line type (BPW against STAT_VALUE) and position.
	 */
	BP_Q2(StatisticKey.MEDIAN, KtLineType.BPW, KtPos.CENTER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	NORM_BP_Q2(StatisticKey.NORM_MEDIAN, KtLineType.BPW, KtPos.CENTER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),
	BP_Q3(StatisticKey.BP_Q3, KtLineType.BPW, KtPos.UPPER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	NORM_BP_Q3(StatisticKey.NORM_BP_Q3, KtLineType.BPW, KtPos.UPPER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),
	/** spec upper (raw) ... both channel and calculation point normal spec value range */
	RAW_UPPER_SPEC(SpecKey.UPPER, KtLineType.SPEC, KtPos.UPPER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	/** spec lower (raw) ... both channel and calculation point normal spec value range */
	RAW_LOWER_SPEC(SpecKey.LOWER, KtLineType.SPEC, KtPos.LOWER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	/** spec target (raw) ... both channel and calculation point normal spec value range */
	RAW_TARGET_SPEC(SpecKey.TARGET, KtLineType.SPEC, KtPos.CENTER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	/** spec target origin (raw) */
	RAW_SPEC_TARGET_ORIGIN(SpecKey.SPEC_TARGET_ORIGIN, KtLineType.SPEC, KtPos.CENTER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	/** spec target (raw) ... used for calculation point targets (specs) */
	RAW_SPEC_TARGET_CALC(SpecKey.TARGET_CALC, KtLineType.SPEC, KtPos.CENTER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.CALC),
	/** spec upper (normalized raw) ... both channel and calculation point normal spec value range */
	NORM_RAW_UPPER_SPEC(SpecKey.NORM_RAW_UPPER, KtLineType.SPEC, KtPos.UPPER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),
	/** spec lower (normalized raw) ... both channel and calculation point normal spec value range */
	NORM_RAW_LOWER_SPEC(SpecKey.NORM_RAW_LOWER, KtLineType.SPEC, KtPos.LOWER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),
	/** spec target (normalized raw) ... both channel and calculation point normal spec value range */
	NORM_RAW_TARGET_SPEC(SpecKey.NORM_RAW_TARGET, KtLineType.SPEC, KtPos.CENTER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),
	/** spec target (normalized raw) ... used for calculation point targets (specs) */
	NORM_RAW_TARGET_CALC(SpecKey.NORM_RAW_TARGET_CALC, KtLineType.SPEC, KtPos.CENTER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.CALC),
	/** spec upper (raw) ... overwritten normal spec value range for CKC sub channels */
	CKC_RAW_UPPER_SPEC(SpecKey.UPPER, KtLineType.SPEC, KtPos.UPPER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.ACC),
	/** spec lower (raw) ... overwritten normal spec value range for CKC sub channels */
	CKC_RAW_LOWER_SPEC(SpecKey.LOWER, KtLineType.SPEC, KtPos.LOWER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.ACC),
	/** spec target (raw) ... overwritten normal spec value range for CKC sub channels */
	CKC_RAW_TARGET_SPEC(SpecKey.TARGET, KtLineType.SPEC, KtPos.CENTER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.ACC),
	/** spec upper (normalized raw) ... overwritten normal spec value range for CKC sub channels */
	CKC_NORM_RAW_UPPER_SPEC(CkcSpecKey.CKC_NORM_RAW_UPPER, KtLineType.SPEC, KtPos.UPPER, KtChCkc.CKC, KtRealNorm.NORM, KtAccCalc.ACC),
	/** spec lower (normalized raw) ... overwritten normal spec value range for CKC sub channels */
	CKC_NORM_RAW_LOWER_SPEC(CkcSpecKey.CKC_NORM_RAW_LOWER, KtLineType.SPEC, KtPos.LOWER, KtChCkc.CKC, KtRealNorm.NORM, KtAccCalc.ACC),
	/** spec target (normalized raw) ... overwritten normal spec value range for CKC sub channels */
	CKC_NORM_RAW_TARGET_SPEC(CkcSpecKey.CKC_NORM_RAW_TARGET, KtLineType.SPEC, KtPos.CENTER, KtChCkc.CKC, KtRealNorm.NORM, KtAccCalc.ACC),
	/** spec upper for extended column (raw) */
	RAW_EXT_UPPER_SPEC(SpecKey.RAW_EXT_UPPER, KtLineType.EXT_SPEC, KtPos.UPPER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	/** spec lower for extended column (raw) */
	RAW_EXT_LOWER_SPEC(SpecKey.RAW_EXT_LOWER, KtLineType.EXT_SPEC, KtPos.LOWER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	/** spec upper for extended column (raw normalized) */
	NORM_RAW_EXT_UPPER_SPEC(SpecKey.NORM_RAW_EXT_UPPER, KtLineType.EXT_SPEC, KtPos.UPPER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),
	/** spec lower for extended column (raw normalized) */
	NORM_RAW_EXT_LOWER_SPEC(SpecKey.NORM_RAW_EXT_LOWER, KtLineType.EXT_SPEC, KtPos.LOWER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),
	
	/** upper control limit (raw) */
	RAW_UPPER(RawCLKey.RAW_UPPER, KtLineType.CL, KtPos.UPPER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	/** upper control limit (normalized raw) */
	NORM_RAW_UPPER(RawCLKey.NORM_RAW_UPPER, KtLineType.CL, KtPos.UPPER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),
	/**
	 * Calculation-point control limits. They match RAW_UPPER and NORM_RAW_UPPER except for
	 * KtAccCalc.CALC and their own RawCLKey.
	 */
	CALC_RAW_UPPER(RawCLKey.CALC_RAW_UPPER, KtLineType.CL, KtPos.UPPER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.CALC),
	CALC_NORM_RAW_UPPER(RawCLKey.CALC_NORM_RAW_UPPER, KtLineType.CL, KtPos.UPPER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.CALC),
	/** lower control limit (raw) */
	RAW_LOWER(RawCLKey.RAW_LOWER, KtLineType.CL, KtPos.LOWER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	/** lower control limit (normalized raw) */
	NORM_RAW_LOWER(RawCLKey.NORM_RAW_LOWER, KtLineType.CL, KtPos.LOWER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),
	/**
	 * Calculation-point lower control limits, marked CALC rather than ACC.
	 */
	CALC_RAW_LOWER(RawCLKey.CALC_RAW_LOWER, KtLineType.CL, KtPos.LOWER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.CALC),
	CALC_NORM_RAW_LOWER(RawCLKey.CALC_NORM_RAW_LOWER, KtLineType.CL, KtPos.LOWER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.CALC),
	/** center control limit (raw) */
	RAW_CENTER(RawCLKey.RAW_CENTER, KtLineType.CL, KtPos.CENTER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	/** center control limit (normalized raw) */
	NORM_RAW_CENTER(RawCLKey.NORM_RAW_CENTER, KtLineType.CL, KtPos.CENTER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),
	/**
	 * Calculation-point center lines, marked CALC rather than ACC.
	 */
	CALC_RAW_CENTER(RawCLKey.CALC_RAW_CENTER, KtLineType.CL, KtPos.CENTER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.CALC),
	CALC_NORM_RAW_CENTER(RawCLKey.CALC_NORM_RAW_CENTER, KtLineType.CL, KtPos.CENTER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.CALC),
	/** upper alarm limit (raw) */
	RAW_UAL(RawCLKey.RAW_UAL, KtLineType.ALARM, KtPos.UPPER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	/** lower alarm limit (raw) */
	RAW_LAL(RawCLKey.RAW_LAL, KtLineType.ALARM, KtPos.LOWER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	/** upper alarm limit (normalized raw) */
	NORM_RAW_UAL(RawCLKey.NORM_RAW_UAL, KtLineType.ALARM, KtPos.UPPER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),
	/** lower alarm limit (normalized raw) */
	NORM_RAW_LAL(RawCLKey.NORM_RAW_LAL, KtLineType.ALARM, KtPos.LOWER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),
	/**
	 * Calculation-point alarm limits on the CH side. REAL and NORM come in UAL/LAL pairs.
	 */
	CALC_RAW_UAL(RawCLKey.CALC_RAW_UAL, KtLineType.ALARM, KtPos.UPPER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.CALC),
	CALC_RAW_LAL(RawCLKey.CALC_RAW_LAL, KtLineType.ALARM, KtPos.LOWER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.CALC),
	CALC_NORM_RAW_UAL(RawCLKey.CALC_NORM_RAW_UAL, KtLineType.ALARM, KtPos.UPPER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.CALC),
	CALC_NORM_RAW_LAL(RawCLKey.CALC_NORM_RAW_LAL, KtLineType.ALARM, KtPos.LOWER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.CALC),
	/** upper control limit (raw) - overwritten normal control limits */
	CKC_RAW_UPPER(CkcRawCLKey.CKC_RAW_UPPER, KtLineType.CL, KtPos.UPPER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.ACC),
	/** upper control limit (normalized raw) - overwritten normal control limits */
	CKC_NORM_RAW_UPPER(CkcRawCLKey.CKC_NORM_RAW_UPPER, KtLineType.CL, KtPos.UPPER, KtChCkc.CKC, KtRealNorm.NORM, KtAccCalc.ACC),
	/** lower control limit (raw) - overwritten normal control limits */
	CKC_RAW_LOWER(CkcRawCLKey.CKC_RAW_LOWER, KtLineType.CL, KtPos.LOWER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.ACC),
	/** lower control limit (normalized raw) - overwritten normal control limits */
	CKC_NORM_RAW_LOWER(CkcRawCLKey.CKC_NORM_RAW_LOWER, KtLineType.CL, KtPos.LOWER, KtChCkc.CKC, KtRealNorm.NORM, KtAccCalc.ACC),
	/** center control limit (raw) - overwritten normal control limits */
	CKC_RAW_CENTER(CkcRawCLKey.CKC_RAW_CENTER, KtLineType.CL, KtPos.CENTER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.ACC),
	/** center control limit (normalized raw) - overwritten normal control limits */
	CKC_NORM_RAW_CENTER(CkcRawCLKey.CKC_NORM_RAW_CENTER, KtLineType.CL, KtPos.CENTER, KtChCkc.CKC, KtRealNorm.NORM, KtAccCalc.ACC),
	/** upper alarm limit (raw) - overwritten normal control limits */
	CKC_RAW_UAL(CkcRawCLKey.CKC_RAW_UAL, KtLineType.ALARM, KtPos.UPPER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.ACC),
	/** lower alarm limit (raw) - overwritten normal control limits */
	CKC_RAW_LAL(CkcRawCLKey.CKC_RAW_LAL, KtLineType.ALARM, KtPos.LOWER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.ACC),
	/** upper alarm limit (normalized raw) - overwritten normal control limits */
	CKC_NORM_RAW_UAL(CkcRawCLKey.CKC_NORM_RAW_UAL, KtLineType.ALARM, KtPos.UPPER, KtChCkc.CKC, KtRealNorm.NORM, KtAccCalc.ACC),
	/** lower alarm limit (normalized raw) - overwritten normal control limits */
	CKC_NORM_RAW_LAL(CkcRawCLKey.CKC_NORM_RAW_LAL, KtLineType.ALARM, KtPos.LOWER, KtChCkc.CKC, KtRealNorm.NORM, KtAccCalc.ACC),
	/**
	 * Among the CKC constants, only alarm limits carry KtAccCalc.CALC. The CKC control limits and
	 * CKC specs are all ACC.
	 */
	CKC_CALC_RAW_UAL(CkcRawCLKey.CKC_CALC_RAW_UAL, KtLineType.ALARM, KtPos.UPPER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.CALC),
	CKC_CALC_RAW_LAL(CkcRawCLKey.CKC_CALC_RAW_LAL, KtLineType.ALARM, KtPos.LOWER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.CALC),
	CKC_CALC_NORM_RAW_UAL(CkcRawCLKey.CKC_CALC_NORM_RAW_UAL, KtLineType.ALARM, KtPos.UPPER, KtChCkc.CKC, KtRealNorm.NORM, KtAccCalc.CALC),
	CKC_CALC_NORM_RAW_LAL(CkcRawCLKey.CKC_CALC_NORM_RAW_LAL, KtLineType.ALARM, KtPos.LOWER, KtChCkc.CKC, KtRealNorm.NORM, KtAccCalc.CALC),
	
	/**
	 * The constant list ends here. New constants go above this line and need all six constructor
	 * arguments.
	 */
	;
	
	/**
	 * These fields are assigned only in the constructor and never reassigned in this enum, so each
	 * constant's classification is fixed.
	 */
	private ISpcK spcK;
	private KtLineType ktLineType;
	private KtPos ktPos;
	private KtChCkc ktChCkc;
	private KtRealNorm ktRealNorm;
	private KtAccCalc ktAccCalc;

	/**
	 * Position may be null. RAWV and NORM_RAWV pass none, so getPos returns null for them.
	 */
	private RawK(ISpcK theSpcK, KtLineType theKtLineType, KtPos theKtPos, KtChCkc theKtChCkc, KtRealNorm theKtRealNorm, KtAccCalc theKtAccCalc) {
		spcK = theSpcK;
		ktLineType = theKtLineType;
		ktPos = theKtPos;
		ktChCkc = theKtChCkc;
		ktRealNorm = theKtRealNorm;
		ktAccCalc = theKtAccCalc;
	}
	
	/**
	 * Every constant reports the RAW chart, whatever its line type or CH/CKC kind.
	 */
	@Override
	public ChartK getChart() {
		return ChartK.RAW;
	}
	
	/**
	 * Keys are not unique across constants. BP_Q2 shares StatisticKey.MEDIAN with MEDIAN, and
	 * CKC_RAW_UPPER_SPEC, CKC_RAW_LOWER_SPEC and CKC_RAW_TARGET_SPEC share SpecKey.UPPER, LOWER
	 * and TARGET with their CH counterparts, so mapping a key back to a RawK needs the
	 * classification attributes as well.
	 */
	@Override
	public ISpcK _talriro_internal_only_getSpcK() {
		return spcK;
	}

	@Override
	public KtLineType getLineType() {
		return ktLineType;
	}

	@Override
	public KtPos getPos() {
		return ktPos;
	}

	@Override
	public KtChCkc getChCkcType() {
		return ktChCkc;
	}

	@Override
	public KtRealNorm getRealNormType() {
		return ktRealNorm;
	}

	@Override
	public KtAccCalc getAccCalcType() {
		return ktAccCalc;
	}

	/**
	 * The candidates passed are all RawK constants, so any counterpart found is a constant
	 * declared in this enum. values() builds a new array on each call.
	 */
	@Override
	public IsK getAntiNormKey() {
		return KeyUtilities.getAntiNormKey(this, values());
	}

	/**
	 * Searched over the same RawK candidates as getAntiNormKey.
	 */
	@Override
	public IsK getAntiCkcKey() {
		return KeyUtilities.getAntiCkcKey(this, values());
	}

}
