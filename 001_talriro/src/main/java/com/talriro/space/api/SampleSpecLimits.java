package com.talriro.space.api;

import com.talriro.space.core.SpecType;
import com.talriro.space.core.UnsupportedHashCodeException;

import java.util.HashMap;
import java.util.Map;

/**
 * This class holds specifications of an {@link ISample}.
 * 
 * @see SampleLimits ISample 
 */
public final class SampleSpecLimits implements Cloneable {
	
	/** Index of the upper specification limit */
	public static final int USL = 0;
	
	/** Index of the specification target (center) */
	public static final int TARGET = 1;
	
	/** Index of the lower specification limit */
	public static final int LSL = 2; 
		
	/**
	 * Keyed by SpecType; the int index constants are converted through check.
	 */
	private Map<SpecType,APILimit> limits = new HashMap<SpecType,APILimit>();
	
	/**
	* Constructor.
	 * 
	 * @param upper Upper specification limit
	 * @param target Specification target
	 * @param lower Lower specification limit
	*/
	SampleSpecLimits(Double upper, Double target, Double lower) {
		// All three keys are put here, so clone and isLimitEnabled find an entry for each. A null
		// argument is passed on to APILimit as it is.
		limits.put(SpecType.UPPER, new APILimit(upper));
		limits.put(SpecType.TARGET, new APILimit(target));
		limits.put(SpecType.LOWER, new APILimit(lower));
	}
	
	/**
	* Returns the value of the specified limit.
	*
	* @param whichLimit The limit type.
	*
	* @return The specified limit value.
	*
	* @exception IllegalArgumentException	If a non-exisiting limit type,
	*	  other than the above defined ones, is specified.
	 * 
	 * @see USL TARGET LSL
	*/
	public double getLimitValue(int whichLimit) {
		SpecType specType = check(whichLimit);
		APILimit limit = limits.get(specType);
		return  limit != null ? limit.getValue() : 0.0; // Specs may not be set at all
	}

	void setLimitValue(int whichLimit, double newValue) {
		SpecType specType = check( whichLimit );
		APILimit limit = limits.get(specType);
		limit.setValue(newValue);
	}

	/**
	 * Returns whether the specified limit is enabled or not.
	 *
	 * @param whichLimit	The limit type.
	 *
	 * @return The specified limit enabled.
	 *
	 * @exception IllegalArgumentException	If a non-exisiting limit type,
	 *	  other than the above defined ones, is specified.
	 * 
	 * @see USL TARGET LSL
	 */
	public boolean isLimitEnabled( int whichLimit ) {
		SpecType specType = check( whichLimit );
		APILimit limit = limits.get(specType);
		return limit.isEnabled();
	}

	void setLimitEnabled(int whichLimit, boolean newEnabled) {
		// Calls for TARGET are silently ignored, not rejected.
		SpecType specType = check(whichLimit);
		APILimit lim = limits.get(specType);
		if (specType != SpecType.TARGET) // The target is always enabled.
			lim.setEnabled(newEnabled);
	}
	
	protected static SpecType check(int whichLimit) throws IllegalArgumentException {
		// valueOf yields null for an unknown index, which becomes IllegalArgumentException here.
		SpecType specType = SpecType.valueOf(whichLimit);
		if(specType == null)
			throw new IllegalArgumentException("Invalid limit type: " + whichLimit);
		return specType;
	}

	@Override
	protected SampleSpecLimits clone() {
		try {
			SampleSpecLimits copy = (SampleSpecLimits)super.clone();
			// A new map with cloned APILimit values, so the copy shares no limit objects with this
			// one.
			copy.limits = new HashMap<SpecType, APILimit>(3);
			// Iterates every SpecType value, so each needs an entry. The constructor provides
			// entries for UPPER, TARGET and LOWER.
			for(SpecType specType : SpecType.values()) {
				APILimit lim = limits.get(specType);
				copy.limits.put(specType, lim.clone());
			}			
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new Error("SampleSpecLimits class should implement Cloneable");
		}	
	}
	
	/**
	* Determines whether another object is 'equal to' this object. This
	* is true if the other object is the same instance as this object, or if
	* both hold equal limits for each limit type, as reported by <code>APILimit.equals</code>.
	*
	* @param obj The reference object with which to compare.
	*
	* @return true if the of specified object is 'equal to' this object.
	*
	* @see APILimit
	* @see #hashCode()
	*/
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SampleSpecLimits))
			return false;
		if (this == obj)
			return true;
		SampleSpecLimits other = (SampleSpecLimits)obj;
		// Compares the maps key by key, so each limit type must hold an equal limit on both sides,
		// as judged by APILimit.equals.
		return this.limits.equals(other.limits);
	}
	
	/**
	 * Returns a hash code value for this object. Calling this method
	 * throws if unsupported hash codes are enabled.
	 *
	 * @return The identity based hash code.
	 *
	 * @exception UnsupportedHashCodeException If enabled.
	 *
	 * @see #equals(Object)
	 */
	@Override
	public int hashCode() {
		UnsupportedHashCodeException.throwIfEnabled(); // hashcode is not consistent with equals()
		return super.hashCode();
	}

	@Override
	public String toString() {
		// Prints the limits in upper, target, lower order.
		return "["+limits.get(SpecType.UPPER)+", "+limits.get(SpecType.TARGET)+", "+limits.get(SpecType.LOWER)+"]";
	}
}
