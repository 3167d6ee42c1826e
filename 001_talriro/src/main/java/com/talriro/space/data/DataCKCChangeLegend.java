/*
 * Holds a fixed table of CKC change kinds and answers lookups between abbreviation, description
 * and numeric id. Each LEGEND row is abbreviation, description and id as text, with ids "1" to
 * "22" in row order. Most entries come from SPACEChangeLegendUtils, while the deleted and restored
 * rows come from IRevisions. Every lookup passes this table to the matching SPACEChangeLegendUtils
 * method.
 */
package com.talriro.space.data;

import com.talriro.navigator.hierarchy.IRevisions;

/**
 * Change legend for CKCs.
 *
 */
public class DataCKCChangeLegend {

  /**
	 * Array of change legend.
	 */
	private static final String[][] LEGEND = {
	  {SPACEChangeLegendUtils.NA, SPACEChangeLegendUtils.NAME_CHANGED, "1"},
	  {SPACEChangeLegendUtils.EM, SPACEChangeLegendUtils.EMAIL, "2"},
	  {SPACEChangeLegendUtils.F, SPACEChangeLegendUtils.FILTER, "3"},
	  {SPACEChangeLegendUtils.SET, SPACEChangeLegendUtils.SETTINGS, "4"},
	  {SPACEChangeLegendUtils.CL, SPACEChangeLegendUtils.CONTROL_LIMITS, "5"},
	  {SPACEChangeLegendUtils.VL, SPACEChangeLegendUtils.VAL_LIST, "6"},
	  {SPACEChangeLegendUtils.RS, SPACEChangeLegendUtils.RULE_SET, "7"},
	  {SPACEChangeLegendUtils.VM, SPACEChangeLegendUtils.VIOL_MAIL, "8"},
    {SPACEChangeLegendUtils.EV, SPACEChangeLegendUtils.EVENIMENTS, "9"},
	  {SPACEChangeLegendUtils.S, SPACEChangeLegendUtils.STATE, "10"},
	  {SPACEChangeLegendUtils.R, SPACEChangeLegendUtils.ROUTING, "11"},
	  {SPACEChangeLegendUtils.CF, SPACEChangeLegendUtils.CUSTOM_FIELDS, "12"},
	  {SPACEChangeLegendUtils.CH, SPACEChangeLegendUtils.CHARTS, "13"},
	  {SPACEChangeLegendUtils.SS, SPACEChangeLegendUtils.STAT_SETUP, "14"},
	  {SPACEChangeLegendUtils.M, SPACEChangeLegendUtils.MOVED, "15"},
	  {SPACEChangeLegendUtils.RD, SPACEChangeLegendUtils.MOVING_RESET, "16"},
	  {SPACEChangeLegendUtils.PR, SPACEChangeLegendUtils.START_STOP_PRERUN, "17"},
    {SPACEChangeLegendUtils.CC, SPACEChangeLegendUtils.CL_CONFIRMED, "18"},
	  {IRevisions.DE, IRevisions.DELETED, "19"},
	  {IRevisions.RE, IRevisions.RESTORED, "20"},
	  {SPACEChangeLegendUtils.AL, SPACEChangeLegendUtils.ALARM_LIMITS, "21"},
	  {SPACEChangeLegendUtils.ES, SPACEChangeLegendUtils.EXTERNAL_SPEC, "22"},
	};

    /**
	 * Get ID for abbreviation.
	 *
	 * @param abbrev
	 */
	public static short getIdFor(String abbrev) {
		// Abbreviations sit in the first column of each row and ids in the third; the search
		// itself is done by the utility method.
		return SPACEChangeLegendUtils.getIdFor(LEGEND, abbrev);
	}

	/**
	 * Get description for ID.
	 *
	 * @param id
     * @return the description by id
	 */
	public static String getDescriptionFor(short id) {
		// The description for an id comes from the second column of the row whose third column
		// holds that id.
		return SPACEChangeLegendUtils.getDescriptionFor(LEGEND, id);
	}

	/**
	 * Get abbreviation for ID.
	 *
	 * @param id
     * @return the abbreviation for a given id
	 */
	public static String getAbbreviationFor(short id) {
		// The abbreviation for an id comes from the first column of the row whose third column
		// holds that id.
		return SPACEChangeLegendUtils.getAbbreviationFor(LEGEND, id);
	}

	/**
	 * @return the legend
	 */
	public static String[][] getLegend() {
		// Returns the table array itself, not a copy, so every caller shares the same rows.
		return LEGEND;
	}

}
