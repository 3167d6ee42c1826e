/*
 * Holds the settings of one report cycle and works out when it is next due; it also supplies one
 * row of a ten-column table. Each schedule setting is a count paired with a ReportGranularity: the
 * run interval, the selection period and the rolling period. calcNextReportTime starts from
 * lastReportTime, or from now if that is unset, and moves forward by the run interval.
 * getBuildInCycles builds four preset cycles and calls calcNextReportTime(true) on each. Identity
 * depends only on the interval code. The priority is held twice, in prio and in the editable
 * dvtePrio entry, and setPrio keeps the two in step.
 */
package com.talriro.space.qr.data;

import com.talriro.input.CamDateInputField;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.DefaultVectorTableEntry;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DataReportCycle extends DefaultCamTableEntry implements Cloneable {
	static SimpleDateFormat dateFmt = CamDateInputField.getDefaultFormat(false);
	
	/**
	 * Only key used by equals and hashCode; column 1 also shows it in parentheses after the cycle
	 * name.
	 */
	private String interval = "";
	
	private String cycleName;
	
	private Date lastReportTime;
	private Date nextReportTime;
	
	private int repInterval;		/* interval */
	private int selInterval;		/* selection period */
	private int rollingInterval;	/* rolling period */
	
	/**
	 * calcNextReportTime handles HOURLY, DAILY and MONTHLY for this value.
	 */
	private ReportGranularity repGranularity;
	private ReportGranularity selGranularity;
	private ReportGranularity rollingGranularity;
	
	private boolean reportActive = true;
	private int selSamples;
	private int selExtendDays;
	
	/**
	 * setReportOffset keeps this at zero or above; column 4 shows it.
	 */
	private int reportOffset;
	
	/**
	 * Shared by every instance; each instance gets its own dvtePrio over it, which column 2 shows
	 * and edits.
	 */
	private static final CamVector<ReportPriority> prioVector = new CamVector<ReportPriority>(ReportPriority.values());
	private DefaultVectorTableEntry<ReportPriority> dvtePrio = new DefaultVectorTableEntry<ReportPriority>(prioVector);
	/**
	 * Source of getRealPrio; the constructor replaces this FIVE default through setPrio.
	 */
	private ComposedReportPriority prio = new ComposedReportPriority(ReportPriority.FIVE);

	/**
	 * Column 9 shows it, and shows a blank when it is 0.
	 */
	private short reportRegenOffset;
	
	private boolean rolling;
	
	/** Standard argument constructor */
	public DataReportCycle() {
		this("");
	}
	
	/** Standard argument constructor */
	public DataReportCycle(String pInterval) {
		setInterval(pInterval);
		// With the fallback label, an interval of "W" gives "Cycle W".
		cycleName = Localizer.localize(this, "label.cycle", "Cycle ") + pInterval;
		nextReportTime = null;
		
		repInterval = 1;
		repGranularity = ReportGranularity.DAILY;
		
		selInterval = 1;
		selGranularity = ReportGranularity.DAILY;
		
		reportActive = true;
		reportOffset = 0;
		reportRegenOffset = 0;
		
		rolling = false;
		rollingInterval = 1;
		rollingGranularity = ReportGranularity.DAILY;
		
		selExtendDays = 0;
		selSamples = 0;
		
		// Goes through setPrio rather than the field, so dvtePrio selects the same user priority.
		setPrio(new ComposedReportPriority(5));
	}
	
	
	/**
	 * Builds fresh instances on every call, so a caller can change one without affecting later
	 * calls. Weekly runs every 7 DAILY units and Quarterly every 3 MONTHLY units.
	 */
	static DataReportCycle[] getBuildInCycles() {
		DataReportCycle[] def = new DataReportCycle[4];
		
		def[0] = new DataReportCycle("D");
		def[0].cycleName = Localizer.localize(DataReportCycle.class, "label.daily", "Daily");
		def[0].repInterval = 1;
		def[0].repGranularity = ReportGranularity.DAILY;
		def[0].selInterval = 1;
		def[0].selGranularity = ReportGranularity.DAILY;
		
		def[1] = new DataReportCycle("W");
		def[1].cycleName = Localizer.localize(DataReportCycle.class, "label.weekly", "Weekly");
		def[1].repInterval = 7;
		def[1].repGranularity = ReportGranularity.DAILY;
		def[1].selInterval = 7;
		def[1].selGranularity = ReportGranularity.DAILY;
		
		def[2] = new DataReportCycle("M");
		def[2].cycleName = Localizer.localize(DataReportCycle.class, "label.monthly", "Monthly");
		def[2].repInterval = 1;
		def[2].repGranularity = ReportGranularity.MONTHLY;
		def[2].selInterval = 1;
		def[2].selGranularity = ReportGranularity.MONTHLY;
		
		def[3] = new DataReportCycle("Q");
		def[3].cycleName = Localizer.localize(DataReportCycle.class, "label.quarterly", "Quarterly");
		def[3].repInterval = 3;
		def[3].repGranularity = ReportGranularity.MONTHLY;
		def[3].selInterval = 3;
		def[3].selGranularity = ReportGranularity.MONTHLY;
		
		for(int i = 0; i < def.length; ++i) {
			// With newCycle true, each due time is aligned to the next boundary of its
			// granularity. Daily becomes the next midnight. Monthly and Quarterly both become the
			// 1st of next month at 00:00, because that branch ignores repInterval.
			def[i].calcNextReportTime(true);
		}
		
		return def;
	}
	
	/** Implementation of Clonable clone() method to clone this instance. */
	public DataReportCycle clone() {
		try {
			// super.clone copies fields shallowly. The new dvtePrio stops priority edits on the
			// copy from reaching the original. The mutable Dates are copied too. prio stays a
			// shared reference.
			DataReportCycle obj2=(DataReportCycle)super.clone();
			obj2.dvtePrio = new DefaultVectorTableEntry<ReportPriority>(prioVector);
			obj2.dvtePrio.setSelectedValue(dvtePrio.getSelectedValue());
			
			if (lastReportTime != null) {
				obj2.lastReportTime = (Date)lastReportTime.clone();
			}
			if (nextReportTime != null) {
				obj2.nextReportTime = (Date)nextReportTime.clone();
			}
			return obj2;
		} catch (CloneNotSupportedException e) { throw new Error("DataReportCycle should implement Cloneable!"); }
	}
	
	@Override
	public boolean equals(Object other) {
		if (other instanceof DataReportCycle) {
			DataReportCycle obj2 = (DataReportCycle)other;
			// Two cycles with the same interval code are equal even when every other setting
			// differs; this matches hashCode.
			if (getInterval().equals(obj2.getInterval()))
				return true;
		} 
		
		return false;
	}//equals
	
	public int hashCode() {
		return interval.hashCode();
	}
	
	/**
	 * When lastReportTime is unset, the reference time is now. A nextReportTime already later than
	 * the reference is kept unchanged. Otherwise the reference is cut back to the full hour and
	 * advanced. With newCycle false it moves repInterval units and keeps the hour: last 14:37 on
	 * the 5th, DAILY 2, gives 14:00 on the 7th. With newCycle true it moves one unit and aligns to
	 * the start of that unit.
	 */
	public void calcNextReportTime(boolean newCycle){
		GregorianCalendar gc = new GregorianCalendar();
		
		if (getLastReportTime() != null) {
			gc.setTime(getLastReportTime());
		}
		
		if (nextReportTime != null && nextReportTime.after(gc.getTime())) {
			// keep nextReportTime if it lies after the reference time
			return;
		}
		
		// Cutting back to the full hour keeps due times on whole hours whatever the minute of the
		// last run.
		gc.set(Calendar.MINUTE, 0);
		gc.set(Calendar.SECOND, 0);
		gc.set(Calendar.MILLISECOND, 0);
		if (!newCycle) {
			switch(repGranularity) {
			case HOURLY:  gc.add(Calendar.HOUR_OF_DAY, repInterval); break;
			case DAILY:   gc.add(Calendar.DAY_OF_YEAR, repInterval); break;
			// Calendar.add clamps the day of month, so adding one month to 31 January gives the
			// last day of February.
			case MONTHLY: gc.add(Calendar.MONTH, repInterval); break;
			}//switch
		} else {
			switch(repGranularity) {
			case HOURLY:  gc.add(Calendar.HOUR_OF_DAY, 1); break;
			// The day is advanced before the hour is zeroed, so 23:00 on the 5th gives 00:00 on
			// the 6th.
			case DAILY:   gc.add(Calendar.DAY_OF_YEAR, 1); gc.set(Calendar.HOUR_OF_DAY, 0); break;
			case MONTHLY: gc.add(Calendar.MONTH, 1); gc.set(Calendar.DAY_OF_MONTH, 1); gc.set(Calendar.HOUR_OF_DAY, 0); break;
			}//switch
		}
		
		nextReportTime = gc.getTime();
	}
	
	public String getInterval() {return interval;}
	public void setInterval(String newValue) {interval = newValue;}
	public String getCycleName() { return cycleName; }
	
	public void setCycleName(String cycle_name) {
		cycleName = cycle_name;
	}
	
	public Date getLastReportTime() {
		return lastReportTime;
	}
	public void setLastReportTime(Date newValue) {
		lastReportTime = newValue;
	}
	
	public Date getNextReportTime() {
		return nextReportTime;
	}
	public void setNextReportTime(Date newValue) {
		nextReportTime = newValue;
	}
	
	public int getRepInterval() {
		return repInterval;
	}
	
	public void setRepInterval(int rep_interval) {
		repInterval = rep_interval;
	}
	
	public ReportGranularity getRepGranularity() {
		return repGranularity;
	}
	
	public void setRepGranularity(ReportGranularity newRepgranularity) {
		repGranularity = newRepgranularity;
	}
	
	public boolean isReportActive() {
		return reportActive;
	}
	public void setReportActive(boolean newValue) {
		reportActive = newValue;
	}
	
	public int getSelSamples() {
		return selSamples;
	}
	public void setSelSamples(int newValue) {
		selSamples = newValue;
	}
	
	public int getExtendDays() {
		return selExtendDays;
	}
	
	public void setExtendDays(int newValue) {
		selExtendDays = newValue;
	}
	
	public int getSelInterval() {
		return selInterval;
	}
	
	public void setSelInterval(int sel_interval) {
		selInterval = sel_interval;
	}
	
	public ReportGranularity getSelGranularity() {
		return selGranularity;
	}
	
	public void setSelGranularity(ReportGranularity newSelGranularity) {
		selGranularity = newSelGranularity;
	}
	
	public ComposedReportPriority getUserPrio() {
		return new ComposedReportPriority(dvtePrio.getSelectedValue());
	}
	
	/**
	 * getUserPrio reads dvtePrio, and a table edit in column 2 changes only dvtePrio. getRealPrio
	 * still reads prio until setPrio is called again.
	 */
	public void setPrio(ComposedReportPriority newPriority) {
		prio = newPriority;
		dvtePrio.setSelectedValue(prio.getUserGivenPriority());
	}//setPrio
	
	short getRealPrio() {
		return prio.getRealPriority();
	}//getRealPrio
	
	public int getReportOffset() {
		return reportOffset;
	}
	
	public void setReportOffset(int newReportOffset) {
		// A negative value is dropped without notice and the old offset stays.
		if(newReportOffset >= 0)
			reportOffset = newReportOffset;
	}
	
	public short getReportRegenOffset() {
		return reportRegenOffset;
	}
	
	public void setReportRegenOffset(short newValue) {
		reportRegenOffset = newValue;
	}
	
	public boolean isRolling() {
		return rolling;
	}

	public void setRolling(boolean newValue) {
		rolling = newValue;
	}
	
	public int getRollingInterval() {
		return rollingInterval;
	}
	
	public void setRollingInterval(int rolling_interval) {
		rollingInterval = rolling_interval;
	}
	
	public ReportGranularity getRollingGranularity() {
		return rollingGranularity;
	}
	
	public void setRollingGranularity(ReportGranularity newRollingGranularity) {
		rollingGranularity = newRollingGranularity;
	}
	
	/**
	 * For example, (7, DAILY) gives "7 " followed by DAILY's toString.
	 */
	public static final String getGranularityStr(int value, ReportGranularity granularity) {
		return ""+value+" "+granularity.toString();
	}
	
	
	/***************************************************************/
	/******** methods used for data displayed in data table ********/
	/***************************************************************/
	
	public int getColumnCount() {
		// Must equal the length of COL_NAMES; getColumnValue and setColumnValue use the same 0 to
		// 9 indexes.
		return 10;
	}
	
	/**
	 * Localized once, when the class loads, not each time a column name is asked for.
	 */
	private static final String[] COL_NAMES = {
		Localizer.localize(DataReportCycle.class, "label.generate", "Generate"),
		Localizer.localize(DataReportCycle.class, "label.cycle", "Cycle "), 
		Localizer.localize(DataReportCycle.class, "label.priority", "Priority"),
		Localizer.localize(DataReportCycle.class, "label.start_at", "Start At"),
		Localizer.localize(DataReportCycle.class, "label.delay", "Delay"),
		Localizer.localize(DataReportCycle.class, "label.run_every", "Run Every"),
		Localizer.localize(DataReportCycle.class, "label.selection_period", "Selection Period"),
		Localizer.localize(DataReportCycle.class, "label.no_samples", "# Samples"),
		Localizer.localize(DataReportCycle.class, "label.rolling_period", "Rolling Period"),
		Localizer.localize(DataReportCycle.class, "label.regenerate_after", "Regenerate After ")
	};
	
	public String getColumnName(int col) {
		if (col >= 0 && col < COL_NAMES.length)
			return COL_NAMES[col];
		else
			return null;
	}//getColumnName
	
	public Object getColumnValue(int col) {
		switch(col){
			case 0:		return reportActive;
			case 1:		return cycleName+" ("+interval+")";
			case 2:		return dvtePrio;
			case 3:		return nextReportTime;

			case 4:		return reportOffset;
			case 5:		return getGranularityStr(repInterval, repGranularity);
			case 6:		return getGranularityStr(selInterval, selGranularity);
			case 7:		
						// The sign of selSamples sets the direction: 0 shows unlimited, 5 shows
						// "<= 5" and -5 shows ">= 5".
						if(selSamples == 0) return Localizer.localize(this, "label.unlimited", "unlimited");
						else if (selSamples > 0) return "<= "+selSamples;
						else return ">= "+-selSamples;
			// A blank cell means rolling is off; the stored rolling settings are kept.
			case 8: 	if(!rolling) return "";
						else return getGranularityStr(rollingInterval, rollingGranularity);
			case 9: 	return reportRegenOffset == 0 ? "" : Short.toString(reportRegenOffset);
			default:	break;
		}
		return null;
	}//getColumnValue
	
	/**
	 * Only columns 0 and 3 are written here. Column 2 is editable too, but getColumnValue hands
	 * out the dvtePrio entry itself.
	 */
	public void setColumnValue(Object value, int col) {
		switch (col) {
			// Any value that is not a Boolean, null included, turns the cycle off.
			case 0 : reportActive = (value instanceof Boolean) && (Boolean)value; break;
			// A value that is not a Date, null included, leaves the due time as it was.
			case 3 : if(value instanceof Date) {nextReportTime = (Date)value;} break;
			default: //used to suppress warning
		}
	}//setColumnValue
	
    public int getDefaultColumnWidth(int col){
		switch (col) {
			case 0: return 60;
			case 1: return 80;
			case 2: return 50;
			case 3: return 110;
			case 4: return 50;
			// Columns 6, 8 and 9 share 105; any column not listed, such as 5 or 7, gets 80.
			case 6: 
			case 8: 
			case 9: return 105;
			default: return 80;
		}
	}//getDefaultColumnWidth
    
	public boolean isColumnValueEditable(int col){
		switch (col) {
			case 0: 
			case 2:
			case 3: return true;
			default: return false;
		}
	}//isColumnValueEditable 
	
}
