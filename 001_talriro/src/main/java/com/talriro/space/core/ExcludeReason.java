/*
 * Enumerates exclusion reasons, each with a short id from 0 to 4 and a display name; valueOf(int)
 * turns a stored id back into its constant.
 */
package com.talriro.space.core;

import com.talriro.utility.Localizer;

public enum ExcludeReason
{
    /**
     * Each name comes from Localizer.localize while the enum initializes, so it stays fixed for
     * the life of the loaded class.
     */
    NOT_EXCLUDED((short)0, Localizer.localize(ExcludeReason.class, "label.excl_reason_no_exclude_reason", "Not excluded")),
    
    NO_SPC_CHANNEL_FOUND((short)1, Localizer.localize(ExcludeReason.class, "label.excl_reason_no_channel_found", "No SPC channel found")),
    
    NO_SPEC_CHANNEL_FOUND((short)2, Localizer.localize(ExcludeReason.class, "label.excl_reason_no_spec_found", "No spec found")),
    
    AMBIGOUS_SPEC((short)3, Localizer.localize(ExcludeReason.class, "label.excl_reason_ambigous_spec", "More than one spec found")),
    
    SPEC_NOT_SENT((short) 4, Localizer.localize(ExcludeReason.class, "label.excl_reason_spec_not_sent", "Spec not sent"));

    private short id;
    private String name;

    private ExcludeReason(short anId, String aName)
    {
        id = anId;
        name = aName;
    }

    public short getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }
    
    /**
     * Overloads the generated valueOf(String) and must list the same ids as the constants:
     * valueOf(3) gives AMBIGOUS_SPEC, while valueOf(5) or valueOf(-1) throws
     * IllegalArgumentException.
     */
    public static ExcludeReason valueOf(int anId)
    {
        switch (anId)
        {
        case 0: return NOT_EXCLUDED;
        case 1: return NO_SPC_CHANNEL_FOUND;
        case 2: return NO_SPEC_CHANNEL_FOUND;
        case 3: return AMBIGOUS_SPEC;
        case 4: return SPEC_NOT_SENT;

        default:
            throw new IllegalArgumentException("invalid exclude reason, should be 0-4, it is " + anId);
        }
    }

};
