/*
 * Kinds of chart line a key denotes; partner lookups require equal values.
 */
package com.talriro.space.api.core.keysys;

public enum KtLineType {

	VALUE,
	BPW,
	STAT_VALUE,
	CL,
	ZONE_A,
	ZONE_C,
	ALARM,
	SPEC,
	EXT_SPEC
}
