package com.talriro.space.api;

/**
 * This internal class defines some constants which are used to express tracked changes.
 * 
 * <p>The class declares a private constructor so that no instances of this class can exist.</p>  
 *
 */
final class ChangesConstants {

  /**
   * This is a capacity, not a change code; the change codes run from 1 to 4.
   */
  static final int INITIAL_CAPACITY= 5;
  static final int CHANGED= 1;
  static final int CONTROL_LIMITS_CHANGED= 2;
  static final int ALARM_LIMITS_CHANGED= 3;
  static final int EXTERNAL_SPEC_CHANGED= 4;

  private ChangesConstants(){}

  
}
