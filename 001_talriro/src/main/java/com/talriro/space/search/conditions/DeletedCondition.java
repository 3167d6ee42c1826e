package com.talriro.space.search.conditions;

import com.talriro.utility.Utilities;

import java.util.Properties;

/**
* The condition class for deleted/completed parts queries.
* This class holds the search condition for deleted/completed state.
*/
public class DeletedCondition extends AgeCondition {
	
  /** the serial code needed for the class */
  private static final long serialVersionUID = 7638009801075645022L; 
  private static final String LONGER_THAN_PROTECTION_POSTFIX = "longer_than_protection";
  
  // the defined types for the selection of this condition
  /** longer than deleted for longer than the time of the delete protection setting */
  public static final short LONGER_THAN_PROTECTION  = 234;
  
  /**  The type (given above) for the longer than selection*/
  private short longerThanType = LONGER_THAN_PROTECTION;
  
  /** Constructor
   * @param name the name of the condition
   */
  public DeletedCondition( String name) {
    super(name);
  } 
  
  /** @return human readable description of this condition */
  @Override
  public String toString(){ 
    String newerThanCond = getNewerThanCondition(); 
    newerThanCond = !"".equals(newerThanCond)? CondConsts.STR_WITHIN_THE_LAST+" "+newerThanCond: "";
    String olderThanCond = getOlderThanCondition(); 
    olderThanCond = !"".equals(olderThanCond)? CondConsts.STR_FOR_LONGER_THAN+" "+olderThanCond: "";
    // An active, non-prompted older-than condition with the protection type is shown as the delete
    // protection text instead of the stored age.
    if(olderThan && !olderThanPrompt && this.longerThanType == LONGER_THAN_PROTECTION) {
      olderThanCond = CondConsts.STR_FOR_LONGER_THAN+" "+CondConsts.STR_DEL_PROTECTION;
    }
    return Utilities.getComposedCond(newerThanCond, olderThanCond, CondConsts.STR_AND);
  }
   
  /**
   * Set the longer than type (time of deletion vs. current time of delete protection)
   * @param type LONGER_THAN_PROTECTION or 0
   */
  public void setLongerThanType(short type) {
    this.longerThanType = type; 
  } 
  
  public short getLongerThanType() {
    return longerThanType;
  }  
  
  //------------------------------------------------------------
  // handler for the condition
  //------------------------------------------------------------
  
  /**
   * Returns if this condition is valid or not
   * @param ignorePrompt specifies if prompt conditions shall be valid by default
   * @return true if the condition is.
   */
  @Override
  public boolean isValid(boolean ignorePrompt) { 
    // if longer than is the delete protection setting, this is ALWAYS the case
    if(longerThanType == LONGER_THAN_PROTECTION) {
      // The protection type is valid whatever ages or prompts are set, and the base class checks
      // are skipped.
      return true;
    } else {
      return super.isValid(ignorePrompt);
    }
  } // isValid()
  
  /**
   * Reads the properties for the data filter definitions
   * @param prop the properties to read from
   * @param onlyPrompts only active prompts will be read
   * @param clearPrompts clear prompts after reading
   */  
  @Override
  public String readProperties(
    Properties prop, 
    boolean onlyPrompts, 
    boolean clearPrompts
  ){ 
    // This is the same as "!onlyPrompts || olderThanPrompt": with onlyPrompts set, the type is
    // read only if older-than is prompted.
    if( !(onlyPrompts && !olderThanPrompt) ) {
      // super.readProperties runs afterwards, so this tests olderThan as it was before this read.
      if(olderThan) {
        String s;
        String prefix = getAutomationNamePrefix();
        s = prop.getProperty(prefix+LONGER_THAN_PROTECTION_POSTFIX);
        if( s != null){
          // Only "True", in any case, selects the protection type. Any other value sets 0. A
          // missing entry leaves the type unchanged.
          this.longerThanType = CondConsts.TRUE.equalsIgnoreCase(s) ? LONGER_THAN_PROTECTION : (short) 0; 
        }  
      }
    } // if }
    return super.readProperties(prop, onlyPrompts, clearPrompts);
  }
  
  /** writes all fields of this condition to a properties file
   */
  @Override
  public void writeProperties(Properties prop) {
    super.writeProperties(prop);              
    String prefix = getAutomationNamePrefix();  
    // Writes CondConsts.TRUE or FALSE, which readProperties reads back with equalsIgnoreCase.
    prop.setProperty(prefix + LONGER_THAN_PROTECTION_POSTFIX, (longerThanType == LONGER_THAN_PROTECTION ? CondConsts.TRUE : CondConsts.FALSE));
  }  
  
  @Override
  public String getAutomationNamePrefix() {
    return "deleted.";
  }

} // class
