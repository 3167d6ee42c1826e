package com.talriro.space.api;

/**
 * This class is an internal helper class representing an API
 * control limit.
 *
 */
class APILimit implements Cloneable {
    
    /** Defines if limit is enabled. */
    private boolean enabled;
    
    /** Defines the limit value. */
    private double value;
    
    /**
     * Constructs a disabled control limit with value 0.
     */
    APILimit() {
    }
    
    /**
     * Constructs a control limit with the given value and enabled state.
     * 
     * @param newValue Control limit value
     * @param isEnabled Whether control limit is enabled
     */
    APILimit(double newValue, boolean isEnabled) {
        this.value = newValue;
        this.enabled = isEnabled;
    }
    
    /**
     * Constructs a control limit with the given value. If value is <code>null</code>, the control
     * limit is disabled.
     * 
     * @param newValue Control limit value
     */
    APILimit(Double newValue) {
        // A null value leaves the limit disabled, with value 0.
        enabled = (newValue == null) ? false : true;
        if (newValue != null) {
            value = newValue.doubleValue();
        }
    }
    
    /**
     * Returns whether this limit is enabled.
     */
    boolean isEnabled() {
        return enabled;
    }
    
    /**
     * Returns the limit value.
     */
    double getValue() {
        return value;
    }
    
    /**
     * Enables/disables this control limit.
     * 
     * @param isEnabled Whether control limit is enabled
     */
    void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }
    
    /**
     * Sets the control limit.
     * 
     * @param newValue Control limit value
     */
    void setValue(double newValue) {
        value = newValue;
    }
    
    @Override
    protected APILimit clone() {
        try {
            // A field-by-field copy is enough, as both fields are primitives.
            return (APILimit)super.clone();
        } catch (CloneNotSupportedException e) {
            throw new Error("APILimit class should implement Cloneable!");
        }
    }
    
    @Override
    public boolean equals(Object obj) {
        // This also rejects null.
        if (!(obj instanceof APILimit)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        APILimit limit = (APILimit)obj;
        // Any two disabled limits are equal whatever their values. Enabled ones compare values
        // with ==, so two distinct NaN limits are unequal.
        if (!enabled && !limit.enabled) {
            return true;
        }
        if (enabled && limit.enabled) {
            if (value == limit.value) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        // Disabled limits all hash to 0, matching equals. Enabled ones fold the double's 64 bits
        // into 32, as Double.hashCode does.
        if (!enabled) {
            return 0;
        }
        long bits = Double.doubleToLongBits(value);
        return (int)(bits ^ (bits >>> 32));
    }
        
    @Override
    public String toString() {
		return String.valueOf(value) + ", enabled = " + enabled;
    }
}
