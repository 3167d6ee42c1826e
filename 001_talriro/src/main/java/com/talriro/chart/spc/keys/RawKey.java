package com.talriro.chart.spc.keys;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.utility.Localizer;

/**
 * Keys specific for SpcCMR's Raw data Individuals
 *
 */
public enum RawKey implements ISpcK {
    /**
     * getN2NKey swaps these two constants. Only NORM_RAWV has a writable CkcRawKey counterpart.
     */
    RAWV(SpcConstants.K_RAWV),
    NORM_RAWV(SpcConstants.K_NORM_RAWV),
	;

	/**
	 * The key index of SPC.
	 */
	private Integer spcK;

    /**
     * RawKey constructor
     * @param theSpcK The key index of SPC.
     */
    private RawKey(Integer theSpcK) {
        spcK = theSpcK;
    }

	/**
	 * Get the {@link ChartType} of the key.
	 * @return The chart type of the key
	 */
	@Override
	public ChartType getChartType() {
		return ChartType.RAW;
	}

	/**
	 * Get the key index of SPC.
	 * @return The key index of SPC.
	 */
	@Override
	public Integer getSpcK() {
		return spcK;
	}

    /**
     * Is this key a set data key?
     * @return Returns <code>false</code>.
     */
    @Override
    public boolean isCkcKey() {
        return false;
    }

	/**
	 * Get the name of the key for example to be used in a series name.
	 * @param setup The SPC Chart setup 
	 * @return The localized name of the key
	 */
    @Override
    public String getName(SpcChartSetup setup) {
    	ChartType ct = getChartType();
    	// getChartType always returns RAW, so the empty label is never used here.
    	String chLabel = ((ct != null) ? ct.getName(setup) : "");
        switch (this) {
        case RAWV:
            return Localizer.localize(SpcConstants.class, "label.chartname_value", "{0} Value", chLabel);
        case NORM_RAWV:
            return Localizer.localize(SpcConstants.class, "label.norm_chartname_value", "Normalized {0} Value", chLabel);

        default:
           return name();
        }
    }

    /**
     * Unlike RawCLKey, this switches on aCt itself, so a null chart type throws
     * NullPointerException. Any normMode other than NOT_NORMALIZED, null included, gives
     * NORM_RAWV.
     */
    public static ISpcK getKeyFor(ChartType aCt, NormalizationMode normMode) {
        switch (aCt) {
        case RAW:
            return (normMode == NormalizationMode.NOT_NORMALIZED) ? RAWV : NORM_RAWV;
        default:
            return null;
        }
    }

    /**
     * Get the equivalent from an old SPCK index.
     * @param oldSpcK An old type SPCK index
     * @return The current RawKey or <code>null</code> if the old SPCK index is not specific for this key type.
     */
    public static ISpcK getKeyFor(int oldSpcK) {
        if (oldSpcK == -1)
            return null;

        // Indices not listed belong to other key types and yield null, as does -1.
        switch (oldSpcK) {
            case 40001: return RAWV;
            case 40004: return NORM_RAWV;

            default:
                // not for this chartType
                return null;
        }
    }
    
    @Override
    public ISpcK getN2NKey() {
        switch (this) {
            case RAWV: return NORM_RAWV;
            case NORM_RAWV: return RAWV;

            default:
                return null;
        }
    }

    /**
     * Get {@link CkcRawKey} that corresponds to this {@link RawKey} and can be used to set the corresponding Raw data value.
     * @return The corresponding {@link CkcRawKey} that can be used to set the corresponding Raw data value or <code>null</code> if there is no writable Raw data value.
     */
    @Override
    public ISpcK getC2CKey() {
        switch (this) {
            // RAWV has no writable counterpart and falls to the default, returning null.
            case NORM_RAWV: return CkcRawKey.CKC_NORM_RAWV;
            default:
                return null;
        }
    }

    /**
     * Get the local key category of this key.
     * @return {@link KeyCategory#SAMPLE}
     */
    @Override
    public KeyCategory getCategory() {
        return KeyCategory.SAMPLE;
    }
    
    
}
