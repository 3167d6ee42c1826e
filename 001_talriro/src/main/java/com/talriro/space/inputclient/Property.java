/*
 * Names the keys of the collector's properties file. Each constant holds the key string, a comment
 * text and the Section it belongs to. The comments of the GENERAL keys and the first three LDS
 * keys are framed by lines starting with "#", the comment syntax of Java properties files, while
 * most other comments are empty.
 */
package com.talriro.space.inputclient;

public enum Property
{
    // GENERAL
    SPACE_ONLINE_SERVER("space_online_server",
	    	"#\n# Format: <hostname>:<port>\n#", Section.GENERAL),
    COMPUTER_NAME("computer_name",
		    "#\n# Computer name as sender address; optional; missing entry means: use TCP/IP-Address\n#", Section.GENERAL),
	/**
	 * The testing calls and testing interval keys hold the settings for repeated test calls; the
	 * interval comment gives its unit as seconds.
	 */
	NUMBER_OF_AUTOMATIC_TESTING_CALLS("testing_number_calls",
		    "#\n# Automatic testing: number of w_spcinpX() calls\n#", Section.GENERAL),
    AUTOMATIC_TESTING_INTERVAL("testing_interval",
    	    "#\n# Automatic testing: interval between w_spcinpX() calls in seconds\n#", Section.GENERAL),
    SPCINP_VERSION( "spcinp.version",
		    "#\n# For attributive requests use w_spcinp4\n#", Section.GENERAL),
	LONG_REQUEST_TIMEOUT("long_request_timeout",
		    "#\n# Time out for server calls in seconds\n#", Section.GENERAL),
    SEND_EMPTY_SPEC_IF_DISABLE("send_empty_spec_if_disabled",
		    "#\n# If defined, missing spec limits do not cause a <Spec not found> error\n#", Section.GENERAL),
		    
    // LDS
    LDS_ID("lds_id", "#\n# LDS id\n#", Section.LDS),
    LDS_NUM_EXKEYS("exkey_count", "#\n# Number of exkeys for given LDS id\n#", Section.LDS),
    LDS_NUM_DAKEYS("datkey_count", "#\n# Number of dakeys for given LDS id\n#", Section.LDS),
    EXKEY_VALUE_PROP("exkey.value.", "", Section.LDS),
    DAKEY_VALUE_PROP("dakey.value.", "", Section.LDS),
    LDS_EXKEY_RAWLEVEL_PROP("exkey.rawlevel.", "", Section.LDS),
    LDS_DAKEY_RAWLEVEL_PROP("dakey.rawlevel.", "", Section.LDS),

    // PARAMETER
    PARAMETERS_NUM("parameters", "", Section.PARAMETERS),
    PARAMETER_NAME("name", "", Section.PARAMETERS),
    PARAMETER_UNIT("unit", "", Section.PARAMETERS),
    /**
     * SAMPLE_TAGS and SAMPLE_TAG_ID carry the same comment text.
     */
    SAMPLE_TAGS("sampleTags", "Sample tag to assign", Section.PARAMETERS),
    SAMPLE_TAG_ID("sampleTagId.", "Sample tag to assign", Section.PARAMETERS),
    EXTERNAL_COMMENT("external.comment", "External Comment for the Sample", 
    		Section.PARAMETERS),

    // SPECIFICATIONS
    SPEC_IS_SENT("send.spec", "", Section.SPECIFICATIONS),
    SPEC_LIMITS_ENABLE("spec.limits", "", Section.SPECIFICATIONS),
    SPEC_UPPER("spec.upper", "", Section.SPECIFICATIONS),
    SPEC_TARGET("spec.target", "", Section.SPECIFICATIONS),
    SPEC_LOWER("spec.lower", "", Section.SPECIFICATIONS),
    EXT_SPEC_IS_SENT("send.extSpec", "", Section.SPECIFICATIONS),
    EXT_SPEC_LIMITS_ENABLE("extSpec.limits", "", Section.SPECIFICATIONS),
    EXT_SPEC_UPPER("extSpec.upper", "", Section.SPECIFICATIONS),
    EXT_SPEC_LOWER("extSpec.lower", "", Section.SPECIFICATIONS),
    ACCEPTANCE_IS_SENT("send.acceptanceLimit", "", Section.SPECIFICATIONS),
    ACCEPTANCE_UPPER("acceptance.upper", "", Section.SPECIFICATIONS),
    ACCEPTANCE_LOWER("acceptance.lower", "", Section.SPECIFICATIONS),

    // RAW DATA
    RV_NUM("rvnum", "", Section.RAW_DATA),
    RV_MEAN("mean", "", Section.RAW_DATA),
    RV_RANGE("range", "", Section.RAW_DATA),

    // STATISTIC DATA
    STAT_SAMPLE_SIZE("stat.sample_size", "", Section.STATISTIC_DATA),
    STAT_MEAN("stat.mean", "", Section.STATISTIC_DATA),
    STAT_SIGMA("stat.sigma", "", Section.STATISTIC_DATA),
    STAT_MIN("stat.min", "", Section.STATISTIC_DATA),
    STAT_MAX("stat.max", "", Section.STATISTIC_DATA),
    STAT_MEDIAN("stat.median", "", Section.STATISTIC_DATA),

    // ATTRIBUTIVE
    ATTR_SAMPLE_SIZE("attr.sample_size", "", Section.ATTRIBUTIVE_DATA),
    ATTR_MEAN("attr.mean", "", Section.ATTRIBUTIVE_DATA),
    ATTR_COUNTS_NUM_ROWS("attr.counts.rows", "", Section.ATTRIBUTIVE_DATA),
    /**
     * There are three attribute value keys, numbered 0 to 2 in their key text, one constant for
     * each.
     */
    ATTR0_VALUE("attr.value.0.", "", Section.ATTRIBUTIVE_DATA),
    ATTR1_VALUE("attr.value.1.", "", Section.ATTRIBUTIVE_DATA),
    ATTR2_VALUE("attr.value.2.", "", Section.ATTRIBUTIVE_DATA),
    ATTR_COUNT_VALUE("attr.count.", "", Section.ATTRIBUTIVE_DATA),

    // Input Options
    INPUT_OPTION_NAME("input.option.name.", "", Section.INPUT_OPTIONS),
    INPUT_OPTION_VALUE("input.option.value.", "", Section.INPUT_OPTIONS);

    /**
     * The key string differs from the constant's identifier, so a key must be looked up through
     * getName and not through Enum.name(); for example, LDS_ID has the key "lds_id".
     */
    private String name;
    /**
     * May be empty; the multi-line comments embed "\n" line breaks.
     */
    private String comment;
    /**
     * The group this key belongs to, returned only through the package-private getSection.
     */
    private Section section;

    /**
     * Enum constructors are implicitly private, so the set of keys is fixed to the constants
     * declared above.
     */
    Property(String aName, String aComment, Section aSection)
    {
	this.name = aName;
	this.comment = aComment;
	this.section = aSection;
    }

    public String getName()
    {
	return this.name;
    }

    public String getComment()
    {
	return this.comment;
    }

    /**
     * Package-private, so only classes in com.talriro.space.inputclient can ask for a key's
     * section.
     */
    Section getSection()
    {
	return this.section;
    }
}
