package com.talriro.space.navigator;

import java.util.Properties;

/**
 * Utility object-type class for all features of the control limits wizard.
 * 
 * The options are read from the Properties-object at instantiation
 */
public final class CLCalcWizardProperties {

	/**
	 * Initialize from the given properties
	 */
	public CLCalcWizardProperties(Properties props, int ldsId) {
		
		// Non-numeric text, or a number outside the short range (above 32767), falls back to 5,
		// the same as a missing key. Negative numbers are accepted as they are.
		String sQueueSize = props.getProperty("lds." + ldsId + ".queue_size", "5");
		try {
			calcQueueSize = Short.parseShort(sQueueSize);
		} catch (NumberFormatException nfe) {
			calcQueueSize = 5;
		}
		
		String s = props.getProperty("lds." + ldsId + ".selection_interval", "30");
		try {
			userSampleNo = Short.parseShort(s);
		}
		catch (NumberFormatException nfe) {
			userSampleNo = 30;
		}
		
		// The comparison is case-sensitive. Any value other than "samples" or "days", including
		// the default "prerun", takes the interval from pre-run data and leaves the samples flag
		// true.
		s = props.getProperty("lds." + ldsId + ".selection_interval_unit", "prerun");
		if (s.equals("samples")) {
			intervalFromPrerun = false;
			userSamplesSel = true;
		} else if (s.equals("days")) {
			intervalFromPrerun = false;
			userSamplesSel = false;
		} else {
			intervalFromPrerun = true;
			userSamplesSel = true;
		}
	}
		

	// Wizard
	/** CL calculation concurrent queue size */
	private short calcQueueSize = 5;
	
	/** Base calculation interval on pre-run data or user-specified */
	private boolean intervalFromPrerun = true;
	/** The number of samples to get from the user */
	private short userSampleNo = 30;
	/** true if the user selection counts samples, false if it counts days */
	private boolean userSamplesSel = true;

	public short getCalcQueueSize() {
		return calcQueueSize;
	}

	public boolean isIntervalFromPrerun() {
		return intervalFromPrerun;
	}

	public short getUserSampleNo() {
		return userSampleNo;
	}

	public boolean isUserSamplesSel() {
		return userSamplesSel;
	}

	public void setIntervalFromPrerun(boolean isIntervalFromPrerun) {
		this.intervalFromPrerun = isIntervalFromPrerun;
	}

	public void setUserSampleNo(short anUserSampleNo) {
		this.userSampleNo = anUserSampleNo;
	}

	public void setUserSamplesSel(boolean isUserSamplesSel) {
		this.userSamplesSel = isUserSamplesSel;
	}

}
