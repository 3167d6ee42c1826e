package com.talriro.space.inputapi;

import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 *  
 * This class is used as a data structure for holding raw control limit 
 * information.
 * 
 * The data structure consists of:
 *      - extRawLower lower reference value
 * 		- extRawUpper
 * 		- extRawCenter
 * 		
 *  
 * 
 */
public final class SpaceRawControlLimits implements Cloneable {
	
	private static Logger log4j = Logger.getLogger(SpaceRawControlLimits.class);
	
    // Lcl raw index
	public static final short RAW_LCL = 0;

	// Center raw index
	public static final short RAW_CENTER = 1;
	
	// Ucl raw index
	public static final short RAW_UCL = 2;
	
	/*
	 * The extended limits definition
	 */
	// The upper control limit of the raw value 
	private double extRawUpper;
	// The center value of the raw value
	private double extRawCenter;
	// The lower control limit of the raw value 
	private double extRawLower;
	// Indicates which limits (lower, base, upper)
	// are important
	private boolean[] rawLimitEnable;

	/**
	 * Constructor
	 */
	public SpaceRawControlLimits(double rawUpper,double rawCenter,
			double rawLower) {
		super();
		// Flags are indexed RAW_LCL, RAW_CENTER, RAW_UCL, i.e. lower, center, upper, the reverse
		// of the constructor's parameter order.
		rawLimitEnable = new boolean[3];
		extRawUpper = rawUpper;
		extRawCenter = rawCenter;
		extRawLower = rawLower;
		// All three start enabled, so getLimitEnable returns "YYY".
		Arrays.fill(rawLimitEnable, true);
	}

	/**
	 * @return Upper control limit for the raw value
	 */
	public double getExtRawUpper() {
		return extRawUpper;
	}

	/**
	 * @param d Sets the upper control limit for the raw value
	 */
	public void setExtRawUpper(double d) {
		extRawUpper = d;
	}

	/**
	 * @return The raw center value
	 */
	public double getExtRawCenter() {
		return extRawCenter;
	}

	/**
	 * @param d Sets the raw center value 
	 */
	public void setExtRawCenter(double d) {
		extRawCenter = d;
	}

	/**
	 * @return Lower control limit for the raw value
	 */
	public double getExtRawLower() {
		return extRawLower;
	}

	/**
	 * @param d Sets the lower control limit for the raw value 
	 */
	public void setExtRawLower(double d) {
		extRawLower = d;
	}

	/**
	 * @return A String representation of enabled/disabled control limit, 'N'
	 * stands for disabled, 'Y' for enabled
	 */
	public String getLimitEnable() {
		char[] rawLimitEnableChars = new char[rawLimitEnable.length];
		for (int i = 0; i < rawLimitEnable.length; i++) {
			rawLimitEnableChars[i] = rawLimitEnable[i] ? 'Y' : 'N';
		}
		return new String(rawLimitEnableChars);
	}

	/**
	 * Sets the array that indicates which index is enabled/disabled.
	 * 
	 * @param strLimitEnable the strLimitEnable to set. 
	 * The strings are related with the following 
	 * constants:
     * 		// Raw lcl index
	 *		public static final short RAW_LCL = 0;
	 *		// Raw center index
	 *		public static final short RAW_CENTER = 1;
	 *		// Raw ucl index
	 *		public static final short RAW_UCL = 2;
	 */
	public void setLimitEnable(String strLimitEnable) {
		// Unlike SpaceControlLimits, the string must be exactly three characters, so every flag is
		// replaced. 'Y' enables and any other character disables, e.g. "YNy" gives true, false,
		// false.
		if (strLimitEnable == null || strLimitEnable.length() != 
			rawLimitEnable.length) {
			throw new IllegalArgumentException("parameter must be a String of length " + rawLimitEnable.length);
		}
		Arrays.fill(rawLimitEnable, false);
		int l = strLimitEnable.length();
		for (int i = 0; i < rawLimitEnable.length && i < l; i++) {
			rawLimitEnable[i] = strLimitEnable.charAt(i) == 'Y';
		}
	}

	/**
	 * Sets all enable values at once, 
	 * @param limits The enable values in the order of the index constants
	 */
	public void setLimitEnable(boolean[] limits) {
		if (limits == null || limits.length != rawLimitEnable.length) {
			throw new IllegalArgumentException("parameter limits must be an array of length " + rawLimitEnable.length);
		}
		// Values are copied, so later changes to the caller's array have no effect here.
		rawLimitEnable[0] = limits[0];
		rawLimitEnable[1] = limits[1];
		rawLimitEnable[2] = limits[2];
	}
	
	/**
	 * Sets an enable value to a specific constant index, 
	 * @param index The index in the limitEnable String
	 * @param value The enable value
	 * The possible indexes are given in the constants
	 */
	public void setLimitEnable(short index, boolean value) {
		if (index < 0 || index > 2) {
			throw new IllegalArgumentException("raw cl index must be 0, 1 or 2, it is " + index);
		}
		rawLimitEnable[index] = value;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	protected Object clone() {
		SpaceRawControlLimits cl;
		try {
			cl = (SpaceRawControlLimits) super.clone();
		} catch (CloneNotSupportedException e) {
			log4j.debug("Unable to clone SpaceRowLimits object", e);
			return null;
		}
		// The array is cloned so the copy's flags change independently of the original's.
		cl.rawLimitEnable = rawLimitEnable.clone();
		return cl;
	}

}
