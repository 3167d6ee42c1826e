/*
 * Base for a single row of cursor info, adding a type code, a shown flag and a tooltip flag to the
 * named node. isHidden combines the shown flag with the inherited always-in-MPC flag and the focus
 * state. equalsTo extends the node comparison with these three fields.
 */
package com.talriro.chart.spc.cursorinfo;

import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.spc.SpcChartSetup;

import org.apache.log4j.Logger;

public abstract class  CursorInfoItem extends CursorInfoNode{
	private static Logger log4j = Logger.getLogger(CursorInfoItem.class);
	
	private static final long serialVersionUID = -1505420744099266309L;
	
	// constants for types
	public static final int FIXED = 0;
	public static final int KEY = 1;
	public static final int KEY_SET = 2;
	public static final int SEPARATOR = 3;
	
	private int type;
	private boolean shown;
	private boolean shownInTooltip;
	
	/**
	 * Reached only through the public constructor, which passes false for the tooltip flag. type
	 * stays 0 (FIXED) until a subclass calls setType.
	 */
	private CursorInfoItem(String newName, boolean newAlwaysShownInMPC, boolean newShown, boolean isShownInTooltip){
		super(newName, newAlwaysShownInMPC);
		this.shown = newShown;
		this.shownInTooltip = isShownInTooltip;
	}
	
	public CursorInfoItem(String newName, boolean newAlwaysShownInMPC, boolean newShown) {
		this(newName, newAlwaysShownInMPC, newShown, false);
	}
	
	public void setShown(boolean newShown) {
		shown = newShown;
	}
	
	public boolean isShown() {
		return shown;
	}

	/**
	 * @return if this node shown in MPC data tooltip
	 */
	public boolean isShownInTooltip() {
		return shownInTooltip;
	}
	
	/**
	 * set if this node shown in MPC data tooltip
	 * @param shownInToolTip
	 */
	public void setShownInTooltip(boolean shownInToolTip) {
		this.shownInTooltip = shownInToolTip;
	}
	
	protected void setType(int newType) {
		type = newType;
	}
	
	public int getType() {
		return type;
	}
	
	public boolean isFixedNode(){
		return true;
	}
	
	public Object getValue(IDataPoint dp, SpcChartSetup setup){
		return getName();
	}
	
	/**
	 * @param focused
	 * @return true if this item should not be shown and some secondary modifications weren't applied
	 */
	public boolean isHidden(boolean focused) {
		// An item that isn't shown stays hidden, whatever the MPC flag or focus.
		if( !isShown() ) {
			return true;
		}
		
		if( isAlwaysInMpc() ) return false;
		
		// Shown items that aren't always in MPC appear only while focused.
		return !focused;
	}
	
	public boolean equalsTo (CursorInfoItem cii) {
		// super.equalsTo returns false for null, so cii is non-null below.
		if(!super.equalsTo(cii)) return false;
		return (this.type == cii.type && this.shown == cii.shown && this.shownInTooltip == cii.shownInTooltip);
	}
	
	public void debug() {
		super.debug();
		log4j.debug("shown = " + shown);
	}
}
