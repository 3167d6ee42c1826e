package com.talriro.space.core;

/**
 * Class to hold Space version constants for synchronized processing.
 *
 */
public class SpaceVersions {
	
    public static final boolean ACO               = true;


    // Must be Major.Minor.Release [X.X.0{a,b,c}...]
    // All characters are allowed except '.' and ',' separators, e.g. 6.2.0a
    public final static String VERSION       = "7.0.0";                 //$NON-NLS-1$  //$NON-NLS-2$

    /**
     * This value is appended to VERSION in SpaceVersions2, e.g. "7.0.0" + "b4" gives "7.0.0b4".
     */
    public final static String SPACE_BUILD      = "b4";                    //$NON-NLS-1$

    public final static String STAT_CALC_BUILD  = "b4";                    //$NON-NLS-1$
 
}
