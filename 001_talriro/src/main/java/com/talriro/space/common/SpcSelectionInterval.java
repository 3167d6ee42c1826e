package com.talriro.space.common;

import com.talriro.chart.spc.sample.SpcDataSource;
import com.talriro.input.CamDateInputField;
import com.talriro.jfc.utility.SelectionInterval;
import com.talriro.space.core.SpaceProperties;
import com.talriro.space.core.UnsupportedHashCodeException;
import com.talriro.space.navigator.NavigatorProperties;
import com.talriro.utility.Localizer;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Interval used by SPC processes, typically to limit data base queries,
 * date interval. This class allows to specify a restriction on the
 * number of selected samples and it tells whether flagged samples
 * have to be ignored for restriction count purposes.
 * <p>
 * The date of the first sample depends on this date interval start
 * and on the first sample date. This class can remember above all
 * restriction requirements for post check whether the selected
 * number of samples is still compliant with restriction on days and
 * restriction on samples.
 */
public class SpcSelectionInterval implements Cloneable, Serializable {
	private static final long serialVersionUID = 4688894387212350739L;
	private static Logger log4j = Logger.getLogger(SpcSelectionInterval.class);

    /** Sample restriction options. */
	public enum RestrictionOption {
	    /** No restriction */ NO_RESTRICTION,
	    /** At most days */ AT_MOST_DAYS,
	    /** At most samples */ AT_MOST_SAMPLES,
	    /** At least samples (days first) */ AT_LEAST_SAMPLES
	}
    /** The default number of samples allowed for samples selection, that is the maximum number of samples used in a plot. */
	public static final int DEFAULT_NUM_SAMPLE = 2000;
    /** The default number of days from the last to the first sample. */
	public static final int DEFAULT_NUM_DAYS = 7;
    /** The maximum number of days from the last to the first sample. */
	public static final int DEFAULT_MAX_NUM_DAYS = 5000;

    /** From date in seconds. */
    private int from;
    /** To date in seconds, zero for today. */
    private int to; 
    /** Sample restriction option. */
    private RestrictionOption restrictionOption;
    /** At most x days restriction. */
    private int atMostDays; 
    /** At most x samples restriction. */
    private int atMostSamples; 
    /** At least x samples restriction. */
    private int atLeastSamples; 
    /** At most x days restriction AND at least samples restriction. */
    private int atMostDays2; 
    /** Whether the {@link #restrictionOption} considers only valid samples and ignores flagged samples. */
    private boolean flaggedSamplesNotCount;
    /** Given interval has to be applied to all SPC charts */
    private boolean applyToAllCharts;

    /** Specifies if the object is used for selecting the samples of a chart to limit the chart complexity. */
    private boolean limitation;

    /**
     * Creates an object with default number of samples and days.
     * The from and to dates are in seconds and they represent the
     * date first and last sample:
     * <ul>
     * <li>if {@code from} equals to 0 this constructor will calculate 
     *     the date from subtracting DEFAULT_NUM_DAYS from the {@code to} date.
     * </li>
     * <li>if {@code to} equals to 0 the current date is used as
     *     end date.
     * </li>
     * </ul>
     * @param intFrom from date (or zero)
     * @param intTo to date
     * @param isLimitation true if the object is used for selecting the samples of a chart to limit the chart complexity
     */
    public SpcSelectionInterval(int intFrom, int intTo, boolean isLimitation) {
        this(intFrom, intTo, DEFAULT_NUM_DAYS, DEFAULT_NUM_SAMPLE, isLimitation);
    }
    
    /**
     * Creates an object with default number of samples.
     * The from and to dates are in seconds and they represent the
     * date first and last sample:
     * <ul>
     * <li>if {@code from} equals to 0 this constructor will calculate 
     *     the date from subtracting daysLimit from the {@code to} date.
     * </li>
     * <li>if {@code to} equals to 0 the current date is used as
     *     end date.
     * </li>
     * </ul>
     * @param intFrom from date (or zero)
     * @param intTo to date
     * @param daysLimit max days for selecting samples
     * @param isLimitation true if the object is used for selecting the samples of a chart to limit the chart complexity
     */
    public SpcSelectionInterval(int intFrom, int intTo, int daysLimit, boolean isLimitation) {
        this(intFrom, intTo, daysLimit, DEFAULT_NUM_SAMPLE, isLimitation);
    }

    /**
     * Creates an object. The from and to dates are in seconds and they 
     * represent the date first and last sample:
     * <ul>
     * <li>if {@code from} equals to 0 and {@code daysLimit} is not negative
     *     this constructor will calculate the date from subtracting daysLimit
     *     from the {@code to} date.
     * </li>
     * <li>if {@code to} equals to 0 the current date is used as
     *     end date.
     * </li>
     * </ul>
     * @param intFrom from date (or zero)
     * @param intTo to date
     * @param daysLimit specifies the At most x days restriction (used also for calculation
     *                  of {@code from} if zero).
     * @param sampleLimit max samples for selecting samples
     * @param isLimitation true if the object is used for selecting the samples of a chart to limit the chart complexity
     */
    public SpcSelectionInterval(int intFrom, int intTo, int daysLimit, int sampleLimit, boolean isLimitation) {
    	// The end is set first because computing a missing start below reads it through
    	// getProcessedEndAsDate; reversing the order would count back from "now" even when an
    	// explicit end was given.
    	setEnd(intTo);
    	this.atMostDays = daysLimit;
    	this.atMostDays2 = daysLimit;
		// A negative days limit keeps the given start unchanged, even zero, so the start stays
		// open and only the positive day count is stored; for example -30 yields atMostDays =
		// atMostDays2 = 30.
		if (atMostDays < 0) {
			// daysLimit starts as -x. 
			// x is used for restriction, but -x is only for distinguish from the no restriction ...
			// atMostDays2 gets x as well.
			this.atMostDays = -atMostDays;
			this.atMostDays2 = this.atMostDays;
		} else if (intFrom == 0) {
    		// A zero days limit falls back to DEFAULT_NUM_DAYS for the start calculation only;
    		// atMostDays2 stays zero.
    		if (this.atMostDays == 0) {
    			this.atMostDays = DEFAULT_NUM_DAYS;
    		}
			Date end = getProcessedEndAsDate();
			Calendar c = Calendar.getInstance();
			c.setTime(end);
			// Calendar subtracts whole calendar days in the default time zone, so across a
			// daylight saving change the span is not an exact multiple of 86400 seconds.
			c.add(Calendar.DAY_OF_YEAR, -atMostDays);
			intFrom = (int) (c.getTime().getTime() / 1000);
    	}
    	// Throws IllegalArgumentException if the computed start lies before 1970.
    	setStart(intFrom);
    	// Besides setting the option, this clears flaggedSamplesNotCount, because NO_RESTRICTION
    	// does not count samples.
    	setRestrictionOption(RestrictionOption.NO_RESTRICTION);
    	this.applyToAllCharts = false;
    	this.atMostSamples = sampleLimit;
    	this.atLeastSamples = sampleLimit;
    	
		this.limitation = isLimitation;
    }
    
    /**
     * Sets the start date in seconds.
     * @param intFrom the from date
     */
    public void setStart(int intFrom) {
        // Zero is accepted and means the start depends on the sample list.
        if (intFrom < 0)
            throw new IllegalArgumentException("Expected start greater than zero.");
        this.from = intFrom;
    }

    /**
     * Gets the start date for sample selection in seconds.
     * @return the from date
     */
    public int getStart() {
        return this.from;
    }

    /**
     * @return the date for sample selection considering days restriction 
     *         in seconds.
     */
    public int getProcessedStart() {
    	// A zero start means the first sample date comes from the sample list, unless AT_MOST_DAYS
    	// is active; that option always recomputes the start from the end and ignores the stored
    	// start.
    	if (from == 0 && restrictionOption != RestrictionOption.AT_MOST_DAYS) {
    		// date of first sample depends on sample list
    		return 0;
    	}
    	if (restrictionOption == RestrictionOption.AT_MOST_DAYS) {
			Date end = getProcessedEndAsDate();
			Calendar c = Calendar.getInstance();
			c.setTime(end);
			c.add(Calendar.DAY_OF_YEAR, -Math.abs(atMostDays));
			return (int) (c.getTime().getTime() / 1000);
    	}
    	return from;
    }

    /** @return the date for sample selection considering days restriction as Date. */
    public Date getProcessedStartAsDate() {
        // Widen to long before multiplying: 1,700,000,000 seconds times 1000 does not fit in an
        // int.
        return new Date((long)getProcessedStart() * 1000);
    }

    /**
     * Gets the taken-in-account start date based also on the start date of the samples.
     * @param firstSampleDate the day of the first sample
     * @return the start time label 
     */
    public String getSelectionStart(Date firstSampleDate) {
    	int processedStart = getProcessedStart();
    	// With at least samples, if the first returned sample is older than the start, the start
    	// widens back to at most atMostDays2 days before the end. For example, end 1,000,000 and
    	// atMostDays2 = 3 give 1,000,000 - 259,200 = 740,800, used only if earlier. An unlimited
    	// start (0) is never widened.
    	if (restrictionOption == RestrictionOption.AT_LEAST_SAMPLES && getAtMostDays2() > 0 && firstSampleDate != null) {
    		int firstSampleDateInt = (int) (firstSampleDate.getTime() / 1000);
    		if (processedStart > firstSampleDateInt) {
    			// it seems that we have a lack of samples
    			int processedStart2 = getProcessedEnd() - getAtMostDays2() * 60 * 60 * 24;
    			if (processedStart2 < processedStart)
    				processedStart = processedStart2;
    		}
    	}
    	if (processedStart == 0)
    		return Localizer.localize(this, "label.sel_interval.unlimited", "unlimited");
    	return fmtDate(new Date((long)processedStart * 1000));
    }

    /** @return true if the start date is unlimited */
    public boolean isUnlimited() {
        // Looks only at the stored start; with AT_MOST_DAYS the processed start is still bounded.
        return from == 0;
    }
    
    /** Sets the end date for sample selection as unix time in seconds.
     * @param intTo the end date
     */
    public void setEnd(int intTo) {
        if (intTo < 0)
            throw new IllegalArgumentException("Expected to greater than zero.");
        this.to = intTo;
    }

    /** Gets the end date in seconds. */
    public int getEnd() {
        return this.to;
    }

    /** @return the end date (or now if not defined) in seconds. */
    public int getProcessedEnd() {
        // A zero end reads the clock on every call, so two calls can return different values while
        // the stored end stays zero.
        if (to == 0)
            return (int) (System.currentTimeMillis() / 1000);
		return to;
    }

    /** @return the end date (or now if not defined) as Date. */
    public Date getProcessedEndAsDate() {
        return new Date((long)getProcessedEnd() * 1000);
    }

    /** @return the end date formatted or 'unlimited' if not defined. */
    public String getFormatttedProcessedEndAsDate() {
        // Tests the stored end, not the processed one, so "now" shows as unlimited.
        if (to == 0)
            return Localizer.localize(this, "label.sel_interval.unlimited", "unlimited");
        return fmtDate(getProcessedEndAsDate());
    }

    /** @return sample selection restriction option. */
	public RestrictionOption getRestrictionOption() { return restrictionOption; }

	/** @param option to set sample selection restriction option. */
	public void setRestrictionOption(RestrictionOption option) {
		if (option == null) throw new IllegalArgumentException("option cannot be null");
		this.restrictionOption = option;
		// Re-applies the current flag so that switching to a non-counting option clears it;
		// switching back later does not restore the old value.
		setFlaggedSamplesNotCount(flaggedSamplesNotCount); // to update flaggedSamplesNotCount value
	}

	/** @return whether flagged samples are not to be counted in sample selection restriction. */
    public boolean isFlaggedSamplesNotCount() { return flaggedSamplesNotCount; }
    
    /**
     * Sets whether flagged samples aren't to be be counted in sample selection restriction.
     * Only applies to the sample count restrictions, otherwise it is reset to false.
     * @param newValue  if true flagged samples aren't to be be counted
     */
    public void setFlaggedSamplesNotCount(boolean newValue) {
        if (restrictionOption == RestrictionOption.AT_MOST_SAMPLES ||
            restrictionOption == RestrictionOption.AT_LEAST_SAMPLES) {
            this.flaggedSamplesNotCount = newValue;
        } else { 
            this.flaggedSamplesNotCount = false;
        }
    }

    /**
     * Sets entire restriction options.
     * @param restrictOpt selection restriction option
     * @param theAtMostDays "at most x days" restriction
     * @param theAtMostSamples "at most x samples" restriction
     * @param theAtLeastSamples "at least x samples" restriction
     * @param theAtMostDays2 "at most x days" restriction
     * @param isFlaggedSamplesNotCount whether flagged samples are to be ignored while counting samples (for at most/least samples)
     */
    public void setAllOptions(RestrictionOption restrictOpt, int theAtMostDays, int theAtMostSamples, int theAtLeastSamples, int theAtMostDays2, boolean isFlaggedSamplesNotCount) {
        // The option must be set first so the final flag update is checked against the new option.
        // Values that are not positive keep the current restriction values, except atMostDays2,
        // which also accepts zero.
        setRestrictionOption(restrictOpt);
        if (theAtMostDays > 0)
            this.atMostDays = theAtMostDays;
        if (theAtMostSamples > 0)
            this.atMostSamples = theAtMostSamples;
        if (theAtLeastSamples > 0)
            this.atLeastSamples = theAtLeastSamples;
        if (theAtMostDays2 >= 0)
            this.atMostDays2 = theAtMostDays2;
        setFlaggedSamplesNotCount(isFlaggedSamplesNotCount);        
    }

    /** @return "at most x samples" restriction */
	public int getAtMostSamples() { return this.atMostSamples; }

	/** @return "at most x days" restriction */
    public int getAtMostDays() { return this.atMostDays; }

	/** @return "at least x samples" restriction */
	public int getAtLeastSamples() { return this.atLeastSamples; }

	/** @return "at most x days" restriction used with the "at least x samples" restriction */
    public int getAtMostDays2() { return this.atMostDays2; }

	/** @return whether given interval has to be applied to all SPC charts in the stack. */
	public boolean isApplyToAllCharts() { return applyToAllCharts; }
	
    /**
     * Sets whether given interval has to be applied to all SPC charts in the stack.
     * @param theValue true to apply the interval to all charts
     */
	public void setApplyToAllCharts(boolean theValue) { this.applyToAllCharts = theValue; }

	/**
     * Gets user message for sample selection restriction option. 
     */
    public String getRestrictionOptionString() {
        // restrictionOption is never null after construction, since the constructor sets it and
        // the setter rejects null.
        switch (restrictionOption) {
        case NO_RESTRICTION:    
            return Localizer.localize(this, "msg.sel_interval_no_restriction", "No additional restriction");
        case AT_MOST_DAYS:     
            return Localizer.localize(this, "msg.sel_interval_at_most_days", "At most {0} days", atMostDays);
        case AT_MOST_SAMPLES:     
            return Localizer.localize(this, "msg.sel_interval_at_most_samples", "At most {0} samples", atMostSamples);
        case AT_LEAST_SAMPLES:  
            return Localizer.localize(this, "msg.sel_interval_at_least_samples", "At least {0} samples, at most {1} days", atLeastSamples, atMostDays2);
        default:
            return null;
        }
    }

    /**
     * Formats date according to CamDateInputField format.
     * @param d date
     * @return string
     */
    private static String fmtDate(Date d) {
        if (d == null)
            return Localizer.localize(SpcDataSource.class, "label.unlimited", "unlimited");
        return CamDateInputField.getDefaultFormat(false).format(d);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // With only one open endpoint, appendStringDate still prints '*' for that side.
        if (from == 0 && to == 0) {
            sb.append('*'); 
        } else {
        	appendStringDate(sb, from);
            sb.append(" - ");
        	appendStringDate(sb, to);
        }
        if (restrictionOption != RestrictionOption.NO_RESTRICTION) {
            sb.append(" [");
            sb.append(getRestrictionOptionString());
            sb.append("] ");
        }
        // 'F' = flagged samples not counted, 'N' = flagged samples counted
        sb.append((flaggedSamplesNotCount ? 'F' : 'N') );
        sb.append(';');
        if (applyToAllCharts) {
        	sb.append('A');
        }
        return sb.toString();
    }
    
    private void appendStringDate(StringBuilder sb, int timestamp) {
     if (timestamp == 0){ 
     sb.append('*');
     return;
  }
  
  Date d = new Date((long)timestamp * 1000);
  // Unlike fmtDate, this uses the JVM default locale and time zone, so toString output varies
  // between machines.
  DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);
  sb.append( df.format( d ) );  
    }
    
    /**
     * Get the max number of samples for the samples selection of a chart.
     * This method is used for limiting the chart complexity based on the samples number limit
     * (see {@link NavigatorProperties#isMaxSamplesInChartDefined()}). 
     * @param forServer	true if the limits are required for server-otherwise for client 
     * @return the max number of samples to select for a chart
     */
    public int getSampleSelectMaxLimit(boolean forServer) {
    	// "Unlimited" is 0 for the server and Integer.MAX_VALUE for the client, so each side must
    	// read its own sentinel. A configured maximum that is not positive also counts as
    	// unlimited.
    	int unlimited = (forServer) ?0 : Integer.MAX_VALUE;
    	if (!limitation)
    		return unlimited;
    	// Read on every call, so changed navigator properties take effect without rebuilding the
    	// interval.
    	NavigatorProperties navProps = SpaceProperties.getNavigatorProperties();
		if (!navProps.isMaxSamplesInChartDefined())
			return unlimited;
		int maxSamplesInChart = navProps.getMaxSamplesInChart();
		return (maxSamplesInChart > 0) ?maxSamplesInChart : unlimited;		
    }
    
    /**
     * Get the max number of raw values for the samples selection of a chart.
     * This method is used for limiting the chart complexity based on the raw values number limit
     * (see {@link NavigatorProperties#isMaxRawInChartDefined()}). 
     * @param forServer	true if the limits are required for server-otherwise for client 
     * @return the max number of raw values to select for a chart
     */
    public int getRawSelectMaxLimit(boolean forServer) {
    	// Same sentinels and rules as getSampleSelectMaxLimit, applied to raw values.
    	int unlimited = (forServer) ?0 : Integer.MAX_VALUE;
    	if( !limitation )
    		return unlimited;
    	NavigatorProperties navProps = SpaceProperties.getNavigatorProperties();
		if (!navProps.isMaxRawInChartDefined())
			return unlimited;
		int maxRawValuesInChart = navProps.getMaxRawValuesInChart();
		return (maxRawValuesInChart > 0) ?maxRawValuesInChart : unlimited;		
    }

    /**
     * Compares with other object.
     * @param o object to compare
     * @return true if the object has the same content
     */
	@Override
	public boolean equals(Object o) {
		// Only the from and to dates, the option, the flag and the values used by the current
		// option are compared; applyToAllCharts, limitation and the unused restriction values are
		// ignored. Two NO_RESTRICTION intervals with different sample limits are equal.
		if (!(o instanceof SpcSelectionInterval))
			return false;
		SpcSelectionInterval si = (SpcSelectionInterval)o;
		if (this.from != si.from || this.to != si.to
				|| restrictionOption != si.restrictionOption
				|| flaggedSamplesNotCount != si.flaggedSamplesNotCount)
			return false;
		switch(restrictionOption) {
		case NO_RESTRICTION: return true;
		case AT_MOST_DAYS: return atMostDays == si.atMostDays;
		case AT_MOST_SAMPLES: return atMostSamples == si.atMostSamples;
		case AT_LEAST_SAMPLES: return atLeastSamples == si.atLeastSamples && atMostDays2 == si.atMostDays2;
		}
		// Reached by no current enum constant; kept because the switch has no default.
		return false;
	}
	
	/** Throws UnsupportedHashCodeException if enabled. */
	@Override
	public int hashCode() {
		UnsupportedHashCodeException.throwIfEnabled();
		return super.hashCode();
	}


    /** @return a clone object. */
	@Override
	public SpcSelectionInterval clone() {
		SpcSelectionInterval copy = null;
		try {
			// A shallow copy is enough because every field is a primitive or an enum. The class
			// implements Cloneable, so the catch branch and a null result do not occur.
			copy = (SpcSelectionInterval)super.clone();
		} catch (CloneNotSupportedException e) {
			log4j.warn("Unable to clone SpcSelectionInterval object", e);
		}
		return copy;
	}
	
	/**
	 * Returns null for a null source. The user wish serves as both the days limit and the sample
	 * limit. A zero start is recomputed from the end, a negative wish leaves it open, and an end
	 * that is "now" maps to 0.
	 */
	public static SpcSelectionInterval convertToSpcSelectionInterval(SelectionInterval si, boolean isLimitation) {
		if (si == null)
			return null;
    	int siFrom = si.getProcessedStart();
    	int siTo = si.isNow() ? 0 : si.getEnd();
    	int siUserWish = si.getUserWish();
    	SpcSelectionInterval spcSi = new SpcSelectionInterval(siFrom, siTo, siUserWish, siUserWish, isLimitation);
    	// An unrestricted source keeps NO_RESTRICTION from the constructor.
    	if (si.isRestricted()) {
    		if (si.isRestrictedToDays())
    			spcSi.setRestrictionOption(RestrictionOption.AT_MOST_DAYS);
    		else
    			spcSi.setRestrictionOption(RestrictionOption.AT_MOST_SAMPLES);
    	}
		return spcSi;
	}
}
