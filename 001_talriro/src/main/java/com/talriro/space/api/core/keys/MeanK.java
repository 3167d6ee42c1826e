/*
 * Defines the fixed set of keys for the mean chart, where each constant pairs a key from the chart
 * package's SPC key types with five classifiers: line type, position, CH or CKC, real or
 * normalized, and ACC or CALC. The getters return these stored values unchanged, and getChart
 * reports ChartK.MEAN for every constant. The two counterpart lookups pass the current constant
 * and the full values() array to KeyUtilities, so callers can move between sibling keys that
 * differ in one classifier. No method here changes any field after construction.
 */
package com.talriro.space.api.core.keys;

import com.talriro.chart.spc.keys.CkcSpecKey;
import com.talriro.chart.spc.keys.CkcStatisticCLKey;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.SpecKey;
import com.talriro.chart.spc.keys.StatisticCLKey;
import com.talriro.chart.spc.keys.StatisticKey;
import com.talriro.space.api.core.keysys.IsK;
import com.talriro.space.api.core.keysys.KeyUtilities;
import com.talriro.space.api.core.keysys.KtAccCalc;
import com.talriro.space.api.core.keysys.KtChCkc;
import com.talriro.space.api.core.keysys.KtLineType;
import com.talriro.space.api.core.keysys.KtPos;
import com.talriro.space.api.core.keysys.KtRealNorm;

/**
 * Every constant passes six arguments to the private constructor, so adding a key means picking
 * all five classifiers explicitly; a wrong classifier changes what the getters report and which
 * counterpart KeyUtilities is given to match against.
 */
public enum MeanK implements IsK{

	/**
	 * The three data-value keys are the only constants with a null position, so getPos returns
	 * null for them and callers reading the position must handle that case. NORM_MV and
	 * NORM_MV_RAW carry identical classifiers and differ only in their SPC key.
	 */
	MV(StatisticKey.MV, KtLineType.VALUE, null, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	NORM_MV(StatisticKey.NORM_MV, KtLineType.VALUE, null, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),
	NORM_MV_RAW(StatisticKey.NORM_MV_RAW, KtLineType.VALUE, null, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),

	/**
	 * The SPC key alone does not identify a constant: SpecKey.UPPER, LOWER and TARGET are shared
	 * with the CKC_MEAN_*_SPEC constants below, which differ only by KtChCkc.CKC. Any reverse
	 * lookup from an SPC key must therefore also compare the CH/CKC classifier.
	 */
	MEAN_UPPER_SPEC(SpecKey.UPPER, KtLineType.SPEC, KtPos.UPPER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	MEAN_LOWER_SPEC(SpecKey.LOWER, KtLineType.SPEC, KtPos.LOWER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	MEAN_TARGET_SPEC(SpecKey.TARGET, KtLineType.SPEC, KtPos.CENTER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	/**
	 * Among the spec lines, only the two target keys are marked CALC; upper and lower spec limits
	 * are ACC in every variant, and the CKC spec group has no CALC target at all.
	 */
	MEAN_TARGET_CALC(SpecKey.TARGET_CALC, KtLineType.SPEC, KtPos.CENTER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.CALC),

	NORM_MEAN_UPPER_SPEC(SpecKey.NORM_MEAN_UPPER, KtLineType.SPEC, KtPos.UPPER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),
	NORM_MEAN_LOWER_SPEC(SpecKey.NORM_MEAN_LOWER, KtLineType.SPEC, KtPos.LOWER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),
	NORM_MEAN_TARGET_SPEC(SpecKey.NORM_MEAN_TARGET, KtLineType.SPEC, KtPos.CENTER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),
	NORM_MEAN_TARGET_CALC(SpecKey.NORM_MEAN_TARGET_CALC, KtLineType.SPEC, KtPos.CENTER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.CALC),

	/**
	 * These reuse the plain SpecKey values rather than CkcSpecKey ones, so only the KtChCkc
	 * argument separates them from the CH spec keys above.
	 */
	CKC_MEAN_UPPER_SPEC(SpecKey.UPPER, KtLineType.SPEC, KtPos.UPPER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.ACC),
	CKC_MEAN_LOWER_SPEC(SpecKey.LOWER, KtLineType.SPEC, KtPos.LOWER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.ACC),
	CKC_MEAN_TARGET_SPEC(SpecKey.TARGET, KtLineType.SPEC, KtPos.CENTER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.ACC),


	/**
	 * The normalized CKC spec keys come from CkcSpecKey, unlike their real-valued CKC siblings,
	 * which reuse SpecKey.
	 */
	CKC_NORM_MEAN_UPPER_SPEC(CkcSpecKey.CKC_NORM_MEAN_UPPER, KtLineType.SPEC, KtPos.UPPER, KtChCkc.CKC, KtRealNorm.NORM, KtAccCalc.ACC),
	CKC_NORM_MEAN_LOWER_SPEC(CkcSpecKey.CKC_NORM_MEAN_LOWER, KtLineType.SPEC, KtPos.LOWER, KtChCkc.CKC, KtRealNorm.NORM, KtAccCalc.ACC),
	CKC_NORM_MEAN_TARGET_SPEC(CkcSpecKey.CKC_NORM_MEAN_TARGET, KtLineType.SPEC, KtPos.CENTER, KtChCkc.CKC, KtRealNorm.NORM, KtAccCalc.ACC),
	
	/**
	 * Extended spec limits have only upper and lower positions, only CH variants and only ACC
	 * variants.
	 */
	MEAN_EXT_UPPER(SpecKey.MEAN_EXT_UPPER, KtLineType.EXT_SPEC, KtPos.UPPER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	MEAN_EXT_LOWER(SpecKey.MEAN_EXT_LOWER, KtLineType.EXT_SPEC, KtPos.LOWER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	NORM_MEAN_EXT_UPPER(SpecKey.NORM_MEAN_EXT_UPPER, KtLineType.EXT_SPEC, KtPos.UPPER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),
	NORM_MEAN_EXT_LOWER(SpecKey.NORM_MEAN_EXT_LOWER, KtLineType.EXT_SPEC, KtPos.LOWER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),

	/**
	 * Control-limit groups follow a grid: for each position there is a real, normalized, CALC real
	 * and CALC normalized key, giving four CH keys per position.
	 */
	MEAN_UPPER(StatisticCLKey.MEAN_UPPER, KtLineType.CL, KtPos.UPPER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	NORM_MEAN_UPPER(StatisticCLKey.NORM_MEAN_UPPER, KtLineType.CL, KtPos.UPPER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),
	CALC_MEAN_UPPER(StatisticCLKey.CALC_MEAN_UPPER, KtLineType.CL, KtPos.UPPER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.CALC),
	CALC_NORM_MEAN_UPPER(StatisticCLKey.CALC_NORM_MEAN_UPPER, KtLineType.CL, KtPos.UPPER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.CALC),

	MEAN_LOWER(StatisticCLKey.MEAN_LOWER, KtLineType.CL, KtPos.LOWER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	NORM_MEAN_LOWER(StatisticCLKey.NORM_MEAN_LOWER, KtLineType.CL, KtPos.LOWER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),
	CALC_MEAN_LOWER(StatisticCLKey.CALC_MEAN_LOWER, KtLineType.CL, KtPos.LOWER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.CALC),
	CALC_NORM_MEAN_LOWER(StatisticCLKey.CALC_NORM_MEAN_LOWER, KtLineType.CL, KtPos.LOWER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.CALC),

	MEAN_CENTER(StatisticCLKey.MEAN_CENTER, KtLineType.CL, KtPos.CENTER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	NORM_MEAN_CENTER(StatisticCLKey.NORM_MEAN_CENTER, KtLineType.CL, KtPos.CENTER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),
	CALC_MEAN_CENTER(StatisticCLKey.CALC_MEAN_CENTER, KtLineType.CL, KtPos.CENTER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.CALC),
	CALC_NORM_MEAN_CENTER(StatisticCLKey.CALC_NORM_MEAN_CENTER, KtLineType.CL, KtPos.CENTER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.CALC),

	/**
	 * The zone A and zone C keys have upper and lower positions only, in real and normalized ACC
	 * forms; the center position belongs to the CL line type alone.
	 */
	MEAN_ZONE_A_UPPER(StatisticCLKey.MEAN_ZONE_A_UPPER, KtLineType.ZONE_A, KtPos.UPPER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	NORM_MEAN_ZONE_A_UPPER(StatisticCLKey.NORM_MEAN_ZONE_A_UPPER, KtLineType.ZONE_A, KtPos.UPPER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),
	MEAN_ZONE_A_LOWER(StatisticCLKey.MEAN_ZONE_A_LOWER, KtLineType.ZONE_A, KtPos.LOWER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	NORM_MEAN_ZONE_A_LOWER(StatisticCLKey.NORM_MEAN_ZONE_A_LOWER, KtLineType.ZONE_A, KtPos.LOWER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),

	MEAN_ZONE_C_UPPER(StatisticCLKey.MEAN_ZONE_C_UPPER, KtLineType.ZONE_C, KtPos.UPPER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	NORM_MEAN_ZONE_C_UPPER(StatisticCLKey.NORM_MEAN_ZONE_C_UPPER, KtLineType.ZONE_C, KtPos.UPPER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),
	MEAN_ZONE_C_LOWER(StatisticCLKey.MEAN_ZONE_C_LOWER, KtLineType.ZONE_C, KtPos.LOWER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	NORM_MEAN_ZONE_C_LOWER(StatisticCLKey.NORM_MEAN_ZONE_C_LOWER, KtLineType.ZONE_C, KtPos.LOWER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),

	/**
	 * Alarm keys repeat the control-limit grid with upper and lower positions only, giving eight
	 * CH alarm keys.
	 */
	MEAN_UAL(StatisticCLKey.MEAN_UAL, KtLineType.ALARM, KtPos.UPPER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	MEAN_LAL(StatisticCLKey.MEAN_LAL, KtLineType.ALARM, KtPos.LOWER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.ACC),
	
	NORM_MEAN_UAL(StatisticCLKey.NORM_MEAN_UAL, KtLineType.ALARM, KtPos.UPPER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),
	NORM_MEAN_LAL(StatisticCLKey.NORM_MEAN_LAL, KtLineType.ALARM, KtPos.LOWER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.ACC),
	
	CALC_MEAN_UAL(StatisticCLKey.CALC_MEAN_UAL, KtLineType.ALARM, KtPos.UPPER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.CALC),
	CALC_MEAN_LAL(StatisticCLKey.CALC_MEAN_LAL, KtLineType.ALARM, KtPos.LOWER, KtChCkc.CH, KtRealNorm.REAL, KtAccCalc.CALC),
	CALC_NORM_MEAN_UAL(StatisticCLKey.CALC_NORM_MEAN_UAL, KtLineType.ALARM, KtPos.UPPER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.CALC),
	CALC_NORM_MEAN_LAL(StatisticCLKey.CALC_NORM_MEAN_LAL, KtLineType.ALARM, KtPos.LOWER, KtChCkc.CH, KtRealNorm.NORM, KtAccCalc.CALC),

	
	/**
	 * The CKC control-limit and zone keys come from CkcStatisticCLKey and exist only as ACC; CALC
	 * variants on the CKC side appear only for the alarm keys.
	 */
	CKC_MEAN_UPPER(CkcStatisticCLKey.CKC_MEAN_UPPER, KtLineType.CL, KtPos.UPPER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.ACC),
	CKC_NORM_MEAN_UPPER(CkcStatisticCLKey.CKC_NORM_MEAN_UPPER, KtLineType.CL, KtPos.UPPER, KtChCkc.CKC, KtRealNorm.NORM, KtAccCalc.ACC),

	CKC_MEAN_LOWER(CkcStatisticCLKey.CKC_MEAN_LOWER, KtLineType.CL, KtPos.LOWER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.ACC),
	CKC_NORM_MEAN_LOWER(CkcStatisticCLKey.CKC_NORM_MEAN_LOWER, KtLineType.CL, KtPos.LOWER, KtChCkc.CKC, KtRealNorm.NORM, KtAccCalc.ACC),

	CKC_MEAN_CENTER(CkcStatisticCLKey.CKC_MEAN_CENTER, KtLineType.CL, KtPos.CENTER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.ACC),
	CKC_NORM_MEAN_CENTER(CkcStatisticCLKey.CKC_NORM_MEAN_CENTER, KtLineType.CL, KtPos.CENTER, KtChCkc.CKC, KtRealNorm.NORM, KtAccCalc.ACC),

	CKC_MEAN_ZONE_A_UPPER(CkcStatisticCLKey.CKC_MEAN_ZONE_A_UPPER, KtLineType.ZONE_A, KtPos.UPPER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.ACC),
	CKC_NORM_MEAN_ZONE_A_UPPER(CkcStatisticCLKey.CKC_NORM_MEAN_ZONE_A_UPPER, KtLineType.ZONE_A, KtPos.UPPER, KtChCkc.CKC, KtRealNorm.NORM, KtAccCalc.ACC),
	CKC_MEAN_ZONE_A_LOWER(CkcStatisticCLKey.CKC_MEAN_ZONE_A_LOWER, KtLineType.ZONE_A, KtPos.LOWER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.ACC),
	CKC_NORM_MEAN_ZONE_A_LOWER(CkcStatisticCLKey.CKC_NORM_MEAN_ZONE_A_LOWER, KtLineType.ZONE_A, KtPos.LOWER, KtChCkc.CKC, KtRealNorm.NORM, KtAccCalc.ACC),

	CKC_MEAN_ZONE_C_UPPER(CkcStatisticCLKey.CKC_MEAN_ZONE_C_UPPER, KtLineType.ZONE_C, KtPos.UPPER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.ACC),
	CKC_NORM_MEAN_ZONE_C_UPPER(CkcStatisticCLKey.CKC_NORM_MEAN_ZONE_C_UPPER, KtLineType.ZONE_C, KtPos.UPPER, KtChCkc.CKC, KtRealNorm.NORM, KtAccCalc.ACC),
	CKC_MEAN_ZONE_C_LOWER(CkcStatisticCLKey.CKC_MEAN_ZONE_C_LOWER, KtLineType.ZONE_C, KtPos.LOWER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.ACC),
	CKC_NORM_MEAN_ZONE_C_LOWER(CkcStatisticCLKey.CKC_NORM_MEAN_ZONE_C_LOWER, KtLineType.ZONE_C, KtPos.LOWER, KtChCkc.CKC, KtRealNorm.NORM, KtAccCalc.ACC),
	
	CKC_MEAN_UAL(CkcStatisticCLKey.CKC_MEAN_UAL, KtLineType.ALARM, KtPos.UPPER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.ACC),
	CKC_MEAN_LAL(CkcStatisticCLKey.CKC_MEAN_LAL, KtLineType.ALARM, KtPos.LOWER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.ACC),

	CKC_NORM_MEAN_UAL(CkcStatisticCLKey.CKC_NORM_MEAN_UAL, KtLineType.ALARM, KtPos.UPPER, KtChCkc.CKC, KtRealNorm.NORM, KtAccCalc.ACC),
	CKC_NORM_MEAN_LAL(CkcStatisticCLKey.CKC_NORM_MEAN_LAL, KtLineType.ALARM, KtPos.LOWER, KtChCkc.CKC, KtRealNorm.NORM, KtAccCalc.ACC),
	
	/**
	 * The CKC CALC alarm keys complete the real/normalized by ACC/CALC grid for CKC alarms,
	 * matching the eight CH alarm keys.
	 */
	CKC_CALC_MEAN_UAL(CkcStatisticCLKey.CKC_CALC_MEAN_UAL, KtLineType.ALARM, KtPos.UPPER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.CALC),
	CKC_CALC_MEAN_LAL(CkcStatisticCLKey.CKC_CALC_MEAN_LAL, KtLineType.ALARM, KtPos.LOWER, KtChCkc.CKC, KtRealNorm.REAL, KtAccCalc.CALC),
	
	CKC_CALC_NORM_MEAN_UAL(CkcStatisticCLKey.CKC_CALC_NORM_MEAN_UAL, KtLineType.ALARM, KtPos.UPPER, KtChCkc.CKC, KtRealNorm.NORM, KtAccCalc.CALC),
	CKC_CALC_NORM_MEAN_LAL(CkcStatisticCLKey.CKC_CALC_NORM_MEAN_LAL, KtLineType.ALARM, KtPos.LOWER, KtChCkc.CKC, KtRealNorm.NORM, KtAccCalc.CALC),
	;
	

	/**
	 * The six fields are assigned once by the constructor and only read by the getters below; spcK
	 * is exposed solely through the internal-only accessor.
	 */
	private ISpcK spcK;
	private KtLineType ktLineType;
	private KtPos ktPos;
	private KtChCkc ktChCkc;
	private KtRealNorm ktRealNorm;
	private KtAccCalc ktAccCalc;
	
	/**
	 * Arguments are stored as given without checks, which is how the value keys keep a null
	 * position.
	 */
	private MeanK(ISpcK theSpcK, KtLineType theKtLineType, KtPos theKtPos, KtChCkc theKtChCkc, KtRealNorm theKtRealNorm, KtAccCalc theKtAccCalc) {
		this.spcK = theSpcK;
		this.ktLineType = theKtLineType;
		this.ktPos = theKtPos;
		this.ktChCkc = theKtChCkc;
		this.ktRealNorm = theKtRealNorm;
		this.ktAccCalc = theKtAccCalc;
	}
	
	/**
	 * The chart is fixed for the whole enum rather than stored per constant, so every key reports
	 * the mean chart.
	 */
	@Override
	public ChartK getChart() {
		return ChartK.MEAN;
	}
	
	/**
	 * Returns the SPC key given at construction, which may be shared with another constant as
	 * noted on the spec groups.
	 */
	@Override
	public ISpcK _talriro_internal_only_getSpcK() {
		return this.spcK;
	}

	@Override
	public KtLineType getLineType() { 
		return this.ktLineType;
	}
	/**
	 * Returns null for MV, NORM_MV and NORM_MV_RAW, since those constants were built with a null
	 * position.
	 */
	@Override
	public KtPos getPos() {
		return this.ktPos;
	}
	@Override
	public KtChCkc getChCkcType() {
		return this.ktChCkc;
	}
	@Override
	public KtRealNorm getRealNormType() {
		return this.ktRealNorm;
	}


	@Override
	public KtAccCalc getAccCalcType() {
		return this.ktAccCalc;
	}
	
	/**
	 * KeyUtilities receives this constant and every MeanK constant in declaration order, so the
	 * candidates it can choose from are limited to this enum; the match rule itself is decided
	 * there.
	 */
	@Override
	public IsK getAntiNormKey() {
		return KeyUtilities.getAntiNormKey(this, values());
	}
	/**
	 * Uses the same pattern as the normalization lookup, passing the full constant set so the
	 * CH/CKC counterpart is searched among mean keys only.
	 */
	@Override
	public IsK getAntiCkcKey() {
		return KeyUtilities.getAntiCkcKey(this, values());
	}

	
}
