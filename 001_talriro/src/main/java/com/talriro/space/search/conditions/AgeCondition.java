/*
 * Abstract search condition holding two optional age bounds, "newer than" and "older than". Each
 * bound has an enable flag, a prompt flag and an age given as days, hours and minutes. getTime
 * turns an age into milliseconds for the validity check, and getAges builds an age from a date.
 * toString renders the enabled bounds as text. readProperties and writeProperties move both ages
 * to and from six prefixed property keys.
 */
package com.talriro.space.search.conditions;

import com.talriro.navigator.search.Condition;
import com.talriro.utility.Utilities;

import java.util.Date;
import java.util.Properties;

public abstract class AgeCondition
    extends Condition
{
  static final long serialVersionUID = -3579575791140794230L;
	public static final short AGE        = 200;
  public static final short NEWER_THAN = 201;
  public static final short OLDER_THAN = 202;

  protected boolean newerThan = true;
  /**
   * Ages are {days, hours, minutes}; getTime reads indexes 0 to 2, so an array must have at least
   * three entries. Both start at zero.
   */
  protected short[] newerAge = new short[3];

  /**
   * The newer bound starts enabled and prompted, the older bound disabled and not prompted.
   */
  protected boolean newerThanPrompt = true;
  
  protected boolean olderThan = false;
  protected short[] olderAge = new short[3];
  
  protected boolean olderThanPrompt = false;


  public AgeCondition(String name) {
    super(name);
  }

  public boolean isNewerThan() {
    return newerThan;
  }

  public void setNewerThan(boolean isNewerThan) {
    this.newerThan = isNewerThan;
  }

  public boolean isNewerThanPrompt() {
    return newerThanPrompt;
  }

  public void setNewerThanPrompt(boolean prompt) {
    this.newerThanPrompt = prompt;
  }

  public short[] getNewerAge() {
    return newerAge;
  }

  /**
   * Stores the caller's array reference without copying it.
   */
  public void setNewerAge(short[] theNewerAge) {
    this.newerAge = theNewerAge;
  }

  public short[] getOlderAge() {
    return olderAge;
  }

  public void setOlderAge(short[] theOlderAge) {
    this.olderAge = theOlderAge;
  }

  public void setOlderThan(boolean isOlderThan) {
    this.olderThan = isOlderThan;
  }

  public boolean isOlderThan() {
    return olderThan;
  }

  public void setOlderThanPrompt(boolean prompt) {
    this.olderThanPrompt = prompt;
  }

  public boolean isOlderThanPrompt() {
    return olderThanPrompt;
  }

  /**
   * The age arrays are copied element by element, so the clone and the original never share them.
   * A null array becomes an empty one.
   */
  public Object clone() {
    AgeCondition sdc = (AgeCondition)super.clone();
    short[] copyNewerAge = new short[(newerAge!=null?newerAge.length:0)];
    for (int i=0; i<copyNewerAge.length; i++) {
      copyNewerAge[i] = newerAge[i];
    }
    short[] copyOlderAge = new short[(olderAge!=null?olderAge.length:0)];
    for (int i=0; i<copyOlderAge.length; i++) {
      copyOlderAge[i] = olderAge[i];
    }
    sdc.setNewerAge(copyNewerAge);
    sdc.setOlderAge(copyOlderAge);
    return sdc;
  }
  
  /**
   * Without ignorePrompt, the check is skipped only when both prompt flags are set. With just one
   * flag set, the stored values are still checked.
   */
  public boolean isValid(boolean ignorePrompt) {
	if (ignorePrompt) {
	  return isDefaultValueValid();
	}
	return (newerThanPrompt && olderThanPrompt) ? true : isDefaultValueValid(); 
  }

  protected boolean isDefaultValueValid() {
    long olderThanTime = getTime(olderAge);
    long newerThanTime = getTime(newerAge);
    // The older bound must be the smaller age. Older 1 day (86,400,000 ms) with newer 2 days
    // (172,800,000 ms) passes, and the reverse fails. With either bound off, any values pass.
    return (olderThan && newerThan) ? (olderThanTime <= newerThanTime) : true; // older age is shorter than newer age !
  }

  /**
   * Returns "" when the bound is off; toString tests for "" to drop the clause.
   */
  protected String getNewerThanCondition(){
    String newerThanCond = "";
    if(newerThan){
      newerThanCond = "[" + CondUtil.formatAge(newerAge) + "]";
      if(newerThanPrompt){
        newerThanCond += "<" + CondConsts.STR_PROMPT + ">";
      }
    }
    return newerThanCond;
  }

  protected String getOlderThanCondition(){
	String olderThanCond = "";
    if(olderThan){
      olderThanCond = "[" + CondUtil.formatAge(olderAge) + "]";
      if(olderThanPrompt){
        olderThanCond += "<" + CondConsts.STR_PROMPT + ">";
      }
    }
    return olderThanCond;
  }

  public String toString() {
    String newerThanCond = getNewerThanCondition();
    newerThanCond = !"".equals(newerThanCond) ? CondConsts.STR_NEWER_THAN + " " + newerThanCond : "";
    String olderThanCond = getOlderThanCondition();
    olderThanCond = !"".equals(olderThanCond) ? CondConsts.STR_OLDER_THAN + " " + olderThanCond : "";
    return Utilities.getComposedCond(newerThanCond, olderThanCond, CondConsts.STR_AND);
  }


  public static long getTime(short[] ages) {
    // The long literals widen each step, so large day counts cannot overflow int. {1,2,30} gives
    // ((24+2)*60+30)*60,000 = 95,400,000 ms.
    return ((ages[0] * 24L + ages[1]) * 60L + ages[2]) * 60L * 1000L;
  }

  /**
   * Seconds are dropped. A gap of 90,061,000 ms gives 1 day, a remainder of 3,661,000 ms gives 1
   * hour, and 61,000 ms gives 1 minute. A date in the future gives negative parts.
   */
  public static short[] getAges(Date selectedDate) {
	Date currentDate = new Date();
    long time = currentDate.getTime() - selectedDate.getTime();
    long days = time / 86400000L;
    long rest = time % 86400000L;
    long hours = rest / 3600000L;
    rest %= 3600000L;
    long minutes = rest / 60000L;
    short[] ages = { (short)days, (short)hours, (short)minutes };
    return ages;
  }

  /**
   * Writes into the existing arrays in place, and missing keys leave a value unchanged.
   * Short.parseShort throws NumberFormatException on non-numeric text. The method always returns
   * null.
   */
  public String readProperties(Properties prop, boolean onlyPrompts, boolean clearPrompts) {
	String prefix = getAutomationNamePrefix();
	if (!onlyPrompts || newerThanPrompt) {
	  String value = prop.getProperty(prefix + "newer_than_days");
	  if (value!=null) { newerAge[0] = Short.parseShort(value); }
	  value 	   = prop.getProperty(prefix + "newer_than_hours");
	  if (value!=null) { newerAge[1] = Short.parseShort(value); }
	  value        = prop.getProperty(prefix + "newer_than_minutes");
	  if (value!=null) { newerAge[2] = Short.parseShort(value); }
	}
	if (!onlyPrompts || olderThanPrompt) {
	  String value = prop.getProperty(prefix + "older_than_days");
	  if (value!=null) { olderAge[0] = Short.parseShort(value); }
	  value        = prop.getProperty(prefix + "older_than_hours");
	  if (value!=null) { olderAge[1] = Short.parseShort(value); }
	  value        = prop.getProperty(prefix + "older_than_minutes");
	  if (value!=null) { olderAge[2] = Short.parseShort(value); }
	}
    // Once the flags are cleared, isValid(false) checks the values just read instead of returning
    // true.
    if (clearPrompts) {
      olderThanPrompt = false;
      newerThanPrompt = false;
    }
    return null;
  }

  /**
   * All six keys are written whatever the enable and prompt flags are, and the flags themselves
   * are not stored.
   */
  public void writeProperties(Properties prop) {
    String prefix = getAutomationNamePrefix();
    prop.setProperty(prefix + "newer_than_days", "" + newerAge[0]);
    prop.setProperty(prefix + "newer_than_hours", "" + newerAge[1]);
    prop.setProperty(prefix + "newer_than_minutes", "" + newerAge[2]);
    prop.setProperty(prefix + "older_than_days", "" + olderAge[0]);
    prop.setProperty(prefix + "older_than_hours", "" + olderAge[1]);
    prop.setProperty(prefix + "older_than_minutes", "" + olderAge[2]);
  }

}
