/*
 * Simulation modes, each with a string id from "0" to "4" and a label; toString joins them, so
 * TEST_INPUT prints as "3. Test Input".
 */
package com.talriro.space.core;

public enum SimulationFlag
{
    NO_SIMULATION("0", "No simulation"),
    
    ONLINE_CHART_ON_DEMAND("1","Online Chart on demand"),
    
    ONLINE_CHART_ON_CONFIGURATION("2", "Online Chart on configuration"),
    
    TEST_INPUT("3", "Test Input"),
    
    SAMPLES_STORED_IN_CACHE_ONLY("4", "Samples stored in cache only");
    
    private String id;
    private String name;
    
    private SimulationFlag(String anId, String aName)
    {
        id = anId;
        name = aName;
    }
    
    /**
     * The id is a digit string rather than a number, so comparisons need equals.
     */
    public String getId()
    {
        return id;
    }
    
    @Override
    public String toString()
    {
        return id + ". " + name;
    }
}
