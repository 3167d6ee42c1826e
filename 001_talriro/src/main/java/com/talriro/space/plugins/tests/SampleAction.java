/*
 * Enumerates six named action constants, with no fields or behaviour attached.
 */
package com.talriro.space.plugins.tests;

public enum SampleAction {
	
	FLAG,
	UNFLAG,
	APPEND_INTERNAL_COMMENT,
	APPEND_VIOLATION_COMMENT,
	ASSIGN_CORRECTIVE_ACTION,
	MAKE_ALL_RAW_VALUES_AVAILABLE;

}
