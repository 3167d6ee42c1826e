/*
 * Maps each report granularity to a localized display label and a numeric code from 1 to 3.
 * getValue turns a code back into a constant, and getShortValue returns the code as a short.
 */
package com.talriro.space.qr.data;

import com.talriro.utility.Localizer;

/**
 *
 * A enumeration of granularity for report definitions.
 */
public enum ReportGranularity {
  HOURLY(Localizer.localize(ReportGranularity.class, "label.hours", "Hours"), 1), DAILY(Localizer.localize(ReportGranularity.class, "label.days",
      "Days"), 2), MONTHLY(Localizer.localize(ReportGranularity.class, "label.months", "Months"), 3);

  /** This is the locale-sensitive name of the enum type. */
  private String localizedName;
  private int intValue;

  private ReportGranularity(String aLocalizedName, int aIntValue) {
    localizedName = aLocalizedName;
    intValue = aIntValue;
  }

  /**
   * Reverses the codes set in the constructor. Any value other than 1, 2 or 3 throws
   * IllegalArgumentException.
   */
  public static ReportGranularity getValue(int anIntValue) {
    switch (anIntValue) {
    case 1:
      return HOURLY;
    case 2:
      return DAILY;
    case 3:
      return MONTHLY;
    default:
      throw new IllegalArgumentException("We could not recognize this granularity = " + anIntValue);
    }
  }

  public short getShortValue() {
    return (short) intValue;
  }

  @Override
  public String toString() {
    return localizedName;
  }
}
