/*
 * Lists every line key of the EWMA range chart and maps each to a chart-library key plus
 * classifiers for line type, position, CH or CKC, real or normalized, and accepted or calculated.
 * ChartK.EWMA_RANGE is built from values() of this enum, and its finder methods walk that array
 * comparing these classifiers and return the first hit. No two constants share a classifier
 * combination, so their order does not affect which key is found. Counterpart keys are resolved by
 * KeyUtilities from this constant and the enum's constants.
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
 * This Enum specifies every EWMA Range Key.
 * 
 * 
 */
public enum EwmaRangeK implements IsK {

	/**
	 * Position stays null for the four value keys; ChartK.getValueKeyFor matches only line type,
	 * CH and real or normalized.
	 */
	EWMA_R(MovingKey.EWMA_R, KtLineType.VALUE, null, KtChCkc.CH,
			KtRealNorm.REAL, KtAccCalc.ACC),

	NORM_EWMA_R(MovingKey.NORM_EWMA_R, KtLineType.VALUE, null, KtChCkc.CH,
			KtRealNorm.NORM, KtAccCalc.ACC),

	/**
	 * Because every ChartK value, control-limit and alarm finder demands CH, the CKC constants are
	 * reachable only by direct reference or as counterparts.
	 */
	CKC_EWMA_R(CkcMovingKey.CKC_EWMA_R, KtLineType.VALUE, null, KtChCkc.CKC,
			KtRealNorm.REAL, KtAccCalc.ACC),

	CKC_NORM_EWMA_R(CkcMovingKey.CKC_NORM_EWMA_R, KtLineType.VALUE, null,
			KtChCkc.CKC, KtRealNorm.NORM, KtAccCalc.ACC),

	/**
	 * Twelve CH limits cover upper, lower and center, each real or normalized, each accepted or
	 * calculated. The ACC entries answer getCLKeyFor, and the CALC entries answer getCalcCLKeyFor.
	 */
	EWMA_RANGE_UPPER(MovingCLKey.EWMA_RANGE_UPPER, KtLineType.CL, KtPos.UPPER,
			KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),

	NORM_EWMA_RANGE_UPPER(MovingCLKey.NORM_EWMA_RANGE_UPPER, KtLineType.CL,
			KtPos.UPPER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),

	CALC_EWMA_RANGE_UPPER(MovingCLKey.CALC_EWMA_RANGE_UPPER, KtLineType.CL,
			KtPos.UPPER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.CALC),

	CALC_NORM_EWMA_RANGE_UPPER(MovingCLKey.CALC_NORM_EWMA_RANGE_UPPER,
			KtLineType.CL, KtPos.UPPER, KtChCkc.CH, KtRealNorm.NORM,
			KtAccCalc.CALC),

	EWMA_RANGE_LOWER(MovingCLKey.EWMA_RANGE_LOWER, KtLineType.CL, KtPos.LOWER,
			KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),

	NORM_EWMA_RANGE_LOWER(MovingCLKey.NORM_EWMA_RANGE_LOWER, KtLineType.CL,
			KtPos.LOWER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),

	CALC_EWMA_RANGE_LOWER(MovingCLKey.CALC_EWMA_RANGE_LOWER, KtLineType.CL,
			KtPos.LOWER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.CALC),

	CALC_NORM_EWMA_RANGE_LOWER(MovingCLKey.CALC_NORM_EWMA_RANGE_LOWER,
			KtLineType.CL, KtPos.LOWER, KtChCkc.CH, KtRealNorm.NORM,
			KtAccCalc.CALC),

	EWMA_RANGE_CENTER(MovingCLKey.EWMA_RANGE_CENTER, KtLineType.CL,
			KtPos.CENTER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),

	NORM_EWMA_RANGE_CENTER(MovingCLKey.NORM_EWMA_RANGE_CENTER, KtLineType.CL,
			KtPos.CENTER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),

	CALC_EWMA_RANGE_CENTER(MovingCLKey.CALC_EWMA_RANGE_CENTER, KtLineType.CL,
			KtPos.CENTER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.CALC),

	CALC_NORM_EWMA_RANGE_CENTER(MovingCLKey.CALC_NORM_EWMA_RANGE_CENTER,
			KtLineType.CL, KtPos.CENTER, KtChCkc.CH, KtRealNorm.NORM,
			KtAccCalc.CALC),

	/**
	 * The CKC limits exist in six accepted forms only; calculated CKC limits are absent.
	 */
	CKC_EWMA_RANGE_UPPER(CkcMovingCLKey.CKC_EWMA_RANGE_UPPER, KtLineType.CL,
			KtPos.UPPER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.ACC),

	CKC_NORM_EWMA_RANGE_UPPER(CkcMovingCLKey.CKC_NORM_EWMA_RANGE_UPPER,
			KtLineType.CL, KtPos.UPPER, KtChCkc.CKC, KtRealNorm.NORM,
			KtAccCalc.ACC),

	CKC_EWMA_RANGE_LOWER(CkcMovingCLKey.CKC_EWMA_RANGE_LOWER, KtLineType.CL,
			KtPos.LOWER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.ACC),

	CKC_NORM_EWMA_RANGE_LOWER(CkcMovingCLKey.CKC_NORM_EWMA_RANGE_LOWER,
			KtLineType.CL, KtPos.LOWER, KtChCkc.CKC, KtRealNorm.NORM,
			KtAccCalc.ACC),

	CKC_EWMA_RANGE_CENTER(CkcMovingCLKey.CKC_EWMA_RANGE_CENTER,
			KtLineType.CL, KtPos.CENTER, KtChCkc.CKC, KtRealNorm.REAL,
			KtAccCalc.ACC),

	CKC_NORM_EWMA_RANGE_CENTER(CkcMovingCLKey.CKC_NORM_EWMA_RANGE_CENTER,
			KtLineType.CL, KtPos.CENTER, KtChCkc.CKC, KtRealNorm.NORM,
			KtAccCalc.ACC),;

	/**
	 * With no ALARM, SPEC, EXT_SPEC or zone constants, the matching ChartK finders return null for
	 * this chart.
	 */
	private ISpcK spcK;

	private KtLineType ktLineType;

	private KtPos ktPos;

	private KtChCkc ktChCkc;

	private KtRealNorm ktRealNorm;

	private KtAccCalc ktAccCalc;

	/**
	 * Line type and the three classifiers are non-null for every constant; position is null only
	 * on value keys.
	 */
	EwmaRangeK(ISpcK theSpcK, KtLineType theKtLineType, KtPos theKtPos,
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
		// Looked up on each call rather than cached, because ChartK's constructor triggers
		// EwmaRangeK.values(), and a field set during that initialization could capture null.
		return ChartK.EWMA_RANGE;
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
		// Each counterpart lookup passes this enum's full constant array to KeyUtilities as the
		// candidate set.
		return KeyUtilities.getAntiNormKey(this, EwmaRangeK.values());
	}

	@Override
	public IsK getAntiCkcKey() {
		return KeyUtilities.getAntiCkcKey(this, EwmaRangeK.values());
	}

}
