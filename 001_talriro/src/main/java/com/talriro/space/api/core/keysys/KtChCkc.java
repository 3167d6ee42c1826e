/*
 * Splits keys into CH and CKC kinds; getAntiCkcKey flips this value.
 */
package com.talriro.space.api.core.keysys;

public enum KtChCkc {

	CH,
	
	CKC
}
