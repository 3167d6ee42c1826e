/*
 * Keeps the control-limits part of a search: a list of control-limit entries, each with its own
 * enabled state, plus a mode that is on or off and is either internal or external. Each of the two
 * parts has its own prompt flag. toString renders both parts as bracketed text joined by ";".
 * writeProperties stores the entries under "limits." keys. readProperties matches stored values
 * against the known limits plus the external specification entry and drops any value it cannot
 * match.
 */
package com.talriro.space.search.conditions;

import com.talriro.navigator.search.Condition;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.LimitTable;

import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The condition class for control limits queries.
 * Holds and manages the search conditions for control limits flags and modes.
 */
public class ControlLimitsCondition extends Condition {
  private static Logger log4j = Logger.getLogger(ControlLimitsCondition.class);
  
  /** the serial code needed for the class */
  static final long serialVersionUID = -3370396945279673072L;

  private boolean          clCondition = true;        // control limits flags is active
  private boolean          clPrompt    = false;       // control limits flags are prompted
  /**
   * Starts empty, but setCles accepts null; toString, clone and writeProperties treat null as an
   * empty list.
   */
  private LimitTable.ControlLimitEnable[] cles = new LimitTable.ControlLimitEnable[0];
  private boolean          clMode      = true;        // control limits mode is active
  private boolean          clModePrompt = false;      // control limits mode is prompted
  private boolean          modeInternal = true;       // internal vs external

  /**
   * Appended to each warning for a property entry that readProperties ignores.
   */
  private static final String SKIPPED = " --> skipped";

  /** position of the external specification limit */
  public static final short POS_EXT_SPEC = -2;
  
  //--------------------------------------------------------------------------
  // Constructor
  //--------------------------------------------------------------------------
  
  public ControlLimitsCondition(String name) {
    super(name);
  }

  /** @return human readable description of this condition */
  @Override
  public String toString() {
    // Example: one entry "X" that is enabled gives "[<X=Y>]", because formatCommaSeparatedList
    // adds the angle brackets. An inactive condition or an empty list gives "[CL Flags=N]" with
    // the default text.
    String clf = "[";
    if (clCondition && cles != null && cles.length != 0) {
      String[] tmp = new String[cles.length];
      for (int i = 0; cles != null && i < cles.length; i++) {
        tmp[i] = cles[i].getDescriptor()
                 + (cles[i].isEnabled() ? "=Y" : "=N");
      }
      clf += CondUtil.formatCommaSeparatedList(tmp);
    } else {
      clf = clf + CondConsts.STR_CLF + '=' + 'N';
    }
    clf += ']';
    if (clPrompt) {
      clf += '<' + CondConsts.STR_PROMPT + '>'; //e. g. <Prompt>
    }
    // Example: an active internal mode gives "[CL Mode=int]" and an inactive mode gives "[CL
    // Mode=N]".
    String clm = "[" + CondConsts.STR_CLM + '=';
    if (!clMode) {
      clm += 'N';
    } else {
      clm += (modeInternal ? CondConsts.STR_INT : CondConsts.STR_EXT);
    }
    clm += ']';
    if (clModePrompt) {
      clm += '<' + CondConsts.STR_PROMPT + '>';
    }
    // Both parts are never empty, so the result is always "flags ; mode", for example "[CL
    // Flags=N] ; [CL Mode=int]".
    return CondUtil.getComposedCond(clf, clm, ";");
  }

  /**
   * Reads the same field as isClMode, and setControlLimitsMode writes the same field as setClMode.
   */
  public boolean isControlLimitsMode() {
    return clMode;
  }

  public boolean isModeInternal() {
    return modeInternal;
  }

  public void setControlLimitsMode(boolean controlLimitsMode) {
    this.clMode = controlLimitsMode;
  }

  public void setModeInternal(boolean isModeInternal) {
    this.modeInternal = isModeInternal;
  }

  public boolean isClCondition() {
    return this.clCondition;
  }

  public boolean isClMode() {
    return this.clMode;
  }

  public boolean isClModePrompt() {
    return this.clModePrompt;
  }

  public boolean isClPrompt() {
    return this.clPrompt;
  }

  public void setClCondition(boolean isClCondition) {
    this.clCondition = isClCondition;
  }

  public void setClMode(boolean isClMode) {
    this.clMode = isClMode;
  }

  public void setClModePrompt(boolean isClModePrompt) {
    this.clModePrompt = isClModePrompt;
  }

  public void setClPrompt(boolean isClPrompt) {
    this.clPrompt = isClPrompt;
  }

  /**
   * Returns the stored array itself, so any change to it changes this condition.
   */
  public LimitTable.ControlLimitEnable[] getCles() {
    return cles;
  }

  public void setCles(LimitTable.ControlLimitEnable[] theCles) {
    cles = theCles;
  }

  /**
   * clone method
   * @return a clone of this object
   */
  @Override
  public Object clone() {
    ControlLimitsCondition clc = (ControlLimitsCondition)super.clone();
    // A null list becomes an empty array in the copy.
    LimitTable.ControlLimitEnable[] copyCles = new LimitTable.ControlLimitEnable[cles != null ? cles.length : 0];
    for (int i = 0; i < copyCles.length; i++) {
      // Each entry is cloned, so changing an enabled state on the copy does not reach this
      // condition.
      copyCles[i] = (LimitTable.ControlLimitEnable) cles[i].clone();
    }
    clc.setCles(copyCles);
    return clc;
  }
  
  @Override
  public String readProperties(Properties prop, boolean onlyPrompts, boolean clearPrompts) {
    String s;
    String prefix = getAutomationNamePrefix();

    // read the control limits flag:
    if (!onlyPrompts || clPrompt) {
      // Flags are skipped only when just prompts are requested and the flags are not prompted.
      s = prop.getProperty(prefix + "num_cl_flag");
      if (s != null) {
        int num = Integer.parseInt(s);
        int idx = 0;
        final String prefixLmt = prefix + "cl_flag.";
        final String prefixLmtEnabled = prefix + "cl_flag_enabled.";
        // The candidates are the limits from getAllCLEs plus the external specification entry, so
        // a stored value such as "-2" matches that entry by position.
        List<LimitTable.ControlLimitEnable> v = LimitTable.ControlLimitEnable.getAllCLEs(true, false);
        v.add(getExtSpecLimitEnable());
        LimitTable.ControlLimitEnable[] cls = new LimitTable.ControlLimitEnable[num];

        for (int i = 1; i <= num; i++) {
          s = prop.getProperty(prefixLmt + i);
          if (s != null) {
            // search for the label
            int j = 0;
            for (; j < v.size(); j++) {
              LimitTable.ControlLimitEnable cl = v.get(j);
              // A value matches either the candidate's position as text or its descriptor.
              if (s.equals("" + cl.getPos()) || s.equals(cl.getDescriptor())) {
                s = prop.getProperty(prefixLmtEnabled + i);
                if (s != null) {
                  // The matched candidate object itself is stored, with its enabled state taken
                  // from the property. A value with no enabled entry is dropped.
                  cls[idx++] = cl;
                  cl.setEnabled(Boolean.parseBoolean(s));
                } else {
                  log4j.warn("Warning : missing or invalid entry "
                             + prefixLmtEnabled + i + SKIPPED);
                }
                break;
              }
            }
            // The loop finished without break, so no candidate matched the value.
            if (j >= v.size()) {
              log4j.warn("Warning : invalid entry " + prefixLmt + i + SKIPPED);
            }
          } else {
            log4j.warn("Warning : missing entry " + prefixLmt + i + SKIPPED);
          }
        }
        // Dropped entries leave idx below num, so the array is cut down. Example: num 3 with one
        // entry dropped gives two entries.
        if (num == idx) {
          cles = cls;
        } else {
          cles = new LimitTable.ControlLimitEnable[idx];
          System.arraycopy(cls, 0, cles, 0, idx);
        }
      }
    }

    // read the control limits mode:
    if (!onlyPrompts || clModePrompt) {
      s = prop.getProperty(prefix + "control_limit_mode_type");
      if (s != null) {
        // Any value other than exactly "internal" selects external mode.
        modeInternal = "internal".equals(s);
      }
    }

    // remove the prompts?
    if (clearPrompts) {
      clPrompt = false;
      clModePrompt = false;
    }
    // Always returns null.
    return null;
  } // readProperties()

  @Override
  public void writeProperties(Properties prop) {
    LimitTable.ControlLimitEnable cle;
    short pos;
    String prefix = getAutomationNamePrefix();

    // The count is written first, and entries are numbered from 1, as readProperties expects.
    prop.setProperty(prefix + "num_cl_flag", Integer.toString(cles != null ? cles.length : 0));
    final String prefixLmt = prefix + "cl_flag.";
    final String prefixLmtEnabled = prefix + "cl_flag_enabled.";
    cle = null;
    for (int i = 1; cles != null && i <= cles.length; i++) {
      cle = cles[i - 1];
      pos = cle.getPos();
      // The external specification entry is written by descriptor and all others by position;
      // readProperties accepts either form.
      if (pos == POS_EXT_SPEC) {
        prop.setProperty(prefixLmt + i, cle.getDescriptor());
      } else {
        prop.setProperty(prefixLmt + i, Short.toString(pos));
      }
      // Boolean.parseBoolean ignores case, so "True" and "False" read back correctly.
      prop.setProperty(prefixLmtEnabled + i, cle.isEnabled() ? CondConsts.TRUE : CondConsts.FALSE);
    }
    // Only the internal/external choice is saved; clMode, clCondition and the prompt flags are not
    // written.
    prop.setProperty(prefix + "control_limit_mode_type", modeInternal ? "internal" : "external");
  } // writeProperties()

  //--------------------------------------------------------------------------
  // helpers
  //--------------------------------------------------------------------------
  
  public static final LimitTable.ControlLimitEnable getExtSpecLimitEnable() {
    // Builds a new entry on each call, so each readProperties call matches against fresh objects.
    return new LimitTable.ControlLimitEnable(CommonLocalizedTexts.getExternalSpec(), POS_EXT_SPEC, true, POS_EXT_SPEC, true);
  }
  
  @Override
  public String getAutomationNamePrefix() {
    // Prefix shared by every property key this condition reads or writes.
    return "limits.";
  }
  
} // class ControlLimitsCondition
