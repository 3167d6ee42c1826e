/*
 * Row of a two-column CA table. Column 0 holds the counter, and column 1 holds the entry itself,
 * which renders as the CA name through toString. Column indexes other than 0 and 1 yield an empty
 * name, a width of 0 and an empty value. A separate possible flag, true by default, is kept for
 * callers to set and query.
 */
package com.talriro.space.common;

import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.space.data.SpaceCorrAction;
import com.talriro.utility.Localizer;

class CATableEntry 
  extends DefaultCamTableEntry
{
  Integer counter;
  protected SpaceCorrAction spaceCA;
  
  CATableEntry(Integer cnt, SpaceCorrAction ca) {
    counter = cnt;
    spaceCA = ca;
  }
  
  SpaceCorrAction getCA() {
    return spaceCA;
  }
  
  private  boolean isPossible = true;

  void setPossible(boolean poss) {
    isPossible = poss;
  }

  boolean isPossible() {
    return isPossible;
  }
  
  public String getColumnName(int col) {
    switch (col) {
    case 0:
      return Localizer.localize(this, "label.ca_num", "CA #");
    case 1:
      return Localizer.localize(this, "label.ca_name", "CA Name");
    }
    return "";
  }
  
  public int getDefaultColumnWidth(int col) {
    switch (col) {
    case 0:
      return 45;
    case 1:
      return 185;
    }
    return 0;
  }
  
  public int getColumnCount() {
    return 2;
  }
  
  public Object getColumnValue(int col) {
    switch (col) {
    case 0:
      return counter;
    case 1:
      // The cell value is the entry itself, so its text comes from toString and the CA stays
      // reachable through getCA.
      return this;
    }
    
    return "";
  }

  /**
   * Requires a non-null CA, since getName is called on it directly.
   */
  public String toString() {
    return spaceCA.getName();
  }
}
