/*
 * Enumerates the twenty control-limit keys of the RAW chart type, each wrapping an index from
 * SpcConstants, and lets callers move between related keys. The static lookups pick a key from a
 * chart type, a position and a normalization mode, or from a legacy integer index. getN2NKey flips
 * a key between its plain and normalized form, getC2CKey leads to the matching CkcRawCLKey, and
 * getName builds a localized series label. Every constant reports the RAW chart type, the
 * CONTROL_LIMITS category and false from isCkcKey, so the stored index is the only per-constant
 * state.
 */
package com.talriro.chart.spc.keys;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.utility.Localizer;

/**
 * Keys specific for SpcCMR's Raw data control limits
 *
 */
public enum RawCLKey implements ISpcK {
    /**
     * Each position has four constants, plain, NORM, CALC and CALC_NORM, and the switches below
     * pair them case by case rather than by name, so a new constant is only reachable from a
     * lookup once it has a case in each relevant switch.
     */
    RAW_UPPER(SpcConstants.K_RAW_UCL),
    NORM_RAW_UPPER(SpcConstants.K_NORM_RAW_UCL),
    CALC_RAW_UPPER(SpcConstants.K_CALC_RAW_UCL),
    CALC_NORM_RAW_UPPER(SpcConstants.K_CALC_NORM_RAW_UCL),

    RAW_LOWER(SpcConstants.K_RAW_LCL),
    NORM_RAW_LOWER(SpcConstants.K_NORM_RAW_LCL),
    CALC_RAW_LOWER(SpcConstants.K_CALC_RAW_LCL),
    CALC_NORM_RAW_LOWER(SpcConstants.K_CALC_NORM_RAW_LCL),

    RAW_CENTER(SpcConstants.K_RAW_CENTER),
    NORM_RAW_CENTER(SpcConstants.K_NORM_RAW_CENTER),
    CALC_RAW_CENTER(SpcConstants.K_CALC_RAW_CENTER),
    CALC_NORM_RAW_CENTER(SpcConstants.K_CALC_NORM_RAW_CENTER),

    /**
     * The UAL and LAL constants have no center counterpart, which is why both alarm lookups below
     * return null for CENTER.
     */
    RAW_UAL(SpcConstants.K_RAW_UAL),
    RAW_LAL(SpcConstants.K_RAW_LAL),
    NORM_RAW_UAL(SpcConstants.K_NORM_RAW_UAL),
    NORM_RAW_LAL(SpcConstants.K_NORM_RAW_LAL),
    CALC_RAW_UAL(SpcConstants.K_CALC_RAW_UAL),
    CALC_RAW_LAL(SpcConstants.K_CALC_RAW_LAL),
    CALC_NORM_RAW_UAL(SpcConstants.K_CALC_NORM_RAW_UAL),
    CALC_NORM_RAW_LAL(SpcConstants.K_CALC_NORM_RAW_LAL),
    ;

	/**
	 * The key index of SPC.
	 */
	private Integer spcK;

    /**
     * RawCLKey constructor
     * @param theSpcK The key index of SPC.
     */
    private RawCLKey(Integer theSpcK) {
        // The index is stored as given and getSpcK hands back this same Integer.
        spcK = theSpcK;
    }

	/**
	 * Get the {@link ChartType} of the key.
	 * @return The chart type of the key
	 */
	@Override
	public ChartType getChartType() {
		// Fixed for every constant, so getName always receives a non-null chart type.
		return ChartType.RAW;
	}

	/**
	 * Get the key index of SPC.
	 * @return The key index of SPC.
	 */
	@Override
	public Integer getSpcK() {
		// Returns the SpcConstants value listed next to the constant in its declaration.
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
    	// Because getChartType never returns null here, the empty-string branch is not taken and
    	// chLabel is always the RAW chart name for the given setup.
    	String chLabel = ((ct != null) ? ct.getName(setup) : "");
        // Each case passes a resource key, an English fallback pattern with a {0} slot, and
        // chLabel as its argument to Localizer.localize; for example a chart name X with
        // NORM_RAW_LOWER uses the fallback pattern "Normalized {0} LCL", giving "Normalized X
        // LCL".
        switch (this) {
        case RAW_UPPER:
            return Localizer.localize(SpcConstants.class, "label.chartname_ucl", "{0} UCL", chLabel);
        case RAW_CENTER:
            return Localizer.localize(SpcConstants.class, "label.chartname_center", "{0} Center", chLabel);
        case RAW_LOWER:
            return Localizer.localize(SpcConstants.class, "label.chartname_lcl", "{0} LCL", chLabel);

        case NORM_RAW_UPPER:
            return Localizer.localize(SpcConstants.class, "label.norm_chartname_ucl", "Normalized {0} UCL", chLabel);
        case NORM_RAW_CENTER:
            return Localizer.localize(SpcConstants.class, "label.norm_chartname_center", "Normalized {0} Center", chLabel);
        case NORM_RAW_LOWER:
            return Localizer.localize(SpcConstants.class, "label.norm_chartname_lcl", "Normalized {0} LCL", chLabel);

        case CALC_RAW_UPPER:
            return Localizer.localize(SpcConstants.class, "label.calc_chartname_ucl", "Calc. {0} UCL", chLabel);
        case CALC_RAW_CENTER:
            return Localizer.localize(SpcConstants.class, "label.calc_chartname_center", "Calc. {0} Center", chLabel);
        case CALC_RAW_LOWER:
            return Localizer.localize(SpcConstants.class, "label.calc_chartname_lcl", "Calc. {0} LCL", chLabel);

        case CALC_NORM_RAW_UPPER:
            return Localizer.localize(SpcConstants.class, "label.calc_norm_chartname_ucl", "Calc. Normalized {0} UCL", chLabel);
        case CALC_NORM_RAW_CENTER:
            return Localizer.localize(SpcConstants.class, "label.calc_norm_chartname_center", "Calc. Normalized {0} Center", chLabel);
        case CALC_NORM_RAW_LOWER:
            return Localizer.localize(SpcConstants.class, "label.calc_norm_chartname_lcl", "Calc. Normalized {0} LCL", chLabel);

        case RAW_UAL:
            return Localizer.localize(SpcConstants.class, "label.chartname_ual", "{0} UAL", chLabel);
        case RAW_LAL:
            return Localizer.localize(SpcConstants.class, "label.chartname_lal", "{0} LAL", chLabel);
        case CALC_RAW_UAL:
            return Localizer.localize(SpcConstants.class, "label.calc_chartname_ual", "Calc. {0} UAL", chLabel);
        case CALC_RAW_LAL:
            return Localizer.localize(SpcConstants.class, "label.calc_chartname_lal", "Calc. {0} LAL", chLabel);
        case NORM_RAW_UAL:
            return Localizer.localize(SpcConstants.class, "label.norm_chartname_ual", "Normalized {0} UAL", chLabel);
        case NORM_RAW_LAL:
            return Localizer.localize(SpcConstants.class, "label.norm_chartname_lal", "Normalized {0} LAL", chLabel);
        case CALC_NORM_RAW_UAL:
            return Localizer.localize(SpcConstants.class, "label.calc_norm_chartname_ual", "Calc. Normalized {0} UAL", chLabel);
        case CALC_NORM_RAW_LAL:
            return Localizer.localize(SpcConstants.class, "label.calc_norm_chartname_lal", "Calc. Normalized {0} LAL", chLabel);

        // All twenty constants have a case above, so the enum name is returned only for a constant
        // added without its own label.
        default:
           return name();
        }
    }

    /**
     * Picks a stored control-limit key. Any chart type other than RAW returns null. NOT_NORMALIZED
     * selects the plain constant, and every other mode, including null since the == test then
     * fails, selects the NORM one. For example RAW, LOWER and a normalized mode give
     * NORM_RAW_LOWER.
     */
    public static ISpcK getKeyFor(ChartType aCt, PosType posType, NormalizationMode normMode) {
    	if (aCt == ChartType.RAW) {
	        // Reached only for RAW; a null posType makes this switch throw NullPointerException,
	        // and a position other than UPPER, LOWER or CENTER returns null.
	        switch (posType) {
	        case UPPER:
	            return (normMode == NormalizationMode.NOT_NORMALIZED) ? RAW_UPPER : NORM_RAW_UPPER;
	        case LOWER:
	            return (normMode == NormalizationMode.NOT_NORMALIZED) ? RAW_LOWER : NORM_RAW_LOWER;
	        case CENTER:
	            return (normMode == NormalizationMode.NOT_NORMALIZED) ? RAW_CENTER : NORM_RAW_CENTER;
	        default:
	            return null;
	        }
    	}
    	return null;
    }
    
    /**
     * Same selection rules as getKeyFor but over the CALC constants, so RAW, UPPER and
     * NOT_NORMALIZED give CALC_RAW_UPPER.
     */
    public static ISpcK getCalcKeyFor(ChartType aCt, PosType posType, NormalizationMode normMode) {
    	if (aCt == ChartType.RAW) {
	        switch (posType) {
	        case UPPER:
	            return (normMode == NormalizationMode.NOT_NORMALIZED) ? CALC_RAW_UPPER : CALC_NORM_RAW_UPPER;
	        case LOWER:
	            return (normMode == NormalizationMode.NOT_NORMALIZED) ? CALC_RAW_LOWER : CALC_NORM_RAW_LOWER;
	        case CENTER:
	            return (normMode == NormalizationMode.NOT_NORMALIZED) ? CALC_RAW_CENTER : CALC_NORM_RAW_CENTER;
	        default:
	            return null;
	        }
    	}
    	return null;
    }
    
    /**
     * Alarm keys exist only for UPPER and LOWER; CENTER is listed on its own but returns null just
     * like the default, so callers must handle null even for a RAW chart.
     */
    public static ISpcK getAlarmKeyFor(ChartType aCt, PosType posType, NormalizationMode normMode) {
    	if (aCt == ChartType.RAW) {
	        switch (posType) {
	        case UPPER:
	            return (normMode == NormalizationMode.NOT_NORMALIZED) ? RAW_UAL : NORM_RAW_UAL;
	        case LOWER:
	            return (normMode == NormalizationMode.NOT_NORMALIZED) ? RAW_LAL : NORM_RAW_LAL;
	        case CENTER:
	            return null;
	        default:
	            return null;
	        }
    	}
    	return null;
    }
    
    /**
     * Calculated counterpart of getAlarmKeyFor: RAW, LOWER and a mode other than NOT_NORMALIZED
     * give CALC_NORM_RAW_LAL, and CENTER again yields null.
     */
    public static ISpcK getCalcAlarmKeyFor(ChartType aCt, PosType posType, NormalizationMode normMode) {
    	if (aCt == ChartType.RAW) {
	        switch (posType) {
	        case UPPER:
	            return (normMode == NormalizationMode.NOT_NORMALIZED) ? CALC_RAW_UAL : CALC_NORM_RAW_UAL;
	        case LOWER:
	            return (normMode == NormalizationMode.NOT_NORMALIZED) ? CALC_RAW_LAL : CALC_NORM_RAW_LAL;
	        case CENTER:
	            return null;
	        default:
	            return null;
	        }
    	}
    	return null;
    }
    
    /**
     * Get the equivalent from an old SPCK index.
     * @param oldSpcK An old type SPCK index
     * @return The current RawCLKey or <code>null</code> if the old SPCK index is not specific for this key type.
     */
    public static ISpcK getKeyFor(int oldSpcK) {
        // -1 is screened before the switch and returns null, the same result the default case
        // gives for any index not listed below.
        if (oldSpcK == -1)
            return null;

        // Each listed legacy index maps to exactly one constant and all twenty constants appear
        // once, so every key of this enum can be recovered from its old form.
        switch (oldSpcK) {
            case 20040: return RAW_UPPER;
            case 20041: return RAW_LOWER;
            case 20042: return RAW_CENTER;

            case 20060: return CALC_RAW_UPPER;
            case 20061: return CALC_RAW_LOWER;
            case 20062: return CALC_RAW_CENTER;

            case 20165: return NORM_RAW_UPPER;
            case 20166: return NORM_RAW_LOWER;
            case 20167: return NORM_RAW_CENTER;

            case 20409: return CALC_NORM_RAW_UPPER;
            case 20410: return CALC_NORM_RAW_LOWER;
            case 20411: return CALC_NORM_RAW_CENTER;

            case 20524: return RAW_UAL;
            case 20525: return RAW_LAL;
            case 20526: return NORM_RAW_UAL;
            case 20527: return NORM_RAW_LAL;
            case 20528: return CALC_RAW_UAL;
            case 20529: return CALC_RAW_LAL;
            case 20530: return CALC_NORM_RAW_UAL;
            case 20531: return CALC_NORM_RAW_LAL;

            default:
                // not for this chartType
                return null;
        }
    }
    
    @Override
    public ISpcK getN2NKey() {
        // Toggles between the plain and normalized form while keeping CALC and the position:
        // CALC_RAW_LAL gives CALC_NORM_RAW_LAL, which gives CALC_RAW_LAL back, so applying it
        // twice returns the starting key for every constant and the default is not reached by any
        // of them.
        switch (this) {
            case RAW_UPPER: return NORM_RAW_UPPER;
            case RAW_CENTER: return NORM_RAW_CENTER;
            case RAW_LOWER: return NORM_RAW_LOWER;
            case NORM_RAW_UPPER: return RAW_UPPER;
            case NORM_RAW_CENTER: return RAW_CENTER;
            case NORM_RAW_LOWER: return RAW_LOWER;

            case CALC_RAW_UPPER: return CALC_NORM_RAW_UPPER;
            case CALC_RAW_CENTER: return CALC_NORM_RAW_CENTER;
            case CALC_RAW_LOWER: return CALC_NORM_RAW_LOWER;
            case CALC_NORM_RAW_UPPER: return CALC_RAW_UPPER;
            case CALC_NORM_RAW_CENTER: return CALC_RAW_CENTER;
            case CALC_NORM_RAW_LOWER: return CALC_RAW_LOWER;
            case RAW_UAL: return NORM_RAW_UAL;
            case RAW_LAL: return NORM_RAW_LAL;
            case CALC_RAW_UAL: return CALC_NORM_RAW_UAL;
            case CALC_RAW_LAL: return CALC_NORM_RAW_LAL;

            case NORM_RAW_UAL: return RAW_UAL;
            case NORM_RAW_LAL: return RAW_LAL;
            case CALC_NORM_RAW_UAL: return CALC_RAW_UAL;
            case CALC_NORM_RAW_LAL: return CALC_RAW_LAL;

            default:
                return null;
        }
    }

    /**
     * Get CkcRawCLKey that corresponds to this RawCLKey and can be used to set the corresponding Raw data control limit.
     * @return The corresponding CkcRawCLKey that can be used to set the corresponding Raw data control limit.
     */
    @Override
    public ISpcK getC2CKey() {
        // Only fourteen constants map to a CkcRawCLKey. The six CALC and CALC_NORM upper, center
        // and lower keys have no case, pass through the empty default and return null after the
        // switch, while the CALC alarm keys do have counterparts.
        switch (this) {
            case RAW_UPPER: return CkcRawCLKey.CKC_RAW_UPPER;
            case RAW_CENTER: return CkcRawCLKey.CKC_RAW_CENTER;
            case RAW_LOWER: return CkcRawCLKey.CKC_RAW_LOWER;
            case NORM_RAW_UPPER: return CkcRawCLKey.CKC_NORM_RAW_UPPER;
            case NORM_RAW_CENTER: return CkcRawCLKey.CKC_NORM_RAW_CENTER;
            case NORM_RAW_LOWER: return CkcRawCLKey.CKC_NORM_RAW_LOWER;

            case RAW_UAL: return CkcRawCLKey.CKC_RAW_UAL;
        case RAW_LAL: return CkcRawCLKey.CKC_RAW_LAL;
        case CALC_RAW_UAL: return CkcRawCLKey.CKC_CALC_RAW_UAL;
        case CALC_RAW_LAL: return CkcRawCLKey.CKC_CALC_RAW_LAL;
        case NORM_RAW_UAL: return CkcRawCLKey.CKC_NORM_RAW_UAL;
        case NORM_RAW_LAL: return CkcRawCLKey.CKC_NORM_RAW_LAL;
        case CALC_NORM_RAW_UAL: return CkcRawCLKey.CKC_CALC_NORM_RAW_UAL;
        case CALC_NORM_RAW_LAL: return CkcRawCLKey.CKC_CALC_NORM_RAW_LAL;

            default:
        }
        return null;
    }

    /**
     * Get the local key category of this key.
     * @return {@link KeyCategory#CONTROL_LIMITS}
     */
    @Override
    public KeyCategory getCategory() {
        // Every constant reports this same category regardless of position, normalization or CALC
        // form, unlike RawKey, which reports SAMPLE.
        return KeyCategory.CONTROL_LIMITS;
    }
}
