/*
 * Defines the 22 line keys of the moving-average chart. Each key binds an SPC key to five
 * attributes: value or control line, position, plain or CKC, real or normalised, and accumulated
 * or calculated. The layout matches the EWMA sigma keys: four value keys, twelve plain control
 * lines and six CKC control lines. The getters expose the attributes. The two anti-key methods
 * delegate to KeyUtilities with this constant and the full constant array.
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

public enum MaK implements IsK {

	/**
	 * Value keys carry a null position. They cover each CH/CKC and REAL/NORM combination exactly
	 * once, all as ACC.
	 */
	MA			( //MovingKey
			MovingKey.MA,
			KtLineType.VALUE, 
			null,
			KtChCkc.CH, 
			KtRealNorm.REAL,
			KtAccCalc.ACC
		),
	NORM_MA		( //MovingKey
			MovingKey.NORM_MA,
			KtLineType.VALUE, 
			null,
			KtChCkc.CH, 
			KtRealNorm.NORM,
			KtAccCalc.ACC
		),
	CKC_MA		( //CkcMovingKey
			CkcMovingKey.CKC_MA,
			KtLineType.VALUE, 
			null,
			KtChCkc.CKC, 
			KtRealNorm.REAL,
			KtAccCalc.ACC
		),		
	CKC_NORM_MA	( //CkcMovingKey
			CkcMovingKey.CKC_NORM_MA,
			KtLineType.VALUE, 
			null,
			KtChCkc.CKC, 
			KtRealNorm.NORM,
			KtAccCalc.ACC
		),

	/**
	 * For each position there are REAL and NORM keys in ACC and CALC form. For example, MA_UPPER
	 * differs from CALC_MA_UPPER only in the accumulate/calculate attribute and the wrapped key.
	 */
	MA_UPPER	( //MovingCLKey
			MovingCLKey.MA_UPPER,
			KtLineType.CL, 
			KtPos.UPPER,
			KtChCkc.CH, 
			KtRealNorm.REAL,
			KtAccCalc.ACC
		),
	NORM_MA_UPPER	( //MovingCLKey
			MovingCLKey.NORM_MA_UPPER,
			KtLineType.CL, 
			KtPos.UPPER,
			KtChCkc.CH, 
			KtRealNorm.NORM,
			KtAccCalc.ACC
		),
	CALC_MA_UPPER	( //MovingCLKey
			MovingCLKey.CALC_MA_UPPER,
			KtLineType.CL, 
			KtPos.UPPER,
			KtChCkc.CH, 
			KtRealNorm.REAL,
			KtAccCalc.CALC
		),
	CALC_NORM_MA_UPPER	( //MovingCLKey
			MovingCLKey.CALC_NORM_MA_UPPER,
			KtLineType.CL, 
			KtPos.UPPER,
			KtChCkc.CH, 
			KtRealNorm.NORM,
			KtAccCalc.CALC
		),

	MA_LOWER( //MovingCLKey
			MovingCLKey.MA_LOWER,
			KtLineType.CL, 
			KtPos.LOWER,
			KtChCkc.CH, 
			KtRealNorm.REAL,
			KtAccCalc.ACC
		),
	NORM_MA_LOWER( //MovingCLKey
			MovingCLKey.NORM_MA_LOWER,
			KtLineType.CL, 
			KtPos.LOWER,
			KtChCkc.CH, 
			KtRealNorm.NORM,
			KtAccCalc.ACC
		),
	CALC_MA_LOWER( //MovingCLKey
			MovingCLKey.CALC_MA_LOWER,
			KtLineType.CL, 
			KtPos.LOWER,
			KtChCkc.CH, 
			KtRealNorm.REAL,
			KtAccCalc.CALC
		),
	CALC_NORM_MA_LOWER( //MovingCLKey
			MovingCLKey.CALC_NORM_MA_LOWER,
			KtLineType.CL, 
			KtPos.LOWER,
			KtChCkc.CH, 
			KtRealNorm.NORM,
			KtAccCalc.CALC
		),
	
	MA_CENTER( //MovingCLKey
			MovingCLKey.MA_CENTER,
			KtLineType.CL, 
			KtPos.CENTER,
			KtChCkc.CH, 
			KtRealNorm.REAL,
			KtAccCalc.ACC
		),
	
	NORM_MA_CENTER( //MovingCLKey
			MovingCLKey.NORM_MA_CENTER,
			KtLineType.CL, 
			KtPos.CENTER,
			KtChCkc.CH, 
			KtRealNorm.NORM,
			KtAccCalc.ACC
		),
	
	CALC_MA_CENTER( //MovingCLKey
			MovingCLKey.CALC_MA_CENTER,
			KtLineType.CL, 
			KtPos.CENTER,
			KtChCkc.CH, 
			KtRealNorm.REAL,
			KtAccCalc.CALC
		),
	
	CALC_NORM_MA_CENTER( //MovingCLKey
			MovingCLKey.CALC_NORM_MA_CENTER,
			KtLineType.CL, 
			KtPos.CENTER,
			KtChCkc.CH, 
			KtRealNorm.NORM,
			KtAccCalc.CALC
		),
	
	/**
	 * The CKC control lines are all ACC. The CALC_ keys above therefore have no CKC entry with
	 * otherwise matching attributes.
	 */
	CKC_MA_UPPER( //CkcMovingCLKey
			CkcMovingCLKey.CKC_MA_UPPER,
			KtLineType.CL, 
			KtPos.UPPER,
			KtChCkc.CKC, 
			KtRealNorm.REAL,
			KtAccCalc.ACC
		),	
	
	CKC_NORM_MA_UPPER( //CkcMovingCLKey
			CkcMovingCLKey.CKC_NORM_MA_UPPER,
			KtLineType.CL, 
			KtPos.UPPER,
			KtChCkc.CKC, 
			KtRealNorm.NORM,
			KtAccCalc.ACC
		),	
	
	CKC_MA_LOWER( //CkcMovingCLKey
			CkcMovingCLKey.CKC_MA_LOWER,
			KtLineType.CL, 
			KtPos.LOWER,
			KtChCkc.CKC, 
			KtRealNorm.REAL,
			KtAccCalc.ACC
		),	
	CKC_NORM_MA_LOWER( //CkcMovingCLKey
			CkcMovingCLKey.CKC_NORM_MA_LOWER,
			KtLineType.CL, 
			KtPos.LOWER,
			KtChCkc.CKC, 
			KtRealNorm.NORM,
			KtAccCalc.ACC
		),	
	
	CKC_MA_CENTER( //CkcMovingCLKey
			CkcMovingCLKey.CKC_MA_CENTER,
			KtLineType.CL, 
			KtPos.CENTER,
			KtChCkc.CKC, 
			KtRealNorm.REAL,
			KtAccCalc.ACC
		),
	CKC_NORM_MA_CENTER( //CkcMovingCLKey
			CkcMovingCLKey.CKC_NORM_MA_CENTER,
			KtLineType.CL, 
			KtPos.CENTER,
			KtChCkc.CKC, 
			KtRealNorm.NORM,
			KtAccCalc.ACC
		);
	
	/**
	 * Typed as ISpcK because the wrapped keys come from four different enums.
	 */
	private ISpcK			spcK;
	private KtLineType		ktLineType;
	/**
	 * Null for the value keys MA, NORM_MA, CKC_MA and CKC_NORM_MA.
	 */
	private KtPos			ktPos;
	private KtChCkc			ktChCkc;
	private KtRealNorm		ktRealNorm;
	private KtAccCalc		ktAccCalc;
	
	
	/**
	 * Assigns the arguments unchanged, with no validation of the combination.
	 */
	MaK(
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
	 * Every constant reports the same chart.
	 */
	public ChartK getChart() {
		return ChartK.MA;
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
		// The full set from values() is passed in, so any constant added above joins the
		// candidates automatically.
		return KeyUtilities.getAntiNormKey( this, values() );
	}

	
	@Override
	public IsK getAntiCkcKey() {
		// Takes the same inputs as getAntiNormKey. Only the KeyUtilities method differs.
		return KeyUtilities.getAntiCkcKey( this, values() );
	}

}
