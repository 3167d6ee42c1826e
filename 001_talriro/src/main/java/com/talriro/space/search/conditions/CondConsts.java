package com.talriro.space.search.conditions;

import com.talriro.utility.Localizer;

/**
* This class defines some constants used as descriptors for conditions
*/
public class CondConsts {  

  /** First word of a condition */
  public static final String STR_COMPARE    = Localizer.localize(CondConsts.class, "label.compare", "Compare");
  /** short string <<and>> */
  public static final String STR_AND        = Localizer.localize(CondConsts.class, "label.and", "AND");
  /** short string <<or>> */
  public static final String STR_OR         = Localizer.localize(CondConsts.class, "label.or", "OR");
  /** short string <<is>> */
  public static final String STR_IS         = Localizer.localize(CondConsts.class, "label.is", "is");
  
  /** part of a condition. Will be displayed e. g. "Law = <none>" */
  public static final String STR_NONE         = Localizer.localize(CondConsts.class, "label.none", "<none>");
  /** LIKE for strings */ 
  public static final String STR_LIKE         = Localizer.localize(CondConsts.class, "label.like", "LIKE");
  /** not LIKE for strings */ 
  public static final String STR_NOT_LIKE     = Localizer.localize(CondConsts.class, "label.not_like", "NOT LIKE");
  /** part of a condition */
  public static final String STR_IS_NOT_USED  = Localizer.localize(CondConsts.class, "label.is_not_used", "is not used");
  /** part of a condition */
  public static final String STR_DOES_NOT_EXCL= Localizer.localize(CondConsts.class, "label.does_not_exclude", "does not exclude");
  /** part of a condition */
  public static final String STR_IS_NOT       = Localizer.localize(CondConsts.class, "label.is_not", "is not");
  /** part of a condition */
  public static final String STR_IS_FIXED_FILTER= Localizer.localize(CondConsts.class, "label.is_fixed_no_star", "is fixed filter, no *");
  /** part of a condition */
  public static final String STR_IS_FILTER    = Localizer.localize(CondConsts.class, "label.is_filter_incl_star", "is filter, incl. *");
  /** part of a condition */
  public static final String STR_IS_CKC_KEY   = Localizer.localize(CondConsts.class, "label.is_ckc_key", "is CKC key");
  /** part of a condition */
  public static final String STR_IS_NOT_CKC_KEY= Localizer.localize(CondConsts.class, "label.is_not_ckc_key", "is not CKC key");
  /** part of a condition */
  public static final String STR_EXCLUDES     = Localizer.localize(CondConsts.class, "label.excludes", "excludes");
  /** part of a condition */
  public static final String STR_IS_USED_TO_EXCL = Localizer.localize(CondConsts.class, "label.is_used_to_exclude", "is used to exclude");
  /** part of a condition */
  public static final String STR_IS_QUERY_KEY = Localizer.localize(CondConsts.class, "label.is_query_key", "is query key");
  /** part of a condition */
  public static final String STR_IS_NOT_QUERY_KEY = Localizer.localize(CondConsts.class, "label.is_not_query_key", "is not query key");
  /** part of a condition */
  public static final String STR_IS_NOT_ASSIGNED = Localizer.localize(CondConsts.class, "label.is_not_assigned", "is not assigned");
  
  /** The default string used to determine how a data element is compared to the specified reference value */
  public static final String STR_SMPL_NEWER_THAN  = Localizer.localize(CondConsts.class, "label.sample_newer_than", "Sample is newer than");
  /** The default string used to determine how a data element is compared to the specified reference value */
  public static final String STR_SMPL_OLDER_THAN  = Localizer.localize(CondConsts.class, "label.sample_older_than", "Sample is older than");
  /** prompt condition */
  public static final String STR_PROMPT           = Localizer.localize(CondConsts.class, "label.prompt", "Prompt");
  /** part of a condition */
  public static final String STR_NEWER_THAN       = Localizer.localize(CondConsts.class, "label.newer_than", "Newer than");
  /** part of a condition */
  public static final String STR_OLDER_THAN       = Localizer.localize(CondConsts.class, "label.older_than", "Older than");
  /** part of a condition */
  public static final String STR_COLL_INTER       = Localizer.localize(CondConsts.class, "label.collection_interval", "collection interval");  
  /** part of a condition */
  public static final String STR_IN_ON_CHART      = Localizer.localize(CondConsts.class, "label.sample_is_in_sample_window", "Sample is in sample window");
  /** part of a condition */
  public static final String STR_IN_OFF_DB        = Localizer.localize(CondConsts.class, "label.search_in_offline_db", "Search in offline database");  
  /** part of a condition */
  public static final String STR_NO_SAMPLES_CH    = Localizer.localize(CondConsts.class, "label.ch_ckc_empty", "SPC channel / CKC is empty");
  /** part of a condition */
  public static final String STR_SAMPLES_CH       = Localizer.localize(CondConsts.class, "label.ch_ckc_not_empty", "SPC channel / CKC is not empty");  
  /** part of a condition */
  public static final String STR_LESS_SAMPLES_CH  = Localizer.localize(CondConsts.class, "label.ch_ckc_less_samples_than", "SPC channel / CKC w/ samples less than");
  /** part of a condition */
  public static final String STR_VIOL_COMMENT     = Localizer.localize(CondConsts.class, "label.violation_comment", "Violation comment");
  /** part of a condition */
  public static final String STR_INT_COMMENT      = Localizer.localize(CondConsts.class, "label.internal_comment", "Internal comment");
  /** part of a condition */
  public static final String STR_EXT_COMMENT      = Localizer.localize(CondConsts.class, "label.external_comment", "External comment");
  /** part of a condition */
  public static final String STR_IS_EMPTY         = Localizer.localize(CondConsts.class, "label.is_empty", "is empty");
  /** part of a condition */
  public static final String STR_IS_ASSIGNED      = Localizer.localize(CondConsts.class, "label.is_assigned", "is assigned");
  /** part of a condition */
  public static final String STR_IS_REQUESTED     = Localizer.localize(CondConsts.class, "label.is_requested", "is requested");
  /** part of a condition */
  public static final String STR_IS_PROMPT        = Localizer.localize(CondConsts.class, "label.is_prompt", "is <prompt>");
  /** part of a condition */
  public static final String STR_CONTAINS         = Localizer.localize(CondConsts.class, "label.contains", "contains");
  /** part of a condition */
  public static final String STR_STARTED          = Localizer.localize(CondConsts.class, "label.started", "Started");
  /** part of a condition */
  public static final String STR_NAME_LIKE        = Localizer.localize(CondConsts.class, "label.name_like", "Name like "); //LIKE
  /** part of a condition */
  public static final String STR_DESCRIPTION_LIKE = Localizer.localize(CondConsts.class, "label.description_like", "Description like ");//LIKE
  /** short string for default division */
  public static final String STR_DEFAULT_DIVISION = Localizer.localize(CondConsts.class, "label.default_division", "Default Division");
  /** description for default division */
  public static final String STR_DEF_DIV_OF_USER  = Localizer.localize(CondConsts.class, "label.default_division_of_user", "Default division of user who executes the search");
  /** part of a condition */
  public static final String STR_CURRENT_USER     = Localizer.localize(CondConsts.class, "label.current_user", "Current User");
 /** description for current user */
  public static final String STR_DEF_USER         = Localizer.localize(CondConsts.class, "label.user_who_executes_search", "User who executes the search");
  
  /** one of */
  public static final String STR_ONE_OF           = Localizer.localize(CondConsts.class, "label.one_of", "One of");  
  /** none of */
  public static final String STR_NONE_OF          = Localizer.localize(CondConsts.class, "label.none_of", "None of");    
  /** all of */
  public static final String STR_ALL_OF           = Localizer.localize(CondConsts.class, "label.all_of", "All of");
  /** any of */
  public static final String STR_ANY_OF           = Localizer.localize(CondConsts.class, "label.any_of", "Any of");
  /** not all of */
  public static final String STR_ONE_MISS_OF      = Localizer.localize(CondConsts.class, "label.not_all_of", "Not all of");
  /** part of a condition */
  public static final String STR_REV_COMMENT      = Localizer.localize(CondConsts.class, "label.rev_comment", "rev comment");
  /** part of a condition */
  public static final String STR_CHANGES_LIKE     = Localizer.localize(CondConsts.class, "label.changes_like", "changes like ");//LIKE
  /** valuation rule */
  public static final String STR_VAL_RULE         = Localizer.localize(CondConsts.class, "label.valuation_rule", "Valuation rule");
  /** valuation inheritance */
  public static final String STR_VAL_INH          = Localizer.localize(CondConsts.class, "label.valuation_inheritance", "Valuation inheritance");
  /** inherited */
  public static final String STR_INHERITED        = Localizer.localize(CondConsts.class, "label.inherited", "inherited");
  /** not inherited */
  public static final String STR_NOT_INHERITED    = Localizer.localize(CondConsts.class, "label.not_inherited", "not inherited");
  /** unspecified SPC_Channel (as filter) */
  public static final String STR_CHANNELS         = Localizer.localize(CondConsts.class, "label.channels", "channels");  
  /** unspecified CKC (as filter) */
  public static final String STR_CKCS             = Localizer.localize(CondConsts.class, "label.ckcs", "ckcs");
  /** unspecified queries (as filter) */
  public static final String STR_FREE_QUERIES     = Localizer.localize(CondConsts.class, "label.free_queries", "free queries");  
  /** unspecified queries (as filter) */
  public static final String STR_CH_QUERIES       = Localizer.localize(CondConsts.class, "label.channel_based_queries", "channel-based queries");  
  /** part of condition */
  public static final String STR_RAW_VALUES       = Localizer.localize(CondConsts.class, "label.raw_values_included","Raw values included");
  /** invalid condition */
  public static final String STR_INVALID_COND     = Localizer.localize(CondConsts.class, "label.invalid_condition","INVALID CONDITION !");
  /** if default division is <none> */
  public static final String STR_NO_DEF_DIV_SET   = Localizer.localize(CondConsts.class, "label.not_set","NOT SET");               
  /** cycles */
  public static final String STR_CYCLES           = Localizer.localize(CondConsts.class, "label.cycles_", "Cycles");
  /** Control limits flags*/
  public static final String STR_CLF              = Localizer.localize(CondConsts.class, "label.CL_flags","CL Flags");
  /** Control limits mode */
  public static final String STR_CLM              = Localizer.localize(CondConsts.class, "label.CL_mode","CL Mode");
  /** ext : external control limits mode */
  public static final String STR_EXT              = Localizer.localize(CondConsts.class, "label.ext","ext");
  /** int : internal control limits mode*/
  public static final String STR_INT              = Localizer.localize(CondConsts.class, "label.int","int");
  /** accepted */
  public static final String STR_ACCEPTED         = Localizer.localize(CondConsts.class, "label.accepted","accepted");
  /** not accepted */
  public static final String STR_NOT_ACCEPTED     = Localizer.localize(CondConsts.class, "label.not_accepted","not accepted");
  /** excluded */
  public static final String STR_EXCLUDED         = Localizer.localize(CondConsts.class, "label.excluded","excluded");
  /** internal */
  public static final String STR_INTERNAL         = Localizer.localize(CondConsts.class, "label.internal","internal");
  /** external */
  public static final String STR_EXTERNAL         = Localizer.localize(CondConsts.class, "label.external","external");
  /** set */
  public static final String STR_SET         = Localizer.localize(CondConsts.class, "label.set","set");
  /** cleared */
  public static final String STR_CLEARED         = Localizer.localize(CondConsts.class, "label.cleared","cleared");
  /** not reported */
  public static final String STR_NOT_REPORTED     = Localizer.localize(CondConsts.class, "label.no_report_results_available","No report results available");
  /** failed cycles */
  public static final String STR_FAILED_CYCLES    = Localizer.localize(CondConsts.class, "label.failed_report_cycles","Search for failed report cycles");
  /** ...within the last... */
  public static final String STR_WITHIN_THE_LAST  = Localizer.localize(CondConsts.class, "label.within_the_last","Within the last");
  /** ...for longer than...*/
  public static final String STR_FOR_LONGER_THAN  = Localizer.localize(CondConsts.class, "label.for_longer_than","For longer than");
  /** ...the delete protection time... */
  public static final String STR_DEL_PROTECTION   = Localizer.localize(CondConsts.class, "label.del_protection_time","the delete protection time");
  
  /** condition value, used as is -> must not be internationalized! */
  public static final String DEFAULT_DIVISION   = "Default Division";
  /** condition value, used as is -> must not be internationalized! */
  public static final String CURRENT_USER       = "Current User";
  /** condition value, used as is -> must not be internationalized! */
  public static final String ONE_OF             = "One of"; 
  /** condition value, used as is -> must not be internationalized! */
  public static final String NONE_OF            = "None of"; 
  /** condition value, used as is -> must not be internationalized! */
  public static final String ALL_OF             = "All of";
  /** condition value, used as is -> must not be internationalized! */
  public static final String ANY_OF             = "Any of";
  /** condition value, used as is -> must not be internationalized! */
  public static final String ONE_MISS_OF        = "Not all of";
  /** filter value, used as is -> must not be internationalized! */
  public static final String MADE_BY_SEL_USER   = "made_by_user_selected";
  /** filter value, used as is -> must not be internationalized! */
  public static final String SET                = "Set";
  /** filter value, used as is -> must not be internationalized! */
  public static final String CLEARED            = "Cleared";
  /** property value, used as is -> must not be internationalized! */
  public static final String TRUE               = "True";
  /** property value, used as is -> must not be internationalized! */
  public static final String FALSE              = "False";
  
  /** SQL keyword, used as is -> must not be internationalized! */
  public static final String AND                = "AND";
  /** SQL keyword, used as is -> must not be internationalized! */
  public static final String OR                 = "OR"; 
  /** SQL keyword, used as is -> must not be internationalized! */
  public static final String LIKE               = "LIKE";   
  /** SQL keyword, used as is -> must not be internationalized! */
  public static final String NOT_LIKE           = "NOT LIKE";
  /** condition value, used as is -> must not be internationalized! */
  public static final String IS                 = "is";
  /** condition value, used as is -> must not be internationalized! */
  public static final String IS_NOT_USED        = "is not used";
  /** condition value, used as is -> must not be internationalized! */
  public static final String DOES_NOT_EXCL      = "does not exclude";  
  /** condition value, used as is -> must not be internationalized! */
  public static final String IS_NOT             = "is not";
  /** condition value, used as is -> must not be internationalized! */
  public static final String IS_FIXED_FILTER    = "is fixed filter, no *"; 
  /** condition value, used as is -> must not be internationalized! */
  public static final String IS_FILTER          = "is filter, incl. *"; 
  /** condition value, used as is -> must not be internationalized! */
  public static final String IS_CKC_KEY         = "is CKC key";
  /** condition value, used as is -> must not be internationalized! */
  public static final String IS_NOT_CKC_KEY     = "is not CKC key";   
  /** condition value, used as is -> must not be internationalized! */
  public static final String EXCLUDES           = "excludes";
  /** condition value, used as is -> must not be internationalized! */
  public static final String IS_USED_TO_EXCL    = "is used to exclude";
  /** condition value, used as is -> must not be internationalized! */
  public static final String IS_QUERY_KEY       = "is query key"; 
  /** condition value, used as is -> must not be internationalized! */
  public static final String IS_NOT_QUERY_KEY   = "is not query key"; 

  /** condition value, used as is -> must not be internationalized! */
  public static final String IS_ASSIGNED        = "is assigned";
  /** condition value, used as is -> must not be internationalized! */
  public static final String IS_NOT_ASSIGNED    = "is not assigned";   

  
   /** Maps a property value to the which selection: 3 for <none of>, otherwise 2 */ 
   public static short getWhichFromProperty(String value) { // always returns a value
   	  // Compares against the plain NONE_OF value, not the localized STR_NONE_OF label, so stored
   	  // properties read the same under any locale. The match ignores case, so "none of" also gives
   	  // 3. A null or unknown value gives 2, as do "One of", "All of", "Any of" and "Not all of".
   	  short which = 2;
   	  if (NONE_OF.equalsIgnoreCase(value)) {
   	  	which =  3;  
   	  }
   	  return which; 
   }
   
   
  /** Maps the which selection to its property value: <none of> for 3, otherwise <one of> */ 
  public static String setWhichToProperty(short value) { // always returns a value !
  	
  	// This is the inverse of getWhichFromProperty for 2 and 3: 3 is written as "None of" and read
  	// back as 3. Every other number is written as "One of" and reads back as 2, so values other
  	// than 2 and 3 do not survive a round trip.
  	String whichStr = ONE_OF;
  	if (value == 3) {
  	   whichStr =  NONE_OF;  
  	}
  	return whichStr; 
  }   
}
