package com.talriro.space.api;

import com.talriro.space.core.UnsupportedHashCodeException;

/**
 * This class holds calculated limits on a {@link ISample}.
 *
 * @see ISample
 */
public class SampleLimits implements Cloneable {
	/**
	 * Must be one more than the highest index constant, EXT_SPEC_LOWER (36), giving 37 slots. A
	 * new index constant needs this raised.
	 */
	private static final int NUM_LIMITS = 37;

	/** Index to the upper control limit for mean values. */
	public static final int MEAN_VALUE_UCL = 0;

	/** Index to the center line (target) for mean values. */
	public static final int MEAN_VALUE_CENTER = 1;

	/** Index to the lower control limit for mean values. */
	public static final int MEAN_VALUE_LCL = 2;

	/** Index to the upper control limit for sigma values. */
	public static final int SIGMA_UCL = 3;

	/** Index to the center line (target) for sigma values. */
	public static final int SIGMA_CENTER = 4;

	/** Index to the lower control limit for sigma values. */
	public static final int SIGMA_LCL = 5;

	/** Index to the upper control limit for range values. */
	public static final int RANGE_UCL = 6;

	/** Index to the center line (target) for range values. */
	public static final int RANGE_CENTER = 7;

	/** Index to the lower control limit for range values. */
	public static final int RANGE_LCL = 8;

	/** Index to the upper control limit for EWMA means. */
	public static final int EWMA_UCL = 9;

	/** Index to the center line (target) for EWMA means. */
	public static final int EWMA_CENTER = 10;

	/** Index to the lower control limit for EWMA means. */
	public static final int EWMA_LCL = 11;

	/** Index to the upper control limit for moving averages. */
	public static final int MA_UCL = 12;

	/** Index to the center line (target) for moving averages. */
	public static final int MA_CENTER = 13;

	/** Index to the lower control limit for moving averages. */
	public static final int MA_LCL = 14;

	/** Index to the upper control limit for moving standard deviations. */
	public static final int MS_UCL = 15;

	/** Index to the center line for moving standard deviations. */
	public static final int MS_CENTER = 16;

	/** Index to the lower control limit for moving standard deviations. */
	public static final int MS_LCL = 17;

	/** Index to the upper control limit for EWMA ranges. */
	public static final int EWMA_R_UCL = 18;

	/** Index to the center line for EWMA ranges. */
	public static final int EWMA_R_CENTER = 19;

	/** Index to the lower control limit for EWMA ranges. */
	public static final int EWMA_R_LCL = 20;

	/** Index to the upper control limit for EWMA standard deviations. */
	public static final int EWMA_S_UCL = 21;

	/** Index to the center line for EWMA standard deviations. */
	public static final int EWMA_S_CENTER = 22;

	/** Index to the lower control limit for EWMA standard deviations. */
	public static final int EWMA_S_LCL = 23;

	/** Index to the upper control limit for raw values. */
	public static final int RAW_UCL = 24;

	/** Index to the center line (target) for raw values. */
	public static final int RAW_CENTER = 25;

	/** Index to the lower control limit for raw values. */
	public static final int RAW_LCL = 26;

	/** Index to the upper action limit for mean values. */
	public static final int MEAN_VALUE_UAL = 27;

	/** Index to the lower action limit for mean values. */
	public static final int MEAN_VALUE_LAL = 28;

	/** Index to the upper action limit for sigma values. */
	public static final int SIGMA_UAL = 29;

	/** Index to the lower action limit for sigma values. */
	public static final int SIGMA_LAL = 30;

	/** Index to the upper action limit for range values. */
	public static final int RANGE_UAL = 31;

	/** Index to the lower action limit for range values. */
	public static final int RANGE_LAL = 32;

	/** Index to the upper action limit for raw values. */
	public static final int RAW_UAL = 33;

	/** Index to the lower action limit for raw values. */
	public static final int RAW_LAL = 34;

	/** Index to the upper specification limit for raw values, not CPK limit!. */
	public static final int EXT_SPEC_UPPER = 35;

	/** Index to the lower specification limit for raw values, not CPK limit!. */
	public static final int EXT_SPEC_LOWER = 36;

	/**
	 * Holds one APILimit per index constant. The constructor fills every slot, so lookups never
	 * meet null.
	 */
	protected APILimit[] limits = new APILimit[NUM_LIMITS];

	/**
	 * Constructor.
	 */
	SampleLimits() {
		for (int i=0; i<limits.length; i++)
			limits[i] = new APILimit();
	}

	/**
	 * Returns the value of the specified limit.
	 *
	 * @param type	The limit type.
	 *
	 * @return The specified limit value.
	 *
	 * @exception IllegalArgumentException	If a non-exisiting limit type,
	 *	  other than the above defined ones, is specified.
	 */
	public double getLimitValue( int type ) {
		check( type );
		return limits[type].getValue();
	}

	void setLimitValue(int type, double value) {
		check( type );
		limits[type].setValue(value);
	}

	/**
	 * Returns whether the specified limit is enabled or not.
	 *
	 * @param type	The limit type.
	 *
	 * @return The specified limit enabled.
	 *
	 * @exception IllegalArgumentException	If a non-exisiting limit type,
	 *	  other than the above defined ones, is specified.
	 */
	public boolean isLimitEnabled( int type ) {
		check( type );
		return limits[type].isEnabled();
	}

	void setLimitEnabled(int type, boolean enabled) {
		check( type );
		limits[type].setEnabled(enabled);
	}

	/**
	 * Valid types are 0 to NUM_LIMITS - 1. For example, 37 or -1 throws IllegalArgumentException
	 * instead of ArrayIndexOutOfBoundsException.
	 */
	void check( int type ) throws IllegalArgumentException {
		if (type < 0 || type >= limits.length) {
			throw new IllegalArgumentException( "Invalid limit type: " + type );
		}
	}

	/**
	 * Creates a copy of this object.
	 *
	 * @return A copy of this object.
	 */
	protected SampleLimits clone() {
		try {
			SampleLimits copy = (SampleLimits)super.clone();
			// super.clone copies only the array reference. A new array of cloned APILimit elements
			// keeps the copy from sharing state with this object.
			APILimit[] copyLimits = new APILimit[limits.length];
			for (int i=0; i < copyLimits.length; i++)
				copyLimits[i] = limits[i].clone();
			copy.limits = copyLimits;
			return copy;
		} catch (CloneNotSupportedException e) {
			// Unreachable while the class implements Cloneable.
			throw new Error("Class SampleLimits should implement Cloneable!");
		}
	}

	/**
	 * Determines whether another object is 'equal to' this object. This
	 * is true if the other object is the same instance as this object, or if
	 * all limits are equal, as reported by <code>APILimit.equals</code>.
	 *
	 * @param obj The reference object with which to compare.
	 *
	 * @return true if the of specified object is 'equal to' this object.
	 *
	 * @see APILimit
	 * @see #hashCode()
	 */
	public boolean equals(Object obj) {
		// The instanceof test also rejects null.
		if (!(obj instanceof SampleLimits))
			return false;
		if (this == obj)
			return true;

		SampleLimits sampleLimits = (SampleLimits)obj;
		// Limits are compared slot by slot. Both arrays have NUM_LIMITS elements because the
		// constructor and clone always create that length.
		for (int i=0; i<limits.length; i++) {
			if (!limits[i].equals(sampleLimits.limits[i]))
				return false;
		}
		return true;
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
	public int hashCode() {
		// The hash is identity based, so equal instances usually hash differently. Throwing when
		// enabled exposes use as a key in hash-based collections.
		UnsupportedHashCodeException.throwIfEnabled();

		return super.hashCode();
	}


	/**
	 * Prints the identity form only, without any limit values.
	 */
	public String toString() {
		return getClass().getName()	+ "@"
			+ Integer.toHexString(System.identityHashCode(this));
	}
}
