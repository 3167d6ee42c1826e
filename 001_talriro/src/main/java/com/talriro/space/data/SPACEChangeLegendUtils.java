/*
 * Supplies localized short codes and full labels for the kinds of change shown in a change legend,
 * and looks up rows in a caller-supplied legend table. Every constant is computed once, when the
 * class is initialized, by passing this class, a key and a text to Localizer.localize. The lookup
 * methods take a two-dimensional String array whose rows hold the abbreviation in column 0, the
 * full name in column 1 and a numeric id as text in column 2. They scan the rows in order and
 * return the first match, so row order decides the result when values repeat.
 */
package com.talriro.space.data;

import com.talriro.utility.Localizer;

public class SPACEChangeLegendUtils
{

	/**
	 * Short codes shown in the legend column; each one pairs with the full label of similar
	 * meaning in the second block below.
	 */
	public static final String K = Localizer.localize(SPACEChangeLegendUtils.class, "label.k_key","K");
	public static final String SET = Localizer.localize(SPACEChangeLegendUtils.class, "label.set_settings","Set");
	public static final String R = Localizer.localize(SPACEChangeLegendUtils.class, "label.r_routing","R");
	public static final String CH = Localizer.localize(SPACEChangeLegendUtils.class, "label.ch_charts","Ch");
	public static final String SS = Localizer.localize(SPACEChangeLegendUtils.class, "label.st_stat_setup","St");
	public static final String EM = Localizer.localize(SPACEChangeLegendUtils.class, "label.e_email","E");
	public static final String NA = Localizer.localize(SPACEChangeLegendUtils.class, "label.n_name","N");
	public static final String F = Localizer.localize(SPACEChangeLegendUtils.class, "label.f_filter","F");
	public static final String CL = Localizer.localize(SPACEChangeLegendUtils.class, "label.cl_control_limits","Cl");
	public static final String AL = Localizer.localize(SPACEChangeLegendUtils.class, "label.al_alarm_limits","Al");  
	public static final String ES = Localizer.localize(SPACEChangeLegendUtils.class, "label.es_external_spec","Es");
	public static final String SL = Localizer.localize(SPACEChangeLegendUtils.class, "label.sl_specification_limits","Sl");
	/**
	 * The text given here is "Al", the same as for AL, so with that text both codes are equal
	 * strings and getIdFor cannot tell them apart; only the earlier matching row in a legend is
	 * ever found.
	 */
	public static final String AccL = Localizer.localize(SPACEChangeLegendUtils.class, "label.al_acceptance_limits","Al");
	public static final String VL = Localizer.localize(SPACEChangeLegendUtils.class, "label.vl_valuation_list","Vl");
	public static final String RS = Localizer.localize(SPACEChangeLegendUtils.class, "label.vp_valuation_param","Vp");
	public static final String VM = Localizer.localize(SPACEChangeLegendUtils.class, "label.vn_violation_notification","Vn");
	public static final String EV = Localizer.localize(SPACEChangeLegendUtils.class, "label.ev_events","Ev");
	public static final String S = Localizer.localize(SPACEChangeLegendUtils.class, "label.s_state","S");
	public static final String CF = Localizer.localize(SPACEChangeLegendUtils.class, "label.cf_custom_fields","Cf");
	public static final String M = Localizer.localize(SPACEChangeLegendUtils.class, "label.m_moved","M");
	public static final String RD = Localizer.localize(SPACEChangeLegendUtils.class, "label.rd_reset_date","Rd");
	public static final String PR = Localizer.localize(SPACEChangeLegendUtils.class, "label.pr_prerun","Pr");
	public static final String CC = Localizer.localize(SPACEChangeLegendUtils.class, "label.cl_confirmed","Cc");
	public static final String P = Localizer.localize(SPACEChangeLegendUtils.class, "label.cpn_changed","P");
	/**
	 * Ft is given the same text "F" as F, and Rf and E below repeat the texts of R and EM, so the
	 * same first-row-wins rule of getIdFor applies to these pairs.
	 */
	public static final String Ft = Localizer.localize(SPACEChangeLegendUtils.class, "label.f_text","F");
	public static final String En = Localizer.localize(SPACEChangeLegendUtils.class, "label.en_enable","En");
	public static final String T = Localizer.localize(SPACEChangeLegendUtils.class, "label.t_trigger","T");
	public static final String Rf = Localizer.localize(SPACEChangeLegendUtils.class, "label.r_reference","R");
	public static final String E = Localizer.localize(SPACEChangeLegendUtils.class, "label.e_notification","E");
	
	 
	/**
	 * Full names shown next to the short codes; each uses its own key, so translations can differ
	 * from the short codes above.
	 */
	public static final String KEY_ADDED = Localizer.localize(SPACEChangeLegendUtils.class, "label.keys", "Keys");
	public static final String SETTINGS = Localizer.localize(SPACEChangeLegendUtils.class, "label.settings", "Settings");
	public static final String ROUTING = Localizer.localize(SPACEChangeLegendUtils.class, "label.routing", "Routing");
	public static final String CHARTS = Localizer.localize(SPACEChangeLegendUtils.class, "label.charts", "Charts");
	public static final String STAT_SETUP = Localizer.localize(SPACEChangeLegendUtils.class, "label.statistical_setup", "Statistical setup");
	public static final String EMAIL = Localizer.localize(SPACEChangeLegendUtils.class, "label.email","E-mail");
	public static final String NAME_CHANGED = Localizer.localize(SPACEChangeLegendUtils.class, "label.name", "Name");
	public static final String FILTER = Localizer.localize(SPACEChangeLegendUtils.class, "label.filter_keys", "Filter keys");
	public static final String CONTROL_LIMITS = Localizer.localize(SPACEChangeLegendUtils.class, "label.control_limits","Control limits");
	public static final String ALARM_LIMITS = Localizer.localize(SPACEChangeLegendUtils.class, "label.alarm_limits","Alarm limits");
	public static final String EXTERNAL_SPEC = Localizer.localize(SPACEChangeLegendUtils.class, "label.external_spec","External Spec");
	public static final String SPEC_LIMITS = Localizer.localize(SPACEChangeLegendUtils.class, "label.specification_limits","Specification limits");
	public static final String ACCEPT_LIMITS = Localizer.localize(SPACEChangeLegendUtils.class, "label.acceptance_limits_flag","Acceptance limits");
	public static final String VAL_LIST = Localizer.localize(SPACEChangeLegendUtils.class, "label.valuation_limits","Valuation list");
	public static final String RULE_SET = Localizer.localize(SPACEChangeLegendUtils.class, "label.valuation_patram","Valuation parameters");
	public static final String VIOL_MAIL  = Localizer.localize(SPACEChangeLegendUtils.class, "label.violation_notification","Violation notification");
	public static final String EVENIMENTS = Localizer.localize(SPACEChangeLegendUtils.class,"label.events","Events");
	public static final String STATE = Localizer.localize(SPACEChangeLegendUtils.class, "label.state", "State");
	public static final String CUSTOM_FIELDS = Localizer.localize(SPACEChangeLegendUtils.class,"label.custom_fields","Custom fields");
	public static final String MOVING_RESET = Localizer.localize(SPACEChangeLegendUtils.class, "label.moving_chart_reset_date", "Moving chart reset date");
	public static final String MOVED = Localizer.localize(SPACEChangeLegendUtils.class, "label.object_moved_to_other_folder", "Object moved");	
	public static final String START_STOP_PRERUN = Localizer.localize(SPACEChangeLegendUtils.class, "label.start_stop_prerun", "Start/stop prerun");
	public static final String CL_CONFIRMED = Localizer.localize(SPACEChangeLegendUtils.class, "label.control_limits_confirmed", "Control limits confirmed");
	public static final String CP_NAME_CHANGED = Localizer.localize(SPACEChangeLegendUtils.class, "label.calc_paramenter_name_changed", "Calculated Parameter Name");	
	public static final String FORMULA_TEXT = Localizer.localize(SPACEChangeLegendUtils.class, "label.formula_text", "Formula + Text");	
	public static final String ENABLE = Localizer.localize(SPACEChangeLegendUtils.class, "label.enable", "Enable"); 
	public static final String TRIGGER = Localizer.localize(SPACEChangeLegendUtils.class, "label.trigger", "Trigger");
	public static final String REFERENCE = Localizer.localize(SPACEChangeLegendUtils.class, "label.reference", "Reference");	
	public static final String NOTIFICATION = Localizer.localize(SPACEChangeLegendUtils.class, "label.notification", "Notification");	
	
	
	
	/**
	 *  An auxiliary utility used and re-used for adding legend abbrevations everywhere to 
	 *  make the exposing and changing of the legend adjustable.
	 */
	
	//String legends:
	//column 0 - legend abbrevations
	//column 1 - full names
	//column 2 - ids 
	
	/** 
	 * 
	 *  Gets the ID for a legend abbrevation 
	 * 
	 * 
	 * */
	
	public static short getIdFor(String legend[][], String abbrev){
		// A null abbreviation returns 0 at once instead of reaching abbrev.equals, which would
		// throw.
		if (abbrev == null)
			return 0;
		
		// Linear scan over the rows; for example, with rows {"K","Keys","1"} and
		// {"Set","Settings","2"}, looking up "Set" misses row 0, matches row 1 and returns 2.
		for (short i = 0; i < legend.length; i++) {
			// Column 2 must hold text that Short.parseShort accepts, or a NumberFormatException is
			// thrown, but only for the matching row.
			if(abbrev.equals(legend[i][0]))
				return Short.parseShort(legend[i][2]);
		}
		
		// 0 is returned both for an unknown abbreviation and for null, so a caller cannot tell
		// either case from a row whose id really is 0.
		return 0;	
	}

	/** 
	 * 
	 *  Gets full name for an ID 
	 * 
	 * 
	 * */
	
	public static String getDescriptionFor(String legend[][], short id){
		// Each row's id is parsed as it is reached, so unlike getIdFor, a malformed id in any row
		// before the match throws a NumberFormatException.
		for (short i = 0; i < legend.length; i++) {
			// The first row whose parsed id equals the argument wins; its full name in column 1 is
			// returned.
			if (id == Short.parseShort(legend[i][2]))
				return legend[i][1];	
		}
		
		// An empty string, not null, signals that no row carries this id, so callers can display
		// the result directly.
		return "";
		
	}
	
	/** 
	 * 
	 *  Gets abbrevation for an ID 
	 * 
	 * 
	 * */
	
	public static String getAbbreviationFor(String legend[][], short id){
		for (short i = 0; i < legend.length; i++) {
			// Same scan as getDescriptionFor, but column 0 is returned, so with the rows above, id
			// 1 gives "K".
			if (id == Short.parseShort(legend[i][2]))
				return legend[i][0];	
		}
		
		// An unknown id yields an empty abbreviation rather than null.
		return "";
		
	}
	
	
	
	
	
  
} // SPACEChangeLegendUtils
