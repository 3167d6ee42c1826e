/*
 * Defines a closed set of 22 line keys for the EWMA sigma chart. Each key pairs an SPC key from
 * one of four source enums with five classification attributes. The attributes are line type,
 * position, plain or CKC, real or normalised, and accumulated or calculated. The getters let
 * callers filter or group keys without knowing the wrapped key. The two counterpart lookups pass
 * the whole constant set to KeyUtilities, so both depend on the attribute combinations declared
 * here.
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

public enum EwmaSigmaK implements IsK {

	/**
	 * The four value-line constants leave position null because a plotted value has no upper,
	 * lower or center place. They differ only in the CH/CKC and REAL/NORM attributes.
	 */
	EWMA_S					( //MovingKey
			MovingKey.EWMA_S,
			KtLineType.VALUE,
			null,
			KtChCkc.CH,
			KtRealNorm.REAL,
			KtAccCalc.ACC
		),
	NORM_EWMA_S					( //MovingKey
			MovingKey.NORM_EWMA_S,
			KtLineType.VALUE,
			null,
			KtChCkc.CH,
			KtRealNorm.NORM,
			KtAccCalc.ACC
		),
	CKC_EWMA_S	( //CkcMovingKey	
			CkcMovingKey.CKC_EWMA_S,
			KtLineType.VALUE,
			null,
			KtChCkc.CKC,
			KtRealNorm.REAL,
			KtAccCalc.ACC
		),
	CKC_NORM_EWMA_S	( //CkcMovingKey
			CkcMovingKey.CKC_NORM_EWMA_S,
			KtLineType.VALUE,
			null,
			KtChCkc.CKC,
			KtRealNorm.NORM,
			KtAccCalc.ACC
		),	
	
	/**
	 * Control-line constants for the plain chart come in groups of four per position: REAL and
	 * NORM, each in an ACC and a CALC form. For example, EWMA_SIGMA_UPPER and
	 * NORM_EWMA_SIGMA_UPPER match in every attribute except real/norm.
	 */
	EWMA_SIGMA_UPPER			( //MovingCLKey
			MovingCLKey.EWMA_SIGMA_UPPER,
			KtLineType.CL,
			KtPos.UPPER,
			KtChCkc.CH,
			KtRealNorm.REAL,
			KtAccCalc.ACC
		),
	NORM_EWMA_SIGMA_UPPER		( //MovingCLKey
			MovingCLKey.NORM_EWMA_SIGMA_UPPER,
			KtLineType.CL,
			KtPos.UPPER,
			KtChCkc.CH,
			KtRealNorm.NORM,
			KtAccCalc.ACC
		),	
	/**
	 * CALC occurs only on CH control lines. No CKC constant uses it, so a CALC key here has no CKC
	 * twin with otherwise equal attributes.
	 */
	CALC_EWMA_SIGMA_UPPER		( //MovingCLKey
			MovingCLKey.CALC_EWMA_SIGMA_UPPER,
			KtLineType.CL,
			KtPos.UPPER,
			KtChCkc.CH,
			KtRealNorm.REAL,
			KtAccCalc.CALC
		),
	CALC_NORM_EWMA_SIGMA_UPPER	( //MovingCLKey
			MovingCLKey.CALC_NORM_EWMA_SIGMA_UPPER,
			KtLineType.CL,
			KtPos.UPPER,
			KtChCkc.CH,
			KtRealNorm.NORM,
			KtAccCalc.CALC
		),
	
	EWMA_SIGMA_LOWER			( //MovingCLKey
			MovingCLKey.EWMA_SIGMA_LOWER,
			KtLineType.CL,
			KtPos.LOWER,
			KtChCkc.CH,
			KtRealNorm.REAL,
			KtAccCalc.ACC
		),
	NORM_EWMA_SIGMA_LOWER		( //MovingCLKey
			MovingCLKey.NORM_EWMA_SIGMA_LOWER,
			KtLineType.CL,
			KtPos.LOWER,
			KtChCkc.CH,
			KtRealNorm.NORM,
			KtAccCalc.ACC
		),	
	CALC_EWMA_SIGMA_LOWER		( //MovingCLKey
			MovingCLKey.CALC_EWMA_SIGMA_LOWER,
			KtLineType.CL,
			KtPos.LOWER,
			KtChCkc.CH,
			KtRealNorm.REAL,
			KtAccCalc.CALC
		),
	CALC_NORM_EWMA_SIGMA_LOWER	( //MovingCLKey
			MovingCLKey.CALC_NORM_EWMA_SIGMA_LOWER,
			KtLineType.CL,
			KtPos.LOWER,
			KtChCkc.CH,
			KtRealNorm.NORM,
			KtAccCalc.CALC
		),
	
	EWMA_SIGMA_CENTER			( //MovingCLKey
			MovingCLKey.EWMA_SIGMA_CENTER,
			KtLineType.CL,
			KtPos.CENTER,
			KtChCkc.CH,
			KtRealNorm.REAL,
			KtAccCalc.ACC
		),
	NORM_EWMA_SIGMA_CENTER		( //MovingCLKey
			MovingCLKey.NORM_EWMA_SIGMA_CENTER,
			KtLineType.CL,
			KtPos.CENTER,
			KtChCkc.CH,
			KtRealNorm.NORM,
			KtAccCalc.ACC
		),
	CALC_EWMA_SIGMA_CENTER		( //MovingCLKey
			MovingCLKey.CALC_EWMA_SIGMA_CENTER,
			KtLineType.CL,
			KtPos.CENTER,
			KtChCkc.CH,
			KtRealNorm.REAL,
			KtAccCalc.CALC
		),
	CALC_NORM_EWMA_SIGMA_CENTER	( //MovingCLKey
			MovingCLKey.CALC_NORM_EWMA_SIGMA_CENTER,
			KtLineType.CL,
			KtPos.CENTER,
			KtChCkc.CH,
			KtRealNorm.NORM,
			KtAccCalc.CALC
		),		

	/**
	 * CKC control lines exist only in ACC form, giving six constants: three positions, each in
	 * REAL and NORM.
	 */
	CKC_EWMA_SIGMA_UPPER		( //CkcMovingCLKey
			CkcMovingCLKey.CKC_EWMA_SIGMA_UPPER,
			KtLineType.CL,
			KtPos.UPPER,
			KtChCkc.CKC,
			KtRealNorm.REAL,
			KtAccCalc.ACC
		),	
	CKC_NORM_EWMA_SIGMA_UPPER	( //CkcMovingCLKey
			CkcMovingCLKey.CKC_NORM_EWMA_SIGMA_UPPER,
			KtLineType.CL,
			KtPos.UPPER,
			KtChCkc.CKC,
			KtRealNorm.NORM,
			KtAccCalc.ACC
		),	
	CKC_EWMA_SIGMA_LOWER		( //CkcMovingCLKey
			CkcMovingCLKey.CKC_EWMA_SIGMA_LOWER,
			KtLineType.CL,
			KtPos.LOWER,
			KtChCkc.CKC,
			KtRealNorm.REAL,
			KtAccCalc.ACC
		),	
	CKC_NORM_EWMA_SIGMA_LOWER	( //CkcMovingCLKey
			CkcMovingCLKey.CKC_NORM_EWMA_SIGMA_LOWER,
			KtLineType.CL,
			KtPos.LOWER,
			KtChCkc.CKC,
			KtRealNorm.NORM,
			KtAccCalc.ACC
		),	
	CKC_EWMA_SIGMA_CENTER		( //CkcMovingCLKey
			CkcMovingCLKey.CKC_EWMA_SIGMA_CENTER,
			KtLineType.CL,
			KtPos.CENTER,
			KtChCkc.CKC,
			KtRealNorm.REAL,
			KtAccCalc.ACC
		),
	CKC_NORM_EWMA_SIGMA_CENTER	( //CkcMovingCLKey,
			CkcMovingCLKey.CKC_NORM_EWMA_SIGMA_CENTER,
			KtLineType.CL,
			KtPos.CENTER,
			KtChCkc.CKC,
			KtRealNorm.NORM,
			KtAccCalc.ACC
		);
	
	/**
	 * Declared as the ISpcK interface so that constants wrapping different source enums can share
	 * one field.
	 */
	private ISpcK			spcK;
	private KtLineType		ktLineType;
	/**
	 * Null for every VALUE constant, so callers of getPos must handle null before switching on it.
	 */
	private KtPos			ktPos;
	private KtChCkc			ktChCkc;
	private KtRealNorm		ktRealNorm;
	private KtAccCalc		ktAccCalc;
	
	/**
	 * Stores the arguments without checking them, so a consistent combination depends entirely on
	 * the constant declarations above.
	 */
	EwmaSigmaK(
			ISpcK		theSpcK,
			KtLineType	theKtLineType,
			KtPos		theKtPos,
			KtChCkc		theKtChCkc,
			KtRealNorm	theKtRealNorm,
			KtAccCalc	theKtAccCalc
		) {
		spcK		= theSpcK;	
		ktLineType	= theKtLineType;
		ktPos		= theKtPos;
		ktChCkc		= theKtChCkc;
		ktRealNorm	= theKtRealNorm;
		ktAccCalc	= theKtAccCalc;
	
	}


	/**
	 * Fixed for all constants, since every key in this enum belongs to the same chart.
	 */
	public ChartK getChart() {
		return ChartK.EWMA_SIGMA;
	}


	public ISpcK _talriro_internal_only_getSpcK() {
		return spcK;
	}


	public KtLineType getLineType() {
		return ktLineType;
	}


	public KtPos getPos() {
		return ktPos;
	}


	public KtChCkc getChCkcType() {
		return ktChCkc;
	}


	public KtRealNorm getRealNormType() {
		return ktRealNorm;
	}


	public KtAccCalc getAccCalcType() {
		return ktAccCalc;
	}

	
	@Override
	public IsK getAntiNormKey() {
		// Hands over values(), a fresh array of all 22 constants on each call, as the candidate
		// set for the counterpart search.
		return KeyUtilities.getAntiNormKey( this, values() );
	}

	
	@Override
	public IsK getAntiCkcKey() {
		// Uses the same candidate set as the norm lookup.
		return KeyUtilities.getAntiCkcKey( this, values() );
	}	
	
}
