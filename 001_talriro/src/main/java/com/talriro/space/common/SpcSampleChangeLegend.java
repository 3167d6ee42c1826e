package com.talriro.space.common;

import com.talriro.utility.Localizer;

/**
 * This class contains abbreviations and descriptions for changes on a SPC
 * sample.
 */
public class SpcSampleChangeLegend {

	/**
	 * These abbreviations are localized when the class loads, and getIdFor compares against the
	 * localized text. Input must therefore come from the same locale.
	 */
	public static final String FLAG_SET_ID = Localizer.localize(SpcSampleChangeLegend.class, "label.f_flag_set", "F");
	public static final String FLAG_CLEARED_ID = Localizer.localize(SpcSampleChangeLegend.class, "label.r_flag_cleared", "R");
	public static final String COMMS_ID = Localizer.localize(SpcSampleChangeLegend.class, "label.c_comments", "C");
	public static final String CA_ASSIGNED_ID = Localizer.localize(SpcSampleChangeLegend.class, "label.ca_ca_assigned", "CA");
	public static final String VIOL_COMM_ID = Localizer.localize(SpcSampleChangeLegend.class, "label.v_viol_comm", "V");
	public static final String TAG_ASSIGNED_ID = Localizer.localize(SpcSampleChangeLegend.class, "label.t_tag_assigned", "T");
	
	public static final String FLAG_SET = Localizer.localize(SpcSampleChangeLegend.class, "label.flag_set", "Internal flag set");
	public static final String FLAG_CLEARED = Localizer.localize(SpcSampleChangeLegend.class, "label.flag_cleared", "Internal flag cleared");
	public static final String COMMS = Localizer.localize(SpcSampleChangeLegend.class, "label.comments", "Comments");
	public static final String CA_ASSIGNED = Localizer.localize(SpcSampleChangeLegend.class, "label.ca_assigned", "CA assigned");
	public static final String VIOL_COMM = Localizer.localize(SpcSampleChangeLegend.class, "label.viol_comm", "Violation comment");
	public static final String TAG_ASSIGNED = Localizer.localize(SpcSampleChangeLegend.class, "label.tag_assigned", "Sample tagged");

	/**
	 * Two dimensional array containing:<br>
	 * <b>LEGEND(0..x)(0)</b> abbreviations<br>
	 * <b>LEGEND(0..x)(1)</b> explanitions<br>
	 * <b>LEGEND(0..x)(2)</b> id used for change ledgers<br>
	 * */
	private static final String[][] LEGEND = { { FLAG_SET_ID, FLAG_SET, "1" },
											   { FLAG_CLEARED_ID, FLAG_CLEARED, "2" },
											   { COMMS_ID, COMMS, "3" },
											   { CA_ASSIGNED_ID, CA_ASSIGNED, "4" },
											   { VIOL_COMM_ID, VIOL_COMM, "5" },
											   { TAG_ASSIGNED_ID, TAG_ASSIGNED, "6" } };

	/**
	 * Retrieve change id for abbreviation. 
	 * @param abbrev
	 * @return Change id.
	 */
	public static short getIdFor(String abbrev) {
		// Null and unknown abbreviations both map to 0, which no row uses.
		if(abbrev == null) { 
			return 0;
		}		
		for (short i = 0; i < LEGEND.length; i++) {
			// The first matching row wins. If two localized abbreviations coincide, the later row
			// can no longer be found by abbreviation.
			if(abbrev.equals(LEGEND[i][0])) {
				return Short.parseShort(LEGEND[i][2]);
			}
		}
		return 0;
	}
	
	/**
	 * Retrieve abbreviation for id.
	 * @param id
	 * @return Abbreviation of change.
	 */
	public static String getAbbreviationsFor(short id) {
		for (short i = 0; i < LEGEND.length; i++) {
			// The id column is parsed on every lookup. An unknown id yields an empty string.
			if(id == Short.parseShort(LEGEND[i][2])) {
				return LEGEND[i][0];
			}
		}
		return "";
	}
	
	/**
	 * Retrieve description for id. 
	 * @param id
	 * @return Description of change.
	 */
	public static String getDescriptionFor(short id) {
		for (short i = 0; i < LEGEND.length; i++) {
			if(id == Short.parseShort(LEGEND[i][2])) {
				return LEGEND[i][1];
			}
		}
		return "";
	}

	/**
	 * Return the legend for sample changes. The array contains strings pairs of
	 * abbreviations and descriptions. 
	 * 
	 * @return String array[][] of all changes.
	 */
	public static String[][] getLegend() {
		// Returns the shared array itself, so a caller that changes it changes the legend for
		// everyone.
		return LEGEND;
	}
}
