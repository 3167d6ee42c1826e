package com.talriro.space.api;

/**
 * A raw value containing a measurement value. In addition to the plain raw value, it provides retrieving the involved
 * Extractor and Data Key objects.
 * 
 */
public final class RawValue implements Cloneable {

    /**
     * Creates a raw value.
     * 
     * @param raw the raw value
     * @param normRaw normalised raw value - if not avaliable it's <code>null</code>
     * @param exkeys the Extractor Keys associated with the raw value
     * @param dakeys the Data Keys associated with the raw value
     */
    RawValue(double raw, Double normRaw, ExtractorKey[] exkeys, DataKey[] dakeys) {
        // The value is stored as a primitive double. The normalised value is a Double and may be
        // null.
        value = raw;
        normValue = normRaw;
        // Both key arrays are required, and a null array is rejected.
        if (exkeys == null) {
            throw new IllegalArgumentException("raw data keys = null"); //$NON-NLS-1$
        }
        if (dakeys == null) {
            throw new IllegalArgumentException("raw data keys = null"); //$NON-NLS-1$
        }
        // The arrays are stored as given, not copied, so later changes by the caller are visible
        // through this object.
        extractorKeys = exkeys;
        dataKeys = dakeys;
    }

    /**
     * Returns the raw value.
     * 
     * @return the raw value
     */
    public double getValue() {
        return value;
    }

    /**
     * Returns the normalised raw value.
     * 
     * @return the normalised raw value or <code>null</code> if not avaliable
     */
    public Double getNormRawValue() {
        return normValue;
    }

    /**
     * Returns the names of all Extractor Keys associated with this raw value.
     * 
     * @return the names of all Extractor Keys associated with this raw value
     */
    public String[] getExtractorKeyNames() {
        if (extractorKeys == null) {
            throw new IllegalStateException("extractor keys = null"); //$NON-NLS-1$
        }
        // A new array is built on each call. Index i holds the name of the i-th Extractor Key,
        // matching the order of getExtractorKeys.
        String[] names = new String[extractorKeys.length];
        for (int i = 0; i < extractorKeys.length; i++) {
            names[i] = extractorKeys[i].getName();
        }
        return names;
    }

    /**
     * Returns the values of all Extractor Keys associated with this raw value.
     * 
     * @return the values of all Extractor Keys associated with this raw value
     */
    public String[] getExtractorKeys() {
        if (extractorKeys == null) {
            throw new IllegalStateException("extractor keys = null"); //$NON-NLS-1$
        }
        String[] values = new String[extractorKeys.length];
        for (int i = 0; i < extractorKeys.length; i++) {
            values[i] = extractorKeys[i].getValue();
        }
        return values;
    }

    /**
     * Returns the names of all Data Keys associated with this raw value.
     * 
     * @return the names of all Data Keys associated with this raw value
     */
    public String[] getDataKeyNames() {
        if (dataKeys == null) {
            throw new IllegalStateException("data keys = null"); //$NON-NLS-1$
        }
        String[] names = new String[dataKeys.length];
        for (int i = 0; i < dataKeys.length; i++) {
            names[i] = dataKeys[i].getName();
        }
        return names;
    }

    /**
     * Returns the values of all Data Keys associated with this raw value.
     * 
     * @return the values of all Data Keys associated with this raw value
     */
    public String[] getDataKeys() {
        if (dataKeys == null) {
            throw new IllegalStateException("data keys = null"); //$NON-NLS-1$
        }
        // A new array is built on each call. Index i matches getDataKeyNames at the same index.
        String[] values = new String[dataKeys.length];
        for (int i = 0; i < dataKeys.length; i++) {
            values[i] = dataKeys[i].getValue();
        }
        return values;
    }

    /**
     * Clone the raw value.
     * 
     * @return cloned Object
     */
    @Override
    protected Object clone() {
        try {
            RawValue rv = (RawValue)super.clone();
            // Only the arrays are copied. The key objects inside them are shared between the
            // original and the clone.
            rv.dataKeys = dataKeys.clone();
            rv.extractorKeys = extractorKeys.clone();
            return rv;
        }
        catch (CloneNotSupportedException e) {
            // This cannot happen, because the class implements Cloneable.
            throw new Error("Assertion failure"); //$NON-NLS-1$
        }
    }

    /** Raw value. */
    private double value;

    /** Norm raw value. */
    private Double normValue;

    /** Array of Extractor Keys. */
    private ExtractorKey[] extractorKeys;

    /** Array of Data Keys. */
    private DataKey[] dataKeys;
}
