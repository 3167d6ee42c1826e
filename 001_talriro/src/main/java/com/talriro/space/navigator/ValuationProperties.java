/*
 * Holds the configuration strings for a fixed set of valuation checks, each kept as one
 * semicolon-separated text value. A package-private constructor looks up one property per check in
 * a MultiServerProperties source. For each key that yields a non-null value, it replaces the
 * built-in default. The getters then hand back the raw strings unparsed. No field is written after
 * construction, so every getter returns the same value for the life of the object, and splitting
 * or validating the string layout is left to whoever calls the getters.
 */
package com.talriro.space.navigator;

import com.talriro.ua.MultiServerProperties;

/**
 * Final and without setters, so neither a subclass nor a caller can change the values once the
 * constructor returns; the constructor's override sequence is the only code that writes a field.
 */
public final class ValuationProperties
{
  /**
   * Property keys looked up in the MultiServerProperties source; each of the 29 constants pairs
   * with exactly one field below and is read exactly once in the constructor.
   */
  private static final String TREND_UP_REGRESSION_SETTING   = "trend_up_regression_setting";
  private static final String TREND_DOWN_REGRESSION_SETTING = "trend_down_regression_setting";
  /**
   * The MV_ key strings carry no prefix, unlike the s_, r_ and ms_ variants beside them, so a
   * configuration must use run_up_setting and run_down_setting exactly to override the run_up and
   * run_down fields.
   */
  private static final String MV_RUN_UP_SETTING             = "run_up_setting";
  private static final String S_RUN_UP_SETTING              = "s_run_up_setting";
  private static final String R_RUN_UP_SETTING              = "r_run_up_setting";
  private static final String MS_RUN_UP_SETTING             = "ms_run_up_setting";
  private static final String MS_RUN_DOWN_SETTING           = "ms_run_down_setting";
  private static final String MV_RUN_DOWN_SETTING           = "run_down_setting";
  private static final String N_OF_M_IN_ZONE_A_UPPER_SETTING  = "NofM_in_zoneA_upper_setting";
  private static final String N_OF_M_IN_ZONE_A_LOWER_SETTING  = "NofM_in_zoneA_lower_setting";
  private static final String N_OF_M_IN_ZONE_AB_UPPER_SETTING = "NofM_in_zoneAB_upper_setting";
  private static final String N_OF_M_IN_ZONE_AB_LOWER_SETTING = "NofM_in_zoneAB_lower_setting";
  private static final String N_IN_ZONE_C_SETTING           = "N_in_zoneC_setting";
  private static final String N_OUT_ZONE_C_SETTING          = "N_outside_zoneC_setting";
  private static final String N_RISING_SETTING              = "N_rising_setting";
  private static final String N_MA_RISING_SETTING           = "N_ma_rising_setting";
  private static final String N_FALLING_SETTING             = "N_falling_setting";
  private static final String N_MA_FALLING_SETTING          = "N_ma_falling_setting";
  private static final String N_MV_ATERNATE_SETTING         = "N_mv_alternate_setting";
  private static final String N_S_ATERNATE_SETTING          = "N_s_alternate_setting";
  private static final String N_R_ATERNATE_SETTING          = "N_r_alternate_setting";
  private static final String N_RAW_USL_SETTING             = "N_raw_usl_setting";
  private static final String N_RAW_LSL_SETTING             = "N_raw_lsl_setting";
  private static final String N_RAW_UCL_SETTING             = "N_raw_ucl_setting";
  private static final String N_RAW_LCL_SETTING             = "N_raw_lcl_setting";
  private static final String REPEATED_VIOL1_SETTING        = "repeated_viol1_setting";
  private static final String REPEATED_VIOL2_SETTING        = "repeated_viol2_setting";
  private static final String REPEATED_VIOL3_SETTING        = "repeated_viol3_setting";
  private static final String REPEATED_VIOL4_SETTING        = "repeated_viol4_setting";
  
  
  /**
   * Built-in defaults used when the source has no value for a key. Each is a semicolon-separated
   * string whose field count depends on the check kind: six fields here, three for the run
   * settings and five for the N-of-M settings. This class never splits or checks them, so a
   * changed default must still match the layout that the reading code expects.
   */
  private String trend_up_regression = "8;4.904;yes;yes;no;no";
  private String trend_down_regression = "8;4.904;yes;yes;no;no";
  private String run_up              = "8;yes;no";
  private String run_down            = "8;yes;no";
  private String sigma_run_up        = "8;yes;no";
  private String range_run_up        = "8;yes;no";
  private String ms_run_up           = "8;yes;no";
  private String ms_run_down         = "8;yes;no";
  private String NofM_in_zoneA_upper = "2;3;N;yes;no";
  private String NofM_in_zoneA_lower = "2;3;N;yes;no";
  private String NofM_in_zoneAB_upper= "4;5;N;yes;no";
  private String NofM_in_zoneAB_lower= "4;5;N;yes;no";
  /**
   * This default has two fields, unlike the three-field N_out_zoneC below, so the settings for
   * inside and outside zone C do not share one layout.
   */
  private String N_in_zoneC          = "15;no";
  private String N_out_zoneC         = "8;yes;no";
  private String N_rising            = "6;yes;yes;0;no;no";
  private String N_falling           = "6;yes;yes;0;no;no";
  private String N_ma_rising         = "6;yes;yes;0;no;no";
  private String N_ma_falling        = "6;yes;yes;0;no;no";
  private String N_mv_alternate      = "15;no";
  private String N_s_alternate       = "15;no";
  private String N_r_alternate       = "15;no";
  /**
   * The raw limit defaults are single values ending in a percent sign, not semicolon-separated
   * lists.
   */
  private String N_raw_usl           = "10%";
  private String N_raw_lsl           = "10%";
  private String N_raw_ucl           = "10%";
  private String N_raw_lcl           = "10%";
  /**
   * The third field of these defaults is empty, as the two adjacent semicolons show, so any code
   * reading them must allow an empty third field.
   */
  private String repeatedViol1       = "2;2;;no";
  private String repeatedViol2       = "2;2;;no";
  private String repeatedViol3       = "2;2;;no";
  private String repeatedViol4       = "2;2;;no";
  
  
  
  /* Package private */ ValuationProperties(MultiServerProperties multiServerProperties)
  {
    // Every lookup follows one pattern: a null result keeps the default, and any other result
    // replaces it verbatim, including an empty or malformed string, since only the null check is
    // applied. The lookups do not follow the order of the constants, which has no effect because
    // each key writes a different field. Example: if only run_up_setting is present, with value
    // 10;no;no, run_up becomes that text and the other twenty-eight fields keep their defaults.
    String s = multiServerProperties.getProperty(TREND_UP_REGRESSION_SETTING);
    if (s!=null) trend_up_regression = s;
    s = multiServerProperties.getProperty(TREND_DOWN_REGRESSION_SETTING);
    if (s!=null) trend_down_regression = s;
    s = multiServerProperties.getProperty(MV_RUN_UP_SETTING);
    if (s!=null) run_up = s;
    s = multiServerProperties.getProperty(MV_RUN_DOWN_SETTING);
    if (s!=null) run_down = s;
    s = multiServerProperties.getProperty(S_RUN_UP_SETTING);
    if (s!=null) sigma_run_up = s;
    s = multiServerProperties.getProperty(R_RUN_UP_SETTING);
    if (s!=null) range_run_up = s;
    s = multiServerProperties.getProperty(MS_RUN_UP_SETTING);
    if (s!=null) ms_run_up = s;
    s = multiServerProperties.getProperty(MS_RUN_DOWN_SETTING);
    if (s!=null) ms_run_down = s;
    s = multiServerProperties.getProperty(N_OF_M_IN_ZONE_A_UPPER_SETTING);
    if (s!=null) NofM_in_zoneA_upper = s;
    s = multiServerProperties.getProperty(N_OF_M_IN_ZONE_A_LOWER_SETTING);
    if (s!=null) NofM_in_zoneA_lower = s;
    s = multiServerProperties.getProperty(N_OF_M_IN_ZONE_AB_UPPER_SETTING);
    if (s!=null) NofM_in_zoneAB_upper = s;
    s = multiServerProperties.getProperty(N_OF_M_IN_ZONE_AB_LOWER_SETTING);
    if (s!=null) NofM_in_zoneAB_lower = s;
    s = multiServerProperties.getProperty(N_IN_ZONE_C_SETTING);
    if (s!=null) N_in_zoneC = s;
    s = multiServerProperties.getProperty(N_OUT_ZONE_C_SETTING);
    if (s!=null) N_out_zoneC = s;
    s = multiServerProperties.getProperty(N_MV_ATERNATE_SETTING);
    if (s!=null) N_mv_alternate = s;
    s = multiServerProperties.getProperty(N_S_ATERNATE_SETTING);
    if (s!=null) N_s_alternate = s;
    s = multiServerProperties.getProperty(N_R_ATERNATE_SETTING);
    if (s!=null) N_r_alternate = s;
    s = multiServerProperties.getProperty(N_RISING_SETTING);
    if (s!=null) N_rising = s;
    s = multiServerProperties.getProperty(N_FALLING_SETTING);
    if (s!=null) N_falling = s;
    s = multiServerProperties.getProperty(N_MA_RISING_SETTING);
    if (s!=null) N_ma_rising = s;
    s = multiServerProperties.getProperty(N_MA_FALLING_SETTING);
    if (s!=null) N_ma_falling = s;
    s = multiServerProperties.getProperty(N_RAW_USL_SETTING);
    if (s!=null) N_raw_usl = s;
    s = multiServerProperties.getProperty(N_RAW_LSL_SETTING);
    if (s!=null) N_raw_lsl = s;
    s = multiServerProperties.getProperty(N_RAW_UCL_SETTING);
    if (s!=null) N_raw_ucl = s;
    s = multiServerProperties.getProperty(N_RAW_LCL_SETTING);
    if (s!=null) N_raw_lcl = s;
    s = multiServerProperties.getProperty(REPEATED_VIOL1_SETTING);
    if (s!=null) repeatedViol1 = s;
    s = multiServerProperties.getProperty(REPEATED_VIOL2_SETTING);
    if (s!=null) repeatedViol2 = s;
    s = multiServerProperties.getProperty(REPEATED_VIOL3_SETTING);
    if (s!=null) repeatedViol3 = s;
    s = multiServerProperties.getProperty(REPEATED_VIOL4_SETTING);
    if (s!=null) repeatedViol4 = s;
  }
  
  
  /**
   * Getters return the stored string as is; the source is never read again, so a change to the
   * properties after construction is seen only by a newly built instance.
   */
  public String getValuationTrendUpProperty()             { return trend_up_regression; }
  public String getValuationTrendDownProperty()           { return trend_down_regression; }
  public String getValuationRunUpProperty()               { return run_up; }
  public String getValuationRunDownProperty()             { return run_down; }
  public String getValuationSigmaRunUpProperty()          { return sigma_run_up; }
  public String getValuationRangeRunUpProperty()          { return range_run_up; }
  public String getValuationMSRunUpProperty()             { return ms_run_up; }
  public String getValuationMSRunDownProperty()           { return ms_run_down; }
  
  /**
   * The rising and falling settings, plain and MA, all share the same six-field default layout.
   */
  public String getValuationNinRisingRowProperty()       { return N_rising; }
  public String getValuationNinFallingRowProperty()      { return N_falling; }
  public String getValuationNMAinRisingRowProperty()     { return N_ma_rising; }
  public String getValuationNMAinFallingRowProperty()    { return N_ma_falling; }
  
  public String getValuationNinZoneCProperty()        { return N_in_zoneC; }
  public String getValuationNoutZoneCProperty()       { return N_out_zoneC; }
  public String getValuationNofMinZoneAUpperProperty(){ return NofM_in_zoneA_upper; }
  public String getValuationNofMinZoneALowerProperty(){ return NofM_in_zoneA_lower; }
  public String getValuationNofMinZoneABUpperProperty(){ return NofM_in_zoneAB_upper; }
  public String getValuationNofMinZoneABLowerProperty(){ return NofM_in_zoneAB_lower; }
  public String getValuationNMVAlternatingProperty()  { return N_mv_alternate; }
  public String getValuationNSAlternatingProperty()   { return N_s_alternate; }
  public String getValuationNRAlternatingProperty()   { return N_r_alternate; }
  
  public String getValuationNRawUslProperty()         { return N_raw_usl; }
  public String getValuationNRawLslProperty()         { return N_raw_lsl; }
  public String getValuationNRawUclProperty()         { return N_raw_ucl; }
  public String getValuationNRawLclProperty()         { return N_raw_lcl; }
  
  /**
   * Repeated-violation settings one to four, each holding its own copy of the same default.
   */
  public String getValuationRepeatedViol1Property()   { return repeatedViol1; }
  public String getValuationRepeatedViol2Property()   { return repeatedViol2; }
  public String getValuationRepeatedViol3Property()   { return repeatedViol3; }
  public String getValuationRepeatedViol4Property()   { return repeatedViol4; }
}
