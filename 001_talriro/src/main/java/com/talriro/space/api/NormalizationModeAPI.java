package com.talriro.space.api;

import com.talriro.chart.spc.keys.NormalizationMode;

/**
 * Enumeration for all normalization modes in the SPACE APIs.
 */
public enum NormalizationModeAPI {
    
    /**
     *  Enumeration for the 'Not normalized' mode.  
     */
    NOT_NORMALIZED(NormalizationMode.NOT_NORMALIZED.getId()), 
    
    /**
     *  Enumeration for the 'Normalized to target' mode.  
     */
    NORM_TO_TARGET(NormalizationMode.NORMALIZED_TO_TARGET.getId()),
    
    /**
     *  Enumeration for the 'Normalized to specifications' mode.  
     */
    NORM_TO_SPECIFICATIONS(NormalizationMode.NORMALIZED_TO_SPEC.getId()),
    
    /**
     *  Enumeration for the 'Normalized to control limits' mode.
     */
    NORM_TO_CONTROL_LIMITS(NormalizationMode.NORMALIZED_TO_CL.getId());
    
    
    /**
     * The value is copied from the matching NormalizationMode id when each constant is created.
     */
    private short id;

    private NormalizationModeAPI(final short anId) {
        this.id = anId;
    }
    
    /**
     * @return The id of the normalization mode as specified in
     * {@link com.talriro.chart.spc.keys.NormalizationMode }
     */
    public short getId() {
        return this.id;
    }
    
    /**
     * 
     * Returns the corresponding <code>NormalizationModeAPI</code>
     * for the given id. (if the id is valid)
     * 
     * @param id  the id of the <code>NormalizationModeAPI</code>
     * 
     * @return the corresponding <code>NormalizationModeAPI</code>
     * for the given id, null otherwise
     * 
     */
    static NormalizationModeAPI getNormMode(final short id) {
        // The cases are fixed literals, not values read from NormalizationMode, so they must be
        // kept in step with the ids given to the constants above.
        switch (id) {
            case 0: 
                return NOT_NORMALIZED;
            case 1: 
                return NORM_TO_TARGET;
            case 2: 
                return NORM_TO_SPECIFICATIONS;
            case 3: 
                return NORM_TO_CONTROL_LIMITS;
            default: 
                // An unknown id yields null instead of an exception, so callers have to check the
                // result.
                return null;
        }
    }
}
