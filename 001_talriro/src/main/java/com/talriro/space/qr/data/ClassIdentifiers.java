/*
 * Collects string constants for a set of data classes. For each class there is an identifier, a
 * display description and an array of field labels, and the three share the same name suffix. Each
 * description and label is obtained by calling Localizer.localize with this class, a key under
 * label. and an English text. All members are static final, so every call runs once, when the
 * class is first initialized, and the fields keep those results from then on.
 */
package com.talriro.space.qr.data;

import com.talriro.utility.Localizer;

/**
 * Holds constants only and has no instance state, so members are read as ClassIdentifiers.NAME.
 */
public class ClassIdentifiers {

	/**
	 * Private, so no instance can be created outside this class.
	 */
	private ClassIdentifiers() {
	}

	/**
	 * The identifier is a literal string and does not pass through Localizer, so it stays the same
	 * whatever Localizer returns; every CLASS_IDENT constant below follows this rule.
	 */
	public static final String CLASS_IDENT_DATA_QUERY_NODE = "DataQueryNode";
	/**
	 * Follows the pattern used for every description and label: this class, a resource key, and
	 * the English text given with that key.
	 */
	public static final String CLASS_DESC_DATA_QUERY_NODE = Localizer.localize(ClassIdentifiers.class, "label.query_templates", "Query Templates");
	/**
	 * Nine labels in a fixed order. DATA_FIELDS_DATA_REPORTING_NODE repeats the same nine keys in
	 * the same order, but it builds its own array, so editing one list leaves the other unchanged.
	 */
	public static final String[] DATA_FIELDS_DATA_QUERY_NODE = new String[]
		{						
		Localizer.localize(ClassIdentifiers.class, "label.id", "Id"),
		Localizer.localize(ClassIdentifiers.class, "label.name", "Name"),
		Localizer.localize(ClassIdentifiers.class, "label.description", "Description"),
		Localizer.localize(ClassIdentifiers.class, "label.owner", "Owner"),
		Localizer.localize(ClassIdentifiers.class, "label.division", "Division"),
		Localizer.localize(ClassIdentifiers.class, "label.author", "Author"),
		Localizer.localize(ClassIdentifiers.class, "label.created", "Created"),
		Localizer.localize(ClassIdentifiers.class, "label.updated", "Updated"),
		Localizer.localize(ClassIdentifiers.class, "label.updated_by", "Updated By")		
		 };
	
	/**
	 * Its label list matches the query template node entry for entry, as two separate arrays built
	 * by separate Localizer calls.
	 */
	public static final String CLASS_IDENT_DATA_REPORTING_NODE = "DataReportingNode";
	public static final String CLASS_DESC_DATA_REPORTING_NODE = Localizer.localize(ClassIdentifiers.class, "label.report_def", "Report Definitions");
	public static final String[] DATA_FIELDS_DATA_REPORTING_NODE = new String[]
		{						
		Localizer.localize(ClassIdentifiers.class, "label.id", "Id"),
		Localizer.localize(ClassIdentifiers.class, "label.name", "Name"),
		Localizer.localize(ClassIdentifiers.class, "label.description", "Description"),
		Localizer.localize(ClassIdentifiers.class, "label.owner", "Owner"),
		Localizer.localize(ClassIdentifiers.class, "label.division", "Division"),
		Localizer.localize(ClassIdentifiers.class, "label.author", "Author"),
		Localizer.localize(ClassIdentifiers.class, "label.created", "Created"),
		Localizer.localize(ClassIdentifiers.class, "label.updated", "Updated"),
		Localizer.localize(ClassIdentifiers.class, "label.updated_by", "Updated By")		
		 };
	
	public static final String CLASS_IDENT_DATA_QUERY_TEMPLATE = "DataQueryTemplate";
	public static final String CLASS_DESC_DATA_QUERY_TEMPLATE = Localizer.localize(ClassIdentifiers.class, "label.query_template", "Query Template");
	/**
	 * Holds a single label that uses the same key and text as the description on the line above.
	 */
	public static final String[] DATA_FIELDS_DATA_QUERY_TEMPLATE = new String[]
		{						
				Localizer.localize(ClassIdentifiers.class, "label.query_template", "Query Template")	};	
	
	public static final String CLASS_IDENT_DATA_QUERIES_NODE = "DataQueriesNode";
	public static final String CLASS_DESC_DATA_QUERIES_NODE = Localizer.localize(ClassIdentifiers.class, "label.queries", "Queries");
	/**
	 * At fourteen entries this list ties for the longest. It adds Type, the label.ch_id and
	 * label.ckc_id labels, and the parameter name and unit to the common Id, Name, Description,
	 * Owner, Division and audit labels.
	 */
	public static final String[] DATA_FIELDS_DATA_QUERIES_NODE = new String[]
		{						
		Localizer.localize(ClassIdentifiers.class, "label.id", "Id"),
		Localizer.localize(ClassIdentifiers.class, "label.type", "Type"),
		Localizer.localize(ClassIdentifiers.class, "label.name", "Name"),
		Localizer.localize(ClassIdentifiers.class, "label.description", "Description"),
		Localizer.localize(ClassIdentifiers.class, "label.ch_id", "Ch Id"),
		Localizer.localize(ClassIdentifiers.class, "label.ckc_id", "CKC Id"),
		Localizer.localize(ClassIdentifiers.class, "label.parameter_name", "Parameter Name"),
		Localizer.localize(ClassIdentifiers.class, "label.parameter_unit", "Parameter Unit"),
		Localizer.localize(ClassIdentifiers.class, "label.owner", "Owner"),
		Localizer.localize(ClassIdentifiers.class, "label.division", "Division"),
		Localizer.localize(ClassIdentifiers.class, "label.author", "Author"),
		Localizer.localize(ClassIdentifiers.class, "label.created", "Created"),
		Localizer.localize(ClassIdentifiers.class, "label.updated", "Updated"),
		Localizer.localize(ClassIdentifiers.class, "label.updated_by", "Updated By")		
		 };

	public static final String CLASS_IDENT_DATA_PARAMETERS_NODE = "DataParametersNode";
	public static final String CLASS_DESC_DATA_PARAMETERS_NODE = Localizer.localize(ClassIdentifiers.class, "label.parameters", "Parameters");
	/**
	 * Has no Id entry. Its six labels are Name and Unit followed by Author, Created, Updated and
	 * Updated By.
	 */
	public static final String[] DATA_FIELDS_DATA_PARAMETERS_NODE = new String[]
		{						
		Localizer.localize(ClassIdentifiers.class, "label.name", "Name"),
		Localizer.localize(ClassIdentifiers.class, "label.unit", "Unit"),
		Localizer.localize(ClassIdentifiers.class, "label.author", "Author"),
		Localizer.localize(ClassIdentifiers.class, "label.created", "Created"),
		Localizer.localize(ClassIdentifiers.class, "label.updated", "Updated"),
		Localizer.localize(ClassIdentifiers.class, "label.updated_by", "Updated By")		
		 };
	
	public static final String CLASS_IDENT_DATA_QUERY_GROUPS_NODE = "DataQueryGroupsNode";
	public static final String CLASS_DESC_DATA_QUERY_GROUPS_NODE = Localizer.localize(ClassIdentifiers.class, "label.query_groups", "Query Groups");
	/**
	 * Seven labels, without the Owner and Division entries that the single query group list
	 * further down includes.
	 */
	public static final String[] DATA_FIELDS_DATA_QUERY_GROUPS_NODE = new String[]
		{						
		Localizer.localize(ClassIdentifiers.class, "label.id", "Id"),
		Localizer.localize(ClassIdentifiers.class, "label.name", "Name"),
		Localizer.localize(ClassIdentifiers.class, "label.description", "Description"),
		Localizer.localize(ClassIdentifiers.class, "label.author", "Author"),
		Localizer.localize(ClassIdentifiers.class, "label.created", "Created"),
		Localizer.localize(ClassIdentifiers.class, "label.updated", "Updated"),
		Localizer.localize(ClassIdentifiers.class, "label.updated_by", "Updated By")
		 };
	
	public static final String CLASS_IDENT_DATA_QUERY = "DataQuery";
	public static final String CLASS_DESC_DATA_QUERY = Localizer.localize(ClassIdentifiers.class, "label.query", "Query");
	/**
	 * An empty array rather than null, so a lookup of this class's fields yields zero labels.
	 */
	public static final String[] DATA_FIELDS_DATA_QUERY = new String[]
		{						
		};
	
	public static final String CLASS_IDENT_DATA_QUERY_PARAMETER = "DataQueryParameter";
	public static final String CLASS_DESC_DATA_QUERY_PARAMETER = Localizer.localize(ClassIdentifiers.class, "label.query_parameter", "Query Parameter");
	public static final String[] DATA_FIELDS_DATA_QUERY_PARAMETER = new String[]
		{						
		};

	public static final String CLASS_IDENT_DATA_QUERY_GROUP = "DataQueryGroup";
	public static final String CLASS_DESC_DATA_QUERY_GROUP = Localizer.localize(ClassIdentifiers.class, "label.query_group", "Query Group");
	/**
	 * Eleven labels: the queries node list minus Type and the two id labels.
	 */
	public static final String[] DATA_FIELDS_DATA_QUERY_GROUP = new String[]
		{						
		Localizer.localize(ClassIdentifiers.class, "label.id", "Id"),
		Localizer.localize(ClassIdentifiers.class, "label.name", "Name"),
		Localizer.localize(ClassIdentifiers.class, "label.description", "Description"),
		Localizer.localize(ClassIdentifiers.class, "label.parameter_name", "Parameter Name"),
		Localizer.localize(ClassIdentifiers.class, "label.parameter_unit", "Parameter Unit"),
		Localizer.localize(ClassIdentifiers.class, "label.owner", "Owner"),
		Localizer.localize(ClassIdentifiers.class, "label.division", "Division"),
		Localizer.localize(ClassIdentifiers.class, "label.author", "Author"),
		Localizer.localize(ClassIdentifiers.class, "label.created", "Created"),
		Localizer.localize(ClassIdentifiers.class, "label.updated", "Updated"),
		Localizer.localize(ClassIdentifiers.class, "label.updated_by", "Updated By")		
		 };

	public static final String CLASS_IDENT_DATA_REPORT_DEFINITION = "DataReportDefinition";
	public static final String CLASS_DESC_DATA_REPORT_DEFINITION = Localizer.localize(ClassIdentifiers.class, "label.report_definition", "Report Definition");
	/**
	 * A single label, the same key and text as the description above it.
	 */
	public static final String[] DATA_FIELDS_DATA_REPORT_DEFINITION = new String[]
		{						
				Localizer.localize(ClassIdentifiers.class, "label.report_definition", "Report Definition")
		};
	
	public static final String CLASS_IDENT_DATA_RESULTS_NODE = "DataResultsNode";
	public static final String CLASS_DESC_DATA_RESULTS_NODE = Localizer.localize(ClassIdentifiers.class, "label.results", "Results");
	/**
	 * Six labels about runs and selection ranges, with none of the Author, Created, Updated or
	 * Updated By labels that most other lists end with.
	 */
	public static final String[] DATA_FIELDS_DATA_RESULTS_NODE = new String[]
		{						
		Localizer.localize(ClassIdentifiers.class, "label.id", "Id"),
		Localizer.localize(ClassIdentifiers.class, "label.started_at", "Started At"),
		Localizer.localize(ClassIdentifiers.class, "label.report_cycle", "Report Cycle"),
		Localizer.localize(ClassIdentifiers.class, "label.cycle_count", "Cycle Count"),
		Localizer.localize(ClassIdentifiers.class, "label.selected_from", "Selected from"),
		Localizer.localize(ClassIdentifiers.class, "label.selected_to", "Selected to")		
		 };

	public static final String CLASS_IDENT_DATA_SCHEDULE_NODE = "DataScheduleNode";
	public static final String CLASS_DESC_DATA_SCHEDULE_NODE = Localizer.localize(ClassIdentifiers.class, "label.schedule", "Schedule");
	/**
	 * Fourteen labels. label.cycle and label.cycles_ are separate keys, each passed with its own
	 * text.
	 */
	public static final String[] DATA_FIELDS_DATA_SCHEDULE_NODE = new String[]
		{						
		Localizer.localize(ClassIdentifiers.class, "label.id", "Id"),
		Localizer.localize(ClassIdentifiers.class, "label.report_start_at", "Report Start At"),
		Localizer.localize(ClassIdentifiers.class, "label.cycle", "Cycle "),
		Localizer.localize(ClassIdentifiers.class, "label.from", "From"),
		Localizer.localize(ClassIdentifiers.class, "label.to", "To"),
		Localizer.localize(ClassIdentifiers.class, "label.no_count", "No. Samples"),
		Localizer.localize(ClassIdentifiers.class, "label.extended_days", "Extended Days"),
		Localizer.localize(ClassIdentifiers.class, "label.cycles_", "Cycles"),
		Localizer.localize(ClassIdentifiers.class, "label.priority", "Priority"),
		Localizer.localize(ClassIdentifiers.class, "label.rolling_period", "Rolling Period"),
		Localizer.localize(ClassIdentifiers.class, "label.author", "Author"),
		Localizer.localize(ClassIdentifiers.class, "label.created", "Created"),
		Localizer.localize(ClassIdentifiers.class, "label.updated", "Updated"),
		Localizer.localize(ClassIdentifiers.class, "label.updated_by", "Updated By")		
		 };

	public static final String CLASS_IDENT_DATA_SCHEDULE = "DataSchedule";
	/**
	 * Uses the same key and text as the schedule node description, so both descriptions come from
	 * identical Localizer calls.
	 */
	public static final String CLASS_DESC_DATA_SCHEDULE = Localizer.localize(ClassIdentifiers.class, "label.schedule", "Schedule");
	public static final String[] DATA_FIELDS_DATA_SCHEDULE = new String[]
		{						
		};
	
	public static final String CLASS_IDENT_DATA_RESULT = "DataResult";
	public static final String CLASS_DESC_DATA_RESULT = Localizer.localize(ClassIdentifiers.class, "label.result", "Result");
	/**
	 * Empty in the same way as the DataQuery fields, giving zero labels rather than null.
	 */
	public static final String[] DATA_FIELDS_DATA_RESULT = new String[]
		{						
		};
	
}
