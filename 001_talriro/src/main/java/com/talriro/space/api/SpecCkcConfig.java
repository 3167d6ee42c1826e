package com.talriro.space.api;

import com.talriro.ua.Division;
import com.talriro.ua.User;

/**
 * <code>SpecCkcConfig</code> contains all data for configuration of Spec
 * CKC objects.
 */
public final class SpecCkcConfig extends BaseSpecConfig {

    private SPCChExtractorKey[] filterKeys;
    
    /**
     * Constructs an object with the given owner and division.
     * @param  theOwner     the owner to associate with this config object,
     *                 <code>null</code> is not allowed.
     * @param  theDivision  the division to associate with this config object,
     *                 <code>null</code> is allowed.
     * @throws IllegalArgumentException
     *             if <code>theOwner</code> is <code>null</code>.
     */
    SpecCkcConfig(final User theOwner, final Division theDivision) {
    	super(theOwner, theDivision);
    }

    /**
     * Returns the filter keys for the CKC.
     * @return The filter keys, or <code>null</code> for a Spec CKC
     * 		   with no filters.
     */
    public SPCChExtractorKey[] getFilterKeys() {
        if (filterKeys == null)
            return null;
        final SPCChExtractorKey[] copyFilterKeys =
            new SPCChExtractorKey[filterKeys.length];
        // Null entries are kept as null. Every other key is returned as a clone.
        for (int i = 0; i < copyFilterKeys.length; i++)
            copyFilterKeys[i] = filterKeys[i] == null ? null : 
                (SPCChExtractorKey)filterKeys[i].clone();
        return copyFilterKeys;
    }
    
    /**
     * Sets the filter keys for the CKC.
     * @param newKeys  The filter keys to set, can be <code>null</code> for
     * 		  a ckc with no filters.
     */
    public void setFilterKeys(final SPCChExtractorKey[] newKeys) {
        if (newKeys == null) {
            filterKeys = null;
        } else {
            // Both setter and getter clone, so the stored keys are isolated from the caller in
            // both directions.
            filterKeys = new SPCChExtractorKey[newKeys.length];
            SPCChExtractorKey exkey = null;
            for (int i = 0; i < newKeys.length; i++) {
                exkey = newKeys[i];
                filterKeys[i] =
                    exkey == null ? null : (SPCChExtractorKey)exkey.clone();
            }
        }
    }
    
}
