package com.talriro.space.common;

import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.space.data.SpaceEvent;
import com.talriro.utility.Localizer;

/**
 * Table entry wrapping a space event, shown with a type and a name column.
 */
class AlarmAndTSGTableEntry extends DefaultCamTableEntry {

    protected SpaceEvent      spaceEvent;

    AlarmAndTSGTableEntry (SpaceEvent aSpaceEvent) {
        super();
        spaceEvent = aSpaceEvent;
    }

    SpaceEvent getSpaceEvent() {
        return spaceEvent;
    }

    /**
     * Entries start as possible until setPossible(false) is called.
     */
    private boolean isPossible = true;

    void setPossible (boolean aPossible) {
        isPossible = aPossible;
    }

    boolean isPossible () {
        return isPossible;
    }

    @Override
	public String getColumnName (int aColumn) {
        // Only columns 0 and 1 exist, matching getColumnCount(); any other index gives an empty
        // name.
        switch (aColumn) {
        case 0:  return Localizer.localize(this, "label.type", "Type");
        case 1:  return Localizer.localize(this, "label.name", "Name");
        }
        return "";
    }

	public int getDefaultColumnWidth (int aColumn) {
        // Default widths for the two columns; any other index gives 0.
        switch (aColumn) {
        case 0:  return 45;
        case 1:  return 185;
        }
        return 0;
    }

    @Override
	public int getColumnCount () {
        return 2;
    }

    @Override
	public Object getColumnValue (int aColumn) {
                // The table cell renderer decides how the entry is displayed,
                // so the entry itself is returned for every column.
        return this;
    }

    @Override
	public String toString () {
        // Throws NullPointerException if the entry was built with a null event.
        return spaceEvent.getName();
    }
}
