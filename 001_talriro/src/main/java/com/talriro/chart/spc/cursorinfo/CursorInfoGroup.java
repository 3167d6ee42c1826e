/*
 * Keeps an ordered list of cursor info items under a named group, plus a bit mask of the chart
 * types the group applies to. The mask is made from the nine single-bit constants and changed by
 * set, add (OR) and reduce (AND NOT). isHidden reads the mask together with the inherited
 * always-in-MPC flag and the focus state, for the chart a cursor info comes from. clone and
 * equalsTo walk the whole item list.
 */
package com.talriro.chart.spc.cursorinfo;

import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.keys.ChartType;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class CursorInfoGroup extends CursorInfoNode {
	private static Logger log4j = Logger.getLogger(CursorInfoGroup.class);

	private static final long serialVersionUID = 8464475586513603188L;
	
	/**
	 * One bit per chart type, so a mask can name any mix of charts; isHidden maps each ChartType
	 * onto one of these bits.
	 */
	public static final int MEAN = 0x01;
	public static final int SIGMA = 0x02;
	public static final int RANGE = 0x04;
	public static final int RAW = 0x08;
	public static final int EWMA_M = 0x10;
	public static final int EWMA_S = 0x20;
	public static final int EWMA_R = 0x40;
	public static final int MA = 0x80;
	public static final int MS = 0x100;
	
	public static final int NEVER = 0;
	/**
	 * ALWAYS is the OR of all nine bits (1 + 2 + ... + 0x100 = 0x1ff); NEVER is the empty mask.
	 */
	public static final int ALWAYS = 0x01ff;
	
	private int enabledCharts = 0;
	private List<CursorInfoItem> items = new ArrayList<CursorInfoItem>();
	
	public CursorInfoGroup (String newName, boolean newAlwaysInMpc, int newEnabledCharts) {
		super(newName,newAlwaysInMpc);
		this.enabledCharts = newEnabledCharts;
	}
	
	public abstract boolean isFixedNode();
	
	/**
	 * allows to check of particular charts
	 * @param enCharts
	 * @return true if items are enabled in all charts specified in enCharts and false otherwise
	 */
	public boolean isEnabledCharts(int enCharts){
		// Every bit of enCharts must be set: with enabledCharts 0x05, enCharts 0x04 gives true and
		// 0x06 gives false. enCharts 0 always gives true.
		return ((enabledCharts & enCharts)==enCharts);
	}
	
	/**
	 * 
	 * @return true if this group is shown in every chart
	 */
	public boolean isEnabledInAllCharts(){
		return ((enabledCharts & CursorInfoGroup.ALWAYS) == CursorInfoGroup.ALWAYS);
	}
	
	/**
	 * 
	 * @return true if this group is shown in none of the charts
	 */
	public boolean isNotEnabledInAnyCharts(){
		return (enabledCharts == CursorInfoGroup.NEVER);
	}
	
	public void addEnabledCharts(int enCharts){
		this.enabledCharts |= enCharts;
	}
	
	public void setEnabledCharts(int enCharts){
		this.enabledCharts = enCharts;
	}
	
	public void reduceEnabledCharts(int enCharts){
		// Clears only the bits in enCharts, so 0x07 reduced by 0x02 leaves 0x05.
		this.enabledCharts &= ~enCharts;
	}
	
	public int getEnabledCharts() {
		return enabledCharts;
	}
	
	/**
	 * @param focused
	 * @param sourceChartType
	 * @return true if this group should not be shown and some secondary modifications weren't applied
	 */
	public boolean isHidden(boolean focused, ChartType sourceChartType) {
		if( isNotEnabledInAnyCharts() ) {
			return true;
		}
		
		boolean alwaysShownInMPC = this.isAlwaysInMpc();
		boolean always = this.isEnabledInAllCharts();
		if( alwaysShownInMPC && always ) {
			return false;
		} else 
		if( always ) {
			// Enabled in every chart but not always in MPC, so the group is shown only while
			// focused.
			return ! focused;
		} else {
		// the group is enabled only in some charts: check the chart the cursor info comes from
			int chartType = 0;
			switch( sourceChartType ) {
				case MEAN: chartType = MEAN; break;
				case SIGMA: chartType = SIGMA; break;
				case RANGE: chartType = RANGE; break;
				case RAW: chartType = RAW; break;
				case EWMA_MEAN: chartType = EWMA_M; break;
				case EWMA_S: chartType = EWMA_S; break;
				case EWMA_R: chartType = EWMA_R; break;
				case MA: chartType = MA; break;
				case MS: chartType = MS; break;
				// A chart type outside the nine mapped ones leaves the group visible.
				default:
					return false;
			}
			
			// With mask MEAN|RANGE (0x05), a SIGMA source gives 0x05 & 0x02 = 0, so the group is
			// hidden. A RANGE source passes, and then focus or the MPC flag decides.
			if( isEnabledCharts(chartType) ) {
				return ! focused && ! alwaysShownInMPC;
			} else {
				return true;
			}
		}
	}

	public Object getValue(IDataSource ds) {
		return getName();
	}

	public void addItem(CursorInfoItem item) {
		items.add(item);
	}
	
	public void addItem(int index, CursorInfoItem item) {
		items.add(index,item);
	}

	public void removeItem(CursorInfoItem item) {
		// remove and indexOf rely on CursorInfoNode.equals, which compares names only, so they act
		// on the first item with the same name.
		items.remove(item);
	}

	public void removeItem(int index) {
		items.remove(index);
	}
	
	public void removeAllItems() {
		items.clear();
	}

	public CursorInfoItem getItem(int index) {
		return items.get(index);
	}
	
	public int getItemIndex(CursorInfoItem item) {
		return items.indexOf(item);
	}

	public int size() {
		return items.size();
	}

	public CursorInfoGroup clone(){
		CursorInfoGroup ciGroup = (CursorInfoGroup)super.clone();
		// super.clone copies the list reference, so a new list is needed to keep the copy from
		// sharing items with this group.
		ciGroup.items = new ArrayList<CursorInfoItem>();
		for(int i=0; i < items.size(); i++) {
			CursorInfoItem ciItem = (CursorInfoItem)items.get(i).clone();
			ciGroup.addItem(ciItem);
		}
		return ciGroup;
	}
	
	public boolean equalsTo (CursorInfoGroup cig) {
		if (cig == null) return false;
		if (cig == this) return true;
		// Name and flags are not compared here, only the mask and the items in order.
		if (this.enabledCharts != cig.enabledCharts) return false;
		if (this.items.size() != cig.items.size()) return false;
		for (int i = 0; i < this.items.size(); i++) {
			if (!this.items.get(i).equalsTo(cig.items.get(i))) return false;
		}
		return true;
	}
	
	public void debug() {
		super.debug();
		log4j.debug("enabledInCharts = "+enabledCharts);
		log4j.debug("- start debug items");
		for (int i = 0; i < items.size(); i++) {
			CursorInfoItem cii = items.get(i);
			cii.debug();
		}
		log4j.debug("- end debug items");
	}
}
