/*
 * Two CL calculation modes, each pairing a short id (0 external, 1 internal) with a display label
 * that is localized once, when the enum is first loaded.
 */
package com.talriro.space.navigator;

import com.talriro.utility.Localizer;

/**
 * Mode for the CL calculation
 *
 */
enum CL_MODE {
	EXTERNAL(
			(short) 0, 
			Localizer.localize(LDSSettingsEditPanel.class, "label.external", "external")),
	INTERNAL(
			(short) 1,
			Localizer.localize(LDSSettingsEditPanel.class, "label.internal", "internal"));


	private String mode;
	private short id;

	private CL_MODE(short clModeId, String clMode) {
		id = clModeId;
		mode = clMode;
	}

	public String toString() {
				return mode;
	}
	
	short getId() {
		return id;
	}
	
	/**
	 * Only id 1 maps to INTERNAL; every other value, including unknown ids, yields EXTERNAL.
	 */
	static CL_MODE getModeForId(int clModeId) {
		if (clModeId == INTERNAL.id)
			return INTERNAL;
		else
			return EXTERNAL;
	}
}
