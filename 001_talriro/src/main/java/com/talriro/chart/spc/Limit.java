package com.talriro.chart.spc;

import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.chart.spc.keys.PosType;
import com.talriro.space.core.UnsupportedHashCodeException;

import org.apache.log4j.Logger;

/**
 * Low, nominal and high values of a limit, with conversions according
 * to a normalisation scheme.
 */
public final class Limit implements Cloneable {

    /**
     * Standard log4j definition facility.
     */
    private static Logger log4j = Logger.getLogger(Limit.class);

    /**
     * Any of the three values may be null, which means that side of the limit is disabled. Every
     * conversion and zone getter passes null through.
     */
    private Double high;
    private Double nominal;
    private Double low;

    /**
     * Zero initialized limit.
     */
    public Limit() {

        this(new Double(0.0), new Double(0.0), new Double(0.0));
    }

    public Limit(final Limit aLimit) {

        // The copy passes the values in low, nominal, high order to match the constructor. A null
        // argument throws NullPointerException.
        this(aLimit.getLow(), aLimit.getNominal(), aLimit.getHigh());
    }

    public Limit(double lower, double center, double upper) {

        this(new Double(lower), new Double(center), new Double(upper));
    }

    public Limit(final Double lowerValue, final Double centerValue, final Double upperValue) {

        this.low = lowerValue;
        this.nominal = centerValue;
        this.high = upperValue;
    }

    /**
     * Convert the limits according to the norm converter and return the result.
     * This conversion is regardless of the current limit normalisation.
     */
    public Limit convertLimit(NormConverter nc) {

        // Every non-null value is converted, whatever the normalization mode. If any value is
        // present, nc must not be null.
        Double newLow = (low == null) ? null : nc.getRealValue(low);
        Double newNominal = (nominal == null) ? null : nc.getRealValue(nominal);
        Double newHigh = (high == null) ? null : nc.getRealValue(high);

        return new Limit(newLow, newNominal, newHigh);
    }

    /**
     * Converting the high stat depending on the normalization mode.
     */
    private Double convertHighStat(final NormConverter nc, NormalizationMode normMode) {

        if (high == null ) return null;
        // Stats are converted for every mode except NOT_NORMALIZED and NORMALIZED_TO_CL, which
        // return the stored value. A conversion without a converter gives null.
        return normMode != NormalizationMode.NOT_NORMALIZED && normMode != NormalizationMode.NORMALIZED_TO_CL ?
            (nc != null) ? nc.getRealValue(high) : // return converted, null without converter
		    null : high; // else return as is
    }

    /**
     * Converting the low stat depending on the normalization mode.
     */
    private Double convertLowStat(final NormConverter nc, NormalizationMode normMode) {

        if (low == null ) return null;
        return normMode != NormalizationMode.NOT_NORMALIZED && normMode != NormalizationMode.NORMALIZED_TO_CL ?
            (nc != null) ? nc.getRealValue(low) : // return converted, null without converter
		    null : low; // else return as is
    }

    /**
     * Converting the nominal stat depending on the normalization mode.
     */
    private Double convertNominalStat(final NormConverter nc, final NormalizationMode normMode) {

        if (nominal == null) return null;
        return normMode != NormalizationMode.NOT_NORMALIZED && normMode != NormalizationMode.NORMALIZED_TO_CL ?
            (nc != null) ? nc.getRealValue(nominal) : // return converted, null without converter
		    null : nominal; // else return as is
    }

    /**
     * Convert specific stats.
     */
    public Double convertStat(final NormConverter nc, final NormalizationMode normMode, final PosType posType) {

        // An unlisted position returns null. A null posType throws NullPointerException at the
        // switch.
        switch (posType) {
            case UPPER: return convertHighStat(nc, normMode);
            case LOWER: return convertLowStat(nc, normMode);
            case CENTER: return convertNominalStat(nc, normMode);
            default: return null;
        }
    }

    /**
     * Converting the high moving limit depending on the normalization mode.
     */
    private Double convertHighMoving(final NormConverter nc, NormalizationMode normMode) {

        if (high == null) return null;
        // Unlike stats, moving limits are converted in every mode except NOT_NORMALIZED, so
        // NORMALIZED_TO_CL converts here. A missing converter gives null.
        return (normMode == NormalizationMode.NOT_NORMALIZED) ?
		    high :
            ( nc != null ) ?
			    nc.getRealValue(high) :
                null;
    }

    /**
     * Convert low moving limits
     */
    private Double convertLowMoving(final NormConverter nc, NormalizationMode normMode) {

        if (low == null) return null;
        return (normMode == NormalizationMode.NOT_NORMALIZED) ?
			low :
            ( nc != null ) ?
			    nc.getRealValue(low) :
                null;
    }

    private Double convertNominalMoving(final NormConverter nc, NormalizationMode normMode) {

        if (nominal == null) return null;
        return (normMode == NormalizationMode.NOT_NORMALIZED) ?
            nominal :
            (nc != null) ?
                nc.getRealValue(nominal) :
                null;
    }

    /**
     * Convert specific moving stats.
     */
    public Double convertMoving(final NormConverter nc, NormalizationMode normMode, PosType posType) {

		// An unlisted position returns null. A null posType throws NullPointerException.
		switch (posType) {
            case UPPER: return convertHighMoving(nc, normMode);
            case LOWER: return convertLowMoving(nc, normMode);
            case CENTER: return convertNominalMoving(nc, normMode);
            default: return null;
        }
    }

    public void setLow(final Double aValue) {

        this.low = aValue;
    }

    public void setLow(double aValue) {

        this.low = new Double(aValue);
    }

    public Double getLow() {

        return this.low;
    }

    /**
     * @return true if the limit is enabled (low limit <code>null</code> check)
     */
    public boolean isLowLimitEnabled() { return (low != null); }

    public void setHigh(final Double aValue) {

        this.high = aValue;
    }

    public void setHigh(double aValue) {

        this.high = new Double(aValue);
    }

    public Double getHigh() {

        return this.high;
    }

    /**
     * @return true is the limit is enabled (high limit <code>null</code> check)
     */
    public boolean isHighLimitEnabled() { return (high != null); }

    public void setNominal(final Double aValue) {

        this.nominal = aValue;
    }

    public void setNominal(double aValue) {

        this.nominal = new Double(aValue);
    }

    public Double getNominal() {

        return this.nominal;
    }

    /**
     * @return true is the limit is enabled (nominal limit <code>null</code> check)
     */
    public boolean isNominalLimitEnabled() { return (nominal != null); }

    /**
     * @return the object, <code>null</code> if not cloneable
     */
    @Override
    public Object clone() {

        // The clone is shallow and shares the Double objects, which are immutable.
        try {

            return super.clone();
        }
        catch (CloneNotSupportedException e) {

            log4j.debug("Unable to clone", e);
            return null;
        }
    }

    /**
     * The zone A boundary lies two thirds of the way from nominal to high. For example, nominal 10
     * and high 13 give 12. It is null if either value is missing.
     */
    public Double getZoneAUpper() {

        if (high != null && nominal != null) {

            final double value = nominal + (2d / 3d * (high - nominal));
            return new Double(value);
        }

        return null;
    }

    /**
     * Two thirds of the way from nominal down to low. For example, nominal 10 and low 7 give 8.
     */
    public Double getZoneALower() {

        if (nominal != null && low != null) {

            final double value = nominal - (2d / 3d * (nominal - low));
            return new Double(value);
        }

        return null;
    }

    /**
     * One third of the way from nominal to high. For example, nominal 10 and high 13 give 11.
     */
    public Double getZoneCUpper() {

        if (nominal != null && high != null) {

            final double value = nominal + (1d / 3d * (high - nominal));
            return new Double(value);
        }

        return null;
    }

    /**
     * One third of the way from nominal down to low. For example, nominal 10 and low 7 give 9.
     */
    public Double getZoneCLower() {

        if (nominal != null && low != null) {

            final double value = nominal - (1d / 3d * (nominal - low));
            return new Double(value);
        }

        return null;
    }

    /**
     * hashCode() not implemented, see
	 * {@link UnsupportedHashCodeException#throwIfEnabled}.
     */
    @Override
    public boolean equals(final Object o) {

        // Equal when all three values match, with null equal only to null. Double.equals treats
        // NaN as equal to NaN and 0.0 as unequal to -0.0.
        if (!(o instanceof Limit)) return false;

        final Limit inst = (Limit) o;

        if (this.nominal == null ? inst.nominal != null : !this.nominal.equals(inst.nominal)) return false;
        if (this.high    == null ? inst.high    != null : !this.high   .equals(inst.high))    return false;
        if (this.low     == null ? inst.low     != null : !this.low    .equals(inst.low))     return false;

        return true;
    }

    @Override
    public int hashCode() {

        // If that check does not throw, the identity hash from Object is returned, so two equal
        // limits usually get different hash codes.
        UnsupportedHashCodeException.throwIfEnabled();
		return super.hashCode();
	}

    @Override
    public String toString() {

        // Null values print as "null", for example [low=null, nominal=10.0, high=13.0].
        return "[low=" + this.low + ", nominal=" + this.nominal + ", high=" + this.high + "]";
    }
}
