/*
 * Keeps a fixed table of five change kinds for folder nodes of a data source and answers the same
 * id, description and abbreviation lookups through the shared helpers.
 */
package com.talriro.space.data;

/**
 *	Recording the abreviations and descriptions of the changes 
 *  that may be detected on FolderNode level for the current 
 *  LDS-Data-Source
 */


public class DataLdsFolderChangeLegend
{
    /**
     * Ids here run 1 to 5 and do not match the data-source table, so a name change is 1 here but 7
     * there.
     */
    private static final String[][] LEGEND =
    {
    	{SPACEChangeLegendUtils.NA, SPACEChangeLegendUtils.NAME_CHANGED,	"1"},
    	{SPACEChangeLegendUtils.SS, SPACEChangeLegendUtils.STAT_SETUP,	    "2"},
    	{SPACEChangeLegendUtils.EM, SPACEChangeLegendUtils.EMAIL,			"3"},
    	{SPACEChangeLegendUtils.SET,SPACEChangeLegendUtils.SETTINGS,		"4"},
    	{SPACEChangeLegendUtils.M,  SPACEChangeLegendUtils.MOVED,			"5"},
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
