/*
 * Describes one failed paste-attributes target as a four-column table row: a counter column, the
 * object's id, its name and the reason for the failure. Each column has its own localized header
 * and default width. Column indexes outside 0 to 3 give null headers and values and a width of
 * zero.
 */
package com.talriro.space.data;

import com.talriro.jfc.utility.TableCounter;
import com.talriro.navigator.abstractions.VetoDescription;
import com.talriro.utility.Localizer;

public class PasteAttributesErrorEntry extends VetoDescription{
	
	private Integer objId = null;
	private String objName = null;
	private String reason = null;
	
	/**
	 * The counter is static, so every entry returns the same TableCounter instance for column 0.
	 */
	private static TableCounter counter = new TableCounter(1, false, false, true);
	
	public PasteAttributesErrorEntry(int id, String name, String theReason){
		objId = id;
		objName = name;
		reason = theReason;
	}
	
	public String getReason() {
		return reason;
	}
	
	@Override
	public int getColumnCount() {
		return 4;
	}
	
	@Override
	public String getColumnName(int col){
		switch (col) {
		case 0:
			return " ";
		case 1:
			return Localizer.localize(this, "label.object_id", "Object Id");
		case 2:
			return Localizer.localize(this, "label.object_name", "Object Name");
		case 3:
			return Localizer.localize(this, "label.reason", "Reason");
		default:
			return null;
		}
	}
	
	@Override
	public Object getColumnValue(int col) {
		switch (col) {
		case 0:
			return counter;
		case 1:
			return objId;
		case 2:
			return objName;
		case 3:
			return reason;
		default:
			return null;
		}
	}
	
	@Override
	public int getDefaultColumnWidth(int col){
		switch (col) {
		case 0:
			return 30;
		case 1:
			return 70;
		case 2:
			return 170;
		case 3:
			return 400;
		default:
			return 0;
		}
	}
}
