/*
 * Finds a key's partner in a given array by flipping one classification value and requiring the
 * other four to match.
 */
package com.talriro.space.api.core.keysys;

public final class KeyUtilities {

	/**
	 * Returns the first element whose REAL/NORM kind is the opposite of key's and whose line type,
	 * position, ACC/CALC and CH/CKC kinds equal key's, so key itself never matches. It returns
	 * null when nothing matches or allKeys is empty. A null key or a null element throws
	 * NullPointerException.
	 */
	public static IsK getAntiNormKey(final IsK key, final IsK[] allKeys) {
		for (IsK k : allKeys) {
			if(
				key.getRealNormType() == KtRealNorm.NORM && k.getRealNormType() == KtRealNorm.REAL && 
					k.getLineType() == key.getLineType() && k.getPos() == key.getPos() && 
						k.getAccCalcType() == key.getAccCalcType() && k.getChCkcType() == key.getChCkcType()
			) {
				return k;
			} else if(
				key.getRealNormType() == KtRealNorm.REAL && k.getRealNormType() == KtRealNorm.NORM && 
					k.getLineType() == key.getLineType() && k.getPos() == key.getPos() && 
						k.getAccCalcType() == key.getAccCalcType() && k.getChCkcType() == key.getChCkcType()
			) {
				return k;
			}
		}
		return null;
	}

	/**
	 * Same scan with the CH/CKC kind flipped and the REAL/NORM kind kept; if several elements
	 * qualify, the first in array order wins.
	 */
	public static IsK getAntiCkcKey(final IsK key, final IsK[] allKeys) {
		for (IsK k : allKeys) {
			if(
				key.getChCkcType() == KtChCkc.CH && k.getChCkcType() == KtChCkc.CKC && 
					k.getLineType() == key.getLineType() && k.getPos() == key.getPos() && 
						k.getAccCalcType() == key.getAccCalcType() && k.getRealNormType() == key.getRealNormType()
			) {
				return k;
			} else if(
				key.getChCkcType() == KtChCkc.CKC && k.getChCkcType() == KtChCkc.CH && 
					k.getLineType() == key.getLineType() && k.getPos() == key.getPos() && 
						k.getAccCalcType() == key.getAccCalcType() && k.getRealNormType() == key.getRealNormType()
			) {
				return k;
			}
		}
		return null;
	}
}
