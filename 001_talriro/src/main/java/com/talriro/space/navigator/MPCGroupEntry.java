/*
 * Table row for one MPC group, exposing its id and name as two columns with localized headers and
 * default widths. It also holds the group type, which is available through getType but is not a
 * column.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.utility.Localizer;

final class MPCGroupEntry extends DefaultCamTableEntry {

  /** group ID */
  private Integer id;
  /** group name */
  private String name;
  /** group type */
  private short type;

  /**
   * <code>MPCGroupEntry</code> constructor.
   * 
   * @param mpcId group ID
   * @param mpcName group name
   * @param mpcType group type
   */
  MPCGroupEntry(int mpcId, String mpcName, short mpcType) {
    id = mpcId;
    name = mpcName;
    type = mpcType;
  }

  int getId() {
    // Returns -1 instead of unboxing when id is null.
    return id != null ? id.intValue() : -1;
  }

  short getType() {
    return type;
  }

  @Override
  public String getColumnName(int col) {
    switch (col) {
      case 0:
        return Localizer.localize(this, "label.id", "Id");
      case 1:
        return Localizer.localize(this, "label.name", "Name");
      default:
        // Any column index other than 0 or 1 gets an empty header.
        return "";
    }
  }

  @Override
  public Object getColumnValue(int col) {
    switch (col) {
      case 0:
        return id;
      case 1:
        return name;
      default:
        // Out-of-range columns yield null values.
        return null;
    }
  }

  @Override
  public int getColumnCount() {
    return 2;
  }

  /**
   * Column 0 gets a width of 50 and column 1 a width of 220, matching the two columns of
   * getColumnCount; any other index gets 0.
   */
  public int getDefaultColumnWidth(int col) {
    switch (col) {
      case 0:
        return 50;
      case 1:
        return 220;
      default:
        return 0;
    }
  }
}
