package com.talriro.space.core;

import com.talriro.chart.spc.NormConverter;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.chart.spc.keys.PosType;
import com.talriro.utility.nr.NrLib;

import org.apache.log4j.Logger;

/**
 * This class represents the SPACE control limits.
 */
public final class Limit implements Cloneable {

    private static Logger log4j = Logger.getLogger(Limit.class);
    /**
     * Read once at class load from the "limit.compare.tolerance" system property and passed
     * unchanged to NrLib.isEqual for every bound comparison; 60 is used when the property is
     * absent, negative or unparsable.
     */
    public static final int COMPARE_TOLERANCE;

    static {
        // set the tolerance that is applied when the limits are compared
        int tolerance = 60;  // default value
        // Any failure, such as a non-numeric value or a SecurityException from System.getProperty,
        // is only logged so that loading the class never fails.
        try {
            String prop = System.getProperty("limit.compare.tolerance");
            if (prop != null) {
                int t = Integer.parseInt(prop);
                // Zero is accepted; negative values are ignored and the default stays.
                if (t >= 0) {
                    tolerance = t;
                }
            }
        } catch (Exception e) {
            log4j.warn("error getting the compare tolerance", e);
        }
        
        COMPARE_TOLERANCE = tolerance;
    }

    /** lower control limit */
    private Double low;

    /** center line */
    private Double nominal;

    /** upper control limit */
    private Double high;

    /**
     * Contains the default values.
     */
    public Limit() {
        // All three bounds start at zero and therefore count as enabled, unlike the all-null
        // limits built by LimitResolver.
        this(new Double(0.0), new Double(0.0), new Double(0.0));
    }

    /**
     * Creates a limit with the same values as the specified limit.
     * @param aLimit
     */
    public Limit(Limit aLimit) {
        // Copies the three references as they are, nulls included; a null argument throws
        // NullPointerException.
        this(aLimit.getLow(), aLimit.getNominal(), aLimit.getHigh());
    }

    /**
     * @param lower
     *            : lower limit
     * @param center
     *            : center
     * @param upper
     *            : upper limit
     */
    public Limit(double lower, double center, double upper) {
        this(new Double(lower), new Double(center), new Double(upper));
    }

    /**
     * Constructor.
     * Values will not be checked for consistency.
     * 
     * @param lower lower control limit
     * @param center center line
     * @param upper upper control limit
     */
    public Limit(Double lower, Double center, Double upper) {
        low = lower;
        nominal = center;
        high = upper;
    }

    /**
     * Creates a new converted limit.
     * 
     * @param nc normalization converter
     * @return converted limit
     */
    public Limit convertLimit(NormConverter nc) {
        
        // Unset bounds stay unset. nc may be null only if all three bounds are null, otherwise
        // getRealValue is called on null and throws.
        Double newLow = low == null ? null : nc.getRealValue(low);
        Double newNominal = nominal == null ? null : nc.getRealValue(nominal);
        Double newHigh = high == null ? null : nc.getRealValue(high);
        
        return new Limit(newLow, newNominal, newHigh);
    }

    /**
     * Converts the high control limit from normalized to raw units.
     * @param nc normalization converter
     * @param normMode represents the normalization state
     */
    private Double convertHighStat(NormConverter nc, NormalizationMode normMode) {
        if (high == null) {
            return null;
        }
        
        // NOT_NORMALIZED and NORMALIZED_TO_CL return the stored value unchanged. Any other mode
        // converts through nc, and a missing converter gives null instead of throwing.
        return normMode == NormalizationMode.NOT_NORMALIZED || normMode == NormalizationMode.NORMALIZED_TO_CL
            ? high
            : nc != null ? nc.getRealValue(high) : null;
    }

    /**
     * Converts the low control limit from normalized to raw units.
     * @param nc normalization converter
     * @param normMode represents the normalization state
     */
    private Double convertLowStat(NormConverter nc, NormalizationMode normMode) {
        if (low == null) {
            return null;
        }
        
        return normMode == NormalizationMode.NOT_NORMALIZED || normMode == NormalizationMode.NORMALIZED_TO_CL
            ? low
            : nc != null ? nc.getRealValue(low) : null;
    }

    /**
     * Converts the center control limit from normalized to raw units.
     * @param nc normalization converter
     * @param normMode represents the normalization state
     */
    private Double convertNominalStat(NormConverter nc, NormalizationMode normMode) {
        if (nominal == null) {
            return null;
        }
        
        return normMode == NormalizationMode.NOT_NORMALIZED || normMode == NormalizationMode.NORMALIZED_TO_CL
            ? nominal
            : nc != null ? nc.getRealValue(nominal) : null;
    }

    /**
     * Converts the specified SPC statistic
     * from normalized to raw units.
     * @param nc normalization converter
     * @param normMode represents the normalization state
     * @param posType position in chart
     */
    public Double convertStat(
        NormConverter nc,
        NormalizationMode normMode,
        PosType posType
    ) {
        
        // A null posType throws NullPointerException from the switch; any position other than the
        // three handled gives null.
        switch (posType) {
            case UPPER:
                return convertHighStat(nc, normMode);
            case LOWER:
                return convertLowStat(nc, normMode);
            case CENTER:
                return convertNominalStat(nc, normMode);
            default:
                return null;
        }
    }

    /**
     * Converts the high control limit from normalized to raw units.
     * @param nc normalization converter
     * @param normMode represents the normalization state
     */
    private Double convertHighMoving(NormConverter nc, NormalizationMode normMode) {
        if (high == null) {
            return null;
        }
        
        // Unlike the Stat variant, only NOT_NORMALIZED passes through here; NORMALIZED_TO_CL
        // values are converted like every other mode.
        return normMode == NormalizationMode.NOT_NORMALIZED
            ? high
            : nc != null ? nc.getRealValue(high) : null;
    }

    /**
     * Converts the low control limit from normalized to raw units.
     * @param nc normalization converter
     * @param normMode represents the normalization state
     */
    private Double convertLowMoving(NormConverter nc, NormalizationMode normMode) {
        if (low == null) {
            return null;
        }
        
        return normMode == NormalizationMode.NOT_NORMALIZED
            ? low
            : nc != null ? nc.getRealValue(low) : null;
    }

    /**
     * Converts the center control limit from normalized to raw units.
     * @param nc normalization converter
     * @param normMode represents the normalization state
     */
    private Double convertNominalMoving(NormConverter nc, NormalizationMode normMode) {
        if (nominal == null) {
            return null;
        }
        
        return normMode == NormalizationMode.NOT_NORMALIZED
            ? nominal
            : nc != null ? nc.getRealValue(nominal) : null;
    }

    /**
     * Converts the specified SPC statistic
     * from normalized to raw units.
     * @param nc normalization converter
     * @param normMode represents the normalization state
     * @param posType position in chart
     */
    public Double convertMoving(
        NormConverter nc,
        NormalizationMode normMode,
        PosType posType
    ) {
        switch (posType) {
            case UPPER:
                return convertHighMoving(nc, normMode);
            case LOWER:
                return convertLowMoving(nc, normMode);
            case CENTER:
                return convertNominalMoving(nc, normMode);
            default:
                return null;
        }
    }

    /**
     * Alarm limits have no center, so CENTER always gives null. Unlike the Stat and Moving
     * variants, a null nc with any mode other than NOT_NORMALIZED throws here instead of returning
     * null, and a null posType gives null instead of throwing.
     */
    public Double convertAlarm(
        NormConverter nc,
        NormalizationMode normMode,
        PosType posType
    ) {
        if (posType == PosType.UPPER && high != null) {
            return normMode == NormalizationMode.NOT_NORMALIZED
                ? high
                : nc.getRealValue(high);
        } else if (posType == PosType.LOWER && low != null) {
            return normMode == NormalizationMode.NOT_NORMALIZED
                ? low
                : nc.getRealValue(low);
        }
        return null;
    }

    public void setLow(Double aValue) {
        low = aValue;
    }

    public void setLow(double aValue) {
        low = new Double(aValue);
    }
    
    public Double getLow() {
        return low;
    }

    /**
     * @return boolean Returns true if this limit is enabled. Only when a lower
     *         control limit exists this limit is marked enabled.
     */
    public boolean isLowLimitEnabled() {
        // "Enabled" only means the bound is non-null; its value is not checked.
        return low != null;
    }

    public void setHigh(Double aValue) {
        high = aValue;
    }

    public void setHigh(double aValue) {
        high = new Double(aValue);
    }

    public Double getHigh() {
        return high;
    }

    /**
     * @return boolean Returns true if this limit is enabled. Only when an upper
     *         control limit exists this limit is marked enabled.
     */
    public boolean isHighLimitEnabled() {
        return high != null;
    }

    public void setNominal(Double aValue) {
        nominal = aValue;
    }

    public void setNominal(double aValue) {
        nominal = new Double(aValue);
    }

    public Double getNominal() {
        return nominal;
    }

    /**
     * @return boolean Returns true if this limit is enabled. Only when a nominal
     *         control limit exists this limit is marked enabled.
     */
    public boolean isNominalLimitEnabled() {
        return nominal != null;
    }

    /**
     * Clones the limit.
     * 
     * @return Limit cloned Limit
     */
    @Override
    public Limit clone() {
        try {
            // Shallow copy that shares the three Double references. The catch cannot be reached
            // because the class implements Cloneable; it only handles the checked exception.
            return (Limit) super.clone();
        } catch (CloneNotSupportedException e) {
        	log4j.debug("Unable to clone", e);
            return null;
        }
    }

    /**
     * Gets upper limit of zone A:
     * 
     * @return Upper limit of zone A or null, if not all needed values are set.
     */
    public Double getZoneAUpper() {
        // Two thirds of the way from center to UCL, e.g. nominal 10 and high 13 give 12. No order
        // of the bounds is checked, so high below nominal yields a value below the center.
        return nominal != null && high != null
            ? new Double(nominal + 2.0 / 3.0 * (high - nominal))
            : null;
    }

    /**
     * Gets lower limit of zone A.
     * 
     * @return Lower limit of zone A or null, if not all needed values are set.
     */
    public Double getZoneALower() {
        // Two thirds of the way from center to LCL, e.g. nominal 10 and low 7 give 8.
        return nominal != null && low != null
            ? new Double(nominal - 2.0 / 3.0 * (nominal - low))
            : null;
    }

    /**
     * Gets upper limit of zone C.
     * 
     * @return Upper limit of zone C or null, if not all needed values are set.
     */
    public Double getZoneCUpper() {
        // One third of the way from center to UCL, e.g. nominal 10 and high 13 give 11.
        return nominal != null && high != null
            ? new Double(nominal + 1.0 / 3.0 * (high - nominal))
            : null;
    }

    /**
     * Gets lower limit of zone C.
     * 
     * @return Lower limit of zone C or null, if not all needed values are set.
     */
    public Double getZoneCLower() {
        // One third of the way from center to LCL, e.g. nominal 10 and low 7 give 9.
        return nominal != null && low != null
            ? new Double(nominal - 1.0 / 3.0 * (nominal - low))
            : null;
    }

    /**
     * Compares the object with this instance (see {@link Object#equals(Object)}).
     * Numbers are compared using the specified tolerance
     * {@link Limit#COMPARE_TOLERANCE}.
     * @param o object to be compared
     * @return <code>true</code> if the equality criterion defined in
     *         {@link Object#equals(Object)} is fulfilled
     */
    @Override
    public boolean equals(Object o) {
        // Also rejects null. Because bounds match within a tolerance, this equality is not
        // transitive.
        if (!(o instanceof Limit)) {
            return false;
        }
        Limit inst = (Limit) o;
        return limitEquals(inst, true, true, true);
    }

    /**
     * A bound whose flag is false is skipped entirely. With all three flags false, any non-null
     * limit matches.
     */
    public boolean limitEquals(Limit lmt, boolean lclEnabled, boolean clEnabled, boolean uclEnabled) {
    	if (lmt == null)
    		return false;
        if (lclEnabled && !limitEquals(low, lmt.low)) {
            return false;
        }
        if (clEnabled && !limitEquals(nominal, lmt.nominal)) {
            return false;
        }
        if (uclEnabled && !limitEquals(high, lmt.high)) {
            return false;
        }
        return true;
    }
    
    /**
     * Checks whether 2 limits are equal.
     * @param d1 first limit or <code>null</code>
     * @param d2 second limit or <code>null</code>
     * @return
     *  <code>false</code>, if one of the limits is <code>null</code>
     *      and the other is not,
     *  <code>false</code>, if other values are not equal,
     *  <code>true</code>, if both numbers are <code>null</code> or equal.
     */
    private static boolean limitEquals(Double d1, Double d2) {
        // Two unset bounds match each other; an unset bound never matches a set one, however close
        // the values are.
        if (d1 == null && d2 == null) {
            return true;
        } else if (d1 == null || d2 == null) {
            return false;
        } else {
            return isEqualWithTolerance(d1, d2);
        }
    }

    /**
     * Compares the 2 double values using the tolerance
     * {@link Limit#COMPARE_TOLERANCE}.
     * 
     * @param d1 first number
     * @param d2 second number
     * @return <code>true</code>, if they are equal allowing small rounding errors
     */
    public static boolean isEqualWithTolerance(double d1, double d2) {
        return NrLib.isEqual(d1, d2, COMPARE_TOLERANCE);
    }

    /**
     * @see Object#hashCode()
     * @return hash code
     */
    @Override
    public int hashCode() {
        // Tolerance-based equals has no consistent hash code, so the inherited identity hash is
        // returned once the check above lets the call through.
        UnsupportedHashCodeException.throwIfEnabled();
        return super.hashCode();
    }

    @Override
    public String toString() {
        // Unset bounds print as "null".
        return "[low=" + low + ", nominal=" + nominal + ", high=" + high + "]";
    }

}
