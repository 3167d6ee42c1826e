package com.talriro.space.navigator;

import com.talriro.space.core.Property;
import com.talriro.space.core.SpaceSystemProperties;
import com.talriro.ua.MultiServerProperties;

/**
 * NavigatorProperties collects properties of the Navigator and offers them to
 * the Navigator components.
 * 
 */
public final class NavigatorProperties {
  // window title
  private String windowTitle;

  // -----------------------------------------------------------------------
  // ***** COMMENT PROPERTIES *****

  // --- comment file name ---
  private String commentfile = "";

  // -----------------------------------------------------------------------
  // ***** GENERAL PROPERTIES *****

  // max number of available chart windows
  private int maxChartNr = 10;

  // --- max raw values per series for chart ---
  // a value of zero is not set
  private int maxRawValuesInChart;

  // --- max samples per series for chart ---
  // a value of zero is not set
  private int maxSamplesInChart;

  // Flag not to show BPW message again.
  // Flag is not persisted.
  // Default value: false.
  private static boolean doNotShowBpwMessageAgain = false;

  // -----------------------------------------------------------------------
  // ***** SEARCH RESULTS WINDOW PROPERTIES *****

  // maximum simultaneously opened search windows
  private int max_searches_alive = 1;

  // load bookmarks
  private boolean load_bookmarks = true;
  
  // -----------------------------------------------------------------------
  // ***** NEW QUERY PROPERTIES *****

  // default search interval, days
  private int select_from_days = 7;

  // default quota (max selected records number)
  private int general_max_selection = 500;
  /**
   * Read in the constructor and also copied into SpaceSystemProperties, so both places hold the
   * same division.
   */
  private String privateDivision;

  // -----------------------------------------------------------------------
  // ***** STORED QUERIES PROPERTIES *****

  // chart select interval (days)
  private int chartSelectDays = 7;

  // max chart number for start chart from queries list
  private int charts_in_mpc_limit = 40;

  // max prerun length in stream view (samples)
  private int max_prerun_length = 2000;
  
  // chart warns about white spaces in search criteria
  private boolean whitespaces_warn = true;

  // -----------------------------------------------------------------------
  // ***** ADMIN PROPERTIES *****
  private boolean createQueryFromExcludeList;

  // default batchfile directory
  private String batchDirectory = "";

  // console for batch execution
  private boolean batchConsole;

  // how long (seconds) batchFile code lines are buffered before sending
  private int batchLookupTime = 10;

  // -----------------------------------------------------------------------
  // ***** GENERAL/CHART PROPERTIES *****
  /** if checked a link will be generated for the chart */
  private boolean clipboardChartLink;

  /**
   * Create NavigatorProperties
   * 
   * @param msp MultiServerProperties from which to read the properties.
   */
  public NavigatorProperties(MultiServerProperties msp) {
    // -----------------------------------------------------------------------
    // ***** WINDOW PROPERTIES *****

    // --- title ---
    windowTitle = Property.readStringProperty(msp, Property.WINDOW_TITLE);

    // -----------------------------------------------------------------------
    // ***** GENERAL/SEARCH RESULTS WINDOW PROPERTIES *****

    // --- max number of simultaneously opened result views ---
    max_searches_alive = Property.readIntProperty(msp, Property.MAX_SEARCHES_ALIVE);

    // --- load bookmarks ---
    load_bookmarks = Property.readBooleanProperty(msp, Property.DISPLAY_BOOKMARKS_IN_MENU);
    
    //--- check white spaces in search criteria ---
    whitespaces_warn = Property.readBooleanProperty(msp , Property.FILTERS_WHITESPACES_WARN);

    // --- default search interval, days ---
    select_from_days = Property.readIntProperty(msp, Property.SELECT_FROM_DAYS);

    // --- default quota (max records number) ---
    general_max_selection = Property.readIntProperty(msp, Property.GENERAL_MAX_SELECTION);

    // A quota of zero or less falls back to 500, the same value as the field initializer.
    if (general_max_selection <= 0) {
      general_max_selection = 500;
    }

    // --- data division authorized to access ---
    privateDivision = Property.readStringProperty(msp, Property.PRIVATE_DIVISION);
    // also set in SpaceSystemProperties in order to make it available there
    SpaceSystemProperties.setProperty(Property.PRIVATE_DIVISION.getKey(), privateDivision);
    
    // --- chart select interval ---
    chartSelectDays = Property.readIntProperty(msp, Property.CHART_SELECT_DAYS);

    // A chart select interval of zero or less falls back to 7 days.
    if (chartSelectDays <= 0) {
      chartSelectDays = 7;
    }

    // max chart number for start chart from queries list
    charts_in_mpc_limit = Property.readIntProperty(msp, Property.CHARTS_IN_MPC_LIM);

    // Accepted range is 3 to 50; for example 2 or 51 becomes 40.
    if (charts_in_mpc_limit <= 2 || charts_in_mpc_limit > 50) {
      charts_in_mpc_limit = 40;
    }

    // trail in stream view
    max_prerun_length = Property.readIntProperty(msp, Property.MAX_PRERUN_LENGTH);

    // Accepted range is 3 to 5000, otherwise 2000. The upper bound keeps the value inside the
    // short range, so the cast in getMaxPrerunLength does not change it.
    if (max_prerun_length <= 2 || max_prerun_length > 5000) {
      max_prerun_length = 2000;
    }

    // --- create first query on start up from exclude list content ---
    createQueryFromExcludeList = Property.readBooleanProperty(msp,
        Property.CREATE_QUERY_FROM_EXCLUDE_LIST);

    // -----------------------------------------------------------------------
    // ***** COMMENT FILE *****
    commentfile = Property.readStringPropertyReplaceSystemProperties(msp,
        Property.COMMENT_FILE);

    // -----------------------------------------------------------------------
    // ***** GENERAL/CHART PROPERTIES *****
    // --- max chart number ---
    maxChartNr = Property.readIntProperty(msp, Property.MAX_CHART_NUM);

    // protect against insufficient values
    if (maxChartNr <= 0 || maxChartNr > 20) {
      // Accepted range is 1 to 20; 0, negatives and 21 or more become 10.
      maxChartNr = 10;
    }

    // read parameters for chart
    maxRawValuesInChart = Property.readIntProperty(msp, Property.MAX_RAW_VALUES_IN_CHART);

    // Neither chart limit is range checked and the sign is kept. Zero means no limit, and the
    // getters return the absolute value, so -300 and 300 both give a limit of 300.
    maxSamplesInChart = Property.readIntProperty(msp, Property.MAX_SAMPLES_IN_CHART);

    // -----------------------------------------------------------------------
    // ***** ADMIN PROPERTIES *****

    // --- default batch file directory ---
    batchDirectory = Property.readStringPropertyReplaceSystemProperties(msp,
        Property.BATCH_DIRECTORY);

    // --- console for batch execution ---
    batchConsole = Property.readBooleanProperty(msp, Property.BATCH_CONSOLE);

    // --- how long (seconds) batchFile code lines are buffered before sending
    batchLookupTime = Property.readIntProperty(msp, Property.BATCH_LOOKUP_TIME);
    
    // The link is on if either the property or the system property enables it; neither can switch
    // the other off.
    boolean clipboardChartLinkProperty = Property.readBooleanProperty(msp, Property.CLIPBOARD_CHART_LINK);
    boolean clipboardChartLinkSystemProperty = SpaceSystemProperties.isClipboardChartLink();
    clipboardChartLink = clipboardChartLinkProperty || clipboardChartLinkSystemProperty;

  }

  /**
   * Get window title.
   * 
   * @return the windowTitle
   */
  public String getWindowTitle() {
    return windowTitle;
  }

  /**
   * Get name of the comment file.
   * 
   * @return comment file.
   */
  public String getCommentFile() {
    return commentfile;
  }

  /**
   * Get max number of chart windows.
   * 
   * @return the chartNr
   */
  public int getMaxChartNr() {
    return maxChartNr;
  }

  /**
   * Get maximum number of raw values in chart. A value of zero implies that
   * the limit of raw values is not set.
   * 
   * @return absolute value of the raw value limit.
   */
  public int getMaxRawValuesInChart() {
    // Negative stored values are reported as positive limits; use isMaxRawInChartDefined to tell
    // zero (no limit) apart.
    return Math.abs(maxRawValuesInChart);
  }

  /**
   * Check if limit of raw values in chart is set.
   * 
   * @return if maximum values limit is set.
   */
  public boolean isMaxRawInChartDefined() {
    // Tests the stored value, so a negative limit still counts as defined.
    return maxRawValuesInChart != 0;
  }

  /**
   * Get maximum number of samples in chart. A value of zero implies that the
   * limit of samples is not set.
   * 
   * @return absolute value of the samples number limit.
   */
  public int getMaxSamplesInChart() {
    return Math.abs(maxSamplesInChart);
  }

  /**
   * Check if limit of samples in chart is set.
   * 
   * @return if maximum samples number limit is set.
   */
  public boolean isMaxSamplesInChartDefined() {
    return maxSamplesInChart != 0;
  }

  /**
   * Get maximum (simultaneously opened) search views (windows).
   * 
   * @return the max_searches_alive.
   */
  public int getMaxSearchesAlive() {
    return max_searches_alive;
  }

  /**
   * @return the flag load_bookmarks
   */
  public boolean isLoadBookmarks() {
    return load_bookmarks;
  }

  /**
   * @return the default interval to start visualization for loaded series
   */
  public int getSelectFromDays() {
    return select_from_days;
  }

  /**
   * @return the default quota
   */
  public int getGeneralMaxSelection() {
    return general_max_selection;
  }

  /**
   * @return authorized division
   */
  public String getPrivateDivision() {
    return privateDivision;
  }

  /**
   * @return the chart select interval
   */
  public int getChartSelectDays() {
    return chartSelectDays;
  }

  /**
   * @return the charts_in_mpc_limit
   */
  public int getChartsInMpcLimit() {
    return charts_in_mpc_limit;
  }

  /**
   * Get the maximum prerun length for stream views.
   * 
   * @return Maximum prerun length. It is limited to 5000 with 2000 as default.
   */
  public short getMaxPrerunLength() {
    // The constructor bounds the value to 3..5000, so it fits a short unchanged.
    return (short) max_prerun_length;
  }

  /**
   * @return the whitespacesWarn
   */
  public boolean isWhitespacesWarn() {
    return whitespaces_warn;
  }

  /**
   * @return the createQueryFromExcludeList
   */
  public boolean isCreateQueryFromExcludeList() {
    return createQueryFromExcludeList;
  }

  /**
   * @return the batchDirectory
   */
  public String getBatchDirectory() {
    return batchDirectory;
  }

  /**
   * @return the batchConsole
   */
  public boolean getBatchConsole() {
    return batchConsole;
  }

  /**
   * @return the batchLookupTime
   */
  public int getBatchLookupTime() {
    return batchLookupTime;
  }

  /**
   * @return the clipboardChartLink
   */
  public boolean isClipboardChartLink() {
    return clipboardChartLink;
  }

  /**
   * Sets flag "do not show BPW message again" to value that is provided.
   * 
   * @param dontShow
   *          Flag value.
   */
  public static void setDoNotShowBpwMessageAgain(boolean dontShow) {
    // Static, so one value is shared by every instance and is unaffected by the properties read in
    // the constructor.
    doNotShowBpwMessageAgain = dontShow;
  }

  /**
   * Tests if flag "do not show BPW message" is switched on.
   * 
   * @return the flag value
   */
  public static boolean isDoNotShowBpwMessageAgain() {
    return doNotShowBpwMessageAgain;
  }

}
