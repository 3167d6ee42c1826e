/*
 * Holds fixed string identifiers for data contract types and, for many of them, a display
 * description and an array of column labels, all as static members of a class that is never
 * instantiated. Nearly every label comes from a Localizer.localize call given this class, a label
 * key and an English text; the two sample columns come from CommonLocalizedTexts. These calls run
 * once, in declaration order, while the class initializes. The private COL_ labels are therefore
 * assigned before the public arrays that reuse them, and several type names point at the same
 * array object.
 */
package com.talriro.space.data;

import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.utility.Localizer;

/**
 * Helper to manage different data contract types
 */
public class ClassIdentifiers
{
	/**
	 * Private so no instance is created; every member is static and read through the class name.
	 */
	private ClassIdentifiers()
	{
	}
	
	/**
	 * common column labels
	 */
	private static Class<ClassIdentifiers> clz = ClassIdentifiers.class;

	/**
	 * Shared Id label, computed once at class initialization. Each array that lists it stores the
	 * string this field held when that array was built. The COL_ fields must stay above those
	 * arrays, because a static initializer may not name a field declared later by its simple name.
	 */
	private static String COL_ID = Localizer.localize(clz, "label.id", "Id");
	/**
	 * Name label, reused by the default set and most per-type arrays; the MPC group member array
	 * makes its own call with the same key instead.
	 */
	private static String COL_NAME = Localizer.localize(clz, "label.name", "Name");
	private static String COL_DESCRIPTION = Localizer.localize(clz, "label.description", "Description");
	private static String COL_AUTHOR = Localizer.localize(clz, "label.author", "Author");
	/**
	 * Owner and Division labels follow Author in the default order but are omitted or moved in
	 * some arrays, so their index varies by type.
	 */
	private static String COL_OWNER = Localizer.localize(clz, "label.owner", "Owner");
	private static String COL_DIVISION = Localizer.localize(clz, "label.division", "Division");
	/**
	 * Created, Updated and Updated By labels appear together, in this order, in most arrays below.
	 * They give maintainers one place to change the audit column text for all of them.
	 */
	private static String COL_CREATED = Localizer.localize(clz, "label.created", "Created");
	private static String COL_UPDATED = Localizer.localize(clz, "label.updated", "Updated");
	private static String COL_UPDATED_BY = Localizer.localize(clz, "label.updated_by", "Updated By");
	/**
	 * Deleted and Deletion Date labels are used only in channel-related arrays and are always
	 * adjacent, with Deleted first.
	 */
	private static String COL_DELETED = Localizer.localize(clz, "label.deleted", "Deleted");
	private static String COL_DEL_DATE = Localizer.localize(clz, "label.del_date", "Deletion Date");

	/**
	 * Mean UCL, center and LCL labels; in the search arrays every limit group is listed upper,
	 * center, lower.
	 */
	private static String COL_MV_UCL = Localizer.localize(clz, "label.mean_ucl", "Mean UCL");
	private static String COL_MV_CL = Localizer.localize(clz, "label.mean_center", "Mean Center");
	private static String COL_MV_LCL = Localizer.localize(clz, "label.mean_lcl", "Mean LCL");

	/**
	 * Sigma group; in the channel search array it comes directly after the mean group, in the
	 * sample search array after the range group.
	 */
	private static String COL_S_UCL = Localizer.localize(clz, "label.sigma_ucl", "Sigma UCL");
	private static String COL_S_CL = Localizer.localize(clz, "label.sigma_center", "Sigma Center");
	private static String COL_S_LCL = Localizer.localize(clz, "label.sigma_lcl", "Sigma LCL");

	/**
	 * Range group; because range and sigma swap places between the two search arrays, one index
	 * can mean a different column in each array.
	 */
	private static String COL_R_UCL = Localizer.localize(clz, "label.range_ucl", "Range UCL");
	private static String COL_R_CL = Localizer.localize(clz, "label.range_center", "Range Center");
	private static String COL_R_LCL = Localizer.localize(clz, "label.range_lcl", "Range LCL");

	/**
	 * Raw group, which comes last among the UCL/CL/LCL groups in both search arrays.
	 */
	private static String COL_RAW_UCL = Localizer.localize(clz, "label.raw_ucl", "Raw UCL");
	private static String COL_RAW_CL = Localizer.localize(clz, "label.raw_center", "Raw Center");
	private static String COL_RAW_LCL = Localizer.localize(clz, "label.raw_lcl", "Raw LCL");

	/**
	 * UAL and LAL labels come in pairs with no center entry and are listed after all UCL/CL/LCL
	 * groups.
	 */
	private static String COL_MV_UAL = Localizer.localize(clz, "label.mean_ual", "Mean UAL");
	private static String COL_MV_LAL = Localizer.localize(clz, "label.mean_lal", "Mean LAL");

	/**
	 * Sigma UAL/LAL pair; its position against the range pair follows the same swap as the UCL
	 * groups.
	 */
	private static String COL_S_UAL = Localizer.localize(clz, "label.sigma_ual", "Sigma UAL");
	private static String COL_S_LAL = Localizer.localize(clz, "label.sigma_lal", "Sigma LAL");

	private static String COL_R_UAL = Localizer.localize(clz, "label.range_ual", "Range UAL");
	private static String COL_R_LAL = Localizer.localize(clz, "label.range_lal", "Range LAL");

	/**
	 * Raw UAL/LAL pair, the last of the pairs in both search arrays.
	 */
	private static String COL_RAW_UAL = Localizer.localize(clz, "label.raw_ual", "Raw UAL");
	private static String COL_RAW_LAL = Localizer.localize(clz, "label.raw_lal", "Raw LAL");
	
	/**
	 * Ext. USL and LSL labels directly follow the raw alarm pair in the sample search array; in
	 * the channel search array they come after Last Calculation and Inherit Limits.
	 */
	private static String COL_EXT_USL = Localizer.localize(clz, "label.ext_spec_upper", "Ext. USL");
	private static String COL_EXT_LSL = Localizer.localize(clz, "label.ext_spec_lower", "Ext. LSL");

	/**
	 * Logo contract type	
	 */
	public static final String CLASS_IDENT_LOGO = "Logo";
	
	/**
	 * data object contract type
	 */
	public static final String CLASS_IDENT_DATA_OBJECT = "DataObject";
	
	/**
	 * default column labels
	 */
	public static final String[] DATA_FIELDS_DEFAULT = new String[]
	{ 
		COL_ID, 
		COL_NAME,
		COL_DESCRIPTION,
		COL_AUTHOR,
		COL_OWNER,
		COL_DIVISION,
		COL_CREATED,
		COL_UPDATED,
		COL_UPDATED_BY
	};
	
	/**
	 * data root contract type
	 */
	public static final String CLASS_IDENT_DATA_ROOT = "DataRoot";
	
	/**
	 * description of data root
	 */	
	public static final String CLASS_DESC_DATA_ROOT = "";
	
	/**
	 * column labels of data root
	 */
	public static final String[] DATA_FIELDS_DATA_ROOT = new String[]
	{
		Localizer.localize(clz, "label.main_folders", "Main Folders")
	};

	/**
	 * Data sources use a 7-entry set: the default set without Owner and Division, so Created sits
	 * at index 4 here instead of 6.
	 */
	public static final String CLASS_IDENT_DATA_SOURCES = "DataSources";
	public static final String CLASS_DESC_DATA_SOURCES = Localizer.localize(clz, "label.data_sources", "Data Sources");
	public static final String[] DATA_FIELDS_DATA_SOURCES = new String[]
	{
		COL_ID, 
		COL_NAME,
		COL_DESCRIPTION,
		COL_AUTHOR,
		COL_CREATED,
		COL_UPDATED,
		COL_UPDATED_BY
	};
	
	/**
	 * Tag node has an identifier and a description but no column array of its own.
	 */
	public static final String CLASS_IDENT_DATA_TAGSNODE = "DataSampleTagNode";
	public static final String CLASS_DESC_DATA_TAGSNODE = Localizer.localize(clz, "label.sampletags", "Sample Tags");
	
	/**
	 * Identifier and description for a single sample tag.
	 */
	public static final String CLASS_IDENT_DATA_SAMPLE_TAG = "DataSampleTag";
	public static final String CLASS_DESC_DATA_TAG = Localizer.localize(clz, "label.sampletag", "Sample Tag");
	/**
	 * Holds the same array object as DATA_FIELDS_DEFAULT, not a copy, so a change to an element
	 * through any alias shows through all ten names that share it. DATA_FIELDS_DEFAULT must be
	 * declared above this line.
	 */
	public static final String[] DATA_FIELDS_DATA_SAMPLE_TAG = DATA_FIELDS_DEFAULT;
	
	/**
	 * Data source type; it shares the default array object.
	 */
	public static final String CLASS_IDENT_DATA_SOURCE = "DataSource";
	public static final String CLASS_DESC_DATA_SOURCE = Localizer.localize(clz, "label.data_source", "Data Source");
	public static final String[] DATA_FIELDS_DATA_SOURCE = DATA_FIELDS_DEFAULT;
	/**
	 * Events type; it also aliases the default array.
	 */
	public static final String CLASS_IDENT_DATA_EVENTS = "DataEvents";
	public static final String CLASS_DESC_DATA_EVENTS = Localizer.localize(clz, "label.events", "Events");
	public static final String[] DATA_FIELDS_DATA_EVENTS = DATA_FIELDS_DEFAULT;

	public static final String CLASS_IDENT_DATA_FOLDER = "DataFolder";
	public static final String CLASS_DESC_DATA_FOLDER = Localizer.localize(clz, "label.lds_folder", "LDS Folder");
	/**
	 * The folder type gets one column, labelled from the channel types key.
	 */
	public static final String[] DATA_FIELDS_DATA_FOLDER = new String[]
	{
		Localizer.localize(clz, "label.channel_types", "Channel Types ")
	};
	
	/**
	 * Organizational folder type; it shares the default array.
	 */
	public static final String CLASS_IDENT_ORG_FOLDER = "OrganizationalFolder";
	public static final String CLASS_DESC_ORG_FOLDER = Localizer.localize(clz, "label.org_folder", "Organizational Folder");
	public static final String[] DATA_FIELDS_ORG_FOLDER = DATA_FIELDS_DEFAULT;

	/**
	 * LDS type; it shares the default array.
	 */
	public static final String CLASS_IDENT_DATA_LDS = "DataLDS";
	public static final String CLASS_DESC_DATA_LDS = Localizer.localize(clz, "label.lds", "LDS");
	public static final String[] DATA_FIELDS_DATA_LDS = DATA_FIELDS_DEFAULT;
	
	/**
	 * Alarm has an identifier and a description only; the node type below carries the columns.
	 */
	public static final String CLASS_IDENT_DATA_ALARM = "DataAlarm";
	public static final String CLASS_DESC_DATA_ALARM = Localizer.localize(clz, "label.alarm", "Alarm");
	
	/**
	 * Alarm node type; it aliases the default array.
	 */
	public static final String CLASS_IDENT_DATA_ALARM_NODE = "DataAlarmNode";
	public static final String CLASS_DESC_DATA_ALARM_NODE = Localizer.localize(clz, "label.alarms", "Alarms");
	public static final String[] DATA_FIELDS_DATA_ALARM_NODE = DATA_FIELDS_DEFAULT;
	
	/**
	 * Corrective action identifier and description, with no array; the node variant further down
	 * aliases the default set.
	 */
	public static final String CLASS_IDENT_DATA_CA = "DataCA";
	public static final String CLASS_DESC_DATA_CA = Localizer.localize(clz, "label.corrective_action", "Corrective Action");

	/**
	 * Identifier and description for a single trouble shooting guide. No array is declared for it.
	 */
	public static final String CLASS_IDENT_DATA_TSG = "DataTSG";
	public static final String CLASS_DESC_DATA_TSG = Localizer.localize(clz, "label.trouble_shooting_guide", "Trouble Shooting Guide");
	
	/**
	 * Guide node type; it aliases the default array.
	 */
	public static final String CLASS_IDENT_DATA_TSG_NODE = "DataTSGNode";
	public static final String CLASS_DESC_DATA_TSG_NODE = Localizer.localize(clz, "label.trouble_shooting_guides", "Trouble Shooting Guides");
	public static final String[] DATA_FIELDS_DATA_TSG_NODE = DATA_FIELDS_DEFAULT;
	
	/**
	 * Corrective action node; it aliases the default array.
	 */
	public static final String CLASS_IDENT_DATA_CA_NODE = "DataCANode";
	public static final String CLASS_DESC_DATA_CA_NODE = Localizer.localize(clz, "label.corrective_actions", "Corrective Actions");
	public static final String[] DATA_FIELDS_DATA_CA_NODE = DATA_FIELDS_DEFAULT;

	public static final String CLASS_IDENT_DATA_SPC_CHANNEL_NODE = "DataSPCChannelNode";
	public static final String CLASS_DESC_DATA_SPC_CHANNEL_NODE = Localizer.localize(clz, "label.spc_channels", "SPC Channels");
	/**
	 * Twenty channel node columns. After Description come Parameter (3), Unit (4) and State (5),
	 * the online chart statistics, sample dates, then author, owner, division, audit and deletion
	 * columns.
	 */
	public static final String[] DATA_FIELDS_DATA_SPC_CHANNEL_NODE = new String[]
	{
		COL_ID,
		COL_NAME,
		COL_DESCRIPTION,
		Localizer.localize(clz, "label.parameter", "Parameter"),
		Localizer.localize(clz, "label.unit", "Unit"),
		Localizer.localize(clz, "label.state", "State"),
		Localizer.localize(clz, "label.prerun_start", "Prerun Start"),
		Localizer.localize(clz, "label.sample_num", "#samples (Online chart)"),
		Localizer.localize(clz, "label.perc_viol", "%viol (Online chart)"),
		Localizer.localize(clz, "label.perc_not_commented", "%NC (Online chart)"),
		Localizer.localize(clz, "label.first_sample_date", "First Sample Date"),
		Localizer.localize(clz, "label.last_sample_date", "Last Sample Date"),
		COL_AUTHOR,
		COL_OWNER,
		COL_DIVISION,
		COL_CREATED,
		COL_UPDATED,
		COL_UPDATED_BY,
		COL_DELETED,
		COL_DEL_DATE
	};

	/**
	 * Two channel identifiers share the descriptions and the single column array below; no
	 * separate array is declared for the attributive one.
	 */
	public static final String CLASS_IDENT_DATA_SPC_CHANNEL = "DataSPCChannel";
	public static final String CLASS_IDENT_DATA_ATTRIBUTIVE_SPC_CHANNEL = "DataAttributiveSPCChannel";
	public static final String CLASS_DESC_DATA_SPC_CHANNEL = Localizer.localize(clz, "label.spc_channel", "SPC Channel");
	public static final String CLASS_DESC_DATA_ATTRIBUTIVE_SPC_CHANNEL = Localizer.localize(clz, "label.attributive_spc_channel", "Attributive SPC Channel");
	/**
	 * Seventeen entries: the node set without Unit, Owner and Division. For example State sits at
	 * index 4 here but at 5 in the node array.
	 */
	public static final String[] DATA_FIELDS_DATA_SPC_CHANNEL = new String[]
	{
		COL_ID,
		COL_NAME,
		COL_DESCRIPTION,
		Localizer.localize(clz, "label.parameter", "Parameter"),
		Localizer.localize(clz, "label.state", "State"),
		Localizer.localize(clz, "label.prerun_start", "Prerun Start"),
		Localizer.localize(clz, "label.sample_num", "#samples (Online chart)"),
		Localizer.localize(clz, "label.perc_viol", "%viol (Online chart)"),
		Localizer.localize(clz, "label.perc_not_commented", "%NC (Online chart)"),
		Localizer.localize(clz, "label.first_sample_date", "First Sample Date"),
		Localizer.localize(clz, "label.last_sample_date", "Last Sample Date"),
		COL_AUTHOR,
		COL_CREATED,
		COL_UPDATED,
		COL_UPDATED_BY,
		COL_DELETED,
		COL_DEL_DATE
	};
	
	/**
	 * Channel key combination type, with an identifier and a description only.
	 */
	public static final String CLASS_IDENT_DATA_CKC = "DataCKC";
	public static final String CLASS_DESC_DATA_CKC = Localizer.localize(clz, "label.ckc_def", "Channel Key Combination");

	public static final String CLASS_IDENT_DATA_CHANNEL_EXCLUDE = "DataChannelExclude";
	public static final String CLASS_DESC_DATA_CHANNEL_EXCLUDE = Localizer.localize(clz, "label.ckc_candidates", "CKC Candidates");
	/**
	 * Three columns: Hide (0), Parameter (1), Date (2).
	 */
	public static final String[] DATA_FIELDS_DATA_CHANNEL_EXCLUDE = new String[]
	{
		Localizer.localize(clz, "label.hide", "Hide"),
		Localizer.localize(clz, "label.parameter", "Parameter"),
		Localizer.localize(clz, "label.date", "Date")
	};
	
	public static final String CLASS_IDENT_DATA_ILDS_EXCLUDE = "DataILDSExclude";
	public static final String CLASS_DESC_DATA_ILDS_EXCLUDE = Localizer.localize(clz, "label.exclude_list", "Exclude List");
	/**
	 * Five columns. Unit at index 2 pushes Date from index 2, where the channel exclude array has
	 * it, to 3, and Reason ends the set at 4.
	 */
	public static final String[] DATA_FIELDS_DATA_ILDS_EXCLUDE = new String[]
	{
		Localizer.localize(clz, "label.hide", "Hide"),
		Localizer.localize(clz, "label.parameter", "Parameter"),
		Localizer.localize(clz, "label.unit", "Unit"),
		Localizer.localize(clz, "label.date", "Date"),
		Localizer.localize(clz, "label.reason", "Reason")
	};
	
	public static final String CLASS_IDENT_DATA_SPEC_CHANNEL = "DataSpecChannel";
	public static final String CLASS_DESC_DATA_SPEC_CHANNEL = Localizer.localize(clz, "label.spec_channel", "Spec Channel");
	/**
	 * Eleven entries; the trailing comma after the last element adds no entry, as Java allows in
	 * array initializers. The set is the default nine plus the deletion pair at 9 and 10.
	 */
	public static final String[] DATA_FIELDS_DATA_SPEC_CHANNEL = new String[]
	{
		COL_ID, 
		COL_NAME,
		COL_DESCRIPTION,
		COL_AUTHOR,
		COL_OWNER,
		COL_DIVISION,
		COL_CREATED,
		COL_UPDATED,
		COL_UPDATED_BY,
		COL_DELETED,
		COL_DEL_DATE,
	};
	
	public static final String CLASS_IDENT_DATA_SPEC_CHANNEL_NODE = "DataSpecChannelNode";
	public static final String CLASS_DESC_DATA_SPEC_CHANNEL_NODE = Localizer.localize(clz, "label.spec_channels", "Spec Channels");
	/**
	 * Thirteen entries: Parameter (3) and Unit (4) are inserted after Description, which shifts
	 * Author from 3 to 5 compared with the spec channel array. A trailing comma again adds
	 * nothing.
	 */
	public static final String[] DATA_FIELDS_DATA_SPEC_CHANNEL_NODE = new String[]
	{
		COL_ID,
		COL_NAME,
		COL_DESCRIPTION,
		Localizer.localize(clz, "label.parameter", "Parameter"),
		Localizer.localize(clz, "label.unit", "Unit"),
		COL_AUTHOR,
		COL_OWNER,
		COL_DIVISION,
		COL_CREATED,
		COL_UPDATED,
		COL_UPDATED_BY,
		COL_DELETED,
		COL_DEL_DATE,
	};
	
	/**
	 * Spec key combination, with an identifier and a description only.
	 */
	public static final String CLASS_IDENT_DATA_SPEC_CKC = "DataSpecCKC";
	public static final String CLASS_DESC_DATA_SPEC_CKC = Localizer.localize(clz, "label.spec_ckc", "Spec CKC");

	public static final String CLASS_IDENT_DATA_EVENT_FOLDER = "DataEventFolder";
	public static final String CLASS_DESC_DATA_EVENT_FOLDER = Localizer.localize(clz, "label.event_folder", "Event Folder");
	/**
	 * The event folder gets one column, labelled from the event types key.
	 */
	public static final String[] DATA_FIELDS_DATA_EVENT_FOLDER = new String[]
	{
		Localizer.localize(clz, "label.event_types", "Event types")
	};

	public static final String CLASS_IDENT_DATA_CALCULATED_PARAMETERS_NODE = "DataCalcParametersNode";
	public static final String CLASS_DESC_DATA_CALCULATED_PARAMETERS_NODE = Localizer.localize(clz, "label.calculated_parameters", "Calculated Parameters");
	/**
	 * Fourteen columns. Owner and Division come last (12 and 13), unlike the default order where
	 * they follow Author.
	 */
	public static final String[] DATA_FIELDS_DATA_CALCULATED_PARAMETERS_NODE = new String[]
	{
		COL_ID,
		COL_NAME,
		Localizer.localize(clz, "label.calculated_parameter", "Calculated Parameter"),
		Localizer.localize(clz, "label.formula_id", "Formula Id"),
		Localizer.localize(clz, "label.formula_name", "Formula Name"),
		Localizer.localize(clz, "label.trigger_parameter", "Trigger Parameter"),
		Localizer.localize(clz, "label.reference_parameter", "Reference Parameter"),
		Localizer.localize(clz, "label.active", "Active"),
		COL_AUTHOR,
		COL_CREATED,
		COL_UPDATED,
		COL_UPDATED_BY,
		COL_OWNER,
		COL_DIVISION
	};
	
	public static final String CLASS_IDENT_DATA_CALCULATED_PARAMETER = "DataCalculatedParameter";
	/**
	 * Description and the one column both use the calculated parameter key, each through its own
	 * localize call.
	 */
	public static final String CLASS_DESC_DATA_CALCULATED_PARAMETER = Localizer.localize(clz, "label.calculated_parameter", "Calculated Parameter");
	public static final String[] DATA_FIELDS_DATA_CALCULATED_PARAMETER = new String[]
	{
		Localizer.localize(clz, "label.calculated_parameter", "Calculated Parameter")
	};
	
	/**
	 * Matching definitions node; it aliases the default array.
	 */
	public static final String CLASS_IDENT_DATA_MATCHING_DEFS_NODE = "DataMatchingDefsNode";
	public static final String CLASS_DESC_DATA_MATCHING_DEFS_NODE = Localizer.localize(clz, "label.matching_definitions", "Matching Definitions");
	public static final String[] DATA_FIELDS_DATA_MATCHING_DEFS_NODE = DATA_FIELDS_DEFAULT;
	
	public static final String CLASS_IDENT_DATA_SEARCH_DEFS_NODE = "DataSearchesDefsNode";
	public static final String CLASS_DESC_DATA_SEARCH_DEFS_NODE = Localizer.localize(clz, "label.searches", "Searches");
	/**
	 * Eleven columns with Type (2) and Params (3) inserted before Description, which moves
	 * Description from index 2 in the default set to 4.
	 */
	public static final String[] DATA_FIELDS_DATA_SEARCH_DEFS_NODE = new String[]
	{
		COL_ID,
		COL_NAME,
		Localizer.localize(clz, "label.type", "Type"),
		Localizer.localize(clz, "label.params", "Params"),
		COL_DESCRIPTION,
		COL_AUTHOR,
		COL_OWNER,
		COL_DIVISION,
		COL_CREATED,
		COL_UPDATED,
		COL_UPDATED_BY
	};

	public static final String CLASS_IDENT_DATA_SEARCH_SAMPLE_DEFINITION = "DataSearchSampleDefinition";
	public static final String CLASS_DESC_DATA_SEARCH_SAMPLE_DEFINITION = Localizer.localize(clz, "label.sample_search", "Sample Search");
	/**
	 * Forty-seven sample search columns. Indices 0–16 hold sample values, specs, comments and
	 * flags, and 17–19 the audit trio. Indices 20–31 hold the UCL groups in mean, range, sigma,
	 * raw order, 32–39 the alarm pairs, 40–41 the Ext. spec pair and 42–46 violations through
	 * Charts. Calling CommonLocalizedTexts here first triggers that class's initialization if it
	 * has not run yet.
	 */
	public static final String[] DATA_FIELDS_DATA_SEARCH_SAMPLE_DEFINITION_SMPL = new String[]
	{
		CommonLocalizedTexts.getSampleId(),
		CommonLocalizedTexts.getSampleDate(),
		Localizer.localize(clz, "label.parameter_name", "Parameter Name"),
		Localizer.localize(clz, "label.mean", "Mean"),
		Localizer.localize(clz, "label.s_sigma", "S "),
		Localizer.localize(clz, "label.min", "Min"),
		Localizer.localize(clz, "label.max", "Max"),
		Localizer.localize(clz, "label.median", "Median"),
		Localizer.localize(clz, "label.sample_size", "Sample Size"),
		Localizer.localize(clz, "label.spec_upper", "Spec Upper"),
		Localizer.localize(clz, "label.spec_target", "Spec Target"),
		Localizer.localize(clz, "label.spec_lower", "Spec Lower"),
		Localizer.localize(clz, "label.internal_comment_", "Internal Comment"),
		Localizer.localize(clz, "label.external_comment_", "External Comment"),
		Localizer.localize(clz, "label.internal_flag", "Internal Flag"),
		Localizer.localize(clz, "label.external_flag", "External Flag"),
		Localizer.localize(clz, "label.acceptance_flag", "Acceptance Flag"),
		COL_CREATED,
		COL_UPDATED,
		COL_UPDATED_BY,
		COL_MV_UCL,
		COL_MV_CL,
		COL_MV_LCL,
		COL_R_UCL,
		COL_R_CL,
		COL_R_LCL,
		COL_S_UCL,
		COL_S_CL,
		COL_S_LCL,
		COL_RAW_UCL,
		COL_RAW_CL,
		COL_RAW_LCL,
		COL_MV_UAL,
		COL_MV_LAL,
		COL_R_UAL,
		COL_R_LAL,
		COL_S_UAL,
		COL_S_LAL,
		COL_RAW_UAL,
		COL_RAW_LAL,
		COL_EXT_USL,
		COL_EXT_LSL,
		Localizer.localize(clz, "label.violations", "Violations"),
		Localizer.localize(clz, "label.violation_comments", "Violation Comments"),
		Localizer.localize(clz, "label.cas", "CAs"),
		Localizer.localize(clz, "label.sample_tags", "Sample Tags"),
		Localizer.localize(clz, "label.charts", "Charts")
	};
	
	/**
	 * Twenty-three channel columns for the same sample search identifier, with no description of
	 * their own. Indices 0–6 identify channel and folder, 7–11 are owner to updated by, 12–14 the
	 * online chart statistics, 15–16 the deletion pair and 17–22 sample counts.
	 */
	public static final String[] DATA_FIELDS_DATA_SEARCH_SAMPLE_DEFINITION_CH = new String[]
	{
		Localizer.localize(clz, "label.ch_id", "Ch Id"),
		Localizer.localize(clz, "label.ckc_id", "CKC Id"),
		Localizer.localize(clz, "label.channel_name", "Channel Name"),
		Localizer.localize(clz, "label.parameter_name", "Parameter Name"),
		Localizer.localize(clz, "label.channek_state", "Channel State"),
		Localizer.localize(clz, "label.folder_id", "Folder Id"),
		Localizer.localize(clz, "label.folder_name", "Folder Name"),
		COL_OWNER,
		COL_DIVISION,
		COL_CREATED,
		COL_UPDATED,
		COL_UPDATED_BY,
		Localizer.localize(clz, "label.nr_samples_online", "#samples (Online Chart)"),
		Localizer.localize(clz, "label.proc_viol_online", "%Viol. (Online Chart)"),
		Localizer.localize(clz, "label.proc_nc_online", "%NC (Online Chart)"),
		COL_DELETED,
		COL_DEL_DATE,
		Localizer.localize(clz, "label.nr_samples", "#samples"),
		Localizer.localize(clz, "label.first", "First"),
		Localizer.localize(clz, "label.last", "Last"),
		Localizer.localize(clz, "label.nr_oos", "#OOS"),
		Localizer.localize(clz, "label.nr_ooc", "#OOC"),
		Localizer.localize(clz, "label.nr_srv", "#SRV")
	};
	
	
	public static final String CLASS_IDENT_DATA_SEARCH_SPC_DEFINITION = "DataSearchChannelDefinition";
	public static final String CLASS_DESC_DATA_SEARCH_SPC_DEFINITION = Localizer.localize(clz, "label.spc_channel_ckc_search", "SPC Channel/CKC Search");
	/**
	 * Sixty-two columns. Indices 0–13 identify the object and folder, followed by the audit trio.
	 * The UCL groups run mean (17–19), sigma (20–22), range (23–25), raw (26–28), and the alarm
	 * pairs take 29–36. Ext. spec is at 39–40, the valuation and inherit settings at 42–53 and the
	 * deletion pair ends the set at 60–61.
	 */
	public static final String[] DATA_FIELDS_DATA_SEARCH_SPC_DEFINITION = new String[]
	{
		Localizer.localize(clz, "label.ch_id", "Ch Id"),
		Localizer.localize(clz, "label.ckc_id", "CKC Id"),
		Localizer.localize(clz, "label.object_name", "Object Name"),
		Localizer.localize(clz, "label.object_description", "Object Description"),
		Localizer.localize(clz, "label.parameter_name", "Parameter Name"),
		Localizer.localize(clz, "label.channek_state", "Channel State"),
		Localizer.localize(clz, "label.inh_state", "Inherit State"),
		Localizer.localize(clz, "label.folder_id", "Folder Id"),
		Localizer.localize(clz, "label.folder_name", "Folder Name"),
		COL_OWNER,
		COL_DIVISION,
		COL_CREATED,
		COL_UPDATED,
		COL_UPDATED_BY,
		Localizer.localize(clz, "label.collection_interval", "Collection Interval"),
		Localizer.localize(clz, "label.mail", "Mail"),
		Localizer.localize(clz, "label.cl_flag", "CL Flag"),
		COL_MV_UCL,
		COL_MV_CL,
		COL_MV_LCL,
		COL_S_UCL,
		COL_S_CL,
		COL_S_LCL,
		COL_R_UCL,
		COL_R_CL,
		COL_R_LCL,
		COL_RAW_UCL,
		COL_RAW_CL,
		COL_RAW_LCL,
		COL_MV_UAL,
		COL_MV_LAL,
		COL_S_UAL,
		COL_S_LAL,
		COL_R_UAL,
		COL_R_LAL,
		COL_RAW_UAL,
		COL_RAW_LAL,
		Localizer.localize(clz, "label.last_calculation", "Last Calculation"),
		Localizer.localize(clz, "label.inherit_limits", "Inherit Limits"),
		COL_EXT_USL,
		COL_EXT_LSL,
		Localizer.localize(clz, "label.inherit_ext_spec", "Inherit Ext.Spec"),
		Localizer.localize(clz, "label.valuations_events", "Valuations & Events"),
		Localizer.localize(clz, "label.valuations_mail", "Valuation Mail"),
		Localizer.localize(clz, "label.valuations_parameter", "Valuation Parameter"),
		Localizer.localize(clz, "label.inherit_valuations", "Inherit Valuations"),
		Localizer.localize(clz, "label.inherit_mail", "Inherit Mail"),
		Localizer.localize(clz, "label.channel_mode", "Channel Mode"),
		Localizer.localize(clz, "label.inherit_visual_setup", "Inherit Visual Setup"),
		Localizer.localize(clz, "label.inherit_stat_setup", "Inherit Statistical Setup"),
		Localizer.localize(clz, "label.inherit_charts_display_rule", "Inherit Charts & Display Rule"),
		Localizer.localize(clz, "label.inherit_routing_list", "Inherit Routing List"),
		Localizer.localize(clz, "label.default_matching", "Default Matching"),
		Localizer.localize(clz, "label.show_charts_initially", "Show Charts initially"),
		Localizer.localize(clz, "label.prerun_start", "Prerun Start"),
		Localizer.localize(clz, "label.nr_samples_online", "#samples (Online Chart)"),
		Localizer.localize(clz, "label.proc_viol_online", "%Viol. (Online Chart)"),
		Localizer.localize(clz, "label.proc_nc_online", "%NC (Online Chart)"),
		Localizer.localize(clz, "label.first_sample_date", "First Sample Date"),
		Localizer.localize(clz, "label.last_sample_date", "Last Sample Date"),
		COL_DELETED,
		COL_DEL_DATE
	};


	public static final String CLASS_IDENT_DATA_SEARCH_SPEC_DEFINITION = "DataSearchSpecDefinition";
	public static final String CLASS_DESC_DATA_SEARCH_SPEC_DEFINITION = Localizer.localize(clz, "label.spec_search", "Spec Search");
	/**
	 * Twenty-two columns. Spec limit and acceptance columns (12–19) sit between the audit trio and
	 * the deletion pair.
	 */
	public static final String[] DATA_FIELDS_DATA_SEARCH_SPEC_DEFINITION = new String[]
	{
		Localizer.localize(clz, "label.ch_id", "Ch Id"),
		Localizer.localize(clz, "label.ckc_id", "CKC Id"),
		Localizer.localize(clz, "label.channel_name", "Channel Name"),
		Localizer.localize(clz, "label.channel_description", "Channel Description"),
		Localizer.localize(clz, "label.parameter_name", "Parameter Name"),
		Localizer.localize(clz, "label.folder_id", "Folder Id"),
		Localizer.localize(clz, "label.folder_name", "Folder Name"),
		COL_OWNER,
		COL_DIVISION,
		COL_CREATED,
		COL_UPDATED,
		COL_UPDATED_BY,
		Localizer.localize(clz, "label.spce_limit_mode", "Spec Limit Mode"),
		Localizer.localize(clz, "label.upper_spec_limit", "Upper Spec Limit"),
		Localizer.localize(clz, "label.spec_target", "Spec Target"),
		Localizer.localize(clz, "label.lower_spec_limit", "Lower Spec Limit"),
		Localizer.localize(clz, "label.acceptance", "Acceptance"),
		Localizer.localize(clz, "label.acceptance_factor", "Acceptance Factor"),
		Localizer.localize(clz, "label.acceptance_upper", "Acceptance Upper"),
		Localizer.localize(clz, "label.acceptance_lower", "Acceptance Lower"),
		COL_DELETED,
		COL_DEL_DATE
	};

	public static final String CLASS_IDENT_DATA_SEARCH_CALC_PARAM_DEFINITION = "DataSearchCalcParamDefinition";
	public static final String CLASS_DESC_DATA_SEARCH_CALC_PARAM_DEFINITION = Localizer.localize(clz, "label.calculated_param_search", "Calculated Parameter Search");
	/**
	 * Sixteen columns: Id, the calculated parameter, formula and reference fields, the folder pair
	 * at 9–10, then owner through updated by.
	 */
	public static final String[] DATA_FIELDS_DATA_SEARCH_CALC_PARAM_DEFINITION = new String[]
	{
		COL_ID,
		Localizer.localize(clz, "label.calc_param_name", "Calc Param Name"),
		Localizer.localize(clz, "label.calc_param_def_name", "Calc Param Def Name"),
		Localizer.localize(clz, "label.calc_param_def_desc", "Calc Param Def Description"),
		Localizer.localize(clz, "label.formula_name", "Formula Name"),
		Localizer.localize(clz, "label.formula_text", "Formula Text"),
		Localizer.localize(clz, "label.trigger_param_name", "Trigger Param Name"),
		Localizer.localize(clz, "label.ref_param_mane", "Ref Param Name"),
		Localizer.localize(clz, "label.ref_param_max_age", "Ref Param Max Age"),
		Localizer.localize(clz, "label.folder_id", "Folder Id"),
		Localizer.localize(clz, "label.folder_name", "Folder Name"),
		COL_OWNER,
		COL_DIVISION,
		COL_CREATED,
		COL_UPDATED,
		COL_UPDATED_BY
	};

	public static final String CLASS_IDENT_DATA_SEARCH_MPC_DEFINITION = "DataSearchMPCDefinition";
	public static final String CLASS_DESC_DATA_SEARCH_MPC_DEFINITION = Localizer.localize(clz, "label.mpc_search", "MPC Search");
	/**
	 * Fifteen columns: Id, the MPC and parameter fields, the folder pair at 8–9, then owner
	 * through updated by.
	 */
	public static final String[] DATA_FIELDS_DATA_SEARCH_MPC_DEFINITION = new String[]
	{
		COL_ID,
		Localizer.localize(clz, "label.mpc_name", "MPC Name"),
		Localizer.localize(clz, "label.mpc_description", "MPC Description"),
		Localizer.localize(clz, "label.param_name", "Param Name"),
		Localizer.localize(clz, "label.param_required", "Param Required"),
		Localizer.localize(clz, "label.display_rule", "Display Rule"),
		Localizer.localize(clz, "label.offline_flag", "Offline Flag"),
		Localizer.localize(clz, "label.same_folder", "Same Folder"),
		Localizer.localize(clz, "label.folder_id", "Folder Id"),
		Localizer.localize(clz, "label.folder_name", "Folder Name"),
		COL_OWNER,
		COL_DIVISION,
		COL_CREATED,
		COL_UPDATED,
		COL_UPDATED_BY
	};

	public static final String CLASS_IDENT_DATA_SEARCH_REPORT_DEFINITION = "DataSearchRepDef";
	public static final String CLASS_DESC_DATA_SEARCH_REPORT_DEFINITION = Localizer.localize(clz, "label.report_def_search", "Report Definition Search");
	/**
	 * Fourteen columns. Failed Cycles comes after the audit columns, at index 13, not beside
	 * Cycles at index 5.
	 */
	public static final String[] DATA_FIELDS_DATA_SEARCH_REPORT_DEFINITION = new String[]
	{
		COL_ID,
		Localizer.localize(clz, "label.report_name", "Report Name"),
		Localizer.localize(clz, "label.report_desc", "Report Description"),
		Localizer.localize(clz, "label.query_group_id", "Query Group Id"),
		Localizer.localize(clz, "label.query_group_name", "Query Group Name"),
		Localizer.localize(clz, "label.cycles_", "Cycles"),
		Localizer.localize(clz, "label.folder_id", "Folder Id"),
		Localizer.localize(clz, "label.folder_name", "Folder Name"),
		COL_OWNER,
		COL_DIVISION,
		COL_CREATED,
		COL_UPDATED,
		COL_UPDATED_BY,
		Localizer.localize(clz, "label.failed_cycles", "Failed Cycles")
	};
	
	public static final String CLASS_IDENT_DATA_SEARCH_QUERY_DEFINITION = "DataSearchQueryDefinition";
	public static final String CLASS_DESC_DATA_SEARCH_QUERY_DEFINITION = Localizer.localize(clz, "label.query_search", "Query Search");
	/**
	 * Fifteen columns; the channel name and path (6–7) come before the folder pair (8–9).
	 */
	public static final String[] DATA_FIELDS_DATA_SEARCH_QUERY_DEFINITION = new String[]
	{
		COL_ID,
		Localizer.localize(clz, "label.query_name", "Query Name"),
		Localizer.localize(clz, "label.query_description", "Query Description"),
		Localizer.localize(clz, "label.parameter_name", "Parameter Name"),
		Localizer.localize(clz, "label.query_type", "Query Type"),
		Localizer.localize(clz, "label.stat_setup", "Stat Setup"),
		Localizer.localize(clz, "label.ch_name", "Ch Name"),
		Localizer.localize(clz, "label.ch_path", "Ch Path"),
		Localizer.localize(clz, "label.folder_id", "Folder Id"),
		Localizer.localize(clz, "label.folder_name", "Folder Name"),
		COL_OWNER,
		COL_DIVISION,
		COL_CREATED,
		COL_UPDATED,
		COL_UPDATED_BY
	};

	public static final String CLASS_IDENT_DATA_MATCHING_DEFINITION = "DataMatchingDefinition";
	public static final String CLASS_DESC_DATA_MATCHING_DEFINITION = Localizer.localize(clz, "label.matching_definition", "Matching Definition");
	/**
	 * Matching definitions get one column, labelled from the key label._key.
	 */
	public static final String[] DATA_FIELDS_DATA_MATCHING_DEFINITION = new String[]
	{
		Localizer.localize(clz, "label._key", "Key")
	};
	
	public static final String CLASS_IDENT_DATA_BOOKMARK_DEFS_NODE = "DataBookmarkFolder";
	public static final String CLASS_DESC_DATA_BOOKMARK_DEFS_NODE = Localizer.localize(clz, "label.bookmarks", "Bookmarks");
	/**
	 * Eleven bookmark node columns, with Owner and Division moved before Icon and Path. Its
	 * identifier holds the same string as the bookmark folder identifier below.
	 */
	public static final String[] DATA_FIELDS_DATA_BOOKMARK_DEFS_NODE = new String[]
	{
		COL_ID,
		COL_NAME,
		COL_DESCRIPTION,
		COL_OWNER, 
		COL_DIVISION,
		Localizer.localize(clz, "label.icon", "Icon"),
		Localizer.localize(clz, "label.path", "Path"),
		COL_AUTHOR,
		COL_CREATED,
		COL_UPDATED,
		COL_UPDATED_BY
	};
	
	/**
	 * Equal in value to CLASS_IDENT_DATA_BOOKMARK_DEFS_NODE, so String.equals on an identifier
	 * matches both constants.
	 */
	public static final String CLASS_IDENT_DATA_BOOKMARK_FOLDER_DEFINITION = "DataBookmarkFolder";
	public static final String CLASS_DESC_DATA_BOOKMARK_FOLDER = Localizer.localize(clz, "label.bookmark_folder", "Bookmark Folder");
	/**
	 * Fifteen columns: the bookmark node's eleven, then four BM audit entries at 11–14.
	 */
	public static final String[] DATA_FIELDS_DATA_BOOKMARK_FOLDER = new String[]
	{
		COL_ID,
		COL_NAME,
		COL_DESCRIPTION,
		COL_OWNER, 
		COL_DIVISION,
		Localizer.localize(clz, "label.icon", "Icon"),
		Localizer.localize(clz, "label.path", "Path"),
		COL_AUTHOR,
		COL_CREATED,
		COL_UPDATED,
		COL_UPDATED_BY,
		Localizer.localize(clz, "label.bm_author", "BM Author"),
		Localizer.localize(clz, "label.bm_created", "BM Created"),
		Localizer.localize(clz, "label.bm_updated", "BM Updated"),
		Localizer.localize(clz, "label.bm_updated_by", "BM Updated By")
	};

	/**
	 * Bookmark type, with an identifier and a description only.
	 */
	public static final String CLASS_IDENT_DATA_BOOKMARK = "DataBookmark";
	public static final String CLASS_DESC_DATA_BOOKMARK = Localizer.localize(clz, "label.bookmark", "Bookmark");
	
	/**
	 * Multiparameter chart node; it aliases the default array.
	 */
	public static final String CLASS_IDENT_DATA_MPC_DEFS_NODE = "DataMPCDefNode";
	public static final String CLASS_DESC_DATA_MPC_DEFS_NODE = Localizer.localize(clz, "label.mpcs", "Multiparameter Charts");
	public static final String[] DATA_FIELDS_DATA_MPC_DEFS_NODE = DATA_FIELDS_DEFAULT;
	
	public static final String CLASS_IDENT_DATA_MPC_DEFINITION = "DataMPCDef";
	public static final String CLASS_DESC_DATA_MPC_DEFINITION = Localizer.localize(clz, "label.mpc_def", "Multiparameter Chart Definition");
	/**
	 * Three columns (Id, Name, Type) declared beside the MPC definition identifier, though the
	 * field is named for group definitions.
	 */
	public static final String[] DATA_FIELDS_DATA_MPC_GROUP_DEFS = new String[]{ COL_ID, COL_NAME, Localizer.localize(clz, "label.type", "Type") };
	
	public static final String CLASS_IDENT_DATA_MPC_GROUP_DEFINITION = "DataMPCGroupDef";
	public static final String CLASS_DESC_DATA_MPC_GROUP_DEFINITION = Localizer.localize(clz, "label.mpc_group", "MPC Group");
	/**
	 * Six member columns. Name and Division come from new localize calls on the same keys as
	 * COL_NAME and COL_DIVISION, not from those fields.
	 */
	public static final String[] DATA_FIELDS_MPC_GROUP_MEMBERS = new String[]{
		Localizer.localize(clz, "label.ch_ckc_id", "Ch/Ckc Id"), 
		Localizer.localize(clz, "label.name", "Name"),
		Localizer.localize(clz, "label.parameter", "Parameter"),
		Localizer.localize(clz, "label.state", "State"),
		Localizer.localize(clz, "label.normalized", "Normalized"),
		Localizer.localize(clz, "label.division", "Division")
		};
	
	/**
	 * Identifiers for channel and CKC members of an MPC group; neither has a description or a
	 * column array.
	 */
	public static final String CLASS_IDENT_DATA_MPC_GROUP_CHANNEL_DEF = "DataMPCGroupChannel";
	public static final String CLASS_IDENT_DATA_MPC_GROUP_CKC_DEF = "DataMPCGroupCKC";
}
