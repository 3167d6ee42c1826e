/*
 * Enumerates the keys of the MS chart as constants that each pair an ISpcK key from the chart.spc
 * key enums with five tags: line type, position, CH or CKC, REAL or NORM, and ACC or CALC. Each
 * getter returns one of those stored values, except getChart, which returns ChartK.MS for every
 * constant, and the two anti-key lookups, which hand this constant and the full values() array to
 * KeyUtilities.
 */
package com.talriro.space.api.core.keys;

import com.talriro.chart.spc.keys.CkcMovingCLKey;
import com.talriro.chart.spc.keys.CkcMovingKey;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.MovingCLKey;
import com.talriro.chart.spc.keys.MovingKey;
import com.talriro.space.api.core.keysys.IsK;
import com.talriro.space.api.core.keysys.KeyUtilities;
import com.talriro.space.api.core.keysys.KtAccCalc;
import com.talriro.space.api.core.keysys.KtChCkc;
import com.talriro.space.api.core.keysys.KtLineType;
import com.talriro.space.api.core.keysys.KtPos;
import com.talriro.space.api.core.keysys.KtRealNorm;

public enum MsK implements IsK {

	/**
	 * Value rows pass null as position, so getPos returns null for MS, NORM_MS, CKC_MS and
	 * CKC_NORM_MS, and callers must allow for that before switching on it.
	 */
	MS(MovingKey.MS, KtLineType.VALUE, null, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	NORM_MS(MovingKey.NORM_MS, KtLineType.VALUE, null, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),
	CKC_MS(CkcMovingKey.CKC_MS, KtLineType.VALUE, null, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.ACC),
	CKC_NORM_MS(CkcMovingKey.CKC_NORM_MS, KtLineType.VALUE, null, KtChCkc.CKC, KtRealNorm.NORM, KtAccCalc.ACC),

	// UCL - LCL - CL
	MS_UPPER(MovingCLKey.MS_UPPER, KtLineType.CL, KtPos.UPPER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	NORM_MS_UPPER(MovingCLKey.NORM_MS_UPPER, KtLineType.CL, KtPos.UPPER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),
	/**
	 * Each CH limit position comes in four forms, REAL or NORM crossed with ACC or CALC;
	 * CALC_NORM_MS_UPPER, for example, is the NORM, CALC row of the UPPER position.
	 */
	CALC_MS_UPPER(MovingCLKey.CALC_MS_UPPER, KtLineType.CL, KtPos.UPPER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.CALC),
	CALC_NORM_MS_UPPER(MovingCLKey.CALC_NORM_MS_UPPER, KtLineType.CL, KtPos.UPPER, KtChCkc.CH, KtRealNorm.NORM,
			KtAccCalc.CALC),

	MS_LOWER(MovingCLKey.MS_LOWER, KtLineType.CL, KtPos.LOWER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	NORM_MS_LOWER(MovingCLKey.NORM_MS_LOWER, KtLineType.CL, KtPos.LOWER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),
	CALC_MS_LOWER(MovingCLKey.CALC_MS_LOWER, KtLineType.CL, KtPos.LOWER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.CALC),
	CALC_NORM_MS_LOWER(MovingCLKey.CALC_NORM_MS_LOWER, KtLineType.CL, KtPos.LOWER, KtChCkc.CH, KtRealNorm.NORM,
			KtAccCalc.CALC),

	MS_CENTER(MovingCLKey.MS_CENTER, KtLineType.CL, KtPos.CENTER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	NORM_MS_CENTER(MovingCLKey.NORM_MS_CENTER, KtLineType.CL, KtPos.CENTER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),
	CALC_MS_CENTER(MovingCLKey.CALC_MS_CENTER, KtLineType.CL, KtPos.CENTER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.CALC),
	CALC_NORM_MS_CENTER(MovingCLKey.CALC_NORM_MS_CENTER, KtLineType.CL, KtPos.CENTER, KtChCkc.CH, KtRealNorm.NORM,
			KtAccCalc.CALC),

	// UCL - LCL - CL
	CKC_MS_UPPER(CkcMovingCLKey.CKC_MS_UPPER, KtLineType.CL, KtPos.UPPER, KtChCkc.CKC, KtRealNorm.REAL,
			KtAccCalc.ACC),
	/**
	 * The CKC limit rows here carry only ACC, one REAL and one NORM per position, so no CKC
	 * constant in this enum is tagged CALC.
	 */
	CKC_NORM_MS_UPPER(CkcMovingCLKey.CKC_NORM_MS_UPPER, KtLineType.CL, KtPos.UPPER, KtChCkc.CKC, KtRealNorm.NORM,
			KtAccCalc.ACC),

	CKC_MS_LOWER(CkcMovingCLKey.CKC_MS_LOWER, KtLineType.CL, KtPos.LOWER, KtChCkc.CKC, KtRealNorm.REAL,
			KtAccCalc.ACC),
	CKC_NORM_MS_LOWER(CkcMovingCLKey.CKC_NORM_MS_LOWER, KtLineType.CL, KtPos.LOWER, KtChCkc.CKC, KtRealNorm.NORM,
			KtAccCalc.ACC),

	CKC_MS_CENTER(CkcMovingCLKey.CKC_MS_CENTER, KtLineType.CL, KtPos.CENTER, KtChCkc.CKC, KtRealNorm.REAL,
			KtAccCalc.ACC),
	CKC_NORM_MS_CENTER(CkcMovingCLKey.CKC_NORM_MS_CENTER, KtLineType.CL, KtPos.CENTER, KtChCkc.CKC, KtRealNorm.NORM,
			KtAccCalc.ACC);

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
	private MsK(ISpcK theSpcK, KtLineType theKtLineType, KtPos theKtPos, KtChCkc theKtChCkc, KtRealNorm theKtRealNorm,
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
		// Fixed for every constant, so only the tags, not the chart, tell one MS key from another.
		return ChartK.MS;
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
		// Null for the VALUE rows; UPPER, LOWER or CENTER for the limit rows.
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
