package com.talriro.space.statcalc;

import com.talriro.chart.spc.NormConverter;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.space.core.MsChartType;
import com.talriro.utility.ExceptionWrapper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * The context for the statistical calculations. Will provide additional parameters
 * of the environment and will receive the calculation results.
 * The data are used for both ChX and QReport calculation
 */

public final class Context
{
  /**
   * Formatter for to-string conversion as two digits with leading zero.
   */
  private static DecimalFormat twoDigits = new DecimalFormat("00");

  // StatCalc configuration strings
  private byte [] dfdBlob;
  private String procIndStrat;
  private String qsEvStrat;
  private String qsREvStrat;
  private String qccWarnFlag;
  private boolean compressedSamples;

  /**
   * Attributes of the current calc data record.
   */
  private Hashtable<String,String> attributes = new Hashtable<String,String>();

  /** Results or Process Indexes. The Key is the index ID, as a string constant. */
  private Hashtable<String,Result> processIndexes = new Hashtable<String,Result>();

  // Report id user data
  private Object reportIdUserData;

  // Database connections
  private Connection spaceConn;
  private Connection qradminConn;
  private Connection spaceStatConn;

  /* QCV specific entries */
  /** Full engineering limits model */
  private short fxsModel;
  /** Field to determine which limits are engineering limits */
  private boolean[] engLimit = new boolean[35];
  /** Moving value factor */
  private double ewmaMvFactor;
  /** Moving value kind of center estimate */
  private short ewmaMvCenterEst;
  /** Moving value alpha multiplier factor */
  private double ewmaMvAlpha;
  /** Moving sigma factor */
  private double ewmaSFactor;
  /** Moving sigma kind of center estimate */
  private short ewmaSCenterEst;
  /** Moving sigma k multiplier */
  private double ewmaSK;
  /** Moving range factor */
  private double ewmaRFactor;
  /** Moving range kind of center estimate */
  private short ewmaRCenterEst;
  /** Moving range k multiplier */
  private double ewmaRK;
  /** Moving average window size. */
  private short maWindow;
  /** Moving average mean value kind of center estimate */
  private short maMvCenterEst;
  /** Moving average alpha multiplier factor */
  private double maMvAlpha;
  /** Moving Standard Deviation window size **/
  private short msMvWindow;
  /** chart type of moving standard deviation */
  private short msChartType;
  /** The percent for both sides to be trimmed from the data to calc the moving average limits */
  private double maTrimPct;
  /** Moving sigma alpha */
  private double msMvAlpha;
  /** Mean value LCL offset */
  private double mvLclOffset;
  /** Mean value UCL offset */
  private double mvUclOffset;
  /** EWMA mean value LCL offset */
  private double ewmaMvLclOffset;
  /** EWMA mean value UCL offset */
  private double ewmaMvUclOffset;
  /** avg LCL offset */
  private double maMvLclOffset;
  /** avg UCL offset */
  private double maMvUclOffset;

  /** limits after processing the last chart sample */
  private CalcLimitsResult oldLimits;
  /** limits after processing all samples in chart */
  private CalcLimitsResult newLimits;

  /**
   * Last sample id known to this context.
   * Is 0 if unknown (e.g. freequery contexts).
   */
  private long lastSampleId;

  // -----------------------------------------------------------------------------
  // constants
  // -----------------------------------------------------------------------------
  /** Parameter name of a total row */
  public static final String PARAM_NAME_TOTAL = "TOTAL";
  /** See {@link Context#PARAM_NAME_TOTAL} */
  public static final String PARAM_NAME_SUBTOTAL = "SUBTOTAL";

  // -----------------------------------------------------------------------------
  // Attribute names
  // -----------------------------------------------------------------------------
  /** Attribute name. See {@link ChartDescription#getLdsId}  */
  public static final String A_LDS_ID = "LDS_ID";
  /** Attribute name. See {@link ChartDescription#getQtId}  */
  public static final String A_QT_ID = "QT_ID";
  /** Attribute name. See {@link ChartDescription#getQgId}  */
  public static final String A_QG_ID = "QG_ID";
  /** Attribute name. See {@link ChartDescription#getQuId}  */
  public static final String A_QU_ID = "QU_ID";
  /** Attribute name. See {@link ChartDescription#getChId}  */
  public static final String A_CH_ID = "CH_ID" ;
  /** Attribute name. See {@link ChartDescription#getCkcId}  */
  public static final String A_CKC_ID = "CKC_ID";
  /** First sample date (as long) */
  public static final String A_FIRST_DATE = "FIRST_DATE";
  /** Last sample date (as long) */
  public static final String A_LAST_DATE = "LAST_DATE";
  /** Attribute name. See {@link ChartDescription#getQuSelStartTime}  */
  public static final String A_QU_SEL_START_TIME = "QU_SEL_START_TIME";
  /** Attribute name. See {@link ChartDescription#getRepSelStartTime}  */
  public static final String A_REP_SEL_START_TIME = "REP_SEL_START_TIME";
  /** Attribute name. See {@link ChartDescription#getRepSelEndTime}  */
  public static final String A_REP_SEL_END_TIME = "REP_SEL_END_TIME";
  /** Description has ChStringType __CUSTOM_xx__ */
  public static final String A_REP_CUSTOM_XX  = "REP_CUSTOM_";
  /** Description has QuStringType QU_CUSTOM_xx__ */
  public static final String A_QU_CUSTOM_XX   = "QU_CUSTOM_";
  /** Description has __QT_FILTER_xx__ */
  public static final String A_QT_FILTER_XX   = "QT_FILTER_";
  /** Description has __QU_FILTER_xx__ */
  public static final String A_QU_FILTER_XX   = "QU_FILTER_";
  public static final String A_REPORT_ID    = "REPORT_ID";
  public static final String A_REP_SEL_COUNT = "REP_SEL_COUNT";
  /** Description of the period of the query processed in days*/
  public static final String A_REP_SEL_DAYS = "REP_SEL_DAYS";
  public static final String A_REP_DEF_ID    = "REP_DEF_ID";
  public static final String A_REP_CYCLE     = "REP_CYCLE";
  public static final String A_REP_GROUP_KEY_NAME = "REP_GROUP_KEY_NAME";
  public static final String A_REP_GROUP_KEY_ID = "REP_GROUP_KEY_ID";
  public static final String A_REP_GROUP_KEY_VALUE = "REP_GROUP_KEY_VALUE";
   /** Attribute name. See {@link ChartDescription#getQuSpecCutoff}  */
  public static final String A_QU_SPEC_CUTOFF= "QU_SPEC_CUTOFF";
  /** Attribute name. See {@link ChartDescription#getParameterName}  */
  public static final String A_PARAMETER_NAME = "PARAMETER_NAME";
  /** Attribute name. See {@link ChartDescription#getParameterUnit}  */
  public static final String A_PARAMETER_UNIT = "PARAMETER_UNIT";

  /** Attribute name. See {@link ChartDescription#getLimitEnableString}  */
  public static final String A_LIMIT_ENABLE  = "LIMIT_ENABLE";
  /** Attribute name. See {@link ChartDescription#getMvUcl}  */
  public static final String A_MV_UCL        = "MV_UCL";
  /** Attribute name. See {@link ChartDescription#getMvUal} */
  public static final String A_MV_UAL        = "MV_UAL";
  /** Attribute name. See {@link ChartDescription#getMvCenter} */
  public static final String A_MV_CENTER     = "MV_CENTER";
  /** Attribute name. See {@link ChartDescription#getMvLal} */
  public static final String A_MV_LAL        = "MV_LAL";
  /** Attribute name. See {@link ChartDescription#getMvLcl} */
  public static final String A_MV_LCL        = "MV_LCL";
  /** Attribute name. */
  public static final String A_RAW_UCL       = "RAW_UCL";
  /** Attribute name. */
  public static final String A_RAW_UAL       = "RAW_UAL";
  /** Attribute name. */
  public static final String A_RAW_CENTER    = "RAW_CENTER";
  /** Attribute name. */
  public static final String A_RAW_LAL       = "RAW_LAL";
  /** Attribute name. */
  public static final String A_RAW_LCL       = "RAW_LCL";
  /** Attribute name. */
  public static final String A_R_UCL         = "R_UCL";
  /** Attribute name. */
  public static final String A_R_UAL         = "R_UAL";
  /** Attribute name. */
  public static final String A_R_CENTER      = "R_CENTER";
  /** Attribute name. */
  public static final String A_R_LAL         = "R_LAL";
  /** Attribute name. */
  public static final String A_R_LCL         = "R_LCL";
  /** Attribute name. */
  public static final String A_S_UCL         = "S_UCL";
  /** Attribute name. */
  public static final String A_S_UAL         = "S_UAL";
  /** Attribute name. */
  public static final String A_S_CENTER      = "S_CENTER";
  /** Attribute name. */
  public static final String A_S_LCL         = "S_LCL";
  /** Attribute name. */
  public static final String A_S_LAL         = "S_LAL";
  /** Attribute name. */
  public static final String A_MV_SIGMA_E    = "MV_SIGMA_E";
  /** Attribute name. */
  public static final String A_MV_SIGMA_L    = "MV_SIGMA_L";
  /** Attribute name. See {@link ChartDescription#isRollingEnabled}  */
  public static final String A_ROLLING       = "ROLLING";

  /** Attribute name. See {@link ChartDescription#getNormalizeMode()} */
  public static final String A_NORMALIZE_MODE = "NORMALIZE_MODE";

  /** Integer constants of NormalizationMode.NOT_NORMALIZED */
  public static final short NOT_NORMALIZED
    = NormalizationMode.NOT_NORMALIZED.getId();

  /** Integer constants of NormalizationMode.NORMALIZED_TO_TARGET */
  public static final short NORMALIZED_TO_TARGET
    = NormalizationMode.NORMALIZED_TO_TARGET.getId();

  /** Integer constants of NormalizationMode.NORMALIZED_TO_SPEC */
  public static final short NORMALIZED_TO_SPEC
    = NormalizationMode.NORMALIZED_TO_SPEC.getId();

  /** Integer constants of NormalizationMode.NORMALIZED_TO_CL */
  public static final short NORMALIZED_TO_CL
    = NormalizationMode.NORMALIZED_TO_CL.getId();

    // database ids

  /** Database id of the most recently used chartDesign*/
  public static final String A_CHART_DESIGN_ID = "CHART_DESIGN_ID";
  public static final String A_LAST_CALC_FLAG = "LAST_CALC_FLAG";
  public static final String A_NUM_FLAGGED = "NUM_FLAGGED";

  /**
   * Name of the referenced Spc Chart.
   * Will be visible in UI.
   * Attribute is calculated lazily via calculateLazyAttribute().
   */
  public static final String A_CHART_NAME = "CHART_NAME";
  /**
   * Some more details of the Spc Chart. Will be visible in UI.
   * Attribute is calculated lazily via calculateLazyAttribute().
   */
  public static final String A_CHART_DESCRIPTION = "CHART_DESCRIPTION";
  /**
   * Id of the Spc Chart. Will be visible in UI.
   * Built from ch_id/ckc_id, or the query id for a free query.
   * Attribute is calculated lazily via calculateLazyAttribute().
   */
  public static final String A_CHART_ID = "CHART_ID";
  /**
   * State of the Spc Chart. Will be visible in UI.
   * Corresponds to ch_state in the t_ckc_spc_data table.
   * Attribute is calculated lazily via calculateLazyAttribute().
   */
  public static final String A_CHART_STATE = "CHART_STATE";
  /** Id of the dfd charts default match definition   */
  public static final String A_DEF_MATCH_DEF_ID  = "DEF_MATCH_DEF_ID";
  /** Id of the current dfd charts match definition   */
  public static final String A_CURR_MATCH_DEF_ID  = "CURR_MATCH_DEF_ID";

  static final String A_EXT_PI_IDX  = "EXT_PI_IDX";

  /** Moving sigma chart type MS. */
  public static final short MS_CHART_TYPE_MS = MsChartType.MS.getTypeAsShort();

  /** Moving sigma chart type MR. */
  public static final short MS_CHART_TYPE_MR = MsChartType.MR.getTypeAsShort();

  /** Moving sigma chart type D1. */
  public static final short MS_CHART_TYPE_D1 = MsChartType.D1.getTypeAsShort();

  // -----------------------------------------------------------------------------
  // ProcIndCalculationPhase
  // -----------------------------------------------------------------------------

  /**
   * Phases of calculation of one report.
   */
  public static enum ProcIndCalculationPhase {
    /** Before begin of report. */
    START(100),

    /** During call of #beginReport */
    BEGIN_REPORT(200),

    /** During call of #beginReportRow */
    BEGIN_REPORT_ROW(300),

    /** During call of #cleanup */
    CLEANUP(400),

    /** During calculation of non-external process indexes */
    CALC_INTERNAL_PROC_INDS(500),

    /** During calculation of external process indexes */
    CALC_EXTERNAL_PROC_INDS(600),

    /** After calculation of external process indexes but before finishing calculation of previous values. This is a special phase, nested within CALC_EXTERNAL_PROC_INDS */
    AFTER_CALC_EXTERNAL_PROC_INDS(700),

    /** After call of #endReportRow */
    END_REPORT_ROW(800),

    /** After call of #endReport */
    END_REPORT(900),

    /** After end of report */
    END(1000),
    ;

    /** Integer representation. */
    private int calcPhase;

    /** Ctor with index. */
    private ProcIndCalculationPhase(final int i) {
      // The values are spaced by 100 so that only their order matters in isBefore and isAfter.
      this.calcPhase = i;
    } // ProcIndCalculationPhase

    /** @return IntValue. */
    public int intValue() {
      return this.calcPhase;
    } // intValue

    /**
     * @return true if p is after this calc phase
     */
    public boolean isBefore(ProcIndCalculationPhase p) {
      // Phases compare by their numeric values, so START.isBefore(END) is true.
      // AFTER_CALC_EXTERNAL_PROC_INDS (700) counts as after CALC_EXTERNAL_PROC_INDS (600), even
      // though it is nested within it.
      return calcPhase < p.calcPhase;
    }

    /**
     * @return true if p is before this calc phase
     */
    public boolean isAfter(ProcIndCalculationPhase p) {
      return calcPhase > p.calcPhase;
    }
  } // enum ProcIndCalculationPhase

    // -----------------------------------------------------------------------------
    // members
    // -----------------------------------------------------------------------------

  /** Indexes of external process indexes that have been registered by report hook
   *  for calculation.
   */
  private Set<String> extProcIndKeysOfReportHooks = new HashSet<String>();

  /*
   * The context is initially in START of report.
   */
  private ProcIndCalculationPhase calcPhase = ProcIndCalculationPhase.START;

  /** Cache for results that are independendent of rows. */
  private Hashtable<String,Result> results = new Hashtable<String,Result>();


  /** Attributes that need to be calculated lazily. Because
   *  they are calculated lazily, they do not reside in the attributes collection
   *  and must not be returned directly.
   */
  private static Collection<String> lazyAttributes = new HashSet<String>(20);

  static {
    // Every name added here also needs a branch in calculateLazyAttribute. A name without one is
    // never filled, and getAttribute keeps returning null for it.
    lazyAttributes.add(A_RAW_LCL);
    lazyAttributes.add(A_RAW_CENTER);
    lazyAttributes.add(A_RAW_UCL);
    lazyAttributes.add(A_CHART_NAME);
    lazyAttributes.add(A_CHART_DESCRIPTION);
    lazyAttributes.add(A_CHART_ID);
    lazyAttributes.add(A_CHART_STATE);
  } // static


  // -----------------------------------------------------------------------------
  // methods
  // -----------------------------------------------------------------------------

/**
 * Construction. Will only set the attributes of the context, all other fields are undefined.
 *
 * @param theAttrNames {@link #setAttributes}
 * @param theAttrValues {@link #setAttributes}
 */
  Context(String [] theAttrNames, String [] theAttrValues)
  {
    setAttributes(theAttrNames, theAttrValues);
  } // end of Context(String [], String [])

/**
 * Construction for qtgen calculations.
 *
 * @param theDfdBlob {@link #dfdBlob}
 * @param theProcIndStrat {@link #procIndStrat}
 * @param theQsEvStrat {@link #qsEvStrat}
 * @param theQsREvStrat {@link #qsREvStrat}
 * @param theAttrNames {@link #setAttributes}
 * @param theAttrValues {@link #setAttributes}
 * @param compressed {@link #compressedSamples}
 */
  Context(byte [] theDfdBlob, String theProcIndStrat, String theQsEvStrat,
          String theQsREvStrat, String [] theAttrNames, String [] theAttrValues, boolean compressed)
  {
    dfdBlob = theDfdBlob;
    procIndStrat = theProcIndStrat;
    qsEvStrat = theQsEvStrat;
    qsREvStrat = theQsREvStrat;
    compressedSamples = compressed;
    // This must run before the TOTAL/SUBTOTAL check, because that check reads PARAMETER_NAME from
    // the attributes set here.
    setAttributes(theAttrNames, theAttrValues);

    // if a chart contains the parameter "TOTAL" or "SUBTOTAL",
    // its attributes CH_ID and CKC_ID may NOT be set !
    // In such case, the attributes are removed from the "real" attributes.
    if (isTotalOrSubTotalParameter()) {
      // With CH_ID removed, isFreeQuery() reports true for TOTAL and SUBTOTAL rows. Lazy
      // attributes then take their free query branches, such as using QU_ID for CHART_ID.
      attributes.remove(A_CH_ID);
      attributes.remove(A_CKC_ID);
    } // if
  } // Context(byte [], String, String, String,

/**
 * Construction of the context for qcv calculations.
 *
 * @param theDfdBlob                        {@link #dfdBlob}
 * @param theProcIndStrat                   {@link #procIndStrat}
 * @param theQsEvStrat                      {@link #qsEvStrat}
 * @param theQsREvStrat                     {@link #qsREvStrat}
 * @param theAttrNames                      {@link #setAttributes}
 * @param theAttrValues                     {@link #setAttributes}
 * @param compressed                        {@link #compressedSamples}
 * @param theQccWarnFlags                   {@link #qccWarnFlag}
 * @param theEwmaMvFactor                   {@link #ewmaMvFactor}
 * @param theEwmaMvAlpha                    {@link #ewmaMvAlpha}
 * @param theEwmaMvCenterEst                {@link #ewmaMvCenterEst}
 * @param theEwmaSFactor                    {@link #ewmaSFactor}
 * @param theEwmaSK                         {@link #ewmaSK}
 * @param theEwmaSCenterEst                 {@link #ewmaSCenterEst}
 * @param theEwmaRFactor                    {@link #ewmaRFactor}
 * @param theEwmaRK                         {@link #ewmaRK}
 * @param theEwmaRCenterEst                 {@link #ewmaRCenterEst}
 * @param theFxsModel                       {@link #fxsModel}
 * @param theMaMvAlpha                      {@link #maMvAlpha}
 * @param theMaMvCenterEst                  {@link #maMvCenterEst}
 * @param theMaWindow                       {@link #maWindow}
 * @param theMaTrimPct                      {@link #maTrimPct}
 * @param theMsMvAlpha                      {@link #msMvAlpha}
 * @param theMsMvWindow                     {@link #msMvWindow}
 * @param theMsChartType                    {@link #msChartType}
 * @param theEngLimit                       {@link #engLimit}
 * @param theMvLclOffset                    {@link #mvLclOffset}
 * @param theMvUclOffset                    {@link #mvUclOffset}
 * @param theEwmaMvLclOffset                {@link #ewmaMvLclOffset}
 * @param theEwmaMvUclOffset                {@link #ewmaMvUclOffset}
 * @param theMaMvLclOffset                  {@link #maMvLclOffset}
 * @param theMaMvUclOffset                  {@link #maMvUclOffset}
 * @param theOldLimits                      {@link #oldLimits}
 * @param theNewLimits                      {@link #newLimits}
 */
  Context(byte [] theDfdBlob, String theProcIndStrat, String theQsEvStrat,
          String theQsREvStrat, String [] theAttrNames, String [] theAttrValues, boolean compressed,
          String theQccWarnFlags, double theEwmaMvFactor, double theEwmaMvAlpha, short theEwmaMvCenterEst,
          double theEwmaSFactor, double theEwmaSK, short theEwmaSCenterEst,
          double theEwmaRFactor, double theEwmaRK, short theEwmaRCenterEst,
          short theFxsModel, double theMaMvAlpha, short theMaMvCenterEst,
          short theMaWindow, double theMaTrimPct, double theMsMvAlpha,
          short theMsMvWindow, short theMsChartType, String theEngLimit,
          double theMvLclOffset, double theMvUclOffset, double theEwmaMvLclOffset, double theEwmaMvUclOffset,
          double theMaMvLclOffset, double theMaMvUclOffset, CalcLimitsResult theOldLimits, CalcLimitsResult theNewLimits)
  {
    dfdBlob = theDfdBlob;
    procIndStrat = theProcIndStrat;
    qsEvStrat = theQsEvStrat;
    qsREvStrat = theQsREvStrat;
    compressedSamples = compressed;

    qccWarnFlag = theQccWarnFlags;
    fxsModel = theFxsModel;

    ewmaMvFactor = theEwmaMvFactor;
    ewmaMvCenterEst = theEwmaMvCenterEst;
    ewmaMvAlpha = theEwmaMvAlpha;

    ewmaSFactor = theEwmaSFactor;
    ewmaSCenterEst = theEwmaSCenterEst;
    ewmaSK = theEwmaSK;

    ewmaRFactor = theEwmaRFactor;
    ewmaRCenterEst = theEwmaRCenterEst;
    ewmaRK = theEwmaRK;

    maMvAlpha = theMaMvAlpha;
    maMvCenterEst = theMaMvCenterEst;
    maWindow = theMaWindow;
    maTrimPct = theMaTrimPct;
    msMvAlpha = theMsMvAlpha;

    msMvWindow = theMsMvWindow;
    msChartType = theMsChartType;

    // Character i of theEngLimit sets engineering limit flag i. Only 'Y' sets true; positions past
    // the string's end stay false. The string must not be longer than the 35 slots, and must not
    // be null.
    for (int i = 0; i < theEngLimit.length(); i++) {
       engLimit[i] = theEngLimit.charAt(i) == 'Y';
    }

    mvLclOffset = theMvLclOffset;
    mvUclOffset = theMvUclOffset;

    ewmaMvLclOffset = theEwmaMvLclOffset;
    ewmaMvUclOffset = theEwmaMvUclOffset;

    maMvLclOffset = theMaMvLclOffset;
    maMvUclOffset = theMaMvUclOffset;

    oldLimits = theOldLimits;
    newLimits = theNewLimits;

    // Unlike the qtgen constructor, this one keeps CH_ID and CKC_ID even for TOTAL or SUBTOTAL
    // parameters.
    setAttributes(theAttrNames, theAttrValues);
  }

/**
 * Set single attribute of the context.
 * If the value attribute is null, it will be replaced with an empty string.
 *  If the attribute is already in the collection, it will be overwritten,
 *  otherwise a new entry will be inserted.
 *
 * @param name name of the attribute (must not be null)
 * @param value value of the attribute (if null an empty string will be used)
 */
  void setAttribute(String name, String value)
  {
    if (value == null) {
      value = "";
    } // if

    // Hashtable rejects null keys and values with a NullPointerException. That is why null values
    // are replaced above, and why a null name is not allowed.
    attributes.put(name, value);
  } // end of setAttribute(String, String)

/**
 * Set all attributes of the context. If an attribute value is null, it will be
 *  replaced with an empty string. Any possible current attribute values will be deleted.
 *
 * @param newNames list of attribute names (must have at least the size of the value list)
 * @param newValues list of the attribute values (if null, an empty string will be used)
 *
 * @see #getAttribute
 */
  private void setAttributes(String [] newNames, String [] newValues)
  {
    // set all new attributes
    attributes.clear();
    // The loop is bounded by the value array. Extra names are ignored, and a shorter name array
    // throws ArrayIndexOutOfBoundsException after the earlier pairs are already stored. clear()
    // runs first, so no attribute from a previous record survives.
    for (int i=0; i<newValues.length; i++) {
      setAttribute(newNames[i],newValues[i]);
    } // for
  } // end of setAttributes(String [], String [])

/**
 * Returns value of an attribute.
 *
 * @param name name of the attribute
 * @return the attribute value as string, null if the attribute is undefined or its name is invalid
 */
  public String getAttribute(String name)
  {
      // A lazy attribute is computed only while it is absent. Once a calculation stores it, later
      // calls read the stored value. If the calculation returns early without storing, the
      // attribute stays absent, every call repeats the database query, and the result is null.
      if (!attributes.containsKey(name) && lazyAttributes.contains(name)) {
          // Because lazy attributes do not reside in attributes
          // we first need to calculate their value. To keep
          // the code readable the calculation will be encapsulated
          // in helper methods.
          calculateLazyAttribute(name);
      } // if

      // Returns null when the attribute is absent, including lazy attributes whose calculation
      // stored nothing.
      return attributes.get(name);
  } // end of getAttribute(String)

  /**
   * Calculates only lazy attributes.
   *
   * @param name name of the lazy atribute
   */
  private void calculateLazyAttribute(String name) {

      // RAW_*
      if (A_RAW_LCL.equals(name) || A_RAW_CENTER.equals(name) || A_RAW_UCL.equals(name)) {
          calculateLazyAttributesRawLimits();
          return;
      } // if


      // CHART_NAME, CHART_DESCRIPTION
      if (A_CHART_NAME.equals(name) || A_CHART_DESCRIPTION.equals(name)) {
          calculateLazyAttributesNameDesc();
          return;
      } // if

      // CHART_ID
      if (A_CHART_ID.equals(name)) {
          if (isFreeQuery()) {
            String sQuId = attributes.get(A_QU_ID);
            setAttribute(A_CHART_ID, sQuId);
          } else {
            // For example, CH_ID 12 and CKC_ID 3 give CHART_ID "12/3".
            setAttribute(A_CHART_ID, attributes.get(A_CH_ID) + "/" + attributes.get(A_CKC_ID));
          }
          return;
      }

      // CHART_STATE
      if (A_CHART_STATE.equals(name)) {
          calculateLazyAttributesState();
          return;
      } // end if
  } // calculateLazyAttribute


  /**
   * Calculate attribute for A_CHART_STATE.
   */
  private void calculateLazyAttributesState() {

      // For a FREEQUERY we just return a blank state. QurepHookExCvPlus should anyway
      // not ask for a CHART_STATE for a freequery. Thus we don't go ahead and try to query
      // a non existant data record from the database.
      if (isFreeQuery()) {
          // A single blank marks a free query's state. No t_ckc_spc_data row is looked up, since a
          // free query has no CH_ID.
          setAttribute(A_CHART_STATE, " ");
          return;
      }

      PreparedStatement pstmt = null;
      String sql = null;

      try {
          int chId  = getChId();
          int ckcId = getCkcId();

          if (ckcId > 0) {
              // With a positive ckcId this fetches both the key combination's own row and the
              // ckc_id 0 row. The DESC order puts the specific row first, so the ckc_id 0 row is
              // only a second candidate.
              sql = "SELECT ch_state FROM t_ckc_spc_data WHERE ch_id = ? AND (ckc_id = ? OR ckc_id = 0) ORDER BY ckc_id DESC";
          } else {
              sql = "SELECT ch_state FROM t_ckc_spc_data WHERE ch_id = ? AND ckc_id = ?";
          } // end if - else

          pstmt = spaceConn.prepareStatement(sql);

          pstmt.setInt(1, chId);
          pstmt.setInt(2, ckcId);
          ResultSet rset = pstmt.executeQuery();
          String state = null;
          if (rset.next()) {
             state = rset.getString(1);

             // check for a very special case. See sql statement above if
             // you wonder whats going on here.
             if (ckcId > 0 && state == null) {
                 // The specific row exists but has no state, so the next row, the ckc_id 0 row,
                 // supplies it. If no specific row exists, the first row read is already the
                 // ckc_id 0 row, and a second next() finds nothing.
                 if (rset.next()) {
                     state = rset.getString(1);
                 } // if
             }
          } // end if
          // A null state, from no row or a NULL column, is stored as an empty string by
          // setAttribute. That differs from the single blank used for free queries.
          setAttribute(A_CHART_STATE, state);
          rset.close();

        } catch (SQLException e) {
          // WRAP
          throw new ExceptionWrapper(e);
        } finally {
            // The statement is closed in finally on every path, including early returns. Closing a
            // JDBC statement also closes its open ResultSet.
            if (pstmt != null) {
                // close statement to avoid creation of cursors
                try {
                    pstmt.close();
                } catch (SQLException e) {
                    throw new ExceptionWrapper(e);
                } // end try - catch
            } // if
        } // end finally
  } // calculateLazyAttributesState


  /**
   * Calculate attributes for A_CHART_NAME, A_CHART_DESCRIPTION
   */
  private void calculateLazyAttributesNameDesc() {
      PreparedStatement pstmt = null;
      String sql = null;

      try {
          if (isFreeQuery()) {
              String sQuId = attributes.get(A_QU_ID);

              sql = "SELECT query_name, query_desc FROM t_query WHERE query_id = ?";

              pstmt = qradminConn.prepareStatement(sql);

              // QU_ID must hold a decimal integer. If it is absent or not numeric,
              // Integer.parseInt throws NumberFormatException.
              pstmt.setInt(1, Integer.parseInt(sQuId));
          } else {
              int chId  = getChId();
              int ckcId = getCkcId();

              // A positive ckcId selects the key combination's name and description. Zero or less
              // selects the channel's.
              if (ckcId > 0) {
                  sql = "SELECT ckc_name, ckc_description FROM t_key_combinations WHERE ch_id = ? AND ckc_id = ?";
              } else {
                  sql = "SELECT ch_name, ch_descr FROM t_channel_def WHERE ch_id = ?";
              } // end if - else

              pstmt = spaceConn.prepareStatement(sql);

              pstmt.setInt(1, chId);
              // Only the key combination statement has a second placeholder.
              if (ckcId > 0) {
                  pstmt.setInt(2, ckcId);
              } // if
          } // if - else

          ResultSet rset = pstmt.executeQuery();

          // When no row matches, neither CHART_NAME nor CHART_DESCRIPTION is stored. Each later
          // request repeats the query.
          if (!rset.next()) {
              return;
          } // if

          // set attributes
          setAttribute(A_CHART_NAME, rset.getString(1));
          setAttribute(A_CHART_DESCRIPTION, rset.getString(2));

          rset.close();
        } catch (SQLException e) {
          // WRAP
          throw new ExceptionWrapper(e);
        } finally {
            if (pstmt != null) {
                // close statement to avoid creation of cursors
                try {
                    pstmt.close();
                } catch (SQLException e) {
                    throw new ExceptionWrapper(e);
                } // end try - catch
            } // if
        } // end finally
  } // calculateLazyAttributesNameDesc


  /**
   * Calculate attributes for A_RAW_LCL, A_RAW_CENTER, A_RAW_UCL
   */
  private void calculateLazyAttributesRawLimits() {
    // No RAW Limits for TOTAL or SUBTOTAL parameters
    if (isTotalOrSubTotalParameter()) {
        return;
      }

    // No rawlimits if the last sample is unknown
    if (this.lastSampleId == 0) {
      return;
    } // if

    Integer chId  = getChId();
    Integer ckcId = getCkcId();
    // Both ids are required for the query; a context missing CH_ID or CKC_ID gets no raw limits.
    if (chId == null || ckcId == null) {
        return;
    } // if


    PreparedStatement pstmt = null;

    try {
        String sql =
               "SELECT ext_raw_lcl, ext_raw_center, ext_raw_ucl,\n"
             + " spec_lower, spec_target, spec_upper,\n"
             + " spec_limit_enable, spec_target_origin\n"
        	 + "FROM t_ext_samples s, t_ext_samples_calc c, t_ext_samples_calc2 c2\n"
             + "WHERE c.calc2_id = c2.calc2_id AND s.sample_id = c.sample_id\n"
        	 + " AND ch_id = ? AND ckc_id = ? AND c.sample_id = ?\n";

        pstmt = spaceConn.prepareStatement(sql);

        pstmt.setInt(1, chId);
        pstmt.setInt(2, ckcId);
        pstmt.setLong(3, this.lastSampleId);

        ResultSet rset = pstmt.executeQuery();

        if (!rset.next()) {
           return;
        } // if

        // getDouble returns 0.0 for an SQL NULL, so a missing raw limit reads as 0.0.
        double rawLcl    = rset.getDouble("ext_raw_lcl");
        double rawCenter = rset.getDouble("ext_raw_center");
        double rawUcl    = rset.getDouble("ext_raw_ucl");

        // Without the attribute NORMALIZE_MODE no raw limits are stored.
        if (attributes.get(A_NORMALIZE_MODE) == null) {
            return;
        } // if

        short normMode = getNormalizedMode();
        // Only these two modes convert the stored raw limits to spec-normalized values. For
        // NOT_NORMALIZED and NORMALIZED_TO_SPEC the values read from the database are stored
        // unchanged.
        if (normMode == NORMALIZED_TO_CL || normMode == NORMALIZED_TO_TARGET) {
            Double lsl = null;
            Double target = null;
            Double usl = null;
            String specLimitEnable = rset.getString("spec_limit_enable");
            String specTargetOrigin = rset.getString("spec_target_origin");
            // spec_limit_enable is read by position: character 0 enables the upper spec limit and
            // character 1 the lower one. The column must hold at least two characters. A disabled
            // limit stays null for the converter.
            if (specLimitEnable.charAt(1) == 'Y') {
              lsl = new Double(rset.getDouble("spec_lower"));
            } // if
            // The target counts only when its origin is exactly "V"; otherwise it stays null.
            if ("V".equals(specTargetOrigin)) {
              target = new Double(rset.getDouble("spec_target"));
            } // if
            if (specLimitEnable.charAt(0) == 'Y') {
              usl = new Double(rset.getDouble("spec_upper"));
            } // if

            rset.close();

            // When we normalize to target we simply add target as a number
            // to all rawLims before converting them.
            if (normMode == NORMALIZED_TO_TARGET) {
              // Without a target there is no way to undo the offset, so no raw limits are stored.
              if (target == null) {
                return;
              } // if

              // In target mode the stored raw limits are offsets from the target. With target 10.0
              // and rawLcl -2.0, the value passed to the converter is 8.0.
              rawLcl += target;
              rawCenter += target;
              rawUcl += target;
            } // if

            try {
              // The converter receives null for every spec value not enabled above. Conversion
              // fails with IllegalStateException when the present values are not enough, and that
              // case stores nothing.
              NormConverter normConverter = NormalizationMode.getNormToSpecConverter(
                ChartType.MEAN, lsl, target, usl);
              rawLcl = normConverter.getNormalizedValue(rawLcl);
              rawCenter = normConverter.getNormalizedValue(rawCenter);
              rawUcl = normConverter.getNormalizedValue(rawUcl);
            } catch (IllegalStateException e) {
              // The sample is not normalizeable because the spec values do not match the full needs.
              // Simply go back with no Raw Limits then.
              StatCalc.logger.warn("Sample not normalizable to spec, should not happen", e);
              return;
            } // end catch
        } // if
        // These are written straight into the map, so the next getAttribute for any RAW_* name
        // finds them and skips the query. All three are stored together, so one request fills all
        // three.
        attributes.put(A_RAW_LCL, Double.toString(rawLcl));
        attributes.put(A_RAW_CENTER, Double.toString(rawCenter));
        attributes.put(A_RAW_UCL, Double.toString(rawUcl));
    }
    catch (SQLException e) {
      // WRAP
      throw new ExceptionWrapper(e);
    }
    finally {
        if (pstmt != null) {
            try {
                pstmt.close();
            } catch (SQLException e) {
                throw new ExceptionWrapper(e);
            } // end try - catch
        } // if
    } // end finally
  } // calculateLazyAttributesRawLimits


  /**
   * Returns the normalization mode that is used for this context.
   *
   * @return the normalization mode of this context, one of the
   *          literals Context.NORMALIZED_TO_TARGET,  Context.NORMALIZED_TO_SPEC,
   *          Context.NOT_NORMALIZED, Context.NORMALIZED_TO_CL
   */
   public short getNormalizedMode() {
     String normModeStr = attributes.get(A_NORMALIZE_MODE);

     if (normModeStr == null) {
        return NOT_NORMALIZED;
     } // if

     // Short.parseShort throws NumberFormatException when the stored mode is not a decimal short.
     return Short.parseShort(normModeStr);
   } // getNormalizedMode

 /**
  * Set the results for this context. Will erase possible previous values and
  * will set the new values. The procIndKey, procIndValue and procIndErrorText
  * parameters must not be null and all of identical size.
  *
  * @param procIndKeys the keys for the process indexes (do not use the
  *                    MultChartsPiKey class here)
  * @param procIndValue the corrsponding result values
  * @param procIndErrorText the corresponding error text, empty/null if no error
  */
   void setResults(String [] procIndKeys, double [] procIndValue, String [] procIndErrorText)
   {
     // Previous results are discarded first. The key array sets the count, so the value and error
     // arrays must be at least as long.
     processIndexes.clear();
     for (int i=0; i<procIndKeys.length; i++) {
       processIndexes.put(procIndKeys[i], new Result(procIndValue[i], procIndErrorText[i]));
     } // for
   } // end of setResults(String [], double [], String [])

/**
 * Sets the result of a single process index.
 *
 * @param procIndKey process index key (do not use the
 *                    MultChartsPiKey class here, otherwise do not complain about any consequences)
 * @param procIndValue the result value
 */
  public void setResult(String procIndKey, Result procIndValue)
  {
    processIndexes.put(procIndKey, procIndValue);
  } // end of setResult(String, Result)


/**
 * Sets the result of a single process index as value type VALUE_TYPE_NUMBER.
 *
 * @param procIndKey process index key (do not use the
 *                    MultChartsPiKey class here, otherwise do not complain about any consequences)
 * @param procIndValue the result value
 */
  public void setResult(String procIndKey, double procIndValue)
  {
    setResult(procIndKey, new Result(procIndValue));
  } // end of setResult(String, double)


/**
 * Sets the result of a single process index as value type VALUE_TYPE_STRING.
 *
 * @param procIndKey process index key
 * @param procIndValue the result value
 */
  public void setResult(String procIndKey, String procIndValue)
  {
    setResult(procIndKey, new Result(procIndValue));
  } // end of setResult(String, String)

  /**
   * Returns the results of a single process index. The
   * return value does not allow to determine whether the result is valid or not.
   *
   * @param procIndKey process index key (do not use the
   *                    MultChartsPiKey class here, otherwise do not complain about any consequences)
   *
   * @return result of this process index, null if there is no such
   */
  public Result getResult(String procIndKey)
  {
    return processIndexes.get(procIndKey);
  } // end of getResult(String)

/**
 * Returns whether the reported data is compressed.
 *
 * @return true if data is compressed, false otherwise
 */
  @Deprecated
  public boolean isCompressed()
  {
    return compressedSamples;
  }

/**
 * Returns whether result value is valid.
 *
 * @param procIndKey process index key (do not use the
 *                    MultChartsPiKey class here, otherwise do not complain about any consequences)
 * @return whether result value is valid
 */
  public boolean isValid(String procIndKey)
  {
    Result res = processIndexes.get(procIndKey);
    if (res == null) {
      // An unknown key counts as invalid rather than throwing.
      return false;
    } // if

    return res.isValid();
  } // isValid()

  /**
   * @return true if this parameter is an attributive p, np, c or u
   */
  public boolean isAttributive() {
      return isPChart() || isNPChart() || isUChart() || isCChart();
  }

  /**
   * @return true if this parameter is an attributive p
   */
  public boolean isPChart() {
      // The match is exact and case-sensitive; any other unit, or no unit, means this is not a p
      // chart.
      return "@p".equals(getAttribute(A_PARAMETER_UNIT));
  }

  /**
   * @return true if this parameter is an attributive np
   */
  public boolean isNPChart() {
      return "@np".equals(getAttribute(A_PARAMETER_UNIT));
  }

  /**
   * @return true if this parameter is an attributive c
   */
  public boolean isCChart() {
      return "@c".equals(getAttribute(A_PARAMETER_UNIT));
  }

  /**
   * @return true if this parameter is an attributive u
   */
  public boolean isUChart() {
      return "@u".equals(getAttribute(A_PARAMETER_UNIT));
  }

  public Object getReportIdUserData()
  {
      // The context only holds this object and never reads it.
      return reportIdUserData;
  }

  public void setReportIdUserData(Object repUserData)
  {
      this.reportIdUserData = repUserData;
  }

  /**
   * Report id.
   */
  public String getReportId() {
    return attributes.get(A_REPORT_ID);
  }

  /**
   * Database id of a Live Data Set.
   */
  public Integer getLdsId() {
    String s = attributes.get(A_LDS_ID);
    if (s == null) {
        return null;
    } // if
    // new Integer(String) throws NumberFormatException for a non-numeric value. Only an absent
    // attribute yields null.
    return new Integer(s);
  }

  /**
   * Database id of a process flow element.
   */
  public Integer getChId() {
      String s = attributes.get(A_CH_ID);
      if (s == null) {
          return null;
      } // if
      // Throws NumberFormatException when CH_ID is present but not numeric.
      return new Integer(s);
  }

  /**
   * Database id of a key combination.
   */
  public Integer getCkcId() {
      String s = attributes.get(A_CKC_ID);
      if (s == null) {
          return null;
      } // if
      // Throws NumberFormatException when CKC_ID is present but not numeric.
      return new Integer(s);
  }


   /**
   * @return true if this context is a free query execution
   */
  boolean isFreeQuery() {
    // A context counts as a free query exactly when no CH_ID attribute is present, whatever its
    // value would be.
    return !attributes.containsKey(A_CH_ID);
  }

/**
 * Returns whether the reported data is compressed.
 *
 * @return true if data is compressed, false otherwise
 */
  @Deprecated
  public boolean isCompressedSamples()
  {
    return compressedSamples;
  }

  /**
   * The byte stream representing the serialized chart definition.
   *
   * @return the body
   */
  public byte [] getDfdBlob()
  {
    return dfdBlob;
  }

  public String getProcIndStrat()
  {
    return procIndStrat;
  }

  public String getQccWarnFlag() {
      return qccWarnFlag;
    }

  public String getQsEvStrat()
  {
    return qsEvStrat;
  }

  public String getQsREvStrat()
  {
    return qsREvStrat;
  }

  public Connection getQradminConn()
  {
      return qradminConn;
  }

  public Connection getSpaceConn()
  {
      return spaceConn;
  }

  public Connection getSpaceStatConn()
  {
      return spaceStatConn;
  }


  /**
   * Returns the specific configuration parameter.
   *
   * @param key key (name) of the property
   * @return the property
   *
   * @see com.talriro.space.statcalc.StatCalc#getStatCalcProperty
   */
  @Deprecated
  public String getStatCalcProperty(String key)
  {
    getEwmaFactor();

    return StatCalc.getStatCalcProperty(key);
  }

  /**
   * Returns the specific configuration parameter.
   *
   * @param key key (name) of the property
   * @param defaultValue default value to use when called method
   * STatCalc.getStatCalcProperty(key) returns null
   * @return the property
   *
   * @see com.talriro.space.statcalc.StatCalc#getStatCalcProperty
   */
  @Deprecated
  public String getStatCalcProperty(String key, String defaultValue)
  {
    getEwmaFactor();

    return StatCalc.getStatCalcProperty(key,defaultValue);
  }

  /**
   * Returns the whole configuration parameter set.
   *
   * @return a clone of the configuration parameter set
   *
   * @see com.talriro.space.statcalc.StatCalc#getAllCustomStatCalcProperties
   */
  @Deprecated
  public Properties getStatCalcProperties()
  {
    getEwmaFactor();

    return StatCalc.getAllCustomStatCalcProperties();
  }

  /**
   * Set all database connections.
   *
   * @param conn conncetions (spcConn, qradminConn, spacestatConn)
   */
  void setConnections(Connection conn[])
  {
    // The array order is fixed: index 0 is the space connection, 1 the qradmin connection, and 2
    // the space stat connection. At least three elements are required.
    spaceConn = conn[0];
    qradminConn = conn[1];
    spaceStatConn = conn[2];
  }

 /**
   * Gives the used ewma factor multiplied to the estimate for moving value
   * @return the Factor.
   */
public double getEwmaFactor()
{
    return ewmaMvFactor;
}

 /**
   * Used center estimate for moving value.
   * @return the used constant {@link Constants#CENTER_ESTIMATE_MEAN} or {@link Constants#CENTER_ESTIMATE_MEDIAN}.
   *
   * @see Constants#CENTER_ESTIMATE_MEAN
   * @see Constants#CENTER_ESTIMATE_MEDIAN
   */
  public short getEwmaMvCenterEst()
  {
    return ewmaMvCenterEst;
  }

 /**
   * Gives the used fxs model.
   * @return the model id.
   *
   * @see com.talriro.space.statcalc.Constants#FXS_MODEL_STANDARD
   * @see com.talriro.space.statcalc.Constants#FXS_MODEL_UNCERTAINTY
   * @see com.talriro.space.statcalc.Constants#FXS_MODEL_CONFLATE
   */
public short getFxsModel()
{
    return fxsModel;
}

 /**
   * Gives the used alpha for moving average.
   * @return the Alpha.
   */
  public double getMaMvAlpha()
  {
    return maMvAlpha;
  }

 /**
   * Used center estimate for moving average.
   * @return the used constant {@link Constants#CENTER_ESTIMATE_MEAN} or {@link Constants#CENTER_ESTIMATE_MEDIAN}.
   *
   * @see Constants#CENTER_ESTIMATE_MEAN
   * @see Constants#CENTER_ESTIMATE_MEDIAN
   */
  public short getMaMvCenterEst()
  {
    return maMvCenterEst;
  }

 /**
   * Gives the window size for moving average.
   * @return the window size.
   */
  public short getMaWindow()
  {
    return maWindow;
  }

 /**
  * The percent for both sides to be trimmed from the data to calc the moving average limits.
  * If the value is 0.0 a normal moving median will be calculated.
  *
  * @return maTrimPrct  The percentage for both sides to be trimmed from the
  *                       data set to calculate the moving average limits.
  */
  public double getMaTrimPct()
  {
    return maTrimPct;
  }

 /**
   * Gives the Moving average will use moving median to calculate its limits.
   * @return {@link #maTrimPct} == 0.0.
   */
  public boolean isMovingMedianConfigured()
  {
    // This is an exact comparison, so only a trim percentage of exactly 0.0 selects the moving
    // median.
    return getMaTrimPct() == 0.0;
  }

 /**
   * Gives the used alpha for moving Sigma chart.
   * @return  Moving Sigma alpha
   */
  public double getMsMvAlpha()
  {
    return msMvAlpha;
  }

 /**
   * Gives the window size for moving Sigma chart.
   * @return the window size.
   */
  public short getMsMvWindow()
  {
    return msMvWindow;
  }

 /**
   * Gives the Chart type for moving Sigma.
   * @return Chart type, any of the MS_CHART_TYPE_* values
   *
   */
  public short getMsChartType()
  {
    return msChartType;
  }

 /**
   * Returns limits of the former point.
   * @return the result.
   */
  public CalcLimitsResult getOldLimits()
  {
    return oldLimits;
  }

 /**
   * Returns the current calculated limits result.
   * @return the result.
   */
  public CalcLimitsResult getNewLimits()
  {
    return newLimits;
  }

 /**
  * Gives the used ewma alpha multiplied to the estimate for moving value
  * @return the alpha.
  */
  public double getEwmaMvAlpha()
  {
    return ewmaMvAlpha;
  }


  /**
     * Dumps the attributes out to the custom StatCalc logger.
     */
    public void dumpAttributes() {
        dumpAttributes(StatCalc.logger);
    }


  /**
   * Dumps the attributes out to the logger.
   * @param logger The logger on which the dump should be written.
   */
public void dumpAttributes(Logger logger) {
    TreeSet<String> ts = new TreeSet<String>(attributes.keySet());
    Iterator<String> keys = ts.iterator();
    // Keys are listed in sorted order. The dump is built only when debug logging is enabled.
    if (logger.isDebugEnabled()) {
      // Use StringBuffer for performance reasons, i must expect large contexts.
      StringBuffer dbgBuf = new StringBuffer();
      dbgBuf.append("\nAttributes dump begin");
      while (keys.hasNext()) {
        String key = keys.next();
        String value = attributes.get(key);
        dbgBuf.append("\n  key = '" + key + "', value = '" + value + "'");
      } // while
      dbgBuf.append("\nAttributes dump end");
      logger.debug(dbgBuf.toString());
    } // if
  } // dumpAttributes


  // -----------------------------------------------------------------------------
  // EWMA R
  // -----------------------------------------------------------------------------
  public short getEwmaRCenterEst() {
      return ewmaRCenterEst;
  }

  public double getEwmaRFactor() {
      return ewmaRFactor;
  }

  public double getEwmaRK() {
      return ewmaRK;
  }

  // -----------------------------------------------------------------------------
  // EWMA S
  // -----------------------------------------------------------------------------
  public short getEwmaSCenterEst() {
      return ewmaSCenterEst;
  }

  public double getEwmaSFactor() {
      return ewmaSFactor;
  }

  public double getEwmaSK() {
      return ewmaSK;
  }

  // -----------------------------------------------------------------------------
  // EWMA Mean
  // -----------------------------------------------------------------------------

  public double getEwmaMvLclOffset() {
      return ewmaMvLclOffset;
  }

  public double getEwmaMvUclOffset() {
      return ewmaMvUclOffset;
  }

  // -----------------------------------------------------------------------------
  // MA Mean
  // -----------------------------------------------------------------------------
  public double getMaMvLclOffset() {
      return maMvLclOffset;
  }

  public double getMaMvUclOffset() {
      return maMvUclOffset;
  }

  // -----------------------------------------------------------------------------
  // Mean Value
  // -----------------------------------------------------------------------------

  public double getMvLclOffset() {
      return mvLclOffset;
  }

  public double getMvUclOffset() {
      return mvUclOffset;
  }

  /**
   * @return is the engineering limit at the given index used fo chart creation
   */
  public boolean isEngLimitAt(short index) {
     // Valid indexes are 0 to 34. Anything else throws ArrayIndexOutOfBoundsException.
     return engLimit[index];
  }

/**
 * Returns the attribute value of a customer field.
 *
 * @param cfName customer field name
 *
 * @return the attribute value of a customer field, may be null
 *
 */
public String getCustomerFieldValue(String cfName) {
  Integer ch_id = getChId();

  short cfType = 0;
  // A CH_ID of zero or more selects the channel customer field type. An absent or negative CH_ID
  // selects the free query type.
  if (ch_id != null && ch_id.intValue() >= 0) {
    // customer field of a channel
    cfType = 1;
  } else {
    // customer field of a free query
    cfType = 101;
  } // end if - else

  String s = CustomerFieldInfo.getCustomerFieldValue(cfType, cfName, this);
  // When the first lookup finds nothing, the chart customer field type is tried. Its result may
  // still be null.
  if (s == null) {
     // fall back to the chart customer field
     s = CustomerFieldInfo.getCustomerFieldValue((short) 100, cfName, this);
  } // if

  return s;
} // getCustomerFieldValue

public boolean isTotalOrSubTotalParameter() {
  // PARAMETER_NAME is not lazy, so this is a plain lookup and null when absent.
  String parameterName = getAttribute(Context.A_PARAMETER_NAME);
  if (Context.PARAM_NAME_TOTAL.equals(parameterName) || Context.PARAM_NAME_SUBTOTAL.equals(parameterName)) {
    return true;
  } else {
    return false;
  } // end if
} // end isTotalOrSubTotalParameter

public void setFirstAndLastSampleDate(Date first, Date last){
  // Both dates are required; when either is null, neither attribute is set.
  if ((first != null) && (last != null)) {
    // Dates are stored as whole seconds since the epoch. For example, 1234567 ms becomes "1234".
    // Integer division truncates toward zero.
    long lFirst = first.getTime() / 1000;
    setAttribute(A_FIRST_DATE, Long.toString(lFirst));
    long lLast = last.getTime() / 1000;
    setAttribute(A_LAST_DATE, Long.toString(lLast));
    return;
  } else {
    throw new IllegalArgumentException("null parameter is not allowed");
  } // end if
} // setFirstAndLastSampleDate()

/**
 * Helper method to prepare an int with a maximum of two digits for inclusion in
 * a String.
 *
 * This int will always be present using exactly two digits. Leading zeros will
 * be added if necessary.
 *
 * @param prefix the prefix, null is treated as empty string
 * @param x the number to append as two digits, must be between 0..99
 * @return string representation of number
 */
public static String appendAsTwoDigits(String prefix, int x) {

  if (prefix == null) {
    prefix = "";
  } // if

  // Only values that fit two digits are accepted. For example, prefix "QU_CUSTOM_" and 5 give
  // "QU_CUSTOM_05".
  if (x < 0 || x > 99) {
    throw new IllegalArgumentException("parameter must be in interval 0..99, it is " + x);
  } // if
  return prefix + twoDigits.format(x);
} // appendAsTwoDigits


  /**
   * Zero means the last sample is unknown and disables the raw limit attributes.
   */
  void setLastSampleId(long theLastSampleId) {
      this.lastSampleId = theLastSampleId;
  } // setLastSampleId


public ProcIndCalculationPhase getProcIndexCalculationPhase()
  {
    return calcPhase;
  }

  void setProcIndexCalculationPhase(ProcIndCalculationPhase phase)
  {
    // The phase is stored without checks, so callers must set the phases in their order.
    calcPhase = phase;
  }


  /**
   * Adds external indexes (these must have been configured as external in stat_calc.properties)
   * so it is possible to calculate external process indexes during execution
   * of the report hook.
   */
  public void addExternalIndexesToCalculation(int[] externalIndexes)
  {
    for (int i = 0; i < externalIndexes.length; ++i)
    {
      // Each index must map to a configured external key. The first unmapped index throws, and
      // indexes earlier in the same array stay registered.
      String mappedProcIndKey = StatCalc.getExternalProcIndKeyMapped(Integer.toString(externalIndexes[i]));

      if (mappedProcIndKey == null) {
          throw new IllegalArgumentException("process index " + externalIndexes[i] +
        		  " must be configured as external in stat_calc.properties");
      }

      // The raw index number is stored, not the mapped key. The set drops duplicates.
      extProcIndKeysOfReportHooks.add(Integer.toString(externalIndexes[i]));
    }
  }

  List<String> getExternalProcessIndexes()
  {
      // The returned list is a copy, so changing it does not affect the registered set. Its order
      // follows HashSet iteration and is not defined.
      return new Vector<String>(extProcIndKeysOfReportHooks);
  }

  /**
   * Add a cachable result value. Cachable results are independent from
   * any row and report definition (most general example is LCL for classical chart types).
   * Hence their value must not be recalculated when they are used in report.
   *
   * @param procIndKey aps process index key
   * @param r result
   */
  void addCachedResult(String procIndKey, Result r)
  {
   // This cache is separate from processIndexes, and setResults does not clear it. An entry stays
   // until overwritten under the same key.
   results.put(procIndKey, r);
  }

  /**
   * Returns cached result value that has previously been calculated.
   *
   * @return result that has already been calculated; can be null if it was not already calculated at this point
   */
  Result getCachedResult(String procIndKey)
  {
   // Returns null for a key not cached yet.
   return results.get(procIndKey);
  }



} // end of Context class
