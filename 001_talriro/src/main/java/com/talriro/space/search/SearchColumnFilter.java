/*
 * Holds one column filter: a column index, a filter value and a short type code. The type code is
 * set by whichever constructor is chosen, and callers read getId to know how to cast getFilter.
 * The filter field is a plain Object, so serializing fails at runtime if the stored value is not
 * itself serializable.
 */
package com.talriro.space.search;

import com.talriro.jfc.utility.NumberInterval;
import com.talriro.jfc.utility.SelectionInterval;

import java.io.Serializable;

public class SearchColumnFilter implements Serializable {
  private static final long serialVersionUID = -214106602787377766L;

  /**
   * Type codes kept in id: a String, SelectionInterval or NumberInterval filter respectively.
   */
  public static final short STRING_FILTER = 0;
  public static final short DATE_FILTER = 1;
  public static final short NUMBER_FILTER = 2;

  private short id;
  private short columnIdx;
  private Object filter;

  /**
   * A SelectionInterval is always tagged DATE_FILTER. A null argument must be cast to pick an
   * overload.
   */
  public SearchColumnFilter(short theColumnIdx, SelectionInterval theFilter) {
    id = DATE_FILTER;
    columnIdx = theColumnIdx;
    filter = theFilter;
  }

  public SearchColumnFilter(short theColumnIdx, String theFilter) {
    id = STRING_FILTER;
    columnIdx = theColumnIdx;
    filter = theFilter;
  }

  public SearchColumnFilter(short theColumnIdx, NumberInterval theFilter) {
    id = NUMBER_FILTER;
    columnIdx = theColumnIdx;
    filter = theFilter;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer(100);
    // Any id other than STRING_FILTER or DATE_FILTER prints as num. For example, column 3 with
    // filter "abc" gives "type: str, col idx: 3, value: abc".
    sb.append("type: ").append((id == STRING_FILTER) ? "str" : ((id == DATE_FILTER) ? "date" : "num"));
    sb.append(", col idx: ").append(columnIdx);
    sb.append(", value: ").append(filter);
    return sb.toString();
  }

  public short getColumnIdx() {
    return columnIdx;
  }

  public Object getFilter() {
    return filter;
  }

  public short getId() {
    return id;
  }
}
