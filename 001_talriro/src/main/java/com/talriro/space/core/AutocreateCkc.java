/*
 * Maps three auto-create settings to the one-letter codes Y, N and I, and back.
 */
package com.talriro.space.core;

public enum AutocreateCkc {

  YES ("Y"),
  NO  ("N"),
  INH ("I");

  private String letter;
  
  private AutocreateCkc(String aLetter) {
    letter = aLetter;
  } 
  
  public String getLetter() {
    return letter;
  }
  
  public static AutocreateCkc getValueOf(String aLetter) {
    
    for(AutocreateCkc acc: AutocreateCkc.values()) {
      // Matching is exact and case-sensitive, so "y", null or an unknown letter makes the method
      // return null.
      if(acc.letter.equals(aLetter)) return acc;
    }
    
    return null;
  }
}
