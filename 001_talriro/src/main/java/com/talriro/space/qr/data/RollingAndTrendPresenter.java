package com.talriro.space.qr.data;

import inetsoft.report.Presenter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.text.Format;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Presenter for rolling value and trend.
 * 
 */
final class RollingAndTrendPresenter implements Presenter
{
  static private Logger log4j = Logger.getLogger(RollingAndTrendPresenter.class);
  private static final long serialVersionUID = 123456L;
  /**
   * The TREND_NA, TREND_BETTER and TREND_SAME values 0..2 also serve as indexes into dims, where
   * they stand for rolling display types 1..3.
   */
  transient static final int TREND_NA    = 0; // if rolling value or base value not available
  transient static final int TREND_BETTER = 1;
  transient static final int TREND_SAME   = 2;
  transient static final int TREND_WORSE  = 3;
  /*
   * Marker for a missing rolling value.
   */
  public final static double NULL = -123456.0;

  static class Data
  {
    Data()
    {
    }

    /**
     * @param theValue used only if theErrtxt is empty
     * @param theErrtxt  empty if theValue is defined
     * @param theRollingValue used only if theRollingErrtxt is empty and it is not NULL
     * @param theRollingErrtxt  empty if theRollingValue is defined
     */
    Data(double theValue, String theErrtxt, double theRollingValue, String theRollingErrtxt)
    {
      // Only an empty string means "no error". A null text goes to the else branch, which leaves
      // both value and errtxt null.
      if ("".equals(theErrtxt)) {
        value = new Double(theValue);
      } else {
        errtxt = theErrtxt;
      }
      if ("".equals(theRollingErrtxt)) {
        // The NULL marker is matched by exact double equality, so only -123456.0 itself is treated
        // as missing.
        if (theRollingValue != NULL) {
          rollingValue = new Double(theRollingValue);
        }
      } else {
        rollingErrtxt = theRollingErrtxt;
      }
    }

    // The value (if no error text) is stored as double and as string. 
    // The string is calculated once.
    Double value; // data value or null in the error case
    String str;   // String representation of value or error text
    // width of str
    int    strWidth;
    // error text
    String errtxt;
    // Rolling value is treated similar  to value but uses different format
    Double rollingValue;
    String rollingStr;
    int    rollingStrWidth;
    String rollingErrtxt;

    private boolean greaterIsBetter; // value indicating if rising is good or bad

    /**
     * Returns the Double when present, otherwise the error text, which may be null when neither
     * was set.
     */
    Object getValue(boolean rolling)
    {
      if (rolling) {
        if (rollingValue == null) {
          return rollingErrtxt;
        } else {
          return rollingValue;
        }
      } else {
        if (value == null) {
          return errtxt;
        } else {
          return value;
        }
      }
    }

    /**
     * Yields 0 when the value is absent, so callers pair it with isErrorText to tell 0 from an
     * error.
     */
    double getDoubleValue(boolean rolling)
    {
      if (rolling) {
        return (rollingValue == null) ? 0 : rollingValue.doubleValue();
      } else {
        return (value == null) ? 0 : value.doubleValue();
      }
    }

    boolean isErrorText(boolean rolling)
    {
      if (rolling) {
        return (rollingErrtxt != null);
      } else {
        return (errtxt != null);
      }
    }

    boolean hasRollingValues()
    {
      return ((rollingErrtxt != null) || (rollingValue != null));
    }

    void setGreaterIsBetter(boolean isValue)
    {
      greaterIsBetter = isValue;
    }

    /**
     * @return  one of TREND_...
     */
    int getTrend()
    {
      if ((value == null) || (rollingValue == null)) {
        return TREND_NA;
      }
      if (value.equals(rollingValue)) {
        return TREND_SAME;
      } else {
        // xor between greaterIsBetter and "value greater rollingValue":
        //
        // value=5 rollingValue=2 -> greaterIsBetter=true/false -> better/worse
        // value=-5 rollingValue=2 -> greaterIsBetter=true/false -> worse/better
        boolean valueGreaterRollingValue = value > rollingValue.doubleValue();
        boolean xor = valueGreaterRollingValue ^ greaterIsBetter;
        if (xor) {
          // Value is worse than rollingValue
          return TREND_WORSE;
        } else {
          // Value is better than rollingValue
          return TREND_BETTER;
        }
      }
    }

    public String toString()
    {
      return getValue(false).toString();
    }
  }

  /**
   * Used only for its class in isPresenterOf.
   */
  static final private Data DATA_TEMPLATE = new Data();
  static final private int INSET_X = 6; // left and right distance between value and rolling value

  private transient ReportViewData reportViewData;
  private int fontYOffs; // This value must be added to the y-value

  // common to both cells during the formatting
  private int              normalWidth   = 10; // mimimum width of the normal value
  private int              rollingWidth;       // width of the rolling value
  private int              iconWidth;
  private Dimension[]      dims          = new Dimension[3]; // indexed by rolling display type - 1

  RollingAndTrendPresenter(ReportViewData rvd)
  {
    reportViewData = rvd;
    dims[TREND_NA] = new Dimension(10, 10);
    dims[TREND_BETTER] = new Dimension(10, 10);
    dims[TREND_SAME] = new Dimension(10, 10);
  }

  /**
   * Returns the size computed for the current rolling display type.
   */
  @Override
  public Dimension getPreferredSize(Object value)
  {
    // Display type 1 gives the plain value, 2 the value plus the rolling value, and 3 the value
    // plus the trend icon.
    return dims[reportViewData.getRollingDisplayType() - 1];
  }

  public boolean isPresenterOf(Class type)
  {
    // Exact class equality, so instances of a subclass of Data are not claimed.
    if (type.equals(DATA_TEMPLATE.getClass())) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Paint the cell presented by this Presenter using the specified Graphics.
   */
  public void paint(Graphics g, Object value, int xx, int y, int ww, int h)
  {
    // str is filled only by initialize, so unformatted Data and other objects are drawn as a
    // cross.
    if ((value == null) || !(value instanceof Data) || (((Data) value).str == null)) {
      g.drawLine(xx, y, xx + ww, y + h);
      g.drawLine(xx + ww, y, xx, y + h);

      return;
    }
    ww--; // sometimes the width becomes 1 too big and a scrollbar becomes shown;
          // so better minus one again

    Data d = (Data) value;

    int rdt = reportViewData.getRollingDisplayType();
    // Layout runs right to left from the cell's right edge, and each part is right-aligned at the
    // current x.
    int x = xx + ww;
    int w1 = 0;
    Color oldColor = g.getColor();

    // trend display: draw the icon at the right and decrease x by its width
    if (rdt == ReportViewData.ROLLING_DISPLAY_TYPE_NORMAL_AND_TREND) {
      boolean bw = reportViewData.getBlackAndWhite() || !reportViewData.isColoredProcIndKeysAllowed();
      if ((d.value != null) && (d.rollingValue != null)) {
        // The icon polygons span x1..x1+8, which keeps them inside the 10 px iconWidth ending at
        // x.
        int x1 = x - iconWidth + 1;
        int ymid = y + (h / 2);
        switch (d.getTrend()) {
          case TREND_BETTER : {
            g.setColor(bw ? Color.black : Color.green);
              g.fillPolygon(new int[] { x1, x1 + 6, x1 + 8, x1 + 8, x1 + 2 }, new int[] { ymid + 2, ymid - 4, ymid - 4, ymid - 2, ymid + 4 }, 5);
              g.drawLine(x1 + 4, ymid - 4, x1 + 8, ymid - 4);
              g.drawLine(x1 + 8, ymid - 4, x1 + 8, ymid);
              break;
          }
          case TREND_SAME : {
            g.setColor(Color.black);
              g.fillPolygon(new int[] { x1, x1 + 6, x1 + 8, x1 + 6, x1 }, new int[] { ymid - 2, ymid - 2, ymid, ymid + 2, ymid + 2 }, 5);
              g.drawLine(x1 + 4, ymid - 4, x1 + 8, ymid);
              g.drawLine(x1 + 4, ymid + 4, x1 + 8, ymid);
              break;
          }
          case TREND_WORSE : {
            g.setColor(bw ? Color.black : Color.red);
              g.fillPolygon(new int[] { x1, x1 + 6, x1 + 8, x1 + 8, x1 + 2 }, new int[] { ymid - 2, ymid + 4, ymid + 4, ymid + 2, ymid - 4 }, 5);
              g.drawLine(x1 + 4, ymid + 4, x1 + 8, ymid + 4);
              g.drawLine(x1 + 8, ymid + 4, x1 + 8, ymid);
              break;
          }
          default : {
            break;
          }
        }
        g.setColor(oldColor); /* trend icon changes color */
      }
      // Matches calcDimWidths, which adds iconWidth to the type 3 width only when rollingWidth !=
      // 0.
      if (rollingWidth > 0) {
        x -= iconWidth;
      }
    }
    // Vertically centres the baseline. Example: height 16 and descent 4 give fontYOffs 8, so with
    // h 16 the baseline is y+12.
    int yf = y + ((h + fontYOffs) / 2);
    // rolling and process values display
    if (rdt == ReportViewData.ROLLING_DISPLAY_TYPE_NORMAL_AND_ROLLING) {
      // first the rollingValue
      if (rollingWidth != 0) {
        // The 6 px gap is split: the rolling fill reaches 3 px left, and the normal fill below
        // reaches 3 px right. Both meet at x+3 after the shift.
        w1 = 3;
      }
      g.setColor(getBackGroundColor(d.getDoubleValue(true), d.isErrorText(true)));
      g.fillRect(x - rollingWidth - w1, y, rollingWidth + w1, h);
      if (d.rollingStr != null) {
        g.setColor(getForeGroundColor(d.getDoubleValue(true), d.isErrorText(true)));
        g.drawString(d.rollingStr, x - d.rollingStrWidth, yf);
      }
      x -= rollingWidth + ((rollingWidth != 0) ? INSET_X : 0);
    }
    // now the normal value; the d.value position is to the left of the separation space between normal value and rolling value
    g.setColor(getBackGroundColor(d.getDoubleValue(false), d.isErrorText(false)));
    // w1 stays 0 unless display type 2 drew a rolling value.
    g.fillRect(x - normalWidth, y, normalWidth + w1, h);
    g.setColor(getForeGroundColor(d.getDoubleValue(false), d.isErrorText(false)));
    g.drawString(d.str, x - d.strWidth, yf);

    g.setColor(oldColor); // to reset the color,  because trend icon changes color
  }

  /**
   * initialize the dimension of this presenter
   * @param values list of objects that are Double, String or Data objects.
   *         These objects are formated.
   */
  void initialize(FontMetrics fm, List<?> values, Format fmt, Format fmtRolling, boolean theGreaterIsBetter)
  {
    // Stored for getColor. The per-row Data.greaterIsBetter used by getTrend is set separately.
    isGreaterBetter = theGreaterIsBetter;

    // first set the size of cells out of the available values
    // include rolling value information, because presenter is needed also some modes when not rolling results

    fontYOffs = fm.getHeight() - (2 * fm.getDescent());
    boolean rollingDataPresent = reportViewData.isRollingResults();

    // first loop over the available data rows: calculate all string representations
    // and store for caching the information
    // find the maximum value
    for (int i = 0; i < values.size(); i++) {
      Object o = values.get(i);
      if (o == null) {
        continue;
      }
      String s;
      int w;
      Data d = null;
      if (o instanceof Data) {
        d = (Data) o;
      }
      // Plain Double and String entries count toward the width but have nothing to cache.
      if (d == null) {
        if (o instanceof Double) {
          s = fmt.format(o);
        } else if (o instanceof String) {
          s = (String) o;
        } else {
          // Entries of other types are skipped and do not affect any width.
          log4j.error("Internal Error (1008)");
          continue;
        }
      } else {
        if (d.value != null) {
          s = fmt.format(d.value);
        } else {
          s = d.errtxt;
        }
      }
      w = fm.stringWidth(s); // calculate new (possible) minimum width
      if (d != null) {
        d.str = s; 
        d.strWidth = w;
      }
      if (w > normalWidth) {
        normalWidth = w;
      }
      if (d == null) {
        continue;
      }
      // Without rolling results, rollingStr stays null and rollingWidth is left unchanged.
      if (rollingDataPresent) {
        // include minimum width for all results of rolling value
        if (d.rollingValue != null) {
          s = fmtRolling.format(d.rollingValue);
        } else if (d.rollingErrtxt != null) {
          s = d.rollingErrtxt;
        } else {
          continue;
        }
        d.rollingStr = s; 
        w = fm.stringWidth(s);
        d.rollingStrWidth = w;
        if (w > rollingWidth) {
          rollingWidth = w; // width for rolling-cell
        }
      }
    } // loop over results

    iconWidth = 10; // fixed width of the trend icon
    // other dimension is only related to the height of the font
    dims[TREND_NA].height = fm.getHeight();
    dims[TREND_BETTER].height = fm.getHeight();
    dims[TREND_SAME].height = fm.getHeight();

    calcDimWidths();
  }

  // derive width from normalWidth and rollingWidth 
  private void calcDimWidths()
  {
    // The +1 covers the ww-- in paint. Example: normal 40 and rolling 30 give widths 41, 77 and
    // 51.
    dims[TREND_NA].width = normalWidth + 1;
    dims[TREND_BETTER].width = normalWidth + rollingWidth + 1;
    dims[TREND_SAME].width = normalWidth + 1;
    if (rollingWidth != 0) {
      dims[TREND_BETTER].width += INSET_X;
      dims[TREND_SAME].width += iconWidth;
    }
  }

  /**
   * these Presenter share width in combination with merged rows
   */
  static void mergeVertically(RollingAndTrendPresenter[] arr)
  {
    // A null or empty array changes no presenter.
    if ((arr == null) || (arr.length == 0)) {
      Dimension emptyDim = new Dimension(0, 0);
      Dimension[] dims = new Dimension[] { emptyDim, emptyDim, emptyDim };
      return;
    }
    RollingAndTrendPresenter pr = arr[0];
    int iconWidth = pr.iconWidth;
    int normalWidth = pr.normalWidth;
    int rollingWidth = pr.rollingWidth;
    // Takes each width's maximum over all presenters so merged rows line up, then recomputes every
    // dims.
    for (int i = 1; i < arr.length; i++) {
      pr = arr[i];
      if (iconWidth < pr.iconWidth) {
        iconWidth = pr.iconWidth;
      }
      if (normalWidth < pr.normalWidth) {
        normalWidth = pr.normalWidth;
      }
      if (rollingWidth < pr.rollingWidth) {
        rollingWidth = pr.rollingWidth;
      }
    }
    for (int i = 0; i < arr.length; i++) {
      pr = arr[i];
      pr.iconWidth = iconWidth;
      pr.normalWidth = normalWidth;
      pr.rollingWidth = rollingWidth;
      pr.calcDimWidths();
    }
  }

  private Double[] limits = null;
  private int firstNoLimits = 0;
  private boolean isGreaterBetter;

  /**
   * @param limitValues Array of length 3; any other length leaves the limits unchanged
   * and resets the number of defined limits, so color is not differentiated
   */
  void setLimits(Double[] limitValues)
  {
    // Reset first, so a wrong length leaves firstNoLimits 0 and getColor returns plain
    // white/black.
    firstNoLimits = 0;

    if (limitValues.length != 3) {
      return;
    }
    // firstNoLimits becomes the index of the first missing limit, or 3 when all three are defined.
    for (int k = 0; k < 3; k++) {
      if (DataProcessIndex.isNoLimit(limitValues[k])) {
        firstNoLimits = k;
        break;
      }
      firstNoLimits = 3;  
    }
    limits = limitValues;
  }

  void setGreaterBetter(boolean gb)
  {
    isGreaterBetter = gb;
  }

  protected Color getBackGroundColor(double value, boolean errTxt)
  {
    return getColor(value, errTxt, true);
  }

  protected Color getForeGroundColor(double value, boolean errTxt)
  {
    return getColor(value, errTxt, false);
  }

  protected Color getColor(double value, boolean errTxt, boolean backGround)
  {
    // Black-and-white output, disallowed colours and error texts always get white background with
    // black text.
    if ((limits != null) && !reportViewData.getBlackAndWhite() && reportViewData.isColoredProcIndKeysAllowed() && !errTxt) {
      if (firstNoLimits == 0) {
        return backGround ? Color.white : Color.black;
      }
      if (isGreaterBetter) {
        // A value below the first limit gets colour index 0.
        if ((limits[0] == null) || (limits[0] > value)) {
          return reportViewData.getColor(backGround, 0);
        } else {
          int i = 1;
          for (; i < firstNoLimits; i++) {
            if ((limits[i] == null) || (limits[i] > value)) {
              break;
            }
          }
          // The colour index is shifted so the top band is always 3. With two limits, a value
          // between them gives 1+3-2=2 and a value above both gives 3.
          return reportViewData.getColor(backGround, (i + 3 - firstNoLimits));
        }
      } else {
        // A value above the last defined limit gets colour index 0.
        if ((limits[firstNoLimits - 1] == null) || (limits[firstNoLimits - 1] < value)) {
          return reportViewData.getColor(backGround, 0);
        } else {
          int i = 0;
          for (; i < (firstNoLimits - 1); i++) {
            if ((limits[i] == null) || (limits[i] > value)) {
              break;
            }
          }
          // A value below limits[0] gets 3. With three limits, a value between limits[1] and
          // limits[2] gives 3-2=1.
          return reportViewData.getColor(backGround, 3 - i);
        }
      }
    } else {
      return backGround ? Color.white : Color.black;
    }
  }

}
