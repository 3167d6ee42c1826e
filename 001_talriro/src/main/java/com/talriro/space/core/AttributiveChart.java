/*
 * Maps four chart constants to unit strings such as "@np"; toString returns the unit, and the
 * static checks test a string against those units.
 */
package com.talriro.space.core;

/**
 * Used to identify attributive charts
 */
public enum AttributiveChart
{
    NP("@np"),
    P("@p"),
    C("@c"),
    U("@u");
    
    private String unit;
    
    private AttributiveChart(String aUnit)
    {
        unit = aUnit;
    }
    
    public String getUnit()
    {
        return unit;
    }
    
    /**
     * Matches exactly and case-sensitively against the four units; null yields false because
     * equals is invoked on each constant's unit.
     */
    public static boolean isAttributive(String aUnit)
    {
        return isNp(aUnit) || isP(aUnit) || isC(aUnit) || isU(aUnit);
    }
    
    public static boolean isNp(String aUnit)
    {
        return NP.getUnit().equals(aUnit);
    }
    
    public static boolean isP(String aUnit)
    {
        return P.getUnit().equals(aUnit);
    }
    
    public static boolean isC(String aUnit)
    {
        return C.getUnit().equals(aUnit);
    }
    
    public static boolean isU(String aUnit)
    {
        return U.getUnit().equals(aUnit);
    }
    
    @Override
    public String toString()
    {
        return unit;
    }
}
