/*
 * Names four zones: upper and lower variants of A and C.
 */
package com.talriro.chart.spc.keys;

public enum ZoneType {
	A_UPPER, A_LOWER, C_UPPER, C_LOWER
}
