package com.talriro.space.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * List of all system properties used by space_server.
 *
 */
public enum Property
{

  /**
   * Each constant carries its key, default text, description and the places it may be set. A
   * constant that lists no place, as CREATE_QUERY_FROM_EXCLUDE_LIST does, gets an empty type list.
   */
  HTTP_PORT("http.port", "80", "", PropertyType.FILE, PropertyType.SYSTEM),
  LONG_REQUEST_TIME_OUT("long_request_timeout", "300", "", PropertyType.FILE),
  HISTORY_REQUEST_TIMEOUT("history_request_timeout", "600", "", PropertyType.FILE),
  WINDOW_TITLE("window.title", "(c) talriRo GmbH", "It appears as SPACE Navigator title.", PropertyType.FILE),
  MAX_SEARCHES_ALIVE("max_searches_alive", "1", "The maximum number of searches which are not destroyed after "
      + "the user selects another nod in the tree.", PropertyType.FILE),
  DISPLAY_BOOKMARKS_IN_MENU(
      "display_bookmarks_in_menu",
      "true",
      "Enables the load and display of bookmarks in menu bar.",
      PropertyType.FILE),
  SELECT_FROM_DAYS(
      "select_from_days",
      "7",
      "The default value for select_from as an offset in days before the >select to>.\n"
          + "Positive values will mean that <unlimited> is not checked, negative values mean that <unlimited> is checked.\n"
          + "Zero is allowed, too, but defaults to unlimited checked.",
      PropertyType.FILE),
  CHART_SELECT_DAYS("chart_select_days", "7",
      "The value for <select from> as an offset in days before the <select to> in case of Chart HTTP Link.",
      PropertyType.FILE),
  CHARTS_IN_MPC_LIM(
      "mpc_chart_num_warn_limit",
      "40",
      "The max number of charts in an MPC for an <out of memory> warning message to NOT be displayed.",
      PropertyType.FILE),
  GENERAL_MAX_SELECTION("general.max_selection", "500",
      "The maximum number of children which can be displayed in the navigator table at once" , PropertyType.FILE),
  PRIVATE_DIVISION("private_division", "No Division", "The name of the user's private division",
      PropertyType.FILE, PropertyType.SYSTEM),
  MAX_PRERUN_LENGTH("max_prerun_length", "2000", "The max number samples to be selected in prerun", PropertyType.FILE),
  FILTERS_WHITESPACES_WARN("filter_keys.whitespace_warning", "true",
      "Enables the warning for filter keys containing whitespaces", PropertyType.FILE),
  BATCH_DIRECTORY("batch.directory", "", "Tells the directory for the job files." , PropertyType.FILE),
  BATCH_CONSOLE("batch.console", "false",
      "Tells if the console window should be displayed when the client is started in batch mode", PropertyType.FILE),
  BATCH_LOOKUP_TIME("batch.lookup.time", "10", "Tells the time in seconds between each lookup for a job file",
      PropertyType.FILE),
  CLIPBOARD_CHART_LINK("clipboard_chart_link", "false", "", PropertyType.FILE, PropertyType.SYSTEM),
  CREATE_QUERY_FROM_EXCLUDE_LIST("create_query_from_exclude_list", "false", ""),
  COMMENT_FILE("commentfile", "comments.properties", "Path to the comment chose lists", PropertyType.FILE),
  /**
   * MONITOR_MAX_CHART_NUM reads the same "max_chart_no" key, so one file entry sets both; only the
   * defaults differ, 10 here and 6 there.
   */
  MAX_CHART_NUM(
      "max_chart_no",
      "10",
      "The maximum number of charts which can be displayed simultaneously in offline frame.",
      PropertyType.FILE),
  MAX_RAW_VALUES_IN_CHART("max_raw_values_in_chart", "0", "The maximum number of raw values that can be "
      + "returned by server.", PropertyType.FILE),
  MAX_SAMPLES_IN_CHART("max_samples_in_chart", "0", "The maximum number of samples that can be returned by "
      + "server.", PropertyType.FILE),
  MAX_LABEL_KEYS_NUM_IN_TITLE("max_label_keys", "10",
      "The maximum number of key values that should appear in vertical charts and button labels and titles",
      PropertyType.FILE),
  LAUNCH_ONCE_PORT("launch_once_port", "", "", PropertyType.FILE),
  PROFILE_ENABLED("profile.enabled", "false", "", PropertyType.FILE),
  W_GUIDIS_CB_THRESHOLD("w_guidis_cb_threshold", "20", "", PropertyType.FILE),
  PAINT_TRESHHOLD("paint_threshold", "10", "", PropertyType.FILE),
  EVENT_REFRESH_TIME("event_refresh_time", "200", "", PropertyType.FILE),
  NORMAL_QUEUE_SIZE("normal_queue_size", "5", "", PropertyType.FILE),
  /**
   * The default comes from NORMAL_QUEUE_SIZE, which must stay declared above this constant,
   * because an enum constant cannot name a later one in its arguments. The null default applies
   * only if that property yields nothing.
   */
  VIOLATION_QUEUE_SIZE("violation_queue_size", NORMAL_QUEUE_SIZE, null, "", PropertyType.FILE),
  MONITOR_MAX_CHART_NUM("max_chart_no", "6", "", PropertyType.FILE),
  /**
   * A null default makes the readers return 0, false or null when the key is absent.
   */
  COMPUTER_NAME("computer_name", null, "", PropertyType.FILE),
  VIOLATION_HANDLING_LOGIN("violation_handling_login", "false", "", PropertyType.FILE),
  VIOLATION_HANDLING_ONLY_ACROSS_MPC_PARAMETERS("violation_only_across_mpc_parameters", "false", "",
      PropertyType.FILE),
  VIOLATION_HANDLING_MONITOR("violation_handling_monitor", null, "", PropertyType.FILE),
  RESTORE_CHARTS_SER_DIR("restore_charts_ser_dir", "", "", PropertyType.FILE),
  DROP_HANDLED_CHART("drop_handled_chart", "false", "", PropertyType.FILE),
  CL_CALCULATION_ADDITIONAL_INFO("cl_calculation.additional_info", "N", "", PropertyType.FILE),
  RESET_ALL_MPC_CHARTS("reset_all_mpc_charts", "false", "", PropertyType.FILE),
  MIN_COMMENT_LENGTH("min_comment_length", "0", "", PropertyType.FILE),
  TSG_OUTPUT("TSG.output", null, "", PropertyType.FILE),
  MERGE_TSG_CALLS("merge_tsg_calls", "false", "", PropertyType.FILE),
  DISABLE_HISTORY_SEARCH_CRITERIA("disable_history_search_criteria", "false", "", PropertyType.FILE),
  CHART_ANNOTATIONS_PROVIDERS_NUM("chart.annotations.providers.num", "0", "", PropertyType.FILE),
  /**
   * This key ends with a dot because it is a prefix: readDynStringProperty appends the dynamic
   * part, so "1" reads "chart.annotations.provider.1".
   */
  CHART_ANNOTATIONS_PROVIDER("chart.annotations.provider.", "", "", PropertyType.FILE),
  RESET_ANNOTATIONS("reset_annotations", "false", "", PropertyType.FILE),
  MOVING_CHART_RESET_REV_COMMENT("moving_chart_reset_rev_comment", "", "", PropertyType.FILE),
  SERIALIZATION_DIR("serialization_dir", null, "", PropertyType.FILE),
  UTILITY_CONTEXT_OUTPUT("utility.context.output", null, "", PropertyType.FILE),
  DISABLE_PRINTING("disable_printing", "false", "", PropertyType.FILE),
  TOOLBAR_BUTTON_NORM_ORIG_SCALE_SHOWN("chart.toolbar.button.norm_orig_scale_shown", "false", "", PropertyType.FILE),
  NORM_ORIG_SCALE_HIDDEN("chart.norm_orig_scale_hidden", "false", "", PropertyType.FILE),
  SSO("sso", "false", "", PropertyType.FILE),
  SSO_USER("ssoUser", "", "", PropertyType.FILE),
  PREFER_WINDOWS_AUTHENTICATION("prefer.windows.authentication", "false", "", PropertyType.FILE),
  USER_NAME_CASE_INSENSITIVE(
      "UserNameCaseInsensitive",
      "false",
      "If set, the client sends to UA the username always converted to all-lowercase characters, regardless of the original capitalization",
      PropertyType.FILE),
  ENABLE_PROFILE_STACK_TRACE("enable.ProfileStackTrace", "no", "", PropertyType.SYSTEM),
  ENABLE_PROFILE("enable.Profile", "no", "", PropertyType.SYSTEM),
  TIME_OUT("time_out", "300", "", PropertyType.SYSTEM),
  DECO_Z_ORDER_COMPATIBILITY("deco_z_order_compatibility", "5", "", PropertyType.SYSTEM),
  APPEND_TO_VIOL_COMMENT("append_to_viol_comment", null, "", PropertyType.SYSTEM),
  NO_GUI("no_gui", "false", "", PropertyType.SYSTEM),
  CURRENT_TIME("currentTime", null, "", PropertyType.SYSTEM),
  SPACE_CHANNEL_EXCLUDE_PREFIX("SPACE_CHANNEL_EXCLUDE_PREFIX", null, "", PropertyType.SYSTEM),
  SEPP_PROPERTIES("sepp.properties", "space_event_postprocessor.properties", "", PropertyType.SYSTEM),
  REPORT_STRINGS("report.strings", "report.strings.properties", "", PropertyType.SYSTEM),
  PDF_EXPORT_FILE("pdfExport", null, "", PropertyType.SYSTEM),
  USE_ITEXT("use.itext", "false", "", PropertyType.SYSTEM),
  REPORT_GEN_PROPERTIES("propfile", "rep_gen.properties", "", PropertyType.SYSTEM),
  PLUGIN_PATH("plugin_path", null, "", PropertyType.SYSTEM),
  AUTO_LOGIN_USER("autoLoginUser", null, "", PropertyType.SYSTEM),
  AUTO_LOGIN_PASS("autoLoginPass", null, "", PropertyType.SYSTEM),
  JUNIT_PROPERTIES(
      "junit.props",
      "." + "/java/junit/space_junit.properties",
      "",
      PropertyType.SYSTEM),
  NO_MIN_MAX("no_min_max", "", "", PropertyType.SYSTEM),
  RUN_WEB_INTERFACE("runsWebInterface", "", "", PropertyType.SYSTEM),
  SKIN("skin", "yellow", "", PropertyType.SYSTEM);

  /**
   * Enum static fields are set only after all constants are built, so the constructors must not
   * log through this.
   */
  private static Logger logger = Logger.getLogger(Property.class);
  private String key;
  private String defaultValue;
  private Property defaultProperty;
  private String description;
  private List<PropertyType> types;

  /**
   * Constructor of an enum constant.
   * 
   * @param aKey
   * @param theDefaultValue
   * @param theDescription
   * @param theTypes
   *          PropertyType[a] the places where the given property is allowed
   */
  private Property(String aKey, String theDefaultValue, String theDescription, PropertyType... theTypes)
  {
    if (aKey == null)
    {
      throw new IllegalArgumentException("The key of a property cannot be null. Found null!");
    }
    this.key = aKey;
    this.defaultValue = theDefaultValue;
    this.description = theDescription;
    // An empty argument list leaves an empty list, never null.
    types = new ArrayList<PropertyType>();
    for (PropertyType type : theTypes)
    {
      types.add(type);
    }
  }

  /**
   * Constructor of an enum constant whose default is taken from another property.
   * 
   * @param aKey
   * @param aDefaultProperty
   * @param theDefaultValue
   * @param theDescription
   * @param theTypes
   *          PropertyType[a] the places where the given property is allowed
   */
  private Property(String aKey, Property aDefaultProperty, String theDefaultValue, String theDescription,
      PropertyType... theTypes)
  {
    if (aKey == null)
    {
      throw new IllegalArgumentException("The key of a property cannot be null. Found null!");
    }
    this.key = aKey;
    this.defaultValue = theDefaultValue;
    // Only this constructor sets a default property. It stays null for all other constants, and
    // the readers then use the plain default.
    this.defaultProperty = aDefaultProperty;
    this.description = theDescription;
    types = new ArrayList<PropertyType>();
    for (PropertyType type : theTypes)
    {
      types.add(type);
    }
  }

  /**
   * Retrieves the default value of this property.
   * 
   * @return String[i] The default value
   */
  public String getDefaultValue()
  {
    return defaultValue;
  }

  /**
   * Retrieves the default property of this property, if there is any.
   * 
   * @return Property[i] The default property
   */
  public Property getDefaultProperty()
  {
    return defaultProperty;
  }

  /**
   * Retrieves the key of this property.
   * 
   * @return String[i] The key of this property.
   */
  public String getKey()
  {
    return key;
  }

  /**
   * Retrieves the description of this property.
   * 
   * @return String[i] The description of this property.
   */
  public String getDescription()
  {
    return description;
  }

  /**
   * Retrieves the textual representation of this property.
   *
   * @return String[i] The textual representation of this property.
   */
  @Override
  public String toString()
  {
    // Returns the key followed by " = ", not the constant name, so logging a constant prints e.g.
    // "http.port = ".
    return key + " = ";
  }

  /**
   * Retrieves the value of this property from the specified property-object as
   * int.
   * 
   * @param theProperties
   *          Properties[i] the property-object to read value from.
   * @param thdProperty
   *          Property[i] the property to read value for.
   * @return int[i] the value of this property as int from the specified
   *         property-object.
   */
  public static int readIntProperty(Properties theProperties, Property thdProperty)
  {
    // Yields 0 when the key and all defaults are absent, or when the value does not parse as an
    // int.
    Integer value = readIntPropertyRecursive(theProperties, thdProperty);
    if (value == null)
    {
      return 0;
    }
    else
    {
      return value;
    }
  }

  /**
   * Retrieves the value of this property from the specified property-object
   * recursively (in case the Property have defaultProperty).
   * 
   * @param theProperties
   *          Properties[i] the property-object to read value from.
   * @param thdProperty
   *          Property[i] the property to read value for.
   * @return int[i] the value of this property as int from the specified
   *         property-object.
   */
  private static Integer readIntPropertyRecursive(Properties theProperties, Property thdProperty)
  {
    String s = null;
    Integer intValue = null;
    String propName = thdProperty.getKey();
    String defaultValue = thdProperty.getDefaultValue();
    Property defaultProp = thdProperty.getDefaultProperty();
    // A value from the default property replaces this property's own default. E.g.
    // VIOLATION_QUEUE_SIZE with only normal_queue_size=8 set reads 8, and with neither key set
    // reads 5. The chain of default properties must end, or this recursion never returns.
    if (defaultProp != null)
    {
      Integer defPropValue = readIntPropertyRecursive(theProperties, defaultProp);
      if (defPropValue != null)
      {
        defaultValue = defPropValue.toString();
      }
    }
    try
    {
      // Read the property
      s = theProperties.getProperty(propName, defaultValue);
      // The default applies only when the key is absent; a key that is present with a blank value
      // yields 0, not the default.
      if (s != null)
      {
        s = s.trim();
        // Surrounding blanks are trimmed, so " 12 " gives 12. Text such as "abc" throws, and
        // intValue stays null.
        intValue = (s.length() == 0) ? 0 : Integer.valueOf(s);
      }
      logger.info(propName + " = " + intValue);
    }
    catch (NumberFormatException e)
    {
      // report exception in case of parsing error
      logger.info("Error parsing " + propName + "; property value = " + s, e);
    }
    return intValue;
  }

  /**
   * Retrieves the value of this property from the specified property-object as
   * boolean.
   * 
   * @param theProperties
   *          Properties[i] the property-object to read value from.
   * @param thdProperty
   *          Property[i] the property to read value for.
   * @return boolean[i] the value of this property as boolean from the specified
   *         property-object.
   */
  public static boolean readBooleanProperty(Properties theProperties, Property thdProperty)
  {
    // A null comparison term matches nothing, so only Y, YES and true in any case count as true.
    // Any other text, including "1", is false.
    Boolean value = readBooleanPropertyRecursive(theProperties, thdProperty, null);
    if (value == null)
    {
      return false;
    }
    else
    {
      return value;
    }
  }

  /**
   * Retrieves the value of this property from the specified property-object
   * recursively as Boolean.
   * 
   * @param theProperties
   *          Properties[i] the property-object to read value from.
   * @param thdProperty
   *          Property[i] the property to read value for.
   * @return boolean[i] the value of this property as boolean from the specified
   *         property-object.
   */
  public static Boolean readBooleanPropertyRecursive(Properties theProperties, Property thdProperty,
      String comparisonTerm)
  {
    String propName = thdProperty.getKey();
    String defaultValue = thdProperty.getDefaultValue();
    Property defaultProp = thdProperty.getDefaultProperty();
    if (defaultProp != null)
    {
      Boolean defPropValue = readBooleanPropertyRecursive(theProperties, defaultProp, comparisonTerm);
      if (defPropValue != null)
      {
        // Boolean.toString gives "true" or "false", which the comparison below reads back
        // unchanged.
        defaultValue = defPropValue.toString();
      }
    }
    String s = theProperties.getProperty(propName, defaultValue);
    Boolean value = null;
    if (s != null)
    {
      // The value is compared without trimming, unlike the int and string readers, so "true "
      // reads false.
      value = (s.equalsIgnoreCase(comparisonTerm) || s.equalsIgnoreCase("Y") || s.equalsIgnoreCase("YES") || s
          .equalsIgnoreCase("true"));
    }
    logger.info(propName + " = " + value);
    return value;
  }

  /**
   * Retrieves the value of this property from the specified property-object as
   * boolean.
   * 
   * @param theProperties
   *          Properties[i] the property-object to read value from.
   * @param thdProperty
   *          Property[i] the property to read value for.
   * @return boolean[i] the value of this property as boolean from the specified
   *         property-object.
   */
  public static boolean readBooleanProperty(Properties theProperties, Property thdProperty, String comparisonTerm)
  {
    // Unlike readBooleanPropertyRecursive, this overload ignores any default property and uses
    // only this property's own default.
    String propName = thdProperty.getKey();
    String defaultValue = thdProperty.getDefaultValue();
    String s = theProperties.getProperty(propName, defaultValue);
    boolean value = false;
    if (s == null)
    {
      value = false;
    }
    else
    {
      value = (s.equalsIgnoreCase(comparisonTerm) || s.equalsIgnoreCase("Y") || s.equalsIgnoreCase("YES") || s
          .equalsIgnoreCase("true"));
    }
    logger.info(propName + " = " + value);
    return value;
  }

  /**
   * Retrieves the value of this property from the specified property-object as
   * String.
   * 
   * @param theProperties
   *          Properties[i] the property-object to read value from.
   * @param thdProperty
   *          Property[i] the property to read value for.
   * @return String[i] the value of this property as String from the specified
   *         property-object.
   */
  public static String readStringProperty(Properties theProperties, Property thdProperty)
  {
    String propName = thdProperty.getKey();
    String defaultValue = thdProperty.getDefaultValue();
    Property defaultProp = thdProperty.getDefaultProperty();
    if (defaultProp != null)
    {
      // The value from the default property comes back already trimmed. An empty string is kept
      // and used as the default.
      String defPropValue = readStringProperty(theProperties, defaultProp);
      if (defPropValue != null)
      {
        defaultValue = defPropValue;
      }
    }
    String s = theProperties.getProperty(propName, defaultValue);
    // Only null passes through unchanged; a blank value returns as an empty string.
    if (s != null)
    {
      s = s.trim();
    }
    logger.info(propName + " = " + s);
    return s;
  }

  /**
   * Returns the property value and replaces the according system properties.
   * E.g. the definitions <br>
   * prop1=${prop2}/deep/path <br>
   * prop2=/base/dir <br>
   * will result in the readStringPropertyReplaceSystemProperties(Prop1 Object)
   * method returning the value: /base/dir/deep/path
   * 
   * @param theProperties
   * @param thdProperty
   * @return property value with replaced system properties
   */
  public static String readStringPropertyReplaceSystemProperties(Properties theProperties, Property thdProperty)
  {
    String s = readStringProperty(theProperties, thdProperty);
    if (s == null)
    {
      return s;
    }
    // Matches placeholders of word characters and dots, such as ${user.home}. The substring below
    // strips the "${" and the "}".
    String pat = "\\$\\{[\\w\\.]+\\}";
    Pattern p = Pattern.compile(pat);
    Matcher m = p.matcher(s);
    StringBuffer sb = new StringBuffer();
    String sysProp = null;
    int first = 0;
    while (m.find())
    {
      // Names resolve against JVM system properties only, not against theProperties.
      sysProp = System.getProperty(s.substring(m.start() + 2, m.end() - 1));
      // An unset system property leaves its placeholder in the text, because first is not moved
      // past it. E.g. "${user.home}/x" with user.home=/h gives "/h/x". Inserted values are not
      // scanned again.
      if (sysProp != null)
      {
        sb.append(s, first, m.start());
        sb.append(sysProp);
        first = m.end();
      }
    }
    // Copies the tail after the last replaced placeholder, or the whole string if nothing was
    // replaced.
    sb.append(s, first, s.length());
    return sb.toString();
  }

  /**
   * Retrieves the value of this property with dynamical part from the specified property-object as String.
   * 
   * @param theProperties
   *          Properties[i] the property-object to read value from.
   * @param thdProperty
   *          Property[i] the property to read value for.
   * @param dynPart
   *          String[i] the dynamical part of the property as String
   * @return String[i] the value of this property with dynamical part as String from the specified property-object.
   */
  public static String readDynStringProperty(Properties theProperties, Property thdProperty, String dynPart)
  {
    // A null dynPart is appended as the text "null". Any default property is ignored, and the base
    // key's default serves every suffix.
    String propName = thdProperty.getKey() + dynPart;
    String defaultValue = thdProperty.getDefaultValue();
    String s = theProperties.getProperty(propName, defaultValue);
    if (s != null)
    {
      s = s.trim();
    }
    logger.info(propName + " = " + s);
    return s;
  }
  
  
  /**
   * Parses the given configuration key for the server name preceding the http port key.
   * 
   * @param key
   *          String[i] the configuration key
   * @return String[i] the server name, or an empty string if there is none
   */
  public static String getHttpServerName(final String key) {
    String serverName = "";
    if(key == null) {
      return serverName;
    }
    // The first occurrence counts. For "srv1.http.port" idx is 5 and the name is "srv1", since the
    // one character before the key is dropped as a separator.
    int idx = key.indexOf(HTTP_PORT.getKey());
    if (idx == -1) {
      // there is no server name definition in the config
      return serverName;
    }
    // A null key, a key without the port key, or one that starts with it yields an empty name.
    if (idx > 0) {
      serverName = key.substring(0, idx - 1);
    }
    if(serverName != null) {
      serverName = serverName.trim();
    }
    return serverName;
  }
}
