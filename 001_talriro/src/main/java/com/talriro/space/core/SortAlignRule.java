/*
 * Holds one rule for a key id: a sort direction and an align flag. The setters and getters
 * translate those booleans to and from localized asc/desc and yes/no labels. Equality and hashing
 * use only the key id, so a set or map holds at most one rule per key. getSpcValueKey and
 * getSpcNameKey look up chart keys for the id through KeyTranslator.
 */
package com.talriro.space.core;

import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.KeyTranslator;
import com.talriro.utility.Localizer;

/**
 * Identifies a sort-align-rule
 */
public class SortAlignRule implements Cloneable
{
    /**
     * These labels are resolved once at class load, and setDir and setAlign compare their input
     * against exactly these values.
     */
    public static final String ALIGN_NO = Localizer.localize(SortAlignRule.class, "label.no", "no");
    public static final String ALIGN_YES = Localizer.localize(SortAlignRule.class, "label.yes", "yes");
    public static final String SORT_ASC = Localizer.localize(SortAlignRule.class, "label.asc", "asc");
    public static final String SORT_DESC = Localizer.localize(SortAlignRule.class, "label.desc", "desc");
    
    /**
     * The id of the key on which the sort-align rule is to be applied
     */
    private short keyId;
    
    /**
     * The key name of the key 
     */
    private String keyName;
    
    /**
     * Sort direction
     */
    private boolean asc;
    
    /**
     * Align parameter
     */
    private boolean aligned;

    /**
     * Creates a sort-align rule for the given key
     */
    public SortAlignRule(short theKeyId, String theKeyName, boolean isAsc, boolean isAligned)
    {
        keyId = theKeyId;
        keyName = theKeyName;
        asc = isAsc;
        aligned = isAligned;
    }
    
    /**
     * Creates a sort-align rule for the given key without a key name
     */
    public SortAlignRule(short theKeyId, boolean isAsc, boolean isAligned)
    {
        this(theKeyId, null, isAsc, isAligned);
    }

    @Override
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch(CloneNotSupportedException e)
        {
            throw new Error("Assertion failed"); //$NON-NLS-1$
        }
    }

    public short getKeyId()
    {
        return keyId;
    }

    /**
     * Returns the key name, which is null when the three-argument constructor was used.
     */
    public String getKey()
    {
        return keyName;
    }

    public boolean isAsc()
    {
        return asc;
    }

    public void setDir(String aDir)
    {
        // Any value other than SORT_ASC, including null or a raw "asc" when the localized label
        // differs, makes the rule descending.
        asc = SORT_ASC.equals(aDir);
    }
    
    public String getDir()
    {
        return (asc ? SORT_ASC : SORT_DESC);
    }

    public boolean isAligned()
    {
        return aligned;
    }
    
    public void setAlign(String aAlign)
    {
        // Any value other than ALIGN_YES, including null, turns alignment off.
        aligned = ALIGN_YES.equals(aAlign);
    }
    
    public String getAlignFlag()
    {
        return (aligned ? ALIGN_YES : ALIGN_NO);
    }

    public ISpcK getSpcValueKey()
    {
        return KeyTranslator.getSpcValueKey(keyId);
    }

    public ISpcK getSpcNameKey()
    {
        return KeyTranslator.getSpcNameKey(keyId);
    }

    @Override
    public String toString()
    {
        return "KeyId = "+keyId+"/"+aligned+"/"+asc;
    }
    
    @Override
    public int hashCode()
    {
        return keyId;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        // Direction and alignment are ignored, so ascending and descending rules for key 5 are
        // equal, which matches hashCode returning keyId.
        if (!(obj instanceof SortAlignRule))
            return false;
        
        return ((SortAlignRule)obj).getKeyId() == keyId;
    }
}
