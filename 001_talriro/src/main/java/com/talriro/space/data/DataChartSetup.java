package com.talriro.space.data;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.ChartType;

import java.util.List;

/**
 * The class DataChartSetup represents the predefined setting of the SPC chart types
 * for the charts to be created on the server side. Those are the default types for offline
 * as well as for online charts on the specific channel or MPC level. 
 * The displayRule parameter has the following meaning: 256 - the chart will be created on the server
 * at OFF time and will be visible by default; 512 - the chart will be created at OFF time and will not
 * be visible by default, 1024 - the chart will be neither created at OFF time nor will be visible by default
 */

public final class DataChartSetup implements Cloneable{

	/**
	 * The online rules use the low bits, DR_NOT_IN_MPC is bit 0x80, and the offline rules use
	 * 0x100 to 0x400. One int can carry all three.
	 */
	public static final int ON_DR_NEVER          = 0 ; // chart never created and will not be needed in SPACE
	public static final int ON_DR_ALWAYS         = 1 ; // chart created and visible at ON time
	public static final int ON_DR_VIOLATION_ONLY = 2 ; // chart created at ON time but only violation are shown
	public static final int ON_DR_ON_DEMAND      = 4 ; // chart creation at ON time by space requests or an ON time demand

	public static final int DR_NOT_IN_MPC      = 0x000000080 ; // chart is made on client side in MPC, not in channel charts list

	// offline displays - always created, reloadable
	public static final int OFF_DR_ALWAYS        = 0x00000100 ; // always created, visible	
	public static final int OFF_DR_ON_DEMAND     = 0x00000200 ; // the same as no bit set at all
	public static final int OFF_DR_NEVER         = 0x00000400 ; // no chart on server at all

	private int displayRule;
	private int id;
	
	public DataChartSetup(){
		
	}
	
	/**
	 * Constructor, sets the properties to the given values.
	 */
	public DataChartSetup( int theId, int dispRule ){
		setId( theId ) ;
		setDisplayRule(dispRule) ;
	}
	
	public  DataChartSetup clone(){
		try{
			return (DataChartSetup)super.clone();
		}
		catch( CloneNotSupportedException e ){
			throw new Error("DataChartSetup should implement Cloneable");
		}
	}
	
	/**
	 * toString method: creates a String representation of the object
	 * @return the String representation
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(" Chart Type ID = " + getId());
		sb.append(" Display Rule = " + getDisplayRule());
		return sb.toString();

	}
	
	/**
	 * Sets the channel display rule for the proper chart type	 
	 * @param newDisplayRule the chart displayRule
	 */
	public void setDisplayRule( int newDisplayRule ){
		displayRule = newDisplayRule ;
	}

	/**
	 * gets the channel display rule for the corresponding chart setup
	 * @return the channel display rule;
	 */
	public int getDisplayRule() {
		return displayRule;
	}

	/**
	 * Maps the display rule to one of the offline rules
	 * (OFF_DR_ALWAYS, OFF_DR_ON_DEMAND, OFF_DR_NEVER).
	 * Unknown bits fall back to OFF_DR_ON_DEMAND.
	 * 
	 * @return the offline display rule
	 */
	public int getOFFDisplayRule() {
		// Exact whole values 0, 1, 2, 3 and 4 are matched before the offline bits are looked at.
		// For example 1 gives OFF_DR_ALWAYS and 3 gives OFF_DR_ON_DEMAND. 0x0481 masks to 0x0400
		// and gives OFF_DR_NEVER. Mixed offline bits such as 0x0300 match nothing and fall back to
		// OFF_DR_ON_DEMAND.
		int newDr = displayRule & 0xff00 ;
		if ( displayRule == DataChartSetup.ON_DR_NEVER ||
				displayRule == (DataChartSetup.ON_DR_ALWAYS | DataChartSetup.ON_DR_VIOLATION_ONLY) ||
				newDr == DataChartSetup.OFF_DR_ON_DEMAND )
			return DataChartSetup.OFF_DR_ON_DEMAND ;
		if( displayRule == DataChartSetup.ON_DR_ALWAYS || 
				displayRule == DataChartSetup.ON_DR_VIOLATION_ONLY ||
				displayRule == DataChartSetup.ON_DR_ON_DEMAND || newDr == DataChartSetup.OFF_DR_ALWAYS ) {
			return DataChartSetup.OFF_DR_ALWAYS ;
		}
		if( newDr == DataChartSetup.OFF_DR_NEVER )
			return DataChartSetup.OFF_DR_NEVER ;
		else
			return DataChartSetup.OFF_DR_ON_DEMAND ;
	}

	/**
	 * Maps the display rule to one of the online rules
	 * (ON_DR_NEVER, ON_DR_ALWAYS, ON_DR_VIOLATION_ONLY, ON_DR_ON_DEMAND).
	 * Unknown bits fall back to ON_DR_ON_DEMAND.
	 * 
	 * @return the online display rule
	 */
	public int getONDisplayRule() {
		// The mask keeps bits 0x01 to 0x40 and drops DR_NOT_IN_MPC and the offline bits. The whole
		// value 4 gives ON_DR_NEVER, but 0x0104 gives ON_DR_ON_DEMAND. 0x0100 masks to 0 and gives
		// ON_DR_NEVER. 3 matches nothing and falls back to ON_DR_ON_DEMAND.
		int newDr = displayRule & 0x7f ;
		
		if ( displayRule == DataChartSetup.ON_DR_NEVER ||
				displayRule == DataChartSetup.ON_DR_ON_DEMAND || newDr ==  DataChartSetup.ON_DR_NEVER )
			return DataChartSetup.ON_DR_NEVER ;
		if ( displayRule == DataChartSetup.ON_DR_ALWAYS || newDr == DataChartSetup.ON_DR_ALWAYS )
			return DataChartSetup.ON_DR_ALWAYS ;
		if ( displayRule == DataChartSetup.ON_DR_VIOLATION_ONLY || newDr == DataChartSetup.ON_DR_VIOLATION_ONLY )
			return DataChartSetup.ON_DR_VIOLATION_ONLY ;
		if ( displayRule == DataChartSetup.ON_DR_ON_DEMAND || newDr == DataChartSetup.ON_DR_ON_DEMAND )
			return DataChartSetup.ON_DR_ON_DEMAND ;
		return DataChartSetup.ON_DR_ON_DEMAND ;
	}

	/**
	 * gets the channel display rule for the corresponding chart setup
	 * 
	 * @return true in case it should be displayed in MPC
	 */
	public boolean isDisplayedInMPC() {
		// A set 0x80 bit keeps the chart out of MPC. Every other bit is ignored here.
		return (displayRule & DR_NOT_IN_MPC) == 0 ;
	}

	/**
	 * Sets the assigned chart type id
	 * 
	 * @param newId the chart type id
	 */
	public void setId( int newId ){
		id = newId ;
	}

	/**
	 * Gets the assigned chart type id
	 * 
	 * @return the assigned chart type id
	 */
	public int getId() {
		return id ;
	}

	/**
	 * equals method: Two objects DataChartSetup are equal if its contained objects are equal.
	 * @param obj The object to test with
	 * @return true if the attributes of the two objects are else false.
	 * @see java.lang.Object#equals(Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof DataChartSetup) {
			DataChartSetup dcs = (DataChartSetup) obj;
	
			return (id == dcs.getId() && displayRule == dcs.getDisplayRule());
		} else {
			return false;
		}
	}
	
	/**
	 * Uses only id. This stays consistent with equals, because equal objects always share an id.
	 */
	public int hashCode() {
		return id ;
	}

	/**
	 * Set the displayed space charts based on the server side definition.
	 * 
	 * @param aSetup A chart setup object
	 * @param charts are server's setup options
	 */
	static public void setDisplayedChartsInOfflineSPC( SpcChartSetup aSetup,
			List<DataChartSetup> charts ) {

		// Indexed by getSpcK. COMMON keeps its current displayed state. Every other type is first
		// disabled and hidden, so types missing from charts stay off.
		boolean[] charts2BeDisplayed = new boolean[ChartType.getMaxId() + 1];
		charts2BeDisplayed[ChartType.COMMON.getSpcK()] = 
			aSetup.isChartReally2BDisplayed(ChartType.COMMON);

		ChartType[] types = ChartType.values();
		for (int i = 0; i < types.length; i++) {
			// disable all but common
			if (types[i] != ChartType.COMMON) {
				aSetup.setDefaultCharts2BDisplayed(types[i], false);
				aSetup.setCharts2BEnabled(types[i], false);
			}
		}

		for (int i = 0; i < charts.size(); i++) {
			DataChartSetup dcs = charts.get(i);
			int rule = dcs.getOFFDisplayRule();
			int chartId = dcs.getId();
			// Any offline rule except NEVER enables the type, but only OFF_DR_ALWAYS shows it by
			// default.
			if(rule != DataChartSetup.OFF_DR_NEVER) {
				// enabled - either shown at ONDEMAND, ON, ALWAYS, VIOL, or in ON time only
				aSetup.setCharts2BEnabled(ChartType.valueOfServerId(chartId), true);
				// only ALWAYS-OFF charts are displayed by default
				if(rule ==  DataChartSetup.OFF_DR_ALWAYS)
				{
					charts2BeDisplayed[ChartType.valueOfServerId(chartId).getSpcK()] = true;
					aSetup.setDefaultCharts2BDisplayed(ChartType.valueOfServerId(chartId), true);
				}
			}
		}
		aSetup.setCharts2BDisplayed(charts2BeDisplayed);
	}

	
	/**
	 * Set the displayed space charts based on the server side definition.
	 * 
	 * @param aSetup A chart setup object
	 * @param charts are server's setup options
	 * @param paramRule channel parameter rule
	 */
	static public void setDisplayedChartsInOfflineMPC( SpcChartSetup aSetup,
			List<DataChartSetup> charts, short paramRule ) {

		// Same reset as for SPC: COMMON keeps its state and all other types start disabled and
		// hidden.
		boolean[] charts2BeDisplayed = new boolean[ChartType.getMaxId() + 1];
		charts2BeDisplayed[ChartType.COMMON.getSpcK()] = 
			aSetup.isChartReally2BDisplayed(ChartType.COMMON);

		ChartType[] types = ChartType.values();
		for (int i = 0; i < types.length; i++) {
			// disable all but common
			if (types[i] != ChartType.COMMON) {
				aSetup.setDefaultCharts2BDisplayed(types[i], false);
				aSetup.setCharts2BEnabled(types[i], false);
			}
		}

		for (int i = 0; i < charts.size(); i++) {
			DataChartSetup dcs = charts.get(i);
			boolean inMpcRule = dcs.isDisplayedInMPC();
			int displayRule = dcs.getOFFDisplayRule();
			int chartId = dcs.getId();
			if(displayRule != DataChartSetup.OFF_DR_NEVER) {
				aSetup.setCharts2BEnabled(ChartType.valueOfServerId(chartId), true);
				// on-demand charts are not displayed by default
				if( inMpcRule && 
						(displayRule != DataChartSetup.OFF_DR_ON_DEMAND )) {
					charts2BeDisplayed[ChartType.valueOfServerId(chartId).getSpcK()] =
						(paramRule != 3);
					aSetup.setDefaultCharts2BDisplayed(ChartType.valueOfServerId(chartId), true);
				}
			}
		}
		aSetup.setCharts2BDisplayed(charts2BeDisplayed);
	}


}
