/*
 * Position of a key's line; SigmaK value keys leave it null.
 */
package com.talriro.space.api.core.keysys;

public enum KtPos {
	UPPER,
	CENTER,
	LOWER,
}
