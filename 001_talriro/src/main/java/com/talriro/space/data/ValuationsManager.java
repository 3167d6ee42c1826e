package com.talriro.space.data;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.space.common.ValuationConstants;
import com.talriro.space.core.SpaceProperties;
import com.talriro.space.navigator.ValuationProperties;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;
import com.talriro.utility.nr.NrException;
import com.talriro.utility.nr.NrLib;

import java.text.NumberFormat;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Manager class of the valuations of the valuation navigator.<br> <br>
 * 
 *
 */
public class ValuationsManager {
  private static Logger log4j = Logger.getLogger(ValuationsManager.class);

  /** |String YES = "yes". */
  public static final String YES = "yes";

  /** |String NO = "no". */
  public static final String NO = "no";

  /**
   * This is read once when the class loads. Every subclass's null-parameter default uses this same
   * object.
   */
  private static ValuationProperties valuationProperties = SpaceProperties.getValuationProperties();

  /**
   * Get the AbstractValuation implementation for the given constants-object. The class has to have
   * an empty constructor.
   * 
   * @param valConst The constants-object to use as base.
   * 
   * @return The AbstractValuation implementation if the corresponding class could be found, null
   *         otherwise.
   */
  public final static AbstractValuation getClass(final ValuationConstants valConst) {
    String className = valConst.getClassName();
    try {
      // The class name comes from the constants object, and newInstance needs a public no-argument
      // constructor. Abstract bases, and classes whose only constructor takes a ValuationConstants
      // (ValuationRun, ValuationRegTrend, ValuationNofMinZoneAorB), cannot be created here. A
      // class that is not an AbstractValuation fails the cast below. Every such case ends in the
      // catch.
      Class<?> cl = Class.forName(className);
      AbstractValuation av = (AbstractValuation) cl.newInstance();
      // The base setParameters does nothing. Subclasses that override it treat null as "read the
      // default string from valuationProperties". The instance returned here therefore carries the
      // configured defaults, and the field initialisers survive only at positions that string does
      // not set or that fail to parse.
      av.setParameters(null); // -> Set default parameters
      return av;
    } catch (Exception e) {
      // Any failure is logged at warn level with an empty message, and null is returned, so every
      // caller must check for null.
      getLogger().warn("", e); //$NON-NLS-1$
      return null;
    }
  }

  /**
   * Get the AbstractValuation implementation for the given constants-object. The class has to have
   * an empty constructor.
   * 
   * @param valConst The constants-object to use as base.
   * @param pNr order number
   * @param pCommentFlag Comment Request required.
   * @param pSendChart Attach SPC Chart
   * @param pMailAdr TargetIds, to whom action requests for this valuation are sent.
   * @param pParam valuation parameters. !! Depends on return type
   * @param pCreated Date the valuation is created
   * @param pUpdated Date the valuation is updated
   * @param pUpdatedBy User who updated that valuation
   * @param pEvents valuation events used by Online Viewer (get from DB)
   * 
   * @return the AbstractValuation implementation if the corresponding class could be found, null
   *         otherwise.
   */
  public final static AbstractValuation getClass(final ValuationConstants valConst, short pNr,
      boolean pCommentFlag, boolean pSendChart, String pMailAdr, String pParam, Date pCreated,
      Date pUpdated, String pUpdatedBy, List<DataValuationEvent> pEvents) {

    AbstractValuation tmpValuation = getClass(valConst);
    if (tmpValuation != null) {
      tmpValuation.setNr(pNr);
      tmpValuation.setCommentRequest(pCommentFlag);
      tmpValuation.setSendChart(pSendChart);
      tmpValuation.setMailAddress(pMailAdr);
      // This runs after the defaults from getClass(valConst) are in place. A null pParam reloads
      // the defaults. A short or partly invalid string overrides only the positions it carries,
      // and those values must parse.
      tmpValuation.setParameters(pParam);
      tmpValuation.setCreated(pCreated);
      tmpValuation.setUpdated(pUpdated);
      tmpValuation.setUpdatedBy(pUpdatedBy);
      tmpValuation.setEventList(pEvents);
    }
    return tmpValuation;
  }

  /**
   * Get the AbstractValuation implementation for the given valuation id. The class has to have an
   * empty constructor.
   * 
   * @param id The id of the valuation.
   * @param pNr order number
   * @param pCommentFlag Comment Request required.
   * @param pSendChart Attach SPC Chart
   * @param pMailAdr TargetIds, to whom action requests for this valuation are sent.
   * @param pParam valuation parameters. !! Depends on return type
   * @param pCreated Date the valuation is created
   * @param pUpdated Date the valuation is updated
   * @param pUpdatedBy User who updated that valuation
   * @param pEvents valuation events used by Online Viewer (get from DB)
   * 
   * @return The AbstractValuation implementation if the valuation id is known, null otherwise.
   */
  public final static AbstractValuation getClass(final int id, short pNr, boolean pCommentFlag,
      boolean pSendChart, String pMailAdr, String pParam, Date pCreated, Date pUpdated,
      String pUpdatedBy, List<DataValuationEvent> pEvents) {

    List<ValuationConstants> allValConsts = ValuationConstants.getAllConstants();
    if (allValConsts != null) {
      ValuationConstants valConst = null;
      for (int i = 0; i < allValConsts.size(); i++) {
        valConst = allValConsts.get(i);
        // The first constant with a matching id wins. Null is returned both for an unknown id and
        // for a known id whose class cannot be created.
        if (id == valConst.getId()) {
          return getClass(valConst, pNr, pCommentFlag, pSendChart, pMailAdr, pParam, pCreated,
              pUpdated, pUpdatedBy, pEvents);
        }
      }
    }
    return null;
  }

  /**
   * Get CamVector of all valuations.
   * 
   * @return CamVector of all valuations
   */
  public static CamVector<AbstractValuation> getAllValuations() {
    CamVector<ValuationConstants> allValConsts = ValuationConstants.getAllConstants();
    CamVector<AbstractValuation> allVals =
        new CamVector<AbstractValuation>(allValConsts != null ? allValConsts.size() : 0);

    for (int i = 0; allValConsts != null && i < allValConsts.size(); i++) {
      // The result of getClass is added as is, including null when the class cannot be created.
      // The result therefore has the same size and order as the constants list.
      allVals.addElement(getClass(allValConsts.elementAt(i)));
    }

    return allVals;
  }


  /**
   * Base class for valuations. Implementation of {@link ValuationDescription}.
   * 
   *
   */
  public static abstract class AbstractValuation implements ValuationDescription {
    private ValuationConstants valConst; // reference to relevant ValuationConstants-object
    /**
     * This starts as an empty list, but setEventList may replace it with null, and clone copes
     * with either.
     */
    private List<DataValuationEvent> eventList = new CamVector<DataValuationEvent>(); // list of valuation events
    private boolean commentRequest = false; // comment required for action requests

    private boolean sendChart = true; // chart should be attached to action request

    /**
     * This defaults to "", and equals also copes with null. setMailAddress
     * stores whatever it is given.
     */
    private String targetIds = ""; // space seperated list of targetIds
    private String targetNames = ""; // space seperated list of targetNames
    private Date updated;
    private Date created;
    private String updatedBy;
    private short nr;  // order number

    /**
     * Create AbstractValuation object for the given constants-object.
     * 
     * @param val as only param.
     */
    public AbstractValuation(ValuationConstants val) {
      // The constants object is fixed here. getId, getName and getDescription all delegate to it.
      this.valConst = val;
    }

    /**
     * Clone current AbstractValuation object.
     * 
     * @return cloned object or null
     */
    public AbstractValuation clone() {
      AbstractValuation av;
      try {
        // Object.clone copies all fields shallowly, including the subclass parameter fields. Those
        // are Integer, Double or String, which are immutable, so sharing them is harmless. Only
        // the event list and the two dates need fresh copies.
        av = (AbstractValuation) super.clone();
        CamVector<DataValuationEvent> copyEvents =
            new CamVector<DataValuationEvent>(eventList != null ? eventList.size() : 0);
        DataValuationEvent ev = null;
        for (int i = 0; eventList != null && i < eventList.size(); i++) {
          ev = eventList.get(i);
          copyEvents.addElement((DataValuationEvent) ev.clone());
        }
        // The copy always gets a new list. A null event list in the original becomes an empty list
        // in the clone, so getEventList on the two objects can differ in null-ness.
        av.eventList = copyEvents;
        av.updated = this.updated != null ? (Date) this.updated.clone() : null;
        av.created = this.created != null ? (Date) this.created.clone() : null;
      } catch (CloneNotSupportedException e) {
        // A CloneNotSupportedException from this object or from an event makes the whole clone
        // return null rather than a partial copy, so callers must check for null.
        getLogger().debug("Unable to clone DataValuationEvent or Date object", e); //$NON-NLS-1$
        return null;
      }
      return av;
    }

    /**
     * Get constants object of the valuation. !! Preferred
     * 
     * @return The constants object.
     */
    public ValuationConstants getConst() {
      return valConst;
    }

    /**
     * Get id of the valuation.
     * 
     * @return The valuation id.
     */
    public int getId() {
      return valConst.getId();
    }

    /**
     * Get name-string of the valuation.
     * 
     * @param chartSetup chart setup configuration may change the meaning abbreviations. If null
     *        return the default name for given chart type.
     * 
     * @return The name.
     */
    public String getName(SpcChartSetup chartSetup) {
      return valConst.getName(chartSetup);
    }

    
    /** 
     * Get name-string of the valuation.
     * 
     * @return The name.
     */
    public String getName() {
      return getName(null);
    }

    /**
     * Get detailed description of the valuation. !! preferred.
     * 
     * @return The description.
     */
    public String getDescription() {
      return valConst.getDescr();
    }

    /**
     * Get mail-address where action requests on the valuation are sent to.
     * 
     * @return mail address
     */
    public String getMailAddress() {
      // This returns the same space-separated target id string that setMailAddress stores.
      return targetIds;
    }

    /**
     * Set mail-address where action requests on the valuation are sent to.
     * 
     * @param ids space-sprated string containing targetIds.
     */
    public void setMailAddress(String ids) {
      targetIds = ids;
    }

    /**
     * Get target names associated with this valuation.
     * 
     * @return targetNames
     */
    public String getTargetNames() {
      return targetNames;
    }

    /**
     * Set target names associated with this valuation.
     * 
     * @param names
     */
    public void setTargetNames(String names) {
      targetNames = names;
    }

    /**
     * Return whether a comment is required for any action requests.
     * 
     * @return True, if comment is required.
     */
    public boolean isCommentRequest() {
      return commentRequest;
    }

    /**
     * Return whether spc chart should be attached to action request.
     * 
     * @return True, if chart should be attached
     */
    public boolean isSendChart() {
      return sendChart;
    }

    /**
     * Set whether a comment is required for any action requests.
     * 
     * @param pValue Value to set.
     */
    public void setCommentRequest(boolean pValue) {
      commentRequest = pValue;
    }

    /**
     * Set whether chart should be attached.
     * 
     * @param pValue value to set.
     */
    public void setSendChart(boolean pValue) {
      sendChart = pValue;
    }

    /**
     * Set the parameters of the valuation.
     * 
     * @param param The parameter string of the valuation.
     * @see #getParameterString()
     */
    public void setParameters(String param) {
    	
    }

      
    /**
     * Get String representing parameters of valuation. (equivalent to {@link #getParametersForServer()}.
     * 
     * @return parameter string
     */
    public String getParameterString() {
      // By default this equals the server string. ValuationRegTrend overrides it to show alpha
      // instead of the t-value.
      return getParametersForServer();
    }

    /**
     * Get the parameters of the valuation as String.
     * 
     * @return The parameter string of the valuation.
     * @see #getParameter(int)
     */
    public String getParametersForServer() {
      // Values are joined with ';', in the format setValuationParameters splits again. For
      // example, ValuationRun defaults give "8;yes;no", and a valuation with no parameters gives
      // "". A STRING value containing ';' would be split into extra tokens when read back.
      StringBuffer retval = new StringBuffer(""); //$NON-NLS-1$
      for (int i = 0; i < getParameterNum(); i++) {
        if (i > 0) {
          retval.append(";"); //$NON-NLS-1$
        }
        retval.append(getParameter(i));
      }
      return retval.toString();
    }

    
    /////////////////////////////////////////////////////////////////////////////
    /**
     * Get the number of parameters of the valuation.
     * 
     * @return The number of parameters of the valuation.
     * @see #getParameter(int)
     */
    public int getParameterNum() {
      // A count of 0 means the server string is empty and equals and hashCode use only the base
      // fields. Each subclass count must match its paramTypes length and the indices its
      // getParameter handles.
      return 0;
    }

    /**
     * Get a parameter name of the valuation.
     * 
     * @param pIndex The index of the parameter. Starting with 0 up to <code>
     *          {@link #getParameterNum()}-1
     *          </code>.
     * @return The name if the parameter.
     */
    public String getParameterName(int pIndex) {
      return ""; //$NON-NLS-1$
    }

    
    /**
     * Get a parameter of the valuation.
     * 
     * @param pIndex The index of the parameter. Starting with 0 up to <code>
     *          {@link #getParameterNum()}-1
     *          </code>.
     * @return The value of the parameter.
     */
    public Object getParameter(int pIndex) {
      return ""; //$NON-NLS-1$
    }

    /**
     * @see ValuationDescription#setParameter(int, java.lang.Object)
     */
    public void setParameter(int pIndex, Object pValue) {
    	
    }
    /////////////////////////////////////////////////////////////////////////////

    /**
     * Get eventList used by Online Viewer as source of valuation events.
     * @return eventList of DataValuationEvent or null
     */
    public List<DataValuationEvent> getEventList() {
      return eventList;
    }

    /**
     * Set eventList with new list.
     * @param pEventList new list of DataValuationEvent objects
     */
    public void setEventList(List<DataValuationEvent> pEventList) {
      // The list is stored as given, not copied, so later changes by the caller show through.
      this.eventList = pEventList;
    }

    /**
     * Set the timestamp when this valuation got updated.
     * @param pUpdated date of update
     */
    public void setUpdated(Date pUpdated) {
      this.updated = pUpdated;
    }

    /**
     * Get the timestamp when this valuation got updated.
     * @return date of update
     */
    public Date getUpdated() {
      return updated;
    }

    /**
     * Set the timestamp when this valuation got created.
     * @param pCreated date of creation
     */
    public void setCreated(Date pCreated) {
      this.created = pCreated;
    }

    /**
     * Get the timestamp when this valuation got created.
     * @return date of creation
     */
    public Date getCreated() {
      return created;
    }

    /**
     * Set person who updated valuation.
     * @param pUpdatedBy loginId
     */
    public void setUpdatedBy(String pUpdatedBy) {
      this.updatedBy = pUpdatedBy;
    }

    /**
     * Get person who updated valuation.
     * @return loginId
     */
    public String getUpdatedBy() {
      return updatedBy;
    }

    /**
     * Set the nr.
     * @param pNr order index
     */
    public void setNr(short pNr) {
      this.nr = pNr;
    }

    /**
     * Get the nr.
     */
    public short getNr() {
      return nr;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @SuppressWarnings("unchecked")
    public boolean equals(Object obj) {
      // null & class check
      if (obj == null) {
        return false;
      } else if (!obj.getClass().equals(this.getClass())) {
        // Classes must match exactly, not by instanceof. Two different subclasses are never equal,
        // even for the same constants object.
        return false;
      }

      // Check parameters:
      AbstractValuation absVal = (AbstractValuation) obj;

      // targetIds ?
      if (valConst.equals(absVal.valConst) && commentRequest == absVal.commentRequest
          && sendChart == absVal.sendChart
          && (targetIds == null ? absVal.targetIds == null : targetIds.equals(absVal.targetIds))) {

        // check values:
        Object val = null;
        Object valObj = null;
        // Parameters are compared by index up to getParameterNum(). The fields nr, created,
        // updated, updatedBy, targetNames and the event list take no part, so valuations that
        // differ only in those are equal.
        for (int i = 0; i < this.getParameterNum(); i++) {
          val = getParameter(i);
          valObj = absVal.getParameter(i);
          if (val != null && valObj != null) {
            if (!val.equals(valObj)) {
              return false;
            }
          } else if (val == null ^ valObj == null) {
            return false;
          }
        }
      } else {
        return false;
      }

      // All tests passed, equal
      return true;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
      // This uses the same fields and parameters as equals, so equal valuations hash alike. Any
      // field added to equals must be added here too.
      final int prime = 31;
      int result = 1;
      // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
      result = prime * result + ((commentRequest) ? 1231 : 1237);
      result = prime * result + ((sendChart) ? 1231 : 1237);
      result = prime * result + ((targetIds == null) ? 0 : targetIds.hashCode());
      result = prime * result + ((valConst == null) ? 0 : valConst.hashCode());
      Object o = null;
      // The parameter hash depends on order. The same values at different indices give different
      // results.
      for (int i = 0; i < this.getParameterNum(); i++) {
        o = getParameter(i);
        result = prime * result + ((o == null) ? 0 : o.hashCode());
      }

      return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
      // This keeps the identity-based form of Object.toString and shows no parameters, since
      // equals and hashCode are overridden. Use getName for display text.
      return getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this)); //$NON-NLS-1$
    }

    /**
     * Set parameter with given param string on the following schema: <br>
     * Cut param into token-Array seperated by ';'-char. <br>
     * Try to parse given argument related to given type (list-entry of pParamTypes). <br>
     * Ignore if parsing fails.
     * 
     * @param paramStr param string
     * @param paramTypes array with same size as valuation parameter list.
     */
    void setValuationParameters(String paramStr, ValuationParamType... paramTypes) {
      // Null leaves every parameter unchanged. The concrete subclasses swap a null argument for
      // their property string before it gets here.
      if (paramStr == null) {
        return;
      }
      // String.split drops trailing empty tokens, so "5;3;;" yields only two tokens and the later
      // positions keep their current values. An empty token in the middle, as in "5;;x", still
      // reaches its position as an empty string. There it fails to parse for INT and DOUBLE, is
      // skipped for YESNO, and is stored as "" for STRING.
      String[] paramArr = paramStr.split(";"); //$NON-NLS-1$

      int paramNum = paramTypes.length;

      // * Cut param string (<*>;<*>;<*>) ...
      // (or just <*>;<*>;... up to the length of possible parameters per valuation)
      // * Try to set value of parameter to the right ValuationParamType
      // * Ignore if parsing fails
      Integer intVal = null;
      Double doubleVal = null;
      String yesNoVal = null;
      // Tokens are applied in index order, and only up to the shorter of paramTypes and the token
      // list. Extra tokens are ignored and missing ones leave the current value in place. The
      // order matters because several setters check an earlier parameter: m against n, and steps
      // against n. In ValuationRepeatedViol, "5;4" first sets n = 5, so m = 4 then passes the m <=
      // n check. With the default n = 2 still in place, m = 4 would have been rejected.
      for (int i = 0; i < paramNum && i < paramArr.length; i++) {
        switch (paramTypes[i]) {
          case INT:
            try {
              // The token is trimmed before parsing. Unparsable text is logged at debug level
              // only, and the parameter keeps its value. A parsed value can still be rejected,
              // silently, by the subclass range check.
              intVal = new Integer(paramArr[i].trim());
              setParameter(i, intVal);
            } catch (NumberFormatException e) {
              // ignore
              getLogger().debug("Invalid argument of setParameters() !", e); //$NON-NLS-1$
            }
            break;
          case DOUBLE:
            try {
              // This follows the same rule as INT: trimmed, logged at debug level on failure,
              // value kept.
              doubleVal = new Double(paramArr[i].trim());
              setParameter(i, doubleVal);
            } catch (NumberFormatException e) {
              // ignore
              getLogger().debug("Invalid argument of setParameters() !", e); //$NON-NLS-1$
            }
            break;
          case STRING:
            // STRING tokens are not trimmed, unlike INT, DOUBLE and YESNO. " M" therefore does not
            // match "M" in the N-of-M setters, and a list keeps its spaces.
            setParameter(i, paramArr[i]);
            break;
          case YESNO:
            // Only the exact lowercase "yes" or "no" is passed on. Any other text is skipped
            // without a log entry, and the parameter keeps its value.
            yesNoVal = paramArr[i].trim();
            if (YES.equals(yesNoVal)) {
              setParameter(i, YES);
            }
            if (NO.equals(yesNoVal)) {
              setParameter(i, NO);
            }
            break;
          default:
        }
      }
    }
  }


  //========================================================================
  //  Concrete implementation of valuations:
  //========================================================================

  /**
   * Valuation implementation of ValuationConstants#C_RAW_UCL.
   * 
   *
   */
  public static class ValuationRawUcl extends AbstractValuation {
    /**
     * Default constructor of ValuationRawUcl.
     */
    public ValuationRawUcl() {
      super(ValuationConstants.C_RAW_UCL);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_RAW_LCL.
   * 
   *
   */
  public static class ValuationRawLcl extends AbstractValuation {
    /**
     * Default constructor of ValuationRawLcl.
     */
    public ValuationRawLcl() {
      super(ValuationConstants.C_RAW_LCL);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_RAW_USL.
   * 
   *
   */
  public static class ValuationRawUsl extends AbstractValuation {
    /**
     * Default constructor of ValuationRawUsl.
     */
    public ValuationRawUsl() {
      super(ValuationConstants.C_RAW_USL);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_RAW_LSL.
   * 
   *
   */
  public static class ValuationRawLsl extends AbstractValuation {
    /**
     * Default constructor of ValuationRawLsl.
     */
    public ValuationRawLsl() {
      super(ValuationConstants.C_RAW_LSL);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_RANGE_UCL.
   * 
   *
   */
  public static class ValuationRangeUcl extends AbstractValuation {
    /**
     * Default constructor of ValuationRangeUcl.
     */
    public ValuationRangeUcl() {
      super(ValuationConstants.C_RANGE_UCL);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_RANGE_LCL.
   * 
   *
   */
  public static class ValuationRangeLcl extends AbstractValuation {
    /**
     * Default constructor of ValuationRangeLcl.
     */
    public ValuationRangeLcl() {
      super(ValuationConstants.C_RANGE_LCL);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_EWMA_MV_UCL.
   * 
   *
   */
  public static class ValuationEwmaMvUcl extends AbstractValuation {
    /**
     * Default constructor of ValuationEwmaMvUcl.
     */
    public ValuationEwmaMvUcl() {
      super(ValuationConstants.C_EWMA_MV_UCL);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_EWMA_MV_LCL.
   * 
   *
   */
  public static class ValuationEwmaMvLcl extends AbstractValuation {
    /**
     * Default constructor of ValuationEwmaMvLcl.
     */
    public ValuationEwmaMvLcl() {
      super(ValuationConstants.C_EWMA_MV_LCL);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_EWMA_S_UCL.
   * 
   *
   */
  public static class ValuationEwmaSUcl extends AbstractValuation {
    /**
     * Default constructor of ValuationEwmaSUcl.
     */
    public ValuationEwmaSUcl() {
      super(ValuationConstants.C_EWMA_S_UCL);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_EWMA_S_LCL.
   * 
   *
   */
  public static class ValuationEwmaSLcl extends AbstractValuation {
    /**
     * Default constructor of ValuationEwmaSLcl.
     */
    public ValuationEwmaSLcl() {
      super(ValuationConstants.C_EWMA_S_LCL);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_EWMA_R_UCL.
   * 
   *
   */
  public static class ValuationEwmaRUcl extends AbstractValuation {
    /**
     * Default constructor of ValuationEwmaRUcl.
     */
    public ValuationEwmaRUcl() {
      super(ValuationConstants.C_EWMA_R_UCL);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_EWMA_R_LCL.
   * 
   *
   */
  public static class ValuationEwmaRLcl extends AbstractValuation {
    /**
     * Default constructor of ValuationEwmaRLcl.
     */
    public ValuationEwmaRLcl() {
      super(ValuationConstants.C_EWMA_R_LCL);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_SIGMA_UCL.
   * 
   *
   */
  public static class ValuationSigmaUcl extends AbstractValuation {
    /**
     * Default constructor of ValuationSigmaUcl.
     */
    public ValuationSigmaUcl() {
      super(ValuationConstants.C_SIGMA_UCL);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_SIGMA_LCL.
   * 
   *
   */
  public static class ValuationSigmaLcl extends AbstractValuation {
    /**
     * Default constructor of ValuationSigmaLcl.
     */
    public ValuationSigmaLcl() {
      super(ValuationConstants.C_SIGMA_LCL);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_MS_UCL.
   * 
   *
   */
  public static class ValuationMSUcl extends AbstractValuation {
    /**
     * Default constructor of ValuationMSUcl.
     */
    public ValuationMSUcl() {
      super(ValuationConstants.C_MS_UCL);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_MS_LCL.
   * 
   *
   */
  public static class ValuationMSLcl extends AbstractValuation {
    /**
     * Default constructor of ValuationMSLcl.
     */
    public ValuationMSLcl() {
      super(ValuationConstants.C_MS_LCL);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_MA_MV_UCL.
   * 
   *
   */
  public static class ValuationMaMvUcl extends AbstractValuation {
    /**
     * Default constructor of ValuationMaMvUcl.
     */
    public ValuationMaMvUcl() {
      super(ValuationConstants.C_MA_MV_UCL);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_MA_MV_LCL.
   * 
   *
   */
  public static class ValuationMaMvLcl extends AbstractValuation {
    /**
     * Default constructor of ValuationMaMvLcl.
     */
    public ValuationMaMvLcl() {
      super(ValuationConstants.C_MA_MV_LCL);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_MV_UCL.
   * 
   *
   */
  public static class ValuationMvUcl extends AbstractValuation {
    /**
     * Default constructor of ValuationMvUcl.
     */
    public ValuationMvUcl() {
      super(ValuationConstants.C_MV_UCL);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_MV_LCL.
   * 
   *
   */
  public static class ValuationMvLcl extends AbstractValuation {
    /**
     * Default constructor of ValuationMvLcl.
     */
    public ValuationMvLcl() {
      super(ValuationConstants.C_MV_LCL);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_MV_USL.
   * 
   *
   */
  public static class ValuationMvUsl extends AbstractValuation {
    /**
     * Default constructor of ValuationMvUsl.
     */
    public ValuationMvUsl() {
      super(ValuationConstants.C_MV_USL);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_MV_LSL.
   * 
   *
   */
  public static class ValuationMvLsl extends AbstractValuation {
    /**
     * Default constructor of ValuationMvLsl.
     */
    public ValuationMvLsl() {
      super(ValuationConstants.C_MV_LSL);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_REPEAT_VIOL1.
   * 
   *
   */
  public static class ValuationRepeatedViol1 extends ValuationRepeatedViol {
    /**
     * Default constructor of ValuationRepeatedViol1.
     */
    public ValuationRepeatedViol1() {
      super(ValuationConstants.C_REPEAT_VIOL1);
    }

    /**
     * Constructor of ValuationRepeatedViol1 with explicit parameter string.
     * @param param Parameter string of the valuation.
     */
    public ValuationRepeatedViol1(String param) {
      // this() sets the constants object, then the string is applied over the field defaults. A
      // null string loads the configured default instead.
      this();
      setParameters(param);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      // A null argument is replaced by this valuation's property string. A non-null string
      // replaces only the positions it carries.
      super.setParameters(param == null ? valuationProperties
          .getValuationRepeatedViol1Property() : param);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_REPEAT_VIOL2.
   * 
   *
   */
  public static class ValuationRepeatedViol2 extends ValuationRepeatedViol {
    /**
     * Default constructor of ValuationRepeatedViol2.
     */
    public ValuationRepeatedViol2() {
      super(ValuationConstants.C_REPEAT_VIOL2);
    }

    /**
     * Constructor of ValuationRepeatedViol2 with explicit parameter string.
     * @param param Parameter string of the valuation.
     */
    public ValuationRepeatedViol2(String param) {
      this();
      setParameters(param);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      super.setParameters(param == null ? valuationProperties
          .getValuationRepeatedViol2Property() : param);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_REPEAT_VIOL3.
   * 
   *
   */
  public static class ValuationRepeatedViol3 extends ValuationRepeatedViol {
    /**
     * Default constructor of ValuationRepeatedViol3.
     */
    public ValuationRepeatedViol3() {
      super(ValuationConstants.C_REPEAT_VIOL3);
    }

    /**
     * Constructor of ValuationRepeatedViol3 with explicit parameter string.
     * @param param Parameter string of the valuation.
     */
    public ValuationRepeatedViol3(String param) {
      this();
      setParameters(param);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      super.setParameters(param == null ? valuationProperties
          .getValuationRepeatedViol3Property() : param);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_REPEAT_VIOL4.
   * 
   *
   */
  public static class ValuationRepeatedViol4 extends ValuationRepeatedViol {
    /**
     * Default constructor of ValuationRepeatedViol4.
     */
    public ValuationRepeatedViol4() {
      super(ValuationConstants.C_REPEAT_VIOL4);
    }

    /**
     * Constructor of ValuationRepeatedViol4 with explicit parameter string.
     * @param param Parameter string of the valuation.
     */
    public ValuationRepeatedViol4(String param) {
      this();
      setParameters(param);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      super.setParameters(param == null ? valuationProperties
          .getValuationRepeatedViol4Property() : param);
    }
  }

  /** 
   * Valuation implementation of Repeated Violation of given list-of-parameter valuations.
   * 
   *
   */
  public static abstract class ValuationRepeatedViol extends AbstractValuation {
    /**
     * The order of this array defines how the ';' tokens map to indices 0 to 3 of getParameter and
     * setParameter. Its length must equal getParameterNum().
     */
    private static final ValuationParamType[] paramTypes =
        new ValuationParamType[] {ValuationParamType.INT, ValuationParamType.INT,
            ValuationParamType.STRING, ValuationParamType.YESNO};

    /**
     * These initial values remain only where neither the property string nor a given string sets a
     * valid value.
     */
    private Integer n = 2; // number of samples
    private Integer m = 2; // number of violations
    private String list = ""; // list of valuations (e.g. 2,6)
    private String resetOnViolThisRule = NO; // reset window on violation?

    /**
     * Constructor of ValuationRepeatedViol with given ValuationsConstants element.
     * @param val
     */
    public ValuationRepeatedViol(ValuationConstants val) {
      super(val);
    }

    /** 
     * {@inheritDoc}
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#getParameterNum()
     */
    public int getParameterNum() {
      return 4;
    }

    /** 
     * {@inheritDoc}
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#getParameterName(int)
     */
    public String getParameterName(int pIndex) {
      switch (pIndex) {
        case 0:
          return Localizer.localize(this,
                          "label.no_of_samples", "Number of samples"); //$NON-NLS-1$ //$NON-NLS-2$ ; 
        case 1:
          return Localizer.localize(this,
                          "label.no_of_viols", "Number of violations"); //$NON-NLS-1$ //$NON-NLS-2$ ;
        case 2:
          return Localizer.localize(this,
                          "label.list_of_vals", "List of valuations"); //$NON-NLS-1$ //$NON-NLS-2$ ;
        case 3:
          return Localizer.localize(this,
                          "label.reset_window_on_violation", //$NON-NLS-1$
                          "Reset window on violation of this rule"); //$NON-NLS-1$
        default:
      }
      return ""; //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    public Object getParameter(int pIndex) {
      switch (pIndex) {
        case 0:
          return n;
        case 1:
          return m;
        case 2:
          return list;
        case 3:
          return resetOnViolThisRule;
        default:
      }
      return ""; //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameter(int, java.lang.Object)
     */
    public void setParameter(int pIndex, Object pValue) {
      Integer x;
      switch (pIndex) {
        case 0:
          // The cast expects an Integer. setValuationParameters passes an Integer at every INT
          // position. Direct callers must do the same.
          x = (Integer) pValue;
          // Values below 2 are ignored without a log entry.
          if (x.intValue() >= 2) {
            n = x;
          }
          break;
        case 1:
          x = (Integer) pValue;
          // m must lie between 2 and the current n. When both come from one string, n at index 0
          // is set first. A later smaller n does not re-check m.
          if (x.intValue() >= 2 && x.intValue() <= n.intValue()) {
            m = x;
          }
          break;
        case 2:
          // Any string is accepted, including "", and it is stored untrimmed. Its content is not
          // checked here.
          list = (String) pValue;
          break;
        case 3:
          // Only the exact YES or NO constants are stored. Anything else leaves the value
          // unchanged.
          if (YES.equals(pValue) || NO.equals(pValue)) {
            resetOnViolThisRule = (String) pValue;
          }
          break;
        default:
      }
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      setValuationParameters(param, paramTypes);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_N_OF_M_IN_ZONE_A_UPPER.
   * 
   *
   */
  public static class ValuationNofMinZoneAUpper extends ValuationNofMinZoneA {
    /**
     * Default constructor of ValuationNofMinZoneAUpper.
     */
    public ValuationNofMinZoneAUpper() {
      super(ValuationConstants.C_N_OF_M_IN_ZONE_A_UPPER);
    }

    /**
     * Constructor of ValuationNofMinZoneAUpper with explicit parameter string.
     * @param param Parameter string of the valuation.
     */
    public ValuationNofMinZoneAUpper(String param) {
      this();
      setParameters(param);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      // This follows the same null-to-property rule, using this valuation's own property.
      super.setParameters(param == null ? valuationProperties
          .getValuationNofMinZoneAUpperProperty() : param);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_N_OF_M_IN_ZONE_A_LOWER.
   * 
   *
   */
  public static class ValuationNofMinZoneALower extends ValuationNofMinZoneA {
    /**
     * Default constructor of ValuationNofMinZoneALower.
     */
    public ValuationNofMinZoneALower() {
      super(ValuationConstants.C_N_OF_M_IN_ZONE_A_LOWER);
    }

    /**
     * Constructor of ValuationNofMinZoneALower with explicit parameter string.
     * @param param Parameter string of the valuation.
     */
    public ValuationNofMinZoneALower(String param) {
      this();
      setParameters(param);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      super.setParameters(param == null ? valuationProperties
          .getValuationNofMinZoneALowerProperty() : param);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_N_OF_M_IN_ZONE_A_OR_B_UPPER.
   * 
   *
   */
  public static class ValuationNofMinZoneAorBUpper extends ValuationNofMinZoneAorB {
    /**
     * Default constructor of ValuationNofMinZoneAorBUpper.
     */
    public ValuationNofMinZoneAorBUpper() {
      super(ValuationConstants.C_N_OF_M_IN_ZONE_A_OR_B_UPPER);
    }

    /**
     * Constructor of ValuationNofMinZoneAorBUpper with explicit parameter string.
     * @param param Parameter string of the valuation.
     */
    public ValuationNofMinZoneAorBUpper(String param) {
      this();
      setParameters(param);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      super.setParameters(param == null ? valuationProperties
          .getValuationNofMinZoneABUpperProperty() : param);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_N_OF_M_IN_ZONE_A_OR_B_LOWER.
   * 
   *
   */
  public static class ValuationNofMinZoneAorBLower extends ValuationNofMinZoneAorB {
    /**
     * Default constructor of ValuationNofMinZoneAorBLower.
     */
    public ValuationNofMinZoneAorBLower() {
      super(ValuationConstants.C_N_OF_M_IN_ZONE_A_OR_B_LOWER);
    }

    /**
     * Constructor of ValuationNofMinZoneAorBLower with explicit parameter string.
     * @param param Parameter string of the valuation.
     */
    public ValuationNofMinZoneAorBLower(String param) {
      this();
      setParameters(param);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      super.setParameters(param == null ? valuationProperties
          .getValuationNofMinZoneABLowerProperty() : param);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_RUN_UP.
   * 
   *
   */
  public static class ValuationRunUp extends ValuationRun {
    /**
     * Default constructor of ValuationRunUp.
     */
    public ValuationRunUp() {
      super(ValuationConstants.C_RUN_UP);
    }

    /**
     * Constructor of ValuationRunUp with explicit parameter string.
     * @param param Parameter string of the valuation.
     */
    public ValuationRunUp(String param) {
      this();
      setParameters(param);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      super.setParameters(param == null ? valuationProperties.getValuationRunUpProperty() : param);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_RUN_DOWN.
   * 
   *
   */
  public static class ValuationRunDown extends ValuationRun {
    /**
     * Default constructor of ValuationRunDown.
     */
    public ValuationRunDown() {
      super(ValuationConstants.C_RUN_DOWN);
    }

    /**
     * Constructor of ValuationRunDown with explicit parameter string.
     * @param param Parameter string of the valuation.
     */
    public ValuationRunDown(String param) {
      this();
      setParameters(param);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      super.setParameters(param == null ? valuationProperties.getValuationRunDownProperty()
          : param);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_S_RUN_UP.
   * 
   *
   */
  public static class ValuationSigmaRunUp extends ValuationRun {
    /**
     * Default constructor of ValuationSigmaRunUp.
     */
    public ValuationSigmaRunUp() {
      super(ValuationConstants.C_S_RUN_UP);
    }

    /**
     * Constructor of ValuationSigmaRunUp with explicit parameter string.
     * @param param Parameter string of the valuation.
     */
    public ValuationSigmaRunUp(String param) {
      this();
      setParameters(param);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      super.setParameters(param == null ? valuationProperties.getValuationSigmaRunUpProperty()
          : param);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_R_RUN_UP.
   * 
   *
   */
  public static class ValuationRangeRunUp extends ValuationRun {
    /**
     * Default constructor of ValuationRangeRunUp.
     */
    public ValuationRangeRunUp() {
      super(ValuationConstants.C_R_RUN_UP);
    }

    /**
     * Constructor of ValuationRangeRunUp with explicit parameter string.
     * @param param Parameter string of the valuation.
     */
    public ValuationRangeRunUp(String param) {
      this();
      setParameters(param);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      super.setParameters(param == null ? valuationProperties.getValuationRangeRunUpProperty()
          : param);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_MS_RUN_UP.
   * 
   *
   */
  public static class ValuationMSRunUp extends ValuationRun {
    /**
     * Default constructor of ValuationMSRunUp.
     */
    public ValuationMSRunUp() {
      super(ValuationConstants.C_MS_RUN_UP);
    }

    /**
     * Constructor of ValuationMSRunUp with explicit parameter string.
     * @param param Parameter string of the valuation.
     */
    public ValuationMSRunUp(String param) {
      this();
      setParameters(param);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      super.setParameters(param == null ? valuationProperties.getValuationMSRunUpProperty() : param);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_MS_RUN_DOWN.
   * 
   *
   */
  public static class ValuationMSRunDown extends ValuationRun {
    /**
     * Default constructor of ValuationMSRunDown.
     */
    public ValuationMSRunDown() {
      super(ValuationConstants.C_MS_RUN_DOWN);
    }

    /**
     * Constructor of ValuationMSRunDown with explicit parameter string.
     * @param param Parameter string of the valuation.
     */
    public ValuationMSRunDown(String param) {
      this();
      setParameters(param);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      super.setParameters(param == null ? valuationProperties.getValuationMSRunDownProperty()
          : param);
    }
  }

  /** 
   * Valuation implementation of Number of Points in Row Rising valuations.
   * 
   *
   */
  public static class ValuationNinRisingRow extends ValuationNinRow {
    /**
     * Default constructor of ValuationNinRisingRow.
     */
    public ValuationNinRisingRow() {
      super(ValuationConstants.C_N_RISING_IN_ROW);
    }

    /**
     * Constructor of ValuationNinRisingRow with explicit parameter string.
     * @param param Parameter string of the valuation.
     */
    public ValuationNinRisingRow(String param) {
      this();
      setParameters(param);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      super.setParameters(param == null ? valuationProperties
          .getValuationNinRisingRowProperty() : param);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_N_MA_RISING_IN_ROW.
   * 
   *
   */
  public static class ValuationNMAinRisingRow extends ValuationNinRow {
    /**
     * Default constructor of ValuationNMAinRisingRow.
     */
    public ValuationNMAinRisingRow() {
      super(ValuationConstants.C_N_MA_RISING_IN_ROW);
    }

    /**
     * Constructor of ValuationNMAinRisingRow with explicit parameter string.
     * @param param Parameter string of the valuation.
     */
    public ValuationNMAinRisingRow(String param) {
      this();
      setParameters(param);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      super.setParameters(param == null ? valuationProperties
          .getValuationNMAinRisingRowProperty() : param);
    }
  }

  /** 
   * Valuation implementation of Number of Points in Row Falling valuations.
   * 
   *
   */
  public static class ValuationNinFallingRow extends ValuationNinRow {
    /**
     * Default constructor of ValuationNinFallingRow.
     */
    public ValuationNinFallingRow() {
      super(ValuationConstants.C_N_FALLING_IN_ROW);
    }

    /**
     * Constructor of ValuationNinFallingRow with explicit parameter string.
     * @param param Parameter string of the valuation.
     */
    public ValuationNinFallingRow(String param) {
      this();
      setParameters(param);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      super.setParameters(param == null ? valuationProperties
          .getValuationNinFallingRowProperty() : param);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_N_MA_FALLING_IN_ROW.
   * 
   *
   */
  public static class ValuationNMAinFallingRow extends ValuationNinRow {
    /**
     * Default constructor of ValuationNMAinFallingRow.
     */
    public ValuationNMAinFallingRow() {
      super(ValuationConstants.C_N_MA_FALLING_IN_ROW);
    }

    /**
     * Constructor of ValuationNMAinFallingRow with explicit parameter string.
     * @param param Parameter string of the valuation.
     */
    public ValuationNMAinFallingRow(String param) {
      this();
      setParameters(param);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      super.setParameters(param == null ? valuationProperties
          .getValuationNMAinFallingRowProperty() : param);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_TREND_UP.
   * 
   *
   */
  public static class ValuationRegTrendUp extends ValuationRegTrend {
    /**
     * Default constructor of ValuationRegTrendUp.
     */
    public ValuationRegTrendUp() {
      super(ValuationConstants.C_TREND_UP);
    }

    /**
     * Constructor of ValuationRegTrendUp with explicit parameter string.
     * @param param Parameter string of the valuation.
     */
    public ValuationRegTrendUp(String param) {
      this();
      setParameters(param);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      super.setParameters(param == null ? valuationProperties.getValuationTrendUpProperty()
          : param);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_TREND_DOWN.
   * 
   *
   */
  public static class ValuationRegTrendDown extends ValuationRegTrend {
    /**
     * Default constructor of ValuationRegTrendDown.
     */
    public ValuationRegTrendDown() {
      super(ValuationConstants.C_TREND_DOWN);
    }

    /**
     * Constructor of ValuationRegTrendDown with explicit parameter string.
     * @param param Parameter string of the valuation.
     */
    public ValuationRegTrendDown(String param) {
      this();
      setParameters(param);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      super.setParameters(param == null ? valuationProperties.getValuationTrendDownProperty()
          : param);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_N_OUT_ZONE_C.
   * 
   *
   */
  public static class ValuationNoutZoneC extends AbstractValuation {
    private static final ValuationParamType[] paramTypes =
        new ValuationParamType[] {ValuationParamType.INT, ValuationParamType.YESNO,
            ValuationParamType.YESNO};

    private Integer n = 15;
    private String reset = YES;
    private String resetOnViolThisRule = NO;

    /**
     * Default constructor of ValuationNoutZoneC.
     */
    public ValuationNoutZoneC() {
      super(ValuationConstants.C_N_OUT_ZONE_C);
    }

    /**
     * Constructor of ValuationNoutZoneC with explicit parameter string.
     * @param param Parameter string of the valuation.
     */
    public ValuationNoutZoneC(String param) {
      this();
      setParameters(param);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      // This class extends AbstractValuation directly, whose setParameters does nothing. It
      // therefore reaches setValuationParameters through the private helper instead of super.
      setParametersPrivate(param == null ? valuationProperties.getValuationNoutZoneCProperty()
          : param);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#getParameterNum()
     */
    public int getParameterNum() {
      return 3;
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#getParameterName(int)
     */
    public String getParameterName(int pIndex) {
      switch (pIndex) {
        case 0:
          return "N";
        case 1:
          return Localizer.localize(this,
                          "label.reset_window_if_out_of_cl", //$NON-NLS-1$
                          "Reset window if out of control limits"); //$NON-NLS-1$
        case 2:
          return Localizer.localize(this,
                          "label.reset_window_on_violation", //$NON-NLS-1$
                          "Reset window on violation of this rule"); //$NON-NLS-1$
        default:
      }
      return ""; //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#getParameter(int)
     */
    public Object getParameter(int pIndex) {
      switch (pIndex) {
        case 0:
          return n;
        case 1:
          return reset;
        case 2:
          return resetOnViolThisRule;
        default:
      }
      return ""; //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameter(int, java.lang.Object)
     */
    public void setParameter(int pIndex, Object pValue) {
      Integer x;
      switch (pIndex) {
        case 0:
          x = (Integer) pValue;
          // N must be at least 1. Smaller values are ignored silently.
          if (x.intValue() >= 1) {
            n = x;
          }
          break;
        case 1:
          if (YES.equals(pValue) || NO.equals(pValue)) {
            this.reset = (String) pValue;
          }
          break;
        case 2:
          if (YES.equals(pValue) || NO.equals(pValue)) {
            this.resetOnViolThisRule = (String) pValue;
          }
          break;
        default:
      }
    }

    /** 
     * Private setParams call.
     * @param param Parameter string of the valuation.
     */
    private void setParametersPrivate(String param) {
      setValuationParameters(param, paramTypes);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_MV_ALTERNATING.
   * 
   *
   */
  public static class ValuationNMeanAlternating extends ValuationNAlternating {
    /**
     * Default constructor of ValuationNMeanAlternating.
     */
    public ValuationNMeanAlternating() {
      super(ValuationConstants.C_MV_ALTERNATING);
    }

    /**
     * Constructor of ValuationNMeanAlternating with explicit parameter string.
     * @param param Parameter string of the valuation.
     */
    public ValuationNMeanAlternating(String param) {
      this();
      setParameters(param);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      super.setParameters(param == null ? valuationProperties.getValuationNMVAlternatingProperty()
          : param);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_S_ALTERNATING.
   * 
   *
   */
  public static class ValuationNSigmaAlternating extends ValuationNAlternating {
    /**
     * Default constructor of ValuationNSigmaAlternating.
     */
    public ValuationNSigmaAlternating() {
      super(ValuationConstants.C_S_ALTERNATING);
    }

    /**
     * Constructor of ValuationNSigmaAlternating with explicit parameter string.
     * @param param Parameter string of the valuation.
     */
    public ValuationNSigmaAlternating(String param) {
      this();
      setParameters(param);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      super.setParameters(param == null ? valuationProperties.getValuationNSAlternatingProperty()
          : param);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_R_ALTERNATING.
   * 
   *
   */
  public static class ValuationNRangeAlternating extends ValuationNAlternating {
    /**
     * Default constructor of ValuationNRangeAlternating.
     */
    public ValuationNRangeAlternating() {
      super(ValuationConstants.C_R_ALTERNATING);
    }

    /**
     * Constructor of ValuationNRangeAlternating with explicit parameter string.
     * @param param Parameter string of the valuation.
     */
    public ValuationNRangeAlternating(String param) {
      this();
      setParameters(param);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      super.setParameters(param == null ? valuationProperties.getValuationNRAlternatingProperty()
          : param);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_N_IN_ZONE_C.
   * 
   *
   */
  public static class ValuationNinZoneC extends AbstractValuation {
    private static final ValuationParamType[] paramTypes =
        new ValuationParamType[] {ValuationParamType.INT, ValuationParamType.YESNO};

    private Integer n = 15;
    private String resetOnViolThisRule = NO;

    /**
     * Default constructor of ValuationNinZoneC.
     */
    public ValuationNinZoneC() {
      super(ValuationConstants.C_N_IN_ZONE_C);
    }

    /**
     * Constructor of ValuationNinZoneC with explicit parameter string.
     * @param param Parameter string of the valuation.
     */
    public ValuationNinZoneC(String param) {
      this();
      setParameters(param);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      // This routes through the private helper for the same reason as ValuationNoutZoneC.
      setParametersPrivate(param == null ? valuationProperties.getValuationNinZoneCProperty()
          : param);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#getParameterNum()
     */
    public int getParameterNum() {
      return 2;
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#getParameterName(int)
     */
    public String getParameterName(int pIndex) {
      switch (pIndex) {
        case 0:
          return "N";
        case 1:
          return Localizer.localize(this,
                          "label.reset_window_on_violation", //$NON-NLS-1$
                          "Reset window on violation of this rule"); //$NON-NLS-1$
        default:
      }
      return ""; //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#getParameter(int)
     */
    public Object getParameter(int pIndex) {
      switch (pIndex) {
        case 0:
          return n;
        case 1:
          return resetOnViolThisRule;
        default:
      }
      return ""; //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameter(int, java.lang.Object)
     */
    public void setParameter(int pIndex, Object pValue) {
      Integer x;
      switch (pIndex) {
        case 0:
          x = (Integer) pValue;
          // N must be at least 1. Smaller values are ignored silently.
          if (x.intValue() >= 1) {
            n = x;
          }
          break;
        case 1:
          if (YES.equals(pValue) || NO.equals(pValue)) {
            this.resetOnViolThisRule = (String) pValue;
          }
          break;
        default:
      }
    }

    /** 
     * Private setParams call.
     * @param param Parameter string of the valuation.
     */
    private void setParametersPrivate(String param) {
      setValuationParameters(param, paramTypes);
    }
  }

  /**
   * Base class of the alternating valuations (mean, sigma, range).
   * 
   *
   */
  public static abstract class ValuationNAlternating extends AbstractValuation {
    /**
     * There are two positions: sample count and reset flag. They are shared by the mean, sigma and
     * range alternating valuations.
     */
    private static final ValuationParamType[] paramTypes =
        new ValuationParamType[] {ValuationParamType.INT, ValuationParamType.YESNO};

    private Integer n = 15; // number of samples
    private String resetOnViolThisRule = NO; // reset window on violation?

    /**
     * Default constructor of ValuationNAlternating.
     * @param val
     */
    public ValuationNAlternating(ValuationConstants val) {
      super(val);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#getParameterNum()
     */
    public int getParameterNum() {
      return 2;
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#getParameterName(int)
     */
    public String getParameterName(int pIndex) {
      switch (pIndex) {
        case 0:
          return Localizer.localize(this,
                          "label.no_of_samples", "Number of samples"); //$NON-NLS-1$
        case 1:
          return Localizer.localize(this,
                          "label.reset_window_on_violation", //$NON-NLS-1$
                          "Reset window on violation of this rule"); //$NON-NLS-1$
        default:
      }
      return ""; //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#getParameter(int)
     */
    public Object getParameter(int pIndex) {
      switch (pIndex) {
        case 0:
          return n;
        case 1:
          return resetOnViolThisRule;
        default:
      }
      return ""; //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameter(int, java.lang.Object)
     */
    public void setParameter(int pIndex, Object pValue) {
      Integer x;
      switch (pIndex) {
        case 0:
          x = (Integer) pValue;
          // The sample count must be at least 3. Smaller values leave it unchanged.
          if (x.intValue() >= 3) {
            n = x;
          }
          break;
        case 1:
          if (YES.equals(pValue) || NO.equals(pValue)) {
            this.resetOnViolThisRule = (String) pValue;
          }
          break;
        default:
      }
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      setValuationParameters(param, paramTypes);
    }
  }

  /**
   * Base class of the N raw-value valuations.
   * 
   *
   */
  public static abstract class ValuationNRaw extends AbstractValuation {
    /**
     * This is held as a String so that the '%' form can be stored and sent back unchanged.
     */
    private String n = "10%"; // number of subgroups [%]

    /**
     * Default constructor of ValuationNRaw.
     * @param val
     */
    public ValuationNRaw(ValuationConstants val) {
      super(val);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#getParameterNum()
     */
    public int getParameterNum() {
      return 1;
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#getParameterName(int)
     */
    public String getParameterName(int pIndex) {
      return "N[%]"; //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#getParameter(int)
     */
    public Object getParameter(int pIndex) {
      // The index is ignored because there is only one parameter.
      return n;
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameter(int, java.lang.Object)
     */
    public void setParameter(int pIndex, Object pValue) {
      if (pIndex == 0) {
        String s = (String) pValue;
        // The value is either a plain positive integer or an integer from 1 to 100 followed by
        // '%'. Only the text before the first '%' is parsed, and the original string is stored, so
        // the '%' form survives. "10%" and "25" are accepted. "0", "150%" and "abc" are ignored.
        int pos = s.indexOf('%');
        try {
          Integer x;
          if (pos == -1) { // %-sign not found
            x = new Integer(s);
            if (x.intValue() > 0) {
              this.n = s;
            }
          } else {
            x = new Integer(s.substring(0, pos));
            if (x.intValue() > 0 && x.intValue() <= 100) {
              this.n = s;
            }
          }
        } catch (NumberFormatException e) {
          // ignore
          getLogger().debug("Illegal call of setParameters() !", e); //$NON-NLS-1$
        }
      }
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      // Null leaves n unchanged. The concrete subclasses substitute their property string first.
      if (param == null) {
        return;
      }

      // The whole string is one parameter and is not split on ';'.
      setParameter(0, param);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_N_RAW_LCL.
   * 
   *
   */
  public static class ValuationNRawLcl extends ValuationNRaw {
    /**
     * Default constructor of ValuationNRawLcl.
     */
    public ValuationNRawLcl() {
      super(ValuationConstants.C_N_RAW_LCL);
    }

    /**
     * Constructor of ValuationNRawLcl with explicit parameter string.
     * @param param Parameter string of the valuation.
     */
    public ValuationNRawLcl(String param) {
      this();
      setParameters(param);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      super.setParameters(param == null ? valuationProperties.getValuationNRawLclProperty()
          : param);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_N_RAW_UCL.
   * 
   *
   */
  public static class ValuationNRawUcl extends ValuationNRaw {
    /**
     * Default constructor of ValuationNRawUcl.
     */
    public ValuationNRawUcl() {
      super(ValuationConstants.C_N_RAW_UCL);
    }

    /**
     * Constructor of ValuationNRawUcl with explicit parameter string.
     * @param param Parameter string of the valuation.
     */
    public ValuationNRawUcl(String param) {
      this();
      setParameters(param);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      super.setParameters(param == null ? valuationProperties.getValuationNRawUclProperty()
          : param);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_N_RAW_USL.
   * 
   *
   */
  public static class ValuationNRawUsl extends ValuationNRaw {
    /**
     * Default constructor of ValuationNRawUsl.
     */
    public ValuationNRawUsl() {
      super(ValuationConstants.C_N_RAW_USL);
    }

    /**
     * Constructor of ValuationNRawUsl with explicit parameter string.
     * @param param Parameter string of the valuation.
     */
    public ValuationNRawUsl(String param) {
      this();
      setParameters(param);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      super.setParameters(param == null ? valuationProperties.getValuationNRawUslProperty()
          : param);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_N_RAW_LSL.
   * 
   *
   */
  public static class ValuationNRawLsl extends ValuationNRaw {
    /**
     * Default constructor of ValuationNRawLsl.
     */
    public ValuationNRawLsl() {
      super(ValuationConstants.C_N_RAW_LSL);
    }

    /**
     * Constructor of ValuationNRawLsl with explicit parameter string.
     * @param param Parameter string of the valuation.
     */
    public ValuationNRawLsl(String param) {
      this();
      setParameters(param);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      super.setParameters(param == null ? valuationProperties.getValuationNRawLslProperty()
          : param);
    }
  }

  /**
   * Base class of the run valuations.
   * 
   *
   */
  public static class ValuationRun extends AbstractValuation {
    /**
     * The paramTypes are INT, YESNO, YESNO. The class is not abstract, but its only constructor
     * takes the constants, so getClass cannot create it directly. Only its subclasses can be
     * created that way.
     */
    private static final ValuationParamType[] paramTypes =
        new ValuationParamType[] {ValuationParamType.INT, ValuationParamType.YESNO,
            ValuationParamType.YESNO};

    private Integer n = 8;
    private String reset = YES;
    private String resetOnViolThisRule = NO;

    /**
     * Default constructor of ValuationRun.
     * @param val
     */
    public ValuationRun(ValuationConstants val) {
      super(val);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#getParameterNum()
     */
    public int getParameterNum() {
      return 3;
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#getParameterName(int)
     */
    public String getParameterName(int pIndex) {
      switch (pIndex) {
        case 0:
          return "N";
        case 1:
          return Localizer.localize(this,
                          "label.reset_window_if_out_of_cl", //$NON-NLS-1$
                          "Reset window if out of control limits"); //$NON-NLS-1$
        case 2:
          return Localizer.localize(this,
                          "label.reset_window_on_violation", //$NON-NLS-1$
                          "Reset window on violation of this rule"); //$NON-NLS-1$
        default:
      }
      return ""; //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#getParameter(int)
     */
    public Object getParameter(int pIndex) {
      // An unknown index yields "", matching the other getParameter implementations.
      Object retval = ""; //$NON-NLS-1$
      switch (pIndex) {
        case 0:
          retval = n;
          break;
        case 1:
          retval = reset;
          break;
        case 2:
          retval = resetOnViolThisRule;
          break;
        default:
          break;
      }
      return retval;
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameter(int, java.lang.Object)
     */
    public void setParameter(int pIndex, Object pValue) {
      Integer x; // temporary helper variable
      switch (pIndex) {
        case 0:
          x = (Integer) pValue;
          // N must be at least 1. Smaller values are ignored silently.
          if (x.intValue() >= 1) {
            n = x;
          }
          break;
        case 1:
          if (YES.equals(pValue) || NO.equals(pValue)) {
            this.reset = (String) pValue;
          }
          break;
        case 2:
          if (YES.equals(pValue) || NO.equals(pValue)) {
            this.resetOnViolThisRule = (String) pValue;
          }
          break;
        default:
          break;
      }
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      setValuationParameters(param, paramTypes);
    }
  }

  /**
   * Valuation implementation of regression trend valuations.
   * 
   *
   */
  public static class ValuationRegTrend extends AbstractValuation {
    /**
     * The paramTypes are INT, then DOUBLE for the t-value, then four YESNO flags, in the index
     * order of getParameter.
     */
    private static final ValuationParamType[] paramTypes =
        new ValuationParamType[] {ValuationParamType.INT, ValuationParamType.DOUBLE,
            ValuationParamType.YESNO, ValuationParamType.YESNO, ValuationParamType.YESNO,
            ValuationParamType.YESNO};

    protected Integer n = 8; // number of subgroups
    /**
     * The default t-value is the same constant alpha2t falls back to.
     */
    protected Double t_value = new Double(4.904); // default t-value
    protected String trend = YES; // trend towards center line is ignored?
    protected String reset = YES; // reset window if out of control limits?
    private String resetOnViolThisRule = NO; // reset window on violation?
    private String allSameSideCl = NO; // all points on same side as center line?

    /**
     * Default constructor of ValuationRegTrend.
     * @param val
     */
    public ValuationRegTrend(ValuationConstants val) {
      super(val);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#getParameterNum()
     */
    public int getParameterNum() {
      return 6;
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#getParameterName(int)
     */
    public String getParameterName(int pIndex) {
      switch (pIndex) {
        case 0:
          return "N"; //$NON-NLS-1$
        case 1:
          // Index 1 is labelled as alpha in percent, but getParameter(1) returns the stored
          // t-value. The conversion happens only in getParameterString.
          return Localizer.localize(this,
                          "label.aplha_", "Alpha {0}", "(%)"); //$NON-NLS-1$ //$NON-NLS-2$
        case 2:
          return Localizer.localize(this,
                          "label.ignore_trend_toward_center_line", //$NON-NLS-1$
                          "Ignore trend toward center line"); //$NON-NLS-1$
        case 3:
          return Localizer.localize(this,
                          "label.reset_window_if_out_of_cl", //$NON-NLS-1$
                          "Reset window if out of control limits"); //$NON-NLS-1$
        case 4:
          return Localizer.localize(this,
                          "label.reset_window_on_violation", //$NON-NLS-1$
                          "Reset window on violation of this rule"); //$NON-NLS-1$
        case 5:
          return Localizer.localize(this,
                          "label.all_point_same_size_cl", //$NON-NLS-1$
                          "All points on same side of center line"); //$NON-NLS-1$
        default:
      }
      return ""; //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#getParameter(int)
     */
    public Object getParameter(int pIndex) {
      switch (pIndex) {
        case 0:
          return n;
        case 1:
          return t_value;
        case 2:
          return trend;
        case 3:
          return reset;
        case 4:
          return resetOnViolThisRule;
        case 5:
          return allSameSideCl;
        default:
      }
      return ""; //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameter(int, java.lang.Object)
     */
    public void setParameter(int pIndex, Object pValue) {
      Integer x;
      switch (pIndex) {
        case 0:
          x = (Integer) pValue;
          if (x.intValue() >= 1) {
            this.n = x;
          }
          break;
        case 1:
          // Any Double is accepted for the t-value, with no range check, unlike the other numeric
          // parameters.
          this.t_value = (Double) pValue;
          break;
        case 2:
          if (YES.equals(pValue) || NO.equals(pValue)) {
            this.trend = (String) pValue;
          }
          break;
        case 3:
          if (YES.equals(pValue) || NO.equals(pValue)) {
            this.reset = (String) pValue;
          }
          break;
        case 4:
          if (YES.equals(pValue) || NO.equals(pValue)) {
            this.resetOnViolThisRule = (String) pValue;
          }
          break;
        case 5:
          if (YES.equals(pValue) || NO.equals(pValue)) {
            this.allSameSideCl = (String) pValue;
          }
          break;
        default:
      }
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#getParameterString()
     */
    public String getParameterString() {
      // This is a display string and differs from getParametersForServer. Its second field holds
      // alpha in percent, derived from t_value and n, whereas the server string holds the stored
      // t-value at that position, and setParameters reads that position back as a DOUBLE t-value.
      StringBuffer retval = new StringBuffer(""); //$NON-NLS-1$
      retval.append(n).append(";"); //$NON-NLS-1$
      double alpha = ValuationRegTrend.t2alpha(t_value.doubleValue(), n.intValue());
      // Rounding a value below one percent would give 0 or 1, so one to three fraction digits are
      // kept instead. For example, alpha 0.004 gives 0.4, while alpha 0.0523 gives 5.23, which is
      // rounded to "5". NumberFormat.getInstance uses the default locale, so the decimal separator
      // may be a comma.
      if (alpha * 100 < 1) { // increase decimal places
        NumberFormat df = NumberFormat.getInstance();
        df.setMaximumFractionDigits(3);
        df.setMinimumFractionDigits(1);
        retval.append(df.format(alpha * 100)).append(";"); //$NON-NLS-1$
      } else {
        retval.append(Math.round(alpha * 100)).append(";"); //$NON-NLS-1$
      }
      retval.append(getParameter(2)).append(";"); //$NON-NLS-1$
      retval.append(getParameter(3)).append(";"); //$NON-NLS-1$
      retval.append(getParameter(4)).append(";"); //$NON-NLS-1$
      retval.append(getParameter(5));
      return retval.toString();
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      setValuationParameters(param, paramTypes);
    }

    /** 
     * Convert t-value to alpha value.
     * @param t t-value
     * @param n_values number of observations
     * @return alpha value.
     */
    public static double t2alpha(double t, int n_values) {
      double alpha;
      try {
        // The degrees of freedom passed are n_values - 2, so the default n = 8 gives 6, and n of 1
        // or 2 gives -1 or 0. Any NrException yields the fixed alpha below instead of an error.
        alpha = 1 - NrLib.student(t, n_values - 2);
      } catch (NrException e) {
        alpha = .00135;
      }
      return alpha;
    }

    /**
     * Convert alpha value to t-value.
     * @param alpha
     * @param n_values number of observations
     * @return t-value.
     */
    public static double alpha2t(double alpha, int n_values) {
      double t_value;
      try {
        // This is the inverse of t2alpha with the same n_values - 2 degrees of freedom. On
        // NrException it falls back to the same constant used to initialise t_value.
        t_value = NrLib.studentinv(1 - alpha, n_values - 2);
      } catch (NrException e) {
        t_value = 4.904;
      }
      return t_value;
    }
  }

  /**
   * Base class of the N points in a row valuations.
   * 
   *
   */
  public static abstract class ValuationNinRow extends AbstractValuation {
    /**
     * The paramTypes are INT, YESNO, YESNO, INT, YESNO, YESNO. n at index 0 is parsed before steps
     * at index 3, which depends on it.
     */
    private static final ValuationParamType[] paramTypes =
        new ValuationParamType[] {ValuationParamType.INT, ValuationParamType.YESNO,
            ValuationParamType.YESNO, ValuationParamType.INT, ValuationParamType.YESNO,
            ValuationParamType.YESNO};

    private Integer n = 6; // number of subgroups
    private String trend = YES; // trend towards center line is ignored?
    private String reset = YES; // reset window if out of control limits?
    private Integer steps = 0; // maximum number of equal steps
    private String resetOnViolThisRule = NO; // reset window on violation of this rule?
    private String allSameSideCl = NO; // all points on same side as center line?

    /**
     * Default constructor of ValuationNinRow.
     * @param val
     */
    public ValuationNinRow(ValuationConstants val) {
      super(val);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#getParameterNum()
     */
    public int getParameterNum() {
      return 6;
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#getParameterName(int)
     */
    public String getParameterName(int pIndex) {
      switch (pIndex) {
        case 0:
          return "N"; //$NON-NLS-1$
        case 1:
          return Localizer.localize(this,
                          "label.trend_towards_the_center_line_ignored", //$NON-NLS-1$
                          "Trend towards the center line is ignored"); //$NON-NLS-1$
        case 2:
          return Localizer.localize(this,
                          "label.reset_window_if_out_of_cl", //$NON-NLS-1$
                          "Reset window if out of control limits"); //$NON-NLS-1$
        case 3:
          return Localizer.localize(this,
                          "label.number_of_equal_steps", "Max number of equal steps"); //$NON-NLS-1$
        case 4:
          return Localizer.localize(this,
                          "label.reset_window_on_violation", //$NON-NLS-1$
                          "Reset window on violation of this rule"); //$NON-NLS-1$
        case 5:
          return Localizer.localize(this,
                          "label.all_point_same_size_cl", //$NON-NLS-1$
                          "All points on same side of center line");//$NON-NLS-1$
        default:
      }
      return ""; //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#getParameter(int)
     */
    public Object getParameter(int pIndex) {
      switch (pIndex) {
        case 0:
          return n;
        case 1:
          return trend;
        case 2:
          return reset;
        case 3:
          return steps;
        case 4:
          return resetOnViolThisRule;
        case 5:
          return allSameSideCl;
        default:
      }
      return ""; //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameter(int, java.lang.Object)
     */
    public void setParameter(int pIndex, Object pValue) {
      Integer x;
      switch (pIndex) {
        case 0:
          x = (Integer) pValue;
          // N must be at least 2. Smaller values are ignored silently.
          if (x.intValue() >= 2) {
            n = x;
          }
          break;
        case 1:
          if (YES.equals(pValue) || NO.equals(pValue)) {
            this.trend = (String) pValue;
          }
          break;
        case 2:
          if (YES.equals(pValue) || NO.equals(pValue)) {
            this.reset = (String) pValue;
          }
          break;
        case 3:
          x = (Integer) pValue;
          // Steps must lie between 0 and n - 2 for the current n. The default n = 6 allows 0 to 4.
          if (x.intValue() >= 0 && x.intValue() <= n.intValue() - 2) {
            this.steps = x;
          }
          break;
        case 4:
          if (YES.equals(pValue) || NO.equals(pValue)) {
            this.resetOnViolThisRule = (String) pValue;
          }
          break;
        case 5:
          if (YES.equals(pValue) || NO.equals(pValue)) {
            this.allSameSideCl = (String) pValue;
          }
          break;
        default:
      }
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      setValuationParameters(param, paramTypes);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_N_OF_M_IN_ZONE_A/B
   * 
   *
   */
  public static class ValuationNofMinZoneAorB extends AbstractValuation {
    /**
     * The paramTypes are INT, INT, STRING, YESNO, YESNO. n is parsed before m, whose check depends
     * on it.
     */
    private static final ValuationParamType[] paramTypes =
        new ValuationParamType[] {ValuationParamType.INT, ValuationParamType.INT,
            ValuationParamType.STRING, ValuationParamType.YESNO, ValuationParamType.YESNO};

    private Integer n = 4; // number of subgroups of M samples
    private Integer m = 5; // number of subsequent last samples
    private String samplesOnSameSide = "N"; // samples on the same side of the center line //$NON-NLS-1$
    private String reset = YES; // reset window if out of control limits?
    private String resetOnViolThisRule = NO; // reset window on violation of this rule?

    /**
     * Default constructor of ValuationNofMinZoneAorB.
     * @param val
     */
    public ValuationNofMinZoneAorB(ValuationConstants val) {
      super(val);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#getParameterNum()
     */
    public int getParameterNum() {
      return 5;
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#getParameterName(int)
     */
    public String getParameterName(int pIndex) {
      switch (pIndex) {
        case 0:
          return "N"; //$NON-NLS-1$
        case 1:
          return Localizer.localize(this,
                          "label.of_m", "of M"); //$NON-NLS-1$ 
        case 2:
          return Localizer.localize(this,
                          "label.samples_on_same_side", //$NON-NLS-1$
                          "N/M samples on the same side of the center line (checked/unchecked)"); //$NON-NLS-1$
        case 3:
          return Localizer.localize(this,
                          "label.reset_window_if_out_of_cl", //$NON-NLS-1$
                          "Reset window if out of control limits"); //$NON-NLS-1$
        case 4:
          return Localizer.localize(this,
                          "label.reset_window_on_violation", //$NON-NLS-1$
                          "Reset window on violation of this rule"); //$NON-NLS-1$
        default:
      }
      return ""; //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#getParameter(int)
     */
    public Object getParameter(int pIndex) {
      switch (pIndex) {
        case 0:
          return n;
        case 1:
          return m;
        case 2:
          return samplesOnSameSide;
        case 3:
          return reset;
        case 4:
          return resetOnViolThisRule;
        default:
      }
      return ""; //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameter(int, java.lang.Object)
     */
    public void setParameter(int pIndex, Object pValue) {
      Integer x;
      switch (pIndex) {
        case 0:
          x = (Integer) pValue;
          if (x.intValue() >= 1) {
            n = x;
          }
          break;
        case 1:
          x = (Integer) pValue;
          // M must be at least 1 and not below the current n. For example, "2;5" gives 2 of 5. The
          // defaults are 4 of 5 here and 2 of 3 in ValuationNofMinZoneA.
          if (x.intValue() >= 1 && n.intValue() <= x.intValue()) {
            m = x;
          }

          break;
        case 2:
          // Only the exact uppercase, untrimmed "N" or "M" is stored. Other values leave the
          // setting unchanged.
          if ("N".equals(pValue)) { //$NON-NLS-1$
            samplesOnSameSide = "N"; //$NON-NLS-1$
          }
          if ("M".equals(pValue)) { //$NON-NLS-1$
            samplesOnSameSide = "M"; //$NON-NLS-1$
          }
          break;
        case 3:
          if (YES.equals(pValue) || NO.equals(pValue)) {
            this.reset = (String) pValue;
          }
          break;
        case 4:
          if (YES.equals(pValue) || NO.equals(pValue)) {
            this.resetOnViolThisRule = (String) pValue;
          }
          break;
        default:
      }
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      setValuationParameters(param, paramTypes);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_N_OF_M_IN_ZONE_A.
   * 
   *
   */
  public static abstract class ValuationNofMinZoneA extends AbstractValuation {
    private static final ValuationParamType[] paramTypes =
        new ValuationParamType[] {ValuationParamType.INT, ValuationParamType.INT,
            ValuationParamType.STRING, ValuationParamType.YESNO, ValuationParamType.YESNO};

    private Integer n = 2; // number of subgroups of M samples
    private Integer m = 3; // number of subsequent last samples
    private String samplesOnSameSide = "N"; // samples on the same side of the center line //$NON-NLS-1$
    private String reset = YES; // reset window if out of control limits?
    private String resetOnViolThisRule = NO; // reset window on violation of this rule?

    /**
     * Default constructor of ValuationNofMinZoneA.
     * @param val
     */
    public ValuationNofMinZoneA(ValuationConstants val) {
      super(val);
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#getParameterNum()
     */
    public int getParameterNum() {
      return 5;
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#getParameterName(int)
     */
    public String getParameterName(int pIndex) {
      switch (pIndex) {
        case 0:
          return "N"; //$NON-NLS-1$
        case 1:
          return Localizer.localize(this,
                          "label.of_m", "of M"); //$NON-NLS-1$ 
        case 2:
          return Localizer.localize(this,
                          "label.samples_on_same_side", //$NON-NLS-1$
                          "N/M samples on the same side of the center line (checked/unchecked)"); //$NON-NLS-1$
        case 3:
          return Localizer.localize(this,
                          "label.reset_window_if_out_of_cl", //$NON-NLS-1$
                          "Reset window if out of control limits"); //$NON-NLS-1$
        case 4:
          return Localizer.localize(this,
                          "label.reset_window_on_violation", //$NON-NLS-1$
                          "Reset window on violation of this rule"); //$NON-NLS-1$
        default:
      }
      return ""; //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#getParameter(int)
     */
    public Object getParameter(int pIndex) {
      switch (pIndex) {
        case 0:
          return n;
        case 1:
          return m;
        case 2:
          return samplesOnSameSide;
        case 3:
          return reset;
        case 4:
          return resetOnViolThisRule;
        default:
      }
      return ""; //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameter(int, java.lang.Object)
     */
    public void setParameter(int pIndex, Object pValue) {
      Integer x;
      switch (pIndex) {
        case 0:
          x = (Integer) pValue;
          if (x.intValue() >= 1) {
            n = x;
          }
          break;
        case 1:
          x = (Integer) pValue;
          // This applies the same rule as ValuationNofMinZoneAorB: m at least 1 and not below the
          // current n.
          if (x.intValue() >= 1 && n.intValue() <= x.intValue()) {
            m = x;
          }

          break;
        case 2:
          // Only the exact "N" or "M" is stored. Other values are ignored.
          if ("N".equals(pValue)) { //$NON-NLS-1$
            samplesOnSameSide = "N"; //$NON-NLS-1$
          }
          if ("M".equals(pValue)) { //$NON-NLS-1$
            samplesOnSameSide = "M"; //$NON-NLS-1$
          }
          break;
        case 3:
          if (YES.equals(pValue) || NO.equals(pValue)) {
            this.reset = (String) pValue;
          }
          break;
        case 4:
          if (YES.equals(pValue) || NO.equals(pValue)) {
            this.resetOnViolThisRule = (String) pValue;
          }
          break;
        default:
      }
    }

    /* (non-Javadoc)
     * @see com.talriro.space.data.ValuationsManager.AbstractValuation#setParameters(java.lang.String)
     */
    public void setParameters(String param) {
      setValuationParameters(param, paramTypes);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_MV_UAL.
   * 
   *
   */
  public static class ValuationMvUal extends AbstractValuation {
    /**
     * Default constructor of ValuationMvUal.
     */
    public ValuationMvUal() {
      super(ValuationConstants.C_MV_UAL);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_MV_LAL.
   * 
   *
   */
  public static class ValuationMvLal extends AbstractValuation {
    /**
     * Default constructor of ValuationMvLal.
     */
    public ValuationMvLal() {
      super(ValuationConstants.C_MV_LAL);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_RAW_UAL.
   * 
   *
   */
  public static class ValuationRawUal extends AbstractValuation {
    /**
     * Default constructor of ValuationRawUal.
     */
    public ValuationRawUal() {
      super(ValuationConstants.C_RAW_UAL);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_RAW_LAL.
   * 
   *
   */
  public static class ValuationRawLal extends AbstractValuation {
    /**
     * Default constructor of ValuationRawLal.
     */
    public ValuationRawLal() {
      super(ValuationConstants.C_RAW_LAL);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_SIGMA_UAL.
   * 
   *
   */
  public static class ValuationSigmaUal extends AbstractValuation {
    /**
     * Default constructor of ValuationSigmaUal.
     */
    public ValuationSigmaUal() {
      super(ValuationConstants.C_SIGMA_UAL);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_SIGMA_LAL.
   * 
   *
   */
  public static class ValuationSigmaLal extends AbstractValuation {
    /**
     * Default constructor of ValuationSigmaLal.
     */
    public ValuationSigmaLal() {
      super(ValuationConstants.C_SIGMA_LAL);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_RANGE_UAL.
   * 
   *
   */
  public static class ValuationRangeUal extends AbstractValuation {
    /**
     * Default constructor of ValuationRangeUal.
     */
    public ValuationRangeUal() {
      super(ValuationConstants.C_RANGE_UAL);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_RANGE_LAL.
   * 
   *
   */
  public static class ValuationRangeLal extends AbstractValuation {
    /**
     * Default constructor of ValuationRangeLal.
     */
    public ValuationRangeLal() {
      super(ValuationConstants.C_RANGE_LAL);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_RAW_LSL_EXTERNAL.
   * 
   *
   */
  public static class ValuationRawLslExternal extends AbstractValuation {
    /**
     * Default constructor of ValuationRawLslExternal.
     */
    public ValuationRawLslExternal() {
      super(ValuationConstants.C_RAW_LSL_EXTERNAL);
    }
  }

  /**
   * Valuation implementation of ValuationConstants#C_RAW_USL_EXTERNAL.
   * 
   *
   */
  public static class ValuationRawUslExternal extends AbstractValuation {
    /**
     * Default constructor of ValuationRawUslExternal.
     */
    public ValuationRawUslExternal() {
      super(ValuationConstants.C_RAW_USL_EXTERNAL);
    }
  }

  /**
   * Get the logger of this class.
   * @return logger
   */
  static Logger getLogger() {
    // This is shared by the nested valuation classes for their debug and warn output.
    return log4j;
  }
  

  /**
   * Each constant selects a parse rule in setValuationParameters. A new constant without a case
   * there falls into the empty default branch, and its tokens are skipped.
   */
  enum ValuationParamType {
    STRING, INT, DOUBLE, YESNO;
  }
}
