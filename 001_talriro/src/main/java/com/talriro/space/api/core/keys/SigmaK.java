/*
 * Tags each key of the sigma chart with five classification values and derives its partner keys
 * from them. Each constant pairs an ISpcK key with a line type, a position, a CH/CKC kind, a
 * REAL/NORM kind and an ACC/CALC kind, and the getters return these unchanged. The two partner
 * lookups pass this constant and the whole values() array to KeyUtilities. KeyUtilities scans for
 * the constant that has the opposite value in one kind and equal values in the other four. A
 * constant's five values therefore decide which partner it finds, so changing them on one constant
 * can break the pairing of another.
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

public enum SigmaK implements IsK {

	/**
	 * Value keys carry a null position, and the partner lookups compare positions with ==, so SV
	 * and NORM_SV still find each other as norm partners. No CKC value key exists here, so
	 * getAntiCkcKey on either of them returns null.
	 */
	SV(StatisticKey.SV, KtLineType.VALUE, null, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	NORM_SV(StatisticKey.NORM_SV, KtLineType.VALUE, null, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),	

	/**
	 * Control-limit keys exist for each position in REAL and NORM, both ACC and CALC; only the ACC
	 * ones have CKC counterparts further down.
	 */
	SIGMA_UPPER(StatisticCLKey.SIGMA_UPPER, KtLineType.CL, KtPos.UPPER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	NORM_SIGMA_UPPER(StatisticCLKey.NORM_SIGMA_UPPER, KtLineType.CL, KtPos.UPPER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),

	CALC_SIGMA_UPPER(StatisticCLKey.CALC_SIGMA_UPPER, KtLineType.CL, KtPos.UPPER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.CALC),
	CALC_NORM_SIGMA_UPPER(StatisticCLKey.CALC_NORM_SIGMA_UPPER, KtLineType.CL, KtPos.UPPER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.CALC),

	SIGMA_LOWER(StatisticCLKey.SIGMA_LOWER, KtLineType.CL, KtPos.LOWER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	NORM_SIGMA_LOWER(StatisticCLKey.NORM_SIGMA_LOWER, KtLineType.CL, KtPos.LOWER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),	

	CALC_SIGMA_LOWER(StatisticCLKey.CALC_SIGMA_LOWER, KtLineType.CL, KtPos.LOWER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.CALC),
	CALC_NORM_SIGMA_LOWER(StatisticCLKey.CALC_NORM_SIGMA_LOWER, KtLineType.CL, KtPos.LOWER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.CALC),

	SIGMA_CENTER(StatisticCLKey.SIGMA_CENTER, KtLineType.CL, KtPos.CENTER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	NORM_SIGMA_CENTER(StatisticCLKey.NORM_SIGMA_CENTER, KtLineType.CL, KtPos.CENTER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),	

	CALC_SIGMA_CENTER(StatisticCLKey.CALC_SIGMA_CENTER, KtLineType.CL, KtPos.CENTER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.CALC),
	CALC_NORM_SIGMA_CENTER(StatisticCLKey.CALC_NORM_SIGMA_CENTER, KtLineType.CL, KtPos.CENTER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.CALC),

	/**
	 * Alarm keys have only UPPER and LOWER positions, so no alarm lookup here can match a CENTER
	 * key.
	 */
	SIGMA_UAL(StatisticCLKey.SIGMA_UAL, KtLineType.ALARM, KtPos.UPPER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	SIGMA_LAL(StatisticCLKey.SIGMA_LAL, KtLineType.ALARM, KtPos.LOWER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),

	NORM_SIGMA_UAL(StatisticCLKey.NORM_SIGMA_UAL, KtLineType.ALARM, KtPos.UPPER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),
	NORM_SIGMA_LAL(StatisticCLKey.NORM_SIGMA_LAL, KtLineType.ALARM, KtPos.LOWER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),

	CALC_SIGMA_UAL(StatisticCLKey.CALC_SIGMA_UAL, KtLineType.ALARM, KtPos.UPPER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.CALC),
	CALC_SIGMA_LAL(StatisticCLKey.CALC_SIGMA_LAL, KtLineType.ALARM, KtPos.LOWER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.CALC),

	CALC_NORM_SIGMA_UAL(StatisticCLKey.CALC_NORM_SIGMA_UAL, KtLineType.ALARM, KtPos.UPPER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.CALC),
	CALC_NORM_SIGMA_LAL(StatisticCLKey.CALC_NORM_SIGMA_LAL, KtLineType.ALARM, KtPos.LOWER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.CALC),

	/**
	 * The CKC control-limit keys are ACC only, so getAntiCkcKey on a CALC CH control-limit key
	 * such as CALC_SIGMA_UPPER finds no match and returns null.
	 */
	CKC_SIGMA_UPPER(CkcStatisticCLKey.CKC_SIGMA_UPPER, KtLineType.CL, KtPos.UPPER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.ACC),
	CKC_NORM_SIGMA_UPPER(CkcStatisticCLKey.CKC_NORM_SIGMA_UPPER, KtLineType.CL, KtPos.UPPER, KtChCkc.CKC, KtRealNorm.NORM, KtAccCalc.ACC),	

	CKC_SIGMA_LOWER(CkcStatisticCLKey.CKC_SIGMA_LOWER, KtLineType.CL, KtPos.LOWER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.ACC),
	CKC_NORM_SIGMA_LOWER(CkcStatisticCLKey.CKC_NORM_SIGMA_LOWER, KtLineType.CL, KtPos.LOWER, KtChCkc.CKC, KtRealNorm.NORM, KtAccCalc.ACC),	

	CKC_SIGMA_CENTER(CkcStatisticCLKey.CKC_SIGMA_CENTER, KtLineType.CL, KtPos.CENTER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.ACC),
	CKC_NORM_SIGMA_CENTER(CkcStatisticCLKey.CKC_NORM_SIGMA_CENTER, KtLineType.CL, KtPos.CENTER, KtChCkc.CKC, KtRealNorm.NORM, KtAccCalc.ACC),

	/**
	 * CKC alarm keys cover both ACC and CALC, so each CH alarm key above has a CKC partner; for
	 * CALC_NORM_SIGMA_LAL the lookup matches CKC_CALC_NORM_SIGMA_LAL.
	 */
	CKC_SIGMA_UAL(CkcStatisticCLKey.CKC_SIGMA_UAL, KtLineType.ALARM, KtPos.UPPER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.ACC),
	CKC_SIGMA_LAL(CkcStatisticCLKey.CKC_SIGMA_LAL, KtLineType.ALARM, KtPos.LOWER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.ACC),

	CKC_NORM_SIGMA_UAL(CkcStatisticCLKey.CKC_NORM_SIGMA_UAL, KtLineType.ALARM, KtPos.UPPER, KtChCkc.CKC, KtRealNorm.NORM, KtAccCalc.ACC),
	CKC_NORM_SIGMA_LAL(CkcStatisticCLKey.CKC_NORM_SIGMA_LAL, KtLineType.ALARM, KtPos.LOWER, KtChCkc.CKC, KtRealNorm.NORM, KtAccCalc.ACC),

	CKC_CALC_SIGMA_UAL(CkcStatisticCLKey.CKC_CALC_SIGMA_UAL, KtLineType.ALARM, KtPos.UPPER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.CALC),
	CKC_CALC_SIGMA_LAL(CkcStatisticCLKey.CKC_CALC_SIGMA_LAL, KtLineType.ALARM, KtPos.LOWER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.CALC),

	CKC_CALC_NORM_SIGMA_UAL(CkcStatisticCLKey.CKC_CALC_NORM_SIGMA_UAL, KtLineType.ALARM, KtPos.UPPER, KtChCkc.CKC, KtRealNorm.NORM, KtAccCalc.CALC),
	CKC_CALC_NORM_SIGMA_LAL(CkcStatisticCLKey.CKC_CALC_NORM_SIGMA_LAL, KtLineType.ALARM, KtPos.LOWER, KtChCkc.CKC, KtRealNorm.NORM, KtAccCalc.CALC),
	;

	/**
	 * Set once by the constructor from the constant's arguments and read only through the getters
	 * below.
	 */
	private ISpcK spcK;
	private KtLineType ktLineType;
	private KtPos ktPos;
	private KtChCkc ktChCkc;
	private KtRealNorm ktRealNorm;
	private KtAccCalc ktAccCalc;

	private SigmaK(final ISpcK theSpcK, final KtLineType theKtLineType, final KtPos theKtPos, final KtChCkc theKtChCkc,
			final KtRealNorm theKtRealNorm, final KtAccCalc theKtAccCalc) {
		spcK = theSpcK;
		ktLineType = theKtLineType;
		ktPos = theKtPos;
		ktChCkc = theKtChCkc;
		ktRealNorm = theKtRealNorm;
		ktAccCalc = theKtAccCalc;
	}
	
	/**
	 * Every constant reports the same chart. ChartK is returned where IsK declares IChartK, so
	 * ChartK must be an IChartK type.
	 */
	@Override
	public ChartK getChart() {
		return ChartK.SIGMA;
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

	/**
	 * Scans only this enum's constants, so the result is a SigmaK or null. For example,
	 * NORM_SIGMA_UAL yields SIGMA_UAL, the REAL key that also has ALARM, UPPER, CH and ACC.
	 */
	@Override
	public IsK getAntiNormKey() {
		return KeyUtilities.getAntiNormKey(this, SigmaK.values());
	}

	/**
	 * Yields the key with the opposite CH/CKC kind and the same other four values, so SIGMA_CENTER
	 * gives CKC_SIGMA_CENTER. It returns null when none exists, as for SV or any CALC
	 * control-limit key.
	 */
	@Override
	public IsK getAntiCkcKey() {
		return KeyUtilities.getAntiCkcKey(this, SigmaK.values());
	}
}
