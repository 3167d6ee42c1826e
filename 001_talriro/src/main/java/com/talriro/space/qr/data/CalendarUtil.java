/*
 * Wraps a Gregorian calendar set from a Date or the current time and steps it forward by day,
 * week, month or quarter; each step mutates this object and returns the new instant, so repeated
 * calls accumulate.
 */
package com.talriro.space.qr.data;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CalendarUtil
  extends GregorianCalendar
{                        
  private static final long serialVersionUID = 0L;
  
  public CalendarUtil (Date d) {
    setTime (d);
  }
  
  public CalendarUtil () {
    this (new Date ());
  }
  
  public Date nextDay () {
    add (Calendar.DAY_OF_YEAR, 1);
    return getTime ();
  }

  public Date nextMonth () {
    add (Calendar.MONTH, 1);
    return getTime ();
  }

  public Date nextWeek () {
    add (Calendar.WEEK_OF_YEAR, 1);
    return getTime ();
  }

  public Date nextQuarter () {
    add (Calendar.MONTH, 3);
    return getTime ();
  }

  public int getQuarter () {
    // MONTH is zero-based, so month index 4 gives 4/3+1 = 2.
    return get (Calendar.MONTH)/3 + 1;
  }
  
  public String getQuarterString () {
    // Pads the year to four digits and the quarter to two, e.g. "0987.02".
    return new DecimalFormat ("0000").format (get (Calendar.YEAR)) + "." + 
           new DecimalFormat ("00").format (getQuarter ());
  }

  public String toString () { return getTime ().toString (); }

  public int compareTo (CalendarUtil o) {
    CalendarUtil cu = o;
    // Orders by instant only.
    if (getTime ().before (cu.getTime ())) return -1;
    if (getTime ().after (cu.getTime ())) return 1;
    return 0;
  }
}
