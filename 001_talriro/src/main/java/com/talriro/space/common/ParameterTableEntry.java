package com.talriro.space.common;

import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.space.data.SpaceCorrAction;
import com.talriro.space.data.SpaceEvent;
import com.talriro.utility.Localizer;

/**
 * Each instance of this class represents an entry in the table of the violation
 * data, which corresponds to one parameter.
 */
class ParameterTableEntry extends DefaultCamTableEntry {

  /**
   * Holds the sample and the violation context; toString reads the context on every call.
   */
  protected IViolationDataProvider evProvider;
  
  // The possible values are cached in the entry so that they can be
  // reached via the table model.
  protected SpaceCorrAction[] possibleCAs;
  protected SpaceEvent[] possibleAlarmsAndTSGs;
  
  protected int assignedCANumber;
  private String paramName;
  private String violText;
  
  
  /**
   * Instantiates <code>ParameterTableEntry</code> for the indicated
   * parameter.
   * @param source the data provider that wraps the violation data
   * together with the sample.
   * @param ca the number of the corrective action that is
   * assigned to this event.
   */
  ParameterTableEntry(IViolationDataProvider source, int ca) {
    
    evProvider = source;
    
    SpcSample sample = evProvider.getSample();
    // The name is taken from the sample once, in the constructor; a later change to the sample
    // does not update it.
    paramName = (String)sample.get(DsKey.PARAM_NAME);
    
    NormalizationMode normMode = (NormalizationMode) sample.get(DsKey.NORMALIZATION_MODE);
    // A null mode is also not equal to NOT_NORMALIZED, so it gets the "normalized" suffix too.
    if (normMode != NormalizationMode.NOT_NORMALIZED) {
        paramName += " (" + Localizer.localize(this, "label.normalized", "normalized") + ")";
    }
    
    violText = (String)sample.get(DpKey.TOP_VIOL_TEXT);
    assignedCANumber = ca;
    
    // Null means the options are not set yet. isAssignable stays false until setPossibleCAs gets a
    // non-null array, and an empty array counts as assignable.
    possibleCAs = null;
    possibleAlarmsAndTSGs = null;
  }
  
  
  /**
   * Gets the data provider.
   * @return the <code>IViolationDataProvider</code> instance of this entry.
   */
  IViolationDataProvider getProvider() {
    return evProvider;
  }
  
  
  /**
   * Gets the parameter name.
   */
  String getParamName() {
    return paramName;
  }

  
  /**
   * Gets the violation text.
   */
  String getViolText() {
    return violText;
  }
  
  
  /**
   * Sets the collection of the possible CAs that are applicable, i.e. assignable
   * to the given event.
   */
  void setPossibleCAs(SpaceCorrAction[] cas) {
    possibleCAs = cas;
  }
  
  
  SpaceCorrAction[] getPossibleCAs() {
    return possibleCAs;
  }
  
  
  boolean isAssignable() {
    // Only checks for null, so an empty array still returns true.
    return (possibleCAs != null);
  }
  
  
  /**
   * Sets the number of the corrective action to be assigned to 
   * this parameter's alarm.
   */
  void setCANumber(int ca) {
    assignedCANumber = ca;
  }
  
  
  int getCANumber() {
    return assignedCANumber;
  }
  
  
  /**
   * Caches the possible Alarms as well as the possible TSGs.
   */
  void setPossibleAlarmsAndTSGs(SpaceEvent[] events) {
    possibleAlarmsAndTSGs = events;
  }
  
  
  SpaceEvent[] getPossibleAlarmsAndTSGs() {
    return possibleAlarmsAndTSGs;
  }
  
  
  /**
   * Gets the name of the table columns.
   */
  @Override
  public String getColumnName(int col) {
    switch (col) {
      case 0:
        return Localizer.localize(this, "label.parameter", "Parameter");
      case 1:
        return Localizer.localize(this, "label.primary_violation", "Primary Violation");
      case 2: 
        return Localizer.localize(this, "label.comment_", "Comment");
      case 3:
        return Localizer.localize(this, "label.ca_num", "CA #");
    }
    // An unknown column index gives an empty header.
    return "";
  }
  
  
  
  /**
   * Gets width of the table columns.
   */
  public int getDefaultColumnWidth(int col) {
    switch (col) {
      case 0:
        return 120;   //"Parameter"
      case 1:
        return 180;   //"Primary Violation"
      case 2:
        return 70;    //"Comment"
      case 3:
        return 45;    //"CA #" 
    }
    // An unknown column index gives width 0.
    return 0;
  }
  
  
  /**
   * Gets the number of the table columns.
   */
  @Override
  public int getColumnCount() {
    return 4;   //"Parameter", "Primary Violation", "Comment", "CA #"
  }

    
    /* (non-Javadoc)
     * @see com.talriro.jfc.utility.CamTableEntry#getColumnValue(int)
     */
  @Override
  public Object getColumnValue(int col) {
    // The whole entry is returned for every column, so each cell gets this object and not a single
    // field.
    return this;
  }
  
  
  /**
   * Returns the name of the parameter, concatenated with the violation text,
   * the comment request flag and the assigned CA number, if any.
   */
  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(paramName).append(" / ");
    sb.append(violText).append(" / ");
    
    ViolationEventContext violEvCtx = evProvider.getViolationEventContext();
    // The Y/N flag is not localized, unlike the column headers.
    sb.append(violEvCtx.isViolCommentRequested() ? "Y" : "N");
    
    // A CA number of 0 or less means none is assigned. Example: "Temp / Above UCL / Y / 3".
    if (assignedCANumber > 0)
      sb.append(" / ").append(assignedCANumber);
    return sb.toString();
  }

  
}
