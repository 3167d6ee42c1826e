package com.talriro.chart.spc.keys;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.utility.Localizer;

/**
 * Enum for the control limit keys for moving average / moving sigma, and EWMA mean / sigma / range.
 * 
 */
public enum MovingCLKey implements ISpcK {
  /** Upper control limit for the EWMA mean chart. */
  EWMA_MEAN_UPPER(SpcConstants.K_EWMA_MEAN_UCL),
  /** Upper control limit for the normalized EWMA mean chart. */
  NORM_EWMA_MEAN_UPPER(SpcConstants.K_NORM_EWMA_MEAN_UCL),
  /** Upper calculated control limit for the EWMA mean chart. */
  CALC_EWMA_MEAN_UPPER(SpcConstants.K_CALC_EWMA_MEAN_UCL),
  /** Upper calculated control limit for the normalized EWMA mean chart. */
  CALC_NORM_EWMA_MEAN_UPPER(SpcConstants.K_CALC_NORM_EWMA_MEAN_UCL),

  /** Lower control limit for the EWMA mean chart. */
  EWMA_MEAN_LOWER(SpcConstants.K_EWMA_MEAN_LCL),
  /** Lower control limit for the normalized EWMA mean chart. */
  NORM_EWMA_MEAN_LOWER(SpcConstants.K_NORM_EWMA_MEAN_LCL),
  /** Lower calculated control limit for the EWMA mean chart. */
  CALC_EWMA_MEAN_LOWER(SpcConstants.K_CALC_EWMA_MEAN_LCL),
  /** Lower calculated control limit for the normalized EWMA mean chart. */
  CALC_NORM_EWMA_MEAN_LOWER(SpcConstants.K_CALC_NORM_EWMA_MEAN_LCL),

  /** Center control limit for the EWMA mean chart. */
  EWMA_MEAN_CENTER(SpcConstants.K_EWMA_MEAN_CENTER),
  /** Center control limit for the normalized EWMA mean chart. */
  NORM_EWMA_MEAN_CENTER(SpcConstants.K_NORM_EWMA_MEAN_CENTER),
  /** Center calculated control limit for the EWMA mean chart. */
  CALC_EWMA_MEAN_CENTER(SpcConstants.K_CALC_EWMA_MEAN_CENTER),
  /** Center calculated control limit for the normalized EWMA mean chart. */
  CALC_NORM_EWMA_MEAN_CENTER(SpcConstants.K_CALC_NORM_EWMA_MEAN_CENTER),

  /** Upper control limit for the EWMA range chart. */
  EWMA_RANGE_UPPER(SpcConstants.K_EWMA_R_UCL),
  /** Upper control limit for the normalized EWMA range chart. */
  NORM_EWMA_RANGE_UPPER(SpcConstants.K_NORM_EWMA_R_UCL),
  /** Upper calculated control limit for the EWMA range chart. */
  CALC_EWMA_RANGE_UPPER(SpcConstants.K_CALC_EWMA_R_UCL),
  /** Upper calculated control limit for the normalized EWMA range chart. */
  CALC_NORM_EWMA_RANGE_UPPER(SpcConstants.K_CALC_NORM_EWMA_R_UCL),

  /** Lower control limit for the EWMA range chart. */
  EWMA_RANGE_LOWER(SpcConstants.K_EWMA_R_LCL),
  /** Lower control limit for the normalized EWMA range chart. */
  NORM_EWMA_RANGE_LOWER(SpcConstants.K_NORM_EWMA_R_LCL),
  /** Lower calculated control limit for the EWMA range chart. */
  CALC_EWMA_RANGE_LOWER(SpcConstants.K_CALC_EWMA_R_LCL),
  /** Lower calculated control limit for the normalized EWMA range chart. */
  CALC_NORM_EWMA_RANGE_LOWER(SpcConstants.K_CALC_NORM_EWMA_R_LCL),

  /** Center control limit for the EWMA range chart. */
  EWMA_RANGE_CENTER(SpcConstants.K_EWMA_R_CENTER),
  /** Center control limit for the normalized EWMA range chart. */
  NORM_EWMA_RANGE_CENTER(SpcConstants.K_NORM_EWMA_R_CENTER),
  /** Center calculated control limit for the EWMA range chart. */
  CALC_EWMA_RANGE_CENTER(SpcConstants.K_CALC_EWMA_R_CENTER),
  /** Center calculated control limit for the normalized EWMA range chart. */
  CALC_NORM_EWMA_RANGE_CENTER(SpcConstants.K_CALC_NORM_EWMA_R_CENTER),

  /** Upper control limit for the EWMA sigma chart. */
  EWMA_SIGMA_UPPER(SpcConstants.K_EWMA_S_UCL),
  /** Upper control limit for the normalized EWMA sigma chart. */
  NORM_EWMA_SIGMA_UPPER(SpcConstants.K_NORM_EWMA_S_UCL),
  /** Upper calculated control limit for the EWMA sigma chart. */
  CALC_EWMA_SIGMA_UPPER(SpcConstants.K_CALC_EWMA_S_UCL),
  /** Upper calculated control limit for the normalized EWMA sigma chart. */
  CALC_NORM_EWMA_SIGMA_UPPER(SpcConstants.K_CALC_NORM_EWMA_S_UCL),

  /** Lower control limit for the EWMA sigma chart. */
  EWMA_SIGMA_LOWER(SpcConstants.K_EWMA_S_LCL),
  /** Lower control limit for the normalized EWMA sigma chart. */
  NORM_EWMA_SIGMA_LOWER(SpcConstants.K_NORM_EWMA_S_LCL),
  /** Lower calculated control limit for the EWMA sigma chart. */
  CALC_EWMA_SIGMA_LOWER(SpcConstants.K_CALC_EWMA_S_LCL),
  /** Lower calculated control limit for the normalized EWMA sigma chart. */
  CALC_NORM_EWMA_SIGMA_LOWER(SpcConstants.K_CALC_NORM_EWMA_S_LCL),

  /** Center control limit for the EWMA sigma chart. */
  EWMA_SIGMA_CENTER(SpcConstants.K_EWMA_S_CENTER),
  /** Center control limit for the normalized EWMA sigma chart. */
  NORM_EWMA_SIGMA_CENTER(SpcConstants.K_NORM_EWMA_S_CENTER),
  /** Center calculated control limit for the EWMA sigma chart. */
  CALC_EWMA_SIGMA_CENTER(SpcConstants.K_CALC_EWMA_S_CENTER),
  /** Center calculated control limit for the normalized EWMA sigma chart. */
  CALC_NORM_EWMA_SIGMA_CENTER(SpcConstants.K_CALC_NORM_EWMA_S_CENTER),

  /** Upper control limit for the moving average chart. */
  MA_UPPER(SpcConstants.K_MA_UCL),
  /** Upper control limit for the normalized moving average chart. */
  NORM_MA_UPPER(SpcConstants.K_NORM_MA_UCL),
  /** Upper calculated control limit for the moving average chart. */
  CALC_MA_UPPER(SpcConstants.K_CALC_MA_UCL),
  /** Upper calculated control limit for the normalized moving average chart. */
  CALC_NORM_MA_UPPER(SpcConstants.K_CALC_NORM_MA_UCL),

  /** Lower control limit for the moving average chart. */
  MA_LOWER(SpcConstants.K_MA_LCL),
  /** Lower control limit for the normalized moving average chart. */
  NORM_MA_LOWER(SpcConstants.K_NORM_MA_LCL),
  /** Lower calculated control limit for the moving average chart. */
  CALC_MA_LOWER(SpcConstants.K_CALC_MA_LCL),
  /** Lower calculated control limit for the normalized moving average chart. */
  CALC_NORM_MA_LOWER(SpcConstants.K_CALC_NORM_MA_LCL),

  /** Center control limit for the moving average chart. */
  MA_CENTER(SpcConstants.K_MA_CENTER),
  /** Center control limit for the normalized moving average chart. */
  NORM_MA_CENTER(SpcConstants.K_NORM_MA_CENTER),
  /** Center calculated control limit for the moving average chart. */
  CALC_MA_CENTER(SpcConstants.K_CALC_MA_CENTER),
  /** Center calculated control limit for the normalized moving average chart. */
  CALC_NORM_MA_CENTER(SpcConstants.K_CALC_NORM_MA_CENTER),

  /** Upper control limit for the moving sigma chart. */
  MS_UPPER(SpcConstants.K_MS_UCL),
  /** Upper control limit for the normalized moving sigma chart. */
  NORM_MS_UPPER(SpcConstants.K_NORM_MS_UCL),
  /** Upper calculated control limit for the moving sigma chart. */
  CALC_MS_UPPER(SpcConstants.K_CALC_MS_UCL),
  /** Upper calculated control limit for the normalized moving sigma chart. */
  CALC_NORM_MS_UPPER(SpcConstants.K_CALC_NORM_MS_UCL),

  /** Lower control limit for the moving sigma chart. */
  MS_LOWER(SpcConstants.K_MS_LCL),
  /** Lower control limit for the normalized moving sigma chart. */
  NORM_MS_LOWER(SpcConstants.K_NORM_MS_LCL),
  /** Lower calculated control limit for the moving sigma chart. */
  CALC_MS_LOWER(SpcConstants.K_CALC_MS_LCL),
  /** Lower calculated control limit for the normalized moving sigma chart. */
  CALC_NORM_MS_LOWER(SpcConstants.K_CALC_NORM_MS_LCL),

  /** Center control limit for the moving sigma chart. */
  MS_CENTER(SpcConstants.K_MS_CENTER),
  /** Center control limit for the normalized moving sigma chart. */
  NORM_MS_CENTER(SpcConstants.K_NORM_MS_CENTER),
  /** Center calculated control limit for the moving sigma chart. */
  CALC_MS_CENTER(SpcConstants.K_CALC_MS_CENTER),
  /** Center calculated control limit for the normalized moving sigma chart. */
  CALC_NORM_MS_CENTER(SpcConstants.K_CALC_NORM_MS_CENTER);

  /**
   * This holds the SpcConstants value given to the constructor. It is fixed per constant and
   * unrelated to the legacy ids accepted by getKeyFor(int).
   */
  private Integer spcK;

  private MovingCLKey(Integer theSpcK) {
    spcK = theSpcK;
  }

  /**
   * Every switch in this enum lists its constants by hand. A new constant must be added to
   * getChartType, getName, getN2NKey and the two chart-type lookups, and also to getC2CKey unless
   * it is a calculated key. Otherwise it silently falls into a default that returns null or its
   * bare name.
   */
  @Override
  public ChartType getChartType() {
    // Each chart type collects twelve constants: upper, lower and center, each in plain, NORM_,
    // CALC_ and CALC_NORM_ form. That gives 5 x 12 = 60 constants in all. A constant missing from
    // this list gets null.
    switch (this) {
    case EWMA_MEAN_UPPER:
    case NORM_EWMA_MEAN_UPPER:
    case CALC_EWMA_MEAN_UPPER:
    case CALC_NORM_EWMA_MEAN_UPPER:
    case EWMA_MEAN_LOWER:
    case NORM_EWMA_MEAN_LOWER:
    case CALC_EWMA_MEAN_LOWER:
    case CALC_NORM_EWMA_MEAN_LOWER:
    case EWMA_MEAN_CENTER:
    case NORM_EWMA_MEAN_CENTER:
    case CALC_EWMA_MEAN_CENTER:
    case CALC_NORM_EWMA_MEAN_CENTER:
      return ChartType.EWMA_MEAN;
    case EWMA_RANGE_UPPER:
    case NORM_EWMA_RANGE_UPPER:
    case CALC_EWMA_RANGE_UPPER:
    case CALC_NORM_EWMA_RANGE_UPPER:
    case EWMA_RANGE_LOWER:
    case NORM_EWMA_RANGE_LOWER:
    case CALC_EWMA_RANGE_LOWER:
    case CALC_NORM_EWMA_RANGE_LOWER:
    case EWMA_RANGE_CENTER:
    case NORM_EWMA_RANGE_CENTER:
    case CALC_EWMA_RANGE_CENTER:
    case CALC_NORM_EWMA_RANGE_CENTER:
      return ChartType.EWMA_R;
    case EWMA_SIGMA_UPPER:
    case NORM_EWMA_SIGMA_UPPER:
    case CALC_EWMA_SIGMA_UPPER:
    case CALC_NORM_EWMA_SIGMA_UPPER:
    case EWMA_SIGMA_LOWER:
    case NORM_EWMA_SIGMA_LOWER:
    case CALC_EWMA_SIGMA_LOWER:
    case CALC_NORM_EWMA_SIGMA_LOWER:
    case EWMA_SIGMA_CENTER:
    case NORM_EWMA_SIGMA_CENTER:
    case CALC_EWMA_SIGMA_CENTER:
    case CALC_NORM_EWMA_SIGMA_CENTER:
      return ChartType.EWMA_S;
    case MA_UPPER:
    case NORM_MA_UPPER:
    case CALC_MA_UPPER:
    case CALC_NORM_MA_UPPER:
    case MA_LOWER:
    case NORM_MA_LOWER:
    case CALC_MA_LOWER:
    case CALC_NORM_MA_LOWER:
    case MA_CENTER:
    case NORM_MA_CENTER:
    case CALC_MA_CENTER:
    case CALC_NORM_MA_CENTER:
      return ChartType.MA;
    case MS_UPPER:
    case NORM_MS_UPPER:
    case CALC_MS_UPPER:
    case CALC_NORM_MS_UPPER:
    case MS_LOWER:
    case NORM_MS_LOWER:
    case CALC_MS_LOWER:
    case CALC_NORM_MS_LOWER:
    case MS_CENTER:
    case NORM_MS_CENTER:
    case CALC_MS_CENTER:
    case CALC_NORM_MS_CENTER:
      return ChartType.MS;
    default:
      return null;
    }
  }

  @Override
  public Integer getSpcK() {
    // This returns the value set at construction; no method of this enum changes it afterwards.
    return this.spcK;
  }

  @Override
  public boolean isCkcKey() {
    // This is always false for every constant of this enum; the CKC counterparts are reached
    // through getC2CKey.
    return false;
  }

  @Override
  public String getName(SpcChartSetup setup) {
    ChartType ct = getChartType();
    // A null chart type yields an empty chart name for {0} instead of a NullPointerException, so a
    // constant listed below but not in getChartType still gets a label.
    String chLabel = ct != null ? ct.getName(setup) : "";
    // The resource key depends only on the position and on the NORM_/CALC_ prefix, and the chart
    // name is passed as the {0} argument. For example, MS_LOWER uses "label.chartname_lcl" with
    // the default pattern "{0} LCL" and the MS chart type's name. Five constants, one per chart
    // type, share each of the twelve resource keys.
    switch (this) {
    case EWMA_MEAN_UPPER:
    case EWMA_RANGE_UPPER:
    case EWMA_SIGMA_UPPER:
    case MA_UPPER:
    case MS_UPPER:
      return Localizer.localize(SpcConstants.class, "label.chartname_ucl", "{0} UCL", chLabel);
    case NORM_EWMA_MEAN_UPPER:
    case NORM_EWMA_RANGE_UPPER:
    case NORM_EWMA_SIGMA_UPPER:
    case NORM_MA_UPPER:
    case NORM_MS_UPPER:
      return Localizer.localize(SpcConstants.class, "label.norm_chartname_ucl", "Normalized {0} UCL", chLabel);
    case CALC_EWMA_MEAN_UPPER:
    case CALC_EWMA_RANGE_UPPER:
    case CALC_EWMA_SIGMA_UPPER:
    case CALC_MA_UPPER:
    case CALC_MS_UPPER:
      return Localizer.localize(SpcConstants.class, "label.calc_chartname_ucl", "Calc. {0} UCL", chLabel);
    case CALC_NORM_EWMA_MEAN_UPPER:
    case CALC_NORM_EWMA_RANGE_UPPER:
    case CALC_NORM_EWMA_SIGMA_UPPER:
    case CALC_NORM_MA_UPPER:
    case CALC_NORM_MS_UPPER:
      return Localizer.localize(SpcConstants.class, "label.calc_norm_chartname_ucl", "Calc. Normalized {0} UCL", chLabel);

    case EWMA_MEAN_LOWER:
    case EWMA_RANGE_LOWER:
    case EWMA_SIGMA_LOWER:
    case MA_LOWER:
    case MS_LOWER:
      return Localizer.localize(SpcConstants.class, "label.chartname_lcl", "{0} LCL", chLabel);
    case NORM_EWMA_MEAN_LOWER:
    case NORM_EWMA_RANGE_LOWER:
    case NORM_EWMA_SIGMA_LOWER:
    case NORM_MA_LOWER:
    case NORM_MS_LOWER:
      return Localizer.localize(SpcConstants.class, "label.norm_chartname_lcl", "Normalized {0} LCL", chLabel);
    case CALC_EWMA_MEAN_LOWER:
    case CALC_EWMA_RANGE_LOWER:
    case CALC_EWMA_SIGMA_LOWER:
    case CALC_MA_LOWER:
    case CALC_MS_LOWER:
      return Localizer.localize(SpcConstants.class, "label.calc_chartname_lcl", "Calc. {0} LCL", chLabel);
    case CALC_NORM_EWMA_MEAN_LOWER:
    case CALC_NORM_EWMA_RANGE_LOWER:
    case CALC_NORM_EWMA_SIGMA_LOWER:
    case CALC_NORM_MA_LOWER:
    case CALC_NORM_MS_LOWER:
      return Localizer.localize(SpcConstants.class, "label.calc_norm_chartname_lcl", "Calc. Normalized {0} LCL", chLabel);

    case EWMA_MEAN_CENTER:
    case EWMA_RANGE_CENTER:
    case EWMA_SIGMA_CENTER:
    case MA_CENTER:
    case MS_CENTER:
      return Localizer.localize(SpcConstants.class, "label.chartname_center", "{0} Center", chLabel);
    case NORM_EWMA_MEAN_CENTER:
    case NORM_EWMA_RANGE_CENTER:
    case NORM_EWMA_SIGMA_CENTER:
    case NORM_MA_CENTER:
    case NORM_MS_CENTER:
      return Localizer.localize(SpcConstants.class, "label.norm_chartname_center", "Normalized {0} Center", chLabel);
    case CALC_EWMA_MEAN_CENTER:
    case CALC_EWMA_RANGE_CENTER:
    case CALC_EWMA_SIGMA_CENTER:
    case CALC_MA_CENTER:
    case CALC_MS_CENTER:
      return Localizer.localize(SpcConstants.class, "label.calc_chartname_center", "Calc. {0} Center", chLabel);
    case CALC_NORM_EWMA_MEAN_CENTER:
    case CALC_NORM_EWMA_RANGE_CENTER:
    case CALC_NORM_EWMA_SIGMA_CENTER:
    case CALC_NORM_MA_CENTER:
    case CALC_NORM_MS_CENTER:
      return Localizer.localize(SpcConstants.class, "label.calc_norm_chartname_center", "Calc. Normalized {0} Center", chLabel);

    default:
      // This falls back to the raw constant name for any constant not listed above; at present
      // every constant is listed.
      return this.name();
    }
  }

  /**
   * Returns the corresponding SPC key for a given chart type, position (lower, upper, center) and
   * normalization mode. If possible, no calculated key will be returned. If no appropriate SPC key
   * can be found, null will be returned.
   * <p>
   * Please note: If the given chart type has no control limits, null will be returned!
   * 
   * @param aCt
   *          the chart type to get the SPC K for.
   * @param posType
   *          position of control limit (e.g. lower, upper, center).
   * @param normMode
   *          normalization mode (e.g. normalized or not).
   * @return the SpcK instance, or null if no such key exist for the given chart type.
   */
  public static ISpcK getKeyFor(ChartType aCt, PosType posType, NormalizationMode normMode) {
    // Switching on a null chart type throws a NullPointerException instead of returning null.
    // Chart types other than the five moving and EWMA types fall to the default and return null.
    // Only plain and NORM_ constants come back from here; calculated keys need getCalcKeyFor.
    switch (aCt) {
    case EWMA_MEAN:
      // posType is read only after aCt has matched, so a null posType throws for these five chart
      // types and is never reached for any other chart type. Positions other than UPPER, LOWER and
      // CENTER give null.
      switch (posType) {
      case UPPER:
        // Any mode other than NOT_NORMALIZED, null included, selects the normalized key, so a new
        // NormalizationMode value would be treated as normalized. The same rule holds in every
        // branch below.
        return (normMode == NormalizationMode.NOT_NORMALIZED) ? EWMA_MEAN_UPPER : NORM_EWMA_MEAN_UPPER;
      case LOWER:
        return (normMode == NormalizationMode.NOT_NORMALIZED) ? EWMA_MEAN_LOWER : NORM_EWMA_MEAN_LOWER;
      case CENTER:
        return (normMode == NormalizationMode.NOT_NORMALIZED) ? EWMA_MEAN_CENTER : NORM_EWMA_MEAN_CENTER;
      default:
        return null;
      }
    case EWMA_R:
      switch (posType) {
      case UPPER:
        return (normMode == NormalizationMode.NOT_NORMALIZED) ? EWMA_RANGE_UPPER : NORM_EWMA_RANGE_UPPER;
      case LOWER:
        return (normMode == NormalizationMode.NOT_NORMALIZED) ? EWMA_RANGE_LOWER : NORM_EWMA_RANGE_LOWER;
      case CENTER:
        return (normMode == NormalizationMode.NOT_NORMALIZED) ? EWMA_RANGE_CENTER : NORM_EWMA_RANGE_CENTER;
      default:
        return null;
      }
    case EWMA_S:
      switch (posType) {
      case UPPER:
        return (normMode == NormalizationMode.NOT_NORMALIZED) ? EWMA_SIGMA_UPPER : NORM_EWMA_SIGMA_UPPER;
      case LOWER:
        return (normMode == NormalizationMode.NOT_NORMALIZED) ? EWMA_SIGMA_LOWER : NORM_EWMA_SIGMA_LOWER;
      case CENTER:
        return (normMode == NormalizationMode.NOT_NORMALIZED) ? EWMA_SIGMA_CENTER : NORM_EWMA_SIGMA_CENTER;
      default:
        return null;
      }
    case MA:
      switch (posType) {
      case UPPER:
        return (normMode == NormalizationMode.NOT_NORMALIZED) ? MA_UPPER : NORM_MA_UPPER;
      case LOWER:
        return (normMode == NormalizationMode.NOT_NORMALIZED) ? MA_LOWER : NORM_MA_LOWER;
      case CENTER:
        return (normMode == NormalizationMode.NOT_NORMALIZED) ? MA_CENTER : NORM_MA_CENTER;
      default:
        return null;
      }
    case MS:
      switch (posType) {
      case UPPER:
        return (normMode == NormalizationMode.NOT_NORMALIZED) ? MS_UPPER : NORM_MS_UPPER;
      case LOWER:
        return (normMode == NormalizationMode.NOT_NORMALIZED) ? MS_LOWER : NORM_MS_LOWER;
      case CENTER:
        return (normMode == NormalizationMode.NOT_NORMALIZED) ? MS_CENTER : NORM_MS_CENTER;
      default:
        return null;
      }
    default:
      return null;
    }
  }

  /**
   * Returns the corresponding *calculated* SPC key for a given chart type, position (lower, upper,
   * center) and normalization mode. If no appropriate calculated SPC key can be found, null will
   * be returned.
   * <p>
   * Please note: If the given chart type has no control limits, null will be returned!
   * 
   * @param aCt
   *          the chart type to get the SPC K for.
   * @param posType
   *          position of control limit (e.g. lower, upper, center).
   * @param normMode
   *          normalization mode (e.g. normalized or not).
   * @return the SpcK instance, or null if no such key exist for the given chart type.
   */
  public static ISpcK getCalcKeyFor(ChartType aCt, PosType posType, NormalizationMode normMode) {
    // This mirrors getKeyFor branch for branch but returns only CALC_ and CALC_NORM_ constants, so
    // the two methods must be kept in step when a chart type or position is added. A null chart
    // type throws, and unsupported chart types or positions give null.
    switch (aCt) {
    case EWMA_MEAN:
      switch (posType) {
      case UPPER:
        // As in getKeyFor, everything except NOT_NORMALIZED, null included, picks the normalized
        // calculated key.
        return (normMode == NormalizationMode.NOT_NORMALIZED) ? CALC_EWMA_MEAN_UPPER : CALC_NORM_EWMA_MEAN_UPPER;
      case LOWER:
        return (normMode == NormalizationMode.NOT_NORMALIZED) ? CALC_EWMA_MEAN_LOWER : CALC_NORM_EWMA_MEAN_LOWER;
      case CENTER:
        return (normMode == NormalizationMode.NOT_NORMALIZED) ? CALC_EWMA_MEAN_CENTER : CALC_NORM_EWMA_MEAN_CENTER;
      default:
        return null;
      }
    case EWMA_R:
      switch (posType) {
      case UPPER:
        return (normMode == NormalizationMode.NOT_NORMALIZED) ? CALC_EWMA_RANGE_UPPER : CALC_NORM_EWMA_RANGE_UPPER;
      case LOWER:
        return (normMode == NormalizationMode.NOT_NORMALIZED) ? CALC_EWMA_RANGE_LOWER : CALC_NORM_EWMA_RANGE_LOWER;
      case CENTER:
        return (normMode == NormalizationMode.NOT_NORMALIZED) ? CALC_EWMA_RANGE_CENTER : CALC_NORM_EWMA_RANGE_CENTER;
      default:
        return null;
      }
    case EWMA_S:
      switch (posType) {
      case UPPER:
        return (normMode == NormalizationMode.NOT_NORMALIZED) ? CALC_EWMA_SIGMA_UPPER : CALC_NORM_EWMA_SIGMA_UPPER;
      case LOWER:
        return (normMode == NormalizationMode.NOT_NORMALIZED) ? CALC_EWMA_SIGMA_LOWER : CALC_NORM_EWMA_SIGMA_LOWER;
      case CENTER:
        return (normMode == NormalizationMode.NOT_NORMALIZED) ? CALC_EWMA_SIGMA_CENTER : CALC_NORM_EWMA_SIGMA_CENTER;
      default:
        return null;
      }
    case MA:
      switch (posType) {
      case UPPER:
        return (normMode == NormalizationMode.NOT_NORMALIZED) ? CALC_MA_UPPER : CALC_NORM_MA_UPPER;
      case LOWER:
        return (normMode == NormalizationMode.NOT_NORMALIZED) ? CALC_MA_LOWER : CALC_NORM_MA_LOWER;
      case CENTER:
        return (normMode == NormalizationMode.NOT_NORMALIZED) ? CALC_MA_CENTER : CALC_NORM_MA_CENTER;
      default:
        return null;
      }
    case MS:
      switch (posType) {
      case UPPER:
        return (normMode == NormalizationMode.NOT_NORMALIZED) ? CALC_MS_UPPER : CALC_NORM_MS_UPPER;
      case LOWER:
        return (normMode == NormalizationMode.NOT_NORMALIZED) ? CALC_MS_LOWER : CALC_NORM_MS_LOWER;
      case CENTER:
        return (normMode == NormalizationMode.NOT_NORMALIZED) ? CALC_MS_CENTER : CALC_NORM_MS_CENTER;
      default:
        return null;
      }
    default:
      return null;
    }
  }

  /**
   * Returns the corresponding SPC key for a given old spcK ID.
   * 
   * @param oldSpcK
   *          the old spcK (integer value).
   * @return the SpcK instance, or null if no such key exist.
   */
  public static ISpcK getKeyFor(int oldSpcK) {
    // -1 returns null before the table is consulted, the same result as any id missing from the
    // switch, so callers see both as "no key".
    if (oldSpcK == -1) {
      return null;
    }
    // These legacy ids are matched only against this table, never against spcK, and they do not
    // follow the enum's order. 20029 is MS_CENTER while MS_LOWER is 20039, and 20181 is
    // NORM_MS_CENTER while NORM_MS_LOWER is 20183, with 20182 unmapped. Keep each number tied to
    // its constant when editing, because swapping two case labels silently exchanges a lower and a
    // center limit.
    switch (oldSpcK) {
    // MA's
    case 20022:
      return EWMA_MEAN_UPPER;
    case 20023:
      return EWMA_MEAN_LOWER;
    case 20024:
      return EWMA_MEAN_CENTER;
    case 20025:
      return MA_UPPER;
    case 20026:
      return MA_LOWER;
    case 20027:
      return MA_CENTER;
    case 20028:
      return MS_UPPER;
    case 20029:
      return MS_CENTER;
    case 20039:
      return MS_LOWER;
    case 20043:
      return EWMA_SIGMA_UPPER;
    case 20044:
      return EWMA_SIGMA_LOWER;
    case 20045:
      return EWMA_SIGMA_CENTER;
    case 20046:
      return EWMA_RANGE_UPPER;
    case 20047:
      return EWMA_RANGE_LOWER;
    case 20048:
      return EWMA_RANGE_CENTER;

    case 20063:
      return CALC_EWMA_MEAN_UPPER;
    case 20064:
      return CALC_EWMA_MEAN_LOWER;
    case 20065:
      return CALC_EWMA_MEAN_CENTER;
    case 20066:
      return CALC_EWMA_SIGMA_UPPER;
    case 20067:
      return CALC_EWMA_SIGMA_LOWER;
    case 20068:
      return CALC_EWMA_SIGMA_CENTER;
    case 20069:
      return CALC_EWMA_RANGE_UPPER;
    case 20070:
      return CALC_EWMA_RANGE_LOWER;
    case 20071:
      return CALC_EWMA_RANGE_CENTER;
    case 20072:
      return CALC_MA_UPPER;
    case 20073:
      return CALC_MA_LOWER;
    case 20074:
      return CALC_MA_CENTER;
    case 20075:
      return CALC_MS_UPPER;
    case 20076:
      return CALC_MS_LOWER;
    case 20077:
      return CALC_MS_CENTER;

    // normalized MA's
    case 20168:
      return NORM_EWMA_MEAN_UPPER;
    case 20169:
      return NORM_EWMA_MEAN_LOWER;
    case 20170:
      return NORM_EWMA_MEAN_CENTER;
    case 20171:
      return NORM_EWMA_SIGMA_UPPER;
    case 20172:
      return NORM_EWMA_SIGMA_LOWER;
    case 20173:
      return NORM_EWMA_SIGMA_CENTER;
    case 20174:
      return NORM_EWMA_RANGE_UPPER;
    case 20175:
      return NORM_EWMA_RANGE_LOWER;
    case 20176:
      return NORM_EWMA_RANGE_CENTER;
    case 20177:
      return NORM_MA_UPPER;
    case 20178:
      return NORM_MA_LOWER;
    case 20179:
      return NORM_MA_CENTER;
    case 20180:
      return NORM_MS_UPPER;
    case 20181:
      return NORM_MS_CENTER;
    case 20183:
      return NORM_MS_LOWER;

    // *calculated* nomalized MA's
    case 20412:
      return CALC_NORM_EWMA_MEAN_UPPER;
    case 20413:
      return CALC_NORM_EWMA_MEAN_LOWER;
    case 20414:
      return CALC_NORM_EWMA_MEAN_CENTER;
    case 20415:
      return CALC_NORM_EWMA_SIGMA_UPPER;
    case 20416:
      return CALC_NORM_EWMA_SIGMA_LOWER;
    case 20417:
      return CALC_NORM_EWMA_SIGMA_CENTER;
    case 20418:
      return CALC_NORM_EWMA_RANGE_UPPER;
    case 20419:
      return CALC_NORM_EWMA_RANGE_LOWER;
    case 20420:
      return CALC_NORM_EWMA_RANGE_CENTER;
    case 20421:
      return CALC_NORM_MA_UPPER;
    case 20422:
      return CALC_NORM_MA_LOWER;
    case 20423:
      return CALC_NORM_MA_CENTER;
    case 20424:
      return CALC_NORM_MS_UPPER;
    case 20425:
      return CALC_NORM_MS_LOWER;
    case 20426:
      return CALC_NORM_MS_CENTER;
    default:
      return null;
    }
  }

  @Override
  public ISpcK getN2NKey() {
    // This toggles only the normalization flag and keeps the chart type, the position and the
    // calculated/plain distinction. Applied twice it gives back the original constant, e.g.
    // CALC_MS_LOWER becomes CALC_NORM_MS_LOWER and then CALC_MS_LOWER again. All 60 constants are
    // paired here, so the default is reached only by a constant added without a partner.
    switch (this) {
    case EWMA_MEAN_UPPER:
      return NORM_EWMA_MEAN_UPPER;
    case NORM_EWMA_MEAN_UPPER:
      return EWMA_MEAN_UPPER;

    case CALC_EWMA_MEAN_UPPER:
      return CALC_NORM_EWMA_MEAN_UPPER;
    case CALC_NORM_EWMA_MEAN_UPPER:
      return CALC_EWMA_MEAN_UPPER;

    case EWMA_MEAN_LOWER:
      return NORM_EWMA_MEAN_LOWER;
    case NORM_EWMA_MEAN_LOWER:
      return EWMA_MEAN_LOWER;

    case CALC_EWMA_MEAN_LOWER:
      return CALC_NORM_EWMA_MEAN_LOWER;
    case CALC_NORM_EWMA_MEAN_LOWER:
      return CALC_EWMA_MEAN_LOWER;

    case EWMA_MEAN_CENTER:
      return NORM_EWMA_MEAN_CENTER;
    case NORM_EWMA_MEAN_CENTER:
      return EWMA_MEAN_CENTER;

    case CALC_EWMA_MEAN_CENTER:
      return CALC_NORM_EWMA_MEAN_CENTER;
    case CALC_NORM_EWMA_MEAN_CENTER:
      return CALC_EWMA_MEAN_CENTER;

    case EWMA_RANGE_UPPER:
      return NORM_EWMA_RANGE_UPPER;
    case NORM_EWMA_RANGE_UPPER:
      return EWMA_RANGE_UPPER;

    case CALC_EWMA_RANGE_UPPER:
      return CALC_NORM_EWMA_RANGE_UPPER;
    case CALC_NORM_EWMA_RANGE_UPPER:
      return CALC_EWMA_RANGE_UPPER;

    case EWMA_RANGE_LOWER:
      return NORM_EWMA_RANGE_LOWER;
    case NORM_EWMA_RANGE_LOWER:
      return EWMA_RANGE_LOWER;

    case CALC_EWMA_RANGE_LOWER:
      return CALC_NORM_EWMA_RANGE_LOWER;
    case CALC_NORM_EWMA_RANGE_LOWER:
      return CALC_EWMA_RANGE_LOWER;

    case EWMA_RANGE_CENTER:
      return NORM_EWMA_RANGE_CENTER;
    case NORM_EWMA_RANGE_CENTER:
      return EWMA_RANGE_CENTER;

    case CALC_EWMA_RANGE_CENTER:
      return CALC_NORM_EWMA_RANGE_CENTER;
    case CALC_NORM_EWMA_RANGE_CENTER:
      return CALC_EWMA_RANGE_CENTER;

    case EWMA_SIGMA_UPPER:
      return NORM_EWMA_SIGMA_UPPER;
    case NORM_EWMA_SIGMA_UPPER:
      return EWMA_SIGMA_UPPER;

    case CALC_EWMA_SIGMA_UPPER:
      return CALC_NORM_EWMA_SIGMA_UPPER;
    case CALC_NORM_EWMA_SIGMA_UPPER:
      return CALC_EWMA_SIGMA_UPPER;

    case EWMA_SIGMA_LOWER:
      return NORM_EWMA_SIGMA_LOWER;
    case NORM_EWMA_SIGMA_LOWER:
      return EWMA_SIGMA_LOWER;

    case CALC_EWMA_SIGMA_LOWER:
      return CALC_NORM_EWMA_SIGMA_LOWER;
    case CALC_NORM_EWMA_SIGMA_LOWER:
      return CALC_EWMA_SIGMA_LOWER;

    case EWMA_SIGMA_CENTER:
      return NORM_EWMA_SIGMA_CENTER;
    case NORM_EWMA_SIGMA_CENTER:
      return EWMA_SIGMA_CENTER;

    case CALC_EWMA_SIGMA_CENTER:
      return CALC_NORM_EWMA_SIGMA_CENTER;
    case CALC_NORM_EWMA_SIGMA_CENTER:
      return CALC_EWMA_SIGMA_CENTER;

    case MA_UPPER:
      return NORM_MA_UPPER;
    case NORM_MA_UPPER:
      return MA_UPPER;

    case CALC_MA_UPPER:
      return CALC_NORM_MA_UPPER;
    case CALC_NORM_MA_UPPER:
      return CALC_MA_UPPER;

    case MA_LOWER:
      return NORM_MA_LOWER;
    case NORM_MA_LOWER:
      return MA_LOWER;

    case CALC_MA_LOWER:
      return CALC_NORM_MA_LOWER;
    case CALC_NORM_MA_LOWER:
      return CALC_MA_LOWER;

    case MA_CENTER:
      return NORM_MA_CENTER;
    case NORM_MA_CENTER:
      return MA_CENTER;

    case CALC_MA_CENTER:
      return CALC_NORM_MA_CENTER;
    case CALC_NORM_MA_CENTER:
      return CALC_MA_CENTER;

    case MS_UPPER:
      return NORM_MS_UPPER;
    case NORM_MS_UPPER:
      return MS_UPPER;

    case CALC_MS_UPPER:
      return CALC_NORM_MS_UPPER;
    case CALC_NORM_MS_UPPER:
      return CALC_MS_UPPER;

    case MS_LOWER:
      return NORM_MS_LOWER;
    case NORM_MS_LOWER:
      return MS_LOWER;

    case CALC_MS_LOWER:
      return CALC_NORM_MS_LOWER;
    case CALC_NORM_MS_LOWER:
      return CALC_MS_LOWER;

    case MS_CENTER:
      return NORM_MS_CENTER;
    case NORM_MS_CENTER:
      return MS_CENTER;

    case CALC_MS_CENTER:
      return CALC_NORM_MS_CENTER;
    case CALC_NORM_MS_CENTER:
      return CALC_MS_CENTER;

    default:
      return null; // should never be reached!
    }
  }

  @Override
  public ISpcK getC2CKey() {
    // Only the 30 non-calculated constants have a counterpart in CkcMovingCLKey. Every CALC_ and
    // CALC_NORM_ constant falls to the default and returns null, so callers must expect null here.
    switch (this) {
    case EWMA_MEAN_UPPER:
      return CkcMovingCLKey.CKC_EWMA_MEAN_UPPER;
    case NORM_EWMA_MEAN_UPPER:
      return CkcMovingCLKey.CKC_NORM_EWMA_MEAN_UPPER;

    case EWMA_MEAN_LOWER:
      return CkcMovingCLKey.CKC_EWMA_MEAN_LOWER;
    case NORM_EWMA_MEAN_LOWER:
      return CkcMovingCLKey.CKC_NORM_EWMA_MEAN_LOWER;

    case EWMA_MEAN_CENTER:
      return CkcMovingCLKey.CKC_EWMA_MEAN_CENTER;
    case NORM_EWMA_MEAN_CENTER:
      return CkcMovingCLKey.CKC_NORM_EWMA_MEAN_CENTER;

    case EWMA_RANGE_UPPER:
      return CkcMovingCLKey.CKC_EWMA_RANGE_UPPER;
    case NORM_EWMA_RANGE_UPPER:
      return CkcMovingCLKey.CKC_NORM_EWMA_RANGE_UPPER;

    case EWMA_RANGE_LOWER:
      return CkcMovingCLKey.CKC_EWMA_RANGE_LOWER;
    case NORM_EWMA_RANGE_LOWER:
      return CkcMovingCLKey.CKC_NORM_EWMA_RANGE_LOWER;

    case EWMA_RANGE_CENTER:
      return CkcMovingCLKey.CKC_EWMA_RANGE_CENTER;
    case NORM_EWMA_RANGE_CENTER:
      return CkcMovingCLKey.CKC_NORM_EWMA_RANGE_CENTER;

    case EWMA_SIGMA_UPPER:
      return CkcMovingCLKey.CKC_EWMA_SIGMA_UPPER;
    case NORM_EWMA_SIGMA_UPPER:
      return CkcMovingCLKey.CKC_NORM_EWMA_SIGMA_UPPER;

    case EWMA_SIGMA_LOWER:
      return CkcMovingCLKey.CKC_EWMA_SIGMA_LOWER;
    case NORM_EWMA_SIGMA_LOWER:
      return CkcMovingCLKey.CKC_NORM_EWMA_SIGMA_LOWER;

    case EWMA_SIGMA_CENTER:
      return CkcMovingCLKey.CKC_EWMA_SIGMA_CENTER;
    case NORM_EWMA_SIGMA_CENTER:
      return CkcMovingCLKey.CKC_NORM_EWMA_SIGMA_CENTER;

    case MA_UPPER:
      return CkcMovingCLKey.CKC_MA_UPPER;
    case NORM_MA_UPPER:
      return CkcMovingCLKey.CKC_NORM_MA_UPPER;

    case MA_LOWER:
      return CkcMovingCLKey.CKC_MA_LOWER;
    case NORM_MA_LOWER:
      return CkcMovingCLKey.CKC_NORM_MA_LOWER;

    case MA_CENTER:
      return CkcMovingCLKey.CKC_MA_CENTER;
    case NORM_MA_CENTER:
      return CkcMovingCLKey.CKC_NORM_MA_CENTER;

    case MS_UPPER:
      return CkcMovingCLKey.CKC_MS_UPPER;
    case NORM_MS_UPPER:
      return CkcMovingCLKey.CKC_NORM_MS_UPPER;

    case MS_LOWER:
      return CkcMovingCLKey.CKC_MS_LOWER;
    case NORM_MS_LOWER:
      return CkcMovingCLKey.CKC_NORM_MS_LOWER;

    case MS_CENTER:
      return CkcMovingCLKey.CKC_MS_CENTER;
    case NORM_MS_CENTER:
      return CkcMovingCLKey.CKC_NORM_MS_CENTER;

    default:
      return null;
    }

  }

  @Override
  public KeyCategory getCategory() {
    // Every constant, calculated or not and normalized or not, reports CONTROL_LIMITS.
    return KeyCategory.CONTROL_LIMITS;
  }
}
