/*
 * Display rules, each carrying a numeric id from -1 to 3 and a lowercase label that toString
 * returns.
 */
package com.talriro.space.core;

/**
 * Rules for display on the SPC chart.
 */
public enum DisplayRule
{
    USE_INTERNAL_RULES(-1, "use internal rules"),
    NEVER(0, "never") ,      
    ALWAYS(1, "always") ,    
    VIOLATION_ONLY(2, "violation only") , 
    ON_DEMAND(3, "on demand");             
    
    private int id;
    private String name;
    
    private DisplayRule(int anId, String aName)
    {
        id = anId;
        name = aName;
    }

    /**
     * The id is stored as an int but returned as a short; every id here fits in a short.
     */
    public short getId()
    {
        return (short) id;
    }

    @Override
    public String toString()
    {
        return name;
    }
}
