/*
 * Keeps a fixed table of seven change kinds for a data source and answers lookups on it. It passes
 * the table to shared helper methods that map an abbreviation to its id, or an id to its
 * description or abbreviation.
 */
package com.talriro.space.data;

/**
 *	Recording the abreviations and descriptions of the changes 
 *  that may be detected on LeachDataSource level
 */


public class DataLDSChangeLegend
{
    /**
     * Each row holds the abbreviation, the description, then the id as text, numbered 1 to 7 in
     * row order.
     */
    private static final String[][] LEGEND =
    {
    	{SPACEChangeLegendUtils.K,  SPACEChangeLegendUtils.KEY_ADDED,		"1"},
    	{SPACEChangeLegendUtils.SET,SPACEChangeLegendUtils.SETTINGS,		"2"},
    	{SPACEChangeLegendUtils.R,  SPACEChangeLegendUtils.ROUTING,			"3"},
    	{SPACEChangeLegendUtils.CH, SPACEChangeLegendUtils.CHARTS,			"4"},
    	{SPACEChangeLegendUtils.SS, SPACEChangeLegendUtils.STAT_SETUP,		"5"},
    	{SPACEChangeLegendUtils.EM, SPACEChangeLegendUtils.EMAIL,			"6"},
    	{SPACEChangeLegendUtils.NA, SPACEChangeLegendUtils.NAME_CHANGED,	"7"},
    };
    
    static short getIdFor(String abbrev)
    {
    	return SPACEChangeLegendUtils.getIdFor(LEGEND, abbrev);
    }

    static String getDescriptionFor(short id)
    {
    	return SPACEChangeLegendUtils.getDescriptionFor(LEGEND, id);
    }

    static String getAbbreviationFor(short id)
    {
    	return SPACEChangeLegendUtils.getAbbreviationFor(LEGEND, id);
    }
	
	static String[][] getLegend()
	{
		return LEGEND;
	}

}
