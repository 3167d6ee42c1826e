package com.talriro.chart.spc.cursorinfo;

import org.apache.log4j.Logger;

/**
 * Description: This class manages items in custom group. It defines attributes and behavior for custom group.
 */
public class CursorInfoCustomGroup extends CursorInfoGroup {

  /**
   * For serialization.
   */
  private static final long serialVersionUID = -2786511947607527920L;

  /**
   * Define object, whose value will be printed into the log file.
   */
  private static Logger log4j = Logger.getLogger(CursorInfoCustomGroup.class);

  /**
   * Creates a CursorInfoCustomGroup object.
   *
   * @param newName the new name of this object to be used for display purposes.
   * @param newAlwaysInMpc the new indicator whether this abstract node definition is done in MPC permanently.
   * @param newEnabledCharts indicates whether this aspect should be expanded in a source chart (value not 0) or
   * it is always on (value 0).
   */
  public CursorInfoCustomGroup(String newName, boolean newAlwaysInMpc, int newEnabledCharts) {
    // The display name and the chart bit set are passed through unchanged; a custom group adds no
    // fields of its own.
    super(newName, newAlwaysInMpc, newEnabledCharts);
  }

  /**
   * Indicates whether this abstract node is a fixed node, i.e. it's a predefined data point
   * section that isn't configurable.
   *
   * @return false
   */
  public boolean isFixedNode() {
    // Custom groups are configurable, so this is always false, unlike CursorInfoFixedGroup.
    return false;
  }

  /**
   * Prints the values of this custom group item into the log file.
   */
  public void debug() {
    // This marker line comes before the inherited fields so the log shows which subclass wrote
    // them.
    log4j.debug("custom group");
    super.debug();
  }

}
