/*
 * Describes a chart key by its chart, five classification values, its REAL/NORM and CH/CKC
 * partners and the wrapped ISpcK key.
 */
package com.talriro.space.api.core.keysys;

import com.talriro.chart.spc.keys.ISpcK;

public interface IsK {

	IChartK getChart();
	
	KtLineType getLineType();
	KtPos getPos();
	
	KtChCkc getChCkcType();
	KtRealNorm getRealNormType();
	KtAccCalc getAccCalcType();
	
	public IsK getAntiNormKey();
			
	public IsK getAntiCkcKey();

	public ISpcK _talriro_internal_only_getSpcK();
	
}
