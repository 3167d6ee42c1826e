/*
 * Holds one report definition's customer fields as a name-keyed table, storing and returning the
 * same table reference.
 */
package com.talriro.webreporting;

import java.util.Hashtable;

public class WebReportContext
{
  /**
   * Null until the setter runs, so the getter may return null.
   */
  private Hashtable<String, Object> reportDefCustomerFields = null;
  
  public Hashtable<String, Object> getReportDefCustomerFields()
  {
    return reportDefCustomerFields;
  }
  
  public void setReportDefCustomerFields(Hashtable<String, Object> ht)
  {
    this.reportDefCustomerFields = ht;
  }
}
