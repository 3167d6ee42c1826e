/*
 * Defines a fixed set of table columns, each carrying a header label that Localizer looks up by
 * key once, when the enum constants are created.
 */
package com.talriro.space.inputclient.gui;

import com.talriro.utility.Localizer;

/**
 * The column definition for a keys table.
 */
enum KeyColumn {
	KEY_NAME (Localizer.localize (KeyColumn.class, "label.name", "Name")),
	KEY_VALUE (Localizer.localize (KeyColumn.class, "label.value", "Value")),
	KEY_TYPE (Localizer.localize (KeyColumn.class, "label.t", "T")),
	KEY_LOCK (Localizer.localize (KeyColumn.class, "label.lock", "Lock")),
	KEY_RAW (Localizer.localize (KeyColumn.class, "label.raw", "Raw"));

	/**
	 * Set only by the constructor and exposed read-only through getLocName.
	 */
	private String locName;

	KeyColumn (String aName) {
		locName = aName;
	}
	String getLocName () {
		return locName;
	}
}
