package com.talriro.space.api;

import com.talriro.space.common.SpaceChart;
import com.talriro.space.data.ValuationsManager;
import com.talriro.ua.Division;
import com.talriro.ua.User;
import com.talriro.utility.CamVector;

import java.util.Date;
import java.util.HashSet;

/**
 * Base of the configuration classes that contain modifiable configuration
 * attributes common for all SPACE object channels. These attributes
 * must be settable before creating the respective SPACE Object channel.
 *
 */
public abstract class BaseChannelConfig extends SpaceAPIObjectConfig {
    
    /** An empty list of valuations, constant. */
    private static final Valuation[] NO_VALUATIONS = new Valuation[0];
    
    /**
     * A value indicating that the {@link #movingChartResetDate} attribute
     * is not initialized and no data has been set by the user.
     */
    private static final long NULL_DATE = Long.MIN_VALUE;
    
    /** Object channel email notification address. */
    private String email = null;
    
    /** Whether email notification adddress is inherited from parent division. */
    private boolean emailInherited = false;
    
    /** Date when the statistical characteristics of the moving charts reseted. */
    private long movingChartResetDate = NULL_DATE;
    
    /** Manual control limits configuration. */
    private ControlLimitsConfig controlLimitsConfig = null;
    
    /** Display rules for this channel. */
    private ChartDisplayRulesConfig[] chartDisplayRules = null;
    
    /** Whether chart display rules are inherited from parent division. */
    private boolean chartDisplayRulesInherited = false;
    
    /* Object channel routing address list. */
    private String[] routingList = null;
    
    /** Whether routing address list is inherited from parent division. */
    private boolean routingListInherited = false;
    
    /** Channel valuations. <code>null</code> if none are defined. */
    private Valuation[] valuations = null;
    
    /**
     * Constructs default configuration for SPACE object channel
     * of given owner and division.
     * 
     * @param theOwner Channel owner
     * @param theDivision Channel division
     */
    BaseChannelConfig(User theOwner, Division theDivision) {
        super(theOwner, theDivision);
    }
    
    /**
     * Constructs default configuration with specified owner, division,
     * name and description.
     * 
     * @param theOwner Channel owner
     * @param theDivision Channel division
     * @param theName Channel name
     * @param theDescription Channel description
     */
    BaseChannelConfig(User theOwner, Division theDivision, String theName, String theDescription) {
        super(theOwner, theDivision, theName, theDescription);
    }
    
    /**
     * Return the email notification address for this SPACE Object channel.
     * 
     * @return  Email notification address, or <code>null</code> if email
     * address is not defined
     */
    public String getEmail() {
        return email;
    }
    
    /**
     * Sets the email notification address for this SPACE Object channel.
     * 
     * @param newEmail Email notification address <code>String</code>, or <code>null</code>
     * if you want to clear any previously defined email address(es)
     * 
     */
    public void setEmail(String newEmail) {
        // Stored as given, with no format check.
        email = newEmail;
    }
    
    /**
     * Returns a value indicating whether the email
     * notification address is inherited from the parent
     * folder division.
     * 
     * @return <code>true</code> if the notification address is inherited;
     * <code>false</code> if the address is locally defined
     */
    public boolean isEmailInherited() {
        return emailInherited;
    }
    
    /**
     * Sets whether this channel inherits its email notification address from
     * its parent folder's division.
     * 
     * @param newInherited Object channel email notification address
     * inheritance state
     */
    public void setEmailInherited(boolean newInherited) {
        emailInherited = newInherited;
    }
    
    /**
     * Return the moving chart reset date for this SPACE Object channel. The
     * moving chart reset date is the date from which the statistical characteristics
     * of the moving charts are computed. The statistical characteristics include 
     * maximum, minimum and trend lines.
     * 
     * @return The moving chart reset date, or <code>null</code>
     * if not set by the user
     */
    public Date getMovingChartResetDate() {
        // Long.MIN_VALUE marks a cleared date. Otherwise a new Date is built on each call, so
        // callers cannot change the stored time.
        return (movingChartResetDate == NULL_DATE) ? null : new Date(movingChartResetDate);
    }
    
    /**
     * Sets the moving chart reset date for this object channel. The
     * moving chart reset date is the date from which the statistical
     * characteristics of the moving charts are computed. The statistical
     * characteristics include maximum, minimum and trend lines.
     * 
     * @param newDate Moving chart reset date, or <code>null</code> to
     * clear any previous user setting
     */
    public void setMovingChartResetDate(Date newDate) {
        // Null maps to the Long.MIN_VALUE marker, so a Date of exactly Long.MIN_VALUE milliseconds
        // would read back as null.
        movingChartResetDate = (newDate == null) ? NULL_DATE : newDate.getTime();
    }
    
    /**
     * @return The control limits configuration, or <code>null</code>
     * if user has not defined one
     */
  public ControlLimitsConfig getControlLimitsConfig() {
      // Hands out a clone, so edits to the returned config do not reach this one.
      return (controlLimitsConfig == null) ?
          null : controlLimitsConfig.clone();
  }

  /**
   * Sets the manual control limits configuration.
   * 
   * @param newConfig Manual control limits configuration, or <code>null</code>
   *          to clear any previous user settings
   */
  public void setControlLimitsConfig(ControlLimitsConfig newConfig) {
      // Keeps a clone, so later edits to newConfig by the caller have no effect here.
      controlLimitsConfig = (newConfig == null) ?
          null : newConfig.clone();
  }

  /**
   * Return a list of configured valuations attached to the SPACE object channel. If no
   * valuations are attached to the object channel, <code>null</code> will be
   * returned instead of an empty array.
   * 
   * @return  List of configured valuations attached to the object channel, or
   * <code>null<code> if no valuations are defined
   */
  public Valuation[] getAttachedValuations() {
      // Null stays null, and an empty stored array comes back as an empty array. Each element is
      // cloned, not just the array.
      if (valuations == null) {
          return null;
      }
      Valuation[] copy = new Valuation[valuations.length];
      for (int i = 0; i < copy.length; i++) {
          copy[i] = (Valuation) valuations[i].clone();
      }
      return copy;
  }
  
  /**
   * Sets the valuations to be attached to the SPACE object channel.
   * <p>
   * Any valuations set previously in this configuration are replaced.
   * 
   * @param newValuations The list of new valuations, or <code>null</code>
   *          to remove all configured valuations
   */
  public void setAttachedValuations(Valuation[] newValuations) {
      if (newValuations == null) {
          valuations = null;
      } else {

          // Prepare a private copy of the given list
          // using set to avoid duplicates and null
          Valuation[] tmpVals = new Valuation[newValuations.length];
          Valuation val = null;
          HashSet<Valuation> hs = new HashSet<Valuation>(newValuations.length);
          boolean added = true;
          // Null elements and duplicates (by Valuation equals and hashCode) are rejected. The
          // valuations field is assigned only after the loop, so a rejected array leaves the
          // previous valuations in place.
          for (int i = 0; i < newValuations.length; i++) {
              val = newValuations[i];
              if (val == null) {
                  throw new IllegalArgumentException(
                      "newValuations array cannot contain null elements!");
              }
              added = hs.add(val);
              if (!added) {
                  throw new IllegalArgumentException(
                      "newValuations array cannot contain duplicates!");
              }
              tmpVals[i] = (Valuation) val.clone();
          }
          valuations = tmpVals;
      }
  }

  /**
   * Return a list of all defined valuations.
   * <p>
   * Valuations are attached to an object channel by calling
   * {@link BaseChannelConfig#setAttachedValuations(Valuation[])} method.
   * 
   * @return The list of defined valuations, or an empty list if no
   * valuations are defined
   */
  public static Valuation[] getAllDefinedValuations() {
      
      CamVector<ValuationsManager.AbstractValuation> absValuations = ValuationsManager.getAllValuations();
      // A null result gives the shared zero-length constant. Otherwise a fresh array is returned
      // on each call.
      if (absValuations == null) {
          return NO_VALUATIONS;
      }
      
      // Create the list of Valuation objects
      Valuation[] valuations = new Valuation[absValuations.size()];
      ValuationsManager.AbstractValuation absVal = null;
      for (int i = 0; i < absValuations.size(); i++) {
          absVal = absValuations.get(i);
          // A null entry aborts the whole call rather than returning a partial list.
          if (absVal == null) {
              throw new IllegalStateException(
                  "Valuations list cannot contain null elements!");
          }
          valuations[i] = new Valuation(absVal);
      }
      return valuations;
  }
  
  /**
   * Gets the list of display rules configurations for all chart types supported in SPACE.
   * <p>
   * For the configured channel, a display rules configuration is defined for every
   * supported chart type.
   * 
   * @return The list of display rules configurations for all supported
   * chart types, or <code>null</code> if chart display rules are not
   * defined by the user
   */
  public ChartDisplayRulesConfig[] getChartDisplayRulesConfig() {
      // Same copying as getAttachedValuations: null stays null and elements are cloned.
      ChartDisplayRulesConfig[] copy = null;
      if (chartDisplayRules != null) {
          copy = new ChartDisplayRulesConfig[chartDisplayRules.length];
          ChartDisplayRulesConfig cdrc = null;
          for (int i = 0; i < chartDisplayRules.length; i++) {
              cdrc = chartDisplayRules[i];
              copy[i] = (ChartDisplayRulesConfig) cdrc.clone();
          }
      }
      return copy;
  }
  
  /**
   * Sets the list of display rules configurations for all chart types supported in SPACE.
   * Every element in the list must be different from the others.
   * <p>
   * For the configured channel, a display rules configuration must be defined for every
   * supported chart type, otherwise an exception will be thrown out.
   * <p>
   * The call is ignored while display rules are inherited.
   * 
   * @param newConfig The the list of display rules configurations for all chart
   * types supported in SPACE, or <code>null</code> to clear user's settings
   * 
   * @throws IllegalArgumentException If the list doesnt't contain exactly one
   *          element for every supported chart type, or
   *          if the list contains duplicates, or
   *          if the list contains a <code>null</code> element, or
   *          if all offline rules are set to <code>NEVER</code>
   * 
   * @see ChartDisplayRulesConfig#getOfflineDisplayRule()
   */
  public void setChartDisplayRulesConfig(ChartDisplayRulesConfig[] newConfig) {
      
    // Inheritance wins and even a null clear is ignored, so call
    // setChartDisplayRulesInherited(false) before setting rules.
    if (chartDisplayRulesInherited) {
        return;
    }
    
    if (newConfig == null) {
        chartDisplayRules = null;
        return;
    }
         
    // The length must equal the number of supported chart types. For example, with 4 types, 3 or 5
    // elements throw before any element is inspected.
    int numCharts = SpaceChart.getAllSupportedCharts().size();
    if (newConfig.length != numCharts) {
        throw new IllegalArgumentException("<newConfig> argument must contains " +
                numCharts + " objects, " +
            "one for every chart type supported in Space!");
    }
    HashSet<ChartDisplayRulesConfig> hs = new HashSet<ChartDisplayRulesConfig>(numCharts);
    boolean added = true;
    // Starts true and turns false at the first rule that is not NEVER. With zero supported chart
    // types, the empty array passes the length check but still throws below.
    boolean allOfflineNever = true;
    for (int i = 0; i < newConfig.length; i++) {
        if (newConfig[i] == null) {
            throw new IllegalArgumentException(
                "newConfig array cannot contain null elements!");
        }
        if (newConfig[i].getOfflineDisplayRule() != ChartDisplayRulesConfig.DISPLAY_RULE_NEVER) {
            allOfflineNever = false;
        }
        // Duplicates are found through ChartDisplayRulesConfig equals and hashCode.
        added = hs.add(newConfig[i]);
        if (!added) {
            throw new IllegalArgumentException(
                "newConfig array cannot contain duplicates!");
        }
    }
    // All checks finish before chartDisplayRules is replaced, so a rejected array leaves the
    // previous rules intact.
    if (allOfflineNever) {
        throw new IllegalArgumentException(
            "newConfig array cannot set all offline rules to never!");
    }
    
      // Prepare a private copy of the given list
      chartDisplayRules = new ChartDisplayRulesConfig[newConfig.length];
      ChartDisplayRulesConfig cdrc = null;
      for (int i = 0; i < newConfig.length; i++) {
          cdrc = newConfig[i];
          chartDisplayRules[i] = (ChartDisplayRulesConfig) cdrc.clone();
      }

  }
  
  /**
   * Returns <code>true</code> if display rules are inherited from parent division.
   * 
   * @return  Whether display rules are inherited
   */
  public boolean isChartDisplayRulesInherited() {
      return chartDisplayRulesInherited;
  }
  
  /**
   * Specifies whether the display rules should be inherited from the
   * parent division.
   * 
   * @param newInherited <code>true</code> if display rules should be inherited.
   */
  public void setChartDisplayRulesInherited(final boolean newInherited) {
      // Does not clear stored rules; getChartDisplayRulesConfig still returns them while
      // inherited.
      chartDisplayRulesInherited = newInherited;
  }
  
  /**
   * Returns list of routing addresses for this SPACE Object channel ; <code>null</code>
   * if no routing addresses have been defined for the channel.
   * <p>
   * You can verify whether the list is inherited from the parent division using
   * {@link #isRoutingListInherited()} method.
   * 
   * @return List of routing addresses for this SPACE Object channel, or <code>null</code>
   * if no routing addresses have been specified
   */
  public String[] getRoutingList() {
      if (routingList == null) {
          return null;
      }
      String[] copy = new String[routingList.length];
      // A shallow copy is enough, since String is immutable.
      System.arraycopy(routingList, 0, copy, 0, routingList.length);
      return copy;
  }

  /**
   * Sets list of routing addresses for this SPACE Object channel. Use
   * {@link #setRoutingListInherited(boolean)} method to
   * inherit the list of routing addresses from the parent division.
   * 
   * @param newRoutingList List of routing addresses for this SPACE Object channel,
   * or <code>null</code> to reset any previous user settings
   */
  public void setRoutingList(String[] newRoutingList) {
      // Unlike valuations, null and duplicate entries are accepted, and the list can be set while
      // inheritance is on.
      if (newRoutingList == null) {
          routingList = null;
      } else {
          routingList = new String[newRoutingList.length];
          System.arraycopy(newRoutingList, 0, routingList, 0, newRoutingList.length);
      }
  }
  
  /**
   * Returns <code>true</code> if routing address list is inherited from
   * the parent division.
   * 
   * @return  Whether routing address list is inherited
   */
  public boolean isRoutingListInherited() {
      return routingListInherited;
  }
  
  /**
   * Specifies whether the list of routing addresses should be inherited from the
   * parent division.
   * 
   * @param newInherited <code>true</code> to enable inheritance
   */
  public void setRoutingListInherited(final boolean newInherited) {
      // Independent of the stored list, which this flag neither clears nor blocks.
      routingListInherited = newInherited;
  }
    
}
