/*
 * Two display modes, each pairing a short id with a localized label that toString returns for
 * display. getModeForId maps a stored id back to its mode.
 */
package com.talriro.space.navigator;

import com.talriro.utility.Localizer;

enum TSG_DISPLAY_MODE {
	SELECT((short)1, Localizer.localize(LDSSettingsEditPanel.class, "label.select", "select")),
	AUTOMATIC((short)2, Localizer.localize(LDSSettingsEditPanel.class, "label.automatic", "automatic"));
	
	
	private String mode;
	private short id;
	
	private TSG_DISPLAY_MODE (short tsgDisplayId, String tsgMode) {
		id = tsgDisplayId;
		mode = tsgMode;
	}
	
	@Override
	public String toString () {
		return mode;
	}
	
	short getId () {
		return id;
	}
	
	// Used to get display mode based on id received
	static TSG_DISPLAY_MODE getModeForId (int tsgDisplayId) {
		if (tsgDisplayId == AUTOMATIC.getId()) {
			return AUTOMATIC;
		} else return SELECT;
	}
}
