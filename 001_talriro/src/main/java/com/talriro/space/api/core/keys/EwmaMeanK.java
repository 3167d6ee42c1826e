/*
 * Enumerates the line keys of the EWMA mean chart. Each constant pairs a chart-library key with
 * five classifiers: line type, position, CH or CKC, real or normalized, and accepted or
 * calculated. ChartK.EWMA_MEAN holds values() of this enum, and its lookup methods scan that array
 * by these classifiers and return the first match. Each classifier combination occurs once here,
 * so reordering constants does not change lookup results. The counterpart-key methods hand this
 * constant and the full constant array to KeyUtilities.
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

/**
 * This Enum specifies every EWMA Mean Key.
 * 
 * 
 */
public enum EwmaMeanK implements IsK {

	/**
	 * Value keys have a null position, and ChartK.getValueKeyFor never tests position, so it tells
	 * the two CH value keys apart by real or normalized alone.
	 */
	EWMA_MEAN(MovingKey.EWMA_MEAN, KtLineType.VALUE, null, KtChCkc.CH,
			KtRealNorm.REAL, KtAccCalc.ACC),

	NORM_EWMA_MEAN(MovingKey.NORM_EWMA_MEAN, KtLineType.VALUE, null,
			KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),

	/**
	 * CKC constants are never returned by ChartK's value, control-limit or alarm lookups, because
	 * each of those requires CH.
	 */
	CKC_EWMA_MEAN(CkcMovingKey.CKC_EWMA_MEAN, KtLineType.VALUE, null,
			KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.ACC),

	CKC_NORM_EWMA_MEAN(CkcMovingKey.CKC_NORM_EWMA_MEAN, KtLineType.VALUE, null,
			KtChCkc.CKC, KtRealNorm.NORM, KtAccCalc.ACC),

	/**
	 * There are twelve CH control limits: three positions times real or normalized times accepted
	 * or calculated. getCLKeyFor only matches the ACC ones, and getCalcCLKeyFor only the CALC
	 * ones.
	 */
	EWMA_MEAN_UPPER(MovingCLKey.EWMA_MEAN_UPPER, KtLineType.CL, KtPos.UPPER,
			KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),

	NORM_EWMA_MEAN_UPPER(MovingCLKey.NORM_EWMA_MEAN_UPPER, KtLineType.CL,
			KtPos.UPPER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),

	CALC_EWMA_MEAN_UPPER(MovingCLKey.CALC_EWMA_MEAN_UPPER, KtLineType.CL,
			KtPos.UPPER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.CALC),

	CALC_NORM_EWMA_MEAN_UPPER(MovingCLKey.CALC_NORM_EWMA_MEAN_UPPER,
			KtLineType.CL, KtPos.UPPER, KtChCkc.CH, KtRealNorm.NORM,
			KtAccCalc.CALC),

	EWMA_MEAN_LOWER(MovingCLKey.EWMA_MEAN_LOWER, KtLineType.CL, KtPos.LOWER,
			KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),

	NORM_EWMA_MEAN_LOWER(MovingCLKey.NORM_EWMA_MEAN_LOWER, KtLineType.CL,
			KtPos.LOWER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),

	CALC_EWMA_MEAN_LOWER(MovingCLKey.CALC_EWMA_MEAN_LOWER, KtLineType.CL,
			KtPos.LOWER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.CALC),

	CALC_NORM_EWMA_MEAN_LOWER(MovingCLKey.CALC_NORM_EWMA_MEAN_LOWER,
			KtLineType.CL, KtPos.LOWER, KtChCkc.CH, KtRealNorm.NORM,
			KtAccCalc.CALC),

	EWMA_MEAN_CENTER(MovingCLKey.EWMA_MEAN_CENTER, KtLineType.CL,
			KtPos.CENTER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),

	NORM_EWMA_MEAN_CENTER(MovingCLKey.NORM_EWMA_MEAN_CENTER, KtLineType.CL,
			KtPos.CENTER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),

	CALC_EWMA_MEAN_CENTER(MovingCLKey.CALC_EWMA_MEAN_CENTER, KtLineType.CL,
			KtPos.CENTER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.CALC),

	CALC_NORM_EWMA_MEAN_CENTER(MovingCLKey.CALC_NORM_EWMA_MEAN_CENTER,
			KtLineType.CL, KtPos.CENTER, KtChCkc.CH, KtRealNorm.NORM,
			KtAccCalc.CALC),

	/**
	 * The six CKC limit keys are all accepted values; no CALC variant exists for CKC.
	 */
	CKC_EWMA_MEAN_UPPER(CkcMovingCLKey.CKC_EWMA_MEAN_UPPER, KtLineType.CL,
			KtPos.UPPER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.ACC),

	CKC_NORM_EWMA_MEAN_UPPER(CkcMovingCLKey.CKC_NORM_EWMA_MEAN_UPPER,
			KtLineType.CL, KtPos.UPPER, KtChCkc.CKC, KtRealNorm.NORM,
			KtAccCalc.ACC),

	CKC_EWMA_MEAN_LOWER(CkcMovingCLKey.CKC_EWMA_MEAN_LOWER, KtLineType.CL,
			KtPos.LOWER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.ACC),

	CKC_NORM_EWMA_MEAN_LOWER(CkcMovingCLKey.CKC_NORM_EWMA_MEAN_LOWER,
			KtLineType.CL, KtPos.LOWER, KtChCkc.CKC, KtRealNorm.NORM,
			KtAccCalc.ACC),

	CKC_EWMA_MEAN_CENTER(CkcMovingCLKey.CKC_EWMA_MEAN_CENTER, KtLineType.CL,
			KtPos.CENTER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.ACC),

	CKC_NORM_EWMA_MEAN_CENTER(CkcMovingCLKey.CKC_NORM_EWMA_MEAN_CENTER,
			KtLineType.CL, KtPos.CENTER, KtChCkc.CKC, KtRealNorm.NORM,
			KtAccCalc.ACC),

	;
	/**
	 * No ALARM, SPEC, EXT_SPEC or zone constants are defined, so those ChartK lookups return null
	 * for this chart. The zone lookup would also reject these keys because they do not report the
	 * MEAN chart.
	 */
	private ISpcK spcK;

	private KtLineType ktLineType;

	private KtPos ktPos;

	private KtChCkc ktChCkc;

	private KtRealNorm ktRealNorm;

	private KtAccCalc ktAccCalc;

	/**
	 * Every constant passes a non-null line type and non-null classifiers; only the position is
	 * null, and only for the value keys.
	 */
	EwmaMeanK(ISpcK theSpcK, KtLineType theKtLineType, KtPos theKtPos,
			KtChCkc theKtChCkc, KtRealNorm theKtRealNorm,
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
		// Resolved at call time instead of stored in a field: ChartK's constructor calls
		// EwmaMeanK.values(), so reading ChartK.EWMA_MEAN while this enum initializes could yield
		// null.
		return ChartK.EWMA_MEAN;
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
		// Both counterpart lookups give KeyUtilities this constant and this enum's whole constant
		// array as the candidates.
		return KeyUtilities.getAntiNormKey(this, EwmaMeanK.values());
	}

	@Override
	public IsK getAntiCkcKey() {
		return KeyUtilities.getAntiCkcKey(this, EwmaMeanK.values());
	}

}
