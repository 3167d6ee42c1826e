package com.talriro.space.core;

import com.talriro.utility.nr.NrLib;

/**
 * ExternalSpec class represents the boundaries of a parameter specified by the
 * user and in this low level library should be used as immutable object.
 * 
 */
public final class ExternalSpec implements Cloneable {

	private boolean lslEnabled;
	private double lsl;
	private boolean uslEnabled;
	private double usl;
	
	public ExternalSpec() {
		// Default spec: both limits 0.0 and both disabled.
		this(0, 0, false, false);
	}
	
	/**
	 * Builds an ExternalSpec object with given limits.
	 * @param lsl   the lower spec limit
	 * @param usl   the upper spec limit
	 * @param limEnStr limits enables string; first character
	 *              is for upper spec limit, second character is for
	 *              for lower spec limit
	 */
	public ExternalSpec(double lsl, double usl, String limEnStr) {
		// The string order is USL first, LSL second, opposite to the constructor's parameter
		// order. "YN" enables USL only, and a one-character string leaves LSL disabled. An empty
		// string throws StringIndexOutOfBoundsException at charAt(0).
		this(lsl, 
				usl, 
				limEnStr.length() > 1 ? limEnStr.charAt(1) == 'Y' : false,
				limEnStr.charAt(0) == 'Y' ? true : false);
	}
	
	/**
	 * Builds an ExternalSpec object with given limits.
	 * @param lsl
	 * @param usl
	 * @param lslEnabled
	 * @param uslEnabled
	 */
	public ExternalSpec(double lsl, double usl, boolean lslEnabled, boolean uslEnabled) {
		this.lsl = lsl;
		this.usl = usl;
		this.lslEnabled = lslEnabled;
		this.uslEnabled = uslEnabled;
	} 
	
	/**
	 * @return Returns the lsl.
	 */
	public double getLsl() {
	    return lsl;
	}
	
	/**
	 * @return Returns the usl.
	 */
	public double getUsl() {
	    return usl;
	}
	
	/**
	 * @return Returns the lslEnabled.
	 */
	public boolean isLslEnabled() {
	    return lslEnabled;
	}
	
	/**
	 * @return Returns the uslEnabled.
	 */
	public boolean isUslEnabled() {
	    return uslEnabled;
	}
	
	/**
	 * Return the limit enable string. 
	 * First character is for upper spec limit, second character is for
	 * for lower spec limit.
	 * @return The value of limits enable string.
	 */
	public String getLimitEnableStr() {
		// Produces the same USL-then-LSL order the string constructor reads. Both enabled gives
		// "YY", USL only gives "YN".
		StringBuilder sb = new StringBuilder();
		sb.append(uslEnabled ? 'Y' : 'N');
		sb.append(lslEnabled ? 'Y' : 'N');
		
		return sb.toString();
	}
	
	/**
	 * Return a ExternalSpec object, which is a copy of this
	 * object.
	 * @return a clone of this ExternalSpec object
	 */
	@Override
	public ExternalSpec clone() {
		try {
			// Only primitive fields exist, so the shallow copy from super.clone() is a full
			// independent copy. Since the class implements Cloneable, the catch branch is not
			// reached.
			return (ExternalSpec)super.clone();
		} catch (CloneNotSupportedException e) {
			// this should never happen
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public int hashCode() {
		// Mixes the raw bit patterns of both limits and both flags with factor 31 in a long, then
		// keeps the low 32 bits.
		long l = Double.doubleToLongBits(lsl);
		l = (l * 31) + Double.doubleToLongBits(usl);
		l = (l * 31) + (lslEnabled ? 1 : 0);
		l = (l * 31) + (uslEnabled ? 1 : 0);
		return (int) l;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Limits are compared through NrLib.isEqual rather than ==, while the flags must match
		// exactly.
		if ((obj instanceof ExternalSpec) == false) {
			return false;
		}
		ExternalSpec es = (ExternalSpec) obj;
		return
			NrLib.isEqual(lsl, es.lsl) &&
			NrLib.isEqual(usl, es.usl) &&
			lslEnabled == es.lslEnabled &&
			uslEnabled == es.uslEnabled 
		;
	}
}
