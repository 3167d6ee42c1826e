/*
 * Enumerates the keys of the RANGE chart, giving each constant an ISpcK key from StatisticKey,
 * StatisticCLKey or CkcStatisticCLKey plus five tags: line type (VALUE, CL or ALARM), position, CH
 * or CKC, REAL or NORM, and ACC or CALC. The getters return the stored values, getChart returns
 * ChartK.RANGE for every constant, and the anti-norm and anti-CKC lookups delegate to KeyUtilities
 * with this constant and the full values() array. Unlike the MS keys, this set also has rows
 * tagged ALARM.
 */
package com.talriro.space.api.core.keys;

import com.talriro.chart.spc.keys.CkcStatisticCLKey;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.StatisticCLKey;
import com.talriro.chart.spc.keys.StatisticKey;
import com.talriro.space.api.core.keysys.IsK;
import com.talriro.space.api.core.keysys.KeyUtilities;
import com.talriro.space.api.core.keysys.KtAccCalc;
import com.talriro.space.api.core.keysys.KtChCkc;
import com.talriro.space.api.core.keysys.KtLineType;
import com.talriro.space.api.core.keysys.KtPos;
import com.talriro.space.api.core.keysys.KtRealNorm;

public enum RangeK implements IsK {

	// Chart - Values
	RV(StatisticKey.RV, KtLineType.VALUE, null, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	/**
	 * The two value rows differ only in REAL versus NORM; both pass null as position, so getPos
	 * returns null for them.
	 */
	NORM_RV(StatisticKey.NORM_RV, KtLineType.VALUE, null, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),

	// UCL - LCL - CL

	RANGE_UPPER(StatisticCLKey.RANGE_UPPER, KtLineType.CL, KtPos.UPPER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	NORM_RANGE_UPPER(StatisticCLKey.NORM_RANGE_UPPER, KtLineType.CL, KtPos.UPPER, KtChCkc.CH, KtRealNorm.NORM,
			KtAccCalc.ACC),
	/**
	 * A CALC row shares line type, position, CH and REAL/NORM with its ACC twin, so only the
	 * ACC/CALC tag separates RANGE_UPPER from CALC_RANGE_UPPER.
	 */
	CALC_RANGE_UPPER(StatisticCLKey.CALC_RANGE_UPPER, KtLineType.CL, KtPos.UPPER, KtChCkc.CH, KtRealNorm.REAL,
			KtAccCalc.CALC),
	CALC_NORM_RANGE_UPPER(StatisticCLKey.CALC_NORM_RANGE_UPPER, KtLineType.CL, KtPos.UPPER, KtChCkc.CH, KtRealNorm.NORM,
			KtAccCalc.CALC),

	RANGE_LOWER(StatisticCLKey.RANGE_LOWER, KtLineType.CL, KtPos.LOWER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	NORM_RANGE_LOWER(StatisticCLKey.NORM_RANGE_LOWER, KtLineType.CL, KtPos.LOWER, KtChCkc.CH, KtRealNorm.NORM,
			KtAccCalc.ACC),
	CALC_RANGE_LOWER(StatisticCLKey.CALC_RANGE_LOWER, KtLineType.CL, KtPos.LOWER, KtChCkc.CH, KtRealNorm.REAL,
			KtAccCalc.CALC),
	CALC_NORM_RANGE_LOWER(StatisticCLKey.CALC_NORM_RANGE_LOWER, KtLineType.CL, KtPos.LOWER, KtChCkc.CH, KtRealNorm.NORM,
			KtAccCalc.CALC),

	RANGE_CENTER(StatisticCLKey.RANGE_CENTER, KtLineType.CL, KtPos.CENTER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	NORM_RANGE_CENTER(StatisticCLKey.NORM_RANGE_CENTER, KtLineType.CL, KtPos.CENTER, KtChCkc.CH, KtRealNorm.NORM,
			KtAccCalc.ACC),
	CALC_RANGE_CENTER(StatisticCLKey.CALC_RANGE_CENTER, KtLineType.CL, KtPos.CENTER, KtChCkc.CH, KtRealNorm.REAL,
			KtAccCalc.CALC),
	CALC_NORM_RANGE_CENTER(StatisticCLKey.CALC_NORM_RANGE_CENTER, KtLineType.CL, KtPos.CENTER, KtChCkc.CH,
			KtRealNorm.NORM, KtAccCalc.CALC),

	/**
	 * ALARM rows take only UPPER or LOWER, never CENTER, so they come in pairs: RANGE_UAL is UPPER
	 * and RANGE_LAL is LOWER, with the other tags equal.
	 */
	RANGE_UAL(StatisticCLKey.RANGE_UAL, KtLineType.ALARM, KtPos.UPPER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	RANGE_LAL(StatisticCLKey.RANGE_LAL, KtLineType.ALARM, KtPos.LOWER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),

	NORM_RANGE_UAL(StatisticCLKey.NORM_RANGE_UAL, KtLineType.ALARM, KtPos.UPPER, KtChCkc.CH, KtRealNorm.NORM,
			KtAccCalc.ACC),
	NORM_RANGE_LAL(StatisticCLKey.NORM_RANGE_LAL, KtLineType.ALARM, KtPos.LOWER, KtChCkc.CH, KtRealNorm.NORM,
			KtAccCalc.ACC),

	CALC_RANGE_UAL(StatisticCLKey.CALC_RANGE_UAL, KtLineType.ALARM, KtPos.UPPER, KtChCkc.CH, KtRealNorm.REAL,
			KtAccCalc.CALC),
	CALC_RANGE_LAL(StatisticCLKey.CALC_RANGE_LAL, KtLineType.ALARM, KtPos.LOWER, KtChCkc.CH, KtRealNorm.REAL,
			KtAccCalc.CALC),

	CALC_NORM_RANGE_UAL(StatisticCLKey.CALC_NORM_RANGE_UAL, KtLineType.ALARM, KtPos.UPPER, KtChCkc.CH,
			KtRealNorm.NORM, KtAccCalc.CALC),
	CALC_NORM_RANGE_LAL(StatisticCLKey.CALC_NORM_RANGE_LAL, KtLineType.ALARM, KtPos.LOWER, KtChCkc.CH,
			KtRealNorm.NORM, KtAccCalc.CALC),

	/**
	 * CKC limit rows come only as ACC, one REAL and one NORM per position, whereas the CKC alarm
	 * rows further down also have CALC forms.
	 */
	CKC_RANGE_UPPER(CkcStatisticCLKey.CKC_RANGE_UPPER, KtLineType.CL, KtPos.UPPER, KtChCkc.CKC, KtRealNorm.REAL,
			KtAccCalc.ACC),
	CKC_NORM_RANGE_UPPER(CkcStatisticCLKey.CKC_NORM_RANGE_UPPER, KtLineType.CL, KtPos.UPPER, KtChCkc.CKC,
			KtRealNorm.NORM, KtAccCalc.ACC),

	CKC_RANGE_LOWER(CkcStatisticCLKey.CKC_RANGE_LOWER, KtLineType.CL, KtPos.LOWER, KtChCkc.CKC, KtRealNorm.REAL,
			KtAccCalc.ACC),
	CKC_NORM_RANGE_LOWER(CkcStatisticCLKey.CKC_NORM_RANGE_LOWER, KtLineType.CL, KtPos.LOWER, KtChCkc.CKC,
			KtRealNorm.NORM, KtAccCalc.ACC),

	CKC_RANGE_CENTER(CkcStatisticCLKey.CKC_RANGE_CENTER, KtLineType.CL, KtPos.CENTER, KtChCkc.CKC, KtRealNorm.REAL,
			KtAccCalc.ACC),
	CKC_NORM_RANGE_CENTER(CkcStatisticCLKey.CKC_NORM_RANGE_CENTER, KtLineType.CL, KtPos.CENTER, KtChCkc.CKC,
			KtRealNorm.NORM, KtAccCalc.ACC),

	CKC_RANGE_UAL(CkcStatisticCLKey.CKC_RANGE_UAL, KtLineType.ALARM, KtPos.UPPER, KtChCkc.CKC, KtRealNorm.REAL,
			KtAccCalc.ACC),
	CKC_RANGE_LAL(CkcStatisticCLKey.CKC_RANGE_LAL, KtLineType.ALARM, KtPos.LOWER, KtChCkc.CKC, KtRealNorm.REAL,
			KtAccCalc.ACC),

	CKC_NORM_RANGE_UAL(CkcStatisticCLKey.CKC_NORM_RANGE_UAL, KtLineType.ALARM, KtPos.UPPER, KtChCkc.CKC,
			KtRealNorm.NORM, KtAccCalc.ACC),
	CKC_NORM_RANGE_LAL(CkcStatisticCLKey.CKC_NORM_RANGE_LAL, KtLineType.ALARM, KtPos.LOWER, KtChCkc.CKC,
			KtRealNorm.NORM, KtAccCalc.ACC),

	/**
	 * The four CKC_CALC alarm rows are the only CKC constants tagged CALC in this enum;
	 * CKC_CALC_NORM_RANGE_UAL, for example, is ALARM, UPPER, CKC, NORM, CALC.
	 */
	CKC_CALC_RANGE_UAL(CkcStatisticCLKey.CKC_CALC_RANGE_UAL, KtLineType.ALARM, KtPos.UPPER, KtChCkc.CKC, KtRealNorm.REAL,
			KtAccCalc.CALC),
	CKC_CALC_RANGE_LAL(CkcStatisticCLKey.CKC_CALC_RANGE_LAL, KtLineType.ALARM, KtPos.LOWER, KtChCkc.CKC, KtRealNorm.REAL,
			KtAccCalc.CALC),

	CKC_CALC_NORM_RANGE_UAL(CkcStatisticCLKey.CKC_CALC_NORM_RANGE_UAL, KtLineType.ALARM, KtPos.UPPER, KtChCkc.CKC,
			KtRealNorm.NORM, KtAccCalc.CALC),
	CKC_CALC_NORM_RANGE_LAL(CkcStatisticCLKey.CKC_CALC_NORM_RANGE_LAL, KtLineType.ALARM, KtPos.LOWER, KtChCkc.CKC,
			KtRealNorm.NORM, KtAccCalc.CALC);

	// Data member.
	private ISpcK spcK;
	/**
	 * Set once per constant by the constructor and not reassigned anywhere in this enum.
	 */
	private KtLineType ktLineType;
	private KtPos ktPos;
	private KtChCkc ktChCkc;
	private KtRealNorm ktRealNorm;
	private KtAccCalc ktAccCalc;

	// Constructors.
	private RangeK(ISpcK theSpcK, KtLineType theKtLineType, KtPos theKtPos, KtChCkc theKtChCkc, KtRealNorm theKtRealNorm,
			KtAccCalc theKtAccCalc) {
		spcK = theSpcK;
		ktLineType = theKtLineType;
		ktPos = theKtPos;
		ktChCkc = theKtChCkc;
		ktRealNorm = theKtRealNorm;
		ktAccCalc = theKtAccCalc;
	}

	@Override
	public ChartK getChart() {
		// Fixed for every constant, so only the tags, not the chart, tell one RANGE key from
		// another.
		return ChartK.RANGE;
	}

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
		// Null for RV and NORM_RV, UPPER or LOWER for ALARM rows, and UPPER, LOWER or CENTER for
		// CL rows.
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

	@Override
	public IsK getAntiNormKey() {
		// values() returns a new array in declaration order on each call, so reordering the
		// constants changes both ordinal() and the array KeyUtilities receives.
		return KeyUtilities.getAntiNormKey(this, this.values());
	}

	@Override
	public IsK getAntiCkcKey() {
		// Same pattern as getAntiNormKey, with the CKC lookup; the result comes from KeyUtilities
		// given this constant and the full constant array.
		return KeyUtilities.getAntiCkcKey(this, this.values());
	}
}
