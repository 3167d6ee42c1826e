/*
 * Holds the application's version and build strings and one boolean flag as constants shared
 * across the code.
 */
package com.talriro.space.common;

/**
 * Application-Specific constants
 */
public class SpaceVersions
{
    /**
     * As a compile-time constant it is inlined into callers, so changing it means recompiling
     * them.
     */
    public static final boolean ACO = true;

    //Version number
        public static final String                        VERSION    = "6.1.0";

	//Build numbers
	public static final String	SPACE_BUILD					= "b8";
	public static final String	STAT_CALC_BUILD				= "b8";
}
