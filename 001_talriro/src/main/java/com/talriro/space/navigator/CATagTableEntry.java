/*
 * Wraps one SampleTag as a row of a three-column table: name, thumbnail icon and effects text,
 * each with a default width. Any column index outside 0 to 2 falls back to the name column's
 * title, value and width. Whether cells can be edited depends only on the left/right flag set at
 * construction.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.space.core.SampleTag;
import com.talriro.utility.Localizer;

final class CATagTableEntry extends DefaultCamTableEntry {

	private SampleTag data;
	
	CATagTableEntry(SampleTag data, boolean is_left){
		this.data = data;
		setLeft(is_left);
	}
	
	public SampleTag getTag() { return data; }
	
	public int getColumnCount() {
		return 3;
	}
	
	public String getColumnName(int col){
		switch(col) {
		case 0:
			return Localizer.localize(this, "label.name", "Name");
		case 1:
			return Localizer.localize(this, "label.icon", "Icon");
		case 2:
			return Localizer.localize(this, "label.effects", "Effects");
		default:
			return Localizer.localize(this, "label.name", "Name");
		}
	}

	public Object getColumnValue(int col){
		switch(col) {
		case 0:
			return data.getName();
		case 1:
			return data.getThumbnailIcon();
		case 2:
			return data.getEffectsText();
		default:
			return data.getName();
		}
	}

	public boolean isColumnValueEditable(int col){
		// Only entries built with is_left true are editable, and then every column is; the column
		// index is ignored.
		if(isLeft()) return true;
		return false;
	}
	
	public int getDefaultColumnWidth(int col){
		switch(col) {
		case 0:
			return 100;
		case 1:
			return 40;
		case 2:
			return 200;
		default:
			return 100;
		}
	}

	public int getTagId()
	{
		return data.getTagId();
	}
	
	public String getTagName()
	{
		return data.getName();
	}

}
