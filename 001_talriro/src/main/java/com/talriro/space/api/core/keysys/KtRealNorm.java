/*
 * Splits keys into REAL and NORM kinds; getAntiNormKey flips this value.
 */
package com.talriro.space.api.core.keysys;

public enum KtRealNorm {

	REAL,
	
	NORM
}
