/*
 * Splits keys into ACC and CALC kinds; both partner lookups require this to match.
 */
package com.talriro.space.api.core.keysys;

public enum KtAccCalc {

	ACC,
	
	CALC
}
