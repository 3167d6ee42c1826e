/*
 * Defines the abstract base for searches in this package. It holds localized labels and key
 * prefixes for the criterion types, and a per-process search user id built once at class load. It
 * also holds per-search state: table settings, a division list and the login name. When the class
 * loads, the static block also registers serialization mappings so that searches naming the older
 * LimitTable location still deserialize. Subclasses supply the available conditions, and callers
 * must call setAllDivisions before getDivisionName can resolve names; toByteArray and clone rely
 * on Java serialization of the search and its table settings.
 */
package com.talriro.space.search;

import com.talriro.navigator.search.Condition;
import com.talriro.navigator.search.Search;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.LimitTable;
import com.talriro.space.core.SerializationUtils;
import com.talriro.ua.Division;
import com.talriro.utility.Localizer;
import com.talriro.utility.Utilities;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Base class for Space searches.
 * 
 */
public abstract class SpaceSearch extends Search {

	private static Logger log4j = Logger.getLogger(SpaceSearch.class);  

	/**
	 * Kept fixed so that byte arrays written by toByteArray stay readable by this class; changing
	 * it makes Java serialization reject searches serialized before the change.
	 */
	private static final long serialVersionUID = 8089679730330244401L;
	
	/**
	 * Display labels for the search criteria, each resolved once at class initialization from a
	 * label key, with the English text passed alongside as the default.
	 */
	public final static String     STR_NAME_DESCRIPTION       = Localizer.localize(SpaceSearch.class, "label.name_and_description", "Name and Description");
	public final static String     STR_DIVISION               = Localizer.localize(SpaceSearch.class, "label.division",             "Division");
	public final static String     STR_OWNER                  = Localizer.localize(SpaceSearch.class, "label.owner",                "Owner");
	public final static String     STR_PARAMETER_NAME         = Localizer.localize(SpaceSearch.class, "label.parameter_name",       "Parameter Name");
	public final static String     STR_FOLDER                 = Localizer.localize(SpaceSearch.class, "label.folder",               "Folder");
	public final static String     STR_CHANGES                = Localizer.localize(SpaceSearch.class, "label.changes",              "Changes");
	public final static String     STR_CUSTOMER_FIELDS        = Localizer.localize(SpaceSearch.class, "label.customer_fields",      "Customer Fields");
	public final static String     STR_KEYS                   = Localizer.localize(SpaceSearch.class, "label.keys",                 "Keys");
	public final static String     STR_STATE                  = Localizer.localize(SpaceSearch.class, "label.channel_state",        "Channel State");
	public final static String     STR_LIMITS                 = Localizer.localize(SpaceSearch.class, "label.limits",               "Limits");
	public final static String     STR_PRERUN                 = Localizer.localize(SpaceSearch.class, "label.prerun",               "Prerun");
	/**
	 * The sample date and sample id labels come from CommonLocalizedTexts rather than from this
	 * class's own label keys.
	 */
	public final static String     STR_SAMPLE_DATE            = CommonLocalizedTexts.getSampleDate ();
	public final static String     STR_CHANNEL_SAMPLE_DATE    = Localizer.localize(SpaceSearch.class, "label.channel_sample_date",  "Channel Sample Date");
	public final static String     STR_SAMPLE_ID              = CommonLocalizedTexts.getSampleId   ();
	public final static String     STR_VALUATIONS             = Localizer.localize(SpaceSearch.class, "label.valuations",           "Valuations");
	public final static String     STR_CA                     = Localizer.localize(SpaceSearch.class, "label.ca",                   "CA");
	public final static String     STR_CA_ATTRIBUTE           = Localizer.localize(SpaceSearch.class, "label.ca_attribute",         "CA Attribute");
	public final static String     STR_TSG                    = Localizer.localize(SpaceSearch.class, "label.tgs",                  "TSG");
	public final static String     STR_ALARM                  = Localizer.localize(SpaceSearch.class, "label.alarm",                "Alarm");
	public final static String     STR_RESULT                 = Localizer.localize(SpaceSearch.class, "label.report_result",        "Report Results");
	public final static String     STR_MAIL_ADDRESS           = Localizer.localize(SpaceSearch.class, "label.mail_address",         "Notification Receiver");
	public final static String     STR_ROUTING_LIST           = Localizer.localize(SpaceSearch.class, "label.routing_list",         "Routing List");
	public final static String     STR_VIOLATION              = Localizer.localize(SpaceSearch.class, "label.violation",            "Violation");
	public final static String     STR_FLAGS_ACCEPTED         = Localizer.localize(SpaceSearch.class, "label.sample_flags",         "Sample Flags");
	public final static String     STR_COMMENTS               = Localizer.localize(SpaceSearch.class, "label.comments",             "Comments");
	public final static String     STR_CALC_PARAM_NAME        = Localizer.localize(SpaceSearch.class, "label.calculated_parameter", "Calculated Parameter");
	public final static String     STR_REF_PARAM_NAME         = Localizer.localize(SpaceSearch.class, "label.reference_parameter",  "Reference Parameter");
	public final static String     STR_TRIGGER_PARAM_NAME     = Localizer.localize(SpaceSearch.class, "label.trigger_parameter",    "Trigger Parameter");
	public final static String     STR_TRIGGER_KEYS           = Localizer.localize(SpaceSearch.class, "label.trigger_keys",         "Trigger Keys");
	public final static String     STR_FORMULA                = Localizer.localize(SpaceSearch.class, "label.formula",              "Formula");
	public final static String     STR_FORMULA_TEXT           = Localizer.localize(SpaceSearch.class, "label.formula_text",         "Formula Text");
	public final static String     STR_CALCULATED_INDEXES     = Localizer.localize(SpaceSearch.class, "label.process_indexes",      "Process Indexes");
	public final static String     STR_FAILED_CYCLES          = Localizer.localize(SpaceSearch.class, "label.failed_cycles",        "Failed Cycles");
	public final static String     STR_DELETED                = Localizer.localize(SpaceSearch.class, "label.deleted",              "Deleted");
	public final static String     STR_SAMPLE_TAGS            = Localizer.localize(SpaceSearch.class, "label.sample_tags",          "Sample Tags");
	
	/**
	 * Key prefixes, each ending in a dot, that identify the criterion types; they have the same
	 * form as the condition classes' automation name prefixes, for example ALARM, CA and
	 * CA_ATTRIBUTE equal the "alarm.", "ca." and "ca_attribute." prefixes of AlarmCondition,
	 * CACondition and CAAttributesCondition.
	 */
	public final static String NAME_DESCRIPTION            = "name_and_description.";
	public final static String DIVISION                    = "division.";
	public final static String OWNER                       = "owner.";
	public final static String PARAMETER_NAME              = "parameter_name.";
	public final static String FOLDER                      = "folder.";
	public final static String CHANGES                     = "changes.";
	public final static String CUSTOMER_FIELDS             = "customer_fields.";
	public final static String KEYS                        = "keys.";
	public final static String STATE                       = "channel_state.";
	public final static String LIMITS                      = "limits.";
	public final static String PRERUN                      = "prerun.";
	public final static String SAMPLE_DATE                 = "sample_date.";
	public final static String CHANNEL_SAMPLE_DATE         = "channel_sample_date.";
	public final static String SAMPLE_ID                   = "sample_id.";
	public final static String VALUATIONS                  = "valuations.";
	public final static String CA                          = "ca.";
	public final static String CA_ATTRIBUTE                = "ca_attribute.";
	public final static String TSG                         = "tsg.";
	public final static String ALARM                       = "alarm.";
	public final static String RESULT                      = "report_results.";
	public final static String MAIL_ADDRESS                = "mail_address.";
	public final static String ROUTING_LIST                = "routing_list.";
	public final static String VIOLATION                   = "violation.";
	public final static String FLAGS_ACCEPTED              = "sample_flags.";
	public final static String COMMENTS                    = "comments.";
	public final static String CALC_PARAM_NAME             = "calculated_parameter.";
	public final static String REF_PARAM_NAME              = "reference_parameter.";
	public final static String TRIGGER_PARAM_NAME          = "trigger_parameter.";
	public final static String TRIGGER_KEYS                = "trigger_keys.";
	public final static String FORMULA                     = "formula.";
	public final static String FORMULA_TEXT                = "formula_text.";
	public final static String CALCULATED_INDEXES          = "process_indexes.";
	public final static String DELETED                     = "deleted.";
	public final static String SAMPLE_TAGS                 = "sample_tags.";
	
	// ================================================================================
	
	public static final String SEARCH_USER_ID;
	
	static {
		
		// A local variable is needed because a static final field must be assigned exactly once,
		// and assigning it in both the try and the catch would not compile.
		String searchUser;
        try {
         	// The id is the host address, an underscore and the current time in milliseconds, so
         	// processes on one host that start in different milliseconds get different ids.
         	searchUser = InetAddress.getLocalHost().getHostAddress() + "_" + System.currentTimeMillis();
        }
        catch (UnknownHostException e) {
        	// Without a resolvable host, the id keeps only the underscore and the timestamp.
        	searchUser = "_" + System.currentTimeMillis();
        	log4j.info("", e);
        }
        
        log4j.info("search user = " + searchUser);
        
        SEARCH_USER_ID = searchUser;
		
    	// Compatibility:
    	// Serialized searches may reference the former
    	// com.talriro.space.common namespace of the ControlLimitEnable
    	// class; map it to the com.talriro.space.core namespace.
		
		SerializationUtils.addMovedClass(
				"com.talriro.space.common.LimitTable$ControlLimitEnable",
				LimitTable.ControlLimitEnable.class, true);
		
		// Arrays of the class are serialized under the JVM array descriptor name, so they need
		// their own mapping to the new array class.
		SerializationUtils.addMovedClass(
				"[Lcom.talriro.space.common.LimitTable$ControlLimitEnable;",
				new LimitTable.ControlLimitEnable[0].getClass(), true);
	}
	
    // ================================================================================
    
    protected int ldsId;
    /**
     * Per-search table settings keyed by name; null until set, and deep-copied by clone.
     */
    private Hashtable<String,Object> tableSettings = null;
    
    private String loginName = null;

    /**
     * Division list read by getDivisionName; until setAllDivisions is called it stays null and
     * every id resolves to the empty string.
     */
    protected List<Division> allDivisions = null;
	
	/**
	 * Each subclass returns the conditions that its kind of search offers.
	 */
	public abstract Condition[] getAvailableConditions();
    
    public byte[] toByteArray() {
    	
    	// Serializes the whole search, including its non-static fields such as table settings,
    	// login name and division list, into one byte array.
    	return Utilities.serializeToByteArrayNoEx(this);
    }
	
	public int   getLdsId() {return ldsId;}
	public void setLdsId(int id) {ldsId = id;}
	
	public Hashtable<String,Object> getTableSettings() {return tableSettings;}

	/**
	 * Stores the given table by reference; only clone makes an independent copy.
	 */
	public void setTableSettings(Hashtable<String,Object> settings) {tableSettings = settings;}

	@Override
	public SpaceSearch clone() {
		
		// After the superclass copy, the copy's table settings are replaced by a serialization
		// round trip, so changing nested values in one search's settings does not affect the
		// other.
		SpaceSearch search = (SpaceSearch) super.clone();
		
		if (tableSettings != null) {
			
    		// Serializing and then deserializing also copies nested values, unlike
    		// Hashtable.clone, which copies only the top-level mapping.
    		byte[] blob = Utilities.serializeToByteArrayNoEx(tableSettings);
    		search.tableSettings = (Hashtable<String,Object>) Utilities.deserializeFromByteArrayNoEx(blob);
    	}
		
		return search;
	}
	
	/**
	 * Scans the list in order and returns the name of the first division whose id equals the given
	 * id. A missing list or an id with no match gives the empty string; for example, with
	 * divisions 3 and 7 loaded, id 5 returns "".
	 */
	public String getDivisionName(long id) {
		
		if (allDivisions != null) {
			
			for (int i = 0; i < allDivisions.size(); i++) {
				
				Division div = allDivisions.get(i);
				
				if (div.getId() == id) return div.getName();
			}
		}
		
		return "";
	}
	
	public void setAllDivisions(List<Division> allDivs) {
		
		// The list is kept by reference, so later changes the caller makes to it show up in
		// getDivisionName.
		allDivisions = allDivs;
	}
	
	/** The login name the user used to log into the application.
	 * 
	 * @return name of the user who has logged into the application or
	 *         <code>null</code> if login name information is not available.
	 */
	public String getLoginName() {
		
		return loginName;
	}

	/** Sets the login name of the user below which he logged into the application.
	 *  This is <code>null</code> by default.
	 *  
	 * @param loginName name of the user
	 */
	public void setLoginName(String loginName) {
		
		this.loginName = loginName;
	}	
	
    // ================================================================================
    
	public static final DecimalFormat twoDigits = new DecimalFormat("00");
}
